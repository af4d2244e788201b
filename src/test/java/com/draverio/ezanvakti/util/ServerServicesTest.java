package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;
import com.draverio.stub.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app's session, times and weather clients get from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServerServicesTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	private static HttpURLConnection get(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	@Test
	public void soapSessionKeyIsAcceptedByTheServices() throws Exception {
		int key = EzanSession.getSessionKey();
		assertTrue(key > 0);
		assertEquals(200, get("http://svc.prayerservice.example/prayer.svc/countries/" + key + "/json").getResponseCode());
		assertEquals(403, get("http://svc.prayerservice.example/prayer.svc/countries/" + (key + 1) + "/json").getResponseCode());
	}

	@Test
	public void istanbulTimesAreOrderedAndPlausible() throws Exception {
		String url = "http://svc.prayerservice.example/prayer.svc/times/9541/" + EzanSessionV2.getSessionKey() + "/json";
		try (InputStream in = get(url).getInputStream()) {
			JSONArray days = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			assertEquals(30, days.length());
			for (int i = 0; i < days.length(); i++) {
				JSONObject d = days.getJSONObject(i);
				String previous = d.getString("Tarih");
				for (String name : new String[] {"Imsak", "Gunes", "Ogle", "Ikindi", "Aksam", "Yatsi"}) {
					assertTrue(name + " " + d, d.getString(name).compareTo(previous) > 0);
					previous = d.getString(name);
				}
				String noon = d.getString("Ogle").substring(11);
				assertTrue(d.toString(), noon.compareTo("12:40") > 0 && noon.compareTo("13:25") < 0);
				String kible = d.getString("KibleSaati");
				assertTrue(d.toString(), kible.compareTo(d.getString("Gunes")) > 0 && kible.compareTo(d.getString("Ogle")) < 0);
			}
		}
	}

	@Test
	public void weatherComesThroughTheTokenProtocol() {
		HavaDurumu first = new WeatherHelper2().getWeatherCity(41.0f, 29.0f, true, RuntimeEnvironment.getApplication());
		assertNotNull(first);
		assertTrue(first.getBirinciH() >= first.getBirinciL());
		// the second request's key is made from the AuthCode the first answer carried
		HavaDurumu second = new WeatherHelper2().getWeatherCity(52.5f, 13.4f, true, RuntimeEnvironment.getApplication());
		assertNotNull(second);
		assertTrue(second.getBesv().length() == 3);
	}
}
