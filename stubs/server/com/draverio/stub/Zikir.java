package com.draverio.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Zikir: the zikirs of util.ZikirHelper at service.example/prayer.svc/, each call with a session key
 * (Sessions) before "/json":
 * <ul>
 * <li>zikirler/{lng}/{key}/json: the online zikirs, [{ID, TotalCount (a round's target), CurrentCount
 * (read in this round), PeriodCount (the round, from 1), UsersCount (those who read it), Arabic,
 * Info {Name, Description, Translation}}];</li>
 * <li>zikirokumaekle/{id}/{userId}/{count}/{key}/json: a registered user (Devices) read it that many
 * times: the count of the round then (a round passed its target starts the next), 0 if refused;</li>
 * <li>zikiroturumac and zikiroturumkapat/{id}/{userId}/{key}/json: he joins or leaves the halaqa of
 * that zikir (3 and 4 are the virtual halaqa's): the number of its listeners;</li>
 * <li>bireyselzikirler/{lng}/{key}/json: zikirs for the tasbih counter, [{ID, PeriodCount (the
 * count between signals), TotalCount (a round), Arabic, Info {Name, Translation, Description}}].</li>
 * </ul>
 */
final class Zikir {

	static final class Kayit {
		final int id, hedef, imame;
		final String ad, okunus, anlam, arapca;
		int okunan, tur = 1;
		final Set<Integer> okuyanlar = new HashSet<Integer>(), dinleyenler = new LinkedHashSet<Integer>();

		Kayit(int id, int hedef, int imame, String ad, String okunus, String anlam, String arapca) {
			this.id = id;
			this.hedef = hedef;
			this.imame = imame;
			this.ad = ad;
			this.okunus = okunus;
			this.anlam = anlam;
			this.arapca = arapca;
		}

		JSONObject bilgi() throws Exception {
			return new JSONObject().put("Name", ad).put("Description", anlam).put("Translation", okunus);
		}
	}

	static final List<Kayit> ONLINE = new ArrayList<Kayit>();
	static final List<Kayit> BIREYSEL = new ArrayList<Kayit>();

	static {
		ONLINE.add(new Kayit(1, 100000, 0, "Salavat-ı Şerife", "Allahümme salli ala seyyidina Muhammed",
				"Allahım, efendimiz Muhammed'e salat eyle.", "اللهم صل على سيدنا محمد"));
		ONLINE.add(new Kayit(2, 70000, 0, "İstiğfar", "Estağfirullah", "Allah'tan bağışlanma dilerim.", "أستغفر الله"));
		ONLINE.add(new Kayit(3, 1000, 0, "La İlahe İllallah", "La ilahe illallah", "Allah'tan başka ilah yoktur.", "لا إله إلا الله"));
		ONLINE.add(new Kayit(4, 1000, 0, "Lafza-i Celal", "Allah", "Allah.", "الله"));
		BIREYSEL.add(new Kayit(1, 99, 33, "Sübhanallah", "Sübhanallah", "Allah'ı tenzih ederim.", "سبحان الله"));
		BIREYSEL.add(new Kayit(2, 99, 33, "Elhamdülillah", "Elhamdülillah", "Hamd Allah'a mahsustur.", "الحمد لله"));
		BIREYSEL.add(new Kayit(3, 99, 33, "Allahu Ekber", "Allahu ekber", "Allah en büyüktür.", "الله أكبر"));
		BIREYSEL.add(new Kayit(4, 100, 100, "Estağfirullah", "Estağfirullah", "Allah'tan bağışlanma dilerim.", "أستغفر الله"));
	}

	private Zikir() {
	}

	static void register() {
		String host = "service.example";
		StubServer.on(host, "/prayer.svc/zikirler/", call -> {
			if (Sessions.check(call, call.part(1))) call.json(online());
		});
		StubServer.on(host, "/prayer.svc/zikirokumaekle/", call -> {
			if (Sessions.check(call, call.part(3))) call.json(oku(Hatim.sayi(call.part(0)), Hatim.sayi(call.part(1)), Hatim.sayi(call.part(2))));
		});
		StubServer.on(host, "/prayer.svc/zikiroturumac/", call -> {
			if (Sessions.check(call, call.part(2))) call.json(halaka(Hatim.sayi(call.part(0)), Hatim.sayi(call.part(1)), true));
		});
		StubServer.on(host, "/prayer.svc/zikiroturumkapat/", call -> {
			if (Sessions.check(call, call.part(2))) call.json(halaka(Hatim.sayi(call.part(0)), Hatim.sayi(call.part(1)), false));
		});
		StubServer.on(host, "/prayer.svc/bireyselzikirler/", call -> {
			if (Sessions.check(call, call.part(1))) {
				JSONArray a = new JSONArray();
				for (Kayit z : BIREYSEL)
					a.put(new JSONObject().put("ID", z.id).put("PeriodCount", z.imame).put("TotalCount", z.hedef).put("Arabic", z.arapca)
							.put("Info", z.bilgi()));
				call.json(a);
			}
		});
	}

	static Kayit zikir(int id) {
		for (Kayit z : ONLINE)
			if (z.id == id) return z;
		return null;
	}

	static synchronized JSONArray online() throws Exception {
		JSONArray a = new JSONArray();
		for (Kayit z : ONLINE)
			a.put(new JSONObject().put("ID", z.id).put("TotalCount", z.hedef).put("CurrentCount", z.okunan).put("PeriodCount", z.tur)
					.put("UsersCount", z.okuyanlar.size()).put("Arabic", z.arapca).put("Info", z.bilgi()));
		return a;
	}

	static synchronized int oku(int id, int kisi, int sayi) {
		Kayit z = zikir(id);
		if (z == null || sayi < 1 || !Devices.USERS.containsValue(kisi)) return 0;
		z.okuyanlar.add(kisi);
		z.okunan += sayi;
		for (; z.okunan > z.hedef; z.tur++)
			z.okunan -= z.hedef;
		return z.okunan;
	}

	static synchronized int halaka(int id, int kisi, boolean katil) {
		Kayit z = zikir(id);
		if (z == null) return 0;
		if (katil && Devices.USERS.containsValue(kisi)) z.dinleyenler.add(kisi);
		if (!katil) z.dinleyenler.remove(kisi);
		return z.dinleyenler.size();
	}
}
