/*
 * Reuses classtab's screen and list, changing only the title and what a row tap does. rowclick
 * reads the stored settings for the tapped class and passes them, with the class details, as
 * extras to MyOptionSangse.
 */
package com.elvilor.kg_push;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * The class list of classtab; a tap opens the class's attendance settings (MyOptionSangse) with
 * the values stored for it in moption4.
 */
public class MyOption extends classtab {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mtext.setText(getText(R.string.chword_str58));
	}

	/**
	 * vol1 to vol12 are ovalue1 to ovalue12 of the class's moption4 row; a class with no row yet
	 * gets "0" for each, as Xidstory_main stores a missing attendance detail.
	 */
	@Override
	public void rowclick(Feed rowData) {
		// The first entry of getscodes is the class key, used both as the classid extra and as
		// okey in moption4.
		String classid = rowData.getscodes().get(0);
		Intent intent = new Intent(getApplicationContext(), MyOptionSangse.class);
		intent.putExtra("classname", rowData.getsname());
		intent.putExtra("class", rowData.getsclass());
		intent.putExtra("time", rowData.gettime());
		intent.putExtra("wday", rowData.getsweek());
		intent.putExtra("classroom", rowData.getsclassroom());
		intent.putExtra("classid", classid);
		intent.putExtra("sdcode", rowData.getsdcode());
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Creating the table if it is absent lets the query run on a fresh database. The table has
		// fifteen value columns, but only the first twelve are read.
		db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
		Cursor cur = db.rawQuery("select ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12 from moption4 where okey=?", new String[]{String.valueOf(classid)});
		// For a class with no row, moveToFirst fails, so the count check below keeps getString
		// from being called on an empty cursor.
		cur.moveToFirst();
		for(int i=0;i<12;i++) {
			String vol = "0";
			// Column i maps to extra vol(i+1): ovalue1 becomes vol1 and ovalue12 becomes vol12. A
			// null column also falls back to "0".
			if(cur.getCount()>0 && cur.getString(i)!=null) vol = cur.getString(i);
			intent.putExtra("vol"+Integer.toString(i+1), vol);
		}
		cur.close();
		// Closed before startActivity; the intent carries only the copied strings.
		db.close();
		startActivity(intent);
	}
}
