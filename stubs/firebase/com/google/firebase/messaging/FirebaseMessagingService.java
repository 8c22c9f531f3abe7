// Stand-in for the Firebase SDK, which no registry here serves: only what the app's push service uses.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push receiver: a subclass overrides onMessageReceived and onNewToken.
 */
public class FirebaseMessagingService extends Service {

	/**
	 * Nothing here calls this; Firebase's service itself delivers messages.
	 */
	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
