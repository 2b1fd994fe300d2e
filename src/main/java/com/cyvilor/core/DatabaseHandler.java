/*
 * Opens the mbo_data database at version 1 and, when the file is first created, creates the state
 * table and the bases_list table whose SQL BaseDBHelper supplies.
 */
package com.cyvilor.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "mbo_data";
 
   
     
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
        String CREATE_STATE_TABLE = "CREATE TABLE state (state_code TEXT PRIMARY KEY, state_name TEXT );";
        db.execSQL(CREATE_STATE_TABLE);
       
            // Runs only when mbo_data does not yet exist, and onUpgrade does nothing, so an
            // installed database keeps the tables it was first created with.
            db.execSQL(BaseDBHelper.CREATE_BASE_TABLE_SQL);
            
       
    }
    
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
    }
 
    
 
}
