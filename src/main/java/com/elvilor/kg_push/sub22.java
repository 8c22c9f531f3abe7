/*
 * Reads every session in classtime2 and keeps those whose sugang_code is among the scodes passed
 * as classids. It folds them into one Feed per sugang_order, each holding its session numbers and
 * times. onCreate reads classid, classname and classids and lists once. onResume lists again only
 * when editchk is 1, resetting it first so that one change causes one reload. A tap passes the
 * week's sessions and times to sangsenew2.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Attendance by week (classtab's gubun "2"): the weeks of one class, from the sessions of its scodes
 * that the home screen stored in classtime2, one row per sugang_order; a tap opens that week's
 * students (sangsenew2 "week").
 */
public class sub22 extends Activity {

	/**
	 * Static, so another activity can set it without a reference to this one; 0 means the list is
	 * current.
	 */
	static int editchk;
	FeedAdapter m_adapter;
	ArrayList<Feed> m_orders;
	ListView mylistview;
	TextView mtext;
	LinearLayout titlebar;
	Button backbutton;
	String classid, classname;
	String[] sclasslist;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.grouptab3);
		mtext = (TextView) findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				// No null check is needed: listshow always sets m_adapter, even for an empty list,
				// and an empty list has no row to tap.
				rowclick(m_adapter.getItem(position));
			}
		});
		titlebar=(LinearLayout)findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		backbutton=(Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {finish(); }
		});
		Bundle extras = getIntent().getExtras();
		// extras is used unchecked, so this screen relies on the extras classtab sends; classids
		// must be non-null for listshow.
		classid = extras.getString("classid");
		classname = extras.getString("classname");
		sclasslist = extras.getStringArray("classids");
		mtext.setText(classname+" "+getText(R.string.main_menu2));
		m_orders = new ArrayList<Feed>(1);
		listshow();
	}

	/**
	 * A status changed in sangsenew2 sets editchk; the list is read again once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(editchk == 1) {
			editchk = 0;
			listshow();
		}
	}

	/**
	 * Sessions come in date and time order; the first session of each sugang_order gives the
	 * week's date, and every session adds its sugang_week_info_num and its time as sub12 shows it.
	 */
	public void listshow() {
		SQLiteDatabase getdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		getdb.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
		m_orders.clear();
		// All sessions are read and the class filter runs in the loop; the rdate then rstime order
		// makes each week's first session its earliest.
		Cursor mcursor = getdb.rawQuery("select sugang_code,sugang_order,sugang_week_info_num,rdate,rstime,retime from classtime2 order by rdate,rstime", null);
		mcursor.moveToFirst();
		for(int i=0;i<mcursor.getCount();i++) {
			// Sessions of other classes are skipped.
			if(Arrays.asList(sclasslist).contains(mcursor.getString(0))) {
				Feed o = null;
				for(Feed f : m_orders) {
					if(f.getsugang_order().equals(mcursor.getString(1))) o = f;
				}
				if(o == null) {
					o = new Feed(mcursor.getString(1), mcursor.getString(3));
					m_orders.add(o);
				}
				String stime = mcursor.getString(4), etime = mcursor.getString(5);
				o.getrnos().add(mcursor.getString(2));
				// An rstime of "0900" and an retime of "1050" give "09:00~10:50"; each value needs
				// at least four characters for the substrings.
				o.gettimes().add(stime.substring(0,2)+":"+stime.substring(2,4)+"~"+etime.substring(0,2)+":"+etime.substring(2,4));
			}
			// moveToNext sits outside the if, so skipped rows advance the cursor too.
			mcursor.moveToNext();
		}
		mcursor.close();
		getdb.close();
		// An empty list still gets a FeedAdapter rather than NoFeedAdapter, so the screen is
		// simply blank.
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem3, m_orders);
		mylistview.setDividerHeight(0);
		mylistview.setAdapter(m_adapter);
	}

	/**
	 * Opens the week's students with the week's sessions, as sub12 opens a counter's list.
	 */
	public void rowclick(Feed rowData) {
		// Never empty, because each Feed gets a session as soon as it is made.
		String[] srno = rowData.getrnos().toArray(new String[0]);
		Intent intent = new Intent(getApplicationContext(), sangsenew2.class);
		intent.putExtra("gubun", "week");
		intent.putExtra("classid", classid);
		intent.putExtra("classname", classname);
		// roomno is the first session number, the one of the week's earliest session.
		intent.putExtra("roomno", srno[0]);
		intent.putExtra("uid", rowData.getsugang_order());
		// The same array goes out both as srno and as sclass.
		intent.putExtra("srno", srno);
		intent.putExtra("sclass", srno);
		// stime lines up by index with srno, since listshow grows both lists together.
		intent.putExtra("stime", rowData.gettimes().toArray(new String[0]));
		startActivity(intent);
	}

	/**
	 * One week: its number, the date of its first session (yyyyMMdd), its sessions and their times.
	 */
	class Feed{
		private String sugang_order;
		private String date;
		private ArrayList<String> rnos = new ArrayList<String>();
		private ArrayList<String> times = new ArrayList<String>();

		public Feed(String sugang_order, String date) {
			this.sugang_order = sugang_order;
			this.date = date;
		}
		public String getsugang_order() { return sugang_order; }
		public String getdate() { return date; }
		public ArrayList<String> getrnos() { return rnos; }
		public ArrayList<String> gettimes() { return times; }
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
				String d = o.getdate();
				// The week label is the sugang_order followed by sangse_string1.
				if (tt1 != null) { tt1.setText(o.getsugang_order()+getText(R.string.sangse_string1)); }
				// date is read as yyyyMMdd: "20200305" shows as 2020.03.05, and a shorter value
				// would throw.
				if (tt3 != null) { tt3.setText(d.substring(0,4)+"."+d.substring(4,6)+"."+d.substring(6,8)); }
				// The session times are joined by ", ", for example "09:00~10:50, 13:00~14:50".
				if (tt5 != null) { tt5.setText(String.join(", ", o.gettimes())); }
			}
			return v;
		}
	}
}
