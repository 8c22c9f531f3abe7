package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends AppTestSupport {

	/** Delivers a push as the push host does: to the service the manifest declares for MESSAGING_EVENT. */
	static void deliver(String... keysAndValues) {
		Application app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
				new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
		assertEquals(1, found.size());
		assertEquals(PushService.class.getName(), found.get(0).serviceInfo.name);
		assertFalse(found.get(0).serviceInfo.exported);
		Map<String, String> data = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
		Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage(data));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rollCallPushOpensTheStudentPopup() {
		deliver("msg", "수업 출석 체크 정보가 도착했습니다", "gubun", "rollbook", "plevel", "5", "sfnum", "1005",
				"glnum", "CSE2010-01", "usernm", "최교수", "wdate", "0930", "pdid", "token-prof01", "dgubun", "iPhone");
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(chsangstu.class.getName(), open.getComponent().getClassName());
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("1005", open.getStringExtra("sfnum"));
		assertEquals("5", open.getStringExtra("plevel"));
		assertEquals("token-prof01", open.getStringExtra("pdid"));
		assertEquals("iPhone", open.getStringExtra("dgubun"));
		assertEquals("CSE2010-01", open.getStringExtra("glnum"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void scanReportPushGoesToTheProfessorsLiveCheck() {
		deliver("msg", "수업 출석 체크 정보가 도착했습니다", "gubun", "rollbook", "plevel", "8", "sfnum", "1005",
				"glnum", "5", "usernm", ";-100#AA:00:00:00:00:03;20240003;-61#", "wdate", "5");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.elvilor.kg_push.chsangstu.stucall", sent.get(0).getAction());
		assertEquals("strecv", sent.get(0).getStringExtra("gubun"));
		assertEquals("1005", sent.get(0).getStringExtra("rno"));
		assertEquals(";-100#AA:00:00:00:00:03;20240003;-61#", sent.get(0).getStringExtra("value"));
	}

	@Test
	public void newsPushRefreshesTheNoticeListAndHomeBadges() {
		logIn("staff01", "staff1234");
		assertEquals("2", Xidstory_main.subbtn1.badgeText);
		Xidstory_main.pssu = "3";	// the unread count as the notice list last left it
		deliver("msg", "도서관 휴관 안내", "gubun", "push", "plevel", "1", "usernm", "정직원", "wdate", "1200");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.xidsystem.xidstory_n.hgrouptab2", sent.get(sent.size() - 2).getAction());
		assertEquals("getpush", sent.get(sent.size() - 2).getStringExtra("gubun"));
		assertEquals("com.elvilor.kg_push.Xidstory_main", sent.get(sent.size() - 1).getAction());
		assertEquals("3", Xidstory_main.subbtn1.badgeText);
		assertTrue(Xidstory_main.subbtn1.badgeShown);
	}
}
