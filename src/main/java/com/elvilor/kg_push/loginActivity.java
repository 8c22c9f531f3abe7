/*
 * Runs a login screen that checks the entered or stored credentials against a roll server and
 * then, on success, rebuilds the local `xid_menu` SQLite tables for the signed-in user. Three
 * entry paths build the same request: the login button, `onResume` in "auto" mode, and `prelogin`.
 * Each one puts the id, the URL-encoded password, device and mac fields into a JSON object,
 * encrypts it through `shinc`, and posts it as "key" while keeping cookies in
 * `Xidstory_main.myCookieStoremain`. `onlogin` decrypts the reply, stores cookies, credentials,
 * the semester edit rules and the course list, and then either finishes with `RESULT_OK` or, when
 * the `PushSms` resource is "Y", runs the chained requests `getpsdata` → `getpsdata2` →
 * `getpsdata3` → `getpsdata4`. These chained requests share one cookie store and end with the same
 * version check. The steps share static fields of this class and of `Xidstory_main`, so the
 * sending side must set `g_idstr`/`g_passstr` before any response arrives.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class loginActivity extends Activity {
    EditText idedit, passedit;
    TextView maintext1;
    /**
     * Installed `versionName`, sent inside the "receive" field and compared with `newversion1`
     * through `Double.parseDouble`, so it has to be a plain decimal such as "1.5" for the update
     * check to work.
     */
    static String oldversion = "";
    /**
     * Version the server reports under `rollbooksang.windows_version`; `onlogin` resets it to
     * "1.0" first, and every check falls back to "1.0" when it is null or empty.
     */
    static String newversion1 = "";
    /**
     * The "mode" extra from the launching intent, remembered so that `getpsdata` can tell a
     * "prelogin" launch from an "auto" one after the asynchronous round trips.
     */
    static String gmode = "";
    /**
     * Package name of this app, used to build the store link that `newversion` opens.
     */
    static String packname = "";
    /**
     * Encrypts every outgoing JSON payload (`sencrypt`) and decrypts every server reply
     * (`sdecrypt`); all requests in this class go through this one instance.
     */
    kisa shinc;
    Button loginbutton;
    LinearLayout imgline;
    /**
     * One Toast shared by all instances, so a new message replaces the text of the one on screen
     * instead of queueing behind it.
     */
    static Toast t;
    /**
     * Id and password of the login attempt in flight. They are set before the request is sent
     * because `onlogin` and `getpsdata` read them only after the asynchronous reply arrives.
     */
    static String g_idstr = "";
    static String g_passstr = "";
    Handler handler3;
    ProgressDialog dlgProgress;
    /**
     * Dialog id handed to `showDialog`/`removeDialog`; `onCreateDialog` answers it by building
     * `dlgProgress`.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * 1 while the privacy consent row is missing (set by `pri`); `onResume` stops early in that
     * state so no auto-login runs before consent.
     */
    int priv = 0;
    /**
     * "0" until the update dialog has been offered. Because the field is static, `newversion`
     * shows at most one dialog per process.
     */
    static String popcnt = "0";

    /**
     * Shows a short toast, creating the shared Toast on first use and only swapping its text
     * afterwards.
     */
    public void toastshow(String param) {
        if (t == null) {
            t = Toast.makeText(this, param, Toast.LENGTH_SHORT);
        } else {t.setText(param);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any `findViewById` below, or every view lookup would
        // return null.
        setContentView(R.layout.login);

        // Failures while binding views or creating the cookie sync manager are shown as a toast
        // instead of crashing `onCreate`; later code still assumes the views were found.
        try {
            loginbutton = (Button) findViewById(R.id.loginbuttonb);
            idedit = (EditText) findViewById(R.id.idedit);
            passedit = (EditText) findViewById(R.id.passedit);
            imgline = (LinearLayout) findViewById(R.id.imageline);

            maintext1 = (TextView) findViewById(R.id.maintext1);
            maintext1.setText(Html.fromHtml("<u>Q&A 바로가기</u>"));

            CookieSyncManager.createInstance(this);
        } catch (Exception errs) {
            toastshow(errs.getMessage());
        }
        // Created before any handler can fire, because the button handler and `onResume` both
        // encrypt with it.
        shinc = new kisa();

        try {
            // Reads the installed version once up front so the "receive" field is filled even on
            // the first button press; a missing package is silently ignored and leaves the old
            // value.
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            oldversion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Hard cap of 20 characters on both fields; the watchers below trim further to 19, and the
        // click handler checks the 20 limit again.
        idedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        idedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When the text reaches 20 characters, the watcher warns and keeps only the first
                // 19. For example, typing a 20th letter after "abcdefghijklmnopqrs" puts back
                // "abcdefghijklmnopqrs". The `setText` call fires this watcher again, but at
                // length 19 the check fails, so there is no loop.
                if (s.length() > 19) {
                    toastshow(getText(R.string.all_message17).toString());
                    idedit.setText(idedit.getText().toString().substring(0, 19));
                    // Puts the cursor at the end, because `setText` would otherwise leave it at
                    // the start.
                    idedit.setSelection(idedit.getText().toString().length());
                }
            }
        });

        passedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same 19-character trim as the id field, with its own message.
                if (s.length() > 19) {
                    toastshow(getText(R.string.all_message18).toString());
                    passedit.setText(passedit.getText().toString().substring(0, 19));
                    passedit.setSelection(passedit.getText().toString().length());
                }
            }
        });

        imgline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the background image area hides the soft keyboard; the password field's
                // window token works for both fields since they share the window.
                imm.hideSoftInputFromWindow(passedit.getWindowToken(), 0);
            }
        });
        maintext1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the help Q&A page in an external browser through `ACTION_VIEW`.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.helpdesk.example/index.html?scCode=10001")));
            }
        });

        loginbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // `get_internet` returns true when there is no connection (it shows the toast
                // itself), so true means abort.
                if (get_internet()) {
                    return;
                }
                // An id needs at least 3 characters and a password at least 1; each failure shows
                // its own message and sends nothing.
                if (idedit.getText().length() < 3) {
                    toastshow(getText(R.string.all_message19).toString());
                    return;
                }
                if (passedit.getText().length() < 1) {
                    toastshow(getText(R.string.all_message20).toString());
                    return;
                }

                if (idedit.getText().length() > 20) {
                    toastshow(getText(R.string.all_message17).toString());
                    return;
                }

                if (passedit.getText().length() > 20) {
                    toastshow(getText(R.string.all_message18).toString());
                    return;
                }

                try {
                    SQLiteDatabase db1;
                    // Loads the saved mac pair from the first row of `xid_log3`; the table is
                    // created if absent so the select also works on a fresh install.
                    db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    db1.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                    Cursor results1;
                    results1 = db1.rawQuery("select * from xid_log3", null);
                    results1.moveToFirst();
                    int results_counts1 = results1.getCount();
                    // Only the first row is read; `onlogin` keeps this table at exactly one row by
                    // deleting before inserting.
                    if (results_counts1 != 0) {
                        Xidstory_main.mac_id = results1.getString(1);
                        Xidstory_main.mac_name = results1.getString(2);
                    }
                    results1.close();
                    db1.close();
                } catch (Exception e) {
                    Log.e("error2", e.getMessage());
                }


                // Login is refused when no mac id is known or it holds the "-1" or "0" markers.
                if (Xidstory_main.mac_id == null || Xidstory_main.mac_id.equals("-1") || Xidstory_main.mac_id.equals("0")) {
                    toastshow(getText(R.string.all_message16).toString());
                    return;
                }

                if (Xidstory_main.mac_name == null) {
                    // A missing device name is filled with "Android" so the URL encoding below has
                    // a value.
                    Xidstory_main.mac_name = "Android";
                }

                String serverurl = getResources().getString(R.string.rollserverurl2);
                String url = serverurl + "rb_login.php";


                String id = idedit.getText().toString();
                // Spaces and double quotes are stripped from the id only; on this path the
                // password is sent as typed, while `onResume` and `prelogin` strip it too.
                id = id.replaceAll(" ", "");
                id = id.replaceAll("\"", "");
                String str = "";
                String pass = passedit.getText().toString();

                String did = Xidstory_main.did;

                // Stored before the device-id check so that `onlogin` and the `getpsdata` chain
                // see the same credentials that were sent.
                g_idstr = id;
                g_passstr = pass;
                if (did == null) {
                    toastshow(getText(R.string.all_message21).toString());
                    return;
                }

                // Placeholder mac values ("02:00:00:00:00:00", the fixed address newer Android
                // versions report instead of a real one, "Android", or empty) are replaced by
                // mac_id "Android" with the user id as the device name.
                if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
                    Xidstory_main.mac_id = "Android";
                    Xidstory_main.mac_name = id;
                }

                JSONObject douser = new JSONObject();
                try {
                    douser.put("duser_id", id);
                    // The password is URL-encoded before it goes into the JSON, so "a b&" is sent
                    // as "a+b%26"; the same encoded form is what later gets stored locally.
                    pass = URLEncoder.encode(pass, "UTF-8");
                    douser.put("duser_pw", pass);
                    // A "devpcuser" identity sends an empty device id with device_gubun "pc";
                    // every other case sends the real device id as "Android".
                    if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("devpcuser")) {
                        douser.put("device_id", "");
                        douser.put("device_gubun", "pc");
                    } else {
                        douser.put("device_id", did);
                        douser.put("device_gubun", "Android");
                    }

                    douser.put("mac_id", Xidstory_main.mac_id);
                    // Client description made of app version, model and OS release, e.g.
                    // "2.1-Pixel 7-14".
                    douser.put("receive", oldversion + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
                    // The device name is URL-encoded and then cut to 40 encoded characters. A
                    // five-syllable Korean name becomes 45 characters (each syllable is 3 UTF-8
                    // bytes, each written as %XX), so only 40 are sent.
                    if (Xidstory_main.mac_name != null)
                        str = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
                    if (str.length() > 40) {
                        str = str.substring(0, 40);
                    }
                    douser.put("mac_name", str);
                } catch (JSONException e) {
                    Log.e("error3", e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    Log.e("error4", e.getMessage());
                }

                String key1 = "";
                try {
                    // The whole JSON is encrypted into one string; if encryption throws, an empty
                    // key is posted.
                    key1 = shinc.sencrypt(douser.toString());
                } catch (UnsupportedEncodingException e) {
                    Log.e("error5", e.getMessage());
                }
                // Writes trace lines of this attempt to the app's log store through
                // `Xidstory_main.writedata`.
                Xidstory_main.writedata("login", "loginclick");
                Xidstory_main.writedata("login", "device_id" + did);
                Xidstory_main.writedata("login", "mac_name" + Xidstory_main.mac_name);
                Xidstory_main.writedata("login", "mac_id" + Xidstory_main.mac_id);
                RequestParams params = new RequestParams();
                params.put("key", key1);

                AsyncHttpClient client = new AsyncHttpClient();

                // CookieStore
                try {
                    // Each attempt gets a fresh persistent cookie store, published on
                    // `Xidstory_main` so that `onlogin` can copy the session cookies into
                    // preferences afterwards.
                    Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
                    client.setCookieStore(Xidstory_main.myCookieStoremain);
                } catch (Exception e) {
                    Log.e("dev", e.getMessage());
                }

                // 25-second limit for the connection and the response.
                client.setTimeout(25000); // timeout millisec.
                // Shows the spinner built by `onCreateDialog`; the failure handler, `onlogin`
                // error paths and the `getpsdata` chain are what dismiss it.
                showDialog(DEFAULT_PROGRESS_BAR);
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statuscode, Header[] headers, byte[] responseData) {
                        Log.e("login1", "login1");
                        // The reply bytes become a String in the platform default charset before
                        // decryption; "loginbtnclick" tags the source but `onlogin` does not read
                        // it.
                        onlogin(new String(responseData), "loginbtnclick");
                    }

                    @Override
                    public void onFailure(int statuscode, Header[] headers, byte[] respnseData, Throwable error) {
                        //실패시
                        if (dlgProgress != null && dlgProgress.isShowing()) {
                            // Removing the dialog as well as dismissing it makes the next
                            // `showDialog` call build a fresh one.
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }
                        toastshow(getText(R.string.all_message1).toString());
                    }
                });
            }
        });

        // On every start, seeds `moptions` with autooff=1 when empty; otherwise it copies the
        // value column of the first row into `Xidstory_main.autooff`.
        SQLiteDatabase db1;
        db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db1.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor results1 = db1.rawQuery("select * from moptions", null);
        results1.moveToFirst();
        int results_counts1 = results1.getCount();
        if (results_counts1 == 0) {
            db1.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
        } else {
            Xidstory_main.autooff = results1.getString(1);
        }
        results1.close();
        db1.close();
    }

    /**
     * Handles a decrypted rb_login reply for all three entry paths. Only xmsg "PsOk" reaches the
     * local setup, which drops and recreates the per-user tables, stores credentials, edit rules
     * and courses, and then hands off to the `getpsdata` chain or to the version check and finish.
     */
    public void onlogin(String body, String gubun) {

        String decryt = "";
        if (body != null) {
            try {
                // A null body skips decryption and leaves the result empty.
                decryt = shinc.sdecrypt(new String(body));
            } catch (UnsupportedEncodingException e) {
                Log.e("error6", e.getMessage());
            }
        }
        // An empty result still goes on to parsing, which throws; the `JSONException` handler at
        // the bottom then dismisses the spinner and shows the message again.
        if (decryt.equals("")) {
            toastshow(getText(R.string.all_message1).toString());
        }
        Log.e("login", decryt);


        try {
            JSONObject jo = new JSONObject(decryt);
            // The status code sits under "xidedu"; if that object is missing, the same
            // `JSONException` path runs.
            String xmsg = jo.getJSONObject("xidedu").getString("xmsg");
            // "NoUser" and "NoIdPass" both show the same wrong-credentials message.
            if (xmsg.toString().equals("NoUser")) {
                toastshow(getText(R.string.all_message22).toString());
            } else if (xmsg.toString().equals("NoIdPass")) {
                toastshow(getText(R.string.all_message22).toString());
            }
            // Only "Ok" and "PsOk" go further. "Ok" closes the spinner, shows a fixed notice and
            // returns, so only "PsOk" reaches the setup below.
            if (xmsg.toString().equals("Ok") || xmsg.toString().equals("PsOk")) {

                if (!xmsg.toString().equals("PsOk")) {

                    if (dlgProgress != null && dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                    }
                    toastshow("전자출결 앱을 이용하세요");
                    return;
                }

                // Defaults the user to group 0 and marks `psokchk` as "1". That marker lets
                // `getpsdata2` recompute the group and steers `getpsdata` away from finishing
                // early.
                Xidstory_main.studentgubun = 0;
                Xidstory_main.psokchk = "1";

                // Reset first, so a reply without `rollbooksang.windows_version` compares against
                // "1.0".
                newversion1 = "1.0";
                if (jo.has("rollbooksang")) {
                    JSONObject jobooksang = jo.getJSONObject("rollbooksang");
                    if (jobooksang.has("windows_version"))
                        newversion1 = jobooksang.getString("windows_version");
                }


                SQLiteDatabase db1;
                db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

                // Per-user tables are dropped so the previous account's rows vanish. Tables
                // created below with "if not exists" and not dropped here (`xid_push`,
                // `xidoption`, `roll_book_mac`, `roll_book_macdel`, `classtime2`, `moption4`,
                // `offline`) keep their rows across logins.
                db1.execSQL("drop table if exists xid_log2");

                db1.execSQL("drop table if exists xid_mgroup");

                db1.execSQL("drop table if exists xid_sosok");

                db1.execSQL("drop table if exists roll_book_subject");
                db1.execSQL("drop table if exists roll_book_user2");
                db1.execSQL("drop table if exists sresearch");

                String ktver = "";
                ktver = "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "xid_id TEXT,"
                        + "xid_pass TEXT,"
                        + "xid_name TEXT,"
                        + "xid_reid TEXT,"
                        + "xid_gubun TEXT,"
                        + "xid_sgubun TEXT,"
                        + "jwaseok TEXT);";
                db1.execSQL(ktver);

                ktver = "create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "gubun TEXT,"
                        + "val TEXT);";
                db1.execSQL(ktver);

                ktver = "create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "optname TEXT,"
                        + "optvalue TEXT,"
                        + "gita TEXT);";
                db1.execSQL(ktver);

                ktver = "create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "sno TEXT,"
                        + "scode TEXT,"
                        + "sname TEXT,"
                        + "spid TEXT,"
                        + "spname TEXT,"
                        + "sclassroom TEXT,"
                        + "sweek TEXT,"
                        + "sstarttime TEXT,"
                        + "sendtime TEXT,"
                        + "sstartdate TEXT,"
                        + "senddate TEXT,"
                        + "sclass TEXT," +
                        "sgubun TEXT," +
                        "sdcode TEXT);";
                db1.execSQL(ktver);

                // `iam` is always dropped and rebuilt, so it holds only the row inserted further
                // down.
                db1.execSQL("drop table if exists iam");
                ktver = "CREATE TABLE if not exists iam ("
                        + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "id TEXT,"
                        + "name TEXT,"
                        + "device_id TEXT,"
                        + "device_gubun TEXT)";
                db1.execSQL(ktver);

                ktver = "create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "rno TEXT,"
                        + "rid TEXT,"
                        + "rname TEXT,"
                        + "macid TEXT,"
                        + "rdate TEXT,"
                        + "rtime TEXT,"
                        + "rstatus TEXT,"
                        + "rsayu TEXT,"
                        + "did TEXT,"
                        + "dgubun TEXT);";
                db1.execSQL(ktver);

                ktver = "create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "rno TEXT,"
                        + "rid TEXT,"
                        + "rname TEXT,"
                        + "macid TEXT,"
                        + "rdate TEXT,"
                        + "rtime TEXT,"
                        + "rstatus TEXT,"
                        + "rsayu TEXT);";
                db1.execSQL(ktver);

                ktver = "create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "rno TEXT,"
                        + "rid TEXT,"
                        + "rname TEXT,"
                        + "macid TEXT,"
                        + "rdate TEXT,"
                        + "rtime TEXT,"
                        + "rstatus TEXT,"
                        + "rsayu TEXT);";
                db1.execSQL(ktver);

                // `hnoticedbs1` is not dropped here, so notices survive a re-login by the same
                // user; the user check below clears them only when the account changes.
                ktver = "CREATE TABLE if not exists hnoticedbs1 ("
                        + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "subject TEXT,"
                        + "g_num TEXT,"
                        + "gl_num TEXT,"
                        + "gl_name TEXT,"
                        + "deadline TEXT,"
                        + "notice_num TEXT,"
                        + "notice_contents TEXT,"
                        + "read_state TEXT,"
                        + "userid TEXT,"
                        + "wuid TEXT,"
                        + "wutel TEXT)";
                db1.execSQL(ktver);

                ktver = "create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "sugang_code TEXT,"
                        + "sugang_semester_num TEXT,"
                        + "sugang_week_info_num TEXT,"
                        + "rdate TEXT,"
                        + "rstime TEXT,"
                        + "retime TEXT,"
                        + "sugang_order TEXT,"
                        + "week_attend_policy TEXT,"
                        + "week_attend_detail TEXT);";
                db1.execSQL(ktver);

                ktver = "CREATE TABLE if not exists moption4("
                        + "okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,"
                        + "ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,"
                        + "ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)";
                db1.execSQL(ktver);

                ktver = "create table if not exists offline(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "date TEXT,"
                        + "time TEXT,"
                        + "url TEXT,"
                        + "param TEXT,"
                        + "result TEXT,"
                        + "gita TEXT);";
                db1.execSQL(ktver);

                ktver = "CREATE TABLE if not exists sresearch("
                        + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "response_usernum TEXT,"
                        + "lecture_list_num TEXT,"
                        + "sugang_student_id TEXT,"
                        + "sugang_department_code TEXT,"
                        + "sugang_department_name TEXT,"
                        + "sugang_grade TEXT,"
                        + "sugang_sub_code TEXT,"
                        + "sugang_sub_name TEXT,"
                        + "professor_id TEXT,"
                        + "professor_name TEXT,"
                        + "sugang_class TEXT,"
                        + "sugang_kangja_gu TEXT,"
                        + "sugang_isu TEXT,"
                        + "state TEXT,"
                        + "mid_final TEXT)";
                db1.execSQL(ktver);


                // Copies every cookie of the rb_login session into `XidPreference` (name, value,
                // domain, path), so the session outlives this activity.
                XidPreference myPrefs = new XidPreference(getApplicationContext());
                for (int i = 0; i < Xidstory_main.myCookieStoremain.getCookies().size(); i++) {
                    myPrefs.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i).getName(), Xidstory_main.myCookieStoremain.getCookies().get(i).getValue(), Xidstory_main.myCookieStoremain.getCookies().get(i).getDomain(), Xidstory_main.myCookieStoremain.getCookies().get(i).getPath());
                    Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i).getName());
                    Log.e("value", Xidstory_main.myCookieStoremain.getCookies().get(i).getValue());
                }

                // The password is saved in URL-encoded form, the same encoding `onResume` reverses
                // with `URLDecoder`.
                myPrefs.put_main_value(g_idstr, URLEncoder.encode(g_passstr, "UTF-8"), "", Xidstory_main.did, Integer.toString(Xidstory_main.studentgubun), "", Xidstory_main.mac_id, Xidstory_main.mac_name);
                // Delete then insert keeps `xid_log3` at exactly one row, which is why the readers
                // take only the first row.
                db1.execSQL("delete from xid_log3");
                db1.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{Xidstory_main.mac_id, Xidstory_main.mac_name});

                // Clears stored notices only when a different account signs in. An empty `xidid`
                // (no earlier login in this process) keeps them, and so does the same id.
                if (Xidstory_main.xidid.equals("") == false && Xidstory_main.xidid.equals(g_idstr) == false) {
                    db1.execSQL("drop table if exists hnoticedbs1");
                    ktver = "CREATE TABLE if not exists hnoticedbs1 ("
                            + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "subject TEXT,"
                            + "g_num TEXT,"
                            + "gl_num TEXT,"
                            + "gl_name TEXT,"
                            + "deadline TEXT,"
                            + "notice_num TEXT,"
                            + "notice_contents TEXT,"
                            + "read_state TEXT,"
                            + "userid TEXT,"
                            + "wuid TEXT,"
                            + "wutel TEXT)";
                    db1.execSQL(ktver);
                }

                // Publishes the new identity; `xidname` and `xiddeptnm` stay blank until
                // `getpsdata2` fills them.
                Xidstory_main.xidid = g_idstr;
                Xidstory_main.xidname = "";
                Xidstory_main.xidpass = URLEncoder.encode(g_passstr, "UTF-8");
                Xidstory_main.xiddeptnm = "";
                Log.e("so1", Xidstory_main.xiddeptnm);
                Xidstory_main.groupmodi = 1;

                // add the "server" column to older notice tables
                Cursor cursor = db1.rawQuery("SELECT sql FROM sqlite_master WHERE name='hnoticedbs1' AND sql LIKE '%server%'", null);
                cursor.moveToFirst();
                int results_counts = cursor.getCount();
                if (results_counts == 0) {
                    ktver = "ALTER TABLE hnoticedbs1 ADD COLUMN server TEXT;";
                    db1.execSQL(ktver);
                }

                cursor.close();

                // Created only if missing, so edit rules persist; the loop below upserts rows for
                // the current semester.
                db1.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "sugang_semester_num TEXT,"
                        + "current_modify_date_num TEXT,"
                        + "modify_start_date TEXT,"
                        + "modify_end_date TEXT,"
                        + "modify_sugang_start_date TEXT,"
                        + "modify_sugang_end_date TEXT"
                        + ");");


                // Writes the credential row that `onResume` reads back, with the name blank and
                // jwaseok null; `getpsdata2` later rewrites this row with the real name and
                // jwaseok "0".
                db1.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,\"\",?,\"Android\",?);",
                        new Object[]{String.valueOf(g_idstr), URLEncoder.encode(g_passstr, "UTF-8"),
                                String.valueOf(Xidstory_main.did), String.valueOf(Xidstory_main.studentgubun)});
                db1.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,\"\",?,\"Android\");",
                        new Object[]{String.valueOf(g_idstr), String.valueOf(Xidstory_main.did)});

                Cursor results1 = db1.rawQuery("select * from xid_push", null);
                results1.moveToFirst();
                int results_counts1 = results1.getCount();

                // Push settings get their three defaults only when the table is empty, so user
                // choices survive later logins.
                if (results_counts1 == 0) {
                    db1.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
                    db1.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
                    db1.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");
                }

                // `optJSONObject` yields null instead of throwing, so a reply without
                // `rollbooksang` simply skips the semester and edit-rule setup.
                JSONObject jsang = jo.optJSONObject("rollbooksang");
                if (jsang != null && jsang.has("currentModifyDateDBList")) {
                    Xidstory_main.hyear = jsang.getString("sugang_year");
                    String ysem = jsang.getString("sugang_semester");
                    String smnum = jsang.getString("sugang_semester_num");

                    // 1 = 1, 10 = 1, 2 = 2, 20 = 2, 15 = 여름, 25 = 겨울

                    if (smnum.length() > 5)
                        ysem = smnum.substring(4, 6);

                    // A `sugang_semester_num` longer than 5 characters overrides `ysem` with its
                    // characters 4–5: "202310" gives "10" and semester "1", "202315" gives the
                    // summer-session label, and "202325" gives the winter-session label. An
                    // unlisted code leaves `hsemester` unchanged.
                    if (ysem != null) {
                        if (ysem.equals("1") || ysem.equals("10"))
                            Xidstory_main.hsemester = "1";
                        else if (ysem.equals("15"))
                            Xidstory_main.hsemester = "여름계절";
                        else if (ysem.equals("2") || ysem.equals("20"))
                            Xidstory_main.hsemester = "2";
                        else if (ysem.equals("25"))
                            Xidstory_main.hsemester = "겨울계절";
                    } else
                        Xidstory_main.hsemester = "1";

                    // `m_edit` is replaced with a new list, and only entries whose semester number
                    // equals `smnum` are added to it and written to `roll_book_edit`.
                    JSONArray jmodifylist = jsang.getJSONArray("currentModifyDateDBList");
                    int xcount = jmodifylist.length();
                    String semester_num = "", date_num = "", modify_start_date = "", modify_end_date = "", modify_sugang_start_date = "", modify_sugang_end_date = "";
                    Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
                    for (int i = 0; i < xcount; i++) {
                        semester_num = jmodifylist.getJSONObject(i).getString("sugang_semester_num");
                        date_num = jmodifylist.getJSONObject(i).getString("current_modify_date_num");
                        modify_start_date = jmodifylist.getJSONObject(i).getString("modify_start_date");
                        modify_end_date = jmodifylist.getJSONObject(i).getString("modify_end_date");
                        modify_sugang_start_date = jmodifylist.getJSONObject(i).getString("modify_sugang_start_date");
                        modify_sugang_end_date = jmodifylist.getJSONObject(i).getString("modify_sugang_end_date");

                        // Each date is cut to its first 8 characters, so "20240301093000" is
                        // stored as "20240301"; shorter values are kept as they are.
                        if (modify_start_date.length() > 8) {
                            modify_start_date = modify_start_date.substring(0, 8);
                        }

                        if (modify_end_date.length() > 8) {
                            modify_end_date = modify_end_date.substring(0, 8);
                        }

                        if (modify_sugang_start_date.length() > 8) {
                            modify_sugang_start_date = modify_sugang_start_date.substring(0, 8);
                        }

                        if (modify_sugang_end_date.length() > 8) {
                            modify_sugang_end_date = modify_sugang_end_date.substring(0, 8);
                        }
                        if (smnum.equals(semester_num)) {
                            Xidstory_main.m_edit.add(new EditRuleClass(semester_num, date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date));
                            // Upsert keyed on (semester number, modify-date number): insert when
                            // no row matches, otherwise overwrite the four dates.
                            Cursor results2 = db1.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?", new String[]{semester_num, date_num});
                            results2.moveToFirst();
                            int results_counts2 = results2.getCount();
                            if(results_counts2 ==0){
                                db1.execSQL("insert into roll_book_edit " +
                                        "(sugang_semester_num ," +
                                        "current_modify_date_num ," +
                                        "modify_start_date ," +
                                        "modify_end_date ," +
                                        "modify_sugang_start_date ," +
                                        "modify_sugang_end_date" +
                                        ") values(?,?,?,?,?,?);",
                                        new Object[]{semester_num, date_num, modify_start_date, modify_end_date,
                                                modify_sugang_start_date, modify_sugang_end_date});
                            }
                            else{
                                db1.execSQL("update roll_book_edit set " +
                                        "modify_start_date=? ,"+
                                        "modify_end_date=? ,"+
                                        "modify_sugang_start_date=? ,"+
                                        "modify_sugang_end_date=? "+
                                        "where sugang_semester_num=? and current_modify_date_num=? ",
                                        new Object[]{modify_start_date, modify_end_date, modify_sugang_start_date,
                                                modify_sugang_end_date, semester_num, date_num});
                            }
                            results2.close();
                        }
                    }
                }

                if (jo.has("rollbook")) {
                    JSONArray jsubject = jo.getJSONArray("rollbook");

                    int xcount = jsubject.length();
                    for (int i = 0; i < xcount; i++) {
                        String sugcode = jsubject.getJSONObject(i).getString("sugang_code");
                        // `sdcode` is the course code without its last "-" part, while `scode`
                        // keeps the full code. "ABC-101-02" becomes "ABC-101"; "ABC101" has one
                        // part, so the loop does not run and the code stays unchanged.
                        String[] codeparts = sugcode.split("-");
                        if (codeparts.length > 0) {
                            // drop the last "-" separated part of the course code
                            sugcode = codeparts[0];

                            for (int j = 1; j < codeparts.length - 1; j++) {
                                sugcode = sugcode + "-" + codeparts[j];
                            }
                        }

                        // Every course row is tagged with sgubun "rollbook"; any missing field
                        // throws `JSONException`, which ends the loop and lands in the handler at
                        // the bottom.
                        db1.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,"
                                + "\"rollbook\",?"
                                + ");",
                                new Object[]{
                                        jsubject.getJSONObject(i).getString("sugang_info_num"),
                                        jsubject.getJSONObject(i).getString("sugang_code"),
                                        jsubject.getJSONObject(i).getString("sugang_name"),
                                        jsubject.getJSONObject(i).getString("professor_id"),
                                        jsubject.getJSONObject(i).getString("professor_name"),
                                        jsubject.getJSONObject(i).getString("class_room"),
                                        jsubject.getJSONObject(i).getString("sugang_week"),
                                        jsubject.getJSONObject(i).getString("sugang_starttime"),
                                        jsubject.getJSONObject(i).getString("sugang_endtime"),
                                        jsubject.getJSONObject(i).getString("sugang_startdate"),
                                        jsubject.getJSONObject(i).getString("sugang_enddate"),
                                        jsubject.getJSONObject(i).getString("sugang_class"),
                                        sugcode});
                    }
                }

                results1.close();
                db1.close();

                PackageInfo pi = null;
                try {
                    // The package info is read again to refresh `oldversion` and `packname`; if it
                    // cannot be found, the method stops here.
                    pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (pi == null)
                    return;
                oldversion = pi.versionName;
                packname = pi.packageName;


                // With the `PushSms` resource set to "Y", the `getpsdata` chain takes over and
                // does its own version check and finish.
                if (getText(R.string.PushSms).equals("Y")) {
                    getpsdata();
                    return;
                }

                oldversion = pi.versionName;
                packname = pi.packageName;

                if (newversion1 == null || newversion1.equals("")) {
                    newversion1 = "1.0";
                }

                // Both versions are compared as doubles, e.g. installed "1.4" against server "1.5"
                // opens the update dialog and leaves this screen open.
                if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                    newversion(packname);
                    return;
                }

                // Returns the launching intent with gubun=login and `RESULT_OK`, so the caller
                // knows the login came from here.
                Intent intent = getIntent();
                intent.putExtra("gubun", "login");
                setResult(RESULT_OK, intent);

                finish();
            }
        } catch (JSONException e) {
            Log.e("dev", e.getMessage());
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
            }
            toastshow(getText(R.string.all_message1).toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error8", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child result, including the discoverable request itself (request code 0),
        // launches the Bluetooth discoverable request again with duration 0.
        if (resultCode == RESULT_CANCELED) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
            startActivityForResult(intent, 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends the task back, finishes, and then kills the whole process, so Back ends the app
        // rather than returning to an earlier screen.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reads the Bluetooth discoverability timeout setting; the value is not used.
        Settings.System.getString(getContentResolver(), "bluetooth_discoverability_timeout");

        SQLiteDatabase db1;
        db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        String ktver = "";
        // Ensures `xid_log2` exists so the following select does not fail on a fresh install.
        ktver = "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "xid_id TEXT,"
                + "xid_pass TEXT,"
                + "xid_name TEXT,"
                + "xid_reid TEXT,"
                + "xid_gubun TEXT,"
                + "xid_sgubun TEXT,"
                + "jwaseok TEXT);";
        db1.execSQL(ktver);

        Cursor results1 = db1.rawQuery("select * from xid_log2", null);
        results1.moveToFirst();
        int results_counts1 = results1.getCount();
        // Fills the fields from each stored row in turn, so the last row wins; the password is
        // URL-decoded to undo the encoding applied when it was stored.
        for (int i = 0; i < results_counts1; i++) {
            idedit.setText(results1.getString(1));
            passedit.setText(URLDecoder.decode(results1.getString(2)));
            results1.moveToNext();
        }

        results1.close();
        db1.close();

        // `pri` sets `priv` to 1 and hides the inputs when consent is missing; the check right
        // after then stops auto-login until the user accepts.
        if (priv != 1)
            pri();

        if (priv == 1) {
            Log.e("dev", "priv");
            return;
        }


        String id = idedit.getText().toString();
        String pass = "";
        String str = "";
        // With no stored id or password, the user has to log in by hand.
        if (id.equals("") || passedit.getText().toString().equals("")) {
            return;
        }

        // Auto-login runs only with a "mode" extra: "prelogin" hands off to `prelogin`, "auto"
        // continues below, and anything else, or no extras at all, does nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String pre = extras.getString("mode");
            gmode = pre;

            if (pre.equals("prelogin")) {
                prelogin();
                return;
            }
            if (!pre.equals("auto"))
                return;
        } else {
            return;
        }

        if (get_internet()) {
            super.onResume();
            return;
        }

        showDialog(DEFAULT_PROGRESS_BAR);

        String serverurl = getResources().getString(R.string.rollserverurl2);
        String url = serverurl + "rb_login.php";

        // Unlike the button path, the password also loses spaces and double quotes before it is
        // sent.
        id = idedit.getText().toString();
        id = id.replaceAll(" ", "");
        id = id.replaceAll("\"", "");
        pass = passedit.getText().toString();
        pass = pass.replaceAll(" ", "");
        pass = pass.replaceAll("\"", "");
        String did = Xidstory_main.did;
        if (did == null) {
            toastshow(getText(R.string.all_message21).toString());
            return;
        }

        g_idstr = id;
        g_passstr = pass;

        try {
            SQLiteDatabase db2;
            db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
            Cursor results2;
            results2 = db2.rawQuery("select * from xid_log3", null);
            results2.moveToFirst();
            int results_counts2 = results2.getCount();

            if (results_counts2 != 0) {
                Xidstory_main.mac_id = results2.getString(1);
                Xidstory_main.mac_name = results2.getString(2);
                Log.e("Xidstory_main.mac_id", Xidstory_main.mac_id);
            }
            results2.close();
            db2.close();
        } catch (Exception e) {
            Log.e("error10", e.getMessage());
        }

        Log.e("Xidstory_main.mac_id", Xidstory_main.mac_id);

        // This path always sends mac_id "Android" with the user id as the name, whatever the
        // `xid_log3` read above returned.
        Xidstory_main.mac_name = id;
        Xidstory_main.mac_id = "Android";

        JSONObject douser = new JSONObject();
        try {
            douser.put("duser_id", id);
            pass = URLEncoder.encode(pass, "UTF-8");
            douser.put("duser_pw", pass);

            if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("devpcuser")) {
                douser.put("device_id", "");
                douser.put("device_gubun", "pc");
            } else {
                douser.put("device_id", did);
                douser.put("device_gubun", "Android");
            }
            douser.put("mac_id", Xidstory_main.mac_id);
            douser.put("receive", oldversion + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
            if (Xidstory_main.mac_name != null)
                str = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
            if (str.length() > 40) {
                str = str.substring(0, 40);
            }
            douser.put("mac_name", str);
        } catch (JSONException e) {
            Log.e("error11", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e("error12", e.getMessage());
        }

        String key1 = "";
        try {
            key1 = shinc.sencrypt(douser.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        Xidstory_main.writedata("login", "resume gnu");
        Xidstory_main.writedata("login", "device_id" + did);
        Xidstory_main.writedata("login", "mac_name" + Xidstory_main.mac_name);
        Xidstory_main.writedata("login", "mac_id" + Xidstory_main.mac_id);

        RequestParams params = new RequestParams();


        params.put("key", key1);
        Xidstory_main.writedata(getClass().getSimpleName(), "resume");
        AsyncHttpClient client = new AsyncHttpClient();

        // CookieStore
        try {
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.myCookieStoremain);
        } catch (Exception e) {
            Log.e("dev", e.getMessage());
        }

        // No timeout is set on this client; the reply goes to `onlogin`, tagged "loginresume".
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] responseData) {
                Log.e("login2", "login2");
                onlogin(new String(responseData), "loginresume");
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] respnseData, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }
                toastshow(getText(R.string.all_message1).toString());
            }
        });

    }

    /**
     * Opens `SignActivity` when the `sign` table has no rows, and otherwise does nothing.
     */
    public void sign() {

        boolean in = true;

        SQLiteDatabase db1;
        db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db1.execSQL("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");
        Cursor results1 = db1.rawQuery("select * from sign", null);
        int results_counts1 = results1.getCount();
        if (results_counts1 == 0) {
            in = true;
        } else {
            in = false;
        }
        results1.close();
        db1.close();

        if (in)
            startActivity(new Intent(getApplicationContext(), SignActivity.class));

    }

    /**
     * Privacy consent gate. An empty `privacy` table hides the inputs, sets `priv` to 1 and asks
     * for consent. Accepting stores an "ok" row, shows the inputs again and clears `priv`;
     * declining finishes the activity.
     */
    public void pri() {

        boolean in = false;

        SQLiteDatabase db1;
        db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db1.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
        Cursor results1 = db1.rawQuery("select * from privacy", null);
        int results_counts1 = results1.getCount();
        if (results_counts1 == 0) {
            priv = 1;
            idedit.setVisibility(View.GONE);
            passedit.setVisibility(View.GONE);
            loginbutton.setVisibility(View.GONE);
            in = true;
        } else {
            priv = 0;
        }
        results1.close();
        db1.close();

        String str = "";

        if (in) {

            str = getText(R.string.pstring).toString();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getText(R.string.login_string4).toString())
                    .setMessage(str)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(
                            R.string.login_string2).toString(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    idedit.setVisibility(View.VISIBLE);
                                    passedit.setVisibility(View.VISIBLE);
                                    loginbutton.setVisibility(View.VISIBLE);
                                    SQLiteDatabase db1;
                                    db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                    db1.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
                                    // Only the privacy column is written; any row at all counts as
                                    // consent on later checks.
                                    db1.execSQL("insert into privacy(privacy) values(\"ok\")");
                                    db1.close();
                                    priv = 0;
                                }
                            })
                    .setNegativeButton(getText(
                            R.string.login_string3).toString(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    finish();
                                }
                            }).show();
        }
    }


    /**
     * First step of the chain on the `psurl` server: logs in with the saved id and the URL-encoded
     * password, encrypted as "en_key". It creates `Xidstory_main.pscookiestore`, which
     * `getpsdata2` to `getpsdata4` reuse, so it must run before them.
     */
    public void getpsdata() {

        String strurl = getResources().getString(R.string.psurl) + "en_login";

        JSONObject jo = new JSONObject();
        try {
            jo.put("strValue", g_idstr);
            jo.put("strValue2", URLEncoder.encode(g_passstr, "UTF-8"));
        } catch (JSONException e4) {
            e4.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String en_key = "";

        try {
            en_key = shinc.sencrypt(jo.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        RequestParams params = new RequestParams();

        params.put("en_key", en_key);

        AsyncHttpClient client = new AsyncHttpClient();

        // CookieStore
        try {
            // A fresh persistent store, shared through `Xidstory_main` so the next requests carry
            // this session's cookies.
            Xidstory_main.pscookiestore = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.pscookiestore);
        } catch (Exception e) {
            Log.e("dev4", e.getMessage());
        }

        client.post(strurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.e("dev5", "FINISH");
            }

            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] responseData) {

                String sdata = "";
                if (responseData != null)
                    try {
                        sdata = shinc.sdecrypt(new String(responseData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                // An empty decryption shows the failure toast; parsing then throws, and that
                // exception is only logged, leaving the spinner up.
                if (sdata.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps", sdata);
                try {

                    JSONObject jo = new JSONObject(sdata);
                    String xmsg = jo.getJSONObject("base").getString("xmsg");

                    if (xmsg.toString().equals("Ok")) {
                        // On "Ok", a "prelogin" launch whose `psokchk` is not "1" just closes the
                        // screen; every other case continues with `getpsdata2`.
                        if (gmode.equals("prelogin") && !Xidstory_main.psokchk.equals("1")) {
                            finish();
                        } else
                            getpsdata2();

                    } else {
                        // A non-"Ok" status closes the spinner and goes straight to the version
                        // check, then finishes.
                        if (dlgProgress != null && dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }
                        if (newversion1 == null || newversion1.equals("")) {
                            newversion1 = "1.0";
                        }

                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                            return;
                        }
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e("devps", e.getMessage());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure ends this screen after the toast.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }


    /**
     * Second step: fetches the user profile with the cookies from `getpsdata`. It derives the
     * department and the user group, rewrites the `xid_log2` credential row with the real name,
     * and then calls `getpsdata3`.
     */
    public void getpsdata2() {

        String strurl = getResources().getString(R.string.psurl) + "en_m_my_user_info";

        AsyncHttpClient client = new AsyncHttpClient();

        Log.e("보낸값(ps2)", "ps2 start");

        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(strurl, null, new AsyncHttpResponseHandler() {

            public void onFinish() {
                Log.e("dev6", "FINISH");
            }

            public void onSuccess(int statuscode, Header[] headers, byte[] responseData) {
                Log.e("보낸값(ps2)", "ps2 end");

                String sdata = "";
                if (responseData != null)
                    try {
                        sdata = shinc.sdecrypt(new String(responseData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                if (sdata.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps2", sdata);
                try {

                    JSONObject jo = new JSONObject(sdata);
                    String xmsg = jo.getJSONObject("base").getString("xmsg");

                    if (xmsg.toString().equals("Ok")) {

                        JSONObject jr = jo.getJSONObject("result");
                        JSONObject ju = jr.getJSONObject("user_info");

                        String sugang_student_name = ju.getString("sugang_student_name");
                        String org_gubun = ju.getString("org_gubun");

                        String organization_base_name = ju.getString("organization_base_name");
                        String organization_t_name = ju.getString("organization_t_name");
                        String organization_m_name = ju.getString("organization_m_name");
                        String organization_name = ju.getString("organization_name");
                        String organization_depth5_name = ju.getString("organization_depth5_name");


                        // Picks the deepest filled organization level: each test takes a level
                        // whose name is set while the next level is "NONE", and later tests
                        // override earlier ones. With base "A", t "B" and m "NONE", the second
                        // test chooses "B"; a set depth5 name always wins.
                        if (!organization_base_name.equals("NONE") && organization_t_name.equals("NONE")) {
                            Xidstory_main.xiddeptnm = organization_base_name;
                            Xidstory_main.organization_name = organization_base_name;
                            Xidstory_main.organization_code = ju.getString("organization_base_code");
                            Xidstory_main.org_gubun = ju.getString("org_gubun");
                            Xidstory_main.org_status = ju.getString("org_status");
                            Xidstory_main.org_grade = ju.getString("org_grade");
                            Xidstory_main.org_class = ju.getString("org_class");

                        }
                        if (!organization_t_name.equals("NONE") && organization_m_name.equals("NONE")) {
                            Xidstory_main.xiddeptnm = organization_t_name;
                            Xidstory_main.organization_name = organization_t_name;
                            Xidstory_main.organization_code = ju.getString("organization_t_code");
                            Xidstory_main.org_gubun = ju.getString("org_gubun");
                            Xidstory_main.org_status = ju.getString("org_status");
                            Xidstory_main.org_grade = ju.getString("org_grade");
                            Xidstory_main.org_class = ju.getString("org_class");

                        }
                        if (!organization_m_name.equals("NONE") && organization_name.equals("NONE")) {
                            Xidstory_main.xiddeptnm = organization_m_name;
                            Xidstory_main.organization_name = organization_m_name;
                            Xidstory_main.organization_code = ju.getString("organization_m_code");
                            Xidstory_main.org_gubun = ju.getString("org_gubun");
                            Xidstory_main.org_status = ju.getString("org_status");
                            Xidstory_main.org_grade = ju.getString("org_grade");
                            Xidstory_main.org_class = ju.getString("org_class");

                        }
                        if (!organization_name.equals("NONE") && organization_depth5_name.equals("NONE")) {
                            Xidstory_main.xiddeptnm = organization_name;
                            Xidstory_main.organization_name = organization_name;
                            Xidstory_main.organization_code = ju.getString("organization_code");
                            Xidstory_main.org_gubun = ju.getString("org_gubun");
                            Xidstory_main.org_status = ju.getString("org_status");
                            Xidstory_main.org_grade = ju.getString("org_grade");
                            Xidstory_main.org_class = ju.getString("org_class");

                        }
                        if (!organization_depth5_name.equals("NONE")) {
                            Xidstory_main.xiddeptnm = organization_depth5_name;
                            Xidstory_main.organization_name = organization_depth5_name;
                            Xidstory_main.organization_code = ju.getString("organization_depth5_code");
                            Xidstory_main.org_gubun = ju.getString("org_gubun");
                            Xidstory_main.org_status = ju.getString("org_status");
                            Xidstory_main.org_grade = ju.getString("org_grade");
                            Xidstory_main.org_class = ju.getString("org_class");
                        }

                        // 0 = staff, 2 = teaching staff, 1 = everyone else
                        if (Xidstory_main.psokchk.equals("1")) {
                            if (org_gubun.equals("직원") ||
                                    org_gubun.equals("조교") ||
                                    org_gubun.equals("연구원") ||
                                    org_gubun.equals("기술직") ||
                                    org_gubun.equals("계약조교") ||
                                    org_gubun.equals("일반직") ||
                                    org_gubun.equals("무급조교") ||
                                    org_gubun.equals("별정직") ||
                                    org_gubun.equals("총장") ||
                                    org_gubun.equals("계약직")
                                    ) {
                                Xidstory_main.studentgubun = 0;
                            } else if (org_gubun.equals("교수") ||
                                    org_gubun.equals("교원") ||
                                    org_gubun.equals("전임교수") ||
                                    org_gubun.equals("겸임교수") ||
                                    org_gubun.equals("초빙교수") ||
                                    org_gubun.equals("시간강사") ||
                                    org_gubun.equals("강사") ||
                                    org_gubun.equals("초빙교원") ||
                                    org_gubun.equals("명예교수") ||
                                    org_gubun.equals("외국인전임교원") ||
                                    org_gubun.equals("객원교원") ||
                                    org_gubun.equals("석좌교수") ||
                                    org_gubun.equals("겸임교원") ||
                                    org_gubun.equals("산학협력중점교원(채용형)") ||
                                    org_gubun.equals("정년교원") ||
                                    org_gubun.equals("강의중점교원") ||
                                    org_gubun.equals("예우교수")
                                    ) {
                                Xidstory_main.studentgubun = 2;
                            } else {
                                Xidstory_main.studentgubun = 1;
                            }
                        }
                        Xidstory_main.xidname = sugang_student_name;
                        Xidstory_main.groupmodi = 1;
                        Log.e("name", Xidstory_main.xidname);

                        SQLiteDatabase db1;
                        db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        // `xid_log2` is dropped and rebuilt, so it holds this one row, with
                        // `xidpass` already URL-encoded by `onlogin` and jwaseok "0".
                        String sql = "insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun,jwaseok) values(?,?,?,?,\"Android\",?,\"0\");";
                        db1.execSQL("drop table if exists xid_log2");
                        String ktver = "";
                        ktver = "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "xid_id TEXT,"
                                + "xid_pass TEXT,"
                                + "xid_name TEXT,"
                                + "xid_reid TEXT,"
                                + "xid_gubun TEXT,"
                                + "xid_sgubun TEXT,"
                                + "jwaseok TEXT);";
                        db1.execSQL(ktver);

                        Log.e("sql", sql);
                        db1.execSQL(sql, new Object[]{String.valueOf(Xidstory_main.xidid), String.valueOf(Xidstory_main.xidpass),
                                sugang_student_name, String.valueOf(Xidstory_main.did), String.valueOf(Xidstory_main.studentgubun)});

                        db1.close();

                        Log.e("namesss", Xidstory_main.xidname);
                        // The next request is chained only after the local write, so the push-info
                        // step always sees the updated group.
                        getpsdata3();
                    } else {
                        if (dlgProgress != null && dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }
                        if (newversion1 == null || newversion1.equals("")) {
                            newversion1 = "1.0";
                        }

                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                            return;
                        }
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e("dev7", e.getMessage());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }

    /**
     * Third step: reads the push info list and stores its size as a string in `Xidstory_main.pssu`
     * (three entries give "3") before calling `getpsdata4`.
     */
    public void getpsdata3() {

        String strurl = getResources().getString(R.string.psurl) + "en_m_my_push_info";

        AsyncHttpClient client = new AsyncHttpClient();

        Log.e("보낸값(ps3)", "ps3 start");

        // Depends on `pscookiestore` already holding the session from `getpsdata`; no request
        // parameters are sent.
        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(strurl, null, new AsyncHttpResponseHandler() {

            public void onFinish() {
                Log.e("dev8", "FINISH");
            }

            public void onSuccess(int statuscode, Header[] headers, byte[] responseData) {

                String sdata = "";
                if (responseData != null)
                    try {
                        sdata = shinc.sdecrypt(new String(responseData));

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                Log.e("ps3", sdata);
                try {

                    JSONObject jo = new JSONObject(sdata);
                    String xmsg = jo.getJSONObject("base").getString("xmsg");

                    if (xmsg.toString().equals("Ok")) {
                        JSONObject jr = jo.getJSONObject("result");
                        JSONArray jo2 = jr.getJSONArray("push_Info_List");
                        int xcount2 = jo2.length();
                        Xidstory_main.pssu = Integer.toString(xcount2);
                        getpsdata4();
                    } else {
                        // A non-"Ok" status closes the spinner, then runs the version check and
                        // finish, just like the other steps.
                        if (dlgProgress != null && dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }

                        if (newversion1 == null || newversion1.equals("")) {
                            newversion1 = "1.0";
                        }

                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                            return;
                        }
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e("dev9", e.getMessage());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }

    /**
     * Last step: registers this device id as an Android device with the `psurl` server. Both the
     * "Ok" and other replies then run the version check and finish.
     */
    public void getpsdata4() {

        String strurl = getResources().getString(R.string.psurl) + "en_m_modify_my_device";
        JSONObject jo = new JSONObject();
        try {
            jo.put("device_gubun", "Android");
            jo.put("device_id", Xidstory_main.did);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        Log.e("보낸값(ps4)", jo.toString());

        String en_key = "";


        try {
            en_key = shinc.sencrypt(jo.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("en_key", en_key);

        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(strurl, params, new AsyncHttpResponseHandler() {

            // Runs after success or failure, so the spinner is dismissed however the chain ends.
            public void onFinish() {
                Log.e("dev10", "FINISH");
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }
            }

            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] responseData) {

                String sdata = "";
                if (responseData != null)
                    try {
                        sdata = shinc.sdecrypt(new String(responseData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                if (sdata.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps4", sdata);
                try {
                    if (dlgProgress != null && dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                    }
                    JSONObject jo = new JSONObject(sdata);
                    String xmsg = jo.getJSONObject("base").getString("xmsg");


                    if (xmsg.toString().equals("Ok")) {
                        Log.e("version", newversion1);

                        if (newversion1 == null || newversion1.equals("")) {
                            newversion1 = "1.0";
                        }

                        // Same numeric comparison as in `onlogin`: a newer server version opens
                        // the update dialog instead of finishing.
                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                            return;
                        }
                        finish();
                    } else {
                        if (newversion1 == null || newversion1.equals("")) {
                            newversion1 = "1.0";
                        }

                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                            return;
                        }
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e("dev11", e.getMessage());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }


    /**
     * Auto-login for a "prelogin" launch, reading the credentials from the fields filled by
     * `onResume`. Unlike the button path it skips the length checks, shows no spinner, and
     * finishes the activity when the request fails.
     */
    public void prelogin() {

        String serverurl = getResources().getString(R.string.rollserverurl2);
        String url = serverurl + "rb_login.php";

        String id = idedit.getText().toString();
        id = id.replaceAll(" ", "");
        id = id.replaceAll("\"", "");
        String str = "";
        String pass = passedit.getText().toString();

        pass = pass.replaceAll(" ", "");
        pass = pass.replaceAll("\"", "");

        String did = Xidstory_main.did;

        try {
            SQLiteDatabase db3;
            db3 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            db3.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
            Cursor results3;
            results3 = db3.rawQuery("select * from xid_log3", null);
            results3.moveToFirst();
            int results_counts3 = results3.getCount();

            // Saved mac values are loaded first so the placeholder check below sees the stored
            // pair.
            if (results_counts3 != 0) {
                Xidstory_main.mac_id = results3.getString(1);
                Xidstory_main.mac_name = results3.getString(2);
            }
            results3.close();
            db3.close();
        } catch (Exception e) {
            Log.e("error28", e.getMessage());
        }

        if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
            Xidstory_main.mac_name = id;
            Xidstory_main.mac_id = "Android";
        }

        g_idstr = id;
        g_passstr = pass;
        // In "devpcuser" mode `did` becomes empty, which only changes the trace lines below; the
        // JSON already sends an empty device id in that mode.
        if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("devpcuser")) {
            did = "";
        }

        JSONObject douser = new JSONObject();
        try {
            douser.put("duser_id", id);

            pass = URLEncoder.encode(pass, "UTF-8");
            douser.put("duser_pw", pass);
            if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("devpcuser")) {
                douser.put("device_id", "");
                douser.put("device_gubun", "pc");
            } else {
                douser.put("device_id", did);
                douser.put("device_gubun", "Android");
            }


            douser.put("mac_id", Xidstory_main.mac_id);
            if (Xidstory_main.mac_name != null)
                str = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
            // Same 40-character cut on the encoded device name as on the button path.
            if (str.length() > 40) {
                str = str.substring(0, 40);
            }
            douser.put("mac_name", str);
            douser.put("receive", oldversion + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Log.e("error29", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e("error30", e.getMessage());
        }

        String key1 = "";
        try {
            key1 = shinc.sencrypt(douser.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error31", e.getMessage());
        }
        Xidstory_main.writedata("login", "prelogin");
        Xidstory_main.writedata("login", "device_id" + did);
        Xidstory_main.writedata("login", "mac_name" + Xidstory_main.mac_name);
        Xidstory_main.writedata("login", "mac_id" + Xidstory_main.mac_id);

        RequestParams params = new RequestParams();
        params.put("key", key1);

        AsyncHttpClient client = new AsyncHttpClient();

        // CookieStore
        try {
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.myCookieStoremain);
        } catch (Exception e) {
            Log.e("dev", e.getMessage());
        }

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] responseData) {
                Log.e("login3", "login3");
                // The reply goes through `onlogin`, tagged "loginpre".
                onlogin(new String(responseData), "loginpre");
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] respnseData, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the spinner on demand for `showDialog(DEFAULT_PROGRESS_BAR)` and keeps it in
        // `dlgProgress`, so the network callbacks can dismiss it later.
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Cancelable, so the user can close it with Back while a request is still running.
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Returns true when there is no connection, after showing a message, so callers stop on true.
     * When mobile network info exists, mobile or Wi-Fi being connected counts as online. Without
     * mobile info, for example on a Wi-Fi-only tablet, only Wi-Fi is checked.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            } else {
                if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any exception while querying counts as online, so the request is still attempted.
            return false;
        }
    }

    public void newversion(final String packname) {

        // `popcnt` is set before the `isFinishing` check, so the dialog is offered at most once
        // per process even when this call shows nothing.
        if (!popcnt.equals("0"))
            return;
        popcnt = "1";
        String str;

        str = getText(R.string.all_message23).toString();

        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getText(R.string.login_string1).toString())
                .setMessage(str)
                .setIcon(R.drawable.icon)
                .setPositiveButton(getText(
                        R.string.login_string2).toString(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packname)));
                            }
                        })
                .setNegativeButton(getText(
                        R.string.login_string3).toString(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Declining the update ends the whole process, as Back does.
                                moveTaskToBack(true);
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).show();
    }

}
