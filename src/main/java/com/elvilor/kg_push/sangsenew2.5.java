package com.elvilor.kg_push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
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
 * Attendance detail screen: loads records for the classes in sclasslist, groups them per student
 * in an expandable list, and posts single status changes. Most state is static, so it is shared
 * with and set by other screens.
 */
public class sangsenew2 extends Activity implements View.OnTouchListener {

	static String gubun;
	private int[] groupStatus;
	static int listpos;
	static String uid,defaulttext="";
	static String[] sclasslist;

	static ExpandableListView mylistview;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static MyExpandableListAdapter m_adapter_sangse;
	static TextView maintext2,inditext;
	
	kisa shinc;

	ProgressDialog dlgProgress;
	static int reloadchk=0;

	/**
	 * Fetches records for every class in sclasslist, rebuilds the local indisanglist table and
	 * refills the list. uid picks the attendance category to show: "0", "1" or "2"; any other
	 * value leaves the header unchanged and stores no rows.
	 */
	public void listshowchkch(){
		// get_internet() returning true stops the method before any request is sent.
		if (get_internet()){return;}
		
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
		// A gubun containing "season_" sends the request to the season variant of the endpoint,
		// e.g. "season_classhk2" instead of "classhk2".
		if (gubun.indexOf("season_") != -1){
			rollbookgubunstr = "season_";
		}
		duburl=getResources().getString(R.string.rollserverurl2)+rollbookgubunstr+"classhk2";

		JSONArray obj = new JSONArray();
		JSONObject params = new JSONObject();

		// sclasslist must hold at least one entry; an empty array throws here, before the request
		// is made.
		obj.put(sclasslist[0]);
        for (int shi=1;shi<sclasslist.length;shi++){
            obj.put(sclasslist[shi]);
        }
		
		try {
			params.put("drnoList", obj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.e("보낸값1:",params.toString());
		
		RequestParams nparams = new RequestParams();

		String mycss="";
		try {
			// The JSON body is sent encrypted under the single form field "key"; if encryption
			// throws, an empty key is posted.
			mycss =shinc.sencrypt(params.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	
		nparams.put("key",mycss);

		AsyncHttpClient clienta = new AsyncHttpClient();

		// Shares the main screen's cookie store so the server sees the same login session.
		clienta.setCookieStore(Xidstory_main.myCookieStoremain);
		clienta.setTimeout(25000);
		clienta.post(duburl, nparams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The progress dialog is dismissed on both outcomes so it never stays on screen
				// after the call ends.
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				toastshow(getText(R.string.all_message1).toString());
				// Any network failure closes this screen.
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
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

				// An empty or undecryptable body shows the error toast, but parsing still runs and
				// then fails with a JSONException, which is only logged.
				if (re4.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
				Log.e("re4",re4);
				try {
					JSONObject rjson = new JSONObject(re4);
					
					JSONObject resulothr=rjson.getJSONObject("xidedu");
                    String msgstr = resulothr.getString("xmsg");

                    // Not logged in: opens the login screen in "prelogin" mode. This screen stays
                    // open and nothing is loaded.
                    if (msgstr.toString().equals("NoLogin")) {
                        Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                        intent.putExtra("mode", "prelogin");
                        startActivity(intent);
					}

					if (msgstr.toString().equals("Ok")) {
						String orderword = "sugang_student_name,sugang_student_id";  //이름,학번
						// Xidstory_main.sortkey "1" orders students by ID and then name; any other
						// value orders by name and then ID.
						if (Xidstory_main.sortkey.equals("1")) {
							orderword = "sugang_student_id,sugang_student_name"; //학번,이름
						}

						SQLiteDatabase snmsq = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// The table is dropped and recreated, so only this response's rows are
						// kept.
						snmsq.execSQL("drop table if exists indisanglist");
						snmsq.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");


						// All inserts share one transaction so the rebuild is committed in a
						// single step.
						snmsq.beginTransaction();
						JSONObject rollbooksang = rjson.getJSONObject("rollbooksang");
                        for (int shi=0;shi<sclasslist.length;shi++){
                            // Each class number in sclasslist must be a key of "rollbooksang"; a
                            // missing key throws and skips the whole list refresh.
                            JSONArray totalstm = rollbooksang.getJSONArray(sclasslist[shi]);

                            for (int i = 0; i < totalstm.length(); i++) {
                                String sugang_order = totalstm.getJSONObject(i).getString("sugang_order"); //주차

                                //정렬용 두 자리 주차
                                String weekbun = sugang_order;
                                // Pads one-digit week numbers so that text sorting works, e.g. "7"
                                // becomes "07" and comes before "10".
                                if (sugang_order.length() == 1) {
                                    weekbun = "0" + sugang_order;
                                }

                                String snwi = totalstm.getJSONObject(i).getString("sugang_week_info_num");
                                //시간
                                String ooinfo2 = "select rstime,retime,rdate from classtime2 where sugang_week_info_num=?";
                                Cursor recordSet2 = snmsq.rawQuery(ooinfo2, new String[]{snwi});
                                recordSet2.moveToFirst();
                                String startorder = "", endtime = "";
                                // Start and end times come from classtime2 as HHMM text and the
                                // date as YYYYMMDD text, e.g. rstime "0930" and retime "1045" give
                                // "09:30 ~ 10:45", and rdate "20240315" gives month "03" and day
                                // "15" with the resource suffixes. If there is no classtime2 row,
                                // both stay empty.
                                if (recordSet2.getCount() > 0) {
                                    endtime = (recordSet2.getString(0)).substring(0, 2) + ":" + (recordSet2.getString(0)).substring(2, 4) + " ~ " + (recordSet2.getString(1)).substring(0, 2) + ":" + (recordSet2.getString(1)).substring(2, 4);
                                    startorder = (recordSet2.getString(2)).substring(4, 6) + getText(R.string.nwrite_string4).toString() + (recordSet2.getString(2)).substring(6, 8) + getText(R.string.nwrite_string5).toString();
                                }
                                recordSet2.close();
                                // Single quotes become backticks and every "null" substring is
                                // removed, including inside longer words.
                                String sugang_attend_memo = totalstm.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
                                // The excuse reason code in etc_info_2 is turned into Korean text
                                // and added to the memo with the detail text from etc_info_3,
                                // which is URL-decoded. Unknown codes stay as they are.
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

                                // If both reason parts are empty the result is just " - ", which
                                // is cleared.
                                if (sugang_attend_memo.equals(" - ")) {
                                    sugang_attend_memo = "";
                                }
                                // The memo is stored URL-encoded and decoded again when the list
                                // is built.
                                sugang_attend_memo = java.net.URLEncoder.encode(sugang_attend_memo, "UTF-8");

                                String sugang_attend_kind = totalstm.getJSONObject(i).getString("sugang_attend_kind");

                                //선택한 구분(uid)에 해당하는 출결만 저장
                                if (uid.equals("0") && (sugang_attend_kind.equals("0") || sugang_attend_kind.equals("1") || sugang_attend_kind.equals("11") || sugang_attend_kind.equals("21"))) {
                                    snmsq.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun, sugang_order, snwi, totalstm.getJSONObject(i).getString("sugang_student_id"), totalstm.getJSONObject(i).getString("sugang_student_name"), totalstm.getJSONObject(i).getString("sugang_attend_kind"), sugang_attend_memo, totalstm.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""), totalstm.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""), totalstm.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""), startorder, endtime});
                                } else if (uid.equals("1") && (sugang_attend_kind.equals("2") || sugang_attend_kind.equals("12") || sugang_attend_kind.equals("22") || sugang_attend_kind.equals("92") || sugang_attend_kind.equals("5"))) {
                                    snmsq.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun, sugang_order, snwi, totalstm.getJSONObject(i).getString("sugang_student_id"), totalstm.getJSONObject(i).getString("sugang_student_name"), totalstm.getJSONObject(i).getString("sugang_attend_kind"), sugang_attend_memo, totalstm.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""), totalstm.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""), totalstm.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""), startorder, endtime});
                                } else if (uid.equals("2") && (sugang_attend_kind.equals("3") || sugang_attend_kind.equals("13") || sugang_attend_kind.equals("23") || sugang_attend_kind.equals("4") || sugang_attend_kind.equals("14") || sugang_attend_kind.equals("24") || sugang_attend_kind.equals("35"))) {
                                    snmsq.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) values(?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{weekbun, sugang_order, snwi, totalstm.getJSONObject(i).getString("sugang_student_id"), totalstm.getJSONObject(i).getString("sugang_student_name"), totalstm.getJSONObject(i).getString("sugang_attend_kind"), sugang_attend_memo, totalstm.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""), totalstm.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""), totalstm.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""), startorder, endtime});
                                }
                            }
                        }
						snmsq.setTransactionSuccessful();
						snmsq.endTransaction();

						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) {
							m_ordersmain.clear();
						}
						
						// One row per student gives the group headers. SQLite returns an arbitrary
						// record of that student for the non-grouped columns.
						Cursor catt3 = snmsq.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by sugang_student_id order by "+orderword, null);
						catt3.moveToFirst();

						for (int i = 0; i < catt3.getCount(); i++) {
							ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
							
							// The children of a group are all of that student's stored records, in
							// order of date and time text.
							Cursor catt4 = snmsq.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist where sugang_student_id=? order by datet,timet", new String[]{catt3.getString(2)});
							catt4.moveToFirst();
							
							
							for(int j=0;j<catt4.getCount();j++) {
								// The child's date and time arguments are passed as timet and then
								// datet, the reverse of the column order.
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

						// On the first load every group is expanded and groupStatus is sized to
						// the group count. Later loads only re-expand groups whose flag is 1.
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
						
						// Restores the scroll position saved in listpos.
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
	 * Posts one status change (drno, drid, new status chk) and, on "Ok", updates the child at
	 * groupid/childid in place and refreshes the header for the current screen mode.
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
			// dsayu is always sent as "0".
			rt.put("dsayu","0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String mycss="";
		try {
			mycss =shinc.sencrypt(rt.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		nparams.put("key",mycss);
		Log.e("봬낸값", rt.toString());
		
		AsyncHttpClient clienta = new AsyncHttpClient();		//새로운연결객체
		clienta.setCookieStore(Xidstory_main.myCookieStoremain);
		clienta.setTimeout(25000);
		clienta.post(duburl, nparams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				// A network failure closes this screen, just as a failed load does.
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

                    // Not logged in: only a toast is shown and no local data is changed.
                    if (msgstr.toString().equals("NoLogin")) {

						toastshow(getText(R.string.all_message4).toString());
					}

					if (msgstr.toString().equals("Ok")) {
						allchkdis();
						// groupid and childid must still point into m_ordersmain; a list reloaded
						// in the meantime could point to a different record.
						Feed_Sangse onlyonesangse = (Feed_Sangse) m_ordersmain.get(groupid).getsublist().get(childid); // 각개인데이터
						onlyonesangse.sethstatus(chk);
						onlyonesangse.seteditchk("0");
						
						m_adapter_sangse.notifyDataSetChanged();

						// Each mode sets the editchk flag of its own calling screen; the indi mode
						// with studentgubun 1 only updates the header.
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
}
