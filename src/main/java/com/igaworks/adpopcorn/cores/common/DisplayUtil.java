/*
 * Caches the screen size in static fields that every method reads. The orientation-dependent
 * scales divide by the grid side that matches the current orientation, while the landscape scales
 * always divide the longer side by 1280 and the shorter by 720.
 */
package com.igaworks.adpopcorn.cores.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size in pixels and the scales of a 720 x 1280 design grid (1280 x 720 in landscape).
 * Until init is called the system display metrics are used.
 */
public class DisplayUtil {
	/**
	 * 0 means not yet known, and the getters fill it in on first use.
	 */
	private static int width, height;

	/**
	 * Overwrites the cache with this activity's metrics; call it again after a rotation to refresh
	 * the values.
	 */
	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public static int getWidth() {
		// Falls back to the system metrics once; after that the cached value is kept, even if the
		// orientation changes.
		if (width <= 0) {
			width = Resources.getSystem().getDisplayMetrics().widthPixels;
		}
		return width;
	}

	public static int getHeight() {
		if (height <= 0) {
			height = Resources.getSystem().getDisplayMetrics().heightPixels;
		}
		return height;
	}

	public static double getWidthScale() {
		// A portrait 1080 x 1920 screen gives 1080 / 720 = 1.5, and the same screen in landscape
		// gives 1920 / 1280 = 1.5.
		return getWidth() / (getWidth() > getHeight() ? 1280.0 : 720.0);
	}

	public static double getHeightScale() {
		return getHeight() / (getWidth() > getHeight() ? 720.0 : 1280.0);
	}

	/**
	 * Works the same in either orientation: 1080 x 1920 gives 1920 / 1280 = 1.5 here and 1080 /
	 * 720 = 1.5 for the height.
	 */
	public static double getLandscapeWidthScale() {
		return Math.max(getWidth(), getHeight()) / 1280.0;
	}

	public static double getLandscapeHeightScale() {
		return Math.min(getWidth(), getHeight()) / 720.0;
	}

	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
