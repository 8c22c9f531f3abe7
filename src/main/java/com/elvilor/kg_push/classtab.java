/*
 * Reads the user's rollbook classes from roll_book_subject, folds rows that share an sdcode into
 * one Feed each, and lists them. A tap starts the screen picked by the gubun extra, passing every
 * scode of that class. onCreate reads gubun once and sets the title from it. It then calls
 * listshow, which fills m_orders and installs FeedAdapter, or NoFeedAdapter when nothing matched.
 * The item listener reads m_adapter, which listshow leaves null for an empty list, and rowclick
 * reads gubun again to choose the target.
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

/**
 * Lists the user's classes from roll_book_subject, one row per sdcode; a tap opens the screen of
 * the caller's gubun for the class, with all scodes that share that sdcode.
 */
public class classtab extends Activity {

	/**
	 * Null while the list is empty, and the item listener checks it before use.
	 */
	FeedAdapter m_adapter;
	ArrayList<Feed> m_orders;
	ListView mylistview;
	TextView mtext;
	LinearLayout titlebar;
	Button backbutton;
	/**
	 * Stays "" when no gubun extra comes, which gives the default title here and sub12 in
	 * rowclick.
	 */
	String gubun="";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.grouptab3);
		mtext = (TextView) findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		titlebar=(LinearLayout)findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		backbutton=(Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {finish(); }
		});
		Bundle extras = getIntent().getExtras();
		// The null check keeps gubun non-null, so the equals calls below need no guard.
		if(extras!=null && extras.getString("gubun")!=null) {
			gubun=extras.getString("gubun");
		}
		// For example, gubun "3" shows main_menu7 to a student (studentgubun 1) and main_menu3 to
		// anyone else; any value but "2", "3" or "11" falls to main_menu1.
		if(gubun.equals("2")) mtext.setText(getText(R.string.main_menu2));
		else if(gubun.equals("3")) mtext.setText(getText(Xidstory_main.studentgubun==1 ? R.string.main_menu7 : R.string.main_menu3));
		else if(gubun.equals("11")) mtext.setText(getText(R.string.main_menu7));
		else mtext.setText(getText(R.string.main_menu1));
		// Made once and reused, since listshow clears it before refilling.
		m_orders = new ArrayList<Feed>(1);
		listshow();
	}

	/**
	 * The rows come in class-time order; the first row of each sdcode gives the class shown, and
	 * every row of that sdcode adds its scode to the class's list.
	 */
	public void listshow() {
		SQLiteDatabase getdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Creating the table if it is absent lets the query below run on a fresh database, where
		// it just returns no rows.
		getdb.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);");
		m_orders.clear();
		// Only rows whose sgubun is "rollbook" are read, sorted as text by sweek and then
		// sstarttime, so each class shows the day and time of its earliest row.
		Cursor mcursor = getdb.rawQuery("select sdcode,scode,sname,sclass,sweek,sstarttime,sendtime,sclassroom from roll_book_subject where sgubun=? order by sweek,sstarttime", new String[]{"rollbook"});
		mcursor.moveToFirst();
		// The loop visits each row once, and with zero rows its body never runs.
		for(int i=0;i<mcursor.getCount();i++) {
			Feed o = null;
			// A linear search over the classes built so far; a new Feed is made only when none
			// matches, so each sdcode ends up with exactly one Feed.
			for(Feed f : m_orders) {
				// String.valueOf turns a null sdcode into "null", so rows without an sdcode group
				// under that text instead of throwing.
				if(f.getsdcode().equals(String.valueOf(mcursor.getString(0)))) o = f;
			}
			if(o == null) {
				// The time is start and end joined by "~": a start of 0900 and an end of 1050 give
				// "0900~1050".
				o = new Feed(String.valueOf(mcursor.getString(0)),mcursor.getString(2),mcursor.getString(3),mcursor.getString(4),mcursor.getString(5)+"~"+mcursor.getString(6),mcursor.getString(7));
				m_orders.add(o);
			}
			// Every row, first or not, adds its scode, so a class taught under several scodes
			// keeps all of them, in row order.
			o.getscodes().add(mcursor.getString(1));
			mcursor.moveToNext();
		}
		mcursor.close();
		getdb.close();
		// With no classes, m_adapter is set to null so that taps on the placeholder row are
		// ignored.
		if(m_orders.size()==0) {
			m_adapter = null;
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(new NoFeedAdapter(getApplicationContext()));
		} else {
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem3, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			// The placeholder row of NoFeedAdapter can be tapped too; without this check getItem
			// would be called on a null adapter.
			if (m_adapter == null){ return; }
			rowclick(m_adapter.getItem(position));
		}
	};

	/**
	 * Opens, by the gubun the caller chose, the class's weeks (sub22, "2"), its students (sub32,
	 * "3"; a student's own attendance in sangsenew2 "indi") or its week screen (sub12); MyOption,
	 * which shows the same list, opens its settings instead.
	 */
	public void rowclick(Feed rowData) {
		// Never empty, because each Feed gets its first row's scode as soon as it is made, so
		// scodes[0] below exists.
		String[] scodes = rowData.getscodes().toArray(new String[0]);
		Intent intent;
		// This branch sends uname and the scodes as sclass, but no classids, cgubun or timet.
		if(gubun.equals("3") && Xidstory_main.studentgubun==1) {
			intent = new Intent(getApplicationContext(), sangsenew2.class);
			intent.putExtra("gubun", "indi");
			intent.putExtra("uname", Xidstory_main.xidname);
			intent.putExtra("sclass", scodes);
		} else {
			// gubun "2" opens sub22 and "3" opens sub32; anything else, "" and "11" included,
			// opens sub12.
			intent = new Intent(getApplicationContext(), gubun.equals("2") ? sub22.class : gubun.equals("3") ? sub32.class : sub12.class);
			intent.putExtra("classids", scodes);
			// The callee gets an empty gubun, and the caller's own gubun travels as cgubun.
			intent.putExtra("gubun", "");
			intent.putExtra("cgubun", gubun);
			intent.putExtra("timet", rowData.gettime());
		}
		// The first scode belongs to the class's earliest row in sweek and sstarttime order.
		intent.putExtra("classid", scodes[0]);
		intent.putExtra("classname", rowData.getsname());
		startActivity(intent);
	}

	/**
	 * One class: its sdcode, the first row's name, section, day, time and room, and every scode of
	 * that sdcode.
	 */
	class Feed{
		private String sdcode;
		private String sname;
		private String sclass;
		private String sweek;
		private String time;
		private String sclassroom;
		/**
		 * listshow fills this after construction. getscodes returns the list itself, so callers
		 * add to it directly.
		 */
		private ArrayList<String> scodes = new ArrayList<String>();

		public Feed(String sdcode, String sname, String sclass, String sweek, String time, String sclassroom) {
			this.sdcode = sdcode;
			this.sname = sname;
			this.sclass = sclass;
			this.sweek = sweek;
			this.time = time;
			this.sclassroom = sclassroom;
		}
		public String getsdcode() { return sdcode; }
		public String getsname() { return sname; }
		public String getsclass() { return sclass; }
		public String getsweek() { return sweek; }
		public String gettime() { return time; }
		public String getsclassroom() { return sclassroom; }
		public ArrayList<String> getscodes() { return scodes; }
	}

	/**
	 * Puts section, day and time on one line, the subject name on another, and the room in the
	 * date field.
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
			// A recycled row keeps its old texts until the setText calls below overwrite them.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem3, null);
			}
			Feed o = items.get(position);
			if (o != null) {
				TextView tt1 = (TextView) v.findViewById(R.id.date1);
				TextView tt3 = (TextView) v.findViewById(R.id.idtext);
				TextView tt5 = (TextView) v.findViewById(R.id.contentmtext);
				if (tt3 != null) { tt3.setText("분반: "+o.getsclass()+"  "+o.getsweek()+" "+o.gettime()); }
				if (tt5 != null) { tt5.setText("과목명: "+o.getsname()); }
				if (tt1 != null) { tt1.setText(o.getsclassroom()); }
			}
			return v;
		}
	}
}
