package com.draverio.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.w3c.dom.Element;

/**
 * Hazine: the SOAP operation HazineSync at service.ezanservice.example/ezanvaktiservice.asmx, with
 * guvenlikKodu (a session key, see Sessions) and Tarih (dd.MM.yyyy). It answers the messages added
 * after Tarih, each a Hazine element whose children are, by position, Id, Tarih, Mesaj, Kaynak,
 * Kaynak2, HaftaGun (1 Sunday .. 7 Saturday, 0 any day), Gosterim, Tur and Vakit (prayer slot 1..6).
 */
final class Hazine {

	/** Added on, weekday, slot, message, source, second source. */
	private static final String[][] MESSAGES = {
		{"2014-03-01", "0", "1", "Sabahı namazla karşılayan, günün ilk adımını doğru atmış olur.", "Günün Sözü", "Sabah"},
		{"2014-03-01", "0", "2", "Öğle vakti bir an durmak, telaşın ortasında nefes almaktır.", "Günün Sözü", "Öğle"},
		{"2014-03-01", "0", "3", "İkindi, günün yorgunluğunu şükre çevirme vaktidir.", "Günün Sözü", "İkindi"},
		{"2014-03-01", "0", "4", "Güneş batarken yapılan dua, günün hesabını kapatır.", "Günün Sözü", "Akşam"},
		{"2014-03-01", "0", "5", "Yatsıyı kılıp yatan, gecesini huzura emanet eder.", "Günün Sözü", "Yatsı"},
		{"2014-03-01", "0", "6", "Gecenin sessizliğinde edilen dua, en içten olanıdır.", "Günün Sözü", "Gece"},
		{"2015-06-15", "6", "1", "Cuma sabahı, haftanın en bereketli sabahıdır.", "Cuma Notları", "Sabah"},
		{"2015-06-15", "6", "2", "Cuma namazına erken giden, hayra erken yetişir.", "Cuma Notları", "Öğle"},
		{"2015-06-15", "1", "3", "Haftanın ilk gününü bir iyilikle başlatın.", "Hafta Başı", "İkindi"},
		{"2016-01-10", "2", "4", "Sofrasını paylaşan, bereketini çoğaltır.", "Aile Sohbetleri", "Akşam"},
		{"2016-01-10", "4", "5", "Komşusunu gözeten, kendi kapısını da korur.", "Aile Sohbetleri", "Yatsı"},
		{"2016-01-10", "7", "1", "Tatil sabahı da vakit, vaktinde kılınır.", "Hafta Sonu", "Sabah"},
	};

	private Hazine() {
	}

	static void register() {
		StubServer.on("service.ezanservice.example", "/ezanvaktiservice.asmx", call -> {
			Element op = Soap.operation(call);
			if (!op.getLocalName().equals("HazineSync")) {
				Soap.fault(call, "no operation " + op.getLocalName());
				return;
			}
			if (!Sessions.valid(Soap.param(op, "guvenlikKodu"))) {
				Soap.fault(call, "invalid session key");
				return;
			}
			LocalDate since = LocalDate.parse(Soap.param(op, "Tarih"), DateTimeFormatter.ofPattern("dd.MM.yyyy"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < MESSAGES.length; i++) {
				String[] m = MESSAGES[i];
				if (LocalDate.parse(m[0]).isAfter(since)) {
					sb.append("<Hazine>").append(Soap.element("Id", i + 1)).append(Soap.element("Tarih", m[0]))
							.append(Soap.element("Mesaj", m[3])).append(Soap.element("Kaynak", m[4]))
							.append(Soap.element("Kaynak2", m[5])).append(Soap.element("HaftaGun", m[1]))
							.append(Soap.element("Gosterim", 0)).append(Soap.element("Tur", 1))
							.append(Soap.element("Vakit", m[2])).append("</Hazine>");
				}
			}
			Soap.reply(call, op, sb.toString());
		});
	}
}
