/*
 * Holds ten string values describing a search and a listing so they can be passed between Android
 * components as a Parcelable. Fields are set only through the full constructor or by unparceling,
 * and the getters expose them with no setters. writeToParcel and the protected Parcel constructor
 * must handle the fields in the same order. That order differs from the public constructor's
 * parameter order: the title comes first and searchUrl eighth.
 */
package com.cyvilor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchIntentModel implements Parcelable {

    /**
     * Although first in the constructor, this is the eighth value written to and read from the
     * parcel.
     */
    private String searchUrl;

    private String titleString;
    private String rentPriceFormatted;
    private String salePriceFormatted;
    private String mboId;
    private String mboListingId;
    private String relevantBases;
    private String selectedHomeAge;
    private String state;
    private String base;

    /**
     * Leaves every field null, and with no setters such an instance stays empty.
     */
    public SearchIntentModel() {

    }

    public SearchIntentModel(String searchUrl, String titleString, String rentPriceFormatted, String salePriceFormatted, String mboId, String mboListingId, String relevantBases, String selectedHomeAge, String state, String base) {
        this.searchUrl = searchUrl;
        this.titleString = titleString;
        this.rentPriceFormatted = rentPriceFormatted;
        this.salePriceFormatted = salePriceFormatted;
        this.mboId = mboId;
        this.mboListingId = mboListingId;
        this.relevantBases = relevantBases;
        this.selectedHomeAge = selectedHomeAge;
        this.state = state;
        this.base = base;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getState() {
        return state;
    }

    public String getBase() {
        return base;
    }

    public String getTitleString() {
        return titleString;
    }

    public String getRentPriceFormatted() {
        return rentPriceFormatted;
    }

    public String getSalePriceFormatted() {
        return salePriceFormatted;
    }

    public String getMboId() {
        return mboId;
    }

    public String getMboListingId() {
        return mboListingId;
    }

    public String getRelevantBases() {
        return relevantBases;
    }

    public String getSelectedHomeAge() {
        return selectedHomeAge;
    }

    /**
     * Returns the same shared CREATOR instance as the static field.
     */
    public static Creator<SearchIntentModel> getCREATOR() {
        return CREATOR;
    }

    /**
     * Android calls this to rebuild instances from a Parcel, and createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<SearchIntentModel> CREATOR = new Creator<SearchIntentModel>() {
        @Override
        public SearchIntentModel createFromParcel(Parcel in) {
            return new SearchIntentModel(in);
        }

        @Override
        public SearchIntentModel[] newArray(int size) {
            return new SearchIntentModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened data carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each field is written in a fixed order. Adding or moving a field here needs the same
        // change in the Parcel constructor, or values shift into the wrong fields.
        parcel.writeString(titleString);
        parcel.writeString(rentPriceFormatted);
        parcel.writeString(salePriceFormatted);
        parcel.writeString(mboId);
        parcel.writeString(mboListingId);
        parcel.writeString(relevantBases);
        parcel.writeString(selectedHomeAge);
        parcel.writeString(searchUrl);
        parcel.writeString(state);
        parcel.writeString(base);
    }

    /**
     * Each readString takes the next value in write order, so a field written as null is read back
     * as null.
     */
    protected SearchIntentModel(Parcel parcel) {
        titleString = parcel.readString();
        rentPriceFormatted = parcel.readString();
        salePriceFormatted = parcel.readString();
        mboId = parcel.readString();
        mboListingId = parcel.readString();
        relevantBases = parcel.readString();
        selectedHomeAge = parcel.readString();
        searchUrl = parcel.readString();
        state = parcel.readString();
        base = parcel.readString();
    }

}
