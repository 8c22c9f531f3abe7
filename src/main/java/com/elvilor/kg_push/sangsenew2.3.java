package com.elvilor.kg_push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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

/**
 * Attendance detail screen: rebuilds the local indisanglist table and shows it as one expandable
 * group per week, loaded from the server or from local tables.
 */
public class sangsenew2 extends Activity implements View.OnTouchListener {

	kisa shinc;

	static CheckBox secheck;

	static String defaulttext="";
	static TextView inditext;
	//얼굴이미지
	static ImageView indiimage;
	static LinearLayout indiline;
		
	static TextView maintext2;
	
	private static final ImageDownloader imageDownloader = new ImageDownloader();

	static ArrayList<Feed_SangseMain> m_ordersmain;
	static MyExpandableListAdapter m_adapter_sangse;
	static String uid;
	static String uname;
	
	static String suganginfonum="";
	static String sugangstudentid="";
	

    static ExpandableListView mylistview;
	private int[] groupStatus;
	
	static String[]sclasslist;
	static String gubun;
	static int listpos;
	
	static int reloadchk=0;
	ProgressDialog dlgProgress;
	
	
	static TextView memotext;
	/**
	 * Fetches one student's attendance for every class code in sclasslist, stores it in
	 * indisanglist, then rebuilds the grouped list. Needs uid, uname, gubun and sclasslist set
	 * beforehand; an empty sclasslist throws at sclasslist[0].
	 */
	public void listshowindi() {

		
		indiline.setVisibility(View.VISIBLE);
		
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
		
		defaulttext=uname;
		inditext.setText(defaulttext);
		maintext2.setText("");
		
		// A true result from get_internet() ends here before any request, so the list keeps
		// whatever it showed before.
		if(get_internet()==true){return;}
			
		String urlgubun="";
		
		// gubun picks the endpoint: "indistu" and "season_indi" have their own, and every other
		// value falls back to sangseindi2.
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

			// The user id goes in only when studentgubun is not 1; otherwise the request carries
			// just the class list.
			if(Xidstory_main.studentgubun!=1){
				imsip.put("duser_id", uid);
			}
				
		    } catch (JSONException e) {
		      e.printStackTrace();
		    }
		
		Log.e("parm",imsip.toString());
	    	
	    	try {
					// The whole JSON body is sent encrypted as the single "key" parameter. If
					// encryption throws, re stays "" and an empty key is posted.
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
  					removeDialog(1);
  				}
  				toastshow(getText(R.string.all_message1).toString());
  				
  				// Any HTTP failure shows the error message and closes the activity, so no partly
  				// loaded screen remains.
  				finish();
  		      }
  	 
  		            @Override
  	          public void onSuccess(int arg0, Header[] arg1, byte[] out) {
  		    	
  		    		if(dlgProgress!=null&&dlgProgress.isShowing()){
  						dlgProgress.dismiss();
  						removeDialog(1);
  					}
  		    	
  		    		String retii="";
  	    		try {
  	    			if(out!=null){
  	    				// The response body is encrypted as well. A null body or a decrypt error
  	    				// leaves retii as "", which shows the message and then fails in the JSON
  	    				// parse below, where the JSONException is only logged.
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
  			  	     	
  			  	    	// A "NoLogin" reply opens the login screen in prelogin mode and leaves
  			  	    	// this activity running underneath.
  			  	    	if(msg.toString().equals("NoLogin")){
  			  	        	
  			  	    		Intent intent=new Intent(getApplicationContext(),loginActivity.class);
  			  	    		intent.putExtra("mode","prelogin");
  			  	    		startActivity(intent);
  			  	    	}			  	     	
  			  	    	if(msg.toString().equals("Ok")){

  			  	    		// indisanglist is a scratch table: it is dropped and recreated on
  			  	    		// every successful load, so earlier rows never mix with new ones.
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
  			            	// skips setTransactionSuccessful and endTransaction, and the database
  			            	// is then left open.
  			            	db.beginTransaction();
  			            	
  			            	JSONArray dd=ds.getJSONArray("rollbookweek");
  			            	
  			            	for(int i=0;i<dd.length();i++){
  			            		JSONObject dsd=dd.getJSONObject(i);
  			            		JSONArray dd2=dsd.getJSONArray("sangseIndi2_AttendLogList");
  			            		
  			            		Log.e("dD",dd2.toString());
  			            		for(int k=0;k<dd2.length();k++){
  			            			
  			            			suganginfonum=dd2.getJSONObject(k).getString("sugang_info_num");
  			            			sugangstudentid=uid;
  			            			// One TextView is shared by all entries, so the memo from the
  			            			// last entry in the response is the one left showing.
  			            			memotext.setText(dd2.getJSONObject(k).getString("etc_professor_1").replaceAll("null", ""));//강의 메모
  									
  			            			// Entries without is_interlock count as "1" and are kept; any
  			            			// other value drops the row at the insert below.
  			            			String risinterlock="1";
  			            			
  			            			if(dd2.getJSONObject(k).has("is_interlock")==true){
  			            				risinterlock=dd2.getJSONObject(k).getString("is_interlock");
  			            			}
  			            			
  			            			
  			            			// weekbun is the sort key and weekname the label; "3" becomes
  			            			// "03" so that text ordering puts week 3 before week 10.
  			            			String xweek=dd2.getJSONObject(k).getString("sugang_order");
  			            			//zero-padded so that weeks sort in order
  			            			if(xweek.length()==1){
  			            				xweek="0"+xweek;
  			            			}
  			            			
  		            				String siddsssss=dd2.getJSONObject(k).getString("sugang_week_info_num");
  			            			// Class times come from classtime2, which must already hold
  			            			// this week; with no match risend stays "" and the entry is
  			            			// never stored.
  			            			Cursor cdcc=db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{siddsssss});
  			            			String risending="";
  			            			String risend="";
  			            			
  			            			cdcc.moveToFirst();
  			            			if(cdcc.getCount()>0){
  			            				// rstime and retime are read as HHMM and rdate as
  			            				// YYYYMMDD: "0930","1045","20240305" give "09:30 ~ 10:45"
  			            				// and month "03" plus day "05" with the unit strings.
  			            				risending = cdcc.getString(0).substring(0, 2)+":"+cdcc.getString(0).substring(2,4)+" ~ "+cdcc.getString(1).substring(0, 2)+":"+cdcc.getString(1).substring(2,4);
  			            				risend = cdcc.getString(2).substring(4, 6)+getText(R.string.nwrite_string4).toString()+cdcc.getString(2).substring(6,8)+getText(R.string.nwrite_string5).toString();
  			            			}
  			            			cdcc.close();
  			            			
  			            			
  			            			String temprisend=dd2.getJSONObject(k).getString("sugang_date");
  			            			// "0000" marks no modified date. A longer value replaces the
  			            			// shown date and is read as MMDD like sugang_date.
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
  			            			
  			            			// Single quotes become backticks and the literal "null" the
  			            			// server sends is removed. The replace also deletes "null"
  			            			// inside real text.
  			            			String memoo =dd2.getJSONObject(k).getString("sugang_attend_memo").replaceAll("'","`").replaceAll("null","");
  			            			if(dd2.getJSONObject(k).has("etc_info_2")==true&&dd2.getJSONObject(k).has("etc_info_3")==true){
  			            				String memo2=dd2.getJSONObject(k).getString("etc_info_2").replaceAll("null","");
  			            				String memo3=URLDecoder.decode(dd2.getJSONObject(k).getString("etc_info_3").replaceAll("null",""),"UTF-8");
  			            				
  			            				// etc_info_2 holds an absence-reason code from 1 to 9 that
  			            				// maps to a fixed label; other codes show as they arrive.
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

  			            			// " - " is what a reason with an empty code and empty detail
  			            			// produces, so it is treated as no memo.
  			            			if(memoo.equals(" - ")){memoo="";}
  			            			// The memo is stored URL-encoded so line breaks and symbols
  			            			// survive in the TEXT column. It is decoded again when the
  			            			// list is built.
  			            			memoo=URLEncoder.encode(memoo, "UTF-8");

  			            			String risyoil=dd2.getJSONObject(k).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+temprisend+" )";
  			            		
  			            			// Stored only when interlocked and a class date was found in
  			            			// classtime2.
  			            			if(risinterlock.equals("1")==true&&risend.equals("")==false){
  						    			db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo) "+
	  			            					"values(?,?,?,?,?,?,?,?,?,?);",
	  			            					new Object[]{xweek,dd2.getJSONObject(k).getString("sugang_order"),dd2.getJSONObject(k).getString("sugang_week_info_num"),String.valueOf(uid),risyoil,
	  			            					dd2.getJSONObject(k).getString("sugang_attend_kind"),memoo,risending,risend,dd2.getJSONObject(k).getString("etc_info_1")});
  						    		}
  			            		}
  			            	}
  		            	
  			            	db.setTransactionSuccessful(); 
  			            	db.endTransaction();
  			            	
  			            	// The list is rebuilt from the table: one group per distinct weekbun,
  			            	// with children matched by weekname and sorted by date then time.
  			            	m_ordersmain = new ArrayList<Feed_SangseMain>(1);
  			    			  			        
  			        		if (m_ordersmain != null) {m_ordersmain.clear();}
  			        
  			        		// With group by, the columns other than weekbun come from an arbitrary
  			        		// row of that week, so the group header shows one sample entry.
  			        		Cursor cm=db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
  				        	cm.moveToFirst();
  					        for (int i=0;i<cm.getCount();i++) {
          	

    					        ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
          		        	
						        Cursor c=db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist where weekname=? order by sugang_date,sugang_time", new String[]{cm.getString(1)});
						        c.moveToFirst();
						        for (int k=0;k<c.getCount();k++) {		                
	
									m_orders.add(new Feed_Sangse(c.getString(0),c.getString(2),c.getString(3)
			         								,c.getString(4),URLDecoder.decode(c.getString(5),"UTF-8"),c.getString(6),c.getString(7),c.getString(8),"0",c.getString(6),c.getString(7)
			         								));
									
									c.moveToNext();
	
	            	      		}
		            	      		c.close();
		            	        
	        	      		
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
	
				    	    
  				    	    // groupStatus is sized only on the first load, since reloadchk is
  				    	    // static. Later loads keep the old array, and the length check below
  				    	    // skips any extra groups.
  				    	    if(reloadchk==0){
  				    	    	groupStatus = new int[m_ordersmain.size()];
  				    	    	reloadchk=1;
  				    	    }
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
				    	
				    	    // Restores the scroll position kept in listpos after the adapter is
				    	    // reset.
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
	 * Professor view of a student: builds the same weekly groups from the local imsi_user_stu
	 * table and makes no network call, grouping children by department and grade.
	 */
	public void listshowindi_stu_profess() {

		
		// get_internet() returning true stops here even though this path reads only local data.
		if(get_internet()==true){return;}
			
		defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();
		maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
		
		gubun.indexOf("season_");
		
		secheck.setVisibility(View.GONE);
		
		
		SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		
		// This table is recreated with department and grade columns in place of time and date. The
		// same name is used by both methods, so each one always rebuilds it before reading.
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
			
		// Each class code is read in turn, and rows from all codes for the same week fall into one
		// group.
		Cursor cm=db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order from imsi_user_stu where scode=? order by sugang_order", new String[]{String.valueOf(sclasslist[i])});
    	cm.moveToFirst();
        for (int j=0;j<cm.getCount();j++) {	
        	String weekn=cm.getString(7);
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
        
	    // On the first load every group is opened; later loads reopen only the groups whose
	    // groupStatus entry is 1.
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
	
}
