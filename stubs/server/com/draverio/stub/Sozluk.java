package com.draverio.stub;

import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Sozluk: the dictionary download, download.dictionary.example/Lugat2.zip, lugat2.db3 built from
 * the small word list below: lugat (kelime, kelimen, aciklama), the entries with their plain
 * spelling, and kelimedetay (kelime, kok), which leads from a word as it is typed to the plain
 * spelling its entries start with.
 */
final class Sozluk {

	private Sozluk() {
	}

	/** kelime|kelimen|aciklama */
	private static final String[] LUGAT = {
		"Kitâb|kitab|Yazılı eser; cilt hâlinde yazılar.",
		"Kitâbet|kitabet|Yazı yazma; kâtiplik.",
		"Kâtib|katib|Yazı yazan; yazıcı.",
		"İlim|ilim|Bilgi; bir konuda öğrenilenlerin bütünü.",
		"Âlim|alim|Bilen; ilim sahibi.",
		"Sabr|sabr|Dayanma, katlanma.",
		"Sâbir|sabir|Sabreden, dayanan.",
		"Nûr|nur|Işık, aydınlık.",
		"Münevver|munevver|Nurlu, aydınlatılmış.",
	};

	/** kelime|kok */
	private static final String[] DETAY = {
		"kitap|kitab", "kitaplar|kitab", "kitabet|kitabet", "katip|katib", "ilim|ilim", "alim|alim",
		"sabır|sab", "sabr|sab", "nur|nur", "münevver|munevver",
	};

	private static byte[] zip;

	static void register() {
		StubServer.on("download.dictionary.example", "/Lugat2.zip", call -> call.send(200, "application/zip", zip()));
	}

	static synchronized byte[] zip() throws Exception {
		if (zip == null) {
			zip = Kuran.zip("lugat2.db3", Kuran.veritabani(db -> {
				try (Statement st = db.createStatement()) {
					st.execute("CREATE TABLE lugat (id INTEGER PRIMARY KEY, kelime TEXT, kelimen TEXT, aciklama TEXT)");
					st.execute("CREATE TABLE kelimedetay (id INTEGER PRIMARY KEY, kelime TEXT, kok TEXT)");
				}
				PreparedStatement ps = db.prepareStatement("INSERT INTO lugat (kelime, kelimen, aciklama) VALUES (?,?,?)");
				for (String satir : LUGAT) {
					String[] k = satir.split("\\|");
					for (int i = 0; i < 3; i++) ps.setString(i + 1, k[i]);
					ps.addBatch();
				}
				ps.executeBatch();
				ps = db.prepareStatement("INSERT INTO kelimedetay (kelime, kok) VALUES (?,?)");
				for (String satir : DETAY) {
					String[] k = satir.split("\\|");
					ps.setString(1, k[0]);
					ps.setString(2, k[1]);
					ps.addBatch();
				}
				ps.executeBatch();
			}));
		}
		return zip;
	}
}
