/*
 * Describes a subscription plan: its prices, currency, billing frequency, flags, a
 * PlanDescriptionModel and a list of feature lines. It implements Parcelable so a plan can be
 * passed in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the fields
 * in exactly the same order, because a Parcel is read back by position with no field names.
 */
package com.renviza.shorelineioticast.DataClass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A subscription plan, with its features as a list of lines. */
public class PlansModel implements Parcelable {
    private String id;
    private String name;
    private String price;
    private String discounted_price;
    private String currency;
    private Integer frequency;
    private Boolean is_special;
    private Boolean is_active;
    private PlanDescriptionModel description;
    private ArrayList<String> planList;

    public PlansModel() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; swapping two readString calls here, for
     * example price and discounted_price, would quietly exchange their values, because nothing in
     * the Parcel marks which string is which.
     */
    protected PlansModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readString();
        discounted_price = in.readString();
        currency = in.readString();
        // readValue restores the boxed Integer and Booleans including null, which a primitive read
        // could not represent; a plan written with no frequency comes back with null, not 0.
        frequency = (Integer) in.readValue(Integer.class.getClassLoader());
        is_special = (Boolean) in.readValue(Boolean.class.getClassLoader());
        is_active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        description = (PlanDescriptionModel) in.readSerializable();
        planList = in.createStringArrayList();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getDiscounted_price() { return discounted_price; }
    public void setDiscounted_price(String discounted_price) { this.discounted_price = discounted_price; }
    public void setCurrency(String currency) { this.currency = currency; }
    public Integer getFrequency() { return frequency; }
    public void setFrequency(Integer frequency) { this.frequency = frequency; }
    public void set_special(Boolean is_special) { this.is_special = is_special; }
    public void set_active(Boolean is_active) { this.is_active = is_active; }
    public PlanDescriptionModel getDescription() { return description; }
    public void setDescription(PlanDescriptionModel description) { this.description = description; }
    public ArrayList<String> getPlanList() { return planList; }
    public void setPlanList(ArrayList<String> planList) { this.planList = planList; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(discounted_price);
        dest.writeString(currency);
        dest.writeValue(frequency);
        dest.writeValue(is_special);
        dest.writeValue(is_active);
        // The description goes through Java serialization, which is why PlanDescriptionModel
        // implements Serializable; a null description is written and read back as null.
        dest.writeSerializable(description);
        dest.writeStringList(planList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls createFromParcel, which rebuilds a plan through the protected
     * constructor, and newArray, which allocates typed arrays; a Parcelable class needs this
     * public static CREATOR field.
     */
    public static final Creator<PlansModel> CREATOR = new Creator<PlansModel>() {
        @Override
        public PlansModel createFromParcel(Parcel in) { return new PlansModel(in); }

        @Override
        public PlansModel[] newArray(int size) { return new PlansModel[size]; }
    };
}
