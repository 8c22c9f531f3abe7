package com.elvilor.kg_push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance detail screen. Nearly all state is static, so values left by a previous instance
 * remain visible until onCreate and the list loaders overwrite them.
 */
public class sangsenew2 extends Activity implements View.OnTouchListener{
	private static final ImageDownloader imageDownloader = new ImageDownloader();

	static LinearLayout allline;
	static Button backbutton;
	public static ImageLoader imageLoader;
	static Button homebutton;
	static TextView inditext;
	static ImageView indiimage;
	static LinearLayout indiline,indiimageline;
	static String gubun;
	static String uid;
	static String uname;
	static int chkitem;
	static String classname;
	static String classid;
	static String[] placelist;
	static String[] stimelist;
	static String[] srno;
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;
	static LinearLayout memoline;
	static TextView memotext;
	static String defaulttext="";
	static TextView maintext1,maintext2,maintext3;
	static TextView sutext;
	static Button statusbtna,statusbtnb,statusbtnc,statusbtnd;
	
	static Button memobutton;
	static CheckBox secheck;
	
	static ExpandableListView mylistview;
	static ArrayList<Feed_SangseMain> m_ordersmain=null;
	static ArrayList<Feed_Sangse> m_orders=null;
	static ArrayList<Feed_Sangse> m_ordersc=null;
	
	static int listpos;
	static MyExpandableListAdapter m_adapter_sangse;
	kisa shinc;
	
	static int reloadchk=0;
	static String suganginfonum="";
	static String sugangstudentid="";
	
	static Toast t=null;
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
	static String[] sclasslist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")){
			secheck.setVisibility(View.GONE);
		}
		statusbtna=(Button)findViewById(R.id.statusbtna);
		statusbtnb=(Button)findViewById(R.id.statusbtnb);
		statusbtnc=(Button)findViewById(R.id.statusbtnc);
		statusbtnd=(Button)findViewById(R.id.statusbtnd);
		
		allline=(LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);
		indiline=(LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);
		inditext=(TextView)findViewById(R.id.inditext);
		indiimage=(ImageView)findViewById(R.id.indiimage);
		
		
		secheck.setOnClickListener(new CheckBox.OnClickListener() {
			public void onClick(View arg0) {
				listpos=mylistview.getFirstVisiblePosition();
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

		
		statusbtna.setOnClickListener(new Button.OnClickListener() {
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
									// errcount3 counts checked "92" rows whose student id differs
									// from the first one seen. Any nonzero value blocks the "92"
									// path below. For example, ids A, A, B give errcount3 = 1.
									if(!firstId.equals("")&&!firstId.equals(o2.gethid()))errcount3++;
									
								}else{
									errcount++;
								}
							}
						}
					}
				}
				
				// A selection that mixes rows with status "92" and rows with any other status is
				// rejected as a whole. Nothing is sent for either group.
				if(errcount>0&&errcount2>0){
					toastshow(getText(R.string.chmsg_str43).toString());
					return;
				}
				
				// Only when every checked, editable row has status "92" is the separate path
				// taken, and only if the GongilEdit flag is "Y" and all those rows share one
				// student id. The kind code passed to sendmchknew92 matches the code this button
				// writes to templist ("12").
				if(errcount==0&&errcount2>0){
					if(!getText(R.string.GongilEdit).equals("Y")||errcount3>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}else{
						// The array is sized by errcount2, which equals the number of ids added to
						// nightstudent. This means toArray fills it in place.
						String[] temp=new String[errcount2];
						sendmchknew92(nightstudent.toArray(temp),firstId,"12");
						return;
					}
				}
				
				
				SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);
				// templist is dropped and rebuilt on every press, so rows from an earlier press or
				// another button never mix into this request.
				db_kg_xid.execSQL("drop table if exists templist");
				db_kg_xid
				.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
				// The inserts run in one transaction so the grouping queries below see either all
				// of this press's rows or none of them.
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
				// Each distinct sugang_week_info_num becomes one group, which turns into one entry
				// of sendmchk4List. Because the insert writes gethrno into that column, each group
				// here holds the rows that share one rno.
				Cursor c = db_kg_xid
						.rawQuery(
								"select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num",
								null);
				// moveToFirst is called before the count loop so getString(0) reads row 0 on the
				// first pass. Each pass then advances with moveToNext.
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
						// Groups with no students are skipped. If every group is skipped, al stays
						// empty and the request is not sent.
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
				// An empty result here means no checked row passed maineditchk. The user gets a
				// message and no network call is made.
				if(al.length()==0){
					toastshow(getText(R.string.all_message12).toString());
					return;
				}
				
				// The scroll position is saved before sending so the reloaded list can restore it
				// through listpos.
				listpos=mylistview.getFirstVisiblePosition();

				String xidseason="";
				// A gubun containing "season_" routes the request to the season variant of the
				// endpoint. For example, "season_week" posts to ...season_sendmchk4.
				if(gubun.indexOf("season_")==-1)xidseason="";else xidseason="season_";
				String endurlxid=getResources().getString(R.string.rollserverurl2)+xidseason+"sendmchk4";
				
				RequestParams params = new RequestParams();
				JSONObject ja=new JSONObject();
				try {
						ja.put("sendmchk4List", al);
				} catch (JSONException e2) {
						e2.printStackTrace();
				}
				String temp="";
				try {
					// The JSON payload is encrypted and sent as the single form field "key". If
					// encryption throws, temp stays "" and an empty key is posted.
					temp=shinc.sencrypt(ja.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.put("key", temp);
				
				AsyncHttpClient client = new AsyncHttpClient();
				
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.setTimeout(25000);
				showDialog(DEFAULT_PROGRESS_BAR);
				
				client.post(endurlxid, params, new AsyncHttpResponseHandler() {
				        @Override
				        public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
				        	// The progress dialog is removed as well as dismissed, so the next
				        	// showDialog builds a fresh one. The isShowing check avoids dismissing
				        	// a dialog that is no longer shown.
				        	if(dlgProgress!=null&&dlgProgress.isShowing()){
				    			dlgProgress.dismiss();
				    			removeDialog(DEFAULT_PROGRESS_BAR);
				        	}
				        	toastshow(getText(R.string.all_message1).toString());
				    		// On any transport failure the whole screen closes, not just the
				    		// request.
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
				        	// An empty decrypted body shows the error message, but parsing still
				        	// runs afterwards. new JSONObject("") then throws and is only logged.
				        	if(re.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
				        	String endmsg="";
				        	try {
								JSONObject jsonmsg=new JSONObject(re);
								JSONObject jsonobject = jsonmsg.getJSONObject("xidedu");
								endmsg=jsonobject.getString("xmsg");
								// A "NoLogin" reply only shows the login message. Since it is not
								// "Ok", the else branch below also shows the general error.
								if(endmsg.toString().equals("NoLogin")){
		                        	toastshow(getText(R.string.all_message4).toString());
		                        }
								// After a successful save, every checkbox is cleared first. The
								// list for the current gubun is then reloaded, and the editchk
								// flags are set on the screens that depend on this data.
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
									// sub12.editchk is set to 1 for every gubun, including those
									// whose branch already set it.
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
		
		
		// Same flow as statusbtna, but using attendance kind "13".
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
				
				// The "92"-only path again, using kind "13".
				if(errcount==0&&errcount2>0){
					if(!getText(R.string.GongilEdit).equals("Y")||errcount3>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}else{
						String[] temp=new String[errcount2];
						sendmchknew92(nightstudent.toArray(temp),firstId,"13");
						return;
					}
				}
				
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
				String temp="";
				try {
					temp=shinc.sencrypt(ja.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.put("key", temp);
				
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
		// The third status button. When the Gongil flag is "Y", it opens the gongil screen for one
		// student's checked rows. Otherwise it sends kind "14" through the shared sendmchk4 flow.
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
					
					// This scan does not filter rows with maineditchk, unlike the other buttons.
					// Every checked row counts here.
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
								// Rows from the first student go into gongilt and are counted in
								// gongcheck. Rows from any other student only increase gongother,
								// which blocks the action.
								if(!fid.equals("")&&!fid.equals(o2.gethid()))gongother++;
								else{
									gongilt.add(o2.gethrno());
									gongcheck++;
								}
							}
						}
					}
					// Any checked row with status "92" blocks the action, and this check runs
					// before the single-student check.
					if(gong92>0){
						toastshow(getText(R.string.chmsg_str43).toString());
						return;
					}else if(gongother==0){
						Intent i=new Intent(getApplicationContext(), gongil.class);
						i.putExtra("uid", fid);
						i.putExtra("uname", fname);
						String[] temp=new String[gongcheck];
						i.putExtra("rnolist", gongilt.toArray(temp));
						startActivity(i);
						allchkdis();
					}else if(gongother>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}
				}else{
					JSONArray sugang_week_info_num_list=new JSONArray();
					JSONArray attend_kind_list=new JSONArray();
					JSONObject as=new JSONObject();
					JSONArray al=new JSONArray();
					// Unlike buttons a, b and d, this path has no "92" pre-check. Checked "92"
					// rows are sent with kind "14" like any other row.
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
					String temp="";
					try {
						temp=shinc.sencrypt(ja.toString());
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					params.put("key", temp);
					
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
		// Same flow as statusbtna, but using attendance kind "11".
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
				
				// The "92"-only path again, using kind "11".
				if(errcount==0&&errcount2>0){
					if(!getText(R.string.GongilEdit).equals("Y")||errcount3>0){
						toastshow(getText(R.string.chmsg_str44).toString());
						return;
					}else{
						String[] temp=new String[errcount2];
						sendmchknew92(nightstudent.toArray(temp),firstId,"11");
						return;
					}
				}
				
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
				String temp="";
				try {
					temp=shinc.sencrypt(ja.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.put("key", temp);
				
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
		
		// Tapping a group that has editchk "1" only resets that flag to "0" and consumes the tap,
		// so the group does not expand or collapse. Any other group gets the default handling.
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
		
		// Tapping a child row works the same way: an editchk of "1" is cleared and the click is
		// consumed.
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
		
		
		memoline.setVisibility(View.GONE);
		
		listpos=0;
		reloadchk=0;
		// shinc is assigned here, after the listeners are registered. This works because the
		// listeners read it only when a click happens.
		shinc=new kisa();
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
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
								// The memo is URL-encoded as UTF-8 inside the JSON, and then the
								// whole payload is encrypted. The on-screen memo text changes only
								// when the server replies "Ok".
								final String ecs = input.getText().toString();
								String endurlxid=getResources().getString(R.string.rollserverurl2)+"etc_professor_write_sugang_info";

								RequestParams params = new RequestParams();
								JSONArray al=new JSONArray();
								// Each list carries exactly one value, taken from the static
								// suganginfonum and sugangstudentid that were set before this
								// dialog opened.
								al.put(suganginfonum);
								JSONArray al2=new JSONArray();
								al2.put(sugangstudentid);
								JSONObject ja=new JSONObject();
								try {
									ja.put("sugang_info_numList", al);
									ja.put("dridList", al2);
									try {
										ja.put("dsayu", URLEncoder.encode(ecs, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								String temp="";
								try {
									temp=shinc.sencrypt(ja.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								params.put("key", temp);
								Log.e("vp", ja.toString());
								
								AsyncHttpClient client = new AsyncHttpClient();
								
								client.setCookieStore(Xidstory_main.myCookieStoremain);
								client.setTimeout(25000);

								client.post(endurlxid, params, new AsyncHttpResponseHandler() {
								        // A failed memo request is silently ignored. The memo text
								        // stays as it was.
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
		
		
		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Toggles between text and image view and stores the choice as the single "view"
				// row in xidoption. The button label shows the mode the next press will switch to.
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
					
					SQLiteDatabase db_kg_xid = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);

					db_kg_xid
							.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					
					
					Cursor c = db_kg_xid.rawQuery(
							"select * from xidoption where optname='view'", null);

					c.moveToFirst();
					// The row is updated if it exists and inserted otherwise, which keeps exactly
					// one "view" row.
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
				
				if(gubun.equals("week")||gubun.equals("season_week")){
					listshowweeknew();
				}else if(gubun.equals("indi")||gubun.equals("season_indi")){
					// For individual views, only the photo area is toggled here and the list is
					// not reloaded. The photo is fetched from imageurl followed by uid.
					if(Xidstory_main.viewgubun.equals("image")){
						indiimageline.setVisibility(View.VISIBLE);
						indiimage.setVisibility(View.VISIBLE);
						String url;
						try{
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
	
	
	ProgressDialog dlgProgress;
	/**
	 * Id used with showDialog and removeDialog for the progress dialog shown during status
	 * requests.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;

	private int[] groupStatus;
}
