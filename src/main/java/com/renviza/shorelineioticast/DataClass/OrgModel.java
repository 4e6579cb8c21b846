/*
 * Wraps an OrgInnerModel with the user's id, role and default flag for that organization, plus
 * selected, a list-selection state changed through setSelected.
 */
package com.renviza.shorelineioticast.DataClass;

/** An organization of the user, with the user's flags for it. */
public class OrgModel {
    private String id;
    private String role;
    private OrgInnerModel org_details;
    private boolean is_default;
    private boolean card_added;
    private boolean selected;

    /**
     * card_added and selected are not arguments, so a new instance reports both as false; no
     * method here sets card_added.
     */
    public OrgModel(String id, String role, OrgInnerModel org_details, boolean is_default) {
        this.id = id;
        this.role = role;
        this.org_details = org_details;
        this.is_default = is_default;
    }

    public String getId() { return id; }
    public OrgInnerModel getOrg_details() { return org_details; }
    public boolean is_default() { return is_default; }
    public boolean getCard_added() { return card_added; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
