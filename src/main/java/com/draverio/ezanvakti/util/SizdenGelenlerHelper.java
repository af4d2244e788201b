package com.draverio.ezanvakti.util;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalogue of the books sent in by users, for the app's language.
 */
public class SizdenGelenlerHelper {

	/**
	 * Each book of the catalogue as a remote e-book entry (tip 5): filePath is the URL of its
	 * e-book and imagePath that of its cover. An empty list when the service cannot be read.
	 */
	public static ArrayList<Kitap> servistenGetir() {
		ArrayList<Kitap> liste = new ArrayList<Kitap>();
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/kitaplar/"
				+ Locale.getDefault().getLanguage() + "/" + sessionId + "/json";
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			try {
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				in.close();
			}

			JSONArray jsonArray = new JSONArray(sb.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Kitap k = new Kitap();
				k.setId(jsonObject.getInt("Id"));
				k.setVersion(jsonObject.getInt("Version"));
				k.setAdi(jsonObject.getString("Adi"));
				k.setYazari(jsonObject.getString("Yazari"));
				k.setAciklama(jsonObject.getString("Aciklama"));
				k.setImagePath(jsonObject.getString("Kapak"));
				k.setFilePath(jsonObject.getString("Dosya"));
				k.setTip(5);
				k.setRemote(true);
				liste.add(k);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return liste;
	}
}
