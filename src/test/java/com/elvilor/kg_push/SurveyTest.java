/*
 * Checks the student's survey screens under Robolectric against the test server. The home screen's
 * senu4btn opens the sgrouptab3 list, and a tapped row opens ResearchView2, whose send button
 * posts the answers that the server keeps in its answers map. The home screen's dialog leads to
 * the sgrouptab4 questionnaires. Rows are built afresh through the adapter's getView and read by
 * their TextViews, and the ActivityController in surveys is paused and resumed so that the list
 * reloads after a send. sgrouptab3 keeps its adapter and t in static fields, so they are cleared
 * before each test; the RealTabs shadows serve sgrouptab's TabHost.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Learner-needs surveys (sgrouptab3, ResearchView2), questionnaires (sgrouptab4) and sgrouptab's two tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})
public class SurveyTest extends AppTestSupport {

	@Before
	public void clearSurveyState() {
		// Static fields survive between tests in one Robolectric run; they are cleared so the list
		// is built from this test's data.
		sgrouptab3.m_adapter = null;
		sgrouptab3.t = null;
	}

	/** Student 20240001 (surveys 301 and 302 waiting, questionnaire 701 waiting, 702 answered) after the home screen's fetch. */
	Xidstory_main student() {
		Xidstory_main home = logIn("20240001", "stu1234");
		// researchsu leaves "0" once the home screen's fetch has counted the surveys, so the lists
		// below read filled data.
		idleUntil(() -> !"0".equals(Xidstory_main.researchsu));
		return home;
	}

	// Kept so a test can pause and resume the list around answering, which reloads its rows.
	ActivityController<sgrouptab3> surveys;

	/** The survey list as the home screen's button opens it. */
	ListView surveyList(Xidstory_main home) {
		// After login the home screen opens a dialog (the questionnaire prompt used in
		// theQuestionnairesShowAnsweredAndNot); it is closed before the survey button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		home.findViewById(R.id.senu4btn).performClick();
		surveys = Robolectric.buildActivity(sgrouptab3.class, next(home)).setup();
		return surveys.get().findViewById(R.id.mlist);
	}

	static View row(ListView lv, int position) {
		// A null convertView makes the adapter inflate a new row, so each call shows the data as
		// it is now.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String rowText(ListView lv, int position) {
		View r = row(lv, position);
		// Joins the row's code line, subject line and state with "|".
		return text(r, R.id.idtext) + "|" + text(r, R.id.contentmtext) + "|" + text(r, R.id.date1);
	}

	/** Taps a survey in the list and opens the ResearchView2 it starts. */
	ResearchView2 answer(ListView lv, int position) {
		// The position doubles as the item id.
		lv.performItemClick(row(lv, position), position, position);
		return Robolectric.buildActivity(ResearchView2.class, next(surveys.get())).setup().get();
	}

	static void pick(ResearchView2 v, int question, int checkBoxId) {
		ListView lv = v.findViewById(R.id.mlist);
		((CheckBox) row(lv, question).findViewById(checkBoxId)).performClick();
	}

	static void type(ResearchView2 v, int question, String text) {
		ListView lv = v.findViewById(R.id.mlist);
		((EditText) row(lv, question).findViewById(R.id.exe11)).setText(text);
	}

	JSONObject answers() throws Exception {
		// The server's record of sent answers, keyed "survey/user/class", e.g.
		// "301/20240001/CSE2010-01".
		return server.state().getJSONObject("answers");
	}

	@Test
	public void theListShowsTheSurveysAndOpensOne() throws Exception {
		ListView lv = surveyList(student());
		// Two surveys wait for 20240001, in the seed's order, and lecturesu counts them.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("수강코드: CSE2010-01  분반: 01|과목명: 자료구조|미응답", rowText(lv, 0));
		assertEquals("수강코드: CSE3020-02  분반: 02|과목명: 운영체제|미응답", rowText(lv, 1));
		assertEquals("2", Xidstory_main.lecturesu);
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent i = next(surveys.get());
		assertEquals(ResearchView2.class.getName(), i.getComponent().getClassName());
		// The Intent carries the survey number, subject, code and section as researchnum, p1, p2
		// and p3.
		assertEquals("302|운영체제|CSE3020-02|02", i.getStringExtra("researchnum") + "|" + i.getStringExtra("p1") + "|"
				+ i.getStringExtra("p2") + "|" + i.getStringExtra("p3"));
		// A home screen made anew empties the stored surveys before it asks the server, which has forgotten the login.
		surveys.pause();
		restartServer(null);
		Robolectric.buildActivity(Xidstory_main.class).setup();
		// Resuming reloads the list from what the new home screen left.
		surveys.resume();
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(row(lv, 0), 0, 0);
		assertNull(next(surveys.get()));
	}

	@Test
	public void answeringSendsTheAnswersAndTheSurveyShowsAnswered() throws Exception {
		Xidstory_main home = student();
		ListView lv = surveyList(home);
		// Paused now and resumed after the send, so that onResume shows the answered state.
		surveys.pause();
		ResearchView2 v = answer(lv, 0);
		assertEquals("과목명: 자료구조|수강코드: CSE2010-01|분반: 01", text(v.getWindow().getDecorView(), R.id.contenttext) + "|"
				+ text(v.getWindow().getDecorView(), R.id.contenttime) + "|" + text(v.getWindow().getDecorView(), R.id.gubuntext));
		ListView qs = v.findViewById(R.id.mlist);
		// Survey 301 has three questions: two choice questions and one written answer, as the
		// layouts checked below show.
		assertEquals(3, qs.getAdapter().getCount());
		View q1 = row(qs, 0);
		assertEquals("1. 수업 진도는 어떻습니까?|하나를 고르세요.|너무 빠르다|알맞다|느리다", text(q1, R.id.question) + "|" + text(q1, R.id.gutext).substring(3)
				+ "|" + text(q1, R.id.idtext1) + "|" + text(q1, R.id.idtext2) + "|" + text(q1, R.id.idtext3));
		// Each question shows only its own answer layout: exl3 for the first, exl4 for the second,
		// and exl11 with its text box for the third.
		assertEquals(View.VISIBLE, q1.findViewById(R.id.exl3).getVisibility());
		assertEquals(View.GONE, q1.findViewById(R.id.exl4).getVisibility());
		assertEquals(View.GONE, q1.findViewById(R.id.exl11).getVisibility());
		assertEquals(View.VISIBLE, row(qs, 1).findViewById(R.id.exl4).getVisibility());
		assertEquals(View.VISIBLE, row(qs, 2).findViewById(R.id.exl11).getVisibility());
		assertEquals(View.GONE, row(qs, 2).findViewById(R.id.exl1).getVisibility());

		// The answers are choice 2, choice 3 and a written text, which give the JSON below.
		pick(v, 0, R.id.secheck2);
		pick(v, 1, R.id.secheck3);
		type(v, 2, "예제를 더 풀어 주세요.");
		v.findViewById(R.id.sendbtn).performClick();
		idleUntil(v::isFinishing);
		assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
		JSONArray sent = answers().getJSONArray("301/20240001/CSE2010-01");
		// Worked example: a checked answer is sent with is_num "1" and the box's number in
		// responseOne, a written one with is_num "0" and its text; questions are numbered from 1.
		assertEquals("[{\"question_num\":\"1\",\"is_num\":\"1\",\"responseOne\":[\"2\"]},{\"question_num\":\"2\",\"is_num\":\"1\",\"responseOne\":[\"3\"]},"
				+ "{\"question_num\":\"3\",\"is_num\":\"0\",\"responseOne\":[\"예제를 더 풀어 주세요.\"]}]", sent.toString());

		surveys.resume();
		// The row's state turns to answered, and lecturesu drops from 2 to 1.
		assertEquals("수강코드: CSE2010-01  분반: 01|과목명: 자료구조|응답\n완료", rowText(lv, 0));
		assertEquals("1", Xidstory_main.lecturesu);
		lv.performItemClick(row(lv, 0), 0, 0);
		// An answered survey only shows a toast and starts nothing.
		assertEquals("이미 응답한 평가입니다.", ShadowToast.getTextOfLatestToast());
		assertNull(next(surveys.get()));
		// The home badge follows lecturesu once onResume runs.
		home.onResume();	// back on the home screen
		assertEquals("1", Xidstory_main.senu4btn.badgeText);
	}

	@Test
	public void theChecksBeforeSendingStopItWithTheirMessage() throws Exception {
		ListView lv = surveyList(student());
		ResearchView2 v = answer(lv, 1);
		// chmsg_str32 is shown while any question lacks an answer; survey 302 has two questions.
		String unanswered = v.getText(R.string.chmsg_str32).toString();
		v.findViewById(R.id.sendbtn).performClick();
		assertEquals(unanswered, ShadowToast.getTextOfLatestToast());
		pick(v, 0, R.id.secheck1);
		// Reset so that the next assertion sees a toast from this second send, not the first.
		ShadowToast.reset();
		v.findViewById(R.id.sendbtn).performClick();
		assertEquals(unanswered, ShadowToast.getTextOfLatestToast());
		// A refused send leaves the button enabled, and nothing reaches the server.
		assertTrue(v.findViewById(R.id.sendbtn).isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, answers().length());
		// 201 characters exceed 200 bytes in any encoding, since each takes at least one byte. The
		// limit is checked as the text is set, not at send.
		type(v, 1, "가".repeat(201));
		assertEquals("답은 200Byte이상 입력할수 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	static void network(NetworkInfo.State state) {
		// Both mobile and Wi-Fi are set, so the app's connectivity check sees the same state
		// whichever type it asks about.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
		}
	}

	@Test
	public void aSendThatCannotGoThroughSaysSoAndTheSurveyStaysOpen() throws Exception {
		ListView lv = surveyList(student());
		ResearchView2 v = answer(lv, 1);
		pick(v, 0, R.id.secheck2);
		type(v, 1, "스케줄링");
		// With no network, the send stops at once with all_message2 and makes no request.
		network(NetworkInfo.State.DISCONNECTED);
		String message = v.getText(R.string.all_message2).toString();
		v.findViewById(R.id.sendbtn).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(v.findViewById(R.id.sendbtn).isEnabled());
		network(NetworkInfo.State.CONNECTED);
		// With the network up but the server stopped, the request itself fails; the same message
		// comes back asynchronously, hence the wait.
		server.stop();
		ShadowToast.reset();
		v.findViewById(R.id.sendbtn).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(v.isFinishing());
		assertTrue(v.findViewById(R.id.sendbtn).isEnabled());
		// The failed send leaves no row with state '1' in the local attendListAll table.
		SQLiteDatabase db = v.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from attendListAll where state='1'", null));
		db.close();
	}

	@Test
	public void theQuestionnairesShowAnsweredAndNot() {
		Xidstory_main home = student();
		// The positive button of the home screen's dialog starts the questionnaire list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		sgrouptab4 list = Robolectric.buildActivity(sgrouptab4.class, next(home)).setup().get();
		ListView lv = list.findViewById(R.id.mlist);
		assertEquals(2, lv.getAdapter().getCount());
		// The first row's period reads as two dates, "yyyy-MM-dd~yyyy-MM-dd", followed by the
		// title and the state.
		assertTrue(rowText(lv, 0).matches("기간: \\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d\\|학생 식당 만족도 조사\\|미응답"));
		assertTrue(rowText(lv, 1).endsWith("|통학 버스 노선 조사|응답\n완료"));
	}

	@Test
	public void sgrouptabShowsItsTwoTabsWithTheirBadges() {
		logIn("prof01", "prof1234");
		// sresearch (class evaluations) is made at login but nothing in this program fills it: two waiting, one answered.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Two waiting rows (state 0) and one answered row (state 1), which the tab badges count as
		// 2 and 1.
		for (String[] r : new String[][]{{"CSE2010-01", "자료구조", "0"}, {"CSE3020-02", "운영체제", "0"}, {"CSE3020-02", "운영체제", "1"}}) {
			db.execSQL("insert into sresearch(sugang_sub_code,sugang_sub_name,sugang_class,professor_name,state) values(?,?,'01','최교수',?)", r);
		}
		db.close();
		// The professor's slide row 78 builds this Intent (Xidstory_main.onSlideMenuItemClick).
		Intent i = new Intent(RuntimeEnvironment.getApplication(), sgrouptab.class).putExtra("gubun", "5")
				.putExtra("classid", "114").putExtra("classname", "설문조사");
		sgrouptab tabs = Robolectric.buildActivity(sgrouptab.class, i).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals(2, host.getTabWidget().getTabCount());
		assertEquals("미응답평가", text(host.getTabWidget().getChildTabViewAt(0), R.id.TVCaption));
		assertEquals("응답평가", text(host.getTabWidget().getChildTabViewAt(1), R.id.TVCaption));
		assertEquals(2, tabs.tabWidget.badges.get(0));
		assertEquals(1, tabs.tabWidget.badges.get(1));
		// Tab01 lists the waiting evaluations; each row adds the professor's name after the
		// section.
		ListView first = tabs.getLocalActivityManager().getActivity("Tab01").findViewById(R.id.mlist);
		assertEquals(2, first.getAdapter().getCount());
		assertEquals("수강코드: CSE2010-01  분반: 01  최교수|과목명: 자료구조|미응답", rowText(first, 0));
		host.setCurrentTab(1);
		// Switching tabs creates Tab02, another sgrouptab3.
		assertTrue(tabs.getLocalActivityManager().getActivity("Tab02") instanceof sgrouptab3);
		assertEquals(View.GONE, tabs.findViewById(R.id.homebutton).getVisibility());
	}
}
