/*
 * Draws an optional count badge over a standard Button. setBadgeText, showBadge and hideBadge only
 * change two fields and call invalidate; onDraw paints the circle after the button itself, so the
 * badge sits on top. A badge needs both showBadge and a non-empty text, and either one alone draws
 * nothing.
 */
package com.elvilor.kg_push;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that can carry a count badge: a red circle with the badge text at its top right corner.
 */
public class BadgeButton extends Button {

	/**
	 * Never null, because setBadgeText turns null into an empty string, which onDraw treats as no
	 * badge.
	 */
	String badgeText = "";
	boolean badgeShown = false;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BadgeButton(Context context) {
		super(context);
		setupPaints();
	}

	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupPaints();
	}

	private void setupPaints() {
		circlePaint.setColor(Color.parseColor("#D32F2F"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The size is 12sp, so it follows the user's font scale, and a larger font also widens the
		// circle through measureText.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setFakeBoldText(true);
	}

	public void setBadgeText(String text) {
		badgeText = text == null ? "" : text;
		invalidate();
	}

	public void showBadge() {
		badgeShown = true;
		invalidate();
	}

	public void hideBadge() {
		badgeShown = false;
		invalidate();
	}

	public void setBackgroundshin(int resId) {
		setBackgroundResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!badgeShown || badgeText.equals("")) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// The radius is at least 10dp and grows with the text: at density 2, a text 30px wide
		// gives max(20, 15 + 10) = 25px.
		float radius = Math.max(10 * density, textPaint.measureText(badgeText) / 2 + 5 * density);
		// The centre is inset by the radius plus a 4dp margin, so the whole circle stays inside
		// the right and top edges.
		float cx = getWidth() - radius - 4 * density;
		float cy = radius + 4 * density;
		canvas.drawCircle(cx, cy, radius, circlePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// and centres the glyphs on cy.
		canvas.drawText(badgeText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
