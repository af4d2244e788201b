package com.draverio.ezanvakti.util.HicriHesap;

//--------------------------------------
// Class Hilal - compares the elongation of Moon
// from the Sun with the lunar crescent's
// visibility angle.
public class Hilal extends AyDurumlari{
	KureselPozisyon eclipPos;	// mini ephemeris of Sun and Moon
	@Override
	public double calculatePhase(double T) {
		// Crescent visibility angle (8 degrees) minus the elongation, in radians.
		double tau_Sun = 1.58186934367632528E-7;	// Sun's transit of light time
		double beta_hilal=8.0D;
		double l_Sun = KureselPozisyon.getMiniSunLongitude(T - tau_Sun);
		double m_LongLat[] = KureselPozisyon.getMiniMoon(T);
		double l_Moon = m_LongLat[0];
		double beta = m_LongLat[1];
		double LongDiff = Math.IEEEremainder(l_Moon - l_Sun, 2 * Math.PI);
		// Flat approximation of the Sun-Moon separation, good only while both angles are small.
		double ret= Math.sqrt(LongDiff * LongDiff + beta * beta);
		// A positive result means the elongation is below 8 degrees (0.1396 rad).
		return (Math.PI*beta_hilal/180D) - ret;
	}
}
