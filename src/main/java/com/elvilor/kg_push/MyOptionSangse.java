/*
 * Screen for editing the week_attend_policy settings of one group of class sessions. The user
 * picks a mode with one row of buttons and start and end values with two more rows. Depending on
 * the mode, the user may also need a nearby beacon from a five-second Bluetooth LE scan or the
 * current GPS position. onCreate wires the widgets, fills them from the intent extras, and loads
 * the class ids that match the sdcode extra from the local xid_menu database. The send button then
 * writes one moption4 row per class id and updates the matching Xidstory_main.m_time entries dated
 * today or later. It also posts the same settings as JSON through shinc to the server, and an Ok
 * reply closes the screen.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an Activity, onResume runs after onCreate and before the user can press any button. So
 * Xidstory_main.m_time and m_edit are already loaded from the database when the send handler walks
 * m_time.
 */
public class MyOptionSangse extends Activity {
    /**
     * Created once in onCreate. The send handler uses sencrypt on the outgoing JSON and sdecrypt
     * on the reply body.
     */
    kisa shinc;
    String sclasscd = "";
    String sdcode = "";
    /**
     * Current mode code. The vol1 extra sets it, btnclick overwrites it, and the send handler
     * reads it. The send handler treats "0" and "1" the same.
     */
    String sgubun = "0";
    String sltime = "0";
    String srssi = "0";
    String smajor = "0";
    String sminor = "0";

    String sxp="0";
    String syp="0";

    String gichk="0";
    String twochk="0";
    GPSTracker gps;
    /**
     * These view fields are static, so each onCreate reassigns them to the newest instance's
     * layout, and they keep pointing there after the activity finishes.
     */
    static LinearLayout sline;
    static LinearLayout twoline, sailine1;
    static LinearLayout giline;
    static Button memberbtn, sendbtn, backbutton, homebutton;
    static Button searchbtn;
    static TextView memtext, mactext;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    private Handler bthandler;
    private static final long SCAN_PERIOD = 10000;
    public final int REQUEST_ENABLE_BT = 0;
    /**
     * Beacons found by the current scan. Each beacon-button press makes a new list, the scan
     * callback fills it, and bthandler and the selection dialog read it by index.
     */
    static ArrayList<SBeacon> b_list;
    Handler handler;
    static String rno="0";
    /**
     * Set by onActivityResult when the picker screen returns a member.
     */
    String rid = null, rname = null; //회원 정보
    /**
     * Set by onActivityResult when the picker screen returns anything other than a member.
     */
    String rmac = null; //rollbook mac 정보
    Dialog dialog;
    ProgressDialog progressdialog;
    Calendar calDateTime = Calendar.getInstance();

    /**
     * Static selection state shared by the widgets and the send handler. vol2 and vol3 hold the
     * values chosen through sangclick, vol10 the number typed in mbutton2's dialog, and vol11 the
     * check1 state as "1" or "0". Being static, these values outlive this activity and keep the
     * last assignment until the extras or a widget overwrite them.
     */
    static String vol1="0";
    static String vol2="0";
    static String vol3="0";
    static String vol10="0";
    static String vol11="0";
    static String vol12="0";
    /**
     * Major and minor of the beacon chosen in the scan dialog, or the values from the extras. The
     * send handler treats both being "0" as no beacon chosen.
     */
    static String vol4="0";
    static String vol5="0";


    static String vol6="0";
    /**
     * Latitude and longitude as text, from Double.toString in the GPS button or from the extras.
     * Modes 14 and 15 send them.
     */
    static String vol7="0";
    static String vol8="0";
    static String vol9="0";
    static String b1rssi="0";
    static String b1time="0";
    static CheckBox check1,check2,checkm1,checkm2;
    static EditText netext;
    static TextView memtexta1,memtexta2,memtexta3,auto3text;
    static Button sebtn1,sebtn2,sebtn103,sebtn3,sebtn4,sebtn5,sebtn6;
    static LinearLayout autoline4,autoline5,autoline6,autoline7,autoline8,autoline22;
    Button sbutton1,sbutton2,sbutton3,sbutton4,sbutton5,sbutton6,sbutton11,sbutton12,sbutton13,sbutton14,sbutton15,sbutton16;
    Button mbutton2;
    static String[] sclasslist;
    static String[] stimelist;
    /**
     * Class ids (scode values) loaded in onCreate for the sdcode extra. Both the moption4 loop and
     * the m_time matching loop in the send handler iterate over this array.
     */
    static String[] sclassidlist;
    static TextView gpstext1,beacontext1;
    static Button gpsbtn,beaconbtn;
    /**
     * One Toast shared by all calls so that a new message replaces the text of the current one.
     */
    static Toast t;
    /**
     * The first call creates the Toast with this activity. Later calls only change its text and
     * show it again.
     */
    public void toastshow(String toastmsg){
        if (t == null){
            t = Toast.makeText(this,toastmsg, Toast.LENGTH_SHORT);
        }
        else {
            t.setText(toastmsg);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.myoptionsangse);

        checkm1 = (CheckBox) findViewById(R.id.checkm1);
        checkm2 = (CheckBox) findViewById(R.id.checkm2);
        // checkm2 starts checked. The vol12 extra, read further down, may swap this.
        checkm1.setChecked(false);
        checkm2.setChecked(true);


        // The two listeners make the boxes act as a pair: after any click exactly one of checkm1
        // and checkm2 is checked. For example, unchecking checkm1 checks checkm2. The send handler
        // only looks at checkm1.
        checkm1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkm1.isChecked() == true) {
                    checkm2.setChecked(false);
                } else {
                    checkm2.setChecked(true);
                }
            }
        });

        checkm2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkm2.isChecked() == true) {
                    checkm1.setChecked(false);
                } else {
                    checkm1.setChecked(true);
                }
            }
        });
        memtexta1=(TextView)findViewById(R.id.memtexta1);
        memtexta2=(TextView)findViewById(R.id.memtexta2);
        memtexta3=(TextView)findViewById(R.id.memtexta3);

        auto3text=(TextView)findViewById(R.id.auto3text);
        sebtn1=(Button)findViewById(R.id.sebtn1);
        sebtn2=(Button)findViewById(R.id.sebtn2);
        sebtn103=(Button)findViewById(R.id.sebtn103);
        sebtn3=(Button)findViewById(R.id.sebtn3);
        sebtn4=(Button)findViewById(R.id.sebtn4);
        sebtn5=(Button)findViewById(R.id.sebtn5);
        sebtn6=(Button)findViewById(R.id.sebtn6);

        autoline4=(LinearLayout)findViewById(R.id.autoline4);
        autoline5=(LinearLayout)findViewById(R.id.autoline5);
        autoline6=(LinearLayout)findViewById(R.id.autoline6);
        autoline7=(LinearLayout)findViewById(R.id.autoline7);
        autoline8=(LinearLayout)findViewById(R.id.autoline8);
        autoline22=(LinearLayout)findViewById(R.id.autoline22);

        sbutton1=(Button)findViewById(R.id.sbutton1);
        sbutton2=(Button)findViewById(R.id.sbutton2);
        sbutton3=(Button)findViewById(R.id.sbutton3);
        sbutton4=(Button)findViewById(R.id.sbutton4);
        sbutton5=(Button)findViewById(R.id.sbutton5);
        sbutton6=(Button)findViewById(R.id.sbutton6);
        sbutton11=(Button)findViewById(R.id.sbutton11);
        sbutton12=(Button)findViewById(R.id.sbutton12);
        sbutton13=(Button)findViewById(R.id.sbutton13);
        sbutton14=(Button)findViewById(R.id.sbutton14);
        sbutton15=(Button)findViewById(R.id.sbutton15);
        sbutton16=(Button)findViewById(R.id.sbutton16);

        mbutton2=(Button)findViewById(R.id.mbutton2);
        giline=(LinearLayout)findViewById(R.id.giline);
        twoline=(LinearLayout)findViewById(R.id.twoline);

        // Each mode button passes its own code to btnclick. sebtn103 passes 103, which btnclick
        // maps to mode "103".
        sebtn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnclick(1);
            }
        });
        sebtn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnclick(2);
            }
        });
        sebtn103.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnclick(103);
            }
        });
        sebtn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnclick(3);
            }
        });
        sebtn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnclick(4);
            }
        });
        sebtn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnclick(5);
            }
        });
        sebtn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnclick(6);
            }
        });


        // sbutton1 to sbutton6 pick the start value stored in vol2, and sbutton11 to sbutton16
        // pick the end value stored in vol3. sangclick does the mapping.
        sbutton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(1);
            }
        });
        sbutton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(2);
            }
        });
        sbutton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(3);
            }
        });
        sbutton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(4);
            }
        });
        sbutton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(5);
            }
        });
        sbutton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(6);
            }
        });
        sbutton11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(11);
            }
        });
        sbutton12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(12);
            }
        });
        sbutton13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(13);
            }
        });
        sbutton14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(14);
            }
        });
        sbutton15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(15);
            }
        });
        sbutton16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sangclick(16);
            }
        });

        // Opens a dialog that asks for a number, stores it in vol10, and shows it on mbutton2
        // itself.
        mbutton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MyOptionSangse.this);
                // Set an EditText view to get user input
                alert.setTitle(getText(R.string.chword_str27).toString());
                alert.setMessage(getText(R.string.chmsg_str22).toString());

                final EditText input = new EditText(MyOptionSangse.this);
                input.setHint("0");
                // A numeric input type limits the keyboard to digits, so vol10 receives digits or
                // an empty string here.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setView(input);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The hint "0" is not text, so an untouched field reads as "". That case
                        // is stored as "0" to keep vol10 from being empty.
                        if (input.getText().toString().equals("")){
                            vol10="0";
                        }
                        else{
                            vol10=input.getText().toString();
                        }
                        mbutton2.setText(vol10 +" "+getText(R.string.sub3_string16).toString());
                    }
                });
                // Cancel leaves vol10 and the button label unchanged.
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                alert.show();

            }
        });

        //beacon serach
        beacontext1 = (TextView) findViewById(R.id.beacontext1);
        beaconbtn = (Button) findViewById(R.id.beaconbtn);
        // Fetched once per onCreate. Each press of the beacon button asks it for a scanner again.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        beaconbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spinner stays up during the scan. It is cancelable so the user can dismiss
                // it.
                progressdialog = ProgressDialog.show(MyOptionSangse.this, "", getText(R.string.all_message3).toString(),true);
                progressdialog.setCancelable(true);
                // A new list per press, so beacons from an earlier scan do not show up in this
                // one.
                b_list = new ArrayList<SBeacon>();
                final BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                // iBeacon: Apple's manufacturer data 0x02 0x15, then UUID (16 bytes), major and minor (2 each)
                final ScanCallback callback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        // getScanRecord can be null, and getManufacturerSpecificData returns null
                        // when no data exists for that company id. Both cases end in the null
                        // check below.
                        byte[] d = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(0x004C);
                        // 22 bytes are needed: 2 header bytes, a 16-byte UUID and two 2-byte
                        // fields. Shorter data would make the ByteBuffer reads below throw
                        // BufferUnderflowException.
                        if (d == null || d.length < 22 || d[0] != 0x02 || d[1] != 0x15) return;
                        // wrap with offset 2 and length 20 puts the position at index 2 and the
                        // limit at 22. The reads start after the two header bytes and use the
                        // buffer's default big-endian order.
                        ByteBuffer b = ByteBuffer.wrap(d, 2, 20);
                        // The first getLong gives the UUID's most significant 64 bits and the
                        // second its least significant 64 bits.
                        String uuid = new UUID(b.getLong(), b.getLong()).toString();
                        // Masking with 0xffff reads each 2-byte field as unsigned. For example,
                        // bytes 0x80 0x01 give the short -32767, which becomes 32769.
                        String major = Integer.toString(b.getShort() & 0xffff), minor = Integer.toString(b.getShort() & 0xffff);
                        // A beacon counts as already found when uuid, major and minor all match.
                        // Its repeated advertisements are dropped, so the RSSI kept is the one
                        // from the first report.
                        for (SBeacon found : b_list) {
                            if (found.getuuid().equals(uuid) && found.getmajor().equals(major) && found.getminor().equals(minor)) return;
                        }
                        b_list.add(new SBeacon(uuid, major, minor, Integer.toString(result.getRssi())));
                    }
                };
                // With Bluetooth off there is no scanner: the search ends as one that found nothing.
                if (scanner == null) {
                    // bthandler then sees an empty b_list and shows the no-beacon message.
                    // bthandler is assigned later in onCreate, but onCreate returns before any
                    // click can run this.
                    bthandler.sendEmptyMessage(0);
                    return;
                }
                // No filters or settings are passed, so every advertisement the scanner reports
                // reaches the callback. The checks above discard everything else.
                scanner.startScan(callback);
                // After 5000 ms the scan is stopped and bthandler is told to show the results.
                // mHandler is created just below, before any click can reach this code.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        scanner.stopScan(callback);
                        bthandler.sendEmptyMessage(0);
                    }
                }, 5000);
            }
        });

        // Created on the thread that runs onCreate, so both the delayed stop and bthandler's
        // messages run on that thread's looper.
        mHandler = new Handler();
        bthandler=new Handler(){
            public void handleMessage(Message msg) {
                // Removes any other pending message 0, so one handling covers scans that finish
                // close together.
                bthandler.removeMessages(0);
                Log.e("bhand","핸들러작동");

                // b_list is only created by a beacon-button press, and a message only arrives
                // after such a press, so it is not null here.
                if (b_list.size()==0){
                    toastshow(getText(R.string.chmsg_str56).toString());
                }
                else {
                    if (progressdialog != null) {
                        progressdialog.dismiss();
                    }
                    // Builds the choice dialog from the current b_list and shows it. The selection
                    // is applied in the dialog's item listener.
                    dialog = onCreateDialogSingleChoice();
                    dialog.show();
                }
            }
        };
        gpstext1 = (TextView) findViewById(R.id.gpstext1);
        gpsbtn = (Button) findViewById(R.id.gpsbtn);
        gpsbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressdialog = ProgressDialog.show(MyOptionSangse.this, "", getText(R.string.all_message3).toString(),true);
                progressdialog.setCancelable(true);

                // A new tracker is made on every press. The spinner is dismissed only when the
                // tracker reports a location.
                gps = new GPSTracker(MyOptionSangse.this);
                if(gps.canGetLocation()) {
                    progressdialog.dismiss();
                    // Latitude, longitude 정보를 double형으로 반환한다.
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();

                    String ssido0 = Double.toString(latitude);
                    String ssido1 = Double.toString(longitude);
                    // Stored in the static fields so the send handler can read them in modes 14
                    // and 15.
                    MyOptionSangse.vol7=ssido0;
                    MyOptionSangse.vol8=ssido1;
                    // Only the display is shortened, and only when both strings are longer than 10
                    // characters. For example, "37.56653599" shows as "37.5665359", while vol7
                    // keeps all 11 characters.
                    if (MyOptionSangse.vol7.length() > 10 && MyOptionSangse.vol8.length() > 10) {
                        gpstext1.setText(getText(R.string.chword_str29).toString()+": " + MyOptionSangse.vol7.substring(0, 10) + " , " + MyOptionSangse.vol8.substring(0, 10));
                    } else {
                        gpstext1.setText(getText(R.string.chword_str29).toString()+": " + MyOptionSangse.vol7 + " , " + MyOptionSangse.vol8);
                    }
                }
                else {
                    // GPS 를 사용할수 없으므로
                    gps.showSettingsAlert();
                }
            }
        });




        // check1 is copied into vol11 when sending, and only counts when twoline is visible.
        check1 =(CheckBox)findViewById(R.id.check1);
        check2 =(CheckBox)findViewById(R.id.check2);

        backbutton =(Button)findViewById(R.id.backbutton);
        homebutton =(Button)findViewById(R.id.homebutton);
        memberbtn =(Button)findViewById(R.id.memberbtn);
        sendbtn =(Button)findViewById(R.id.sendbtn);
        memtext =(TextView)findViewById(R.id.memtext);
        mactext =(TextView)findViewById(R.id.mactext);
        searchbtn =(Button)findViewById(R.id.searchbtn);

        sailine1 =(LinearLayout)findViewById(R.id.sailine1);


        // Created before any send click can need it.
        shinc=new kisa();

        /*****************************************************************************************************************
         * back 버튼
         *****************************************************************************************************************/
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes this screen without sending, so widget changes are not written to the
                // database or the server.
                finish();
            }
        });
        /*****************************************************************************************************************
         * home 버튼 클릭
         *****************************************************************************************************************/
        homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });


        /*****************************************************************************************************************
         * 전송버튼시 데이타처리와 전송
         *****************************************************************************************************************/
        sendbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //========= 전송하기 =====================
                // 103, 14 분기는 아래 초기값을 그대로 사용한다
                String soption="14"; // ovalue1
                String spolicy="103"; // week_attend_policy
                String ssdata="30"; // S
                String sedata="90"; // E
                String sdata2="0"; // major
                String sdata3="0"; // minor
                // sdata4 and drotation are not reassigned in any branch, so fields 6 and 9 of the
                // detail string are "0" for every mode.
                String sdata4="0";

                // Latitude and longitude stay "0" except in modes 14 and 15, which copy vol7 and
                // vol8.
                String slatitude="0";
                String slongitude="0";
                String drotation="0";

                // Mode codes map to option and policy values as follows: "0" or "1" give 1/1 with
                // the start and end values, "11" gives 11/11, and "103" gives 103 with policy left
                // at 103. "12" and "13" give their own code for both, "14" keeps option 14 with
                // policy 14, "15" gives 15/15, and any other code sends 0/0.
                if(sgubun.equals("0") || sgubun.equals("1")) {
                    ssdata=vol2; // S
                    sedata=vol3; // E
                    soption="1";
                    spolicy="1";
                }
                else if(sgubun.equals("11")) {
                    ssdata=vol2; // S
                    sedata=vol3; // E
                    soption="11";
                    spolicy="11";
                }
                else if(sgubun.equals("103")) {
                    ssdata=vol2; // S
                    sedata=vol3; // E
                    soption="103";
                }
                else if(sgubun.equals("12")) {
                    sdata2=vol4; // major
                    sdata3=vol5; // minor

                    // Both values at "0" means no beacon was chosen. The handler shows a message
                    // and returns before touching the database or the network.
                    if(sdata2.equals("0") && sdata3.equals("0")){
                        toastshow(getText(R.string.chmsg_str23).toString());
                        return;
                    }
                    soption="12";
                    spolicy="12";
                }
                else if(sgubun.equals("13")) {
                    soption="13";
                    spolicy="13";
                }
                else if(sgubun.equals("14")) {
                    slatitude=vol7;
                    slongitude=vol8;

                    // Without a GPS position, mode 14 stops here with a message, again before any
                    // write.
                    if(slatitude.equals("0") && slongitude.equals("0")){
                        toastshow(getText(R.string.chmsg_str24).toString());
                        return;
                    }
                    spolicy="14";
                }
                else if(sgubun.equals("15")) {
                    slatitude=vol7;
                    slongitude=vol8;
                    soption="15";
                    spolicy="15";
                }
                else {
                    soption="0";
                    spolicy="0";
                }

                //=============== 출석 면제 1교시,3일간 ============
                if(check1.isChecked()==true)
                {
                    vol11="1";
                }
                else
                {
                    vol11="0";
                }

                //=============== 담당교수만 열람하게 하기,7일후 ============
                String svol10;
                // vol10 only counts while giline is visible. In mode "1" giline is hidden, so "0"
                // is sent even if mbutton2 shows 5.
                if(giline.getVisibility()==View.VISIBLE)
                    svol10=vol10;
                else
                    svol10="0";

                String svol11;
                // Likewise for vol11 and twoline, which modes 1, 13 and 15 hide.
                if(twoline.getVisibility()==View.VISIBLE)
                    svol11=vol11;
                else
                    svol11="0";

                // Opened for the moption4 loop and closed only after the m_time loop, just before
                // encoding.
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

                //========= fridge class에 index 설정 ========
                int fridgenum=0;
                Cursor cur4 = null;
                // This writes one moption4 row per class id, inserting or updating by okey.
                // sclassidlist holds the class ids onCreate found for this group's sdcode; with
                // none found it is empty and no row is written.
                for(int i=0;i<sclassidlist.length;i++) {
                    //======= 담당교수만 열람하게 하기 갯수=====
                    if(checkm1.isChecked()==true)
                    {
                        fridgenum=fridgenum+1;
                    }
                    // This local vol12 shadows the static field, so the vol12 read from the extras
                    // stays unchanged.
                    String vol12=Integer.toString(fridgenum);

                    String sstring = "select * from moption4 where okey=?";
                    // okey is bound as a parameter, so a class id is passed as a value and never
                    // spliced into the SQL text.
                    cur4 = db.rawQuery(sstring, new String[]{String.valueOf(sclassidlist[i])});
                    cur4.moveToFirst();
                    // Insert when no row has this okey, otherwise update. A class id listed twice
                    // would hit the same row twice, and the later counter value would win.
                    if (cur4.getCount() == 0) {
                        db.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                new Object[]{sclassidlist[i], soption, ssdata, sedata, sdata2, sdata3, sdata4, slatitude, slongitude, drotation, svol10, svol11, vol12});
                    } else {
                        db.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
                                new Object[]{soption, ssdata, sedata, sdata2, sdata3, sdata4, slatitude, slongitude, drotation, svol10, svol11, vol12, sclassidlist[i]});
                    }
                    // Closed in each pass because a new cursor is opened for every class id.
                    cur4.close();
                }
                //===================================
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                Date datedb = new java.sql.Date(System.currentTimeMillis());
                String today = dateFormat.format(datedb);

                Log.e("vol1", soption +":" +spolicy);
                //===================================
                JSONArray attendanceJson = new JSONArray();
                JSONObject mainJson = new JSONObject();

                // Counts kept sessions across all class ids in m_time order. With checkm1
                // unchecked every session gets "0".
                int policynum=0;
                try {
                    // Each session is compared with each class id. Sessions of classes outside
                    // sclassidlist are neither sent nor changed.
                    for (int i = 0; i < Xidstory_main.m_time.size(); i++) {

                        EditTimeClass currentEtc = Xidstory_main.m_time.get(i);
                        for (int j = 0; j < sclassidlist.length; j++) {
                            if (currentEtc.getsugang_code().equals(sclassidlist[j])) {
                                // Sessions whose rdate is earlier than today are skipped. Sessions
                                // dated today or later are kept.
                                if (!(Integer.parseInt(currentEtc.getrdate()) < Integer.parseInt(today))) {
                                    if(checkm1.isChecked()==true)
                                    {
                                        policynum=policynum+1;
                                    }
                                    String vol12=Integer.toString(policynum);
                                    // The detail holds
                                    // 12 comma-separated fields in this fixed order:
                                    // option,S,E,major,minor,field6,lat,lng,rotation,vol10,vol11,counter.
                                    // For example, mode "1" with S=30 and E=90 on the first kept
                                    // session gives "1,30,90,0,0,0,0,0,0,0,0,1" when checkm1 is
                                    // checked.
                                    String week_attend_detail = soption + "," + ssdata + "," + sedata + "," + sdata2 + "," + sdata3 + "," + sdata4
                                            + "," + slatitude + "," + slongitude + "," + drotation + "," + svol10 + "," + svol11 + "," + vol12;
                                    // Identifies the session on the server. The policy and detail
                                    // strings apply to it.
                                    String sugang_week_info_num = currentEtc.getsugang_week_info_num();
                                    String week_attend_policy = spolicy;
                                    JSONObject entObj = new JSONObject();
                                    entObj.put("sugang_week_info_num", sugang_week_info_num);
                                    entObj.put("week_attend_policy", week_attend_policy);
                                    entObj.put("week_attend_detail", week_attend_detail);
                                    attendanceJson.put(entObj);

                                    // The in-memory session changes before the server answers, and
                                    // none of the reply handlers below undo it.
                                    Xidstory_main.m_time.get(i).setweek_attend_policy(week_attend_policy);
                                    Xidstory_main.m_time.get(i).setweek_attend_detail(week_attend_detail);
                                }
                            }
                        }
                    }
                    // The server receives an object whose single key holds one entry per kept
                    // session. With no kept session the list is empty but is still posted.
                    mainJson.put("weekAttendPolicyList", attendanceJson);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                db.close();

                Log.e("보냄", mainJson.toString());
                // Stays "" if encoding throws, and in that case the empty value is posted.
                String id = "";
                //전송 데이터 암호화
                try {
                    id = shinc.sencrypt(mainJson.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The endpoint is the base URL from the rollserverurl2 resource followed by the
                // fixed path week_attend_policy.
                String codestr = getResources().getString(R.string.rollserverurl2) + "week_attend_policy";

                RequestParams parms = new RequestParams();
                // The whole encoded payload travels in this single form field.
                parms.put("stuchk", id);


                AsyncHttpClient client = new AsyncHttpClient();

                // Reuses the login session's cookies from Xidstory_main. onResume restores that
                // store when it is null.
                client.setCookieStore(Xidstory_main.myCookieStoremain);


                // Requests still unanswered after 25000 ms end in onFailure.
                client.setTimeout(25000);
                client.post(codestr, parms, new AsyncHttpResponseHandler() {
                    // 통신이 실패한 경우에는 아래의 메소드가 호출됨.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        toastshow(getText(R.string.all_message1).toString());
                    }

                    // 통신이 성공한 경우에는 아래의 메소드가 호출되며,

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Stays "" when the body is null or decryption throws.
                        String result="";
                        // called when response HTTP status is "200 OK"
                        if(responseBody!=null){

                            try {
                                //응답 값 복호화
                                result=shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }

                        Log.e("받은값",result);

                        // After this message the empty string still goes to the JSON parser below,
                        // which throws, and the catch logs it.
                        if(result.equals("")){
                            toastshow(getText(R.string.all_message1).toString());

                        }

                        try{

                            String xmsg="";
                            JSONObject json = new JSONObject(result); //입력 값이 json으로 바뀜

                            // The reply must look like {"xidedu":{"xmsg":...}}. A missing key
                            // throws JSONException, which is only logged.
                            JSONObject jarry = json.getJSONObject("xidedu");
                            xmsg=jarry.getString("xmsg");

                            // An expired session opens the login screen in prelogin mode. This
                            // screen stays in the back stack.
                            if(xmsg.toString().equals("NoLogin")) {
                                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                intent.putExtra("mode","prelogin");
                                startActivity(intent);
                            }

                            // Only "Ok" closes the screen. Any other xmsg value leaves it open
                            // without a message.
                            if(xmsg.toString().equals("Ok")) {
                                toastshow(getText(R.string.chmsg_str57).toString());

                                finish();
                            }



                        }catch(JSONException e){
                            Log.e("shin", e.getMessage());
                        }
                    }
                });

            }
        });

        // With no extras, the controls keep their layout defaults and sclassidlist is not loaded
        // here.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){

            memtexta1.setText(extras.getString("classname")+"    "+extras.getString("class"));
            memtexta2.setText(getText(R.string.chmsg_str54).toString()+": "+extras.getString("time")+"   "+getText(R.string.chmsg_str55).toString()+": "+extras.getString("wday"));
            memtexta3.setText(getText(R.string.sub3_string12).toString()+": "+extras.getString("classroom"));
            sclasscd=extras.getString("classid");
            // sdcode selects which class ids are loaded below.
            sdcode=extras.getString("sdcode");

            // The vol1 extra becomes the mode code. The other vol extras go straight into the
            // static fields.
            sgubun=extras.getString("vol1");
            vol2=extras.getString("vol2");
            vol3=extras.getString("vol3");
            vol4=extras.getString("vol4");
            vol5=extras.getString("vol5");
            vol6=extras.getString("vol6");
            vol7=extras.getString("vol7");
            vol8=extras.getString("vol8");
            vol9=extras.getString("vol9");
            vol10=extras.getString("vol10");
            vol11=extras.getString("vol11");
            vol12=extras.getString("vol12");

            Log.e("xypp",vol7+":"+vol8+":"+vol12);
            // "0" selects checkm2. Any other value, such as "3", selects checkm1.
            if(vol12.equals("0"))
            {
                checkm1.setChecked(false);
                checkm2.setChecked(true);
            }
            else
            {
                checkm2.setChecked(false);
                checkm1.setChecked(true);
            }


            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // class id 리스트 가져오기

            String sstring = "select scode from roll_book_subject where  sgubun='"+"rollbook"+"'  and sdcode=? order by sweek,sstarttime";
            Cursor cur = db.rawQuery(sstring, new String[]{String.valueOf(sdcode)}) ;
            cur.moveToFirst();
            // The array is sized to the row count. Zero rows give an empty array, so a later send
            // writes no moption4 row and matches no session.
            sclassidlist=new String[cur.getCount()];
            if (cur.getCount()>0){
                for(int j=0; j< cur.getCount(); j++){
                    sclassidlist[j] = cur.getString(0);
                    cur.moveToNext();
                }
            }
            cur.close();
            db.close();

            // check1 is only set here, never cleared, so any vol11 other than "1" leaves the
            // layout's default state.
            if(vol11.equals("1"))
                check1.setChecked(true);

            // Shows the vol10 from the extras on the button, matching what the input dialog shows
            // after an edit.
            mbutton2.setText(vol10 +" "+getText(R.string.sub3_string16).toString());

            Log.e("vol2",vol2);
            Log.e("vol3",vol3);

            // Stored values are replayed through btnclick and sangclick so the buttons match them.
            // For example, vol2 "45" and vol3 "70" press sbutton4 and sbutton13. Unknown values
            // fall back to 30 and 90.
            if(sgubun.equals("0") || sgubun.equals("1")) {
                btnclick(1);

                if(vol2.equals("30")) sangclick(1);
                else if(vol2.equals("35")) sangclick(2);
                else if(vol2.equals("40")) sangclick(3);
                else if(vol2.equals("45")) sangclick(4);
                else if(vol2.equals("50")) sangclick(5);
                else if(vol2.equals("60")) sangclick(6);
                else sangclick(1);

                if(vol3.equals("50")) sangclick(11);
                else if(vol3.equals("60")) sangclick(12);
                else if(vol3.equals("70")) sangclick(13);
                else if(vol3.equals("80")) sangclick(14);
                else if(vol3.equals("90")) sangclick(15);
                else if(vol3.equals("100")) sangclick(16);
                else sangclick(15);

                giline.setVisibility(View.GONE);
                twoline.setVisibility(View.GONE);
            }
            else if(sgubun.equals("11")) {
                btnclick(2);

                if(vol2.equals("30")) sangclick(1);
                else if(vol2.equals("35")) sangclick(2);
                else if(vol2.equals("40")) sangclick(3);
                else if(vol2.equals("45")) sangclick(4);
                else if(vol2.equals("50")) sangclick(5);
                else if(vol2.equals("60")) sangclick(6);
                else sangclick(1);

                if(vol3.equals("50")) sangclick(11);
                else if(vol3.equals("60")) sangclick(12);
                else if(vol3.equals("70")) sangclick(13);
                else if(vol3.equals("80")) sangclick(14);
                else if(vol3.equals("90")) sangclick(15);
                else if(vol3.equals("100")) sangclick(16);
                else sangclick(15);

                giline.setVisibility(View.VISIBLE);
                twoline.setVisibility(View.VISIBLE);
            }
            else if(sgubun.equals("103")) {
                btnclick(103);

                if(vol2.equals("30")) sangclick(1);
                else if(vol2.equals("35")) sangclick(2);
                else if(vol2.equals("40")) sangclick(3);
                else if(vol2.equals("45")) sangclick(4);
                else if(vol2.equals("50")) sangclick(5);
                else if(vol2.equals("60")) sangclick(6);
                else sangclick(1);

                if(vol3.equals("50")) sangclick(11);
                else if(vol3.equals("60")) sangclick(12);
                else if(vol3.equals("70")) sangclick(13);
                else if(vol3.equals("80")) sangclick(14);
                else if(vol3.equals("90")) sangclick(15);
                else if(vol3.equals("100")) sangclick(16);
                else sangclick(15);

                giline.setVisibility(View.VISIBLE);
                twoline.setVisibility(View.VISIBLE);
            }
            else if(sgubun.equals("12")) {
                btnclick(3);
                beacontext1.setText(getText(R.string.chword_str28).toString()+":  Major-"+vol4+"   Minor-"+vol5);
                giline.setVisibility(View.VISIBLE);
                twoline.setVisibility(View.VISIBLE);
            }
            else if(sgubun.equals("13")) {
                btnclick(4);
                giline.setVisibility(View.VISIBLE);
                twoline.setVisibility(View.GONE);
            }
            else if(sgubun.equals("14")) {
                btnclick(5);

                if (vol7.length() > 10 && vol8.length() > 10) {
                    gpstext1.setText(getText(R.string.chword_str29).toString()+": " + vol7.substring(0, 10) + " , " + vol8.substring(0, 10));
                } else {
                    gpstext1.setText(getText(R.string.chword_str29).toString()+": " + vol7 + " , " + vol8);
                }
                giline.setVisibility(View.VISIBLE);
                twoline.setVisibility(View.VISIBLE);
            }
            else if(sgubun.equals("15")) {
                btnclick(6);

                if (vol7.length() > 10 && vol8.length() > 10) {
                    gpstext1.setText(getText(R.string.chword_str29).toString()+": " + vol7.substring(0, 10) + " , " + vol8.substring(0, 10));
                } else {
                    gpstext1.setText(getText(R.string.chword_str29).toString()+": " + vol7 + " , " + vol8);
                }
                giline.setVisibility(View.VISIBLE);
                twoline.setVisibility(View.GONE);
            }

        }

        // With MASupport off, two mode buttons are hidden. A mode already selected from the extras
        // stays in effect.
        if(Xidstory_main.MASupport == false){
            sebtn2.setVisibility(View.GONE);
            sebtn103.setVisibility(View.GONE);
        }
    }



    /*****************************************************************************************************************
     * 회원,기기 선택 결과 처리 ->class member 정보를 받아온다.
     *****************************************************************************************************************/
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Any other result code leaves the member and device fields as
        // they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if(data!=null) {
                // A "gubun" extra equal to "member" marks a member choice. Any other value is
                // taken as a device choice carrying name and mac.
                if (data.getExtras().getString("gubun").equals("member")) {
                    rid = data.getExtras().getString("id");
                    rname = data.getExtras().getString("name");
                    memtext.setText(getText(R.string.sub1_string4).toString()+" : " + rname + "  (" + rid + ")");
                }else {
                    String mname = data.getExtras().getString("name");
                    rmac = data.getExtras().getString("mac");
                    mactext.setText(getText(R.string.sub1_string3).toString()+" : " + mname);
                }
            } else {
                toastshow(getText(R.string.all_message11).toString());
            }
        }
    }//onActivityResult

    /*****************************************************************************************************************
     * 데이타 베이스
     *****************************************************************************************************************/
    @Override
    public void onResume() {
        super.onResume();

        // Restores the shared cookie store when it is null, so the send request carries the
        // session.
        if(Xidstory_main.myCookieStoremain==null){
            XidPreference preference = new XidPreference(getApplicationContext());
            preference.get_cookie();
        }

        // Unless the current xidid is one of the six listed values, autoline22 and two mode
        // buttons are hidden. Together with the MASupport check in onCreate, either condition
        // hides those buttons.
        if(!(Xidstory_main.xidid.equals("11317") || Xidstory_main.xidid.equals("11318")|| Xidstory_main.xidid.equals("990768") || Xidstory_main.xidid.equals("990769") || Xidstory_main.xidid.equals("2006362") || Xidstory_main.xidid.equals("2005144"))){
            autoline22.setVisibility(View.GONE);
            Log.e("shin","visible");
            sebtn2.setVisibility(View.GONE);
            sebtn103.setVisibility(View.GONE);
        }

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

        // Loaded only when missing or empty, so session edits made in memory by the send handler
        // survive later resumes.
        if(Xidstory_main.m_time == null || Xidstory_main.m_time.size() == 0) {
            Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);

            // Creating the table if it is absent lets the select run on a fresh database, where it
            // returns no rows and leaves m_time empty.
            db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
            Cursor cur = db.rawQuery("select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2", null);
            cur.moveToFirst();
            int cn = cur.getCount();
            // Reads row by row with the cursor started by moveToFirst. The column order matches
            // the select list.
            for (int i = 0; i < cn; i++) {
                String sugang_code = cur.getString(0);
                String sugang_week_info_num = cur.getString(1);
                String rdate = cur.getString(2);
                String rstime = cur.getString(3);
                String retime = cur.getString(4);
                String sugang_order = cur.getString(5);
                String week_attend_policy = cur.getString(6);
                String week_attend_detail = cur.getString(7);

                EditTimeClass etc = new EditTimeClass(sugang_code, sugang_week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail);
                Xidstory_main.m_time.add(etc);

                cur.moveToNext();
            }
            cur.close();
        }

        // Same pattern for the edit rules: load from roll_book_edit only when the list is missing
        // or empty.
        if(Xidstory_main.m_edit == null || Xidstory_main.m_edit.size() == 0) {
            Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);

            // The create-if-absent makes the following select safe on a fresh database.
            db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
            Cursor cur = db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit", null);
            cur.moveToFirst();
            int cn = cur.getCount();
            for (int i = 0; i < cn; i++) {
                String sugang_semester_num = cur.getString(0);
                String current_modify_date_num = cur.getString(1);
                String modify_start_date = cur.getString(2);
                String modify_end_date = cur.getString(3);
                String modify_sugang_start_date = cur.getString(4);
                String modify_sugang_end_date = cur.getString(5);

                EditRuleClass erc = new EditRuleClass(sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date);
                Xidstory_main.m_edit.add(erc);

                cur.moveToNext();
            }
            cur.close();
        }

        // Both cursors are already closed, so closing the database ends this method's use of it.
        db.close();
    }// onresum



    /**
     * Applies one mode. It disables its own button, enables the other six, shows one option panel,
     * sets the description text, sets sgubun and sets the two option rows. Codes 1, 2 and 103 show
     * autoline4, 3 shows autoline6, 4 shows autoline7, and 5 and 6 show autoline8. Any other code
     * changes nothing.
     */
    public void btnclick(int gubun) {
        // Code 1 sets sgubun to "1" even when the extras gave "0". The send handler treats both
        // the same.
        if(gubun==1){
            sebtn1.setEnabled(false);
            sebtn2.setEnabled(true);
            sebtn103.setEnabled(true);
            sebtn3.setEnabled(true);
            sebtn4.setEnabled(true);
            sebtn5.setEnabled(true);
            sebtn6.setEnabled(true);
            autoline4.setVisibility(View.VISIBLE);
            autoline5.setVisibility(View.GONE);
            autoline6.setVisibility(View.GONE);
            autoline7.setVisibility(View.GONE);
            autoline8.setVisibility(View.GONE);
            auto3text.setText(getText(R.string.chmsg_str53).toString());
            sgubun="1";
            giline.setVisibility(View.GONE);
            twoline.setVisibility(View.GONE);
        }
        else if(gubun==2){
            sebtn1.setEnabled(true);
            sebtn2.setEnabled(false);
            sebtn103.setEnabled(true);
            sebtn3.setEnabled(true);
            sebtn4.setEnabled(true);
            sebtn5.setEnabled(true);
            sebtn6.setEnabled(true);
            autoline4.setVisibility(View.VISIBLE);
            autoline5.setVisibility(View.GONE);
            autoline6.setVisibility(View.GONE);
            autoline7.setVisibility(View.GONE);
            autoline8.setVisibility(View.GONE);
            auto3text.setText(getText(R.string.chmsg_str25).toString());
            sgubun="11";
            giline.setVisibility(View.VISIBLE);
            twoline.setVisibility(View.VISIBLE);
        }
        else if(gubun==103){
            sebtn1.setEnabled(true);
            sebtn2.setEnabled(true);
            sebtn103.setEnabled(false);
            sebtn3.setEnabled(true);
            sebtn4.setEnabled(true);
            sebtn5.setEnabled(true);
            sebtn6.setEnabled(true);
            autoline4.setVisibility(View.VISIBLE);
            autoline5.setVisibility(View.GONE);
            autoline6.setVisibility(View.GONE);
            autoline7.setVisibility(View.GONE);
            autoline8.setVisibility(View.GONE);
            auto3text.setText(getText(R.string.chmsg_str26).toString());
            sgubun="103";
            giline.setVisibility(View.VISIBLE);
            twoline.setVisibility(View.VISIBLE);
        }
        else if(gubun==3){
            sebtn1.setEnabled(true);
            sebtn2.setEnabled(true);
            sebtn103.setEnabled(true);
            sebtn3.setEnabled(false);
            sebtn4.setEnabled(true);
            sebtn5.setEnabled(true);
            sebtn6.setEnabled(true);
            autoline4.setVisibility(View.GONE);
            autoline5.setVisibility(View.GONE);
            autoline6.setVisibility(View.VISIBLE);
            autoline7.setVisibility(View.GONE);
            autoline8.setVisibility(View.GONE);
            auto3text.setText(getText(R.string.chmsg_str27).toString());
            sgubun="12";
            giline.setVisibility(View.VISIBLE);
            twoline.setVisibility(View.VISIBLE);
        }
        else if(gubun==4){
            sebtn1.setEnabled(true);
            sebtn2.setEnabled(true);
            sebtn103.setEnabled(true);
            sebtn3.setEnabled(true);
            sebtn4.setEnabled(false);
            sebtn5.setEnabled(true);
            sebtn6.setEnabled(true);
            autoline4.setVisibility(View.GONE);
            autoline5.setVisibility(View.GONE);
            autoline6.setVisibility(View.GONE);
            autoline7.setVisibility(View.VISIBLE);
            autoline8.setVisibility(View.GONE);
            auto3text.setText(getText(R.string.chmsg_str28).toString());
            sgubun="13";
            giline.setVisibility(View.VISIBLE);
            twoline.setVisibility(View.GONE);
        }
        else if(gubun==5){
            sebtn1.setEnabled(true);
            sebtn2.setEnabled(true);
            sebtn103.setEnabled(true);
            sebtn3.setEnabled(true);
            sebtn4.setEnabled(true);
            sebtn5.setEnabled(false);
            sebtn6.setEnabled(true);
            autoline4.setVisibility(View.GONE);
            autoline5.setVisibility(View.GONE);
            autoline6.setVisibility(View.GONE);
            autoline7.setVisibility(View.GONE);
            autoline8.setVisibility(View.VISIBLE);
            auto3text.setText(getText(R.string.chmsg_str29).toString());
            sgubun="14";
            giline.setVisibility(View.VISIBLE);
            twoline.setVisibility(View.VISIBLE);
        }
        else if(gubun==6){
            sebtn1.setEnabled(true);
            sebtn2.setEnabled(true);
            sebtn103.setEnabled(true);
            sebtn3.setEnabled(true);
            sebtn4.setEnabled(true);
            sebtn5.setEnabled(true);
            sebtn6.setEnabled(false);
            autoline4.setVisibility(View.GONE);
            autoline5.setVisibility(View.GONE);
            autoline6.setVisibility(View.GONE);
            autoline7.setVisibility(View.GONE);
            autoline8.setVisibility(View.VISIBLE);
            auto3text.setText(getText(R.string.chmsg_str30).toString());
            sgubun="15";
            giline.setVisibility(View.VISIBLE);
            twoline.setVisibility(View.GONE);
        }
    }

    /**
     * Sets one of two values and marks its button. Codes 1 to 6 set vol2 to 30, 35, 40, 45, 50 or
     * 60. Codes 11 to 16 set vol3 to 50 through 100 in steps of 10. In each row the chosen button
     * is disabled and its five siblings are enabled. Any other code is only logged.
     */
    public void sangclick(int gubun) {
        Log.e("sangclick",Integer.toString(gubun));

        switch(gubun){
            case 1:
                vol2="30";
                sbutton1.setEnabled(false);
                sbutton2.setEnabled(true);
                sbutton3.setEnabled(true);
                sbutton4.setEnabled(true);
                sbutton5.setEnabled(true);
                sbutton6.setEnabled(true);
                break;
            case 2:
                vol2="35";
                sbutton1.setEnabled(true);
                sbutton2.setEnabled(false);
                sbutton3.setEnabled(true);
                sbutton4.setEnabled(true);
                sbutton5.setEnabled(true);
                sbutton6.setEnabled(true);
                break;
            case 3:
                vol2="40";
                sbutton1.setEnabled(true);
                sbutton2.setEnabled(true);
                sbutton3.setEnabled(false);
                sbutton4.setEnabled(true);
                sbutton5.setEnabled(true);
                sbutton6.setEnabled(true);
                break;
            case 4:
                vol2="45";
                sbutton1.setEnabled(true);
                sbutton2.setEnabled(true);
                sbutton3.setEnabled(true);
                sbutton4.setEnabled(false);
                sbutton5.setEnabled(true);
                sbutton6.setEnabled(true);
                break;
            case 5:
                vol2="50";
                sbutton1.setEnabled(true);
                sbutton2.setEnabled(true);
                sbutton3.setEnabled(true);
                sbutton4.setEnabled(true);
                sbutton5.setEnabled(false);
                sbutton6.setEnabled(true);
                break;
            case 6:
                vol2="60";
                sbutton1.setEnabled(true);
                sbutton2.setEnabled(true);
                sbutton3.setEnabled(true);
                sbutton4.setEnabled(true);
                sbutton5.setEnabled(true);
                sbutton6.setEnabled(false);
                break;
            case 11:
                vol3="50";
                sbutton11.setEnabled(false);
                sbutton12.setEnabled(true);
                sbutton13.setEnabled(true);
                sbutton14.setEnabled(true);
                sbutton15.setEnabled(true);
                sbutton16.setEnabled(true);
                break;
            case 12:
                vol3="60";
                sbutton11.setEnabled(true);
                sbutton12.setEnabled(false);
                sbutton13.setEnabled(true);
                sbutton14.setEnabled(true);
                sbutton15.setEnabled(true);
                sbutton16.setEnabled(true);
                break;
            case 13:
                vol3="70";
                sbutton11.setEnabled(true);
                sbutton12.setEnabled(true);
                sbutton13.setEnabled(false);
                sbutton14.setEnabled(true);
                sbutton15.setEnabled(true);
                sbutton16.setEnabled(true);
                break;
            case 14:
                vol3="80";
                sbutton11.setEnabled(true);
                sbutton12.setEnabled(true);
                sbutton13.setEnabled(true);
                sbutton14.setEnabled(false);
                sbutton15.setEnabled(true);
                sbutton16.setEnabled(true);
                break;
            case 15:
                vol3="90";
                sbutton11.setEnabled(true);
                sbutton12.setEnabled(true);
                sbutton13.setEnabled(true);
                sbutton14.setEnabled(true);
                sbutton15.setEnabled(false);
                sbutton16.setEnabled(true);
                break;
            case 16:
                vol3="100";
                sbutton11.setEnabled(true);
                sbutton12.setEnabled(true);
                sbutton13.setEnabled(true);
                sbutton14.setEnabled(true);
                sbutton15.setEnabled(true);
                sbutton16.setEnabled(false);
                break;
        }

    }







    /*****************************************************************************************************************
     *
     * 인터넷 상태체크
     *****************************************************************************************************************/
    public boolean get_internet() {
        // Returns false as soon as mobile or Wi-Fi reports CONNECTED. Otherwise it shows a message
        // and returns true. Any exception also returns false.
        try {
            ConnectivityManager manager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            // When the device has no mobile network info, only Wi-Fi is checked.
            NetworkInfo ninfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (ninfo == null) {
                ninfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ninfo.getState() == NetworkInfo.State.CONNECTED) return  false;
            }
            else
            {
                if (ninfo.getState() == NetworkInfo.State.CONNECTED) return false;
                ninfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ninfo.getState() == NetworkInfo.State.CONNECTED) return false;
            }
            toastshow(getText(R.string.chmsg_str4).toString());
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * Filled by onCreateDialog when dialog id DEFAULT_PROGRESS_BAR is requested.
     */
    ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 is built here: a cancelable spinner with the loading text. Other ids go to the
        // Activity default.
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                 dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);

                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);



                return dlgProgress;

            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Builds the beacon choice dialog from b_list. Labels and b_list entries share the same order,
     * so an item's index picks its beacon.
     */
    public Dialog onCreateDialogSingleChoice() {
        final ArrayList strList = new ArrayList();

        for(int i=0;i<b_list.size();i++) {
            SBeacon currentBeacon = b_list.get(i);
            // Each label shows major, minor and the first RSSI seen, for example "Major: 1  Minor:
            // 2" followed by "Rssi: -60" on a second line.
            strList.add("Major: " + currentBeacon.major + "  Minor: " +currentBeacon.minor+"\nRssi: "+currentBeacon.rssi);
        }


        // The theme wrapper gives the dialog the AlertDialogTheme style instead of the activity's
        // theme.
        ContextThemeWrapper cw = new ContextThemeWrapper(MyOptionSangse.this, R.style.AlertDialogTheme);


        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        // 제목 설정하기
        builder.setTitle(getText(R.string.chmsg_str31).toString())
                .setSingleChoiceItems((CharSequence[]) strList.toArray(new CharSequence[strList.size()]), 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // whichButton is the tapped item's index and is used directly into
                                // b_list.
                                vol4=b_list.get(whichButton).getmajor();
                                vol5=b_list.get(whichButton).getminor();

                                beacontext1.setText(getText(R.string.chword_str28).toString()+":  Major-"+vol4+"   Minor-"+vol5);
                                // The dialog closes as soon as a beacon is picked, with no OK
                                // step.
                                dialog.cancel();
                            }
                        });

        return builder.create();
    }


    /**
     * Holds one found beacon as strings. The scan callback compares uuid, major and minor to drop
     * repeats. The dialog reads major, minor and rssi.
     */
    class SBeacon {
        private String uuid = "";
        private String major = "";
        private String minor = "";
        /**
         * RSSI is kept as the decimal text of ScanResult.getRssi, which is used as-is in the
         * dialog label.
         */
        private String rssi = "";

        public SBeacon(String uuid, String major, String minor,String rssi){
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
            this.rssi = rssi;
        }
        public String getuuid(){
            return uuid;
        }
        public String getmajor(){
            return major;
        }
        public String getminor(){
            return minor;
        }
        public String getrssi(){
            return rssi;
        }
        public void setuuid(String uuid){
            this.uuid=uuid;
        }
        public void setmajor(String major){
            this.major=major;
        }
        public void setminor(String minor){
            this.minor=minor;
        }
        public void setrssi(String rssi){
            this.rssi=rssi;
        }
    }

}
