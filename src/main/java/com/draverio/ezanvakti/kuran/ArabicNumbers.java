package com.draverio.ezanvakti.kuran;

/**
 * Verse numbers written in Arabic-Indic digits.
 */
public class ArabicNumbers {

	/**
	 * 255 gives "٢٥٥".
	 */
	public static String getArabicNumber(int number) {
		char[] digits = String.valueOf(number).toCharArray();
		for (int i = 0; i < digits.length; i++) {
			if (Character.isDigit(digits[i])) digits[i] = (char) ('\u0660' + digits[i] - '0');
		}
		return new String(digits);
	}

	/**
	 * The number as the font draws a verse end: the end-of-ayah sign (U+06DD) followed by the
	 * digits, which the font sets inside the sign.
	 */
	public static String getFontnumber(int number) {
		return "\u06dd" + getArabicNumber(number);
	}
}
