/*
 * Logs in as each role through logIn and checks the home screen that Xidstory_main builds: which
 * section shows, the button labels, the badges and where each button and slide-menu row leads. The
 * helpers turn navigation into strings. opened reads the next started Intent, tap clicks buttons
 * in order, and slideRows opens the slide menu and clicks every row, so a whole screen is checked
 * with one comma-joined comparison. count queries the app's xid_menu SQLite database to check the
 * survey rows stored at login. The @Before method clears static home and login state before each
 * test.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The home screen by role: its buttons and slide rows, the student's surveys, the card and the timetable. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestSupport {
	/**
	 * The data string of the Intent the student's sixth button starts.
	 */
	static final String QNA = "http://qna.vendor.example/kgu/index.html?scCode=10001";
	/**
	 * The rows that every role's slide menu ends with; "-" means the row opened nothing.
	 */
	static final String COMMON_ROWS = "도움말>http://127.0.0.1:18080/help/, 버전정보 1.0>-, 개인정보 수집 동의>http://www.vendor.example/privacy.html";

	@Before
	public void resetHome() {
		// popcnt and m_time are statics, so they are reset here before each test.
		loginActivity.popcnt = "0";
		Xidstory_main.m_time = null;
	}

	/** What the activity started last: a screen (with its gubun), a page, or "-" for nothing. */
	static String opened(Activity a) {
		// A null Intent means nothing was started, reported as "-".
		Intent i = next(a);
		if (i == null) return "-";
		// An implicit Intent is reported by its data string when it is a VIEW, otherwise by its
		// whole toString.
		if (i.getComponent() == null) return i.getAction().equals(Intent.ACTION_VIEW) ? i.getDataString() : i.toString();
		// The short class name starts with a dot, which substring(1) drops; with a gubun extra "5"
		// this gives for example "sgrouptab4:5".
		String screen = i.getComponent().getShortClassName().substring(1);
		return i.hasExtra("gubun") ? screen + ":" + i.getStringExtra("gubun") : screen;
	}

	/** Taps each button in turn and tells what each opened. */
	static String tap(Activity a, View... buttons) {
		List<String> l = new ArrayList<>();
		for (View b : buttons) {
			b.performClick();
			l.add(opened(a));
		}
		return String.join(", ", l);
	}

	/** Opens the slide menu and taps each of its rows: "label>what it opened". */
	static String slideRows(Xidstory_main home) {
		// backbutton opens the slide menu, whose rows sit two levels down inside slidemenu.
		Xidstory_main.backbutton.performClick();
		ViewGroup rows = (ViewGroup) ((ViewGroup) Xidstory_main.slidemenu.getChildAt(0)).getChildAt(0);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			row.performClick();
			// Each row's first child holds its label, so a section header with no screen reads as
			// "label>-".
			l.add(((TextView) row.getChildAt(0)).getText() + ">" + opened(home));
		}
		return String.join(", ", l);
	}

	static String badge(BadgeButton b) {
		// A hidden badge reads as "", so a hidden badge and an empty one compare the same.
		return b.badgeShown ? b.badgeText : "";
	}

	static long count(String sql) {
		// Opens the database for each query and closes it afterwards, so no handle is left open
		// between checks.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		long n = DatabaseUtils.longForQuery(db, sql, null);
		db.close();
		return n;
	}

	@Test
	public void staffHomeOpensItsScreens() {
		Xidstory_main home = logIn("staff01", "staff1234");
		// studentgubun 0 is the staff role; the professor test expects 2 and the students 1.
		assertEquals(0, Xidstory_main.studentgubun);
		assertEquals("학교알림", Xidstory_main.maintext.getText().toString());
		assertTrue(Xidstory_main.maintext1.getText().toString().matches("\\d{4}년 2학기"));
		assertEquals(View.VISIBLE, Xidstory_main.profess_line.getVisibility());
		assertEquals(View.GONE, Xidstory_main.student_line.getVisibility());
		assertEquals("학교소식", Xidstory_main.subbtn1.getText().toString().trim());
		assertEquals("2", badge(Xidstory_main.subbtn1));	// the staff's two unread notices
		// The second to fourth buttons open nothing for staff.
		assertEquals("hgrouptab, -, -, -, studentcard, MyOption", tap(home, Xidstory_main.subbtn1, Xidstory_main.subbtn2,
				Xidstory_main.subbtn3, Xidstory_main.subbtn4, Xidstory_main.menuabtn, Xidstory_main.homebutton));
		assertEquals("신분증>-, 신분증>studentcard:0, 설문>-, 학습자요구조사>sgrouptab3:5, 설문조사>sgrouptab4:5, 학교소식>-, 학교소식>hgrouptab, 기타>-, "
				+ COMMON_ROWS, slideRows(home));
	}

	@Test
	public void professorHomeOpensItsScreens() {
		// The professor shares the staff section, with attendance buttons in it.
		Xidstory_main home = logIn("prof01", "prof1234");
		assertEquals(2, Xidstory_main.studentgubun);
		assertEquals("스마트출결", Xidstory_main.maintext.getText().toString());
		assertEquals(View.VISIBLE, Xidstory_main.profess_line.getVisibility());
		assertEquals("출석체크|주차별 출결현황|학생별 출결현황|학교소식", Xidstory_main.subbtn1.getText().toString().trim() + "|"
				+ Xidstory_main.subbtn2.getText().toString().trim() + "|" + Xidstory_main.subbtn3.getText().toString().trim()
				+ "|" + Xidstory_main.subbtn4.getText().toString().trim());
		assertEquals("2", badge(Xidstory_main.subbtn4));
		// The first three buttons open classtab with gubun 1, 2 and 3.
		assertEquals("classtab:1, classtab:2, classtab:3, hgrouptab, studentcard, MyOption", tap(home, Xidstory_main.subbtn1,
				Xidstory_main.subbtn2, Xidstory_main.subbtn3, Xidstory_main.subbtn4, Xidstory_main.menuabtn, Xidstory_main.homebutton));
		assertEquals("신분증>-, 신분증>studentcard:0, 출석체크>-, 출석체크>classtab:1, 주차별 출결현황>-, 주차별 출결현황>classtab:2, "
				+ "학생별 출결현황>-, 학생별 출결현황>classtab:3, 시간표>-, 시간표>timetable3:9, 출결현황>-, 출결현황>classtab:11, "
				+ "설문>-, 설문조사>sgrouptab4:5, 학교소식>-, 학교소식>hgrouptab, 기타>-, " + COMMON_ROWS, slideRows(home));
	}

	@Test
	public void studentHomeOpensItsScreens() {
		Xidstory_main home = logIn("20240001", "stu1234");
		// Logging in as a student with surveys waiting shows a prompt, titled as checked, once the
		// survey lists have loaded.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "학습자요구조사".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals(1, Xidstory_main.studentgubun);
		assertEquals(View.VISIBLE, Xidstory_main.student_line.getVisibility());
		assertEquals(View.GONE, Xidstory_main.profess_line.getVisibility());
		assertEquals("학생증", Xidstory_main.menuabtn.getText().toString());
		// three unread notices, two learner-needs surveys and one questionnaire waiting
		assertEquals("3|2|1", badge(Xidstory_main.senu3btn) + "|" + badge(Xidstory_main.senu4btn) + "|" + badge(Xidstory_main.senu5btn));
		// with both kinds waiting, the prompt's answer button opens the questionnaires
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The prompt's answer button opens sgrouptab4 with gubun 5.
		assertEquals("sgrouptab4:5", opened(home));
		assertEquals("timetable3, classtab:3, hgrouptab, sgrouptab3:5, sgrouptab4:5, " + QNA + ", studentcard, MyOption",
				tap(home, Xidstory_main.senu1btn, Xidstory_main.senu2btn, Xidstory_main.senu3btn, Xidstory_main.senu4btn,
						Xidstory_main.senu5btn, Xidstory_main.senu6btn, Xidstory_main.menuabtn, Xidstory_main.homebutton));
		assertEquals("학생증>-, 학생증>studentcard:1, 시간표>-, 시간표>timetable3:2, 출결현황>-, 출결현황>classtab:3, 설문>-, "
				+ "학습자요구조사>sgrouptab3:5, 설문조사>sgrouptab4:5, 학교소식>-, 학교소식>hgrouptab, 기타>-, 알림보관함>hgrouptab, "
				+ COMMON_ROWS, slideRows(home));
	}

	@Test
	public void studentSurveysAreFetchedStoredCountedAndPrompted() {
		// 20240002 has the class's learner-needs survey waiting and has answered the only questionnaire sent to them.
		Xidstory_main home = logIn("20240002", "stu2345");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "학습자요구조사".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("1", Xidstory_main.lecturesu);
		// lecturesu and researchsu are the two waiting counts that feed the senu4btn and senu5btn
		// badges.
		assertEquals("0", Xidstory_main.researchsu);
		// The learner-needs survey is stored for the class with state '0', together with its
		// answer row, questions and examples.
		assertEquals(1, count("select count(*) from attendListAll where research_num='301' and sugang_sub_code='CSE2010-01' and state='0'"));
		assertEquals(1, count("select count(*) from valueAllList where research_num='301' and sugang_student_id='20240002'"));
		assertEquals(3, count("select count(*) from q_list where mresearch_num='301'"));
		assertEquals(7, count("select count(*) from exampleList where mresearch_num='301'"));
		// The answered questionnaire is stored with state '1'.
		assertEquals(1, count("select count(*) from rresearch where researchnum='701' and state='1'"));
		// With researchsu at "0" the questionnaire badge is hidden.
		assertEquals("1|", badge(Xidstory_main.senu4btn) + "|" + badge(Xidstory_main.senu5btn));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt's message gives the waiting count, here "1건".
		assertTrue(shadowOf(prompt).getMessage().toString().contains("1건"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With only learner-needs surveys waiting, the prompt opens sgrouptab3 instead of the
		// questionnaires.
		assertEquals("sgrouptab3:5", opened(home));
	}

	@Test
	public void cardAndTimetableShowTheUsersOwn() {
		Xidstory_main home = logIn("20240003", "stu3456");
		Xidstory_main.menuabtn.performClick();
		// The card screen is built from the Intent the home screen started, so it shows what the
		// home screen passed on.
		studentcard card = Robolectric.buildActivity(studentcard.class, next(home)).setup().get();
		StringBuilder shown = new StringBuilder();
		for (int id : new int[]{R.id.cardname, R.id.cardid, R.id.carddept, R.id.cardgubun, R.id.cardgrade, R.id.cardstatus}) {
			shown.append(((TextView) card.findViewById(id)).getText()).append('|');
		}
		assertEquals("성명: 박지호|아이디: 20240003|소속: 컴퓨터공학과|구분: 학생|학년: 2|상태: 재학|", shown.toString());

		Xidstory_main.senu1btn.performClick();
		timetable3 week = Robolectric.buildActivity(timetable3.class, next(home)).setup().get();
		ListView list = week.findViewById(R.id.mlist);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are made through the adapter's getView with no recycled view, then read from
			// their text fields.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.contentmtext)).getText() + " " + ((TextView) row.findViewById(R.id.date1)).getText()
					+ " " + ((TextView) row.findViewById(R.id.idtext)).getText());
		}
		assertEquals(2, rows.size());
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("과목명: 자료구조 공학관 301 ")));
		// The second class's row ends with its time range, so the time is checked as well as the
		// name and room.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("과목명: 운영체제 공학관 402 ") && r.endsWith(" 0900~1015")));
	}
}
