/*
 * Reports whether the device looks rooted by running three checks in turn and stopping at the
 * first positive one. The checks look for known su and superuser file paths, then installed
 * packages from a fixed list, then the build tags. The package check and the build-tag check treat
 * any exception as a negative result.
 */
package com.igaworks.adpopcorn.cores.root;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Detects rooted devices by su binaries, root-related packages and test-keys builds.
 */
public class RootDetector {

	public static boolean isRooted(Context context) {
		boolean result = hasSuBinary(context);
        
		if (!result) {
			result = hasRootPackage(context);
		}
        
		if (!result) {
			result = checkTestKeys();
		}
		return result;
	}
    
	private static boolean checkTestKeys() {
		String tags;
		try {
			tags = Build.TAGS;
			// Build.TAGS contains "test-keys" on builds signed with test keys rather than release
			// keys; a null value counts as negative.
			if (tags != null && tags.contains("test-keys")) {
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}
    
	/**
	 * Only regular files count, except the superuser app's data directory (files[11]).
	 */
	private static boolean hasSuBinary(Context context) {
		boolean result = false;
        
		File[] files = new File[12];
		files[0] = new File("/system/bin/su");
		files[1] = new File("/system/xbin/su");
		files[2] = new File("/system/app/SuperUser.apk");
		files[3] = new File("/sbin/su");
		files[4] = new File("/data/local/bin/su");
		files[5] = new File("/system/sd/xbin/su");
		files[6] = new File("/system/app/Superuser.apk");
		files[7] = new File("/system/su");
		files[8] = new File("/system/bin/.ext/.su");
		files[9] = new File("/system/usr/we-need-root/su-backup");
		files[10] = new File("/system/xbin/mu");
		files[11] = new File("data/data/com.noshufou.android.su");
        
		for (File f : files) {
			// The loop stops at the first match, so a single existing path is enough for a true
			// result.
			if (f != null && f.exists() && (f.isFile() || f == files[11])) {
				result = true;
				break;
			}
		}
		return result;
	}
    
	private static boolean hasRootPackage(Context context) {
		boolean result = false;
        
		PackageManager manager = context.getPackageManager();

		String[] rootPackages = { 
			"com.noshufou.android.su", 
			"com.speedsoftware.rootexplorer",
			"com.tegrak.lagfix", 
			"com.devadvance.rootcloakplus",
			"com.devadvance.rootcloak",
			"eu.chainfire.supersu",
			"com.thirdparty.superuser",
			"com.koushikdutta.superuser", 
			"com.zachspong.temprootremovejb",
			"com.ramdroid.appquarantine", 
			"com.cyanogenmod.filemanager"
		};
        
		for (String packageName : rootPackages) {
			try {
				// getApplicationInfo throws when the package is not installed, so reaching the
				// next line means it is present. Any exception counts as absent, and the loop
				// moves on to the next name.
				manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				result = true;
				break;
			} catch (Exception e) {
			}
		}
		return result;
	}
}
