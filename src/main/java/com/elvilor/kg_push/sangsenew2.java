/*
 * Shows attendance records for the classes in sclasslist as an expandable list, and sends status
 * changes back to the server. onResume copies the intent extras into static fields and uses gubun
 * to pick a loader. Each loader gets rows either by posting to the server or from the local
 * imsi_user_stu table. It then rebuilds the indisanglist table in the xid_menu database, groups
 * the rows into Feed_SangseMain objects in m_ordersmain with Feed_Sangse children, and binds
 * MyExpandableListAdapter. Bulk buttons act on checked children and row buttons act on one record;
 * after an Ok reply they either patch the feed objects in place or rerun the same gubun dispatch.
 * Most fields are static, so they outlive an instance and are shared with other screens; reloadchk
 * and groupStatus keep group expansion across reloads.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//출석부
/**
 * Attendance detail screen. Nearly all state is static, so values left by a previous instance
 * remain visible until onCreate and the list loaders overwrite them.
 *
 * It rebuilds the local indisanglist table and shows it as one expandable group per week,
 * loaded from the server or from local tables.
 *
 * It loads records for the classes in sclasslist, groups them per student in an expandable list,
 * and posts single status changes. Most state is static, so it is shared with and set by other
 * screens.
 *
 * The expandable list: one group per Feed_SangseMain in m_ordersmain, one child
 * row per Feed_Sangse in that group's sublist. Row state lives in the feed objects, not the views,
 * so every redraw rebuilds the row from them.
 */
public class sangsenew2 extends Activity implements View.OnTouchListener{
	/**
	 * One downloader is shared by every instance. It fills both the header photo in the indi modes
	 * and the per-row profile photos in the image view mode.
	 */
	private static final ImageDownloader imageDownloader = new ImageDownloader();

	/**
	 * The bulk-edit bar, found by the id meditline. It starts hidden, and chkbline shows it only
	 * while at least one child row is checked.
	 */
	static LinearLayout allline;
	static Button backbutton;
	public static ImageLoader imageLoader;
	static Button homebutton;
	static TextView inditext;
	//얼굴이미지
	static ImageView indiimage;
	static LinearLayout indiline,indiimageline;
	/**
	 * Mode string read from the intent extra "gubun". The values week, season_week, indi,
	 * season_indi, chkch, season_chkch, indistu and indi_profess pick a loader and the matching
	 * post-save refresh. Any value containing "season_" also puts that prefix in front of the
	 * server endpoint name.
	 */
	static String gubun;
	/**
	 * In the indi modes this is a user id: it is appended to the image URL and sent as duser_id.
	 * In the chkch modes it holds "0", "1" or "2", which listshowchkch uses to choose the header
	 * text and the set of attendance kinds it keeps.
	 */
	static String uid;
	/**
	 * Display name from the intent. It becomes the header text in the indi and student views.
	 */
	static String uname;
	static int chkitem;
	static String classname;
	static String classid;
	/**
	 * These arrays and the four 2-D tables below are filled by getclasstime2. Each 2-D table has
	 * one row per class id, indexed by sugang_order minus one.
	 */
	static String[] placelist;
	static String[] stimelist;
	/**
	 * Room numbers. onResume sets a single element from the "roomno" extra, and getclasstime2
	 * replaces the array with the "srno" extra in the chkch modes.
	 */
	static String[] srno;
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;
	//메모창
	static LinearLayout memoline;
	static TextView memotext;
	/**
	 * Header prefix that each loader rebuilds. The loaders and the single-record senders append
	 * suchkstr() counts to it after each change.
	 */
	static String defaulttext="";
	static TextView maintext1,maintext2,maintext3;
	static TextView sutext;
	static Button statusbtna,statusbtnb,statusbtnc,statusbtnd;
	
	static Button memobutton;
	static CheckBox secheck;
	
	static ExpandableListView mylistview;
	/**
	 * The data the adapter reads on every call. Each loader replaces the whole list, so any code
	 * holding an old reference no longer sees the screen's rows.
	 */
	static ArrayList<Feed_SangseMain> m_ordersmain=null;
	static ArrayList<Feed_Sangse> m_orders=null;
	static ArrayList<Feed_Sangse> m_ordersc=null;
	
	/**
	 * First visible position, saved before a reload or an edit and passed back to setSelection
	 * afterwards, so the list does not jump to the top.
	 */
	static int listpos;
	/**
	 * Created anew in each onResume that has extras. Its methods always read the static
	 * m_ordersmain, never a copy.
	 */
	static MyExpandableListAdapter m_adapter_sangse;
	/**
	 * Created in onCreate, before onResume runs any loader. Every request body passes through
	 * sencrypt and every reply through sdecrypt.
	 */
	kisa shinc;
	
	/**
	 * Stays 0 until the first successful load. That load allocates groupStatus sized to the group
	 * count, and most loaders also expand every group at that point. onCreate resets it to 0.
	 */
	static int reloadchk=0;
	/**
	 * Set inside the listshowindi and listshowindi_stu loops, so after a load it holds the value
	 * from the last row processed. The memo dialog posts this value together with sugangstudentid.
	 */
	static String suganginfonum="";
	static String sugangstudentid="";
	
	/**
	 * A single Toast is reused, so a new message replaces the text on screen instead of queueing
	 * behind the previous one. Because the field is static, the Toast keeps the context of
	 * whichever instance created it first.
	 */
	static Toast t=null;
	/**
	 * Creates the Toast on the first call and afterwards only changes its text before showing it
	 * again.
	 */
	public void toastshow(String msg){
		if(t==null){
			t=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		t.show();
	}
	
	static TextView maintext4;
	
	static String roomno;
	/**
	 * Class ids sent in every list request. The week and chkch replies are read back per id, using
	 * each id as a key in the rollbooksang object.
	 */
	static String[] sclasslist;
	
	/**
	 * Sets up the views and listeners only. No data is loaded here; onResume reads the extras and
	 * starts a loader.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Gongil string resource decides the layout. With "Y" the sangsenew2 layout is used,
		// and the statusbtnc handler and the child layouts also switch to their Gongil variants.
		if(getText(R.string.Gongil).equals("Y")){
			setContentView(R.layout.sangsenew2);
		}else{
			setContentView(R.layout.sangsenew);
		}
		
		backbutton=(Button)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		mylistview=(ExpandableListView)findViewById(R.id.mlist);
		maintext1=(TextView)findViewById(R.id.maintext1);
		maintext2=(TextView)findViewById(R.id.maintext2);
		maintext3=(TextView)findViewById(R.id.maintext3);
		maintext4=(TextView)findViewById(R.id.maintext4);
		sutext=(TextView)findViewById(R.id.sutext);
		memoline=(LinearLayout)findViewById(R.id.memoline);
		memobutton=(Button)findViewById(R.id.memobutton);
		memotext=(TextView)findViewById(R.id.memotext);
		secheck=(CheckBox)findViewById(R.id.secheck);
		// For this one package name, the select-all checkbox is never shown.
		if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")){
			secheck.setVisibility(View.GONE);
		}
		statusbtna=(Button)findViewById(R.id.statusbtna);
		statusbtnb=(Button)findViewById(R.id.statusbtnb);
		statusbtnc=(Button)findViewById(R.id.statusbtnc);
		statusbtnd=(Button)findViewById(R.id.statusbtnd);
		
		// The bulk bar, the student info line and the photo line all start hidden; later code
		// shows them only for the modes that use them.
		allline=(LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);
		indiline=(LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);
		inditext=(TextView)findViewById(R.id.inditext);
		indiimage=(ImageView)findViewById(R.id.indiimage);
		
		
		// Select-all checkbox. It changes only the check flags on the feed objects and then
		// redraws, so the row checkboxes take their state from the data.
		secheck.setOnClickListener(new CheckBox.OnClickListener() {
			public void onClick(View arg0) {
				listpos=mylistview.getFirstVisiblePosition();
				// When checked, only groups and children for which Xidstory_main.maineditchk(hrno)
				// returns 1 are marked. When unchecked, every flag is cleared whatever maineditchk
				// returns.
				if(secheck.isChecked()){
					for(int i=0;i<m_ordersmain.size();i++){
						Feed_SangseMain o1 = m_ordersmain.get(i);
						if(Xidstory_main.maineditchk(o1.gethrno())==1){
							o1.setcheck(true);
						}
						ArrayList<Feed_Sangse> al=o1.getsublist();
						for(int j=0;j<al.size();j++){
							Feed_Sangse o2 = al.get(j);
							if(Xidstory_main.maineditchk(o2.gethrno())==1){
								o2.setcheck(true);
							}
						}
					}
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					// Recounts checked children so the bulk bar and its count follow the new
					// selection.
					chkbline();
				}else{
					for(int i=0;i<m_ordersmain.size();i++){
						Feed_SangseMain o1 = m_ordersmain.get(i);
						o1.setcheck(false);
						ArrayList<Feed_Sangse> al=o1.getsublist();
						for(int j=0;j<al.size();j++){
							Feed_Sangse o2 = al.get(j);
							o2.setcheck(false);
						}
					}
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					chkbline();
				}
			}
		});

		
		// Bulk change to attend kind "12" for checked children. Checked rows in status 92 take a
		// separate path through sendmchknew92. The others are grouped per sugang_week_info_num in
		// a scratch table and posted together to sendmchk4.
		statusbtna.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<String> nightstudent=new ArrayList<String>();
				String firstId="";
				
				JSONArray sugang_week_info_num_list=new JSONArray();
				JSONArray attend_kind_list=new JSONArray();
				JSONObject as=new JSONObject();
				JSONArray al=new JSONArray();
				// An empty list returns at once, with no message.
				if(m_ordersmain!=null&&m_ordersmain.size()==0)return;
				
				int errcount=0;
				int errcount2=0;
				int errcount3=0;
				
				// Sorts the checked, editable children. Rows in status 92 increase errcount2, have
				// their hrno collected, and increase errcount3 when their hid differs from the
				// first 92 row's hid. All other rows increase errcount. Example: 92 rows for
				// students s1, s1 and s2 give errcount2=3 and errcount3=1.
				for(int i=0;i<m_ordersmain.size();i++){
					Feed_SangseMain o1 = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> al2=o1.getsublist();
					for(int j=0;j<al2.size();j++){
						Feed_Sangse o2 = al2.get(j);
						String chkrno=o2.gethrno();
						if(Xidstory_main.maineditchk(chkrno)==1){
							String chkstatus=o2.gethstatus();
							if(o2.getcheck()){
								if(chkstatus.equals("92")){
									errcount2++;
									nightstudent.add(chkrno);
									if(firstId.equals("")){
										firstId=o2.gethid();
									}
									if(!firstId.equals("")&&!firstId.equals(o2.gethid()))errcount3++;
									
								}else{
									errcount++;
								}
							}
						}
					}
				}
				
				// A selection that mixes 92 rows with other statuses is refused with chmsg_str43,
				// and nothing is sent.
				if(errcount>0&&errcount2>0){
					toastshow(getText(R.string.chmsg_str43).toString());
					return;
				}
				
				// A selection made only of 92 rows goes out only when GongilEdit is "Y" and all
				// rows belong to one student. Then every collected number is sent with that
				// student's id; otherwise chmsg_str44 is shown.
				if(errcount==0&&errcount2>0){
					if(!getText(R.string.GongilEdit).equals("Y")||errcount3>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}else{
						sendmchknew92(nightstudent.toArray(new String[errcount2]),firstId,"12");
						return;
					}
				}
				
				
				// A scratch templist table in xid_menu groups the checked rows. It is dropped
				// first, so rows from an earlier bulk action cannot reach this request.
				SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);
				db_kg_xid.execSQL("drop table if exists templist");
				db_kg_xid
				.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
				// One transaction covers all the inserts. Each checked, editable child adds one
				// row: its hrno, its hid and the fixed kind "12".
				db_kg_xid.beginTransaction();
				for(int i=0;i<m_ordersmain.size();i++){
					Feed_SangseMain o1 = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> al2=o1.getsublist();
					for(int j=0;j<al2.size();j++){
						Feed_Sangse o2 = al2.get(j);
						String chkrno=o2.gethrno();
						if(Xidstory_main.maineditchk(chkrno)==1){
							if(o2.getcheck()){
								db_kg_xid.execSQL("insert into templist"
										+ "(sugang_week_info_num,sugang_student_id,sugang_kind) values" + "(?,?,?);",
										new Object[]{String.valueOf(o2.gethrno()), String.valueOf(o2.gethid()), "12"});
							}
						}
					}
				}
				db_kg_xid.setTransactionSuccessful();
				db_kg_xid.endTransaction();
				// The outer query returns one row per distinct sugang_week_info_num. For each of
				// those, the inner query fetches every student row with the same number to build
				// that entry's attendKindList.
				Cursor c = db_kg_xid
						.rawQuery(
								"select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num",
								null);
				c.moveToFirst();
				for (int ch = 0; ch < c.getCount(); ch++) {
					Cursor c2 = db_kg_xid
							.rawQuery(
									"select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?",
									new String[]{c.getString(0)});
					c2.moveToFirst();
					// Collects the {sugang_student_id, sugang_attend_kind} pairs for one
					// sugang_week_info_num. A pair that fails to build is skipped without a
					// message.
					JSONArray al3=new JSONArray();
					for (int chs = 0; chs < c2.getCount(); chs++) {
						try {
							JSONObject as3=new JSONObject();
							as3.put("sugang_student_id", c2.getString(1));
							as3.put("sugang_attend_kind", c2.getString(2));
							al3.put(as3);
						} catch (JSONException e) {
						}
						c2.moveToNext();
					}
					c2.close();
					
					try {
						if(al3.length()>0){
							JSONObject as2=new JSONObject();
							as2.put("sugang_week_info_num", c.getString(0));
							as2.put("attendKindList", al3);
							al.put(as2);
						}
					} catch (JSONException e) {
					}
					c.moveToNext();
					
				}
				c.close();
				db_kg_xid.close();
				// If nothing checked was editable, the request is not sent and all_message12 is
				// shown instead.
				if(al.length()==0){
					toastshow(getText(R.string.all_message12).toString());
					return;
				}
				
				listpos=mylistview.getFirstVisiblePosition();

				String xidseason="";
				// Example: gubun "season_week" posts to rollserverurl2 + "season_sendmchk4", and
				// "week" posts to rollserverurl2 + "sendmchk4".
				if(gubun.indexOf("season_")==-1)xidseason="";else xidseason="season_";
				String endurlxid=getResources().getString(R.string.rollserverurl2)+xidseason+"sendmchk4";
				
				RequestParams params = new RequestParams();
				// Body shape:
				// {"sendmchk4List":[{"sugang_week_info_num":n,"attendKindList":[{"sugang_student_id":id,"sugang_attend_kind":"12"}]}]}.
				JSONObject ja=new JSONObject();
				try {
						ja.put("sendmchk4List", al);
				} catch (JSONException e2) {
						e2.printStackTrace();
				}
				String encryptkey="";
				try {
					// The JSON payload is encrypted and sent as the single form field "key". If
					// encryption throws, encryptkey stays "" and an empty key is posted.
					encryptkey=shinc.sencrypt(ja.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.put("key", encryptkey);
				
				AsyncHttpClient client = new AsyncHttpClient();
				
				// Uses the cookie store held by Xidstory_main, so the request carries the session
				// of the earlier login.
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.setTimeout(25000);
				// showDialog(DEFAULT_PROGRESS_BAR) makes onCreateDialog build dlgProgress. Both
				// callbacks dismiss it and call removeDialog, so the next showDialog builds a new
				// dialog.
				showDialog(DEFAULT_PROGRESS_BAR);
				
				client.post(endurlxid, params, new AsyncHttpResponseHandler() {
				        @Override
				        public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
				        	// On a network or HTTP failure the progress dialog is closed, a toast
				        	// is shown and the screen is finished.
				        	if(dlgProgress!=null&&dlgProgress.isShowing()){
				    			dlgProgress.dismiss();
				    			removeDialog(DEFAULT_PROGRESS_BAR);
				        	}
				        	toastshow(getText(R.string.all_message1).toString());
				    		finish();
				        }
				        @Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				        	if(dlgProgress!=null&&dlgProgress.isShowing()){
				    			dlgProgress.dismiss();
				    			removeDialog(DEFAULT_PROGRESS_BAR);
				        	}
				        	String re="";
				        	// A null body leaves re as "". The empty-text toast below then fires,
				        	// and parsing "" throws JSONException, which is only logged.
				        	if(responseBody!=null){
								try {
									re=shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
				        	if(re.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
				        	String endmsg="";
				        	try {
								JSONObject jsonmsg=new JSONObject(re);
								JSONObject jsonobject = jsonmsg.getJSONObject("xidedu");
								endmsg=jsonobject.getString("xmsg");
								// NoLogin only shows all_message4 here. The list loaders instead
								// open loginActivity with mode "prelogin".
								if(endmsg.toString().equals("NoLogin")){
		                        	toastshow(getText(R.string.all_message4).toString());
		                        }
								// On "Ok" the checks are cleared and the list is reloaded through
								// the same gubun dispatch that onResume uses. The editchk flag of
								// sub12, sub22 or sub32 is then set to 1.
								if(endmsg.toString().equals("Ok")){
									allchkdis();
									Log.e("gubun", gubun+Integer.toString(sub12.editchk));
									if(gubun.equals("week")||gubun.equals("season_week")){
										listshowweeknew();
										sub22.editchk=1;
									}else if(gubun.equals("indi")||gubun.equals("season_indi")){
										if(Xidstory_main.studentgubun==1){
											listshowindi_stu();
										}else{
											listshowindi();
											sub32.editchk=1;
										}
									}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
										listshowchkch();
										sub12.editchk=1;
									}else if(gubun.equals("indistu")){
										listshowindi();
									}
									// sub12.editchk is set to 1 after every Ok, whatever gubun is,
									// as well as the mode-specific flag set above.
									sub12.editchk=1;
								}else{
									toastshow(getText(R.string.all_message1).toString());
								}
							}catch(JSONException e){
								Log.e("shin", e.getMessage());
							}
				        	
				        }
				 });
			}

		});
		
		
		// Same flow as statusbtna, but with attend kind "13". This applies to both the 92 path
		// through sendmchknew92 and the templist rows posted to sendmchk4.
		statusbtnb.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<String> nightstudent=new ArrayList<String>();
				String firstId="";
				
				JSONArray sugang_week_info_num_list=new JSONArray();
				JSONArray attend_kind_list=new JSONArray();
				JSONObject as=new JSONObject();
				JSONArray al=new JSONArray();
				if(m_ordersmain!=null&&m_ordersmain.size()==0)return;
				
				int errcount=0;
				int errcount2=0;
				int errcount3=0;
				
				// Uses the same checks as statusbtna: no mixing of 92 and other statuses, and 92
				// rows only for a single student and only with GongilEdit "Y".
				for(int i=0;i<m_ordersmain.size();i++){
					Feed_SangseMain o1 = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> al2=o1.getsublist();
					for(int j=0;j<al2.size();j++){
						Feed_Sangse o2 = al2.get(j);
						String chkrno=o2.gethrno();
						if(Xidstory_main.maineditchk(chkrno)==1){
							String chkstatus=o2.gethstatus();
							if(o2.getcheck()){
								if(chkstatus.equals("92")){
									errcount2++;
									nightstudent.add(chkrno);
									if(firstId.equals("")){
										firstId=o2.gethid();
									}
									if(!firstId.equals("")&&!firstId.equals(o2.gethid()))errcount3++;
									
								}else{
									errcount++;
								}
							}
						}
					}
				}
				
				if(errcount>0&&errcount2>0){
					toastshow(getText(R.string.chmsg_str43).toString());
					return;
				}
				
				if(errcount==0&&errcount2>0){
					if(!getText(R.string.GongilEdit).equals("Y")||errcount3>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}else{
						sendmchknew92(nightstudent.toArray(new String[errcount2]),firstId,"13");
						return;
					}
				}
				
				// Rebuilds templist with kind "13" for every checked, editable child, then groups
				// the rows per sugang_week_info_num as statusbtna does.
				SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);
				db_kg_xid.execSQL("drop table if exists templist");
				db_kg_xid
				.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
				db_kg_xid.beginTransaction();
				for(int i=0;i<m_ordersmain.size();i++){
					Feed_SangseMain o1 = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> al2=o1.getsublist();
					for(int j=0;j<al2.size();j++){
						Feed_Sangse o2 = al2.get(j);
						String chkrno=o2.gethrno();
						if(Xidstory_main.maineditchk(chkrno)==1){
							if(o2.getcheck()){
								db_kg_xid.execSQL("insert into templist"
										+ "(sugang_week_info_num,sugang_student_id,sugang_kind) values" + "(?,?,?);",
										new Object[]{String.valueOf(o2.gethrno()), String.valueOf(o2.gethid()), "13"});
							}
						}
					}
				}
				db_kg_xid.setTransactionSuccessful();
				db_kg_xid.endTransaction();
				Cursor c = db_kg_xid
						.rawQuery(
								"select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num",
								null);
				c.moveToFirst();
				for (int ch = 0; ch < c.getCount(); ch++) {
					Cursor c2 = db_kg_xid
							.rawQuery(
									"select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?",
									new String[]{c.getString(0)});
					c2.moveToFirst();
					JSONArray al3=new JSONArray();
					for (int chs = 0; chs < c2.getCount(); chs++) {
						try {
							JSONObject as3=new JSONObject();
							as3.put("sugang_student_id", c2.getString(1));
							as3.put("sugang_attend_kind", c2.getString(2));
							al3.put(as3);
						} catch (JSONException e) {
						}
						c2.moveToNext();
					}
					c2.close();
					
					try {
						if(al3.length()>0){
							JSONObject as2=new JSONObject();
							as2.put("sugang_week_info_num", c.getString(0));
							as2.put("attendKindList", al3);
							al.put(as2);
						}
					} catch (JSONException e) {
					}
					c.moveToNext();
					
				}
				c.close();
				db_kg_xid.close();
				if(al.length()==0){
					toastshow(getText(R.string.all_message12).toString());
					return;
				}
				
				listpos=mylistview.getFirstVisiblePosition();

				String xidseason="";
				if(gubun.indexOf("season_")==-1)xidseason="";else xidseason="season_";
				String endurlxid=getResources().getString(R.string.rollserverurl2)+xidseason+"sendmchk4";
				
				RequestParams params = new RequestParams();
				JSONObject ja=new JSONObject();
				try {
						ja.put("sendmchk4List", al);
				} catch (JSONException e2) {
						e2.printStackTrace();
				}
				String encryptkey="";
				try {
					encryptkey=shinc.sencrypt(ja.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.put("key", encryptkey);
				
				AsyncHttpClient client = new AsyncHttpClient();
				
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.setTimeout(25000);
				showDialog(DEFAULT_PROGRESS_BAR);
				
				client.post(endurlxid, params, new AsyncHttpResponseHandler() {
				        @Override
				        public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
				        	if(dlgProgress!=null&&dlgProgress.isShowing()){
				    			dlgProgress.dismiss();
				    			removeDialog(DEFAULT_PROGRESS_BAR);
				        	}
				        	toastshow(getText(R.string.all_message1).toString());
				    		finish();
				        }
				        @Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				        	if(dlgProgress!=null&&dlgProgress.isShowing()){
				    			dlgProgress.dismiss();
				    			removeDialog(DEFAULT_PROGRESS_BAR);
				        	}
				        	String re="";
				        	if(responseBody!=null){
								try {
									re=shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
				        	if(re.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
				        	String endmsg="";
				        	try {
								JSONObject jsonmsg=new JSONObject(re);
								JSONObject jsonobject = jsonmsg.getJSONObject("xidedu");
								endmsg=jsonobject.getString("xmsg");
								if(endmsg.toString().equals("NoLogin")){
		                        	toastshow(getText(R.string.all_message4).toString());
		                        }
								if(endmsg.toString().equals("Ok")){
									allchkdis();
									if(gubun.equals("week")||gubun.equals("season_week")){
										listshowweeknew();
										sub22.editchk=1;
									}else if(gubun.equals("indi")||gubun.equals("season_indi")){
										if(Xidstory_main.studentgubun==1){
											listshowindi_stu();
										}else{
											listshowindi();
											sub32.editchk=1;
										}
									}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
										listshowchkch();
										sub12.editchk=1;
									}else if(gubun.equals("indistu")){
										listshowindi();
									}
									sub12.editchk=1;
								}else{
									toastshow(getText(R.string.all_message1).toString());
								}
							}catch(JSONException e){
								Log.e("shin", e.getMessage());
							}
				        	
				        }
				 });
				
			}

		});
		// The action depends on the Gongil resource. With "Y" it opens the gongil screen for one
		// student's checked rows; otherwise it bulk-posts attend kind "14" through sendmchk4 the
		// same way as statusbtna.
		statusbtnc.setOnClickListener(new Button.OnClickListener() {
			//공결
			public void onClick(View arg0) {
				if(getText(R.string.Gongil).equals("Y")){
					ArrayList<String> gongilt=new ArrayList<String>();
					String fid="";
					String fname="";
					
					int gong92=0;
					int gongother=0;
					int gongcheck=0;
					
					// Counts every checked child, without calling maineditchk. Status 92 rows
					// increase gong92. Rows whose hid differs from the first checked row increase
					// gongother and are not added. Rows of the first student go into gongilt.
					// Example: checked s1, s1, s2 gives gongilt of size 2 and gongother=1.
					for(int i=0;i<m_ordersmain.size();i++){
						Feed_SangseMain o1 = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> al=o1.getsublist();
						
						for(int j=0;j<al.size();j++){
							Feed_Sangse o2 = al.get(j);
							if(o2.getcheck()){
								String sts=o2.gethstatus();
								if(sts.equals("92"))gong92++;
								if(fid.equals("")){
									fid=o2.gethid();
									fname=o2.gethname();
								}
								if(!fid.equals("")&&!fid.equals(o2.gethid()))gongother++;
								else{
									gongilt.add(o2.gethrno());
									gongcheck++;
								}
							}
						}
					}
					// Any checked 92 row blocks the screen with chmsg_str43. Rows from more than
					// one student block it with chmsg_str44.
					if(gong92>0){
						toastshow(getText(R.string.chmsg_str43).toString());
						return;
					}else if(gongother==0){
						// Passes the first student's uid and uname and the collected record
						// numbers to gongil. The checks are cleared right after the start;
						// onResume reloads the list when this screen returns.
						Intent i=new Intent(getApplicationContext(), gongil.class);
						i.putExtra("uid", fid);
						i.putExtra("uname", fname);
						i.putExtra("rnolist", gongilt.toArray(new String[gongcheck]));
						startActivity(i);
						allchkdis();
					}else if(gongother>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}
				}else{
					// Non-Gongil branch: there is no 92 pre-check here, and every checked,
					// editable child is written to templist with kind "14".
					JSONArray sugang_week_info_num_list=new JSONArray();
					JSONArray attend_kind_list=new JSONArray();
					JSONObject as=new JSONObject();
					JSONArray al=new JSONArray();
					if(m_ordersmain!=null&&m_ordersmain.size()==0)return;
					SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
							MODE_PRIVATE, null);
					db_kg_xid.execSQL("drop table if exists templist");
					db_kg_xid
					.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					db_kg_xid.beginTransaction();
					for(int i=0;i<m_ordersmain.size();i++){
						Feed_SangseMain o1 = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> al2=o1.getsublist();
						for(int j=0;j<al2.size();j++){
							Feed_Sangse o2 = al2.get(j);
							String chkrno=o2.gethrno();
							if(Xidstory_main.maineditchk(chkrno)==1){
								if(o2.getcheck()){
									db_kg_xid.execSQL("insert into templist"
											+ "(sugang_week_info_num,sugang_student_id,sugang_kind) values" + "(?,?,?);",
											new Object[]{String.valueOf(o2.gethrno()), String.valueOf(o2.gethid()), "14"});
								}
							}
						}
					}
					db_kg_xid.setTransactionSuccessful();
					db_kg_xid.endTransaction();
					Cursor c = db_kg_xid
							.rawQuery(
									"select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num",
									null);
					c.moveToFirst();
					
					for (int ch = 0; ch < c.getCount(); ch++) {
						Cursor c2 = db_kg_xid
								.rawQuery(
										"select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?",
										new String[]{c.getString(0)});
						c2.moveToFirst();
						JSONArray al3=new JSONArray();
						for (int chs = 0; chs < c2.getCount(); chs++) {
							try {
								JSONObject as3=new JSONObject();
								as3.put("sugang_student_id", c2.getString(1));
								as3.put("sugang_attend_kind", c2.getString(2));
								al3.put(as3);
							} catch (JSONException e) {
							}
							c2.moveToNext();
						}
						c2.close();
						
						try {
							if(al3.length()>0){
								JSONObject as2=new JSONObject();
								as2.put("sugang_week_info_num", c.getString(0));
								as2.put("attendKindList", al3);
								al.put(as2);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
						
					}
					c.close();
					db_kg_xid.close();
					if(al.length()==0){
						toastshow(getText(R.string.all_message12).toString());
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();

					String xidseason="";
					if(gubun.indexOf("season_")==-1)xidseason="";else xidseason="season_";
					String endurlxid=getResources().getString(R.string.rollserverurl2)+xidseason+"sendmchk4";
					
					RequestParams params = new RequestParams();
					JSONObject ja=new JSONObject();
					try {
							ja.put("sendmchk4List", al);
					} catch (JSONException e2) {
							e2.printStackTrace();
					}
					String encryptkey="";
					try {
						encryptkey=shinc.sencrypt(ja.toString());
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					params.put("key", encryptkey);
					
					AsyncHttpClient client = new AsyncHttpClient();
					
					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
					showDialog(DEFAULT_PROGRESS_BAR);
					
					client.post(endurlxid, params, new AsyncHttpResponseHandler() {
					        @Override
					        public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
					        	if(dlgProgress!=null&&dlgProgress.isShowing()){
					    			dlgProgress.dismiss();
					    			removeDialog(DEFAULT_PROGRESS_BAR);
					        	}
					        	toastshow(getText(R.string.all_message1).toString());
					    		finish();
					        }
					        @Override
					        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					        	if(dlgProgress!=null&&dlgProgress.isShowing()){
					    			dlgProgress.dismiss();
					    			removeDialog(DEFAULT_PROGRESS_BAR);
					        	}
					        	String re="";
					        	if(responseBody!=null){
									try {
										re=shinc.sdecrypt(new String(responseBody));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
					        	if(re.equals("")){
									toastshow(getText(R.string.all_message1).toString());
								}
					        	String endmsg="";
					        	try {
									JSONObject jsonmsg=new JSONObject(re);
									JSONObject jsonobject = jsonmsg.getJSONObject("xidedu");
									endmsg=jsonobject.getString("xmsg");
									if(endmsg.toString().equals("NoLogin")){
			                        	toastshow(getText(R.string.all_message4).toString());
			                        }
									if(endmsg.toString().equals("Ok")){
										allchkdis();
										if(gubun.equals("week")||gubun.equals("season_week")){
											listshowweeknew();
											sub22.editchk=1;
										}else if(gubun.equals("indi")||gubun.equals("season_indi")){
											if(Xidstory_main.studentgubun==1){
												listshowindi_stu();
											}else{
												listshowindi();
												sub32.editchk=1;
											}
										}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
											listshowchkch();
											sub12.editchk=1;
										}else if(gubun.equals("indistu")){
											listshowindi();
										}
										sub12.editchk=1;
									}else{
										toastshow(getText(R.string.all_message1).toString());
									}
								}catch(JSONException e){
									Log.e("shin", e.getMessage());
								}
					        	
					        }
					 });
					
					
				}
				
			}

		});
		// Same flow as statusbtna, with attend kind "11" for both the sendmchknew92 path and the
		// sendmchk4 path.
		statusbtnd.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<String> nightstudent=new ArrayList<String>();
				String firstId="";
				
				JSONArray sugang_week_info_num_list=new JSONArray();
				JSONArray attend_kind_list=new JSONArray();
				JSONObject as=new JSONObject();
				JSONArray al=new JSONArray();
				if(m_ordersmain!=null&&m_ordersmain.size()==0)return;
				
				int errcount=0;
				int errcount2=0;
				int errcount3=0;
				
				// The same sorting of checked, editable children into 92 and other statuses, with
				// errcount3 counting 92 rows from a second student.
				for(int i=0;i<m_ordersmain.size();i++){
					Feed_SangseMain o1 = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> al2=o1.getsublist();
					for(int j=0;j<al2.size();j++){
						Feed_Sangse o2 = al2.get(j);
						String chkrno=o2.gethrno();
						if(Xidstory_main.maineditchk(chkrno)==1){
							String chkstatus=o2.gethstatus();
							if(o2.getcheck()){
								if(chkstatus.equals("92")){
									errcount2++;
									nightstudent.add(chkrno);
									if(firstId.equals("")){
										firstId=o2.gethid();
									}
									if(!firstId.equals("")&&!firstId.equals(o2.gethid()))errcount3++;
									
								}else{
									errcount++;
								}
							}
						}
					}
				}
				
				
				if(errcount>0&&errcount2>0){
					toastshow(getText(R.string.chmsg_str43).toString());
					return;
				}
				
				if(errcount==0&&errcount2>0){
					if(!getText(R.string.GongilEdit).equals("Y")||errcount3>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}else{
						sendmchknew92(nightstudent.toArray(new String[errcount2]),firstId,"11");
						return;
					}
				}
				
				// Rebuilds templist with kind "11" and groups per sugang_week_info_num before
				// posting.
				SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);
				db_kg_xid.execSQL("drop table if exists templist");
				db_kg_xid
				.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
				db_kg_xid.beginTransaction();
				for(int i=0;i<m_ordersmain.size();i++){
					Feed_SangseMain o1 = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> al2=o1.getsublist();
					for(int j=0;j<al2.size();j++){
						Feed_Sangse o2 = al2.get(j);
						String chkrno=o2.gethrno();
						if(Xidstory_main.maineditchk(chkrno)==1){
							if(o2.getcheck()){
								db_kg_xid.execSQL("insert into templist"
										+ "(sugang_week_info_num,sugang_student_id,sugang_kind) values" + "(?,?,?);",
										new Object[]{String.valueOf(o2.gethrno()), String.valueOf(o2.gethid()), "11"});
							}
						}
					}
				}
				db_kg_xid.setTransactionSuccessful();
				db_kg_xid.endTransaction();
				Cursor c = db_kg_xid
						.rawQuery(
								"select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num",
								null);
				c.moveToFirst();
				for (int ch = 0; ch < c.getCount(); ch++) {
					Cursor c2 = db_kg_xid
							.rawQuery(
									"select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?",
									new String[]{c.getString(0)});
					c2.moveToFirst();
					JSONArray al3=new JSONArray();
					for (int chs = 0; chs < c2.getCount(); chs++) {
						try {
							JSONObject as3=new JSONObject();
							as3.put("sugang_student_id", c2.getString(1));
							as3.put("sugang_attend_kind", c2.getString(2));
							al3.put(as3);
						} catch (JSONException e) {
						}
						c2.moveToNext();
					}
					c2.close();
					try {
						if(al3.length()>0){
							JSONObject as2=new JSONObject();
							as2.put("sugang_week_info_num", c.getString(0));
							as2.put("attendKindList", al3);
							al.put(as2);
						}
					} catch (JSONException e) {
					}
					c.moveToNext();
				}
				c.close();
				db_kg_xid.close();
				if(al.length()==0){
					toastshow(getText(R.string.all_message12).toString());
					return;
				}
				
				listpos=mylistview.getFirstVisiblePosition();
				String xidseason="";
				if(gubun.indexOf("season_")==-1)xidseason="";else xidseason="season_";
				String endurlxid=getResources().getString(R.string.rollserverurl2)+xidseason+"sendmchk4";
				
				RequestParams params = new RequestParams();
				JSONObject ja=new JSONObject();
				try {
						ja.put("sendmchk4List", al);
				} catch (JSONException e2) {
						e2.printStackTrace();
				}
				String encryptkey="";
				try {
					encryptkey=shinc.sencrypt(ja.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.put("key", encryptkey);
				
				AsyncHttpClient client = new AsyncHttpClient();
				
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.setTimeout(25000);
				showDialog(DEFAULT_PROGRESS_BAR);
				
				client.post(endurlxid, params, new AsyncHttpResponseHandler() {
				        @Override
				        public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
				        	if(dlgProgress!=null&&dlgProgress.isShowing()){
				    			dlgProgress.dismiss();
				    			removeDialog(DEFAULT_PROGRESS_BAR);
				        	}
				        	
				        	toastshow(getText(R.string.all_message1).toString());
				    		finish();
				        }
				        @Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				        	if(dlgProgress!=null&&dlgProgress.isShowing()){
				    			dlgProgress.dismiss();
				    			removeDialog(DEFAULT_PROGRESS_BAR);
				        	}
				        	
				        	String re="";
				        	if(responseBody!=null){
								try {
									re=shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
				        	if(re.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
				        	String endmsg="";
				        	try {
								JSONObject jsonmsg=new JSONObject(re);
								JSONObject jsonobject = jsonmsg.getJSONObject("xidedu");
								endmsg=jsonobject.getString("xmsg");
								if(endmsg.toString().equals("NoLogin")){
			                        	toastshow(getText(R.string.all_message4).toString());
			                        }
								if(endmsg.toString().equals("Ok")){
										allchkdis();
										if(gubun.equals("week")||gubun.equals("season_week")){
											listshowweeknew();
											sub22.editchk=1;
										}else if(gubun.equals("indi")||gubun.equals("season_indi")){
											if(Xidstory_main.studentgubun==1){
												listshowindi_stu();
											}else{
												listshowindi();
												sub32.editchk=1;
											}
										}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
											listshowchkch();
											sub12.editchk=1;
										}else if(gubun.equals("indistu")){
											listshowindi();
										}
										sub12.editchk=1;
									
								}else{
									toastshow(getText(R.string.all_message1).toString());
								}
						}catch(JSONException e){
							Log.e("shin", e.getMessage());
						}
				        	
				        }
				 });
			}
		});
		
		// A tap on a group whose edit line is open (editchk "1") only closes that line. It returns
		// true, so the group does not also expand or collapse. Otherwise the default toggle runs.
		mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		   public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,long arg3) {
			   Feed_SangseMain o = m_ordersmain.get(arg2);
			   if(o.geteditchk().equals("1")){
				   o.seteditchk("0");
				   m_adapter_sangse.notifyDataSetChanged();
				   return true;
			   }else{
				   return false;
			   }
		   }
		});
		
		// Same for a child: a tap while its edit line is open closes the line and consumes the
		// event.
		mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		   public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,int arg3, long arg4) {
			   Feed_SangseMain ove = m_ordersmain.get(arg2);
			   ArrayList<Feed_Sangse> alo=ove.getsublist();
			   Feed_Sangse o = alo.get(arg3);
			   if(o.geteditchk().equals("1")){
				   o.seteditchk("0");
				   m_adapter_sangse.notifyDataSetChanged();
				   return true;
			   }else{
				   return false;
			   }
		   }
		});
		
		
		// The memo line stays hidden unless onResume (or getclasstime2) loads the non-student indi
		// view.
		memoline.setVisibility(View.GONE);
		
		// Resetting reloadchk makes the first load of this instance allocate groupStatus again and
		// apply the initial expansion.
		listpos=0;
		reloadchk=0;
		// Must run before any loader, because every request body passes through shinc.
		shinc=new kisa();
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Memo editor. The dialog is prefilled with memotext. On confirm it posts
		// etc_professor_write_sugang_info with one-element sugang_info_numList and dridList arrays
		// built from suganginfonum and sugangstudentid. memotext changes only after an Ok reply.
		memobutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						sangsenew2.this);
				alert.setTitle("메모");
				alert.setMessage(getText(R.string.chmsg_str2).toString());

				final EditText input = new EditText(sangsenew2.this);
				input.setText(memotext.getText().toString());
				alert.setView(input);
				alert.setNeutralButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								final String ecs = input.getText().toString();
								String endurlxid=getResources().getString(R.string.rollserverurl2)+"etc_professor_write_sugang_info";

								RequestParams params = new RequestParams();
								JSONArray al=new JSONArray();
								al.put(suganginfonum);
								JSONArray al2=new JSONArray();
								al2.put(sugangstudentid);
								JSONObject ja=new JSONObject();
								try {
									ja.put("sugang_info_numList", al);
									ja.put("dridList", al2);
									try {
										// The memo travels URL-encoded under dsayu, so "a b" is
										// sent as "a+b" inside the JSON before the whole body goes
										// through sencrypt.
										ja.put("dsayu", URLEncoder.encode(ecs, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								String encryptkey="";
								try {
									encryptkey=shinc.sencrypt(ja.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								params.put("key", encryptkey);
								Log.e("vp", ja.toString());
								
								AsyncHttpClient client = new AsyncHttpClient();
								
								client.setCookieStore(Xidstory_main.myCookieStoremain);
								client.setTimeout(25000);

								// A failed memo post is ignored: there is no toast and the screen
								// is not finished.
								client.post(endurlxid, params, new AsyncHttpResponseHandler() {
								        @Override
								        public void onFailure(int statusCode, Header[] headers,
												byte[] responseBody, Throwable error) {
								        }
								        @Override
								        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								        	String re="";
								        	if(responseBody!=null){
												try {
													re=shinc.sdecrypt(new String(responseBody));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
											}
								        	if(re.equals("")){
												toastshow(getText(R.string.all_message1).toString());
											}
								        	Log.e("re", re);
								        	String endmsg="";
								        	try {
												JSONObject jsonmsg=new JSONObject(re);
												JSONObject jsonobject = jsonmsg.getJSONObject("xidedu");
												endmsg=jsonobject.getString("xmsg");
												
												if(endmsg.toString().equals("Ok")){
													memotext.setText(ecs);
												}
											}catch(JSONException e){
												Log.e("shin", e.getMessage());
											}
								        }
								 });
								
							}
						});
				alert.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {}
						});

				alert.show();
			}
		});
		
		
		// Switches Xidstory_main.viewgubun between "text" and "image", stores the choice in the
		// xidoption row with optname 'view', and redraws for the current mode. The button label
		// always names the other mode.
		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
					
					SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);

					db_kg_xid
							.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					
					
					// Updates the 'view' row if one exists and inserts it otherwise. The create
					// above makes sure the table exists on a fresh database.
					Cursor c = db_kg_xid.rawQuery(
							"select * from xidoption where optname='view'", null);

					c.moveToFirst();
					if (c.getCount() > 0) {
						db_kg_xid.execSQL("update xidoption set optvalue='"
								+ "image" + "' where optname='view';");
					} else {
						db_kg_xid
						.execSQL("insert into xidoption(optname,optvalue) values('view','"+"image"+"');");
					}
					c.close();
					db_kg_xid.close();
				}else{
					Xidstory_main.viewgubun="text";
					homebutton.setText("Image");
					SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);

					db_kg_xid
							.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					
					Cursor c = db_kg_xid.rawQuery(
							"select * from xidoption where optname='view'", null);

					c.moveToFirst();
					if (c.getCount() > 0) {
						db_kg_xid.execSQL("update xidoption set optvalue='"
								+ "text" + "' where optname='view';");
					} else {
						db_kg_xid
						.execSQL("insert into xidoption(optname,optvalue) values('view','"+"text"+"');");
					}
					c.close();
					db_kg_xid.close();
				}
				
				// The week, chkch and indistu modes reload their lists so the rows are inflated
				// for the new mode. indi and season_indi only show or hide the header photo
				// without reloading.
				if(gubun.equals("week")||gubun.equals("season_week")){
					listshowweeknew();
				}else if(gubun.equals("indi")||gubun.equals("season_indi")){
					if(Xidstory_main.viewgubun.equals("image")){
						indiimageline.setVisibility(View.VISIBLE);
						indiimage.setVisibility(View.VISIBLE);
						String url;
						try{
							// The photo URL is the imageurl resource followed by uid. Download
							// errors are swallowed and the image view keeps its previous content.
							url = getResources().getString(R.string.imageurl)+uid;
							imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
							imageDownloader.download(url, indiimage);
						}catch(Exception e){}
					}else{
						indiimage.setVisibility(View.GONE);
						indiimageline.setVisibility(View.GONE);
					}
				}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
					listshowchkch();
				}else if(gubun.equals("indistu")){
					listshowindi();
				}
				
			}
		});

		imageLoader=new ImageLoader(getApplicationContext());
	}
	
	
	/**
	 * Set by onCreateDialog. Callbacks check that it is non-null and showing before dismissing,
	 * because some requests never open it.
	 */
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;

	/**
	 * Expansion state per group: 1 after expand and 0 after collapse, written by the setListEvent
	 * listeners. After each reload, groups whose slot is 1 are expanded again, but only for
	 * indexes below the array length.
	 */
	private int[] groupStatus;

    /**
     * Adds two menu items: id 1 collapses every group and id 2 expands every group.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,1,0,"접어서보기");
		menu.add(0,2,0,"펼쳐서보기");

		return true;
	}

	
	
	/**
	 * Loops over m_ordersmain.size(), so the counts match the adapter only when the adapter reads
	 * the same list.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Until this screen's list has loaded, the list view has no adapter and m_ordersmain may
		// still be null or a previous screen's list, so there is nothing to collapse or expand.
		if(mylistview.getExpandableListAdapter()==null)return true;
		switch (item.getItemId()) {
		case 1:
			for(int i=0;i<m_ordersmain.size();i++){
				mylistview.collapseGroup(i);
			}
			return true;
		case 2:
			for(int i=0;i<m_ordersmain.size();i++){
				mylistview.expandGroup(i);
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs on every resume, so returning from gongil or another screen reloads the list. It first
	 * refreshes the login fields and edit rules, then reads the extras and calls the loader chosen
	 * by gubun.
	 */
	@Override
    public void onResume() {
        super.onResume();
         SQLiteDatabase db5;
		 db5 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		 Cursor c2 =db5.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
		 c2.moveToFirst();
		 // Only the first row of xid_log2 is read, and only its first four columns are copied into
		 // Xidstory_main.
		 if(c2.getCount()>0){
			 Xidstory_main.xidid=c2.getString(0);
			 Xidstory_main.xidpass=c2.getString(1);
			 Xidstory_main.xidname=c2.getString(2);
			 Xidstory_main.did=c2.getString(3);
		 }
		 c2.close();
		 // Edit rules load from roll_book_edit only when Xidstory_main.m_edit is null or empty.
		 // Each row becomes an EditRuleClass with the six columns in select order.
		 if(Xidstory_main.m_edit==null || Xidstory_main.m_edit.size()==0){
			 Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			 db5.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
			Cursor cc =db5.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit", null);
			cc.moveToFirst();
			for(int i=0;i<cc.getCount();i++){
				String g0=cc.getString(0);
				String g1=cc.getString(1);
				String g2=cc.getString(2);
				String g3=cc.getString(3);
				String g4=cc.getString(4);
				String g5=cc.getString(5);
				Xidstory_main.m_edit.add(new EditRuleClass(g0, g1, g2, g3, g4, g5));
				cc.moveToNext();
			}
			cc.close();
		 }
		 db5.close();
		 
         
		// The label shows the mode the button switches to, so "Image" appears while the text mode
		// is active.
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
			indiimageline.setVisibility(View.GONE);
		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(View.VISIBLE);
		}
		// With studentgubun 1 the mode toggle is hidden and the text mode is forced. This runs
		// after the label logic, so the photo line visibility above still follows the old value.
		if(Xidstory_main.studentgubun==1){
			 homebutton.setVisibility(View.GONE);
			 Xidstory_main.viewgubun="text";
		}
  
		// Without extras nothing is loaded and the list stays empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A new adapter is created on each resume. The loaders attach it with setAdapter after
			// they rebuild m_ordersmain.
			m_adapter_sangse = new MyExpandableListAdapter(this);
			gubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext1.setText(classname);
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");
			Log.e("gubun",gubun);

				srno=new String[1];
			    sclasslist = new String[1];
			    stimelist = new String[1];
				srno[0]=roomno;
				sclasslist[0]=classid;
				sclasslist = extras.getStringArray("sclass");
				stimelist = extras.getStringArray("stime");

			// Dispatch on gubun. indi with studentgubun 1 uses the student endpoint. The professor
			// indi view also shows the memo line. indi_profess reads local data and forces the
			// text mode.
			if (gubun.equals("week") || gubun.equals("season_week")) {
				listshowweeknew();
			} else if (gubun.equals("indi")|| gubun.equals("season_indi")) {
				if(Xidstory_main.studentgubun==1){
					 listshowindi_stu();
				}else{
					listshowindi();
					memoline.setVisibility(View.VISIBLE);
				}
			} else if (gubun.equals("chkch")|| gubun.equals("season_chkch")) {
				listshowchkch();
			} else if (gubun.equals("indistu")) {
				listshowindi();
			} else if (gubun.equals("indi_profess")) {
				listshowindi_stu_profess();
				 homebutton.setVisibility(View.GONE);
				 Xidstory_main.viewgubun="text";
			}

		}
    }
   

    
	/**
	 * Clears every group and child check flag, unchecks the select-all box, redraws, restores
	 * listpos and hides the bulk bar through chkbline. m_ordersmain and the adapter must already
	 * exist.
	 */
	public void allchkdis() {
		for (int i = 0; i < m_ordersmain.size(); i++) {
			Feed_SangseMain ba1 = m_ordersmain.get(i);
			ba1.setcheck(false);
			ArrayList<Feed_Sangse> ba2 = ba1.getsublist();
			for (int j = 0; j < ba2.size(); j++) {
				ba2.get(j).setcheck(false);
			}
		}
		secheck.setChecked(false);

		m_adapter_sangse.notifyDataSetChanged();
		mylistview.setSelection(listpos);
		chkbline();
	}
	

	/**
	 * Per-student view of every week. It posts drnoList to classhk2, or to season_sangsechkch for
	 * season_week. On Ok it rebuilds indisanglist from rollbooksang, keyed by each class id. Each
	 * group is one student, sorted by sortkey, and each child is one week ordered by date and
	 * time.
	 */
	public void listshowweeknew() {
		// get_internet returns true when there is no connection, after showing its own toast, so
		// the load is skipped.
		if (get_internet()) {
			return;
		}
		defaulttext = "> " + uid + getText(R.string.sangse_string1).toString() + " "+ getText(R.string.sangse_string2).toString();
		
		maintext2.setText("> " + uid + getText(R.string.sangse_string1).toString() + " "+ getText(R.string.sangse_string2).toString());
		String url="";
		// Only "season_week" picks the season endpoint. Every other gubun posts to classhk2.
		if(gubun.equals("season_week")){
			url =url + "season_sangsechkch";
		}else{
			url =url + "classhk2";
		}
		// Every class id goes into drnoList in order.
		JSONArray classlist = new JSONArray();  
        classlist.put(sclasslist[0]);   
        for(int i=1;i<sclasslist.length;i++){
        	classlist.put(sclasslist[i]);
        }
        
        JSONObject json_send = new JSONObject();
        // Lets add the JSE array to the JSE object to wrap the collection
        try { 
            json_send.put("drnoList", classlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = getResources().getString(R.string.rollserverurl2) + url;
        RequestParams params = new RequestParams();
        String encryptkey = "";
 		try {
 			encryptkey = shinc.sencrypt(json_send.toString());
 		 } catch (UnsupportedEncodingException e2) {
 			e2.printStackTrace();
 		 }
 		params.put("key", encryptkey); 
         Log.e("보낸값:", json_send.toString());
	  	
       AsyncHttpClient client = new AsyncHttpClient();

	    	// set cookie
	    	client.setCookieStore(Xidstory_main.myCookieStoremain);

      	client.setTimeout(25000);
      	client.post(url, params,new AsyncHttpResponseHandler() {
      	@Override
          public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                  Throwable arg3) {
      		if (dlgProgress != null) {
		    if (dlgProgress.isShowing()) {
		            dlgProgress.dismiss();
		            removeDialog(DEFAULT_PROGRESS_BAR);
		        }
		    }

      		toastshow(getText(R.string.all_message1).toString());
      		
              finish();
          }
      	@Override
          public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
      		if (dlgProgress != null) {
		    if (dlgProgress.isShowing()) {
		            dlgProgress.dismiss();
		            removeDialog(DEFAULT_PROGRESS_BAR);
		        }
		    }

      		String datastring = "";   		
      		if (arg2 != null) {
	    			try {
						datastring = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	    		}
      		if (datastring.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
			}
      		Log.e("re1",datastring);
        	try {
        		JSONObject json = new JSONObject(datastring);
        		JSONObject json_xidedu = json.getJSONObject("xidedu");
        		String xmsg = json_xidedu.getString("xmsg");
        		// NoLogin opens loginActivity with mode "prelogin". There is no return, so the Ok
        		// branch is simply skipped.
        		if (xmsg.toString().equals("NoLogin")) {
        			 Intent intent = new Intent(getApplicationContext(), loginActivity.class);
        			 intent.putExtra("mode", "prelogin");
        			 startActivity(intent);
        		}
        		if(xmsg.toString().equals("Ok")){
        			
        			
        			String sorttext="";
        			// sortkey "1" orders groups by student id and then name; any other value
        			// orders by name and then id.
        			if(Xidstory_main.sortkey.equals("1")){
        				sorttext="sugang_student_id,sugang_student_name";
        			}else{
        				sorttext="sugang_student_name,sugang_student_id";
        			}
        			
        			SQLiteDatabase db5 = sangsenew2.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        			// The table is dropped and recreated before each load, so it only ever holds
        			// rows from this reply.
        			db5.execSQL("drop table if exists indisanglist");
        			db5.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");
        			// All inserts run in one transaction. If a JSONException or encoding error is
        			// thrown partway through, the finally below still ends the transaction, so no
        			// lock is left on the database.
        			db5.beginTransaction();
        			try {
                    JSONObject json_rd = json.getJSONObject("rollbooksang");        			
        			for(int i=0;i<sclasslist.length;i++){
                        // A class id missing from rollbooksang throws JSONException. The finally
                        // block ends the transaction without marking it successful, the inserts
                        // are rolled back, and the catch below only logs.
                        JSONArray rb= json_rd.getJSONArray(sclasslist[i]);
        		
	    				for (int l = 0; l < rb.length(); l++) {
	    					String datet="";
	    					String timet="";                   
	    					// A one-digit week is padded, so "7" becomes "07" and sorts before
	    					// "10" in text order; weekname keeps the raw value.
	    					String weekbun=rb.getJSONObject(l).getString("sugang_order");
	    					String weekname=weekbun;
	    					if(weekbun.length()==1){
	        					weekbun="0"+weekbun;
	        				}
	    					String sugang_week_info_num=rb.getJSONObject(l).getString("sugang_week_info_num");
	    			           
	    					// classtime2 supplies the times and date for this
	    					// sugang_week_info_num. rstime "0930" and retime "1045" become "09:30
	    					// ~ 10:45". rdate is cut at positions 4-6 and 6-8 and joined with
	    					// nwrite_string4 and nwrite_string5. With no matching row, both texts
	    					// stay "".
	    					Cursor c =db5.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{sugang_week_info_num});
	                		c.moveToFirst();
	                		if(c.getCount()>0){
	                				String rstime=c.getString(0);
	    		                	String retime=c.getString(1);
	    		                	String rdate=c.getString(2);
	    		                	timet=rstime.substring(0,2)+":"+rstime.substring(2,4)+" ~ "+retime.substring(0,2)+":"+retime.substring(2,4);
	    		                	datet=rdate.substring(4,6)+sangsenew2.this.getText(R.string.nwrite_string4).toString()+rdate.substring(6,8)+sangsenew2.this.getText(R.string.nwrite_string5).toString();
	                		}
	                		
	                		c.close();
	                		
	    					String sugang_student_id=rb.getJSONObject(l).getString("sugang_student_id");
	    					String sugang_student_name=rb.getJSONObject(l).getString("sugang_student_name");
	    					
	    					String sugang_attend_kind=rb.getJSONObject(l).getString("sugang_attend_kind");
	    					// Apostrophes become backticks, and every literal "null" substring is
	    					// removed, including one inside a longer word.
	    					String sugang_attend_memo=rb.getJSONObject(l).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
	    					
	    					// Only when both etc_info_2 and etc_info_3 are present: codes 1 to 6
	    					// are replaced by fixed reason texts, other codes pass through, and
	    					// etc_info_3 is URL-decoded. The pair is appended as "reason -
	    					// detail", on a new line when a memo already exists.
	    					if(rb.getJSONObject(l).has("etc_info_2") && rb.getJSONObject(l).has("etc_info_3")){
	    						String etcinfo2=rb.getJSONObject(l).getString("etc_info_2").replaceAll("null", "");
		    					String etcinfo3=rb.getJSONObject(l).getString("etc_info_3").replaceAll("null", "");
		    					etcinfo3 = URLDecoder.decode(etcinfo3,"UTF-8");
		    					// etc_info_2 코드를 사유 문구로 바꿈
		    					if(etcinfo2.equals("1")){
		    						etcinfo2 = "직계가족의사망및유사참사";
		    					}else if(etcinfo2.equals("2")){
		    						etcinfo2 = "본인결혼";
		    					}else if(etcinfo2.equals("3")){
		    						etcinfo2 = "총장이허가한각종공식행사참가";
		    					}else if(etcinfo2.equals("4")){
		    						etcinfo2 = "교육실습및학습답사";
		    					}else if(etcinfo2.equals("5")){
		    						etcinfo2 = "개강후수업일수4분의1이내전역하는군제대복학자";
		    					}else if(etcinfo2.equals("6")){
		    						etcinfo2 = "기타";
		    					}
		    					
		    					if(sugang_attend_memo.length()>0){
		    						sugang_attend_memo=sugang_attend_memo+"\n"+etcinfo2+" - "+etcinfo3;
		    					}else{
		    						sugang_attend_memo=etcinfo2+" - "+etcinfo3;
		    					}
	    					}
	    					// Both parts empty yield the bare " - ", which is cleared so no empty
	    					// reason line shows.
	    					if(sugang_attend_memo.equals(" - ")){
	    						sugang_attend_memo = "";
	    					}
	    					// The memo is stored URL-encoded, so newlines and other characters
	    					// survive the table. The group and child builders below decode it
	    					// again.
	    					sugang_attend_memo=URLEncoder.encode(sugang_attend_memo,"UTF-8");
	    					db5.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) " +
    								"values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,rb.getJSONObject(l).getString("sugang_department_name").replaceAll("null", ""),rb.getJSONObject(l).getString("sugang_grade").replaceAll("null", ""),rb.getJSONObject(l).getString("etc_info_1").replaceAll("null", ""),datet,timet});
        				}
        			}
        			
        			db5.setTransactionSuccessful();
        			} finally {
        			db5.endTransaction();
        			}
        			
        			
        			// A new list is assigned. The adapter reads the static field, so it sees these
        			// rows once setAdapter and notifyDataSetChanged run.
        			m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                    if (m_ordersmain != null) {
                        m_ordersmain.clear();
                    }
        			
        			// GROUP BY sugang_student_id yields one row per student, ordered by sorttext.
        			// The group's status and memo come from whichever of that student's rows
        			// SQLite returns for the group.
        			Cursor c2 =db5.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by sugang_student_id order by "+sorttext, null);
        			c2.moveToFirst();
        			for(int i=0;i<c2.getCount();i++){	
        				ArrayList<Feed_Sangse> peod4 = new ArrayList<Feed_Sangse>(1);
                        // Children are that student's rows ordered by datet then timet as text,
                        // with each memo decoded and the edit state starting at "0".
                        Cursor c4 =db5.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist where sugang_student_id=? order by datet,timet", new String[]{c2.getString(2)});
                        c4.moveToFirst();
                        for(int j=0;j<c4.getCount();j++){
                        	
			                // Argument order puts timet (column 10) into timetext and datet
			                // (column 9) into datetext, which getChildView shows in the name and
			                // number slots.
			                peod4.add(new Feed_Sangse(c4.getString(0),c4.getString(2),c4.getString(3),c4.getString(4),URLDecoder.decode(c4.getString(5),"UTF-8"),c4.getString(6),c4.getString(7),c4.getString(8),"0",c4.getString(10),c4.getString(9)));
			                c4.moveToNext();
                        }
                        c4.close();
                        // The group label is "name(id)". The same status and memo columns fill the
                        // group's own fields.
                        m_ordersmain.add(new Feed_SangseMain(c2.getString(0),c2.getString(2),c2.getString(3)+"("+c2.getString(2)+")",c2.getString(4),URLDecoder.decode(c2.getString(5),"UTF-8"),c2.getString(6),c2.getString(7),c2.getString(8),"0","","",peod4));
        				c2.moveToNext();
        			}
        			c2.close();
		    		db5.close();

		    		// Adds the three status counts from suchkstr as a second header line.
		    		maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
		    		// Listeners are set before setAdapter, so expansions done below are recorded
		    		// in groupStatus.
		    		setListEvent();

		    		mylistview.setDividerHeight(1);
		    		mylistview.setAdapter(m_adapter_sangse);
		    		m_adapter_sangse.notifyDataSetChanged();
		    		
		    		// First load only: groupStatus is sized to the group count and every group is
		    		// expanded, which also sets each slot to 1 through the listener.
		    		if(reloadchk==0){
			    		groupStatus = new int[m_ordersmain.size()];
		            	reloadchk=1;
		            	for (int i = 0; i < m_ordersmain.size(); i++) {
			                mylistview.expandGroup(i);
			           }
		    		}
		            
		            // Later loads re-expand groups whose slot is 1. Groups beyond the old array
		            // length stay collapsed.
		            for (int i = 0; i < m_ordersmain.size(); i++) {
		            	if (groupStatus != null && groupStatus.length > i) {
		    				if (groupStatus[i] == 1)
		    					mylistview.expandGroup(i);
		    			}
		            }
        		}          	
		        	
			}catch (JSONException e) { 
				Log.e("shin",e.getMessage());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
      		
      	}

      	 
      });

	}

	/**
	 * Single-student view grouped by week. It sets the header and photo, posts dridList (plus
	 * duser_id when the user is not a student), and on Ok turns rollbookweek into indisanglist
	 * rows and one group per week.
	 */
	public void listshowindi() {

		
		indiline.setVisibility(View.VISIBLE);
		
		// In the image mode the photo comes from imageurl + uid; a failed download leaves the view
		// as it is.
		if(Xidstory_main.viewgubun.equals("image")==true){
			indiimage.setVisibility(View.VISIBLE);
			
			 try{
	        		 	 String imsi=getResources().getString(R.string.imageurl)+uid;
	        		 	 imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
	        		 	 //NO_ASYNC_TASK,NO_DOWNLOADED_DRAWABLE,CORRECT
	        		 	 
	        		 	 imageDownloader.download(imsi, indiimage);
	        	  }catch(Exception er){
	        		  
	        	  }
			
		}else{
			indiimage.setVisibility(View.GONE);
		}
		
		if(this.getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")){ 
			secheck.setVisibility(View.GONE);
		}
		
		// The header is just the name; the counts are appended after the load.
		defaulttext=uname;
		inditext.setText(defaulttext);
		maintext2.setText("");
		
		// The header is set before the connection check, so it updates even when the request is
		// skipped.
		if(get_internet()==true){return;}
			
		String urlgubun="";
		
		// indistu uses season_sangseindi_student and season_indi uses season_sangseindi; every
		// other gubun, including plain indi, uses sangseindi2.
		if(gubun.equals("indistu")){
			urlgubun="season_sangseindi_student";
		}else if(gubun.equals("season_indi")){
			urlgubun="season_sangseindi";
		}else{
			urlgubun="sangseindi2";
		}
		
		String rt="";
		

		rt=getResources().getString(R.string.rollserverurl2)+urlgubun;

		Log.e("url",rt);
		
		JSONArray jrrr=new JSONArray();
		jrrr.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length;i++){
			jrrr.put(sclasslist[i]);
		}
		
		RequestParams paramsp = new RequestParams();
		JSONObject imsip=new  JSONObject();
		String re="";
		  
		try {
				imsip.put("dridList", jrrr);

			// Students send only dridList; other users also name the student through duser_id.
			if(Xidstory_main.studentgubun!=1){
				imsip.put("duser_id", uid);
			}
				
		    } catch (JSONException e) {
		      e.printStackTrace();
		    }
		
		Log.e("parm",imsip.toString());
	    	
	    	try {
					re= shinc.sencrypt(imsip.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}  
	    	
	    	paramsp.put("key", re);
	  
	    	
		AsyncHttpClient clients = new AsyncHttpClient();
		
		clients.setCookieStore(Xidstory_main.myCookieStoremain);
		
		clients.setTimeout(25*1000);
	  	clients.post(rt,paramsp, new AsyncHttpResponseHandler() {
	  		
  		      @Override
  	          public void onFailure(int arg0, Header[] arg1, byte[] out,	Throwable arg3) {
  				
  				if(dlgProgress!=null&&dlgProgress.isShowing()){
  					dlgProgress.dismiss();
  					removeDialog(DEFAULT_PROGRESS_BAR);
  				}
  				toastshow(getText(R.string.all_message1).toString());
  				
  				finish();
  		      }
  	 
  		            @Override
  	          public void onSuccess(int arg0, Header[] arg1, byte[] out) {
  		    	
  		    		if(dlgProgress!=null&&dlgProgress.isShowing()){
  						dlgProgress.dismiss();
  						removeDialog(DEFAULT_PROGRESS_BAR);
  					}
  		    	
  		    		String retii="";
  	    		try {
  	    			if(out!=null){
  	    				retii=shinc.sdecrypt(new String(out));
  	    			}
  				
  				} catch (UnsupportedEncodingException e) {
  					e.printStackTrace();
  				}
  	    		if(retii.equals("")){
  	    			toastshow(getText(R.string.all_message1).toString());
  	    		}
  	    		
  	    		Log.e("re3",retii);
  	         
  				try {
  			  	   
  			  	     	JSONObject ds=new JSONObject(retii);
  			  	     	JSONObject ds2=ds.getJSONObject("xidedu");
  			  	     	String msg=ds2.getString("xmsg");
  			  	     	
  			  	    	if(msg.toString().equals("NoLogin")){
  			  	        	
  			  	    		Intent intent=new Intent(getApplicationContext(),loginActivity.class);
  			  	    		intent.putExtra("mode","prelogin");
  			  	    		startActivity(intent);
  			  	    	}			  	     	
  			  	    	if(msg.toString().equals("Ok")){

  			  	    		SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
  			            	
  			            	//출석부
  			            	db.execSQL("drop table if exists indisanglist");
  			            	
  			            	db.execSQL("create table if not exists indisanglist("+
  			            		"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
  			            		"weekbun TEXT,"+
  			            		"weekname TEXT,"+
  			            		"sugang_week_info_num TEXT,"+
  			            		"sugang_student_id TEXT,"+
  			            		"sugang_student_name TEXT,"+
  			            		"sugang_attend_kind TEXT,"+
  			            		"sugang_attend_memo TEXT,"+
  			            		"sugang_time TEXT,"+
  			            		"sugang_date TEXT,"+
  			            		"etcinfo TEXT"+
  			            		");");
  			            	
  			            	// All inserts run in one transaction. A JSONException in the loop
  			            	// skips setTransactionSuccessful, and the finally below ends the
  			            	// transaction.
  			            	db.beginTransaction();
  			            	try {
  			            	// rollbookweek is an array of entries. Each entry holds a
  			            	// sangseIndi2_AttendLogList array whose elements become rows.
  			            	JSONArray dd=ds.getJSONArray("rollbookweek");
  			            	
  			            	for(int i=0;i<dd.length();i++){
  			            		JSONObject dsd=dd.getJSONObject(i);
  			            		JSONArray dd2=dsd.getJSONArray("sangseIndi2_AttendLogList");
  			            		
  			            		Log.e("dD",dd2.toString());
  			            		for(int k=0;k<dd2.length();k++){
  			            			
  			            			// Overwritten for every row, so the memo dialog later targets
  			            			// the last row's sugang_info_num and the memo field shows the
  			            			// last row's etc_professor_1.
  			            			suganginfonum=dd2.getJSONObject(k).getString("sugang_info_num");
  			            			sugangstudentid=uid;
  			            			memotext.setText(dd2.getJSONObject(k).getString("etc_professor_1").replaceAll("null", ""));//강의 메모
  									
  			            			// is_interlock defaults to "1" when the key is absent. Only
  			            			// rows with "1" are inserted further below.
  			            			String risinterlock="1";
  			            			
  			            			if(dd2.getJSONObject(k).has("is_interlock")==true){
  			            				risinterlock=dd2.getJSONObject(k).getString("is_interlock");
  			            			}
  			            			
  			            			
  			            			String xweek=dd2.getJSONObject(k).getString("sugang_order");
  			            			//zero-padded so that weeks sort in order
  			            			if(xweek.length()==1){
  			            				xweek="0"+xweek;
  			            			}
  			            			
  		            				String sugang_week_info_num=dd2.getJSONObject(k).getString("sugang_week_info_num");
  			            			Cursor cdcc=db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{sugang_week_info_num});
  			            			String risending="";
  			            			String risend="";
  			            			
  			            			cdcc.moveToFirst();
  			            			if(cdcc.getCount()>0){
  			            				risending = cdcc.getString(0).substring(0, 2)+":"+cdcc.getString(0).substring(2,4)+" ~ "+cdcc.getString(1).substring(0, 2)+":"+cdcc.getString(1).substring(2,4);
  			            				risend = cdcc.getString(2).substring(4, 6)+getText(R.string.nwrite_string4).toString()+cdcc.getString(2).substring(6,8)+getText(R.string.nwrite_string5).toString();
  			            			}
  			            			cdcc.close();
  			            			
  			            			
  			            			// sugang_date is read as two digits plus two digits and joined
  			            			// with nwrite_string4 and nwrite_string5 when it is longer
  			            			// than three characters. A sugang_modified_date that is
  			            			// present, not "0000" and longer than three characters takes
  			            			// its place.
  			            			String temprisend=dd2.getJSONObject(k).getString("sugang_date");
  			            			String modifieddate="0000";
  			            			
  			            			if(dd2.getJSONObject(k).has("sugang_modified_date")==true){
  			            				modifieddate=dd2.getJSONObject(k).getString("sugang_modified_date");
  			            			}
  			            			
  			            			if(temprisend!=null){
  			            				if(temprisend.length()>3){temprisend=temprisend.substring(0, 2)+getText(R.string.nwrite_string4).toString()+" "+temprisend.substring(2,4)+getText(R.string.nwrite_string5).toString();}
  			            			}
  			            			if(modifieddate.equals("0000")!=true&&modifieddate.length()>3){
  			            				temprisend=modifieddate.substring(0, 2)+getText(R.string.nwrite_string4).toString()+" "+modifieddate.substring(2,4)+getText(R.string.nwrite_string5).toString();
  			            			}
  			            			
  			            			String memoo =dd2.getJSONObject(k).getString("sugang_attend_memo").replaceAll("'","`").replaceAll("null","");
  			            			// Codes 1 to 9 of etc_info_2 map to fixed reason texts here,
  			            			// which is three more than the week and chkch loaders map.
  			            			// Unknown codes pass through unchanged.
  			            			if(dd2.getJSONObject(k).has("etc_info_2")==true&&dd2.getJSONObject(k).has("etc_info_3")==true){
  			            				String memo2=dd2.getJSONObject(k).getString("etc_info_2").replaceAll("null","");
  			            				String memo3=URLDecoder.decode(dd2.getJSONObject(k).getString("etc_info_3").replaceAll("null",""),"UTF-8");
  			            				
  			            				if(memo2.equals("1")==true){
  			            					memo2="직계가족의사망및유사참사";
  			            				}else if(memo2.equals("2")==true){
  			            					memo2="본인결혼";
  			            				}else if(memo2.equals("3")==true){
  			            					memo2="총장이허가한각종공식행사참가";
  			            				}else if(memo2.equals("4")==true){
  			            					memo2="교육실습및학습답사";
  			            				}else if(memo2.equals("5")==true){
  			            					memo2="개강후수업일수4분의1이내전역하는군제대복학자";
  			            				}else if(memo2.equals("6")==true){
  			            					memo2="기타";
  			            				}else if(memo2.equals("7")==true){
  			            					memo2="조기취업자";
  			            				}else if(memo2.equals("8")==true){
  			            					memo2="체육특기자";
  			            				}else if(memo2.equals("9")==true){
  			            					memo2="기타총장허가";
  			            				}
  			            				
  			            				if(memoo.length()>0){memoo=memoo+"\n"+memo2+" - "+memo3;}else{memoo=memo2+" - "+memo3;}
  			            				
  			            			}

  			            			// A bare " - " from two empty parts is cleared, and the memo
  			            			// is stored URL-encoded as in the other loaders.
  			            			if(memoo.equals(" - ")){memoo="";}
  			            			memoo=URLEncoder.encode(memoo, "UTF-8");

  			            			// Label stored in the sugang_student_name column: the week
  			            			// number, sangse_string1 and the date in parentheses. It later
  			            			// becomes the group and child name.
  			            			String risyoil=dd2.getJSONObject(k).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+temprisend+" )";
  			            		
  			            			// A row is inserted only if interlock is "1" and classtime2
  			            			// had a matching row (risend non-empty); other weeks are
  			            			// dropped from the view.
  			            			if(risinterlock.equals("1")==true&&risend.equals("")==false){
  						    			db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo) "+
	  			            					"values(?,?,?,?,?,?,?,?,?,?);",
	  			            					new Object[]{xweek,dd2.getJSONObject(k).getString("sugang_order"),dd2.getJSONObject(k).getString("sugang_week_info_num"),String.valueOf(uid),risyoil,
	  			            					dd2.getJSONObject(k).getString("sugang_attend_kind"),memoo,risending,risend,dd2.getJSONObject(k).getString("etc_info_1")});
  						    		}
  			            		}
  			            	}
  		            	
  			            	db.setTransactionSuccessful(); 
  			            	} finally {
  			            	db.endTransaction();
  			            	}
  			            	
  			            	m_ordersmain = new ArrayList<Feed_SangseMain>(1);
  			    			  			        
  			        		if (m_ordersmain != null) {m_ordersmain.clear();}
  			        
  			        		// GROUP BY weekbun makes one group per week, in padded week order.
  			        		Cursor cm=db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
  				        	cm.moveToFirst();
  					        for (int i=0;i<cm.getCount();i++) {
          	

    					        ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
          		        	
						        // Children match on weekname and are ordered by sugang_date,
						        // sugang_time. sugang_time goes into timetext and sugang_date into
						        // datetext.
						        Cursor c=db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist where weekname=? order by sugang_date,sugang_time", new String[]{cm.getString(1)});
						        c.moveToFirst();
						        for (int k=0;k<c.getCount();k++) {		                
	
									m_orders.add(new Feed_Sangse(c.getString(0),c.getString(2),c.getString(3)
			         								,c.getString(4),URLDecoder.decode(c.getString(5),"UTF-8"),c.getString(6),c.getString(7),c.getString(8),"0",c.getString(6),c.getString(7)
			         								));
									
									c.moveToNext();
	
	            	      		}
		            	      		c.close();
		            	        
	        	      		
	        	      		// Group rows leave dept and grade empty, so getGroupView skips the
	        	      		// grey department line.
	        	      		Feed_SangseMain m=new Feed_SangseMain(cm.getString(0),cm.getString(2),cm.getString(3)
	        	      								,cm.getString(4),URLDecoder.decode(cm.getString(5),"UTF-8"),"","",cm.getString(8),"0","","",m_orders);
	        	      		
	            	      		
	            	     		m_ordersmain.add(m);

					        	cm.moveToNext();
	
					        }
            	        
					        cm.close();
	
					        db.close();
		        	
					        setListEvent();
		    	        
					        mylistview.setDividerHeight(1);
					        mylistview.setAdapter(m_adapter_sangse);
				    	    m_adapter_sangse.notifyDataSetChanged();
	
				    	    
  				    	    // On the first load this view only allocates groupStatus and does not
  				    	    // expand the groups.
  				    	    if(reloadchk==0){
  				    	    	groupStatus = new int[m_ordersmain.size()];
  				    	    	reloadchk=1;
  				    	    }
  				    	  	// The counts go to inditext here rather than maintext2, matching where
  				    	  	// sendmchkold writes them for indi.
  				    	  	inditext.setText(defaulttext+"\n"+suchkstr());
  				    	    
  				    	    for(int i=0; i<m_ordersmain.size(); i++){
  				    	    	
				    	    	if(groupStatus!=null){
				    	    		if(groupStatus.length>i){
				    	    
					    	        	if (groupStatus[i] == 1){
					    				 
					    	        		mylistview.expandGroup(i);
					    	        	
					    	        	}
				    	    		}
				    	        }	
				    		}
				    	
				    	    mylistview.setSelection(listpos);

  			            }
  			        } catch (JSONException e) {
  			        	 Log.e("shinindi",e.getMessage());
  			        } catch (UnsupportedEncodingException e) {
  					e.printStackTrace();
  			}	 
  		    }
  		});	
		
	}
	
	
	/**
	 * Professor view of one student built only from local data. For each class id it copies the
	 * imsi_user_stu rows with that scode into indisanglist, then makes one group per week. No
	 * request is sent, but an offline device still returns early.
	 */
	public void listshowindi_stu_profess() {

		
		if(get_internet()==true){return;}
			
		defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();
		maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
		
		gubun.indexOf("season_");
		
		// Bulk selection is hidden in this view, and row checkboxes are hidden by the adapter for
		// indi_profess.
		secheck.setVisibility(View.GONE);
		
		
		SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		
		db.execSQL("drop table if exists indisanglist");
		
		db.execSQL("create table if not exists indisanglist("+
				"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"weekbun TEXT,"+
				"weekname TEXT,"+
				"sugang_week_info_num TEXT,"+
				"sugang_student_id TEXT,"+
				"sugang_student_name TEXT,"+
				"sugang_attend_kind TEXT,"+
				"sugang_attend_memo TEXT,"+
				
				"sugang_department_name TEXT,"+
				"sugang_grade TEXT,"+
		
				"etcinfo TEXT"+
				");");
		
		m_ordersmain = new ArrayList<Feed_SangseMain>(1);

		if (m_ordersmain != null) {m_ordersmain.clear();}
		
		for(int i=0;i<sclasslist.length;i++){
			
		// Rows for one class, ordered by sugang_order; every class's rows are appended to the same
		// table.
		Cursor cm=db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order from imsi_user_stu where scode=? order by sugang_order", new String[]{String.valueOf(sclasslist[i])});
    	cm.moveToFirst();
        for (int j=0;j<cm.getCount();j++) {	
        	String weekn=cm.getString(7);
        	// Padded for sorting as in the other loaders; weekn itself is also stored in etcinfo.
        	String weekbun=weekn;
        	//zero-padded so that weeks sort in order
        	if(weekbun.length()==1){
        		weekbun="0"+weekbun;
        	}
        	
        	db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo) "+
				"values(?,?,?,?,?,?,?,?,?,?);",
				new Object[]{weekbun,weekn,String.valueOf(cm.getString(0)),String.valueOf(cm.getString(1)),String.valueOf(cm.getString(2)),
				String.valueOf(cm.getString(3)),String.valueOf(cm.getString(4)),String.valueOf(cm.getString(5)),String.valueOf(cm.getString(6)),weekn});
			
			cm.moveToNext();
		}
		cm.close();
		}
		
		m_ordersmain = new ArrayList<Feed_SangseMain>(1);
		
		if (m_ordersmain != null) {m_ordersmain.clear();}
		
    	// Memos are stored and read here without URL encoding, because this loader never encodes
    	// them.
    	Cursor cm=db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
    	cm.moveToFirst();
        for (int k=0;k<cm.getCount();k++) {
        	
    	
        ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
        	
        Cursor c=db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist where weekname=? order by sugang_department_name,sugang_grade", new String[]{cm.getString(1)});
        c.moveToFirst();
        for (int i=0;i<c.getCount();i++) {
        	
		m_orders.add(new Feed_Sangse(c.getString(0),c.getString(2),c.getString(3)
				,c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8),"0",c.getString(6),c.getString(7)
				));
        							
		c.moveToNext();

        }
			c.close();
        
        	
		
		Feed_SangseMain m=new Feed_SangseMain(cm.getString(0),cm.getString(2),cm.getString(3)
				,cm.getString(4),cm.getString(5),"","",cm.getString(8),"0","","",m_orders);
		
    		m_ordersmain.add(m);
        	
		cm.moveToNext();

        }
        
        cm.close();

       
       db.close();
        
        setListEvent();
    	
		mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter_sangse);
	    m_adapter_sangse.notifyDataSetChanged();
        
	    // The first load sizes groupStatus and expands every group.
	    if(reloadchk==0){
	    	groupStatus = new int[m_ordersmain.size()];
	    	reloadchk=1;
	    	for(int i=0;i<m_ordersmain.size();i++){mylistview.expandGroup(i);}
	    }
	    
	    maintext2.setText(defaulttext+"\n>"+" "+suchkstr());
	    
	    for(int i=0; i<m_ordersmain.size(); i++){
	    	
	    	if(groupStatus!=null){
	    		if(groupStatus.length>i){
        	
			    	if (groupStatus[i] == 1){
		 
			    		mylistview.expandGroup(i);
			    	
			    	}
	    		}
        	}	
		}
	
	    mylistview.setSelection(listpos);
	    
	}

	/**
	 * Student self view. It posts dridList to sangseindi_student2 (with the season_ prefix when
	 * gubun has it), and on Ok builds one group per week from the sugang_order_N keys of each
	 * sugangStudentLog object.
	 */
	public void listshowindi_stu(){
		
		if(get_internet())return;
		
		defaulttext="> "+uname+" "+this.getText(R.string.sangse_string2).toString();
		
		maintext2.setText("> "+uname+" "+this.getText(R.string.sangse_string2).toString());

		int idx = -1;
		String tablename="";
		// The prefix is "season_" only when gubun contains it.
		idx = gubun.indexOf("season_");
		if(idx == -1) {
			tablename="";
		}else {
			tablename="season_";
		}

		secheck.setVisibility(View.GONE);
		
		// RequestParams를 이용해서 utf-8로 데이터를 전송하려면,,
		final String serverurl = getResources().getString(R.string.rollserverurl2);
		
			
		String url = serverurl + tablename+"sangseindi_student2";
		
		RequestParams parm = new RequestParams();
		
		//값을 세팅한다..
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(sclasslist[0]);
		for(int i = 1; i < sclasslist.length;i++){
			jsonArray.put(sclasslist[i]);
		}
		JSONObject dridList = new JSONObject();
		try {
			dridList.put("dridList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		Log.e("보낸값",dridList.toString());
		//json문자열을 요청변수하나에 밀어넣는다.
		String sjson="";
		try {
			sjson= shinc.sencrypt(dridList.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		parm.put("key",sjson);
		

		// AsyncHttpClient를 이용해서 값을 요청함,,  웹 서버로,,,
		AsyncHttpClient client = new AsyncHttpClient();
	
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(url, parm,  new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
				
				toastshow(sangsenew2.this.getText(R.string.all_message1).toString());
				
				finish();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}   

				String re = "";
				if(responseBody!=null){
					try {
						re= shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(re.equals(""))toastshow(sangsenew2.this.getText(R.string.all_message1).toString());

				Log.e("re3", re);
				try {
					//제이슨 파싱....
					JSONObject json = new JSONObject(re);

					String xmsg = json.getJSONObject("xidedu").getString("xmsg");

					if(xmsg.toString().equals("NoLogin")){
						Intent intent = new Intent(getApplicationContext(),loginActivity.class);
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
					}

					if(xmsg.toString().equals("Ok")){

						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

						db.execSQL("drop table if exists indisanglist");
						db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT," +
								"sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");
						db.beginTransaction();
						try {
						JSONArray catearray = null;

						catearray = json.getJSONArray("rollbookuser");

						for (int i = 0; i < catearray.length(); ++i) {

							JSONObject jo = null;

							jo = catearray.getJSONObject(i);

							JSONObject jsonsub = jo.getJSONObject("sugangStudentLog");

							//여기서 주차내부에서만 뺑뺑이를 도는 부분
							for(int u = 1; u < 100;u++){
								if(jsonsub.has("sugang_order_"+Integer.toString(u))){

									// Each week also needs its _date, _modify_date, _modify_stime
									// and _modify_etime keys and the shared start and end times; a
									// missing key throws JSONException and rolls back the whole
									// load.
									String str_sugang_starttime = jsonsub.getString("sugang_starttime");
									String str_sugang_endtime = jsonsub.getString("sugang_endtime");
									String str_sugang_order_date = jsonsub.getString("sugang_order_"+Integer.toString(u)+"_date");
									String str_sugang_order_modify_date = jsonsub.getString("sugang_order_"+Integer.toString(u)+"_modify_date");
									String str_sugang_order_modify_stime = jsonsub.getString("sugang_order_"+Integer.toString(u)+"_modify_stime");
									String str_sugang_order_modify_etime = jsonsub.getString("sugang_order_"+Integer.toString(u)+"_modify_etime");

									String timetstr1 = "";
									String weektxt = "";

									//여기는 modify 가 없는 경우
									if(str_sugang_order_modify_date.equals("00000000")){
										if(str_sugang_order_date==null || str_sugang_order_date.length()<=3){

										}else{
											str_sugang_order_date = str_sugang_order_date.substring(0,2)+  sangsenew2.this.getText(R.string.nwrite_string4).toString()+" "+str_sugang_order_date.substring(2,4)+  sangsenew2.this.getText(R.string.nwrite_string5).toString();
										}
										weektxt = Integer.toString(u)+sangsenew2.this.getText(R.string.sangse_string1).toString()+" ( "+str_sugang_order_date+" )"; 

									}else{
										//여기는 modify 가 있는 경우

										if(str_sugang_order_modify_date==null || str_sugang_order_modify_date.length()!=8){

										}
										else
										{
											str_sugang_order_modify_date = str_sugang_order_modify_date.substring(4,6)+  sangsenew2.this.getText(R.string.nwrite_string4).toString()+" "+str_sugang_order_modify_date.substring(6,8)+  sangsenew2.this.getText(R.string.nwrite_string5).toString();
										}
										//여기는 modify 가 있는 경우
										if(str_sugang_order_modify_date==null || str_sugang_order_modify_date.length()!=4){
											str_sugang_order_date = str_sugang_order_modify_date;
										}
										else
										{
											str_sugang_order_date = str_sugang_order_modify_date.substring(0,2)+  sangsenew2.this.getText(R.string.nwrite_string4).toString()+" "+str_sugang_order_modify_date.substring(2,4)+  sangsenew2.this.getText(R.string.nwrite_string5).toString();
										}
										weektxt = Integer.toString(u)+sangsenew2.this.getText(R.string.sangse_string1).toString()+" ( "+str_sugang_order_date+" )"; 
									}

									// The base times become "09:00 ~ 10:50" from "0900" and "1050"
									// unless either is "0000" or shorter than four. Valid modified
									// times override them in the next step.
									if(str_sugang_starttime.equals("0000") || str_sugang_endtime.equals("0000") || str_sugang_starttime.length()<=3 || str_sugang_endtime.length()<=3){
									}else{
										timetstr1 = str_sugang_starttime.substring(0,2)+":"+str_sugang_starttime.substring(2,4)+" ~ "+str_sugang_endtime.substring(0,2)+":"+str_sugang_endtime.substring(2,4);
									}

									if(str_sugang_order_modify_stime.equals("0000") || str_sugang_order_modify_etime.equals("0000") || str_sugang_order_modify_stime.length()<=3 || str_sugang_order_modify_etime.length()<=3){
									}else{
										timetstr1 = str_sugang_order_modify_stime.substring(0,2)+":"+str_sugang_order_modify_stime.substring(2,4)+" ~ "+str_sugang_order_modify_etime.substring(0,2)+":"+str_sugang_order_modify_etime.substring(2,4);
									}

									// Overwritten per week, so memo edits target the last week
									// read.
									suganginfonum = jsonsub.getString("sugang_order_"+Integer.toString(u));
									sugangstudentid = uid;

									// 정렬을 위해 한 자리 주차는 앞에 0을 붙인다.
									String weekbun = Integer.toString(u);
									if (weekbun!=null&&weekbun.length()==1){
										weekbun = "0"+weekbun;
									}
									
									// Weeks whose raw date is "0000" are not inserted.
									if(jsonsub.getString("sugang_order_"+Integer.toString(u)+"_date").equals("0000")){
									}else{
										
									// Columns are reused: sugang_student_id holds the shown date,
									// sugang_student_name the week label, and etcinfo the week
									// number. The grouping below reads them back in these
									// positions.
									db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,"+
											"sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) values(?,?,?,?,?,?,?,?,?,?,?,?);",
											new Object[]{weekbun, Integer.toString(u), jsonsub.getString("sugang_order_"+Integer.toString(u)), str_sugang_order_date,
											weektxt, jsonsub.getString("sugang_order_"+Integer.toString(u)+"_kind"),
											jsonsub.getString("sugang_order_"+Integer.toString(u)+"_memo").replaceAll("'","`"), "", "", Integer.toString(u), str_sugang_order_date, timetstr1}); 
									}
								}
							}
						}

						db.setTransactionSuccessful();
						} finally {
						db.endTransaction();
						}

						//맨위
						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) { 
							m_ordersmain.clear(); 
						} 

						Cursor flagwhere = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,"+
								"sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by weekbun order by weekbun ", null);
						flagwhere.moveToFirst();

						// One group per padded week. The loop header advances the cursor together
						// with the counter.
						for(int i=0,count=flagwhere.getCount();i<count;++i, flagwhere.moveToNext()){
							ArrayList<Feed_Sangse> sublist = new ArrayList<Feed_Sangse>(1);
							Cursor flagwhere2 = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,"+
									"sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,"+
									"etcinfo,datet,timet  from indisanglist where weekname=? order by sugang_department_name,sugang_grade", new String[]{flagwhere.getString(1)});
							flagwhere2.moveToFirst();
							for(int j=0; j<flagwhere2.getCount(); ++j, flagwhere2.moveToNext()){

								sublist.add(new Feed_Sangse(flagwhere2.getString(0),
										flagwhere2.getString(2),//sugang_student_id
										flagwhere2.getString(3),//sugang_student_name
										flagwhere2.getString(4), //sugang_attend_kind
										flagwhere2.getString(5),//sugang_attend_memo
										flagwhere2.getString(6), //sugang_department_name
										flagwhere2.getString(7),//sugang_grade
										flagwhere2.getString(8),//etcinfo
										"0",
										flagwhere2.getString(10),//timet
										flagwhere2.getString(9)//date
										));
							}	
							flagwhere2.close();

							Feed_SangseMain item2 = new Feed_SangseMain(flagwhere.getString(0), //sugang_week_info_num
									flagwhere.getString(2),//sugang_student_id
									flagwhere.getString(3),//sugang_student_name
									flagwhere.getString(4),	//sugang_attend_kind
									flagwhere.getString(5),	//sugang_attend_memo
									"",							//sugang_department_name
									"",							//sugang_grade
									flagwhere.getString(8),		//etcinfo
									"0",						//hstatus
									"",	//timet
									"",								//dash
									
									sublist);
							m_ordersmain.add(item2);
						}
						flagwhere.close();
						db.close();

						setListEvent(); 

						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();

						if(reloadchk==0){
							groupStatus = new int[m_ordersmain.size()];
							reloadchk=1;
							for(int i = 0;i<m_ordersmain.size();i++){
								// 모든 그룹을 펼친다
								mylistview.expandGroup(i);
							}
						}

						maintext2.setText(defaulttext+"\n> "+suchkstr());

						for(int i = 0;i<m_ordersmain.size();i++){
							if((groupStatus != null) && groupStatus.length > i){
								// 만일  1일 경우에는
								if(groupStatus[i] == 1)
								{
									mylistview.expandGroup(i);
								}
							}
						}
						mylistview.setSelection(listpos);

					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				} 							
			}
		});
	}


	/**
	 * Counts the children of every group into three buckets and returns "sub3_string17: a
	 * sub3_string18: b  sub3_string19: c". a counts 2, 12, 22, 92, 5, 6 and "OUT"; b counts 3, 13,
	 * 23, 4, 14, 24, 35 and 36; c counts 0, 1, 11 and 21. Example: children 0, 12, 13, 92 give
	 * a=2, b=1, c=1. Other values such as "NONE" are not counted.
	 */
	public String suchkstr(){

		int        int_out_semiall=0;
		int        int_prepayall=0;
		int        int_prepayallunrecall=0;

		for(int i=0;i<m_ordersmain.size();i++){

			ArrayList<Feed_Sangse> sublist  = m_ordersmain.get(i).getsublist();  
			for(int j=0;j<sublist.size();j++){

				String thisvalue = sublist.get(j).gethstatus();

				//미 확인
				if(thisvalue.equals("0") || thisvalue.equals("1") || thisvalue.equals("11") || thisvalue.equals("21")){

					int_prepayallunrecall++;	
				}
				//선납
				if(thisvalue.equals("3") || thisvalue.equals("13") || thisvalue.equals("23") || thisvalue.equals("4") || 
						thisvalue.equals("14")  || thisvalue.equals("24")  || thisvalue.equals("35") || thisvalue.equals("36") ){
					int_prepayall++;	
				}
				//OUT
				if(thisvalue.equals("2") || thisvalue.equals("12") || thisvalue.equals("22") || thisvalue.equals("92") ||
						thisvalue.equals("5") || thisvalue.equals("6") || thisvalue.equals("OUT")){
					int_out_semiall++;
				}
			}
		}

		String return_str="";
		return_str = this.getText(R.string.sub3_string17).toString()+": "+Integer.toString(int_out_semiall)+"  "+
				this.getText(R.string.sub3_string18).toString()+": "+Integer.toString(int_prepayall)+"  "+
				this.getText(R.string.sub3_string19).toString()+": "+Integer.toString(int_prepayallunrecall);


		return return_str;

	}

	/**
	 * Status-filter view. uid "0", "1" or "2" picks the header text and the kinds kept. It posts
	 * drnoList to classhk2 with the season prefix when gubun has it, and on Ok groups the kept
	 * rows per student.
	 */
	public void listshowchkch(){
		if (get_internet()){return;}
		
		// Any other uid leaves the header as it was and, because no filter matches, inserts no
		// rows.
		if (uid.equals("0")){
			maintext2.setText("> "+getText(R.string.sangse_string3).toString());
			defaulttext = "> "+getText(R.string.sangse_string3).toString();
		}else if (uid.equals("1")){
			maintext2.setText("> " + getText(R.string.sangse_string4).toString());
			defaulttext = "> "+getText(R.string.sangse_string4).toString();
		}else if (uid.equals("2")){
			maintext2.setText("> " + getText(R.string.sangse_string5).toString());
			defaulttext = "> "+getText(R.string.sangse_string5).toString();
		}


		String rollbookgubunstr = "";
		String duburl;
		if (gubun.indexOf("season_") != -1){
			rollbookgubunstr = "season_";
		}
		duburl=getResources().getString(R.string.rollserverurl2)+rollbookgubunstr+"classhk2";

		JSONArray classlist = new JSONArray();
		JSONObject params = new JSONObject();

		classlist.put(sclasslist[0]);
        for (int shi=1;shi<sclasslist.length;shi++){
            classlist.put(sclasslist[shi]);
        }
		
		try {
			params.put("drnoList", classlist);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.e("보낸값1:",params.toString());
		
		RequestParams nparams = new RequestParams();

		String encryptkey="";
		try {
			encryptkey =shinc.sencrypt(params.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	
		nparams.put("key",encryptkey);

		AsyncHttpClient clienta = new AsyncHttpClient();

		clienta.setCookieStore(Xidstory_main.myCookieStoremain);
		clienta.setTimeout(25000);
		clienta.post(duburl, nparams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
				String re4="";
				if (responseBody != null) {
					try {
						re4 = shinc.sdecrypt(new String(responseBody)); 
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					re4="";
				}			

				if (re4.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
				Log.e("re4",re4);
				try {
					JSONObject rjson = new JSONObject(re4);
					
					JSONObject resulothr=rjson.getJSONObject("xidedu");
                    String msgstr = resulothr.getString("xmsg");

                    if (msgstr.toString().equals("NoLogin")) {
                        Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                        intent.putExtra("mode", "prelogin");
                        startActivity(intent);
					}

					if (msgstr.toString().equals("Ok")) {
						// The default order is name then id; sortkey "1" swaps it to id then name,
						// as in listshowweeknew.
						String orderword = "sugang_student_name,sugang_student_id";  //이름,학번
						if (Xidstory_main.sortkey.equals("1")) {
							orderword = "sugang_student_id,sugang_student_name"; //학번,이름
						}

						SQLiteDatabase snmsq = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						snmsq.execSQL("drop table if exists indisanglist");
						snmsq.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");


						snmsq.beginTransaction();
						try {
						JSONObject rollbooksang = rjson.getJSONObject("rollbooksang");
                        for (int shi=0;shi<sclasslist.length;shi++){
                            JSONArray totalstm = rollbooksang.getJSONArray(sclasslist[shi]);

                            for (int i = 0; i < totalstm.length(); i++) {
                                String sugang_order = totalstm.getJSONObject(i).getString("sugang_order"); //주차

                                //정렬용 두 자리 주차
                                String weekbun = sugang_order;
                                if (sugang_order.length() == 1) {
                                    weekbun = "0" + sugang_order;
                                }

                                String snwi = totalstm.getJSONObject(i).getString("sugang_week_info_num");
                                //시간
                                Cursor recordSet2 = snmsq.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{snwi});
                                recordSet2.moveToFirst();
                                String datet = "", timet = "";
                                if (recordSet2.getCount() > 0) {
                                    timet = (recordSet2.getString(0)).substring(0, 2) + ":" + (recordSet2.getString(0)).substring(2, 4) + " ~ " + (recordSet2.getString(1)).substring(0, 2) + ":" + (recordSet2.getString(1)).substring(2, 4);
                                    datet = (recordSet2.getString(2)).substring(4, 6) + getText(R.string.nwrite_string4).toString() + (recordSet2.getString(2)).substring(6, 8) + getText(R.string.nwrite_string5).toString();
                                }
                                recordSet2.close();
                                String sugang_attend_memo = totalstm.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
                                // Reason codes 1 to 6 become fixed texts and etc_info_3 is
                                // URL-decoded, then the pair is appended to the memo.
                                if (totalstm.getJSONObject(i).has("etc_info_2") && totalstm.getJSONObject(i).has("etc_info_3")) {
                                    String etc_info_2 = totalstm.getJSONObject(i).getString("etc_info_2").replaceAll("null", "");
                                    String etc_info_3 = java.net.URLDecoder.decode(totalstm.getJSONObject(i).getString("etc_info_3").replaceAll("null", ""), "UTF-8");

                                    if (etc_info_2.equals("1")) {
                                        etc_info_2 = "직계가족의사망및유사참사";
                                    } else if (etc_info_2.equals("2")) {
                                        etc_info_2 = "본인결혼";
                                    } else if (etc_info_2.equals("3")) {
                                        etc_info_2 = "총장이허가한각종공식행사참가";
                                    } else if (etc_info_2.equals("4")) {
                                        etc_info_2 = "교육실습및학습답사";
                                    } else if (etc_info_2.equals("5")) {
                                        etc_info_2 = "개강후수업일시4분의1이내전역하는군제대복학자";
                                    } else if (etc_info_2.equals("6")) {
                                        etc_info_2 = "기타";
                                    }

                                    if (sugang_attend_memo.length() > 0) {
                                        sugang_attend_memo = sugang_attend_memo + "\n" + etc_info_2 + " - " + etc_info_3;
                                    } else {
                                        sugang_attend_memo = etc_info_2 + " - " + etc_info_3;
                                    }
                                }

                                if (sugang_attend_memo.equals(" - ")) {
                                    sugang_attend_memo = "";
                                }
                                sugang_attend_memo = java.net.URLEncoder.encode(sugang_attend_memo, "UTF-8");

                                String sugang_attend_kind = totalstm.getJSONObject(i).getString("sugang_attend_kind");

                                //선택한 구분(uid)에 해당하는 출결만 저장
                                if (uid.equals("0") && (sugang_attend_kind.equals("0") || sugang_attend_kind.equals("1") || sugang_attend_kind.equals("11") || sugang_attend_kind.equals("21"))) {
                                    snmsq.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun, sugang_order, snwi, totalstm.getJSONObject(i).getString("sugang_student_id"), totalstm.getJSONObject(i).getString("sugang_student_name"), totalstm.getJSONObject(i).getString("sugang_attend_kind"), sugang_attend_memo, totalstm.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""), totalstm.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""), totalstm.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""), datet, timet});
                                } else if (uid.equals("1") && (sugang_attend_kind.equals("2") || sugang_attend_kind.equals("12") || sugang_attend_kind.equals("22") || sugang_attend_kind.equals("92") || sugang_attend_kind.equals("5"))) {
                                    snmsq.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun, sugang_order, snwi, totalstm.getJSONObject(i).getString("sugang_student_id"), totalstm.getJSONObject(i).getString("sugang_student_name"), totalstm.getJSONObject(i).getString("sugang_attend_kind"), sugang_attend_memo, totalstm.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""), totalstm.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""), totalstm.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""), datet, timet});
                                } else if (uid.equals("2") && (sugang_attend_kind.equals("3") || sugang_attend_kind.equals("13") || sugang_attend_kind.equals("23") || sugang_attend_kind.equals("4") || sugang_attend_kind.equals("14") || sugang_attend_kind.equals("24") || sugang_attend_kind.equals("35"))) {
                                    snmsq.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun, sugang_order, snwi, totalstm.getJSONObject(i).getString("sugang_student_id"), totalstm.getJSONObject(i).getString("sugang_student_name"), totalstm.getJSONObject(i).getString("sugang_attend_kind"), sugang_attend_memo, totalstm.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""), totalstm.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""), totalstm.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""), datet, timet});
                                }
                            }
                        }
						snmsq.setTransactionSuccessful();
						} finally {
						snmsq.endTransaction();
						}

						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) {
							m_ordersmain.clear();
						}
						
						// One group per student, ordered by orderword; children are that student's
						// kept rows ordered by datet, timet.
						Cursor catt3 = snmsq.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by sugang_student_id order by "+orderword, null);
						catt3.moveToFirst();

						for (int i = 0; i < catt3.getCount(); i++) {
							ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
							
							Cursor catt4 = snmsq.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist where sugang_student_id=? order by datet,timet", new String[]{catt3.getString(2)});
							catt4.moveToFirst();
							
							
							for(int j=0;j<catt4.getCount();j++) {
								m_orders.add(new Feed_Sangse(catt4.getString(0),catt4.getString(2),catt4.getString(3),catt4.getString(4),java.net.URLDecoder.decode(catt4.getString(5),"UTF-8"),catt4.getString(6),catt4.getString(7),catt4.getString(8),"0",catt4.getString(10),catt4.getString(9)));
								catt4.moveToNext();	
							}
							catt4.close();
							
							Feed_SangseMain m_orders2 = new Feed_SangseMain(
									catt3.getString(0),
									catt3.getString(2),
									catt3.getString(3)+"("+catt3.getString(2)+")",
									catt3.getString(4),
									java.net.URLDecoder.decode(catt3.getString(5),"UTF-8"),
									catt3.getString(6),
									catt3.getString(7),
									catt3.getString(8),
									"0","","",m_orders);
							m_ordersmain.add(m_orders2);
							catt3.moveToNext();
						}
						catt3.close();
						snmsq.close();

						setListEvent();
						//리스트뷰위젯에 어댑터값 지정
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);							//어댑터와 연결

						m_adapter_sangse.notifyDataSetChanged();

						// The first load sizes groupStatus and expands every group; later loads
						// restore the saved slots.
						if (reloadchk == 0){
							groupStatus = new int[m_ordersmain.size()];
							reloadchk=1;
							for (int i = 0; i < m_ordersmain.size(); i++) {
								mylistview.expandGroup(i);
							}
						}

						for (int i = 0; i < m_ordersmain.size(); i++) {
							if (groupStatus != null && groupStatus.length > i && groupStatus[i] == 1)
								mylistview.expandGroup(i);
						}
						
						mylistview.setSelection(listpos);
					}
				} catch (JSONException e1) {
					Log.e("shin", e1.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Changes one record from a child row's edit line. It posts drno, drid, dstatus and dsayu "0"
	 * to sendmchk (with the season prefix when gubun has it). On Ok it patches that child in place
	 * instead of reloading. No progress dialog is shown; a failure finishes the screen.
	 */
	public void sendmchkold(final int groupid,final int childid,String kdrno,String kdrid,final String chk) {
		if (get_internet()){return;}
		
		String rollbookgubunstr = "";
		String duburl;
		if (gubun.indexOf("season_") != -1){
			rollbookgubunstr = "season_";
		}
		duburl=getResources().getString(R.string.rollserverurl2)+rollbookgubunstr+"sendmchk";


		RequestParams nparams = new RequestParams();

		JSONObject rt = new JSONObject();
		
		try {
			rt.put("drno",kdrno);
			rt.put("drid",kdrid);
			rt.put("dstatus",chk); //수정된 값
			rt.put("dsayu","0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String encryptkey="";
		try {
			encryptkey =shinc.sencrypt(rt.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		nparams.put("key",encryptkey);
		Log.e("봬낸값", rt.toString());
		
		AsyncHttpClient clienta = new AsyncHttpClient();		//새로운연결객체
		clienta.setCookieStore(Xidstory_main.myCookieStoremain);
		clienta.setTimeout(25000);
		clienta.post(duburl, nparams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String re4="";
				if (responseBody != null) {
					try {
						re4 = shinc.sdecrypt(new String(responseBody)); 
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					re4="";
				}			

				if (re4.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject rjson = new JSONObject(re4);
					
					JSONObject resulothr=rjson.getJSONObject("xidedu");
                    String msgstr = resulothr.getString("xmsg");

                    if (msgstr.toString().equals("NoLogin")) {

						toastshow(getText(R.string.all_message4).toString());
					}

					if (msgstr.toString().equals("Ok")) {
						// allchkdis runs first, so all checks are cleared before the changed row
						// is redrawn.
						allchkdis();
						// The child is found by the group and child positions captured when its
						// button was pressed. Its status becomes chk and its edit line closes.
						Feed_Sangse onlyonesangse = m_ordersmain.get(groupid).getsublist().get(childid); // 각개인데이터
						onlyonesangse.sethstatus(chk);
						onlyonesangse.seteditchk("0");
						
						m_adapter_sangse.notifyDataSetChanged();

						// The counts are refreshed in maintext2 for week and for student indi, and
						// in inditext for professor indi. Each branch also sets the editchk flag
						// of the other screen tied to this mode.
						if (gubun.equals("week") || gubun.equals("season_week")) {
							maintext2.setText(defaulttext+"\n> "+suchkstr());
							sub22.editchk = 1;
						} else if (gubun.equals("indi") || gubun.equals("season_indi")) {
							if (Xidstory_main.studentgubun==1) {
								maintext2.setText(defaulttext+"\n> "+suchkstr());
							}else{
								sub32.editchk = 1;
								inditext.setText(defaulttext+"\n"+suchkstr());
							}
						} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {
							sub12.editchk = 1;
						}
					}
				} catch (JSONException e1) {
					Log.e("shin", e1.getMessage());
				}
			}
		});
	}

	/**
	 * Changes one record that is in status 92. It posts a one-element drnoList, drid and dstatus
	 * to e_d_new/sendmchk_gongil_removeandmodify. On Ok it patches the child like sendmchkold and
	 * also clears its hsayu.
	 */
	public void sendmchkold92(final int gp, final int ch, String rno, final String hhid, final String hhchk) {
		if(get_internet()){return;}
		String urlcode="";
		if(gubun.indexOf("season_") != -1) {urlcode="season_";}
		String apiip = getResources().getString(com.elvilor.kg_push.R.string.rollserverurl2)+urlcode+"e_d_new/sendmchk_gongil_removeandmodify";
		RequestParams params = new RequestParams();
		String encryptkey="";

		JSONArray rnolist=new JSONArray();
		// A single record number is still wrapped in an array, because the endpoint takes
		// drnoList.
		rnolist.put(rno);
		JSONObject myjson = new JSONObject();
		try {
			myjson.put("drnoList",rnolist);
			myjson.put("drid",hhid);
			myjson.put("dstatus",hhchk);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			encryptkey = shinc.sencrypt(myjson.toString());
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		params.put("key", encryptkey);



		Log.e("URL",apiip);
		Log.e("보낸값", myjson.toString());




		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(apiip,params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						toastshow(getText(R.string.all_message1).toString());
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] byteData) {
						String jString="";
						String decryptkey="";
						if(byteData!=null){
							try {
								decryptkey = new String(byteData);
								jString =shinc.sdecrypt(decryptkey);//복호화
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if(jString.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("받은값",jString);
						try {
							JSONObject myresult = new JSONObject(jString);
							final String xmsg = myresult.getJSONObject("xidedu").getString("xmsg");
							if(xmsg.toString().equals("NoLogin")){toastshow(getText(R.string.all_message4).toString());}
							if(xmsg.toString().equals("Ok")){
								allchkdis();


								Feed_Sangse sangse=m_ordersmain.get(gp).getsublist().get(ch);
								sangse.sethstatus(hhchk);
								sangse.seteditchk("0");
								sangse.sethsayu("");


								m_adapter_sangse.notifyDataSetChanged();
								if(gubun.equals("week") || gubun.equals("season_week")){//날짜별
									maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
									sub22.editchk=1;}
								else if(gubun.equals("indi") || gubun.equals("season_indi")){//학생별
									if(Xidstory_main.studentgubun==1){
										maintext2.setText(defaulttext+"\n"+"> "+suchkstr());}
									else{
										sub32.editchk=1;
										inditext.setText(defaulttext+"\n"+suchkstr());
									}
								}
								else if(gubun.equals("chkch") || gubun.equals("season_chkch")){//체크확인
									sub12.editchk=1;
								}
							}
						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
					}

				}

		);

	}
	//여러 출석 번호의 상태 변경 보내기
	public void sendmchknew92(final String[] rnolist, final String hhid, final String hhchk){
		if(get_internet()){return;}
		String urlcode="";
		if(gubun.indexOf("season_") != -1) {urlcode="season_";}
		String apiip = getResources().getString(com.elvilor.kg_push.R.string.rollserverurl2)+urlcode+"e_d_new/sendmchk_gongil_removeandmodify";
		RequestParams params = new RequestParams();
		String encryptkey="";

		JSONArray rnolist2=new JSONArray();
		for(int i=0; i<rnolist.length;i++){
			rnolist2.put(rnolist[i]);
		}

		JSONObject myjson = new JSONObject();
		try {
			myjson.put("drnoList",rnolist2);
			myjson.put("drid",hhid);
			myjson.put("dstatus",hhchk);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			encryptkey = shinc.sencrypt(myjson.toString());
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		params.put("key", encryptkey);



		Log.e("URL",apiip);
		Log.e("보낸값", myjson.toString());




		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(apiip,params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						toastshow(getText(R.string.all_message1).toString());
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] byteData) {
						String jString="";
						String decryptkey="";
						if(byteData!=null){
							try {
								decryptkey = new String(byteData);
								jString =shinc.sdecrypt(decryptkey);//복호화
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if(jString.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("받은값",jString);
						try {
							JSONObject myresult = new JSONObject(jString);
							final String xmsg = myresult.getJSONObject("xidedu").getString("xmsg");
							if(xmsg.toString().equals("NoLogin")){toastshow(getText(R.string.all_message4).toString());}
							if(xmsg.toString().equals("Ok")){
								allchkdis();

								// Example: rnolist {r1, r2} and hhid s1 update children r1/s1 and
								// r2/s1, while a child r1/s2 is left as it is.
								for(int i=0; i< m_ordersmain.size(); i++){
									ArrayList<Feed_Sangse> sublist=m_ordersmain.get(i).getsublist();
									for(int j=0; j< sublist.size(); j++){
										Feed_Sangse sangse=sublist.get(j);
										String selrno=sangse.gethrno();
										for(int k=0; k<rnolist.length; k++){
											if(rnolist[k].equals(selrno)){
												if(hhid.equals(sangse.gethid())){
													sangse.sethstatus(hhchk);
													sangse.seteditchk("0");
													sangse.sethsayu("");
												}
											}
										}

									}

								}

								m_adapter_sangse.notifyDataSetChanged();

								if(gubun.equals("week") || gubun.equals("season_week")){//날짜별
									maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
									sub22.editchk=1;}
								else if(gubun.equals("indi") || gubun.equals("season_indi")){//학생별
									if(Xidstory_main.studentgubun==1){
										maintext2.setText(defaulttext+"\n"+"> "+suchkstr());}
									else{
										sub32.editchk=1;
										inditext.setText(defaulttext+"\n"+suchkstr());
									}
								}
								else if(gubun.equals("chkch") || gubun.equals("season_chkch")){//체크확인
									sub12.editchk=1;
								}
							}
						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
					}

				}

		);

	}

	/**
	 * Used by the group-row buttons, which pass sclasslist as listrno and the group's hid. It
	 * posts drnoList, drid, dstatus and dsayu "0" to sendmchk2 and, on Ok, reloads the whole list
	 * through the gubun dispatch instead of patching rows.
	 */
	public void sendmchk(String[] listrno, String sendhid ,String sendinfo){
		if(get_internet()){return;}
		showDialog(DEFAULT_PROGRESS_BAR);
		JSONArray rnolist=new JSONArray();
		// listrno must have at least one element, because index 0 is read before the loop.
		rnolist.put(listrno[0]);
		for(int i=1; i<listrno.length; i++){
			rnolist.put(listrno[i]);
		}
		String urlcode="";
		if(gubun.indexOf("season_") != -1) {urlcode="season_";}
		String apiip = getResources().getString(com.elvilor.kg_push.R.string.rollserverurl2)+urlcode+"sendmchk2";
		RequestParams params = new RequestParams();
		String encryptkey="";

		JSONObject myjson = new JSONObject();
		try {
			myjson.put("drnoList",rnolist);
			myjson.put("drid",sendhid);
			myjson.put("dstatus",sendinfo);
			myjson.put("dsayu","0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			encryptkey = shinc.sencrypt(myjson.toString());
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		params.put("key", encryptkey);



		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(apiip,params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						if(dlgProgress!=null&&dlgProgress.isShowing()){
							dlgProgress.dismiss();
							removeDialog(DEFAULT_PROGRESS_BAR);
						}
						toastshow(getText(R.string.all_message1).toString());
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] byteData) {
						if(dlgProgress!=null&&dlgProgress.isShowing()){
							dlgProgress.dismiss();
							removeDialog(DEFAULT_PROGRESS_BAR);
						}
						String jString="";
						String decryptkey="";

						if(byteData!=null){
							try {
								decryptkey = new String(byteData);
								jString =shinc.sdecrypt(decryptkey);//복호화
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if(jString.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}

						try {
							JSONObject myresult = new JSONObject(jString);
							final String xmsg = myresult.getJSONObject("xidedu").getString("xmsg");
							if(xmsg.toString().equals("NoLogin")){toastshow(getText(R.string.all_message4).toString());}
							if(xmsg.toString().equals("Ok")){
								allchkdis();
								Log.e("갯수확인:","갯수");
								if(gubun.equals("week") || gubun.equals("season_week")){//날짜별
									listshowweeknew();
								}
								else if(gubun.equals("indi") || gubun.equals("season_indi")){//학생별
									if(Xidstory_main.studentgubun==1){
										listshowindi_stu();
									}
									else{
										listshowindi();
									}
								}
								else if(gubun.equals("chkch") || gubun.equals("season_chkch")){//체크확인
									listshowchkch();
								}
								else if(gubun.equals("indistu")){//학생별
									listshowindi();
								}
							}
						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
					}

				}

		);

	}
	//수업교시 목록 가져오기
	public void getclasstime2(){
		if(get_internet()){return;}
		String apiip = getResources().getString(com.elvilor.kg_push.R.string.rollserverurl2)+"classtime2";
		RequestParams params = new RequestParams();
		String encryptkey="";

		JSONObject myjson = new JSONObject();
		try {
			// Example: sclasslist {"A","B"} gives dclass "A,B".
			String classnowdate=sclasslist[0];
			for(int i=1; i<sclasslist.length; i++){
				classnowdate =classnowdate+","+sclasslist[i];
			}
			Log.e("clastime2",classnowdate);
			myjson.put("dclass",classnowdate);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			encryptkey = shinc.sencrypt(myjson.toString());
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		params.put("key", encryptkey);



		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(apiip,params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						toastshow(getText(R.string.all_message1).toString());
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] byteData) {
						String jString="";
						String decryptkey="";

						if(byteData!=null){
							try {
								decryptkey = new String(byteData);
								jString =shinc.sdecrypt(decryptkey);//복호화
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						if(jString.equals("")){
							toastshow(getText(R.string.all_message1).toString());
						}


						try {
							JSONObject myresult = new JSONObject(jString);
							final String xmsg = myresult.getJSONObject("xidedu").getString("xmsg");
							if(xmsg.toString().equals("NoLogin")){
								Intent intent = new Intent(getApplicationContext(), loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);
							}
							if(xmsg.toString().equals("Ok")){
								JSONObject rollbooksang = myresult.getJSONObject("rollbooksang");
								//교시당 배열
								rnolist = new String[sclasslist.length][20];
								rdatelist = new String[sclasslist.length][20];
								rstimelist = new String[sclasslist.length][20];
								retimelist = new String[sclasslist.length][20];
								//가져온 정보 넣기
								for(int i=0; i<sclasslist.length; i++){
									JSONArray trmpJa=rollbooksang.getJSONArray(sclasslist[i]);
									String[] rnoarray=new String[trmpJa.length()];
									String[] rdatearray=new String[trmpJa.length()];
									String[] rstimearray=new String[trmpJa.length()];
									String[] retimearray=new String[trmpJa.length()];
									for(int j=0 ; j<trmpJa.length(); j++){
										Log.e("sugang_week_info_num",trmpJa.getJSONObject(j).getString("sugang_week_info_num"));
										Log.e("sugang_week_info_num",trmpJa.getJSONObject(j).getString("sugang_order"));
										// sugang_order picks the slot, so orders must run from 1
										// to the number of entries for the class. Three entries
										// with orders 1, 2, 3 fill slots 0, 1, 2. The date passes
										// through Xidstory_main.maindatechk before it is stored.
										rnoarray[Integer.parseInt(trmpJa.getJSONObject(j).getString("sugang_order"))-1]=trmpJa.getJSONObject(j).getString("sugang_week_info_num");
										rdatearray[Integer.parseInt(trmpJa.getJSONObject(j).getString("sugang_order"))-1]=Xidstory_main.maindatechk(trmpJa.getJSONObject(j).getString("rdate"));
										rstimearray[Integer.parseInt(trmpJa.getJSONObject(j).getString("sugang_order"))-1]=trmpJa.getJSONObject(j).getString("rstime");
										retimearray[Integer.parseInt(trmpJa.getJSONObject(j).getString("sugang_order"))-1]=trmpJa.getJSONObject(j).getString("retime");
									}
									rnolist[i]=rnoarray;
									rdatelist[i]=rdatearray;
									rstimelist[i]=rstimearray;
									retimelist[i]=retimearray;
								}

								Bundle extras = getIntent().getExtras();

								//리스트보여주기
								if(gubun.equals("week") || gubun.equals("season_week")){//날짜별
									listshowweeknew();
								}
								else if(gubun.equals("indi") || gubun.equals("season_indi")){//학생별
									if(Xidstory_main.studentgubun==1){
										listshowindi_stu();
									}
									else{
										listshowindi();

										memoline.setVisibility(View.VISIBLE);

									}
								}
								else if(gubun.equals("chkch") || gubun.equals("season_chkch")){//체크확인
									srno = extras.getStringArray("srno");
									listshowchkch();
								}
								else if(gubun.equals("indistu")){//학생관련
									listshowindi();
								}
							}
						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
					}

				}

		);

	}

	/**
	 * Builds the spinner dialog for DEFAULT_PROGRESS_BAR and keeps it in dlgProgress, so callbacks
	 * can dismiss it; the user can cancel it. Other ids go to the default handler.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage("잠시만 기다려 주세요...");
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Returns true when no connection is available, after showing chmsg_str4, and false when one
	 * is. Callers return early on true. Any exception makes it return false, so the request still
	 * goes ahead.
	 */
	public boolean get_internet() {
		boolean chk = false;

		try {

			ConnectivityManager cmagr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// When there is no mobile network info or state, only Wi-Fi decides. Otherwise either
			// Wi-Fi or mobile being connected is enough.
			if (cmagr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || cmagr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null) { //mobile 이 null이면

				if(	cmagr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED){ //wifi이면
					chk = false;
				}
				else{
					toastshow(getText(R.string.chmsg_str4).toString());
					chk = true;
				}
			}
			else
			{

				if (cmagr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
						|| cmagr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED) { //둘 중 하나라도 연결되면


					chk = false;

				}else {
					toastshow(getText(R.string.chmsg_str4).toString());
					chk = true;
				}
			}

		} catch (Exception e) {
			return false;
		}

		return chk;
	}

	/**
	 * Counts checked children only; group flags are not counted. The bulk bar shows while the
	 * count is above zero, and sutext shows the count followed by a fixed suffix.
	 */
	void chkbline()
	{
		int total=0;
		for(int i=0;i<m_ordersmain.size();i++)
		{
			Feed_SangseMain tmsub=m_ordersmain.get(i);
			ArrayList<Feed_Sangse> al=tmsub.getsublist();
			for(int j=0;j<al.size();j++)
			{
				if(al.get(j).getcheck())
				{
					total++;
				}
			}
		}
		if(total>0)allline.setVisibility(View.VISIBLE);
		else allline.setVisibility(View.GONE);
		sutext.setText(Integer.toString(total)+"건 ");
	}
	/**
	 * Makes expand and collapse write 1 or 0 into groupStatus while it exists. It must be called
	 * before the loaders expand groups, so those expansions are recorded.
	 */
	private void setListEvent() { 
		mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { 
		    public void onGroupExpand(int groupPosition) {
		    	if(groupStatus!=null)
		    		groupStatus[groupPosition] = 1; 
		    }
		});
		
		mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
		    public void onGroupCollapse(int groupPosition) {
		    	if(groupStatus!=null)
		    		groupStatus[groupPosition] = 0; 
		    }
		}); 
	}
	
	/**
	 * Serves groups and children straight from the static m_ordersmain. Check state and edit state
	 * are read from the feed objects on every bind, and recycled views are rebound from them each
	 * time.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter{  
		   Context ctx;  
		   public MyExpandableListAdapter(Context context){ 		    
		    ctx = context;  
		   }
		@Override
    public Object getChild(int arg0, int arg1) {
    	return m_ordersmain.get(arg0).getsublist().get(arg1);
    }
		@Override
    public int getChildrenCount(int arg0) {
    	return m_ordersmain.get(arg0).getsublist().size();
    }
		@Override
    public Object getGroup(int arg0) {
    	return m_ordersmain.get(arg0);
    }
		@Override
    public int getGroupCount() {
    	return m_ordersmain.size();
    }
		/**
		 * Reuses the given view when there is one, and inflates the layout id otherwise.
		 */
		public View getConvertView(View InView,int idint)
		{
	        View convertView=InView;
	        if (convertView == null){
	        	LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	convertView = vi.inflate(idint, null);
	        }
	        return convertView;
		}
 		/**
 		 * The group row layout is picked only when no view is given for reuse. The text mode uses
 		 * sangseitem; the image mode uses sangseitem for the indi modes and sangseitemimage for
 		 * the others.
 		 */
 		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View InView, ViewGroup viewgroup) {
			 View convertView = InView;
			 if (convertView == null) {
				 LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 if(Xidstory_main.viewgubun.equals("text"))
				 {
					 convertView = vi.inflate(R.layout.sangseitem, null);
				 }
				 else
				 {
					 if(gubun.equals("indi") || gubun.equals("indistu") || gubun.equals("indi_profess"))
					 {
						 convertView = vi.inflate(R.layout.sangseitem, null);
					 }
					 else
					 {
						 convertView = vi.inflate(R.layout.sangseitemimage, null);
					 }
				 }
			 }
			
			 final Feed_SangseMain o =m_ordersmain.get(groupPosition);
			 
			if (o != null) {
				TextView suntext = (TextView) convertView.findViewById(R.id.suntext);
				TextView nametext = (TextView) convertView.findViewById(R.id.nametext);
				TextView statetext = (TextView) convertView.findViewById(R.id.statetext);
				LinearLayout editline=(LinearLayout)convertView.findViewById(R.id.editline);
				final Button statusbtn = (Button) convertView.findViewById(R.id.statusbtn);
				
				final Button subbtna=(Button) convertView.findViewById(R.id.statusbtna);
				final Button subbtnb=(Button) convertView.findViewById(R.id.statusbtnb);
				final Button subbtnc=(Button) convertView.findViewById(R.id.statusbtnc);
				final Button subbtnd=(Button) convertView.findViewById(R.id.statusbtnd);
				final CheckBox secheck=(CheckBox) convertView.findViewById(R.id.secheck1);
				final String hrno=o.gethrno();
				o.gethid();
				final LinearLayout eduit=editline;
				
				
				secheck.setFocusable(false);
				if(secheck!=null)
				{
					// The group checkbox is hidden for students, for rows where maineditchk
					// returns 0, and in indi_profess.
					if(((Xidstory_main.studentgubun==1) || (Xidstory_main.maineditchk(hrno)==0))||gubun.equals("indi_profess"))
					{
						secheck.setVisibility(View.GONE);
					}
					secheck.setChecked(o.getcheck());
					// Checking or unchecking the group sets the same flag on the group and on all
					// its children, then updates the bulk bar. Nothing happens unless
					// maineditchk(hrno) returns 1.
					View.OnClickListener clicker=new View.OnClickListener() {

        		@Override
        		public void onClick(View v) {
        			if(Xidstory_main.maineditchk(hrno)==1)
        			{
        			boolean status=secheck.isChecked();
        			if(status)
        			{
        				o.setcheck(true);
        				ArrayList<Feed_Sangse> al=m_ordersmain.get(groupPosition).getsublist();
        				for(int i=0;i<al.size();i++)
        				{
        					al.get(i).setcheck(true);
        				}
        				m_adapter_sangse.notifyDataSetChanged();
        			}
        			else
        			{
        				o.setcheck(false);
        				ArrayList<Feed_Sangse> al=m_ordersmain.get(groupPosition).getsublist();
        				for(int i=0;i<al.size();i++)
        				{
        					al.get(i).setcheck(false);	
        				}
        				m_adapter_sangse.notifyDataSetChanged();
        			}
        			
        			chkbline();
        			}
        		}
        	};
        	secheck.setOnClickListener(clicker);
        }
				
				// The group-row edit buttons send kinds 12, 13, 14 and 11 through sendmchk for
				// this student's hid, then close the edit line at once without waiting for the
				// reply.
				subbtna.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"12");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
						
					}
				});
				subbtnb.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"13");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
					}
				});
				subbtnc.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"14");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
					}
				});
				subbtnd.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"11");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
					}
				});

				LinearLayout sayuline=(LinearLayout)convertView.findViewById(R.id.sayuline);
				ImageView asline=(ImageView)convertView.findViewById(R.id.asimage);
				// In the image mode, for non-indi modes, the row photo downloads from imageurl +
				// hid. When that resource is "local", a placeholder is picked by groupPosition %
				// 10: position 0 gets check01 and position 13 gets check04.
				if(Xidstory_main.viewgubun.equals("image"))
				{
					if(gubun.equals("indi") || gubun.equals("indistu") || gubun.equals("indi_profess"))
					{
						
					}
					else
					{
			          try {
			          	 ImageView pimage = (ImageView)convertView.findViewById(R.id.profileimage);
			          	 if (pimage != null) {
							if(!getResources().getString(R.string.imageurl).equals("local"))
							{
								imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
								imageDownloader.download(getResources().getString(R.string.imageurl)+o.gethid(), pimage);
							}
			          	else{
			          		// local mode: placeholder image chosen by row position
			          		Bitmap tim=(BitmapFactory.decodeResource(getResources(),R.drawable.id_photobg));
			          		Bitmap tm1=(BitmapFactory.decodeResource(getResources(),R.drawable.check01));
							Bitmap tm2=(BitmapFactory.decodeResource(getResources(),R.drawable.check02));
							Bitmap tm3=(BitmapFactory.decodeResource(getResources(),R.drawable.check03));
							Bitmap tm4=(BitmapFactory.decodeResource(getResources(),R.drawable.check04));
							Bitmap tm5=(BitmapFactory.decodeResource(getResources(),R.drawable.check05));
							Bitmap tm6=(BitmapFactory.decodeResource(getResources(),R.drawable.check06));
							Bitmap tm7=(BitmapFactory.decodeResource(getResources(),R.drawable.check07));
							Bitmap tm8=(BitmapFactory.decodeResource(getResources(),R.drawable.check08));
							Bitmap tm9=(BitmapFactory.decodeResource(getResources(),R.drawable.check09));
							Bitmap tm10=(BitmapFactory.decodeResource(getResources(),R.drawable.check10));
							pimage.setImageBitmap(tim);
							if(groupPosition%10==0)
							{
								pimage.setImageBitmap(tm1);
							}
							if(groupPosition%10==1)
							{
								pimage.setImageBitmap(tm2);
							}
							if(groupPosition%10==2)
							{
								pimage.setImageBitmap(tm3);
							}
							if(groupPosition%10==3)
							{
								pimage.setImageBitmap(tm4);
							}
							if(groupPosition%10==4)
							{
								pimage.setImageBitmap(tm5);
							}
							if(groupPosition%10==5)
							{
								pimage.setImageBitmap(tm6);
							}
							if(groupPosition%10==6)
							{
								pimage.setImageBitmap(tm7);
							}
							if(groupPosition%10==7)
							{
								pimage.setImageBitmap(tm8);
							}
							if(groupPosition%10==8)
							{
								pimage.setImageBitmap(tm9);
							}
							if(groupPosition%10==9)
							{
								pimage.setImageBitmap(tm10);
							}
			          	}
			          } 
			       }catch (Exception e) {
			      }
					}
				}
				
				// editchk "1" shows the edit line and hides the status button and checkbox.
				// Because this state lives in the feed object, it survives recycling and redraws.
				if(o.geteditchk().equals("1"))
					{
					
						statusbtn.setVisibility(View.GONE);
						secheck.setVisibility(View.GONE);
						editline.setVisibility(View.VISIBLE);
						
					}
				else
				{
					statusbtn.setVisibility(View.VISIBLE);
					if(!((Xidstory_main.studentgubun==1) || (Xidstory_main.maineditchk(hrno)==0))&&!gubun.equals("indi_profess"))
					{
						secheck.setVisibility(View.VISIBLE);
					}
					editline.setVisibility(View.GONE);
				}
				subbtna.setFocusable(false);
				subbtnb.setFocusable(false);
				subbtnc.setFocusable(false);
				subbtnd.setFocusable(false);
				statusbtn.setFocusable(false);
				if (suntext != null) {
						// Group number shown from 1.
						suntext.setText(Integer.toString(groupPosition+1));
				}
				if (nametext != null) {
					nametext.setText(o.gethname());
					// etcinfo is appended in red, with the span starting after the leading space,
					// except in indi and indistu.
					if(o.getetcinfo()!=null && o.getetcinfo()!="" && !o.getetcinfo().equals("null") && !gubun.equals("indi") && (!gubun.equals("indistu") || gubun.equals("indi_profess")))
					{
						String subnull=" "+o.getetcinfo();
						SpannableStringBuilder totaltext=new SpannableStringBuilder(subnull);
						totaltext.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, subnull.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(totaltext);
					}

					// Department and grade go on a new grey line when the department is not empty
					// or a single space and the grade is not a single space.
					if(!o.getdept().equals("")&&!o.getdept().equals(" ")&&!o.getgrade().equals(" "))
					{
						String subnull="\n"+o.getdept()+"  "+o.getgrade();
						SpannableStringBuilder totaltext=new SpannableStringBuilder(subnull);
						totaltext.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, subnull.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(totaltext);
					}
					
					// count sub entries per status group
					int setnull=0;
					int sethol=0;
					int setstart=0;
					ArrayList<Feed_Sangse> subal=m_ordersmain.get(groupPosition).getsublist();
					for(int j=0;j<subal.size();j++)
					{
						Feed_Sangse subcio=subal.get(j);
						// Per-group counts use the same code groups as suchkstr, minus "OUT",
						// checked in else-if order, and are appended as three coloured parts.
						if(subcio.gethstatus().equals("0") || subcio.gethstatus().equals("1")||subcio.gethstatus().equals("11")||subcio.gethstatus().equals("21"))setnull++;
						else if(subcio.gethstatus().equals("3") || subcio.gethstatus().equals("13")||subcio.gethstatus().equals("23")||subcio.gethstatus().equals("35")||subcio.gethstatus().equals("36")||subcio.gethstatus().equals("4")||subcio.gethstatus().equals("14")||subcio.gethstatus().equals("24"))setstart++;
						else if(subcio.gethstatus().equals("2") || subcio.gethstatus().equals("12")||subcio.gethstatus().equals("22")||subcio.gethstatus().equals("92")||subcio.gethstatus().equals("5")||subcio.gethstatus().equals("6"))sethol++;
					}
					
					String substart="\n"+getText(R.string.sub3_string17).toString()+":"+Integer.toString(sethol);
					String subhol="  "+getText(R.string.sub3_string18).toString()+":"+Integer.toString(setstart);
					String subnull="  "+getText(R.string.sub3_string19).toString()+":"+Integer.toString(setnull);
					SpannableStringBuilder totaltext1=new SpannableStringBuilder(substart);
					totaltext1.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, substart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableStringBuilder totaltext2=new SpannableStringBuilder(subhol);
					totaltext2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, subhol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableStringBuilder totaltext3=new SpannableStringBuilder(subnull);
					totaltext3.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, subnull.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nametext.append(totaltext1);
					nametext.append(totaltext2);
					nametext.append(totaltext3);
				}
				if (statetext != null) {
										// The reason line is hidden for hsayu "0", "1", "null" or
										// empty, and shown otherwise.
										if(o.gethsayu().equals("0") ||
											o.gethsayu().equals("1") ||
											o.gethsayu().equals("null")||
											o.gethsayu().equals("")){
											sayuline.setVisibility(View.GONE);
										}
										else{
											sayuline.setVisibility(View.VISIBLE);
										}
										sayuline.setVisibility(View.GONE);
										statetext.setText(getText(R.string.sangse_string6).toString()+" : "+o.gethsayu());
									}
				Bitmap s1 = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				Bitmap s2 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
				// Status 2 picks auto_save_icon and status 12 picks passive_save_icon; any other
				// status hides the icon.
				if(o.gethstatus().equals("2"))
				{
					asline.setVisibility(View.VISIBLE);
					asline.setImageBitmap(s1);
				}
				else if(o.gethstatus().equals("12"))
				{
					asline.setVisibility(View.VISIBLE);
					asline.setImageBitmap(s2);
				}
				else
				{
					asline.setVisibility(View.GONE);
				}
				if (statusbtn != null) {
										asline.setVisibility(View.GONE);
										statusbtn.setVisibility(View.GONE);
					// The status button is disabled for students and in indi_profess.
					if(Xidstory_main.studentgubun==1 || gubun.equals("indi_profess"))
					{
						statusbtn.setEnabled(false);
						
					}
					else
					{
						statusbtn.setEnabled(true);
					}
	
					// Only for studentgubun 0 or 2 outside indi_profess: a tap opens the edit line
					// when maineditchk(hrno) is not 0, and otherwise shows a message.
					if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2)
					{
						if(!gubun.equals("indi_profess"))
						{
							View.OnClickListener clicker=new View.OnClickListener() {

				        		@Override
				        		public void onClick(View v) {
				        			if(Xidstory_main.maineditchk(hrno)==0)
				        		{
				        			toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
				        		}
				        	else
				        	{
				        		listpos=mylistview.getFirstVisiblePosition();
							        		    eduit.setVisibility(View.VISIBLE);
							        		    o.seteditchk("1");
							        		    secheck.setVisibility(View.GONE);
							        		    statusbtn.setVisibility(View.GONE);
				        	}
				        		}
				        	};
				        	statusbtn.setOnClickListener(clicker);
						}
		        }				
					// Button style by status: 3/13/23 show sub3_string18, 4/14/24 show
					// sub3_string22, 92 shows sub3_string17 with chmsg_str42, and other set
					// statuses show sub3_string17. NONE shows sub3_string21 and 0/1/11/21 show
					// sub3_string19 on the imagebtn15 background.
					if(!o.gethstatus().equals("NONE") && !o.gethstatus().equals("0")&& !o.gethstatus().equals("1")&& !o.gethstatus().equals("11")&& !o.gethstatus().equals("21"))
					{
						if(o.gethstatus().equals("3")||o.gethstatus().equals("13")||o.gethstatus().equals("23"))
						{
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
							statusbtn.setText(getText(R.string.sub3_string18).toString());
						}
						else if(o.gethstatus().equals("4")||o.gethstatus().equals("14")||o.gethstatus().equals("24"))
						{
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
							statusbtn.setText(getText(R.string.sub3_string22).toString());
						}
						else
						{
							if(o.gethstatus().equals("92"))
							{
								statusbtn.setEnabled(true);
								statusbtn.setTextColor(Color.parseColor("#ffffff"));
								statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));	
								statusbtn.setText(getText(R.string.sub3_string17).toString()+"("+getText(R.string.chmsg_str42).toString()+")");
							}
							else
							{
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
							statusbtn.setText(getText(R.string.sub3_string17).toString());
							}
						}
					}
					else
					{
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));	
						statusbtn.setEnabled(true);
						if(o.gethstatus().equals("NONE"))
						{statusbtn.setText(getText(R.string.sub3_string21).toString());}
						else
						{statusbtn.setText(getText(R.string.sub3_string19).toString());}
					}
				}
			}
		return convertView;
 
		}

        /**
         * Ids are positions, so they change whenever the list is rebuilt, even though hasStableIds
         * returns true.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 차일드뷰 설정
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            if(v == null) {

                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(getText(R.string.Gongil).equals("Y")) {
                    v = vi.inflate(R.layout.sangseitemc2, null);
                } else {
                    v = vi.inflate(R.layout.sangseitemc, null);
                }
            }
            final Feed_Sangse p_child = m_ordersmain.get(groupPosition).getsublist().get(childPosition);

            if (p_child != null) {
                TextView tview = (TextView) v.findViewById(R.id.suntext);
                TextView atview = (TextView) v.findViewById(R.id.nametext);
                TextView stview = (TextView) v.findViewById(R.id.statetext);
                final Button botton = (Button) v.findViewById(R.id.statusbtn);
                final LinearLayout editline = (LinearLayout) v.findViewById(R.id.editline);
                Button statusbtna = (Button) v.findViewById(R.id.statusbtna);
                Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);
                Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc);
                Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd);
                LinearLayout sayuline = (LinearLayout) v.findViewById(R.id.sayuline);

                ImageView siview = (ImageView) v.findViewById(R.id.asimage);
                final CheckBox secheck1 = (CheckBox) v.findViewById(R.id.secheck1);

                botton.setFocusable(false);
                secheck1.setFocusable(false);
                statusbtna.setFocusable(false);
                statusbtnb.setFocusable(false);
                statusbtnc.setFocusable(false);
                statusbtnd.setFocusable(false);
                final String hrno = p_child.gethrno();
                p_child.gethid();
                final String hstatus = p_child.gethstatus();

                if (secheck1 != null) {
                    secheck1.setChecked(p_child.getcheck());
                    // Sets the child's flag. The group is then marked checked only when every
                    // child is checked; with three children and two checked, the group stays
                    // unchecked.
                    secheck1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (secheck1.isChecked()) {
                                p_child.setcheck(true);
                            } else {
                                p_child.setcheck(false);
                            }
                            // 모든 차일드가 체크된 경우에만 그룹도 체크
                            ArrayList<Feed_Sangse> aSanse = m_ordersmain.get(groupPosition).getsublist();
                            int schk = 0;
                            for (int i = 0; i < aSanse.size(); i++) {
                                if (aSanse.get(i).getcheck()) {
                                    schk++;
                                }
                            }
                            Feed_SangseMain asnew = m_ordersmain.get(groupPosition);
                            if (schk == aSanse.size()) {
                                asnew.setcheck(true);
                            } else {
                                asnew.setcheck(false);
                            }
                            m_adapter_sangse.notifyDataSetChanged();
                            chkbline();
                        }
                    });
                }
                if (tview != null) {
                    // The number slot shows datetext. The name slot shows timetext when it is
                    // longer than four characters, such as "09:00 ~ 10:50"; otherwise it falls
                    // back to stimelist[childPosition] when that index exists.
                    tview.setText(p_child.getdatetext());
                }
                if (atview != null) {
                    if (p_child.gettimetext() != null && p_child.gettimetext().length() > 4) {
                        atview.setText(p_child.gettimetext());
                    } else if (stimelist != null) {
                        if (stimelist.length > childPosition) {
                            atview.setText(stimelist[childPosition]);
                        }
                    }
                }
                if (stview != null) {
                    // The reason line is hidden for hsayu "0", "1", "null" or empty, and its text
                    // is set either way.
                    if (p_child.gethsayu().equals("0") || p_child.gethsayu().equals("1") || p_child.gethsayu().equals("null") || p_child.gethsayu().equals("")) {
                        sayuline.setVisibility(View.GONE);
                    } else {
                        sayuline.setVisibility(View.VISIBLE);
                    }
                    stview.setText(getText(R.string.sangse_string6).toString() + " : " + p_child.gethsayu());
                }
                // An open edit line hides the status button and checkbox. When the line is closed,
                // the checkbox shows only while maineditchk(hrno) returns 1.
                if (p_child.geteditchk().equals("1")) {
                    botton.setVisibility(View.GONE);
                    secheck1.setVisibility(View.GONE);
                    editline.setVisibility(View.VISIBLE);
                } else {
                    botton.setVisibility(View.VISIBLE);
                    if (Xidstory_main.maineditchk(hrno) == 1) {
                        secheck1.setVisibility(View.VISIBLE);
                    } else {
                        secheck1.setVisibility(View.GONE);
                    }

                    editline.setVisibility(View.GONE);
                }
                // Checkboxes stay hidden for statuses 21 to 24, and for 92 unless GongilEdit is
                // "Y", so such rows cannot join a bulk change.
                if (hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24")) {
                    secheck1.setVisibility(View.GONE);
                }
                if (hstatus.equals("92")) {
                    if (!getText(R.string.GongilEdit).equals("Y")) {
                        secheck1.setVisibility(View.GONE);
                    }
                }

                // Sends kind "12": a 92 row goes through sendmchkold92, and only with GongilEdit
                // "Y"; any other row goes through sendmchkold. The line closes locally, but
                // editchk stays "1" until an Ok reply, so a redraw before then reopens it.
                statusbtna.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hstatus.equals("92")) {
                            if (getText(R.string.GongilEdit).equals("Y")) {
                                sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
                            }
                        } else {
                            sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
                        }
                        editline.setVisibility(View.GONE);
                        botton.setVisibility(View.VISIBLE);
                    }
                });

                // Same as statusbtna above with kind "13".
                statusbtnb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hstatus.equals("92")) {
                            if (getText(R.string.GongilEdit).equals("Y")) {
                                sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
                            }
                        } else {
                            sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
                        }
                        editline.setVisibility(View.GONE);
                        botton.setVisibility(View.VISIBLE);
                    }
                });

                // Kind "14": a 92 row is ignored. With Gongil "Y" the row leaves edit mode and the
                // gongil screen opens for this single record; otherwise the row is sent through
                // sendmchkold.
                statusbtnc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hstatus.equals("92")) {
                            return;
                        }
                        if (getText(R.string.Gongil).equals("Y")) {
                            editline.setVisibility(View.GONE);
                            botton.setVisibility(View.VISIBLE);
                            p_child.seteditchk("0");
                            ArrayList<String> aurnochk = new ArrayList<String>();
                            aurnochk.add(p_child.gethrno());


                            Intent calint = new Intent(getApplicationContext(), gongil.class);
                            calint.putExtra("uid", p_child.gethid());
                            calint.putExtra("uname", p_child.gethname());
                            calint.putExtra("rnolist", aurnochk.toArray(new String[1]));
                            startActivity(calint);

                        } else {
                            if (hstatus.equals("92")) {
                                if (getText(R.string.GongilEdit).equals("Y")) {
                                    sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
                                }
                            } else {
                                sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
                            }
                            editline.setVisibility(View.GONE);
                            botton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Same as statusbtna above with kind "11".
                statusbtnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hstatus.equals("92")) {
                            if (getText(R.string.GongilEdit).equals("Y")) {
                                sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
                            }
                        } else {
                            sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
                        }
                        editline.setVisibility(View.GONE);
                        botton.setVisibility(View.VISIBLE);
                    }
                });

                // Students and indi_profess never see row checkboxes, whatever was set above.
                if (Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
                    secheck1.setVisibility(View.GONE);
                }

                Bitmap autobmp = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
                Bitmap pausebmp = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);

                // Status 2 shows auto_save_icon, status 12 shows passive_save_icon, and any other
                // status hides the icon.
                if (p_child.gethstatus().equals("2")) {
                    siview.setVisibility(View.VISIBLE);
                    siview.setImageBitmap(autobmp);
                } else if (p_child.gethstatus().equals("12")) {
                    siview.setVisibility(View.VISIBLE);
                    siview.setImageBitmap(pausebmp);
                } else {
                    siview.setVisibility(View.GONE);
                }

                if (botton != null) {
                    // The button is disabled for these users and no click listener is attached.
                    // The status branches below call setEnabled(true) on every path, so it is
                    // disabled again after them.
                    if (Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
                        botton.setEnabled(false);
                    } else {
                        botton.setEnabled(true);

                    }
                    // The tap listener exists only for studentgubun 0 or 2 outside indi_profess.
                    // It ignores statuses 21 to 24, and 92 unless GongilEdit is "Y", and shows a
                    // fixed message when maineditchk returns 0. Otherwise it saves listpos and
                    // opens the edit line.
                    if (((Xidstory_main.studentgubun == 0) || (Xidstory_main.studentgubun == 2)) && !gubun.equals("indi_profess")) {
                        botton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!(hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24"))) {
                                    if (hstatus.equals("92")) {
                                        if (!getText(R.string.GongilEdit).equals("Y")) {
                                            return;
                                        }
                                    }
                                    if (Xidstory_main.maineditchk(hrno) == 0) {
                                        toastshow("\ucd9c\uacb0\uc815\ubcf4\ub97c \ubcc0\uacbd\ud560\uc218 \uc788\ub294 \uc2dc\uac04\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
                                        return;
                                    }
                                    listpos = mylistview.getFirstVisiblePosition();
                                    editline.setVisibility(View.VISIBLE);
                                    p_child.seteditchk("1");
                                    botton.setVisibility(View.GONE);
                                    secheck1.setVisibility(View.GONE);
                                }
                            }
                        });
                    }


                    // Statuses NONE, 0, 1, 11 and 21 use the imagebtn15 background with white
                    // text: NONE shows sub3_string21 and the others show sub3_string19.
                    if (p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0") || p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") || p_child.gethstatus().equals("21")) {

                        botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        botton.setTextColor(Color.parseColor("#ffffff"));
                        botton.setEnabled(true);

                        if (p_child.gethstatus().equals("NONE")) {
                            botton.setText(getText(R.string.sub3_string21).toString());
                        } else {
                            botton.setText(getText(R.string.sub3_string19).toString());
                        }
                    } else {
                        // 3/13/23 show sub3_string18 and 4/14/24 show sub3_string22. 5, 6, 35 and
                        // 36 get fixed labels on imagebtn1115. 92 shows sub3_string17 with
                        // chmsg_str42 on imagebtng15, and any other status shows sub3_string17.
                        if (p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") || p_child.gethstatus().equals("23")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#33a2c5"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                            botton.setText(getText(R.string.sub3_string18).toString());
                        } else if (p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") || p_child.gethstatus().equals("24")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#33a2c5"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                            botton.setText(getText(R.string.sub3_string22).toString());
                        } else if (p_child.gethstatus().equals("5")) {
                            //출석
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\ucd9c\uc11d(1\ucc28)");
                        } else if (p_child.gethstatus().equals("6")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\ucd9c\uc11d(\uc704\uce58X)");
                        } else if (p_child.gethstatus().equals("35")) {
                            //지각
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\uc9c0\uac01(1\ucc28)");
                        } else if (p_child.gethstatus().equals("36")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\uc9c0\uac01(\uc704\uce58X)");
                        } else if (p_child.gethstatus().equals("92")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
                            botton.setText(getText(R.string.sub3_string17).toString() + "(" + getText(R.string.chmsg_str42).toString() + ")");
                        } else {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#33a2c5"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                            botton.setText(getText(R.string.sub3_string17).toString());
                        }
                    }
                    if (Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
                        botton.setEnabled(false);
                    }
                }
            }
            return v;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
	}
	
	/**
	 * Returns 1 for any hrno, without looking at it.
	 */
	public int editchk(String hrno)
	{
		return 1;
	}
	
	
	/**
	 * Returning false leaves every touch event to the view's normal handling.
	 */
	@Override
  public boolean onTouch(View v, MotionEvent event) {
  	return false;
  }

    /**
     * Group row model. It holds the record fields as strings, editchkc ("1" while the edit line is
     * open), a check flag that starts false, and the list of child rows. The list is returned by
     * reference, so changes made through getsublist show up in this group.
     */
    class Feed_SangseMain
    {
        private String hrno;
        private String hid;
        private String hname;
        private String hstatus;
        private String hsayu;
        private String dept;
        private String grade;
        private String etcinfo;
        private String editchkc;
        private String timetext;
        private String datetext;
        private ArrayList<Feed_Sangse> sublist;
        private boolean check;


        /**
         * Argument order: record number, id, name, status, reason, department, grade, extra info,
         * edit state, time text, date text, children. The loaders pass their cursor columns in
         * this order.
         */
        public Feed_SangseMain(String hnos,String hids,String hnames,String hstatuss,String hsayus,String depts,String gradess,String etcinfos,String editchks,String timetexts,String datetexts,ArrayList<Feed_Sangse> subitemlist)
        {
            hrno =hnos;
            hid =hids;
            hname=hnames;
            hstatus=hstatuss;
            hsayu=hsayus;
            dept = depts;
            grade =gradess;
            etcinfo =etcinfos;
            editchkc =editchks;
            timetext = timetexts;
            datetext = datetexts;
            sublist = subitemlist;
            check = false;
        }
        public String gethrno(){ return hrno; }
        public String gethid(){ return hid; }
        public String gethname(){ return hname; }
        public String gethstatus(){ return hstatus; }
        public String gethsayu(){ return hsayu; }
        public String getdept(){ return dept; }
        public String getgrade(){ return grade; }
        public String getetcinfo(){ return etcinfo; }
        public String geteditchk(){ return editchkc; }
        public String gettimetext(){ return timetext; }
        public String getdatetext(){ return datetext; }
        public boolean getcheck(){ return check; }

        public ArrayList<Feed_Sangse> getsublist(){ return sublist; }

        public void sethrno(String nhrno){ hrno =nhrno; }
        public void sethid(String nhid){ hid =nhid; }
        public void sethname(String nhname){ hname =nhname; }
        public void sethstatus(String nhstatus){ hstatus =nhstatus; }
        public void sethsayu(String nhsayu){ hsayu =nhsayu; }
        public void setdept(String ndept){ dept =ndept; }
        public void setgrade(String ngrade){ grade =ngrade;}
        public void setetcinfo(String netcinfo){ etcinfo =netcinfo; }
        public void seteditchk(String neditchk){ editchkc = neditchk; }
        public void settimetext(String time){ timetext= time; }
        public void setdatetext(String date){ datetext= date; }
        public void setcheck(boolean ncheck){ check= ncheck; }

    }

    /**
     * Child row model with the same fields as Feed_SangseMain but no child list. Check state and
     * edit state live here so the adapter can rebuild recycled views from the data.
     */
    class Feed_Sangse
    {
        private String hrno;
        private String hid;
        private String hname;
        private String hstatus;
        private String hsayu;
        private String dept;
        private String grade;
        private String etcinfo;
        private String editchkc;
        private String timetext;
        private String datetext;
        private boolean check;



        /**
         * Same argument order as the group constructor without the children. The check flag always
         * starts false.
         */
        public Feed_Sangse(String hnos,String hids,String hnames,String hstatuss,String hsayus,String depts,String gradess,String etcinfos,String editchks,String timetexts,String datetexts)
        {
            hrno =hnos;
            hid =hids;
            hname=hnames;
            hstatus=hstatuss;
            hsayu=hsayus;
            dept = depts;
            grade =gradess;
            etcinfo =etcinfos;
            editchkc =editchks;
            timetext = timetexts;
            datetext = datetexts;

            check = false;
        }
        public String gethrno(){ return hrno; }
        public String gethid(){ return hid; }
        public String gethname(){ return hname; }
        public String gethstatus(){ return hstatus; }
        public String gethsayu(){ return hsayu; }
        public String getdept(){ return dept; }
        public String getgrade(){ return grade; }
        public String getetcinfo(){ return etcinfo; }
        public String geteditchk(){ return editchkc; }
        public String gettimetext(){ return timetext; }
        public String getdatetext(){ return datetext; }
        public boolean getcheck(){ return check; }


        public void sethrno(String nhrno){ hrno =nhrno; }
        public void sethid(String nhid){ hid =nhid; }
        public void sethname(String nhname){ hname =nhname; }
        public void sethstatus(String nhstatus){ hstatus =nhstatus; }
        public void sethsayu(String nhsayu){ hsayu =nhsayu; }
        public void setdept(String ndept){ dept =ndept; }
        public void setgrade(String ngrade){ grade =ngrade;}
        public void setetcinfo(String netcinfo){ etcinfo =netcinfo; }
        public void seteditchk(String neditchk){ editchkc = neditchk; }
        public void settimetext(String time){ timetext= time; }
        public void setdatetext(String date){ datetext= date; }
        public void setcheck(boolean ncheck){ check= ncheck; }


    }
}
