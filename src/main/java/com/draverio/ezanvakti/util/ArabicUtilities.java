package com.draverio.ezanvakti.util;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Puts Arabic letters into their joined presentation forms (initial, medial, final, isolated, and
 * the lam-alef ligatures), for text views that draw each letter as it is stored. ICU's
 * ArabicShaping does the shaping; text in logical order stays in logical order.
 */
public class ArabicUtilities {

	private static final ArabicShaping SHAPER = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
			| ArabicShaping.TEXT_DIRECTION_LOGICAL | ArabicShaping.LENGTH_GROW_SHRINK);

	/**
	 * Text that cannot be shaped is given back as it is.
	 */
	public static String reshape(String text) {
		try {
			return SHAPER.shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}

	/**
	 * Shapes a sentence. Spaces and other non-joining characters end a word's joining, so every
	 * word takes its own forms.
	 */
	public static String reshapeSentence(String sentence) {
		return reshape(sentence);
	}
}
