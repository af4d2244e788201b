/*
 * Talks to the prayer service for group and personal dhikr. Each call builds a URL of path
 * segments ending in the session key from EzanSessionV2 and "json", fetches it with
 * submitToServer, and then either parses a JSON array or reads an integer reply. A network failure
 * comes back as "0": the integer calls turn it into 0, and the list calls fail to parse it as an
 * array. After such a failure zikirlerListesi returns null and wwwZikirListesi returns an empty
 * list.
 */
package com.draverio.ezanvakti.util;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZikirHelper {
	/**
	 * Maps each array element to an OnlineZikir, taking name, description and translation from the
	 * nested "Info" object; one element missing a key makes the whole call return null.
	 */
	public ArrayList<OnlineZikir> zikirlerListesi(String lng) {
		int sessionId = EzanSessionV2.getSessionKey();
		ArrayList<OnlineZikir> liste = new ArrayList<OnlineZikir>();

		String url = "http://service.example/prayer.svc/zikirler/" + lng
				+ "/" + sessionId + "/json";

		String cevap = submitToServer(url);
		try {
			JSONArray jsonArray = new JSONArray(cevap);

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				OnlineZikir item = new OnlineZikir();

				item.setId(jsonObject.getInt("ID"));
				item.setHedefSayi(jsonObject.getInt("TotalCount"));
				item.setSuankiSayi(jsonObject.getInt("CurrentCount"));
				item.setTurSayisi(jsonObject.getInt("PeriodCount"));
				item.setKatilanSayisi(jsonObject.getInt("UsersCount"));
				item.setArapcaText(jsonObject.getString("Arabic"));

				JSONObject bilgi = jsonObject.getJSONObject("Info");
				item.setZikirAdi(bilgi.getString("Name"));
				item.setMealText(bilgi.getString("Description"));
				item.setTurkceText(bilgi.getString("Translation"));

				liste.add(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return liste;
	}

	/**
	 * Records sayi readings of dhikr id by userId and returns the server's integer reply, or 0 on
	 * failure or a non-numeric reply.
	 */
	public int duaet(int userId, int id, int sayi) {
		int sessionId = EzanSessionV2.getSessionKey();

		String url = "http://service.example/prayer.svc/zikirokumaekle/"
				+ id + "/" + userId + "/" + sayi + "/" + sessionId + "/json";

		String cevap = submitToServer(url);

		// A blank body trims to "" and is read as 0.
		if (cevap.equals("")) {
			cevap = "0";
		}
		return sayiyaCevir(cevap);
	}

	/**
	 * Calls the zikiroturumac endpoint for duaId and userId; the reply is handled as in duaet.
	 */
	public int halakaEkle(int duaId, int userId) {
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://service.example/prayer.svc/zikiroturumac/"
				+ duaId + "/" + userId + "/" + sessionId + "/json";
		String cevap = submitToServer(url);

		if (cevap.equals("")) {
			cevap = "0";
		}
		return sayiyaCevir(cevap);
	}

	/**
	 * Counterpart of halakaEkle against the zikiroturumkapat endpoint, with the same reply
	 * handling.
	 */
	public int halakaCikar(int duaId, int userId) {
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://service.example/prayer.svc/zikiroturumkapat/"
				+ duaId + "/" + userId + "/" + sessionId + "/json";
		String cevap = submitToServer(url);

		if (cevap.equals("")) {
			cevap = "0";
		}
		return sayiyaCevir(cevap);
	}

	/**
	 * Builds Zikir items with ms fixed at 1500, and an imame of 0 from the service becomes 33; any
	 * parse error clears the list, so callers get every item or none.
	 */
	public ArrayList<Zikir> wwwZikirListesi(String lng) {
		ArrayList<Zikir> liste = new ArrayList<Zikir>();
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://service.example/prayer.svc/bireyselzikirler/"
				+ lng + "/" + sessionId + "/json";
		String cevap = submitToServer(url);
		try {
			JSONArray jsonArray = new JSONArray(cevap);

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Zikir item = new Zikir();

				JSONObject bilgi = jsonObject.getJSONObject("Info");
				item.setZikiradi(bilgi.getString("Name"));
				item.setLatince(bilgi.getString("Translation"));
				item.setMeal(bilgi.getString("Description"));
				item.setImame(jsonObject.getInt("PeriodCount"));
				item.setRemoteId(jsonObject.getInt("ID"));
				item.setRotasyon(jsonObject.getInt("TotalCount"));

				item.setArapca(jsonObject.getString("Arabic"));
				item.setMs(1500);

				if (item.getImame() == 0)
					item.setImame(33);

				liste.add(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			liste.clear();
		}

		return liste;
	}

	/**
	 * Returns the parsed int, or 0 for any text Integer.parseInt rejects, such as "" or "12a".
	 */
	static int sayiyaCevir(String key) {
		try {
			return Integer.parseInt(key);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Replaces spaces with %20, reads the body line by line, joins the lines with "\n" and trims
	 * the result. A read error is rethrown to the outer catch, so any failure returns the initial
	 * "0" instead of a partial body.
	 */
	private String submitToServer(String url) {
		String toReturn = "0";
		try {
			String kodluAdres = url.replace(" ", "%20");
			URL u = new URL(kodluAdres);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					u.openStream()));

			StringBuilder sb = new StringBuilder();

			try {
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			toReturn = sb.toString().trim();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return toReturn;
	}
}
