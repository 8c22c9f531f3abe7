/*
 * Lists every questionnaire in rresearch, answered or not, read once in onCreate. Each row shows
 * the subject, the period as startdate~deadline, and a grey unanswered or red answered tag.
 * Because the table is read only in onCreate, the list changes only when the screen is opened
 * again. NoFeedAdapter stands in when the table is empty.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The questionnaires stored in rresearch, each with its period and whether it is answered (state
 * '0' is waiting, as Xidstory_main counts it).
 */
public class sgrouptab4 extends Activity {

	ArrayList<Feed> m_orders;
	ListView mylistview;
	TextView mtext;
	LinearLayout titlebar;
	Button backbutton;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.grouptab3);
		mtext = (TextView) findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		titlebar=(LinearLayout)findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		backbutton=(Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {finish(); }
		});
		mtext.setText(getText(R.string.chword_str31));
		m_orders = new ArrayList<Feed>(1);

		SQLiteDatabase getdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		getdb.execSQL("CREATE TABLE if not exists rresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,sugang_year TEXT,sugang_semester TEXT,user_id TEXT,user_name TEXT,subject TEXT,anonymity TEXT,state TEXT,startdate TEXT,deadline TEXT,user_count TEXT,response_count TEXT,app_count TEXT,web_count TEXT)");
		// Sorting is by text, state first, so '0' rows come before states that sort after it, such
		// as '1', each group ordered by startdate.
		Cursor mcursor = getdb.rawQuery("select subject,startdate,deadline,state from rresearch order by state,startdate", null);
		mcursor.moveToFirst();
		for(int i=0;i<mcursor.getCount();i++) {
			// The period joins start and deadline: 20200301 and 20200315 show as
			// 20200301~20200315, and a null deadline shows as "null".
			m_orders.add(new Feed(mcursor.getString(0),mcursor.getString(1)+"~"+mcursor.getString(2),mcursor.getString(3)));
			mcursor.moveToNext();
		}
		mcursor.close();
		getdb.close();

		mylistview.setDividerHeight(0);
		if(m_orders.size()==0) {
			mylistview.setAdapter(new NoFeedAdapter(getApplicationContext()));
		} else {
			mylistview.setAdapter(new FeedAdapter(getApplicationContext(), R.layout.researchitem3, m_orders));
		}
	}

	/**
	 * One questionnaire: subject, period and answer state.
	 */
	class Feed{
		private String subject;
		private String period;
		private String state;

		public Feed(String subject, String period, String state) {
			this.subject = subject;
			this.period = period;
			this.state = state;
		}
		public String getsubject() { return subject; }
		public String getperiod() { return period; }
		public String getstate() { return state; }
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem3, null);
			}
			Feed o = items.get(position);
			if (o != null) {
				TextView tt1 = (TextView) v.findViewById(R.id.date1);
				TextView tt3 = (TextView) v.findViewById(R.id.idtext);
				TextView tt5 = (TextView) v.findViewById(R.id.contentmtext);
				if (tt3 != null) { tt3.setText("기간: "+o.getperiod()); }
				if (tt5 != null) { tt5.setText(o.getsubject()); }
				if (tt1 != null) {
					// Putting the constant first keeps a null state from throwing; null and every
					// value but "0" show as answered.
					if ("0".equals(o.getstate())) {
						tt1.setTextColor(Color.parseColor("#99A3B0"));
						tt1.setText("미응답");
					} else {
						tt1.setTextColor(Color.parseColor("#ff0000"));
						// The newline splits the answered tag over two lines.
						tt1.setText("응답\n완료");
					}
				}
			}
			return v;
		}
	}
}
