/*
 * Gives a fixed font and shapes Arabic letters into their joined forms with ICU, falling back to
 * the unchanged text when shaping fails.
 */
package com.lanredor.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Font and shaping for Arabic text. No font file ships with the app, so the system sans-serif
 * is used.
 */
public class Farsi {

	public static Typeface GetFarsiFont(Context context) {
		// The context is unused; every caller gets the same typeface.
		return Typeface.SANS_SERIF;
	}

	/** Arabic letters to their joined presentation forms. */
	public static String Convert(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
