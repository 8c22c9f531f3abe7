/*
 * Shows one course's weekly attendance screen. It loads the course's week schedule from the roll
 * server, rebuilds a local SQLite table from it, and turns each week into a Feed holding its SFeed
 * sessions in order_list, which labels up to twenty week buttons. Selecting a week through
 * jubtnclick stores the 1-based choice in hju and enables the start and reset buttons only inside
 * a time window. It then calls chkhk, which syncs per-student status rows into roll_book_user2 and
 * shows three status counts. Loading runs getclasstime2, then getclasstime for room and roster,
 * then chkhk; a NoLogin reply in these opens the login screen and sets sessionchk so onResume can
 * repeat the interrupted step. Most state is static and is shared by the button handlers, the
 * network callbacks and onResume.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sub12 extends Activity  implements View.OnTouchListener  {
	/**
	 * Week buttons ju1 to ju20 map by their number to order_list positions 0 to 19. chsubtn,
	 * ghsubtn and ggsubtn show the three counts from chkhk and also open the detail screen.
	 * homebutton sends the reset request rather than navigating anywhere.
	 */
	static Button homebutton,backbutton,ju1,ju2,ju3,ju4,ju5,ju6,ju7,ju8,ju9,ju10,ju11,ju12,ju13,ju14,ju15,ju16,ju17,
	ju18,ju19,ju20,chstartbtn,chstartbtn1,chstartbtn2,chsubtn,ggsubtn,ghsubtn,newbtn;
	static TextView subtext1,subtext3,subtext5,maintext,maintext1;
	/**
	 * order_list holds one Feed per week in the order getclasstime2 reads them, so the Feed at
	 * index n-1 has rcount n and backs the week button numbered n.
	 */
	static ArrayList<Feed> order_list;			// 수업시간 리스트
	static String[] rnos = new String[16];
	static String[] rtitles = new String[16];
	static String[] rdates = new String[16];
	static String[] rdatetimes = new String[16];
	static String[] rdatetimee = new String[16];
	static String[] rclassroom = new String[16];
	static String[][] rnolist,rstimelist,retimelist,rdatelist;
	/**
	 * rno is the session number of the first SFeed in the selected week. chkhk, getclasstime's
	 * roster writes and the NewPhone and detail screens all key on it, and it stays null until a
	 * week is selected.
	 */
	static String rno;
	/**
	 * hju is the selected week as a 1-based decimal string, or empty when none is selected, and is
	 * parsed and decremented to index order_list. sgubun is the gubun extra; if it contains
	 * "season_", the server endpoints and forwarded gubun values get a "season_" prefix.
	 */
	static String hju = "",classid,classname,sgubun="",timet="";
	/**
	 * editchk is set to 1 after chsang is launched, so the next onResume clears it and reloads the
	 * counts with chkhk.
	 */
	static int editchk;
	/**
	 * One shared Toast lets toastshow replace the current message instead of queueing a new toast
	 * for each call.
	 */
	static Toast toast;
	kisa shinc;
	/**
	 * sustarttime and suendtime hold twelve-digit yyyyMMdd plus HHmm strings for the selected
	 * week. jubtnclick writes them only when its window check passes, and the start buttons parse
	 * them as longs.
	 */
	static String cgubun="",suendtime="",sustarttime="";
    static String ovalue1="",ovalue2="",ovalue3="",ovalue4="",ovalue5="",ovalue6="",ovalue7="",ovalue8="",ovalue9="",ovalue10="",ovalue11="",ovalue12="";
	/**
	 * Id that onCreateDialog turns into the spinner dialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;

	/**
	 * sclasslist holds the class ids from the classids extra. getclasstime2 sends them joined by
	 * commas and reads one JSON array per id from the reply, and the start buttons forward the
	 * list as sclass.
	 */
	static String[] sclasslist;

	/**
	 * sessionchk records which load a NoLogin reply interrupted: "1" makes onResume rerun the
	 * extras-driven load, and "2" makes it rerun chkhk(rno). onResume resets it to "0" in both
	 * cases.
	 */
	static String sessionchk = "0";
    /**
     * srno and stimet are rebuilt from the selected week's sessions by each handler before use.
     * srno carries every session number of the week, and stimet carries the matching "HH:MM~HH:MM"
     * ranges.
     */
    static String[] srno, stimet;
	/**
	 * Creates the Toast on first use with this activity as context and afterwards only swaps its
	 * text, so the latest message wins when calls come in quickly.
	 */
	public void toastshow(String str)
	{
		if(toast==null)
		{
			toast = Toast.makeText(this,str, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(str);
		}
		toast.show();
	}

	/**
	 * Binds the views, wires the handlers and starts the clock check. When the intent carries a
	 * non-empty classids array it also starts the schedule load; without one, the week buttons
	 * keep their placeholder labels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub1);

		backbutton = (Button)findViewById(R.id.backbutton);
		homebutton = (Button)findViewById(R.id.homebutton);
		newbtn = (Button)findViewById(R.id.newbutton);
		// For one particular package name the reset button is hidden, and the time checks
		// elsewhere use a window anchored on the start time instead of the end time.
		if(this.getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn"))
		{
			homebutton.setVisibility(View.GONE);
		}
		ju1 = (Button)findViewById(R.id.ju1);ju2 = (Button)findViewById(R.id.ju2);
		ju3 = (Button)findViewById(R.id.ju3);ju4 = (Button)findViewById(R.id.ju4);
		ju5 = (Button)findViewById(R.id.ju5);ju6 = (Button)findViewById(R.id.ju6);
		ju7 = (Button)findViewById(R.id.ju7);ju8 = (Button)findViewById(R.id.ju8);
		ju9 = (Button)findViewById(R.id.ju9);ju10 = (Button)findViewById(R.id.ju10);
		ju11 = (Button)findViewById(R.id.ju11);ju12 = (Button)findViewById(R.id.ju12);
		ju13 = (Button)findViewById(R.id.ju13);ju14 = (Button)findViewById(R.id.ju14);
		ju15 = (Button)findViewById(R.id.ju15);ju16 = (Button)findViewById(R.id.ju16);
		ju17 = (Button)findViewById(R.id.ju17);ju18 = (Button)findViewById(R.id.ju18);
		ju19 = (Button)findViewById(R.id.ju19);ju20 = (Button)findViewById(R.id.ju20);
		chstartbtn = (Button)findViewById(R.id.chstartbtn);
		chstartbtn1 = (Button)findViewById(R.id.chstartbtn1);
		chstartbtn2 = (Button)findViewById(R.id.chstartbtn2);
		subtext1 = (TextView)findViewById(R.id.subtext1);
		subtext3 = (TextView)findViewById(R.id.subtext3);
		subtext5 = (TextView)findViewById(R.id.subtext5);
		chsubtn = (Button)findViewById(R.id.chsubtn);
		ggsubtn = (Button)findViewById(R.id.ggsubtn);
		ghsubtn = (Button)findViewById(R.id.ghsubtn);
		maintext = (TextView)findViewById(R.id.maintext);
		maintext1 = (TextView)findViewById(R.id.maintext1);

		sudline = (LinearLayout)findViewById(R.id.sudline);
		jadline = (LinearLayout)findViewById(R.id.jadline);
		// Xidstory_main.autosugang decides which of the two layout rows is shown: "1" shows
		// sudline, and any other value shows jadline.
		if(Xidstory_main.autosugang.equals("1"))
		{
			sudline.setVisibility(View.VISIBLE);
			jadline.setVisibility(View.GONE);
		}
		else
		{
			sudline.setVisibility(View.GONE);
			jadline.setVisibility(View.VISIBLE);
		}
		shinc = new kisa();
		// Clearing rno and hju makes chkhk return early and makes the handlers skip their
		// selected-week branches until a week is picked.
		rno=null;hju="";
		subtext1.setText("");subtext3.setText("");subtext5.setText("");
		chsubtn.setText("");ggsubtn.setText("");ghsubtn.setText("");

		// Placeholder labels numbered 1 to 20. getclasstime2 later blanks them and writes the
		// server's week names onto the buttons for the weeks it receives.
		ju1.setText( "1" + getText(R.string.sangse_string1).toString());
		ju2.setText( "2" + getText(R.string.sangse_string1).toString());
		ju3.setText( "3" + getText(R.string.sangse_string1).toString());
		ju4.setText( "4" + getText(R.string.sangse_string1).toString());
		ju5.setText( "5" + getText(R.string.sangse_string1).toString());
		ju6.setText( "6" + getText(R.string.sangse_string1).toString());
		ju7.setText( "7" + getText(R.string.sangse_string1).toString());
		ju8.setText( "8" + getText(R.string.sangse_string1).toString());
		ju9.setText( "9" + getText(R.string.sangse_string1).toString());
		ju10.setText( "10" + getText(R.string.sangse_string1).toString());
		ju11.setText( "11" + getText(R.string.sangse_string1).toString());
		ju12.setText( "12" + getText(R.string.sangse_string1).toString());
		ju13.setText( "13" + getText(R.string.sangse_string1).toString());
		ju14.setText( "14" + getText(R.string.sangse_string1).toString());
		ju15.setText( "15" + getText(R.string.sangse_string1).toString());
		ju16.setText( "16" + getText(R.string.sangse_string1).toString());
		ju17.setText( "17" + getText(R.string.sangse_string1).toString());
		ju18.setText( "18" + getText(R.string.sangse_string1).toString());
		ju19.setText( "19" + getText(R.string.sangse_string1).toString());
		ju20.setText( "20" + getText(R.string.sangse_string1).toString());

		
		// Each week button passes its own number. jubtnclick ignores numbers larger than
		// order_list.size(), so a button with no loaded week does nothing.
		ju1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	jubtnclick(1);
            }
        });
		
		ju2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(2);
            }
        });
		ju3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(3);
            }
        });
		ju4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(4);
            }
        });
		ju5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(5);
            }
        });
		ju6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(6);
            }
        });
		ju7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(7);
            }
        });
		ju8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(8);
            }
        });
		ju9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(9);
            }
        });
		ju10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(10);
            }
        });
		ju11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(11);
            }
        });
		ju12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(12);
            }
        });
		ju13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(13);
            }
        });
		ju14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(14);
            }
        });
		ju15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(15);
            }
        });
		ju16.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(16);
            }
        });
		ju17.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(17);
            }
        });
		ju18.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(18);
            }
        });
		ju19.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(19);
            }
        });
		ju20.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				jubtnclick(20);
            }
        });
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This handler resets the selected week. Unless the clock check found a mismatch, it asks
		// for confirmation and then posts every session number of the week to the reset2 endpoint.
		homebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return ;
				}
				new AlertDialog.Builder(sub12.this)
				.setTitle(getText(R.string.chmsg_str66).toString()) // 제목 설정
				.setMessage(subtext1.getText()+ " " + getText(R.string.chmsg_str37).toString())  // 메세지 설정
				.setIcon(R.drawable.icon)					 // 아이콘 설정
				.setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
					// 확인 버튼 클릭시 설정
					public void onClick(DialogInterface dialog, int whichButton) {
						// Collects the rno of each session of the selected week into srno, using
						// hju minus one as the order_list index.
						if(hju!=null && hju != "")
						{
							ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
							srno = new String[stdlist.size()];
							stimet = new String[stdlist.size()];
							for(int i=0;i<stdlist.size();i++)
							{
								SFeed sjfeed = stdlist.get(i);
								srno[i] = sjfeed.getrno();
							}
						}
							// The request body is {"drnoList":[rno,...]} in session order. It is
							// passed through shinc.sencrypt and posted as the key parameter with
							// the shared cookie store from Xidstory_main.
							JSONArray jsonArray = new JSONArray();
							jsonArray.put(srno[0]);
							for(int i=1;i<srno.length;i++) {
								jsonArray.put(srno[i]);
							}
							String baseurl = "";
							// Any "season_" inside sgubun selects the season endpoint, so the path
							// ends in "season_reset2" instead of "reset2".
							int no = sgubun.indexOf("season_");
							if(no == -1)
							{
							}else
							{
								baseurl = "season_";
							}
							String host = getResources().getString(R.string.rollserverurl2) + baseurl + "reset2";
							String encdrvalue = "";
							RequestParams params = new RequestParams();
							JSONObject session1 = new JSONObject();
							try {
								session1.put("drnoList", jsonArray);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								encdrvalue = shinc.sencrypt(session1.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							params.put("key", encdrvalue);
							AsyncHttpClient client = new AsyncHttpClient();
							client.setCookieStore(Xidstory_main.myCookieStoremain);

							client.post(host, params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									String responsebody = "";
									String jsonresult = "";
									if (responseBody != null) {
										try {
											responsebody = new String(responseBody);

											jsonresult = shinc.sdecrypt(responsebody);

										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
									// An empty decryption result shows the generic error toast;
									// the JSONObject parse below then throws and is only logged.
									if (jsonresult.equals(""))
										toastshow(getText(R.string.all_message1).toString());

									try {
										// JSON Object
										JSONObject json = new JSONObject(jsonresult);
										JSONObject xidedu = json.getJSONObject("xidedu");
										String stringresult = xidedu.getString("xmsg");

										// NoLogin opens the login screen with mode prelogin and
										// sets sessionchk to "1", so the next onResume repeats the
										// extras-driven load.
										if(stringresult.toString().equals("NoLogin"))
										{
											Intent intent = new Intent(getApplicationContext(), loginActivity.class);
											sessionchk = "1";
											intent.putExtra("mode", "prelogin");
											startActivity(intent);
										}

										// On Ok, every session row of the week is set back to
										// rstatus "0" locally, opening and closing the database
										// once per session. chkhk then refreshes the counts for
										// the first session.
										if(stringresult.toString().equals("Ok"))
										{
											toastshow(getText(R.string.all_message10).toString());
											Log.e("chkhk","1");
											for(int i=0;i<srno.length;i++)
											{
												SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
												db.execSQL("update roll_book_user2 set rstatus=\"0\" where rno=?", new Object[]{srno[i]});
												db.close();
											}
											chkhk(srno[0]);


										}
									} catch (JSONException e) {
										Log.e("shin",e.getMessage());
									}

								}

								// A failed reset request is ignored, so the local rows stay
								// unchanged.
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
								{

								}
							});		//루프j    end


					}
				})
				.setNegativeButton(getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() {
					// 취소 버튼 클릭시 설정
					public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show()
			;
			}
		});
		// Opens NewPhone with the current rno, which is still null if no week has been selected
		// yet.
		newbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					Intent intent = new Intent(getApplicationContext(), NewPhone.class);    //인텐트 생성.
					intent.putExtra("roomno",rno);
					startActivity(intent);        //인텐트를 생성하여 값을 전달한다.

			}
		});

		// The three count buttons share this shape and differ only in the uid extra: "1" for
		// chsubtn, "2" for ggsubtn and "0" for ghsubtn. An empty label means chkhk has not filled
		// the counts yet, so the click is ignored.
		chsubtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chsubtn.getText().equals(""))
					return;
				if(hju!=null && hju != "")
				{
					ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
					srno = new String[stdlist.size()];
					stimet = new String[stdlist.size()];
					for(int i=0;i<stdlist.size();i++)
					{
						SFeed sjfeed = stdlist.get(i);
						srno[i] = sjfeed.getrno();
						// Session times are four-digit HHmm strings, so stime "0900" and etime
						// "1050" become "09:00~10:50".
						stimet[i] = sjfeed.getstime().substring(0,2)+":"+sjfeed.getstime().substring(2,4)+"~"+sjfeed.getetime().substring(0,2)+":"+sjfeed.getetime().substring(2,4);
					}
				}
				Intent intent = new Intent(getApplicationContext(), sangsenew2.class);    //인텐트 생성.
				String baseurl = "";
				int no = sgubun.indexOf("season_");
				if(no == -1)
				{
				}else
				{
					baseurl = "season_";
				}
				// The detail screen gets gubun chkch, or season_chkch, together with uname "1".
				// srno is passed both as srno and as sclass.
				intent.putExtra("gubun",baseurl + "chkch");
				intent.putExtra("classid",classid);              //데이터 전달
				intent.putExtra("classname",classname);              //데이터 전달
				intent.putExtra("roomno",rno);              //데이터 전달
				intent.putExtra("uid","1");              //데이터 전달
				intent.putExtra("uname","1");              //데이터 전달
				intent.putExtra("srno",srno);              //데이터 전달
				intent.putExtra("sclass",srno);              //데이터 전달
				intent.putExtra("stime",stimet);              //데이터 전달
				startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
			}
		});
		// Same as chsubtn's handler except that uid is "2".
		ggsubtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ggsubtn.getText().equals(""))
					return;
				if(hju!=null && hju != "")
				{
					ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
					srno = new String[stdlist.size()];
					stimet = new String[stdlist.size()];
					for(int i=0;i<stdlist.size();i++)
					{
						SFeed sjfeed = stdlist.get(i);
						srno[i] = sjfeed.getrno();
						stimet[i] = sjfeed.getstime().substring(0,2)+":"+sjfeed.getstime().substring(2,4)+"~"+sjfeed.getetime().substring(0,2)+":"+sjfeed.getetime().substring(2,4);
					}
				}
				Intent intent = new Intent(getApplicationContext(), sangsenew2.class);    //인텐트 생성.
				String baseurl = "";
				int no = sgubun.indexOf("season_");
				if(no == -1)
				{
				}else
				{
					baseurl = "season_";
				}
				intent.putExtra("gubun",baseurl + "chkch");
				intent.putExtra("classid",classid);              //데이터 전달
				intent.putExtra("classname",classname);              //데이터 전달
				intent.putExtra("roomno",rno);              //데이터 전달
				intent.putExtra("uid","2");              //데이터 전달
				intent.putExtra("uname","1");              //데이터 전달
				intent.putExtra("srno",srno);              //데이터 전달
				intent.putExtra("sclass",srno);              //데이터 전달
				intent.putExtra("stime",stimet);              //데이터 전달
				startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
			}
		});
		// Same as chsubtn's handler except that uid is "0".
		ghsubtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ghsubtn.getText().equals(""))
					return;
				if(hju!=null && hju != "")
				{
					ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
					srno = new String[stdlist.size()];
					stimet = new String[stdlist.size()];
					for(int i=0;i<stdlist.size();i++)
					{
						SFeed sjfeed = stdlist.get(i);
						srno[i] = sjfeed.getrno();
						stimet[i] = sjfeed.getstime().substring(0,2)+":"+sjfeed.getstime().substring(2,4)+"~"+sjfeed.getetime().substring(0,2)+":"+sjfeed.getetime().substring(2,4);
					}
				}
				Intent intent = new Intent(getApplicationContext(), sangsenew2.class);    //인텐트 생성.
				String baseurl = "";
				int no = sgubun.indexOf("season_");
				if(no == -1)
				{
				}else
				{
					baseurl = "season_";
				}
				intent.putExtra("gubun",baseurl + "chkch");
				intent.putExtra("classid",classid);              //데이터 전달
				intent.putExtra("classname",classname);              //데이터 전달
				intent.putExtra("roomno",rno);              //데이터 전달
				intent.putExtra("uid","0");              //데이터 전달
				intent.putExtra("uname","1");              //데이터 전달
				intent.putExtra("srno",srno);              //데이터 전달
				intent.putExtra("sclass",srno);              //데이터 전달
				intent.putExtra("stime",stimet);              //데이터 전달
				startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
			}
		});
		// Start button with a confirmation step on Wi-Fi. It refuses when the clock check found a
		// mismatch, when now is outside the session window, or when the selected week spans more
		// than one date; otherwise it launches chsang with auto "1".
		chstartbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return ;
				}
				// Now plus five minutes and now minus fifteen minutes are formatted as HHmm and
				// joined to today's yyyyMMdd, so each one compares with the twelve-digit
				// sustarttime and suendtime as a long.
				long now = System.currentTimeMillis() + (5*60*1000);
				long ago15min = System.currentTimeMillis() - (15*60*1000);
				java.util.Date dt = new Date(now);
				java.util.Date dt8 = new Date(ago15min);
				java.util.Date dts = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
				SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm", Locale.KOREA);

				String datetimes = sdf.format(dts);

				String mdatetime = sdf2.format(dt);
				String ndatetime = sdf2.format(dts);
				String mdatetime8 = sdf2.format(dt8);

                // In this package, starting is allowed only from five minutes before to fifteen
                // minutes after sustarttime. With a 0900 start, 08:54 gives 0859, which is before
                // 0900, and is refused; 09:15 gives 0900 and passes; 09:16 gives 0901, which is
                // past the start, and is refused.
                if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
                    if ((Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime))
                            || (Long.parseLong(datetimes + mdatetime8) > Long.parseLong(sustarttime))) {
						toastshow(getText(R.string.chmsg_str46).toString());
						return;
                    }
                }else {

					// Elsewhere, starting is refused when sustarttime is later than now plus five
					// minutes or when now is past suendtime. The exception is any day inside a
					// hard-coded yyyyMMdd range. With a 0900 to 1050 window, starting is allowed
					// from 08:55 through 10:50.
					if ((Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime) || Long.parseLong(datetimes + ndatetime) > Long.parseLong(suendtime))
							&& (Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime) || Long.parseLong(datetimes + ndatetime) > Long.parseLong(suendtime))
							&& (Integer.parseInt(datetimes) > 20170825 || Integer.parseInt(datetimes) < 20170801)) {
						toastshow(getText(R.string.chmsg_str46).toString());
						return;
					}
				}
				// jcount counts date changes along the week's sessions, which getclasstime2 stored
				// ordered by date. Sessions on two different dates give 2, which blocks the start
				// with chmsg_str45.
				int jcount = 0;
				if(hju!=null && hju != "")
				{
					ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
					String tempdate="";
					for(int i=0;i<stdlist.size();i++)
					{
						SFeed sjfeed = stdlist.get(i);
						if(! tempdate.equals(sjfeed.getdate()))
						{
							jcount++;
							tempdate = sjfeed.getdate();
						}
					}
				}
				if(jcount>1)
				{
					toastshow(getText(R.string.chmsg_str45).toString());
					return;
				}

				String cjuname1 = getText(R.string.chmsg_str38).toString();
				String st0 = getText(R.string.chmsg_str66).toString();

				// get_internet1 is true only on a connected Wi-Fi network. In that case the user
				// confirms first, and only the negative button (chword_str44) launches; the
				// positive button just closes the dialog. Without Wi-Fi the launch happens
				// directly.
				if(get_internet1())	//와이파이 체크
				{
					new AlertDialog.Builder(sub12.this)
							.setTitle(st0) // 제목 설정
							.setMessage(cjuname1)  // 메세지 설정
							.setIcon(R.drawable.icon)					 // 아이콘 설정
							.setPositiveButton(getText(R.string.chword_str43).toString(), new DialogInterface.OnClickListener() {
								// 확인 버튼 클릭시 설정
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setNegativeButton(getText(R.string.chword_str44).toString(), new DialogInterface.OnClickListener() {
								// 취소 버튼 클릭시 설정
								public void onClick(DialogInterface dialog, int whichButton) {

									// Reads the selected week's policy and its comma-separated
									// detail string before building the intent.
									String policys = "", details = "";
									if (hju != null && hju != "") {
										policys = order_list.get(Integer.parseInt(hju) - 1).getpolicy();
										details = order_list.get(Integer.parseInt(hju) - 1).getdetail();
										ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju) - 1).getslist();
										srno = new String[stdlist.size()];
										for (int i = 0; i < stdlist.size(); i++) {
											SFeed sjfeed = stdlist.get(i);
											srno[i] = sjfeed.getrno();
										}
									}
									Intent intent = new Intent(getApplicationContext(), chsang.class);    //인텐트 생성.
									String baseurl = "";
									int no = sgubun.indexOf("season_");
									if (no == -1) {
									} else {
										baseurl = "season_";
									}
									intent.putExtra("gubun", baseurl + "chkstart");
									intent.putExtra("cgubun", cgubun);
									intent.putExtra("rno", rno);              //데이터 전달
									intent.putExtra("classid", classid);              //데이터 전달
									intent.putExtra("classname", classname);              //데이터 전달
									intent.putExtra("srno", srno);              //데이터 전달
									intent.putExtra("sclass", sclasslist);              //데이터 전달

									intent.putExtra("auto", "1");              //데이터 전달
									// getclasstime2 replaces any detail string with fewer than
									// twelve fields by twelve zeros, so indexes 1 to 11 exist
									// here. ovalue1 carries the policy, and ovalue2 to ovalue12
									// carry detail fields 1 to 11.
									String[] mulstring = details.split(",");
									intent.putExtra("ovalue1", policys);              //데이터 전달
									intent.putExtra("ovalue2", mulstring[1]);              //데이터 전달
									intent.putExtra("ovalue3", mulstring[2]);              //데이터 전달
									intent.putExtra("ovalue4", mulstring[3]);              //데이터 전달
									intent.putExtra("ovalue5", mulstring[4]);              //데이터 전달
									intent.putExtra("ovalue6", mulstring[5]);              //데이터 전달
									intent.putExtra("ovalue7", mulstring[6]);              //데이터 전달
									intent.putExtra("ovalue8", mulstring[7]);              //데이터 전달
									intent.putExtra("ovalue9", mulstring[8]);              //데이터 전달
									intent.putExtra("ovalue10", mulstring[9]);              //데이터 전달
									intent.putExtra("ovalue11", mulstring[10]);              //데이터 전달
									intent.putExtra("ovalue12", mulstring[11]);              //데이터 전달
									// Policies "17" and "12" each show a fixed message instead of
									// launching. Any other policy opens chsang and sets editchk,
									// so onResume refreshes the counts on return.
									if (policys.equals("17")) {
										toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
									} else if (policys.equals("12")) {
										toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
									} else {
										startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
										editchk = 1;
									}
								}
							}).show()
					;
				}else {
					// The same launch as in the dialog path, taken directly when Wi-Fi is not
					// connected.
					String policys = "",details="";
					if(hju!=null && hju != "")
					{
						policys = order_list.get(Integer.parseInt(hju)-1).getpolicy();
						details= order_list.get(Integer.parseInt(hju)-1).getdetail();
						ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
						srno = new String[stdlist.size()];
						for(int i=0;i<stdlist.size();i++)
						{
							SFeed sjfeed = stdlist.get(i);
							srno[i] = sjfeed.getrno();
						}
					}
					Intent intent = new Intent(getApplicationContext(), chsang.class);    //인텐트 생성.
					String baseurl = "";
					int no = sgubun.indexOf("season_");
					if(no == -1)
					{
					}else
					{
						baseurl = "season_";
					}
					intent.putExtra("gubun",baseurl + "chkstart");
					intent.putExtra("cgubun",cgubun);
					intent.putExtra("rno",rno);              //데이터 전달
					intent.putExtra("classid",classid);              //데이터 전달
					intent.putExtra("classname",classname);              //데이터 전달
					intent.putExtra("srno",srno);              //데이터 전달
					intent.putExtra("sclass",sclasslist);              //데이터 전달
					intent.putExtra("auto","1");              //데이터 전달
					String[] mulstring = details.split(",");
					intent.putExtra("ovalue1",policys);              //데이터 전달
					intent.putExtra("ovalue2",mulstring[1]);              //데이터 전달
					intent.putExtra("ovalue3",mulstring[2]);              //데이터 전달
					intent.putExtra("ovalue4",mulstring[3]);              //데이터 전달
					intent.putExtra("ovalue5",mulstring[4]);              //데이터 전달
					intent.putExtra("ovalue6",mulstring[5]);              //데이터 전달
					intent.putExtra("ovalue7",mulstring[6]);              //데이터 전달
					intent.putExtra("ovalue8",mulstring[7]);              //데이터 전달
					intent.putExtra("ovalue9",mulstring[8]);              //데이터 전달
					intent.putExtra("ovalue10",mulstring[9]);              //데이터 전달
					intent.putExtra("ovalue11",mulstring[10]);              //데이터 전달
					intent.putExtra("ovalue12",mulstring[11]);              //데이터 전달
					if( policys.equals("17"))
					{
						toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
					}else if(policys.equals("12"))
					{
						toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
					}else
					{
						startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
						editchk = 1;
					}
				}
			}
		});

		// Same checks and launch as chstartbtn, including the Wi-Fi confirmation, the multi-date
		// refusal and auto "1".
		chstartbtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return ;
				}
				long now = System.currentTimeMillis() + (5*60*1000);
				long ago15min = System.currentTimeMillis() - (15*60*1000);
				java.util.Date dt = new Date(now);
				java.util.Date dt8 = new Date(ago15min);
				java.util.Date dts = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
				SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm", Locale.KOREA);

				String datetimes = sdf.format(dts);

				String mdatetime = sdf2.format(dt);
				String ndatetime = sdf2.format(dts);
				String mdatetime8 = sdf2.format(dt8);
				if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
					if ((Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime))
							|| (Long.parseLong(datetimes + mdatetime8) > Long.parseLong(sustarttime))) {
						toastshow(getText(R.string.chmsg_str46).toString());
						return;
					}
				}else {

					if ((Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime) || Long.parseLong(datetimes + ndatetime) > Long.parseLong(suendtime))
							&& (Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime) || Long.parseLong(datetimes + ndatetime) > Long.parseLong(suendtime))
							&& (Integer.parseInt(datetimes) > 20170825 || Integer.parseInt(datetimes) < 20170801)) {
						toastshow(getText(R.string.chmsg_str46).toString());
						return;
					}
				}

				int jcount = 0;
				if(hju!=null && hju != "")
				{
					ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
					String tempdate="";
					for(int i=0;i<stdlist.size();i++)
					{
						SFeed sjfeed = stdlist.get(i);
						if(! tempdate.equals(sjfeed.getdate()))
						{
							jcount++;
							tempdate = sjfeed.getdate();
						}
					}
				}
				if(jcount>1)
				{
					toastshow(getText(R.string.chmsg_str45).toString());
					return;
				}

				String cjuname1 = getText(R.string.chmsg_str38).toString();
				String st0 = getText(R.string.chmsg_str66).toString();

				if(get_internet1())	//와이파이 체크
				{
					new AlertDialog.Builder(sub12.this)
							.setTitle(st0) // 제목 설정
							.setMessage(cjuname1)  // 메세지 설정
							.setIcon(R.drawable.icon)					 // 아이콘 설정
							.setPositiveButton(getText(R.string.chword_str43).toString(), new DialogInterface.OnClickListener() {
								// 확인 버튼 클릭시 설정
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setNegativeButton(getText(R.string.chword_str44).toString(), new DialogInterface.OnClickListener() {
								// 취소 버튼 클릭시 설정
								public void onClick(DialogInterface dialog, int whichButton) {


									String policys = "", details = "";
									if (hju != null && hju != "") {
										policys = order_list.get(Integer.parseInt(hju) - 1).getpolicy();
										details = order_list.get(Integer.parseInt(hju) - 1).getdetail();
										ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju) - 1).getslist();
										srno = new String[stdlist.size()];
										for (int i = 0; i < stdlist.size(); i++) {
											SFeed sjfeed = stdlist.get(i);
											srno[i] = sjfeed.getrno();
										}
									}
									Intent intent = new Intent(getApplicationContext(), chsang.class);    //인텐트 생성.
									String baseurl = "";
									int no = sgubun.indexOf("season_");
									if (no == -1) {
									} else {
										baseurl = "season_";
									}
									intent.putExtra("gubun", baseurl + "chkstart");
									intent.putExtra("cgubun", cgubun);
									intent.putExtra("rno", rno);              //데이터 전달
									intent.putExtra("classid", classid);              //데이터 전달
									intent.putExtra("classname", classname);              //데이터 전달
									intent.putExtra("srno", srno);              //데이터 전달
									intent.putExtra("sclass", sclasslist);              //데이터 전달
									intent.putExtra("auto", "1");              //데이터 전달
									String[] mulstring = details.split(",");
									intent.putExtra("ovalue1", policys);              //데이터 전달
									intent.putExtra("ovalue2", mulstring[1]);              //데이터 전달
									intent.putExtra("ovalue3", mulstring[2]);              //데이터 전달
									intent.putExtra("ovalue4", mulstring[3]);              //데이터 전달
									intent.putExtra("ovalue5", mulstring[4]);              //데이터 전달
									intent.putExtra("ovalue6", mulstring[5]);              //데이터 전달
									intent.putExtra("ovalue7", mulstring[6]);              //데이터 전달
									intent.putExtra("ovalue8", mulstring[7]);              //데이터 전달
									intent.putExtra("ovalue9", mulstring[8]);              //데이터 전달
									intent.putExtra("ovalue10", mulstring[9]);              //데이터 전달
									intent.putExtra("ovalue11", mulstring[10]);              //데이터 전달
									intent.putExtra("ovalue12", mulstring[11]);              //데이터 전달
									if (policys.equals("17")) {
										toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
									} else if (policys.equals("12")) {
										toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
									} else {
										startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
										editchk = 1;
									}							}
							}).show()
					;
				}else {
					String policys = "",details="";
					if(hju!=null && hju != "")
					{
						policys = order_list.get(Integer.parseInt(hju)-1).getpolicy();
						details= order_list.get(Integer.parseInt(hju)-1).getdetail();
						ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
						srno = new String[stdlist.size()];
						for(int i=0;i<stdlist.size();i++)
						{
							SFeed sjfeed = stdlist.get(i);
							srno[i] = sjfeed.getrno();
						}
					}
					Intent intent = new Intent(getApplicationContext(), chsang.class);    //인텐트 생성.
					String baseurl = "";
					int no = sgubun.indexOf("season_");
					if(no == -1)
					{
					}else
					{
						baseurl = "season_";
					}
					intent.putExtra("gubun",baseurl + "chkstart");
					intent.putExtra("cgubun",cgubun);
					intent.putExtra("rno",rno);              //데이터 전달
					intent.putExtra("classid",classid);              //데이터 전달
					intent.putExtra("classname",classname);              //데이터 전달
					intent.putExtra("srno",srno);              //데이터 전달
					intent.putExtra("sclass",sclasslist);              //데이터 전달
					intent.putExtra("auto","1");              //데이터 전달
					String[] mulstring = details.split(",");
					intent.putExtra("ovalue1",policys);              //데이터 전달
					intent.putExtra("ovalue2",mulstring[1]);              //데이터 전달
					intent.putExtra("ovalue3",mulstring[2]);              //데이터 전달
					intent.putExtra("ovalue4",mulstring[3]);              //데이터 전달
					intent.putExtra("ovalue5",mulstring[4]);              //데이터 전달
					intent.putExtra("ovalue6",mulstring[5]);              //데이터 전달
					intent.putExtra("ovalue7",mulstring[6]);              //데이터 전달
					intent.putExtra("ovalue8",mulstring[7]);              //데이터 전달
					intent.putExtra("ovalue9",mulstring[8]);              //데이터 전달
					intent.putExtra("ovalue10",mulstring[9]);              //데이터 전달
					intent.putExtra("ovalue11",mulstring[10]);              //데이터 전달
					intent.putExtra("ovalue12",mulstring[11]);              //데이터 전달
					if( policys.equals("17"))
					{
						toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
					}else if(policys.equals("12"))
					{
						toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
					}else
					{
						startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
						editchk = 1;
					}
				}
			}
		});

		// Launches without the multi-date check or the Wi-Fi confirmation, and passes auto "0".
		// The clock and time-window checks match those of the other two start buttons.
		chstartbtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return ;
				}
				long now = System.currentTimeMillis() + (5*60*1000);
				long ago15min = System.currentTimeMillis() - (15*60*1000);
				java.util.Date dt = new Date(now);
				java.util.Date dt8 = new Date(ago15min);
				java.util.Date dts = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
				SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm", Locale.KOREA);

				String datetimes = sdf.format(dts);

				String mdatetime = sdf2.format(dt);
				String ndatetime = sdf2.format(dts);
				String mdatetime8 = sdf2.format(dt8);

				if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
					if ((Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime))
							|| (Long.parseLong(datetimes + mdatetime8) > Long.parseLong(sustarttime))) {
						toastshow(getText(R.string.chmsg_str46).toString());
						return;
					}
				}else {

					if ((Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime) || Long.parseLong(datetimes + ndatetime) > Long.parseLong(suendtime))
							&& (Long.parseLong(sustarttime) > Long.parseLong(datetimes + mdatetime) || Long.parseLong(datetimes + ndatetime) > Long.parseLong(suendtime))
							&& (Integer.parseInt(datetimes) > 20170825 || Integer.parseInt(datetimes) < 20170801)) {
						toastshow(getText(R.string.chmsg_str46).toString());
						return;
					}
				}

				String policys = "",details="";
				if(hju!=null && hju != "")
				{
					policys = order_list.get(Integer.parseInt(hju)-1).getpolicy();
					details= order_list.get(Integer.parseInt(hju)-1).getdetail();
					ArrayList<SFeed> stdlist = order_list.get(Integer.parseInt(hju)-1).getslist();
					srno = new String[stdlist.size()];
					for(int i=0;i<stdlist.size();i++)
					{
						SFeed sjfeed = stdlist.get(i);
						srno[i] = sjfeed.getrno();
					}
				}
				Intent intent = new Intent(getApplicationContext(), chsang.class);    //인텐트 생성.
				String baseurl = "";
				int no = sgubun.indexOf("season_");
				if(no == -1)
				{
				}else
				{
					baseurl = "season_";
				}
				intent.putExtra("gubun",baseurl + "chkstart");
				intent.putExtra("cgubun",cgubun);
				intent.putExtra("rno",rno);              //데이터 전달
				intent.putExtra("classid",classid);              //데이터 전달
				intent.putExtra("classname",classname);              //데이터 전달
				intent.putExtra("srno",srno);              //데이터 전달
				intent.putExtra("sclass",sclasslist);              //데이터 전달
				intent.putExtra("auto","0");              //데이터 전달
				String[] mulstring = details.split(",");
				intent.putExtra("ovalue1",policys);              //데이터 전달
				intent.putExtra("ovalue2",mulstring[1]);              //데이터 전달
				intent.putExtra("ovalue3",mulstring[2]);              //데이터 전달
				intent.putExtra("ovalue4",mulstring[3]);              //데이터 전달
				intent.putExtra("ovalue5",mulstring[4]);              //데이터 전달
				intent.putExtra("ovalue6",mulstring[5]);              //데이터 전달
				intent.putExtra("ovalue7",mulstring[6]);              //데이터 전달
				intent.putExtra("ovalue8",mulstring[7]);              //데이터 전달
				intent.putExtra("ovalue9",mulstring[8]);              //데이터 전달
				intent.putExtra("ovalue10",mulstring[9]);              //데이터 전달
				intent.putExtra("ovalue11",mulstring[10]);              //데이터 전달
				intent.putExtra("ovalue12",mulstring[11]);              //데이터 전달
				if( policys.equals("17"))
				{
					toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
				}else if(policys.equals("12"))
				{
					toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
				}else
				{
					startActivity(intent);        //인텐트를 생성하여 값을 전달한다.
					editchk = 1;
				}
			}
		});
		// timechk runs before the extras are read; its reply arrives asynchronously and updates
		// autotimechk later.
		timechk();

		// The extras cgubun, gubun, classid, classname, timet and classids set the shared course
		// state. getclasstime and chkhk read sgubun, so it is assigned here before the load that
		// leads to them starts.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");
			maintext.setText(classname);
			sclasslist = extras.getStringArray("classids");
			if(sclasslist != null && sclasslist.length > 0)
				getclasstime2();
		}
	}
	static LinearLayout sudline,jadline;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * autotimechk stays 0 until the time check answers, becomes 1 when the clocks agree within a
	 * day, and becomes 2 when the device clock is off by more than a day, which blocks the start
	 * and reset buttons.
	 */
	static int autotimechk = 0;
	/**
	 * Returns at once when get_internet reports no connection, leaving autotimechk unchanged.
	 * Otherwise it resets autotimechk to 0 and asks serverinputtime for the server's time with an
	 * empty body.
	 */
	public void timechk()
	{
		if(get_internet())
		{
			return;
		}else
		{
			autotimechk = 0;
		}

		String host = getResources().getString(R.string.rollserverurl2) + "serverinputtime";
		RequestParams params = new RequestParams();
		int timeout = 25000;
		AsyncHttpClient client = new AsyncHttpClient();
		// A 25-second timeout, the same value the other requests use.
		client.setTimeout(timeout);
		client.post(host, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responsebody="";
				String jsonresult="";
				if (responseBody != null) {
					try {
						responsebody = new String(responseBody);

						jsonresult = shinc.sdecrypt(responsebody);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty decryption result shows the generic error toast, and the parse below
				// then falls into the catch, so autotimechk stays 0.
				if(jsonresult.equals(""))
					toastshow(getText(R.string.all_message1).toString());

				try {
					// JSON Object
					JSONObject json = new JSONObject(jsonresult);
					JSONObject xidedu = json.getJSONObject("xidedu");
					String stringresult = xidedu.getString("xmsg");
					if(stringresult.toString().equals("Ok"))
					{
						// mcount carries the server time as a yyMMddHHmmss string.
						String serverinput = xidedu.getString("mcount");
						if(serverinput != null)
						{
							java.util.Date date = new Date(System.currentTimeMillis());
							SimpleDateFormat simpleDate = new SimpleDateFormat("yyMMdd", Locale.KOREA);
							SimpleDateFormat simpleDate2 = new SimpleDateFormat("HHmmss", Locale.KOREA);
							String strNowDate = simpleDate.format(date);
							String strNowTime = simpleDate2.format(date);
							// Both sides are yyMMddHHmmss times, and a gap of more than a day means
							// the clocks differ. For example, 250310120000 against 250311120001
							// differs by a day and a second and sets autotimechk to 2, which blocks
							// the attendance buttons through the chmsg_str36 toast.
							SimpleDateFormat simpleDate3 = new SimpleDateFormat("yyMMddHHmmss", Locale.KOREA);
							if(Math.abs(simpleDate3.parse(serverinput).getTime()-simpleDate3.parse(strNowDate+strNowTime).getTime())>24*60*60*1000L)
							{
								autotimechk = 2;
							}
							else
							{
								autotimechk = 1;
							}
						}
					}
				} catch (JSONException | ParseException e) {
					Log.e("shin",e.getMessage());
				}

			}

			// A failed time request leaves autotimechk at 0, which does not block any button.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
			}
		});

	}

	/**
	 * Restores the login fields from xid_log2 into Xidstory_main. It then uses sessionchk and
	 * editchk to repeat whatever a login detour or a visit to chsang left stale.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// The header text is built only when both the year and the semester are non-empty.
		if(!Xidstory_main.hyear.equals("") && !Xidstory_main.hsemester.equals("")) {
			maintext1.setText(Xidstory_main.hyear + getText(R.string.sub3_string8).toString() + " " + Xidstory_main.hsemester + getText(R.string.sub3_string9).toString());
		}
		SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

		Cursor chlist = db2.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		chlist.moveToFirst();
		// Only the first row of xid_log2 is read. A studentgubun that does not parse as an integer
		// is logged, and the previous value is kept.
		if(chlist.getCount()>0	)
		{
			Xidstory_main.xidid = chlist.getString(0);
			Xidstory_main.xidpass = chlist.getString(1);
			Xidstory_main.xidname = chlist.getString(2);
			Xidstory_main.did = chlist.getString(3);
			try {
				Xidstory_main.studentgubun = Integer.parseInt(chlist.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		chlist.close();
		db2.close();
		// After a NoLogin in a loader, the same extras are reapplied and the schedule load starts
		// again.
		if(sessionchk.equals("1"))
		{
			sessionchk = "0";
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				cgubun = extras.getString("cgubun");
				sgubun = extras.getString("gubun");
				classid = extras.getString("classid");
				classname = extras.getString("classname");
				timet = extras.getString("timet");
				maintext.setText(classname);
				sclasslist = extras.getStringArray("classids");
				if(sclasslist != null && sclasslist.length > 0)
					getclasstime2();
			}
		}else if(sessionchk.equals("2"))
		{
			// After a NoLogin in chkhk, only the counts are refreshed.
			sessionchk = "0";
			Log.e("chkhk","2");
			chkhk(rno);
		}
		Log.e("resume", "resume1=" + Integer.toString(editchk));
		// editchk is set after chsang is launched, so returning from it refreshes the counts once.
		if(editchk == 1)
		{
			editchk = 0;
			Log.e("chkhk","3");
			chkhk(rno);
		}
	}
	/**
	 * Selects week num, counted from 1. It enables or disables the start and reset buttons for
	 * that week's window, records the week's start and end, and shows its title and room. It then
	 * takes the week's first session as rno, fetches counts with chkhk, and disables only this
	 * week's button.
	 */
	public void jubtnclick(int num)
	{

		if(order_list == null)
			return;

		// A number larger than the count of loaded weeks is ignored.
		if(num>order_list.size())
		{
			return ;
		}
		// Each week selection reruns the clock check, so autotimechk can still change after the
		// window check below.
		timechk();

		// hju is set before the window check, so the handlers use this week even when its buttons
		// end up disabled.
		hju = Integer.toString(num);
		long now = System.currentTimeMillis() + (5*60*1000);
		long ago15min = System.currentTimeMillis() - (15*60*1000);
		long temptime = System.currentTimeMillis();
		java.util.Date dt = new Date(now);
		java.util.Date dt8 = new Date(ago15min);
		java.util.Date dts = new Date(temptime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm" , Locale.KOREA);

		String datetimes = sdf.format(dts);

		String mdatetime = sdf2.format(dt);
		String ndatetime = sdf2.format(dts);
		String mdatetime8 = sdf2.format(dt8);
		String datetime8s = sdf.format(dts);

		// The match is on rcount, which getclasstime2 sets to the week's position plus one, so
		// this loop finds the Feed at index num-1.
		for(int i=0;i< order_list.size();i++)
		{
			if(order_list.get(i).getrcount().equals(Integer.toString(num)))
			{
                // In this package the buttons stay enabled from five minutes before the week's
                // start until fifteen minutes after its end; with 0900 to 1050, that is 08:55 to
                // 11:05. Only sustarttime is stored here, because this package's start check reads
                // only the start.
                if(this.getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
                    if ((Long.parseLong((order_list.get(i).getdate() + order_list.get(i).getstime())) > Long.parseLong((datetime8s + mdatetime)))
                            || (Long.parseLong((datetime8s + mdatetime8)) > Long.parseLong((order_list.get(i).getdate() + order_list.get(i).getetime())))) {
                        chstartbtn.setEnabled(false);
                        chstartbtn1.setEnabled(false);
                        chstartbtn2.setEnabled(false);
                        homebutton.setEnabled(false);
                    }else
                    {
                        chstartbtn.setEnabled(true);
                        chstartbtn1.setEnabled(true);
                        chstartbtn2.setEnabled(true);
                        homebutton.setEnabled(true);
                        sustarttime = order_list.get(i).getdate() + order_list.get(i).getstime();
                    }
                }
                else {
					// Inside the hard-coded yyyyMMdd range, the buttons are enabled whatever the
					// time. Otherwise they are enabled from five minutes before the start until
					// the end, matching the start handlers' check.
					if (Integer.parseInt(datetimes) <= 20170825 && Integer.parseInt(datetimes) >= 20170801) {
						chstartbtn.setEnabled(true);
						chstartbtn1.setEnabled(true);
						chstartbtn2.setEnabled(true);
						homebutton.setEnabled(true);
						sustarttime = order_list.get(i).getdate() + order_list.get(i).getstime();
						suendtime = order_list.get(i).getdate() + order_list.get(i).getetime();
					} else {
						if ((Long.parseLong((order_list.get(i).getdate() + order_list.get(i).getstime())) > Long.parseLong((datetimes + mdatetime)))
								|| (Long.parseLong((datetimes + ndatetime)) > Long.parseLong((order_list.get(i).getdate() + order_list.get(i).getetime())))) {
							chstartbtn.setEnabled(false);
							chstartbtn1.setEnabled(false);
							chstartbtn2.setEnabled(false);
							homebutton.setEnabled(false);
						} else {
							chstartbtn.setEnabled(true);
							chstartbtn1.setEnabled(true);
							chstartbtn2.setEnabled(true);
							homebutton.setEnabled(true);
							sustarttime = order_list.get(i).getdate() + order_list.get(i).getstime();
							suendtime = order_list.get(i).getdate() + order_list.get(i).getetime();
						}
					}
				}
				subtext1.setText(order_list.get(i).gettitletext1());
				subtext3.setText(order_list.get(i).gettitletext2());
				// rno becomes the first session of the week; a null session list leaves the
				// previous rno in place.
				ArrayList<SFeed> sublist = order_list.get(i).getslist();

				if(sublist==null)
				{
				}
				else
				{
					rno = sublist.get(0).getrno();
				}
			}
		}
		Log.e("chkhk","4");
		// chkhk runs even when rno is still null, in which case it returns early; the counts
		// update asynchronously.
		chkhk(rno);
		// All week buttons are re-enabled and then only the selected one is disabled, which marks
		// the current selection.
		ju1.setEnabled(true);
		ju2.setEnabled(true);
		ju3.setEnabled(true);
		ju4.setEnabled(true);
		ju5.setEnabled(true);
		ju6.setEnabled(true);
		ju7.setEnabled(true);
		ju8.setEnabled(true);
		ju9.setEnabled(true);
		ju10.setEnabled(true);
		ju11.setEnabled(true);
		ju12.setEnabled(true);
		ju13.setEnabled(true);
		ju14.setEnabled(true);
		ju15.setEnabled(true);
		ju16.setEnabled(true);
		ju17.setEnabled(true);
		ju18.setEnabled(true);
		ju19.setEnabled(true);
		ju20.setEnabled(true);
		switch(num)
		{
			case 1:ju1.setEnabled(false);break;
			case 2:ju2.setEnabled(false);break;
			case 3:ju3.setEnabled(false);break;
			case 4:ju4.setEnabled(false);break;
			case 5:ju5.setEnabled(false);break;
			case 6:ju6.setEnabled(false);break;
			case 7:ju7.setEnabled(false);break;
			case 8:ju8.setEnabled(false);break;
			case 9:ju9.setEnabled(false);break;
			case 10:ju10.setEnabled(false);break;
			case 11:ju11.setEnabled(false);break;
			case 12:ju12.setEnabled(false);break;
			case 13:ju13.setEnabled(false);break;
			case 14:ju14.setEnabled(false);break;
			case 15:ju15.setEnabled(false);break;
			case 16:ju16.setEnabled(false);break;
			case 17:ju17.setEnabled(false);break;
			case 18:ju18.setEnabled(false);break;
			case 19:ju19.setEnabled(false);break;
			case 20:ju20.setEnabled(false);break;
		}
	}

	/**
	 * Returning false leaves each touch to the view's other handlers.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}


	/**
	 * One class session of a week: its week name, its session number rno, its yyyyMMdd date and
	 * its HHmm start and end strings, as read from classtime2list.
	 */
	class SFeed {
		private String sugang_order;
		private String rno;
		private String date;
		private String stime;
		private String etime;

		public SFeed(String sugang_order, String rno, String date, String stime, String etime) {
			this.sugang_order = sugang_order;
			this.rno = rno;
			this.date = date;
			this.stime = stime;
			this.etime = etime;
		}
		public String getsugang_order()	{		return sugang_order;	}
		public String getrno() {
			return rno;
		}
		public String getdate() {
			return date;
		}
		public String getstime() {
			return stime;
		}
		public String getetime() {
			return etime;
		}

		public void setsugang_order(String sugang_order)	{		this.sugang_order = sugang_order;	}
		public void setrno(String rno) {
			this.rno = rno;
		}
		public void setdate(String date) {
			this.date = date;
		}
		public void setstime(String stime) {
			this.stime = stime;
		}
		public void setetime(String etime) {
			this.etime = etime;
		}
	}

	/**
	 * One week as shown on a week button. rcount is its 1-based position and titletext1 is the
	 * formatted date and time range. titletext2 is the room that getclasstime fills in. date,
	 * stime and etime are the first date with its earliest start and latest end, and policy,
	 * detail and sublist hold the week's settings and sessions.
	 */
	class Feed {
		private String sugang_order;
		private String rcount,titletext1,titletext2,date,stime,etime,policy,detail;
		private ArrayList<SFeed> sublist;

		public Feed(String sugang_order,  String rcount, String titletext1, String titletext2, String date, String stime, String etime, String policy, String detail, ArrayList<SFeed> sublist) {
			this.sugang_order = sugang_order;
			this.rcount = rcount;
			this.titletext1 = titletext1;
			this.titletext2 = titletext2;
			this.date = date;
			this.stime = stime;
			this.etime = etime;
			this.sublist = sublist;
			this.policy = policy;
			this.detail = detail;
		}
		public String getsugang_order()	{		return sugang_order;	}
		public String getrcount() {
			return rcount;
		}
		public String gettitletext1() {
			return titletext1;
		}
		public String gettitletext2() {
			return titletext2;
		}
		public String getdate() {
			return date;
		}
		public String getstime() {
			return stime;
		}
		public String getetime() {
			return etime;
		}
		public String getpolicy() {
			return policy;
		}
		public String getdetail() {
			return detail;
		}
		public ArrayList<SFeed> getslist() {
			return sublist;
		}

		public void setsugang_order(String sugang_order)	{		this.sugang_order = sugang_order;	}
		public void setrcount(String rcount) {
			this.rcount = rcount;
		}
		public void settitletext1(String titletext1) {
			this.titletext1 = titletext1;
		}
		public void settitletext2(String titletext2) {
			this.titletext2 = titletext2;
		}
		public void setdate(String date) {
			this.date = date;
		}
		public void setstime(String stime) {
			this.stime = stime;
		}
		public void setetime(String etime) {
			this.etime = etime;
		}
		public void setpolicy(String policy) {
			this.policy = policy;
		}
		public void setdetail(String detail) {
			this.detail = detail;
		}
	}

	/**
	 * Fetches the week schedule for every id in sclasslist and stores only entries with
	 * is_interlock "1" in classtime2list. It rebuilds order_list and the week buttons from that
	 * table, auto-selects the week whose window contains now, and chains to getclasstime. The
	 * chain stops on a failed connection check, a non-Ok reply or a JSON error.
	 */
	public void getclasstime2()      // 수강정보 가져오기
	{

		if(get_internet()) {
			return;
		}

		String host = getResources().getString(R.string.rollserverurl2) + "classtime2";
		RequestParams params = new RequestParams();
		JSONObject session = new JSONObject();
		try {
			String dclass = "";
			// sclasslist has at least one element here because both callers check its length;
			// {"a","b"} becomes "a,b" in the dclass field.
			dclass = sclasslist[0];
			for(int i=1;i<sclasslist.length;i++) {
				dclass = dclass +","+sclasslist[i];
			}

			session.put("dclass", dclass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String encdrvalue = "";
		try {
			encdrvalue = shinc.sencrypt(session.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", encdrvalue);
		int timeout = 25000;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(timeout);

		client.post(host, params, new AsyncHttpResponseHandler() {
			// A transport failure shows the generic error and closes the screen.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responsebody = "";
				String jsonresult = "";
				if (responseBody != null) {
					try {
						responsebody = new String(responseBody);
						jsonresult = shinc.sdecrypt(responsebody);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (jsonresult.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				try {
					JSONObject json = new JSONObject(jsonresult);
					JSONObject xidedu = json.getJSONObject("xidedu");
					String stringresult = xidedu.getString("xmsg");
					if(stringresult.toString().equals("NoLogin"))
					{
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						sessionchk = "1";
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
					}

					if(stringresult.toString().equals("Ok")) {

						String datetemp, weektemp = "", chkstring = "";
						DateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");


						// The table is dropped and recreated on every successful reply, so it
						// holds only this reply's weeks.
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						db.execSQL("drop table if exists classtime2list");
						db.execSQL("create table if not exists classtime2list(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_code TEXT,sugang_week_info_num TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
						db.beginTransaction();
						// order_list is replaced by a new empty list before parsing, so a JSON
						// error below leaves the screen with no weeks.
						order_list = new ArrayList<Feed>(1);
						if (order_list != null) {
							order_list.clear();
						}
						JSONObject rollbooksang = json.getJSONObject("rollbooksang");        //수업
						for (int j = 0; j < sclasslist.length; j++) {
							// The rollbooksang object must hold an array for each requested class
							// id; a missing array throws and ends the load in the catch.
							JSONArray oinfo = rollbooksang.getJSONArray(sclasslist[j]);
							int otemp = oinfo.length();
							String weekbun;
							for (int i = 0; i < otemp; i++) {
								String is_interlock = oinfo.getJSONObject(i).getString("is_interlock");
								String sugang_order = oinfo.getJSONObject(i).getString("sugang_order");
								String week_attend_detail = oinfo.getJSONObject(i).getString("week_attend_detail");
								String week_attend_policy = oinfo.getJSONObject(i).getString("week_attend_policy");
								// zero-padded week number used for sorting
								weekbun = sugang_order;
								if(sugang_order.length() == 1)
								{
									weekbun = "0" + sugang_order ;
								}
								// A detail string with fewer than twelve comma-separated fields
								// becomes twelve zeros, which keeps the start handlers' indexes 1
								// to 11 in range.
								if(week_attend_detail == null){
									week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
								}
								if(week_attend_detail != null && week_attend_detail.split(",").length < 12) {
									week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
								}

								// Only entries flagged is_interlock "1" are stored. The date
								// passes through Xidstory_main.maindatechk, and sugang_code
								// records the class id the entry came from.
								if (is_interlock.equals("1")) {
									db.execSQL("insert into classtime2list(weekbun,weekname,sugang_code,sugang_week_info_num,sugang_date,sugang_starttime,sugang_endtime,week_attend_policy,week_attend_detail) " +
											"values(?,?,?,?,?,?,?,?,?);", new Object[]{weekbun, sugang_order, sclasslist[j], oinfo.getJSONObject(i).getString("sugang_week_info_num"), Xidstory_main.maindatechk(oinfo.getJSONObject(i).getString("rdate")), oinfo.getJSONObject(i).getString("rstime"), oinfo.getJSONObject(i).getString("retime"), week_attend_policy, week_attend_detail});
								}
							}
						}
						db.setTransactionSuccessful();
						db.endTransaction();
						// All week labels are cleared first, so buttons past the loaded weeks stay
						// blank.
						ju1.setText( "");ju2.setText( "");ju3.setText( "");
						ju4.setText( "");ju5.setText( "");ju6.setText( "");
						ju7.setText( "");ju8.setText( "");ju9.setText( "");
						ju10.setText( "");ju11.setText( "");ju12.setText( "");
						ju13.setText( "");ju14.setText( "");ju15.setText( "");
						ju16.setText( "");ju17.setText( "");ju18.setText( "");
						ju19.setText( "");ju20.setText( "");

						long now = System.currentTimeMillis() + (5*60*1000);
						long ago15min = System.currentTimeMillis() - (15*60*1000);
						long temptime = System.currentTimeMillis();
						java.util.Date dt = new Date(now);
						java.util.Date dt8 = new Date(ago15min);
						java.util.Date dts = new Date(temptime);
						SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
						SimpleDateFormat sdf4 = new SimpleDateFormat("HHmm", Locale.KOREA);
						String datetimes = sdf3.format(dts);
						String mdatetime = sdf4.format(dt);
						String ndatetime = sdf4.format(dts);
						String mdatetime8 = sdf4.format(dt8);
						String datetime8s = sdf3.format(dts);

						// Rows are grouped per zero-padded week key, so "02" sorts before "10".
						// Each group yields the earliest start and latest end of the sessions on
						// that week's first date, and the row position j+1 becomes the Feed rcount
						// that jubtnclick later matches.
						Cursor ccursor1 = db.rawQuery("select weekbun,weekname,sugang_date,min(sugang_starttime),max(sugang_endtime),week_attend_policy,week_attend_detail from classtime2list a where sugang_date=(select min(sugang_date) from classtime2list b where b.weekbun=a.weekbun) group by weekbun order by weekbun ", null);
						ccursor1.moveToFirst();

						// cchecktime keeps the position of the last week whose window contains
						// now. If chkstring is still empty after the loop, no week matched and
						// nothing is auto-selected.
						String cchecktime = "";
						int cbuttonn = R.drawable.imagebtn11;
						int cbuttonfont = Color.WHITE;
						for (int j = 0; j < ccursor1.getCount(); j++) {
							ArrayList<SFeed> csublist = new ArrayList<SFeed>(1);
							// Sessions are gathered by week name across all dates and class ids,
							// ordered by date and then start time; the start handlers' date
							// counting depends on this order.
							Cursor ccursor2 = db.rawQuery("select weekbun,weekname,sugang_code,sugang_week_info_num,sugang_date,sugang_starttime,sugang_endtime from classtime2list where weekname=? order by sugang_date,sugang_starttime", new String[]{ccursor1.getString(1)});
							ccursor2.moveToFirst();
							for (int i = 0; i < ccursor2.getCount(); i++) {
								csublist.add(new SFeed(ccursor2.getString(1),ccursor2.getString(3),ccursor2.getString(4),ccursor2.getString(5),ccursor2.getString(6)));
								Log.e("date",datetimes+"  -  "+ccursor2.getString(4)+ "  -  "+ccursor2.getString(5)+ "  -  "+ccursor2.getString(6));
								// The last session of the week decides the button's look. If today
								// is on or after its date, the button gets imagebtn111 and the
								// #33a2c5 text color; otherwise it gets imagebtn11 and white.
								if(Integer.parseInt(datetimes)>=Integer.parseInt(ccursor2.getString(4)))
								{
									cbuttonfont = Color.parseColor("#33a2c5");
									cbuttonn = R.drawable.imagebtn111;
								}else {
									cbuttonn = R.drawable.imagebtn11;
									cbuttonfont = Color.WHITE;
								}
								ccursor2.moveToNext();
							}
							ccursor2.close();

							// In this package, a week matches from five minutes before to fifteen
							// minutes after its start. Elsewhere it matches from five minutes
							// before its start until its end; both checks use the week's first
							// date.
							if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
								if (Long.parseLong((ccursor1.getString(2) + ccursor1.getString(3))) <= Long.parseLong((datetimes + mdatetime))
										&& Long.parseLong((datetimes + mdatetime8)) <= Long.parseLong((ccursor1.getString(2) + ccursor1.getString(3)))) {
									chkstring = ccursor1.getString(1);
									cchecktime = Integer.toString(j + 1);
								}
							}
							else {

								if (Long.parseLong((ccursor1.getString(2) + ccursor1.getString(3))) <= Long.parseLong((datetimes + mdatetime))
										&& Long.parseLong((datetime8s + ndatetime)) <= Long.parseLong((ccursor1.getString(2) + ccursor1.getString(4)))) {
									chkstring = ccursor1.getString(1);
									cchecktime = Integer.toString(j + 1);
								}
							}
							// The yyyyMMdd date is rebuilt from its three parts, parsed and
							// reformatted with the Korean pattern. Start and end "0900" and "1050"
							// are then written as hours, sub3_string15, minutes and sub3_string16,
							// joined by "~".
							datetemp = ccursor1.getString(2).substring(0, 4) + ccursor1.getString(2).substring(4, 6) + ccursor1.getString(2).substring(6, 8);
							SimpleDateFormat sFormat = new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA);
							java.util.Date newDate = null;
							try {
								newDate = sDateFormat.parse(datetemp);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							datetemp = sFormat.format(newDate);
							String stime1 = ccursor1.getString(3).substring(0, 2) + getText(R.string.sub3_string15).toString() + ccursor1.getString(3).substring(2, 4) + getText(R.string.sub3_string16).toString();
							String etime1 = ccursor1.getString(4).substring(0, 2) + getText(R.string.sub3_string15).toString() + ccursor1.getString(4).substring(2, 4) + getText(R.string.sub3_string16).toString();

							datetemp = datetemp + "\n" + stime1 + "~" + etime1;
							weektemp = ccursor1.getString(1);

							// The week name becomes the Feed's sugang_order, which getclasstime
							// matches against the rollbook entries; titletext2 stays empty until
							// that match.
							Feed jfeed = new Feed(ccursor1.getString(1), Integer.toString(j + 1), datetemp, "", ccursor1.getString(2), ccursor1.getString(3), ccursor1.getString(4), ccursor1.getString(5), ccursor1.getString(6),csublist);
							order_list.add(jfeed);
							// Only the first twenty weeks get a button; weeks beyond that are
							// still added to order_list.
							switch (j) {
								case 0:
									ju1.setBackgroundResource(cbuttonn);
									ju1.setTextColor(cbuttonfont);
									ju1.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 1:
									ju2.setBackgroundResource(cbuttonn);
									ju2.setTextColor(cbuttonfont);
									ju2.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 2:
									ju3.setBackgroundResource(cbuttonn);
									ju3.setTextColor(cbuttonfont);
									ju3.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 3:
									ju4.setBackgroundResource(cbuttonn);
									ju4.setTextColor(cbuttonfont);
									ju4.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 4:
									ju5.setBackgroundResource(cbuttonn);
									ju5.setTextColor(cbuttonfont);
									ju5.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 5:
									ju6.setBackgroundResource(cbuttonn);
									ju6.setTextColor(cbuttonfont);
									ju6.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 6:
									ju7.setBackgroundResource(cbuttonn);
									ju7.setTextColor(cbuttonfont);
									ju7.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 7:
									ju8.setBackgroundResource(cbuttonn);
									ju8.setTextColor(cbuttonfont);
									ju8.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 8:
									ju9.setBackgroundResource(cbuttonn);
									ju9.setTextColor(cbuttonfont);
									ju9.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 9:
									ju10.setBackgroundResource(cbuttonn);
									ju10.setTextColor(cbuttonfont);
									ju10.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 10:
									ju11.setBackgroundResource(cbuttonn);
									ju11.setTextColor(cbuttonfont);
									ju11.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 11:
									ju12.setBackgroundResource(cbuttonn);
									ju12.setTextColor(cbuttonfont);
									ju12.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 12:
									ju13.setBackgroundResource(cbuttonn);
									ju13.setTextColor(cbuttonfont);
									ju13.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 13:
									ju14.setBackgroundResource(cbuttonn);
									ju14.setTextColor(cbuttonfont);
									ju14.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 14:
									ju15.setBackgroundResource(cbuttonn);
									ju15.setTextColor(cbuttonfont);
									ju15.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 15:
									ju16.setBackgroundResource(cbuttonn);
									ju16.setTextColor(cbuttonfont);
									ju16.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 16:
									ju17.setBackgroundResource(cbuttonn);
									ju17.setTextColor(cbuttonfont);
									ju17.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 17:
									ju18.setBackgroundResource(cbuttonn);
									ju18.setTextColor(cbuttonfont);
									ju18.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 18:
									ju19.setBackgroundResource(cbuttonn);
									ju19.setTextColor(cbuttonfont);
									ju19.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
								case 19:
									ju20.setBackgroundResource(cbuttonn);
									ju20.setTextColor(cbuttonfont);
									ju20.setText(weektemp + getText(R.string.sangse_string1).toString());
									break;
							}
							ccursor1.moveToNext();
						}
						ccursor1.close();
						db.close();
						// The auto-selection runs synchronously and sets rno before getclasstime's
						// asynchronous roster write uses it. When no week matched, rno keeps its
						// earlier value.
						if (!chkstring.equals("")) {
							jubtnclick(Integer.parseInt(cchecktime));
						}
						getclasstime();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
		});
	}
	/**
	 * Posts classid to classtime or season_classtime and copies each matching week's room into
	 * titletext2. It updates the shown room for the selected week, writes the roster under the
	 * current rno, and then refreshes the counts with chkhk.
	 */
	public void getclasstime()       // 수강정보 가져오기
	{

		if(get_internet()) {
			return;
		}

		String baseurl = "";
		int no = sgubun.indexOf("season_");
		if(no == -1)
		{
		}else
		{
			baseurl = "season_";
		}


		String host = getResources().getString(R.string.rollserverurl2) + baseurl + "classtime";
		String encdrvalue="";
		RequestParams params = new RequestParams();
		JSONObject session = new JSONObject();
		try {
			// Only classid is sent here, not the whole sclasslist.
			session.put("dclass", classid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			encdrvalue = shinc.sencrypt(session.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", encdrvalue);
		int timeout = 25000;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(timeout);
		
		client.post(host, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				String responsebody="";
				String jsonresult="";
				if( responseBody!=null)
				{
					try {
						responsebody=new String(responseBody);
						
						jsonresult = shinc.sdecrypt(responsebody);
	
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(jsonresult.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				Log.e("cls",jsonresult);
				  try {  
					  // JSON Object
					  JSONObject json = new JSONObject(jsonresult);
					  JSONObject xidedu = json.getJSONObject("xidedu");
					  String stringresult = xidedu.getString("xmsg");

					  if(stringresult.toString().equals("NoLogin"))
					  {
						  Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						  sessionchk = "1";
						  intent.putExtra("mode", "prelogin");
						  startActivity(intent);
					  }

					  if(stringresult.toString().equals("Ok"))
					  {
						  JSONObject session = json.getJSONObject("rollbooksang");
						  String class_room = session.getString("class_room");
						  JSONArray rollbook = json.getJSONArray("rollbook");	   		    		   
						  int rsize = rollbook.length();
						  String  loop_order = "";
						  for(int i=0;i<rsize;i++)
						  {
								loop_order = rollbook.getJSONObject(i).getString("sugang_order");
								for(int j=0;j< order_list.size();j++)
								{
									if(order_list.get(j).getsugang_order().equals(loop_order))
									{
										String sugang_modified_class_room = rollbook.getJSONObject(i).getString("sugang_modified_class_room");
										// The modified room is used when
										// sugang_modified_class_room is present and is not the
										// text "null"; otherwise the course's class_room is used.
										if(sugang_modified_class_room == null || sugang_modified_class_room.equals("null"))
										{
											order_list.get(j).settitletext2(class_room);
										}else
										{
											order_list.get(j).settitletext2(sugang_modified_class_room);
										}
									}
								}
							   // Refreshes the visible room only when the selected week is the one
							   // just updated.
							   if(hju!=null && hju != "")
							   {
								   if(order_list.get(Integer.parseInt(hju)-1).getsugang_order().equals(loop_order))
								   {
									   subtext3.setText(order_list.get(Integer.parseInt(hju)-1).gettitletext2());
								   }
							   }
						  }

					    SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
					    JSONArray rollbookuser=json.getJSONArray("rollbookuser");
					    rsize = rollbookuser.length();

						for(int i=0;i<rsize;i++)
							{
								// Each student in rollbookuser is upserted under the current rno.
								// An existing row with that rid and rno gets its name and macid
								// updated; a new student is inserted with rstatus and rsayu set to
								// "0".
								Cursor ccursor = db.rawQuery("select * from roll_book_user2 where rid=? and rno=?", new String[]{rollbookuser.getJSONObject(i).getString("sugang_student_id"), String.valueOf(rno)});
								ccursor.moveToFirst(); 
								if( ccursor.getCount () >0  )
								{
									String instquery = "update roll_book_user2 set rname=?,macid=? where rid=? and rno=?;";
									db.execSQL(instquery, new Object[]{rollbookuser.getJSONObject(i).getString("sugang_student_name"), rollbookuser.getJSONObject(i).getString("mac_id"), rollbookuser.getJSONObject(i).getString("sugang_student_id"), String.valueOf(rno)});
									Xidstory_main.writedata("sub1 - update - ",instquery);
								}
								else
								{
									String instquery = "insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,\"0\",\"0\",?);";
									db.execSQL(instquery, new Object[]{String.valueOf(rno), rollbookuser.getJSONObject(i).getString("sugang_student_id"), rollbookuser.getJSONObject(i).getString("sugang_student_name"), rollbookuser.getJSONObject(i).getString("mac_id")});
									Xidstory_main.writedata("sub1 - insert - ",instquery);
								}
								ccursor.close();
							}
							db.close(); 
							// chkhk runs after the roster write, so its counts include the new
							// rows.
							chkhk(rno);					    
					  }
				  }catch(JSONException e)
				  	{
					  Log.e("error_end",e.getMessage());
				  	}
			}});
	}
	/**
	 * Fetches per-student attendance for a session from classhk and upserts each student's rstatus
	 * and display name into roll_book_user2. It then sets the three count buttons and the student
	 * total. The request uses the parameter rno, while the count queries read the static
	 * sub12.rno.
	 */
	public void chkhk(String rno)     //체크현황 체크
	{

		if(get_internet()) {
			return;
		}

		// A null rno, as before any week is selected, skips the request.
		if(rno == null)
		{
			return;
		}
		String baseurl = "";
		int no = sgubun.indexOf("season_");
		if(no == -1)
		{
		}else
		{
			baseurl = "season_";
		}

		String host = getResources().getString(R.string.rollserverurl2) + baseurl + "classhk";
		String encdrvalue="";
		RequestParams params = new RequestParams();
		JSONObject session = new JSONObject();
		try {
			session.put("drno", rno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			encdrvalue = shinc.sencrypt(session.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", encdrvalue);
		int timeout = 25000;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(timeout);
		
		client.post(host, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				 // A transport failure shows the generic error and closes the screen.
				 toastshow(getText(R.string.all_message1).toString());
				 finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				String responsebody="";
				String jsonresult="";
				if( responseBody!=null)
				{
					try {
						responsebody=new String(responseBody);
						
						jsonresult = shinc.sdecrypt(responsebody);
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
					if(jsonresult.equals(""))
						toastshow(getText(R.string.all_message1).toString());

									  try {
										  
										  // JSON Object
										  JSONObject json = new JSONObject(jsonresult);
										  JSONObject xidedu = json.getJSONObject("xidedu");
										  String stringresult = xidedu.getString("xmsg");

										  // NoLogin sets sessionchk to "2", so onResume after
										  // login reruns only this count refresh.
										  if(stringresult.toString().equals("NoLogin"))
										  {
											    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
											    sessionchk = "2";
											    intent.putExtra("mode", "prelogin");
												startActivity(intent);
										  }
										  
										  if(stringresult.toString().equals("Ok"))
										  {
										    int mcount = 0;
									   		// The three counts show "0" while the rows are
									   		// written, which also makes the count buttons
									   		// clickable from this point on.
									   		sub12.chsubtn.setText("0"); 
									   		sub12.ghsubtn.setText("0"); 
									   		sub12.ggsubtn.setText("0"); 
										   	SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
											db.beginTransaction();
										    JSONArray rollbookweek=json.getJSONArray("rollbookweek");							   	
										   	int jsize = rollbookweek.length();
										    // subtext5 shows how many student rows the server
										    // returned, followed by sub3_string14.
										    subtext5.setText(Integer.toString(jsize)+getText(R.string.sub3_string14).toString()); 
											   for(int i=0;i<jsize;i++)
											   {			   		
													// Rows are matched on student id and
													// sugang_week_info_num, so each reply row updates
													// whichever session it names.
													Cursor ccursor = db.rawQuery("select * from roll_book_user2 where rid=? and rno=?", new String[]{rollbookweek.getJSONObject(i).getString("sugang_student_id"), rollbookweek.getJSONObject(i).getString("sugang_week_info_num")});
													ccursor.moveToFirst(); 
													if( ccursor.getCount () >0  )
													{
														String mmterm = " ";
														// etc_info_1 is appended after a space unless it is
														// the text "null". The stored name is the name, that
														// suffix, a newline, the id in parentheses, a
														// newline, then department and grade with "null"
														// removed; for example, name N, id 7, department D
														// and no extra give "N \n(7)\nD  ".
														if(rollbookweek.getJSONObject(i).getString("etc_info_1") != null && rollbookweek.getJSONObject(i).getString("etc_info_1") != "" && !rollbookweek.getJSONObject(i).getString("etc_info_1").equals("null"))
														{
															mmterm  = " " + rollbookweek.getJSONObject(i).getString("etc_info_1");  
														}
														String instquery = "update roll_book_user2 set rname=?,rstatus=? where rid=? and rno=?;";
														db.execSQL(instquery, new Object[]{rollbookweek.getJSONObject(i).getString("sugang_student_name")+mmterm+"\n("+rollbookweek.getJSONObject(i).getString("sugang_student_id")+")\n"+rollbookweek.getJSONObject(i).getString("sugang_department_name").replaceAll("null","")+"  "+rollbookweek.getJSONObject(i).getString("sugang_grade").replaceAll("null",""), rollbookweek.getJSONObject(i).getString("sugang_attend_kind"), rollbookweek.getJSONObject(i).getString("sugang_student_id"), rollbookweek.getJSONObject(i).getString("sugang_week_info_num")});
													}
													else
													{
														String mmterm = " ";
														if(rollbookweek.getJSONObject(i).getString("etc_info_1") != null && rollbookweek.getJSONObject(i).getString("etc_info_1") != "" && !rollbookweek.getJSONObject(i).getString("etc_info_1").equals("null"))
														{
															mmterm  = " " + rollbookweek.getJSONObject(i).getString("etc_info_1");  
														}
														String instquery = "insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,?,\"0\",\"0\");";
														db.execSQL(instquery, new Object[]{rollbookweek.getJSONObject(i).getString("sugang_week_info_num"), rollbookweek.getJSONObject(i).getString("sugang_student_id"), rollbookweek.getJSONObject(i).getString("sugang_student_name")+mmterm+"\n("+rollbookweek.getJSONObject(i).getString("sugang_student_id")+")\n"+rollbookweek.getJSONObject(i).getString("sugang_department_name").replaceAll("null","")+"  "+rollbookweek.getJSONObject(i).getString("sugang_grade").replaceAll("null",""), rollbookweek.getJSONObject(i).getString("sugang_attend_kind")});
													}
													ccursor.close();												   	
											   }
											   // Status codes are counted in three groups for
											   // sub12.rno: 2, 12, 22, 5, 6, 92 and OUT go to
											   // chsubtn; 1, 11, 21 and 0 go to ghsubtn; 3, 13, 23,
											   // 14 and 24 go to ggsubtn. Any other code is not
											   // counted.
											   Cursor ccursor = db.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\"  or rstatus=\"5\"  or rstatus=\"6\"   or rstatus=\"92\" or rstatus=\"OUT\") ", new String[]{String.valueOf(sub12.rno)});
											   mcount = ccursor.getCount();
											   ccursor.close();														   

											   ccursor = db.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\"  or rstatus=\"0\") ", new String[]{String.valueOf(sub12.rno)});
											   int hcount = ccursor.getCount(); 
											   ccursor.close();
											   
											   ccursor = db.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\" or rstatus =\"14\" or rstatus =\"24\"  ) ", new String[]{String.valueOf(sub12.rno)});
											   int gcount = ccursor.getCount(); 
											   ccursor.close();
											   
											   sub12.chsubtn.setText(Integer.toString(mcount));
											   sub12.ghsubtn.setText(Integer.toString(hcount)); 
									    	    
									   		   sub12.ggsubtn.setText(Integer.toString(gcount)); 
										   
											// The counts are read inside the open transaction, so
											// they already include the rows written above.
											db.setTransactionSuccessful();
											db.endTransaction();
											db.close();

										  }
									  }
									  catch(JSONException e)
									  {
										  e.printStackTrace();
									  }
					
				
			}});
		
		
	}

	/**
	 * Builds an indeterminate, cancelable spinner showing all_message3 for DEFAULT_PROGRESS_BAR,
	 * and passes any other id to Activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

			case DEFAULT_PROGRESS_BAR:

				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(this.getText(R.string.all_message3).toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);

				return dlgProgress;

		}
		return super.onCreateDialog(id);
	}
	/**
	 * Returns false when the mobile or Wi-Fi network is connected, and true otherwise after
	 * showing chmsg_str4, so callers return early on true. Any exception, such as a null Wi-Fi
	 * network info, yields false, and the callers then go ahead.
	 */
	public boolean get_internet()
	{
			try {
				ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				// When there is no mobile network info, or it has no state, only Wi-Fi is checked.
				if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
					if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
						if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
								|| connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
							return false;
						}else {
							toastshow(getText(R.string.chmsg_str4).toString());
							return true;
						}
					} else {
						if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
							return false;
						} else {
							toastshow(getText(R.string.chmsg_str4).toString());
							return true;
						}
					}
				}else {
					if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
						return false;
					} else {
						toastshow(getText(R.string.chmsg_str4).toString());
						return true;
					}
				}
			}catch(Exception e)
		{
			return false;
		}
	}
	/**
	 * Returns true only when the Wi-Fi network info reports CONNECTED; any exception yields false.
	 */
	public boolean get_internet1()
	{
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
				return true;
			}else {
				return false;
			}
		}catch(Exception e)
		{
		}
		return false;
	}

}
