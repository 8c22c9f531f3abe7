/*
 * Builds on AppTestSupport with the steps every attendance test repeats. It resets the static
 * fields of the attendance screens, logs in as the professor, passes through the home screen and
 * the class list to a class screen, and waits for its HTTP answers. It also reads the StubServer's
 * state through rnos, kinds and ks, so stored statuses can be compared with what the screens show.
 */
package com.elvilor.kg_push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The professor's way to a class: login, the class list (classtab) and the class's week screen (sub12). */
public abstract class AttendanceSupport extends AppTestSupport {

	@Before
	public void clearAttendanceStatics() {
		sub12.sessionchk = "0";
		sub12.editchk = 0;
		sub22.editchk = 0;
		sub32.editchk = 0;
		sub12.autotimechk = 0;
		sub12.order_list = null;
		sangsenew2.m_ordersmain = null;
		sub12.toast = null;
		chsang.t = null;
		chsang.LLstr = "";
		sangsenew2.t = null;
		sangsenew2.reloadchk = 0;
		Xidstory_main.viewgubun = "text";
		Xidstory_main.mac_id = "";
	}

	/** Logs in as prof01, opens the class list from the home screen and the class named; returns its week screen, loaded. */
	protected ActivityController<sub12> openClass(String name) {
		ActivityController<sub12> week = Robolectric.buildActivity(sub12.class, classIntent(name)).setup();
		// Loaded means order_list is set, subtext5 has text, and either hju is empty or subtext3
		// has text; settle then lets any later answers arrive.
		idleUntil(() -> sub12.order_list != null && !sub12.subtext5.getText().toString().isEmpty() && (sub12.hju.isEmpty() || !sub12.subtext3.getText().toString().isEmpty()));
		settle();
		return week;
	}

	/** Logs in as prof01 and taps the class named in the class list; returns the Intent that list sends. */
	protected android.content.Intent classIntent(String name) {
		Xidstory_main home = logIn("prof01", "prof1234");
		idleUntil(() -> Xidstory_main.m_time != null && Xidstory_main.m_time.size() > 0);
		return classIntent(home, R.id.menu1btn, name, "출석체크", sub12.class);
	}

	/** Taps the home screen's button, checks the title of the class list it opens, taps the class named there and checks the screen it opens; returns that Intent. */
	protected static android.content.Intent classIntent(Xidstory_main home, int button, String name, String title, Class<?> screen) {
		// The home button starts classtab, and next() takes that Intent so the list can be built
		// from it.
		home.findViewById(button).performClick();
		classtab list = Robolectric.buildActivity(classtab.class, next(home)).setup().get();
		org.junit.Assert.assertEquals(title, text(list, R.id.maintext));
		ListView rows = list.findViewById(R.id.mlist);
		// Every row whose name matches is clicked. The name must be in the list, or next(list)
		// gives null and getComponent fails.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((classtab.Feed) rows.getAdapter().getItem(i)).getsname().equals(name)) shadowOf(rows).performItemClick(i);
		}
		android.content.Intent i = next(list);
		org.junit.Assert.assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Lets answers still on their way arrive. */
	protected static void settle() {
		// Three rounds of one looper pass plus a 150 ms pause give background HTTP threads about
		// half a second to post their answers. The final pass then runs what they posted.
		for (int i = 0; i < 3; i++) {
			idleUntil(() -> true);
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				return;
			}
		}
		idleUntil(() -> true);
	}

	/** Runs the app's timers (Handlers) as if the given seconds had passed. */
	protected static void passSeconds(int s) {
		// idleFor advances the main looper's clock, which runs delayed Handler posts that fall due
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	protected static String toast() {
		// Returns an empty string when no toast has been shown yet.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	protected static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** The sessions (rno) of a class's week on the server, in order. */
	protected List<String> rnos(String classCode, int week) {
		List<String> l = new ArrayList<>();
		JSONObject ss = server.state().optJSONObject("sessions");
		for (Iterator<String> it = ss.keys(); it.hasNext(); ) {
			String rno = it.next();
			// The week is compared as text, so week 3 matches a stored "3".
			if (ss.optJSONObject(rno).optString("class").equals(classCode) && ss.optJSONObject(rno).optString("week").equals(Integer.toString(week))) l.add(rno);
		}
		return l;
	}

	/** Runs the main looper until the value is the one expected, then checks it. */
	protected static void await(String expected, java.util.function.Supplier<String> actual) {
		idleUntil(() -> expected.equals(actual.get()));
		// The assert reports the real value when the wait timed out.
		org.junit.Assert.assertEquals(expected, actual.get());
	}

	/** The statuses of the three students of CSE2010-01, as kinds() gives them. */
	protected static String ks(String k1, String k2, String k3) {
		// The result is compared as a whole string with kinds(), so the server must list the
		// students in this order. For example, ks("12","12","12") gives
		// {"20240001":"12","20240002":"12","20240003":"12"}.
		return "{\"20240001\":\"" + k1 + "\",\"20240002\":\"" + k2 + "\",\"20240003\":\"" + k3 + "\"}";
	}

	/** The sub12 counters: present, late, absent. */
	protected static String counters() {
		// For example, "3 0 0" means three present, none late and none absent.
		return sub12.chsubtn.getText() + " " + sub12.ggsubtn.getText() + " " + sub12.ghsubtn.getText();
	}

	protected static String s(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/** The statuses the server keeps for a session, as {student: kind}. */
	protected String kinds(String rno) {
		return server.state().optJSONObject("sessions").optJSONObject(rno).optJSONObject("kinds").toString();
	}
}
