/*
 * Checks that RootDetector.isRooted reports root when the build tags are test-keys or when a
 * package named eu.chainfire.supersu is installed, and not for release-keys alone.
 */
package com.igaworks.adpopcorn.cores.root;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RootDetectorTest {

	@Test
	public void rootPackageOrTestKeysReportRoot() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowBuild.setTags("release-keys");
		assertFalse(RootDetector.isRooted(ctx));

		ShadowBuild.setTags("test-keys");
		assertTrue(RootDetector.isRooted(ctx));
		// The tags go back to release-keys so that the last assertion can only pass because of the
		// installed package.
		ShadowBuild.setTags("release-keys");

		PackageInfo pi = new PackageInfo();
		pi.packageName = "eu.chainfire.supersu";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(ctx.getPackageManager()).installPackage(pi);
		assertTrue(RootDetector.isRooted(ctx));
	}
}
