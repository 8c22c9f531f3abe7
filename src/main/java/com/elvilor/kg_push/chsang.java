/*
 * Runs one Bluetooth attendance round for a class session. It asks the server for the roster's
 * device addresses, then scans for nearby devices while a countdown runs. Students whose devices
 * match are marked present in the local roll_book_user2 table, and the present and absent lists
 * are posted back. Control goes from chstart to discovery, where mReceiver judges each found
 * device while handler ticks the countdown, then to handler's final relay pass and sendresult.
 * Almost all state lives in static fields and the xid_menu SQLite database, which every method
 * opens and closes itself. Taps on either list change a status, and directhandler pushes such
 * changes every 30 seconds.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsang extends Activity{
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * Session identity copied from the launching intent in onCreate. rno is the session number
	 * used in every roster query, srno and sclass are the arrays sent to the server, and sgubun
	 * decides whether the season_ endpoint prefix is used.
	 */
	static String cgubun="";static String sgubun="";static String rno;static String classid,classname;static String[] srno;static String[] sclass;   
	/**
	 * A single Toast reused by toastshow, so a new message replaces the text of the one showing
	 * instead of queueing another popup behind it.
	 */
	static Toast t;
	//textView 
	static TextView timetext;static TextView chtext;static TextView gstext;static TextView maintext;
	//Button
	static Button pbutton;static Button pbutton1;static Button homebutton;
	/**
	 * The c_ views and lists hold students whose status counts as present and the g_ ones hold
	 * everyone else; cglistview rebuilds both lists and adapters on every refresh.
	 */
	static ListView c_mylistview;	static ListView g_mylistview;
	static FeedAdapter c_m_adapter;static ArrayList<ChFeed> c_m_orders;
	static FeedAdapter g_m_adapter;static ArrayList<ChFeed> g_m_orders;
	/**
	 * Shared handle reused by sendresult, both receivers and the click listeners; each of them
	 * opens it and closes it within the same callback.
	 */
	SQLiteDatabase db;
	//블루투스
	private BluetoothAdapter mBtAdapter;
	/**
	 * Address of this device's own Bluetooth adapter, read in onCreate; startFetch keeps the bond
	 * of the device with this address and removes the others.
	 */
	private static String haddress;
	kisa shinc;	
	/**
	 * noid and nostatus record a tap made after the countdown has ended; a successful sendmchk
	 * clears them.
	 */
	int val=0;public static String noid="";public static String nostatus="";
	int val1=0;int val2=0;
	Handler loginhandler;Handler directhandler;
	/**
	 * Base countdown length in seconds; handler ends the scan after scnt plus bigroom ticks.
	 */
	static int scnt=30;
	/**
	 * handler1 and handler2 act on tick scnt1+3; the first tick arrives at once and later ones
	 * each second, so with 3 a retry fires about five seconds after it is scheduled.
	 */
	static int scnt1=3;
	/**
	 * Guards the end button against double presses within one visit; onResume sets it back to 0.
	 */
	static int pbuttonchk=0;
	Handler handler;Handler handler1;Handler handler2;Handler handler3;Handler handler4;
	/**
	 * One-shot latches: each timer does its final action only while its flag is 0 and sets it to 1
	 * first, so extra queued ticks do nothing until a caller resets both the flag and the counter.
	 */
	static int chksend=0;static int chksend1=0;static int chksend2=0;
	/**
	 * bcnt counts finished discovery rounds, and discovery restarts while it is below 3+bchk.
	 * bigroom adds seconds to the countdown, and bchk adds three more rounds whenever roomchk
	 * reports a positive extra time.
	 */
	static int bcnt;	public int bigroom=0;public int bchk=0;
	/**
	 * When this holds "1" (from the ovalue11 extra), the paths that mark a student found write
	 * status 5 instead of 2, except the countdown's final relay pass, which always writes 2.
	 */
	static String twochk="";
	/**
	 * Taken from the auto extra: "1" starts a scan automatically once Bluetooth is on, while "0"
	 * only shows the lists and hides the device-type icons.
	 */
	private static String autochk="1";
	/**
	 * Signal threshold in dBm, kept negative; roomchk sets it from the room options, and a found
	 * device counts only when its RSSI is strictly above it.
	 */
	public short grssi=-100;
	/**
	 * Counts local status changes not yet confirmed by the server; the end button sends results
	 * only when it is above 0, and successful replies from sendresult or the sendmchk4 push set it
	 * back to 0.
	 */
	static int editcnt=0;
	/**
	 * Set by the end button so that the next successful sendresult closes the activity.
	 */
	static int endchk=0;
	   /**
	    * Raised by every sendresult call; a successful send starts another round only while it is
	    * below 2.
	    */
	   static int startcount=0;
	/**
	 * LLcnt and RLcnt are 1-based positions that cglistview and handler4 scroll the present and
	 * absent lists to.
	 */
	static int LLcnt;
    static int RLcnt;
	/**
	 * First visible rows saved just before a tap, so the list that was not tapped keeps its scroll
	 * position after cglistview rebuilds it.
	 */
	static int clistpos=0;
	static int glistpos=0;
	/**
	 * Student id of the last tapped or confirmed row; getView highlights it and cglistview scrolls
	 * to it.
	 */
	static String LLstr = "";
	Handler planbhandler;
	/**
	 * Seconds counted by planbhandler; it applies the pblist entries once this passes 10.
	 */
	static int planbcount=0;
	ProgressDialog dlgProgress;
	long fnow;
	final int DEFAULT_PROGRESS_BAR = 1;
    public static ImageLoader imageLoader;
    /**
     * Stays "Android" until a relay entry whose name field equals this device's mac_name reveals
     * its address; sendresult then reports that address for the logged-in user.
     */
    public static String my_mac_id="Android";
	/**
	 * Shows a short message through the shared toast, creating it on first use and otherwise only
	 * swapping the text, so fast repeated messages do not pile up.
	 */
	public  void toastshow(String textin){
		if(t == null){
			t = Toast.makeText(this, textin, Toast.LENGTH_SHORT);	
		}else{
			t.setText(textin);		
		}
		t.show();
	}
	/**
	 * Wires the views and all timers, reads the session from the intent, shows the starting
	 * counts, then turns Bluetooth on and lets handler3 start the scan once it is enabled. Every
	 * handler is built before any message is sent, which is why the Bluetooth start and the first
	 * loginhandler message come last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainprofess);
		timetext = (TextView)this.findViewById(R.id.timetext);
		chtext = (TextView)this.findViewById(R.id.chtext);
		gstext = (TextView)this.findViewById(R.id.gstext);
		maintext = (TextView)this.findViewById(R.id.maintext);
		pbutton = (Button)this.findViewById(R.id.pbutton);
		pbutton1 = (Button)this.findViewById(R.id.pbutton1);
		c_mylistview = (ListView) findViewById(R.id.mlist1);
		g_mylistview = (ListView) findViewById(R.id.mlist2);
		c_mylistview.setOnItemClickListener(citemClickListener);
		g_mylistview.setOnItemClickListener(gitemClickListener);
		homebutton = (Button)this.findViewById(R.id.homebutton);
		
		// Keeps the screen on and shows the activity over the lock screen, so the countdown stays
		// visible for the whole round.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				);
		// Toggles between text and image rows. The label names the mode a press switches to, and
		// cglistview sets new adapters so that getView inflates the matching layout.
		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
				}else{
					Xidstory_main.viewgubun="text";
					homebutton.setText("Image");				
				}
				cglistview();
			}
		});
		// Makes sure moptions exists and seeds autooff with "1" on first run; otherwise the ovalue
		// of the first row read is copied to Xidstory_main.autooff whatever its okey is.
		SQLiteDatabase optionDb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);					
		optionDb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		Cursor cu1 = optionDb.rawQuery("select * from moptions", null);
		cu1.moveToFirst();
		if (cu1.getCount()==0){
			optionDb.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
		}else{
			Xidstory_main.autooff = cu1.getString(1);				
		}
		cu1.close();	
		optionDb.close();
		//록인
		loginhandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	if(get_internet()){return;}
				// Restores the shared cookie store from preferences when it is null, since every
				// request in this class sends it.
				if(Xidstory_main.myCookieStoremain==null){XidPreference prex = new XidPreference(getApplicationContext());prex.get_cookie();	}
	        	String requestpath = "serverinputtime";
	    		String Serverurl=getResources().getString(R.string.rollserverurl2);
	    		String serverurl = Serverurl+requestpath;			
	    		//파라미터셋팅
	    		RequestParams params = new RequestParams();
	    		AsyncHttpClient client = new AsyncHttpClient();
	    		client.setTimeout(25000);
	    		//쿠키	        
	    		client.setCookieStore(Xidstory_main.myCookieStoremain);  	        
	    		client.post(serverurl, params, new AsyncHttpResponseHandler(){
	    			@Override
	    			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {}  				    	    

	    			    @Override
	    			    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}	    				    	    	
	    		});
	            // 1000*60*10 is 600000 ms. Removing any pending message first keeps at most one
	            // message queued at a time.
	            loginhandler.removeMessages(0);loginhandler.sendEmptyMessageDelayed(0, 1000*60*10);
	        } 
    	};      	
		// Every 30 seconds compares roll_book_user2 with the roll_book_user_temp snapshot left by
		// the last send and pushes only students whose status changed, such as taps made after a
		// round. chstart removes its pending message so it stays quiet during a scan, and the end
		// of the countdown starts it again.
		directhandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	if(get_internet()){return;}
				if(Xidstory_main.myCookieStoremain==null){
					Log.e("쿠키", "쿠키날아감.........");
					Log.e("쿠키", "쿠키날아감.........");
					Log.e("쿠키", "쿠키날아감.........");
					XidPreference prex = new XidPreference(getApplicationContext());
					prex.get_cookie();	
				}
				Cursor cu1;Cursor cu2;
				SQLiteDatabase db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        db.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
				// The outer cursor walks the current roster; for each rid the snapshot row is
				// looked up, and a student with no snapshot row is skipped.
				cu2 = db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""+rno+"\"", null);
				int cnt2 = cu2.getCount();cu2.moveToFirst();
				JSONArray sendmchk4List = new JSONArray();
				JSONArray dmacArray = new JSONArray();
				JSONObject snObj;
				JSONObject xidObj = new JSONObject();			
				JSONObject snObj1;
				for (int kk=0;kk<cnt2;kk++){
					cu1 = db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user_temp where rno=\""+rno+"\" and rid=\""+cu2.getString(2)+"\"", null);
					int cnt3 = cu1.getCount();
					cu1.moveToFirst();
					if(cnt3>0){
						// Only a changed status is reported; a changed date or time alone is not.
						// The value sent is the current one from roll_book_user2.
						if(!cu1.getString(1).equals(cu2.getString(1))){
							Log.e("직접수정", cu1.getString(2)+"-"+cu1.getString(1)+"->"+cu2.getString(1));							
				    		snObj1 = new JSONObject();   
				    		try {
								snObj1.put("sugang_student_id",cu2.getString(2));								
								snObj1.put("sugang_attend_kind",cu2.getString(1));
								dmacArray.put(snObj1);
							} catch (JSONException e) {
								e.printStackTrace();
							} 
						}
					}
					cu1.close();
					cu2.moveToNext();
				}
				
				cu2.close();
				db.close();
				// Nothing is sent when no status differs. Otherwise the same change list is
				// attached once for every entry of srno, so two session numbers with one change
				// give two objects sharing one attendKindList.
				if(dmacArray.length()!=0){
					for(int i=0; i<srno.length; i++) {
			    		try {
			    			snObj = new JSONObject();   
							snObj.put("sugang_week_info_num",srno[i]);
							snObj.put("attendKindList",dmacArray);
							sendmchk4List.put(snObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}   	    	
					}
		        	String requestpath = "sendmchk4";
		    		String Serverurl=getResources().getString(R.string.rollserverurl2);
		    		String serverurl = Serverurl+requestpath;
		    		//파라미터셋팅
		    		RequestParams params = new RequestParams();
		    		try {
		    			xidObj.put("sendmchk4List", sendmchk4List);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}  
		    		String sended_data;
		    		sended_data="";
		    		try {
						sended_data = shinc.sencrypt(xidObj.toString());
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}		    		
		    		// The whole JSON body travels as one string encoded by shinc.sencrypt in the
		    		// key parameter, and the reply is read back through shinc.sdecrypt.
		    		params.put("key", sended_data);
		    		AsyncHttpClient client = new AsyncHttpClient();	    		

		    		//쿠키	        
		    		client.setCookieStore(Xidstory_main.myCookieStoremain);  
		    		client.setTimeout(25000);
		    		client.post(serverurl, params, new AsyncHttpResponseHandler(){
		    			@Override
		    			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {				    	        	
		    			    	String getrecevie = "";
		    			    	if(responseBody!=null){
		    			    	    try {
		    						getrecevie = shinc.sdecrypt(new String(responseBody));
		    							} catch (UnsupportedEncodingException e) {
		    							e.printStackTrace();
		    						}
		    				    }
		    			    	
		    			    	// An empty decoded reply only shows a toast; parsing it then
		    			    	// throws, and the JSONException is logged.
		    			    	if(getrecevie.equals("")){
		    		    		toastshow(getText(R.string.all_message1).toString());
		    		    		}
		    			    	try {					    	    	
		    						JSONObject json = new JSONObject(getrecevie);
		    						JSONObject xmsgObj = json.getJSONObject("xidedu");
		    						String xmsg = xmsgObj.getString("xmsg");
		    					    if(xmsg.toString().equals("NoLogin")){
		    					    	toastshow(getText(R.string.all_message4).toString());
		    					    }		    					    
		    					    // On Ok the snapshot is rebuilt from the current roster so
		    					    // that the next tick compares against what the server now
		    					    // holds, and editcnt goes back to 0.
		    					    if(xmsg.toString().equals("Ok")){
		    					    	
		    							SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);												
		    							db.execSQL("drop table if exists roll_book_user_temp");
		    					        db.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
		    					        Cursor cu2 = db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""+rno+"\"", null);
		    					        int cnt2 = cu2.getCount();
		    					        cu2.moveToFirst();
		    					        for (int kk=0;kk<cnt2;kk++){
		    					        	db.execSQL("insert into roll_book_user_temp(rno,rstatus,rid,rdate,rtime) values(\""+cu2.getString(0)+"\",\""+cu2.getString(1)+"\",\""+cu2.getString(2)+"\",\""+cu2.getString(3)+"\",\""+cu2.getString(4)+"\");");
		    					        	cu2.moveToNext();
		    					        }
		    					        cu2.close();
		    								db.close();
		    								editcnt=0;											    	
		    							}
				    			} catch (JSONException e) {
				    				Log.e("shin", e.getMessage());
				    			}
		    			   }  
	    			    @Override
	    			    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    			    	toastshow(getText(R.string.all_message1).toString());
    			    		finish();	    			    	
	    			    	}	    				    	    	
		    		});	
				} 
	            // Rescheduled after every run, whether or not anything was sent.
	            directhandler.removeMessages(0);directhandler.sendEmptyMessageDelayed(0, 1000*30);
	        } 
    	};      		
		//타이머 핸들러
		handler = new Handler() {
	        public void handleMessage(Message msg) {
				val++;
				Log.e("숫자",Integer.toString(val)+":"+Integer.toString(bigroom)+":"+Integer.toString(scnt));
				String text=Long.toString(scnt+bigroom-val);
				if(scnt+bigroom-val<10){
					text="0"+Long.toString(scnt+bigroom-val);
				}
				timetext.setText("00:00:"+text);
				// Keeps ticking until val reaches scnt+bigroom; the tick where they become equal
				// runs the final pass once, guarded by chksend.
				if(val<=scnt+bigroom-1){
					    handler.sendEmptyMessageDelayed(0, 1000);
				}else{				
					if(chksend==0){
						// A bcnt of 10 is not below 3+bchk for a bchk of 0 or 3, so after this
						// cancel the DISCOVERY_FINISHED branch no longer restarts discovery.
						chksend=1;bcnt = 10;
						handler.removeMessages(0);
		                mBtAdapter.cancelDiscovery();
		                new Handler().postDelayed(new Runnable() {
		                    public void run() {
		                    }    
		                }, 2000);
		            	SQLiteDatabase db=null;
		            	try{
		            		// The date and time strings are formatted in Korean style and written
		            		// as is into rdate and rtime for every student this pass marks.
		            		SimpleDateFormat curhhDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
					        SimpleDateFormat curmmDateFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
			    			Date date = new Date(System.currentTimeMillis());
			    			String strCurHHDate = curhhDateFormat.format(date);
			    			String strCurMmDate = curmmDateFormat.format(date);
			    			db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			    			// Everything up to setTransactionSuccessful runs in one transaction.
			    			// If anything throws, the catch ends it without success, so the queued
			    			// inserts, the macdel rows and the status updates are all rolled back
			    			// together.
			    			db.beginTransaction();
			    	    	db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			    			maintext.setText(classname+" "+getText(R.string.main_menu1).toString()+" "+Integer.toString(Xidstory_main.list.size()));
			    			// Runs the SQL statements queued in Xidstory_main.list inside this
			    			// transaction, before stmac is read.
			    			if(Xidstory_main.list.size()!=0){for (int i=0;i<Xidstory_main.list.size();i++){db.execSQL(Xidstory_main.list.get(i));}
			    			}
							// Parallel lists indexed together: entry i of ridList, macidList and
							// rstatusList describe one roster student with a usable macid.
							// rstatusList is changed in memory, and only entries that end as "2"
							// are written back.
							List<String> ridList = new ArrayList<String>(); 
							List<String> macidList = new ArrayList<String>();
							List<String> rstatusList = new ArrayList<String>();
							List<String> stmacList = new ArrayList<String>();
			    			Cursor cu1 = db.rawQuery("select rid,macid,rstatus from roll_book_user2 where rno='"+rno+"' and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ", null);
			    			cu1.moveToFirst();	
			    			for (int i=0;i<cu1.getCount();i++){
			    				ridList.add(cu1.getString(0));
			    				macidList.add(cu1.getString(1));		
			    				rstatusList.add(cu1.getString(2));
							    cu1.moveToNext();
			    			}
			    			cu1.close();
			    			//mac체크
			    			Cursor cu12 = db.rawQuery("select mac_id from stmac where rno='"+rno+"'", null);
			    			cu12.moveToFirst();
			    			for (int i=0;i<cu12.getCount();i++){
			    				stmacList.add(cu12.getString(0));
							    cu12.moveToNext();
			    			}	
			    			cu12.close();
							// First pass, run only when grssi is at most -70: it expands just the
							// strings that contain this device's own identifier. That identifier
							// is mac_name when mac_id is one of the three listed values and mac_id
							// otherwise.
							if(grssi<=-70){
								Log.e("view","1차저지선 통과");
					    		for (int i=0;i<stmacList.size();i++){
					    			int i31 = -1;	    		
				    				if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
					    				i31 = stmacList.get(i).indexOf(Xidstory_main.mac_name);
									}else{
					    				i31 = stmacList.get(i).indexOf(Xidstory_main.mac_id);					
									}	
				    				//같은맥찾으면
					    			if(i31>=0){						    				
					    				String[] listpmac = stmacList.get(i).split("#");
					    				for (int i1=0;i1<listpmac.length;i1++){
					    					String[] listpmac1 = listpmac[i1].split(";");
					    					// When this device is known only by name, an entry
					    					// whose second field equals mac_name supplies its
					    					// address as my_mac_id.
					    					if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
							    				if(listpmac1.length>1&&listpmac1[1].equals(Xidstory_main.mac_name)){
							    					my_mac_id = listpmac1[0];
							    				}
											}
					    					// an entry whose recorded rssi is at or below the threshold is skipped
					    					boolean lowSignal = listpmac1.length==3&&(listpmac1[2] != null)&&(listpmac1[2].length()>=2)&&Integer.parseInt(listpmac1[2])<=grssi;
					    					// A student whose macid equals the first field becomes
					    					// "2". A student whose macid equals the second field
					    					// works differently: every student holding the first
					    					// field is set to "0" and logged in roll_book_macdel,
					    					// and the second-field student becomes "2" only when
					    					// no such holder exists.
					    					if((listpmac1.length==2||listpmac1.length==3)&&!lowSignal){
							    					for (int i2=0;i2<ridList.size();i2++){
							    						if(macidList.get(i2).equals(listpmac1[0])){
							    							rstatusList.set(i2, "2");
							    						}else{
								    						if(macidList.get(i2).equals(listpmac1[1])){
								    							int chkadd=0;
									    						for (int i3=0;i3<ridList.size();i3++){
									    							if(macidList.get(i3).equals(listpmac1[0])){										    	   								 
											    						rstatusList.set(i3, "0");										    	   								 
											    						db.execSQL("insert into roll_book_macdel(rno,rid) values(\""+rno+"\",\""+listpmac1[1]+"\")");
																		chkadd=chkadd+1;
																	}
																}
												    					if(chkadd==0){
												    						rstatusList.set(i2, "2");
																	}
															}
														}
													}
					    					}
									}
					    			// Blanking the string stops the second pass from expanding it
					    			// again, and indexOf finds nothing in an empty string.
					    			stmacList.set(i, "");
								}
							}
							// Second pass, run only when grssi is at most -90: for every student
							// already at "2", any remaining string containing that student's macid
							// is expanded by the same rules. This lets presence spread from
							// student to student in roster order.
							if(grssi<=-90){
								Log.e("view","2차저지선 통과");
					    		for (int i=0;i<ridList.size();i++){
					    			int i34;
					    			for (int ik=0;ik<stmacList.size();ik++){
					    				i34 = -1;
					    				if(rstatusList.get(i).equals("2")){
					    					i34 = stmacList.get(ik).indexOf(macidList.get(i));		    				
					    				}
					    				if(i34>=0){
									    	String[] listpmac = stmacList.get(ik).split("#");
									    	for (int i1=0;i1<listpmac.length;i1++){
									    		String[] listpmac1 = listpmac[i1].split(";");
									    		boolean lowSignal = listpmac1.length==3&&(listpmac1[2] != null)&&(listpmac1[2].length()>=2)&&Integer.parseInt(listpmac1[2])<=grssi;
						    					if((listpmac1.length==2||listpmac1.length==3)&&!lowSignal){
										    		for (int i2=0;i2<ridList.size();i2++){
										    			if(macidList.get(i2).equals(listpmac1[0])){
										    				rstatusList.set(i2, "2");
									    				}else{
										    				if(macidList.get(i2).equals(listpmac1[1])){
															int chkadd=0;
									    					for (int i3=0;i3<ridList.size();i3++){
																if(macidList.get(i3).equals(listpmac1[0])){										    	   								 
										    						rstatusList.set(i3, "0");										    	   								 
										    						db.execSQL("insert into roll_book_macdel(rno,rid) values(\""+rno+"\",\""+listpmac1[1]+"\")");
																	chkadd=chkadd+1;
																}
															}
											    					if(chkadd==0){
											    						rstatusList.set(i2, "2");
																}
														}
													}
											}
										}  
									    		}
								    		stmacList.set(ik, "");
					    				}
					    			}
					    		}
							}
							}
							
							// Writes back every student left at "2", but only when exactly one
							// roster row carries that macid. The rstatus <> "2" condition keeps
							// the first recorded date and time of students already present.
							for (int i2=0;i2<rstatusList.size();i2++){
							    if(rstatusList.get(i2).equals("2")){
							    	Cursor cu1d = db.rawQuery("select * from roll_book_user2 where rno='"+rno+"' and macid='"+macidList.get(i2)+"'", null);
							    	cu1d.moveToFirst();
							    	if(cu1d.getCount()==1){
							    		db.execSQL("update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and rid=\""+ridList.get(i2)+"\" ");
							    		editcnt++;
							    	}
							    	cu1d.close();
							    }							
							}
			    			db.setTransactionSuccessful();
		              	   	db.endTransaction();
			    			db.close();
			    			// Wrap-up after the pass: re-enable the rescan button, rebuild the
			    			// lists, send the results and restart the 30-second change push.
			    			pbutton1.setEnabled(true);
			    			cglistview();
			    			timetext.setText(getText(R.string.ch_string1).toString());
			    			sendresult();			    			
			    			directhandler.removeMessages(0);directhandler.sendEmptyMessageDelayed(0, 1000*30);
		    		}catch(Exception ex){
		    				Log.e("error1",ex.getMessage());
		    				if(db!=null&&db.isOpen()){
		    					if(db.inTransaction()){db.endTransaction();}
		    					db.close();
		    					pbutton1.setEnabled(true);
		    					cglistview();
		    					timetext.setText(getText(R.string.ch_string1).toString());
		    					sendresult();
		    					directhandler.removeMessages(0);directhandler.sendEmptyMessageDelayed(0, 1000*30);
		    				}
		    		}
					}
				}
     	    }
	    };
		//타이머 핸들러
		handler1 = new Handler() {
	        public void handleMessage(Message msg) {
				val1++;
				if(val1<=scnt1+2){
					handler1.sendEmptyMessageDelayed(0, 1000);
				}else{
					if(chksend1==0){		
						chksend1=1;							
						handler1.removeMessages(0);
						Log.e("sendorllbook","handler1");
						timetext.setText(getText(R.string.ch_string2).toString());					
						sendresult();
					}
				}
     	    }
	    };		
		//타이머 핸들러
		handler2 = new Handler() {
	        public void handleMessage(Message msg) {
				val2++;
				if(val2<=scnt1+2){
					handler2.sendEmptyMessageDelayed(0, 1000);
				}else{
					if(chksend2==0){
						chksend2=1;							
						handler2.removeMessages(0);
						timetext.setText(getText(R.string.ch_string3).toString());
						if(autochk.equals("1")){
							Log.e("chsang","start");
							chstart();
						}else{
							cglistview();
						}
					}
				}
     	    }
	    };	
		   //블루투스가 켜질 때까지 기다린다
	    handler3 = new Handler() {
	        public void handleMessage(Message msg) {
				if(!mBtAdapter.isEnabled()){
					handler3.sendEmptyMessageDelayed(0, 100);
				}else{				
					handler3.removeMessages(0);
					if(autochk.equals("1")){
						Log.e("chsang","start1");
						chstart();
					}else{
						cglistview();
					}
				}
			}
	    };	
	    // After ten one-second ticks, closes the progress dialog and marks each student named by a
	    // pblist entry, then sends results. The address is the first field of the first "#"
	    // segment, so "addr;name#..." uses addr, and a student is updated only when exactly one
	    // roster row carries it.
	    planbhandler = new Handler() {
	        public void handleMessage(Message msg) {
				planbcount++;
				if(planbcount<=10){
					planbhandler.sendEmptyMessageDelayed(0, 1000);
				}else{
                	dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					if(Xidstory_main.pblist.size()>0){				    								    				    				
		    				for (int i=0;i<Xidstory_main.pblist.size();i++){
				    		    SimpleDateFormat curhhDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
						        SimpleDateFormat curmmDateFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
				    			Date date = new Date(System.currentTimeMillis());
				    			String strCurHHDate = curhhDateFormat.format(date);
				    			String strCurMmDate = curmmDateFormat.format(date);
				    			String pbname= Xidstory_main.pblist.get(i);		
				    			String pbnames= pbname.split("#")[0];
				    			String pbnames1[] = pbnames.split(";");
				    			SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
				    			Cursor cu1d = db.rawQuery("select * from roll_book_user2 where rno='"+rno+"' and macid='"+pbnames1[0]+"'", null);
				    			cu1d.moveToFirst();
				    			if(cu1d.getCount()==1){
				    				String setxml = "update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and macid=\""+pbnames1[0]+"\"";
				    				if(twochk.equals("1")){
				    					setxml = "update roll_book_user2 set rstatus=\"5\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and macid=\""+pbnames1[0]+"\"";
				    				}
				    				db.execSQL(setxml);
				    				editcnt++;
				    			}
				    			cu1d.close();
				    			db.close();
				    		}
		    				cglistview();		    				    			
		    			}
					// Setting chksend1 to 1 keeps a pending handler1 retry from sending a second
					// time.
					chksend1=1;
					planbhandler.removeMessages(0);
					timetext.setText(getText(R.string.ch_string1).toString());
           			sendresult();
				}
     	    }
	    };	
	    // Scrolls both lists to the last computed positions; LLcnt and RLcnt are 1-based, hence
	    // the minus one.
	    handler4 = new Handler() {
	        public void handleMessage(Message msg) {
	        	c_mylistview.setSelection(LLcnt - 1);
	    		g_mylistview.setSelection(RLcnt - 1);
	        	Log.e("LLcnt", Integer.toString(LLcnt));
                Log.e("RLcnt", Integer.toString(RLcnt));
                Log.e("목록정렬","목록정렬");
       			handler4.removeMessages(0); 
     	    }
	    };		
		// The rescan button stays disabled until a round finishes, either normally or through the
		// catch wrap-up.
		pbutton1.setEnabled(false);
		// Starts a new round: val goes back to 0 so the countdown runs its full length, Bluetooth
		// is switched on if needed, and handler3 calls chstart once the adapter is enabled.
		pbutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				pbutton1.setEnabled(false);
				timetext.setText(getText(R.string.ch_string4).toString());
				val=0;
				if(!mBtAdapter.isEnabled()){mBtAdapter.enable();}
				handler3.sendEmptyMessage(0);
			}
		});
		// Ends the session. It stops the countdown, pushes val to scnt and sets endchk, so a
		// successful sendresult finishes the activity; with no pending edits it finishes at once.
		// startcount 3 keeps that send from starting another round.
		pbutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {  
                	
                	if(pbuttonchk==1){return;}
                	pbuttonchk=1;
                	pbutton.setEnabled(false);
                	handler.removeMessages(0);
                	startcount=3;
                	val=scnt;
                	endchk=1;
                	Log.e("sendorllbook","pbutton");
                	if(editcnt>0){
                	sendresult();
                	}else{
                	finish();	
                	}
                } 
        });	
		// shinc must exist before any request is built; the first requests go out from handler3
		// and loginhandler at the end of this method.
		shinc = new kisa();
		// Register for broadcasts when a device is discovered
         IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
         this.registerReceiver(mReceiver, filter);
         // Register for broadcasts when discovery has finished
         filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
         this.registerReceiver(mReceiver, filter);
         mBtAdapter = BluetoothAdapter.getDefaultAdapter();	
		// Reads the session. When an array extra has only one element, it is replaced by a
		// one-element array holding rno or classid, so in that case the server gets the session's
		// own number.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			cgubun = bundle.getString("cgubun");
			sgubun = bundle.getString("gubun");			
			rno=bundle.getString("rno");		
			classid=bundle.getString("classid");
			classname=bundle.getString("classname");
			String[] checkArr = new String[bundle.getStringArray("srno").length];
			if(checkArr.length==1){
			checkArr[0]=rno;
			srno=checkArr;
			}else{
			srno=bundle.getStringArray("srno");	
			}
			
			String[] checkArr1 = new String[bundle.getStringArray("sclass").length];
			if(checkArr1.length==1){
			checkArr1[0]=classid;
			sclass=checkArr1;
			}else{
			sclass=bundle.getStringArray("sclass");	
			}
			//더블체크
			twochk=bundle.getString("ovalue11");
			Xidstory_main.writedata(getClass().getSimpleName(),"start");
			autochk=bundle.getString("auto");
		}
		maintext.setText(classname+" "+getText(R.string.main_menu1).toString());
		timetext.setText(getText(R.string.ch_string4).toString());					
		// Starting counts: the present query counts statuses 2, 12, 22, 92 and 5, and the absent
		// query counts 1, 11, 21 and 0. Other values such as NONE fall in neither until cglistview
		// recounts.
		SQLiteDatabase countDb=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor cu1d = countDb.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\" or rstatus=\"5\") ", null);
		int cu1dcnt = cu1d.getCount();
		cu1d.close();
		cu1d = countDb.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ", null);
		int cu1dcnt1 = cu1d.getCount();
		cu1d.close();
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(cu1dcnt)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(cu1dcnt1)+getText(R.string.sub3_string14).toString());
		countDb.close();
		// A device without Bluetooth ends the activity here, before XidCallReceiver is registered;
		// this is why onDestroy unregisters that receiver only when the adapter exists.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			toastshow(getText(R.string.all_message16).toString());
			finish();
			return;
		}	
		haddress=mBtAdapter.getAddress();	
		if(!mBtAdapter.isEnabled()){mBtAdapter.enable();}		
		// Receives the app's stucall broadcasts. It is registered as not exported, so broadcasts
		// from other apps are not delivered to it.
		IntentFilter intentFilter = new IntentFilter("com.elvilor.kg_push.chsangstu.stucall");
		registerReceiver(XidCallReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		handler3.sendEmptyMessage(0);   
		// These counters and positions are static, so they are reset here for the new session
		// instead of carrying values over from an earlier instance.
		endchk=0;
		editcnt=0;
	    clistpos=0;
	    glistpos=0;
	    startcount=3;
	    imageLoader=new ImageLoader(getApplicationContext());
	    // The first keep-alive goes out now, and loginhandler repeats it every ten minutes.
	    loginhandler.sendEmptyMessage(0);
	}
	/**
	 * Early relay pass, run right after chstart loads the roster. It rebuilds stmacs from the SQL
	 * queued in Xidstory_main.list1, keeps only rows whose mac_g1 is at or after the time seven
	 * minutes ago, and applies the same two passes as the countdown's final step. Here it writes
	 * status 5 instead of 2 when twochk is "1".
	 */
	public  void sunsearch(){
		SQLiteDatabase db=null;
		try{
			Xidstory_main.writedata(getClass().getSimpleName(),"sunsearch"+Xidstory_main.mac_id);
			long ct = System.currentTimeMillis();
			// Example: at 14:05 the cutoff is "1358", and mac_g1 is compared with it as text.
			ct=ct-7*60*1000;
			Date dat = new Date(ct);		
			SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm", Locale.KOREA);
			String strDate = dateFormat.format(dat);	
			   
		    SimpleDateFormat curhhDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
	        SimpleDateFormat curmmDateFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
			Date date = new Date(System.currentTimeMillis());
			String strCurHHDate = curhhDateFormat.format(date);
			String strCurMmDate = curmmDateFormat.format(date);
			
			db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			db.beginTransaction();
			// stmacs is dropped and refilled on every call, so only entries queued since the last
			// call count, and list1 is emptied afterwards so the same statements are not applied
			// twice.
			db.execSQL("drop table if exists stmacs");
	    	db.execSQL("create table if not exists stmacs(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			maintext.setText(classname+" "+getText(R.string.main_menu1).toString()+" "+Integer.toString(Xidstory_main.list.size()));
			if(Xidstory_main.list1.size()!=0){
				for (int i=0;i<Xidstory_main.list1.size();i++){
					String listwirte=Xidstory_main.list1.get(i);
					db.execSQL(listwirte);
					Log.e("선택시1",listwirte);
				}
				Xidstory_main.list1 = new ArrayList<String>();
			}
			List<String> ridList = new ArrayList<String>();
			List<String> macidList = new ArrayList<String>();
			List<String> rstatusList = new ArrayList<String>();
			List<String> stmacList = new ArrayList<String>();
			
			Cursor cu1 = db.rawQuery("select rid,macid,rstatus from roll_book_user2 where rno='"+rno+"' and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ", null);
			cu1.moveToFirst();	
			for (int i=0;i<cu1.getCount();i++){
				ridList.add(cu1.getString(0));
				macidList.add(cu1.getString(1));		
				rstatusList.add(cu1.getString(2));
			    cu1.moveToNext();
			}
			cu1.close();
			//mac체크
			Cursor cu12 = db.rawQuery("select mac_id from stmacs where rno='"+rno+"' and mac_g1>='"+strDate+"'", null);
			cu12.moveToFirst();
			for (int i=0;i<cu12.getCount();i++){
				stmacList.add(cu12.getString(0));
			    cu12.moveToNext();
			}	
			cu12.close();
			Log.e("선택시grssi",Integer.toString(grssi));
			// The two passes follow the same rules as the countdown's final step in handler.
			if(grssi<=-70){
				Log.e("view","1차저지선 통과");
	    		for (int i=0;i<stmacList.size();i++){
		    			int i31 = -1;	    		
	    				if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
		    				i31 = stmacList.get(i).indexOf(Xidstory_main.mac_name);
						}else{
		    				i31 = stmacList.get(i).indexOf(Xidstory_main.mac_id);					
						}	
	    				//같은맥찾으면
		    			if(i31>=0){						    				
		    				String[] listpmac = stmacList.get(i).split("#");
		    				for (int i1=0;i1<listpmac.length;i1++){
		    					String[] listpmac1 = listpmac[i1].split(";");
		    					if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
				    				if(listpmac1.length>1&&listpmac1[1].equals(Xidstory_main.mac_name)){
				    					my_mac_id = listpmac1[0];
				    				}
								}
		    					// an entry whose recorded rssi is at or below the threshold is skipped
		    					boolean lowSignal = listpmac1.length==3&&(listpmac1[2] != null)&&(listpmac1[2].length()>=2)&&Integer.parseInt(listpmac1[2])<=grssi;
		    					if((listpmac1.length==2||listpmac1.length==3)&&!lowSignal){
				    					for (int i2=0;i2<ridList.size();i2++){
				    						if(macidList.get(i2).equals(listpmac1[0])){
				    							rstatusList.set(i2, "2");
				    						}else{
				    						if(macidList.get(i2).equals(listpmac1[1])){
				    							int chkadd=0;
				    							for (int i3=0;i3<ridList.size();i3++){
				    								if(macidList.get(i3).equals(listpmac1[0])){										    	   								 
							    						rstatusList.set(i3, "0");										    	   								 
							    						db.execSQL("insert into roll_book_macdel(rno,rid) values(\""+rno+"\",\""+listpmac1[1]+"\")");
														chkadd=chkadd+1;
													}
												}
								    					if(chkadd==0){
								    						rstatusList.set(i2, "2");
													}
											}
										}
									}
		    					}
						}
		    			stmacList.set(i, "");
					}
				}
				if(grssi<=-90){
					Log.e("view","2차저지선 통과");
		    		for (int i=0;i<ridList.size();i++){
		    			int i34;
		    			for (int ik=0;ik<stmacList.size();ik++){
		    				i34 = -1;
		    				if(rstatusList.get(i).equals("2")){
		    					i34 = stmacList.get(ik).indexOf(macidList.get(i));		    				
		    				}
		    				if(i34>=0){
						    	String[] listpmac = stmacList.get(ik).split("#");
						    	for (int i1=0;i1<listpmac.length;i1++){
						    		String[] listpmac1 = listpmac[i1].split(";");
						    		boolean lowSignal = listpmac1.length==3&&(listpmac1[2] != null)&&(listpmac1[2].length()>=2)&&Integer.parseInt(listpmac1[2])<=grssi;
			    					if((listpmac1.length==2||listpmac1.length==3)&&!lowSignal){
							    		for (int i2=0;i2<ridList.size();i2++){
							    			if(macidList.get(i2).equals(listpmac1[0])){
							    				rstatusList.set(i2, "2");
						    				}else{
							    				if(macidList.get(i2).equals(listpmac1[1])){
												int chkadd=0;
												for (int i3=0;i3<ridList.size();i3++){
													if(macidList.get(i3).equals(listpmac1[0])){										    	   								 
								    						rstatusList.set(i3, "0");										    	   								 
								    						db.execSQL("insert into roll_book_macdel(rno,rid) values(\""+rno+"\",\""+listpmac1[1]+"\")");
															chkadd=chkadd+1;
														}
													}
									    					if(chkadd==0){
									    						rstatusList.set(i2, "2");
														}
												}
							    			}
								}  
							    		}
						    	}
						    		stmacList.set(ik, "");
		    				}
		    			}
		    		}
				}
			}
			// Write-back works as in handler: a student is updated only when exactly one roster
			// row carries that macid, with status 5 when twochk is "1".
			for (int i2=0;i2<rstatusList.size();i2++){
			    if(rstatusList.get(i2).equals("2")){
			    	Cursor cu1d = db.rawQuery("select * from roll_book_user2 where rno='"+rno+"' and macid='"+macidList.get(i2)+"'", null);
			    	cu1d.moveToFirst();
			    	if(cu1d.getCount()==1){
			    		String setxml = "update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and rid=\""+ridList.get(i2)+"\" ";
			    		if(twochk.equals("1")){
			    			setxml = "update roll_book_user2 set rstatus=\"5\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and rid=\""+ridList.get(i2)+"\" ";
			    		}
			    		db.execSQL(setxml);
			    		editcnt++;
			    	}
			    	cu1d.close();
			    }				
			}
			db.setTransactionSuccessful();
     	   	db.endTransaction();
			db.close();
			cglistview();
		}catch(Exception ex){
			Log.e("error1",ex.getMessage());
			if(db!=null&&db.isOpen()){
				if(db.inTransaction()){db.endTransaction();}
				db.close();
			}
		}
 	} 
	/**
	 * Stops discovery and drops the pending messages of every timer, so none of them touches the
	 * views or the database after destruction, then unregisters the receivers.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();new Handler().postDelayed(new Runnable() {
                public void run() {
                }
            }, 2000);
        }
		loginhandler.removeMessages(0);directhandler.removeMessages(0);
		handler.removeMessages(0);
		handler1.removeMessages(0);
		handler2.removeMessages(0);
		handler3.removeMessages(0);
		sub12.editchk=1;
        this.unregisterReceiver(mReceiver);
        if(mBtAdapter != null) unregisterReceiver(XidCallReceiver);
        Xidstory_main.writedata(getClass().getSimpleName(),"Destory");
	}
	/**
	 * Each time the activity returns, reloads the login fields from the first xid_log2 row into
	 * Xidstory_main. It also restores a lost cookie store, re-arms the end button and relabels the
	 * view toggle.
	 */
	@Override 
	public void onResume(){
	super.onResume();
	if(Xidstory_main.myCookieStoremain==null){XidPreference XP = new XidPreference(getApplicationContext());XP.get_cookie();}
	SQLiteDatabase db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	Cursor cu1 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
	cu1.moveToFirst();
	if (cu1.getCount()>0){
		Xidstory_main.xidid=cu1.getString(0);
		Xidstory_main.xidpass=cu1.getString(1);
		Xidstory_main.xidname=cu1.getString(2);
		Xidstory_main.did=cu1.getString(3);
		try{			
			// A non-numeric xid_sgubun only prints the exception and leaves studentgubun as it
			// was.
			Xidstory_main.studentgubun = Integer.parseInt(cu1.getString(5));
		}catch(Exception ex){
			ex.printStackTrace();
		}			
	}
	cu1.close();
	db.close();
	pbuttonchk=0;
	Xidstory_main.writedata(getClass().getSimpleName(),"Resume");
	if(Xidstory_main.viewgubun.equals("text")){
		homebutton.setText("Image");
	}else{
		homebutton.setText("Text");				
	}
	if(!noid.equals("")){
		nostatus.equals("");
	}
	Xidstory_main.writedata(getClass().getSimpleName(),"ScanMode="+Integer.toString(mBtAdapter.getScanMode()));
	Xidstory_main.writedata(getClass().getSimpleName(),"State="+Integer.toString(mBtAdapter.getState()));
	}
	/**
	 * Pushes one student's status to sendmchk2 for every session number in srno, with dsayu fixed
	 * at "0". On Ok it clears the pending noid and nostatus and makes rid the highlighted row;
	 * NoLogin opens the login screen in prelogin mode.
	 */
	public void sendmchk(String rid,String rstatuscode){
    	if(get_internet()){return;}
    	// srno needs at least one element, since its first entry is read before the loop.
    	JSONArray drnoList = new JSONArray();
    	drnoList.put(srno[0]);
	    for (int i=1;i<srno.length;i++){
	    	drnoList.put(srno[i]);
	    }	
    	String requestpath = "sendmchk2";
		String Serverurl=getResources().getString(R.string.rollserverurl2);
		String serverurl = Serverurl+requestpath;
		//파라미터셋팅
		RequestParams params = new RequestParams();
		JSONObject xidObj = new JSONObject();
		try {
			xidObj.put("drnoList",drnoList);
			xidObj.put("drid",rid);
			xidObj.put("dstatus",rstatuscode);
			xidObj.put("dsayu","0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}  
		String sended_data;
		sended_data="";
		try {
			sended_data = shinc.sencrypt(xidObj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", sended_data);
		AsyncHttpClient client = new AsyncHttpClient();

		//쿠키	        
		client.setCookieStore(Xidstory_main.myCookieStoremain);  
		client.setTimeout(25000);
		client.post(serverurl, params, new AsyncHttpResponseHandler(){
			@Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {				    	        	
			    	String getrecevie = "";
			    	if(responseBody!=null){
			    	    try {
						getrecevie = shinc.sdecrypt(new String(responseBody));
							} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
			    	}
			    	
			    	if(getrecevie.equals("")){
		    		toastshow(getText(R.string.all_message1).toString());
		    		}
			    	try {					    	    	
						Log.e("xidsys", getrecevie);
						JSONObject json = new JSONObject(getrecevie);
						JSONObject xmsgObj = json.getJSONObject("xidedu");
						String xmsg = xmsgObj.getString("xmsg");
					    if(xmsg.toString().equals("NoLogin")){
					    	Intent chlo = new Intent(getApplicationContext(),loginActivity.class);
							chlo.putExtra("mode", "prelogin");	
							startActivity(chlo);	
		    		    }		    					    
		    		    if(xmsg.toString().equals("Ok")){
		    		    	noid="";
		    		    	nostatus="";
		    		    	LLstr=rid;
						}
	    			} catch (JSONException e) {
							Log.e("shin", e.getMessage());
	    			}
	    		 }  
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    	toastshow(getText(R.string.all_message1).toString());
	    			}       
		});	
	}
	/**
	 * Back only shows a toast, so the session is left through the end button or a finish() call.
	 */
	@Override
	public void onBackPressed() {
		toastshow(getText(R.string.all_message34).toString());
	}
	/**
	 * Fetches the server's week record for srno[0] from classhk and adopts statuses 2 and 3 for
	 * students not already at 2 or 3, then sends the merged result with sendresult.
	 */
	public void sendpresult() {
		if(get_internet()){return;}
		String requestpath = "classhk";
		String Serverurl=Xidstory_main.MainURL(getApplicationContext(), "");
		String serverurl = Serverurl+requestpath;
		//파라미터셋팅
		RequestParams params = new RequestParams();
		JSONObject xidObj = new JSONObject();
		try {
		xidObj.put("drno",srno[0]);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String sended_data;
		sended_data="";
		try {
			sended_data = shinc.sencrypt(xidObj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", sended_data);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);  
		client.setTimeout(25000);
		client.post(serverurl, params, new AsyncHttpResponseHandler(){
			@Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {				    	        	
			    	String getrecevie = "";
			    	if(responseBody!=null){
			    	    try {
						getrecevie = shinc.sdecrypt(new String(responseBody));
							} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
			    	}
						
			    	if(getrecevie.equals("")){
		    		toastshow(getText(R.string.all_message1).toString());
		    		}
						
			    	try {					    	    	
							Log.e("xidsys", getrecevie);
							JSONObject json = new JSONObject(getrecevie);
							JSONObject xmsgObj = json.getJSONObject("xidedu");
							String xmsg = xmsgObj.getString("xmsg");		    	    
						    if(xmsg.toString().equals("NoLogin")){
						    	Intent chlo = new Intent(getApplicationContext(),loginActivity.class);
								chlo.putExtra("mode", "prelogin");	
								startActivity(chlo);	
			    		    }		    					    
						    if(xmsg.toString().equals("Ok")){
		    			    	SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		    		        	JSONArray ja = json.getJSONArray("rollbookweek");
		    		            int len = ja.length();					            	            
		    		            for (int i=0; i<len; i++) {
		    		            	String stuid = ja.getJSONObject(i).getString("sugang_student_id");
		    		            	String status1 = ja.getJSONObject(i).getString("sugang_attend_kind");
		    		            	if(status1.equals("2")||status1.equals("3")){									            		
										// Values are bound with ? here, so ids and statuses go in
										// as parameters and are not spliced into the SQL text.
										db.execSQL("update roll_book_user2 set rstatus=? where rno=? and rstatus <> '2' and rstatus <> '3' and rid=?;", new Object[]{status1, srno[0], stuid});
									}
		    		            }
		    		            db.close();	
		    		            sendresult();					    					    		    
		    		    	}
						} catch (JSONException e) {
								Log.e("shin", e.getMessage());
						}
				    }  
			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			    	toastshow(getText(R.string.all_message1).toString());
			    }		    				    	    	
		});	
	}
	/**
	 * Builds and posts the full result for the session. Every roster row goes to attendList or
	 * absentList by status, roll_book_mac supplies the learned addresses, and the roster is
	 * snapshotted into roll_book_user_temp for directhandler. Offline or failed sends schedule
	 * handler1 to try again.
	 */
	public void sendresult(){		
		startcount=startcount+1;
		Xidstory_main.writedata(getClass().getSimpleName(),"sendresult");
		JSONArray drnoList = new JSONArray();
		drnoList.put(srno[0]);
			for (int i=1;i<srno.length;i++){
		    	drnoList.put(srno[i]);
		    }					
			// Offline: instead of sending, retries through handler1 about five seconds later.
			if(get_internet()){
				toastshow(getText(R.string.all_message33).toString());
				chksend1=0;val1=0;handler1.removeMessages(0);handler1.sendEmptyMessage(0);
				return;
			}
			String getserverurl="";
			// Sessions whose gubun contains season_ use the season_ variant of the endpoint.
			if (sgubun.indexOf("season_")==-1) {getserverurl="";}else{getserverurl="season_";}
    		String requestpath = getserverurl+"resultrollbook2";
    		String Serverurl=getResources().getString(R.string.rollserverurl2);
    		String serverurl = Serverurl+requestpath;			
    		//파라미터셋팅
    		RequestParams params = new RequestParams();
    		JSONObject xidObj = new JSONObject(); 
    		String sended_data;
    		sended_data="";
    		JSONArray attendList = new JSONArray();
    		JSONArray macList = new JSONArray();
    		JSONArray absentList = new JSONArray();
    		JSONArray deleteList = new JSONArray();
	    	try {
	    		xidObj.put("drnoList", drnoList);
	    		xidObj.put("gl_num", sclass[0]);
	    		try {
					xidObj.put("gl_name", URLEncoder.encode(classname, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
	    		db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
	    		// The snapshot is replaced before sending, so directhandler compares later edits
	    		// against exactly what this request carries, even if the request then fails.
	    		db.execSQL("drop table if exists roll_book_user_temp");
		        db.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");			       			    			    			
		        Cursor cu2 = db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""+rno+"\"", null);
		        int cnt2 = cu2.getCount();
		        cu2.moveToFirst();			         
		        int p2=0;
		        int q=0;
		        for (int kk=0;kk<cnt2;kk++){	        	
		        	db.execSQL("insert into roll_book_user_temp(rno,rstatus,rid,rdate,rtime) values(\""+cu2.getString(0)+"\",\""+cu2.getString(1)+"\",\""+cu2.getString(2)+"\",\""+cu2.getString(3)+"\",\""+cu2.getString(4)+"\");");			        	
		        	JSONObject snObj5 = new JSONObject();
		        	snObj5.put("drid",cu2.getString(2));
		        	snObj5.put("dstatus",cu2.getString(1));
					// Statuses NONE, 0, 1 and 11 count as absent; every other value, including 12,
					// 22, 5 and 92, goes to attendList. Example: rows with 2, 0, 12, 1, 5 and NONE
					// give three entries in each list.
					if(cu2.getString(1).equals("NONE")||cu2.getString(1).equals("0")||cu2.getString(1).equals("1")||cu2.getString(1).equals("11")){
						absentList.put(p2,snObj5);
						p2++;
					}else{
						attendList.put(q,snObj5);
						q++;
					}
					cu2.moveToNext();
		        }
		        cu2.close();
		        Cursor cu1w = db.rawQuery("select rno,rid,macid from roll_book_mac where rno=\""+rno+"\"", null);
				int cnt1w = cu1w.getCount();
				cu1w.moveToFirst();	        			
				for(int i=0; i<cnt1w; i++) {	
					JSONObject snObj2 = new JSONObject();
					snObj2.put("drid",cu1w.getString(1));
					snObj2.put("mac_id",cu1w.getString(2));
					macList.put(i,snObj2);
					cu1w.moveToNext();
				} 					
				cu1w.close();
				// When this device's mac_id is one of the three listed values and the relay pass
				// learned an address, that address is added for the logged-in user after the
				// roll_book_mac entries, at index cnt1w.
				if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
					if(!my_mac_id.equals("Android")){
		    		    	JSONObject snObj5 = new JSONObject();
		    		    	snObj5.put("drid",Xidstory_main.xidid);
		    		    	snObj5.put("mac_id",my_mac_id);
		    		    	macList.put(cnt1w,snObj5);
					}		    		    	
				}
				//delete
				Cursor cu1wd = db.rawQuery("select rid from roll_book_macdel where rno=\""+rno+"\"", null);
				int cnt1wd = cu1wd.getCount();
				cu1wd.moveToFirst();
				for(int i2=0; i2<cnt1wd;i2++) {
					cu1wd.moveToNext();
				}
				cu1wd.close();
				db.close();
				xidObj.put("attendList", attendList);
				xidObj.put("absentList", absentList);
				xidObj.put("macList", macList);
				xidObj.put("deleteList", deleteList);
	    	 }catch (JSONException e) {
	   			e.printStackTrace();
	   		}    			
	    	// The full JSON is logged through writedata before it is encoded.
	    	Xidstory_main.writedata(getClass().getSimpleName(),"sendresult-"+xidObj.toString());
	    	try {
				sended_data = shinc.sencrypt(xidObj.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("key", sended_data);
			// With nobody absent, startcount jumps to 3, so a successful reply never starts
			// another round.
			if(absentList.length()==0){
			startcount=3;
			}
			AsyncHttpClient client = new AsyncHttpClient();
			//쿠키	        
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(serverurl, params, new AsyncHttpResponseHandler(){
			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {				    	        	
			    	String getrecevie = "";
			    	if(responseBody!=null){
			    	    try {
						getrecevie = shinc.sdecrypt(new String(responseBody));
							} catch (UnsupportedEncodingException e) {
							e.printStackTrace();		    	
						}
			    	}
			    	if(getrecevie.equals("")){
		    		toastshow(getText(R.string.all_message1).toString());
		    		}
			    	try {					    	    	
						JSONObject json = new JSONObject(getrecevie);
						JSONObject xmsgObj = json.getJSONObject("xidedu");
						String xmsg = xmsgObj.getString("xmsg");
						if(xmsg.toString().equals("NoLogin")){
							Intent chlo = new Intent(getApplicationContext(),loginActivity.class);
							chlo.putExtra("mode", "prelogin");	
							startActivity(chlo);						    	
						}
						if(xmsg.toString().equals("Ok")){		    						    		    
						    toastshow(getText(R.string.all_message30).toString()); 						     
						    editcnt=0;
						    // Below 2 a new round starts the same way as pbutton1; otherwise the
						    // activity closes only if the end button has set endchk.
						    if(startcount<2){
			    			    pbutton1.setEnabled(false);
			    				timetext.setText(getText(R.string.ch_string4).toString());
			    				val=0;
			    				if(!mBtAdapter.isEnabled()){mBtAdapter.enable();}
			    				handler3.sendEmptyMessage(0);
						    }else{
				    			if(endchk==1){
				    			finish();
				    			}
						    }
			    		}
			    	} catch (JSONException e) {
			    		Log.e("shin", e.getMessage());
			    	}
			    }  
			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			    	toastshow(getText(R.string.all_message32).toString());
	    		 	
	    		 	// A failure retries through handler1 like the offline case, so sends repeat
	    		 	// every few seconds until one succeeds.
	    		 	chksend1=0;val1=0;handler1.removeMessages(0);handler1.sendEmptyMessage(0);

			    }    				    	    	
			});		
		}
	/**
	 * Starts a round by posting the session to sendroolbook. On Ok it stores each student's device
	 * address, device id and type, clears the previous round's relay and mac data, runs sunsearch,
	 * and starts the countdown and discovery. Offline or failed requests retry through handler2.
	 */
	public void chstart() {
		directhandler.removeMessages(0);
		if(get_internet()){
			toastshow(getText(R.string.all_message33).toString());
			chksend2=0;val2=0;
			handler2.sendEmptyMessage(0);
			return;
		}
		Xidstory_main.writedata(getClass().getSimpleName(),"chstart");
		Xidstory_main.writedata(getClass().getSimpleName(),"sendresult");
		String getserverurl="";
		if (sgubun.indexOf("season_")==-1) {getserverurl="";}else{getserverurl="season_";}
		String requestpath = getserverurl+"sendroolbook";
		String Serverurl=getResources().getString(R.string.rollserverurl2);
		String serverurl = Serverurl+requestpath;			
		//파라미터셋팅
		RequestParams params = new RequestParams();
		JSONObject snObj = new JSONObject();
		String sended_data;
			try {
				snObj.put("drno",rno);
				snObj.put("gl_num",classid);
				
				// roomchk also sets grssi as a side effect, before any scan result is judged.
				bigroom=roomchk(classid);
				if(bigroom>0){
				bchk=3;
				}else{
				bchk=0;
				}
				try {
					snObj.put("gl_name",URLEncoder.encode(classname, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} catch (JSONException e1){
				e1.printStackTrace();
			}
			sended_data="";
			try {
				sended_data = shinc.sencrypt(snObj.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("key", sended_data);
			
			AsyncHttpClient client = new AsyncHttpClient();
			//쿠키	        
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(serverurl, params, new AsyncHttpResponseHandler(){
			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	String getrecevie = "";
	        	if(responseBody!=null){
	        	    try {
				getrecevie = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	    	    }
	    	    if(getrecevie.equals("")){
	    		toastshow(getText(R.string.all_message1).toString());
	    		}
	    	    try {					    	    	
				    JSONObject json = new JSONObject(getrecevie);
					JSONObject xmsgObj = json.getJSONObject("xidedu");
					String xmsg = xmsgObj.getString("xmsg");
					Log.e("rec",getrecevie);
					if(xmsg.toString().equals("NoLogin")){
						Intent chlo = new Intent(getApplicationContext(),loginActivity.class);
						chlo.putExtra("mode", "prelogin");	
						startActivity(chlo);						    	
					}	   
					if(xmsg.toString().equals("Ok")){
							
								// Clears the shared SQL list and pblist, so entries queued for an
								// earlier round are not applied to this one.
								Xidstory_main.list = new ArrayList<String>();
	    		    			Xidstory_main.pblist = new ArrayList<String>();
								SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
								JSONArray ja = json.getJSONArray("rollbookuser");
	    		    			int len = ja.length();					            	            
	    		    			for (int i=0; i<len; i++) {
	    		    				String stuMac = ja.getJSONObject(i).getString("mac_id");
	    		    				String stuMacName = ja.getJSONObject(i).getString("mac_name");
	    		    				String my_did = ja.getJSONObject(i).getString("device_id");
	    		    				String my_dgubun = ja.getJSONObject(i).getString("device_gubun");
	    		    				// For iPhone and Android entries the roster stores the
	    		    				// URL-decoded mac_name instead, which mReceiver compares with
	    		    				// the cleaned name of a found device.
	    		    				if(stuMac.equals("iPhone")||stuMac.equals("Android")){
	    		    				   stuMac=URLDecoder.decode(stuMacName);										   
	    		    				}											   
	    		    				String  setxml="update roll_book_user2 set macid=?,did=?,dgubun=? where rid=? and rno=?;";
	    		    					db.execSQL(setxml, new Object[]{stuMac, my_did, my_dgubun, ja.getJSONObject(i).getString("sugang_student_id"), rno});
									Xidstory_main.writedata("chsang - update - ",setxml);
						        }
								db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
								// Removes this session's old relay rows and recreates both mac
								// tables empty, so sunsearch and the countdown see only this
								// round's data.
								db.execSQL("delete from stmac where rno='"+rno+"'");
								db.execSQL("drop table if exists roll_book_mac");
								db.execSQL("drop table if exists roll_book_macdel");
								db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
								db.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
								db.close();
								sunsearch();
								cglistview();
								// Discovery is cancelled before it restarts. bcnt and chksend are
								// reset so the final pass can run once and DISCOVERY_FINISHED
								// restarts discovery for up to 3+bchk rounds; the countdown
								// message is only queued, so these resets happen before its first
								// tick.
								if (mBtAdapter.isDiscovering()) {mBtAdapter.cancelDiscovery();}
								bcnt = 0;
								fnow = System.currentTimeMillis();
								handler.sendEmptyMessage(0);
						        chksend=0;bcnt = 0;
						        mBtAdapter.startDiscovery();										
					}
	    	    }catch(Exception ex){
	    	    	Log.e("shin", ex.getMessage());
	    	    }
	        } 
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    		toastshow(getText(R.string.all_message32).toString()); 		 	
	    		chksend2=0;val2=0;handler2.sendEmptyMessage(0);
	    		
	        }    				    	    	
		  });		
		}
	 /**
	  * Rebuilds both lists from roll_book_user2 for rno, sorted by name then id, or by id then
	  * name when sortkey is "1". The present list takes statuses 2, 12, 22 and 5, and every other
	  * value, including 92 and NONE, is absent. The header counts are the sizes of the two lists.
	  */
	 public void cglistview(){		 
			SQLiteDatabase db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			c_m_orders = new ArrayList<ChFeed>(1);
			g_m_orders = new ArrayList<ChFeed>(1);
			if (c_m_orders != null)c_m_orders.clear();
			if (g_m_orders != null)g_m_orders.clear();
			String sortitem = "rname,rid";
			if(Xidstory_main.sortkey.equals("1")){sortitem = "rid,rname";}
			Cursor cu = db.rawQuery("select rid ,rname,dgubun,rstatus from roll_book_user2 where rno='"+rno+"' order by "+sortitem, null);
			cu.moveToFirst();               
			int clistcount=0;
			int glistcount=0;
			if(cu.getCount()>0){		                	
				for (int i=0;i<cu.getCount();i++){
					ChFeed c1 = new ChFeed(cu.getString(0), cu.getString(1),cu.getString(2),cu.getString(3));
					if(cu.getString(3).equals("2")||cu.getString(3).equals("12")||cu.getString(3).equals("22") || cu.getString(3).equals("5")){
						c_m_orders.add(c1);
						clistcount++;
						// When the row is LLstr, its own list scrolls to it and the other keeps
						// its saved first visible row. Example: LLstr is the fourth present row
						// and glistpos is 7, so LLcnt 4 and RLcnt 8 select rows 3 and 7. If LLstr
						// is in neither list, the previous values stay.
						if(cu.getString(0).equals(LLstr)){
							LLcnt = clistcount;
							RLcnt = glistpos+1;
						}
					}else{
						g_m_orders.add(c1);
						glistcount++;
						if(cu.getString(0).equals(LLstr)){
							LLcnt = clistpos+1;
							RLcnt = glistcount;
						}
					}
					cu.moveToNext();
				}
			}
			cu.close();
			// New adapters are set on every call, so a change of viewgubun takes effect on every
			// row.
			c_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, c_m_orders);
			g_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, g_m_orders);
			c_mylistview.setDividerHeight(1);
			c_mylistview.setAdapter(c_m_adapter);
			c_m_adapter.notifyDataSetChanged();
			g_mylistview.setDividerHeight(1);
		    g_mylistview.setAdapter(g_m_adapter);
		    g_m_adapter.notifyDataSetChanged();
		    db.close();
		    c_mylistview.setSelection(LLcnt - 1);
			g_mylistview.setSelection(RLcnt - 1);
			chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(clistcount)+getText(R.string.sub3_string14).toString());
			gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(glistcount)+getText(R.string.sub3_string14).toString());
	 }	
	 /** Remove pairings */
	    public static void startFetch(BluetoothAdapter myBluetoothAdapter) {
	        // Removes the bond of every paired device except one whose address equals haddress,
	        // calling BluetoothDevice's removeBond through reflection since it is not public API.
	        // Any reflection or invocation error stops the loop and is only logged.
	        Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
	        boolean cleared = false;
	        try {    
	            Class<?> btDeviceInstance =  Class.forName(BluetoothDevice.class.getCanonicalName());
	            Method removeBondMethod = btDeviceInstance.getMethod("removeBond");
	            String address = haddress;
	        
	            // Loop on devices and remove bond
	            for (BluetoothDevice device : pairedDevices) {
	                if(!device.getAddress().equals(address)) {
	                    removeBondMethod.invoke(device);
	                    Log.i("shin","Cleared Pairing");
	                    cleared = true;
	                }
	            }
	            if (!cleared) {
	            	Log.i("shin","Not Paired");
	            }
	        } catch (Throwable e) {
	        	Log.e("shin","Error pairing", e);
	        }
	    }
	    /**
	     * Creates the cancellable spinner dialog for DEFAULT_PROGRESS_BAR and keeps it in
	     * dlgProgress, which planbhandler dismisses.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        case DEFAULT_PROGRESS_BAR:
	        	dlgProgress = new ProgressDialog(this);
	        	dlgProgress.setMessage(getText(R.string.chmsg_str3).toString());
	        	dlgProgress.setIndeterminate(true);
	        	dlgProgress.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	            dlgProgress.setCancelable(true);
	            return dlgProgress;
	        }
	        return super.onCreateDialog(id);
	    }
	    /**
	     * Returns true, showing a toast, when no connection is available, and false when mobile or
	     * Wi-Fi is connected; callers abort on true. With no mobile network info only Wi-Fi is
	     * checked, and any exception counts as connected.
	     */
	    public boolean get_internet(){
			try{
				ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
				if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null||cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null){
					if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
						return false;
					}else{
						toastshow(getText(R.string.chmsg_str4).toString());
						return true;
					}
				}else if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED||cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
				{
					return false;
				}else{	
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}catch(Exception ex){
				return false;
			}
		}	    
	    /**
	     * Reads the room options for roomno from moption4: ovalue2 gives the countdown length and
	     * ovalue3 the signal threshold, defaulting to 30 and 90. It sets grssi to minus the
	     * threshold, with 0 read as 100, and returns the length minus 30, with 0 read as 30.
	     * Example: 45 and 80 give grssi -80 and a return of 15, so the countdown runs 45 seconds.
	     */
	    public int roomchk(String roomno){		
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
			db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
			String[] dname=roomno.split("-");
			String roomlog=roomno;
			// The six-part roomlog is only logged; the lookup itself uses roomno exactly as
			// passed.
			if(dname.length==7){
			roomlog=dname[0]+"-"+dname[1]+"-"+dname[2]+"-"+dname[3]+"-"+dname[4]+"-"+dname[5];
			}
			Log.e("roomnosd",roomlog);
			Cursor cu1wt = db.rawQuery("select ovalue2,ovalue3 from moption4 where okey='"+roomno+"'", null);
			cu1wt.moveToFirst();
			String returnxml1="30";
			String returnxml="90";
			if(cu1wt.getCount()!=0){
				// A null column or the text "null" keeps the default.
				if(cu1wt.getString(0)!=null&&!cu1wt.getString(0).equals("null")){
					returnxml1 = cu1wt.getString(0);
				}
				if(cu1wt.getString(1)!=null&&!cu1wt.getString(1).equals("null")){
					returnxml = cu1wt.getString(1);
				}
			}
		    cu1wt.close();db.close();
			grssi = (short) (Short.parseShort(returnxml.equals("0")? "100":returnxml)*-1);
			Log.e("GSSSI",Integer.toString(grssi));
			return Integer.parseInt(Integer.parseInt(returnxml1)!=0 ? returnxml1:"30")-30;
		}	    
	/**
	 * Handles stucall broadcasts whose gubun is strecv for this session. The value holds entries
	 * separated by "#", each "address;name" with an optional third field, and every roster row
	 * whose macid equals an entry's first field is marked 2, or 5 when twochk is "1". Rows already
	 * present are stamped again, and editcnt is not changed.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
         @Override
         public void onReceive(Context arg0, Intent intent) {
             Bundle extras = intent.getExtras();
             String gubun = extras.getString("gubun");
             if (gubun.equals("strecv")){
            	 String recrno=extras.getString("rno");
            	 String value=extras.getString("value");
            	 Xidstory_main.writedata(getClass().getSimpleName(),"strecv"+" - "+rno+" - "+value);
            	 if(rno.equals(recrno)){            		 
					String[] region = value.split("#");
					SimpleDateFormat curhhDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
				    SimpleDateFormat curmmDateFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
        			Date date = new Date(System.currentTimeMillis());
        			String strCurHHDate = curhhDateFormat.format(date);
        			String strCurMmDate = curmmDateFormat.format(date);						
        			// The value is applied only when it has at least five entries or contains this
        			// device's mac_id; for example, three entries that do not mention mac_id are
        			// ignored.
        			if(region.length>=5||value.indexOf(Xidstory_main.mac_id)!=-1){
						db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						db.beginTransaction();
						for (int i = 0; i < region.length; i++) {
							String[] region1 = region[i].split(";");
							if(region1.length==2||region1.length==3){
								String setxml = "update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and  macid=?";
								if(twochk.equals("1")){
									setxml = "update roll_book_user2 set rstatus=\"5\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and  macid=?";
								}
	    						db.execSQL(setxml, new Object[]{region1[0]});
							}
						}            			
						db.setTransactionSuccessful();
	              	   	db.endTransaction();
	              	   	db.close();
        			}
            	 }
             }
         }
     };

	/**
	 * Judges each device found during discovery, and restarts discovery at the end of each round
	 * until the round limit is reached.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {        	    
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {return;}
                // A missing RSSI extra gives Short.MIN_VALUE, which is never above grssi, so such
                // a device is only logged.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				String name="";
				if(device.getName()!=null){
					name=device.getName();
				}				
				// The name keeps only Hangul syllables, ASCII letters, digits, whitespace and the
				// listed characters, so it can match a roster macid stored as a cleaned name.
				name=name.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
				// A zero threshold is replaced by -90 before any comparison.
				if(grssi==0){
					grssi=-90;
				}
	     	    db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
				Xidstory_main.writedata("chsang","mReceiver"+" - "+device.getAddress()+" - "+name);				
				Cursor cu1 = db.rawQuery("select rno,rid from roll_book_user2 where rno=\""+rno+"\" and ( macid=\""+device.getAddress()+"\" or macid=\""+name+"\" )", null);
				cu1.moveToFirst();
				int cunt1 = cu1.getCount();
				Xidstory_main.writedata("chsang","mReceiver" +" - "+ "address:"+device.getAddress()+"-name:"+name+"-su:"+Integer.toString(cunt1)+"-rssi:"+Integer.toString(rssi)+"-grssi:"+Integer.toString(grssi));
				Log.e("bluetooth", "address:"+device.getAddress()+"-name:"+name+"-su:"+Integer.toString(rssi)+"-su:"+Integer.toString(grssi));
				// A device matching more than one roster row by address or name marks nobody; each
				// matching student is logged in roll_book_macdel instead.
				if (rssi>grssi&&cunt1>1&&device.getAddress()!=null&&name!=null&&!device.getAddress().equals("null")&&!name.equals("null")&&!device.getAddress().equals("")&&!name.equals("")&&!name.equals("0")){
					for (int i=0;i<cunt1;i++){
						String setxml = "insert into roll_book_macdel(rno,rid) values(\""+cu1.getString(0)+"\",\""+cu1.getString(1)+"\")";
						db.execSQL(setxml);
						cu1.moveToNext();
					}	
				}
				// Exactly one match above the threshold marks that student found. Example with
				// grssi -80: RSSI -75 marks the student, while -80 does not.
				if (rssi>grssi&&cunt1==1&&device.getAddress()!=null&&name!=null&&!device.getAddress().equals("null")&&!name.equals("null")&&!device.getAddress().equals("")&&!name.equals("")&&!name.equals("0")){		
					Log.e("b11111","QQ"+"address:"+device.getAddress()+"-name:"+name+"-su:"+Integer.toString(rssi)+"-su:"+Integer.toString(grssi));
				    SimpleDateFormat curhhDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
				    SimpleDateFormat curmmDateFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
					Date date = new Date(System.currentTimeMillis());
					String strCurHHDate = curhhDateFormat.format(date);
					String strCurMmDate = curmmDateFormat.format(date);				
					editcnt=editcnt+1;
					String setxml="update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and ( macid=\""+device.getAddress()+"\" or macid=\""+name+"\") and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ";				
					if(twochk.equals("1")){
						setxml = "update roll_book_user2 set rstatus=\"5\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and ( macid=\""+device.getAddress()+"\" or macid=\""+name+"\") and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ";
					}	
					db.execSQL(setxml);
					// A roster row whose macid and rid both equal the device name was registered
					// by name. The real address is saved once in roll_book_mac, which sendresult
					// reports, and it replaces the name as macid so later rounds match by address.
					Cursor cu2 = db.rawQuery("select rno,rid from roll_book_user2 where rno=\""+rno+"\" and ( macid=\""+name+"\" and  rid=\""+name+"\" )", null);
	    			cu2.moveToFirst();
	    			if (cu2.getCount()!=0){		    				
	    				Cursor cu33 = db.rawQuery("select rno,rid from roll_book_mac where rno=\""+rno+"\" and rid=\""+cu2.getString(1)+"\" ", null);
	            		cu33.moveToFirst();
	            		if (cu33.getCount()==0){
	            			setxml = "insert into roll_book_mac(rno,rid,macid) values(\""+cu2.getString(0)+"\",\""+cu2.getString(1)+"\",\""+device.getAddress()+"\")";
	            			db.execSQL(setxml);
	            		}
	            		cu33.close();
	            		setxml="update roll_book_user2 set macid=\""+device.getAddress()+"\" where rno=\""+rno+"\" and rid=\""+cu2.getString(1)+"\" ";
	            		db.execSQL(setxml);
	    			}
	    			cu2.close();
				}
				cu1.close();
				
				// Header counts are recomputed for every found device, and cglistview below then
				// overwrites them with the list sizes.
				Cursor cu1u = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ", null);
				int cu1ucnt = cu1u.getCount();
		    	cu1u.close();
		    	cu1u = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"NONE\" or rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ", null);
				int cu1ucnt1 = cu1u.getCount();	
		    	cu1u.close();
		    	chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(cu1ucnt)+getText(R.string.sub3_string14).toString());
				gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(cu1ucnt1)+getText(R.string.sub3_string14).toString());
				db.close();		    	
			    cglistview();
	    	}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
	    		// Each finished round restarts discovery until bcnt reaches 3+bchk, which means
	    		// three rounds normally and six for a room with extra time; the final pass sets
	    		// bcnt to 10 to stop this.
	    		bcnt++;
				Xidstory_main.writedata("chsang","Discovery_Finished");
	    		if(bcnt<(3+bchk)){
					mBtAdapter.startDiscovery();   
	    		}
	        }
		}
    };	
    /**
     * Tap on the present list. Students marked 2 or 22 cannot be moved, and any other status is
     * set to "0", timestamped and shown in the absent list, with the tapped id becoming LLstr.
     * Scroll positions are saved first so cglistview can restore them.
     */
    private AdapterView.OnItemClickListener citemClickListener = new AdapterView.OnItemClickListener() { 
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {   
        	if (c_m_adapter == null)return;      
            ChFeed c1 = c_m_adapter.getItem(position);
    		Xidstory_main.writedata(getClass().getSimpleName(),"citemClickListener"+" - "+c1.getuserid()+" - "+c1.getstatus());
    		if(c1.getstatus().equals("2") || c1.getstatus().equals("22")){
    			return;
    		}
    		clistpos = c_mylistview.getFirstVisiblePosition();
    		glistpos = g_mylistview.getFirstVisiblePosition();
	    	db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);    		
	    	SimpleDateFormat curhhDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
	        SimpleDateFormat curmmDateFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
			Date date = new Date(System.currentTimeMillis());
			String strCurHHDate = curhhDateFormat.format(date);
			String strCurMmDate = curmmDateFormat.format(date);	   
			String setxml = "update roll_book_user2 set rstatus=\"0\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and rid='"+c1.getuserid()+"'";
	    	LLstr = c1.getuserid();
	    	db.execSQL(setxml);
	    	db.close();	    	
	    	cglistview();
	    	editcnt=editcnt+1;
    		// Once the countdown is over (val above scnt-1), the change is also kept in noid and
    		// nostatus.
    		if(val>scnt-1){noid=c1.getuserid();nostatus="0";}
    		editcnt=editcnt+1;
        }
    }; 
    /**
     * Tap on the absent list: the student is set to "12", which cglistview moves to the present
     * list and getView shows with the manual icon.
     */
    private AdapterView.OnItemClickListener gitemClickListener = new AdapterView.OnItemClickListener() { 
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	if (g_m_adapter == null)return;      
            ChFeed c1 = g_m_adapter.getItem(position);
            clistpos = c_mylistview.getFirstVisiblePosition();
    		glistpos = g_mylistview.getFirstVisiblePosition();
    		Xidstory_main.writedata(getClass().getSimpleName(),"gitemClickListener"+" - "+c1.getuserid()+" - "+c1.getstatus());
    		db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	    	SimpleDateFormat curhhDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
	        SimpleDateFormat curmmDateFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
			Date date = new Date(System.currentTimeMillis());
			String strCurHHDate = curhhDateFormat.format(date);
			String strCurMmDate = curmmDateFormat.format(date);	   
			String setxml = "update roll_book_user2 set rstatus=\"12\",rdate=\""+strCurHHDate+"\",rtime=\""+strCurMmDate+"\" where rno=\""+rno+"\" and rid='"+c1.getuserid()+"'";
	    	LLstr = c1.getuserid();
	    	db.execSQL(setxml);
	    	db.close();	    	
	    	cglistview();
	    	if(val>scnt-1){noid=c1.getuserid();nostatus="12";}
	    	editcnt=editcnt+1;
        }
    }; 
    /**
     * One row of either list: id, display name, device type from dgubun and status, all as read
     * from roll_book_user2.
     */
    class ChFeed {
		private String userid;
		private String username;
		private String p_gubun;
		private String status;
	    
	    public ChFeed(String userid, String username,String p_gubun,String status) {
	    	this.userid = userid;
	    	this.username = username;
	    	this.p_gubun = p_gubun;
	    	this.status = status;
	    }

	    public String getuserid() { return userid; }
	    public String getusername() { return username; }
	    public String getp_gubun() { return p_gubun; }
	    public String getstatus() { return status; }
	    
	    public void setuserid(String userid) { this.userid = userid; }
	    public void setusername(String username) { this.username = username; }
	    public void setp_gubun(String p_gubun) { this.p_gubun = p_gubun; }
	    public void setstatus(String status) { this.status = status; }
    }       
    /**
     * 사용자정의 어댑터
     *
	*/
    private class FeedAdapter extends ArrayAdapter<ChFeed> {
        /**
         * The same list handed to the superclass, read directly in getView.
         */
        private ArrayList<ChFeed> items;
        public FeedAdapter(Context context, int textViewResourceId, ArrayList<ChFeed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        /**
         * Inflates the text or image layout according to viewgubun when no view is recycled, then
         * fills the name, the highlight, the photo and the two icons.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                	if(Xidstory_main.viewgubun.equals("text")){
                		v = vi.inflate(R.layout.mainprofessitem, null);
                	}else{
                		v = vi.inflate(R.layout.mainprofessitemimage, null);
                	}
                }
                ChFeed c = items.get(position);
                if (c != null) {		    
                	
					TextView foodName2 = (TextView) v.findViewById(R.id.nametext);
		    		ImageView copyimg = (ImageView) v.findViewById(R.id.maincopy);		    		
		    		ImageView mcolor = (ImageView) v.findViewById(R.id.maincopy_image);
		    		LinearLayout topline= (LinearLayout) v.findViewById(R.id.topline);
		    		// The LLstr row gets a light blue background, and every other row is set back
		    		// to white because views are recycled.
		    		if(c.getuserid().equals(LLstr)){
		    	   		 topline.setBackgroundColor(Color.parseColor("#B2EBF4"));		    	   		 
		    		}else{
		    			topline.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    		}
		    		// Any failure while setting the photo is ignored, so the rest of the row is
		    		// still filled.
		    		try{
		    		ImageView profileimg = (ImageView) v.findViewById(R.id.profileimage);		    			
			    	if(profileimg != null){ 
			    		// In image mode the photo comes from imageurl plus the student id through
			    		// imageLoader. When that resource is "local", one of ten bundled images is
			    		// chosen by position modulo 10, so position 13 shows check04.
			    		if(Xidstory_main.viewgubun.equals("image")){
			    		String imgurl = getResources().getString(R.string.imageurl);
			    		String fullURL = imgurl+c.getuserid();			    		
			    		if(!getResources().getString(R.string.imageurl).equals("local")){		    			
			    			imageLoader.DisplayImage(fullURL, profileimg);
			    		}else{			    			
			    			Bitmap ago=BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
			    			Bitmap aeffcet = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
			 			   	Bitmap aeffcet1 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
			 			   	Bitmap aeffcet2 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
			 			   	Bitmap aeffcet3 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
			 			   	Bitmap aeffcet4 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
			 			   	Bitmap aeffcet5 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
			 			   	Bitmap aeffcet6= BitmapFactory.decodeResource(getResources(), R.drawable.check07);
			 			   	Bitmap aeffcet7 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
			 			   	Bitmap aeffcet8 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
			 			   	Bitmap aeffcet9 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
			 			   	profileimg.setImageBitmap(ago);
			 			   	if(position%10==0){profileimg.setImageBitmap(aeffcet);}
			 			   	if(position%10==1){profileimg.setImageBitmap(aeffcet1);}
			 			   	if(position%10==2){profileimg.setImageBitmap(aeffcet2);}
			 			   	if(position%10==3){profileimg.setImageBitmap(aeffcet3);}
			 			   	if(position%10==4){profileimg.setImageBitmap(aeffcet4);}
			 			   	if(position%10==5){profileimg.setImageBitmap(aeffcet5);}
			 			   	if(position%10==6){profileimg.setImageBitmap(aeffcet6);}
			 			   	if(position%10==7){profileimg.setImageBitmap(aeffcet7);}
			 			   	if(position%10==8){profileimg.setImageBitmap(aeffcet8);}
			 			   	if(position%10==9){profileimg.setImageBitmap(aeffcet9);}
			    		}
			    		}
		    		}		    		
			    	}catch(Exception ex){
			    	}
			    	if(foodName2 != null) {
			    		// The stored name may have up to three newline-separated parts. Example:
			    		// "A\nB" shows A with a grey "( B )" under it in text mode, and three
			    		// parts show the second and third in grey. The span starts at 1 to skip
			    		// the leading newline.
			    		String[] mk = c.getusername().split("\n");		    		
		                if(mk.length!=0){foodName2.setText(mk[0]);}
		                if (Xidstory_main.viewgubun.equals("text")){
		                	String innerhtml="";
			                if(mk.length==2){innerhtml="\n( "+mk[1]+" )";}
			                else if(mk.length>=3){innerhtml="\n"+mk[1]+"\n"+mk[2];}
			                SpannableStringBuilder ssb = new SpannableStringBuilder(innerhtml);
			                if(innerhtml != null && innerhtml.length() > 0){
			                	ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 1, innerhtml.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
			                foodName2.append(ssb);
		                }
		            }		    		
                	Bitmap ago = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
		    		Bitmap clear = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
		            // Statuses 2 and 5 show the automatic icon, 12 shows the manual icon, and any
		            // other status shows none.
		            if(c.getstatus().equals("2") || c.getstatus().equals("5")){
		            	copyimg.setVisibility(View.VISIBLE);
		            	copyimg.setImageBitmap(ago);		           	
		           }else if(c.getstatus().equals("12")){
		            	copyimg.setVisibility(View.VISIBLE);
		            	copyimg.setImageBitmap(clear);	
		            }else{
		            	copyimg.setVisibility(View.GONE);
		            } 
		    		
		            Bitmap agoa = BitmapFactory.decodeResource(getResources(), R.drawable.ag);
		    		Bitmap cleara = BitmapFactory.decodeResource(getResources(), R.drawable.ig);
		    		Bitmap gcat = BitmapFactory.decodeResource(getResources(), R.drawable.gg);
		    		Bitmap non_gcat = BitmapFactory.decodeResource(getResources(), R.drawable.icon_absence);
		    		
		    		// The device type picks the platform icon; a null or unknown type shows the
		    		// absence icon, and autochk "0" hides the icon entirely.
		    		if(c.getp_gubun()==null){
		    			mcolor.setVisibility(View.VISIBLE);
		    			mcolor.setImageBitmap(non_gcat);
		    		}else if(c.getp_gubun().equals("Android")){
					mcolor.setVisibility(View.VISIBLE);
		           	mcolor.setImageBitmap(agoa);										      							  
		            }else if(c.getp_gubun().equals("iPhone")){
		           	mcolor.setVisibility(View.VISIBLE);
		           	mcolor.setImageBitmap(cleara);
		            }else if(c.getp_gubun().equals("FeaturePhones")){
		            	mcolor.setVisibility(View.VISIBLE);
			           	mcolor.setImageBitmap(gcat);			           	
			           }else{
			            	mcolor.setVisibility(View.VISIBLE);
			            	mcolor.setImageBitmap(non_gcat);	
			        }
		    		if(autochk.equals("0")){
		    			mcolor.setVisibility(View.GONE);
		    		}
                	}
                return v;
        }
    }
}
