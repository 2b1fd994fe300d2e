package com.cyvilor.data;

import android.database.Cursor;

/**
 * One name/value row of the setting table. An item that was never stored has a null id.
 */
public class SettingItem {
	public Long id;
	public String name;
	public String value;

	public SettingItem() {
	}

	/**
	 * Reads the row at the cursor's position; the columns come as _id, name, value.
	 */
	public SettingItem(Cursor cursor) {
		id = cursor.getLong(0);
		name = cursor.getString(1);
		value = cursor.getString(2);
	}
}
