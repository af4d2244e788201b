package com.draverio.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kitaplar: the library's e-books, each a small EPUB made here from the lists below (title,
 * author, one chapter, a cover PNG in a colour of its own).
 * <ul>
 * <li>https download.bookhost.example/books/android/{file} and www.download-site.example/kitap/{file}:
 * the books the library and the older library name, by file name.</li>
 * <li>svc.prayer-app.example/prayer.svc/kitaplar/{lng}/{key}/json: the users' books in that
 * language, [{Id, Version, Adi, Yazari, Aciklama, Kapak, Dosya}], Kapak the URL of the cover
 * (https download.bookhost.example/sizden/kapak/{id}.jpg) and Dosya that of the e-book
 * (.../sizden/{id}.{version}.epub).</li>
 * </ul>
 */
final class Kitaplar {

	private Kitaplar() {
	}

	/** file|title|author|chapter */
	private static final String[] KITAPLAR = {
		"ilmihal.epub|İlmihal|Derleme|İbadetlerin ve günlük hayatın temel bilgileri: temizlik, namaz, oruç, zekât ve hac.",
		"cevsentr.epub|Cevşen (Türkçe)|Derleme|Yüz babdan oluşan duanın Türkçe okunuşu ve anlamı.",
		"tefsir.epub|Elmalılı Tefsiri|Elmalılı Hamdi Yazır|Kur'an-ı Kerim'in âyet âyet açıklaması; Fâtiha sûresiyle başlar.",
		"ksitte.epub|Kütüb-i Sitte|Derleme|Altı temel hadis kitabından seçilmiş hadisler, konularına göre.",
		"mektubatirabbani.epub|Mektubat-ı Rabbani|İmam-ı Rabbani|Talebelere ve dostlara yazılmış mektuplar.",
		"sozler.epub|Sözler|Bediüzzaman Said Nursi|İman hakikatlerini kısa hikâyeler ve temsillerle anlatan sözler.",
		"mektubat.epub|Mektubat|Bediüzzaman Said Nursi|Sorulan sorulara cevap olarak yazılmış mektuplar.",
		"sualar.epub|Şualar|Bediüzzaman Said Nursi|Tevhid ve iman üzerine yazılmış risaleler.",
		"asayimusa.epub|Asa-yı Musa|Bediüzzaman Said Nursi|İmanın esaslarına dair seçilmiş bahisler.",
		"lemalar.epub|Lem'alar|Bediüzzaman Said Nursi|Otuz üç lem'adan oluşan risaleler.",
		"barla.epub|Barla Lahikası|Bediüzzaman Said Nursi|Barla yıllarının mektupları.",
		"tarihce.epub|Tarihçe-i Hayat|Bediüzzaman Said Nursi|Müellifin hayatının kısa bir hikâyesi.",
		"mesnevi.epub|Mesnevi-i Nuriye|Bediüzzaman Said Nursi|Kısa parçalar hâlinde tefekkür notları.",
		"kastamonu.epub|Kastamonu Lahikası|Bediüzzaman Said Nursi|Kastamonu yıllarının mektupları.",
	};

	/** id|version|language|title|author|description */
	private static final String[] SIZDEN = {
		"1|2|tr|Gönül Sohbetleri|Ayşe Yıldız|Bir okuyucumuzun kaleme aldığı kısa sohbetler.",
		"2|1|tr|Yolculuk Notları|Mehmet Kaya|Hac yolculuğunda tutulmuş notlar.",
		"3|1|en|Letters on Patience|Yusuf Grant|Short letters on patience, sent in by a reader.",
	};

	static void register() {
		StubServer.on("download.bookhost.example", "/books/android/", call -> kitap(call, call.rest));
		StubServer.on("www.download-site.example", "/kitap/", call -> kitap(call, call.rest));
		StubServer.on("svc.prayer-app.example", "/prayer.svc/kitaplar/", call -> {
			if (!Sessions.check(call, call.part(1))) {
				return;
			}
			JSONArray liste = new JSONArray();
			for (String satir : SIZDEN) {
				String[] k = satir.split("\\|");
				if (k[2].equals(call.part(0))) {
					String adres = "https://download.bookhost.example/sizden/";
					liste.put(new JSONObject().put("Id", Integer.parseInt(k[0])).put("Version", Integer.parseInt(k[1]))
							.put("Adi", k[3]).put("Yazari", k[4]).put("Aciklama", k[5])
							.put("Kapak", adres + "kapak/" + k[0] + ".jpg").put("Dosya", adres + k[0] + "." + k[1] + ".epub"));
				}
			}
			call.json(liste);
		});
		StubServer.on("download.bookhost.example", "/sizden/", call -> {
			for (String satir : SIZDEN) {
				String[] k = satir.split("\\|");
				if (call.rest.equals("kapak/" + k[0] + ".jpg")) {
					call.send(200, "image/jpeg", kapak(k[3], "jpg"));
					return;
				}
				if (call.rest.equals(k[0] + "." + k[1] + ".epub")) {
					call.send(200, "application/epub+zip", epub(k[3], k[4], k[5]));
					return;
				}
			}
			call.send(404, "text/plain", "no such book");
		});
	}

	private static void kitap(Call call, String dosya) throws IOException {
		for (String satir : KITAPLAR) {
			String[] k = satir.split("\\|");
			if (k[0].equals(dosya)) {
				call.send(200, "application/epub+zip", epub(k[1], k[2], k[3]));
				return;
			}
		}
		call.send(404, "text/plain", "no such book");
	}

	/** An EPUB 3 with the title, author, one chapter and a cover. */
	static byte[] epub(String baslik, String yazar, String bolum) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
			ZipEntry m = new ZipEntry("mimetype");
			m.setMethod(ZipEntry.STORED);
			m.setSize(mimetype.length);
			CRC32 crc = new CRC32();
			crc.update(mimetype);
			m.setCrc(crc.getValue());
			zip.putNextEntry(m);
			zip.write(mimetype);
			koy(zip, "META-INF/container.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
					+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
					+ "</rootfiles></container>").getBytes(StandardCharsets.UTF_8));
			koy(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">urn:kitap:"
					+ Integer.toHexString(baslik.hashCode()) + "</dc:identifier><dc:title>" + xml(baslik) + "</dc:title><dc:creator>"
					+ xml(yazar) + "</dc:creator><dc:language>tr</dc:language><meta name=\"cover\" content=\"kapak\"/></metadata>"
					+ "<manifest><item id=\"bolum1\" href=\"bolum1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"kapak\" href=\"kapak.png\" media-type=\"image/png\" properties=\"cover-image\"/></manifest>"
					+ "<spine><itemref idref=\"bolum1\"/></spine></package>").getBytes(StandardCharsets.UTF_8));
			koy(zip, "OEBPS/bolum1.xhtml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + xml(baslik) + "</title></head><body>"
					+ "<h2>Birinci bölüm</h2><p>" + xml(bolum) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			koy(zip, "OEBPS/kapak.png", kapak(baslik, "png"));
		}
		return out.toByteArray();
	}

	private static void koy(ZipOutputStream zip, String ad, byte[] veri) throws IOException {
		zip.putNextEntry(new ZipEntry(ad));
		zip.write(veri);
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	/** A 120x160 cover in the title's own colour, with a light band where a title would stand. */
	static byte[] kapak(String baslik, String bicim) throws IOException {
		BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(Math.floorMod(baslik.hashCode(), 360) / 360f, 0.6f, 0.55f));
		g.fillRect(0, 0, 120, 160);
		g.setColor(new Color(0xF5F0E1));
		g.fillRect(10, 50, 100, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, bicim, out);
		return out.toByteArray();
	}
}
