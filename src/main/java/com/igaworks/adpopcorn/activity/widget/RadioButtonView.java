/*
 * Keeps its checked state in its own field and repaints when setChecked changes it. The ring and
 * dot are sized from the area inside the padding and centred there, so padding shrinks the mark.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.igaworks.adpopcorn.style.StyleManager;

/**
 * A radio mark drawn inside the padding: a ring, with a filled dot while checked.
 */
public class RadioButtonView extends View {
	private boolean checked;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadioButtonView(Context context) {
		super(context);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// invalidate() is needed for the new state to show; without it the old mark stays until
		// another redraw.
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// r is half the shorter padded side, so a 48 x 60 padded area gives r 24, centred in the
		// area.
		float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2, r = Math.min(w, h) / 2;
		// r 24 gives a 4 px stroke; small marks keep at least 2 px.
		float stroke = Math.max(2, r / 6);
		paint.setColor(checked ? StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR") : 0xFFADB5BD);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// Drawing at r - stroke/2 keeps the stroke's outer edge at r, inside the padded area.
		canvas.drawCircle(cx, cy, r - stroke / 2, paint);
		if (checked) {
			paint.setStyle(Paint.Style.FILL);
			// The checked dot has half the ring's radius and is drawn in the same theme colour.
			canvas.drawCircle(cx, cy, r / 2, paint);
		}
	}
}
