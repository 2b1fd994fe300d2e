package com.cyvilor.core;

// Name and type of a table column
public class TableColumn {
	
	public String Name;
	public String Type;
	
	// Constructor	
	public TableColumn(String name,String type) {
		// Values are stored as given, with no checks; null is allowed.
		this.Name=name;
		this.Type=type;
	}

}
