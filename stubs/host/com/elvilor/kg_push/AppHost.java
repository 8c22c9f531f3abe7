// Stand-in for the phone that hosts the app: Robolectric runs the app's own code on this machine. It starts the server
// stand-in (stubserver.StubServer), builds the launcher Xidstory_main, follows what it starts (the login screen), prints the
// texts of that screen, logs in through it as a user of the seed data, and prints what the home screen then shows.
// Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package com.elvilor.kg_push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	static final String USER = "20240001", PASSWORD = "stu1234";

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start(StubServer.PORT);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ActivityController<Xidstory_main> home = Robolectric.buildActivity(Xidstory_main.class).setup();
		// Paused and stopped by hand; on a phone the system does this when the login screen
		// starts.
		home.pause().stop();
		loginActivity login = Robolectric.buildActivity(loginActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== " + login.getLocalClassName() + ", consent dialog: " + shadowOf(consent).getTitle());
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(2000);
		print(login);
		((EditText) login.findViewById(R.id.idedit)).setText(USER);
		((EditText) login.findViewById(R.id.passedit)).setText(PASSWORD);
		login.findViewById(R.id.loginbuttonb).performClick();
		// Polls up to 10 s of wall time, draining the main looper every 50 ms, since nothing runs
		// the looper between calls here as a phone's loop does.
		for (long end = System.currentTimeMillis() + 10000; !login.isFinishing() && System.currentTimeMillis() < end; ) idle(50);
		// Brought back by hand, as the system does on a phone once login finishes.
		home.restart().start().resume();
		idle(3000);
		System.out.println("== " + home.get().getLocalClassName() + " after logging in as " + USER);
		print(home.get());
		server.stop();
	}

	static void idle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void print(Activity activity) {
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String badge = view instanceof BadgeButton && ((BadgeButton) view).badgeShown ? "  (" + ((BadgeButton) view).badgeText + ")" : "";
			System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / ") + badge);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
