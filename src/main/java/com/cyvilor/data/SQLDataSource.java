/*
 * Base for table-backed stores: a subclass sets databaseHelper and TABLE_NAME, and open() must run
 * first because it assigns database and has the helper check the table.
 */
package com.cyvilor.data;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvilor.core.DBHelper;

public class SQLDataSource {
	protected DBHelper databaseHelper;
	protected SQLiteDatabase database;
	
	protected String TABLE_NAME = "";
	
	public void open() throws SQLException 
	{
		database = databaseHelper.getWritableDatabase();
		
		databaseHelper.checkTable(database);
	}
	
	public void close() 
	{
		databaseHelper.close();
	}
	
	public void deleteAllItems() 
	{
		database.delete(TABLE_NAME, null, null);
	}
}
