/*
 * Holds one drawer menu entry's title, icon resource and numeric id, plus a selection flag; that
 * flag is the only field with a setter, so it alone changes after construction.
 */
package com.renviza.shorelineioticast.DataClass;

/** One entry of the navigation drawer menu. */
public class MenuModel {
    private boolean selectedFlag;
    private String title;
    private int iconRes;
    private int id;

    public MenuModel(boolean selectedFlag, String title, int iconRes, int id) {
        this.selectedFlag = selectedFlag;
        this.title = title;
        this.iconRes = iconRes;
        this.id = id;
    }

    public boolean getSelectedFlag() { return selectedFlag; }
    public void setSelectedFlag(boolean selectedFlag) { this.selectedFlag = selectedFlag; }
    public String getTitle() { return title; }
    public int getIconRes() { return iconRes; }
}
