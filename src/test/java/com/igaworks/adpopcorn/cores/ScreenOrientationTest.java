/*
 * Tests applyScreenOrientation, which returns true when the configuration is landscape and false
 * in portrait. It sets the activity's requested orientation from boolean flags in
 * adpopcorn_sdk_flag, but leaves alone an orientation the activity already set itself. Each case
 * uses a new activity because the call changes the one it is given.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.igaworks.adpopcorn.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreenOrientationTest extends SdkTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Writes one boolean into the adpopcorn_sdk_flag store that applyScreenOrientation reads.
	 */
	private void flag(String key, boolean value) {
		SharedPreferenceHelper.getInstance().putBoolean(ctx, "adpopcorn_sdk_flag", key, value);
	}

	@Test
	public void portraitLocksByStoredFlags() throws Exception {
		AdPopcornManager mgr = AdPopcornManager.getInstance(ctx);
		Activity a = activity();
		// Portrait with no flags set locks to plain portrait.
		assertFalse(mgr.applyScreenOrientation(a));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		Activity fixed = activity();
		fixed.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		// The flag is stored before the call, yet fixed keeps the orientation it set itself; only
		// the next activity, b, picks up sensor portrait.
		flag("portrait_sensor", true);
		assertFalse(mgr.applyScreenOrientation(fixed));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, fixed.getRequestedOrientation());

		Activity b = activity();
		assertFalse(mgr.applyScreenOrientation(b));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, b.getRequestedOrientation());
	}

	@Test
	public void landscapeLocksByStoredFlagsUnlessAllOrientations() throws Exception {
		// Switches the configuration to landscape, which makes applyScreenOrientation return true.
		RuntimeEnvironment.setQualifiers("+land");
		AdPopcornManager mgr = AdPopcornManager.getInstance(ctx);
		Activity a = activity();
		assertTrue(mgr.applyScreenOrientation(a));
		// By default landscape locks to sensor landscape; clearing landscape_sensor gives plain
		// landscape instead.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());

		flag("landscape_sensor", false);
		Activity b = activity();
		assertTrue(mgr.applyScreenOrientation(b));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, b.getRequestedOrientation());

		Activity fixed = activity();
		fixed.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		assertTrue(mgr.applyScreenOrientation(fixed));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fixed.getRequestedOrientation());

		// allScreenOrientation overrides the landscape flags and leaves the orientation
		// unspecified.
		flag("allScreenOrientation", true);
		Activity all = activity();
		assertTrue(mgr.applyScreenOrientation(all));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, all.getRequestedOrientation());
	}
}
