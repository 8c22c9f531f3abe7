/*
 * Wraps the single listener type that SlideMenu calls on a row tap; the id is negative for heading
 * rows.
 */
package com.elvilor.kg_push;

/**
 * Callback of SlideMenu: a tapped row gives its SlideMenuItem id.
 */
public interface SlideMenuInterface {
	interface OnSlideMenuItemClickListener {
		void onSlideMenuItemClick(int itemId);
	}
}
