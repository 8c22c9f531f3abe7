/*
 * Shows the signed-in user's name, id, department, type, grade and status, each read from a static
 * field of Xidstory_main after a Korean label. Nothing is reloaded, so the card shows what those
 * fields held when it opened, and a field that is still null prints as "null" after its label.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The user's card, from what the login stored in Xidstory_main.
 */
public class studentcard extends Activity {
	Button backbutton;
	TextView mtext,cardname,cardid,carddept,cardgubun,cardgrade,cardstatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentcard);
		mtext=(TextView)findViewById(R.id.maintext);
		cardname=(TextView)findViewById(R.id.cardname);
		cardid=(TextView)findViewById(R.id.cardid);
		carddept=(TextView)findViewById(R.id.carddept);
		cardgubun=(TextView)findViewById(R.id.cardgubun);
		cardgrade=(TextView)findViewById(R.id.cardgrade);
		cardstatus=(TextView)findViewById(R.id.cardstatus);
		backbutton=(Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {finish(); }
		});
		mtext.setText(getText(R.string.main_menu11));
		// Each line is a label followed by the field's text, which is read straight from
		// Xidstory_main.
		cardname.setText("성명: "+Xidstory_main.xidname);
		cardid.setText("아이디: "+Xidstory_main.xidid);
		carddept.setText("소속: "+Xidstory_main.xiddeptnm);
		cardgubun.setText("구분: "+Xidstory_main.org_gubun);
		cardgrade.setText("학년: "+Xidstory_main.org_grade);
		cardstatus.setText("상태: "+Xidstory_main.org_status);
	}
}
