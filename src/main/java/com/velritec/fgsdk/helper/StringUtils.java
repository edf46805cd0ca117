/*
 * Static converters from loosely typed values to strings, numbers and booleans; most of them map
 * null to an empty string, zero or false.
 */
package com.velritec.fgsdk.helper;

public class StringUtils {
	
	public static int parseIntOrZero(String value) {
		if (isEmpty(value)) {
			return 0;
		}
		return Integer.parseInt(value);
	}

	public static String format(String value, Object... args) {
		if(args.length == 0) {
			return value;
		} else {
			// Braces become format specifiers, so format("{1$s} has {2$d}", "a", 3) gives "a has
			// 3"; every brace in the text is rewritten.
			value = value.replace("{", "%").replace("}", "");
			return String.format(value, args);
		}
	}

	public static boolean toBoolean(Object value) {
		return value != null && Boolean.parseBoolean(value.toString());
	}

	public static boolean isEmpty(Object value) {
		String string = toNonNullString(value);
		return string == null || string.trim().length() <= 0 || string.isEmpty();
	}

	public static String toNonNullString(Object value) {
		return value == null ? "" : value.toString();
	}

	public static int toInt(Object value) {
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public static float toFloat(Object value) {
		return value == null ? 0 : Float.parseFloat(value.toString());
	}
}
