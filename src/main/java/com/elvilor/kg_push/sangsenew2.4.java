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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener{

	
	static TextView maintext2;
	static ExpandableListView mylistview;
	
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static int listpos;
	static String[] sclasslist;
	static MyExpandableListAdapter m_adapter_sangse;
	static String gubun;
	static CheckBox secheck;
	
	kisa shinc;
	static String uid,uname;
	ProgressDialog dlgProgress;
	
	public void listshowindi_stu(){
		
		// When get_internet() returns true, nothing is requested and the screen keeps its old
		// text.
		if(get_internet())return;
		
		defaulttext="> "+uname+" "+this.getText(R.string.sangse_string2).toString();
		
		maintext2.setText("> "+uname+" "+this.getText(R.string.sangse_string2).toString());

		int idx = -1;
		String tablename="";
		// Ids containing "season_" are sent to the season_ variant of the endpoint.
		idx = gubun.indexOf("season_");
		if(idx == -1) {
			tablename="";
		}else {
			tablename="season_";
		}

		secheck.setVisibility(View.GONE);
		
		// RequestParams를 이용해서 utf-8로 데이터를 전송하려면,,
		final String jsonstr = getResources().getString(R.string.rollserverurl2);
		
			
		String url = jsonstr + tablename+"sangseindi_student2";
		
		RequestParams parm = new RequestParams();
		
		//값을 세팅한다..
		JSONArray jsonArray = new JSONArray();
		// sclasslist must hold at least one entry, or indexing 0 throws before the request is
		// sent.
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
		// The timeout is in milliseconds. A request that fails or times out shows a message and
		// closes this screen.
		client.setTimeout(25000);

		client.post(url, parm,  new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Both callbacks close the progress dialog first, so it is not left on screen
				// whatever the outcome.
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				
				toastshow(sangsenew2.this.getText(R.string.all_message1).toString());
				
				finish();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}   

				String re = "";
				if(responseBody!=null){
					try {
						re= shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// With an empty or undecryptable body, the toast is shown and new JSONObject("")
				// then throws. That exception is only logged, and the list is left as it was.
				if(re.equals(""))toastshow(sangsenew2.this.getText(R.string.all_message1).toString());

				Log.e("re3", re);
				try {
					//제이슨 파싱....
					JSONObject json = new JSONObject(re);

					String xmsg = json.getJSONObject("xidedu").getString("xmsg");

					// NoLogin starts the login screen, but this method keeps running. No "Ok"
					// branch follows, so nothing is drawn.
					if(xmsg.toString().equals("NoLogin")){
						Intent intent = new Intent(getApplicationContext(),loginActivity.class);
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
					}

					if(xmsg.toString().equals("Ok")){

						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

						// The table is dropped and rebuilt on every successful response, so it
						// only ever holds this student's latest result.
						db.execSQL("drop table if exists indisanglist");
						db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT," +
								"sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");
						// All inserts share one transaction, which is committed at once before the
						// table is read back.
						db.beginTransaction();
						JSONArray catearray = null;

						catearray = json.getJSONArray("rollbookuser");

						for (int i = 0; i < catearray.length(); ++i) {

							JSONObject jo = null;

							jo = catearray.getJSONObject(i);

							JSONObject jsonsub = jo.getJSONObject("sugangStudentLog");

							//여기서 주차내부에서만 뺑뺑이를 도는 부분
							for(int u = 1; u < 100;u++){
								if(jsonsub.has("sugang_order_"+Integer.toString(u))){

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
											// An 8-char modified date keeps only chars 4-6 and
											// 6-8, so "12345678" gives "56"+nwrite_string4+"
											// 78"+nwrite_string5. Any other length is left
											// unchanged.
											str_sugang_order_modify_date = str_sugang_order_modify_date.substring(4,6)+  sangsenew2.this.getText(R.string.nwrite_string4).toString()+" "+str_sugang_order_modify_date.substring(6,8)+  sangsenew2.this.getText(R.string.nwrite_string5).toString();
										}
										//여기는 modify 가 있는 경우
										if(str_sugang_order_modify_date==null || str_sugang_order_modify_date.length()!=4){
											str_sugang_order_date = str_sugang_order_modify_date;
										}
										else
										{
											str_sugang_order_date = str_sugang_order_modify_date.substring(0,2)+  sangsenew2.this.getText(R.string.nwrite_string4).toString()+sangsenew2.this.getText(R.string.nwrite_string4).toString()+" "+str_sugang_order_modify_date.substring(2,4)+  sangsenew2.this.getText(R.string.nwrite_string5).toString();
										}
										weektxt = Integer.toString(u)+sangsenew2.this.getText(R.string.sangse_string1).toString()+" ( "+str_sugang_order_date+" )"; 
									}

									// Both base times must be at least 4 chars and not "0000",
									// e.g. "0930" and "1045" give "09:30 ~ 10:45". Otherwise timet
									// stays empty.
									if(str_sugang_starttime.equals("0000") || str_sugang_endtime.equals("0000") || str_sugang_starttime.length()<=3 || str_sugang_endtime.length()<=3){
									}else{
										timetstr1 = str_sugang_starttime.substring(0,2)+":"+str_sugang_starttime.substring(2,4)+" ~ "+str_sugang_endtime.substring(0,2)+":"+str_sugang_endtime.substring(2,4);
									}

									// A valid modified time pair replaces the base pair, so this
									// check must come after the one above.
									if(str_sugang_order_modify_stime.equals("0000") || str_sugang_order_modify_etime.equals("0000") || str_sugang_order_modify_stime.length()<=3 || str_sugang_order_modify_etime.length()<=3){
									}else{
										timetstr1 = str_sugang_order_modify_stime.substring(0,2)+":"+str_sugang_order_modify_stime.substring(2,4)+" ~ "+str_sugang_order_modify_etime.substring(0,2)+":"+str_sugang_order_modify_etime.substring(2,4);
									}

									// These statics hold the last week's values and are left for
									// other code.
									suganginfonum = jsonsub.getString("sugang_order_"+Integer.toString(u));
									sugangstudentid = uid;

									// 정렬을 위해 한 자리 주차는 앞에 0을 붙인다.
									String weekbun = Integer.toString(u);
									// weekbun is stored as TEXT, so one-digit weeks get a leading
									// zero. This keeps "02" sorted before "10".
									if (weekbun!=null&&weekbun.length()==1){
										weekbun = "0"+weekbun;
									}
									
									// Weeks whose raw _date is "0000" get no row, so they never
									// appear as a group or a child.
									if(jsonsub.getString("sugang_order_"+Integer.toString(u)+"_date").equals("0000")){
									}else{
										
									// The column names do not match the values here.
									// sugang_student_id holds the display date,
									// sugang_student_name holds weektxt, and weekname holds the
									// plain week number. The queries below read by position, so
									// keep this order in step with them.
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
						db.endTransaction();

						//맨위
						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) { 
							m_ordersmain.clear(); 
						} 

						// Grouping by weekbun yields one parent row per week. Column 1, weekname,
						// is the key for the child query.
						Cursor flagwhere = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,"+
								"sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by weekbun order by weekbun ", null);
						flagwhere.moveToFirst();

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

						// reloadchk is static and survives new instances. All groups are expanded
						// only on the first load; later loads restore the groups marked 1 in
						// groupStatus.
						if(reloadchk==0){
							groupStatus = new int[m_ordersmain.size()];
							reloadchk=1;
							for(int i = 0;i<m_ordersmain.size();i++){
								// 모든 그룹을 펼친다
								mylistview.expandGroup(i);
							}
						}

						// The summary is computed only after m_ordersmain is fully rebuilt, so the
						// counts match the list on screen.
						maintext2.setText(defaulttext+"\n> "+suchkstr());

						for(int i = 0;i<m_ordersmain.size();i++){
							// groupStatus is an instance field and may be null or shorter than the
							// list after the activity is recreated.
							if((groupStatus != null) && groupStatus.length > i){
								// 만일  1일 경우에는
								if(groupStatus[i] == 1)
								{
									mylistview.expandGroup(i);
								}
							}
						}
						// listpos is static, so the scroll position carries over between loads.
						mylistview.setSelection(listpos);

					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				} 							
			}
		});
	}


	/**
	 * This counts each child's hstatus into three totals for the header line. A value can match no
	 * group and is then not counted, and the groups do not overlap.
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


	static String defaulttext="";
	private int[] groupStatus;
	static int reloadchk = 0; 
	static String suganginfonum="";
	static String sugangstudentid="";
	
}
