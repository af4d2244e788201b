package com.draverio.stub;

import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * The links file: GET www.download-site.example/links_androids.txt gives, one a line, the video
 * ids of the live streams from Mecca and Medina. The broadcaster starts a new stream every day,
 * so the ids are made from the day: "mk" or "md" and the day's number, eleven characters.
 */
final class Links {

	private Links() {
	}

	static void register() {
		StubServer.on("www.download-site.example", "/links_androids.txt", call -> {
			long gun = LocalDate.now(ZoneOffset.UTC).toEpochDay();
			call.text(String.format("mk%09d%nmd%09d%n", gun, gun));
		});
	}
}
