/*
 * Answers yes or no on typed text. Each check is one whole-string regex match, a null always gives
 * false, and isStringEmpty treats whitespace as empty.
 */
package com.tordalia.app.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed.
 */
public class CheckUtil {

	private static final Pattern NUMBER = Pattern.compile("[0-9]+");
	private static final Pattern NUMBER_LETTER = Pattern.compile("[0-9a-zA-Z]+");
	/** An 11-digit mainland mobile number: 1, then 3 to 9, then 9 digits. */
	private static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");

	/** True for null, "" and blanks only. */
	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Digits only, at least one. */
	public static boolean checkNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/** Digits and Latin letters only, at least one (VIN, policy number). */
	public static boolean checkNumberLetter(String str) {
		return str != null && NUMBER_LETTER.matcher(str).matches();
	}

	/**
	 * matches needs the whole text, so "13812345678" passes while a leading "+86", a space or a
	 * twelfth digit fails.
	 */
	public static boolean checkPhone(String str) {
		return str != null && PHONE.matcher(str).matches();
	}
}
