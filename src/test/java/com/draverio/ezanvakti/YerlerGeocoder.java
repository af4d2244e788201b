package com.draverio.ezanvakti;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform Geocoder for tests: it answers from the places a test puts in YERLER, the nearest
 * first for a position and those whose city name starts with the text for a search, each list a
 * new ArrayList as a device gives it.
 */
@Implements(Geocoder.class)
public class YerlerGeocoder {

	static final List<Address> YERLER = new ArrayList<Address>();
	/** How long a search by name takes, as on a slow network. */
	static volatile long gecikme;

	static Address yer(String ulke, String kod, String eyalet, String sehir, double lat, double lon) {
		Address a = new Address(Locale.getDefault());
		a.setCountryName(ulke);
		a.setCountryCode(kod);
		a.setAdminArea(eyalet);
		a.setLocality(sehir);
		a.setLatitude(lat);
		a.setLongitude(lon);
		YERLER.add(a);
		return a;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int max) {
		List<Address> l = new ArrayList<Address>(YERLER);
		l.sort(Comparator.comparingDouble((Address a) -> Math.hypot(a.getLatitude() - lat, a.getLongitude() - lon)));
		return new ArrayList<Address>(l.subList(0, Math.min(max, l.size())));
	}

	@Implementation
	protected List<Address> getFromLocationName(String ad, int max) throws InterruptedException {
		Thread.sleep(gecikme);
		List<Address> l = new ArrayList<Address>();
		for (Address a : YERLER)
			if (a.getLocality().toLowerCase(Locale.ROOT).startsWith(ad.toLowerCase(Locale.ROOT)) && l.size() < max)
				l.add(a);
		return l;
	}
}
