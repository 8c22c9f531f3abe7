/*
 * Shows one notice passed in the starting Intent, then reports it as read. onCreate fills the
 * subject, time and content from the extras and reformats the time. It then calls readpush, which
 * posts the notice number encrypted with kisa and decrypts the answer. readpush sends the user to
 * login on NoLogin, and on success sets read_state to '1' for this notice and user in hnoticedbs1.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one notice from hgrouptab2's list and marks it read, on the server and then in
 * hnoticedbs1.
 */
public class hNoticeView extends Activity {
	kisa shinc;
	Button backbutton;
	TextView mtext,subjecttext,timetext,contenttext;
	String notice_num;
	/**
	 * Static, so every instance reuses one Toast and a new message replaces the shown text instead
	 * of stacking toasts.
	 */
	static Toast t;

	public void toastshow(String msg) {
		if(t ==null) {
			t =Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticeview);
		mtext=(TextView)findViewById(R.id.maintext);
		subjecttext=(TextView)findViewById(R.id.noticesubject);
		timetext=(TextView)findViewById(R.id.noticetime);
		contenttext=(TextView)findViewById(R.id.noticecontent);
		backbutton=(Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mtext.setText("학교 소식");
		shinc=new kisa();
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is shown or sent, and notice_num stays null.
		if (extras == null) return;
		notice_num = extras.getString("notice_num");
		subjecttext.setText(extras.getString("subject"));
		// The time is shown as the list shows it: "Mar 05, 2020 3:07:09 PM" becomes
		// "2020-03-05 15:07:09", and text that does not parse is shown as it is.
		String tdatestr = extras.getString("wtime");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Locale.US lets the English month names and AM/PM parse whatever the device language is.
		SimpleDateFormat cdateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.US );
		try {
			Date convertedDate = cdateFormat.parse(tdatestr);
			if(convertedDate!=null) tdatestr = dateFormat.format(convertedDate);
		} catch (ParseException e) { e.printStackTrace(); }
		timetext.setText(tdatestr);
		contenttext.setText(extras.getString("notice_content"));
		readpush();
	}

	/**
	 * Tells the server this notice was read, as hgrouptab2's mark-read does for one id. The local
	 * row is marked read when the server says "Ok" or alpha is "AlreadyExists".
	 */
	public void readpush() {
		String url = getResources().getString(R.string.psurl) + "en_m_read_push_info";
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("longValue", notice_num);
			jsonobj.put("strValue ", "0000000000");
			jsonobj.put("strValue2 ", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If encryption fails, kisa returns "", and the request is still posted with that empty
		// key.
		String encKey="";
		try {
			encKey = shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("en_key", encKey);
		AsyncHttpClient client = new AsyncHttpClient();
		// Sharing Xidstory_main.pscookiestore sends the login session's cookies with the request.
		client.setCookieStore(Xidstory_main.pscookiestore);
		client.post(url, params, new AsyncHttpResponseHandler() {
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
				// An empty or undecipherable answer shows the error toast. The JSON parse below
				// then throws and is only logged, so nothing is marked read.
				if (strRes.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject paramObj = new JSONObject(strRes);
					JSONObject jsonobj = paramObj.getJSONObject("base");
					String xmsg = jsonobj.getString("xmsg");
					String alpha = jsonobj.getString("alpha");
					// NoLogin opens login in prelogin mode but does not stop the checks that
					// follow.
					if (xmsg.equals("NoLogin")) {
						Intent mintent = new Intent(getApplicationContext(), loginActivity.class);
						mintent.putExtra("mode", "prelogin");
						startActivity(mintent);
					}
					// AlreadyExists counts as success too, so a notice the server had already
					// recorded is still marked read locally.
					if (xmsg.equals("Ok") || alpha.equals("AlreadyExists")) {
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						// Only the row for this notice and the current Xidstory_main.xidid
						// changes.
						db.execSQL("update hnoticedbs1 set read_state='1' where notice_num=? and userid=?;",
								new Object[]{String.valueOf(notice_num), String.valueOf(Xidstory_main.xidid)});
						db.close();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				// On any HTTP failure only the toast appears, and the local row stays unread.
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}
}
