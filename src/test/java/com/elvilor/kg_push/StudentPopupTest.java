/*
 * Drives the student's attendance popup chsangstu end to end under Robolectric. push() feeds a
 * roll-call message through PushService to get the Intent that opens the popup, found() and
 * ACTION_UUID broadcasts stand for what the Bluetooth scan sees, and seconds() moves the main
 * looper's clock through the popup's countdown. Results are read from the test server's state
 * (scanReports, session memos), from toasts and dialogs, or from ShadowGcmSender's captured posts.
 * chsangstu keeps its state in static fields, so resetPopup puts them back before each test.
 * openAndScan fixes the order of steps: log in, open, grant discoverability, then report devices.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.server.Sender;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * instrumentedPackages has Robolectric instrument the gcm-server classes, which it otherwise loads
 * untouched, so ShadowGcmSender's methods replace Sender's; isInAndroidSdk = false on the shadow
 * goes with that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StudentPopupTest.ShadowGcmSender.class, instrumentedPackages = "com.google.android.gcm.server")
public class StudentPopupTest extends AppTestSupport {

	/** gcm-server's Sender with Google's push service out of reach: each post fails at once (its body kept), and no back-off is waited out. */
	@Implements(value = Sender.class, isInAndroidSdk = false)
	public static class ShadowGcmSender {
		/**
		 * Every body Sender tried to send, in order. It is synchronized because Sender posts from
		 * a background thread while the test thread polls the size, and it is cleared in
		 * resetPopup because static state outlives a test.
		 */
		static final List<String> posts = Collections.synchronizedList(new ArrayList<>());
		/**
		 * Volatile so the test thread sees the write made on the sending thread.
		 */
		static volatile Thread poster;

		@Implementation
		protected HttpURLConnection post(String url, String contentType, String body) throws IOException {
			poster = Thread.currentThread();
			posts.add(body);
			// Failing every attempt makes Sender retry, so one message yields the first try plus
			// its retries: six bodies in the Android test.
			throw new UnknownHostException(new URL(url).getHost());
		}

		/**
		 * Sender waits between retries through sleep; doing nothing here lets all attempts run at
		 * once instead of over real back-off time.
		 */
		@Implementation
		protected void sleep(long ms) {
		}
	}

	BluetoothAdapter bt;
	String rno;

	@Before
	public void resetPopup() {
		ShadowGcmSender.posts.clear();
		// chsangstu holds these in static fields that stay set from the last test. endcount goes
		// back to 70, the countdown the tests assume unless a class's scan length changes it (100
		// in the reason test).
		chsangstu.t = null;
		chsangstu.serchmad = "";
		chsangstu.pro_macid = "";
		chsangstu.pro_macname = "";
		chsangstu.endcount = 70;
		chsangstu.cmacchk = 0;
		chsangstu.chkfetch = 0;
		bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setAddress("10:20:30:40:50:60");
		// The first session the test server lists for CSE2010-01 today; the push names it as
		// sfnum, and the reports must carry it back.
		rno = server.todayRnos("CSE2010-01").get(0);
	}

	/** The professor's roll-call push as the push host delivers it; returns the Intent the app then starts. */
	static Intent push(String plevel, String sfnum, String pdid, String dgubun) {
		Map<String, String> data = new HashMap<>();
		data.put("msg", "수업 출석 체크 정보가 도착했습니다");
		data.put("gubun", "rollbook");
		// In these tests plevel 5 opens the popup, while 7 carries the plan-B list to a popup
		// already open.
		data.put("plevel", plevel);
		data.put("sfnum", sfnum);
		data.put("glnum", "CSE2010-01");
		data.put("pdid", pdid);
		data.put("dgubun", dgubun);
		// Runs the service's own handling of the message, as the push host would; the service
		// starts the popup itself rather than returning it.
		Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage(data));
		// Pops the next started Intent, or null when the message started nothing, as for plan B.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void found(String mac, String name, int rssi) {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(d).setName(name);
		// EXTRA_RSSI is read as a short, hence the cast: an int extra would not match a short
		// lookup, and the default would be read instead.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
		// The receiver runs only when the main looper is drained, so the device has been seen by
		// the time found returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void seconds(int n) {
		// Advances the main looper's fake clock, running every timer due within n seconds; the
		// popup's countdown and the end of its scan move on this clock, not on wall time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	static AlertDialog shownWith(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null message into text, so dialogs without a message are
			// skipped rather than throwing.
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
		}
		return null;
	}

	/** The student logs in, and the home screen loads the classes of the day with the professor's device. */
	void logInStudent() {
		logIn("20240001", "stu1234");
		// Waits for the home screen's fetch of the day's classes to fill studentdate before any
		// popup is opened.
		idleUntil(() -> !Xidstory_main.studentdate.isEmpty());
	}

	/** Opens the popup from a call to attend, accepts the discoverable request, and lets the scan find the professor's phone and, if asked, a classmate's. */
	chsangstu openAndScan(String dgubun, boolean classmate) {
		logInStudent();
		// The push carries the professor's device token and kind (dgubun), which decide how the
		// scan result is sent later.
		chsangstu popup = Robolectric.buildActivity(chsangstu.class, push("5", rno, "token-prof01", dgubun)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the popup turns Bluetooth on and starts discovery before it asks to be made
		// discoverable.
		assertTrue(bt.isEnabled());
		assertTrue(bt.isDiscovering());
		Intent ask = next(popup);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
		// The scan mode is set before the result is delivered, so a check of the adapter's mode
		// finds it discoverable, as on a phone whose user accepted.
		shadowOf(bt).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		shadowOf(popup).receiveResult(ask, Activity.RESULT_OK, null);
		// Devices are reported in this order, and the scan report lists them in the order they
		// were found.
		if (classmate) found("AA:00:00:00:00:03", "20240003", -61);
		found("AA:00:00:00:00:09", "prof01", -52);
		return popup;
	}

	@Test
	public void callToAttendScansAndReportsToAnIPhoneProfessor() throws Exception {
		chsangstu popup = openAndScan("iPhone", true);
		// The class name comes first in the time text, taken from the day's classes that the home
		// screen loaded.
		assertTrue(((TextView) popup.findViewById(R.id.timetext)).getText().toString().startsWith("자료구조\n"));
		// pbutton2, which later sends the reason, is disabled while the scan runs.
		assertFalse(popup.findViewById(R.id.pbutton2).isEnabled());
		// 12 s of the 70 s countdown is enough for the scan to end and its report to go out.
		seconds(12);
		assertFalse(bt.isDiscovering());
		idleUntil(() -> server.state().optJSONArray("scanReports").length() > 0);
		JSONArray reports = server.state().getJSONArray("scanReports");
		assertEquals(1, reports.length());
		assertEquals("20240001", reports.getJSONObject(0).getString("user"));
		assertEquals(rno, reports.getJSONObject(0).getString("nos_param1"));
		// Worked example of the report format: a header "Android;20240001;-52#", then one
		// "mac;name;rssi#" per device in the order found, so the classmate (-61) comes before the
		// professor (-52).
		assertEquals("Android;20240001;-52#AA:00:00:00:00:03;20240003;-61#AA:00:00:00:00:09;prof01;-52#", reports.getJSONObject(0).getString("nos_param2"));
		// An iPhone professor gets the report through the server only; nothing goes by push.
		assertTrue(ShadowGcmSender.posts.isEmpty());
	}

	@Test
	public void androidProfessorGetsTheScanByPushWhichFailsHereAndThePopupGoesOn() throws Exception {
		chsangstu popup = openAndScan("Android", true);
		seconds(12);
		// Sending runs off the main thread, so the test waits for all attempts rather than
		// asserting at once.
		idleUntil(() -> ShadowGcmSender.posts.size() == 6);
		assertEquals(6, ShadowGcmSender.posts.size());	// the first try and the 5 retries the code asks for
		assertNotSame(Looper.getMainLooper().getThread(), ShadowGcmSender.poster);	// sent off the screen's thread
		JSONObject gcm = new JSONObject(ShadowGcmSender.posts.get(0));
		assertEquals("token-prof01", gcm.getJSONArray("registration_ids").getString(0));
		JSONObject data = gcm.getJSONObject("data");
		// The reply push uses plevel 8 and echoes the session number; usernm carries the same
		// report string as the server route.
		assertEquals("8", data.getString("plevel"));
		assertEquals(rno, data.getString("sfnum"));
		assertEquals("Android;20240001;-52#AA:00:00:00:00:03;20240003;-61#AA:00:00:00:00:09;prof01;-52#", data.getString("usernm"));
		// 25 s in all: the failed push does not end the popup, which moves on to its reason step.
		seconds(13);
		assertTrue(popup.findViewById(R.id.pbutton2).isEnabled());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.pbutton3).getVisibility());
		// A failed push is not made up for by a server report.
		assertEquals(0, server.state().getJSONArray("scanReports").length());
	}

	@Test
	public void studentNotMarkedPresentAfterTheClassScanLengthSendsAReason() throws Exception {
		// Rewrites the first class's seed so that its second field, the scan length, is 60; the
		// popup adds 40 s to it, giving the 100 asserted below.
		restartServer(seed -> seed.getJSONArray("classes").getJSONObject(0).put("week_attend_detail", "1,60,70,0,0,0,0,0,0,0,0,0"));
		// The restarted server has new sessions, so the session number is fetched again.
		rno = server.todayRnos("CSE2010-01").get(0);
		logInStudent();
		shadowOf(bt).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);	// already visible: nothing to ask
		chsangstu popup = Robolectric.buildActivity(chsangstu.class, push("5", rno, "token-prof01", "iPhone")).setup().get();
		assertNull(next(popup));
		String notMarked = popup.getText(R.string.all_message7).toString();
		assertEquals(100, chsangstu.endcount);	// 40 s and the class's scan length of 60 s
		// Runs the full 100 s countdown; no professor device is ever found, so the not-marked
		// dialog appears.
		seconds(100);
		idleUntil(() -> shownWith(notMarked) != null);
		AlertDialog result = shownWith(notMarked);
		// Accepting the message opens the reason panel (pbutton3), where the text is typed.
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.pbutton3).getVisibility());
		((EditText) popup.findViewById(R.id.sayuedit)).setText("버스 고장으로 늦었습니다");
		popup.findViewById(R.id.pbutton2).performClick();
		idleUntil(popup::isFinishing);
		assertTrue(popup.isFinishing());
		// The reason is stored on the session under the student's id.
		assertEquals("버스 고장으로 늦었습니다", server.state().getJSONObject("sessions").getJSONObject(rno).getJSONObject("memos").getString("20240001"));
	}

	@Test
	public void reportNeedsTwoPhonesAndAPresentStudentIsToldSoAndTheCheckCloses() throws Exception {
		String week1 = null;	// a session the student attended (kind 2)
		JSONObject all = server.state().getJSONObject("sessions");
		// Takes a CSE2010-01 session of week 1, the last one if there are several; the seed has
		// the student attending it.
		for (String r : all.keySet()) {
			if (all.getJSONObject(r).getString("class").equals("CSE2010-01") && all.getJSONObject(r).getString("week").equals("1")) week1 = r;
		}
		rno = week1;
		chsangstu popup = openAndScan("Android", false);
		seconds(12);
		// Only the professor's phone was found, which is too few for a report, so no push is sent.
		assertTrue(ShadowGcmSender.posts.isEmpty());
		// 58 s more brings the total to the default 70 s countdown.
		seconds(58);
		idleUntil(popup::isFinishing);
		assertEquals(popup.getText(R.string.all_message30).toString(), ShadowToast.getTextOfLatestToast());
		// Because the student is already present, the toast is shown and the popup closes without
		// the not-marked dialog.
		assertNull(shownWith(popup.getText(R.string.all_message7).toString()));
	}

	@Test
	public void planBPushReachesTheOpenPopup() throws Exception {
		logInStudent();
		shadowOf(bt).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		Robolectric.buildActivity(chsangstu.class, push("5", rno, "token-prof01", "iPhone")).setup();
		seconds(12);
		// The plan-B list pairs names with addresses as "name;mac#" each; the open popup takes it,
		// so no activity starts.
		assertNull(push("7", "20240003;AA:00:00:00:00:03#20240001;AA:00:00:00:00:09#", null, null));
		BluetoothDevice prof = bt.getRemoteDevice("AA:00:00:00:00:09");
		for (int i = 0; i < 2; i++) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_UUID)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, prof).putExtra(BluetoothDevice.EXTRA_UUID, new ParcelUuid[]{ParcelUuid.fromString("0000110a-0000-1000-8000-00805f9b34fb")}));
			shadowOf(Looper.getMainLooper()).idle();
		}
		idleUntil(() -> server.state().optJSONArray("scanReports").length() > 0);
		JSONObject report = server.state().getJSONArray("scanReports").getJSONObject(0);
		assertEquals(rno, report.getString("nos_param1"));
		// The UUID broadcast carries no RSSI, and the entry holds Short.MIN_VALUE in its place:
		// "AA:00:00:00:00:09;-32768#".
		assertEquals("AA:00:00:00:00:09;" + Short.MIN_VALUE + "#", report.getString("nos_param2"));
	}

	@Test
	public void phoneWithoutBluetoothClosesThePopup() {
		logInStudent();
		// With Bluetooth unsupported, the default adapter is null, and the popup finishes during
		// setup with its message.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<chsangstu> popup = Robolectric.buildActivity(chsangstu.class, push("5", rno, "token-prof01", "Android")).setup();
		assertTrue(popup.get().isFinishing());
		assertEquals(popup.get().getText(R.string.all_message16).toString(), ShadowToast.getTextOfLatestToast());
		popup.destroy();
	}

	@Test
	public void expiredStudentLoginLogsInAgain() throws Exception {
		logInStudent();
		restartServer(null);	// a later day, and the server has forgotten the login
		// Clearing studentdate makes the new home screen fetch again. The server no longer knows
		// the login, so the home screen sends the user to the login screen in prelogin mode.
		Xidstory_main.studentdate = "";
		Xidstory_main home = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent pre = next(home);
		assertEquals(loginActivity.class.getName(), pre.getComponent().getClassName());
		assertEquals("prelogin", pre.getStringExtra("mode"));
	}
}
