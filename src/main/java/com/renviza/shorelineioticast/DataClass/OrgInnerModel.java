/*
 * Holds an organization's identity, billing and address details as strings, an is_active flag, and
 * a nested Subscription that carries the plan name. Every field is set once by the constructor,
 * and no method in the class changes them afterwards, since it has getters only.
 */
package com.renviza.shorelineioticast.DataClass;

/** The details of an organization. */
public class OrgInnerModel {
    private String uuid;
    private String name;
    private String website;
    private String tax_information;
    private boolean is_active;
    private String billing_email_id;
    private String registration_id;
    private String subscription_plan_id;
    private String address;
    private String postal_code;
    private Subscription subscription;

    /**
     * Arguments bind to fields by position, and many neighbours are Strings, so swapping two of
     * them, such as registration_id and subscription_plan_id, compiles without error and stores
     * each value in the other's field.
     */
    public OrgInnerModel(String uuid, String name, String website, String tax_information, boolean is_active,
                         String billing_email_id, String registration_id, String subscription_plan_id,
                         String address, String postal_code, Subscription subscription) {
        this.uuid = uuid;
        this.name = name;
        this.website = website;
        this.tax_information = tax_information;
        this.is_active = is_active;
        this.billing_email_id = billing_email_id;
        this.registration_id = registration_id;
        this.subscription_plan_id = subscription_plan_id;
        this.address = address;
        this.postal_code = postal_code;
        this.subscription = subscription;
    }

    public String getUuid() { return uuid; }
    public String getName() { return name; }
    public String getWebsite() { return website; }
    public String getTax_information() { return tax_information; }
    public String getBilling_email_id() { return billing_email_id; }
    public String getSubscription_plan_id() { return subscription_plan_id; }
    public Subscription getSubscription() { return subscription; }
}
