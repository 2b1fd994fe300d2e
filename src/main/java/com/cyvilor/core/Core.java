package com.cyvilor.core;

import java.util.regex.Pattern;

/**
 * Small text helpers shared by the screens.
 */
public class Core {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * null becomes "", any other text loses its surrounding white space.
	 */
	public static String normalizeString(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * True for a plain address such as "name@host.com".
	 */
	public static boolean validate(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
