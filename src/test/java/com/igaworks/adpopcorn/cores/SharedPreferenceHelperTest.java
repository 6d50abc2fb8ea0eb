/*
 * Tests SharedPreferenceHelper's stored install info and campaign flags. saveCPIInfo keeps one
 * JSON entry per package name, and popCPIInfo returns it once, then "". Completion flags are set
 * per campaign key and cleared together, while the latest participated key is stored separately
 * and survives that clear.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceHelperTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance();

	@Test
	public void cpiInfoSavedAndPopped() throws Exception {
		prefs.saveCPIInfo(ctx, "com.example.notes", "auth-1", "sign-1", "old-key");
		// A second save for the same package replaces the first, so the pop returns only the
		// auth-2 values.
		prefs.saveCPIInfo(ctx, "com.example.notes", "auth-2", "sign-2", "open-4");
		JSONObject info = new JSONObject(prefs.popCPIInfo(ctx, "com.example.notes"));
		assertEquals("com.example.notes", info.getString("packageName"));
		assertEquals("auth-2", info.getString("authkey"));
		assertEquals("sign-2", info.getString("sign"));
		assertEquals("open-4", info.getString("campaignkey"));
		// The pop removed the entry, so a repeat pop gives "", as does a package that was never
		// saved.
		assertEquals("", prefs.popCPIInfo(ctx, "com.example.notes"));
		assertEquals("", prefs.popCPIInfo(ctx, "com.example.unknown"));
	}

	@Test
	public void completeFlagsAndLatestParticipatedKey() {
		assertEquals("", prefs.getLatestParticipateCKey(ctx));
		prefs.setLatestParticipateCKey(ctx, "run-1");
		assertEquals("run-1", prefs.getLatestParticipateCKey(ctx));

		prefs.setCompleteFlag(ctx, "run-1");
		// Setting a flag for an empty key does not make that key read as set (checked below).
		prefs.setCompleteFlag(ctx, "");
		assertTrue(prefs.isCompleteFlagSet(ctx, "run-1"));
		assertFalse(prefs.isCompleteFlagSet(ctx, "quiz-2"));
		assertFalse(prefs.isCompleteFlagSet(ctx, ""));
		// Clearing the flags removes run-1's flag but leaves the latest participated key in place.
		prefs.clearCompleteFlags(ctx);
		assertFalse(prefs.isCompleteFlagSet(ctx, "run-1"));
		assertEquals("run-1", prefs.getLatestParticipateCKey(ctx));
	}
}
