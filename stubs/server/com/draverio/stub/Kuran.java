package com.draverio.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The Quran's downloads, built from the small tables below (each sura's verse count, first page
 * and place in the order of revelation, the prostration verses, a few index topics):
 * <ul>
 * <li>download.vendor.example/kuran/v4/kuran.zip (and cdn.example/v4/kuran.zip): quran.db3 with
 * ayetler (every verse on pages 0..604, its juz, hizb, line and offsets on the page), sureler,
 * audioparts (for each reciter the file part of each verse and its start in seconds), konular and
 * konuayetleri.</li>
 * <li>.../kuran/mealler32.zip (download.vendor.example, download.service.example,
 * cdn.example): quran_translation.db3 with a translation_* table for each translation the reader
 * names, transkript and tefsir (id, Sayfa, text).</li>
 * <li>download.vendor.example/kuran/v4/{320|480|720|1440}.zip: the page images 0.png..604.png,
 * plain cream placeholders with the 15 lines of a page, sized by the zip's width.</li>
 * <li>download.vendor.example/kuran/v4/update.zip: update.sql, one UPDATE a verse that sets its
 * line layout on the page.</li>
 * <li>https download.example/sesler/{reciter}_{sss}-{pp}.mp3: silent MPEG audio, two seconds for
 * each verse of that part.</li>
 * </ul>
 * The databases and zips are built once per JVM, with the SQLite JDBC driver.
 */
final class Kuran {

	private Kuran() {
	}

	/** Verse count of each sura. */
	static final int[] AYET = { 7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99, 128, 111, 110,
			98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85, 54, 53, 89, 59,
			37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13, 14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28,
			28, 20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8,
			11, 11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6 };
	/** First page of each sura; the reader's pages run 0..604, Fatiha is page 0. */
	static final int[] SAYFA = { 0, 1, 50, 77, 106, 128, 151, 177, 187, 208, 221, 235, 249, 255, 262, 267, 282, 293,
			305, 312, 322, 332, 342, 350, 359, 367, 377, 385, 396, 404, 411, 415, 418, 428, 434, 440, 446, 453, 458, 467,
			477, 483, 489, 496, 499, 502, 507, 511, 515, 518, 520, 523, 526, 528, 531, 534, 537, 542, 545, 549, 551, 553,
			554, 556, 558, 560, 562, 564, 566, 568, 570, 572, 574, 575, 577, 578, 580, 582, 583, 585, 586, 587, 587, 589,
			590, 591, 591, 592, 593, 594, 595, 595, 596, 596, 597, 597, 598, 598, 599, 599, 600, 600, 601, 601, 601, 602,
			602, 602, 603, 603, 603, 604, 604, 604 };
	/** Place of each sura in the order of revelation. */
	static final int[] NUZUL = { 5, 87, 89, 92, 112, 55, 39, 88, 113, 51, 52, 53, 96, 72, 54, 70, 50, 69, 44, 45, 73,
			103, 74, 102, 42, 47, 48, 49, 85, 84, 57, 75, 90, 58, 43, 41, 56, 38, 59, 60, 61, 62, 63, 64, 65, 66, 95, 111,
			106, 34, 67, 76, 23, 37, 97, 46, 94, 105, 101, 91, 109, 110, 104, 108, 99, 107, 77, 2, 78, 79, 71, 40, 3, 4,
			31, 98, 33, 80, 81, 24, 7, 82, 86, 83, 27, 36, 8, 68, 10, 35, 26, 9, 11, 12, 28, 1, 25, 100, 93, 14, 30, 16,
			13, 32, 19, 29, 17, 15, 18, 114, 6, 22, 20, 21 };
	/** The prostration verses, as sura * 1000 + verse. */
	static final int[] SECDE = { 7206, 13015, 16050, 17109, 19058, 22018, 22077, 25060, 27026, 32015, 38024, 41038,
			53062, 84021, 96019 };
	/** The reader's reciter values (hafizlar 0..6, and 8 for the eighth). */
	static final int[] HAFIZLAR = { 0, 1, 2, 3, 4, 5, 6, 8 };
	static final String[] MEALLER = { "translation_tr_diyanet", "translation_tr_yazir", "translation_tr_yildirim",
			"translation_tr_bulac", "translation_tr_ates", "translation_en_sahih", "translation_de_zaidan",
			"translation_es_cortes", "translation_az_musayev", "translation_ru_kuliev", "transkript",
			"translation_id_bahasa", "translation_ms_basmeih", "translation_fr_hamidullah", "translation_nl_keyzer",
			"translation_pt_elhayek", "translation_ug_saleh", "translation_ur_maudidi" };
	/** Index topics and their verses (sura * 1000 + verse). */
	static final String[] KONULAR = { "ABDEST", "AHİRET", "CENNET", "DUA", "NAMAZ", "ORUÇ", "SABIR", "ZEKAT" };
	static final int[][] KONU_AYETLERI = { { 5006 }, { 2004, 6032 }, { 2025, 3133 }, { 2186, 40060 },
			{ 2043, 2238, 4103, 29045 }, { 2183, 2184, 2185 }, { 2153, 103003 }, { 2043, 9060 } };
	/** Seconds of recitation per verse in the audio files. */
	static final int SANIYE = 2;

	private static byte[] kuranZip, mealZip, updateZip;

	static void register() {
		StubServer.on("download.vendor.example", "/kuran/v4/kuran.zip", call -> call.send(200, "application/zip", kuranZip()));
		StubServer.on("cdn.example", "/v4/kuran.zip", call -> call.send(200, "application/zip", kuranZip()));
		for (String host : new String[] { "download.vendor.example", "download.service.example", "cdn.example" }) {
			StubServer.on(host, "/kuran/mealler32.zip", call -> call.send(200, "application/zip", mealZip()));
		}
		StubServer.on("download.vendor.example", "/kuran/v4/update.zip", call -> call.send(200, "application/zip", updateZip()));
		for (int width : new int[] { 320, 480, 720, 1440 }) {
			StubServer.on("download.vendor.example", "/kuran/v4/" + width + ".zip",
					call -> call.send(200, "application/zip", sayfalarZip(width)));
		}
		StubServer.on("download.example", "/sesler/", call -> {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)_(\\d{3})-(\\d{2})\\.mp3").matcher(call.rest);
			int parca = m.matches() ? parcaBoyu(Integer.parseInt(m.group(1))) : 0;
			int sure = parca > 0 ? Integer.parseInt(m.group(2)) : 0;
			int part = parca > 0 ? Integer.parseInt(m.group(3)) : 0;
			if (sure < 1 || sure > 114 || part < 1 || (part - 1) * parca >= AYET[sure - 1]) {
				call.send(404, "text/plain", "no such file");
				return;
			}
			call.send(200, "audio/mpeg", sessizMp3(Math.min(parca, AYET[sure - 1] - (part - 1) * parca) * SANIYE));
		});
	}

	/** Verses per audio file of a reciter, 0 for an unknown one: each reciter splits suras otherwise. */
	static int parcaBoyu(int hafiz) {
		for (int h : HAFIZLAR) {
			if (h == hafiz) return 8 + hafiz;
		}
		return 0;
	}

	/**
	 * Where each verse stands: sayfa[i], and on its page the line it starts on, its line count and
	 * its start (from the right) and end (from the left) as fractions of the width. A page's verses
	 * share its 15 lines evenly, one after the other.
	 */
	static final class Dizilim {
		final int[] sure = new int[6236], ayet = new int[6236], sayfa = new int[6236], sira = new int[6236],
				siraSayisi = new int[6236];
		final double[] start = new double[6236], end = new double[6236];

		Dizilim() {
			int i = 0;
			int[] sayfadaki = new int[605];
			for (int s = 0; s < 114; s++) {
				int ilk = SAYFA[s];
				int son = Math.max(ilk, s < 113 ? SAYFA[s + 1] - 1 : 604);
				for (int a = 0; a < AYET[s]; a++, i++) {
					sure[i] = s + 1;
					ayet[i] = a + 1;
					sayfa[i] = ilk + a * (son - ilk + 1) / AYET[s];
					sayfadaki[sayfa[i]]++;
				}
			}
			int[] sira_ = new int[605];
			for (i = 0; i < 6236; i++) {
				int n = sayfadaki[sayfa[i]];
				double bas = 15.0 * sira_[sayfa[i]] / n, bit = 15.0 * ++sira_[sayfa[i]] / n;
				sira[i] = (int) Math.floor(bas + 1e-9);
				int sonSatir = (int) Math.ceil(bit - 1e-9);
				siraSayisi[i] = Math.max(1, sonSatir - sira[i]);
				start[i] = bas - sira[i];
				end[i] = sonSatir - bit;
			}
		}
	}

	static synchronized byte[] kuranZip() throws Exception {
		if (kuranZip == null) {
			Dizilim d = new Dizilim();
			kuranZip = zip("quran.db3", veritabani(db -> {
				try (Statement st = db.createStatement()) {
					st.execute("CREATE TABLE ayetler (Id INTEGER PRIMARY KEY, Sure INTEGER, Ayet INTEGER, Cuz INTEGER, Hizb INTEGER,"
							+ " Sayfa INTEGER, Sira INTEGER, SiraSayisi INTEGER, StartOffset REAL, EndOffset REAL, Secde INTEGER,"
							+ " Favori INTEGER, Text TEXT, AndroidText TEXT)");
					st.execute("CREATE TABLE sureler (Id INTEGER PRIMARY KEY, AyetSayi INTEGER, Sayfa INTEGER, Nuzul INTEGER)");
					st.execute("CREATE TABLE audioparts (surah INTEGER, verse INTEGER, reciter INTEGER, part INTEGER, time REAL)");
					st.execute("CREATE TABLE konular (No INTEGER PRIMARY KEY, Text TEXT, Harf TEXT)");
					st.execute("CREATE TABLE konuayetleri (AyetId INTEGER, SureId INTEGER, KelimeId TEXT)");
				}
				PreparedStatement ps = db.prepareStatement("INSERT INTO ayetler VALUES (?,?,?,?,?,?,?,?,?,?,?,0,?,?)");
				for (int i = 0; i < 6236; i++) {
					int id = d.sure[i] * 1000 + d.ayet[i];
					String text = id == 1001 ? "بسم الله الرحمن الرحيم" : "آية " + d.sure[i] + ":" + d.ayet[i];
					Object[] row = { id, d.sure[i], d.ayet[i], Math.min(30, Math.max(1, (d.sayfa[i] + 18) / 20)),
							Math.min(60, Math.max(1, (d.sayfa[i] + 8) / 10)), d.sayfa[i], d.sira[i], d.siraSayisi[i],
							d.start[i], d.end[i], java.util.Arrays.binarySearch(SECDE, id) >= 0 ? 1 : 0, text, text };
					for (int c = 0; c < row.length; c++) ps.setObject(c + 1, row[c]);
					ps.addBatch();
				}
				ps.executeBatch();
				ps = db.prepareStatement("INSERT INTO sureler VALUES (?,?,?,?)");
				for (int s = 0; s < 114; s++) {
					ps.setInt(1, s + 1);
					ps.setInt(2, AYET[s]);
					ps.setInt(3, SAYFA[s]);
					ps.setInt(4, NUZUL[s]);
					ps.addBatch();
				}
				ps.executeBatch();
				ps = db.prepareStatement("INSERT INTO audioparts VALUES (?,?,?,?,?)");
				for (int h : HAFIZLAR) {
					for (int i = 0; i < 6236; i++) {
						int a = d.ayet[i] - 1;
						ps.setInt(1, d.sure[i]);
						ps.setInt(2, d.ayet[i]);
						ps.setInt(3, h);
						ps.setInt(4, a / parcaBoyu(h) + 1);
						ps.setDouble(5, a % parcaBoyu(h) * SANIYE);
						ps.addBatch();
					}
				}
				ps.executeBatch();
				ps = db.prepareStatement("INSERT INTO konular VALUES (?,?,?)");
				for (int k = 0; k < KONULAR.length; k++) {
					ps.setInt(1, k + 1);
					ps.setString(2, KONULAR[k]);
					ps.setString(3, KONULAR[k].substring(0, 1));
					ps.addBatch();
				}
				ps.executeBatch();
				// one row a verse, naming all its topics as ":3:12:"
				java.util.TreeMap<Integer, String> ayetKonulari = new java.util.TreeMap<Integer, String>();
				for (int k = 0; k < KONULAR.length; k++) {
					for (int id : KONU_AYETLERI[k]) ayetKonulari.merge(id, ":" + (k + 1) + ":", (x, y) -> x + y.substring(1));
				}
				ps = db.prepareStatement("INSERT INTO konuayetleri VALUES (?,?,?)");
				for (java.util.Map.Entry<Integer, String> e : ayetKonulari.entrySet()) {
					ps.setInt(1, e.getKey() % 1000);
					ps.setInt(2, e.getKey() / 1000);
					ps.setString(3, e.getValue());
					ps.addBatch();
				}
				ps.executeBatch();
			}));
		}
		return kuranZip;
	}

	static synchronized byte[] mealZip() throws Exception {
		if (mealZip == null) {
			Dizilim d = new Dizilim();
			mealZip = zip("quran_translation.db3", veritabani(db -> {
				for (String tablo : MEALLER) mealTablosu(db, d, tablo, tablo.substring(tablo.lastIndexOf('_') + 1));
				mealTablosu(db, d, "tefsir", "tefsir");
			}));
		}
		return mealZip;
	}

	/** One row a verse: "{name} {sura}:{verse}", e.g. "Sahih 2:255". */
	private static void mealTablosu(Connection db, Dizilim d, String tablo, String ad) throws Exception {
		try (Statement st = db.createStatement()) {
			st.execute("CREATE TABLE " + tablo + " (id INTEGER PRIMARY KEY, Sayfa INTEGER, text TEXT)");
		}
		String adi = ad.substring(0, 1).toUpperCase(Locale.ROOT) + ad.substring(1);
		PreparedStatement ps = db.prepareStatement("INSERT INTO " + tablo + " VALUES (?,?,?)");
		for (int i = 0; i < 6236; i++) {
			ps.setInt(1, d.sure[i] * 1000 + d.ayet[i]);
			ps.setInt(2, d.sayfa[i]);
			ps.setString(3, adi + " " + d.sure[i] + ":" + d.ayet[i]);
			ps.addBatch();
		}
		ps.executeBatch();
	}

	static synchronized byte[] updateZip() throws Exception {
		if (updateZip == null) {
			Dizilim d = new Dizilim();
			StringBuilder sql = new StringBuilder();
			for (int i = 0; i < 6236; i++) {
				sql.append(String.format(Locale.ROOT, "UPDATE ayetler SET Sira=%d, SiraSayisi=%d, StartOffset=%.6f, EndOffset=%.6f WHERE Id=%d;\n",
						d.sira[i], d.siraSayisi[i], d.start[i], d.end[i], d.sure[i] * 1000 + d.ayet[i]));
			}
			updateZip = zip("update.sql", sql.toString().getBytes(StandardCharsets.UTF_8));
		}
		return updateZip;
	}

	/** 605 copies of one page image, width/10 wide in the page's 720:1232 shape. */
	static byte[] sayfalarZip(int width) throws IOException {
		int w = width / 10, h = w * 1232 / 720;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xFFF8E1));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xBDBDBD));
		for (int line = 0; line < 15; line++) g.fillRect(w / 20, h * line / 15 + h / 45, w * 18 / 20, Math.max(1, h / 60));
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int sayfa = 0; sayfa <= 604; sayfa++) {
				zip.putNextEntry(new ZipEntry(sayfa + ".png"));
				zip.write(png.toByteArray());
			}
		}
		return out.toByteArray();
	}

	/**
	 * Silent MPEG-2 Layer III audio (16 kHz mono, 32 kbit/s: frames of 144 bytes, 36 ms), never
	 * under 10 KB, the least the reader's download takes for a file.
	 */
	static byte[] sessizMp3(int saniye) {
		int frames = Math.max(72, saniye * 1000 / 36 + 1);
		byte[] mp3 = new byte[frames * 144];
		for (int f = 0; f < frames; f++) {
			mp3[f * 144] = (byte) 0xFF;
			mp3[f * 144 + 1] = (byte) 0xF3;
			mp3[f * 144 + 2] = (byte) 0x48;
			mp3[f * 144 + 3] = (byte) 0xC0;
		}
		return mp3;
	}

	interface Doldur {
		void doldur(Connection db) throws Exception;
	}

	/** A new SQLite database filled by doldur, as the bytes of its file. */
	static byte[] veritabani(Doldur doldur) throws Exception {
		File f = File.createTempFile("kuran", ".db3");
		f.delete();
		try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + f.getPath(), new java.util.Properties())) {
			db.setAutoCommit(false);
			doldur.doldur(db);
			try (Statement st = db.createStatement()) {
				st.execute("PRAGMA user_version = 1");
			}
			db.commit();
		}
		byte[] bytes = Files.readAllBytes(f.toPath());
		f.delete();
		return bytes;
	}

	static byte[] zip(String name, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(data);
		}
		return out.toByteArray();
	}
}
