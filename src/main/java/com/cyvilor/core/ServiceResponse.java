/*
 * Reads a service reply's Status, Message and RefreshProfile keys into public fields, keeping each
 * default when the object is null, a key is missing or a value has the wrong type.
 */
package com.cyvilor.core;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResponse {
	
	public static final Integer ServiceResponseTypeError = 1;
	public static final Integer ServiceResponseTypeSuccess = 2;
					
	/**
	 * 0 means no Status was read; "ok" in any case gives 2 (success), any other text gives 1.
	 */
	public Integer status = 0;
	public String message = "";
	public Boolean refreshProfile = false;
	
	// Constructor from the JSON response
	public ServiceResponse(JSONObject res) {
		
        if (res != null) {
			
		if (res.has("Status")) {
			try {
				String tempStatus = res.getString("Status");
				if (tempStatus.toUpperCase().equals("OK")) {
					this.status = ServiceResponseTypeSuccess;
				} else {
					this.status = ServiceResponseTypeError;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (res.has("Message")) {
			try {
				this.message = res.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (res.has("RefreshProfile")) {
			try {
				this.refreshProfile = res.getBoolean("RefreshProfile");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
        }
	}
}
