/*
 * Robolectric tests that drive the sub12 week screen and the chsang roll-call screen against the
 * stub server, using helpers inherited from AttendanceSupport such as openClass, counters, await,
 * kinds and rnos. Each test opens a class's week screen and clicks the views sub12 exposes as
 * statics. It then takes the started Intent and builds the next activity by hand, pausing and
 * stopping the earlier controller and restarting it afterwards, the way a back stack would.
 * Results are read from those static views, from toasts and from server.state(), a JSON snapshot
 * of the stub server. Because the screens answer asynchronously, assertions come after idling the
 * main looper or polling with idleUntil or await.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** sub12 (a class's weeks), its reset, and the roll call in chsang, automatic and manual. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AttendanceSupport {

	@Test
	public void weeksLoadTheCurrentWeekIsChosenAndAnotherWeekShows() {
		// openClass returns once the class's weeks are on screen, so the week buttons and counters
		// below are already filled.
		ActivityController<sub12> c = openClass("자료구조");
		sub12 s = c.get();
		assertEquals("자료구조", text(s, R.id.maintext));
		assertEquals("3주차", sub12.ju3.getText().toString());
		assertEquals("6주차", sub12.ju6.getText().toString());
		// Week buttons past the class's last week stay blank.
		assertEquals("", sub12.ju7.getText().toString());
		assertFalse(sub12.ju3.isEnabled());	// the chosen week
		// subtext1 begins with today's date in the screen's "yyyy년 MM월 dd일" pattern, so only the
		// prefix is compared.
		assertTrue(sub12.subtext1.getText().toString().startsWith(new java.text.SimpleDateFormat("yyyy년 MM월 dd일").format(new java.util.Date())));
		assertEquals("공학관 301", sub12.subtext3.getText().toString());
		assertEquals("3명", sub12.subtext5.getText().toString());
		// Judging by the week-2 case below ("2 1 0" for two present and one late), the three
		// numbers read present, late, and the rest; here all three students start in the last
		// group.
		assertEquals("0 0 3", counters());
		assertTrue(sub12.chstartbtn.isEnabled() && sub12.chstartbtn1.isEnabled() && sub12.chstartbtn2.isEnabled() && sub12.homebutton.isEnabled());

		// the week ends while the screen stays open: the start buttons say so
		sub12.suendtime = new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date(System.currentTimeMillis() - 60000));
		sub12.chstartbtn2.performClick();
		assertEquals(s(R.string.chmsg_str46), toast());
		// A refused start must not open chsang, so no Intent may be pending.
		assertNull(next(s));

		// Choosing another week reloads its room and counts; await polls until the counters string
		// matches.
		sub12.ju2.performClick();
		await("2 1 0", AttendanceSupport::counters);	// 2 and 92 present, 3 late
		assertEquals("공학관 105", sub12.subtext3.getText().toString());
		// The chosen week's button is disabled and the one chosen before is enabled again.
		assertFalse(sub12.ju2.isEnabled());
		assertTrue(sub12.ju3.isEnabled());
		// last week: outside its time, nothing can be started or reset
		assertFalse(sub12.chstartbtn.isEnabled() || sub12.chstartbtn1.isEnabled() || sub12.chstartbtn2.isEnabled() || sub12.homebutton.isEnabled());

		sub12.ju1.performClick();
		await("2 0 1", AttendanceSupport::counters);
		assertEquals("공학관 301", sub12.subtext3.getText().toString());
		// ju9 has no week behind it, so the click leaves week 1 chosen.
		sub12.ju9.performClick();	// no such week
		assertFalse(sub12.ju1.isEnabled());
	}

	@Test
	public void withNoWeekChosenNothingCanBeStartedOrReset() {
		// openClass is not used here because this class gets no chosen week; waiting for
		// order_list and then settle lets every load finish first.
		Robolectric.buildActivity(sub12.class, classIntent("운영체제")).setup();
		idleUntil(() -> sub12.order_list != null);
		settle();
		assertEquals("", sub12.hju);	// its sessions are on another day
		assertFalse(sub12.chstartbtn.isEnabled() || sub12.chstartbtn1.isEnabled() || sub12.chstartbtn2.isEnabled() || sub12.homebutton.isEnabled());
	}

	@Test
	public void aWeekOnTwoDaysTakesItsTimesFromItsFirstDay() throws Exception {
		// The seed is rewritten before the server restarts: meeting 1 of class 0 moves to day 1,
		// with start and end given relative to now, so week 3 spans two days.
		restartServer(seed -> seed.getJSONArray("classes").getJSONObject(0).getJSONArray("meetings").getJSONObject(1).put("day", 1).put("start", "now-120").put("end", "now-90"));
		openClass("자료구조");
		// rnos returns the week's session numbers in order, and get(0) is its first session; that
		// session's rdate joined to rstime and retime must give the screen's start and end.
		org.json.JSONObject first = server.state().getJSONObject("sessions").getJSONObject(rnos("CSE2010-01", 3).get(0));
		assertFalse(sub12.ju3.isEnabled());	// chosen: its first day is now
		assertEquals(first.getString("rdate") + first.getString("rstime"), sub12.sustarttime);
		assertEquals(first.getString("rdate") + first.getString("retime"), sub12.suendtime);
	}

	@Test
	public void aPhoneClockFarFromTheServersBlocksStartAndReset() {
		// The stub server reports its time two days ahead, and sub12 sets autotimechk to 2 once
		// its comparison is done.
		server.clockOffset = Duration.ofDays(2);
		ActivityController<sub12> c = openClass("자료구조");
		idleUntil(() -> sub12.autotimechk == 2);
		assertTrue(sub12.chstartbtn.isEnabled());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		for (android.widget.Button b : new android.widget.Button[]{sub12.chstartbtn, sub12.chstartbtn1, sub12.chstartbtn2, sub12.homebutton}) {
			// The toast is cleared before each click so the assertion sees only that click's
			// message.
			sub12.toast = null;
			b.performClick();
			assertEquals(s(R.string.chmsg_str36), toast());
		}
		assertNull(next(c.get()));
		// The same latest dialog as before shows that no click opened a confirmation.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aLostSessionLogsInAgainAndTheWeeksLoadOnReturn() {
		Intent i = classIntent("자료구조");
		// These are the extras classIntent builds, which the week screen reads.
		assertEquals("CSE2010-01", i.getStringExtra("classid"));
		assertArrayEquals(new String[]{"CSE2010-01"}, i.getStringArrayExtra("classids"));
		assertEquals("", i.getStringExtra("gubun"));
		assertEquals("1", i.getStringExtra("cgubun"));
		// With the cookie store cleared, the first request finds no session; sessionchk becomes
		// "1" and the login screen opens in prelogin mode.
		Xidstory_main.myCookieStoremain.clear();
		ActivityController<sub12> c = Robolectric.buildActivity(sub12.class, i).setup();
		idleUntil(() -> "1".equals(sub12.sessionchk));
		Intent login = next(c.get());
		assertEquals(loginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("prelogin", login.getStringExtra("mode"));
		// order_list stays null until the login has been redone.
		assertNull(sub12.order_list);
		c.pause().stop();
		ActivityController<loginActivity> l = Robolectric.buildActivity(loginActivity.class, login).setup();
		idleUntil(() -> l.get().isFinishing());
		// Resuming after the login screen finishes loads the weeks that were skipped, giving the
		// six entries and counts checked below.
		c.restart().start().resume();
		await("0 0 3", AttendanceSupport::counters);
		assertEquals("3명", sub12.subtext5.getText().toString());
		assertEquals(6, sub12.order_list.size());
		settle();	// the room and roster answers, before the server stops
	}

	@Test
	public void withoutTheServerTheWeekScreenCloses() throws Exception {
		Intent i = classIntent("자료구조");
		// The server is stopped before the screen is built, so the first load fails; the screen
		// shows all_message1 and finishes itself.
		server.stop();
		ActivityController<sub12> c = Robolectric.buildActivity(sub12.class, i).setup();
		await(s(R.string.all_message1), AttendanceSupport::toast);
		assertTrue(c.get().isFinishing());
		// The stub server is started again on its fixed port so the cleanup and later tests still
		// have it.
		server = stubserver.StubServer.start(stubserver.StubServer.PORT);
	}

	@Test
	public void resetPutsEveryStudentOfTheWeekBackToUnchecked() throws Exception {
		ActivityController<sub12> c = openClass("자료구조");
		List<String> week = rnos("CSE2010-01", 3);
		// Two students are marked present first so the reset has something to undo.
		markManually(c, "20240001", "20240002");
		assertEquals("2 0 1", counters());

		sub12.homebutton.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message begins with the week's date text from subtext1.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith(sub12.subtext1.getText().toString()));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("0 0 3", AttendanceSupport::counters);
		assertEquals(s(R.string.all_message10), toast());
		// Every session of week 3 is back to "0" in all three kinds.
		for (String rno : week) assertEquals(ks("0", "0", "0"), kinds(rno));
		assertEquals(ks("2", "12", "1"), kinds(rnos("CSE2010-01", 1).get(0)));	// other weeks stay
	}

	@Test
	public void automaticCheckMarksFoundDevicesAndScanReportsAndKeepsTheServerInStep() throws Exception {
		ActivityController<sub12> c = openClass("자료구조");
		List<String> week = rnos("CSE2010-01", 3);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// A Bluetooth address is given to the shadow adapter before the scan starts.
		shadowOf(bt).setAddress("11:22:33:44:55:66");

		sub12.chstartbtn.performClick();	// on Wi-Fi it asks first
		// The negative button of the Wi-Fi question still goes on to the check; idling then lets
		// the Intent be started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = next(c.get());
		assertEquals(chsang.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("auto"));
		assertEquals("chkstart", i.getStringExtra("gubun"));
		// rno is the first session of week 3, and srno carries all of its sessions, so the result
		// can be written to each one.
		assertEquals(week.get(0), i.getStringExtra("rno"));
		assertArrayEquals(week.toArray(), i.getStringArrayExtra("srno"));
		assertArrayEquals(new String[]{"CSE2010-01"}, i.getStringArrayExtra("sclass"));
		// passSeconds(31) further down lets just over the 30 carried in ovalue2 go by, and that
		// ends the scan.
		assertEquals("30", i.getStringExtra("ovalue2"));
		c.pause().stop();

		ActivityController<chsang> cc = Robolectric.buildActivity(chsang.class, i).setup();
		chsang ch = cc.get();
		idleUntil(bt::isDiscovering);
		assertTrue(bt.isEnabled() && bt.isDiscovering());
		// Starting the automatic check announces a roll call on the server, carrying the class
		// name.
		assertEquals("자료구조", server.state().optJSONArray("rollCalls").optJSONObject(0).optString("gl_name"));
		assertEquals("출석 : 0명", chsang.chtext.getText().toString());
		assertEquals("미출석 : 3명", chsang.gstext.getText().toString());

		found(ch, "AA:BB:CC:00:00:01", "20240001", -60);	// 20240001 registered by name: its address is learned
		found(ch, "00:11:22:33:44:55", "Galaxy", -95);	// 20240003's registered address, too weak
		found(ch, "AA:BB:CC:00:00:03", "", -40);	// no name
		// Of the three devices, only the one whose name is a listed student id counts as present.
		assertEquals("출석 : 1명", chsang.chtext.getText().toString());
		assertEquals(1, chsang.c_mylistview.getAdapter().getCount());

		passSeconds(31);	// the scan ends and the result goes up
		// After the scan, every session of week 3 has kind "2" set in its first slot.
		for (String rno : week) await(ks("2", "0", "0"), () -> kinds(rno));
		// The address seen for 20240001 is now stored on the server as its device.
		assertEquals("AA:BB:CC:00:00:01", server.state().getJSONObject("devices").getJSONObject("20240001").getString("mac_id"));
		assertEquals(s(R.string.all_message30), toast());
		assertEquals(s(R.string.ch_string1), chsang.timetext.getText().toString());

		// 20240001's scan report (the push service's broadcast) names 20240003's device; the next sync sends it
		stucall(ch, "9999", "Android;20240001;-58#00:11:22:33:44:55;Galaxy;-61#");	// another session: ignored
		stucall(ch, week.get(0), "Android;20240001;-58#00:11:22:33:44:55;Galaxy;-61#");
		passSeconds(31);
		// The device named in the report counts at the next sync, setting the third slot for each
		// session.
		for (String rno : week) await(ks("2", "0", "2"), () -> kinds(rno));

		ch.onBackPressed();
		// Back does not leave the check; it only shows all_message34, and pbutton is the way out.
		assertEquals(s(R.string.all_message34), toast());
		assertFalse(ch.isFinishing());
		chsang.pbutton.performClick();
		assertTrue(ch.isFinishing());
		cc.pause().stop().destroy();
		c.restart().start().resume();
		// Back on the week screen, the counters show the two present students.
		await("2 0 1", AttendanceSupport::counters);
	}

	@Test
	public void aScanReportNamingAnIphoneByItsUsualNameIsStillSent() throws Exception {
		// The seed stores user 1's device name percent-encoded and containing an apostrophe; the
		// report below carries the same name in its decoded form.
		restartServer(seed -> seed.getJSONArray("users").getJSONObject(1).getJSONObject("device").put("mac_name", "Kim%27s%20iPhone"));
		ActivityController<sub12> c = openClass("자료구조");
		List<String> week = rnos("CSE2010-01", 3);
		sub12.chstartbtn.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chsang ch = Robolectric.buildActivity(chsang.class, next(c.get())).setup().get();
		idleUntil(BluetoothAdapter.getDefaultAdapter()::isDiscovering);
		stucall(ch, week.get(0), "Android;20240001;-58#Kim's iPhone;iPhone;-61#");
		passSeconds(31);	// the final pass fails on that name, yet the scan's result goes up
		// The result still reaches the server, this time in the second slot.
		for (String rno : week) await(ks("0", "2", "0"), () -> kinds(rno));
		assertEquals(s(R.string.ch_string1), chsang.timetext.getText().toString());
		chsang.pbutton1.performClick();	// a second scan: the check at its start meets the same name
		idleUntil(BluetoothAdapter.getDefaultAdapter()::isDiscovering);
		found(ch, "00:11:22:33:44:55", "Galaxy", -40);
		passSeconds(31);
		// A second scan that finds the registered device adds the third slot, so the same name did
		// not block it.
		for (String rno : week) await(ks("0", "2", "2"), () -> kinds(rno));
	}

	@Test
	public void withoutWifiTheCheckOpensAtOnceAFailedStartIsTriedAgainAndALostLoginOpensTheLogin() throws Exception {
		ActivityController<sub12> c = openClass("자료구조");
		// Removing Wi-Fi network info skips the Wi-Fi question, so no new dialog appears and
		// chsang's Intent is started at once.
		shadowOf(c.get().getSystemService(android.net.ConnectivityManager.class)).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		sub12.chstartbtn1.performClick();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		Intent i = next(c.get());
		assertEquals("1", i.getStringExtra("auto"));
		server.stop();
		chsang ch = Robolectric.buildActivity(chsang.class, i).setup().get();
		// With the server down, chsang's start fails with all_message32.
		await(s(R.string.all_message32), AttendanceSupport::toast);
		server = stubserver.StubServer.start(stubserver.StubServer.PORT);	// up again, but it has forgotten the login
		// Six seconds pass for the retry; the restarted server no longer knows the login, so the
		// retry opens the login screen in prelogin mode.
		passSeconds(6);
		// A one-element array lets the lambda store the Intent it polls for.
		Intent[] login = new Intent[1];
		idleUntil(() -> (login[0] = next(ch)) != null);
		assertEquals(loginActivity.class.getName(), login[0].getComponent().getClassName());
		assertEquals("prelogin", login[0].getStringExtra("mode"));
	}

	@Test
	public void manualCheckSetsEachStudentAndTheServerKeepsIt() throws Exception {
		ActivityController<sub12> c = openClass("자료구조");
		List<String> week = rnos("CSE2010-01", 3);
		markManually(c, "20240001", "20240002");
		// A manual check announces no roll call, so the server's rollCalls stays empty.
		assertEquals(0, server.state().optJSONArray("rollCalls").length());	// no roll call is announced
		// A manual present is kept as "12" in the first two slots.
		for (String rno : week) assertEquals(ks("12", "12", "0"), kinds(rno));
	}

	/** Starts the manual check, taps the given absent students to present, finishes, and comes back to the week screen. */
	ActivityController<chsang> markManually(ActivityController<sub12> c, String... students) {
		sub12.chstartbtn2.performClick();
		Intent i = next(c.get());
		// "0" in auto marks the manual check, unlike the "1" of the automatic one.
		assertEquals("0", i.getStringExtra("auto"));
		c.pause().stop();
		ActivityController<chsang> cc = Robolectric.buildActivity(chsang.class, i).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// All three students start in the absent list.
		assertEquals(3, chsang.g_mylistview.getAdapter().getCount());
		for (String id : students) tap(chsang.g_mylistview, id);
		assertEquals("출석 : " + students.length + "명", chsang.chtext.getText().toString());
		tap(chsang.c_mylistview, students[0]);	// present again to absent ...
		assertEquals("출석 : " + (students.length - 1) + "명", chsang.chtext.getText().toString());
		tap(chsang.g_mylistview, students[0]);	// ... and back
		chsang.pbutton.performClick();
		// pbutton finishes chsang; the week screen is then resumed, and the await waits for its
		// counters to show the marked students.
		idleUntil(() -> cc.get().isFinishing());
		cc.pause().stop().destroy();
		c.restart().start().resume();
		// With two students this waits for "2 0 1".
		await(students.length + " 0 " + (3 - students.length), AttendanceSupport::counters);
		return cc;
	}

	/**
	 * Finds the row whose ChFeed user id matches and clicks it through the shadow list; a missing
	 * student fails the test.
	 */
	static void tap(android.widget.ListView list, String student) {
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			if (((chsang.ChFeed) list.getAdapter().getItem(k)).getuserid().equals(student)) {
				shadowOf(list).performItemClick(k);
				return;
			}
		}
		fail(student + " not listed");
	}

	static void found(chsang ch, String address, String name, int rssi) {
		// A remote device is made for the address and given the name through its shadow, then
		// announced with ACTION_FOUND the way a scan would be.
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(d).setName(name);
		// EXTRA_RSSI is sent as a short, the type the platform uses for that extra.
		ch.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends the broadcast that chsang takes as a scan report: gubun "strecv", the session number
	 * in rno, and value as '#'-terminated entries of three ';'-separated fields, the last one an
	 * RSSI.
	 */
	static void stucall(chsang ch, String rno, String value) {
		ch.sendBroadcast(new Intent("com.elvilor.kg_push.chsangstu.stucall").putExtra("gubun", "strecv").putExtra("rno", rno).putExtra("value", value));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
