/*
 * Shared setup for the Robolectric tests. Before each test a StubServer starts on its fixed port
 * and the static login state of Xidstory_main is reset; after each test the server stops. Helpers
 * run the main looper until HTTP answers arrive, read the Intents that Activities started, and
 * walk the first-start login flow that subclasses build on.
 */
package com.elvilor.kg_push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the app's tests: a fresh server stand-in per test, the app's static state cleared, a connected network. */
public abstract class AppTestSupport {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(StubServer.PORT);
		// Xidstory_main keeps login and count state in static fields, which outlive any one
		// Activity. Resetting them makes each test start logged out with zero counts.
		Xidstory_main.xidid = "";
		Xidstory_main.xidpass = "";
		Xidstory_main.xidname = "";
		Xidstory_main.myCookieStoremain = null;
		Xidstory_main.pscookiestore = null;
		Xidstory_main.studentgubun = 0;
		Xidstory_main.psokchk = "";
		Xidstory_main.pssu = "0";
		Xidstory_main.lecturesu = "0";
		Xidstory_main.researchsu = "0";
		Xidstory_main.maincount = 0;
		Xidstory_main.studentdate = "";
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are reported as connected, so a connectivity check through
		// ConnectivityManager finds a network whichever type it asks for.
		for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A change to the seed of a restarted server stand-in. */
	protected interface SeedEdit {
		void apply(JSONObject seed) throws JSONException;
	}

	/** A fresh server stand-in (no sessions); with an edit, from a copy of the seed that it changed. */
	protected void restartServer(SeedEdit edit) throws Exception {
		// With null, the server restarts from its default seed. With an edit,
		// stubs/server/seed.json (resolved from the working directory) is read, changed and
		// written to a temp file, whose path goes in stubserver.seed. The property is cleared and
		// the file deleted in finally, so only this start sees them, even when start throws.
		server.stop();
		File copy = File.createTempFile("seed", ".json");
		if (edit != null) {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
			edit.apply(json);
			Files.write(copy.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
			System.setProperty("stubserver.seed", copy.getPath());
		}
		try {
			server = StubServer.start(StubServer.PORT);
		} finally {
			System.clearProperty("stubserver.seed");
			copy.delete();
		}
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers arrive on it), at most 10 s. */
	protected static void idleUntil(BooleanSupplier done) {
		// The condition is tested after each idle, with a 20 ms pause between rounds. On timeout
		// or interrupt the method returns silently, so callers must assert the outcome themselves.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean() || System.currentTimeMillis() > end) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The next Activity that the given one started. */
	protected static Intent next(Activity activity) {
		// Robolectric removes the returned Intent from its queue, so two calls give two different
		// starts, and the result is null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** First start: the launcher opens the login screen, the consent is accepted, the form is sent, and the home screen comes back. */
	protected Xidstory_main logIn(String id, String password) {
		ActivityController<Xidstory_main> home = Robolectric.buildActivity(Xidstory_main.class).setup();
		// Home is paused and stopped, as Android would do when it starts the login screen, so the
		// later restart runs its return path.
		home.pause().stop();
		final loginActivity login = Robolectric.buildActivity(loginActivity.class, next(home.get())).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until Xidstory_main.did is non-empty after the consent is accepted, before the
		// form is filled.
		idleUntil(() -> Xidstory_main.did != null && !Xidstory_main.did.equals(""));
		((EditText) login.findViewById(R.id.idedit)).setText(id);
		((EditText) login.findViewById(R.id.passedit)).setText(password);
		login.findViewById(R.id.loginbuttonb).performClick();
		idleUntil(login::isFinishing);
		// The login screen has finished, so home is brought back through restart, start and resume
		// and returned in its resumed state.
		return home.restart().start().resume().get();
	}
}
