/*
 * Stores State rows in a SQLite table keyed by state code; each method opens a database, runs one
 * statement and closes it before returning. State.createOrUpdate calls read first and picks update
 * or create from its result.
 */
package com.cyvilor.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class StateDBHelper extends DatabaseHandler {
	
	public StateDBHelper(Context context) {
		super(context);
	}
	
	// Current database column names
	private static final String FIELD_STATE_CODE = "state_code";
	private static final String FIELD_STATE_NAME = "state_name";
	
	// SQL setup
	private static final String TABLE_NAME = "state"; 	
	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " " + 
			"("			
			+ FIELD_STATE_CODE + " TEXT PRIMARY KEY, "
			+ FIELD_STATE_NAME + " TEXT"
			+ " );";
		
	// Database management
	public void create(State state) {		
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();						
		values.put(FIELD_STATE_CODE, state.stateCode);
		values.put(FIELD_STATE_NAME, state.stateName);		
		// A duplicate state code breaks the primary key; insert then returns -1 and the stored row
		// stays unchanged.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}
		
	public State read(String code) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				FIELD_STATE_CODE, FIELD_STATE_NAME },
				FIELD_STATE_CODE + "=?", new String[] { String.valueOf(code) },
				null, null, null, null);
		State state = null;
		// Null, not a blank State, when the code has no row.
		if (cursor.moveToFirst()) {
			state = new State();
			state.stateCode = cursor.getString(0);
			state.stateName = cursor.getString(1);			
		}
		cursor.close();
		db.close();
		return state;
	}
	
	/**
	 * Returns the number of rows changed, 0 when the code is not stored; the code column is
	 * rewritten with its own value, so the key never changes here.
	 */
	public Integer update(State state) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();						
		values.put(FIELD_STATE_CODE, state.stateCode);
		values.put(FIELD_STATE_NAME, state.stateName);				

		// updating row
		int ret = db.update(TABLE_NAME, values, FIELD_STATE_CODE + " = ?",
				new String[] { String.valueOf(state.stateCode) });
		db.close();
		return ret;
	}
		
	public void delete(State state) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, FIELD_STATE_CODE + " = ?",
				new String[] { String.valueOf(state.stateCode) });
		db.close();
	}
	
	// Various public methods
	public ArrayList<State> getActiveList() {
		ArrayList<State> arr = new ArrayList<State>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns every row, ordered by state_name ascending; an empty table gives an empty list.
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				FIELD_STATE_CODE, FIELD_STATE_NAME },
				null, null, null,
				null, FIELD_STATE_NAME, null);
		
		while (cursor.moveToNext()) {
			State state = new State();
			state.stateCode = cursor.getString(0);
			state.stateName = cursor.getString(1);						
			arr.add(state);
		}
		cursor.close();
		db.close();
		return arr;
	}
	
}
