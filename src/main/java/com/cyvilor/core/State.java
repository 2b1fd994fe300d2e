package com.cyvilor.core;

import com.cyvilor.CyviLor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

// A state, identified by its code, as stored in the local database
public class State implements Serializable {

	private static final long serialVersionUID = -8807878787879501270L;
	public String stateCode;
	public String stateName;

	// Instantiate from JSON object
	public State(JSONObject json) {
		// A missing key gives "" rather than null, so neither field is null after this
		// constructor.
		try {
			this.stateCode = json.getString("code");
		} catch (JSONException e) {
			this.stateCode = "";
		}
		try {
			this.stateName = json.getString("name");
		} catch (JSONException e) {
			this.stateName = "";
		}
	}
	
	// Instantiate blank state
	public State() {
		this.stateCode = "";
		this.stateName = "";
	}
	
	// Static methods
	public static State loadUsingStateCode(String code) {
		StateDBHelper handler = new StateDBHelper(CyviLor.getContext());
		return handler.read(code);
	}
	
	/**
	 * The id is looked up against state_code, the same as loadUsingStateCode.
	 */
	public static State loadUsingId(String id) {
		StateDBHelper handler = new StateDBHelper(CyviLor.getContext());
		return handler.read(id);
	}
	
	/**
	 * Keyed by code: an existing row with a non-empty code is updated, otherwise a row is
	 * inserted.
	 */
	public static void createOrUpdate(JSONObject json) {
		State state = new State(json);
		StateDBHelper handler = new StateDBHelper(CyviLor.getContext());
		State existing = handler.read(state.stateCode);
		if (existing != null) {
			if (existing.stateCode.length() != 0) {
				// do an update
				handler.update(state);
				return;
			} //otherwise it's not there so create it
		}
		handler.create(state);
	}
		
	// Various properties
	public String toString() {
		// Returns only the code, not the name.
		return this.stateCode;
	}

	public boolean equals(Object o) {
		if (o == null || !o.getClass().equals(this.getClass()) ||
				o.hashCode() != this.hashCode()) {
			return false;
		}
		return true;
	}

	// Equal code and name give equal hashes, so equals holds for separately built states.
	public int hashCode() {
		return (this.stateCode + "|" + this.stateName).hashCode();
	}
	
}
