package com.elvilor.kg_push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * The app's push receiver. A roll-call push (gubun "rollbook") with plevel 5 or 10 (call to attend),
 * 6 (close) or 7 (plan B) opens chsangstu with the values it reads; a running chsangstu, being
 * singleTop, takes it in onNewIntent. plevel 8 or 18, a student's scan report to the professor, goes
 * to chsang as the stucall broadcast. Any other push is news: the notice list and the home screen's
 * badges refresh.
 */
public class PushService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Map<String, String> data = message.getData();
		String gubun = data.get("gubun");
		String plevel = data.get("plevel");
		if ("rollbook".equals(gubun) && ("5".equals(plevel) || "10".equals(plevel) || "6".equals(plevel) || "7".equals(plevel))) {
			Intent intent = new Intent(getApplicationContext(), chsangstu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sfnum", data.get("sfnum"));
			intent.putExtra("plevel", plevel);
			intent.putExtra("pdid", data.get("pdid"));
			intent.putExtra("dgubun", data.get("dgubun"));
			intent.putExtra("glnum", data.get("glnum"));
			startActivity(intent);
		} else if ("8".equals(plevel) || "18".equals(plevel)) {
			Intent intent = new Intent("com.elvilor.kg_push.chsangstu.stucall");
			intent.putExtra("gubun", "strecv");
			intent.putExtra("rno", data.get("sfnum"));
			intent.putExtra("value", data.get("usernm"));
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent("com.xidsystem.xidstory_n.hgrouptab2");
			intent.putExtra("gubun", "getpush");
			sendBroadcast(intent);
			sendBroadcast(new Intent("com.elvilor.kg_push.Xidstory_main"));
		}
	}
}
