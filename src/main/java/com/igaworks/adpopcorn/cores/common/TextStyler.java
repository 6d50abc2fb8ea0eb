package com.igaworks.adpopcorn.cores.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Styles the SDK's text views, and gives the label and colours of an offer's type (PartiTypeCode).
 */
public class TextStyler {

	/**
	 * Text holding markup is read as HTML (new lines kept), so tags such as <u> work; other text is
	 * set as it is, keeping the spaces callers pad labels with. size is in design
	 * units, scaled to pixels by scale. gravity 0 and maxLines 0 leave the view's gravity and
	 * line count unlimited.
	 */
	public static void setStyledText(TextView view, String text, int size, int style, int color, Typeface typeface,
			int gravity, int maxLines, TextUtils.TruncateAt ellipsize, boolean bold, double scale) {
		String plain = text == null ? "" : text;
		view.setText(plain.indexOf('<') >= 0 || plain.indexOf('&') >= 0 ? Html.fromHtml(plain.replace("\n", "<br>")) : plain);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (size * scale));
		view.setTextColor(color);
		view.setTypeface(typeface, bold ? style | Typeface.BOLD : style);
		if (gravity != 0) {
			view.setGravity(gravity);
		}
		view.setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE);
		view.setEllipsize(ellipsize);
	}

	private static int kind(int type) {
		if (type == 16 || type == 26 || type == 27) {
			return 0;
		} else if (type == 7 || type == 23 || type == 25) {
			return 1;
		} else if (type == 10) {
			return 2;
		}
		return 3;
	}

	public static int getTypeTextColor(int type) {
		return Color.parseColor(new String[] { "#5f3dc4", "#d9480f", "#2b8a3e", "#1864ab" }[kind(type)]);
	}

	public static int getTypeBackgroundColor(int type) {
		return Color.parseColor(new String[] { "#f3f0ff", "#fff4e6", "#ebfbee", "#e7f5ff" }[kind(type)]);
	}

	public static String getTypeLabel(DialogTexts texts, int type) {
		return new String[] { texts.videoTypeLabel, texts.participationTypeLabel, texts.runAppTypeLabel,
				texts.generalTypeLabel }[kind(type)];
	}
}
