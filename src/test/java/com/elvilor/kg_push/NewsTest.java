/*
 * Drives the notice list end to end: a student logs in through AppTestSupport, opens hgrouptab
 * from the home screen, and the test waits until its Tab01 activity hgrouptab2 has synced or
 * finished. Helpers read rows through the ListView's adapter, the read_state column of hnoticedbs1
 * in the xid_menu database, and the readNotices map in the fake server's state, so each test can
 * check that the screen, local storage and server agree. hgrouptab2 and hNoticeView keep static
 * fields that outlive a test, so they are reset before each one. The tab field is set by open and
 * then used by next, broadcast and the tab screen's own buttons.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** School news in hgrouptab / hgrouptab2 / hNoticeView. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})
public class NewsTest extends AppTestSupport {

	// Resets the statics checkpv, m_adapter and both t fields so a previous test's list is not
	// reused; open waits for checkpv to become non-null, which it would already be without this
	// reset.
	@Before
	public void clearNewsState() {
		hgrouptab2.checkpv = null;
		hgrouptab2.m_adapter = null;
		hgrouptab2.t = null;
		hNoticeView.t = null;
	}

	/** The student (notices 9001-9003) logged in, the home screen's survey fetch done and its prompt closed. */
	Xidstory_main student() {
		// Logging in starts the home screen's survey fetch, and researchsu stays "0" until that
		// fetch is done; its alert is then dismissed so later clicks reach the home screen.
		Xidstory_main home = logIn("20240001", "stu1234");
		idleUntil(() -> !"0".equals(Xidstory_main.researchsu));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return home;
	}

	// Holds the most recently built hgrouptab, so next(tab), broadcast and the tab's buttons act
	// on the screen that hosts the list.
	hgrouptab tab;

	/** Builds hgrouptab from the Intent its caller sent; its tab hgrouptab2 syncs with the server. */
	hgrouptab2 open(Intent intent) {
		// setup() runs create, start and resume; with the RealTabs shadows the framework's TabHost
		// also starts each tab's Activity through the LocalActivityManager.
		tab = Robolectric.buildActivity(hgrouptab.class, intent).setup().get();
		// The list is looked up by its tab tag because getCurrentActivity gives null under these
		// shadows.
		hgrouptab2 list = (hgrouptab2) tab.getLocalActivityManager().getActivity("Tab01");
		// checkpv becoming non-null marks a finished sync, and isFinishing covers a failed sync
		// where the list closes itself, as in unreachableServerSaysSoAndCloses.
		idleUntil(() -> hgrouptab2.checkpv != null || list.isFinishing());
		return list;
	}

	hgrouptab2 openFromHome() {
		Xidstory_main home = student();
		home.findViewById(R.id.senu3btn).performClick();
		return open(next(home));
	}

	static ListView listView(hgrouptab2 list) {
		return list.findViewById(R.id.mlist);
	}

	// Builds a fresh row view from the adapter instead of reading the ListView's children, so it
	// reflects the adapter's current data even though no layout pass has run.
	static View row(hgrouptab2 list, int position) {
		ListView lv = listView(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The mark of a row: the drawable its cyline1 was given. */
	static int mark(View row) {
		// getCreatedFromResId gives the resource id the background was inflated from, which tests
		// compare with R.drawable.noread_icon or readok_icon.
		return shadowOf(row.findViewById(R.id.cyline1).getBackground()).getCreatedFromResId();
	}

	// Opens the app's database directly; null means no row exists for the notice, which is how
	// tests detect a deletion, while "0" and "1" are the unread and read states they check.
	static String readState(hgrouptab2 list, String notice) {
		SQLiteDatabase db = list.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select read_state from hnoticedbs1 where notice_num=?", new String[]{notice});
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}

	// Returns the JSON text of the server's read list for student 20240001, or "[]" when nothing
	// has been recorded for that user, so exact-match checks work either way.
	String serverRead() throws Exception {
		JSONObject read = server.state().getJSONObject("readNotices");
		return read.has("20240001") ? read.getJSONArray("20240001").toString() : "[]";
	}

	// Sends the action the push service uses to refresh an open list, then drains the main looper
	// so the receiver has run before the caller asserts.
	void broadcast(String gubun) {
		tab.sendBroadcast(new Intent("com.xidsystem.xidstory_n.hgrouptab2").putExtra("gubun", gubun));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Depth-first search for the first TextView whose text equals label, so menu entries can be
	// clicked by their visible text; returns null when nothing matches.
	static View find(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	public void homeOpensTheSyncedListNewestFirstUnreadMarked() {
		Xidstory_main home = student();
		// The slide-menu entry is found by its label, and its parent is the view that gets
		// clicked.
		home.findViewById(R.id.backbutton).performClick();
		((View) find(home.findViewById(R.id.slideMenu), "알림보관함").getParent()).performClick();
		// The slide menu's notice entry leads to the same hgrouptab screen as senu3btn below.
		assertEquals(hgrouptab.class.getName(), next(home).getComponent().getClassName());
		// A push that starts the app's process comes before any screen has read the login: it is stored under no user.
		Xidstory_main.xidid = "";
		// Notice 9003 arrives by push before the list opens and must end up as the top row after
		// the sync.
		PushServiceTest.deliver("msg", "자료구조 과제 2는 금요일까지 제출하세요.", "gubun", "push", "plevel", "1", "sfnum", "9003", "usernm", "최교수", "wdate", "1100");
		home.findViewById(R.id.senu3btn).performClick();
		hgrouptab2 list = open(next(home));
		// Three rows, not four: the pushed 9003 and the student's notices 9001 to 9003 collapse to
		// one entry per number.
		assertEquals(3, listView(list).getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("자료구조 과제 2는 금요일까지 제출하세요.", text(first, R.id.contentmtext));
		// The author line is the sender name and a full timestamp; matching a pattern keeps the
		// check independent of the current date.
		assertTrue(text(first, R.id.idtext).matches("최교수 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("도서관 열람실 운영 시간이 23시까지로 연장됩니다.", text(row(list, 1), R.id.contentmtext));
		assertTrue(text(row(list, 2), R.id.contentmtext).startsWith("2학기 수강신청"));
		// All three rows start unread, and pssu on the home screen reads 3.
		for (int i = 0; i < 3; i++) assertEquals(R.drawable.noread_icon, mark(row(list, i)));
		assertEquals("3", Xidstory_main.pssu);
	}

	@Test
	public void tapShowsTheNoticeAndMarksItRead() throws Exception {
		hgrouptab2 list = openFromHome();
		// Clicking position 0 opens the newest notice; the list's tab hosts the start, so the
		// Intent is taken from tab.
		listView(list).performItemClick(row(list, 0), 0, 0);
		Intent i = next(tab);
		assertEquals(hNoticeView.class.getName(), i.getComponent().getClassName());
		hNoticeView view = Robolectric.buildActivity(hNoticeView.class, i).setup().get();
		assertEquals("최교수", text(view.getWindow().getDecorView(), R.id.noticesubject));
		// noticetime holds only the time part of the row's author line, so prefixing the sender
		// name and a space reproduces it.
		assertEquals(text(row(list, 0), R.id.idtext), "최교수 " + text(view.getWindow().getDecorView(), R.id.noticetime));
		assertEquals("자료구조 과제 2는 금요일까지 제출하세요.", text(view.getWindow().getDecorView(), R.id.noticecontent));
		// Marking a notice read is asynchronous: wait for the local row to become "1", then the
		// server must list exactly that notice.
		idleUntil(() -> "1".equals(readState(list, "9003")));
		assertEquals("[\"9003\"]", serverRead());
		// The push service's broadcast refreshes the open list from the stored notices.
		broadcast("getpush");
		assertEquals(R.drawable.readok_icon, mark(row(list, 0)));
		assertEquals(R.drawable.noread_icon, mark(row(list, 1)));
		// After one notice is read, pssu drops from 3 to 2.
		assertEquals("2", Xidstory_main.pssu);
	}

	@Test
	public void checkModeMarksReadAndDeletesTheCheckedOnes() throws Exception {
		hgrouptab2 list = openFromHome();
		View edit = list.findViewById(R.id.meditline);
		// With nothing checked, neither edit-line button may open a dialog, so the latest dialog
		// must still be the one captured here.
		Dialog before = ShadowDialog.getLatestDialog();
		list.findViewById(R.id.delbtnr).performClick();
		list.findViewById(R.id.delbtn).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		// A short press on the tab screen's homebutton switches the rows into check mode and shows
		// each row's check line.
		tab.findViewById(R.id.homebutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chkline).getVisibility());
		// A long press checks every row and shows the edit line; a second long press unchecks them
		// all and hides it again.
		assertTrue(tab.findViewById(R.id.homebutton).performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) row(list, 2).findViewById(R.id.secheck1)).isChecked());
		assertEquals(View.VISIBLE, edit.getVisibility());
		tab.findViewById(R.id.homebutton).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((CheckBox) row(list, 2).findViewById(R.id.secheck1)).isChecked());
		assertEquals(View.GONE, edit.getVisibility());

		// Checking rows one at a time also shows the edit line.
		row(list, 0).findViewById(R.id.secheck1).performClick();
		row(list, 1).findViewById(R.id.secheck1).performClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		// delbtnr marks the checked 9003 and 9002 read, both locally and on the server, leaves
		// 9001 unread, and leaves check mode.
		list.findViewById(R.id.delbtnr).performClick();
		idleUntil(() -> "1".equals(readState(list, "9002")));
		assertEquals("1", readState(list, "9003"));
		assertEquals("0", readState(list, "9001"));
		assertTrue(serverRead().contains("9002") && serverRead().contains("9003"));
		assertEquals(View.GONE, edit.getVisibility());
		assertEquals(R.drawable.readok_icon, mark(row(list, 1)));

		// delbtn deletes the checked 9001: its local row disappears, the server counts it as read,
		// the list shrinks to two, and 9002 keeps its read state.
		row(list, 2).findViewById(R.id.secheck1).performClick();
		list.findViewById(R.id.delbtn).performClick();
		idleUntil(() -> readState(list, "9001") == null);
		assertTrue(serverRead().contains("9001"));
		assertEquals(2, listView(list).getAdapter().getCount());
		assertEquals("1", readState(list, "9002"));
	}

	@Test
	public void longTapAndConfirmRemovesTheNotice() throws Exception {
		Xidstory_main home = student();
		home.findViewById(R.id.senu3btn).performClick();
		hgrouptab2 list = open(next(home));
		ListView lv = listView(list);
		// Calling the listener directly is the same as a long press on row 1, which is notice
		// 9002.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 1), 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels, so all three rows remain.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, lv.getAdapter().getCount());
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 1), 1, 1);
		// Confirming removes the row from the adapter and from the local table at once; the server
		// update arrives later, hence the idleUntil on its state.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getAdapter().getCount());
		assertNull(readState(list, "9002"));
		assertTrue(text(row(list, 1), R.id.contentmtext).startsWith("2학기 수강신청"));
		idleUntil(() -> server.state().optJSONObject("readNotices").toString().contains("9002"));
		assertEquals("[\"9002\"]", serverRead());
		// The next sync leaves it deleted.
		hgrouptab2.checkpv = null;
		home.findViewById(R.id.senu3btn).performClick();
		assertEquals(2, listView(open(next(home))).getAdapter().getCount());
	}

	@Test
	public void unreachableServerSaysSoAndCloses() {
		Xidstory_main home = student();
		home.findViewById(R.id.senu3btn).performClick();
		Intent i = next(home);
		// The Intent is taken before the server stops, so only the list's sync meets the
		// unreachable server, not the home screen's fetches.
		server.stop();
		hgrouptab2 list = open(i);
		idleUntil(list::isFinishing);
		// A failed sync shows all_message1 and finishes the list activity.
		assertEquals(list.getText(R.string.all_message1).toString(), ShadowToast.getTextOfLatestToast());
		// On a device a tab's finish() goes to its parent (mParent.finishFromChild), which closes hgrouptab too;
		// Robolectric's finish() and getParent() stop at the child.
		assertSame(tab, ReflectionHelpers.getField(list, "mParent"));
	}

	@Test
	public void expiredPushLoginLogsInAgain() {
		Xidstory_main home = student();
		home.findViewById(R.id.senu3btn).performClick();
		open(next(home));
		// Clearing checkpv and the stored cookies makes the second open behave like an expired
		// session.
		hgrouptab2.checkpv = null;
		Xidstory_main.pscookiestore.clear();
		home.findViewById(R.id.senu3btn).performClick();
		tab = Robolectric.buildActivity(hgrouptab.class, next(home)).setup().get();
		// Waits until hgrouptab itself, not its list, has started an activity: the login screen in
		// prelogin mode.
		idleUntil(() -> shadowOf((Activity) tab).peekNextStartedActivity() != null);
		Intent login = next(tab);
		assertEquals(loginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("prelogin", login.getStringExtra("mode"));
		// The notices stored by the first sync still show, with their check state.
		assertEquals(3, listView((hgrouptab2) tab.getLocalActivityManager().getActivity("Tab01")).getAdapter().getCount());
		// checkpv still holds one entry per stored notice.
		assertEquals(3, hgrouptab2.checkpv.length);
	}
}
