package com.velritec.fgsdk.helper;

public class InputValidator {

	/**
	 * 11 digits starting with 1.
	 */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 2 to 20 Chinese characters; the middle dot of compound names is allowed.
	 */
	public static boolean isValidName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,20}");
	}

	/**
	 * 17 digits, then a digit or X.
	 */
	public static boolean isValidIdCard(String idCard) {
		return idCard != null && idCard.matches("\\d{17}[\\dX]");
	}
}
