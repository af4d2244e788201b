package com.draverio.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Media: the wallpapers and melodies of the multimedia screens and the greeting cards (the key
 * segment is a session key, see Sessions).
 * <ul>
 * <li>svc.media-service.example/multimedia.svc/: wallpapers/{2W}x{H}/{key}/json and melodies/{key}/json
 * [{Category, Id, Downloads, Description, Tags, Ratings, Date "/Date(ms+0000)/"}] from the server's
 * own list; setrating/{id}/{rate}/{category}/{key}/json adds the vote and answers the new average.</li>
 * <li>svc.vendor.example and svc.wallpapers.example/multimedia.svc/getWallpaper/{id}/{W}x{H}/{key}/json,
 * svc.vendor.example/multimedia.svc/getMelodi/{id}/{key}/json: the file's URL as a JSON string with
 * ':' and '/' escaped (%3a, %2f), as the clients undo it; each counts as a download.</li>
 * <li>multimedia.vendor.example and multimedia.example: thumbnails/{id}_tb.jpg, wallpapers/{id}_{W}x{H}.jpg
 * (a plain placeholder made here: the item's colour with one lighter disc) and melodies/{id}.wav (a
 * short tune of sine notes made from the id).</li>
 * </ul>
 */
final class Media {

	static final int WALLPAPER = 1;
	static final int MELODY = 2;

	/** category|id|downloads|description|tags|rating|votes|date */
	private static final String[] DATA = {
		"1|1|120|Cami ve hilal|cami,hilal|4.5|20|2015-01-10",
		"1|2|75|Kabe|kabe,mekke|4.8|30|2015-02-14",
		"1|3|40|Gül bahçesi|gul,bahce|3.9|12|2015-03-21",
		"1|4|210|Ramazan gecesi|ramazan,gece|4.2|41|2015-06-18",
		"1|5|15|Mescid-i Nebevi|medine,cami|4.6|5|2015-09-02",
		"1|6|60|Bayram tebriği|bayram|3.5|9|2015-09-24",
		"1|7|33|Tesbih|tesbih,dua|4.0|7|2015-11-05",
		"1|8|8|Kandil|kandil,gece|4.4|3|2016-01-08",
		"2|101|300|Ezan (saba)|ezan|4.7|50|2015-01-20",
		"2|102|140|Salavat|salavat|4.3|22|2015-04-11",
		"2|103|90|İlahi|ilahi|3.8|15|2015-07-30",
		"2|104|25|Tekbir|tekbir,bayram|4.1|6|2015-09-23",
	};

	static final class Item {
		final int category, id;
		final String description, tags;
		final long date;
		int downloads, votes;
		double rating;

		Item(String line) {
			String[] f = line.split("\\|");
			category = Integer.parseInt(f[0]);
			id = Integer.parseInt(f[1]);
			downloads = Integer.parseInt(f[2]);
			description = f[3];
			tags = f[4];
			rating = Double.parseDouble(f[5]);
			votes = Integer.parseInt(f[6]);
			date = LocalDate.parse(f[7]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
		}

		JSONObject json() throws Exception {
			return new JSONObject().put("Category", category).put("Id", id).put("Downloads", downloads)
					.put("Description", description).put("Tags", tags).put("Ratings", rating)
					.put("Date", "/Date(" + date + "+0000)/");
		}
	}

	private static final Map<Integer, Item> ITEMS = new LinkedHashMap<Integer, Item>();

	private Media() {
	}

	static void register() {
		for (String line : DATA) {
			Item i = new Item(line);
			ITEMS.put(i.id, i);
		}
		StubServer.on("svc.media-service.example", "/multimedia.svc/wallpapers/", call -> {
			if (Sessions.check(call, call.part(1)))
				call.json(list(WALLPAPER));
		});
		StubServer.on("svc.media-service.example", "/multimedia.svc/melodies/", call -> {
			if (Sessions.check(call, call.part(0)))
				call.json(list(MELODY));
		});
		StubServer.on("svc.media-service.example", "/multimedia.svc/setrating/", call -> {
			Item i = ITEMS.get(Integer.valueOf(call.part(0)));
			if (!Sessions.check(call, call.part(3)))
				return;
			if (i == null) {
				call.send(404, "text/plain", "no such item");
				return;
			}
			synchronized (Media.class) {
				i.rating = (i.rating * i.votes + Double.parseDouble(call.part(1))) / ++i.votes;
				call.json(i.rating);
			}
		});
		for (String host : new String[] {"svc.vendor.example", "svc.wallpapers.example"})
			StubServer.on(host, "/multimedia.svc/getWallpaper/", call -> {
				if (Sessions.check(call, call.part(2)))
					fileUrl(call, WALLPAPER, "wallpapers/" + call.part(0) + "_" + call.part(1) + ".jpg");
			});
		StubServer.on("svc.vendor.example", "/multimedia.svc/getMelodi/", call -> {
			if (Sessions.check(call, call.part(1)))
				fileUrl(call, MELODY, "melodies/" + call.part(0) + ".wav");
		});
		for (String host : new String[] {"multimedia.vendor.example", "multimedia.example"}) {
			StubServer.on(host, "/thumbnails/", call -> {
				Item i = ITEMS.get(Integer.valueOf(call.part(0).replace("_tb.jpg", "")));
				image(call, i, 200, 200);
			});
			StubServer.on(host, "/wallpapers/", call -> {
				String[] name = call.part(0).replace(".jpg", "").split("[_x]");
				image(call, ITEMS.get(Integer.valueOf(name[0])), Integer.parseInt(name[1]), Integer.parseInt(name[2]));
			});
			StubServer.on(host, "/melodies/", call -> {
				Item i = ITEMS.get(Integer.valueOf(call.part(0).replace(".wav", "")));
				if (i == null || i.category != MELODY)
					call.send(404, "text/plain", "no such melody");
				else
					call.send(200, "audio/wav", tune(i.id));
			});
		}
	}

	private static synchronized JSONArray list(int category) throws Exception {
		JSONArray a = new JSONArray();
		for (Item i : ITEMS.values())
			if (i.category == category)
				a.put(i.json());
		return a;
	}

	/** Counts a download of the item and answers its file's URL, escaped as the service does. */
	private static void fileUrl(Call call, int category, String path) throws Exception {
		Item i = ITEMS.get(Integer.valueOf(call.part(0)));
		if (i == null || i.category != category) {
			call.send(404, "text/plain", "no such item");
			return;
		}
		synchronized (Media.class) {
			i.downloads++;
		}
		String url = "http://multimedia.vendor.example/" + path;
		call.json(JSONObject.quote(url.replace(":", "%3a").replace("/", "%2f")));
	}

	/** A JPEG of the wallpaper's colour with one lighter disc in the middle. */
	private static void image(Call call, Item i, int w, int h) throws Exception {
		if (i == null || i.category != WALLPAPER || w < 1 || h < 1 || w > 4000 || h > 4000) {
			call.send(404, "text/plain", "no such image");
			return;
		}
		Color c = Color.getHSBColor(i.id * 0.17f, 0.6f, 0.5f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.brighter().brighter());
		int d = Math.min(w, h) / 2;
		g.fillOval((w - d) / 2, (h - d) / 2, d, d);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		call.send(200, "image/jpeg", out.toByteArray());
	}

	/** A WAV of four short sine notes of a pentatonic scale, chosen by the id. */
	private static byte[] tune(int id) throws Exception {
		double[] scale = {261.63, 293.66, 329.63, 392.00, 440.00, 523.25};
		int rate = 8000, note = rate / 4;
		byte[] pcm = new byte[note * 4 * 2];
		for (int n = 0; n < 4; n++) {
			double f = scale[(id * (n + 3)) % scale.length];
			for (int s = 0; s < note; s++) {
				int v = (int) (Math.sin(2 * Math.PI * f * s / rate) * 12000 * (note - s) / note);
				pcm[(n * note + s) * 2] = (byte) v;
				pcm[(n * note + s) * 2 + 1] = (byte) (v >> 8);
			}
		}
		AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}
}
