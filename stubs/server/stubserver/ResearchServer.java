// Stand-in for the school's research server (R.string.researchurl, here /research/), which can't be had here:
// the questionnaires of seed.json a user is asked to answer, pending ("0") or answered ("1").
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only aresearchuserlist is answered, else null. The user is read from xidps.user_id, not a
 * cookie, and every field comes from the seed, which no call changes.
 */
class ResearchServer {

	final StubServer s;

	ResearchServer(StubServer s) {
		this.s = s;
	}

	JSONObject call(StubServer.Call c) throws JSONException {
		if (!c.name.equals("aresearchuserlist")) return null;
		String user = c.req.getJSONObject("xidps").getString("user_id");
		JSONObject sem = s.seed.getJSONObject("semester");
		JSONArray list = new JSONArray(), qs = s.seed.getJSONArray("questionnaires");
		for (int i = 0; i < qs.length(); i++) {
			JSONObject q = qs.getJSONObject(i);
			JSONArray targets = q.getJSONArray("targets"), answered = q.getJSONArray("answered");
			if (!contains(targets, user)) continue;
			list.put(new JSONObject().put("researchnum", q.getString("researchnum")).put("sugang_year", StubServer.schoolYear())
					.put("sugang_semester", sem.getString("sugang_semester")).put("user_id", q.getString("owner"))
					.put("user_name", s.userName(q.getString("owner"))).put("subject", q.getString("subject"))
					.put("anonymity", q.getString("anonymity")).put("state", contains(answered, user) ? "1" : "0")
					.put("startdate", StubServer.ymd(s.loaded.toLocalDate().plusDays(q.getInt("start_day")), "yyyy-MM-dd"))
					.put("deadline", StubServer.ymd(s.loaded.toLocalDate().plusDays(q.getInt("end_day")), "yyyy-MM-dd"))
					.put("user_count", String.valueOf(targets.length())).put("response_count", String.valueOf(answered.length()))
					.put("app_count", String.valueOf(answered.length())).put("web_count", "0"));
		}
		return new JSONObject().put("xidps", new JSONObject().put("status", "200").put("resultList", list));
	}

	static boolean contains(JSONArray a, String v) throws JSONException {
		for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(v)) return true;
		return false;
	}
}
