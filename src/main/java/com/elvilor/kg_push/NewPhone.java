/*
 * Builds the list once, in onCreate. It reads the room number from the intent, loads that room's
 * students from xid_menu ordered by id, and picks either FeedAdapter or the shared empty-state
 * NoFeedAdapter. The back button in the title bar only finishes the activity. Each row shows the
 * id and name, the device id when one is registered, and a coloured registered or unregistered
 * label.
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
 * The students of one class meeting (extra roomno) in roll_book_user2, each with the device
 * (macid) registered for them; "0", "null" or "" mean none, as chsang reads it.
 */
public class NewPhone extends Activity {

	ArrayList<Feed> m_orders;
	ListView mylistview;
	TextView mtext;
	LinearLayout titlebar;
	Button backbutton;
	/**
	 * Null when the intent has no extras. String.valueOf then turns it into the text "null", and
	 * the query looks for rno equal to that text.
	 */
	String roomno;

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
		mtext.setText("등록 기기");
		m_orders = new ArrayList<Feed>(1);
		Bundle extras = getIntent().getExtras();
		if(extras!=null) roomno = extras.getString("roomno");

		SQLiteDatabase getdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Creating the table if it is absent keeps the query from failing on a database where
		// nothing has been stored yet.
		getdb.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
		Cursor mcursor = getdb.rawQuery("select rid,rname,macid from roll_book_user2 where rno=? order by rid", new String[]{String.valueOf(roomno)});
		// The result of moveToFirst is not needed, because the loop runs getCount times, which is
		// zero for an empty result.
		mcursor.moveToFirst();
		for(int i=0;i<mcursor.getCount();i++) {
			// Feed takes rid, rname and macid in the same order as the selected columns.
			m_orders.add(new Feed(mcursor.getString(0),mcursor.getString(1),mcursor.getString(2)));
			mcursor.moveToNext();
		}
		mcursor.close();
		getdb.close();

		mylistview.setDividerHeight(0);
		// An empty list gets NoFeedAdapter's single placeholder row instead of a blank ListView.
		if(m_orders.size()==0) {
			mylistview.setAdapter(new NoFeedAdapter(getApplicationContext()));
		} else {
			// The adapter reads from the same m_orders list that was filled above.
			mylistview.setAdapter(new FeedAdapter(getApplicationContext(), R.layout.researchitem3, m_orders));
		}
	}

	/**
	 * One student: id, name and registered device.
	 */
	class Feed{
		private String rid;
		private String rname;
		private String macid;

		public Feed(String rid, String rname, String macid) {
			this.rid = rid;
			this.rname = rname;
			this.macid = macid;
		}
		public String getrid() { return rid; }
		public String getrname() { return rname; }
		public String getmacid() { return macid; }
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
			// Rows are recycled, so every field is set on each call, including the empty device
			// text and the grey label for unregistered students.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem3, null);
			}
			Feed o = items.get(position);
			if (o != null) {
				TextView tt1 = (TextView) v.findViewById(R.id.date1);
				TextView tt3 = (TextView) v.findViewById(R.id.idtext);
				TextView tt5 = (TextView) v.findViewById(R.id.contentmtext);
				String macid = o.getmacid();
				// Any of these four values counts as no device. For example, macid "0" shows the
				// grey unregistered label and an empty device line.
				boolean noreg = macid==null || macid.equals("0") || macid.equals("null") || macid.equals("");
				if (tt3 != null) { tt3.setText(o.getrid()+"  "+o.getrname()); }
				if (tt5 != null) { tt5.setText(noreg ? "" : macid); }
				if (tt1 != null) {
					if (noreg) {
						tt1.setTextColor(Color.parseColor("#99A3B0"));
						tt1.setText("미등록");
					} else {
						// A registered device gets the red registered label.
						tt1.setTextColor(Color.parseColor("#ff0000"));
						tt1.setText("등록");
					}
				}
			}
			return v;
		}
	}
}
