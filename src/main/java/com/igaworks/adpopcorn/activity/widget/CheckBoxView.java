/*
 * Reads its checked state from the View's selected flag, so callers toggle it with setSelected.
 * The checked look uses the theme colour from StyleManager, looked up on every draw.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.igaworks.adpopcorn.style.StyleManager;

/**
 * A check box drawn as a square, filled and ticked while the view is selected.
 */
public class CheckBoxView extends View {
	/**
	 * One Paint is reused across draws, and each branch sets its style and colour before drawing.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckBoxView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side, with a minimum of 2 px; a 48 px box gets 4
		// px.
		float w = getWidth(), h = getHeight(), stroke = Math.max(2, Math.min(w, h) / 12);
		paint.setStrokeWidth(stroke);
		if (isSelected()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"));
			canvas.drawRect(0, 0, w, h, paint);
			Path tick = new Path();
			tick.moveTo(w * 0.22f, h * 0.52f);
			tick.lineTo(w * 0.42f, h * 0.72f);
			tick.lineTo(w * 0.78f, h * 0.30f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawPath(tick, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFADB5BD);
			// The border is inset by half the stroke so its outer edge is not clipped at the
			// view's bounds.
			canvas.drawRect(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2, paint);
		}
	}
}
