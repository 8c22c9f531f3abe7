/*
 * Makes the notice box a TabActivity with a single tab that runs hgrouptab2 with gubun "0". The
 * title bar's right button becomes an edit control. A click or long click sends a broadcast on
 * hgrouptab2's action with "chkview" or "chkviewall", so this screen never needs a reference to
 * the tab. Both are ignored while hgrouptab2.checkpv is still null.
 */
package com.elvilor.kg_push;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * The notice box: one tab hosting hgrouptab2, which syncs from the server because it gets a gubun
 * extra. homebutton drives hgrouptab2's select / delete / mark-read mode through its broadcast.
 */
public class hgrouptab extends TabActivity {

	TabHost tabHost;
	Button backbutton,homebutton;
	TextView maintext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticemain);
		homebutton=(Button)findViewById(R.id.homebutton);
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		maintext.setText(getText(R.string.main_menu4));
		// Labels the button "edit" in Korean.
		homebutton.setText("편집");
		backbutton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A click shows or hides the check boxes; a long click checks all rows, or clears them.
		homebutton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until hgrouptab2 has shown its list it has no check state to change.
				if (hgrouptab2.checkpv == null) return;
				// The action names hgrouptab2's broadcast; the gubun extra picks what the receiver
				// does.
				Intent mcall = new Intent("com.xidsystem.xidstory_n.hgrouptab2");
				mcall.putExtra("gubun", "chkview");
				sendBroadcast(mcall);
			}
		});
		homebutton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (hgrouptab2.checkpv == null) return true;
				Intent mcall = new Intent("com.xidsystem.xidstory_n.hgrouptab2");
				mcall.putExtra("gubun", "chkviewall");
				sendBroadcast(mcall);
				// Returning true consumes the long click, so the plain click listener does not
				// also fire.
				return true;
			}
		});
		Intent tab1 = new Intent(getApplicationContext(), hgrouptab2.class);
		tab1.putExtra("gubun","0");
		tabHost = getTabHost();
		LayoutInflater layoutInflater = this.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.atab, null);
		TextView caption=(TextView)view.findViewById(R.id.TVCaption);
		caption.setText("학교 소식");
		tabHost.addTab(tabHost.newTabSpec("Tab01").setIndicator(view).setContent(tab1));
		// Index 0 is the only tab added above.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_sbg);
		tabHost.setCurrentTab(0);
	}
}
