package com.cyvilor.core;

/**
 * A kind of home, shown by its name.
 */
public class PropertyType {

	public String name;

	public PropertyType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
