/*
 * Checks the first launch: the home activity starts the login screen in "auto" mode, and that
 * screen asks for consent first, keeping its login button hidden until the consent dialog is
 * accepted.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {
	@Test
	public void launcherOpensLoginAndConsentShowsTheForm() {
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		// The login screen is built from the Intent the home activity started.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("auto", next.getStringExtra("mode"));
		loginActivity login = Robolectric.buildActivity(loginActivity.class, next).setup().get();
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(consent);
		assertEquals(View.GONE, login.findViewById(R.id.loginbuttonb).getVisibility());
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the consent dialog reveals the login button.
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginbuttonb).getVisibility());
	}
}
