package com.draverio.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stub server: the path after the route's prefix, split, and the reply. */
public final class Call {

	public final HttpExchange exchange;
	public final String host;
	/** The path after the route's prefix, without its leading slash. */
	public final String rest;
	/** rest split at '/', each part URL-decoded. */
	public final String[] parts;
	private boolean sent;

	Call(HttpExchange exchange, String host, String rest) {
		this.exchange = exchange;
		this.host = host;
		this.rest = rest.startsWith("/") ? rest.substring(1) : rest;
		String[] raw = this.rest.isEmpty() ? new String[0] : this.rest.split("/", -1);
		parts = new String[raw.length];
		for (int i = 0; i < raw.length; i++) {
			parts[i] = decode(raw[i]);
		}
	}

	/** Part i of the path, or "" past its end. */
	public String part(int i) {
		return i < parts.length ? parts[i] : "";
	}

	public String method() {
		return exchange.getRequestMethod();
	}

	/** The query string's parameters. */
	public Map<String, String> query() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String q = exchange.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	public byte[] body() throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public String bodyText() throws IOException {
		return new String(body(), StandardCharsets.UTF_8);
	}

	public void send(int status, String type, byte[] data) throws IOException {
		if (sent) {
			return;
		}
		sent = true;
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		}
	}

	public void send(int status, String type, String text) throws IOException {
		send(status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON answer: text is a JSON value (object, array, number or quoted string). */
	public void json(Object value) throws IOException {
		send(200, "application/json; charset=utf-8", String.valueOf(value));
	}

	public void text(String text) throws IOException {
		send(200, "text/plain; charset=utf-8", text);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
