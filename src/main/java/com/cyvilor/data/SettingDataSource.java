/*
 * Keeps name/value settings in the "setting" table; the constructor gives its DBHelper this
 * table's name and columns so the inherited open() can check the table before any call here. Rows
 * are created and fetched by name, and updated and deleted by id.
 */
package com.cyvilor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvilor.core.DBHelper;
import com.cyvilor.core.TableColumn;

public class SettingDataSource extends SQLDataSource {
	private static TableColumn[] TABLE_COLUMNS = new TableColumn[] {
		new TableColumn	("_id",	"INTEGER PRIMARY KEY AUTOINCREMENT"),
		new TableColumn	("name",	"TEXT"),
		new TableColumn	("value",	"TEXT"),
	};
	
	/**
	 * Query projection, in TABLE_COLUMNS order.
	 */
	private String[] COLUMN_NAMES = new String[] {
		TABLE_COLUMNS[0].Name,
		TABLE_COLUMNS[1].Name,
		TABLE_COLUMNS[2].Name,
	};

	public SettingDataSource(Context context) {
		TABLE_NAME = "setting";
		databaseHelper = new DBHelper(context);
		databaseHelper.TABLE_COLUMNS = TABLE_COLUMNS;
		databaseHelper.TABLE_NAME = TABLE_NAME;
	}
	
	public SettingItem createItem(String name, String value) {
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMNS[1].Name, name);
		values.put(TABLE_COLUMNS[2].Name, value);
		
		long insertId = database.insert(TABLE_NAME, null, values);
		// Reads the new row back by its generated _id so the returned item carries that id.
		Cursor cursor = database.query(TABLE_NAME, COLUMN_NAMES, TABLE_COLUMNS[0].Name + " = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		SettingItem item = new SettingItem(cursor);
		cursor.close();
		
		return item;
	}

	public void deleteItem(SettingItem item) {
		long id = item.id.intValue();
		database.delete(TABLE_NAME, TABLE_COLUMNS[0].Name + " = " + id, null);
	}
	
	public void updateItem(SettingItem item) {
		long id = item.id.intValue();
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMNS[1].Name, item.name);
		values.put(TABLE_COLUMNS[2].Name, item.value);
		
		database.update(TABLE_NAME, values, TABLE_COLUMNS[0].Name + " = " + id, null);
	}
	
	public SettingItem getItem(String name) {
		// The name is bound as an argument; if several rows share it, only the first is used.
		Cursor cursor = database.query(TABLE_NAME, COLUMN_NAMES, TABLE_COLUMNS[1].Name + " = ?", new String[] { String.valueOf(name) }, null, null, null);
		cursor.moveToFirst();
		// With no match the caller gets a default SettingItem instead of null.
		SettingItem item = new SettingItem();
		if (!cursor.isAfterLast()) {
			item = new SettingItem(cursor);
		}
		cursor.close();
		return item;
	}
}
