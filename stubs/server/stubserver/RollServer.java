// Stand-in for the school's attendance server (R.string.rollserverurl2, here /roll/), which can't be had here:
// logins, class sessions, rosters and attendance statuses from seed.json, changed in memory by the calls.
// Calls that make the real server push to the students' phones (sendroolbook) are recorded; no phone is pushed to.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each call picks a case by endpoint name, which StubServer.handle has already stripped of
 * season_, and reads or changes the Session and Course objects StubServer built from the seed. A
 * name it does not know returns null, which handle turns into a 404. Replies sit in an xidedu
 * envelope whose xmsg is Ok, NoData or a login result. Status writes go through setKind, so a
 * student id that is not already in a session's kinds is dropped, and sessions() skips session ids
 * that don't exist. Most calls need login first, since its cookie is what fills Call.user. Login
 * also stores the device the app reports, which sendroolbook and today_week_attend_detail later
 * hand back.
 */
class RollServer {

	/** Calls sent without the login cookie (season_ already stripped). */
	static final Set<String> OPEN = new HashSet<>(Arrays.asList("rb_login.php", "serverinputtime", "nos/absentstudentcheck"));

	final StubServer s;

	RollServer(StubServer s) {
		this.s = s;
	}

	JSONObject call(StubServer.Call c) throws JSONException {
		JSONObject q = c.req;
		switch (c.name) {
		case "rb_login.php":
			return login(c);
		case "serverinputtime": {
			JSONObject r = ok();
			r.getJSONObject("xidedu").put("mcount", LocalDateTime.now().plus(s.clockOffset).format(DateTimeFormatter.ofPattern("yyMMddHHmmss")));
			return r;
		}
		case "classtime2": {
			JSONObject byClass = new JSONObject();
			for (String code : q.getString("dclass").split(",")) {
				JSONArray list = new JSONArray();
				StubServer.Course course = s.courses.get(code.trim());
				if (course != null) {
					for (StubServer.Session x : course.sessions) {
						list.put(new JSONObject().put("sugang_week_info_num", x.rno).put("sugang_order", x.order)
								.put("rdate", x.rdate).put("rstime", x.rstime).put("retime", x.retime).put("is_interlock", x.interlock)
								.put("week_attend_policy", x.policy).put("week_attend_detail", x.detail));
					}
				}
				byClass.put(code.trim(), list);
			}
			return ok().put("rollbooksang", byClass);
		}
		case "classtime": {
			StubServer.Course course = s.courses.get(q.getString("dclass"));
			if (course == null) return reply("NoData");
			JSONArray weeks = new JSONArray(), roster = new JSONArray();
			Set<String> seen = new HashSet<>();
			for (StubServer.Session x : course.sessions) {
				if (!seen.add(x.order)) continue;
				String room = course.roomChanges.get(x.order);
				weeks.put(new JSONObject().put("sugang_order", x.order).put("sugang_modified_class_room", room == null ? "null" : room));
			}
			for (String sid : course.students) {
				StubServer.User u = s.users.get(sid);
				roster.put(new JSONObject().put("sugang_student_id", sid).put("sugang_student_name", u.name).put("mac_id", u.macId));
			}
			return ok().put("rollbooksang", new JSONObject().put("class_room", course.room)).put("rollbook", weeks).put("rollbookuser", roster);
		}
		case "classhk": {
			JSONArray rows = new JSONArray();
			StubServer.Session x = s.sessions.get(q.getString("drno"));
			if (x != null) {
				for (String sid : x.kinds.keySet()) {
					StubServer.User u = s.users.get(sid);
					rows.put(new JSONObject().put("sugang_student_id", sid).put("sugang_week_info_num", x.rno)
							.put("sugang_student_name", u.name).put("etc_info_1", u.etcInfo1)
							.put("sugang_department_name", StubServer.department(u)).put("sugang_grade", u.info.getString("org_grade"))
							.put("sugang_attend_kind", x.kinds.get(sid)));
				}
			}
			return ok().put("rollbookweek", rows);
		}
		case "classhk2":
		case "sangsechkch": {
			JSONObject byRno = new JSONObject();
			JSONArray rnos = q.getJSONArray("drnoList");
			for (int i = 0; i < rnos.length(); i++) {
				JSONArray rows = new JSONArray();
				StubServer.Session x = s.sessions.get(rnos.getString(i));
				if (x != null) {
					for (String sid : x.kinds.keySet()) {
						StubServer.User u = s.users.get(sid);
						JSONObject row = new JSONObject().put("sugang_order", x.order).put("sugang_week_info_num", x.rno)
								.put("sugang_student_id", sid).put("sugang_student_name", u.name).put("sugang_attend_kind", x.kinds.get(sid))
								.put("sugang_attend_memo", memo(x, sid)).put("sugang_department_name", StubServer.department(u))
								.put("sugang_grade", u.info.getString("org_grade")).put("etc_info_1", u.etcInfo1);
						excuse(row, x, sid);
						rows.put(row);
					}
				}
				byRno.put(rnos.getString(i), rows);
			}
			return ok().put("rollbooksang", byRno);
		}
		case "reset2":
			for (StubServer.Session x : sessions(q.getJSONArray("drnoList"))) {
				for (String sid : x.kinds.keySet()) x.kinds.put(sid, "0");
			}
			return ok();
		case "sendroolbook": {
			StubServer.Session x = s.sessions.get(q.getString("drno"));
			StubServer.Course course = s.courses.get(x != null ? x.classCode : q.getString("gl_num"));
			if (course == null) return reply("NoData");
			s.rollCalls.add(new JSONObject().put("user", c.user).put("drno", q.getString("drno")).put("gl_num", q.getString("gl_num"))
					.put("gl_name", StubServer.urlDecode(q.getString("gl_name"))));
			JSONArray list = new JSONArray();
			for (String sid : course.students) {
				StubServer.User u = s.users.get(sid);
				list.put(new JSONObject().put("sugang_student_id", sid).put("mac_id", u.macId).put("mac_name", u.macName)
						.put("device_id", u.deviceId).put("device_gubun", u.deviceGubun));
			}
			return ok().put("rollbookuser", list);
		}
		case "resultrollbook2": {
			List<StubServer.Session> xs = sessions(q.getJSONArray("drnoList"));
			for (String list : new String[]{"attendList", "absentList"}) {
				JSONArray a = q.getJSONArray(list);
				for (int i = 0; i < a.length(); i++) {
					for (StubServer.Session x : xs) setKind(x, a.getJSONObject(i).getString("drid"), a.getJSONObject(i).getString("dstatus"));
				}
			}
			JSONArray macs = q.optJSONArray("macList");
			for (int i = 0; macs != null && i < macs.length(); i++) {
				StubServer.User u = s.users.get(macs.getJSONObject(i).getString("drid"));
				String mac = macs.getJSONObject(i).getString("mac_id");
				if (u != null && !mac.isEmpty()) u.macId = mac;
			}
			return ok();
		}
		case "sendmchk4": {
			JSONArray a = q.getJSONArray("sendmchk4List");
			for (int i = 0; i < a.length(); i++) {
				StubServer.Session x = s.sessions.get(a.getJSONObject(i).getString("sugang_week_info_num"));
				JSONArray kinds = a.getJSONObject(i).getJSONArray("attendKindList");
				for (int k = 0; x != null && k < kinds.length(); k++) {
					setKind(x, kinds.getJSONObject(k).getString("sugang_student_id"), kinds.getJSONObject(k).getString("sugang_attend_kind"));
				}
			}
			return ok();
		}
		case "sendmchk": {
			StubServer.Session x = s.sessions.get(q.getString("drno"));
			if (x == null || !x.kinds.containsKey(q.getString("drid"))) return reply("NoData");
			setKind(x, q.getString("drid"), q.getString("dstatus"));
			return ok();
		}
		case "sendmchk2":
			for (StubServer.Session x : sessions(q.getJSONArray("drnoList"))) setKind(x, q.getString("drid"), q.getString("dstatus"));
			return ok();
		case "e_d_new/sendmchk_gongil_removeandmodify":
			for (StubServer.Session x : sessions(q.getJSONArray("drnoList"))) {
				x.excuses.remove(q.getString("drid"));
				setKind(x, q.getString("drid"), q.getString("dstatus"));
			}
			return ok();
		case "sangseindi2":
		case "sangseindi":
		case "sangseindi_student":
			return indi(q, q.has("duser_id") ? q.getString("duser_id") : c.user);
		case "sangseindi_student2":
			return indiStudent(q, c.user);
		case "etc_professor_write_sugang_info": {
			JSONArray nums = q.getJSONArray("sugang_info_numList");
			for (int i = 0; i < nums.length(); i++) s.professorMemos.put(nums.getString(i), StubServer.urlDecode(q.getString("dsayu")));
			return ok();
		}
		case "week_attend_policy": {
			JSONArray a = q.getJSONArray("weekAttendPolicyList");
			for (int i = 0; i < a.length(); i++) {
				StubServer.Session x = s.sessions.get(a.getJSONObject(i).getString("sugang_week_info_num"));
				if (x == null) continue;
				x.policy = a.getJSONObject(i).getString("week_attend_policy");
				x.detail = a.getJSONObject(i).getString("week_attend_detail");
			}
			return ok();
		}
		case "today_week_attend_detail":
			return todayClasses(c.user);
		case "nos/absentstudentcheck": {
			StubServer.Session x = s.sessions.get(q.getString("drno"));
			if (x == null || !x.kinds.containsKey(q.getString("duser_id"))) return reply("NoData");
			return ok().put("rollbooksang", new JSONObject().put("sugang_attend_kind", x.kinds.get(q.getString("duser_id"))));
		}
		case "sendsayu": {
			StubServer.Session x = s.sessions.get(q.getString("drno"));
			if (x == null || !x.kinds.containsKey(c.user)) return reply("NoData");
			x.memos.put(c.user, StubServer.urlDecode(q.getString("dsayu")));
			return ok();
		}
		case "nos/saveresearchresult":
			s.scanReports.add(new JSONObject().put("user", c.user).put("nos_param1", c.form.getOrDefault("nos_param1", ""))
					.put("nos_param2", c.form.getOrDefault("nos_param2", "")));
			return ok();
		default:
			return null;
		}
	}

	/** rb_login.php: PsOk for the users of this app, Ok for an attendance-only account, else NoUser / NoIdPass. */
	JSONObject login(StubServer.Call c) throws JSONException {
		JSONObject q = c.req;
		String id = q.optString("duser_id"), pw = StubServer.urlDecode(q.optString("duser_pw"));
		if (id.isEmpty() || pw.isEmpty()) return reply("NoIdPass");
		StubServer.User u = s.users.get(id);
		if (u == null) return reply("NoUser");
		if (!u.pw.equals(pw)) return reply("NoIdPass");
		if (q.has("mac_id")) {
			u.macId = q.getString("mac_id");
			u.macName = q.optString("mac_name", id);
		}
		if (q.has("device_id")) u.deviceId = q.getString("device_id");
		if (q.has("device_gubun")) u.deviceGubun = q.getString("device_gubun");
		c.setCookie = s.login(StubServer.ROLL_COOKIE, id);
		JSONObject sem = s.seed.getJSONObject("semester");
		// The semester that holds today (the app moves January and February dates into the next year).
		LocalDate today = LocalDate.now();
		String year = Integer.toString(today.getMonthValue() <= 2 ? today.getYear() - 1 : today.getYear());
		String semNum = year + sem.getString("sugang_semester");
		// The classes the user teaches or takes, and the edit rules: 1 = a session stays editable for 7 days,
		// 2 = no special window, 3 = the semester's edit period around the sessions.
		JSONArray book = new JSONArray();
		String first = null, last = null;
		for (StubServer.Course co : s.courses.values()) {
			if (!id.equals(co.professor) && !co.students.contains(id)) continue;
			StubServer.Session a = co.sessions.get(0), b = co.sessions.get(co.sessions.size() - 1);
			if (first == null || a.rdate.compareTo(first) < 0) first = a.rdate;
			if (last == null || b.rdate.compareTo(last) > 0) last = b.rdate;
			book.put(new JSONObject().put("sugang_info_num", id.equals(co.professor) ? co.code : co.infoNums.get(id))
					.put("sugang_code", co.code).put("sugang_name", co.name).put("professor_id", co.professor)
					.put("professor_name", s.users.get(co.professor).name).put("class_room", co.room)
					.put("sugang_week", Character.toString("월화수목금토일".charAt(LocalDate.parse(a.rdate, StubServer.YMD).getDayOfWeek().getValue() - 1)))
					.put("sugang_starttime", a.rstime).put("sugang_endtime", a.retime).put("sugang_startdate", a.rdate)
					.put("sugang_enddate", b.rdate).put("sugang_class", co.section));
		}
		JSONArray rules = new JSONArray();
		if (first != null) {
			String from = LocalDate.parse(first, StubServer.YMD).minusDays(7).format(StubServer.YMD);
			String to = LocalDate.parse(last, StubServer.YMD).plusDays(30).format(StubServer.YMD);
			rules.put(rule(semNum, "1", "2", "7", "0", "0")).put(rule(semNum, "2", "20000101", "20000101", "20000101", "20000101"))
					.put(rule(semNum, "3", from, to, first, last));
		}
		return reply(u.attendanceOnly ? "Ok" : "PsOk").put("rollbooksang", new JSONObject()
				.put("windows_version", s.seed.getString("windows_version")).put("sugang_year", year)
				.put("sugang_semester", sem.getString("sugang_semester")).put("sugang_semester_num", semNum)
				.put("currentModifyDateDBList", rules)).put("rollbook", book);
	}

	static JSONObject rule(String semNum, String num, String start, String end, String sugangStart, String sugangEnd) throws JSONException {
		return new JSONObject().put("sugang_semester_num", semNum).put("current_modify_date_num", num).put("modify_start_date", start)
				.put("modify_end_date", end).put("modify_sugang_start_date", sugangStart).put("modify_sugang_end_date", sugangEnd);
	}

	/** sangseindi2 and its season_ names: one student across the weeks of each class in dridList. */
	JSONObject indi(JSONObject q, String student) throws JSONException {
		JSONArray out = new JSONArray(), codes = q.getJSONArray("dridList");
		for (int i = 0; i < codes.length(); i++) {
			StubServer.Course course = s.courses.get(codes.getString(i));
			if (course == null || !course.students.contains(student)) continue;
			String memo = s.professorMemos.get(course.infoNums.get(student));
			JSONArray log = new JSONArray();
			for (StubServer.Session x : course.sessions) {
				JSONObject e = new JSONObject().put("sugang_info_num", course.infoNums.get(student))
						.put("etc_professor_1", memo == null ? "null" : memo).put("sugang_order", x.order)
						.put("sugang_week_info_num", x.rno).put("sugang_date", x.rdate.substring(4))
						.put("sugang_attend_memo", memo(x, student)).put("sugang_attend_kind", x.kinds.get(student))
						.put("etc_info_1", s.users.get(student).etcInfo1).put("is_interlock", x.interlock).put("sugang_modified_date", "0000");
				excuse(e, x, student);
				log.put(e);
			}
			out.put(new JSONObject().put("sangseIndi2_AttendLogList", log));
		}
		return ok().put("rollbookweek", out);
	}

	/** sangseindi_student2: the logged-in student's own attendance, one log per class, keyed by week. */
	JSONObject indiStudent(JSONObject q, String student) throws JSONException {
		JSONArray out = new JSONArray(), codes = q.getJSONArray("dridList");
		for (int i = 0; i < codes.length(); i++) {
			StubServer.Course course = s.courses.get(codes.getString(i));
			if (course == null || !course.students.contains(student)) continue;
			JSONObject log = new JSONObject().put("sugang_starttime", course.sessions.get(0).rstime).put("sugang_endtime", course.sessions.get(0).retime);
			for (StubServer.Session x : course.sessions) {
				String n = "sugang_order_" + x.order;
				if (log.has(n)) continue;	// first meeting of each week
				String memo = x.memos.get(student);
				log.put(n, x.rno).put(n + "_date", x.rdate.substring(4)).put(n + "_modify_date", "00000000")
						.put(n + "_modify_stime", "0000").put(n + "_modify_etime", "0000")
						.put(n + "_kind", x.kinds.get(student)).put(n + "_memo", memo == null ? "" : memo);
			}
			out.put(new JSONObject().put("sugangStudentLog", log));
		}
		return ok().put("rollbookuser", out);
	}

	/** today_week_attend_detail: the logged-in student's sessions today, and the professor's device for each class. */
	JSONObject todayClasses(String student) throws JSONException {
		JSONArray book = new JSONArray(), devices = new JSONArray();
		for (StubServer.Course course : s.courses.values()) {
			if (!course.students.contains(student)) continue;
			String info = course.infoNums.get(student);
			StubServer.User prof = s.users.get(course.professor);
			boolean any = false;
			for (StubServer.Session x : course.sessions) {
				if (!x.rdate.equals(s.today())) continue;
				any = true;
				book.put(new JSONObject().put("week_attend_policy", x.policy).put("week_attend_detail", x.detail)
						.put("sugang_date", x.rdate.substring(4)).put("sugang_starttime", x.rstime).put("sugang_endtime", x.retime)
						.put("sugang_modified_starttime", "0000").put("sugang_modified_endtime", "0000")
						.put("sugang_week_info_num", x.rno).put("sugang_order", x.order).put("sugang_code", course.code)
						.put("sugang_info_num", info).put("sugang_name", course.name).put("professor_id", prof.id)
						.put("professor_name", prof.name).put("sugang_class", course.section));
			}
			if (any) {
				devices.put(new JSONObject().put("sugang_info_num", info).put("deviceInfoList", new JSONArray().put(new JSONObject()
						.put("muser_id", prof.id).put("device_gubun", prof.deviceGubun).put("device_id", prof.deviceId)
						.put("mac_id", prof.macId).put("mac_name", prof.macName))));
			}
		}
		return ok().put("rollbook", book).put("rollbookuser", devices);
	}

	List<StubServer.Session> sessions(JSONArray rnos) throws JSONException {
		List<StubServer.Session> l = new ArrayList<>();
		for (int i = 0; i < rnos.length(); i++) {
			StubServer.Session x = s.sessions.get(rnos.getString(i));
			if (x != null) l.add(x);
		}
		return l;
	}

	/** Sets a status for a student enrolled in the session; others are ignored. */
	static void setKind(StubServer.Session x, String student, String kind) {
		if (x.kinds.containsKey(student)) x.kinds.put(student, kind);
	}

	static String memo(StubServer.Session x, String student) {
		String m = x.memos.get(student);
		return m == null ? "null" : m;
	}

	/** etc_info_2 / etc_info_3 (reason code, URL-encoded detail) of an excused absence, as a pair. */
	static void excuse(JSONObject row, StubServer.Session x, String student) throws JSONException {
		String[] e = x.excuses.get(student);
		if (e != null) row.put("etc_info_2", e[0]).put("etc_info_3", StubServer.urlEncode(e[1]));
	}

	static JSONObject reply(String xmsg) throws JSONException {
		return new JSONObject().put("xidedu", new JSONObject().put("xmsg", xmsg));
	}

	static JSONObject ok() throws JSONException {
		return reply("Ok");
	}
}
