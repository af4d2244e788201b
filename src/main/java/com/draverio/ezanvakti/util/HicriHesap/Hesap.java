package com.draverio.ezanvakti.util.HicriHesap;

/**
 * Small arithmetic shared by the moon classes.
 */
public class Hesap {

	/**
	 * Fractional part with floor, so negatives wrap upward: Frac(-0.25) is 0.75.
	 */
	static double Frac(double x) {
		return x - Math.floor(x);
	}
}
