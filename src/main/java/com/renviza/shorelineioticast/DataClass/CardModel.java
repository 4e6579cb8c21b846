/*
 * A plain holder of card fields, each with a getter and a setter. It is Serializable so that
 * CreateOrgModel can write a list of cards into its parcel.
 */
package com.renviza.shorelineioticast.DataClass;

import java.io.Serializable;

/** A payment card of an organization. */
public class CardModel implements Serializable {
    private String id;
    /**
     * Kept as text, so leading zeros such as "0042" survive.
     */
    private String last_four_digit;
    private String name;
    private String expiry_year;
    private String expiry_month;
    private String card_type;
    /**
     * selected starts false; every other field starts null.
     */
    private boolean selected;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLast_four_digit() { return last_four_digit; }
    public void setLast_four_digit(String last_four_digit) { this.last_four_digit = last_four_digit; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getExpiry_year() { return expiry_year; }
    public void setExpiry_year(String expiry_year) { this.expiry_year = expiry_year; }
    public String getExpiry_month() { return expiry_month; }
    public void setExpiry_month(String expiry_month) { this.expiry_month = expiry_month; }
    public String getCard_type() { return card_type; }
    public void setCard_type(String card_type) { this.card_type = card_type; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
