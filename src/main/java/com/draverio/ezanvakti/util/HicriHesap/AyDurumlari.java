package com.draverio.ezanvakti.util.HicriHesap;

/**
 * calculatePhase is zero at the event: conjunction or an 8 degree elongation.
 */
public abstract class AyDurumlari {

	// Calculate the elongation of Moon
	// from the Sun in radians.
	public abstract double calculatePhase(double T);	

}
