package com.igaworks.adpopcorn.style;

import android.view.ViewGroup;

/**
 * An app's own offer row: its layout resource and the ids of the views in it. A layoutResId of 0
 * keeps the built-in rows; a view id of 0 means the layout has no such view.
 */
public class APCustomOfferwallLayout {
	/**
	 * These are static, so a value set here applies to every offer list until it is put back to 0.
	 */
	public static int layoutResId = 0;
	/**
	 * Row height in pixels or a LayoutParams constant.
	 */
	public static int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static int backgroundLayoutResId = 0;
	public static int campaignIconIvResId = 0;
	public static int videoIconIvResId = 0;
	public static int titleTvResId = 0;
	public static int scheduleTvResId = 0;
	public static int rewardTvResId = 0;
	public static int badgeIconIvResId = 0;
	public static int partiTypeTvResId = 0;
	public static int conditionTvResId = 0;
}
