/*
 * Branches on the message's data payload only. The checks run in order, so a rollbook push with
 * plevel 5 or 10 never reaches the later branches. Values missing from the payload arrive as null
 * extras. The news branch shares state with Xidstory_main: it writes the current user's id into
 * the notice row and raises the static unread count pssu.
 */
package com.elvilor.kg_push;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's push receiver. A roll-call push (gubun "rollbook") with plevel 5 or 10 (call to attend)
 * opens chsangstu with the values it reads; a running chsangstu, being singleTop, takes it in
 * onNewIntent. plevel 6 (close) and 7 (plan B) go as the stucall broadcast, so only an open popup
 * reacts, and plevel 8 or 18, a student's scan report to the professor, goes to chsang the same way.
 * Any other push is news: stored as an unread notice that a new one adds to the unread count, then
 * the notice list and the home screen's badges refresh.
 */
public class PushService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Map<String, String> data = message.getData();
		String gubun = data.get("gubun");
		String plevel = data.get("plevel");
		if ("rollbook".equals(gubun) && ("5".equals(plevel) || "10".equals(plevel))) {
			Intent intent = new Intent(getApplicationContext(), chsangstu.class);
			// Required because a Service is not an Activity context, and startActivity from it
			// throws without this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sfnum", data.get("sfnum"));
			intent.putExtra("plevel", plevel);
			intent.putExtra("pdid", data.get("pdid"));
			intent.putExtra("dgubun", data.get("dgubun"));
			intent.putExtra("glnum", data.get("glnum"));
			startActivity(intent);
		} else if ("rollbook".equals(gubun) && ("6".equals(plevel) || "7".equals(plevel))) {
			Intent intent = new Intent("com.elvilor.kg_push.chsangstu.stucall");
			// Only these two plevels reach here, so 6 maps to close and 7 to planb.
			intent.putExtra("gubun", "6".equals(plevel) ? "close" : "planb");
			intent.putExtra("sfnum", data.get("sfnum"));
			sendBroadcast(intent);
		} else if ("8".equals(plevel) || "18".equals(plevel)) {
			Intent intent = new Intent("com.elvilor.kg_push.chsangstu.stucall");
			intent.putExtra("gubun", "strecv");
			// Here the session number travels as rno rather than as sfnum.
			intent.putExtra("rno", data.get("sfnum"));
			intent.putExtra("value", data.get("usernm"));
			sendBroadcast(intent);
		} else {
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			// sfnum is the notice key. A push whose number is already stored is not inserted again
			// and does not raise the unread count.
			Cursor cursor = db.rawQuery("select * from hnoticedbs1 where notice_num=?", new String[]{data.get("sfnum")});
			if (cursor.getCount() == 0) {
				try {
					// Sender name and message are stored URL-encoded in UTF-8, so they have to be
					// decoded when read back. read_state starts at 0.
					db.execSQL("insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(?,?,?,?,'0',?);",
							new Object[]{data.get("sfnum"), URLEncoder.encode(data.get("usernm"), "UTF-8"), data.get("wdate"),
									URLEncoder.encode(data.get("msg"), "UTF-8"), Xidstory_main.xidid});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// pssu is kept as decimal text, so "3" becomes "4".
				Xidstory_main.pssu = Integer.toString(Integer.parseInt(Xidstory_main.pssu) + 1);
			}
			cursor.close();
			db.close();
			// Both refresh broadcasts go out even for a duplicate notice, so the lists refresh
			// either way.
			Intent intent = new Intent("com.xidsystem.xidstory_n.hgrouptab2");
			intent.putExtra("gubun", "getpush");
			sendBroadcast(intent);
			sendBroadcast(new Intent("com.elvilor.kg_push.Xidstory_main"));
		}
	}
}
