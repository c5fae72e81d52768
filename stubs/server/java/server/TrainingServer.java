package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in for the training app's server, for local runs and tests: OTP registration (the OTP is
 * printed to stdout instead of sent by SMS), profiles, feedback and scores kept in memory, topic
 * sync answered from catalogue.json, and files served from uploads/.
 */
public class TrainingServer {

	private static final String JSON_TYPE = "application/json; charset=UTF-8";
	private static final String UPLOADS = "/content/uploads/";
	private static final String[] USER_FIELDS = {"username", "emailid", "mobile", "regId"};
	private static final String[] TOPIC_KEYS = {"TopicId", "TopicName", "TopicType", "CourseId", "CourseName"};
	private static final String[] SCORE_KEYS = {"EmailId", "Phone", "TopicId", "LevelId", "Score", "MaxScore", "NoOfAttempt"};
	private static final Set<String> POST_PATHS = Set.of("/Users/Register", "/Users/Confirmotp", "/Users/Update",
			"/Feedbacks/Register", "/TestScore/RegisterScore", "/data/checkupdates", "/data/Getnewtopicslist",
			"/data/Getallnewtopics", "/data/Getselectedtopics", "/data/firstsync");

	private final int requestedPort;
	private final File dataDir;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Pending> pending = new HashMap<>();
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final List<Map<String, String>> feedbacks = new ArrayList<>();
	private final Map<String, JSONObject> scores = new LinkedHashMap<>();
	private volatile List<JSONObject> catalogue = List.of();
	private HttpServer server;
	private ExecutorService executor;

	/** A registration waiting for its OTP. */
	private record Pending(Map<String, String> fields, String otp) {}

	/** One level of one catalogue topic. */
	private record Level(JSONObject topic, JSONObject level) {}

	/** A server on the given port (0 picks a free one) with its data in stubs/server. */
	public TrainingServer(int port) {
		this(port, new File("stubs/server"));
	}

	/** A server on the given port whose catalogue.json and uploads/ are in dataDir. */
	public TrainingServer(int port, File dataDir) {
		this.requestedPort = port;
		this.dataDir = dataDir;
	}

	/** Reads the catalogue and starts listening on 127.0.0.1. */
	public synchronized void start() throws IOException {
		if (server == null) {
			catalogue = loadCatalogue(new File(dataDir, "catalogue.json"));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
			server.createContext("/", this::handle);
			server.setExecutor(executor = Executors.newCachedThreadPool());
			server.start();
		}
	}

	/** Stops listening; stored data is kept. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** The bound port once started, else the port asked for. */
	public synchronized int getPort() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	/** "http://127.0.0.1:" and the port. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The OTP waiting for that mobile number, or null. */
	public synchronized String getOtp(String mobile) {
		Pending p = pending.get(mobile);
		return p == null ? null : p.otp();
	}

	/** Copies of the stored feedbacks (username, emailid, mobile, message), oldest first. */
	public synchronized List<Map<String, String>> getFeedbacks() {
		List<Map<String, String>> copy = new ArrayList<>();
		feedbacks.forEach(f -> copy.add(new LinkedHashMap<>(f)));
		return copy;
	}

	/** A registered user's username, emailid, mobile and regId, or null. */
	public synchronized Map<String, String> getUser(String username) {
		Map<String, String> user = users.get(username);
		return user == null ? null : new LinkedHashMap<>(user);
	}

	/** Copies of the stored scores, one per EmailId, Phone, TopicId and LevelId. */
	public synchronized List<JSONObject> getScores() {
		List<JSONObject> copy = new ArrayList<>();
		try {
			for (JSONObject s : scores.values()) {
				copy.add(new JSONObject(s.toString()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return copy;
	}

	/** Runs the server on args[0] (default 8642) until the process is killed. */
	public static void main(String[] args) throws Exception {
		TrainingServer s = new TrainingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
		s.start();
		System.out.println("Training server on " + s.getBaseUrl());
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			System.out.println(method + " " + path);
			boolean upload = path.startsWith(UPLOADS);
			if (!upload && !POST_PATHS.contains(path)) {
				send(ex, 404, "Not found");
			} else if (upload ? !method.equals("GET") && !method.equals("HEAD") : !method.equals("POST")) {
				ex.getResponseHeaders().set("Allow", upload ? "GET, HEAD" : "POST");
				send(ex, 405, "Method not allowed");
			} else if (upload) {
				serveUpload(ex, path.substring(UPLOADS.length()));
			} else {
				Map<String, String> form;
				try {
					form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				} catch (IllegalArgumentException e) {
					send(ex, 400, "Bad form body");
					return;
				}
				JSONObject reply = switch (path) {
					case "/Users/Register" -> register(form);
					case "/Users/Confirmotp" -> confirmOtp(form);
					case "/Users/Update" -> update(form);
					case "/Feedbacks/Register" -> feedback(form);
					case "/TestScore/RegisterScore" -> registerScore(form);
					case "/data/firstsync" -> topicsWithLevels(levels(l -> true));
					case "/data/Getselectedtopics" -> selected(form);
					default -> newTopics(path, form);
				};
				byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", JSON_TYPE);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "Server error: " + e);
		} finally {
			ex.close();
		}
	}

	private synchronized JSONObject register(Map<String, String> form) throws JSONException {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String key : USER_FIELDS) {
			String value = field(form, key);
			if (value.isEmpty()) {
				return result(false, "Missing " + key);
			}
			fields.put(key, value);
		}
		String mobile = fields.get("mobile");
		String otp = String.format("%06d", random.nextInt(1_000_000));
		pending.put(mobile, new Pending(fields, otp));
		System.out.println("OTP for " + mobile + ": " + otp);
		return result(true, "OTP sent to " + mobile);
	}

	private synchronized JSONObject confirmOtp(Map<String, String> form) throws JSONException {
		String mobile = field(form, "mobile");
		Pending p = pending.get(mobile);
		if (p == null || !p.otp().equals(field(form, "otp"))) {
			return result(false, "Invalid OTP");
		}
		pending.remove(mobile);
		users.put(p.fields().get("username"), p.fields());
		return result(true, "Registration confirmed");
	}

	private synchronized JSONObject update(Map<String, String> form) throws JSONException {
		Map<String, String> user = users.get(field(form, "username"));
		if (user == null) {
			return result(false, "User not found");
		}
		String email = field(form, "emailid");
		String mobile = field(form, "mobile");
		if (email.isEmpty() || mobile.isEmpty()) {
			return result(false, email.isEmpty() ? "Missing emailid" : "Missing mobile");
		}
		user.put("emailid", email);
		user.put("mobile", mobile);
		if (!field(form, "regId").isEmpty()) {
			user.put("regId", field(form, "regId"));
		}
		return result(true, "Profile updated");
	}

	private synchronized JSONObject feedback(Map<String, String> form) throws JSONException {
		if (field(form, "message").isEmpty()) {
			return result(false, "Please write a message");
		}
		Map<String, String> entry = new LinkedHashMap<>();
		for (String key : new String[] {"username", "emailid", "mobile", "message"}) {
			entry.put(key, field(form, key));
		}
		feedbacks.add(entry);
		return result(true, "Thank you for your feedback");
	}

	/** Stores a score, replacing any earlier one for the same user, phone, topic and level. */
	private synchronized JSONObject registerScore(Map<String, String> form) throws JSONException {
		JSONObject score;
		try {
			score = new JSONObject(field(form, "userscore"));
		} catch (JSONException e) {
			return result(false, "Invalid score");
		}
		for (String key : SCORE_KEYS) {
			if (!score.has(key) || score.isNull(key)) {
				return result(false, "Invalid score");
			}
		}
		scores.put(scoreKey(score), score);
		return result(true, "Score saved");
	}

	private static String scoreKey(JSONObject s) {
		return s.optString("EmailId") + "|" + s.optString("Phone") + "|" + id(s.opt("TopicId")) + "|" + id(s.opt("LevelId"));
	}

	/** checkupdates, Getnewtopicslist and Getallnewtopics: levels the device does not have yet. */
	private JSONObject newTopics(String path, Map<String, String> form) throws JSONException {
		JSONArray have;
		try {
			have = cloud(field(form, "Availabletopics"));
		} catch (JSONException e) {
			return result(false, "Invalid Availabletopics");
		}
		String course = null;
		Map<String, Double> maxLevel = new HashMap<>();
		for (int i = 0; i < have.length(); i++) {
			JSONObject t = have.optJSONObject(i);
			if (t == null) {
				return result(false, "Invalid Availabletopics");
			}
			String c = id(t.opt("CourseId"));
			course = c.isEmpty() ? course : c;
			String topicId = id(t.opt("TopicId"));
			if (!topicId.isEmpty() && !topicId.equals("0")) {
				double max = number(id(t.opt("maxLevelid")));
				maxLevel.merge(topicId, Double.isNaN(max) ? 0 : max, Math::max);
			}
		}
		String wantedCourse = course;
		List<Level> fresh = levels(l -> {
			if (wantedCourse != null && !wantedCourse.equals(id(l.topic().opt("CourseId")))) {
				return false;
			}
			Double max = maxLevel.get(id(l.topic().opt("TopicId")));
			return max == null || number(id(l.level().opt("LevelId"))) > max;
		});
		if (path.equals("/data/checkupdates")) {
			return fresh.isEmpty()
					? new JSONObject().put("Flag", "false").put("Msg", "No new topics")
					: new JSONObject().put("Flag", "true").put("Msg", fresh.size() + " new levels available");
		}
		if (path.equals("/data/Getallnewtopics")) {
			return topicsWithLevels(fresh);
		}
		JSONArray flat = new JSONArray();
		for (Level l : fresh) {
			JSONObject row = new JSONObject();
			for (String key : TOPIC_KEYS) {
				row.put(key, l.topic().optString(key));
			}
			flat.put(row.put("LevelId", l.level().optString("LevelId")).put("LevelName", l.level().optString("LevelName")));
		}
		return new JSONObject().put("cloud", flat);
	}

	/** Getselectedtopics: exactly the requested (topic, level) pairs that exist. */
	private JSONObject selected(Map<String, String> form) throws JSONException {
		JSONArray requested;
		try {
			requested = cloud(field(form, "Requestedtopics"));
		} catch (JSONException e) {
			return result(false, "Invalid Requestedtopics");
		}
		Set<String> wanted = new HashSet<>();
		for (int i = 0; i < requested.length(); i++) {
			JSONObject r = requested.optJSONObject(i);
			if (r != null) {
				wanted.add(id(r.opt("TopicId")) + "|" + id(r.opt("LevelId")));
			}
		}
		return topicsWithLevels(levels(l -> wanted.contains(id(l.topic().opt("TopicId")) + "|" + id(l.level().opt("LevelId")))));
	}

	/** The catalogue's levels that pass the filter, sorted by topic id then level id. */
	private List<Level> levels(Predicate<Level> keep) {
		List<Level> out = new ArrayList<>();
		for (JSONObject topic : catalogue) {
			JSONArray levels = topic.optJSONArray("levels");
			for (int i = 0; levels != null && i < levels.length(); i++) {
				Level l = new Level(topic, levels.optJSONObject(i));
				if (l.level() != null && keep.test(l)) {
					out.add(l);
				}
			}
		}
		out.sort(Comparator.comparingDouble((Level l) -> number(id(l.topic().opt("TopicId"))))
				.thenComparingDouble(l -> number(id(l.level().opt("LevelId")))));
		return out;
	}

	/** Topics with their levels and questions, grouped per topic. */
	private static JSONObject topicsWithLevels(List<Level> levels) throws JSONException {
		JSONArray cloud = new JSONArray();
		JSONObject source = null;
		JSONArray current = null;
		for (Level l : levels) {
			if (l.topic() != source) {
				source = l.topic();
				current = new JSONArray();
				JSONObject topic = new JSONObject();
				for (String key : TOPIC_KEYS) {
					topic.put(key, source.optString(key));
				}
				cloud.put(topic.put("levels", current));
			}
			current.put(l.level());
		}
		return new JSONObject().put("cloud", cloud);
	}

	/** Sends uploads/name (only its headers for HEAD); 404 if missing or if the name holds a path. */
	private void serveUpload(HttpExchange ex, String name) throws IOException {
		File file = new File(new File(dataDir, "uploads"), name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !file.isFile()) {
			send(ex, 404, "Not found");
			return;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		ex.getResponseHeaders().set("Content-Type", lower.endsWith(".txt") ? "text/plain"
				: lower.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
		if (ex.getRequestMethod().equals("HEAD")) {
			// The JDK server leaves Content-Length out for HEAD, so it is set by hand.
			ex.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
			ex.sendResponseHeaders(200, -1);
		} else {
			byte[] bytes = Files.readAllBytes(file.toPath());
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
		}
	}

	/** A plain text reply, without a body for HEAD. */
	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		if (!head) {
			ex.getResponseBody().write(bytes);
		}
	}

	private static JSONObject result(boolean ok, String msg) throws JSONException {
		return new JSONObject().put("flag", Boolean.toString(ok)).put("msg", msg);
	}

	/** Decodes a k1=v1&k2=v2 body; a bad %-escape throws IllegalArgumentException. */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String field(Map<String, String> form, String key) {
		String value = form.get(key);
		return value == null ? "" : value.trim();
	}

	/** The array in {"cloud": X}, where X is an array or a string holding one. */
	static JSONArray cloud(String text) throws JSONException {
		Object value = new JSONObject(text).get("cloud");
		if (value instanceof JSONArray array) {
			return array;
		}
		if (value instanceof String inner) {
			return inner.isBlank() ? new JSONArray() : new JSONArray(inner.trim());
		}
		throw new JSONException("cloud is not an array");
	}

	/** An id as text: 12, 12.0 and "12" all give "12"; anything else is trimmed as is. */
	static String id(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		String text = value.toString().trim();
		double d = number(text);
		return !Double.isNaN(d) && !Double.isInfinite(d) && d == Math.rint(d) ? Long.toString((long) d) : text;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Reads {"cloud":[...]} from the catalogue file, with every number made a string. */
	private static List<JSONObject> loadCatalogue(File file) throws IOException {
		try {
			JSONArray cloud = new JSONObject(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getJSONArray("cloud");
			List<JSONObject> topics = new ArrayList<>();
			for (int i = 0; i < cloud.length(); i++) {
				topics.add((JSONObject) strings(cloud.getJSONObject(i)));
			}
			return List.copyOf(topics);
		} catch (JSONException e) {
			throw new IOException("Bad catalogue " + file + ": " + e.getMessage(), e);
		}
	}

	/** A deep copy of a JSON value with numbers and booleans turned into strings. */
	private static Object strings(Object value) throws JSONException {
		if (value instanceof JSONObject in) {
			JSONObject out = new JSONObject();
			for (Iterator<String> keys = in.keys(); keys.hasNext();) {
				String key = keys.next();
				out.put(key, strings(in.get(key)));
			}
			return out;
		}
		if (value instanceof JSONArray in) {
			JSONArray out = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				out.put(strings(in.get(i)));
			}
			return out;
		}
		return value instanceof Number ? id(value) : value == JSONObject.NULL ? "" : value.toString();
	}
}
