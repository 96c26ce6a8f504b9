// Stand-in for the app's servers, www.lotto-results.example and www.lottoservice.example (stubs/hosts points
// both at 127.0.0.1): one HTTP server on 127.0.0.1:80 answering /WinningNumbersService with the draws in
// stubs/services/data/<game>.txt and /LoginRegisterService with the users it keeps while it runs. Of a user's
// prefSelections it keeps and answers the contact preferences only, those whose PreferenceType has a preference
// text; the device's own settings (LAST_UPDATE_*, *_LOADED, DEFAULT_STATE, DURATION, ...) stay on the device.
package org.sn.hills7.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.sn.hills7.mlottoluck.common.Hills7ErrorMsgConstants;
import org.sn.hills7.mlottoluck.type.PreferenceType;

public class LottoServices {
	/** the draw files, one per game (MEGA_MILLIONS.txt, POWER_BALL.txt), relative to the project folder */
	public static final Path DATA = Paths.get("stubs", "services", "data");
	/** the payloads of the UPD_DEVICE_INFO requests since the last start() */
	public static final List<String> DEVICE_INFO = Collections.synchronizedList(new ArrayList<String>());
	static final Map<String, JsonObject> USERS = new ConcurrentHashMap<String, JsonObject>();
	static final DateTimeFormatter SIMPLE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		USERS.clear();
		DEVICE_INFO.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/WinningNumbersService", ex -> answer(ex, winningNumbers(query(ex))));
		server.createContext("/LoginRegisterService", ex -> answer(ex, loginRegister(query(ex))));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** the draw lines of a game in the data file's order */
	public static List<String> draws(String game) throws IOException {
		List<String> draws = new ArrayList<String>();
		for (String line : Files.readAllLines(DATA.resolve(game + ".txt"))) {
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				draws.add(line.trim());
		}
		return draws;
	}

	// ?[startDate=MM/dd/yyyy&]stateCode=NJ&lotteryType=MEGA_MILLIONS|POWER_BALL&requestType=GET_WIN_NUM
	static String winningNumbers(Map<String, String> query) throws IOException {
		String game = query.get("lotteryType");
		if (game == null || !Files.exists(DATA.resolve(game + ".txt")))
			return error(1, "Unknown lotteryType " + game);
		String startDate = query.get("startDate");
		LocalDate after = startDate == null ? null : LocalDate.parse(startDate, SIMPLE_DATE);
		List<String> served = new ArrayList<String>();
		for (String draw : draws(game)) {
			if (after == null || LocalDate.parse(draw.substring(0, draw.indexOf(':')), SIMPLE_DATE).isAfter(after))
				served.add(draw);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("winNum", String.join("\n", served));
		return answer.toString();
	}

	// ?requestType=LOGIN|REGISTER|REGISTER_LOGIN|UPDATE_PROFILE|UPD_DEVICE_INFO&payload=<JSON>
	static String loginRegister(Map<String, String> query) {
		String type = query.get("requestType");
		String payload = query.get("payload");
		if ("UPD_DEVICE_INFO".equals(type)) {
			DEVICE_INFO.add(payload);
			return "{}";
		}
		JsonObject user;
		try {
			user = JsonParser.parseString(payload).getAsJsonObject();
		} catch (RuntimeException e) {
			return error(2, "Bad payload");
		}
		String name = text(user, "userName");
		if (name == null)
			return error(2, "No userName");
		JsonObject known = USERS.get(name);
		contactPreferences(user);
		if ("REGISTER".equals(type)) {
			if (known != null)
				return error(3, Hills7ErrorMsgConstants.UNIQUE_USERNAME_ERROR);
			USERS.put(name, user);
			return userInfo(user);
		}
		if ("REGISTER_LOGIN".equals(type)) {
			if (known == null)
				USERS.put(name, known = user);
			return userInfo(known);
		}
		if ("LOGIN".equals(type)) {
			if (known == null || !String.valueOf(text(user, "userPwd")).equals(text(known, "userPwd")))
				return error(4, Hills7ErrorMsgConstants.VALIDATE_USERINFO_ERROR);
			return userInfo(known);
		}
		if ("UPDATE_PROFILE".equals(type)) {
			USERS.put(name, user);
			return userInfo(user);
		}
		return error(5, "Unknown requestType " + type);
	}

	// drops the prefSelections entries ([type, Yes|No, app]) whose PreferenceType has no preference text
	static void contactPreferences(JsonObject user) {
		JsonElement selections = user.get("prefSelections");
		if (selections == null || !selections.isJsonArray())
			return;
		JsonArray kept = new JsonArray();
		for (JsonElement entry : selections.getAsJsonArray()) {
			for (PreferenceType type : PreferenceType.values()) {
				if (type.getPreference() != null && type.name().equals(entry.getAsJsonArray().get(0).getAsString()))
					kept.add(entry);
			}
		}
		user.add("prefSelections", kept);
	}

	static String text(JsonObject object, String member) {
		JsonElement e = object.get(member);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	// the app reads an answer of exactly one key: userInfo or error
	static String userInfo(JsonObject user) {
		JsonObject answer = new JsonObject();
		answer.add("userInfo", user);
		return answer.toString();
	}

	static String error(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errorCode", code);
		error.addProperty("error", message);
		JsonObject answer = new JsonObject();
		answer.add("error", error);
		return answer.toString();
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
