/*
 * Stand-in for the app's backend, which can't be had. It answers the app's requests under /api/,
 * the help page and the avatar and logo images, on 127.0.0.1 port 80 (http) and 443 (https), from
 * the data in data.json: the answers are computed from each request. The hosts file beside it
 * points the app's host names at this machine.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

	private static final String HASH_SALT = "YOUR_HASH_SALT";
	private static final Locale TURKISH = new Locale("tr", "TR");

	private static HttpServer http;
	private static HttpServer https;
	private static JsonObject data;
	private static final Set<String> advices = new HashSet<String>();
	private static final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
	}

	/**
	 * Starts both servers unless they are running; the data is read once a JVM.
	 */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		if (data == null) {
			InputStream in = BackendServer.class.getResourceAsStream("data.json");
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https = secure;
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	public static synchronized void stop() {
		http.stop(0);
		https.stop(0);
		http = null;
		https = null;
	}

	/**
	 * The messages that sendMail.php accepted, each as its request's parameters and its scheme.
	 */
	public static synchronized List<Map<String, String>> getMessages() {
		return new ArrayList<Map<String, String>>(messages);
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/server.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		params.put("scheme", exchange instanceof HttpsExchange ? "https" : "http");
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			if (path.startsWith("/img/")) {
				type = "image/png";
				body = BackendServer.class.getResourceAsStream("placeholder.png").readAllBytes();
			} else if (path.equals("/help.php")) {
				type = "text/html; charset=utf-8";
				body = "<html><body><h1>Nasıl kullanırım?</h1><p>Doktoru il ve ilçeyle, isimle ya da yakınınızda arayın; profilinden tavsiye edin ya da mesaj gönderin.</p></body></html>"
						.getBytes(StandardCharsets.UTF_8);
			} else {
				body = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (IllegalArgumentException e) {
			body = e.getMessage().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static synchronized JsonElement answer(String path, Map<String, String> params) {
		switch (path) {
		case "/api/city.php":
			JsonArray cities = new JsonArray();
			for (JsonElement city : data.getAsJsonArray("cities")) {
				JsonObject copy = city.getAsJsonObject().deepCopy();
				copy.remove("districts");
				cities.add(copy);
			}
			return cities;
		case "/api/district.php":
			JsonObject city = find("cities", params.get("cityId"));
			return city == null ? new JsonArray() : city.getAsJsonArray("districts");
		case "/api/dept.php":
			return data.getAsJsonArray("departments");
		case "/api/list.php":
			return list(params);
		case "/api/detail.php":
			JsonArray details = new JsonArray();
			JsonObject doctor = find("doctors", params.get("doctorId"));
			if (doctor != null) {
				for (JsonElement logo : doctor.getAsJsonArray("institutions")) {
					JsonObject detail = new JsonObject();
					detail.add("logo", logo);
					details.add(detail);
				}
			}
			return details;
		case "/api/advice.php":
			return advice(params);
		case "/api/sendMail.php":
			JsonObject result = new JsonObject();
			boolean accepted = find("doctors", params.get("doctorId")) != null
					&& md5(params.get("doctorId") + params.get("email") + HASH_SALT).equals(params.get("hash"));
			if (accepted) {
				messages.add(params);
			}
			result.addProperty("result", accepted ? 1 : 0);
			return result;
		default:
			throw new IllegalArgumentException("No such page: " + path);
		}
	}

	/**
	 * Type 1 selects by city, district and department, type 2 by department, nearest first, and
	 * type 3 by department and a part of the name or surname.
	 */
	private static JsonObject list(Map<String, String> params) {
		int type = Integer.parseInt(params.get("type"));
		double lat = Double.parseDouble(params.get("lat"));
		double lon = Double.parseDouble(params.get("lon"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : data.getAsJsonArray("doctors")) {
			JsonObject doctor = element.getAsJsonObject();
			String fullName = doctor.get("name").getAsString() + " " + doctor.get("surname").getAsString();
			if (!doctor.get("depId").getAsString().equals(params.get("depId"))
					|| type == 1 && !(doctor.get("cityId").getAsString().equals(params.get("cityId"))
							&& doctor.get("districtId").getAsString().equals(params.get("districtId")))
					|| type == 3 && !fullName.toLowerCase(TURKISH).contains(params.get("txt").trim().toLowerCase(TURKISH))) {
				continue;
			}
			JsonObject answer = doctor.deepCopy();
			for (String key : new String[] {"depId", "cityId", "districtId", "institutions"}) {
				answer.remove(key);
			}
			JsonObject city = find("cities", doctor.get("cityId").getAsString());
			answer.add("department", find("departments", doctor.get("depId").getAsString()).get("department"));
			answer.add("city", city.get("name"));
			answer.add("district", find(city.getAsJsonArray("districts"), doctor.get("districtId").getAsString()).get("name"));
			answer.addProperty("distance", String.format(Locale.US, "%.4f",
					distance(lat, lon, doctor.get("lat").getAsDouble(), doctor.get("lon").getAsDouble())));
			found.add(answer);
		}
		if (type == 2) {
			found.sort(Comparator.comparingDouble(doctor -> doctor.get("distance").getAsDouble()));
		}
		JsonArray doctors = new JsonArray();
		Set<String> titles = new LinkedHashSet<String>();
		for (JsonObject doctor : found) {
			doctors.add(doctor);
			titles.add(doctor.get("title").getAsString());
		}
		JsonArray filters = new JsonArray();
		for (String title : titles) {
			JsonObject filter = new JsonObject();
			filter.addProperty("name", title);
			filters.add(filter);
		}
		JsonObject result = new JsonObject();
		result.add("doctorList", doctors);
		result.add("filterList", filters);
		return result;
	}

	/**
	 * The first advice from a phone for a doctor counts; a repeat or a bad hash gives result 0.
	 */
	private static JsonObject advice(Map<String, String> params) {
		String doctorId = params.get("doctorId");
		String phoneId = params.get("phoneId");
		JsonObject doctor = find("doctors", doctorId);
		JsonObject result = new JsonObject();
		boolean counted = doctor != null && md5(doctorId + phoneId + HASH_SALT).equals(params.get("hash"))
				&& advices.add(doctorId + "|" + phoneId);
		if (counted) {
			doctor.addProperty("adviceCount", String.valueOf(doctor.get("adviceCount").getAsInt() + 1));
		}
		result.addProperty("result", counted ? 1 : 0);
		result.add("adviceCount", doctor == null ? null : doctor.get("adviceCount"));
		return result;
	}

	private static JsonObject find(String list, String id) {
		return find(data.getAsJsonArray(list), id);
	}

	private static JsonObject find(JsonArray list, String id) {
		for (JsonElement element : list) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Great-circle distance in km.
	 */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

}
