/*
 * Wraps Android SharedPreferences for the SDK with typed getters and setters on any named file. It
 * also keeps fixed files for the latest participation key, per-key completion flags, and
 * per-package JSON records that are saved once and later popped. Each method opens its file in
 * private mode, writes through commit, and swallows every exception. On failure, readers fall back
 * to their default value and writers do nothing. One shared instance comes from getInstance.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.igaworks.adpopcorn.cores.common.Logger;

import org.json.JSONObject;

public class SharedPreferenceHelper {
	/**
	 * Created on the first getInstance call and reused afterwards; the helper holds no
	 * per-instance data besides constant file and key names.
	 */
	private static SharedPreferenceHelper instance = null;
	private final String tagName = "SharedPreferenceHelper";
	/**
	 * File holding a single string under latestParticipateCKeyName. Setting it overwrites the old
	 * value, and reading returns an empty string when it is unset or the read fails.
	 */
	private final String latestCKeyPrefsName = "latestCKey";
	private final String latestParticipateCKeyName = "latestParticipateCKey";
	/**
	 * File whose keys are caller-supplied strings, each mapped to true; clearCompleteFlags wipes
	 * the whole file.
	 */
	private final String completeFlagPrefsName = "completeFlag";
	private final String guideKeyName = "guideKey";
	/**
	 * File keyed by package name; each value is a JSON object string written by saveCPIInfo and
	 * consumed by popCPIInfo.
	 */
	private final String checkCPIListPrefsName = "checkCPIList";

	public static SharedPreferenceHelper getInstance() {
		if (instance == null) {
			instance = new SharedPreferenceHelper();
		}
		return instance;
	}
    
	/**
	 * Returns defaultValue when the key is missing, holds
	 * another type, or the lookup throws.
	 */
	public int getInt(Context ctx, String prefName, String key, int defaultValue) {
		int result = defaultValue;
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			result = prefs.getInt(key, defaultValue);
		} catch (Exception e) {
		}
		return result;
	}

	public String getLatestParticipateCKey(Context ctx) {
		String result = "";
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(latestCKeyPrefsName, Context.MODE_PRIVATE);
			result = prefs.getString(latestParticipateCKeyName, "");
		} catch (Exception e) {
		}
		return result;
	}

	public String getString(Context ctx, String prefName, String key, String defaultValue) {
		String result = defaultValue;
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			result = prefs.getString(key, defaultValue);
		} catch (Exception e) {
		}
		return result;
	}

	public void setLatestParticipateCKey(Context ctx, String value) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(latestCKeyPrefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(latestParticipateCKeyName, value);
			// commit writes to disk before returning; its success flag is not passed back to the
			// caller.
			edit.commit();
		} catch (Exception e) {
		}
	}

	public void saveCPIInfo(Context ctx, String savedCPICheckAppName, String savedCPICheckAuthKey, String sign, String campaignKey) {
		try {
			Logger.log(ctx, this.tagName, "savedCPICheckAppName = "+savedCPICheckAppName, Log.DEBUG);
			SharedPreferences prefs = ctx.getSharedPreferences(checkCPIListPrefsName, Context.MODE_PRIVATE);
			
			JSONObject jsonObj = new JSONObject();
			
			jsonObj.put("packageName", savedCPICheckAppName);
			jsonObj.put("authkey", savedCPICheckAuthKey);
			jsonObj.put("sign", sign);
			jsonObj.put("campaignkey", campaignKey);
			
			SharedPreferences.Editor edit = prefs.edit();
			// The package name is both the key and the packageName field, which popCPIInfo
			// compares before removing the entry. Saving the same package again replaces the
			// earlier record.
			edit.putString(savedCPICheckAppName, jsonObj.toString());
			edit.commit();
		} catch (Exception e) {
		}
	}

	public boolean getBoolean(Context ctx, String prefName, String key, boolean defaultValue) {
		boolean result = defaultValue;
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			result = prefs.getBoolean(key, defaultValue);
		} catch (Exception e) {
		}
		return result;
	}

	public void clearCompleteFlags(Context ctx) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(completeFlagPrefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.clear();
			edit.commit();
		} catch (Exception e) {
		}
	}

	public void setCompleteFlag(Context ctx, String key) {
		try {
			// A null or empty key is skipped, matching isCompleteFlagSet, which reports false for
			// such keys without reading storage.
			if (key != null && key.length() > 0) {
				SharedPreferences prefs = ctx.getSharedPreferences(completeFlagPrefsName, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(key, true);
				edit.commit();
			}
		} catch (Exception e) {
		}
	}

	public void putInt(Context ctx, String prefName, String key, int value) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt(key, value);
			edit.commit();
		} catch (Exception e) {
		}
	}

	public void putString(Context ctx, String prefName, String key, String value) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(key, value);
			edit.commit();
		} catch (Exception e) {
		}
	}

	public void putBoolean(Context ctx, String prefName, String key, boolean value) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(key, value);
			edit.commit();
		} catch (Exception e) {
		}
	}
    
	public boolean isCompleteFlagSet(Context ctx, String key) {
		try {
			if (key != null && key.length() > 0) {
				SharedPreferences prefs = ctx.getSharedPreferences(completeFlagPrefsName, Context.MODE_PRIVATE);
				return prefs.getBoolean(key, false);
			}
		} catch (Exception e) {
		}
		// Reached only for a null or empty key or when the lookup throws; an unset flag already
		// returned false above.
		return false;
	}
	
	public void clearPreferences(Context ctx, String prefName) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// clear followed by commit removes every key in the named file; a file that never held
			// data simply stays empty.
			edit.clear();
			edit.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the raw JSON string stored for the package, or an empty string when none exists. The
	 * entry is removed once read when its record names the package.
	 */
	public String popCPIInfo(Context ctx, String checkPackageName){
		String cpiInfo = "";
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(checkCPIListPrefsName, Context.MODE_PRIVATE);
			
			cpiInfo = prefs.getString(checkPackageName, "");
			
			if(cpiInfo != null && cpiInfo.length() > 0){
				// If the stored text is not valid JSON, the parse throws and the entry stays
				// stored. The raw text is still returned, because cpiInfo was assigned before
				// parsing.
				JSONObject jsonObj = new JSONObject(cpiInfo);
				if(jsonObj.optString("packageName").equals(checkPackageName)){
					SharedPreferences.Editor edit = prefs.edit();
					edit.remove(checkPackageName);
					edit.commit();
				}
			}
		} catch (Exception e) {
		}
		return cpiInfo;
	}
}
