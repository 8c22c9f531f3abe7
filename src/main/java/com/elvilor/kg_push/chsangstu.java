/*
 * Runs a student-side attendance popup that turns Bluetooth on, makes the phone discoverable,
 * scans nearby devices and reports what it found to the instructor's device or to the server.
 * onCreate builds the views and three handlers: handler3 waits for the adapter to come on and then
 * calls chstart, which reads the intent extras and local SQLite tables and starts discovery.
 * handler2 is a one-second tick that drives alert sounds, the scan cut-off, button enabling and
 * the closing absence check in getchchk. mReceiver collects found devices into the static serchmac
 * string, and handler4 hands that string to sendpush once a network is up. A fallback path, the
 * "planb" broadcast or a plevel 7 intent, fetches SDP UUIDs from one named device and reports
 * through sendpush2.
 */
package com.elvilor.kg_push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class chsangstu extends Activity {
	static Button pbutton2;
	static Button pbutton3;
	static EditText sayutext;
	/**
	 * Context that other code may set; handler3 only uses it, when it is non-null, to cancel
	 * notification 8813.
	 */
	public static Context arg1;
	/**
	 * Roll number taken from the "sfnum" extra in chstart; it is sent with every server request
	 * and push.
	 */
	static String rno;
	static String pdid = "";
	static int chdocnt;
	ProgressDialog dlgProgress;
	static AlertDialog adlg;
	private BluetoothAdapter mBtAdapter;
	static TextView timetext;
	/**
	 * Set to 1 before a UUID fetch starts; mReceiver handles ACTION_UUID broadcasts only while it
	 * is 1.
	 */
	static short chkfetch;
	/**
	 * Counts UUID broadcasts from cmacid; it is reset to 0 before each fetch, and the second
	 * broadcast triggers sendpush2.
	 */
	static int cmacchk = 0;
	SQLiteDatabase db;
	static int bcnt;
	static int dcnt;
	/**
	 * Seconds elapsed since handler2 started, incremented once per tick; it is set to 80 when the
	 * countdown ends so that no further tick matches a threshold.
	 */
	static int backchk;
	int val = 0;
	kisa shinc;
	static String dgubun = "";
	long fnow;
	/**
	 * Accumulated scan result in the form "address;name;rssi#" repeated. sendpush later prefixes
	 * it with this phone's own entry.
	 */
	static String serchmac="";
	/**
	 * This phone's own "mac_id;mac_nm" pair, read from the first row of xid_log3 in onCreate.
	 */
	static String serchmad = "";
	/**
	 * Address of the device asked for by the fallback path; only UUID broadcasts from this address
	 * are counted.
	 */
	static String cmacid = "";
	static Toast t;
	static String pro_macid = "";
	static String pro_macname = "";
	/**
	 * Set to 1 once the scan window closes, at tick 12 or tick 25+bigroom or in onDestroy, so that
	 * onActivityResult stops asking again for discoverability.
	 */
	public int blueclosechk = 0;
	public int timegubun = 30;
	public int bigroom = 0;
	public int bchk = 0;
	/**
	 * Set to 1 once the discoverability request is accepted, or after the scan closed; while it is
	 * 1, handler2 plays no alert sounds.
	 */
	static int popchk = 0;
	/**
	 * Last tick of the handler2 countdown. The default is 70; chstart replaces it with 40 plus the
	 * second field of the stored detail string when that field is not "0".
	 */
	static int endcount = 70;
	/**
	 * Strongest RSSI seen from the instructor's device. It starts at -100, so a weaker reading
	 * never replaces it.
	 */
	public short brssi = -100;
	static String glnum = "";
	static String classname;
	static String classid;
	public static String adminaddress = "00:00:5E:00:53:01";
	Handler handler2;
	Handler handler3;
	Handler handler4;
	final int DEFAULT_PROGRESS_BAR = 1;
	
	/**
	 * Reuses a single static Toast so that a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}
	
	/**
	 * Back does nothing until pbutton2 is enabled, which happens when the user types more than one
	 * character or when the tick reaches 25+bigroom.
	 */
	@Override
	public void onBackPressed() {
		if (pbutton2.isEnabled()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epopupstu);
		timetext = (TextView) findViewById(R.id.timetext);
		pbutton2 = (Button) findViewById(R.id.pbutton2);
		pbutton3 = (Button) findViewById(R.id.pbutton3);
		pbutton2.setEnabled(false);
		pbutton3.setVisibility(View.GONE);
		// On the first run the autooff option is stored as "1" and Xidstory_main.autooff is not
		// assigned here; later runs copy the stored value into it, and onDestroy reads it to
		// decide whether to turn Bluetooth off.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		Cursor cur13 = db.rawQuery("select * from moptions", null);
		cur13.moveToFirst();
		if (cur13.getCount() == 0) {
			db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
		} else {
			Xidstory_main.autooff = cur13.getString(1);
		}
		cur13.close();
		db.close();
		sayutext = (EditText) findViewById(R.id.sayuedit);
		// The reason text is capped at 100 characters. Typing more than one character enables the
		// submit button, which then sends the text instead of closing.
		sayutext.setFilters(new InputFilter[] { new 	InputFilter.LengthFilter(100)});
		sayutext.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
			public void onTextChanged(CharSequence s, int start, int before,
			int count) {
				if (sayutext.getText().length()>1) {
					pbutton2.setEnabled(true);
				   }
				}
			}
		);
		
		// These flags let the popup appear over the lock screen and wake the display, and they
		// keep the screen on for the whole countdown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Tick schedule, counted after the increment below runs: at 10, 15 and 20 (plus
				// bigroom) an alert sounds if the phone is still not discoverable and no result
				// came back from the discoverable request. For example, with bigroom 0 and
				// endcount 70, the scan stops at 12, the buttons appear at 25, the request
				// activity is closed at 30, and the absence check runs at 70.
				if (backchk == (10+bigroom) || backchk == (15+bigroom)||backchk == (20 + bigroom)) {
					if (mBtAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
						if (popchk == 0) {
							soundplay();
						}
					}
				}
				// The next tick is queued before the thresholds are tested, so the tests below see
				// the new count.
				if (backchk < endcount) {
					backchk++;
					handler2.sendEmptyMessageDelayed(0, 1000);
				}
				
				//블루투스 검색 종료 관련
				if (backchk == 12) {
					// Scanning ends at tick 12 whatever bigroom is; handler4 then waits for a
					// network before sendpush uploads serchmac.
					mBtAdapter.cancelDiscovery();
					handler4.sendEmptyMessage(0);
					blueclosechk = 1;
				}
				if (backchk == (25+bigroom)) {
					pbutton2.setEnabled(true);
					pbutton3.setVisibility(View.VISIBLE);
					blueclosechk = 1;
				}
				// 블루투스 검색후 대기 변수값 관련
				if (backchk == (30+bigroom)) {
					// Closes the discoverable request started with request code 0, if it is still
					// showing.
					finishActivity(0);
				}
				// On the final tick the queued message is removed and backchk jumps to 80, so this
				// branch runs getchchk only once.
				if (backchk == endcount) {
					handler2.removeMessages(0);
					backchk = 80;
					getchchk();
				}
			}
		};
		handler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Polls once a second until the adapter is enabled, because onCreate only asks for
				// it to be turned on and chstart needs it running to start discovery.
				if (!mBtAdapter.isEnabled()) {
					handler3.sendEmptyMessageDelayed(0, 1000);
				} else {
					handler3.removeMessages(0);
					if (chsangstu.arg1 != null) {
						((NotificationManager)chsangstu.arg1.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8813);
					}
					chstart();
				}
			}
		};
		handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// get_internet returns true when neither mobile data nor Wi-Fi is connected, so
				// this handler keeps retrying each second and calls sendpush only once a
				// connection exists.
				if (get_internet()==true) {
					handler4.sendEmptyMessageDelayed(0, 1000);
				} else {
					handler4.removeMessages(0);
					sendpush();
				}
			}
		};
		pbutton2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// With more than one character typed the reason is sent and the screen closes on
				// the server's "Ok"; otherwise the button just closes the screen.
				if (sayutext.getText().toString().length()>1) {
						try {
							sendsayu();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
				}
				else  {
					finish();
				}
				
			}
		});
		pbutton3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		shinc = new kisa();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver handles found devices, discovery completion and SDP UUID results;
		// onDestroy unregisters it only when an adapter exists.
		registerReceiver(mReceiver, filter);
		IntentFilter filter2 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter2);
		IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_UUID);
		registerReceiver(mReceiver, filter3);
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter the screen shows a message and closes before any handler
		// starts.
		if (mBtAdapter == null) {
			toastshow(getText(R.string.all_message16).toString());
			finish();
			return;
		}
		if (!mBtAdapter.isEnabled()) {
			mBtAdapter.enable();
			Xidstory_main.writedata("chsangstu","mBtAdapter.isEnabled()=false");
		}
		IntentFilter filter13= new IntentFilter(
				"com.elvilor.kg_push.chsangstu.stucall");
		// The receiver for the in-app "stucall" broadcast is registered as not exported, so only
		// broadcasts from this app reach it.
		registerReceiver(XidCallReceiver, filter13, Context.RECEIVER_NOT_EXPORTED);

		// Counters are reset before the handlers start, because these fields are static and keep
		// their values from a previous instance.
		dcnt = 0;
		handler3.sendEmptyMessage(0);
		backchk = 0;
		chdocnt = 0;
		popchk = 0;
		SQLiteDatabase db3 = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		Cursor cur23 = db3.rawQuery("select * from xid_log3",
				null);
		cur23.moveToFirst();
		if (cur23.getCount() != 0) {
			// Builds this phone's own "mac_id;mac_nm" prefix from the first xid_log3 row; if the
			// table is empty, serchmad keeps its earlier value.
			serchmad =cur23.getString(1)+";"+cur23.getString(2);
		}
		cur23.close();
		db3.close();
	
		handler2.sendEmptyMessage(0);
		// The strongest-signal value and the scan list are cleared after handler3 was queued but
		// before its first message runs, so every scan starts from empty.
		brssi = -100;
		serchmac="";
		Xidstory_main.writedata("chsangstu","create");
	}

	/**
	 * Plays the default notification sound once with a one-second vibration; the completion
	 * listener releases the player, so each call uses its own MediaPlayer.
	 */
	public void soundplay() {
		Uri ringtoneUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(getApplicationContext(), ringtoneUri);
			mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mp.prepare();
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			v.vibrate(1000);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the typed reason to the server. The text is URL-encoded, put in a JSON object with the
	 * roll number, passed through shinc.sencrypt and posted under "key" with the shared cookie
	 * store.
	 */
	public void sendsayu() throws UnsupportedEncodingException {
		// get_internet shows a toast and returns true when there is no connection; nothing is sent
		// in that case.
		if (get_internet() == true) {
			return;
		}

		String url = getResources().getString(R.string.rollserverurl2) + "sendsayu";
		RequestParams params = new RequestParams();
		JSONObject json2 = new JSONObject();
		try {
			json2.put("dsayu", URLEncoder.encode(sayutext.getText().toString(),"UTF-8"));
			json2.put("drno", rno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String enad = "";

		try {
			enad = shinc.sencrypt(json2.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", enad);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			@SuppressLint("NewApi")
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String msg = "";
				if (responseBody != null) {
					String xmsg = null;
					try {
						xmsg = new String(responseBody);
						msg = shinc.sdecrypt(xmsg);
					} catch (UnsupportedEncodingException e4) {
						e4.printStackTrace();
					}

				}
				// An empty or undecryptable reply only shows an error toast; the JSON parse below
				// then fails and is logged.
				if (msg.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject jObject = new JSONObject(msg);
					JSONObject jxidcmd = jObject.getJSONObject("xidedu");
					String model = jxidcmd.getString("xmsg");
					// "NoLogin" opens the login screen in prelogin mode, and "Ok" closes this
					// screen; any other reply leaves it open.
					if (model.toString().equals("NoLogin")) {
						Intent shIntent = new Intent(getApplicationContext(),
								loginActivity.class);
						shIntent.putExtra("mode", "prelogin");
						startActivity(shIntent);
					}
					if (model.toString().equals("Ok")) {
						finish();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}
		});
	}
	
	/**
	 * Runs once when the countdown ends. It posts the user id and roll number to the absence check
	 * and acts on the recorded attendance kind in the reply.
	 */
	public void getchchk() {
		if (get_internet()==true) {
			  return;
		}
	  
	    String url = getResources().getString(
	  		R.string.rollserverurl2)+"nos/absentstudentcheck";
	  	      RequestParams params = new RequestParams();
			  JSONObject json2 = new JSONObject();
			  try {
				  json2.put("duser_id", Xidstory_main.xidid);
				  json2.put("drno",rno);
			  } catch (JSONException e) {
				  e.printStackTrace();
			  }
			  String enad = "";
			
			  try {
				  enad = shinc.sencrypt(json2.toString());
			  } catch (UnsupportedEncodingException e1) {
				  e1.printStackTrace();
			  }
			  params.put("key", enad);
			  AsyncHttpClient client = new AsyncHttpClient();
			  client.setTimeout(25000);
			  client.post(url, params, new AsyncHttpResponseHandler() {
			  @Override
			  public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				  toastshow(getText(R.string.all_message1).toString());
				  finish(); 
			  }
	
			  @Override
			  @SuppressLint("NewApi")
			  public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				  String msg = "";
				  if (responseBody != null) {
					  String xmsg = null;
					  try {
						  xmsg = new String(responseBody);
						  msg = shinc.sdecrypt(xmsg);
					  } catch (UnsupportedEncodingException e4) {
						  e4.printStackTrace();
					  }
	
				  }
				  if (msg.equals("")) {
					  toastshow(getText(R.string.all_message1).toString());
				  }
	
				  try {
					  JSONObject jObject = new JSONObject(msg);
					  JSONObject jxidcmd = jObject.getJSONObject("xidedu");
					  String model = jxidcmd.getString("xmsg");
					  if (model.toString().equals("NoLogin")) {
						  Intent shIntent = new Intent(getApplicationContext(),
								loginActivity.class);
						  shIntent.putExtra("mode", "prelogin");
						  startActivity(shIntent);
					  }
					  if (model.toString().equals("Ok")) {
						  JSONObject jobclass = jObject.getJSONObject("rollbooksang");
						  String sclass= jobclass.getString("sugang_attend_kind");
						  // Attendance kinds "2" and "12" close the screen with a message. Any
						  // other kind shows a dialog whose confirm button reveals the close
						  // button, unless the activity is already finishing.
						  if (sclass.equals("2")||sclass.equals("12")) {
								toastshow(getText(R.string.all_message30).toString());
								finish(); 
						  } else {
							  if (!chsangstu.this.isFinishing()) {
									AlertDialog.Builder adb = new AlertDialog.Builder(chsangstu.this)
									.setTitle(getText(R.string.main_menu1).toString())
									.setMessage(getText(R.string.all_message7).toString())
									.setIcon(R.drawable.icon)
									.setPositiveButton(getText(R.string.main_string6).toString(),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												pbutton3.setVisibility(View.VISIBLE);
											}
										});
									adb.show();  
								}
						  }
					  }
				  } catch (JSONException e) {
					 Log.e("shin", e.getMessage());
				  }
			   }
		 });
	}

	/**
	 * Returns 1 when the access point this phone is connected to appears in the latest scan
	 * results on a frequency of 2461 or higher, and 0 otherwise, including when there are no
	 * results or no BSSID.
	 */
	public int wifichk() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wifiManager.getConnectionInfo();
		List<ScanResult> results = wifiManager.getScanResults();
		boolean wg=false;

		for (ScanResult scs : results) {
			if (wi != null) {
				if (wi.getBSSID() != null) {
					if (wi.getBSSID().equals(scs.BSSID)) { 
						if (scs.frequency>=2461) {
							wg=true;
						}
					}

				}
			}
		}
		if (wg) return 1; else  return 0; 
	}

	/**
	 * Maps a fixed set of key strings to 30 or 20 and every other key to 0. The keys are all
	 * distinct, so at most one assignment matches.
	 */
	public int roomchk(String mkey) {
		int room = 0;
		if (mkey.equals("2015-10-100105-001-5-0900")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-001-5-1000")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-001-5-1100")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-002-2-0900")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-002-2-1000")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-002-2-1100")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-003-3-0900")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-003-3-1000")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-003-3-1100")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-004-4-0900")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-004-4-1000")) {
			room = 30;
		}
		if (mkey.equals("2015-10-100105-004-4-1100")) {
			room = 30;
		}

		if (mkey.equals("2015-10-200552-001-2-1000")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200552-001-2-1100")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200553-001-4-1500")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200553-001-4-1600")) {
			room = 20;
		}

		if (mkey.equals("2015-10-200733-001-1-1400")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200733-001-1-1500")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200733-001-1-1600")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200737-001-3-1300")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200737-001-3-1400")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200769-001-3-1500")) {
			room = 20;
		}
		if (mkey.equals("2015-10-200769-001-3-1600")) {
			room = 20;
		}
		return room;
	}

	public void chstart()   {
		String plevel = "0";
		// Every value below comes from the launching intent's extras; without extras plevel stays
		// "0" and no discovery starts.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();

			rno = extras.getString("sfnum");
			plevel = extras.getString("plevel");
			pdid = extras.getString("pdid");
			dgubun = extras.getString("dgubun");
			glnum = extras.getString("glnum");
			SQLiteDatabase db = openOrCreateDatabase("xid_menu",
					Context.MODE_PRIVATE, null);
			// The subject name for glnum is shown above the status text when it is longer than one
			// character.
			Cursor cur23 = db.rawQuery("select scode,sname from roll_book_subject where sgubun='rollbook' and scode=?",
					new String[] { String.valueOf(glnum) });
			cur23.moveToFirst();
			if (cur23.getCount()!=0) {
			     classname= cur23.getString(1);
			     if (classname.length()>1) {
			    	 timetext.setText(classname+"\n"+getText(R.string.chmsg_str9).toString());
			     } else {
			    	 timetext.setText(getText(R.string.chmsg_str9).toString());
			     }
			}
			cur23.close();

			// Creates the per-student subject table if it is missing, so the query below returns
			// no rows instead of failing on first use.
			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
			Cursor cur3 = db.rawQuery(
					"select scode,detail,pro_macid,pro_macname  from roll_book_subject_stu where sgubun='rollbook' and scode=?",
					new String[] { String.valueOf(glnum) });
			cur3.moveToFirst();
			if (cur3.getCount() > 0) {
				String kstime=cur3.getString(1);
				// A missing detail string, or one with fewer than 12 comma-separated fields, is
				// replaced by twelve zeros. For example, "0,15,0,0,0,0,0,0,0,0,0,0" gives endcount
				// 55, while a second field of "0" keeps 70.
				if (kstime==null) {
					kstime = "0,0,0,0,0,0,0,0,0,0,0,0";
				}
				if (!(kstime==null)) {
					if (!(kstime.split(",").length>=12)){
						kstime = "0,0,0,0,0,0,0,0,0,0,0,0";
					}
				}

				String[] chkstr = kstime.split(",");
				if (chkstr[1].equals("0")) {
					endcount = 70;
				} else {
					endcount = 40+Integer.parseInt(chkstr[1]);
				}
				// The instructor's stored address and name, used by mReceiver to pick out the
				// instructor's device and track its strongest RSSI.
				pro_macid = cur3.getString(2);
				pro_macname = cur3.getString(3);
			}
			cur3.close();
			db.close();
		}

		// Discovery and the discoverability request run only for plevel 5 or 10. dcnt is raised
		// below, so a second call to chstart does nothing here.
		if (((plevel.equals("5") || plevel.equals("10")) && (dcnt < 1))) {
			Xidstory_main.writedata("chsangstu","plevel="+plevel);
			if (mBtAdapter.isEnabled()) {
				Log.e("start", "open");
				// Discovery starts only when the push target id is longer than ten characters; any
				// scan already running is cancelled first so a fresh one begins.
				if ((pdid != null) && (pdid.length() > 10)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
							&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
						// 나의상태는 모바일로..
						if (mBtAdapter.isDiscovering()) {
							mBtAdapter.cancelDiscovery();
						}
						mBtAdapter.startDiscovery();
					} else {
						if (mBtAdapter.isDiscovering()) {
							mBtAdapter.cancelDiscovery();
						}
						mBtAdapter.startDiscovery();
					}
				}
			}
			Xidstory_main.writedata("chsangstu","ScanMode="+Integer.toString(mBtAdapter.getScanMode()));
			Xidstory_main.writedata("chsangstu","State="+Integer.toString(mBtAdapter.getState()));
			if (mBtAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				dcnt++;
				Xidstory_main.writedata("chsangstu","SCAN_MODE_CONNECTABLE_DISCOVERABLE=false");
				// make the adapter discoverable without timeout through hidden methods, else ask the user
				try {
					// Hidden adapter methods are called by reflection to set an unlimited
					// discoverable timeout and switch to connectable-discoverable mode. If either
					// call throws, the system dialog asks the user instead, with duration 0, and
					// its result comes back in onActivityResult.
					Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout",int.class);
					if(setDiscoverableTimeout!=null){
					   setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(),0);
					}
					Method setScanMode =BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode",int.class);
					if(setScanMode!=null){
					    setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
					}
					Xidstory_main.writedata("chsangstu","SCAN_MODE_CONNECTABLE_DISCOVERABLE=end");
				}
				catch (Exception e) {
					Xidstory_main.writedata("chsangstu","SCAN_MODE_CONNECTABLE_DISCOVERABLE=error");
					Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					discoverableIntent.putExtra( BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,0);
					startActivityForResult(discoverableIntent, 0);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Handles new launches of the running screen. plevel "6" closes it with a message, and
		// plevel "7" carries a "#"-separated list of "userid;address" pairs for the fallback UUID
		// fetch.
		String plevel = "0";
		Bundle extras = intent.getExtras();
		if (extras != null) {
			plevel = extras.getString("plevel");
		}
		if (plevel.equals("6")) {
			toastshow(getText(R.string.all_message30).toString());
			finish();
		}
		if (plevel.equals("7")) {
			String news = extras.getString("sfnum");
			String[] tits = news.split("#");
			for (int i = 0; i < tits.length; i++) {
				String[] titp = tits[i].split(";");
				if (titp.length == 2) {
					if (titp[0].equals(Xidstory_main.xidid)) {
						// Only the pair whose first part is the current user's id is used, and
						// only when the address is longer than 15 characters, as a colon-separated
						// address of 17 is. Any existing bond is removed first, then the SDP fetch
						// starts with the counter reset.
						if ((titp[1].length() > 15) && (titp.length > 1) ) {
							cmacid = titp[1];
							BluetoothDevice device = mBtAdapter.getRemoteDevice(titp[1]);
							chkfetch = 1;
							delFetch(mBtAdapter, titp[1]);
							cmacchk = 0;
							startFetch(device);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed so no handler calls into the destroyed activity.
		handler2.removeMessages(0);
		handler3.removeMessages(0);
		handler4.removeMessages(0);
		if (mBtAdapter != null) {
			unregisterReceiver(XidCallReceiver);
		}
		blueclosechk = 1;
		finishActivity(0);
		if (mBtAdapter != null) {
			unregisterReceiver(mReceiver);
			// Bluetooth is turned off two seconds after the screen closes, and only when the
			// stored autooff option is "0".
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Xidstory_main.autooff.equals("0")) {
						mBtAdapter.disable();
					}
				}
			}, 2000);
		}
		if (adlg != null) {
			adlg.dismiss();
			removeDialog(DEFAULT_PROGRESS_BAR);
		}
	}

	/**
	 * Reloads the login fields from xid_log2 and this phone's address and name from xid_log3 into
	 * Xidstory_main on every resume. The cookie store is restored from preferences when it is
	 * missing.
	 */
	public void onResume() {
		super.onResume();
		Xidstory_main.writedata("chsangstu","resume");
		if (Xidstory_main.myCookieStoremain == null) {
			XidPreference ckpf = new XidPreference(getApplicationContext());
			ckpf.get_cookie();
		}
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor cur1 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
		cur1.moveToFirst();
		if (cur1.getCount() > 0) {
			Xidstory_main.xidid = cur1.getString(0);
			Xidstory_main.xidpass = cur1.getString(1);
			Xidstory_main.xidname = cur1.getString(2);
			Xidstory_main.did = cur1.getString(3);
			try {
				Xidstory_main.studentgubun = Integer.parseInt(cur1.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cur1.close();
		db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
		
		Cursor cur23 = db.rawQuery("select * from xid_log3",
				null);
		cur23.moveToFirst();
		if (cur23.getCount() != 0) {
			Xidstory_main.mac_id = cur23.getString(1);
			Xidstory_main.mac_name = cur23.getString(2);

		}
		cur23.close();
		db.close();
		Xidstory_main.writedata("chsangstu","mac_id"+Xidstory_main.mac_id);
		Xidstory_main.writedata("chsangstu","mac_name"+Xidstory_main.mac_name);
	}

	// ask again for discoverability while the search is still running
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the scan window closes, or once the request succeeds, popchk is set to 1 instead,
		// which stops the alert sounds.
		if (resultCode == RESULT_CANCELED && (blueclosechk == 0)) {
			Log.e("request", "CANCEL");
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,0);
			startActivityForResult(discoverableIntent, 0);
		} else {
			popchk = 1;
		}
	}

	/**
	 * Uses reflection to call fetchUuidsWithSdp on the device. Every failure is logged and
	 * swallowed, and the results arrive later as ACTION_UUID broadcasts handled in mReceiver.
	 */
	public static void startFetch(BluetoothDevice device) {
		Class btClass = null;
		Method fetchMethod = null;
		try {
			btClass = Class.forName("android.bluetooth.BluetoothDevice");
		} catch (ClassNotFoundException e) {
			Log.e("shin", "android.bluetooth.BluetoothDevice not found.");
		}

		if (btClass != null) {
			Class params[] = new Class[0];
			try {
				fetchMethod = btClass.getMethod("fetchUuidsWithSdp", params);
			} catch (NoSuchMethodException e) {
				Log.e("shin", "fetchUuidsWithSdp not found.");
			}
			if (fetchMethod != null) {
				Object args[] = new Object[0];
				try {
					fetchMethod.invoke(device, args);
				} catch (Exception e) {
					Log.e("shin", "Failed to invoke fetchUuidsWithSdp method.");
				}
			}
		}
	}

	/**
	 * Removes the bond with every paired device whose address equals smacid by calling the hidden
	 * removeBond method. Any error is logged and ignored.
	 */
	public static void delFetch(BluetoothAdapter btAdapter, String smacid) {
		Set<BluetoothDevice> bondedDevices = btAdapter.getBondedDevices();
		try {
			Method m = Class.forName(BluetoothDevice.class.getCanonicalName())
					.getMethod("removeBond");

			boolean chcc = false;
			for (BluetoothDevice pairedDevice : bondedDevices) {
				if (pairedDevice.getAddress().equals(smacid)) {
					m.invoke(pairedDevice);
					Log.i("shin", "Cleared Pairing");
					chcc = true;
				}
			}
			if (!chcc) {
				Log.i("shin", "Not Paired");
			}
		} catch (Throwable e) {
			Log.e("shin", "Error pairing", e);
		}
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 하나의 장치를 찾음.
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// RSSI defaults to Short.MIN_VALUE when the broadcast carries none, so a missing
				// reading never becomes the strongest.
				short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,Short.MIN_VALUE);
				if (device == null)
					return;
				String device_name = "";
				if (device.getName() != null) {
					device_name = device.getName();
				} 
				// The instructor's device is matched by address, or by name when the stored
				// address is "Android".
				if ((pro_macid != null && pro_macid.equals(device.getAddress()))
						|| (pro_macname != null && pro_macid.equals("Android")
								&& pro_macname.equals(device_name))) {
					if (rssi > brssi) {
						brssi = rssi;
					}
				}
				if (device.getAddress() != null && device_name != null) {
					if (!device.getAddress().equals("null")) {
						if (!device_name.equals("null")) {
							if (!device.getAddress().equals("")) {
								if (!device_name.equals("")) {
									if (device_name == null) {
										device_name = "";
									}
									// Keeps Hangul syllables, ASCII letters, digits, whitespace
									// and the characters x, f and e, and drops the rest, so
									// separators such as ";" and "#" cannot appear in the stored
									// name.
									device_name = device_name.replaceAll(
											"[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]", "");
									// Each address and name pair is added once, with its first
									// RSSI. For example, "AA:BB:CC:DD:EE:FF;Room1;-60#" is
									// appended, and no entry is added once the string reaches 3000
									// characters.
									if (serchmac.indexOf(device.getAddress()+";"+device_name) == -1) {
										if (serchmac.length() < 3000) {
											serchmac = serchmac+ device.getAddress() + ";"+ device_name + ";"+ Integer.toString(rssi) + "#";
										}
									}
								}
							}
						}
					}
				}
			} else if (action.equals(BluetoothDevice.ACTION_UUID)) {
			    // The fallback path counts UUID results from cmacid and reports on the second one.
			    // Every later result also calls sendpush2 again, because the counter keeps rising.
			    if (chkfetch == 1) {
				   BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				   short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,Short.MIN_VALUE);	
				   Parcelable[] uuid = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
				   if (uuid != null) {
					Xidstory_main.writedata("chsangstu","planbsearch-Device: "+Integer.toString(cmacchk)+":"+device.getAddress());
					if (cmacid.equals(device.getAddress())) {
						cmacchk++;
					    if (cmacchk >= 2) {
						   sendpush2(cmacid,rssi);
					    }
					}
				   } else {
				     Log.e("dd", "  Device: NULL");
				   }
			    }
			}

			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			}
		}
	};

	/**
	 * Returns true, after showing a toast, when neither mobile data nor Wi-Fi is connected. It
	 * returns false when either is connected or when any exception occurs, so callers go ahead
	 * with the network call in that case.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
						|| connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			} else {
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}

		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Builds the cancelable spinner dialog for id DEFAULT_PROGRESS_BAR; onDestroy removes it when
	 * adlg is set.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message31).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			dialog = dlgProgress;

			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}// onCreateDialog

	/**
	 * Uploads the full scan result once. Quotes are stripped first, and at least two "#"-separated
	 * entries are required; split drops the trailing empty piece, so one device alone is not
	 * enough.
	 */
	public void sendpush() {
		if (dgubun==null) {
			return;
		}
		if (serchmac==null) {
			return;
		}
		serchmac =serchmac.replaceAll("\"", "");
		serchmac =serchmac.replaceAll("'", "");
		Xidstory_main.writedata("chsangstu","sendpush1="+serchmac);
		if (!(serchmac.split("#").length>=2)) {
			return;
		}
		// Prepends this phone's own entry. For example, serchmad "11:22:33:44:55:66;Phone" and
		// brssi -55 give "11:22:33:44:55:66;Phone;-55#" followed by the scanned entries.
		serchmac=serchmad+";"+Integer.toString(brssi)+"#"+serchmac;
		Xidstory_main.writedata("chsangstu","sendpush2="+serchmac);
		// For an "iPhone" target the roll number and the list go to the server as nos_param1 and
		// nos_param2. For other targets a GCM message with plevel "8" is sent to pdid on a
		// background thread, with up to 5 retries.
		if (dgubun.equals("iPhone")) {
			if (get_internet() == true) {
				return;
			}
			String url = getResources().getString(
					R.string.rollserverurl2)+"nos/saveresearchresult";
			RequestParams params = new RequestParams();
			String enad = "";
			try {
				enad = shinc.sencrypt(serchmac);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("nos_param1", rno);
			params.put("nos_param2", serchmac);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);

			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
				}

				@Override
				@SuppressLint("NewApi")
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String msg = null;
					if (responseBody != null) {
						String xmsg = null;
						try {
							xmsg = new String(responseBody);
							msg = shinc.sdecrypt(xmsg);
						} catch (UnsupportedEncodingException e4) {
							e4.printStackTrace();
						}
					}
				}
			});
		} else {
			if (pdid == null) {
				return;
			}
			// The thread policy is relaxed to allow everything, so network access is not flagged
			// while the push is being prepared.
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.permitAll().build());
			Log.e("발송", "발송");
			Sender sender = new Sender(getText(R.string.pushsendernum).toString());
			com.google.android.gcm.server.Message message = new com.google.android.gcm.server.Message.Builder()
					.addData("msg","수업 출석 체크 정보가 도착했습니다")
					.addData("gubun", "rollbook")
					.addData("plevel", "8").addData("sfnum", rno)
					.addData("glnum", "5").addData("usernm", serchmac)
					.addData("wdate", "5").build();
			List<String> list = new ArrayList<String>();
			list.add(pdid);
			new Thread(new Runnable() {
				public void run() {
					MulticastResult result;
					try {
						result = sender.send(message, list, 5);
						Log.e("pushlog", list.toString());
						Log.e("pushlog", result.toString());
						if (result != null) {
							List<Result> resultList = result.getResults();
							for (Result res : resultList) {
								Log.e("pushlog",res.getMessageId() + ":" + res.toString());
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Fallback report for a single device. The payload is just "address;rssi#", and it is sent
	 * with plevel "18" to tell it apart from the full scan result. The server path uses a 5-second
	 * timeout.
	 */
	public void sendpush2(String smacid,short bsign) {
		serchmac = smacid+";"+Integer.toString(bsign)+"#";
		serchmac =serchmac.replaceAll("\"", "");
		serchmac =serchmac.replaceAll("'", "");
		Xidstory_main.writedata("chsangstu","sendpush2="+serchmac);
		Log.e("sendpush1", serchmac);
		if (dgubun.equals("iPhone")) {
			if (get_internet() == true) {
				return;
			}
			String url = getResources().getString(
					R.string.rollserverurl2)+"nos/saveresearchresult";
			RequestParams params = new RequestParams();
			String enad = "";
			try {
				enad = shinc.sencrypt(serchmac);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("nos_param1", rno);
			params.put("nos_param2", serchmac);
			Log.e("send",serchmac);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(5000);

			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
				}

				@Override
				@SuppressLint("NewApi")
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String msg = "";
					if (responseBody != null) {
						String xmsg = null;
						try {
							xmsg = new String(responseBody);
							msg = shinc.sdecrypt(xmsg);
						} catch (UnsupportedEncodingException e4) {
							e4.printStackTrace();
						}
					}
					
					Log.e("iPhone",msg);
				}
			});
		} else {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.permitAll().build());
			Sender sender = new Sender(getText(R.string.pushsendernum).toString());
			com.google.android.gcm.server.Message message = new com.google.android.gcm.server.Message.Builder()
					.addData("msg","수업 출석 체크 정보가 도착했습니다")
					.addData("gubun", "rollbook")
					.addData("plevel", "18").addData("sfnum", rno)
					.addData("glnum", "5").addData("usernm", serchmac)
					.addData("wdate", "5").build();
			List<String> list = new ArrayList<String>();
			list.add(pdid);
			new Thread(new Runnable() {
				public void run() {
					MulticastResult result;
					try {
						result = sender.send(message, list, 5);
						Log.e("pushlog", list.toString());
						Log.e("pushlog", result.toString());
						if (result != null) {
							List<Result> resultList = result.getResults();
							for (Result res : resultList) {
								Log.e("pushlog",res.getMessageId() + ":" + res.toString());
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Resends a stored scan list. It picks stmac_stu rows whose date is the date five minutes ago
	 * and whose HHmm time is at or after that time; the zero-padded strings compare in clock
	 * order. For example, a call at 10:03 matches times from "0958" onward.
	 */
	public void sendpush3() {
		long now = System.currentTimeMillis();
	    now = now-(60000*5);
		Date date = new Date(now);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.KOREA);
		String hdate = dateFormat.format(date);
		String htime = timeFormat.format(date);
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists stmac_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,htime TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
		Cursor cur3 = db.rawQuery("select * from stmac_stu where hdate='"+hdate+"' and htime>='"+htime+"'", null);
		cur3.moveToFirst();
		if (cur3.getCount() > 0) {
			// The stored list needs at least two "#"-separated entries; otherwise the method
			// returns before the table is cleared.
			String stmac = cur3.getString(3);
			if (!(stmac.split("#").length>=2)) {
				return;
			}
			String sendmac=serchmad+";"+Integer.toString(brssi)+"#"+stmac;
			if (dgubun.equals("iPhone")) {
				if (get_internet() == true) {
					return;
				}
				String url = getResources().getString(
						R.string.rollserverurl2)+"nos/saveresearchresult";
				RequestParams params = new RequestParams();
				String enad = "";
				try {
					enad = shinc.sencrypt(serchmac);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.put("nos_param1", rno);
				params.put("nos_param2", sendmac);

				AsyncHttpClient client = new AsyncHttpClient();
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.setTimeout(25000);

				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}

					@Override
					@SuppressLint("NewApi")
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String msg = null;
						if (responseBody != null) {
							String xmsg = null;
							try {
								xmsg = new String(responseBody);
								msg = shinc.sdecrypt(xmsg);
							} catch (UnsupportedEncodingException e4) {
								e4.printStackTrace();
							}
						}
					}
				});
			} else {
				if (pdid == null) {
					return;
				}
				StrictMode
						.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
								.permitAll().build());
				Log.e("발송", "발송");
				Sender sender = new Sender(getText(R.string.pushsendernum).toString());
				com.google.android.gcm.server.Message message = new com.google.android.gcm.server.Message.Builder()
						.addData("msg","수업 출석 체크 정보가 도착했습니다")
						.addData("gubun", "rollbook")
						.addData("plevel", "8").addData("sfnum", rno)
						.addData("glnum", "5").addData("usernm", sendmac)
						.addData("wdate", "5").build();
				List<String> list = new ArrayList<String>();
				list.add(pdid);
				// Unlike sendpush, this send runs on the calling thread, which the relaxed thread
				// policy above allows.
				MulticastResult result;
				try {
					result = sender.send(message, list, 5);
					Log.e("pushlog", list.toString());
					Log.e("pushlog", result.toString());
					if (result != null) {
						List<Result> resultList = result.getResults();
						for (Result res : resultList) {
							Log.e("pushlog",res.getMessageId() + ":" + res.toString());
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		cur3.close();
		// When a row matched and was sent, or no row matched, the table is dropped and recreated,
		// so the next call starts with no stored lists.
		db.execSQL("drop table if exists stmac_stu");
		db.execSQL("create table if not exists stmac_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,htime TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
		db.close();
	}

    /**
     * Listens for the in-app "stucall" broadcast: "close" ends the screen with a message, and
     * "planb" starts the same single-device UUID fetch as a plevel 7 intent, for the entry
     * matching the current user.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	        Bundle bundle = intent.getExtras();
	    	        String re=bundle.getString("gubun");
	    	        if (re.equals("close")) {
	    	        	toastshow(getText(R.string.all_message30).toString());
	    	        	finish();
	    	        	
	    	        } else if (re.equals("planb")){
		    	  		String news = bundle.getString("sfnum");
		    	  		Log.e("planb",news);
		    		    String[] tits = news.split("#");
		    		    for (int i=0; i<tits.length; i++) {
		    				String[] titp = tits[i].split(";");
		    			    if (titp[0].equals(Xidstory_main.xidid)) {
		        				if (titp.length>1 && titp[1].length()>15) {
									cmacid = titp[1];
			    					BluetoothDevice device = mBtAdapter.getRemoteDevice(titp[1]);
			    					chkfetch = 1;
			    					delFetch(mBtAdapter,titp[1]);
			    					cmacchk = 0;
			    					startFetch(device);
		        				}
		    			    }
		    		    }
	    	        }
	    }
 };

}
