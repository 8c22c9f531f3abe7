/*
 * Drives the attendance list screen, sangsenew2, end to end against the StubServer. Each test
 * reaches sangsenew2 either from a real caller (the sub12 counters, the sub22 weeks, the sub32
 * roster, or a student's home screen) or from a hand-built Intent. It checks the rows and totals
 * shown, changes statuses through the screen's buttons, and then reads the server state and the
 * caller's editchk and counters. open() clears the static list before each screen, and group() and
 * child() reach rows by student id and position.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** sangsenew2 (students by status, by week from sub22, by student from sub32 or a student's own) and NewPhone (registered devices). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceListTest extends AttendanceSupport {

	@Test
	public void aCounterListsItsStudentsAndABatchChangeGoesUpAndTheCountersFollow() {
		ActivityController<sub12> c = openClass("자료구조");
		// Read before the tap: the session numbers of week 3, which the list is expected to carry
		// as sclass.
		List<String> week = rnos("CSE2010-01", 3);
		sub12.ghsubtn.performClick();
		Intent i = next(c.get());
		assertEquals("chkch", i.getStringExtra("gubun"));
		assertEquals("0", i.getStringExtra("uid"));
		assertArrayEquals(week.toArray(), i.getStringArrayExtra("sclass"));
		c.pause().stop();
		// Three groups, one per student of the class, all absent in week 3.
		ActivityController<sangsenew2> l = open(i, 3);
		assertEquals("> 결석 학생", text(l.get(), R.id.maintext2));
		assertEquals("김민준(20240001)", sangsenew2.m_ordersmain.get(0).gethname());
		assertEquals(2, sangsenew2.m_ordersmain.get(0).getsublist().size());	// the week's two sessions
		assertTrue(((TextView) child(0, 1).findViewById(R.id.nametext)).getText().toString().matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d"));

		sangsenew2.secheck.performClick();	// check all
		// Check all selects every session row: 3 students times 2 sessions gives 6.
		assertEquals("6건 ", sangsenew2.sutext.getText().toString());
		sangsenew2.statusbtna.performClick();	// present
		// Once everyone is present, no student is left in the absent list.
		idleUntil(() -> sangsenew2.m_ordersmain.isEmpty());
		for (String rno : week) assertEquals(ks("12", "12", "12"), kinds(rno));
		assertEquals(1, sub12.editchk);
		l.pause().stop().destroy();
		c.restart().start().resume();
		// Back on sub12, the counters read 3 present, 0 late and 0 absent for the week.
		await("3 0 0", AttendanceSupport::counters);
	}

	@Test
	public void statusesChangeOnlyInsideTheEditWindow() {
		ActivityController<sub12> c = openClass("자료구조");
		// Index w-1 holds the expected maineditchk result for week w; only weeks 2 and 3 fall
		// inside the window.
		int[] editable = {0, 1, 1, 0, 0, 0};	// rule 1: seven days from the session's date
		for (int w = 1; w <= 6; w++) {
			for (String rno : rnos("CSE2010-01", w)) assertEquals("week " + w, editable[w - 1], Xidstory_main.maineditchk(rno));
		}
		List<String> week2 = rnos("CSE2010-01", 2);
		sub12.ju2.performClick();
		// Week 2 starts at 2 present, 1 late and 0 absent.
		await("2 1 0", AttendanceSupport::counters);
		sub12.chsubtn.performClick();
		c.pause().stop();
		// Two groups: the two present students of week 2.
		ActivityController<sangsenew2> l = open(next(c.get()), 2);
		int g = group("20240003");
		View row = child(g, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.secheck1).getVisibility());
		row.findViewById(R.id.statusbtn).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.editline).getVisibility());
		row.findViewById(R.id.statusbtnb).performClick();	// late, for this session only
		// Only the first session of the third student changes; the second session keeps its old
		// status, as the next two checks show.
		idleUntil(() -> sangsenew2.m_ordersmain.get(g).getsublist().get(0).gethstatus().equals("13"));
		assertEquals(ks("3", "92", "13"), kinds(week2.get(0)));
		assertEquals(ks("3", "92", "2"), kinds(week2.get(1)));
		View excused = child(group("20240002"), 0);	// 92 (excused) is not editable here
		assertEquals(View.GONE, excused.findViewById(R.id.secheck1).getVisibility());
		excused.findViewById(R.id.statusbtn).performClick();
		assertEquals(View.GONE, excused.findViewById(R.id.editline).getVisibility());
		l.pause().stop().destroy();
		c.restart().start().resume();
		// One present student became late, so 2 1 0 turns into 1 2 0.
		await("1 2 0", AttendanceSupport::counters);

		sub12.ju1.performClick();	// two weeks ago: outside the window
		// Week 1 reads 2 present, 0 late and 1 absent, and it is outside the edit window.
		await("2 0 1", AttendanceSupport::counters);
		sub12.chsubtn.performClick();
		l = open(next(c.get()), 2);
		row = child(0, 0);
		assertEquals(View.GONE, row.findViewById(R.id.secheck1).getVisibility());
		int toasts = ShadowToast.shownToastCount();
		row.findViewById(R.id.statusbtn).performClick();
		// Tapping the status of a locked row shows exactly one toast and opens no edit line.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(View.GONE, row.findViewById(R.id.editline).getVisibility());
		sangsenew2.secheck.performClick();
		assertEquals("0건 ", sangsenew2.sutext.getText().toString());
		sangsenew2.statusbtnd.performClick();
		assertEquals(s(R.string.all_message12), toast());
		// Nothing was sent, so the first session of week 1 keeps its statuses.
		assertEquals(ks("2", "12", "1"), kinds(rnos("CSE2010-01", 1).get(0)));
	}

	@Test
	public void aWeekOfTheClassFromTheHomeScreenAndAStatusChangeInIt() {
		ActivityController<sub22> w = Robolectric.buildActivity(sub22.class, classIntent(loggedInProfessor(), R.id.menu2btn, "자료구조", "주차별 출결현황", sub22.class)).setup();
		ListView weeks = w.get().findViewById(R.id.mlist);
		assertEquals(6, weeks.getAdapter().getCount());
		// Row 1 is the second week; tapping it passes uid 2 and that week's sessions.
		assertEquals("2주차", ((TextView) weeks.getAdapter().getView(1, null, weeks).findViewById(R.id.date1)).getText().toString());
		List<String> week2 = rnos("CSE2010-01", 2);
		shadowOf(weeks).performItemClick(1);
		Intent i = next(w.get());
		assertEquals("2", i.getStringExtra("uid"));
		assertArrayEquals(week2.toArray(), i.getStringArrayExtra("sclass"));
		w.pause().stop();
		ActivityController<sangsenew2> l = open(i, 3);
		// The totals cover 3 students times 2 sessions: 4 present plus 2 late makes 6.
		assertEquals("> 2주차 출결현황\n> 출석: 4  지각: 2  결석: 0", text(l.get(), R.id.maintext2));
		assertTrue(sangsenew2.m_ordersmain.get(group("20240002")).gethsayu().endsWith("교육실습및학습답사 - 교육실습"));	// the excuse

		View row = child(group("20240003"), 0);
		row.findViewById(R.id.statusbtn).performClick();
		row.findViewById(R.id.statusbtnb).performClick();	// late, by the row's own button
		// The wait ends when the status change sets sub22.editchk to 1.
		idleUntil(() -> sub22.editchk == 1);
		assertEquals(ks("3", "92", "13"), kinds(week2.get(0)));
		assertEquals(1, sub22.editchk);
		l.pause().stop().destroy();
		Object before = weeks.getAdapter();
		w.restart().start().resume();
		assertEquals(0, sub22.editchk);
		// Resuming clears editchk and installs a new adapter, so the adapter instance differs.
		assertNotSame(before, weeks.getAdapter());	// the weeks are read again
	}

	@Test
	public void oneStudentOfTheClassFromTheHomeScreenWithTheProfessorsMemo() {
		ActivityController<sub32> s = Robolectric.buildActivity(sub32.class, classIntent(loggedInProfessor(), R.id.menu3btn, "자료구조", "학생별 출결현황", sub32.class)).setup();
		ListView students = s.get().findViewById(R.id.mlist);
		// The roster arrives over HTTP, and three students are expected.
		idleUntil(() -> students.getAdapter().getCount() == 3);
		shadowOf(students).performItemClick(2);
		Intent i = next(s.get());
		assertEquals("박지호", i.getStringExtra("uname"));
		s.pause().stop();
		// Six groups, one per week, for the chosen student.
		ActivityController<sangsenew2> l = open(i, 6);
		assertTrue(sangsenew2.m_ordersmain.get(0).gethname().matches("1주차 \\( \\d\\d월 \\d\\d일 \\)"));
		assertEquals(2, sangsenew2.m_ordersmain.get(2).getsublist().size());
		// 2 present, 0 late and 10 absent make 12 sessions, which is 6 weeks times 2.
		assertEquals("박지호\n출석: 2  지각: 0  결석: 10", text(l.get(), R.id.inditext));
		assertEquals(View.VISIBLE, l.get().findViewById(R.id.memoline).getVisibility());

		l.get().findViewById(R.id.memobutton).performClick();
		AlertDialog memo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(memo).getView()).setText("과제 미제출");
		memo.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		await("과제 미제출", () -> text(l.get(), R.id.memotext));
		// The memo is kept on the server under professorMemos, keyed by sangsenew2.suganginfonum.
		assertEquals("과제 미제출", server.state().optJSONObject("professorMemos").optString(sangsenew2.suganginfonum));

		child(2, 1).findViewById(R.id.secheck1).performClick();	// week 3, the second session
		sangsenew2.statusbtna.performClick();	// present
		// One absence became present, so 2 0 10 turns into 3 0 9.
		await("박지호\n출석: 3  지각: 0  결석: 9", () -> text(l.get(), R.id.inditext));
		assertEquals(ks("0", "0", "12"), kinds(rnos("CSE2010-01", 3).get(1)));
		assertEquals(1, sub32.editchk);
		l.pause().stop().destroy();
		Object before = students.getAdapter().getItem(0);
		s.restart().start().resume();
		assertEquals(0, sub32.editchk);
		// The fresh answer produces new Feed objects, so item 0 changes identity once the roster
		// is read again.
		idleUntil(() -> students.getAdapter().getItem(0) != before);	// the roster is asked for again
		assertNotSame(before, students.getAdapter().getItem(0));
	}

	@Test
	public void aStudentSeesOnlyTheirOwnWeeksFromTheHomeScreen() {
		Xidstory_main home = logIn("20240001", "stu1234");
		Intent i = classIntent(home, R.id.senu2btn, "자료구조", "출결현황", sangsenew2.class);
		// The network is down while the screen sets up, so no list arrives and the collapse menu
		// item runs on an empty screen.
		SurveyTest.network(NetworkInfo.State.DISCONNECTED);
		ActivityController<sangsenew2> l = Robolectric.buildActivity(sangsenew2.class, i).setup();
		assertTrue(shadowOf(l.get()).clickMenuItem(1));	// collapse, while no list has come
		SurveyTest.network(NetworkInfo.State.CONNECTED);
		// After reconnecting, a pause and resume lets the screen load its six weeks.
		l.pause().resume();
		idleUntil(() -> sangsenew2.m_ordersmain != null && sangsenew2.m_ordersmain.size() == 6);
		assertEquals("> 김민준 출결현황\n> 출석: 1  지각: 1  결석: 4", text(l.get(), R.id.maintext2));
		assertEquals(View.GONE, l.get().findViewById(R.id.homebutton).getVisibility());
		// A student's view has no home button and no check boxes.
		assertEquals(View.GONE, child(0, 0).findViewById(R.id.secheck1).getVisibility());
	}

	@Test
	public void theModesNoScreenHereStartsList() {
		loggedInProfessor();
		// indistu opened directly with one class id: 2 + 2 + 8 gives 12 sessions over 6 weeks.
		ActivityController<sangsenew2> l = open(list("indistu", "20240001", "김민준", "CSE2010-01"), 6);
		assertEquals("김민준\n출석: 2  지각: 2  결석: 8", text(l.get(), R.id.inditext));
		l.pause().stop().destroy();

		// indi_profess reads imsi_user_stu, which nothing in this program fills: rows are put there as a caller would
		SQLiteDatabase db = app().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
		db.execSQL("insert into imsi_user_stu(scode,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order) values('CSE2010-01','1001','20240001','김민준','2','','컴퓨터공학과','2','1'),('CSE2010-01','1003','20240001','김민준','3','','컴퓨터공학과','2','2')");
		db.close();
		// The two inserted rows give two groups, with totals of 1, 1 and 0.
		l = open(list("indi_profess", "", "김민준", "CSE2010-01"), 2);
		assertEquals("> 김민준 출결현황\n> 출석: 1  지각: 1  결석: 0", text(l.get(), R.id.maintext2));
		assertEquals(View.GONE, child(0, 0).findViewById(R.id.secheck1).getVisibility());
	}

	@Test
	public void theRegisteredDevicesOfTheWeeksStudents() {
		ActivityController<sub12> c = openClass("자료구조");
		sub12.newbtn.performClick();
		Intent i = next(c.get());
		// The week screen passes its session number as roomno.
		assertEquals(sub12.rno, i.getStringExtra("roomno"));
		NewPhone p = Robolectric.buildActivity(NewPhone.class, i).setup().get();
		ListView list = p.findViewById(R.id.mlist);
		// One row per student of the class. Row 2 is the third student, whose id begins the row
		// text.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(((TextView) row.findViewById(R.id.idtext)).getText().toString().startsWith("20240003  박지호"));
		assertEquals("00:11:22:33:44:55", ((TextView) row.findViewById(R.id.contentmtext)).getText().toString());
		assertEquals("등록", ((TextView) row.findViewById(R.id.date1)).getText().toString());
	}

	Xidstory_main loggedInProfessor() {
		Xidstory_main home = logIn("prof01", "prof1234");
		// Once m_time is filled, the home screen's class data has arrived; settle then lets the
		// remaining answers land.
		idleUntil(() -> Xidstory_main.m_time != null && Xidstory_main.m_time.size() > 0);
		settle();	// the home screen's classtime2 table
		return home;
	}

	/** sangsenew2 as a caller outside this program would start a mode: gubun, uid, uname and sclass are what it reads. */
	static Intent list(String gubun, String uid, String uname, String... sclass) {
		return new Intent(app(), sangsenew2.class).putExtra("gubun", gubun).putExtra("uid", uid).putExtra("uname", uname).putExtra("classname", "자료구조").putExtra("sclass", sclass);
	}

	static ActivityController<sangsenew2> open(Intent i, int groups) {
		// m_ordersmain is static and survives the previous screen, so nulling it makes the wait
		// below see only this screen's list.
		sangsenew2.m_ordersmain = null;
		ActivityController<sangsenew2> l = Robolectric.buildActivity(sangsenew2.class, i).setup();
		idleUntil(() -> sangsenew2.m_ordersmain != null && sangsenew2.m_ordersmain.size() == groups);
		// idleUntil returns silently on timeout, so this assert turns a missing or wrong-sized
		// list into a failure.
		assertEquals(groups, sangsenew2.m_ordersmain.size());
		return l;
	}

	static int group(String student) {
		// A linear search by gethid; an unknown student fails the test instead of returning -1.
		for (int g = 0; g < sangsenew2.m_ordersmain.size(); g++) if (sangsenew2.m_ordersmain.get(g).gethid().equals(student)) return g;
		throw new AssertionError(student + " not listed");
	}

	static View child(int group, int child) {
		// Builds the row from the static adapter of sangsenew2, with no view to reuse, against its
		// static list view.
		return sangsenew2.m_adapter_sangse.getChildView(group, child, false, null, sangsenew2.mylistview);
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
