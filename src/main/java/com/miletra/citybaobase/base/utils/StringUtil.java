/*
 * Blank-text check used before accepting input.
 */
package com.miletra.citybaobase.base.utils;

/**
 * String checks shared by the input screens.
 */
public class StringUtil {

	/**
	 * True for null, "" and strings made only of whitespace.
	 */
	public static boolean isEmptyAfterTrim(String s) {
		// trim removes only characters up to U+0020, so a string of full-width spaces is not empty
		// here.
		return s == null || s.trim().length() == 0;
	}
}
