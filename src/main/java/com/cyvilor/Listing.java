/*
 * Holds one property listing parsed from a JSON object. Each key is read in its own try block, so
 * a missing or mistyped key falls back to a default of 0, "" or null instead of stopping the
 * parse. Location fields are handed to ListingLocation. The image name feeds the two URL builders,
 * which return null when there is no usable image.
 */
package com.cyvilor;

import com.cyvilor.core.DateTime;
import com.cyvilor.core.Internet;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Listing implements Serializable {
	/**
	 * Changing this value makes previously serialized Listing objects fail to deserialize.
	 */
	private static final long serialVersionUID = -8469650669275806026L;
	public Integer listingId;
	public Integer adNumber;
	public String BaseName;
	public Integer Base1Id;
	public Integer Base2Id;
	public Integer Base3Id;
	public String locationName;
	public ListingLocation location;
	public String HomeTypeName;
	public String Bedrooms;
	public String Bathrooms;
	public String imageName;
	public Integer PriceSale;
	public Integer PriceRent;
	public Date createDate;

	public Listing(JSONObject json) {
		try {
			// getInt also accepts numeric text such as "42"; any other value, or a missing key,
			// gives 0.
			this.listingId = json.getInt("ListingId"); } 
		catch (JSONException e) {
			this.listingId = 0;
		}

		try {
			this.adNumber = json.getInt("AdNumber"); } 
		catch (JSONException e) {
			this.adNumber = 0;
		}

		try {
			// isNull is true for both a missing key and a JSON null, so either leaves an empty
			// name.
			this.imageName = json.isNull("Pic1")?"":json.getString("Pic1"); }
		catch (JSONException e) {
			this.imageName = "";
		}

		this.location = new ListingLocation(json);

		try {
			this.Bedrooms = json.getString("Bedrooms"); } 
		catch (JSONException e) {
			this.Bedrooms = "";
		}

		try {
			this.Bathrooms = json.getString("Bathrooms"); } 
		catch (JSONException e) {
			this.Bathrooms = "";
		}

		try {
			this.PriceSale = json.getInt("PriceSale"); } 
		catch (JSONException e) {
			this.PriceSale = 0;
		}
		try {
			this.PriceRent = json.getInt("PriceRent"); } 
		catch (JSONException e) {
			this.PriceRent = 0;
		}
		try {
			// Only a missing or unreadable "DateCreated" key leaves createDate null here; the
			// parsing itself is up to DateTime.
			this.createDate = DateTime.DateFromDotNetString(json.getString("DateCreated")); } 
		catch (JSONException e) {
			this.createDate = null;
		}
		try {
			this.HomeTypeName = json.getString("HomeTypeName"); } 
		catch (JSONException e) {
			this.HomeTypeName = null;
		}
	}

	public String thumbnailImageURL() {
		// Null, empty or the literal text "null" all mean no image, so callers must handle a null
		// URL.
		if ((imageName == null) || (imageName.length() == 0) || ("null".equals(imageName))) { return null; }
		// Thumbnails come from the "t" folder and normal-size images from the "n" folder, e.g.
		// "abc.jpg" becomes "/assets/images/t/abc.jpg" before being resolved.
		return Internet.relativeUrlFromWebsiteLocation("/assets/images/t/" + imageName);
	}

	public String normalImageURL() {
		if ((imageName == null) || (imageName.length() == 0) || ("null".equals(imageName))) { return null; }
		return Internet.relativeUrlFromWebsiteLocation("/assets/images/n/" + imageName);
	}
}
