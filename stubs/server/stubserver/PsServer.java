// Stand-in for the school's push/notice server (R.string.psurl, here /ps/), which can't be had here: its login,
// the user's profile, the school news sent to each user (read ones leave the list) and the learner-needs surveys,
// all from seed.json; what the calls change is kept in memory.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Each call takes the caller from the Call's user, picks a case by endpoint name and answers
 * through reply, whose base object carries xmsg and an empty alpha; a name it does not know gives
 * null. Read state is shared with StubServer: en_m_my_push_info leaves out the ids in readNotices,
 * and the read calls add to it through markRead. They answer NoData when none of the ids belong to
 * the user, and Fail with AlreadyExists when all were read before. Survey answers go into answers
 * keyed research_num/student/class, so waitResearch then skips that survey for the student and
 * counts the answer in count_response.
 */
class PsServer {

	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MMM dd, yyyy h:mm:ss a", Locale.US);

	final StubServer s;

	PsServer(StubServer s) {
		this.s = s;
	}

	JSONObject call(StubServer.Call c) throws JSONException {
		JSONObject q = c.req;
		StubServer.User me = s.users.get(c.user);
		switch (c.name) {
		case "en_login": {
			StubServer.User u = s.users.get(q.getString("strValue"));
			if (u == null || u.attendanceOnly) return reply("NoUser");
			if (!u.pw.equals(StubServer.urlDecode(q.getString("strValue2")))) return reply("NoIdPass");
			c.setCookie = s.login(StubServer.PS_COOKIE, u.id);
			return reply("Ok");
		}
		case "en_m_my_user_info": {
			JSONObject info = new JSONObject(me.info.toString()).put("sugang_student_name", me.name);
			return reply("Ok").put("result", new JSONObject().put("user_info", info));
		}
		case "en_m_my_push_info": {
			JSONArray list = new JSONArray();
			Set<String> read = s.readNotices.getOrDefault(me.id, Collections.emptySet());
			List<JSONObject> mine = notices(me.id);
			mine.sort(Comparator.comparingLong(n -> -n.optLong("minutes_ago")));	// i_stamp order, oldest first
			for (JSONObject n : mine) {
				if (read.contains(n.getString("push_info_num"))) continue;
				list.put(new JSONObject().put("push_info_num", n.getString("push_info_num"))
						.put("sugang_student_name", s.userName(n.getString("from"))).put("push_contents", n.getString("text"))
						.put("send_phone_num", n.getString("phone"))
						.put("i_stamp", s.loaded.minusMinutes(n.getLong("minutes_ago")).format(STAMP))
						.put("sugang_student_id", n.getString("from")).put("reply", n.getString("reply")));
			}
			return reply("Ok").put("result", new JSONObject().put("push_Info_List", list));
		}
		case "en_m_modify_my_device":
			me.deviceId = q.getString("device_id");
			me.deviceGubun = q.getString("device_gubun");
			return reply("Ok");
		case "en_m_read_push_info":
		case "en_m_read_push_info_multi2": {
			List<String> ids = new ArrayList<>(), mine = new ArrayList<>();
			if (q.has("longValue")) ids.add(q.getString("longValue"));
			JSONArray a = q.optJSONArray("bigintList");
			for (int i = 0; a != null && i < a.length(); i++) ids.add(a.getString(i));
			for (JSONObject n : notices(me.id)) if (ids.contains(n.getString("push_info_num"))) mine.add(n.getString("push_info_num"));
			if (mine.isEmpty()) return reply("NoData");
			if (s.markRead(me.id, mine) == 0) {	// every one of them was read before
				JSONObject r = reply("Fail");
				r.getJSONObject("base").put("alpha", "AlreadyExists");
				return r;
			}
			return reply("Ok");
		}
		case "en_m_my_wait_research":
			return waitResearch(me);
		case "en_m_value_response": {
			JSONObject survey = survey(q.getString("research_num"));
			String code = q.getString("sugang_code");
			StubServer.Course course = s.courses.get(code);
			if (survey == null || !survey.getString("class").equals(code) || !course.students.contains(me.id)) return reply("NoData");
			s.answers.put(survey.getString("research_num") + "/" + me.id + "/" + code, q.getJSONArray("responseList"));
			return reply("Ok");
		}
		default:
			return null;
		}
	}

	/** en_m_my_wait_research: one attendListAll row per survey of the user's classes not yet answered, with the surveys. */
	JSONObject waitResearch(StubServer.User me) throws JSONException {
		JSONArray attend = new JSONArray(), values = new JSONArray();
		JSONArray surveys = s.seed.getJSONArray("surveys");
		JSONObject sem = s.seed.getJSONObject("semester");
		for (int i = 0; i < surveys.length(); i++) {
			JSONObject v = surveys.getJSONObject(i);
			StubServer.Course course = s.courses.get(v.getString("class"));
			String num = v.getString("research_num");
			if (!course.students.contains(me.id) || s.answers.containsKey(num + "/" + me.id + "/" + course.code)) continue;
			attend.put(new JSONObject().put("sugang_year", StubServer.schoolYear()).put("sugang_semester", sem.getString("sugang_semester"))
					.put("sugang_sub_code", course.code).put("sugang_sub_name", course.name).put("sugang_class", course.section)
					.put("sugang_user_id", course.professor).put("sugang_user_name", s.userName(course.professor))
					.put("sugang_sub_code2", course.code).put("gubun", v.getString("gubun")).put("research_type", v.getString("research_type"))
					.put("row_number_1", String.valueOf(attend.length() + 1)).put("research_num", num));
			int answered = 0;
			for (String key : s.answers.keySet()) if (key.startsWith(num + "/")) answered++;
			String start = StubServer.ymd(s.loaded.toLocalDate().plusDays(v.getInt("start_day")), "yyyy-MM-dd");
			JSONObject value = new JSONObject(v.getJSONObject("value").toString()).put("research_num", num)
					.put("sugang_student_id", me.id).put("sugang_student_name", me.name).put("subject", v.getString("subject"))
					.put("memo", v.getString("memo")).put("memo_end", v.getString("memo_end")).put("write_day", start).put("modi_day", start)
					.put("count_all", String.valueOf(course.students.size())).put("count_response", String.valueOf(answered))
					.put("target_list", course.code).put("start_date", start)
					.put("end_date", StubServer.ymd(s.loaded.toLocalDate().plusDays(v.getInt("end_day")), "yyyy-MM-dd"));
			JSONArray qs = v.getJSONArray("questions"), qList = new JSONArray();
			for (int k = 0; k < qs.length(); k++) {
				JSONObject x = qs.getJSONObject(k);
				JSONObject question = new JSONObject().put("question_num", x.getString("question_num")).put("question", x.getString("question"))
						.put("q_memo", x.getString("q_memo")).put("check_min", x.getString("check_min")).put("check_max", x.getString("check_max"))
						.put("etc_str", x.optString("etc_str", "")).put("spare", x.optString("spare", ""));
				JSONArray options = x.optJSONArray("options"), examples = new JSONArray();
				for (int e = 0; options != null && e < options.length(); e++) {
					examples.put(new JSONObject().put("ex_num", String.valueOf(e + 1)).put("example", options.getString(e))
							.put("ex_memo", "").put("question_num", x.getString("question_num")).put("is_stop", "0"));
				}
				if (examples.length() > 0) question.put("exampleList", examples);
				qList.put(question);
			}
			values.put(value.put("paperList", new JSONArray().put(new JSONObject().put("q_list", qList))));
		}
		for (int i = 0; i < attend.length(); i++) attend.getJSONObject(i).put("row_count", String.valueOf(attend.length()));
		return reply("Ok").put("result", new JSONObject().put("attendListAll", attend).put("valueAllList", values));
	}

	/** The seed notices sent to a user. */
	List<JSONObject> notices(String user) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = s.seed.getJSONArray("notices");
		for (int i = 0; i < a.length(); i++) {
			JSONArray to = a.getJSONObject(i).getJSONArray("to");
			for (int k = 0; k < to.length(); k++) if (to.getString(k).equals(user)) l.add(a.getJSONObject(i));
		}
		return l;
	}

	JSONObject survey(String num) throws JSONException {
		JSONArray a = s.seed.getJSONArray("surveys");
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("research_num").equals(num)) return a.getJSONObject(i);
		return null;
	}

	static JSONObject reply(String xmsg) throws JSONException {
		return new JSONObject().put("base", new JSONObject().put("xmsg", xmsg).put("alpha", ""));
	}
}
