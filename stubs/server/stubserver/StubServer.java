// Stand-in for the school's attendance, push/notice and research servers (and its photo host), which can't be had
// here. One HTTP server on 127.0.0.1 answers every call the app makes under /roll/, /ps/,
// /research/ and /photo/, from the data in seed.json, and keeps in memory what each request changes.
// Requests and answers are enciphered with the app's own kisa.
package stubserver;

import com.elvilor.kg_push.kisa;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * handle splits the path into a server prefix and an endpoint name and serves /photo/ directly.
 * Otherwise it parses the form body and cookies, maps the cookie to a user through rollLogins or
 * psLogins, and passes a Call to RollServer, PsServer or ResearchServer by way of call, which
 * deciphers the request field with kisa and checks the login. All three share the maps that load
 * fills from seed.json, along with the change records below. handle runs them inside
 * synchronized(this), and state and todayRnos are synchronized too, so tests read a consistent
 * snapshot. Nothing is written back to the seed file, so each start begins from the seed again,
 * with session dates and now-relative times laid out around the moment of loading.
 */
public class StubServer {

	public static final int PORT = 18080;
	/** Login cookies: rb_login.php opens ROLLSESSID (attendance server), en_login opens PSSESSID (push server). */
	public static final String ROLL_COOKIE = "ROLLSESSID", PS_COOKIE = "PSSESSID";

	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** A person of the seed: login, role fields for en_m_my_user_info, and the device the last login reported. */
	static class User {
		String id, pw, name, etcInfo1;
		boolean attendanceOnly;
		JSONObject info;
		String macId, macName, deviceId, deviceGubun;
	}

	/** A course (class code) with its professor, roster and sessions. */
	static class Course {
		String code, name, section, room, professor;
		List<String> students = new ArrayList<>();
		Map<String, String> infoNums = new LinkedHashMap<>();	// student id -> sugang_info_num
		Map<String, String> roomChanges = new HashMap<>();	// week -> room
		List<Session> sessions = new ArrayList<>();
	}

	/** One class meeting (rno) and what each student has in it. */
	static class Session {
		String rno, classCode, order, rdate, rstime, retime, interlock = "1", policy, detail;
		Map<String, String> kinds = new LinkedHashMap<>();	// student id -> sugang_attend_kind
		Map<String, String> memos = new HashMap<>();	// student id -> reason text (sendsayu)
		Map<String, String[]> excuses = new HashMap<>();	// student id -> {etc_info_2 code, detail}
	}

	/** What one call brings: endpoint name (season_ stripped), form, deciphered request, logged-in user. */
	static class Call {
		String name;
		Map<String, String> form;
		JSONObject req;
		String user;
		String setCookie;
	}

	final kisa cipher = new kisa();
	final SecureRandom random = new SecureRandom();
	final HttpServer http;
	final JSONObject seed;
	final File photo;
	final LocalDateTime loaded = LocalDateTime.now();
	/** How far the server's clock (serverinputtime) is off; tests set it to see the app's clock check. */
	public Duration clockOffset = Duration.ZERO;

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Course> courses = new LinkedHashMap<>();
	final Map<String, Session> sessions = new LinkedHashMap<>();
	final Map<String, String> rollLogins = new HashMap<>(), psLogins = new HashMap<>();	// session id -> user id

	// What requests changed, besides users' devices and the sessions above.
	final Map<String, Set<String>> readNotices = new HashMap<>();	// user id -> push_info_num read or deleted
	final Map<String, JSONArray> answers = new LinkedHashMap<>();	// research_num/student/class code -> responseList
	final Map<String, String> professorMemos = new HashMap<>();	// sugang_info_num -> memo
	final List<JSONObject> rollCalls = new ArrayList<>();	// sendroolbook calls
	final List<JSONObject> scanReports = new ArrayList<>();	// nos/saveresearchresult calls

	final RollServer roll = new RollServer(this);
	final PsServer ps = new PsServer(this);
	final ResearchServer research = new ResearchServer(this);
	boolean verbose;

	StubServer(int port, File seedFile) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		photo = new File(seedFile.getParentFile(), seed.getString("photo"));
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a server with fresh state from stubs/server/seed.json (or -Dstubserver.seed=path). */
	public static StubServer start(int port) throws IOException, JSONException {
		StubServer s = new StubServer(port, seedFile());
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		s.verbose = true;
		System.out.println("stub server on http://127.0.0.1:" + s.port() + "/ (roll/, ps/, research/, photo/)");
		Thread.currentThread().join();
	}

	static File seedFile() {
		String p = System.getProperty("stubserver.seed");
		if (p != null) return new File(p);
		File f = new File("stubs/server/seed.json");
		if (f.exists()) return f;
		try {	// target/test-classes -> project root
			File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return new File(classes.getParentFile().getParentFile(), "stubs/server/seed.json");
		} catch (Exception e) {
			return f;
		}
	}

	// ---- seed ----

	void load() throws JSONException {
		JSONArray us = seed.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			JSONObject o = us.getJSONObject(i);
			JSONObject d = o.getJSONObject("device");
			User u = new User();
			u.id = o.getString("id");
			u.pw = o.getString("pw");
			u.name = o.getString("name");
			u.etcInfo1 = o.optString("etc_info_1", "null");
			u.attendanceOnly = o.optBoolean("attendance_only");
			u.info = o.getJSONObject("info");
			u.macId = d.getString("mac_id");
			u.macName = d.getString("mac_name");
			u.deviceId = d.getString("device_id");
			u.deviceGubun = d.getString("device_gubun");
			users.put(u.id, u);
		}
		LocalDate today = loaded.toLocalDate();
		LocalTime now = loaded.toLocalTime();
		int rno = 1001, infoNum = 5001;
		JSONArray cs = seed.getJSONArray("classes");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject o = cs.getJSONObject(i);
			Course c = new Course();
			c.code = o.getString("code");
			c.name = o.getString("name");
			c.section = o.getString("class");
			c.room = o.getString("room");
			c.professor = o.getString("professor");
			JSONArray st = o.getJSONArray("students");
			for (int k = 0; k < st.length(); k++) {
				c.students.add(st.getString(k));
				c.infoNums.put(st.getString(k), String.valueOf(infoNum++));
			}
			JSONObject rc = o.getJSONObject("room_changes");
			for (Iterator<String> it = rc.keys(); it.hasNext(); ) {
				String w = it.next();
				c.roomChanges.put(w, rc.getString(w));
			}
			JSONArray ms = o.getJSONArray("meetings");
			int todayWeek = o.getInt("today_week");
			for (int week = 1; week <= o.getInt("weeks"); week++) {
				for (int k = 0; k < ms.length(); k++) {
					JSONObject m = ms.getJSONObject(k);
					Session s = new Session();
					s.rno = String.valueOf(rno++);
					s.classCode = c.code;
					s.order = String.valueOf(week);
					s.rdate = today.plusDays(7L * (week - todayWeek) + m.optInt("day")).format(YMD);
					s.rstime = hhmm(m.getString("start"), now);
					s.retime = hhmm(m.getString("end"), now);
					s.policy = o.getString("week_attend_policy");
					s.detail = o.getString("week_attend_detail");
					for (String sid : c.students) s.kinds.put(sid, "0");
					c.sessions.add(s);
					sessions.put(s.rno, s);
				}
			}
			courses.put(c.code, c);
		}
		JSONArray rs = seed.getJSONArray("records");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject o = rs.getJSONObject(i);
			String sid = o.getString("student");
			for (Session s : courses.get(o.getString("class")).sessions) {
				if (!s.order.equals(o.getString("week"))) continue;
				s.kinds.put(sid, o.getString("kind"));
				if (o.has("memo")) s.memos.put(sid, o.getString("memo"));
				if (o.has("reason")) s.excuses.put(sid, new String[]{o.getString("reason"), o.getString("detail")});
			}
		}
	}

	/** "HHmm" as given, or "now+N"/"now-N": N minutes from the load time, kept within the day. */
	static String hhmm(String spec, LocalTime now) {
		if (!spec.startsWith("now")) return spec;
		int min = now.getHour() * 60 + now.getMinute() + (spec.length() > 3 ? Integer.parseInt(spec.substring(3)) : 0);
		min = Math.max(0, Math.min(23 * 60 + 59, min));
		return String.format("%02d%02d", min / 60, min % 60);
	}

	// ---- HTTP ----

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String[] parts = path.length() > 1 ? path.substring(1).split("/", 2) : new String[]{""};
			String name = parts.length > 1 ? parts[1] : "";
			if (parts[0].equals("photo")) {
				photo(ex, name);
				return;
			}
			Call c = new Call();
			c.name = name;
			c.form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Map<String, String> cookies = cookies(ex.getRequestHeaders().get("Cookie"));
			JSONObject reply;
			synchronized (this) {
				switch (parts[0]) {
				case "roll":
					if (c.name.startsWith("season_")) c.name = c.name.substring(7);
					c.user = rollLogins.get(cookies.get(ROLL_COOKIE));
					reply = call(c, c.name.equals("week_attend_policy") ? "stuchk" : "key", "xidedu", !RollServer.OPEN.contains(c.name), roll::call);
					break;
				case "ps":
					c.user = psLogins.get(cookies.get(PS_COOKIE));
					reply = call(c, "en_key", "base", !c.name.equals("en_login"), ps::call);
					break;
				case "research":
					reply = call(c, "param", "xidps", false, research::call);
					break;
				default:
					reply = null;
				}
			}
			if (verbose) System.out.println(ex.getRequestMethod() + " " + path + (c.user != null ? " [" + c.user + "] " : " ") + c.req + " -> " + reply);
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = cipher.sencrypt(reply.toString()).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", c.setCookie);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	interface Handler {
		JSONObject call(Call c) throws JSONException;
	}

	/**
	 * Deciphers the request field (nos/saveresearchresult sends plain fields), answers NoLogin without a login
	 * where one is needed, and Error when the request can't be read; both inside the server's envelope.
	 */
	JSONObject call(Call c, String field, String envelope, boolean needsLogin, Handler h) throws IOException {
		try {
			String text = c.form.containsKey(field) ? cipher.sdecrypt(c.form.get(field)) : "";
			if (c.form.containsKey(field) && text.isEmpty()) return envelope(envelope, "Error");
			c.req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
			if (needsLogin && c.user == null) return envelope(envelope, "NoLogin");
			return h.call(c);
		} catch (JSONException e) {
			return envelope(envelope, "Error");
		}
	}

	static JSONObject envelope(String envelope, String xmsg) {
		try {
			JSONObject m = new JSONObject().put(envelope.equals("xidps") ? "status" : "xmsg", xmsg);
			if (envelope.equals("base")) m.put("alpha", xmsg);
			return new JSONObject().put(envelope, m);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	void photo(HttpExchange ex, String id) throws IOException {
		if (!users.containsKey(id) || !photo.exists()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] png = Files.readAllBytes(photo.toPath());
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(png);
		}
	}

	/** Opens a login session and gives its Set-Cookie value (Path=/, no Domain). */
	String login(String cookie, String userId) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b) id.append(String.format("%02x", x));
		(cookie.equals(ROLL_COOKIE) ? rollLogins : psLogins).put(id.toString(), userId);
		return cookie + "=" + id + "; Path=/";
	}

	static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			m.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
		}
		return m;
	}

	static Map<String, String> cookies(List<String> headers) {
		Map<String, String> m = new HashMap<>();
		if (headers == null) return m;
		for (String header : headers) {
			for (String pair : header.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) m.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return m;
	}

	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---- shared look-ups ----

	/** The deepest organisation level that is not "NONE": the department en_m_my_user_info implies. */
	static String department(User u) {
		for (String k : new String[]{"organization_depth5_name", "organization_name", "organization_m_name", "organization_t_name", "organization_base_name"}) {
			String v = u.info.optString(k, "NONE");
			if (!v.equals("NONE")) return v;
		}
		return "null";
	}

	String userName(String id) {
		User u = users.get(id);
		return u == null ? id : u.name;
	}

	String today() {
		return LocalDate.now().format(YMD);
	}

	/** The year of the semester that holds today, as rb_login.php gives it (January and February belong to the year before). */
	static String schoolYear() {
		LocalDate today = LocalDate.now();
		return Integer.toString(today.getMonthValue() <= 2 ? today.getYear() - 1 : today.getYear());
	}

	// ---- state for tests ----

	/**
	 * A snapshot of what requests changed, as JSON:
	 * sessions {rno: {class, week, rdate, rstime, retime, policy, detail, kinds {student: kind},
	 * memos {student: reason text}, excuses {student: [code, detail]}}}, devices {user: {mac_id, mac_name, device_id,
	 * device_gubun}}, readNotices {user: [push_info_num]}, answers {"research_num/student/class": responseList},
	 * professorMemos {sugang_info_num: memo}, rollCalls [sendroolbook requests + user], scanReports [nos_param1/2 + user].
	 */
	public synchronized JSONObject state() {
		try {
			JSONObject ss = new JSONObject();
			for (Session s : sessions.values()) {
				JSONObject ex = new JSONObject();
				for (Map.Entry<String, String[]> e : s.excuses.entrySet()) ex.put(e.getKey(), new JSONArray().put(e.getValue()[0]).put(e.getValue()[1]));
				ss.put(s.rno, new JSONObject().put("class", s.classCode).put("week", s.order).put("rdate", s.rdate)
						.put("rstime", s.rstime).put("retime", s.retime).put("policy", s.policy).put("detail", s.detail)
						.put("kinds", new JSONObject(s.kinds)).put("memos", new JSONObject(s.memos)).put("excuses", ex));
			}
			JSONObject devices = new JSONObject();
			for (User u : users.values()) {
				devices.put(u.id, new JSONObject().put("mac_id", u.macId).put("mac_name", u.macName)
						.put("device_id", u.deviceId).put("device_gubun", u.deviceGubun));
			}
			JSONObject read = new JSONObject();
			for (Map.Entry<String, Set<String>> e : readNotices.entrySet()) read.put(e.getKey(), new JSONArray(e.getValue()));
			return new JSONObject().put("sessions", ss).put("devices", devices).put("readNotices", read)
					.put("answers", new JSONObject(answers)).put("professorMemos", new JSONObject(professorMemos))
					.put("rollCalls", new JSONArray(rollCalls)).put("scanReports", new JSONArray(scanReports));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The session ids (rno) of a class that fall on today, in order. */
	public synchronized List<String> todayRnos(String classCode) {
		List<String> l = new ArrayList<>();
		for (Session s : courses.get(classCode).sessions) if (s.rdate.equals(today())) l.add(s.rno);
		return l;
	}

	/** Marks notices read for a user (what en_m_read_push_info does); returns how many were newly marked. */
	int markRead(String user, List<String> ids) {
		Set<String> read = readNotices.computeIfAbsent(user, k -> new HashSet<>());
		int n = 0;
		for (String id : ids) if (read.add(id)) n++;
		return n;
	}

	static String ymd(LocalDate d, String pattern) {
		return d.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
	}
}
