package com.elvilor.kg_push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class sangsenew2 extends Activity implements View.OnTouchListener {

	static String gubun;
	static String classid;
	static int reloadchk=0;
	static String classname;
	static String roomno;
	static String uid;
	static String uname;
	static int listpos;
	static TextView maintext1;
	static TextView maintext2;
	
	private int[] groupStatus;
    static ExpandableListView mylistview;
    kisa shinc;

    static CheckBox secheck;
    static String defaulttext="";
    
    static Button homebutton;
    static MyExpandableListAdapter m_adapter_sangse;
    static ArrayList<Feed_SangseMain> m_ordersmain = null;
    
    static String[] srno;
    static String[] sclasslist;
    static String[] stimelist;
    static LinearLayout indiimageline;
    static LinearLayout memoline;
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,1,0,"접어서보기");
		menu.add(0,2,0,"펼쳐서보기");

		return true;
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The menu loops use m_ordersmain.size(), so they throw if no list has loaded yet and
			// m_ordersmain is still null.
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

	
	ProgressDialog dlgProgress;

	@Override
    public void onResume() {
        super.onResume();
         SQLiteDatabase db5;
		 db5 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		 Cursor c2 =db5.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
		 // Only the first row of xid_log2 is used; if the table is empty, the stored login fields
		 // keep their earlier values.
		 c2.moveToFirst();
		 if(c2.getCount()>0){
			 Xidstory_main.xidid=c2.getString(0);
			 Xidstory_main.xidpass=c2.getString(1);
			 Xidstory_main.xidname=c2.getString(2);
			 Xidstory_main.did=c2.getString(3);
		 }
		 c2.close();
		 // The edit rules are loaded from roll_book_edit only when the shared list is null or
		 // empty, so they are read once per process unless the list is cleared.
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
				EditRuleClass mtnew_c = new EditRuleClass(g0, g1, g2, g3, g4, g5);
				Xidstory_main.m_edit.add(mtnew_c);
				cc.moveToNext();
			}
			cc.close();
		 }
		 db5.close();
		 
         
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
			indiimageline.setVisibility(View.GONE);
		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(View.VISIBLE);
		}
		// A student account always uses text view with the toggle hidden, whatever the earlier
		// viewgubun branch set.
		if(Xidstory_main.studentgubun==1){
			 homebutton.setVisibility(View.GONE);
			 Xidstory_main.viewgubun="text";
		}
  
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			m_adapter_sangse = new MyExpandableListAdapter(this);
			gubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext1.setText(classname);
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");
			// Log.e throws on a null message, so the "gubun" extra must be present.
			Log.e("gubun",gubun);

				// These arrays are static and are replaced on every resume that has extras.
				srno=new String[1];
			    sclasslist = new String[1];
			    stimelist = new String[1];
				srno[0]=roomno;
				sclasslist[0]=classid;
				// This replaces the one-element array set just above with the intent's "sclass"
				// array, so the classid assignment has no lasting effect. If the extra is absent
				// the array becomes null.
				sclasslist = extras.getStringArray("sclass");
				stimelist = extras.getStringArray("stime");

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
	 * Clears every group and child check mark and the header box, then redraws the list at the
	 * saved scroll position.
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
	

	public void listshowweeknew() {
		// The list is not loaded when get_internet() returns true.
		if (get_internet()) {
			return;
		}
		defaulttext = "> " + uid + getText(R.string.sangse_string1).toString() + " "+ getText(R.string.sangse_string2).toString();
		
		maintext2.setText("> " + uid + getText(R.string.sangse_string1).toString() + " "+ getText(R.string.sangse_string2).toString());
		String url="";
		if(gubun.equals("season_week")){
			url =url + "season_sangsechkch";
		}else{
			url =url + "classhk2";
		}
		// The request body is {"drnoList":[...class ids...]}, encrypted as a whole into the single
		// "key" parameter.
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
        String bb = "";
 		try {
 			bb = shinc.sencrypt(json_send.toString());
 		 } catch (UnsupportedEncodingException e2) {
 			e2.printStackTrace();
 		 }
 		params.put("key", bb); 
         Log.e("보낸값:", json_send.toString());
	  	
       AsyncHttpClient client = new AsyncHttpClient();

	    	// set cookie
	    	client.setCookieStore(Xidstory_main.myCookieStoremain);

      	// The timeout is 25000 ms, which is 25 seconds. On failure, any progress dialog is
      	// dismissed, a toast is shown and the activity closes.
      	client.setTimeout(25000);
      	client.post(url, params,new AsyncHttpResponseHandler() {
      	@Override
          public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                  Throwable arg3) {
      		if (dlgProgress != null) {
		    if (dlgProgress.isShowing()) {
		            dlgProgress.dismiss();
		            removeDialog(1);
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
		            removeDialog(1);
		        }
		    }

      		String datastring = "";   		
      		if (arg2 != null) {
	    			try {
	    				// The response bytes are turned into a string with the platform default
	    				// charset before decryption.
	    				String re = new String(arg2);
						datastring = shinc.sdecrypt(re);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	    		}
      		// An empty decrypted body shows the error toast but still falls through. new
      		// JSONObject("") then throws, and that is logged below.
      		if (datastring.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
			}
      		Log.e("re1",datastring);
        	try {
        		JSONObject json = new JSONObject(datastring);
        		JSONObject json_xidedu = json.getJSONObject("xidedu");
        		String xmsg = json_xidedu.getString("xmsg");
        		// NoLogin starts the login screen but leaves this activity open; only "Ok" fills
        		// the list.
        		if (xmsg.toString().equals("NoLogin")) {
        			 Intent intent = new Intent(getApplicationContext(), loginActivity.class);
        			 intent.putExtra("mode", "prelogin");
        			 startActivity(intent);
        		}
        		if(xmsg.toString().equals("Ok")){
        			
        			
        			String sorttext="";
        			if(Xidstory_main.sortkey.equals("1")){
        				sorttext="sugang_student_id,sugang_student_name";
        			}else{
        				sorttext="sugang_student_name,sugang_student_id";
        			}
        			
        			SQLiteDatabase db5 = sangsenew2.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        			// The table is dropped and rebuilt on every successful response, so it only
        			// ever holds the latest server data.
        			db5.execSQL("drop table if exists indisanglist");
        			db5.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");
        			// All inserts run in one transaction. If a JSONException or encoding error is
        			// thrown partway through, endTransaction is never reached and the database is
        			// not closed.
        			db5.beginTransaction();
        			
                    JSONObject json_rd = json.getJSONObject("rollbooksang");        			
        			for(int i=0;i<sclasslist.length;i++){
                        // Each class id sent in drnoList must appear as a key in rollbooksang; if
                        // any one is missing, getJSONArray throws and the whole list is abandoned.
                        JSONArray rb= json_rd.getJSONArray(sclasslist[i]);
        		
	    				for (int l = 0; l < rb.length(); l++) {
	    					String datet="";
	    					String timet="";                   
	    					String weekbun=rb.getJSONObject(l).getString("sugang_order");
	    					String weekname=weekbun;
	    					// The week number is padded to two digits so that text sorting puts
	    					// "02" before "10"; weekname keeps the unpadded value for display.
	    					if(weekbun.length()==1){
	        					weekbun="0"+weekbun;
	        				}
	    					String sugang_week_info_num=rb.getJSONObject(l).getString("sugang_week_info_num");
	    			           
	    					// The time and date come from classtime2, matched by week id. When
	    					// there is no matching row, datet and timet stay empty.
	    					Cursor c =db5.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{sugang_week_info_num});
	                		c.moveToFirst();
	                		if(c.getCount()>0){
	                				String gggg1=c.getString(0);
	    		                	String gggg2=c.getString(1);
	    		                	String gggg3=c.getString(2);
	    		                	// Times are read as four-digit HHMM strings, e.g. "0930" and
	    		                	// "1045" become "09:30 ~ 10:45"; a shorter value throws
	    		                	// StringIndexOutOfBoundsException, which nothing here catches.
	    		                	timet=gggg1.substring(0,2)+":"+gggg1.substring(2,4)+" ~ "+gggg2.substring(0,2)+":"+gggg2.substring(2,4);
	    		                	// The date is read as yyyyMMdd: characters 4-6 give the month
	    		                	// and 6-8 the day, each followed by its string resource, so
	    		                	// "20240315" gives "03" and "15".
	    		                	datet=gggg3.substring(4,6)+sangsenew2.this.getText(R.string.nwrite_string4).toString()+gggg3.substring(6,8)+sangsenew2.this.getText(R.string.nwrite_string5).toString();
	                		}
	                		
	                		c.close();
	                		
	    					String sugang_student_id=rb.getJSONObject(l).getString("sugang_student_id");
	    					String sugang_student_name=rb.getJSONObject(l).getString("sugang_student_name");
	    					
	    					String sugang_attend_kind=rb.getJSONObject(l).getString("sugang_attend_kind");
	    					// Single quotes become backquotes, and every "null" substring is
	    					// removed, including any inside real memo text, not only the JSON
	    					// null.
	    					String sugang_attend_memo=rb.getJSONObject(l).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
	    					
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
	    					// With both reason parts empty, the joined text is just " - ", which
	    					// is treated here as no memo.
	    					if(sugang_attend_memo.equals(" - ")){
	    						sugang_attend_memo = "";
	    					}
	    					// The memo is stored URL-encoded and decoded again when read back, so
	    					// newlines and other characters go through the table unchanged.
	    					sugang_attend_memo=URLEncoder.encode(sugang_attend_memo,"UTF-8");
	    					db5.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) " +
    								"values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,rb.getJSONObject(l).getString("sugang_department_name").replaceAll("null", ""),rb.getJSONObject(l).getString("sugang_grade").replaceAll("null", ""),rb.getJSONObject(l).getString("etc_info_1").replaceAll("null", ""),datet,timet});
        				}
        			}
        			
        			db5.setTransactionSuccessful();
        			db5.endTransaction();
        			
        			
        			// The list is newly created just above, so it is never null here and clear()
        			// has nothing to remove.
        			m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                    if (m_ordersmain != null) {
                        m_ordersmain.clear();
                    }
        			
        			// This query returns one row per student id, and its ORDER BY is built from
        			// sortkey ("1" sorts by id then name, anything else by name then id). The
        			// group's own fields come from whichever row SQLite keeps for each id.
        			Cursor c2 =db5.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by sugang_student_id order by "+sorttext, null);
        			c2.moveToFirst();
        			for(int i=0;i<c2.getCount();i++){	
        				ArrayList<Feed_Sangse> peod4 = new ArrayList<Feed_Sangse>(1);
                        // Each student's sessions are ordered by datet then timet, which are
                        // formatted text, so the order is that of the text.
                        Cursor c4 =db5.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist where sugang_student_id=? order by datet,timet", new String[]{c2.getString(2)});
                        c4.moveToFirst();
                        for(int j=0;j<c4.getCount();j++){
                        	
                        	Feed_Sangse _nnn = new Feed_Sangse(c4.getString(0),c4.getString(2),c4.getString(3),c4.getString(4),URLDecoder.decode(c4.getString(5),"UTF-8"),c4.getString(6),c4.getString(7),c4.getString(8),"0",c4.getString(10),c4.getString(9));
			                peod4.add(_nnn);
			                c4.moveToNext();
                        }
                        c4.close();
                        Feed_SangseMain _nn = new Feed_SangseMain(c2.getString(0),c2.getString(2),c2.getString(3)+"("+c2.getString(2)+")",c2.getString(4),URLDecoder.decode(c2.getString(5),"UTF-8"),c2.getString(6),c2.getString(7),c2.getString(8),"0","","",peod4);
                        m_ordersmain.add(_nn);
        				c2.moveToNext();
        			}
        			c2.close();
		    		db5.close();

		    		maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
		    		setListEvent();

		    		mylistview.setDividerHeight(1);
		    		mylistview.setAdapter(m_adapter_sangse);
		    		m_adapter_sangse.notifyDataSetChanged();
		    		
		    		// Groups are expanded by default only on the first load in the process,
		    		// because reloadchk is static. Later loads reopen only the groups marked 1 in
		    		// groupStatus.
		    		if(reloadchk==0){
			    		groupStatus = new int[m_ordersmain.size()];
		            	reloadchk=1;
		            	for (int i = 0; i < m_ordersmain.size(); i++) {
			                mylistview.expandGroup(i);
			           }
		    		}
		            
		            for (int i = 0; i < m_ordersmain.size(); i++) {
		            	// groupStatus may be shorter than the new list, or still null, so the
		            	// index is checked first.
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

}
