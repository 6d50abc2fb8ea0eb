// Stand-in for the vendor's common library (not served by any registry): a plain stand-in
// written from its callers in the SDK. Google Play's advertising id is a device service; here
// one random id per install is kept in SharedPreferences.
package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIDManger {

	private static DeviceIDManger instance = null;

	public static synchronized DeviceIDManger getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIDManger();
		}
		return instance;
	}

	/**
	 * Returns the id when it is already stored, else null. The listener is always called with
	 * the id, on a thread of its own; the id is made and stored on first use.
	 */
	public AdvertisingIdClient.AdInfo getAndroidADID(Context context, final AdvertisingIdClient.ADIDCallbackListener listener) {
		final SharedPreferences prefs = context.getSharedPreferences("igaworks_device_id", Context.MODE_PRIVATE);
		String stored = prefs.getString("adid", null);
		new Thread() {
			public void run() {
				String id;
				synchronized (DeviceIDManger.this) {
					id = prefs.getString("adid", null);
					if (id == null) {
						// Unlike Google Play's id, users cannot reset this; clearing app data
						// replaces it.
						id = UUID.randomUUID().toString();
						prefs.edit().putString("adid", id).commit();
					}
				}
				if (listener != null) {
					listener.onResult(new AdvertisingIdClient.AdInfo(id));
				}
			}
		}.start();
		return stored == null ? null : new AdvertisingIdClient.AdInfo(stored);
	}
}
