package com.draverio.ezanvakti.util.HicriHesap;

//--------------------------------------
//Class YeniAy - Calculates the longitude difference
//of Moon from the Sun, normalized to [-PI, PI).
public class YeniAy extends AyDurumlari {
	KureselPozisyon eclipPos;	// mini ephemeris of Sun and Moon
	
	public YeniAy(){
		eclipPos=new KureselPozisyon();
	}
	
	@Override
	public double calculatePhase(double T){
		// Longitude difference of Moon from Sun in radians.
		double tau_Sun = 1.58186934367632528E-7;	// Sun's transit of light time

		double l_Sun = KureselPozisyon.getMiniSunLongitude(T - tau_Sun);
		double m_LongLat[] = KureselPozisyon.getMiniMoon(T);
		double l_Moon = m_LongLat[0];
		double LongDiff = (l_Moon - l_Sun);

		// Shifts by PI before wrapping so the result lies in [-PI, PI): a difference of 3PI/2
		// becomes -PI/2.
		return Modulo(Math.PI + LongDiff, 2 * Math.PI) - Math.PI;
	}
	
	private double Modulo(double x, double y) {
		return Frac(x / y) * (y);
	}
	/**
	 * Uses floor, so negatives wrap upward: Frac(-0.25) is 0.75.
	 */
	private double Frac(double x) {
		return x - Math.floor(x);
	}
}
