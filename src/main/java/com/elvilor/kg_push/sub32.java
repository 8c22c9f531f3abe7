/*
 * Lists the students of one class and opens one student's attendance when a row is tapped.
 * onCreate reads classid, classname and classids from the starting Intent, binds the list to
 * m_orders through FeedAdapter, and posts the classtime request. The answer replaces m_orders in
 * place and notifies the adapter. The static editchk links this screen to the screens it starts:
 * when it is 1 on resume, it is cleared and the roster is fetched again.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance by student (classtab's gubun "3"): the students of one class, from the roster
 * (rollbookuser) of the server's classtime answer as sub12 reads it; a tap opens that student's
 * weeks (sangsenew2 "indi").
 */
public class sub32 extends Activity {

	/**
	 * Static, so every instance shares it and it can be set while this screen is stopped; only the
	 * value 1 triggers a reload.
	 */
	static int editchk;
	FeedAdapter m_adapter;
	ArrayList<Feed> m_orders;
	ListView mylistview;
	TextView mtext;
	LinearLayout titlebar;
	Button backbutton;
	String classid, classname;
	String[] sclasslist;
	kisa shinc;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.grouptab3);
		mtext = (TextView) findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				rowclick(m_adapter.getItem(position));
			}
		});
		titlebar=(LinearLayout)findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		backbutton=(Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {finish(); }
		});
		shinc = new kisa();
		// The starting Intent must carry extras, because without them getExtras gives null and
		// these reads fail. classids is passed on unchanged to each student's screen.
		Bundle extras = getIntent().getExtras();
		classid = extras.getString("classid");
		classname = extras.getString("classname");
		sclasslist = extras.getStringArray("classids");
		mtext.setText(classname+" "+getText(R.string.main_menu3));
		// The adapter holds this same list, so later clear and add calls on m_orders appear after
		// notifyDataSetChanged.
		m_orders = new ArrayList<Feed>(1);
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem3, m_orders);
		mylistview.setDividerHeight(0);
		mylistview.setAdapter(m_adapter);
		getclasstime();
	}

	/**
	 * A status changed in sangsenew2, or a login after NoLogin, sets editchk; the roster is asked
	 * for again once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(editchk == 1) {
			// It is cleared before the request, so one change gives one reload even if this screen
			// resumes again before the answer arrives.
			editchk = 0;
			getclasstime();
		}
	}

	/**
	 * classtime for the class's first scode; its rollbookuser fills the list.
	 */
	public void getclasstime() {
		String host = getResources().getString(R.string.rollserverurl2) + "classtime";
		RequestParams params = new RequestParams();
		JSONObject session = new JSONObject();
		String encdrvalue = "";
		try {
			// The request body is the JSON object {"dclass": classid}, encrypted by kisa and sent
			// as the single form field key.
			session.put("dclass", classid);
			encdrvalue = shinc.sencrypt(session.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", encdrvalue);
		AsyncHttpClient client = new AsyncHttpClient();
		// Uses the shared cookie store from Xidstory_main, so the request carries the logged-in
		// session.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(host, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getText(R.string.all_message1), Toast.LENGTH_SHORT).show();
				// A network or HTTP failure shows the message and then closes the screen, which
				// leads back to the class list.
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonresult = "";
				try {
					if(responseBody != null) jsonresult = shinc.sdecrypt(new String(responseBody));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// An empty result still reaches the parse below. new JSONObject of an empty string
				// throws JSONException, which is caught, so the list keeps its rows.
				if(jsonresult.equals(""))
					Toast.makeText(getApplicationContext(), getText(R.string.all_message1), Toast.LENGTH_SHORT).show();
				try {
					JSONObject json = new JSONObject(jsonresult);
					String stringresult = json.getJSONObject("xidedu").getString("xmsg");
					if(stringresult.equals("NoLogin")) {
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						// Set before the login screen starts, so the onResume after returning from
						// it fetches the roster again.
						editchk = 1;
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
					}
					// Any xmsg other than NoLogin or Ok leaves the list untouched.
					if(stringresult.equals("Ok")) {
						JSONArray rollbookuser = json.getJSONArray("rollbookuser");
						// Replaces all rows in server order. Each entry must have
						// sugang_student_id and sugang_student_name, or getString throws and the
						// catch below ends the update.
						m_orders.clear();
						for(int i=0;i<rollbookuser.length();i++) {
							m_orders.add(new Feed(rollbookuser.getJSONObject(i).getString("sugang_student_id"), rollbookuser.getJSONObject(i).getString("sugang_student_name")));
						}
						m_adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens the student's weeks in all of the class's scodes (sangseindi2's dridList).
	 */
	public void rowclick(Feed rowData) {
		// gubun indi selects the per-student mode of sangsenew2. uid and uname identify the tapped
		// row, and sclass carries all the class ids received from the caller.
		Intent intent = new Intent(getApplicationContext(), sangsenew2.class);
		intent.putExtra("gubun", "indi");
		intent.putExtra("classid", classid);
		intent.putExtra("classname", classname);
		intent.putExtra("uid", rowData.getid());
		intent.putExtra("uname", rowData.getname());
		intent.putExtra("sclass", sclasslist);
		startActivity(intent);
	}

	/**
	 * One student of the roster: id and name.
	 */
	class Feed{
		private String id;
		private String name;

		public Feed(String id, String name) {
			this.id = id;
			this.name = name;
		}
		public String getid() { return id; }
		public String getname() { return name; }
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem3, null);
			}
			Feed o = items.get(position);
			if (o != null) {
				TextView tt3 = (TextView) v.findViewById(R.id.idtext);
				TextView tt5 = (TextView) v.findViewById(R.id.contentmtext);
				if (tt3 != null) { tt3.setText(o.getid()); }
				if (tt5 != null) { tt5.setText(o.getname()); }
			}
			return v;
		}
	}
}
