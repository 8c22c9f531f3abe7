// Stand-in for the Firebase SDK, which no registry here serves: only the members the app calls.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * getToken() gives this install's push token: an id made once and kept in the app's
 * SharedPreferences, so it stays the same across starts. Listeners run on the main looper.
 */
public class FirebaseMessaging {

	private static final String PREF_NAME = "firebase_messaging_standin";
	private static final String KEY_TOKEN = "token";
	private static FirebaseMessaging instance;

	private FirebaseMessaging() {
	}

	/**
	 * Never fails here; Firebase's getInstance throws without a FirebaseApp, while this stub
	 * defers that to getToken's failed task.
	 */
	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public Task<String> getToken() {
		try {
			Context context = FirebaseApp.getInstance().getApplicationContext();
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String token;
			synchronized (FirebaseMessaging.class) {
				token = pref.getString(KEY_TOKEN, null);
				if (token == null) {
					// A random local UUID that is never refreshed; Firebase gets its token from
					// its servers and reports new ones through onNewToken.
					token = UUID.randomUUID().toString();
					pref.edit().putString(KEY_TOKEN, token).commit();
				}
			}
			return new DoneTask<String>(true, token);
		} catch (IllegalStateException e) {
			// No FirebaseApp yet: the token cannot be had.
			return new DoneTask<String>(false, null);
		}
	}

	/** A task that is already complete. */
	private static class DoneTask<T> extends Task<T> {
		private final boolean successful;
		private final T result;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		DoneTask(boolean successful, T result) {
			this.successful = successful;
			this.result = result;
		}

		@Override
		public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(DoneTask.this);
				}
			});
			return this;
		}

		@Override
		public boolean isSuccessful() {
			return successful;
		}

		@Override
		public T getResult() {
			if (!successful) {
				throw new IllegalStateException("The task did not succeed.");
			}
			return result;
		}
	}
}
