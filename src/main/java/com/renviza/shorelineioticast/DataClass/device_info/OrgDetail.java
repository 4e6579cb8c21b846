/*
 * Holds the organization a device belongs to, set once by the constructor; unlike OrgInnerModel,
 * it has is_default and created_at but no is_active flag, address or Subscription object.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** The organization a device belongs to. */
public class OrgDetail {
    private String uuid;
    private String name;
    private String website;
    private String tax_information;
    private String billing_email_id;
    private String registration_id;
    private boolean is_default;
    private String subscription_plan_id;
    private String created_at;

    /**
     * Eight of the nine parameters are Strings, so arguments bind purely by position; swapping
     * website and tax_information, for instance, compiles and stores each in the other's field.
     */
    public OrgDetail(String uuid, String name, String website, String tax_information, String billing_email_id,
                     String registration_id, boolean is_default, String subscription_plan_id, String created_at) {
        this.uuid = uuid;
        this.name = name;
        this.website = website;
        this.tax_information = tax_information;
        this.billing_email_id = billing_email_id;
        this.registration_id = registration_id;
        this.is_default = is_default;
        this.subscription_plan_id = subscription_plan_id;
        this.created_at = created_at;
    }
}
