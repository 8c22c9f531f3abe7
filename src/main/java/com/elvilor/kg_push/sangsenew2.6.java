package com.elvilor.kg_push;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener  {

	static ArrayList<Feed_SangseMain> m_ordersmain = null;
	static MyExpandableListAdapter m_adapter_sangse;
	static String[] sclasslist;
	static String[][] rnolist = null;
	static String[][] rdatelist = null;
	static String[][] rstimelist = null;
	static String[][] retimelist = null;
	static String[] srno;
	kisa shinc;

	//메모창
	static LinearLayout memoline;
	static TextView inditext;
	static TextView maintext2;
	static String defaulttext = "";
	static String gubun;
	ProgressDialog dlgProgress;

	public void sendmchkold92(final int gp, final int ch, String rno, final String hhid, final String hhchk) {
		if(get_internet()){return;}
		String urlcode="";
		if(gubun.indexOf("season_") != -1) {urlcode="season_";}
		String apiip = getResources().getString(com.elvilor.kg_push.R.string.rollserverurl2)+urlcode+"e_d_new/sendmchk_gongil_removeandmodify";
		RequestParams params = new RequestParams();
		String encryptkey="";

		JSONArray rnolist=new JSONArray();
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
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(com.loopj.android.http.MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}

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
							final String follistxx = myresult.getJSONObject("xidedu").getString("xmsg");
							if(follistxx.toString().equals("NoLogin")){toastshow(getText(R.string.all_message4).toString());}
							if(follistxx.toString().equals("Ok")){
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
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(com.loopj.android.http.MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}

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
							final String follistxx = myresult.getJSONObject("xidedu").getString("xmsg");
							if(follistxx.toString().equals("NoLogin")){toastshow(getText(R.string.all_message4).toString());}
							if(follistxx.toString().equals("Ok")){
								allchkdis();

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

	public void sendmchk(String[] listrno, String sendhid ,String sendinfo){
		if(get_internet()){return;}
		showDialog(1);
		JSONArray rnolist=new JSONArray();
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
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(com.loopj.android.http.MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}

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
							final String follistxx = myresult.getJSONObject("xidedu").getString("xmsg");
							if(follistxx.toString().equals("NoLogin")){toastshow(getText(R.string.all_message4).toString());}
							if(follistxx.toString().equals("Ok")){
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
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(com.loopj.android.http.MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}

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
							final String follistxx = myresult.getJSONObject("xidedu").getString("xmsg");
							if(follistxx.toString().equals("NoLogin")){
								Intent intent = new Intent(getApplicationContext(), loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);
							}
							if(follistxx.toString().equals("Ok")){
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

	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage("잠시만 기다려 주세요...");
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	public boolean get_internet() {
		boolean chk = false;

		try {

			ConnectivityManager cmagr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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



}
