package com.igaworks.adpopcorn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServerStandIn;

import com.igaworks.adpopcorn.cores.AdPopcornManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the SDK's tests: a fresh manager singleton, the ad-server stand-in started, routed and
 * reseeded, and a wait that runs the main looper while background requests finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected AdServerStandIn server;

	@Before
	public void resetSdk() throws Exception {
		// Relies on the singleton field being named "instance"; clearing it keeps one test's
		// manager out of the next.
		Field instance = AdPopcornManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = AdServerStandIn.start();
		// Reset so hit counts from an earlier test do not carry over.
		server.reset();
	}

	protected Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for 10 s at the most. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms is the 10 s limit. The looper is idled before each check so that
		// posted callbacks run first, and a condition that already holds returns without sleeping.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
