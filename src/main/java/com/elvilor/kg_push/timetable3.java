/*
 * Shows, read-only, every class meeting stored in the local xid_menu database. onCreate creates
 * the roll_book_subject table when it is absent and copies its rows into Feed objects sorted by
 * day and start time. It then closes the cursor and the database and sets an adapter: a
 * placeholder one when there are no rows, FeedAdapter otherwise. No network call is made and rows
 * do not respond to clicks.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
 * The week's timetable: every class meeting in roll_book_subject, by day and start time.
 */
public class timetable3 extends Activity {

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
		mtext.setText(getText(R.string.main_menu6));
		m_orders = new ArrayList<Feed>(1);

		SQLiteDatabase getdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Creating the table first lets the select below run on a device where nothing has been
		// stored yet; the select then just returns no rows.
		getdb.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);");
		// Both sort keys are TEXT, so rows are ordered by string comparison: "09:00" sorts before
		// "10:00", but "9:00" would sort after "10:00".
		Cursor mcursor = getdb.rawQuery("select sweek,sstarttime,sendtime,sname,sclassroom from roll_book_subject order by sweek,sstarttime", null);
		mcursor.moveToFirst();
		// With an empty cursor the count is 0 and the loop does not run, so m_orders stays empty
		// and the placeholder adapter is chosen.
		for(int i=0;i<mcursor.getCount();i++) {
			// Start and end times are joined into one string; for example, "09:00" and "10:15"
			// give "09:00~10:15".
			m_orders.add(new Feed(mcursor.getString(0),mcursor.getString(1)+"~"+mcursor.getString(2),mcursor.getString(3),mcursor.getString(4)));
			mcursor.moveToNext();
		}
		mcursor.close();
		// Rows were already copied into Feed objects, so the cursor and the database can be closed
		// before any adapter reads them.
		getdb.close();

		mylistview.setDividerHeight(0);
		if(m_orders.size()==0) {
			mylistview.setAdapter(new NoFeedAdapter(getApplicationContext()));
		} else {
			mylistview.setAdapter(new FeedAdapter(getApplicationContext(), R.layout.researchitem3, m_orders));
		}
	}

	/**
	 * One class meeting: day, start~end time, class name and room.
	 */
	class Feed{
		private String sweek;
		private String time;
		private String sname;
		private String sclassroom;

		public Feed(String sweek, String time, String sname, String sclassroom) {
			this.sweek = sweek;
			this.time = time;
			this.sname = sname;
			this.sclassroom = sclassroom;
		}
		public String getsweek() { return sweek; }
		public String gettime() { return time; }
		public String getsname() { return sname; }
		public String getsclassroom() { return sclassroom; }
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
				if (tt3 != null) { tt3.setText(o.getsweek()+"  "+o.gettime()); }
				if (tt5 != null) { tt5.setText("과목명: "+o.getsname()); }
				if (tt1 != null) { tt1.setText(o.getsclassroom()); }
			}
			return v;
		}
	}
}
