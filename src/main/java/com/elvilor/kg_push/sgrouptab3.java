/*
 * Shows the local list of course evaluations, tells them apart as answered or unanswered, and
 * opens the answer screen for an unanswered one. onResume copies the stored login row into
 * Xidstory_main, makes sure the survey tables exist, then calls listshow. listshow reads
 * attendListAll into m_orders and binds FeedAdapter, or NoFeedAdapter when the table is empty. A
 * tap saves the scroll position in gpos, so the listshow run by the next onResume scrolls back
 * there. A "getpush" broadcast rebuilds the list in place. The views, lists and adapters are
 * static fields, so they are shared by every instance of the screen.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class sgrouptab3 extends Activity implements View.OnTouchListener {
	
	/**
	 * Non-null only while attendListAll has rows; the click listener treats null as "nothing to
	 * open".
	 */
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	/**
	 * Reused by every listshow call: it is cleared and refilled, so the adapter bound to it sees
	 * the new rows.
	 */
	static ArrayList<HFeed> m_orders;
	static ArrayList<Feed> m_ordersno;
	static ListView mylistview;
	static TextView  mtext;
	static LinearLayout titlebar;
	static Button backbutton;
	/**
	 * Taken from the launching intent's extras in onResume; "1" makes the title bar visible.
	 */
	static String gubun="";
	/**
	 * onCreate sets all three to "0". listshow then overwrites lastpos with the subject name of
	 * the last row read.
	 */
	static String lastpos,hpos,dpos;
	/**
	 * gpos is the first visible list position saved on a tap and restored by listshow through
	 * setSelection. onCreate resets it to 0.
	 */
	static int gpos,spos;
	/**
	 * One Toast is kept and retargeted, so a new message replaces the one on screen instead of
	 * queuing behind it.
	 */
	static Toast t;
	kisa shinc;
	String glnum;
	String Lurl = "list";

	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() { 
		// Only a broadcast whose "gubun" extra is "getpush" triggers a reload. Any other value is
		// ignored.
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();  
			String xidgbn=bundle.getString("gubun");
			if(xidgbn.equals("getpush") ) {
				listshow("0");
			}
			
		}
	};
	
	public void toastshow(String msg) 
    {
    	// The first call creates the Toast with this activity as context. Later calls, from any
    	// instance, reuse it and only change its text.
    	if(t==null) {
    		t=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
    	} else {
    		t.setText(msg);
    	}
		t.show();
	}
	
	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		setContentView(R.layout.grouptab3);

		// The position strings are set before any list is built, so they are never null once the
		// screen exists.
		lastpos="0"; hpos="0"; dpos="0";
		mtext = (TextView) findViewById(R.id.maintext);

		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);

		// Created before the first listshow, which fills it instead of allocating a new list.
		m_orders = new ArrayList<HFeed>(1);
		
		titlebar=(LinearLayout)findViewById(R.id.titlebar);
		
		backbutton=(Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {finish(); }
		}); 
		
		// The receiver is registered here, once per creation, for this single action string, and
		// unregistered in onDestroy.
		registerReceiver(XidCallReceiver, new IntentFilter("com.xidsys.xidstory_abook.sgrouptab2"), Context.RECEIVER_NOT_EXPORTED);
		shinc=new kisa();
		
		// A new screen starts at the top of the list. The value is only changed later by a tap.
		gpos=0;
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(XidCallReceiver);
		super.onDestroy();
	}
	
	/**
	 * Runs on first show and on every return from ResearchView2. This reloads the list, so an
	 * evaluation answered there appears with its new state.
	 */
	public void onResume() 	
	{
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		
		Cursor xidcursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		// Only the first xid_log2 row is read. If the table is empty, the Xidstory_main login
		// fields keep their old values.
		xidcursor.moveToFirst();
		if (xidcursor.getCount() > 0) {
			Xidstory_main.xidid = xidcursor.getString(0);
			Xidstory_main.xidpass = xidcursor.getString(1);
			Xidstory_main.xidname = xidcursor.getString(2);
			Xidstory_main.did = xidcursor.getString(3);
		}
		xidcursor.close();
		
		// The tables are created if missing, so listshow's select on attendListAll also works on a
		// fresh database, where it simply returns no rows.
		db.execSQL("create table if not exists attendListAll(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,sugang_user_id TEXT,sugang_user_name TEXT,sugang_sub_code2 TEXT,row_count TEXT,gubun TEXT,research_type TEXT,row_number_1 TEXT,research_num TEXT,state TEXT);");
		db.execSQL("create table if not exists valueAllList(sun INTEGER PRIMARY KEY AUTOINCREMENT,research_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,subject TEXT,memo TEXT,memo_end TEXT,kind1 TEXT,kind2 TEXT,status TEXT,policy_num TEXT,anonymity TEXT,write_day TEXT,modi_day TEXT,count_all TEXT,count_response TEXT,target_list TEXT,start_date TEXT,end_date TEXT,etc TEXT,paperList_Table TEXT,policy_Info TEXT);");
		db.execSQL("create table if not exists q_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,mresearch_num TEXT,question_num TEXT,question TEXT,q_memo TEXT,check_min TEXT,check_max TEXT,etc_str TEXT,spare TEXT);");
		db.execSQL("create table if not exists exampleList(sun INTEGER PRIMARY KEY AUTOINCREMENT,mresearch_num TEXT,mquestion_num TEXT,ex_num TEXT,example TEXT,ex_memo TEXT,question_num TEXT,is_stop TEXT);");
		
		// The database is closed before listshow, which opens its own connection.
		db.close();
				
		mtext.setText(getText(R.string.chword_str30));
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null) {
			gubun=extras.getString("gubun");
			
			// Any other gubun value leaves the title bar as the layout declares it.
			if(gubun.equals("1")) {
				titlebar.setVisibility(View.VISIBLE);
			}
			listshow(glnum);
		} else {
			listshow(glnum);
		}
		
		super.onResume();
		
	}
	
	/**
	 * Rebuilds the list from attendListAll on each call. It also publishes the number of
	 * unanswered rows to Xidstory_main.lecturesu.
	 */
	public void listshow(String vdate) {
		SQLiteDatabase getdb = null;
		int ecount=0;
		
		getdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		
		if (m_orders != null) { m_orders.clear();}
		
		Cursor mcursor = getdb.rawQuery("select sugang_sub_code,sugang_sub_name,sugang_class,state,research_num from attendListAll ",null);
		
		mcursor.moveToFirst();
		
		HFeed o = null;
		for(int i=0;i<mcursor.getCount();i++) {
			// A state of "1" marks an answered evaluation. Every other value counts as pending.
			// Example: states "1", "0" and "2" give ecount 2.
			if(!mcursor.getString(3).equals("1")) ecount++;
			o = new HFeed(mcursor.getString(0),mcursor.getString(1),mcursor.getString(2),mcursor.getString(3),mcursor.getString(4));
			lastpos=mcursor.getString(1);
			m_orders.add(o);
			// The cursor was moved to the first row before the loop and advances once per pass, so
			// each row is read exactly once.
			mcursor.moveToNext();
		}
		
		
		// When there are no rows, a single dummy Feed is shown through NoFeedAdapter. That adapter
		// ignores the data and shows only the empty-list layout. m_adapter is emptied so a tap on
		// it is ignored.
		if(mcursor.getCount()==0) {
			m_adapter = null;
			m_ordersno = new ArrayList<Feed>(1);
			
			if (m_ordersno != null) { m_ordersno.clear();}
			m_ordersno.add(new Feed("1","1","1","1","1","1","1","1","1","1"));
			
			// The placeholder is a new adapter over a new one-item list, so the earlier
			// FeedAdapter no longer receives taps.
			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
			
		} else {
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}
		
		// The cursor stays open until both branches have read getCount.
		mcursor.close();
		
		
		// The count is stored as a string, for example "2" when two rows are unanswered.
		Xidstory_main.lecturesu=Integer.toString(ecount);
		
		getdb.close();
		// Restores the position saved by the last tap, or the top after onCreate.
		mylistview.setSelection(gpos);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves every touch event unconsumed, so normal list scrolling and clicks
		// still happen.
		return false;
	}
	
	/**
	 * Returns true when neither mobile nor Wi-Fi is connected, and then also shows the chmsg_str4
	 * toast. It returns false when either is connected.
	 */
	public boolean get_internet() {
		try{
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// The branch depends on whether the device reports mobile network info at all. Without
			// it, only the Wi-Fi state is checked.
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
						|| connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
						
					return false;
					
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					
					return true;
				}
				
			} else {
				if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					
					return false;
					
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					
					return true;
				}
			}
		} catch (Exception E) {
			return false;
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		   public void onItemClick(AdapterView<?> listView, View view, int position, long id)
		   {
			   if (m_adapter == null){ return; }
			   // The position is saved before leaving, so the list returns to this spot when
			   // onResume runs listshow again.
			   gpos=mylistview.getFirstVisiblePosition();
			   HFeed rowData = m_adapter.getItem(position);
			   // An answered row only shows a toast saying it was already answered. Unanswered
			   // rows open ResearchView2.
			   if (rowData.getstate().equals("1")) {
				   toastshow("이미 응답한 평가입니다.");
			   } else {
				   Intent intent = new Intent(getApplicationContext(),ResearchView2.class);
				   
				   // The extra keys "researchnum", "p1", "p2" and "p3" are what ResearchView2
				   // receives. The values are the row's research number, subject name, subject
				   // code and class.
				   intent.putExtra("researchnum", rowData.getresearch_num());
				   intent.putExtra("p1", rowData.getsugang_sub_name());
				   intent.putExtra("p2", rowData.getsugang_sub_code());
				   intent.putExtra("p3", rowData.getsugang_class());
				   
				   startActivity(intent);
			   }
		   }
	};
	
	/**
	 * A ten-field record that this screen uses only for the single placeholder row of the empty
	 * list.
	 */
	class Feed{
		private String researchnum;
		private String user_id;
		private String subject;
		private String kind;
		private String regdate;
		private String user_name;
		private String state;
		private String lecture_list_num;
		private String sugang_sub_code;
		private String sugang_class;
		
		public Feed(String researchnum, String user_id, String subject, String kind, String regdate, String user_name, String state,String lecture_list_num,String sugang_sub_code,String sugang_class) {
			this.researchnum = researchnum;
			this.user_id = user_id;
			this.subject = subject;
			this.kind = kind;
			this.regdate = regdate;
			this.user_name = user_name;
			this.state = state;
			this.lecture_list_num = lecture_list_num;
			this.sugang_sub_code = sugang_sub_code;
			this.sugang_class = sugang_class;
		}
		
		public String getresearchnum() { return researchnum; }
		public String getuser_id() { return user_id; }
		public String getsubject() { return subject; }
		public String getkind() { return kind; }
		public String getregdate() { return regdate; }
		public String getuser_name() { return user_name; }
		public String getstate() { return state; }
		public String getlecture_list_num() { return lecture_list_num; }
		public String getsugang_sub_code() { return sugang_sub_code; }
		public String getsugang_class() { return sugang_class; }
		
		public void setresearchnum(String researchnum) { this.researchnum = researchnum; }
		public void setuser_id(String user_id) { this.user_id = user_id; }
		public void setsubject(String subject) { this.subject = subject; }
		public void setkind(String kind) { this.kind = kind; }
		public void setregdate(String regdate) { this.regdate = regdate; }
		public void setuser_name(String user_name) { this.user_name = user_name; }
		public void setstate(String state) {this.state = state; }
		public void setlecture_list_num(String lecture_list_num) { this.lecture_list_num = lecture_list_num; }
		public void setsugang_sub_code(String sugang_sub_code) { this.sugang_sub_code = sugang_sub_code; }
		public void setsugang_class(String sugang_class) { this.sugang_class = sugang_class; }
	}
	
	/**
	 * One attendListAll row, holding the five columns listshow selects, in the same order as its
	 * query.
	 */
	class HFeed{
		private String sugang_sub_code;
		private String sugang_sub_name;
		private String sugang_class;
		private String state;
		private String research_num;
		
		public HFeed(String sugang_sub_code, String sugang_sub_name, String sugang_class, String state, String research_num) {
			this.sugang_sub_code = sugang_sub_code;
			this.sugang_sub_name = sugang_sub_name;
			this.sugang_class = sugang_class;
			this.state = state;
			this.research_num = research_num;
		}
		public String getsugang_sub_code() { return sugang_sub_code; }
		public String getsugang_sub_name() { return sugang_sub_name; }
		public String getsugang_class() { return sugang_class; }
		public String getstate() { return state; }
		public String getresearch_num() { return research_num; }
		
		public void setsugang_sub_code(String sugang_sub_code) { this.sugang_sub_code = sugang_sub_code; }
		public void setsugang_sub_name(String sugang_sub_name) { this.sugang_sub_name = sugang_sub_name; }
		public void setsugang_class(String sugang_class) { this.sugang_class = sugang_class; }
		public void setstate(String state) { this.state = state; }
		public void setresearch_num(String research_num) { this.research_num = research_num; }
	}
	
	/**
	 * Binds HFeed rows to list items, reusing convertView when the ListView supplies one.
	 */
	private class FeedAdapter extends ArrayAdapter<HFeed> {
		private ArrayList<HFeed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<HFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// New rows are inflated from researchitem3, whatever layout id was passed to the
				// constructor.
				v = vi.inflate(R.layout.researchitem3, null);
			}
			HFeed o = items.get(position);
			// Each text field is set only if the inflated layout contains its id.
			if (o != null) {
				TextView tt1 = (TextView) v.findViewById(R.id.date1);
				TextView tt3 = (TextView) v.findViewById(R.id.idtext);
				TextView tt5 = (TextView) v.findViewById(R.id.contentmtext);
				LinearLayout line1 = (LinearLayout)v.findViewById(R.id.cyline1);

				if (tt3 != null) { tt3.setText("수강코드: "+o.getsugang_sub_code()+"  분반: "+o.getsugang_class()); }
				if (tt5 != null) { tt5.setText("과목명: "+o.getsugang_sub_name()); }
				if (tt1 != null) {
					o.getstate();
					
					// State "1" gets red "응답 완료" text. Any other state gets grey "미응답" text,
					// matching how listshow counts pending rows.
					if (o.getstate().equals("1")) {
						tt1.setTextColor(Color.parseColor("#ff0000"));
						tt1.setText("응답\n완료");
					} else {
						tt1.setTextColor(Color.parseColor("#99A3B0"));
						tt1.setText("미응답");
					}

				}
				
			}
			return v;
		}
	}
	
	/**
	 * Backs the one-row placeholder shown when attendListAll is empty.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			return v;
		}
	}
		
}
