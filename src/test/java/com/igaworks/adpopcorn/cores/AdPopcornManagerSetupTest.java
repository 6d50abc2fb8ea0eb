/*
 * Checks that AdPopcornManager reads its app key, hash key and default market google from
 * configuration. It also checks that a fresh instance built after resetSdk restores the usn from
 * setUserId, the exception-permission value and a market stored in adpopcorn_parameter. Finally,
 * updateConfig changes the app key at runtime.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.igaworks.adpopcorn.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdPopcornManagerSetupTest extends SdkTestBase {

	@Test
	public void readsManifestAndRestoresStoredUsnAndMarket() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AdPopcornManager first = AdPopcornManager.getInstance(ctx);
		assertEquals("123456789", first.getConfig().getAppKey());
		assertEquals("sample0hash0key", first.getConfig().getHashKey());
		assertEquals("google", first.getConfig().buildParams(ctx, "", "").getString("market"));
		first.setUserId(ctx, "user-7", false);
		first.setExceptionPermissionList(3);
		SharedPreferenceHelper.getInstance().putString(ctx, "adpopcorn_parameter", "adpopcorn_sdk_market", "one-store");

		// second is created after resetSdk, so the values checked on it have to come from storage
		// and not from first.
		resetSdk();
		AdPopcornManager second = AdPopcornManager.getInstance(ctx);
		JSONObject params = second.getConfig().buildParams(ctx, "", "");
		assertEquals("user-7", second.getConfig().getUsn());
		assertEquals("one-store", params.getString("market"));
		assertEquals(3, second.getExceptionPermission());

		second.updateConfig("igaworks_app_key", "other-key");
		assertEquals("other-key", second.getConfig().getAppKey());
	}
}
