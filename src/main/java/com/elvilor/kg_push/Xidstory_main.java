/*
 * Drives the app's home screen: it loads the signed-in user from a local SQLite database named
 * xid_menu, lays out a button grid and a slide menu that depend on the role value studentgubun,
 * and keeps badge counts on those buttons current. On each resume it reloads identity and options
 * from SQLite, then either sends the user to loginActivity or pulls class times, today's schedule
 * or pending surveys from servers with AsyncHttpClient, passing request and response bodies
 * through kisa's sencrypt and sdecrypt. Results go back into SQLite tables and into static fields
 * such as m_time, m_edit, lecturesu and researchsu, which static helpers like maineditchk and the
 * badge code read later. menureload writes the slide menu rows into the xid_menu table, menurload
 * turns those rows into items, and onSlideMenuItemClick maps a clicked row back to a screen by its
 * sun_num. Bluetooth advertising payloads and a push sender are also built here.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the slide menu click callback, a touch listener that never consumes events, and a
 * sensor listener used only for the orientation latch in onSensorChanged.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener,SensorEventListener {

	/**
	 * Static so that the broadcast receiver, the network callbacks and other screens can update
	 * badges; every onCreate reassigns them, so they point at the views of the most recently
	 * created instance.
	 */
	static BadgeButton subbtn1,subbtn2,subbtn3,subbtn4,senu1btn,senu2btn,senu3btn,senu4btn,senu5btn,senu6btn;
    static TextView maintext,maintext1,maintext5;
	static Button menuabtn,backbutton,homebutton,homebutton1,subbtn5,subbtn7;
	SensorManager manager;
	Sensor sensor;
    private  LinearLayout centermainline3;
    private  PopupWindow mPopupWindow;
    static LinearLayout profess_line,student_line;
    static LinearLayout sai1,sai2,sai3,sai4;
    /**
     * Written as two big-endian longs into bytes 2 to 17 of the payload that
     * createIBeaconAdvertiseData builds.
     */
    public static final UUID smartcheckuuid =
            UUID.fromString("12345678-9012-3456-7890-123456789012");

    static Boolean MASupport = false;
    static Boolean MAStarted = false;
    static String Bleswin="";
    static String[] clist = null;//출석 리프레쉬 시 대상
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    /**
     * Used by startAdvertising both as an advertised service UUID and as the key for the service
     * data produced by buildTempPacket.
     */
    public static final ParcelUuid THERM_SERVICE =
            ParcelUuid.fromString("00001809-0000-1000-8000-00805f9b34fb");

    public static long timetabletime = 0;
    int btdiscoverchk = 0;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Signal strength appended to the device tag in sendpush3; it stays at -100 unless other code
     * assigns it.
     */
    public short brssi = -100;
    static String studentdate = "",studentdate2="",backtime = "0",bendtime = "0";//정보조회 비동기로 불러온 후 년월일 (새로고침 클릭시 검사용)

    /**
     * Cache of the teaching weeks for the professor's classes, searched by mainrnochk and
     * maineditchk; getclasstime2 fills it from the server and getclasstime3 rebuilds it from the
     * classtime2 table when it is null or empty, and a logout from the slide menu sets it to null.
     */
    static   ArrayList<EditTimeClass> m_time;
    /**
     * Cache of the edit-period rules from roll_book_edit; maineditchk needs at least three
     * entries, with current_modify_date_num values 1, 2 and 3, before it can allow an edit.
     */
    static   ArrayList<EditRuleClass> m_edit;
    kisa shinc;
    static String message;
    public static   PersistentCookieStore tempCookieStoremain;
    public static   PersistentCookieStore myCookieStoremain; //공통 쿠키
    public static   PersistentCookieStore pscookiestore;
    public static  String viewchk;

    public  static int optionmidify = 0;
    public static  String sortkey = "0";
    public static String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
    public static  String sitename="KGU";
    static  String mac_id="",startchk;
    public static ArrayList<String> list = null;
    public static ArrayList<String> list1 = null;

    public static String Lglnum,Lgnum,Lgubun,Ltitle,Lurl;
    static Advertise ad;
    public static ImageLoader imageLoader;
    /**
     * Set to "1" from the xid_logwrite table in onResume; only then does writedata append anything
     * to the log file.
     */
    static String logwrite = "0";
    public static int menupos;
    static ListView mylistview;
    static String sfrun;
    public static SlideMenu slidemenu;
    /**
     * One-way latch set to 1 by onSensorChanged when the phone is turned face down; nothing in
     * this class sets it back to 0.
     */
    public static int cardchk = 0;
    /**
     * Identity of the signed-in user; onResume reloads the id, password and name from the first
     * row of xid_log2, and onRestoreInstanceState restores them from the saved bundle.
     */
    public static String xidid="",xidname="",xidpass="",xiddeptnm="",mac_name="";
    static int groupmodi = 1;
    /**
     * Defaults used until onCreate reads the stored values from the moptions table, where the same
     * defaults are inserted the first time.
     */
    static String autooff = "1",autosugang = "0";
    static int offline_login = 0;
    /**
     * Counters kept as decimal strings because they are shown as badge text; every badge update
     * runs Integer.parseInt on them, so they must always hold digits, for example "0" rather than
     * an empty string.
     */
    static String lecturesu = "0",researchsu = "0",ginresearchsu = "0",pssu = "0",quizsu = "0";
    static int chkkang = 1;
    static String organization_name="",organization_code="",org_gubun="",org_status="",org_grade="",org_class="";
    /**
     * Guards getresearchcnt so that the survey download runs once per onCreate; onCreate resets it
     * to 0, and getresearchcnt sets it to 1 before sending its request.
     */
    static int lecturecnt = 0;

    /**
     * Repaints the badges from the shared counter strings whenever a broadcast with this
     * activity's action string arrives, using the same role rules as onResume; for example, with
     * studentgubun 2 and pssu "3", subbtn4 shows "3".
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // pssu is the notice count; a value of 0 hides the badge instead of showing "0".
            int noticecnt = Integer.parseInt(pssu);
            int surveycnt = 0;
            // Role 0 shows notices on subbtn1 and always clears subbtn4, role 2 shows them on
            // subbtn4, and every other role uses the student buttons senu3 to senu5.
            if(studentgubun==0) {
                if (noticecnt != 0) {
                    subbtn1.setBadgeText(Integer.toString(noticecnt));
                    subbtn1.showBadge();
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();
                } else {
                    subbtn1.setBadgeText("");
                    subbtn1.hideBadge();
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();
                }


            }else if(studentgubun==2) {
                if (noticecnt != 0) {
                    subbtn4.setBadgeText(Integer.toString(noticecnt));
                    subbtn4.showBadge();
                } else {
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();
                }
            }
            else {
                // Only the student layout shows the survey and questionnaire counts, on senu4btn
                // and senu5btn.
                surveycnt = Integer.parseInt(lecturesu);
                int questionnairecnt = Integer.parseInt(researchsu);
                if (noticecnt != 0) {
                    senu3btn.setBadgeText(Integer.toString(noticecnt));
                    senu3btn.showBadge();
                } else {
                    senu3btn.setBadgeText("");
                    senu3btn.hideBadge();
                }
                if (surveycnt != 0) {
                    senu4btn.setBadgeText(Integer.toString(surveycnt));
                    senu4btn.showBadge();
                } else {
                    senu4btn.setBadgeText("");
                    senu4btn.hideBadge();
                }

                if (questionnairecnt != 0) {
                    senu5btn.setBadgeText(Integer.toString(questionnairecnt));
                    senu5btn.showBadge();
                } else {
                    senu5btn.setBadgeText("");
                    senu5btn.hideBadge();
                }

            }
        }
    };
    /**
     * One shared Toast; it is created with the first message and reused afterwards, so a new
     * message replaces the text of the one on screen instead of queueing behind it.
     */
    static Toast t = null;
    public void toastshow(String message)
    {
        if(t==null)
        {
            t = Toast.makeText(this,message,Toast.LENGTH_SHORT);
        }else{
            t.setText(message);
        }

        t.show();
    }
    /**
     * Saves the identity, role and semester into the bundle so that the static fields can be
     * refilled if the process is recreated before onResume reloads them from SQLite.
     */
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // The same keys are read back in onRestoreInstanceState; renaming one here means renaming
        // it there too.
        if (outState != null){

            outState.putString("did", did);
            outState.putString("xidid", xidid);
            outState.putString("xidname", xidname);
            outState.putString("xidpass", xidpass);
            outState.putString("xiddeptnm", xiddeptnm);
            outState.putInt("studentgubun", studentgubun);
            outState.putString("hyear", hyear);
            outState.putString("hsemester", hsemester);

        }
    }
    /**
     * Restores the values written by onSaveInstanceState, in the same key set.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState){

        savedInstanceState.clone();
        // A failure in the framework restore is logged and the activity continues, so the field
        // restore below still runs.
        try{
            super.onRestoreInstanceState(savedInstanceState);
        }catch(Exception e){
            Log.e("restore-error",e.getMessage());
        }

        if (savedInstanceState != null){

            did = savedInstanceState.getString("did");
            xidid = savedInstanceState.getString("xidid");
            xidname = savedInstanceState.getString("xidname");
            xidpass = savedInstanceState.getString("xidpass");
            xiddeptnm = savedInstanceState.getString("xiddeptnm");
            // getInt returns 0 for a missing key, which selects the role 0 layout.
            studentgubun = savedInstanceState.getInt("studentgubun");


            hyear = savedInstanceState.getString("hyear");
            hsemester = savedInstanceState.getString("hsemester");
        }
    }

    /**
     * Sets up the screen once: it requests the push token, reads stored options, wires every
     * button to a target screen chosen by role, registers the badge receiver and creates the lists
     * and helpers the later methods use. The role-dependent labels and backgrounds are set in
     * onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Firebase has to be initialised before FirebaseMessaging.getInstance() below.
        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously; on success it replaces did and is written into
        // xid_reid, and on failure nothing changes.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult();

                        did=token;
                        SQLiteDatabase db;

                        // The callback opens its own database handle and creates xid_log2 if it is
                        // missing, because it can run before onResume has done so.
                        db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
                        db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
                        Cursor cursor = null;
                        cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
                        cursor.moveToFirst();

                        // The update has no WHERE clause, so every stored login row gets the new
                        // token; when no row exists yet the token is only kept in did.
                        if (cursor.getCount() > 0) {
                            db.execSQL("update xid_log2 set  xid_reid='" + did +"'");
                        }
                        cursor.close();
                        db.close();
                        Log.e("token","updated");
                    }
                });
        File storate_file = new File("/sdcard/SmartCheckTester.txt");

        if (storate_file.exists() == true) {
            xidshinname = "tester";
        } else {
            xidshinname = " ";
        }
        xidshinname = " ";

        backbutton = (Button)findViewById(R.id.backbutton);
        homebutton = (Button)findViewById(R.id.homebutton);
        homebutton.setText(getText(R.string.chword_str58).toString());
        homebutton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyOption.class));
            }
        });

        lecturecnt = 0;
        m_edit = new ArrayList<EditRuleClass>(1);
        m_time = new ArrayList<EditTimeClass>(1);
        shinc = new kisa();

        // Advertise is only created on Lollipop and later; on older versions ad stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ad = new Advertise();
        }

                SQLiteDatabase db;

                db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

                // offline and moptions are created up front so that the option reads below can
                // assume the tables exist.
                db.execSQL("create table if not exists offline(sun INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,time TEXT,url TEXT,param TEXT,result TEXT,gita TEXT);");
                db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
                Cursor cursor = null;

                // Each option follows the same pattern: when the key has no row, the default is
                // inserted and the static default stays in use; otherwise ovalue, column 1 of
                // select *, replaces the static value.
                cursor = db.rawQuery("select * from moptions where okey='autooff'", null);
                cursor.moveToFirst();
                if (cursor.getCount() == 0) {
                    db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
                } else {
                    autooff = cursor.getString(1);
                }
                cursor.close();
                cursor = db.rawQuery("select * from moptions where okey='autosugang'", null);
                cursor.moveToFirst();
                if (cursor.getCount() == 0) {
                    db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
                } else {
                    autosugang = cursor.getString(1);
                }
                cursor.close();
                cursor = db.rawQuery("select * from moptions where  okey='sortkey'", null);
                cursor.moveToFirst();
                if (cursor.getCount() == 0) {
                    db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");");
                } else {
                    sortkey = cursor.getString(1);
                }
                cursor.close();

        // Sends the notice count to launcher badges; pssu is still "0" on a fresh start unless
        // other code has already set it.
        int noticecnt = Integer.parseInt(pssu);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", getComponentName().getPackageName());

        intent.putExtra("badge_count_class_name", getComponentName().getClassName());
        intent.putExtra("badge_count", noticecnt);
        sendBroadcast(intent);
        db.close();

        // The buttons are looked up once here; the badge code elsewhere assumes they are not null.
        subbtn1 = (BadgeButton)findViewById(R.id.menu1btn);
        subbtn2 = (BadgeButton)findViewById(R.id.menu2btn);
        subbtn3 = (BadgeButton)findViewById(R.id.menu3btn);
        subbtn4 = (BadgeButton)findViewById(R.id.menu4btn);


        senu1btn = (BadgeButton)findViewById(R.id.senu1btn);
        senu2btn = (BadgeButton)findViewById(R.id.senu2btn);
        senu3btn = (BadgeButton)findViewById(R.id.senu3btn);
        senu4btn = (BadgeButton)findViewById(R.id.senu4btn);
        senu5btn = (BadgeButton)findViewById(R.id.senu5btn);
        senu6btn = (BadgeButton)findViewById(R.id.senu6btn);
        maintext = (TextView)findViewById(R.id.maintext);
        maintext1 = (TextView)findViewById(R.id.maintext1);
        maintext5 = (TextView)findViewById(R.id.maintext5);
        menuabtn = (Button)findViewById(R.id.menuabtn);
        manager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // The orientation sensor feeds onSensorChanged; the listener is registered in onResume and
        // removed in onPause.
        sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        profess_line = (LinearLayout) findViewById(R.id.profess_line);
        student_line = (LinearLayout) findViewById(R.id.student_line);



        btdiscoverchk = 0;

        // The studentcard string resource switches the ID-card button on or off; when it is off,
        // the user's name and id go into maintext5 instead.
        if(getText(R.string.studentcard).equals("Y")){
            menuabtn.setVisibility(View.VISIBLE);
        }else{
            menuabtn.setVisibility(View.GONE);
            maintext5.setText(xidname+"("+xidid+")");
        }



        menuabtn.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.e("소속21",xiddeptnm);
                Intent ineIntnet = new  Intent(getApplicationContext(),studentcard.class);
                startActivity(ineIntnet);
            }
        });

        // The first grid button goes to a different screen for each role: notices or a help page
        // for role 0, classtab with gubun "1" for role 2, chsangstu for role 9, and the timetable
        // for everyone else.
        subbtn1.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // With the PushSms resource set to "Y" the notice screen opens; otherwise
                        // the help URL opens in a browser.
                        if(studentgubun==0){
                            if(getText(R.string.PushSms).equals("Y")) {
                                startActivity(new Intent(getApplicationContext(), hgrouptab.class));
                            }else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl))));
                            }
                        }
                        else  if(studentgubun==2){
                            Intent ineIntnet = new  Intent(getApplicationContext(), classtab.class);
                            ineIntnet.putExtra("gubun", "1");
                            startActivity(ineIntnet);
                        }
                        else if(studentgubun==9){
                            startActivity(new  Intent(getApplicationContext(), chsangstu.class));
                        }
                        else{

                            startActivity(new Intent(getApplicationContext(), timetable3.class));
                        }


                    }
                });

        // Role 0 and role 9 leave this button without an action; role 2 opens classtab with gubun
        // "2", and any other role with gubun "3".
        subbtn2.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        if(studentgubun==0) {

                        }
                        else if(studentgubun==2){
                            Intent ineIntnet = new  Intent(getApplicationContext(), classtab.class);
                            ineIntnet.putExtra("gubun", "2");
                            startActivity(ineIntnet);
                        }
                        else if(studentgubun==9){
                        }else {
                            Intent ineIntnet = new Intent(getApplicationContext(), classtab.class);
                            ineIntnet.putExtra("gubun", "3");
                            startActivity(ineIntnet);
                        }



                    }
                });
        // Only roles 2 and 1 give the third button an action.
        subbtn3.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {


                        if(studentgubun==2){
                            Intent ineIntnet = new  Intent(getApplicationContext(), classtab.class);
                            ineIntnet.putExtra("gubun", "3");
                            startActivity(ineIntnet);
                        }
                        else if(studentgubun==1){
                            startActivity(new Intent(getApplicationContext(), hgrouptab.class));
                        }


                    }
                });
        // Role 2 opens the notice screen; role 1 opens an external help page in a browser.
        subbtn4.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(studentgubun==2){
                            startActivity(new Intent(getApplicationContext(), hgrouptab.class));
                        }
                        else if(studentgubun==1){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.vendor.example/kgu/index.html?scCode=10001")));
                        }


                    }
                });
        // The senu buttons belong to the student layout that onResume shows for roles other than
        // 0, 2 and 9, so they always go to the same screen whatever the role.
        senu1btn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(), timetable3.class));

                    }
                });
        senu2btn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent ineIntnet = new  Intent(getApplicationContext(),classtab.class);
                        ineIntnet.putExtra("gubun", "3");
                        startActivity(ineIntnet);

                    }
                });
        senu3btn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(), hgrouptab.class));

                    }
                });
        senu4btn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent iintent6 = new Intent(getApplicationContext(),sgrouptab3.class);
                        iintent6.putExtra("gubun", "5");
                        startActivity(iintent6);

                    }
                });
        senu5btn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent iintent6 = new Intent(getApplicationContext(),sgrouptab4.class);
                        iintent6.putExtra("gubun", "5");
                        startActivity(iintent6);

                    }
                });
        senu6btn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startActivity(new  Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.vendor.example/kgu/index.html?scCode=10001")));

                    }
                });

        // Closes the popup first when onpup marks it as open, then opens the slide menu, building
        // it through menurload the first time, when slidemenu is still null.
        backbutton.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (onpup.equals("1")){
                            mPopupWindow.dismiss();
                            onpup="0";
                        }
                        if(slidemenu!=null)
                            slidemenu.show();
                        else
                            menurload();

                    }
                });

        // The shared lists are recreated on every onCreate, so their contents do not survive a new
        // instance.
        list = new ArrayList<String>();
        list1 = new ArrayList<String>();
        pblist= new ArrayList<>();
        // Registered as not exported, so only broadcasts from this app reach XidCallReceiver;
        // onDestroy unregisters it, and the two calls must stay paired.
        registerReceiver(XidCallReceiver, new IntentFilter("com.elvilor.kg_push.Xidstory_main"), Context.RECEIVER_NOT_EXPORTED);

        // Logs sixteen random values: Math.random()*127 lies in 0 to 126.99, and the byte cast
        // keeps 0 to 126, all inside the byte range.
        for(int i=0;i<16;i++){
            int ran = (byte)(Math. random() * 127);

            Log.e("irandom",Byte.toString((byte)ran));
        }
    }
    




    /**
     * Sends an attendance notice for one push string: to the server when device is "iPhone",
     * otherwise straight to the device token did through the GCM sender. The did parameter hides
     * the static did field inside this method.
     */
    public void sendpush3(String strurl,String device,String did,String push){
        // push 는 '#' 구분자로 최소 두 부분이어야 전송한다
        Date date = new Date(System.currentTimeMillis());        // 현재 시간을 msec 으로 구한다.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat moriNow = new SimpleDateFormat("HHmm", Locale.KOREA);


        String newdate = sdfNow.format(date).toString();
        String morinow = moriNow.format(date).toString();
        // The push text must contain at least one '#'; "a#b" splits into two parts and is sent,
        // while "ab" gives one part and the method returns without sending.
        String[] item = push.split("#");

        if(item.length<2)
            return;

        // Builds the device tag as mac_id;mac_name;rssi#push; with mac_id "A1", mac_name "B",
        // brssi -100 and push "x#y" it becomes "A1;B;-100#x#y".
        String n_name = mac_id + ";" + mac_name;
        n_name = n_name + ";" + Integer.toString(brssi)+"#"+push;

        // The device string is compared exactly, so "iphone" in other letter case takes the push
        // path.
        if(device.equals("iPhone")) {
            String strUrl = "";
            strUrl = getResources().getString(R.string.rollserverurl2) + "nos/saveresearchresult";
            RequestParams params = new RequestParams();
            // strurl goes in nos_param1 and the device tag in nos_param2.
            String strparam1 = strurl;
            String strparam2 = n_name;
            try {
                shinc.sencrypt(serchmac);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("nos_param1", strparam1);
            params.put("nos_param2", strparam2);

            AsyncHttpClient client = new AsyncHttpClient();
            // Uses the shared login cookies so that the server sees the same session.
            client.setCookieStore(myCookieStoremain);
            client.setTimeout(25000);
            client.post(strUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] arg2) {

                    String body = "";
                    if (arg2!=null){
                        try {
                            body = new String(arg2);
                            shinc.sdecrypt(body);//복호화만 해주고 작업없음
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }
                    }


                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                }
            });

        }else{

            // A null token ends the push path; otherwise the thread policy is opened with
            // permitAll so that the blocking sender.send call below does not raise a
            // network-on-main-thread error when it runs on the UI thread.
            if(did==null)
                return;

            //네트워크 호출
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

            Log.e("발송123","발송");

            // The sender key comes from the pushsendernum string resource.
            Sender sender = new Sender(getText(R.string.pushsendernum).toString());
            // The receiving app reads these data keys; wdate holds the current time as HHmm, for
            // example "1405" at 14:05.
            Message message = new Message.Builder()
                    .addData("msg", "수업 출석 체크 정보가 도착했습니다")
                    .addData("gubun", "rollbook")
                    .addData("plevel", "28")
                    .addData("sfnum", strurl)
                    .addData("glnum", "5")
                    .addData("usernm", n_name)
                    .addData("wdate", morinow)
                    .build();
            List<String> devices = new ArrayList<String>();
            devices.add(did);
            try {
                // The third argument is the retry count the GCM server library uses when sending
                // to the one-item device list; IOException is only printed.
                MulticastResult result = sender.send(message, devices, 5);

                Log.e("pushlog",Integer.toString(devices.size()));

                Log.e("pushlog",result.toString());
                if (result != null) {
                    for(Result r:result.getResults()){
                        Log.e("pushlog",r.getMessageId()+":"+r.toString());
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Moves the task to the background instead of finishing, so the home screen and its static
     * state stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returns false so that touches always pass on to the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Maps a slide menu click back to a row of xid_menu and starts the screen chosen by that row's
     * sun_num. Negative ids come from header rows, whose bgl_num is negative in menurload, and
     * only hide the menu.
     */
    @Override
    public void onSlideMenuItemClick(int itemId) {
        if (itemId >= 0) {
            Log.e("itemID",Integer.toString(itemId));
            // Reuses the instance field db, which other methods also open and close.
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // Looked up and re-initialised before the query, so the menu object is fresh even when
            // the click came from a menu built earlier.
            slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
            slidemenu.init(this, R.menu.slide, this, 150);
            Cursor cursor = null;
            // itemId is the row's autoincrement sun, because menurload sets the id of every
            // non-header row to column sun.
            cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun="+Integer.toString(itemId)+"", null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                Log.e("itemID11",cursor.getString(0));
                Intent itemIntent = null;
                // First pass by role; the checks after this block run for every role and override
                // it, so for role 2 with sun_num "78" sgrouptab is chosen here and then replaced
                // by sgrouptab4.
                if(studentgubun==0){
                    if (cursor.getString(0).equals("0")) {
                        itemIntent = new Intent(getApplicationContext(), studentcard.class);
                        itemIntent.putExtra("gubun", cursor.getString(0));
                    }
                    else if(cursor.getString(0).equals("4")) {
                        itemIntent = new Intent(getApplicationContext(), hgrouptab.class);
                    }
                }
                else  if(studentgubun==2){

                    if (cursor.getString(0).equals("0")) {
                        itemIntent = new Intent(getApplicationContext(), studentcard.class);
                        itemIntent.putExtra("gubun", cursor.getString(0));
                    }
                    else if(cursor.getString(0).equals("1")) {
                        itemIntent = new Intent(getApplicationContext(), classtab.class);
                        itemIntent.putExtra("gubun", "1");
                    }
                    else if(cursor.getString(0).equals("2")) {
                        itemIntent = new Intent(getApplicationContext(), classtab.class);
                        itemIntent.putExtra("gubun", "2");
                    }
                    else if(cursor.getString(0).equals("3")) {
                        itemIntent = new Intent(getApplicationContext(), classtab.class);
                        itemIntent.putExtra("gubun", "3");
                    }
                    else if(cursor.getString(0).equals("4")) {
                        itemIntent = new Intent(getApplicationContext(), hgrouptab.class);
                    }else if(cursor.getString(0).equals("11")) {
                        itemIntent = new Intent(getApplicationContext(), classtab.class);
                        itemIntent.putExtra("gubun", "11");
                    }
                    else if(cursor.getString(0).equals("78")) {
                        itemIntent = new Intent(getApplicationContext(), sgrouptab.class);
                        itemIntent.putExtra("gubun", "5");
                    }
                    else {
                        itemIntent = new Intent(getApplicationContext(), sub3.class);
                        itemIntent.putExtra("gubun", cursor.getString(0));
                    }
                }
                else{
                    // For the student roles "1" opens the ID card and "2" the timetable, while
                    // role 2 uses "1" and "2" for classtab tabs.
                    if(cursor.getString(0).equals("1")) {//학생증
                        itemIntent = new Intent(getApplicationContext(), studentcard.class);
                        itemIntent.putExtra("gubun", cursor.getString(0));
                    }
                    else if(cursor.getString(0).equals("2")) {//시간표
                        itemIntent = new Intent(getApplicationContext(), timetable3.class);
                        itemIntent.putExtra("gubun", cursor.getString(0));
                    }
                    else if(cursor.getString(0).equals("4")) {
                        itemIntent = new Intent(getApplicationContext(), hgrouptab.class);
                    } else if(cursor.getString(0).equals("3")) {
                        itemIntent = new Intent(getApplicationContext(), classtab.class);
                        itemIntent.putExtra("gubun", "3");
                    }
                }
                // Codes 77 to 80, 19, 91, 5, 6 and 9 mean the same screen for every role.
                if(cursor.getString(0).equals("77"))//수업평가
                {
                    Log.e("dkkdk","수업평가");

                    itemIntent = new Intent(getApplicationContext(), sgrouptab3.class);
                    itemIntent.putExtra("gubun", "5");
                }
                if(cursor.getString(0).equals("78"))
                {
                    itemIntent = new Intent(getApplicationContext(), sgrouptab4.class);
                    itemIntent.putExtra("gubun", "5");
                }
                if(cursor.getString(0).equals("80"))
                {
                    itemIntent = new Intent(getApplicationContext(), sgrouptab4.class);
                    itemIntent.putExtra("gubun", "6");
                }
                if(cursor.getString(0).equals("79"))//수강신청
                {
                    itemIntent = new Intent(getApplicationContext(), sganggrouptab.class);
                    itemIntent.putExtra("gubun", "5");
                }

                if(cursor.getString(0).equals("19"))//알림보관함
                {
                    itemIntent = new Intent(getApplicationContext(), hgrouptab.class);
                }
                // Code 91 is the counselling entry, split by role into the professor or the
                // student screen.
                if(cursor.getString(0).equals("91")) {
                    if(studentgubun==2)
                        itemIntent = new Intent(getApplicationContext(), SangdamProMain.class);
                    else
                        itemIntent = new Intent(getApplicationContext(), SangdamStuMain.class);
                }

                if(cursor.getString(0).equals("5")) {//도움말
                    itemIntent = new  Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl)));
                }
                if(cursor.getString(0).equals("6")) {//학생증
                    itemIntent = new Intent(getApplicationContext(), studentcard.class);
                    itemIntent.putExtra("gubun", cursor.getString(0));
                }
                if(cursor.getString(0).equals("9")) {//시간표
                    itemIntent = new Intent(getApplicationContext(), timetable3.class);
                    itemIntent.putExtra("gubun", cursor.getString(0));
                }
                // Code 7 is the version row; it opens nothing, so the else branch below rebuilds
                // the menu.
                if(cursor.getString(0).equals("7")) {
                    itemIntent = null;
                }
                // Logout drops the class-time cache before handing control to the login screen in
                // "logout" mode.
                if(cursor.getString(0).equals("8")) {//로그아웃
                    m_time = null;
                    itemIntent = new Intent(getApplicationContext(), loginActivity.class);
                    itemIntent.putExtra("mode", "logout");
                }else if(cursor.getString(0).equals("177")) {//학생정보 수집 동의
                    itemIntent = new  Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacy.html"));
                }
                // classid receives gl_num (column 7) and classname receives g_name (column 2) of
                // the clicked row.
                if (itemIntent != null) {
                    itemIntent.putExtra("classid", cursor.getString(7));
                    itemIntent.putExtra("classname", cursor.getString(2));

                    startActivity(itemIntent);
                }else{
                    // Reached when no code above matched, so the menu is rebuilt instead of
                    // starting a screen.
                    menurload();
                }

            }
            cursor.close();
            db.close();
            // festhide runs even when no row matched the id.
            slidemenu.festhide();
        }  else {
            // Header and other negative ids only close the menu.
            slidemenu.hide();
        }
    }



    /**
     * Reloads all persisted state on each return to the screen, then either sends a user who is
     * not logged in to loginActivity or sets up the role layout and starts the role's data fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            SQLiteDatabase db;
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

            // The tables are created if missing so that the reads below cannot fail on a fresh
            // install.
            db.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_sgubun TEXT);");

            Cursor cursor = null;
            // The first row, if there is one, holds the log switch in column 1; with no row,
            // logwrite keeps its current value.
            cursor = db.rawQuery("select * from xid_logwrite", null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                logwrite =cursor.getString(1);
            }
            cursor.close();

            // Only the first row of xid_log2 is read; it supplies id, password, name, push token
            // and role.
            db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
            Cursor cursor1 = null;
            cursor1 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
            cursor1.moveToFirst();

            if (cursor1.getCount() > 0) {
                xidid = cursor1.getString(0);
                xidpass = cursor1.getString(1);
                xidname = cursor1.getString(2);
                did = cursor1.getString(3);
                // A role value that does not parse is logged and the previous studentgubun is
                // kept.
                try {
                    Log.e("확인0", Integer.toString(studentgubun));
                    studentgubun = Integer.parseInt(cursor1.getString(5));
                    Log.e("확인1", Integer.toString(studentgubun));
                }catch(Exception error3){
                    Log.e("errorresume",error3.getMessage());
                }

            }
            cursor1.close();

            // The device MAC id and name come from the first row of xid_log3 and are later used in
            // sendpush3's device tag.
            db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");

            cursor1 = db.rawQuery("select * from xid_log3", null);
            cursor1.moveToFirst();
            if (cursor1.getCount() != 0) {
                mac_id = cursor1.getString(1);
                mac_name = cursor1.getString(2);
            }
             cursor1.close();

            Cursor cursor2 = null;
            // Reads the display mode from xidoption, column 2 of select *, and inserts "text" as
            // the default when it is missing.
            cursor2 = db.rawQuery("select * from xidoption where optname='view'", null);
            cursor2.moveToFirst();

            if (cursor2.getCount() > 0) {
                viewgubun = cursor2.getString(2);
            } else {
                db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
                viewgubun = "text";
            }
            cursor2.close();

            // Any exception in this block, including a missing table or a counter that is not
            // numeric, is logged and skips the remaining steps, badges included.
            int noticecnt = Integer.parseInt(pssu);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", getComponentName().getPackageName());

            intent.putExtra("badge_count_class_name", getComponentName().getClassName());
            intent.putExtra("badge_count", noticecnt);
            sendBroadcast(intent);
            Log.e("badge","badge");
            int surveycnt = 0;
            if(studentgubun==0) {
                if (noticecnt != 0) {
                    subbtn1.setBadgeText(Integer.toString(noticecnt));
                    subbtn1.showBadge();
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();
                } else {
                    subbtn1.setBadgeText("");
                    subbtn1.hideBadge();
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();
                }


            }else if(studentgubun==2) {
                if (noticecnt != 0) {
                    subbtn4.setBadgeText(Integer.toString(noticecnt));
                    subbtn4.showBadge();
                } else {
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();
                }
            }
            else {
                surveycnt = Integer.parseInt(lecturesu);

                int questionnairecnt = Integer.parseInt(researchsu);
                if (noticecnt != 0) {
                    senu3btn.setBadgeText(Integer.toString(noticecnt));
                    senu3btn.showBadge();
                } else {
                    senu3btn.setBadgeText("");
                    senu3btn.hideBadge();
                }
                if (surveycnt != 0) {
                     senu4btn.setBadgeText(Integer.toString(surveycnt));
                     senu4btn.showBadge();
                 } else {
                     senu4btn.setBadgeText("");
                     senu4btn.hideBadge();
                 }

                if (questionnairecnt != 0) {
                    senu5btn.setBadgeText(Integer.toString(questionnairecnt));
                    senu5btn.showBadge();
                } else {
                    senu5btn.setBadgeText("");
                    senu5btn.hideBadge();
                }

            }

             db.close();
        }catch (Exception error2){
            Log.e("erroronresume",error2.getMessage());
        }

        // With no id or no shared cookie store, the first such resume starts an automatic login,
        // and the next one finishes the activity.
        if (xidid.equals("") || myCookieStoremain == null) {

            // maincount returns to 0 only on the finish path, so it counts every not-logged-in
            // resume since the last finish; returning from login still without an id makes it 2.
            maincount = maincount + 1;
            if(myCookieStoremain==null){
                Log.e("cookie","지워짐 "+xidid);
            }
            else{


                Log.e("id","지워짐");
            }

            if (maincount > 1) {
                maincount = 0;
                finish();
            } else {
                Log.e("loginactivity1","111");
                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                intent.putExtra("mode", "auto");
                startActivity(intent);
            }
        }else {
            // Logged in: rebuild the slide menu and start listening to the orientation sensor
            // before fetching role data.
            menurload();
            Log.e("studentgubun",Integer.toString(studentgubun));
            manager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_UI);
            manager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_UI);

            // Professors (role 2) load the week schedule for their classes; students (role 1) load
            // today's attendance list.
            if(studentgubun==2){
                Log.e("classtime2요청","classtime2요청");

                getclasstime2();
            }
            else if(studentgubun==1) {
                Log.e("여긴어딘가","여기다11");

                getstudenttime();
            }
        }
        // The year and semester label appears only when both values are set; otherwise the line is
        // cleared.
        if(!hyear.equals("")&&!hsemester.equals("")) {
            maintext1.setText(hyear + getText(R.string.main_string2) + " " + hsemester + getText(R.string.main_string3));
        }
        else
            maintext1.setText("");

        // With the ID-card button off, maintext5 shows the user's name with the id in parentheses.
        if(getText(R.string.studentcard).equals("N")) {
            maintext5.setText(xidname +" ("+ " "+xidid + " )");
        }

        // Role 0 and role 9 use the four-button grid with only the first button labelled; role 2
        // fills all four; other roles switch to the six-button student layout.
        if(studentgubun==0) {
            student_line.setVisibility(View.GONE);
            profess_line.setVisibility(View.VISIBLE);
            maintext.setText(getText(R.string.main_name2));
            if(getText(R.string.PushSms).equals("Y")) {
                subbtn1.setText(getText(R.string.main_menu4) + "\n");
            }
            else{
                subbtn1.setText(getText(R.string.main_menu9) + "\n");
            }
            subbtn2.setText("");
            subbtn3.setText("");
            subbtn4.setText("");
            menuabtn.setText("신분증");
            subbtn1.setBackgroundshin(R.drawable.mainbtn111);
            subbtn2.setBackgroundshin(R.drawable.mainbtn222);
            subbtn3.setBackgroundshin(R.drawable.mainbtn333);
            subbtn4.setBackgroundshin(R.drawable.mainbtn444);


        }
        else if(studentgubun==2) {
            student_line.setVisibility(View.GONE);
            profess_line.setVisibility(View.VISIBLE);
            maintext.setText(getText(R.string.main_name1));

            menuabtn.setText("신분증");
            subbtn1.setText(getText(R.string.main_menu1) + "\n");
            subbtn2.setText(getText(R.string.main_menu2) + "\n");
            subbtn3.setText(getText(R.string.main_menu3) + "\n");
            if(getText(R.string.PushSms).equals("Y")) {
                subbtn4.setText(getText(R.string.main_menu4) + "\n");
            }
            else{
                subbtn4.setText(getText(R.string.main_menu9) + "\n");
            }
            subbtn1.setBackgroundshin(R.drawable.mainbtn1);
            subbtn2.setBackgroundshin(R.drawable.mainbtn2);
            subbtn3.setBackgroundshin(R.drawable.mainbtn3);
            subbtn4.setBackgroundshin(R.drawable.mainbtn4);

        }
        else if(studentgubun==9) {//테스트용 접속
            student_line.setVisibility(View.GONE);
            profess_line.setVisibility(View.VISIBLE);
            maintext.setText(getText(R.string.main_name2));
            subbtn1.setText("테스트출석체크\n");
            subbtn2.setText("");
            subbtn3.setText("");
            subbtn4.setText("");
            menuabtn.setText("신분증");
            subbtn1.setBackgroundshin(R.drawable.mainbtn1);
            subbtn2.setBackgroundshin(R.drawable.mainbtn222);
            subbtn3.setBackgroundshin(R.drawable.mainbtn333);
            subbtn4.setBackgroundshin(R.drawable.mainbtn444);

        }
        else {

                // The student layout also triggers the survey check, which can end in a dialog
                // asking the user to answer.
                student_line.setVisibility(View.VISIBLE);
                profess_line.setVisibility(View.GONE);
                maintext.setText(getText(R.string.main_name1));
                menuabtn.setText("학생증");

                maintext.setText(getText(R.string.main_name1));
                senu1btn.setText("" + getText(R.string.main_menu6));
                senu2btn.setText("" + getText(R.string.main_menu7));
                senu3btn.setText("" + getText(R.string.main_menu4));
                senu4btn.setText("" + getText(R.string.chword_str30));
                senu5btn.setText("" + getText(R.string.chword_str31));
                senu6btn.setText("" + getText(R.string.main_menu12));
                senu1btn.setBackgroundResource(R.drawable.mainbtn11new);
                senu2btn.setBackgroundResource(R.drawable.mainbtn22new);
                senu3btn.setBackgroundResource(R.drawable.mainbtn333new);
                senu4btn.setBackgroundResource(R.drawable.mainbtn4new);
                senu5btn.setBackgroundResource(R.drawable.mainbtn5new);
                senu6btn.setBackgroundResource(R.drawable.mainbtn6new);
                student_line.setVisibility(View.VISIBLE);
                profess_line.setVisibility(View.GONE);

                Log.e("get","getresearchcnt");
                getresearchcnt();



        }
        Log.e("bluetooth","start>>");
        // These lines reach the log file only when logwrite is "1".
        writedata("xidstory_main","resume");
        writedata("xidstory_main","device_id"+did);
        writedata("xidstory_main","mac_name"+mac_name);
        writedata("xidstory_main","mac_id"+mac_id);
        Log.e("mac_id",mac_id);
        Log.e("mac_name",mac_name);
        Log.e("소속ㅁ1",xiddeptnm);

        // testservercon is set before the check, so the test-server notice is evaluated once per
        // process, on the first resume that has an id.
        if(xidid!=null&&!xidid.equals("")&&testservercon==0){
            testservercon = 1;
            // MainURL returns the rollserverurl3 address only for the fixed test accounts, so this
            // dialog appears only for them.
            if(MainURL(getApplicationContext(),xidid).equals(getResources().getString(R.string.rollserverurl3))){

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("테스트 서버")

                        .setMessage("테스트 서버로 접속 되었습니다.")
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton){

                            }
                        })
                        ;


                AlertDialog dialog = builder.show();
                // The button is read after show(), because an AlertDialog creates its buttons only
                // once it is shown.
                Button okbutton =dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                okbutton.setWidth(300);
            }
        }

    }
    /**
     * Appends one line "yyyy-MM-dd HH:mm:ss : okey ovalue" to SmartCheck.txt on external storage,
     * but only while logwrite is "1".
     */
    public static void writedata(String okey,String ovalue){
          if(logwrite.equals("1")){
            Date date = new Date(System.currentTimeMillis());        // 현재 시간을 msec 으로 구한다.
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            SimpleDateFormat moriNow = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
            String FILENAME = "SmartCheck.txt";
            // Date and time come from two formatters joined by a space, both in the Korean locale.
            String newdate = sdfNow.format(date).toString()+" "+moriNow.format(date).toString();
            String value1 = newdate+" : "+okey+" "+ovalue;
            String targetpath = "/sdcard/"+FILENAME;
            try {
                // The FileWriter opens in append mode, so lines add up across runs; every
                // exception, for example a missing storage permission, is swallowed.
                BufferedWriter bw = new BufferedWriter( new FileWriter(targetpath, true ));
                bw.write( value1, 0, value1.length() );
                bw.newLine();
                bw.close();
            }catch (Exception error){

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("on","Destory");
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(XidCallReceiver);
    }
    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with the registerListener calls in onResume, so the sensor stays off while the
        // screen is not visible.
        manager.unregisterListener(this);

    }

    /**
     * Watches the orientation sensor's pitch, values[1] in degrees, and latches cardchk when the
     * device is nearly upside down.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        switch(sensorType){

            case Sensor.TYPE_ORIENTATION:
                if(cardchk==0) {
                    float[] values =  event.values;
                    // Pitch beyond ±165 degrees means the screen faces down; 170 or -170 sets the
                    // latch, 160 does not.
                    if(values[1]>165||values[1]<-165){

                        cardchk=1;
                    }
                }
                break;
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    public void onUpdateClick(View v) {


    }
    /**
     * Rebuilds the slide menu: menureload writes fresh rows into xid_menu, then every row becomes
     * a SlideMenuItem in table order.
     */
    public void menurload() {
        int i_item = 0;
        // Must run first, because it drops and refills xid_menu; the CREATE below then has no
        // effect since the table already exists.
        menureload();

        db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
        db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,gl_num TEXT)");

        // init is called on each rebuild before any items are added.
        slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        slidemenu.init(this, R.menu.slide, this, 150);

        Cursor cursor = null;


        // Columns are read by index: 0 sun_num, 1 g_num, 2 g_name, 3 bgl_num, 4 gl_name, 5
        // pushlist, 6 sun, 7 gl_num.
        cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);
        cursor.moveToFirst();


        for (int i = 0; i < cursor.getCount(); i++) {
            SlideMenu.SlideMenuItem menuItem2;
            // A positive bgl_num marks a clickable row, whose id becomes its sun; zero or negative
            // keeps bgl_num as the id, which onSlideMenuItemClick treats as a header when
            // negative. For example, bgl_num "-2" gives id -2, while bgl_num "110" on the row with
            // sun 3 gives id 3.
            i_item = Integer.parseInt(cursor.getString(3));
            if(i_item>0){
                i_item = Integer.parseInt(cursor.getString(6));
            }
            else{
                i_item = Integer.parseInt(cursor.getString(3));
            }
            menuItem2 = new SlideMenu.SlideMenuItem();
            menuItem2.id = i_item;
            menuItem2.gubun = cursor.getString(0);
            menuItem2.icon = getResources().getDrawable(R.drawable.lmenu_2);
            menuItem2.imageyn = cursor.getString(1);
            menuItem2.pushlist = cursor.getString(5);
            menuItem2.label = cursor.getString(4);
            menuItem2.viewo ="1";
            slidemenu.addMenuItem(menuItem2);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
    }

    /**
     * Rewrites the whole xid_menu table inside one transaction: headers with negative bgl_num are
     * followed by their items, and which rows appear depends on studentgubun and the feature
     * switches in the string resources.
     */
    public void menureload() {
        db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
        // Dropping the table and inserting the rows happen together, so a failure before
        // setTransactionSuccessful leaves the previous menu in place.
        db.beginTransaction();
        db.execSQL("drop table if exists xid_menu");
        String cc;
        db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,admin_id TEXT,admin_name TEXT,gl_num TEXT)");

        // Makes sure the subject table exists so that the query below returns an empty cursor
        // instead of failing.
        db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);");

        Cursor cursor = null;
        // Only rows with sgubun 'rollbook' are read, ordered by weekday and then start time.
        cursor = db.rawQuery("select scode,sname,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime", null);

        // Role 0 only gets the ID-card pair, and only when the studentcard resource is "Y".
        if(studentgubun==0){
            if(getText(R.string.studentcard).equals("Y")) {

                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
                db.execSQL(cc);
                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\"" + getText(R.string.main_menu11) + "\",\"110\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"110\");";
                db.execSQL(cc);
            }

        }
        else  if(studentgubun==2){

            if(getText(R.string.studentcard).equals("Y")) {

                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
                db.execSQL(cc);
                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\"" + getText(R.string.main_menu11) + "\",\"110\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"110\");";
                db.execSQL(cc);
            }


            // Inserts the three class-menu pairs in the order i = 0, 1, 2, each as a header row
            // followed by its item row.
            for(int i=0;i<3;i++){

                if(i==0) {
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.main_menu1) + "\",\"-2\",\"" + getText(R.string.main_menu1) + "\",\"0\",\"-2\");";
                    db.execSQL(cc);
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.main_menu1) + "\",\"2\",\"" + getText(R.string.main_menu1) + "\",\"0\",\"2\");";
                    db.execSQL(cc);

                }

                if(i==1) {
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\"" + getText(R.string.main_menu2) + "\",\"-3\",\"" + getText(R.string.main_menu2) + "\",\"0\",\"-3\");";
                    db.execSQL(cc);
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\"" + getText(R.string.main_menu2) + "\",\"3\",\"" + getText(R.string.main_menu2) + "\",\"0\",\"3\");";
                    db.execSQL(cc);
                }

                if(i==2) {
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\"" + getText(R.string.main_menu3) + "\",\"-4\",\"" + getText(R.string.main_menu3) + "\",\"0\",\"-4\");";
                    db.execSQL(cc);
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\"" + getText(R.string.main_menu3) + "\",\"4\",\"" + getText(R.string.main_menu3) + "\",\"0\",\"4\");";
                    db.execSQL(cc);
                }

            }

            // The timetable and the menu_main7 entry follow the class menus for role 2.
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"9\",\"0\",\"" + getText(R.string.main_menu6) + "\",\"-3\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"-3\");";
            db.execSQL(cc);



            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"9\",\"9\",\"" + getText(R.string.main_menu6) + "\",\"111\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"111\");";
            db.execSQL(cc);
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"11\",\"0\",\""+ getText(R.string.main_menu7) +"\",\"-11\",\""+ getText(R.string.main_menu7) +"\",\"0\",\"-11\");";
            db.execSQL(cc);
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"11\",\"0\",\""+ getText(R.string.main_menu7) +"\",\"11\",\""+ getText(R.string.main_menu7) +"\",\"0\",\"\");";
            db.execSQL(cc);



        }else  if(studentgubun==9){

            if(getText(R.string.studentcard).equals("Y")) {

                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
                db.execSQL(cc);

            }



        }
        else{
            // Students (any other role) get the ID card when enabled, then timetable and the
            // menu_main7 entries.
            if(getText(R.string.studentcard).equals("Y")) {

                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.main_menu5) + "\",\"-2\",\"" + getText(R.string.main_menu5) + "\",\"0\",\"-2\");";
                db.execSQL(cc);
                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"1\",\"" + getText(R.string.main_menu5) + "\",\"110\",\"" + getText(R.string.main_menu5) + "\",\"0\",\"110\");";
                db.execSQL(cc);
            }
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\"" + getText(R.string.main_menu6) + "\",\"-3\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"-3\");";
            db.execSQL(cc);


            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"2\",\"" + getText(R.string.main_menu6) + "\",\"111\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"111\");";
            db.execSQL(cc);
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+ getText(R.string.main_menu7) +"\",\"-4\",\""+ getText(R.string.main_menu7) +"\",\"0\",\"-4\");";
            db.execSQL(cc);

            // The subject cursor is only walked in this branch; its values are not put into any
            // row.
            cursor.moveToFirst();


            String sclass3[];
            sclass3 = null;
            for (int i = 0; i < cursor.getCount(); i++) {

                // sstarttime and sendtime are split as HHmm, so each needs at least four
                // characters, or substring throws and the transaction rolls back.
                String morning = cursor.getString(2).substring(0,2);
                String morningmin = cursor.getString(2).substring(2,4);
                String after = cursor.getString(3).substring(0,2);
                String aftermin = cursor.getString(3).substring(2,4);
                sclass3 = cursor.getString(0).split("-");

                String scode = "";
                // Only subject codes with exactly six '-' separated parts yield a part.
                if(sclass3.length==6){
                    scode = sclass3[3];
                }
                cursor.moveToNext();
            }

            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+ getText(R.string.main_menu7) +"\",\"3\",\""+ getText(R.string.main_menu7) +"\",\"0\",\"\");";
            db.execSQL(cc);

        }

        // The survey section appears when the Research resource is "Y"; role 2 gets only the
        // questionnaire item, the others also get the lecture survey (77).
        if(getText(R.string.Research).equals("Y")){
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.chword_str49)+"\",\"-5\",\""+getText(R.string.chword_str49)+"\",\"0\",\"-5\");";
            db.execSQL(cc);
            if(studentgubun!=2){
                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\""+getText(R.string.chword_str30)+"\",\"114\",\""+getText(R.string.chword_str30)+"\",\"0\",\"114\");";
                db.execSQL(cc);
                }
                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"78\",\"0\",\""+getText(R.string.chword_str31)+"\",\"114\",\""+getText(R.string.chword_str31)+"\",\"0\",\"114\");";
                db.execSQL(cc);
            }




        // The course-registration entry (79) depends on the BSugang resource.
        if(getText(R.string.BSugang).equals("Y")){
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+"수강신청"+"\",\"-5\",\""+"수강신청"+"\",\"0\",\"-5\");";
            db.execSQL(cc);
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"79\",\"0\",\""+"수강신청"+"\",\"114\",\""+"수강신청"+"\",\"0\",\"114\");";
            db.execSQL(cc);
        }


        // The notice entry (4) depends on the PushSms resource, like the notice button.
        if(getText(R.string.PushSms).equals("Y")) {
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.main_menu4) + "\",\"-5\",\"" + getText(R.string.main_menu4) + "\",\"0\",\"-5\");";
            db.execSQL(cc);

            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"4\",\"0\",\"" + getText(R.string.main_menu4) + "\",\"112\",\"" + getText(R.string.main_menu4) + "\",\"0\",\"112\");";
            db.execSQL(cc);

        }
        // Counselling (91) is offered only to roles 1 and 2, with a different label for each.
        if (getText(R.string.Sangdam).equals("Y")) {
            if(studentgubun==1||studentgubun==2) {
                cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + "상담" + "\",\"-5\",\"" + "상담" + "\",\"0\",\"-5\");";
                db.execSQL(cc);
                if(studentgubun==2) {
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"91\",\"0\",\"" + "상담일정생성" + "\",\"91\",\"" + "상담일정생성" + "\",\"0\",\"91\");";

                }
                else{
                    cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"91\",\"0\",\"" + "상담" + "\",\"91\",\"" + "상담" + "\",\"0\",\"91\");";

                }

                db.execSQL(cc);
            }
        }

        // If the package lookup fails, version stays null and the version row's label ends with
        // the text "null".
        String version = null;
        try {
            version = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The final section header is added for every role.
        cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");";
        db.execSQL(cc);

        // Only role 1 gets the notice archive entry (19).
        if(studentgubun==1){
            cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"19\",\"0\","+"\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");";
            db.execSQL(cc);
        }

        // Help (5), the version row (7) and the consent page (177) always close the menu.
        cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"5\",\"0\",\""+getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");";
        db.execSQL(cc);
        cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"7\",\"0\",\""+getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+ version +"\",\"0\",\"202\");";
        db.execSQL(cc);
        cc = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"177\",\"0\",\""+getText(R.string.chmsg_str60).toString()+"\",\"112\",\""+getText(R.string.chmsg_str60).toString()+"\",\"0\",\"222\");";
        db.execSQL(cc);

        // The cursor is closed before the commit; setTransactionSuccessful then endTransaction
        // keeps all the inserts.
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }

    /**
     * Moves class dates from the end of an academic year into the next calendar year: January
     * dates, and February dates up to the 25th, get year hyear+1. With hyear "H", "xxxx0215"
     * becomes (H+1)"0215" while "xxxx0226" is unchanged; any other length is returned as is.
     */
    public static String maindatechk(String strdate){//들어오는 날짜 수업 시작날짜
        int year;
        // Without a known academic year, nothing is changed.
        if(hyear!=null&&!hyear.equals("")) {
            // Eight-character yyyyMMdd input: month at positions 4 to 5, day at 6 to 7.
            if (strdate.length() == 8) {
                if (strdate.substring(4, 6).equals("01")) {//1월
                    year = Integer.parseInt(hyear);
                    year = year + 1;
                    strdate = Integer.toString(year) + strdate.substring(4, 8);
                } else if (strdate.substring(4, 6).equals("02")) {//2월
                    // February 25th is the last day still counted in the next year; the 26th
                    // onwards keeps its original year.
                    if (Integer.parseInt(strdate.substring(6, 8)) <= 25) {
                        year = Integer.parseInt(hyear);
                        year = year + 1;
                        strdate = Integer.toString(year) + strdate.substring(4, 8);
                    }
                }
            } else if (strdate.length() == 10) {
                // Ten-character input such as "xxxx-01-15" keeps its separators: substring(4,10)
                // is "-01-15", which is appended to the new year.
                if (strdate.substring(5, 7).equals("01")) {//1월
                    year = Integer.parseInt(hyear);
                    year = year + 1;
                    strdate = Integer.toString(year) + strdate.substring(4, 10);
                } else if (strdate.substring(5, 7).equals("02")) {//2월
                    if (Integer.parseInt(strdate.substring(8, 10)) <= 25) {
                        year = Integer.parseInt(hyear);
                        year = year + 1;
                        strdate = Integer.toString(year) + strdate.substring(4, 10);
                    }
                }
            }
        }

        return strdate;
    }
    /**
     * Counts resumes without a login; see onResume.
     */
    static int maincount =0;
    static String onpup = "0";//팝업창 떳있냐 없냐

    // m_time 에 해당 sugang_week_info_num 이 있으면 1
    public static int mainrnochk(String weekinfonum){
        // With no cache loaded, the week is treated as unknown.
        if(m_time==null)
            return 0;
        Log.e("m_time_count",Integer.toString(m_time.size()));
        int chk = 0;
        for(int i=0;i<m_time.size();i++){
            if(m_time.get(i).getsugang_week_info_num().equals(weekinfonum)){
                chk = 1;
            }
        }
        return chk;
    }

    // 출석 수정 가능 여부 1 가능 0 불가
    public static int maineditchk(String weekinfonum){
        // Checks whether the attendance of one teaching week may still be edited today, from the
        // week's date in m_time and the three edit rules in m_edit; it returns 1 if so, else 0.
        // All dates are yyyyMMdd strings compared as integers, which orders them like calendar
        // dates.
        if(m_time==null)
            return 0;
        EditRuleClass rule1 = null;
        EditTimeClass timeinfo = null;
        // When several entries share the number, the last one wins.
        for(int i=0;i<m_time.size();i++){
            EditTimeClass item = m_time.get(i);
            if(item.getsugang_week_info_num().equals(weekinfonum)){
                timeinfo = item;
            }
        }
        // An unknown week can never be edited.
        if(timeinfo==null){
            Log.e("chk","1");
            return 0;
        }
        // Fewer than three rules means the rule set is incomplete, so nothing is editable.
        if(m_edit.size()<3){
            Log.e("chk","2");
            return 0;
        }
        EditRuleClass rule2 = null;
        EditRuleClass rule3 = null;
        // Rules are told apart by current_modify_date_num "1", "2" and "3"; if several share a
        // number, the last one wins.
        for(int i=0;i<m_edit.size();i++){
            EditRuleClass item = m_edit.get(i);
            if(item.getcurrent_modify_date_num().equals("1")){
                rule1 = item;
            }
            if(item.getcurrent_modify_date_num().equals("2")){
                rule2 = item;
            }
            if(item.getcurrent_modify_date_num().equals("3")){
                rule3 = item;
            }
        }
        // If any of the three numbers is missing, editing is refused.
        if(rule1!=null&&rule2!=null&&rule3!=null){
            Date date = new Date(System.currentTimeMillis());
            // today is computed once and compared as an integer, for example "20xx0315" becomes
            // the integer of the same digits.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(date);
            String rdate = timeinfo.getrdate();
            // cal starts at the week's date rdate; modes 2 and 3 below add days to it to find a
            // deadline.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(rdate.substring(0,4)));
            cal.set(Calendar.MONTH, Integer.parseInt(rdate.substring(4,6))-1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(rdate.substring(6,8)));
            // Inside rule 3's overall window, rule 2's special window is tried first, then rule
            // 1's mode in modify_start_date decides.
            if(Integer.parseInt(today)>=Integer.parseInt(rule3.getmodify_start_date())
                    &&Integer.parseInt(today)<=Integer.parseInt(rule3.getmodify_end_date())){
                // Rule 2 allows editing when today is inside its window and the class date rdate
                // lies inside its class-date range.
                if(Integer.parseInt(today)>=Integer.parseInt(rule2.getmodify_start_date())
                        &&Integer.parseInt(today)<=Integer.parseInt(rule2.getmodify_end_date())
                        &&Integer.parseInt(rdate)>=Integer.parseInt(rule2.getmodify_sugang_start_date())
                        &&Integer.parseInt(rdate)<=Integer.parseInt(rule2.getmodify_sugang_end_date())){
                    Log.e("chk","4");
                    return 1;
                }
                // Mode "1" allows editing for the whole of rule 3's window.
                if(rule1.getmodify_start_date().equals("1")){
                    return 1;
                }
                // Mode "2" allows editing from rdate up to rdate plus modify_end_date days; with
                // "3", a class on day D may be edited from D to D+3.
                if(rule1.getmodify_start_date().equals("2")){
                    cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(rule1.getmodify_end_date()));
                    String limitdate = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
                    if(Integer.parseInt(today)>=Integer.parseInt(rdate)
                            &&Integer.parseInt(today)<=Integer.parseInt(limitdate)){
                        Log.e("chk","6");
                        return 1;
                    }
                    Log.e("chk","7");
                    return 0;
                }
                // Mode "3" moves rdate forward to the next weekday given in
                // modify_sugang_start_date, using Calendar's numbering where 1 is Sunday and 7 is
                // Saturday, then adds modify_end_date weeks.
                if(rule1.getmodify_start_date().equals("3")){
                    int weekday = cal.get(Calendar.DAY_OF_WEEK);
                    int diff = Integer.parseInt(rule1.getmodify_sugang_start_date()) - weekday;
                    // Example: a class on a Wednesday (4) with target 2 (Monday) gives diff -2, so
                    // +5 days to the next Monday; with modify_end_date "1" another 7 days are
                    // added, so the deadline is rdate plus 12 days. If the target equals the
                    // class's weekday, diff is 0 and only whole weeks are added.
                    cal.add(Calendar.DAY_OF_MONTH, (diff<0 ? diff+7 : diff) + Integer.parseInt(rule1.getmodify_end_date())*7);
                    String limitdate = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
                    if(Integer.parseInt(today)>=Integer.parseInt(rdate)
                            &&Integer.parseInt(limitdate)>=Integer.parseInt(today)){
                        Log.e("chk","8");
                        return 1;
                    }
                    Log.e("chk","9");
                    return 0;
                }
                // Mode "4" allows editing from rdate up to the fixed date in
                // modify_sugang_end_date.
                if(rule1.getmodify_start_date().equals("4")){
                    Log.e("chkaa1",today);
                    Log.e("chkaa2",timeinfo.getrdate());
                    Log.e("chkaa31",rule1.getcurrent_modify_date_num());
                    Log.e("chkaa32",rule1.getmodify_start_date());
                    Log.e("chkaa33",rule1.getmodify_end_date());
                    Log.e("chkaa34",rule1.getmodify_sugang_start_date());
                    Log.e("chkaa35",rule1.getmodify_sugang_end_date());
                    if(Integer.parseInt(today)>=Integer.parseInt(rdate)
                            &&Integer.parseInt(today)<=Integer.parseInt(rule1.getmodify_sugang_end_date())){
                        Log.e("chk","10");
                        return 1;
                    }
                    Log.e("chk","11");
                    return 0;
                }
                Log.e("chk","12");
                return 0;
            }
            // Outside rule 3's window only rule 2's window can allow editing, with the same
            // class-date check.
            if(Integer.parseInt(today)>=Integer.parseInt(rule2.getmodify_start_date())
                    &&Integer.parseInt(today)<=Integer.parseInt(rule2.getmodify_end_date())){
                if(Integer.parseInt(rdate)>=Integer.parseInt(rule2.getmodify_sugang_start_date())
                        &&Integer.parseInt(rdate)<=Integer.parseInt(rule2.getmodify_sugang_end_date())){
                    Log.e("chk","13");
                    return 1;
                }
                Log.e("chk","14");
                return 0;
            }
            Log.e("chk","15");
            return 0;
        }
        Log.e("chk","3");
        return 0;
    }

    /**
     * Builds advertising settings and data for the service UUID and derives two four-digit halves
     * from Bleswin; it returns at once when no advertiser is set.
     */
    private void startAdvertising(){
        if(mBluetoothLeAdvertiser==null)
            return;
        Log.e("BLE","교수+지원7");
        new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setConnectable(false)
                .setTimeout(9000)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .build();
        Log.e("BLE","교수+지원8");
        new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(THERM_SERVICE)
                .addServiceData(THERM_SERVICE, buildTempPacket())
                .build();
        String zero = "";
        // An empty Bleswin skips the split; otherwise it is left-padded with zeros to eight
        // characters, so "1234" becomes "00001234" and yields 0 and 1234.
        if(!Bleswin.equals("")){
            // A value already eight or more characters long gets no padding, and only its first
            // eight characters are used.
            for(int len=Bleswin.length();len<8;len++){
                zero = zero + "0";
            }
            String padded = zero + Bleswin;
            // Both halves must be digits, or parseInt throws NumberFormatException out of this
            // method.
            Integer.parseInt(padded.substring(0,4));
            Integer.parseInt(padded.substring(4,8));
        }
    }

    /**
     * Builds a 23-byte manufacturer payload: two leading bytes (2 and 21), the 16 UUID bytes,
     * major, minor and the transmit power byte, which is 1 + 1 + 16 + 2 + 2 + 1 = 23.
     */
    public static AdvertiseData createIBeaconAdvertiseData(short major, short minor, byte txPower){
        byte[] manufacturerData = new byte[23];
        ByteBuffer bb = ByteBuffer.wrap(manufacturerData);
        // Big-endian order makes the UUID, major and minor appear most significant byte first.
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) 2);
        bb.put((byte) 21);
        bb.putLong(smartcheckuuid.getMostSignificantBits());
        bb.putLong(smartcheckuuid.getLeastSignificantBits());
        bb.putShort(major);
        bb.putShort(minor);
        bb.put(txPower);
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // The payload is registered under manufacturer id 76 in the advertise data.
        builder.addManufacturerData(76, manufacturerData);
        return builder.build();
    }

    public static String pdid="";

    public static String mainurl = "",mainparam="";

    /**
     * Refills the m_time and m_edit caches from the local classtime2 and roll_book_edit tables,
     * without using the network; each cache is rebuilt only when it is null or empty, so a filled
     * cache is left untouched.
     */
    public void getclasstime3(){

        SQLiteDatabase db4 = null;

            db4 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

            // Creating the table first lets a fresh install return an empty list instead of
            // failing.
            if(m_time==null||m_time.size()==0) {
                m_time = new ArrayList<EditTimeClass>(1);
                db4.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
                Cursor cursor = null;
                cursor = db4.rawQuery("select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2", null);
                cursor.moveToFirst();
                EditTimeClass m_time2;
                String sugang_code;
                String sugang_week_info_num;
                String rdate;
                String rstime;
                String retime;
                String sugang_order;
                String week_attend_policy;
                String week_attend_detail;
                // Column order follows the select list, and the constructor arguments keep that
                // order.
                for (int i = 0; i < cursor.getCount(); i++) {
                    sugang_code = cursor.getString(0);
                    sugang_week_info_num = cursor.getString(1);
                    rdate = cursor.getString(2);
                    rstime = cursor.getString(3);
                    retime = cursor.getString(4);
                    sugang_order = cursor.getString(5);
                    week_attend_policy = cursor.getString(6);
                    week_attend_detail = cursor.getString(7);
                    m_time2 = new EditTimeClass(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail);

                    m_time.add(m_time2);

                    cursor.moveToNext();
                }
                cursor.close();

            }
            // The edit rules are loaded the same way, one EditRuleClass per row.
            if(m_edit==null||m_edit.size()==0) {
                m_edit = new ArrayList<EditRuleClass>(1);
                db4.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
                Cursor cursor = null;
                cursor = db4.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit", null);
                cursor.moveToFirst();
                EditRuleClass m_edit2;
                String sugang_semester_num;
                String current_modify_date_num;
                String modify_start_date;
                String modify_end_date;
                String modify_sugang_start_date;
                String modify_sugang_end_date;
                for (int i = 0; i < cursor.getCount(); i++) {
                    sugang_semester_num = cursor.getString(0);
                    current_modify_date_num = cursor.getString(1);
                    modify_start_date = cursor.getString(2);
                    modify_end_date = cursor.getString(3);
                    modify_sugang_start_date = cursor.getString(4);
                    modify_sugang_end_date = cursor.getString(5);

                    m_edit2 = new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);

                    m_edit.add(m_edit2);

                    cursor.moveToNext();
                }
                cursor.close();
            }



        db4.close();

    }

    /**
     * Downloads the week schedule for all of the professor's classes, refreshes the classtime2,
     * classtime3 and moption4 tables, and rebuilds m_time. It does nothing without a login or when
     * m_time already holds entries, so at most one download happens until the cache is cleared.
     */
    public void getclasstime2(){
        String strkey = "";
        if(!xidid.equals("")&&myCookieStoremain!=null){
            if(m_time!=null&&m_time.size()!=0){
                Log.e("classtiem","있어서취소");
                return;
            }
            // The request body is the JSON {"dclass": "code1,code2,..."}, encrypted with sencrypt
            // and sent as the "key" parameter.
            String strUrl = getResources().getString(R.string.rollserverurl2) + "classtime2";
            RequestParams params = new RequestParams();
            JSONObject jso = new JSONObject();
            try {
                SQLiteDatabase db4 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                Cursor cursor = db4.rawQuery("select scode from roll_book_subject", null);
                cursor.moveToFirst();
                String dclass;
                // Joins every subject code with commas and keeps them in clist in the same order;
                // with no subjects dclass is empty and clist keeps its previous value.
                if(cursor.getCount()>0){
                    dclass = cursor.getString(0);
                    clist = new String[cursor.getCount()];
                    for(int i=0;i<cursor.getCount();i++){
                        if(i==0){
                            dclass = cursor.getString(0);
                        }else{
                            dclass = dclass + "," + cursor.getString(0);
                        }
                        clist[i] = cursor.getString(0);
                        cursor.moveToNext();
                    }
                }else{
                    dclass = "";
                }
                cursor.close();
                db4.close();
                jso.put("dclass", dclass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                strkey = shinc.sencrypt(jso.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("jso",jso.toString());
            params.put("key", strkey);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setCookieStore(myCookieStoremain);
            client.setTimeout(25000);
            // The response handlers run after this method has returned.
            client.post(strUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                    // A failed request shows the generic error and closes this screen.
                    toastshow(getText(R.string.all_message1).toString());
                    Xidstory_main.this.finish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
                    String result;
                    // An empty or undecryptable body becomes "", which shows the generic error;
                    // new JSONObject("") then throws and ends up in the catch below.
                    if(arg2!=null){
                        try {
                            result = shinc.sdecrypt(new String(arg2));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            result = "";
                        }
                    }else{
                        result = "";
                    }
                    if(result.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    Log.e("classtime2",result);
                    try {
                        JSONObject jso = new JSONObject(result);
                        String xmsg = jso.getJSONObject("xidedu").getString("xmsg");
                        // The server's "NoLogin" reply sends the user back to the login screen in
                        // "prelogin" mode.
                        if(xmsg.equals("NoLogin")){
                            Log.e("loginactivity2","222");
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                        // Only an "Ok" reply replaces the cache; the old m_time is dropped before
                        // any data is parsed.
                        if(xmsg.equals("Ok")){
                            m_time = new ArrayList<EditTimeClass>(1);
                            JSONObject rollbooksang = jso.getJSONObject("rollbooksang");
                            SQLiteDatabase db4 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            // The tables are dropped outside the transaction below, so a failure
                            // during parsing leaves them empty rather than restoring the old rows.
                            db4.execSQL("drop table if exists classtime2");
                            db4.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
                            db4.execSQL("drop table if exists classtime3");
                            db4.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");
                            // All inserts for all subjects are committed together; the finally
                            // block ends the transaction, so an exception rolls back every insert.
                            db4.beginTransaction();
                            Cursor cursor = db4.rawQuery("select scode,sdcode from roll_book_subject", null);
                            try {
                            cursor.moveToFirst();
                            for(int i=0;i<cursor.getCount();i++){
                                String scode = String.valueOf(cursor.getString(0));
                                String sdcode = String.valueOf(cursor.getString(1));
                                // rollbooksang must contain an array for every local subject code;
                                // a missing code throws JSONException, which rolls back the
                                // inserts and skips the rest.
                                JSONArray weekarray = rollbooksang.getJSONArray(cursor.getString(0));
                                for(int j=0;j<weekarray.length();j++){
                                    String weekinfonum = weekarray.getJSONObject(j).getString("sugang_week_info_num");
                                    // Class dates pass through maindatechk so that January and
                                    // early-February weeks get the following year.
                                    String rdate = maindatechk(weekarray.getJSONObject(j).getString("rdate"));
                                    String rstime = weekarray.getJSONObject(j).getString("rstime");
                                    String retime = weekarray.getJSONObject(j).getString("retime");
                                    String sugangorder = weekarray.getJSONObject(j).getString("sugang_order");
                                    String policy = weekarray.getJSONObject(j).getString("week_attend_policy");
                                    String detail = weekarray.getJSONObject(j).getString("week_attend_detail");
                                    String interlock = weekarray.getJSONObject(j).getString("is_interlock");
                                    // Weeks with is_interlock "0" or "1" are recorded in
                                    // classtime3; other values are skipped entirely.
                                    if(interlock.equals("0")||interlock.equals("1")){
                                        if(detail==null){
                                            detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                        // The detail list must have twelve comma-separated values;
                                        // "1,2,3" has three and is replaced by twelve zeros.
                                        if(detail!=null&&detail.split(",").length<12){
                                            detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                        db4.execSQL("insert into classtime3(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) values(?,?,?,?,?,?,?,?,?,?);",
                                                new Object[]{scode, weekinfonum, rdate, rstime, retime, sugangorder, policy, detail, interlock, sdcode});
                                    }
                                    // Only interlocked weeks ("1") enter m_time, classtime2 and
                                    // moption4.
                                    if(interlock.equals("1")){
                                        if(detail==null){
                                            detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                        if(detail!=null&&detail.split(",").length<12){
                                            detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                        m_time.add(new EditTimeClass(cursor.getString(0), weekinfonum, rdate, rstime, retime, sugangorder, policy, detail));
                                        // classtime2 is keyed by the week number: an existing row
                                        // is updated, otherwise a new one is inserted.
                                        Cursor cursor1 = db4.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{weekinfonum});
                                        cursor1.moveToFirst();
                                        if(cursor1.getCount()==0){
                                            db4.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?);",
                                                    new Object[]{scode, weekinfonum, rdate, rstime, retime, sugangorder, policy, detail});
                                        }else{
                                            db4.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?",
                                                    new Object[]{rdate, rstime, retime, policy, detail, weekinfonum});
                                        }
                                        cursor1.close();
                                        // The twelve detail values become ovalue1 to ovalue12 of
                                        // the subject's moption4 row; the last week processed for
                                        // a subject decides the stored values.
                                        String[] details = detail.split(",");
                                        Cursor cursor2 = db4.rawQuery("select * from moption4 where okey=?", new String[]{scode});
                                        cursor2.moveToFirst();
                                        if(cursor2.getCount()==0){
                                            db4.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                                    new Object[]{scode, details[0], details[1], details[2], details[3], details[4], details[5],
                                                            details[6], details[7], details[8], details[9], details[10], details[11]});
                                        }else{
                                            db4.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
                                                    new Object[]{details[0], details[1], details[2], details[3], details[4], details[5],
                                                            details[6], details[7], details[8], details[9], details[10], details[11], scode});
                                        }
                                        cursor2.close();
                                    }
                                }
                                cursor.moveToNext();
                            }
                            // Marks the transaction for commit only after every subject is
                            // processed.
                            db4.setTransactionSuccessful();
                            } finally {
                            cursor.close();
                            db4.endTransaction();
                            db4.close();
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("dev",e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Updates the student's badges for today: if the schedule was already downloaded today, the
     * counts come from the local tables; otherwise today's list is downloaded and stored, and
     * studentdate records the day.
     */
    public void getstudenttime(){
        String strkey = "";
        if(!xidid.equals("")&&myCookieStoremain!=null){
            Date date = new Date(System.currentTimeMillis());
            // studentdate holds the yyyyMMdd of the last download, so this branch runs on later
            // resumes of the same day.
            if(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(date).equals(studentdate)){
                db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
                Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                Date date1 = new Date(System.currentTimeMillis());
                new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                String nowtime = new SimpleDateFormat("HHmm", Locale.KOREA).format(date1);
                // A class counts as active when its policy is above 10 and its end time has not
                // passed; at 09:30, nowtime is 930, so a class ending "1015" counts and one ending
                // "0900" does not.
                Cursor cursor = db.rawQuery("select sendtime,policy from roll_book_subject_stu where cast(policy as integer)>10", null);
                cursor.moveToFirst();
                int count = cursor.getCount();
                int activecnt = 0;
                for(int i=0;i<count;i++){
                    if(Integer.parseInt(nowtime)<=Integer.parseInt(cursor.getString(0))){
                        activecnt++;
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                // Pending surveys are the rresearch rows whose state (column 8) is "0".
                Cursor cursor1 = db.rawQuery("select * from rresearch order by state,startdate", null);
                cursor1.moveToFirst();
                int waitcnt = 0;
                for(int i=0;i<cursor1.getCount();i++){
                    if(cursor1.getString(6).length()>3){
                        cursor1.getString(6).substring(0,3).equals("___");
                    }
                    // Column 8 of select * is state; see the rresearch schema in getresearchdata.
                    if(cursor1.getString(8).equals("0")){
                        waitcnt++;
                    }
                    cursor1.moveToNext();
                }
                cursor1.close();
                // researchsu and ginresearchsu are set to the same count.
                researchsu = Integer.toString(waitcnt);
                ginresearchsu = Integer.toString(waitcnt);
                int noticecnt = Integer.parseInt(pssu);
                int surveycnt = Integer.parseInt(lecturesu);
                int questionnairecnt = Integer.parseInt(researchsu);
                if (noticecnt != 0) {
                    senu3btn.setBadgeText(Integer.toString(noticecnt));
                    senu3btn.showBadge();
                } else {
                    senu3btn.setBadgeText("");
                    senu3btn.hideBadge();
                }
                if (surveycnt != 0) {
                    senu4btn.setBadgeText(Integer.toString(surveycnt));
                    senu4btn.showBadge();
                } else {
                    senu4btn.setBadgeText("");
                    senu4btn.hideBadge();
                }
                if (questionnairecnt != 0) {
                    senu5btn.setBadgeText(Integer.toString(questionnairecnt));
                    senu5btn.showBadge();
                } else {
                    senu5btn.setBadgeText("");
                    senu5btn.hideBadge();
                }
                db.close();
                // subbtn1 shows the number of classes still active today.
                if(activecnt!=0){
                    subbtn1.setBadgeText(Integer.toString(activecnt));
                    subbtn1.showBadge();
                }else{
                    subbtn1.setBadgeText("");
                    subbtn1.hideBadge();
                }
            }else{
                // The request body is an empty JSON object, encrypted and sent as "key".
                String strUrl = getResources().getString(R.string.rollserverurl2) + "today_week_attend_detail";
                RequestParams params = new RequestParams();
                JSONObject jso = new JSONObject();
                try {
                    strkey = shinc.sencrypt(jso.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.e("jso",jso.toString());
                params.put("key", strkey);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setCookieStore(myCookieStoremain);
                client.setTimeout(25000);
                client.post(strUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
                        String result;
                        if(arg2!=null){
                            try {
                                result = shinc.sdecrypt(new String(arg2));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                result = "";
                            }
                        }else{
                            result = "";
                        }
                        if(result.equals("")){
                            toastshow(getText(R.string.all_message1).toString());
                        }
                        try {
                            JSONObject jso = new JSONObject(result);
                            String xmsg = jso.getJSONObject("xidedu").getString("xmsg");
                            if(xmsg.equals("NoLogin")){
                                Log.e("loginactivity3","3333");
                                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                intent.putExtra("mode", "prelogin");
                                startActivity(intent);
                            }
                            // Anything other than "Ok" leaves the tables and badges as they are.
                            if(!xmsg.equals("Ok"))
                                return;
                            JSONArray rollbook = jso.getJSONArray("rollbook");
                            int length = rollbook.length();
                            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            // Both tables are dropped and recreated without a transaction, so an
                            // exception partway through leaves only the rows inserted so far;
                            // imsi_user_stu is left empty.
                            db.execSQL("drop table if exists roll_book_subject_stu");
                            db.execSQL("drop table if exists imsi_user_stu");
                            db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                            db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
                            Log.e("dev_stu",result);
                            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so week is 0 for Sunday
                            // through 6 for Saturday.
                            int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                            Date date = new Date(System.currentTimeMillis());
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                            String nowtime = new SimpleDateFormat("HHmm", Locale.KOREA).format(date);
                            // Set before the rows are stored, so later resumes today use the
                            // cached branch even if storing fails.
                            studentdate = sdfNow.format(date);
                            Log.e("length_stu",Integer.toString(length));
                            int activecnt = 0;
                            for(int i=0;i<length;i++){
                                String policy = rollbook.getJSONObject(i).getString("week_attend_policy");
                                String detail = rollbook.getJSONObject(i).getString("week_attend_detail");
                                Log.e("sugang_date",rollbook.getJSONObject(i).getString("sugang_date"));
                                // Entries whose sugang_date is "0000" are skipped.
                                if(rollbook.getJSONObject(i).getString("sugang_date").equals("0000"))
                                    continue;
                                String starttime = rollbook.getJSONObject(i).getString("sugang_starttime");
                                String endtime = rollbook.getJSONObject(i).getString("sugang_endtime");
                                // A modified start or end time replaces the regular one unless it
                                // is "0000".
                                if(!rollbook.getJSONObject(i).getString("sugang_modified_starttime").equals("0000")){
                                    starttime = rollbook.getJSONObject(i).getString("sugang_modified_starttime");
                                }
                                if(!rollbook.getJSONObject(i).getString("sugang_modified_endtime").equals("0000")){
                                    endtime = rollbook.getJSONObject(i).getString("sugang_modified_endtime");
                                }
                                String weekinfonum = rollbook.getJSONObject(i).getString("sugang_week_info_num");
                                String sugangorder = rollbook.getJSONObject(i).getString("sugang_order");
                                String sugangcode = rollbook.getJSONObject(i).getString("sugang_code");
                                String[] codeparts = sugangcode.split("-");
                                String infonum = rollbook.getJSONObject(i).getString("sugang_info_num");
                                // The same active rule as the cached branch: the end time has not
                                // passed and the policy is above 10.
                                if(Integer.parseInt(nowtime)<=Integer.parseInt(endtime)&&Integer.parseInt(policy)>10){
                                    activecnt++;
                                }
                                // 마지막 '-' 구간을 뺀 과목코드
                                if(codeparts.length>0){
                                    // Drops the last '-' part of the course code: "A-B-C" becomes
                                    // "A-B", and a code with no '-' stays as it is.
                                    sugangcode = codeparts[0];
                                    for(int j=1;j<codeparts.length-1;j++){
                                        sugangcode = sugangcode + "-" + codeparts[j];
                                    }
                                }
                                if(detail==null){
                                    detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                }
                                // Details with fewer than twelve values are replaced by twelve
                                // zeros, so details[11] below always exists.
                                if(detail!=null&&detail.split(",").length<12){
                                    detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                }
                                String[] details = detail.split(",");
                                // Professor device data comes from the first entry of
                                // deviceInfoList for the user entry whose sugang_info_num matches;
                                // if several entries match, the last one wins, and without a match
                                // the fields stay empty.
                                JSONArray rollbookuser = jso.getJSONArray("rollbookuser");
                                int userlength = rollbookuser.length();
                                String proid = "";
                                String prodevicegubun = "";
                                String prodeviceid = "";
                                String promacid = "";
                                String promacname = "";
                                for(int j=0;j<userlength;j++){
                                    if(infonum.equals(rollbookuser.getJSONObject(j).getString("sugang_info_num"))){
                                        JSONArray devicelist = rollbookuser.getJSONObject(j).getJSONArray("deviceInfoList");
                                        if(devicelist.length()!=0){
                                            proid = devicelist.getJSONObject(0).getString("muser_id");
                                            prodevicegubun = devicelist.getJSONObject(0).getString("device_gubun");
                                            prodeviceid = devicelist.getJSONObject(0).getString("device_id");
                                            promacid = devicelist.getJSONObject(0).getString("mac_id");
                                            promacname = devicelist.getJSONObject(0).getString("mac_name");
                                        }
                                    }
                                }
                                // sdcode joins the shortened code, the twelfth detail value and
                                // the order; "A-B-C" with detail value "5" and order "3" gives
                                // "A-B-5-3".
                                db.execSQL("insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail, pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{weekinfonum,
                                                rollbook.getJSONObject(i).getString("sugang_code"),
                                                rollbook.getJSONObject(i).getString("sugang_name"),
                                                rollbook.getJSONObject(i).getString("professor_id"),
                                                rollbook.getJSONObject(i).getString("professor_name"),
                                                "",
                                                Integer.toString(week),
                                                starttime,
                                                endtime,
                                                "",
                                                "",
                                                rollbook.getJSONObject(i).getString("sugang_class"),
                                                "rollbook",
                                                sugangcode + "-" + details[11] + "-" + sugangorder,
                                                policy,
                                                detail,
                                                proid,
                                                prodevicegubun,
                                                prodeviceid,
                                                promacid,
                                                promacname});
                            }
                            db.close();
                            if(activecnt!=0){
                                subbtn1.setBadgeText(Integer.toString(activecnt));
                                subbtn1.showBadge();
                            }else{
                                subbtn1.setBadgeText("");
                                subbtn1.hideBadge();
                            }
                        } catch (JSONException e) {
                            Log.e("dev",e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                    }
                });
            }
        }
    }

    /**
     * Loads pending lecture surveys once per onCreate and stores them in local tables, then
     * continues with getresearchdata, which counts the questionnaires and may prompt the user.
     */
    public void getresearchcnt(){
        if(!xidid.equals("")&&myCookieStoremain!=null){
            // After the first run only the reminder is repeated: when lecturesu is not "0", a
            // dialog offers to open the survey screen.
            if(lecturecnt!=0){
                if(!lecturesu.equals("0")){
                    String msg = "응답하지 않은 학습자요구조사가 " + lecturesu + "건 있습니다. 지금 응답하시겠습니까?";
                    new AlertDialog.Builder(this).setTitle("학습자요구조사").setMessage(msg)
                            .setIcon(R.drawable.icon)
                            .setPositiveButton("응답하기", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent iintent6 = new Intent(getApplicationContext(), sgrouptab3.class);
                                    iintent6.putExtra("gubun", "5");
                                    startActivity(iintent6);
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                    chkkang = 0;
                }
                return;
            }
            // The survey tables are cleared before the request, so while it is running the tables
            // are empty.
            SQLiteDatabase db4 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            db4.execSQL("drop table if exists attendListAll");
            db4.execSQL("create table if not exists attendListAll(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,sugang_user_id TEXT,sugang_user_name TEXT,sugang_sub_code2 TEXT,row_count TEXT,gubun TEXT,research_type TEXT,row_number_1 TEXT,research_num TEXT,state TEXT);");
            db4.execSQL("drop table if exists valueAllList");
            db4.execSQL("create table if not exists valueAllList(sun INTEGER PRIMARY KEY AUTOINCREMENT,research_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,subject TEXT,memo TEXT,memo_end TEXT,kind1 TEXT,kind2 TEXT,status TEXT,policy_num TEXT,anonymity TEXT,write_day TEXT,modi_day TEXT,count_all TEXT,count_response TEXT,target_list TEXT,start_date TEXT,end_date TEXT,etc TEXT,paperList_Table TEXT,policy_Info TEXT);");
            db4.execSQL("drop table if exists q_list");
            db4.execSQL("create table if not exists q_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,mresearch_num TEXT,question_num TEXT,question TEXT,q_memo TEXT,check_min TEXT,check_max TEXT,etc_str TEXT,spare TEXT);");
            db4.execSQL("drop table if exists exampleList");
            db4.execSQL("create table if not exists exampleList(sun INTEGER PRIMARY KEY AUTOINCREMENT,mresearch_num TEXT,mquestion_num TEXT,ex_num TEXT,example TEXT,ex_memo TEXT,question_num TEXT,is_stop TEXT);");
            db4.close();
            // Set before the request is sent, so another resume in the meantime takes the
            // reminder-only path instead of sending a second request.
            lecturecnt = 1;
            Log.e("lecturecnt1","1111");
            String strUrl = getResources().getString(R.string.psurl) + "en_m_my_wait_research";
            AsyncHttpClient client = new AsyncHttpClient();
            // This server uses its own new cookie store, not the shared login cookies.
            pscookiestore = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(pscookiestore);
            client.setTimeout(25000);
            Log.e("surl",strUrl);
            // The request carries no parameters.
            client.post(strUrl, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                    Log.e("lecturecnterr","error");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
                    Log.e("lecturecnt2","2");
                    String result;
                    if(arg2!=null){
                        try {
                            result = shinc.sdecrypt(new String(arg2));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            result = "";
                        }
                    }else{
                        result = "";
                    }
                    if(result.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        Log.e("받은값zzzzz:",result);
                        JSONObject jso = new JSONObject(result);
                        // Only a base.xmsg of "Ok" is processed; anything else leaves the counters
                        // unchanged.
                        if(!jso.getJSONObject("base").getString("xmsg").equals("Ok"))
                            return;
                        JSONObject resultobj = jso.getJSONObject("result");
                        JSONArray valuelist = resultobj.getJSONArray("valueAllList");
                        JSONArray attendlist = resultobj.getJSONArray("attendListAll");
                        // The survey badge count is the number of attendListAll entries.
                        lecturesu = Integer.toString(attendlist.length());
                        // With no lecture surveys, the tables stay empty and only the
                        // questionnaire check runs.
                        if(attendlist.length()==0){
                            getresearchdata();
                            return;
                        }
                        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        // All survey rows are written in one transaction, after the tables are
                        // cleared once more.
                        database.beginTransaction();
                        database.execSQL("drop table if exists attendListAll");
                        database.execSQL("create table if not exists attendListAll(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,sugang_user_id TEXT,sugang_user_name TEXT,sugang_sub_code2 TEXT,row_count TEXT,gubun TEXT,research_type TEXT,row_number_1 TEXT,research_num TEXT,state TEXT);");
                        database.execSQL("drop table if exists valueAllList");
                        database.execSQL("create table if not exists valueAllList(sun INTEGER PRIMARY KEY AUTOINCREMENT,research_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,subject TEXT,memo TEXT,memo_end TEXT,kind1 TEXT,kind2 TEXT,status TEXT,policy_num TEXT,anonymity TEXT,write_day TEXT,modi_day TEXT,count_all TEXT,count_response TEXT,target_list TEXT,start_date TEXT,end_date TEXT,etc TEXT,paperList_Table TEXT,policy_Info TEXT);");
                        database.execSQL("drop table if exists q_list");
                        database.execSQL("create table if not exists q_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,mresearch_num TEXT,question_num TEXT,question TEXT,q_memo TEXT,check_min TEXT,check_max TEXT,etc_str TEXT,spare TEXT);");
                        database.execSQL("drop table if exists exampleList");
                        database.execSQL("create table if not exists exampleList(sun INTEGER PRIMARY KEY AUTOINCREMENT,mresearch_num TEXT,mquestion_num TEXT,ex_num TEXT,example TEXT,ex_memo TEXT,question_num TEXT,is_stop TEXT);");
                        // Each survey is stored with state "0".
                        if(attendlist.length()>0){
                            for(int i=0;i<attendlist.length();i++){
                                JSONObject attend = attendlist.getJSONObject(i);
                                database.execSQL("insert into attendListAll(sugang_year,sugang_semester,sugang_sub_code,sugang_sub_name,sugang_class,sugang_user_id,sugang_user_name,sugang_sub_code2,row_count,gubun,research_type,row_number_1,research_num,state) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{attend.getString("sugang_year"),
                                                attend.getString("sugang_semester"),
                                                attend.getString("sugang_sub_code"),
                                                attend.getString("sugang_sub_name"),
                                                attend.getString("sugang_class"),
                                                attend.getString("sugang_user_id"),
                                                attend.getString("sugang_user_name"),
                                                attend.getString("sugang_sub_code2"),
                                                attend.getString("row_count"),
                                                attend.getString("gubun"),
                                                attend.getString("research_type"),
                                                attend.getString("row_number_1"),
                                                attend.getString("research_num"),
                                                "0"});
                            }
                        }
                        // Each value entry also carries its question papers; questions go into
                        // q_list and their answer choices into exampleList, keyed by research_num.
                        for(int i=0;i<valuelist.length();i++){
                            JSONObject value = valuelist.getJSONObject(i);
                            database.execSQL("insert into valueAllList(research_num,sugang_student_id,sugang_student_name,subject,memo,memo_end,kind1,kind2,status,policy_num,anonymity,write_day,modi_day,count_all,count_response,target_list,start_date,end_date,etc,paperList_Table,policy_Info) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                    new Object[]{value.getString("research_num"),
                                            value.getString("sugang_student_id"),
                                            value.getString("sugang_student_name"),
                                            value.getString("subject"),
                                            value.getString("memo"),
                                            value.getString("memo_end"),
                                            value.getString("kind1"),
                                            value.getString("kind2"),
                                            value.getString("status"),
                                            value.getString("policy_num"),
                                            value.getString("anonymity"),
                                            value.getString("write_day"),
                                            value.getString("modi_day"),
                                            value.getString("count_all"),
                                            value.getString("count_response"),
                                            value.getString("target_list"),
                                            value.getString("start_date"),
                                            value.getString("end_date"),
                                            value.getString("etc"),
                                            value.getString("paperList_Table"),
                                            value.getString("policy_Info")});
                            // paperList is required; a missing key throws and skips the rest of
                            // the response.
                            JSONArray paperlist = value.getJSONArray("paperList");
                            for(int j=0;j<paperlist.length();j++){
                                JSONArray qlist = paperlist.getJSONObject(j).getJSONArray("q_list");
                                for(int k=0;k<qlist.length();k++){
                                    JSONObject question = qlist.getJSONObject(k);
                                    // Single quotes in memo text are replaced with backticks
                                    // before storing.
                                    database.execSQL("insert into q_list(mresearch_num,question_num,question,q_memo,check_min,check_max,etc_str,spare) values(?,?,?,?,?,?,?,?);",
                                            new Object[]{value.getString("research_num"),
                                                    question.getString("question_num"),
                                                    question.getString("question"),
                                                    question.getString("q_memo").replaceAll("'", "`"),
                                                    question.getString("check_min"),
                                                    question.getString("check_max"),
                                                    question.getString("etc_str"),
                                                    question.getString("spare")});
                                    // A question without exampleList is logged and skipped, and
                                    // the other inserts continue.
                                    try {
                                        JSONArray examplelist = question.getJSONArray("exampleList");
                                        if(examplelist!=null){
                                            for(int m=0;m<examplelist.length();m++){
                                                JSONObject example = examplelist.getJSONObject(m);
                                                database.execSQL("insert into exampleList(mresearch_num,mquestion_num,ex_num,example,ex_memo,question_num,is_stop) values(?,?,?,?,?,?,?);",
                                                        new Object[]{value.getString("research_num"),
                                                                question.getString("question_num"),
                                                                example.getString("ex_num"),
                                                                example.getString("example"),
                                                                example.getString("ex_memo").replaceAll("'", "`"),
                                                                example.getString("question_num"),
                                                                example.getString("is_stop")});
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        database.close();
                        // Runs only after the commit, so the next step sees the stored surveys.
                        getresearchdata();
                    } catch (JSONException e) {
                        Log.e("dev",e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Downloads the user's questionnaires, rebuilds the rresearch table, counts the unanswered
     * ones, updates the student badges, and asks the user to respond when any lecture survey or
     * questionnaire is pending.
     */
    public void getresearchdata(){
        String strUrl = getResources().getString(R.string.researchurl) + "aresearchuserlist";
        JSONObject jso = new JSONObject();
        JSONObject jsoparam = new JSONObject();
        try {
            // The request body is {"xidps":{"user_id":...}}, encrypted and sent as "param".
            jso.put("user_id", xidid);
            jsoparam.put("xidps", jso);
        } catch (JSONException e) {
            Log.e("error23",e.getMessage());
        }
        String strparam;
        try {
            strparam = shinc.sencrypt(jsoparam.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error24",e.getMessage());
            strparam = "";
        }
        Log.e("aresearchuserlist","aresearchuserlist start");
        RequestParams params = new RequestParams();
        params.put("param", strparam);
        AsyncHttpClient client = new AsyncHttpClient();
        // This client is given no cookie store.
        client.post(strUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.e("dev","FINISH");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
                String result;
                if(arg2!=null){
                    try {
                        result = shinc.sdecrypt(new String(arg2));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error26",e.getMessage());
                        result = "";
                    }
                }else{
                    result = "";
                }
                if(result.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("!!!research",result);
                try {
                    JSONObject xidps = new JSONObject(result).getJSONObject("xidps");
                    // Only status "200" replaces the table and researchsu; otherwise the badges
                    // below use the previous counts.
                    if(xidps.getString("status").equals("200")){
                        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        database.execSQL("drop table if exists rresearch");
                        database.execSQL("CREATE TABLE if not exists rresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,sugang_year TEXT,sugang_semester TEXT,user_id TEXT,user_name TEXT,subject TEXT,anonymity TEXT,state TEXT,startdate TEXT,deadline TEXT,user_count TEXT,response_count TEXT,app_count TEXT,web_count TEXT)");
                        JSONArray resultlist = xidps.getJSONArray("resultList");
                        int length = resultlist.length();
                        for(int i=0;i<length;i++){
                            JSONObject research = resultlist.getJSONObject(i);
                            // A researchnum already stored is not inserted again, so duplicates in
                            // one response are stored once.
                            Cursor cursor = database.rawQuery("select * from rresearch where researchnum=?", new String[]{research.getString("researchnum")});
                            cursor.moveToFirst();
                            if(cursor.getCount()==0){
                                database.execSQL("insert into rresearch(researchnum,sugang_year,sugang_semester,user_id,user_name,subject,anonymity,state,startdate,deadline,user_count,response_count,app_count,web_count) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{research.getString("researchnum"),
                                                research.getString("sugang_year"),
                                                research.getString("sugang_semester"),
                                                research.getString("user_id"),
                                                research.getString("user_name"),
                                                research.getString("subject"),
                                                research.getString("anonymity"),
                                                research.getString("state"),
                                                research.getString("startdate"),
                                                research.getString("deadline"),
                                                research.getString("user_count"),
                                                research.getString("response_count"),
                                                research.getString("app_count"),
                                                research.getString("web_count")});
                            }
                            cursor.close();
                        }
                        Cursor cursor = database.rawQuery("select * from rresearch order by state,startdate", null);
                        cursor.moveToFirst();
                        int waitcnt = 0;
                        for(int i=0;i<cursor.getCount();i++){
                            if(cursor.getString(6).length()>3){
                                cursor.getString(6).substring(0,3).equals("___");
                            }
                            // Unanswered means state "0" (column 8).
                            if(cursor.getString(8).equals("0")){
                                waitcnt++;
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                        researchsu = Integer.toString(waitcnt);
                        ginresearchsu = Integer.toString(waitcnt);
                        database.close();
                    }
                } catch (JSONException e) {
                    Log.e("dev",e.getMessage());
                }
                // Runs even when parsing failed, so the badges always match the counters.
                int noticecnt = Integer.parseInt(pssu);
                int surveycnt = Integer.parseInt(lecturesu);
                int questionnairecnt = Integer.parseInt(researchsu);
                if (noticecnt != 0) {
                    senu3btn.setBadgeText(Integer.toString(noticecnt));
                    senu3btn.showBadge();
                } else {
                    senu3btn.setBadgeText("");
                    senu3btn.hideBadge();
                }
                if (surveycnt != 0) {
                    senu4btn.setBadgeText(Integer.toString(surveycnt));
                    senu4btn.showBadge();
                } else {
                    senu4btn.setBadgeText("");
                    senu4btn.hideBadge();
                }
                if (questionnairecnt != 0) {
                    senu5btn.setBadgeText(Integer.toString(questionnairecnt));
                    senu5btn.showBadge();
                } else {
                    senu5btn.setBadgeText("");
                    senu5btn.hideBadge();
                }
                // The dialog appears when either count is non-zero, and its text names whichever
                // counts are pending.
                if(!lecturesu.equals("0")||!researchsu.equals("0")){
                    String msg = "응답하지 않은 학습자요구조사가 " + lecturesu + "건 있습니다. 지금 응답하시겠습니까?";
                    if(!lecturesu.equals("0")&&!researchsu.equals("0")){
                        msg = "응답하지 않은 학습자요구조사 " + lecturesu + "건,설문조사 " + researchsu + "건이  있습니다. 지금 응답하시겠습니까?";
                    }
                    if(lecturesu.equals("0")&&!researchsu.equals("0")){
                        msg = "응답하지 않은 설문조사가 " + researchsu + "건  있습니다. 지금 응답하시겠습니까?";
                    }
                    new AlertDialog.Builder(Xidstory_main.this).setTitle("학습자요구조사")
                            .setMessage(msg).setIcon(R.drawable.icon)
                            .setPositiveButton("응답하기", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Only lecture surveys pending ("2" and "0") opens sgrouptab3;
                                    // any pending questionnaire ("2" and "1", or "0" and "1")
                                    // opens sgrouptab4.
                                    if(!lecturesu.equals("0")&&researchsu.equals("0")){
                                        Intent iintent6 = new Intent(getApplicationContext(), sgrouptab3.class);
                                        iintent6.putExtra("gubun", "5");
                                        startActivity(iintent6);
                                    }else{
                                        Intent iintent6 = new Intent(getApplicationContext(), sgrouptab4.class);
                                        iintent6.putExtra("gubun", "5");
                                        startActivity(iintent6);
                                    }
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                    chkkang = 0;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
            }
        });
    }

    // 테스트 계정이면 테스트 서버 주소
    public static String MainURL(Context context, String userid){
        // Picks the server address for a user: the test address for the fixed test accounts, the
        // normal one for everyone else.
        String url = context.getResources().getString(R.string.rollserverurl2);
        // An empty id falls back to the signed-in user's id.
        if(userid.equals("")){
            userid = xidid;
        }
        // Test account ids are the lower-case site name followed by "prof" or "stud1" to "stud10";
        // with sitename "KGU" these are "kguprof", "kgustud1" and so on, and "kgustud11" uses the
        // normal server.
        String site = sitename.toLowerCase();
        if(userid.equals(site+"prof")||userid.equals(site+"stud1")||userid.equals(site+"stud2")||userid.equals(site+"stud3")
                ||userid.equals(site+"stud4")||userid.equals(site+"stud5")||userid.equals(site+"stud6")||userid.equals(site+"stud7")
                ||userid.equals(site+"stud8")||userid.equals(site+"stud9")||userid.equals(site+"stud10")){
            return context.getResources().getString(R.string.rollserverurl3);
        }
        return url;
    }

    /**
     * Returns the two-byte service data; the byte cast keeps only the low 8 bits of the int
     * literal, 9999999 being 0x98967F, so the first byte is 0x7F (127).
     */
    private byte[] buildTempPacket(){
        return new byte[]{(byte) 9999999, 0};
    }

    /**
     * Set from the xidoption table in onResume.
     */
    public static String viewgubun = "text";

    public static  String durl="";
    static int testservercon = 0;//테스트 서버 접속했냐?

    public static  String dpam = "";
    public static  String hyear="",hsemester="";

    public static int edujabgubun=0;
    static String serchmac="";
    public static String xidtelno="",psokchk="",xidshinname="";
    public static String ipyear="",ipmonth="",ipday="";
    /**
     * Chooses the home layout, the menu rows, the button targets and the data fetch in onResume.
     */
    public static int studentgubun=0;//사용자 구분값 1 학생 2 교수 9 테스트
    public static int totclass = 0;
    public static String 	classlist[] 		= null;
    public static String 	classrno[] 		= null;
    static String 	sclasslist[] 		= null;
    public static String mainmode = "newsfeed";//메인화면상태
    /**
     * Push token; set by the Firebase callback in onCreate and reloaded from xid_reid in onResume.
     */
    public static String did="";
    static String chatfsize="16";
    Handler backgroundthandler;
    /**
     * Shared database handle used by onSlideMenuItemClick, menurload, menureload and
     * getstudenttime; each of them reassigns it before use.
     */
    SQLiteDatabase db;

    static String blestatus="";
    static String blerstatus="";


    /**
     * Recreated empty in every onCreate.
     */
    public static ArrayList<String> pblist=null;



}
