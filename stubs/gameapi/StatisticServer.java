/*
 * Stand-in for the statistics server at game-api.example; not the real server. It takes the form
 * posts at /game/ows/dc/login, /pay and /heartbeat, checks for login and pay that "sign" is the MD5
 * of the other fields but ua as the client signs them, keeps and prints each record, and answers
 * 200 with a short JSON body, or 403 when the sign is wrong.
 *
 * Run: java stubs/gameapi/StatisticServer.java PORT
 * and start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package gameapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticServer {

	private static final String BASE = "/game/ows/dc/";

	private final HttpServer server;
	private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();

	private StatisticServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		HttpHandler handler = this::handle;
		for (String name : new String[] { "login", "pay", "heartbeat" }) {
			records.put(name, new CopyOnWriteArrayList<>());
			server.createContext(BASE + name, handler);
		}
	}

	/** Starts on the port, or on a free one for 0. */
	public static StatisticServer start(int port) throws IOException {
		StatisticServer s = new StatisticServer(port);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The records kept for login, pay or heartbeat, oldest first. */
	public List<Map<String, String>> records(String name) {
		return new ArrayList<>(records.get(name));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(BASE.length());
		Map<String, String> form = new TreeMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		boolean signOk = name.equals("heartbeat") || sign(form).equals(form.get("sign"));
		System.out.println("statistics server: " + name + (signOk ? " " : " BAD SIGN ") + form);
		if (signOk) {
			records.get(name).add(form);
		}
		byte[] answer = (signOk ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":403,\"msg\":\"bad sign\"}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(signOk ? 200 : 403, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** MD5 hex of "[k1=v1, k2=v2, ...]" over the fields but sign and ua, sorted by key. */
	private static String sign(Map<String, String> form) {
		StringJoiner signed = new StringJoiner(", ", "[", "]");
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (!field.getKey().equals("sign") && !field.getKey().equals("ua")) {
				signed.add(field.getKey() + "=" + field.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		StatisticServer s = start(Integer.parseInt(args[0]));
		System.out.println("statistics server stand-in on 127.0.0.1:" + s.port());
	}
}
