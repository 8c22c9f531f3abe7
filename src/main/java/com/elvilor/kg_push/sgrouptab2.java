/*
 * Lists the class evaluations in sresearch whose state is '0', the ones not yet answered. Each row
 * shows the subject code, section, professor and name, with a grey tag that marks it as
 * unanswered. The list is rebuilt in onResume rather than onCreate, so coming back to the tab
 * after an answer shows the new state. NoFeedAdapter stands in when nothing matches.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * sgrouptab's first tab: the class evaluations in sresearch that are not answered yet (state '0').
 */
public class sgrouptab2 extends Activity {

	/**
	 * Made in onCreate and cleared at every resume; the adapter is handed this same list.
	 */
	ArrayList<Feed> m_orders;
	ListView mylistview;
	TextView mtext;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.grouptab3);
		mtext = (TextView) findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		mtext.setText(getText(R.string.chword_str30));
		m_orders = new ArrayList<Feed>(1);
	}

	public void onResume() {
		super.onResume();
		m_orders.clear();
		SQLiteDatabase getdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Creating the table if it is absent lets the query run before any evaluation has been
		// stored.
		getdb.execSQL("CREATE TABLE if not exists sresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,response_usernum TEXT,lecture_list_num TEXT,sugang_student_id TEXT,sugang_department_code TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,professor_id TEXT,professor_name TEXT,sugang_class TEXT,sugang_kangja_gu TEXT,sugang_isu TEXT,state TEXT,mid_final TEXT)");
		// There is no order by, so rows come in whatever order SQLite returns them.
		Cursor mcursor = getdb.rawQuery("select sugang_sub_code,sugang_sub_name,sugang_class,professor_name from sresearch where state=?", new String[]{"0"});
		mcursor.moveToFirst();
		for(int i=0;i<mcursor.getCount();i++) {
			m_orders.add(new Feed(mcursor.getString(0),mcursor.getString(1),mcursor.getString(2),mcursor.getString(3)));
			mcursor.moveToNext();
		}
		mcursor.close();
		getdb.close();

		mylistview.setDividerHeight(0);
		// A new adapter is set on every resume, so the rows always match the list just read.
		if(m_orders.size()==0) {
			mylistview.setAdapter(new NoFeedAdapter(getApplicationContext()));
		} else {
			mylistview.setAdapter(new FeedAdapter(getApplicationContext(), R.layout.researchitem3, m_orders));
		}
	}

	/**
	 * One evaluation: subject code, name, class and professor.
	 */
	class Feed{
		private String sugang_sub_code;
		private String sugang_sub_name;
		private String sugang_class;
		private String professor_name;

		public Feed(String sugang_sub_code, String sugang_sub_name, String sugang_class, String professor_name) {
			this.sugang_sub_code = sugang_sub_code;
			this.sugang_sub_name = sugang_sub_name;
			this.sugang_class = sugang_class;
			this.professor_name = professor_name;
		}
		public String getsugang_sub_code() { return sugang_sub_code; }
		public String getsugang_sub_name() { return sugang_sub_name; }
		public String getsugang_class() { return sugang_class; }
		public String getprofessor_name() { return professor_name; }
	}

	/**
	 * Fills the shared researchitem3 layout: code, section and professor on one line, the subject
	 * name on another, and a fixed tag in the date field.
	 */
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
				if (tt3 != null) { tt3.setText("수강코드: "+o.getsugang_sub_code()+"  분반: "+o.getsugang_class()+"  "+o.getprofessor_name()); }
				if (tt5 != null) { tt5.setText("과목명: "+o.getsugang_sub_name()); }
				if (tt1 != null) {
					// Every row here has state '0', so the tag is always the grey unanswered one.
					tt1.setTextColor(Color.parseColor("#99A3B0"));
					tt1.setText("미응답");
				}
			}
			return v;
		}
	}
}
