/*
 * Replaces Robolectric's tab shadows with empty ones so the framework's own TabActivity and
 * TabHost code runs in tests that open tabbed screens.
 */
package com.elvilor.kg_push;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity and TabHost shadows only pretend (a fresh TabHost, indicators added to the host,
 * no tab content started). These take their place with nothing of their own, so the framework's code runs:
 * the layout's TabHost, its TabWidget, and each tab's Activity started by the LocalActivityManager (reach it with
 * getLocalActivityManager().getActivity(tag); ActivityGroup.getCurrentActivity stays Robolectric's and gives null).
 * Sandbox answers the SDK-sandbox question that launching a tab's Activity asks, which Robolectric's package manager
 * cannot: a tab is never a sandbox Activity.
 * Use: @Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class}).
 */
public class RealTabs {
	/**
	 * Extending ShadowActivityGroup keeps Robolectric's activity-group handling and adds no
	 * TabActivity behaviour of its own.
	 */
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * isInAndroidSdk = false lets Robolectric shadow this hidden platform class by its name.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so starting a tab's Activity continues as an ordinary launch.
			return false;
		}
	}
}
