/*
 * Shows one survey as a scrolling list of questions read from the local SQLite database
 * "xid_menu", keeps the user's answers in memory, and posts them to the server. onCreate reads the
 * survey number, course code and class from the intent extras and calls ResearchGet. ResearchGet
 * fills the static m_orders list with ResearchQFeed items, each holding its ResearchAFeed options,
 * and binds that list to FeedAdapter. The adapter's checkbox listeners and text watcher write each
 * answer back into those items. The send button's check and the JSON that ResearchSend encrypts
 * and posts both read m_orders. An "Ok" reply sets the course row's state to '1' in attendListAll
 * and closes the screen.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and survey state are held in static fields, so every instance of this activity in the
 * process shares them. A new onCreate overwrites the view references and ResearchGet replaces
 * m_orders. The listeners and HTTP callbacks below read these fields directly rather than taking
 * them as arguments, so they always see the most recent assignment.
 */
public class ResearchView2 extends Activity {
    /**
     * backbutton only calls finish() in onCreate. Both buttons are looked up from
     * researchviewmain, so that layout must contain their ids or the cast results stay null.
     */
    static Button backbutton, homebutton;
    static TextView maintext, gubuntext;
    /**
     * Built again on every ResearchGet call, over the list that m_orders points to at that moment.
     */
    static FeedAdapter m_adapter;
    /**
     * Question items in display order. ResearchGet fills the list, the FeedAdapter listeners
     * change chkanswer and juanswer on its items, and the send button and ResearchSend read it. It
     * stays null until the first ResearchGet, and onCreate only calls that when the intent has
     * extras.
     */
    static ArrayList<ResearchQFeed> m_orders;
    static ListView mylistview;
    /**
     * ResearchGet sizes this array to the number of question rows and fills each slot with an
     * empty string.
     */
    static String[] juans;

    static Button memberbtn;
    /**
     * The send listener disables this button before calling ResearchSend. ResearchSend enables it
     * again on the offline return, on onFailure and as soon as onSuccess begins, so one submission
     * runs at a time.
     */
    static Button sendbtn;
    static Button searchbtn;
    static TextView contenttext, contenttime;

    static String response_usernum = "", lecture_list_num = "";
    /**
     * sugang_sub_code and sugang_class come from the "p2" and "p3" extras. They key both the
     * attendListAll lookup in ResearchSend and the state update after a successful reply.
     * researchnum comes from the "researchnum" extra and keys the q_list and exampleList queries
     * in ResearchGet.
     */
    static String sugang_year = "", sugang_semester = "", sugang_sub_code = "", sugang_sub_name = "", sugang_class = "", researchnum = "";

    /**
     * A single reused Toast, so a new message replaces the text of the one showing instead of
     * queueing behind it.
     */
    Toast t = null;
    /**
     * Its sencrypt call encodes the outgoing request and its sdecrypt call decodes the reply. It
     * is created in onCreate, which finishes before any click can reach the send listener.
     */
    kisa shinc;

    /**
     * Creates the toast on first use and afterwards only swaps its text, so rapid calls (for
     * example one per keystroke from MyWatcher) show one toast with the latest message. Gravity is
     * set again on every call: centered with a y offset of 100.
     */
    public void toastshow(String msg) {
        if (t == null) {
            t = Toast.makeText(ResearchView2.this, msg, Toast.LENGTH_SHORT);
        } else {
            t.setText(msg);
        }
        t.setGravity(Gravity.CENTER, 0, 100);
        t.show();
    }

    /**
     * One survey question plus the user's answer to it. chkanswer is the 1-based index of the
     * chosen option, with 0 meaning none. juanswer holds free text for questions whose
     * etc_question is "1". ResearchGet sets etc_question to "1" exactly when the question has no
     * options. Both the send check and the JSON payload branch on that flag.
     */
    class ResearchQFeed {
        private String researchnum;
        private String questionnum;
        private String question;
        private String etc;
        private String etc_question;
        private ArrayList<ResearchAFeed> answer;
        /**
         * Parsed with Integer.parseInt from q_list columns 5 and 6 in ResearchGet.
         */
        private int chk_min;
        private int chk_max;
        /**
         * Set by the secheckN listeners to N, from 1 to 11. getView reads it to restore the
         * highlight when a row is rebound.
         */
        private int chkanswer;
        /**
         * MyWatcher assigns this field directly on every text change, using the EditText's tag to
         * find the item. It does not go through setjuanswer.
         */
        private String juanswer;
        /**
         * Guide text shown above the options. getView hides the guline row when it is the empty
         * string or the four-letter string "null".
         */
        private String gutext;

        /**
         * Starts with no selection (chkanswer 0) and empty free text, so a fresh question counts
         * as unanswered in the send check. answer must not be null, because getView calls size()
         * on it.
         */
        public ResearchQFeed(String researchnum, String questionnum, String question, String etc, String etc_question, ArrayList<ResearchAFeed> answer, int chk_min,
                             int chk_max, String gutext) {
            this.researchnum = researchnum;
            this.questionnum = questionnum;
            this.question = question;
            this.etc = etc;
            this.etc_question = etc_question;
            this.answer = answer;
            this.chk_min = chk_min;
            this.chk_max = chk_max;
            this.gutext = gutext;
            chkanswer = 0;
            juanswer = "";
        }

        public String getresearchnum() {
            return researchnum;
        }

        public String getquestionnum() {
            return questionnum;
        }

        public String getquestion() {
            return question;
        }

        public String getetc() {
            return etc;
        }

        public String getetc_question() {
            return etc_question;
        }

        public ArrayList<ResearchAFeed> getanswer() {
            return answer;
        }

        public int getchk_min() {
            return chk_min;
        }

        public int getchk_max() {
            return chk_max;
        }

        public int getchkanswer() {
            return chkanswer;
        }

        public String getjuanswer() {
            return juanswer;
        }

        public String getgutext() {
            return gutext;
        }

        public void setresearchnum(String researchnum) {
            this.researchnum = researchnum;
        }

        public void setquestionnum(String questionnum) {
            this.questionnum = questionnum;
        }

        public void setquestion(String question) {
            this.question = question;
        }

        public void setetc(String etc) {
            this.etc = etc;
        }

        public void setetc_question(String etc_question) {
            this.etc_question = etc_question;
        }

        /**
         * Replaces the option list. getView reads the list again on each bind, so the change shows
         * only after the adapter redraws the row.
         */
        public void setnanswer(ArrayList<ResearchAFeed> answer) {
            this.answer = answer;
        }

        public void setchk_min(int chk_min) {
            this.chk_min = chk_min;
        }

        public void setchk_max(int chk_max) {
            this.chk_max = chk_max;
        }

        /**
         * Called from the checkbox listeners with the box's index. No range check is made, so any
         * int is stored and is sent as its decimal string.
         */
        public void setchkanswer(int chkanswer) {
            this.chkanswer = chkanswer;
        }

        public void setjuanswer(String juanswer) {
            this.juanswer = juanswer;
        }

        public void setgutext(String gutext) {
            this.gutext = gutext;
        }
    }

    /**
     * One option row from exampleList, built in ResearchGet from cursor columns 1 to 6. Column 2
     * fills both questionnum and qcountnnum. getView only reads getaanswer, the label shown next
     * to each checkbox.
     */
    class ResearchAFeed {
        private String researchnum, questionnum, qcountnnum, answernum, answer, antapex, result_count;

        public ResearchAFeed(String researchnum, String questionnum, String qcountnnum, String answernum, String answer,
                             String antapex, String result_count) {
            this.researchnum = researchnum;
            this.questionnum = questionnum;
            this.qcountnnum = qcountnnum;
            this.answernum = answernum;
            this.answer = answer;
            this.antapex = antapex;
            this.result_count = result_count;
        }

        public String getresearchnum() {
            return researchnum;
        }

        public String getquestionnum() {
            return questionnum;
        }

        public String getqcountnnum() {
            return qcountnnum;
        }

        public String getanswernum() {
            return answernum;
        }

        /**
         * Option text that getView's answer-count switch puts into idtext1 through idtext10, in
         * list order.
         */
        public String getaanswer() {
            return answer;
        }

        public String getantapex() {
            return antapex;
        }

        public String getresult_count() {
            return result_count;
        }

        public void setresearchnum(String researchnum) {
            this.researchnum = researchnum;
        }

        public void setquestionnum(String questionnum) {
            this.questionnum = questionnum;
        }

        public void setqcountnnum(String qcountnnum) {
            this.qcountnnum = qcountnnum;
        }

        public void setanswernum(String answernum) {
            this.answernum = answernum;
        }

        public void setaanswer(String answer) {
            this.answer = answer;
        }

        public void setantapex(String antapex) {
            this.antapex = antapex;
        }

        public void setresult_count(String result_count) {
            this.result_count = result_count;
        }
    }

    /**
     * An inner, non-static class, so it can call the activity's getSystemService and toastshow.
     * items is the same list object passed to super, so changes to m_orders items show after
     * notifyDataSetChanged. The textViewResourceId given to super does not shape the rows, because
     * getView inflates researchview3 itself.
     */
    private class FeedAdapter extends ArrayAdapter<ResearchQFeed> {
        private ArrayList<ResearchQFeed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<ResearchQFeed> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        // 커스텀 뷰 홀더
        private class ViewHolder {
            /**
             * idtext1 to idtext10 show option labels 1 to 10. idtext11 only has its text colour
             * changed here; it is never given text.
             */
            TextView idtext1;
            TextView idtext2;
            TextView idtext3;
            TextView idtext4;
            TextView idtext5;
            TextView idtext6;
            TextView idtext7;
            TextView idtext8;
            TextView idtext9;
            TextView idtext10;
            TextView idtext11;

            /**
             * secheckN selects option N. Each has its own listener that clears the other ten, so
             * at most one stays checked after a user tap.
             */
            CheckBox secheck1;
            CheckBox secheck2;
            CheckBox secheck3;
            CheckBox secheck4;

            CheckBox secheck5;
            CheckBox secheck6;
            CheckBox secheck7;
            CheckBox secheck8;

            CheckBox secheck9;
            CheckBox secheck10;
            CheckBox secheck11;

            /**
             * exlN wraps option N, and its background marks the selection: #1DAADD when chosen,
             * #F3F4F6 otherwise. exl11 is the row shown for free-text questions.
             */
            LinearLayout exl1;
            LinearLayout exl2;
            LinearLayout exl3;
            LinearLayout exl4;

            LinearLayout exl5;
            LinearLayout exl6;
            LinearLayout exl7;
            LinearLayout exl8;

            LinearLayout exl9;
            LinearLayout exl10;
            LinearLayout exl11;

            /**
             * For n options getView shows sai002 through the sai0 row numbered n (sai010 for ten).
             * The reset step hides sai011 and no case shows it again.
             */
            LinearLayout sai002, sai003, sai004, sai005;
            LinearLayout sai006, sai007, sai008, sai009;
            LinearLayout sai010, sai011;
            /**
             * Row holding gutext. It is hidden when the guide text is empty or "null".
             */
            LinearLayout guline;

            /**
             * Free-text answer field. Its tag is the ResearchQFeed currently bound to the row,
             * which MyWatcher reads on every change.
             */
            EditText exe11;

            TextView question;
            TextView gutext;
        }

        /**
         * Added once per inflated row, so it lives through every rebind of that view. It looks up
         * the current item from the EditText's tag on each change instead of holding one item for
         * good.
         */
        private class MyWatcher implements TextWatcher {
            private EditText edit;
            /**
             * Refreshed from the tag on every onTextChanged call; it is not a fixed binding.
             */
            private ResearchQFeed item;

            public MyWatcher(EditText edit) {
                this.edit = edit;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("TAG", "onTextChanged: " + s);
                // The tag is set in getView before setText. So the text set during a rebind fires
                // this watcher against the newly bound item, which only writes that item's own
                // text back to it, and the previous row's item is not touched.
                item = (ResearchQFeed) edit.getTag();
                if (item != null) {
                    item.juanswer = s.toString();
                    // The text is stored in juanswer before the check, so longer input is kept.
                    // The check only shows a warning toast when String.length(), a count of UTF-16
                    // chars, goes past 200. For example, a 201-char answer warns on that keystroke
                    // and on each change while it stays above 200.
                    if (s.toString().length() > 200) {
                        toastshow("답은 200Byte이상 입력할수 없습니다.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }

        // 스크롤시 생성되는 뷰는 getview 가 연속적으로 재 호출됨(홀더 패턴을 사용해 속도 저하를 줄인다. )
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its ViewHolder and MyWatcher, so lookups and
            // the watcher are wired only in the inflate branch. The full reset below is needed
            // because a recycled row still shows the last question's colours, checks and
            // visibility.
            View v = convertView;
            ViewHolder viewHolder;

            // First use of this row view: inflate researchview3 with no parent, cache every child
            // in a ViewHolder, and store the holder as the view's tag for later reuse.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.researchview3, null);

                viewHolder = new ViewHolder();

                viewHolder.question = (TextView) v.findViewById(R.id.question);
                viewHolder.gutext = (TextView) v.findViewById(R.id.gutext);

                viewHolder.idtext1 = (TextView) v.findViewById(R.id.idtext1);

                viewHolder.idtext2 = (TextView) v.findViewById(R.id.idtext2);
                viewHolder.idtext3 = (TextView) v.findViewById(R.id.idtext3);
                viewHolder.idtext4 = (TextView) v.findViewById(R.id.idtext4);
                viewHolder.idtext5 = (TextView) v.findViewById(R.id.idtext5);
                viewHolder.idtext6 = (TextView) v.findViewById(R.id.idtext6);
                viewHolder.idtext7 = (TextView) v.findViewById(R.id.idtext7);
                viewHolder.idtext8 = (TextView) v.findViewById(R.id.idtext8);
                viewHolder.idtext9 = (TextView) v.findViewById(R.id.idtext9);
                viewHolder.idtext10 = (TextView) v.findViewById(R.id.idtext10);
                viewHolder.idtext11 = (TextView) v.findViewById(R.id.idtext11);

                viewHolder.exl1 = (LinearLayout) v.findViewById(R.id.exl1);
                viewHolder.exl2 = (LinearLayout) v.findViewById(R.id.exl2);
                viewHolder.exl3 = (LinearLayout) v.findViewById(R.id.exl3);
                viewHolder.exl4 = (LinearLayout) v.findViewById(R.id.exl4);

                viewHolder.exl5 = (LinearLayout) v.findViewById(R.id.exl5);
                viewHolder.exl6 = (LinearLayout) v.findViewById(R.id.exl6);
                viewHolder.exl7 = (LinearLayout) v.findViewById(R.id.exl7);
                viewHolder.exl8 = (LinearLayout) v.findViewById(R.id.exl8);

                viewHolder.exl9 = (LinearLayout) v.findViewById(R.id.exl9);
                viewHolder.exl10 = (LinearLayout) v.findViewById(R.id.exl10);
                viewHolder.exl11 = (LinearLayout) v.findViewById(R.id.exl11);

                viewHolder.sai002 = (LinearLayout) v.findViewById(R.id.sai002);
                viewHolder.sai003 = (LinearLayout) v.findViewById(R.id.sai003);
                viewHolder.sai004 = (LinearLayout) v.findViewById(R.id.sai004);
                viewHolder.sai005 = (LinearLayout) v.findViewById(R.id.sai005);
                viewHolder.sai006 = (LinearLayout) v.findViewById(R.id.sai006);
                viewHolder.sai007 = (LinearLayout) v.findViewById(R.id.sai007);
                viewHolder.sai008 = (LinearLayout) v.findViewById(R.id.sai008);
                viewHolder.sai009 = (LinearLayout) v.findViewById(R.id.sai009);
                viewHolder.sai010 = (LinearLayout) v.findViewById(R.id.sai010);
                viewHolder.sai011 = (LinearLayout) v.findViewById(R.id.sai011);
                viewHolder.guline = (LinearLayout) v.findViewById(R.id.guline);

                viewHolder.exe11 = (EditText) v.findViewById(R.id.exe11);

                viewHolder.secheck1 = (CheckBox) v.findViewById(R.id.secheck1);
                viewHolder.secheck2 = (CheckBox) v.findViewById(R.id.secheck2);
                viewHolder.secheck3 = (CheckBox) v.findViewById(R.id.secheck3);
                viewHolder.secheck4 = (CheckBox) v.findViewById(R.id.secheck4);

                viewHolder.secheck5 = (CheckBox) v.findViewById(R.id.secheck5);
                viewHolder.secheck6 = (CheckBox) v.findViewById(R.id.secheck6);
                viewHolder.secheck7 = (CheckBox) v.findViewById(R.id.secheck7);
                viewHolder.secheck8 = (CheckBox) v.findViewById(R.id.secheck8);

                viewHolder.secheck9 = (CheckBox) v.findViewById(R.id.secheck9);
                viewHolder.secheck10 = (CheckBox) v.findViewById(R.id.secheck10);
                viewHolder.secheck11 = (CheckBox) v.findViewById(R.id.secheck11);

                // The watcher is added only here, once per inflated view. Adding it in the shared
                // bind path would stack one more watcher on a recycled row at every bind.
                viewHolder.exe11.addTextChangedListener(new MyWatcher(viewHolder.exe11));
                v.setTag(viewHolder);

            } else {
                // Recycled row: reuse the cached holder and skip every findViewById.
                viewHolder = (ViewHolder) v.getTag();
            }

            // p is final so the checkbox listeners created below capture this position's item.
            // Each rebind creates new listeners for the new item.
            final ResearchQFeed p = items.get(position);

            if (p != null) {
                // The question number and text are joined with ". ". For example, question "3"
                // with text "Q" shows "3. Q".
                viewHolder.question.setText(p.getquestionnum() + ". " + p.getquestion());
                // Must come before setText. setText fires MyWatcher, which writes into whichever
                // item the tag names, so the tag has to point at p first.
                viewHolder.exe11.setTag(p);
                viewHolder.exe11.setText(p.juanswer);
                // Both "" and the literal "null" count as no guide text: the text is cleared and
                // guline is hidden. Anything else is shown after a marker and guline is made
                // visible.
                if (p.getgutext().equals("") || p.getgutext().equals("null")) {
                    viewHolder.gutext.setText("");
                    viewHolder.guline.setVisibility(LinearLayout.GONE);
                } else {
                    viewHolder.gutext.setText("▣  " + p.getgutext());
                    viewHolder.guline.setVisibility(LinearLayout.VISIBLE);
                }

                // Reset step. Every option gets black text, a grey background, an unchecked box
                // and a hidden row, so nothing from the previous question carries over.
                viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                // These setChecked(false) calls still run with the previous binding's listeners
                // attached. Those listeners act only on a true state, so unchecking here changes
                // no item.
                viewHolder.secheck1.setChecked(false);
                viewHolder.secheck2.setChecked(false);
                viewHolder.secheck3.setChecked(false);
                viewHolder.secheck4.setChecked(false);
                viewHolder.secheck5.setChecked(false);
                viewHolder.secheck6.setChecked(false);
                viewHolder.secheck7.setChecked(false);
                viewHolder.secheck8.setChecked(false);
                viewHolder.secheck9.setChecked(false);
                viewHolder.secheck10.setChecked(false);
                viewHolder.secheck11.setChecked(false);

                // All eleven option rows and all separators are hidden. The two steps below show
                // again only what this question needs.
                viewHolder.exl1.setVisibility(LinearLayout.GONE);
                viewHolder.exl2.setVisibility(LinearLayout.GONE);
                viewHolder.exl3.setVisibility(LinearLayout.GONE);
                viewHolder.exl4.setVisibility(LinearLayout.GONE);
                viewHolder.exl5.setVisibility(LinearLayout.GONE);
                viewHolder.exl6.setVisibility(LinearLayout.GONE);
                viewHolder.exl7.setVisibility(LinearLayout.GONE);
                viewHolder.exl8.setVisibility(LinearLayout.GONE);
                viewHolder.exl9.setVisibility(LinearLayout.GONE);
                viewHolder.exl10.setVisibility(LinearLayout.GONE);
                viewHolder.exl11.setVisibility(LinearLayout.GONE);

                viewHolder.sai002.setVisibility(LinearLayout.GONE);
                viewHolder.sai003.setVisibility(LinearLayout.GONE);
                viewHolder.sai004.setVisibility(LinearLayout.GONE);
                viewHolder.sai005.setVisibility(LinearLayout.GONE);
                viewHolder.sai006.setVisibility(LinearLayout.GONE);
                viewHolder.sai007.setVisibility(LinearLayout.GONE);
                viewHolder.sai008.setVisibility(LinearLayout.GONE);
                viewHolder.sai009.setVisibility(LinearLayout.GONE);
                viewHolder.sai010.setVisibility(LinearLayout.GONE);
                viewHolder.sai011.setVisibility(LinearLayout.GONE);

                // a comes from the item. ResearchGet always passes a list, possibly empty; a null
                // list would throw on size().
                final ArrayList<ResearchAFeed> a = p.getanswer();

                // Shows option rows 1 to n for n = a.size() from 1 to 10, with the labels in list
                // order, plus separators sai002 through sai0n. For example, 3 options show exl1 to
                // exl3 with their texts, plus sai002 and sai003. A size of 0 shows nothing. Sizes
                // above 10 match no case, so every option row stays hidden.
                switch (a.size()) {
                    // A single option shows its row without any separator.
                    case 1:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        break;
                    case 2:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        break;
                    case 3:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        break;
                    case 4:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.exl4.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext4.setText(a.get(3).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai004.setVisibility(LinearLayout.VISIBLE);
                        break;
                    case 5:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.exl4.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext4.setText(a.get(3).getaanswer());
                        viewHolder.exl5.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext5.setText(a.get(4).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai004.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai005.setVisibility(LinearLayout.VISIBLE);
                        break;
                    // Six options: rows 1 to 6 and separators sai002 to sai006, following the same
                    // pattern as the smaller cases.
                    case 6:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.exl4.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext4.setText(a.get(3).getaanswer());
                        viewHolder.exl5.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext5.setText(a.get(4).getaanswer());
                        viewHolder.exl6.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext6.setText(a.get(5).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai004.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai005.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai006.setVisibility(LinearLayout.VISIBLE);
                        break;
                    case 7:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.exl4.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext4.setText(a.get(3).getaanswer());
                        viewHolder.exl5.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext5.setText(a.get(4).getaanswer());
                        viewHolder.exl6.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext6.setText(a.get(5).getaanswer());
                        viewHolder.exl7.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext7.setText(a.get(6).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai004.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai005.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai006.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai007.setVisibility(LinearLayout.VISIBLE);
                        break;
                    case 8:
                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.exl4.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext4.setText(a.get(3).getaanswer());
                        viewHolder.exl5.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext5.setText(a.get(4).getaanswer());
                        viewHolder.exl6.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext6.setText(a.get(5).getaanswer());
                        viewHolder.exl7.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext7.setText(a.get(6).getaanswer());
                        viewHolder.exl8.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext8.setText(a.get(7).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai004.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai005.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai006.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai007.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai008.setVisibility(LinearLayout.VISIBLE);

                        break;
                    case 9:

                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.exl4.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext4.setText(a.get(3).getaanswer());
                        viewHolder.exl5.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext5.setText(a.get(4).getaanswer());
                        viewHolder.exl6.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext6.setText(a.get(5).getaanswer());
                        viewHolder.exl7.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext7.setText(a.get(6).getaanswer());
                        viewHolder.exl8.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext8.setText(a.get(7).getaanswer());
                        viewHolder.exl9.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext9.setText(a.get(8).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai004.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai005.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai006.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai007.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai008.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai009.setVisibility(LinearLayout.VISIBLE);

                        break;
                    // Ten is the most options a row can show. sai010 is the last separator this
                    // switch turns on.
                    case 10:

                        viewHolder.exl1.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext1.setText(a.get(0).getaanswer());
                        viewHolder.exl2.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext2.setText(a.get(1).getaanswer());
                        viewHolder.exl3.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext3.setText(a.get(2).getaanswer());
                        viewHolder.exl4.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext4.setText(a.get(3).getaanswer());
                        viewHolder.exl5.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext5.setText(a.get(4).getaanswer());
                        viewHolder.exl6.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext6.setText(a.get(5).getaanswer());
                        viewHolder.exl7.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext7.setText(a.get(6).getaanswer());
                        viewHolder.exl8.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext8.setText(a.get(7).getaanswer());
                        viewHolder.exl9.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext9.setText(a.get(8).getaanswer());
                        viewHolder.exl10.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.idtext10.setText(a.get(9).getaanswer());
                        viewHolder.sai002.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai003.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai004.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai005.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai006.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai007.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai008.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai009.setVisibility(LinearLayout.VISIBLE);
                        viewHolder.sai010.setVisibility(LinearLayout.VISIBLE);

                        break;
                    // No options. ResearchGet marks such questions as free text, so the exl11
                    // check below is what shows their input.
                    case 0:
                        break;
                }

                // exl11 is shown only for free-text questions (etc_question "1"). Under
                // ResearchGet's rule a question has options or is free text, never both, so a row
                // never shows option rows together with exl11.
                if (p.getetc_question().equals("1")) {
                    viewHolder.exl11.setVisibility(LinearLayout.VISIBLE);
                } else {
                    viewHolder.exl11.setVisibility(LinearLayout.GONE);
                }

                // 리스너 해제
                viewHolder.secheck1.setOnCheckedChangeListener(null);
                viewHolder.secheck2.setOnCheckedChangeListener(null);
                viewHolder.secheck3.setOnCheckedChangeListener(null);
                viewHolder.secheck4.setOnCheckedChangeListener(null);
                viewHolder.secheck5.setOnCheckedChangeListener(null);
                viewHolder.secheck6.setOnCheckedChangeListener(null);
                viewHolder.secheck7.setOnCheckedChangeListener(null);
                viewHolder.secheck8.setOnCheckedChangeListener(null);
                viewHolder.secheck9.setOnCheckedChangeListener(null);
                viewHolder.secheck10.setOnCheckedChangeListener(null);
                viewHolder.secheck11.setOnCheckedChangeListener(null);

                // Restores the saved choice onto this row while no listeners are attached, so the
                // restore neither fires a listener nor writes to any item. Without the detach step
                // above, setChecked(true) would call listeners that still hold the previous row's
                // p and store this index there. Only the values 1 to 10 have cases; 0 and any
                // other value leave the row in its reset look.
                switch (p.getchkanswer()) {
                    // Same look the secheck1 listener applies: blue background, checked box and
                    // white label.
                    case 1:
                        viewHolder.exl1.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck1.setChecked(true);
                        viewHolder.idtext1.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 2:
                        viewHolder.exl2.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck2.setChecked(true);
                        viewHolder.idtext2.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 3:
                        viewHolder.exl3.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck3.setChecked(true);
                        viewHolder.idtext3.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 4:
                        viewHolder.exl4.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck4.setChecked(true);
                        viewHolder.idtext4.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 5:
                        viewHolder.exl5.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck5.setChecked(true);
                        viewHolder.idtext5.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 6:
                        viewHolder.exl6.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck6.setChecked(true);
                        viewHolder.idtext6.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 7:
                        viewHolder.exl7.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck7.setChecked(true);
                        viewHolder.idtext7.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 8:
                        viewHolder.exl8.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck8.setChecked(true);
                        viewHolder.idtext8.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 9:
                        viewHolder.exl9.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck9.setChecked(true);
                        viewHolder.idtext9.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 10:
                        viewHolder.exl10.setBackgroundColor(Color.parseColor("#1DAADD"));
                        viewHolder.secheck10.setChecked(true);
                        viewHolder.idtext10.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 0:
                        break;
                }

                // 리스너 설정 (포지션을 올바르게 참조)
                viewHolder.secheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Single-choice selection: checking box 1 unchecks
                                                                   // the other ten, stores 1 in p and repaints all
                                                                   // eleven rows. Each nested setChecked(false)
                                                                   // re-enters another box's listener with false, which
                                                                   // it ignores, so the calls go only one level deep.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck1) {
                                                                           // Tapping the chosen box again arrives here with
                                                                           // arg1 false and does nothing. p keeps its chkanswer
                                                                           // and the row keeps its highlight.
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               // p is this row's item captured at bind time. The
                                                                               // stored index is what ResearchSend sends for a
                                                                               // choice question.
                                                                               p.setchkanswer(1);

                                                                               // Every exl gets an explicit background, exl11
                                                                               // included, so a highlight left by any other box is
                                                                               // always cleared.
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               // White marks the chosen label and black all the
                                                                               // others, matching the colours the restore switch in
                                                                               // getView uses.
                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                           }
                                                                       }
                                                                   }
                                                               }

                );
                viewHolder.secheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Same pattern for option 2. The order of the
                                                                   // unchecking calls differs from box 1 (secheck10
                                                                   // comes early), but that order has no effect,
                                                                   // because every re-entered listener receives false
                                                                   // and does nothing.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck2) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               // Stores 2, which ResearchSend puts into responseOne
                                                                               // as the string "2".
                                                                               p.setchkanswer(2);

                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                           }
                                                                       }
                                                                   }
                                                               }

                );

                viewHolder.secheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Option 3. Like every listener here, it captures
                                                                   // the viewHolder and p of the binding that created
                                                                   // it. getView replaces it on each rebind, so a
                                                                   // recycled row never writes into an item it no
                                                                   // longer shows.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck3) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               p.setchkanswer(3);

                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                           }
                                                                       }
                                                                   }
                                                               }

                );

                viewHolder.secheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Option 4. The boxes it unchecks and the rows it
                                                                   // greys are all indexes from 1 to 11 except 4.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck4) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               p.setchkanswer(4);

                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                           }
                                                                       }
                                                                   }
                                                               }

                );

                viewHolder.secheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Option 5. The repaint sets all eleven backgrounds
                                                                   // and text colours instead of relying on the
                                                                   // previous choice, so the result is the same
                                                                   // whichever box was on before.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck5) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               p.setchkanswer(5);

                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                           }
                                                                       }
                                                                   }
                                                               }

                );
                viewHolder.secheck6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Option 6. setchkanswer runs after the other boxes
                                                                   // are cleared. Since the cleared boxes' listeners
                                                                   // ignore false, the value left in p is always 6.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck6) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               p.setchkanswer(6);

                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));
                                                                           }
                                                                       }
                                                                   }
                                                               }

                );
                viewHolder.secheck7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Option 7. Stores 7, which reaches the server as
                                                                   // "7" in this question's responseOne array.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck7) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               p.setchkanswer(7);

                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));
                                                                           }
                                                                       }
                                                                   }
                                                               }

                );
                viewHolder.secheck8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Option 8. The id test compares against
                                                                   // R.id.secheck8. It passes on every call because
                                                                   // this listener is registered only on that box.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck8) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck9.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               p.setchkanswer(8);

                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                           }
                                                                       }
                                                                   }
                                                               }

                );
                viewHolder.secheck9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                   // Option 9, for example after option 3 was chosen:
                                                                   // checking 9 fires secheck3's listener with false
                                                                   // (ignored), changes chkanswer from 3 to 9, greys
                                                                   // exl3 and turns exl9 blue with a white label.
                                                                   public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                       int getid = arg0.getId();
                                                                       if (getid == R.id.secheck9) {
                                                                           if (arg1) {
                                                                               viewHolder.secheck2.setChecked(false);
                                                                               viewHolder.secheck1.setChecked(false);
                                                                               viewHolder.secheck3.setChecked(false);
                                                                               viewHolder.secheck4.setChecked(false);
                                                                               viewHolder.secheck5.setChecked(false);
                                                                               viewHolder.secheck6.setChecked(false);
                                                                               viewHolder.secheck7.setChecked(false);
                                                                               viewHolder.secheck8.setChecked(false);
                                                                               viewHolder.secheck10.setChecked(false);
                                                                               viewHolder.secheck11.setChecked(false);
                                                                               p.setchkanswer(9);

                                                                               viewHolder.exl9.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                               viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                               viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                               viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext9.setTextColor(Color.parseColor("#ffffff"));
                                                                               viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                               viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                           }
                                                                       }
                                                                   }
                                                               }

                );
                viewHolder.secheck10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                    // Option 10, the highest index the restore switch in
                                                                    // getView has a case for. The colours here match
                                                                    // that case.
                                                                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                        int getid = arg0.getId();
                                                                        if (getid == R.id.secheck10) {
                                                                            if (arg1) {
                                                                                viewHolder.secheck2.setChecked(false);
                                                                                viewHolder.secheck1.setChecked(false);
                                                                                viewHolder.secheck3.setChecked(false);
                                                                                viewHolder.secheck4.setChecked(false);
                                                                                viewHolder.secheck5.setChecked(false);
                                                                                viewHolder.secheck6.setChecked(false);
                                                                                viewHolder.secheck7.setChecked(false);
                                                                                viewHolder.secheck8.setChecked(false);
                                                                                viewHolder.secheck9.setChecked(false);
                                                                                viewHolder.secheck11.setChecked(false);
                                                                                p.setchkanswer(10);

                                                                                viewHolder.exl10.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                                viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                                viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext10.setTextColor(Color.parseColor("#ffffff"));
                                                                                viewHolder.idtext11.setTextColor(Color.parseColor("#000000"));

                                                                            }
                                                                        }
                                                                    }
                                                                }

                );
                viewHolder.secheck11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                    // Box 11 is tied to exl11, the row getView shows
                                                                    // only for free-text questions. Choosing it stores
                                                                    // 11 in chkanswer. For a free-text question, both
                                                                    // the send check and the JSON read juanswer rather
                                                                    // than chkanswer.
                                                                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                                        int getid = arg0.getId();
                                                                        if (getid == R.id.secheck11) {
                                                                            if (arg1) {
                                                                                viewHolder.secheck2.setChecked(false);
                                                                                viewHolder.secheck1.setChecked(false);
                                                                                viewHolder.secheck3.setChecked(false);
                                                                                viewHolder.secheck4.setChecked(false);
                                                                                viewHolder.secheck5.setChecked(false);
                                                                                viewHolder.secheck6.setChecked(false);
                                                                                viewHolder.secheck7.setChecked(false);
                                                                                viewHolder.secheck8.setChecked(false);
                                                                                viewHolder.secheck9.setChecked(false);
                                                                                viewHolder.secheck10.setChecked(false);
                                                                                p.setchkanswer(11);

                                                                                viewHolder.exl11.setBackgroundColor(Color.parseColor("#1DAADD"));
                                                                                viewHolder.exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
                                                                                viewHolder.exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));

                                                                                viewHolder.idtext1.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext2.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext3.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext4.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext5.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext6.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext7.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext8.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext9.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext10.setTextColor(Color.parseColor("#000000"));
                                                                                viewHolder.idtext11.setTextColor(Color.parseColor("#ffffff"));

                                                                            }
                                                                        }
                                                                    }
                                                                }

                );
            }
            // The same view object is returned whether it was inflated or recycled. If p is null,
            // the view is returned as it was without any reset.
            return v;


        }

    }


    /**
     * Wires the buttons, then reads the extras and loads the questions. Without extras nothing is
     * loaded and the static m_orders keeps whatever value it already had.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.researchviewmain);

        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        mylistview = (ListView) findViewById(R.id.mlist);
        sendbtn = (Button) findViewById(R.id.sendbtn);

        maintext = (TextView) findViewById(R.id.maintext);
        contenttext = (TextView) findViewById(R.id.contenttext);
        contenttime = (TextView) findViewById(R.id.contenttime);
        gubuntext = (TextView) findViewById(R.id.gubuntext);

        maintext.setText("학습자요구조사 상세");

        // Back closes the screen without sending; answers kept in m_orders are dropped when
        // ResearchGet next replaces the list.
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        sendbtn.setOnClickListener(new View.OnClickListener() {
            // Check pass over m_orders. A choice question counts as missing when chkanswer is 0; a
            // free-text one counts as missing when juanswer is null or empty. For example, items
            // with chkanswer 2, chkanswer 0, and a free-text answer "" give chksu 2, so the toast
            // shows and nothing is sent.
            public void onClick(View v) {
                int chksu = 0;
                for (int i = 0; i < m_orders.size(); i++) {
                    ResearchQFeed p = m_orders.get(i);
                    // Each item's answer fields are logged on every press, before the count is
                    // checked.
                    Log.e("chkanswer", Integer.toString(p.getchkanswer()));
                    Log.e("etc_question", p.getetc_question());
                    Log.e("juanswer", p.getjuanswer());
                    if ((p.getchkanswer() == 0) && (!p.getetc_question().equals("1")))
                        chksu++;
                    if ((p.getetc_question().equals("1")) && ((p.getjuanswer() == null) || (p.getjuanswer().equals(""))))
                        chksu++;
                }
                Log.e("chksu", Integer.toString(chksu));
                if (chksu == 0) {
                    // Disabled before sending to block double submits; it is turned back on when
                    // offline and when the server's reply comes or fails.
                    sendbtn.setEnabled(false);
                    ResearchSend();
                } else {
                    // Any missing answer blocks the send and shows the chmsg_str32 string. The
                    // button stays enabled, so the user can finish the answers and press again.
                    toastshow(ResearchView2.this.getText(R.string.chmsg_str32).toString());
                }
            }
        });
        // The send listener above refers to shinc only through ResearchSend. The listener cannot
        // run before onCreate returns, so shinc is set by then.
        shinc = new kisa();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // researchnum keys ResearchGet. p2 and p3 are stored as the course code and class used
            // by ResearchSend and the success update. p1 is only displayed.
            researchnum = extras.getString("researchnum");
            sugang_sub_code = extras.getString("p2");
            sugang_class = extras.getString("p3");
            contenttext.setText("과목명: " + extras.getString("p1"));
            contenttime.setText("수강코드: " + extras.getString("p2"));
            gubuntext.setText("분반: " + extras.getString("p3"));
            // Loads the questions from the local database synchronously on the main thread, before
            // the first layout pass.
            ResearchGet();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the survey response from m_orders, encrypts it with shinc and posts it as the single
     * "en_key" parameter. The send button is disabled by the caller and is re-enabled on the
     * no-network path, on a server failure and when a reply comes.
     */
    public void ResearchSend() {
        // get_internet returns true when no connection is found, so this is the offline path. Its
        // toast has already been shown, so this branch only enables the button again and stops.
        if (get_internet() == true) {
            sendbtn.setEnabled(true);
            return;
        }
        // Looks up the course details for the current code and class in attendListAll. Only the
        // first matching row is read. With no match, every field stays "", including the student
        // id and the memo.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        String sugang_memo = "", sugang_student_id = "";
        String research_type1 = "", research_num4 = "", sugang_sub_code4 = "", sugang_sub_name4 = "", sugang_class4 = "";
        Cursor dbresult1 = db.rawQuery(
                "select research_num,research_type,sugang_sub_code,sugang_sub_name,sugang_class from attendListAll where sugang_sub_code=? and sugang_class=?",
                new String[]{String.valueOf(sugang_sub_code), String.valueOf(sugang_class)});
        // moveToFirst comes before any read, and getCount guards the empty result so getString is
        // never called on an empty cursor.
        dbresult1.moveToFirst();
        if (dbresult1.getCount() > 0) {
            research_num4 = dbresult1.getString(0);
            research_type1 = dbresult1.getString(1);
            sugang_sub_code4 = dbresult1.getString(2);
            sugang_sub_name4 = dbresult1.getString(3);
            sugang_class4 = dbresult1.getString(4);
            // The student id comes from the static Xidstory_main.xidid, not from this table. It is
            // set only when a course row matched.
            sugang_student_id = Xidstory_main.xidid;
            sugang_memo = "NONE";
        }
        dbresult1.close();
        db.close();
        // em_key stays "" if building the JSON or encrypting fails. The post still goes out, with
        // an empty en_key.
        String em_key = "";
        try {
            // Each responseList entry wraps one answer in a one-element array. For example, choice
            // question "3" with option 2 chosen gives
            // {"question_num":"3","is_num":"1","responseOne":["2"]}. A free-text question "4"
            // answered "abc" gives is_num "0" and responseOne ["abc"].
            JSONArray jar = new JSONArray();
            for (int i = 0; i < m_orders.size(); i++) {
                ResearchQFeed p = m_orders.get(i);
                // Uses the same branch rule as the send check: etc_question "1" sends the text,
                // any other value sends the selected index.
                if (p.getetc_question().equals("1")) {
                    JSONArray jsans = new JSONArray();
                    jsans.put(p.getjuanswer());
                    JSONObject jres = new JSONObject();
                    jres.put("question_num", p.getquestionnum());
                    jres.put("is_num", "0");
                    jres.put("responseOne", jsans);
                    jar.put(jres);
                } else {
                    JSONArray jsans = new JSONArray();
                    // An unanswered choice would be sent as "0". The send button's check stops
                    // that case for non-free-text questions before ResearchSend is called.
                    jsans.put(Integer.toString(p.getchkanswer()));
                    JSONObject jres = new JSONObject();
                    jres.put("question_num", p.getquestionnum());
                    jres.put("is_num", "1");
                    jres.put("responseOne", jsans);
                    jar.put(jres);
                }
            }
            // The top-level object pairs the course details from attendListAll with the answer
            // list. Its field names are what the server side receives after decryption.
            JSONObject jmain = new JSONObject();
            jmain.put("research_num", research_num4);
            jmain.put("research_type", research_type1);
            jmain.put("sugang_code", sugang_sub_code4);
            jmain.put("sugang_name", sugang_sub_name4);
            jmain.put("sugang_class", sugang_class4);
            jmain.put("sugang_memo", sugang_memo);
            jmain.put("sugang_student_id", sugang_student_id);
            jmain.put("responseList", jar);

            Log.e("jmain", jmain.toString());
            try {
                // sencrypt's UnsupportedEncodingException is caught here. em_key then keeps "" and
                // the JSON is not sent in any form.
                em_key = shinc.sencrypt(jmain.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is the psurl string resource with en_m_value_response appended, so psurl
        // must end in a form that accepts a plain path suffix.
        String surl = getResources().getString(R.string.psurl) + "en_m_value_response";
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // A new PersistentCookieStore over the application context replaces the static store
            // shared through Xidstory_main and then backs this client. If constructing it throws,
            // the earlier static store is still applied to the client by the second setCookieStore
            // call.
            Xidstory_main.pscookiestore = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.pscookiestore);
        } catch (Exception e) {
            Log.e("shin4", e.getMessage());
        }
        RequestParams params = new RequestParams();
        params.put("en_key", em_key);
        client.setCookieStore(Xidstory_main.pscookiestore);
        // A 25000 ms timeout. A timeout or connection error reaches onFailure, which enables the
        // button again.
        client.setTimeout(1000 * 25);
        Log.e("surl", surl);
        // The callbacks run after ResearchSend has returned. The library delivers them on the
        // thread that created the handler, here the UI thread, so they can update views and show
        // toasts.
        client.post(surl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP error status or network failure shows all_message2 and enables the
                // button again, so the user can retry with the same answers still in m_orders.
                Log.e("lecturecnterr", "error");
                toastshow(ResearchView2.this.getText(R.string.all_message2).toString());
                sendbtn.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("lecturecnt2", "2");
                // The button is enabled again as soon as any reply arrives, before decryption, so
                // a failed parse still allows another attempt.
                sendbtn.setEnabled(true);
                String enc = "";
                // A null body leaves enc as "", which leads to the message and the JSONException
                // path below.
                if (responseBody != null) {
                    try {
                        enc = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // An empty decrypt result shows a message but parsing still runs; new
                // JSONObject("") then throws and is caught below, which shows the message.
                if (enc.equals("")) {
                    toastshow(ResearchView2.this.getText(R.string.all_message1).toString());
                }
                try {
                    Log.e("받은값zzzzz:", enc);
                    // Expected shape after decryption: {"base":{"xmsg":...}}. A missing base or
                    // xmsg throws JSONException, which shows all_message1.
                    JSONObject json = new JSONObject(enc);
                    JSONObject base = json.getJSONObject("base");

                    String resultchk = base.getString("xmsg").toString();
                    // Only an "Ok" xmsg marks the course done (state '1') in the local table and
                    // closes the screen; any other value leaves the screen open.
                    if (resultchk.equals("Ok")) {
                        // Marks the course row done using the same code and class pair as the
                        // lookup in ResearchSend, so the stored row and the sent row match.
                        SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        db2.execSQL("update attendListAll set state='1' where sugang_sub_code=? and sugang_class=?;",
                                new Object[]{String.valueOf(sugang_sub_code), String.valueOf(sugang_class)});
                        db2.close();
                        toastshow("저장되었습니다.");

                        // The screen closes only on success. On any other xmsg the answers stay on
                        // screen and can be sent again.
                        finish();
                    }
                } catch (JSONException e1) {
                    Log.e("shin", e1.getMessage());
                    toastshow(ResearchView2.this.getText(R.string.all_message1).toString());
                }
            }
        });
    }

    /**
     * Rebuilds m_orders from q_list and exampleList for researchnum, then binds a new FeedAdapter.
     * It runs on the calling thread and makes one exampleList query per question.
     */
    public void ResearchGet() {
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // m_orders is pointed at a new list, so the clear below acts on an empty list, and an
        // adapter over the old list keeps the old items.
        ArrayList<ResearchQFeed> m_orders1 = new ArrayList<ResearchQFeed>(1);

        Cursor dbresult1 = null;
        m_orders = m_orders1;
        if (m_orders != null) {
            m_orders.clear();
        }
        // CAST sorts question_num as a number, so "10" comes after "9" instead of after "1".
        dbresult1 = db.rawQuery("select * from q_list where mresearch_num=?  order by CAST(question_num as INTEGER) ",
                new String[]{String.valueOf(researchnum)});
        dbresult1.moveToFirst();
        // Sized to the question count; with no rows it becomes an empty array.
        juans = new String[dbresult1.getCount()];
        if (dbresult1.getCount() > 0) {
            for (int i = 0; i < dbresult1.getCount(); i++) {
                ArrayList<ResearchAFeed> n_orders1 = new ArrayList<ResearchAFeed>(1);
                juans[i] = "";
                // Options for this question are matched on researchnum and q_list column 2, the
                // same value passed to the item as questionnum. ex_num is cast so the options come
                // out in numeric order.
                Cursor dbresult2 = db.rawQuery(
                        "select * from exampleList where mresearch_num=?  and  mquestion_num=? order by  CAST(ex_num as INTEGER) ",
                        new String[]{String.valueOf(researchnum), String.valueOf(dbresult1.getString(2))});
                dbresult2.moveToFirst();
                if (dbresult2.getCount() > 0) {
                    for (int j = 0; j < dbresult2.getCount(); j++) {
                        // Cursor columns 1 to 6 fill the option fields, with column 2 used for
                        // both questionnum and qcountnnum.
                        n_orders1.add(new ResearchAFeed(dbresult2.getString(1), dbresult2.getString(2), dbresult2.getString(2), dbresult2.getString(3), dbresult2.getString(4), dbresult2
                                .getString(5), dbresult2.getString(6)));
                        dbresult2.moveToNext();
                    }
                }
                dbresult2.close();
                String etcval = "0";
                Log.e("chk", dbresult1.getString(5) + ":" + dbresult1.getString(6));
                // A question with no options becomes free text: etc_question "1". That shows exl11
                // in getView and makes the send check and the JSON use juanswer.
                if (n_orders1.size() == 0) {
                    etcval = "1";
                }
                // Column mapping: 1 is researchnum, 2 questionnum, 3 question text, 6 goes into
                // etc, 5 and 6 are parsed as chk_min and chk_max, and 4 is the guide text.
                // Integer.parseInt throws NumberFormatException for a non-numeric or null column,
                // and this method does not catch it.
                m_orders.add(new ResearchQFeed(dbresult1.getString(1), dbresult1.getString(2), dbresult1.getString(3), dbresult1.getString(6), etcval, n_orders1, Integer.parseInt
                        (dbresult1.getString(5)), Integer.parseInt(dbresult1.getString(6)), dbresult1.getString(4)));
                dbresult1.moveToNext();
            }
        }
        dbresult1.close();
        db.close();

        // One new adapter per load, backed directly by the m_orders list.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchview, m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        // Called right after setAdapter so the list draws from the list just built.
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when no network is connected, after showing all_message2, and false when mobile
     * or wifi is connected. Devices with no mobile NetworkInfo go through the wifi-only test. Any
     * exception, such as a null wifi NetworkInfo, lands in the catch and returns false, so the
     * send goes ahead.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // getNetworkInfo(TYPE_MOBILE) returns null on devices without mobile data. Testing it
            // first keeps the later getState call on the mobile info from throwing there.
            if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) || (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null)) {
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(ResearchView2.this.getText(R.string.all_message2).toString());
                    return true;
                }
            }
            // Either transport being CONNECTED counts as online. CONNECTING and every other state
            // count as offline and show the toast.
            if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                return false;
            } else {
                toastshow(ResearchView2.this.getText(R.string.all_message2).toString());
                return true;
            }
        } catch (Exception ex) {
            // An exception here is treated as online, so ResearchSend goes on to attempt the post,
            // and any network error then reaches onFailure.
            return false;
        }
    }
}
