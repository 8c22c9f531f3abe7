// Stand-in for the Firebase SDK, which no registry here serves: only what the app's push service uses.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/**
 * A received push: its data payload as key/value pairs.
 */
public class RemoteMessage {

	private final Map<String, String> data;

	/**
	 * Built from a map; Firebase's RemoteMessage wraps a Bundle.
	 */
	public RemoteMessage(Map<String, String> data) {
		this.data = data == null ? Collections.<String, String>emptyMap() : data;
	}

	public Map<String, String> getData() {
		return data;
	}
}
