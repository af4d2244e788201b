package com.draverio.stub;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The news page that the support screen opens: GET www.news-site.example/haberler/ gives an HTML
 * page listing the server's few news items, newest first, each with its date, title and text.
 */
final class News {

	/** date|title|text */
	private static final String[] HABERLER = {
		"2026-03-02|Ramazan imsakiyeleri|Bütün şehirlerin Ramazan imsakiyeleri güncellendi; Ayarlar ekranından vakitlerinizi yenileyebilirsiniz.",
		"2026-01-15|Yeni diller|Uygulama artık 18 dilde kullanılabiliyor. Dilinizi Kişiselleştirme ekranından seçebilirsiniz.",
		"2025-11-20|Hesaplama ayarları|Tablosu olmayan şehirler için hesaplama yöntemi, ikindi hesabı ve düzeltmeler şehir başına ayarlanabiliyor.",
	};

	private News() {
	}

	static void register() {
		StubServer.on("www.news-site.example", "/haberler", call -> {
			String[][] liste = new String[HABERLER.length][];
			for (int i = 0; i < liste.length; i++) {
				liste[i] = HABERLER[i].split("\\|");
			}
			Arrays.sort(liste, Comparator.comparing((String[] h) -> LocalDate.parse(h[0])).reversed());
			StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Haberler</title></head><body><h2>Haberler</h2>");
			for (String[] h : liste) {
				s.append("<h3>").append(h[1]).append("</h3><p><i>").append(h[0]).append("</i></p><p>").append(h[2]).append("</p>");
			}
			call.send(200, "text/html; charset=utf-8", s.append("</body></html>").toString());
		});
	}
}
