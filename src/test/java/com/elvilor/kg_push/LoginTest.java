/*
 * Tests the login screen from first launch to the home screen. openForm runs the launcher, accepts
 * the consent and waits until Xidstory_main.did is set; send fills the id and password and clicks
 * login. Outcomes are read from the latest toast or dialog, from server.state() and from the
 * xid_menu tables: xid_log2 holds the stored login and xid_log3 the Bluetooth device. The home
 * controller is paused and stopped while the login screen runs and restarted afterwards, as a back
 * stack would, and @Before clears the statics that carry login state between tests.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen: consent, the form, automatic and silent logins, refused accounts, the update dialog, the Q&A link. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
	/**
	 * Kept so a test can resume the home screen after the login screen finishes.
	 */
	ActivityController<Xidstory_main> home;

	@Before
	public void resetLogin() {
		loginActivity.popcnt = "0";
		loginActivity.t = null;
		Xidstory_main.m_time = null;
	}

	/** First start up to the form: the launcher opens the login screen and the consent is accepted. */
	loginActivity openForm() {
		home = Robolectric.buildActivity(Xidstory_main.class).setup();
		home.pause().stop();
		loginActivity login = Robolectric.buildActivity(loginActivity.class, next(home.get())).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait ends once the device id has been filled in; the form test later compares it
		// with the device_id stored on the server.
		idleUntil(() -> Xidstory_main.did != null && !Xidstory_main.did.equals(""));
		return login;
	}

	static void send(loginActivity login, String id, String password) {
		((EditText) login.findViewById(R.id.idedit)).setText(id);
		((EditText) login.findViewById(R.id.passedit)).setText(password);
		login.findViewById(R.id.loginbuttonb).performClick();
	}

	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static SQLiteDatabase db() {
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	}

	@Test
	public void consentAsksOnceAndDecliningClosesTheApp() {
		home = Robolectric.buildActivity(Xidstory_main.class).setup();
		home.pause().stop();
		Intent toLogin = next(home.get());
		loginActivity declined = Robolectric.buildActivity(loginActivity.class, toLogin).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(declined.isFinishing());
		// Declining closes the login screen, and the home screen, resumed while not logged in,
		// finishes as well.
		home.restart().start().resume();	// back on the home screen, still not logged in: it closes too
		assertTrue(home.get().isFinishing());

		Xidstory_main.maincount = 0;
		loginActivity accepted = Robolectric.buildActivity(loginActivity.class, toLogin).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, accepted.findViewById(R.id.idedit).getVisibility());
		// After the dialogs are cleared, a new login screen shows none, so consent is asked only
		// once.
		ShadowAlertDialog.reset();
		loginActivity again = Robolectric.buildActivity(loginActivity.class, toLogin).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, again.findViewById(R.id.loginbuttonb).getVisibility());
	}

	@Test
	public void eachMistakeHasItsMessageThenARightTryLogsIn() throws Exception {
		loginActivity login = openForm();
		// An id that is too short and an empty password are refused on the phone with their own
		// messages; a wrong password is refused by the server with all_message22.
		send(login, "st", "staff1234");
		assertEquals(text(R.string.all_message19), ShadowToast.getTextOfLatestToast());
		send(login, "staff01", "");
		assertEquals(text(R.string.all_message20), ShadowToast.getTextOfLatestToast());
		send(login, "staff01", "wrong");
		idleUntil(() -> text(R.string.all_message22).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text(R.string.all_message22), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// No server: the failure is told and the spinner goes.
		server.stop();
		send(login, "staff01", "staff1234");
		idleUntil(() -> text(R.string.all_message1).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text(R.string.all_message1), ShadowToast.getTextOfLatestToast());
		// A failed request with no server still dismisses the progress dialog.
		assertFalse(login.dlgProgress.isShowing());
		// The server restarts with its unchanged seed, so the failed try leaves no trace.
		restartServer(null);

		// A stored device id of "-1" (or none) marks a phone without Bluetooth: it is told so.
		SQLiteDatabase db = db();
		// The table is created here in case the app has not made it yet.
		db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
		for (String stored : new String[]{"-1", null}) {
			db.execSQL("delete from xid_log3");
			db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?)", new Object[]{stored, "Galaxy"});
			send(login, "staff01", "staff1234");
			assertEquals(text(R.string.all_message16), ShadowToast.getTextOfLatestToast());
		}
		// A device with a Bluetooth name of its own: the name goes URL-encoded, cut to its first 40 characters.
		db.execSQL("delete from xid_log3");
		db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?)", new Object[]{"00:11:22:33:44:66", "Galaxy_S24_Ultra_of_the_school_office_staff"});
		db.close();
		send(login, "staff01", "staff1234");
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());

		JSONObject device = server.state().getJSONObject("devices").getJSONObject("staff01");
		assertEquals("00:11:22:33:44:66", device.getString("mac_id"));
		// The stored name is 43 characters long and is cut to its first 40, ending in "office_st".
		assertEquals("Galaxy_S24_Ultra_of_the_school_office_st", device.getString("mac_name"));
		assertEquals(Xidstory_main.did, device.getString("device_id"));	// en_m_modify_my_device ran
		db = db();
		Cursor c = db.rawQuery("select xid_id,xid_pass,xid_name,xid_sgubun from xid_log2", null);
		assertTrue(c.moveToFirst());
		// After a successful login, xid_log2 holds the id, password, name and role "0".
		assertEquals("staff01|staff1234|정직원|0", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		c.close();
		db.close();
		assertEquals(0, Xidstory_main.studentgubun);
		assertEquals("2", Xidstory_main.pssu);
		assertEquals("학사지원처", Xidstory_main.xiddeptnm);
	}

	@Test
	public void laterStartLogsInByItselfAndNoLoginLogsInAgainWithoutTheForm() throws Exception {
		logIn("prof01", "prof1234");
		// Waiting for m_time to fill means the home screen's request has been answered before the
		// statics are cleared.
		idleUntil(() -> Xidstory_main.m_time != null && Xidstory_main.m_time.size() > 0);	// no answer left in flight
		// A later start: a new process, and the server has forgotten the sessions.
		Xidstory_main.xidid = "";
		Xidstory_main.myCookieStoremain = null;
		Xidstory_main.pscookiestore = null;
		Xidstory_main.psokchk = "";
		Xidstory_main.studentgubun = 0;
		Xidstory_main.maincount = 0;
		Xidstory_main.m_time = null;
		restartServer(null);
		home = Robolectric.buildActivity(Xidstory_main.class).setup();
		Intent auto = next(home.get());
		assertEquals("auto", auto.getStringExtra("mode"));
		home.pause().stop();
		loginActivity login = Robolectric.buildActivity(loginActivity.class, auto).setup().get();
		// In auto mode the form is filled from the stored login and submits itself.
		assertEquals("prof01", ((EditText) login.findViewById(R.id.idedit)).getText().toString());
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		assertEquals(2, Xidstory_main.studentgubun);
		home.restart().start().resume();
		idleUntil(() -> Xidstory_main.m_time.size() > 0);	// classtime2 answers with the new login
		// The new login's classtime2 answer fills 18 entries.
		assertEquals(18, Xidstory_main.m_time.size());

		// The server forgets the session again; the home screen's next classtime2 is answered NoLogin.
		restartServer(null);
		home = Robolectric.buildActivity(Xidstory_main.class).setup();
		// The home screen starts on its own, and its classtime2 gets NoLogin from the restarted
		// server, which opens the login screen in prelogin mode.
		idleUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
		Intent pre = next(home.get());
		assertEquals(loginActivity.class.getName(), pre.getComponent().getClassName());
		assertEquals("prelogin", pre.getStringExtra("mode"));
		home.pause().stop();
		login = Robolectric.buildActivity(loginActivity.class, pre).setup().get();
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		home.restart().start().resume();
		idleUntil(() -> Xidstory_main.m_time.size() > 0);
		assertEquals(18, Xidstory_main.m_time.size());
	}

	@Test
	public void attendanceOnlyAccountIsSentToTheAttendanceApp() {
		loginActivity login = openForm();
		send(login, "roll01", "roll1234");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("전자출결 앱을 이용하세요", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The refused account leaves xidid empty and the login screen open.
		assertEquals("", Xidstory_main.xidid);
	}

	@Test
	public void newerServerVersionSendsTheUserToTheMarket() throws Exception {
		// A higher windows_version in the seed makes the server report a newer version at login.
		restartServer(seed -> seed.put("windows_version", "2.0"));
		loginActivity login = openForm();
		send(login, "20240001", "stu1234");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals(text(R.string.login_string1)));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.all_message23), shadowOf(update).getMessage().toString());
		// The update dialog keeps the login screen open; its positive button starts a market VIEW
		// Intent for the app's package.
		assertFalse(login.isFinishing());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = next(login);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.elvilor.kg_push", market.getDataString());
	}

	@Test
	public void qnaLinkOpensItsPage() {
		loginActivity login = openForm();
		// maintext1 is a link; clicking it starts a VIEW Intent for the Q&A page.
		login.findViewById(R.id.maintext1).performClick();
		Intent page = next(login);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://qna.helpdesk.example/index.html?scCode=10001", page.getDataString());
	}
}
