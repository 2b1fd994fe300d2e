/*
 * Maps Base objects to rows of the bases_list table in the database that DatabaseHandler opens and
 * creates. Every method opens the database, runs one insert, update, delete or query, and closes
 * its cursor and the database before returning. Results are Base objects holding only the columns
 * their query selected. Writes match rows by baseid, while lookups go by name, id or state.
 */
package com.cyvilor.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class BaseDBHelper extends DatabaseHandler {

	private static final String TABLE_NAME = "bases_list";
	private static final String FIELD_BASE_ID = "baseid";
	private static final String FIELD_BASE_NAME = "name";
	private static final String FIELD_BASE_ADDRESS = "address";
	private static final String FIELD_BASE_CITY = "city";
	private static final String FIELD_BASE_STATE = "state";
	private static final String FIELD_BASE_ZIP = "zip";
	private static final String FIELD_BASE_LONGITUDE = "longitude";
	private static final String FIELD_BASE_LATITUDE = "latitude";
	private static final String FIELD_BASE_ISACTIVE = "isactive";
	 
	public BaseDBHelper(Context context) 
	{
		super(context);
		
	}
	/**
	 * Executed by DatabaseHandler.onCreate when the database file is first created; the table
	 * declares no primary key or unique constraint.
	 */
	public static final String CREATE_BASE_TABLE_SQL = "CREATE TABLE bases_list " +
              "(baseid INTEGER, " +
              "name TEXT, " +
              "address TEXT, " +
                    
              "city TEXT, " +
              "state TEXT, " +
              "zip NUMERIC, " +
              "longitude TEXT, " +
              "latitude TEXT, " +
              "isactive NUMERIC );"; 
	
	
	/**
	 * Writes every field of the Base as one new row, with any null field stored as NULL; the debug
	 * log uses the base name as its tag.
	 */
	public void create(Base base){
	    SQLiteDatabase db = this.getWritableDatabase();
	  
	    ContentValues values = new ContentValues();
	    values.put(FIELD_BASE_ID, base.baseId);
	    values.put(FIELD_BASE_NAME, base.name);
	    values.put(FIELD_BASE_ADDRESS, base.address);
	    values.put(FIELD_BASE_CITY, base.city);
	    values.put(FIELD_BASE_STATE, base.state);
	    values.put(FIELD_BASE_ZIP, base.zip);
	    values.put(FIELD_BASE_LONGITUDE, base.longitude);
	    values.put(FIELD_BASE_LATITUDE, base.latitude);	
	    values.put(FIELD_BASE_ISACTIVE, base.isactive);
	 
	    // Inserting Row
	    db.insert(TABLE_NAME, null, values);
	    db.close(); // Closing database connection
	   
	    String TAG = base.name;
	    Log.d(TAG, base.name + " created."); 
	}
	
	
	/**
	 * Projects only the name column, so a found row yields a Base whose other fields keep the
	 * no-argument defaults (null id, empty strings); a miss returns null. Only the first matching
	 * row is used.
	 */
	public Base read(String baseName) {
	    SQLiteDatabase db = this.getReadableDatabase();
	    
	    String FILTER_BASE_BY_NAME = "name=?";
	     
	    Cursor cursor = db.query(TABLE_NAME,
	    		new String[]{FIELD_BASE_NAME}, FILTER_BASE_BY_NAME, new String[]{String.valueOf(baseName)}, null, null, null, null);
	    Base base = null;
	    if(cursor.moveToFirst()) {
	        
	        base = new Base();
	        base.name = cursor.getString(0);
	        String TAG = "name";
	        Log.d(TAG, baseName + " - Record was found." ); 
	    }
	    else
	    {
	    	String TAG = "name";
	   	 Log.d(TAG, baseName + " - Record does not already exist." );  
	   	
	    }
	    
	 
	    cursor.close();
	    db.close();
		return base;
	}

	/**
	 * Cursor indices 0 to 8 follow the projection order below, so reordering that array means
	 * renumbering every get call. No match returns null.
	 */
	public Base readInt(Integer baseId) {
		SQLiteDatabase db = this.getReadableDatabase();

		String FILTER_BASE_BY_ID = "baseid=?";

		Cursor cursor = db.query(TABLE_NAME,
				new String[]{FIELD_BASE_ID, FIELD_BASE_NAME, FIELD_BASE_ADDRESS, FIELD_BASE_CITY, FIELD_BASE_STATE, FIELD_BASE_ZIP, FIELD_BASE_LONGITUDE, FIELD_BASE_LATITUDE, FIELD_BASE_ISACTIVE}, FILTER_BASE_BY_ID, new String[]{String.valueOf(baseId)}, null, null, null, null);
		Base base = null;
		if(cursor.moveToFirst()) {
			base = new Base();

			base.baseId = cursor.getInt(0);
			base.name = cursor.getString(1);
			base.address = cursor.getString(2);
			base.city = cursor.getString(3);
			base.state = cursor.getString(4);
			base.zip = cursor.getString(5);
			base.longitude = cursor.getString(6);
			base.latitude = cursor.getString(7);
			// Any non-zero stored value counts as active and zero as inactive.
			base.isactive = cursor.getInt(8) != 0;

		}
		cursor.close();
		db.close();
		return base;
	}
	
	/**
	 * Rewrites all columns of the row whose baseid equals base.baseId and returns how many rows
	 * changed, 0 when none matched; the id is bound in string form, so 42 becomes "42".
	 */
	public Integer update(Base base){
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    ContentValues values = new ContentValues();
	    
	    values.put(FIELD_BASE_ID, base.baseId);
	    values.put(FIELD_BASE_NAME, base.name);
	    values.put(FIELD_BASE_ADDRESS, base.address);
	    values.put(FIELD_BASE_CITY, base.city);
	    values.put(FIELD_BASE_STATE, base.state);
	    values.put(FIELD_BASE_ZIP, base.zip);
	    values.put(FIELD_BASE_LONGITUDE, base.longitude);
	    values.put(FIELD_BASE_LATITUDE, base.latitude);	
	    values.put(FIELD_BASE_ISACTIVE, base.isactive);
	    
	    String FILTER_BASE_BY_ID = "baseid" + " = ?" ;
	    
	    // updating row
	    int success = db.update(TABLE_NAME, values, FILTER_BASE_BY_ID,
	        new String[] { String.valueOf( base.baseId) });
	    db.close();

	    String TAG = base.name;
	    Log.d(TAG, base.name + " has been UPDATED."); 
	    
	    
	    return success;
	}
	
	public void delete(Base base) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    String FILTER_BASE_BY_ID = "baseid" + " = ?" ;
	    db.delete(TABLE_NAME, FILTER_BASE_BY_ID,	new String[] { String.valueOf( base.baseId ) });
	    db.close(); // Closing database connection
	}
	
	/**
	 * Filters only on state, with no isactive condition or ordering, and fills just the name, so
	 * each returned Base keeps a null baseId.
	 */
	public ArrayList<Base> getActiveList(String stateCode) {
	  ArrayList<Base> stateBase = new ArrayList<Base>();

	  SQLiteDatabase db = this.getReadableDatabase();
	    
	    String FILTER_BASE_BY_STATE = "state=?";
	     
	    Cursor cursor = db.query(TABLE_NAME,
	    		new String[]{FIELD_BASE_NAME}, FILTER_BASE_BY_STATE, new String[]{String.valueOf(stateCode)}, null, null, null, null);
	   
	    
	  while(cursor.moveToNext()) {
	    Base base = new Base();
	    base.name = cursor.getString(0);
	  
	    stateBase.add(base);
	    
	  }

	  cursor.close();
	  db.close();
	  
	  return stateBase;
	}
	
	/**
	 * Unlike getActiveList, this keeps only rows with isactive = 1, sorted by name, and fills both
	 * baseId and name.
	 */
	public ArrayList<Base> getStateBaseList(String stateCode) {
		  ArrayList<Base> stateBase = new ArrayList<Base>();

		 
		  SQLiteDatabase db = this.getReadableDatabase();

		 
		 
		  Cursor cursor = db.rawQuery("SELECT baseid, name FROM bases_list WHERE isactive = 1 and state = ?  ORDER BY name ASC", new String[]{String.valueOf(stateCode)});
		  
		  while (cursor.moveToNext())
		  {
		      
		      Base base = new Base();
		      base.baseId = cursor.getInt(0);
			  base.name = cursor.getString(1);
			  	
			  stateBase.add(base);
			}
		 
		  cursor.close();
		  db.close();
		  
		  return stateBase;
		}
		
		/**
		 * Returns every base in the state whatever its isactive value, filling all fields except
		 * isactive.
		 */
		public ArrayList<Base> getBaseLatLong(String stateCode) {
			 
			   ArrayList<Base> stateBase = new ArrayList<Base>();

			 
			  SQLiteDatabase db = this.getReadableDatabase();

			 
			 
			  Cursor cursor = db.rawQuery("SELECT baseid, name, address, city, state, zip, latitude, longitude FROM bases_list WHERE state = ?", new String[]{String.valueOf(stateCode)});
			  
			  while (cursor.moveToNext())
			  {
			      
			      Base base = new Base();
			      base.baseId = cursor.getInt(0);
				  base.name = cursor.getString(1);
				  base.address = cursor.getString(2);
				  base.city = cursor.getString(3);
				  base.state = cursor.getString(4);
				  base.zip = cursor.getString(5);
				  // Latitude is column 6 and longitude 7 because the SELECT lists latitude first,
				  // the reverse of the table's column order.
				  base.latitude = cursor.getString(6);
				  base.longitude = cursor.getString(7);
				  
				  stateBase.add(base);
				}
			 
			  cursor.close();
			  db.close();
			  
			  return stateBase;
			}

	/**
	 * Takes a quoted, comma-separated list of names ending in one comma and returns the rows whose
	 * name is in it, in whatever order SQLite yields them.
	 */
	public ArrayList<Base> getRelativeBases(String existingBases) {
		 
		   ArrayList<Base> stateBase = new ArrayList<Base>();

		 
		  SQLiteDatabase db = this.getReadableDatabase();

		 
		  String temp="";
		  
		  // drop the trailing separator from the list of names
		  try {
			  // For input "'Alpha','Bravo'," this yields "'Alpha','Bravo'"; an empty string makes
			  // substring throw, which leaves temp empty.
			  temp = existingBases.substring(0, existingBases.length() -1 );
		  }
		  catch(Exception ex) {
			  
		  }
		  
		  // the list reads 'Name1','Name2': each name is bound as a parameter
		  String[] names = temp.length() < 2 ? new String[0] : temp.substring(1, temp.length() - 1).split("','", -1);
		  // The names step strips the outer quotes to Alpha','Bravo and splits on the
		  // three-character ',' into Alpha and Bravo, so this query reads name in(?,?) with both
		  // bound; a temp shorter than two characters gives no names and no placeholders.
		  Cursor cursor = db.rawQuery("SELECT baseid, name, address, city, state, zip, latitude, longitude FROM bases_list WHERE name in(" + TextUtils.join(",", Collections.nCopies(names.length, "?")) + ")", names);
		  
		  while (cursor.moveToNext())
		  {
		      
		      Base base = new Base();
		      base.baseId = cursor.getInt(0);
			  base.name = cursor.getString(1);
			  base.address = cursor.getString(2);
			  base.city = cursor.getString(3);
			  base.state = cursor.getString(4);
			  base.zip = cursor.getString(5);
			  base.latitude = cursor.getString(6);
			  base.longitude = cursor.getString(7);
			  
			  stateBase.add(base);
			}
		 
		  cursor.close();
		  db.close();
		  
		  return stateBase;
		}
}
