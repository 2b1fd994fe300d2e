/*
 * Holds one property listing as plain strings, filled by Gson through the @SerializedName keys, by
 * the full constructor, or field by field through the setters as HomeModel does. It is Parcelable
 * so it can travel in Android Intents and Bundles; writeToParcel and the Parcel constructor must
 * list the fields in the same order, and CREATOR is how the platform rebuilds an instance.
 */
package com.cyvilor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String, including counts, prices and coordinates, so callers parse numbers
 * themselves.
 */
public class HomeDetailsModel implements Parcelable {
    /**
     * HomeModel looks up the same ListingId key through SerializedNameEnum.ID.
     */
    @SerializedName("ListingId")
    private String listingId;
    /**
     * In a table-style response HomeModel fills this per row from the TotalNoResults column, not
     * from its own row count.
     */
    @SerializedName("TotalNoResults")
    private String totalNoResults;
    @SerializedName("AdNumber")
    private String adNumber;
    @SerializedName("StreetName")
    private String streetName;
    /**
     * JSON keys differ from field names here: PCity and PState map to city and state.
     */
    @SerializedName("PCity")
    private String city;
    @SerializedName("PState")
    private String state;
    @SerializedName("Bedrooms")
    private String bedrooms;
    @SerializedName("Bathrooms")
    private String bathrooms;
    @SerializedName("PriceSale")
    private String priceSale;
    @SerializedName("PriceRent")
    private String priceRent;
    @SerializedName("DateCreated")
    private String dateCreated;
    @SerializedName("CustomURL")
    private String customURL;
    /**
     * The key is spelled PriceRentperiod with a lower-case p, and HomeModel's enum uses the same
     * spelling; both must match the response key exactly.
     */
    @SerializedName("PriceRentperiod")
    private String priceRentPeriod;
    /**
     * Longitude and latitude stay as text; nothing here converts or validates them.
     */
    @SerializedName("ListingLongitude")
    private String listingLongitude;
    @SerializedName("ListingLatitude")
    private String listingLatitude;
    @SerializedName("BaseName")
    private String baseName;
    /**
     * Distance arrives as text, with no unit stated in this class.
     */
    @SerializedName("Distance")
    private String distance;
    @SerializedName("Base1Id")
    private String base1Id;
    @SerializedName("HomeTypeName")
    private String homeTypeName;
    /**
     * HomeModel fills this from the Pic1 column and passes the value on unchanged.
     */
    @SerializedName("Pic1")
    private String pic1;

    /**
     * Arguments are assigned by position, and totalNoResults comes last here though it is second
     * in the field and parcel order, so a caller must not rely on those orders when filling this
     * list.
     */
    public HomeDetailsModel(String listingId, String adNumber, String streetName, String city, String state, String bedrooms, String bathrooms, String priceSale, String priceRent, String dateCreated, String customURL, String priceRentPeriod, String listingLongitude, String listingLatitude, String baseName, String distance, String base1Id, String homeTypeName, String pic1, String totalNoResults) {
        this.listingId = listingId;
        this.adNumber = adNumber;
        this.streetName = streetName;
        this.city = city;
        this.state = state;
        this.bedrooms = bedrooms;
        this.bathrooms = bathrooms;
        this.priceSale = priceSale;
        this.priceRent = priceRent;
        this.dateCreated = dateCreated;
        this.customURL = customURL;
        this.priceRentPeriod = priceRentPeriod;
        this.listingLongitude = listingLongitude;
        this.listingLatitude = listingLatitude;
        this.baseName = baseName;
        this.distance = distance;
        this.base1Id = base1Id;
        this.homeTypeName = homeTypeName;
        this.pic1 = pic1;
        this.totalNoResults = totalNoResults;
    }

    /**
     * Leaves every field null; HomeModel uses it and then calls only the setters whose columns
     * exist, and Gson can also create instances through it.
     */
    public HomeDetailsModel() {

    }

    /**
     * Setters store the value as given, with no trimming or null check.
     */
    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setAdNumber(String adNumber) {
        this.adNumber = adNumber;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setBedrooms(String bedrooms) {
        this.bedrooms = bedrooms;
    }

    public void setBathrooms(String bathrooms) {
        this.bathrooms = bathrooms;
    }

    public void setPriceSale(String priceSale) {
        this.priceSale = priceSale;
    }

    public void setPriceRent(String priceRent) {
        this.priceRent = priceRent;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setCustomURL(String customURL) {
        this.customURL = customURL;
    }

    public void setPriceRentPeriod(String priceRentPeriod) {
        this.priceRentPeriod = priceRentPeriod;
    }

    public void setListingLongitude(String listingLongitude) {
        this.listingLongitude = listingLongitude;
    }

    public void setListingLatitude(String listingLatitude) {
        this.listingLatitude = listingLatitude;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setBase1Id(String base1Id) {
        this.base1Id = base1Id;
    }

    public void setHomeTypeName(String homeTypeName) {
        this.homeTypeName = homeTypeName;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setTotalNoResults(String totalNoResults) {
        this.totalNoResults = totalNoResults;
    }

    /**
     * Getters return the stored string, which is null for any field never set.
     */
    public String getListingId() { return listingId; }

    public String getAdNumber() {
        return adNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getBedrooms() {
        return bedrooms;
    }

    public String getBathrooms() {
        return bathrooms;
    }

    public String getPriceSale() {
        return priceSale;
    }

    public String getPriceRent() {
        return priceRent;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getCustomURL() {
        return customURL;
    }

    public String getPriceRentPeriod() {
        return priceRentPeriod;
    }

    public String getListingLongitude() {
        return listingLongitude;
    }

    public String getListingLatitude() {
        return listingLatitude;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getDistance() {
        return distance;
    }

    public String getBase1Id() {
        return base1Id;
    }

    public String getHomeTypeName() {
        return homeTypeName;
    }

    public String getPic1() {
        return pic1;
    }

    public String getTotalNoResults() {
        return totalNoResults;
    }

    @Override
    public String toString() {
        // Lists every field, printing null ones as 'null', in the same order as writeToParcel.
        return "HomeDetailsModel{" +
                "listingId='" + listingId + '\'' +
                ", totalNoResults='" + totalNoResults + '\'' +
                ", adNumber='" + adNumber + '\'' +
                ", streetName='" + streetName + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", bedrooms='" + bedrooms + '\'' +
                ", bathrooms='" + bathrooms + '\'' +
                ", priceSale='" + priceSale + '\'' +
                ", priceRent='" + priceRent + '\'' +
                ", dateCreated='" + dateCreated + '\'' +
                ", customURL='" + customURL + '\'' +
                ", priceRentPeriod='" + priceRentPeriod + '\'' +
                ", listingLongitude='" + listingLongitude + '\'' +
                ", listingLatitude='" + listingLatitude + '\'' +
                ", baseName='" + baseName + '\'' +
                ", distance='" + distance + '\'' +
                ", base1Id='" + base1Id + '\'' +
                ", homeTypeName='" + homeTypeName + '\'' +
                ", pic1='" + pic1 + '\'' +
                '}';
    }

    // for implementing parcelable
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The platform finds this public static field by name to rebuild instances, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<HomeDetailsModel> CREATOR = new Parcelable.Creator<
            HomeDetailsModel>() {

        @Override
        public HomeDetailsModel createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the strings back in write order.
            return new HomeDetailsModel(source);

        }

        @Override
        public HomeDetailsModel[] newArray(int size) {
            // Returns an array of the given size filled with nulls, as the platform asks for typed
            // arrays.
            return new HomeDetailsModel[size];
        }
    };

    /**
     * Writing the parcelable variables
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twenty strings in a fixed order; writeString accepts null, so unset fields
        // survive the round trip as null.
        dest.writeString(this.listingId);
        dest.writeString(this.totalNoResults);
        dest.writeString(this.adNumber);
        dest.writeString(this.streetName);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.bedrooms);
        dest.writeString(this.bathrooms);
        dest.writeString(this.priceSale);
        dest.writeString(this.priceRent);
        dest.writeString(this.dateCreated);
        dest.writeString(this.customURL);
        dest.writeString(this.priceRentPeriod);
        dest.writeString(this.listingLongitude);
        dest.writeString(this.listingLatitude);
        dest.writeString(this.baseName);
        dest.writeString(this.distance);
        dest.writeString(this.base1Id);
        dest.writeString(this.homeTypeName);
        dest.writeString(this.pic1);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them
     */
    protected HomeDetailsModel(Parcel in) {
        // Each readString takes the next value, so adding a field means adding it here and in
        // writeToParcel at the same position; otherwise every later field shifts, e.g. city would
        // receive the state value.
        this.listingId = in.readString();
        this.totalNoResults = in.readString();
        this.adNumber = in.readString();
        this.streetName = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.bedrooms = in.readString();
        this.bathrooms = in.readString();
        this.priceSale = in.readString();
        this.priceRent = in.readString();
        this.dateCreated = in.readString();
        this.customURL = in.readString();
        this.priceRentPeriod = in.readString();
        this.listingLongitude = in.readString();
        this.listingLatitude = in.readString();
        this.baseName = in.readString();
        this.distance = in.readString();
        this.base1Id = in.readString();
        this.homeTypeName = in.readString();
        this.pic1 = in.readString();
    }
}
