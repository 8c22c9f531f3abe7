/*
 * Checks how PushService turns a data message into app actions: deliver finds the service the
 * manifest declares for the messaging event, builds it, passes it a RemoteMessage made from
 * key/value pairs, and drains the main looper. The tests separate cases by gubun and plevel. A
 * rollbook push with plevel 5 starts the chsangstu popup, 8 broadcasts a scan report to the
 * professor's live check, and 6 closes an open popup. A push-gubun notice is stored, broadcast to
 * an open list, and counted on the home badge. deliver is static so NewsTest can inject a notice
 * the same way.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})
public class PushServiceTest extends AppTestSupport {

	/** Delivers a push as the push host does: to the service the manifest declares for MESSAGING_EVENT. */
	static void deliver(String... keysAndValues) {
		Application app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
				new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
		// Exactly one service in this package may handle the action; it must be PushService and
		// must not be exported.
		assertEquals(1, found.size());
		assertEquals(PushService.class.getName(), found.get(0).serviceInfo.name);
		assertFalse(found.get(0).serviceInfo.exported);
		Map<String, String> data = new HashMap<>();
		// Arguments are read in pairs, key then value.
		for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
		// create() runs onCreate before the message is handed over, as the platform would.
		Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage(data));
		// Idling runs whatever the service posted to the main thread before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rollCallPushOpensTheStudentPopup() {
		deliver("msg", "수업 출석 체크 정보가 도착했습니다", "gubun", "rollbook", "plevel", "5", "sfnum", "1005",
				"glnum", "CSE2010-01", "usernm", "최교수", "wdate", "0930", "pdid", "token-prof01", "dgubun", "iPhone");
		// Taken from the application because a service starts the activity outside any Activity,
		// hence the NEW_TASK flag checked next.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(chsangstu.class.getName(), open.getComponent().getClassName());
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("1005", open.getStringExtra("sfnum"));
		assertEquals("5", open.getStringExtra("plevel"));
		assertEquals("token-prof01", open.getStringExtra("pdid"));
		assertEquals("iPhone", open.getStringExtra("dgubun"));
		assertEquals("CSE2010-01", open.getStringExtra("glnum"));
		// A popup push sends no broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void scanReportPushGoesToTheProfessorsLiveCheck() {
		// With plevel 8, usernm carries the scan report; the service forwards it unchanged as
		// value, with sfnum as rno.
		deliver("msg", "수업 출석 체크 정보가 도착했습니다", "gubun", "rollbook", "plevel", "8", "sfnum", "1005",
				"glnum", "5", "usernm", ";-100#AA:00:00:00:00:03;20240003;-61#", "wdate", "5");
		// No activity is started for a scan report.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.elvilor.kg_push.chsangstu.stucall", sent.get(0).getAction());
		assertEquals("strecv", sent.get(0).getStringExtra("gubun"));
		assertEquals("1005", sent.get(0).getStringExtra("rno"));
		assertEquals(";-100#AA:00:00:00:00:03;20240003;-61#", sent.get(0).getStringExtra("value"));
	}

	@Test
	public void closePushClosesAnOpenPopupAndOpensNone() {
		deliver("msg", "수업 출석 체크가 종료되었습니다", "gubun", "rollbook", "plevel", "6", "sfnum", "1005");
		// A close push with no popup open starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		logIn("20240001", "stu1234");
		deliver("msg", "수업 출석 체크 정보가 도착했습니다", "gubun", "rollbook", "plevel", "5", "sfnum", "1005", "glnum", "CSE2010-01", "pdid", "token-prof01", "dgubun", "iPhone");
		// The popup is built from the Intent the push started; next(popup) then consumes the
		// discoverable request it made, so no leftover start remains for the check at the end.
		chsangstu popup = Robolectric.buildActivity(chsangstu.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		next(popup);	// its request to be discoverable
		deliver("msg", "수업 출석 체크가 종료되었습니다", "gubun", "rollbook", "plevel", "6", "sfnum", "1005");
		// The close push for the same sfnum finishes the open popup with all_message30 and starts
		// nothing new.
		assertTrue(popup.isFinishing());
		assertEquals(popup.getText(R.string.all_message30).toString(), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void newsPushShowsInTheOpenNoticeListAndRaisesTheHomeBadge() {
		// Cleared so the wait on checkpv below sees this test's own sync.
		hgrouptab2.checkpv = null;
		hgrouptab2.m_adapter = null;
		Xidstory_main home = logIn("staff01", "staff1234");
		// staff01 starts with a badge of 2.
		assertEquals("2", Xidstory_main.subbtn1.badgeText);
		// The same sfnum 9099 is delivered twice, and the badge rises by one only.
		for (int i = 0; i < 2; i++) deliver("msg", "기숙사 점검 안내", "gubun", "push", "plevel", "1", "sfnum", "9099", "usernm", "정직원", "wdate", "1100");
		assertEquals("3", Xidstory_main.subbtn1.badgeText);	// before the list has stored any notice; a repeat adds none
		home.findViewById(R.id.menu1btn).performClick();
		hgrouptab tab = Robolectric.buildActivity(hgrouptab.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = tab.getLocalActivityManager().getActivity("Tab01").findViewById(R.id.mlist);
		idleUntil(() -> hgrouptab2.checkpv != null);
		// The synced list shows three rows, with the pushed 9099 counted once.
		assertEquals(3, list.getAdapter().getCount());
		deliver("msg", "도서관 휴관 안내", "gubun", "push", "plevel", "1", "sfnum", "9100", "usernm", "정직원", "wdate", "1200");
		// With the list open, a new notice starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last two broadcasts are, in order, getpush for the list and then the home screen's
		// action.
		assertEquals("getpush", sent.get(sent.size() - 2).getStringExtra("gubun"));
		assertEquals("com.elvilor.kg_push.Xidstory_main", sent.get(sent.size() - 1).getAction());
		// The open list now shows four rows with the new notice on top, and the badge reads 4 and
		// is shown.
		assertEquals(4, list.getAdapter().getCount());
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("도서관 휴관 안내", ((TextView) top.findViewById(R.id.contentmtext)).getText().toString());
		assertEquals("4", Xidstory_main.subbtn1.badgeText);
		assertTrue(Xidstory_main.subbtn1.badgeShown);
	}
}
