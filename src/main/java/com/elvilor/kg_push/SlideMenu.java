/*
 * Builds its rows late. init resets the item list, addMenuItem appends to it, and show rebuilds
 * every row view from the current list before sliding in from the left. The panel starts hidden.
 * After hide or festhide it returns to GONE with its translation reset, so the next show starts
 * from a known state.
 */
package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The home screen's side menu (in layout main): a vertical list of rows, one per SlideMenuItem.
 * Rows with a negative id are section headings. Tapping a row gives its id to the listener.
 */
public class SlideMenu extends LinearLayout {

	/**
	 * Plain data filled in by the caller. makeRow reads id, label, icon and pushlist.
	 */
	public static class SlideMenuItem {
		public int id;
		public String gubun;
		public Drawable icon;
		public String imageyn;
		public String pushlist;
		public String label;
		public String viewo;
	}

	private Activity act;
	private int menuRes;
	private SlideMenuInterface.OnSlideMenuItemClickListener callback;
	private int slideDuration;
	private ArrayList<SlideMenuItem> menuItemList = new ArrayList<SlideMenuItem>();
	private LinearLayout listView;

	public SlideMenu(Context context) {
		super(context);
		setup(context);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#F2F2F2"));
		ScrollView scroll = new ScrollView(context);
		listView = new LinearLayout(context);
		listView.setOrientation(VERTICAL);
		scroll.addView(listView, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Clickable, so taps on empty panel space are consumed by the panel and do not reach the
		// views beneath it.
		setClickable(true);
		setVisibility(View.GONE);
	}

	// Starts a new item list; the caller adds its rows with addMenuItem.
	public void init(Activity act, int menuRes, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
		this.act = act;
		this.menuRes = menuRes;
		this.callback = cb;
		this.slideDuration = slideDuration;
		// A new list rather than clear(), so calling init again drops all earlier items. Rows
		// already built stay on screen until the next show.
		menuItemList = new ArrayList<SlideMenuItem>();
	}

	public void addMenuItem(SlideMenuItem item) {
		menuItemList.add(item);
	}

	public void show() {
		// Rows are rebuilt on every show, so changed items, such as new pushlist counts, appear
		// only after show is called again.
		listView.removeAllViews();
		for (int i = 0; i < menuItemList.size(); i++) {
			listView.addView(makeRow(menuItemList.get(i)));
		}
		clearAnimation();
		// Cancels a running hide animation, so its end action cannot set the panel to GONE after
		// it has been shown.
		animate().cancel();
		setVisibility(View.VISIBLE);
		// Always starts 280dp off screen, whatever the panel's actual width.
		setTranslationX(-dp(280));
		// Clearing the listener drops any listener left on this view's reused animator.
		animate().translationX(0).setDuration(slideDuration).setListener(null);
	}

	public void hide() {
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		// Slides out by the measured width, or by 280dp if the panel has not been laid out yet.
		int width = getWidth() > 0 ? getWidth() : dp(280);
		animate().cancel();
		animate().translationX(-width).setDuration(slideDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
				// Resetting the translation leaves the next show free to set its own start
				// position.
				setTranslationX(0);
			}
		});
	}

	// Hides at once, without the slide.
	public void festhide() {
		// Cancelling first stops a pending slide, and its end action never runs.
		animate().cancel();
		clearAnimation();
		setVisibility(View.GONE);
		setTranslationX(0);
	}

	private View makeRow(final SlideMenuItem item) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(12), dp(10), dp(12), dp(10));
		// Negative ids mark headings: a grey-blue background, smaller bold text and no icon.
		boolean heading = item.id < 0;
		row.setBackgroundColor(heading ? Color.parseColor("#D0D8E0") : Color.WHITE);

		TextView label = new TextView(getContext());
		label.setText(item.label == null ? "" : item.label);
		label.setTextColor(Color.BLACK);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, heading ? 14 : 16);
		if (heading) {
			label.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (item.icon != null) {
			// A new drawable from the constant state, when there is one, keeps setBounds here from
			// changing the bounds of the item's own icon.
			Drawable icon = item.icon.getConstantState() != null ? item.icon.getConstantState().newDrawable() : item.icon;
			icon.setBounds(0, 0, dp(24), dp(24));
			label.setCompoundDrawables(icon, null, null, null);
			label.setCompoundDrawablePadding(dp(10));
		}
		row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// No badge for a null, empty or "0" count; any other text is shown as it is.
		if (item.pushlist != null && !item.pushlist.equals("") && !item.pushlist.equals("0")) {
			TextView badge = new TextView(getContext());
			badge.setText(item.pushlist);
			badge.setTextColor(Color.WHITE);
			badge.setBackgroundColor(Color.parseColor("#D32F2F"));
			badge.setPadding(dp(6), dp(1), dp(6), dp(1));
			row.addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// Headings get this listener too, so a tap on one passes its negative id.
					callback.onSlideMenuItemClick(item.id);
				}
			}
		});
		return row;
	}

	private int dp(int v) {
		// Rounds to the nearest pixel: 12dp at density 2.625 is 31.5, and adding 0.5 then
		// truncating gives 32.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
