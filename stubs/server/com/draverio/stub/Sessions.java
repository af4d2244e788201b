package com.draverio.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Sessions: the session numbers the other services check.
 * <ul>
 * <li>GET svc.service.example/global.svc/sessionid/json, and the SOAP operation sessionId at
 * service.prayer-service.example/ezanvaktiservice.asmx: digits "mc", a multiplier m and a last digit
 * c (2..9). The client's key is the sum of m*k for k = c-1..1, that is m*c*(c-1)/2; every key issued
 * stays valid for the JVM's life.</li>
 * <li>The token protocol of util.BaseServiceRequest: the URL carries Base64 (URL-safe) of a number
 * XOR-ed with PROTOCOL_KEY; the answer is {AuthCode, Status, Result}, AuthCode a fresh
 * "x-salt-count" encoded the same way, from which the client makes its next key.</li>
 * </ul>
 */
final class Sessions {

	private static final String PROTOCOL_KEY = "45t 41s 23m";
	private static final Set<Integer> KEYS = ConcurrentHashMap.newKeySet();
	private static final Random RANDOM = new Random();

	private Sessions() {
	}

	static void register() {
		StubServer.on("svc.service.example", "/global.svc/sessionid/json", call -> call.text(issue()));
		StubServer.on("service.prayer-service.example", "/ezanvaktiservice.asmx", call -> {
			Element op = Soap.operation(call);
			if (op.getLocalName().equals("sessionId")) {
				Soap.reply(call, op, issue());
			} else {
				Soap.fault(call, "no operation " + op.getLocalName());
			}
		});
	}

	/** A fresh pair "mc"; its key is remembered. */
	static String issue() {
		int m = 10 + RANDOM.nextInt(9990);
		int c = 2 + RANDOM.nextInt(8);
		KEYS.add(m * c * (c - 1) / 2);
		return "" + m + c;
	}

	static boolean valid(String key) {
		try {
			return KEYS.contains(Integer.valueOf(key.trim()));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True for an issued key; otherwise answers 403 and returns false. */
	static boolean check(Call call, String key) throws IOException {
		if (valid(key)) {
			return true;
		}
		call.send(403, "text/plain", "invalid session key");
		return false;
	}

	/**
	 * Answers in the token envelope: Status OK and the result for a token that decodes to digits,
	 * ERR-1 for any other (the client then retries with a key made from the new AuthCode).
	 */
	static void answer(Call call, String token, Object result) throws Exception {
		String number;
		try {
			number = xor(new String(Base64.getUrlDecoder().decode(token.trim()), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			number = "";
		}
		boolean ok = number.matches("\\d+");
		String authCode = RANDOM.nextInt(1000) + "-" + (10 + RANDOM.nextInt(990)) + "-" + (2 + RANDOM.nextInt(8));
		JSONObject o = new JSONObject();
		o.put("AuthCode", Base64.getUrlEncoder().encodeToString(xor(authCode).getBytes(StandardCharsets.UTF_8)));
		o.put("Status", ok ? "OK" : "ERR-1");
		o.put("Result", ok ? result : "");
		call.json(o);
	}

	private static String xor(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append((char) (text.charAt(i) ^ PROTOCOL_KEY.charAt(i % PROTOCOL_KEY.length())));
		}
		return sb.toString();
	}
}
