package com.draverio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers: one small HTTP (port 80) and HTTPS (port 443) server on this
 * machine that answers for every host in stubs/hosts.txt. The build points those names at it
 * (-Djdk.net.hosts.file) and makes its certificate, which the test JVM trusts. Each service class
 * registers its routes here and computes its answers from its own small data and from what the
 * client sends.
 *
 * Run alone with main(), or from a test with start(): the server is loaded once per JVM through the
 * system class loader, so every Robolectric sandbox talks to the same one.
 */
public final class StubServer {

	/** Answers one request. */
	public interface Handler {
		void handle(Call call) throws Exception;
	}

	private static final class Route {
		final String host;
		final String prefix;
		final Handler handler;

		Route(String host, String prefix, Handler handler) {
			this.host = host;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	private static final List<Route> ROUTES = new ArrayList<Route>();
	private static boolean running;

	static {
		// each service registers its routes here
		Sessions.register();
		Cities.register();
		PrayerTimes.register();
		Weather.register();
		Hazine.register();

		// setup wizard and city choice

		// alarms, reminders, widget, overlay
		Devices.register();

		// settings and support
		News.register();

		// timetable, religious days, qibla, map, Mecca
		Places.register();
		Directions.register();
		Links.register();

		// Quran
		Kuran.register();

		// reading
		Kitaplar.register();
		Sozluk.register();

		// community and zikir
		Hatim.register();
		Dua.register();
		Zikir.register();

		// personal tools
		Menkuller.register();

		// greeting cards
		Media.register();

		// wear

		// menu
	}

	private StubServer() {
	}

	/** Routes the requests to host whose path starts with prefix; the longest prefix wins. */
	public static synchronized void on(String host, String prefix, Handler handler) {
		ROUTES.add(new Route(host, prefix, handler));
	}

	/** Starts the one server of this JVM, if it is not running yet. */
	public static void start() {
		try {
			Class<?> boot = Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
			boot.getMethod("boot").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void boot() throws Exception {
		if (running) {
			return;
		}
		String ip = System.getProperty("stub.ip", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
		http.createContext("/", StubServer::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		String keystore = System.getProperty("stub.keystore", "target/stub/key.p12");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, "stubstub".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "stubstub".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", StubServer::dispatch);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		running = true;
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
		String path = exchange.getRequestURI().getRawPath();
		Route best = null;
		synchronized (StubServer.class) {
			for (Route r : ROUTES) {
				if (r.host.equals(host) && path.startsWith(r.prefix)
						&& (best == null || r.prefix.length() > best.prefix.length())) {
					best = r;
				}
			}
		}
		Call call = new Call(exchange, host, best == null ? path : path.substring(best.prefix.length()));
		try {
			if (best == null) {
				call.send(404, "text/plain", "no such service");
			} else {
				best.handler.handle(call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			call.send(500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws Exception {
		boot();
		System.out.println("stub server on " + System.getProperty("stub.ip", "127.0.0.1") + ":80 and :443");
	}
}
