/*
 * Overlays badges on a TabWidget after its child tabs are drawn. The counts live in the
 * package-visible badges array that BadgeTabManager writes, and each redraw reads them again for
 * every tab, so no other per-tab state is kept.
 */
package com.elvilor.kg_push;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TabWidget;

/**
 * A TabWidget that draws a count badge (red circle, white number) at the top right of each tab
 * whose count, set through BadgeTabManager, is above 0.
 */
public class BadgeTabWidget extends TabWidget {

	final SparseIntArray badges = new SparseIntArray();
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BadgeTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.parseColor("#D32F2F"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setFakeBoldText(true);
		setWillNotDraw(false);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < getTabCount(); i++) {
			// A tab with no entry defaults to 0 and, like a negative count, gets no badge.
			int count = badges.get(i, 0);
			if (count <= 0) {
				continue;
			}
			// An index with no tab view is skipped instead of drawn.
			View tab = getChildTabViewAt(i);
			if (tab == null) {
				continue;
			}
			String text = Integer.toString(count);
			// Sized as in BadgeButton: a one-digit count gets the 10dp minimum radius, and longer
			// counts widen the circle.
			float radius = Math.max(10 * density, textPaint.measureText(text) / 2 + 5 * density);
			// Tab bounds are in this widget's coordinates, so each badge sits 4dp inside its own
			// tab's top right corner.
			float cx = tab.getRight() - radius - 4 * density;
			float cy = tab.getTop() + radius + 4 * density;
			canvas.drawCircle(cx, cy, radius, circlePaint);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}
}
