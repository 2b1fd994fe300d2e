/*
 * Holds a listing's street, city, state and coordinates read from a JSON object, and formats them
 * as a short address. The JSON constructor reads each key in its own try block. Missing or null
 * string keys become "", and a state is loaded only when the "state" key exists. The no-argument
 * constructor leaves every field null.
 */
package com.cyvilor;

import com.cyvilor.core.State;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingLocation implements Serializable {
	private static final long serialVersionUID = 5944357379019243407L;
	public String city;
    public State state;
	public String latitude;
	public String longitude;
	public String streetName;

	public ListingLocation(JSONObject json) {
		try {
			
			// isNull covers both a missing key and a JSON null, so getString runs only when a
			// value exists.
			this.streetName = json.isNull("StreetName")?"":json.getString("StreetName");
				
				
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			
			this.city = json.isNull("PCity")?"":json.getString("PCity");
				
				
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Without a "state" key, state stays null and address() leaves out the code.
		if (json.has("state")) {
		try {
			this.state = State.loadUsingStateCode(json.getString("state")); } 
		catch (JSONException e) {
			e.printStackTrace();
		}}

		try {
			// Coordinates are kept as text, not parsed to numbers.
			this.latitude = json.isNull("ListingLatitude")?"":json.getString("ListingLatitude"); } 
		catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.longitude = json.isNull("ListingLongitude")?"":json.getString("ListingLongitude"); } 
		catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public ListingLocation() {
		
	}
    /**
     * city must not be null. Example: "1 Main St", "Austin", "TX" gives "1 Main St\nAustin, TX",
     * while an empty city and no state give just "1 Main St".
     */
    public String address() {
        String address = "";
        String streetName=this.streetName;
        
        String cityState = "";
        if (this.city.length() > 0) { cityState += this.city; }
        if (state != null) {
            if (cityState.length() > 0) { cityState += ", "; }
            cityState += state.stateCode;
        }
        if (cityState.length() > 0) {
            address=streetName+"\n"+cityState;
        }
        else
        	address=streetName;
        
        
        return address;
    }
}
