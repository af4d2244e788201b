package com.draverio.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dua: the prayer brotherhood of util.DKHelper at svc.provider.example/prayer.svc/, each call with a
 * session key (Sessions) before "/json". A request is [ID, UserID, Type (1 a sick person, 2 another
 * wish), Created "/Date(ms+0000)/", Status (1 waiting, 2 done, 0 cancelled), TobeRead, Readed,
 * Description, Language]; requests 1 (salawat for the Prophet) and 3 (for the ummah) are always
 * waiting, in every language, and can be prayed for again and again.
 * <ul>
 * <li>duabekleyenler/{userId}/{lng}/{key}/json: the requests waiting in that language, not the
 * user's own, nor those he prayed for or asked not to be shown;</li>
 * <li>duaokumaekle/{requestId}/{userId}/{count}/{key}/json: a registered user (Devices) prayed: the
 * request's new count (0 if it is not waiting for him);</li>
 * <li>duabanagosterme/{requestId}/{userId}/{key}/json: hides it from him: 1;</li>
 * <li>duaisteklerim/{userId}/{key}/json: his requests not cancelled; duasil/{requestId}/{key}/json
 * cancels one: 1, else 0;</li>
 * <li>kullaniciistatistik/{userId}/{key}/json: {OkuduguDua, IstedigiDua}, the prayers he made and
 * those his requests asked for;</li>
 * <li>POST duaekle/v2/{key}/json {aciklama, hedef, lng, type, userid}: a new request for hedef
 * prayers, at most as many as he prayed more than he asked: its id, else 0.</li>
 * </ul>
 */
final class Dua {

	static final class Istek {
		int id, kisi, tur, durum = 1, hedef, okunan;
		long tarih = System.currentTimeMillis();
		String aciklama, dil;

		JSONObject json(String dil) throws Exception {
			return new JSONObject().put("ID", id).put("UserID", kisi).put("Type", tur).put("Created", "/Date(" + tarih + "+0000)/")
					.put("Status", durum).put("TobeRead", hedef).put("Readed", okunan).put("Description", aciklama)
					.put("Language", this.dil == null ? dil : this.dil);
		}
	}

	static final List<Istek> ISTEKLER = new ArrayList<Istek>();
	/** For each user: the prayers he made and those he asked for. */
	static final Map<Integer, int[]> SAYILAR = new ConcurrentHashMap<Integer, int[]>();
	/** "user/request" of the prayers made and of the requests hidden. */
	static final Set<String> GORMEYECEK = new HashSet<String>();

	private Dua() {
	}

	static {
		ekle(1, 0, 0, 0, "Peygamber Efendimiz (s.a.v.) için bir salavat", null);
		ekle(3, 0, 0, 0, "Ümmet-i Muhammed için bir dua", null);
	}

	static synchronized int ekle(int id, int kisi, int tur, int hedef, String aciklama, String dil) {
		Istek i = new Istek();
		i.id = id;
		i.kisi = kisi;
		i.tur = tur;
		i.hedef = hedef;
		i.aciklama = aciklama;
		i.dil = dil;
		ISTEKLER.add(i);
		return id;
	}

	static boolean surekli(Istek i) {
		return i.dil == null;
	}

	static int[] sayilar(int kisi) {
		return SAYILAR.computeIfAbsent(kisi, k -> new int[2]);
	}

	static Istek istek(String id) {
		for (Istek i : ISTEKLER)
			if (String.valueOf(i.id).equals(id)) return i;
		return null;
	}

	static void register() {
		String host = "svc.provider.example";
		StubServer.on(host, "/prayer.svc/duabekleyenler/", call -> {
			if (Sessions.check(call, call.part(2))) call.json(bekleyenler(Hatim.sayi(call.part(0)), call.part(1)));
		});
		StubServer.on(host, "/prayer.svc/duaokumaekle/", call -> {
			if (Sessions.check(call, call.part(3))) call.json(duaEt(call.part(0), Hatim.sayi(call.part(1)), Hatim.sayi(call.part(2))));
		});
		StubServer.on(host, "/prayer.svc/duabanagosterme/", call -> {
			if (Sessions.check(call, call.part(2))) {
				synchronized (Dua.class) {
					GORMEYECEK.add(call.part(1) + "/" + call.part(0));
				}
				call.json(1);
			}
		});
		StubServer.on(host, "/prayer.svc/duaisteklerim/", call -> {
			if (Sessions.check(call, call.part(1))) call.json(isteklerim(Hatim.sayi(call.part(0))));
		});
		StubServer.on(host, "/prayer.svc/duasil/", call -> {
			if (Sessions.check(call, call.part(1))) call.json(sil(call.part(0)));
		});
		StubServer.on(host, "/prayer.svc/kullaniciistatistik/", call -> {
			if (Sessions.check(call, call.part(1))) {
				int[] s = sayilar(Hatim.sayi(call.part(0)));
				call.json(new JSONObject().put("OkuduguDua", s[0]).put("IstedigiDua", s[1]));
			}
		});
		StubServer.on(host, "/prayer.svc/duaekle/v2/", call -> {
			if (Sessions.check(call, call.part(0))) {
				JSONObject o = new JSONObject(call.bodyText());
				call.json(iste(o.getInt("userid"), o.getString("aciklama"), o.getInt("type"), o.getInt("hedef"), o.getString("lng")));
			}
		});
	}

	static synchronized JSONArray bekleyenler(int kisi, String dil) throws Exception {
		JSONArray a = new JSONArray();
		// the two lasting requests first, then the newest
		List<Istek> sira = new ArrayList<Istek>(ISTEKLER.subList(2, ISTEKLER.size()));
		Collections.reverse(sira);
		sira.addAll(0, ISTEKLER.subList(0, 2));
		for (Istek i : sira) {
			if (surekli(i) || (i.durum == 1 && i.kisi != kisi && dil.equals(i.dil) && !GORMEYECEK.contains(kisi + "/" + i.id)))
				a.put(i.json(dil));
		}
		return a;
	}

	static synchronized int duaEt(String id, int kisi, int sayi) {
		Istek i = istek(id);
		if (i == null || sayi < 1 || !Devices.USERS.containsValue(kisi)
				|| !surekli(i) && (i.durum != 1 || i.kisi == kisi || !GORMEYECEK.add(kisi + "/" + i.id)))
			return 0;
		i.okunan += sayi;
		if (!surekli(i) && i.okunan >= i.hedef) i.durum = 2;
		sayilar(kisi)[0] += sayi;
		return i.okunan;
	}

	static synchronized JSONArray isteklerim(int kisi) throws Exception {
		JSONArray a = new JSONArray();
		for (Istek i : ISTEKLER)
			if (!surekli(i) && i.kisi == kisi && i.durum != 0) a.put(i.json(i.dil));
		return a;
	}

	static synchronized int sil(String id) {
		Istek i = istek(id);
		if (i == null || surekli(i) || i.durum == 0) return 0;
		i.durum = 0;
		return 1;
	}

	static synchronized int iste(int kisi, String aciklama, int tur, int hedef, String dil) {
		int[] s = sayilar(kisi);
		if (!Devices.USERS.containsValue(kisi) || aciklama.trim().isEmpty() || hedef < 1 || hedef > s[0] - s[1]) return 0;
		s[1] += hedef;
		return ekle(10 + ISTEKLER.size(), kisi, tur, hedef, aciklama, dil);
	}
}
