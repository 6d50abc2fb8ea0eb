/*
 * Serves the offerwall's style settings from one lazily made instance. Its map holds every value
 * as text, loaded from default pairs in the constructor. Callers pick a reader per key:
 * getColorString gives the text, getInt gives a colour or number, and getBoolean gives a flag. A
 * key not in the map gives null from getColorString, a NullPointerException from getInt and false
 * from getBoolean.
 */
package com.igaworks.adpopcorn.style;

import android.graphics.Color;

import java.util.HashMap;

/**
 * The offerwall's look: colours ("#rrggbb"), top bar sizes (dp), the custom close button resource
 * (-100 = the built-in icon) and switches, each with its default.
 */
public class StyleManager {
	private static StyleManager instance;
	private HashMap<String, String> values = new HashMap<String, String>();

	private StyleManager() {
		String[] defaults = {
				"OFFERWALL_THEME_COLOR", "#1c7ed6",
				"OTHER_TYPE_BADGE_COLOR", "#868e96",
				"REWARD_VIEW_LINE_COLOR", "#1c7ed6",
				"REWARD_VIEW_TEXT_COLOR", "#1c7ed6",
				"REWARD_VIEW_CHECKED_TEXT_COLOR", "#ffffff",
				"COMING_SOON_BADGE_LINE_COLOR", "#adb5bd",
				"COMING_SOON_BADGE_TEXT_COLOR", "#6c757d",
				"COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", "#1c7ed6",
				"COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", "#ffffff",
				"COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", "#ffffff",
				"COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#ced4da",
				"COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", "#495057",
				"CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", "#f1f3f5",
				"CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", "#ffffff",
				"CAMPAIGN_DIALOG_TITLE_TEXT_COLOR", "#212529",
				"CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR", "#1c7ed6",
				"CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR", "#1c7ed6",
				"CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR", "#1c7ed6",
				"CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR", "#ffffff",
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR", "#ffffff",
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#ced4da",
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR", "#495057",
				"TOP_BAR_BG_COLOR", "#1c7ed6",
				"TOP_BAR_TEXT_COLOR", "#ffffff",
				"TOP_BAR_HEIGHT", "50",
				"TOP_BAR_TEXT_SIZE_DP", "18",
				"TOP_BAR_TEXT_BOLD", "true",
				"TOP_BAR_SHADOW", "true",
				"TOP_BAR_CLOSE_BTN_RESOURCE_ID", "-100",
				"TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH", "24",
				"TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT", "24" };
		// Reads the array two at a time, key then value, so "TOP_BAR_HEIGHT" maps to "50". An odd
		// length would throw ArrayIndexOutOfBoundsException on the last step.
		for (int i = 0; i < defaults.length; i += 2) {
			values.put(defaults[i], defaults[i + 1]);
		}
	}

	/**
	 * synchronized so that two first calls at the same time cannot each build an instance.
	 */
	public static synchronized StyleManager getInstance() {
		if (instance == null) {
			instance = new StyleManager();
		}
		return instance;
	}

	public String getColorString(String key) {
		return values.get(key);
	}

	/** A colour as an ARGB int, or a plain number as it is. */
	public int getInt(String key) {
		String value = values.get(key);
		// A leading # picks Color.parseColor, so "#1c7ed6" gives 0xFF1C7ED6 with full alpha.
		// Otherwise "-100" gives -100, and a value such as "true" throws NumberFormatException.
		return value.startsWith("#") ? Color.parseColor(value) : Integer.parseInt(value);
	}

	public boolean getBoolean(String key) {
		// Only "true", in any letter case, gives true.
		return Boolean.parseBoolean(values.get(key));
	}
}
