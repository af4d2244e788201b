package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draverio.stub.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app's SOAP session and weather clients get from the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerServicesTest {

	/** Started in the test's environment, as the other tests do: the server takes the TLS provider it finds there. */
	@Before
	public void startServer() {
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
