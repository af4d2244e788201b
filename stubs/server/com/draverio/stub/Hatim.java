package com.draverio.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hatim: the online hatims of util.HatimHelper at svc.prayer-app.example/prayer.svc/, each call
 * with a session key (Sessions) before "/json":
 * <ul>
 * <li>hatimler/{kuran|cevsen}/{key}/json: the hatims not read through yet, [{ID, No, Created
 * "/Date(ms+0000)/", Setted, Readed (the shares taken and read, 0..1), Description, OwnerUserID,
 * Password (null for an open one)}];</li>
 * <li>hatimkalanbolumler/{hatimId}/{Cuz|Sure|Sayfa|Ayet|Bab}/{key}/json: the free parts: juz 1..30,
 * sura 1..114, page 0..604 (the reader's pages), verse sura*1000+verse, Cevsen bab 1..100;</li>
 * <li>hatimgoreval, hatimgorevokundu, hatimgorevvazgec/{hatimId}/{userId}/{type}/{no}/{key}/json:
 * a registered user (Devices) takes a free part, marks his part read or gives it back: 1, else 0;</li>
 * <li>hatimgorevlerim/{userId}/{key}/json: the user's parts not read yet, [{Turu (1 juz, 2 sura, 3
 * page, 4 verse, 5 bab), Degeri, Tarih "dd.MM.yyyy HH:mm:ss", HatimId, HatimNo}];</li>
 * <li>hatimbaslat/{kuran|cevsen}/{userId}/{password|null}/{key}/json: a new hatim of a registered
 * user, its number (0 otherwise).</li>
 * </ul>
 * A Quran part stands for its verses, on the pages and juz of the Quran's downloads (Kuran), a
 * Cevsen part for its bab; a part is free while none of them is in a part taken by anyone.
 */
final class Hatim {

	static final String[] TURLER = { "bos", "cuz", "sure", "sayfa", "ayet", "bab" };
	/** For each type (index in TURLER) its parts, each with the verses or babs it stands for. */
	static final List<Map<Integer, int[]>> BOLUMLER = new ArrayList<Map<Integer, int[]>>();

	static final class Kayit {
		int id, no, sahip;
		boolean cevsen;
		long baslama = System.currentTimeMillis();
		String sifre, aciklama;
		int[] alan;
		boolean[] okundu;

		double oran(boolean okunan) {
			int n = 0;
			for (int i = 0; i < alan.length; i++)
				if (okunan ? okundu[i] : alan[i] != 0) n++;
			return n / (double) alan.length;
		}
	}

	static final class Gorev {
		Kayit hatim;
		int kisi, tur, deger;
		long tarih = System.currentTimeMillis();
		boolean okundu;
	}

	static final List<Kayit> HATIMLER = new ArrayList<Kayit>();
	static final List<Gorev> GOREVLER = new ArrayList<Gorev>();

	private Hatim() {
	}

	static {
		Kuran.Dizilim d = new Kuran.Dizilim();
		for (int t = 0; t < TURLER.length; t++)
			BOLUMLER.add(new LinkedHashMap<Integer, int[]>());
		for (int n = 1; n <= 30; n++)
			BOLUMLER.get(1).put(n, ayetler(d, 1, n));
		for (int n = 1; n <= 114; n++)
			BOLUMLER.get(2).put(n, ayetler(d, 2, n));
		for (int n = 0; n <= 604; n++)
			BOLUMLER.get(3).put(n, ayetler(d, 3, n));
		for (int i = 0; i < 6236; i++)
			BOLUMLER.get(4).put(d.sure[i] * 1000 + d.ayet[i], new int[] { i });
		for (int n = 1; n <= 100; n++)
			BOLUMLER.get(5).put(n, new int[] { n - 1 });
		baslat(false, 0, null, "Herkese açık hatim");
		baslat(true, 0, null, "Herkese açık Cevşen hatmi");
	}

	/** The verses of juz, sura or page n; a verse's juz is that of its page, as in Kuran's table. */
	private static int[] ayetler(Kuran.Dizilim d, int tur, int n) {
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < 6236; i++) {
			int deger = tur == 1 ? Math.min(30, Math.max(1, (d.sayfa[i] + 18) / 20)) : tur == 2 ? d.sure[i] : d.sayfa[i];
			if (deger == n) l.add(i);
		}
		int[] a = new int[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = l.get(i);
		return a;
	}

	static void register() {
		String host = "svc.prayer-app.example";
		StubServer.on(host, "/prayer.svc/hatimler/", call -> {
			if (Sessions.check(call, call.part(1))) call.json(liste(call.part(0).equals("cevsen")));
		});
		StubServer.on(host, "/prayer.svc/hatimkalanbolumler/", call -> {
			if (Sessions.check(call, call.part(2))) call.json(kalanlar(call.part(0), tur(call.part(1))));
		});
		StubServer.on(host, "/prayer.svc/hatimgoreval/", call -> {
			if (Sessions.check(call, call.part(4))) call.json(al(call.part(0), sayi(call.part(1)), tur(call.part(2)), sayi(call.part(3))));
		});
		StubServer.on(host, "/prayer.svc/hatimgorevokundu/", call -> {
			if (Sessions.check(call, call.part(4))) call.json(birak(call.part(0), sayi(call.part(1)), tur(call.part(2)), sayi(call.part(3)), true));
		});
		StubServer.on(host, "/prayer.svc/hatimgorevvazgec/", call -> {
			if (Sessions.check(call, call.part(4))) call.json(birak(call.part(0), sayi(call.part(1)), tur(call.part(2)), sayi(call.part(3)), false));
		});
		StubServer.on(host, "/prayer.svc/hatimgorevlerim/", call -> {
			if (Sessions.check(call, call.part(1))) call.json(gorevler(sayi(call.part(0))));
		});
		StubServer.on(host, "/prayer.svc/hatimbaslat/", call -> {
			if (Sessions.check(call, call.part(3))) {
				int kisi = sayi(call.part(1));
				String sifre = call.part(2).equals("null") ? null : call.part(2);
				call.json(Devices.USERS.containsValue(kisi) ? baslat(call.part(0).equals("cevsen"), kisi, sifre, null) : 0);
			}
		});
	}

	static int sayi(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static int tur(String s) {
		for (int t = 1; t < TURLER.length; t++)
			if (TURLER[t].equalsIgnoreCase(s)) return t;
		return 0;
	}

	static synchronized int baslat(boolean cevsen, int kisi, String sifre, String aciklama) {
		Kayit h = new Kayit();
		h.id = HATIMLER.size() + 1;
		for (Kayit k : HATIMLER)
			if (k.cevsen == cevsen) h.no++;
		h.no++;
		h.cevsen = cevsen;
		h.sahip = kisi;
		h.sifre = sifre;
		h.aciklama = aciklama;
		h.alan = new int[cevsen ? 100 : 6236];
		h.okundu = new boolean[h.alan.length];
		HATIMLER.add(h);
		return h.no;
	}

	static synchronized JSONArray liste(boolean cevsen) throws Exception {
		JSONArray a = new JSONArray();
		for (Kayit h : HATIMLER)
			if (h.cevsen == cevsen && h.oran(true) < 1)
				a.put(new JSONObject().put("ID", h.id).put("No", h.no).put("Created", "/Date(" + h.baslama + "+0000)/")
						.put("Setted", h.oran(false)).put("Readed", h.oran(true)).put("Description", h.aciklama == null ? JSONObject.NULL : h.aciklama)
						.put("OwnerUserID", h.sahip).put("Password", h.sifre == null ? JSONObject.NULL : h.sifre));
		return a;
	}

	static Kayit hatim(String id) {
		for (Kayit h : HATIMLER)
			if (String.valueOf(h.id).equals(id)) return h;
		return null;
	}

	/** Whether the hatim has parts of that type: juz, sura, page and verse for the Quran, bab for Cevsen. */
	static boolean uygun(Kayit h, int tur) {
		return h != null && tur != 0 && h.cevsen == (tur == 5);
	}

	/** The verses or babs of that part of the hatim, or null if the hatim has no such part. */
	static int[] bolum(Kayit h, int tur, int deger) {
		return uygun(h, tur) ? BOLUMLER.get(tur).get(deger) : null;
	}

	static synchronized JSONArray kalanlar(String id, int tur) {
		JSONArray a = new JSONArray();
		Kayit h = hatim(id);
		if (uygun(h, tur))
			for (Map.Entry<Integer, int[]> e : BOLUMLER.get(tur).entrySet())
				if (bos(h, e.getValue())) a.put(e.getKey());
		return a;
	}

	static boolean bos(Kayit h, int[] b) {
		for (int i : b)
			if (h.alan[i] != 0) return false;
		return true;
	}

	static synchronized int al(String id, int kisi, int tur, int deger) {
		Kayit h = hatim(id);
		int[] b = bolum(h, tur, deger);
		if (b == null || !Devices.USERS.containsValue(kisi) || !bos(h, b)) return 0;
		for (int i : b)
			h.alan[i] = kisi;
		Gorev g = new Gorev();
		g.hatim = h;
		g.kisi = kisi;
		g.tur = tur;
		g.deger = deger;
		GOREVLER.add(g);
		return 1;
	}

	/** Marks the user's part read (its verses stay taken), or gives it back (they are free again). */
	static synchronized int birak(String id, int kisi, int tur, int deger, boolean okundu) {
		for (Gorev g : GOREVLER)
			if (!g.okundu && g.kisi == kisi && g.tur == tur && g.deger == deger && g.hatim == hatim(id)) {
				for (int i : bolum(g.hatim, tur, deger))
					if (okundu) g.hatim.okundu[i] = true;
					else g.hatim.alan[i] = 0;
				if (okundu) g.okundu = true;
				else GOREVLER.remove(g);
				return 1;
			}
		return 0;
	}

	static synchronized JSONArray gorevler(int kisi) throws Exception {
		JSONArray a = new JSONArray();
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		for (Gorev g : GOREVLER)
			if (g.kisi == kisi && !g.okundu)
				a.put(new JSONObject().put("Turu", g.tur).put("Degeri", g.deger).put("Tarih", f.format(new Date(g.tarih)))
						.put("HatimId", g.hatim.id).put("HatimNo", g.hatim.no));
		return a;
	}
}
