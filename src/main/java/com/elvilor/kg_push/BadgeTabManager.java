/*
 * Static holder for one BadgeTabWidget. getInstance returns null until init has run, and each init
 * replaces the previous widget.
 */
package com.elvilor.kg_push;

/**
 * Puts counts on the tabs of the BadgeTabWidget given to init.
 */
public class BadgeTabManager {

	private static BadgeTabManager instance;
	private BadgeTabWidget widget;

	private BadgeTabManager(BadgeTabWidget widget) {
		this.widget = widget;
	}

	public static void init(BadgeTabWidget widget) {
		instance = new BadgeTabManager(widget);
	}

	public static BadgeTabManager getInstance() {
		return instance;
	}

	// A count of 0 or less removes the badge.
	public void setBadgeAtIndex(int count, int index) {
		if (widget == null) {
			return;
		}
		// The count is stored under the tab index; invalidate makes the widget redraw, and
		// dispatchDraw reads the count again then.
		widget.badges.put(index, count);
		widget.invalidate();
	}
}
