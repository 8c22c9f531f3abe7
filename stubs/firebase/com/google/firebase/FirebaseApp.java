// Stand-in for the Firebase SDK, which no registry here serves: only the members the app calls.
package com.google.firebase;

import android.content.Context;

/**
 * The default app: initializeApp keeps the application context for FirebaseMessaging.
 */
public class FirebaseApp {

	private static FirebaseApp defaultApp;
	private final Context applicationContext;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Keeps the context only and reads no options, unlike Firebase, which loads them from the
	 * app's resources.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (defaultApp == null) {
			Context app = context.getApplicationContext();
			defaultApp = new FirebaseApp(app != null ? app : context);
		}
		return defaultApp;
	}

	/** The default app; throws IllegalStateException before initializeApp. */
	public static synchronized FirebaseApp getInstance() {
		if (defaultApp == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
		}
		return defaultApp;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
