/*
 * Holds one base record: id, name, address, coordinate strings and an active flag. It is built
 * from JSON with a default for each missing key, or built empty and filled by BaseDBHelper.
 * Equality is keyed on id and name.
 */
package com.cyvilor.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvilor.CyviLor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Base implements Serializable {
	private static final long serialVersionUID = -8807878787879501270L;
	
	public Integer baseId;
	public String name;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String longitude;
	public String latitude;
	public Boolean isactive;

	/**
	 * Each key is read in its own try, so one missing or mistyped value only resets that field:
	 * baseId to 0, strings to empty, isactive to false.
	 */
	public Base(JSONObject base)
	{
		try
		{
			baseId = base.getInt("baseid");
		}
		catch(JSONException e)
		{
			baseId = 0;
		}
		
		try
		{
			name = base.getString("name");
		}
		catch(JSONException e)
		{
			name = "";
		}
		
		try
		{
			address = base.getString("address");
		}
		catch(JSONException e)
		{
			address = "";
		}
		
		try
		{
			city = base.getString("city");
		}
		catch(JSONException e)
		{
			city = "";
		}
		
		try
		{
			state = base.getString("state");
		}
		catch(JSONException e)
		{
			state = "";
		}
		
		try
		{
			zip = base.getString("zip");
		}
		catch(JSONException e)
		{
			zip = "";
		}
		
		try
		{
			longitude = base.getString("longitude");
		}
		catch(JSONException e)
		{
			longitude = "";
		}
		
		try
		{
			latitude = base.getString("latitude");
		}
		catch(JSONException e)
		{
			latitude = "";
		}
		
		try
		{
			isactive = base.getBoolean("isactive");
		}
		catch(JSONException e)
		{
			isactive = false;
		}

	}

	/**
	 * Unlike the JSON constructor, baseId and isactive start as null, so readers that fill only
	 * some columns leave them null.
	 */
	public Base()
	{
		baseId = null;
		name = "";
		address = "";
		city = "";
		state = "";
		zip = "";
		longitude = "";
		latitude = "";
		isactive =  null;
	}

	  /**
	   * BaseDBHelper.read selects only the name column, so the result carries just the name, or is
	   * null when no row has that name.
	   */
	  public static Base loadUsingBaseName(String baseName) {

	    Base base = null;


	    BaseDBHelper bsdb = new BaseDBHelper(CyviLor.getContext());
	    base = bsdb.read(baseName);
	    // read from db

	    return base;
	  }
	    
	    public static Base loadUsingId(Integer baseId) {

		    Base base;


		    BaseDBHelper bsdb = new BaseDBHelper(CyviLor.getContext());
		    base = bsdb.readInt(baseId);
		    // read from db

		    return base;
		  }



	  public static void createOrUpdate(JSONObject jTemp){

	    Base base = new Base(jTemp);
	      BaseDBHelper bsdb = new BaseDBHelper(CyviLor.getContext());


	      try {
	          // An existing row is detected by a matching, non-empty name, while update then
	          // matches the row by the baseid taken from the JSON.
	          Base existing = bsdb.read(base.name);
			  if (( existing != null) && ( existing.name.length() != 0) ) {

	              bsdb.update(base);
	          } else {

	              bsdb.create(base);

	          }
	      }catch (Exception e){
			  // Sync calls this off the main thread, so the toast is posted to it.
			  new Handler(Looper.getMainLooper()).post(new Runnable() {
				  public void run() {
					  Toast.makeText(CyviLor.getContext(), "Error creating table", Toast.LENGTH_LONG).show();
				  }
			  });
		  }


	  }


	    public String toString() {
	      return name;
	    }

	    public boolean equals(Object obj) {
	      // Equality compares hashCode values, so with baseId 5 and name "Fort X" both sides must
	      // hash the string "5|Fort X"; a base loaded by name has a null id and hashes "null|Fort
	      // X".
	      return(obj != null && obj.getClass().equals(this.getClass()) && (obj.hashCode() == this.hashCode()));
	    }

	    // Equal id and name give equal hashes, so equals holds for separately built bases.
	    public int hashCode() {
	      return (baseId + "|" + name).hashCode();
	    }
	}
