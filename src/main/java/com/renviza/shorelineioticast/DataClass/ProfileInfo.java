/*
 * Holds a device profile's name, id and default flag, plus a selected flag for list state.
 */
package com.renviza.shorelineioticast.DataClass;

/** A device profile offered for selection. */
public class ProfileInfo {
    private String name;
    private String id;
    private boolean isDefault;
    private boolean selected;

    /**
     * Delegates to the four-argument constructor with selected set to false, so profiles built
     * this way start unselected.
     */
    public ProfileInfo(String name, String id, boolean isDefault) {
        this(name, id, isDefault, false);
    }

    public ProfileInfo(String name, String id, boolean isDefault, boolean selected) {
        this.name = name;
        this.id = id;
        this.isDefault = isDefault;
        this.selected = selected;
    }

    public String getName() { return name; }
    public String getId() { return id; }
    public boolean isSelected() { return selected; }
}
