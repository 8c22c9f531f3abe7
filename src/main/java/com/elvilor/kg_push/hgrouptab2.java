/*
 * Shows the current user's push notices from the local SQLite table hnoticedbs1 in a list, syncs
 * that table from the server, and lets the user mark checked notices as read or delete them.
 * onResume loads the login row. It then either fetches the server list through getpsdata, which
 * inserts or updates rows before calling listshow, or calls listshow directly. listshow rebuilds
 * m_orders, the checkpv array that runs parallel to it by position, and the list adapter. Checkbox
 * visibility and bulk selection come from broadcasts to XidCallReceiver, which is registered only
 * between onResume and onPause. delbtn and delbtnr encrypt the checked notice numbers, post them,
 * and on an accepted reply change the local rows and reload the list.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.net.URLDecoder;
import java.net.URLEncoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hgrouptab2 extends Activity  implements View.OnTouchListener {
	/**
	 * Rebuilt from the table by each listshow, so index i here is list position i and pairs with
	 * checkpv[i].
	 */
	static ArrayList<Feed> m_orders; //목록테이블
	static ArrayList<Feed> m_ordersno; //목록테이블
	static FeedAdapter m_adapter;//목록테이블과 리스트뷰 연결하는 어답터
	static NoFeedAdapter m_adapterno;//목록테이블과 리스트뷰 연결하는 어답터
	static String lastpos,hpos,dpos;
	static ListView mylistview;
	static LinearLayout titlebar;
	static String gubun="";
	String glnum;
	kisa shinc;
	static Button backbutton;
	static TextView mtext;
	static LinearLayout meditline;
	/**
	 * One flag per stored notice of the current user, sized to the row count in listshow, so after
	 * each load it has the same length as m_orders; the checkboxes, the receiver and both buttons
	 * read and write it by position.
	 */
	static boolean[] checkpv;
	/**
	 * 0 hides the checkbox column in every row and 1 shows it; onResume resets it to 0 and
	 * XidCallReceiver switches it.
	 */
	static int chkvisible;
	static int totcnt,totcnt2;
	static Button delbtn,delbtnr;
	String Lurl="list";
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {   //목록초기화용
		// Handles three gubun values: getpush reloads the list, chkview toggles the checkboxes,
		// and chkviewall selects or clears all rows.
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras() ;
			String gubun = bundle.getString("gubun");
			if (gubun.equals("getpush")) {
				listshow("0");
			}
			if(gubun.equals("chkview")) {
				Log.e("chkpv",Integer.toString(chkvisible));
				// Showing the checkboxes keeps the existing checks; hiding them also clears every
				// check, and chksu then hides the edit line.
				if(chkvisible==0) {
					chkvisible=1;
				}else {
					chkvisible=0;
					for( int cnt=0;cnt<checkpv.length;cnt++){
						checkpv[cnt] = false;
					}
					chksu();
				}
				// With no stored notices the array is empty and m_adapter is null, so this guard
				// keeps the null adapter from being notified.
				if (checkpv.length > 0) {
					m_adapter.notifyDataSetChanged();
				}
			}
			if(gubun.equals("chkviewall")) {
				Log.e("chkpv11",Integer.toString(chkvisible));
				chkvisible=1;
				// Counts the current checks first so the next loop can toggle: with 3 rows and 1
				// checked, cnt is 1 and all three become false; with none checked, all three
				// become true.
				int cnt=0;
				for( int pos=0;pos<checkpv.length;pos++){
					if(checkpv[pos]){		cnt++;	}
				}
				for( int pos=0;pos<checkpv.length;pos++){
					if(cnt==0){checkpv[pos]	= true;}else{checkpv[pos]	= false;}
				}
				chksu();
				if (checkpv.length > 0) {m_adapter.notifyDataSetChanged();}
			}
		}};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View vw, int position, long id) {
			if (m_adapter == null)  return;
			// Saves the scroll position so the listshow that runs when this screen resumes can
			// restore it through setSelection.
			gpos = mylistview.getFirstVisiblePosition();
			Feed feed = m_adapter.getItem(position);
			Intent noticeintent;
			noticeintent = new Intent(getApplicationContext(), hNoticeView.class);
			noticeintent.putExtra("notice_num", feed.getnotice_num());
			// A null subject is replaced by a fixed label and a null gl_name by an empty string,
			// so the detail screen never receives null for these extras.
			if (feed.getxsubject()==null) {
				noticeintent.putExtra("subject", "관리자");
			}else {
				noticeintent.putExtra("subject", feed.getxsubject());
			}
			noticeintent.putExtra("notice_content", feed.getnotice_contents());
			if (feed.getgl_name()==null) {
				noticeintent.putExtra("gl_name", "");
			}else {
				noticeintent.putExtra("gl_name", feed.getgl_name());
			}
			noticeintent.putExtra("wtime", feed.getdeadline());
			// The reply extra carries g_num, which getpsdata fills from the server's reply field.
			noticeintent.putExtra("reply", feed.getg_num());
			noticeintent.putExtra("wid", feed.getwid());
			startActivity(noticeintent);

		}
	};
	private AdapterView.OnItemLongClickListener LitemClickListener= new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
									   final int arg2, long arg3) {
			// When the table is empty m_adapter is null and only the placeholder row is shown, so
			// this returns before getItem is reached.
			if (m_adapter == null) return true; //자료없을때 클릭시 아무일 안하도록
			final String rno = m_adapter.getItem(arg2).getnotice_num();
			new AlertDialog.Builder(hgrouptab2.this)
					.setTitle(hgrouptab2.this.getText(R.string.news_string1).toString()) //알림
					.setMessage(hgrouptab2.this.getText(R.string.all_message28).toString()) //삭제하시겠습니까?
					.setIcon(R.drawable.icon)
					.setPositiveButton(hgrouptab2.this.getText(R.string.news_string2).toString(),  new DialogInterface.OnClickListener() { //오케이(예)
						public void onClick(DialogInterface arg0, int arg1) {
							// Checks only that notice and sends delbtn's request, so the server no
							// longer lists it and a later sync does not bring it back.
							for (int cnt=0;cnt<checkpv.length;cnt++){ checkpv[cnt] = m_adapter.getItem(cnt).getnotice_num().equals(rno); }
							// performClick runs delbtn's handler synchronously, so that handler
							// reads checkpv and captures the notice number before the listshow
							// below reallocates the array.
							delbtn.performClick();
							// The local row is removed at once, without waiting for the server
							// reply that delbtn's handler handles.
							SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
							db.execSQL("delete from hnoticedbs1 where notice_num=? and userid=?;", new Object[]{rno, String.valueOf(Xidstory_main.xidid)});
							db.close();
							listshow("0");
						}
					}).setNegativeButton(hgrouptab2.this.getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() { //아니요(노)
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			return true;
		}
	};

	public void toastshow(String msg) {
		// One Toast is reused, so a new message replaces the text on screen instead of queueing
		// behind the last one.
		if(t ==null) {
			t =Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}

	static int spos;
	static int gpos;
	// 다이얼로그 아이디 디폴트
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;
	static Toast t;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab1);
		// Resets the position fields each time the activity is created.
		lastpos="0";	hpos="0";dpos="0";
		mtext=(TextView) findViewById(R.id.maintext);
		mylistview = (ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		mylistview.setOnItemLongClickListener(LitemClickListener);
		mtext.setText("학교 소식");
		m_orders = new ArrayList<Feed>(1);
		titlebar = (LinearLayout)findViewById(R.id.titlebar);
		backbutton = (Button)findViewById(R.id.backbutton);
		meditline=(LinearLayout)findViewById(R.id.meditline);
		delbtn=(Button)findViewById(R.id.delbtn);
		delbtnr=(Button)findViewById(R.id.delbtnr);
		backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Collects the checked notices, posts them to the server in one encrypted request, and
		// removes them from the local table only when the reply accepts them.
		delbtn.setOnClickListener(new Button.OnClickListener() { //상태 delete
			public void onClick(View v) {
				totcnt	= 0;
				totcnt2	= 0;
				// With nothing checked, no request is sent and no dialog is shown.
				for( int pos=0;pos<checkpv.length;pos++){ if(checkpv[pos]){		totcnt++;	}	}
				if(totcnt==0) return;
				JSONArray nAr = new JSONArray();
				String trnum = null;
				int xcnt=0;
				// Example: checkpv of true, false, true over notices 12, 15 and 20 gives xcnt 2,
				// nAr holding 12 and 20, and trnum holding the two quoted numbers joined by a
				// comma.
				for( int pos=0;pos<checkpv.length;pos++){
					if(checkpv[pos]){
						String rnum=m_adapter.getItem(pos).getnotice_num();
						if (xcnt==0) {
							// sqlEscapeString wraps each value in quotes, so the joined string can
							// be pasted into the IN list of the SQL run on success.
							trnum=DatabaseUtils.sqlEscapeString(String.valueOf(rnum));
						}else{
							trnum=trnum+","+DatabaseUtils.sqlEscapeString(String.valueOf(rnum));
						}
						nAr.put(rnum);
						xcnt++;
					}
				}
				final String notice_num=trnum;
				String url = getResources().getString(R.string.psurl) + "en_m_read_push_info_multi2";
				// One notice goes to the single endpoint with longValue; two or more go to the
				// multi endpoint with bigintList.
				if (xcnt==1) url = getResources().getString(R.string.psurl) + "en_m_read_push_info";
				JSONObject jsonobj = new JSONObject();
				try {
					if (xcnt==1) {
						jsonobj.put("longValue", nAr.get(0));
					}else{
						jsonobj.put("bigintList", nAr);
					}
					jsonobj.put("strValue ", "0000000000");
					jsonobj.put("strValue2 ", "Android");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String encKey="";
				try {
					// The whole JSON body is encrypted with kisa and sent as the single en_key
					// parameter; if encryption throws, an empty en_key is posted.
					encKey = shinc.sencrypt(jsonobj.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.put("en_key", encKey);
				AsyncHttpClient client = new AsyncHttpClient();

				// Uses the cookie store held by Xidstory_main, so the request carries that
				// session.
				client.setCookieStore(Xidstory_main.pscookiestore);
				// Built by onCreateDialog; both onSuccess and onFailure dismiss it.
				showDialog(DEFAULT_PROGRESS_BAR);

				client.post(url, params, new AsyncHttpResponseHandler() {
					//최종진입
					@Override
					public void onFinish() {
						Log.e("shin", "FINISH");
					}

					//전송성공
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						// removeDialog discards the cached dialog, so the next showDialog makes a
						// new one through onCreateDialog.
						if (dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(DEFAULT_PROGRESS_BAR);
						}
						String strRes = "";
						if (response != null) {
							try {
								strRes = shinc.sdecrypt(new String(response));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// An empty reply shows the error toast; new JSONObject on an empty string
						// then throws JSONException, which is caught below, so the list is not
						// reloaded.
						if (strRes.equals("")) {
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("ps3",strRes);
						try {
							JSONObject paramObj = new JSONObject(strRes);
							JSONObject jsonobj = paramObj.getJSONObject("base");
							String xmsg = jsonobj.getString("xmsg");
							String alpha = jsonobj.getString("alpha");
							// A NoLogin reply opens the login screen in prelogin mode; the checks
							// below still run.
							if (xmsg.toString().equals("NoLogin")) {
								Intent mintent = new Intent(getApplicationContext(), loginActivity.class);
								mintent.putExtra("mode", "prelogin");
								startActivity(mintent);
							}
							// Rows are deleted only when xmsg is Ok or alpha is AlreadyExists; for
							// any other reply the local rows stay, but the list is still reloaded.
							if (xmsg.toString().equals("Ok") || alpha.equals("AlreadyExists")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
								// notice_num is the pre-quoted list built before the request, so
								// it is joined into the SQL text, while userid is bound as a
								// parameter.
								String sqlstr = "delete from hnoticedbs1 where notice_num in(" + notice_num + ") and userid=?;";
								db.execSQL(sqlstr, new Object[]{String.valueOf(Xidstory_main.xidid)});
								db.close();
								Log.e("sql", sqlstr);
							}
							// listshow reallocates checkpv, so every check is cleared after the
							// reply.
							listshow("0");
						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
						// On failure the local rows and the current checks are left unchanged.
						toastshow(getText(R.string.all_message1).toString());
						if (dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(DEFAULT_PROGRESS_BAR);
						}
					}
				});
			}
		});
		// Same request flow as delbtn, but an accepted reply marks the rows read instead of
		// deleting them.
		delbtnr.setOnClickListener(new Button.OnClickListener() { //상태 update
			public void onClick(View v) {
				totcnt	= 0;
				totcnt2	= 0;
				for( int pos=0;pos<checkpv.length;pos++){ if(checkpv[pos]){		totcnt++;	}	}
				if(totcnt==0) return;
				JSONArray nAr = new JSONArray();
				String trnum = null;
				int xcnt=0;
				for( int pos=0;pos<checkpv.length;pos++){
					if(checkpv[pos]){
						String rnum=m_adapter.getItem(pos).getnotice_num();
						if (xcnt==0) {
							trnum=DatabaseUtils.sqlEscapeString(String.valueOf(rnum));
						}else{
							trnum=trnum+","+DatabaseUtils.sqlEscapeString(String.valueOf(rnum));
						}
						nAr.put(rnum);
						xcnt++;
					}
				}
				final String notice_num=trnum;
				String url = getResources().getString(R.string.psurl) + "en_m_read_push_info_multi2";
				if (xcnt==1) url = getResources().getString(R.string.psurl) + "en_m_read_push_info";
				JSONObject jsonobj = new JSONObject();
				try {
					if (xcnt==1) {
						jsonobj.put("longValue", nAr.get(0));
					}else{
						jsonobj.put("bigintList", nAr);
					}
					jsonobj.put("strValue ", "0000000000");
					jsonobj.put("strValue2 ", "Android");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String encKey="";
				try {
					encKey = shinc.sencrypt(jsonobj.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.put("en_key", encKey);
				showDialog(DEFAULT_PROGRESS_BAR);
				AsyncHttpClient client = new AsyncHttpClient();
				client.setCookieStore(Xidstory_main.pscookiestore);
				client.post(url, params, new AsyncHttpResponseHandler() {
					//최종진입
					@Override
					public void onFinish() {
						Log.e("shin", "FINISH");
					}

					//전송성공
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						if (dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(DEFAULT_PROGRESS_BAR);
						}
						String strRes = "";
						if (response != null) {
							try {
								strRes = shinc.sdecrypt(new String(response));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if (strRes.equals("")) {
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("ps3",strRes);
						try {
							JSONObject paramObj = new JSONObject(strRes);
							JSONObject jsonobj = paramObj.getJSONObject("base");
							String xmsg = jsonobj.getString("xmsg");
							String alpha = jsonobj.getString("alpha");
							if (xmsg.toString().equals("NoLogin")) {
								Intent mintent = new Intent(getApplicationContext(), loginActivity.class);
								mintent.putExtra("mode", "prelogin");
								startActivity(mintent);
							}
							if (xmsg.toString().equals("Ok") || alpha.equals("AlreadyExists")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
								// read_state '1' makes FeedAdapter draw the row with readok_icon
								// rather than noread_icon.
								String sqlstr = "update hnoticedbs1 set read_state='1' where notice_num in(" + notice_num + ")  and userid=? ;";
								db.execSQL(sqlstr, new Object[]{String.valueOf(Xidstory_main.xidid)});
								db.close();
								Log.e("sql", sqlstr);
							}
							listshow("0");
						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
						toastshow(getText(R.string.all_message1).toString());
						if (dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(DEFAULT_PROGRESS_BAR);
						}
					}
				});
			}
		});
		// Created last, but the handlers above use it only when they run, after onCreate has
		// returned.
		shinc=new kisa();
		gpos=0;
	}
	public void onPause() {
		super.onPause();
		// Pairs with registerReceiver in onResume; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterReceiver(XidCallReceiver);
	}
	public void onResume() {
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Copies the first login row into Xidstory_main, whose xidid then scopes every hnoticedbs1
		// query and write in this class.
		Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
		cursor.moveToFirst();
		if (cursor.getCount()>0) {
			Xidstory_main.xidid=cursor.getString(0);
			Xidstory_main.xidpass=cursor.getString(1);
			Xidstory_main.xidname=cursor.getString(2);
			Xidstory_main.did=cursor.getString(3);
		}
		cursor.close();
		db.close();
		// Each resume starts with the checkboxes hidden.
		chkvisible=0;
		Bundle mbundle = getIntent().getExtras();
		if (mbundle != null) {
			gubun = mbundle.getString("gubun");
			// Extras select the server sync path and a gubun of 1 also shows the title bar;
			// without extras only the local table is shown.
			if (gubun.equals("1")) titlebar.setVisibility(View.VISIBLE );
			getpsdata();
		}else {
			listshow(glnum);
		}
		// RECEIVER_NOT_EXPORTED accepts broadcasts only from within this app.
		registerReceiver(XidCallReceiver, new IntentFilter("com.xidsystem.xidstory_n.hgrouptab2"), Context.RECEIVER_NOT_EXPORTED);             // intent filter를 만든다.
		super.onResume();
	}
	/**
	 * Shows the edit line with the action buttons while at least one row is checked, and hides it
	 * when none are.
	 */
	void chksu() {
		int checkcnt=0;
		for( int pos=0;pos<checkpv.length;pos++){
			if(checkpv[pos]){ checkcnt++;	}
		}
		if(checkcnt>0){
			meditline.setVisibility(View.VISIBLE);
		}else{
			meditline.setVisibility(View.GONE);
		}
	}
	/**
	 * Reloads every stored notice for the current user, newest first, and attaches either the
	 * notice adapter or the empty-list placeholder.
	 */
	public void listshow(String listgubun) {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		if (m_orders != null) {
			m_orders.clear();
		}
		Cursor cursor = db.rawQuery("select * from hnoticedbs1 where userid=?", new String[]{String.valueOf(Xidstory_main.xidid)});
		cursor.moveToFirst();
		// The array is replaced, not resized, so every earlier check is dropped on each reload.
		checkpv = new boolean[cursor.getCount()];//boolean 크기 동적할당
		Log.e("clength",Integer.toString(cursor.getCount()));
		// pssu is first set to the total row count and then overwritten below by the unread count,
		// so the unread count is what remains.
		Xidstory_main.pssu=Integer.toString(cursor.getCount());
		cursor.close();
		cursor = db.rawQuery("select * from hnoticedbs1 where userid=? and read_state='0' " , new String[]{String.valueOf(Xidstory_main.xidid)});
		cursor.moveToFirst();
		Xidstory_main.pssu=Integer.toString(cursor.getCount());
		cursor.close();
		// sun is the autoincrement key, so descending order puts the most recently inserted notice
		// first.
		cursor = db.rawQuery("select * from hnoticedbs1 where userid=? order by sun desc", new String[]{String.valueOf(Xidstory_main.xidid)});
		cursor.moveToFirst();
		for (int iSub = 0; iSub < cursor.getCount(); iSub++) {
			String ssubject = "",snotice_contents="";
			Feed feed=null;
			try {
				// Subject and contents are URL-encoded by getpsdata on insert, so they are decoded
				// here before display.
				ssubject=URLDecoder.decode(cursor.getString(1),"UTF-8");
				snotice_contents=URLDecoder.decode(cursor.getString(7),"UTF-8");
				// Column indexes follow the CREATE TABLE order in getpsdata: 2 is g_num, 6
				// notice_num, 8 read_state and 10 wuid, which becomes the Feed's wid.
				feed = new Feed(ssubject, cursor.getString(2)
						,cursor.getString(3),cursor.getString(4)
						,cursor.getString(5),cursor.getString(6)
						,snotice_contents,cursor.getString(8),cursor.getString(10));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lastpos=cursor.getString(1);
			// If decoding throws, feed is still null and null is added, which keeps m_orders
			// aligned with checkpv; FeedAdapter skips null rows.
			m_orders.add(feed); //배열테이블에 해당 객체를 추가
			cursor.moveToNext();
		}
		// m_adapter is set to null so that both click listeners return early while only the
		// placeholder is shown.
		if(cursor.getCount()==0) {
			// 자료없을때 목록 클릭이 무시되도록 어답터를 비운다
			m_adapter = null;
			m_ordersno = new ArrayList<Feed>(1);
			if (m_ordersno != null) {
				m_ordersno.clear();
			}
			// A single dummy row makes the list draw one nofeeditem view; its values are never
			// shown.
			m_ordersno.add(new Feed("1", "1", "1", "1", "1", "1","1","1","1"));
			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		}else {
			m_adapter = new FeedAdapter(getApplicationContext(),R.layout.researchitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}
		cursor.close();
		db.close();
		// Restores the position saved by the last item click; it starts at 0 from onCreate.
		mylistview.setSelection(gpos);
		chksu();
	}
	/**
	 * Posts with no parameters to fetch this user's notice list, merges it into hnoticedbs1, and
	 * then shows the table.
	 */
	public void getpsdata() {
		String url = getResources().getString(R.string.psurl) + "en_m_my_push_info";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.pscookiestore);
		client.post(url, null, new AsyncHttpResponseHandler() {
			//최종진입
			@Override
			public void onFinish() {
				Log.e("shin", "FINISH");
			}
			//전송성공
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String strRes = "";
				if (response != null) {
					try {
						strRes = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (strRes.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ps3",strRes);
				try {
					JSONObject paramObj = new JSONObject(strRes);
					JSONObject jsonobj = paramObj.getJSONObject("base");
					String xmsg = jsonobj.getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {
						Intent mintent = new Intent(getApplicationContext(), loginActivity.class);
						mintent.putExtra("mode", "prelogin");
						startActivity(mintent);
					}
					if (xmsg.toString().equals("Ok")) {
						JSONObject resultobj = paramObj.getJSONObject("result");
						JSONArray uiList = resultobj.getJSONArray("push_Info_List");
						String pushinum = "",pushhp="", pushst="",pushwtime="", pushm="",pushreply="",pushstuid="";
						int lencnt=uiList.length();
						// Set to the server list length, but listshow later replaces it with the
						// local unread count.
						Xidstory_main.pssu=Integer.toString(lencnt);
						SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						// Creates the table if needed, so the first sync works on a fresh
						// database.
						db2.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
						for (int i = 0; i < lencnt; i++) {
							// The existence check matches notice_num and this user, so a notice
							// already stored under another user is inserted for this user too.
							Cursor cursor = db2.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?",
									new String[]{uiList.getJSONObject(i).getString("push_info_num"), String.valueOf(Xidstory_main.xidid)});
							cursor.moveToFirst();
							// A notice not yet stored for this user is inserted as unread, with
							// the student name as its subject.
							if (cursor.getCount() == 0) {
								try {
									pushst=URLEncoder.encode(uiList.getJSONObject(i).getString("sugang_student_name"),"UTF-8");
									pushm=URLEncoder.encode(uiList.getJSONObject(i).getString("push_contents"),"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								pushinum = uiList.getJSONObject(i).getString("push_info_num");
								pushhp=uiList.getJSONObject(i).getString("send_phone_num");
								pushwtime=uiList.getJSONObject(i).getString("i_stamp");
								pushstuid=uiList.getJSONObject(i).getString("sugang_student_id");
								pushreply=uiList.getJSONObject(i).getString("reply");
								String sqlstr = "insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid,wuid,wutel,g_num) values(?,?,?,?,'0',?,?,?,?);";
								Log.e("sqlstr", sqlstr);
								db2.execSQL(sqlstr, new Object[]{pushinum, pushst, pushwtime, pushm,
										String.valueOf(Xidstory_main.xidid), pushstuid, pushhp, pushreply});

							}else {
								// An existing row gets only wuid and g_num refreshed, so its
								// read_state and stored contents are kept.
								String sqlstr = "update hnoticedbs1 set wuid=?,g_num=? where notice_num=? and userid=? ;";
								Log.e("upsqlstr", sqlstr);
								db2.execSQL(sqlstr, new Object[]{uiList.getJSONObject(i).getString("sugang_student_id"),
										uiList.getJSONObject(i).getString("reply"),
										uiList.getJSONObject(i).getString("push_info_num"), String.valueOf(Xidstory_main.xidid)});
							}
							cursor.close();
						}
						db2.close();
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
				// The stored notices show whatever the reply was, so checkpv is always set.
				listshow("");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				// On a network failure the screen closes without showing the local list.
				finish();
			}
		});
	}
	/**
	 * Plain holder for one notice row. The constructor takes g_num before gl_num, so arguments
	 * must follow that order and not the field order.
	 */
	class Feed
	{
		private String subject,gl_num,gl_name,g_num,deadline,notice_num,notice_contents,wtime,read_state,wid;
		public Feed(String subject, String g_num,String gl_num
				,String gl_name,String deadline,String notice_num
				,String notice_contents,String read_state,String wid)
		{
			this.subject = subject;
			this.gl_num = gl_num;
			this.gl_name = gl_name;
			this.g_num = g_num;
			this.deadline = deadline;
			this.notice_num = notice_num;
			this.notice_contents = notice_contents;
			this.read_state = read_state;
			this.wid = wid;
		}
		public String getxsubject() { return subject; }
		public String getgl_num() { return gl_num; }
		public String getgl_name() { return gl_name; }
		public String getg_num() { return g_num; }
		public String getdeadline() { return deadline; }
		public String getnotice_num() { return notice_num; }
		public String getnotice_contents() { return notice_contents; }
		public String getread_state() { return read_state; }
		public String getwid() { return wid; }

		public void setsubject(String subject) { this.subject = subject; }
		public void setgl_num(String gl_num) { this.gl_num = gl_num; }
		public void setgl_name(String gl_name) { this.gl_name = gl_name; }
		public void setg_num(String g_num) { this.g_num = g_num; }
		public void setdeadline(String deadline) { this.deadline = deadline; }
		public void setnotice_num(String notice_num) { this.notice_num = notice_num; }
		public void setnotice_contents(String notice_contents) { this.notice_contents = notice_contents; }
		public void setread_state(String read_state) { this.read_state = read_state; }
		public void setwid(String wid) { this.wid = wid; }
	}
	/**
	 * Draws the placeholder layout for every position and ignores the item's values.
	 */
	private class NoFeedAdapter extends ArrayAdapter	 <Feed>
	{
		private ArrayList<Feed> items;
		public NoFeedAdapter(Context context, int textViewResourceId,	ArrayList<Feed> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			return v;
		}
	}
	/**
	 * Binds each Feed to researchitem: checkbox state from checkpv, subject with the reformatted
	 * deadline, contents, and a read or unread background.
	 */
	private class FeedAdapter extends ArrayAdapter	 <Feed>
	{ //목록테이블과 어답터 연결
		private ArrayList<Feed> items;
		public FeedAdapter(Context context, int textViewResourceId,	ArrayList<Feed> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) //리스트뷰에다 테이블 내용을 붙인다
		{
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem, null);
			}
			Feed feed = items.get(position);
			if (feed != null)
			{
				TextView dateText = (TextView) v.findViewById(R.id.date1);
				TextView idText = (TextView) v.findViewById(R.id.idtext);
				TextView ctext = (TextView) v.findViewById(R.id.contentmtext);

				LinearLayout cyline = (LinearLayout) v.findViewById(R.id.cyline1);
				LinearLayout chkline = (LinearLayout) v.findViewById(R.id.chkline);
				CheckBox chk=(CheckBox)v.findViewById(R.id.secheck1);
				// Checks chkvisible on every bind, so notifyDataSetChanged is enough to show or
				// hide all checkboxes.
				if(chkvisible==0){
					chkline.setVisibility(View.GONE);
				}else{
					chkline.setVisibility(View.VISIBLE);
				}
				Log.e("length",Integer.toString(checkpv.length));
				// Reused views keep their old checked state, so it is always reset from checkpv
				// for the current position.
				chk.setChecked(checkpv[position]);
				// A new listener is set on each bind, so a reused view writes to the flag of the
				// position it now shows.
				chk.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						if ( chk.isChecked()) { checkpv[position] = true; }
						else {                   checkpv[position] = false; }
						chksu();
					}
				});
				if (idText != null)
				{
					// The deadline is parsed as a US-locale 12-hour string and rewritten as
					// 24-hour year-month-day, so an hour 3 PM value becomes hour 15.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat cdateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.US );
					String tdatestr=feed.getdeadline();
					Date convertedDate = null;
					try {
						convertedDate = cdateFormat.parse(feed.getdeadline());
					} catch (ParseException e) { e.printStackTrace(); }
					// If parsing fails, the raw deadline string is shown unchanged.
					if(convertedDate!=null)tdatestr = dateFormat.format(convertedDate);
					idText.setText(feed.getxsubject()+" "+tdatestr);
				}
				if (ctext != null){
					ctext.setText(feed.getnotice_contents());
				}
				if (dateText != null)
				{
					// Only read_state 0 counts as unread; any other value gets the read icon.
					if(feed.getread_state().equals("0")){
						dateText.setText("");
						cyline.setBackgroundResource(R.drawable.noread_icon);
					}else {
						dateText.setText("");
						cyline.setBackgroundResource(R.drawable.readok_icon);
					}
				}
			}
			return v;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Returns true, after showing a toast, when neither mobile nor Wi-Fi is connected; it returns
	 * false when either is connected or when any exception is thrown.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager Cmananger = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks mobile state only when the device reports a mobile network, and otherwise
			// tests Wi-Fi alone.
			if(Cmananger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) !=null
					&& Cmananger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null){
				if (Cmananger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
						|| Cmananger.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}
			}else{
				if (Cmananger.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}
			}
			toastshow(getText(R.string.chmsg_str4).toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Builds the spinner that the two buttons show during their requests and keeps it in
	 * dlgProgress so their callbacks can dismiss it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Back can close the spinner, but the request keeps running and its callback still
				// reloads the list.
				dlgProgress.setCancelable(true);
				return dlgProgress;
			default:
				return super.onCreateDialog(id);
		}
	}
}
