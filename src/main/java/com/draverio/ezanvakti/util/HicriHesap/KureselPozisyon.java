package com.draverio.ezanvakti.util.HicriHesap;

/**
 * T is in Julian centuries, as the Sun's mean anomaly gains about 100 turns per unit; angles are
 * radians.
 */
public class KureselPozisyon {
    static double getMiniSunLongitude(double T) 
    //--------------------------------------------------------------------
    // Calculate the approximate longitude of the Sun in radians.
    {
    	double m = 2 * Math.PI * Hesap.Frac(0.993133 + 99.997361 * (T));
    	// 1296000 arcseconds make a circle, so the arcsecond terms become fractions of a turn.
    	double l = 2 * Math.PI * Hesap.Frac(0.7859453 + m / (2 * Math.PI) +
    			(6893.0 * Math.sin(m) + 72.0 * Math.sin(2 * m) + 6191.2 * (T)) /
    			1296000);
        return l;
    }

    static double[] getMiniMoon(double T) 
    //---------------------------------------------------------------------
    // Calculate the approximate position of the Moon.
    //
    // Returns longiture in m_LongLat[0]
    // and lattitude in m_LongLat[1].
    {
    	// A new array on each call, so callers may keep the result.
    	double m_LongLat[] = new double[2];
    	
    	double L_0 = Hesap.Frac(0.606433 + 1336.855225 * (T)); // mean longitude of moon
    	double l = 2 * Math.PI * Hesap.Frac(0.374897 + 1325.552410 * (T)); // Moon's mean anomaly (M')
    	double ls = 2 * Math.PI * Hesap.Frac(0.993133 + 99.997361 * (T)); // Sun's mean anomaly (M)
    	double D_0 = 2 * Math.PI * Hesap.Frac(0.827361 + 1236.853086 * (T)); // Diff long Moon-Sun (D)
    	double F = 2 * Math.PI * Hesap.Frac(0.259086 + 1342.227825 * (T)); // Moon's argument of latitude (F)

        // Convert to arcsec
    	final double Arcs = 3600.0 * 180.0 / Math.PI;

        // Moon's longitude displacement
        double dL =
			+22640.0 * Math.sin(l)
			- 4586.0 * Math.sin(l - 2 * D_0)
			+ 2370.0 * Math.sin(2 * D_0)
			+  769.0 * Math.sin(2 * l)
			-  668.0 * Math.sin(ls)
			-  412.0 * Math.sin(2 * F)
			-  212.0 * Math.sin(2 * l - 2 * D_0)
			-  206.0 * Math.sin(l + ls - 2 * D_0)
			+  192.0 * Math.sin(2 * D_0 + l)
			-  165.0 * Math.sin(ls - 2 * D_0)
			-  125.0 * Math.sin(D_0)
			-  110.0 * Math.sin(l + ls)
			+  148.0 * Math.sin(l - ls)
			-   55.0 * Math.sin(2 * F - 2 * D_0);

        // Adding 412 sin 2F cancels that term of dL; S is the corrected argument of latitude.
        double S = F + (dL + 412.0 * Math.sin(2 * F) + 541.0 * Math.sin(ls)) / Arcs;

	    double h = F - 2 * D_0;

    	// Moon's latitude displacement
        double N =
			-526.0 * Math.sin(h)
			+ 44.0 * Math.sin(l + h)
			- 31.0 * Math.sin(-l + h)
			- 23.0 * Math.sin(ls + h)
			+ 11.0 * Math.sin(-ls + h)
			- 25.0 * Math.sin(-2 * l + F)
			+ 21.0 * Math.sin(-l + F);

        // Longitude and latitude of Moon w.r.t. ecliptic
        m_LongLat[0] = 2 * Math.PI * Hesap.Frac(L_0 + dL / 1296000);
    	// Latitude is not wrapped; its main term stays within 18520 arcsec, about 0.09 rad.
    	m_LongLat[1] = (18520.0 * Math.sin(S) + N) / Arcs;

        return m_LongLat;
    }
}
