/*
 * Null-tolerant string helpers for emptiness checks, splitting and cutting before a separator.
 */
package com.calvitor.fa.application.util;

public class StringUtil {

	public static boolean isNULL(String s) {
		return (s == null || s.equals("") || s.length() < 1);
	}

	/**
	 * A null or empty separator falls back to ";"; String.split treats the separator as a regular
	 * expression.
	 */
	public static String[] split(String str, String split) {
		if (isNULL(split))
			split = ";";
		if (str == null)
			return new String[0];
		return str.split(split);
	}

	public static String substringBefore(String str, String separator) {
		if (isNULL(str) || separator == null) {
			return str;
		}
		if (separator.length() == 0) {
			return "";
		}
		int pos = str.indexOf(separator);
		if (pos == -1) {
			return str;
		}
		// Example: "a:b:c" with ":" gives "a", cutting at the first match.
		return str.substring(0, pos);
	}
}
