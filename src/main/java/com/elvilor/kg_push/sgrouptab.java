/*
 * Shows a two-tab screen whose first tab hosts sgrouptab2 and second hosts sgrouptab3, both
 * launched with gubun "0". Each onResume reloads the saved login fields from the local "xid_menu"
 * database into static fields of Xidstory_main. It then counts sresearch rows in state '0' and
 * state '1' to set numeric badges on tabs 0 and 1. Tab changes repaint the tab backgrounds so only
 * the selected tab is highlighted, and a "getpush" broadcast handled by XidCallReceiver refreshes
 * the tab 0 badge.
 */
package com.elvilor.kg_push;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;

public class sgrouptab extends TabActivity implements
        TabHost.OnTabChangeListener {

    TabWidget tabs;
    Button backbutton,homebutton;
    TabHost tabHost;
    BadgeTabWidget tabWidget;
    Toast t;
    static String glnum;
    TextView maintext;
    kisa shinc;
    /**
     * Keeps a single Toast and only swaps its text, so a quick second message replaces the first
     * instead of queueing behind it.
     */
    public void toastshow(String s) {
        if(t==null)
            t = Toast.makeText(this,s, Toast.LENGTH_SHORT);
        else
            t.setText(s);

        t.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticemain);
        homebutton=(Button)findViewById(R.id.homebutton);
        backbutton=(Button)findViewById(R.id.backbutton);
        maintext=(TextView)findViewById(R.id.maintext);
        maintext.setText("수업평가");
        homebutton.setText("새설문");
        homebutton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),SResearchNewsang.class));
            }
        });
        backbutton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent tab1 = new Intent(getApplicationContext(), sgrouptab2.class);
        tab1.putExtra("gubun","0");
        Intent tab2=new Intent(getApplicationContext(), sgrouptab3.class);
        tab2.putExtra("gubun","0");
        shinc=new kisa();
        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);
        tabs=new TabWidget(getApplicationContext());
        tabs.setId(android.R.id.tabs);
        // The layout's android.R.id.tabs view must be a BadgeTabWidget, or this cast throws at
        // runtime; the badge calls later depend on this reference.
        tabWidget=(BadgeTabWidget)findViewById(android.R.id.tabs);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.atab, null);
        TextView caption=(TextView)view.findViewById(R.id.TVCaption);
        // When studentgubun is 1 the first tab gets an empty caption; any other value shows the
        // fixed label.
        if (Xidstory_main.studentgubun==1)
            caption.setText("");
        else
            caption.setText("미응답평가");
        tabHost.addTab(tabHost.newTabSpec("Tab01").setIndicator(view).setContent(tab1));


        view = layoutInflater.inflate(R.layout.atab, null);
        caption=(TextView)view.findViewById(R.id.TVCaption);
        caption.setText("응답평가");
        tabHost.addTab(tabHost.newTabSpec("Tab02").setIndicator(view).setContent(tab2));

        // Every indicator first gets the unselected background, then tab 0 gets the selected one,
        // matching the tab that is made current just after.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.tab_nonebg);
        }
        tabHost.getTabWidget().setCurrentTab(0);
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_sbg);
        tabHost.setCurrentTab(0);
    }

    /**
     * Runs because onCreate registered this activity as the TabHost's change listener; it repeats
     * the reset-then-highlight pattern from onCreate for the newly current tab index.
     */
    public void onTabChanged(String tabId) {

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.tab_nonebg);
        }
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
                .setBackgroundResource(R.drawable.tab_sbg);

        if (tabHost.getCurrentTab() == 0) {
            homebutton.setVisibility(View.GONE);
        } else {
            homebutton.setVisibility(View.GONE);
        }
    }
    private BroadcastReceiver XidCallReceiver=new BroadcastReceiver(){
        @Override public void onReceive(Context context,Intent intent){
            String tgubun;
            // The broadcast must carry a "gubun" string extra; only the value "getpush" triggers a
            // refresh and any other value is ignored.
            tgubun=intent.getExtras().getString("gubun");
            if(tgubun.equals("getpush"))
            {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu",
                        Context.MODE_PRIVATE, null);
                Cursor curs = db.rawQuery("select * from sresearch where state='0' ",null);
                int count;
                curs.moveToFirst();
                // The count comes from getCount, not from the cursor position, so zero matching
                // rows gives a badge of 0.
                count=curs.getCount();
                curs.close();
                db.close();
                // The manager is bound to tabWidget before each badge update, and index 0 is the
                // first tab.
                BadgeTabManager.init(tabWidget);
                BadgeTabManager.getInstance().setBadgeAtIndex(
                        count, 0);

            }
        }
    };
    public void onResume() {

        SQLiteDatabase db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Only the first row is read; if xid_log2 is empty, the static login fields keep whatever
        // values they held before.
        Cursor curs=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
        curs.moveToFirst();
        if(curs.getCount()>0){
            Xidstory_main.xidid=curs.getString(0);
            // The password is stored URL-encoded and decoded here with the single-argument
            // URLDecoder.decode.
            Xidstory_main.xidpass= URLDecoder.decode(curs.getString(1));
            Xidstory_main.xidname=curs.getString(2);
            Xidstory_main.did=curs.getString(3);
        }
        curs.close();
        db.close();
        Bundle bun = this.getIntent().getExtras();
        if (bun != null) {
            bun.getString("sfnum");
            // Removing the extra keeps later resumes of this same intent from seeing it again.
            this.getIntent().removeExtra("sfnum");
        }

        db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // State '0' rows feed the first tab's badge and state '1' rows the second; for example
        // three state '0' rows and two state '1' rows give badges 3 and 2.
        curs=db.rawQuery("select * from sresearch where state='0' ", null);
        int count;
        curs.moveToFirst();
        count=curs.getCount();
        curs.close();

        int count1;
        curs=db.rawQuery("select * from sresearch where state='1' ", null);
        curs.moveToFirst();
        count1=curs.getCount();
        curs.close();
        Log.e("asdjfl;", "2727272727");

        db.close();
        BadgeTabManager.init(tabWidget);
        BadgeTabManager.getInstance().setBadgeAtIndex(
                count, 0);
        // init is called again before the second badge so both updates target the same tabWidget.
        BadgeTabManager.init(tabWidget);
        BadgeTabManager.getInstance().setBadgeAtIndex(
                count1, 1);
        super.onResume();
    }
}
