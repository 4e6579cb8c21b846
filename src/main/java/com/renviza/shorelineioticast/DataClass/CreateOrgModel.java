/*
 * Carries the created organization between screens as a Parcelable. The Parcel constructor reads
 * the id, the payment URL and the cards in the order writeToParcel writes them.
 */
package com.renviza.shorelineioticast.DataClass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Result of creating an organization: its id, the payment page and the cards on file. */
public class CreateOrgModel implements Parcelable {
    private String id;
    private String payment_method_request_url;
    private ArrayList<CardModel> cards;

    public CreateOrgModel() {
    }

    @SuppressWarnings("unchecked")
    protected CreateOrgModel(Parcel in) {
        id = in.readString();
        payment_method_request_url = in.readString();
        // The card list travels as one Serializable object, which is why CardModel implements
        // Serializable; the cast is unchecked.
        cards = (ArrayList<CardModel>) in.readSerializable();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPayment_method_request_url() { return payment_method_request_url; }
    public void setPayment_method_request_url(String payment_method_request_url) { this.payment_method_request_url = payment_method_request_url; }
    public ArrayList<CardModel> getCards() { return cards; }
    public void setCards(ArrayList<CardModel> cards) { this.cards = cards; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(payment_method_request_url);
        dest.writeSerializable(cards);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a parcel.
     */
    public static final Creator<CreateOrgModel> CREATOR = new Creator<CreateOrgModel>() {
        @Override
        public CreateOrgModel createFromParcel(Parcel in) { return new CreateOrgModel(in); }

        @Override
        public CreateOrgModel[] newArray(int size) { return new CreateOrgModel[size]; }
    };
}
