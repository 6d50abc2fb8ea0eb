package com.igaworks.adpopcorn.cores.reward.pending;

import android.content.Context;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Keeps the keys and usn for the pending-reward request and builds its signed body.
 */
public class RewardStore {

	private String appKey = "";
	private String hashKey = "";
	private String usn = "";

	public void init(String appKey, String hashKey, String usn, Context context) {
		this.appKey = appKey;
		this.hashKey = hashKey;
		this.usn = usn;
	}

	/**
	 * Returns null when the app key or the usn is empty. sign is the hex HMAC-MD5 of
	 * app_key + usn + adid, keyed with the hash key.
	 */
	public JSONObject buildPendingRewardRequest(String adid) throws Exception {
		// The caller gets null instead of an exception or a request without the app key or usn.
		if (appKey == null || appKey.length() == 0 || usn == null || usn.length() == 0) {
			return null;
		}
		Mac mac = Mac.getInstance("HmacMD5");
		// SecretKeySpec throws IllegalArgumentException for an empty key, so the hash key must be
		// set before the first call.
		mac.init(new SecretKeySpec(hashKey.getBytes("UTF-8"), "HmacMD5"));
		byte[] digest = mac.doFinal((appKey + usn + adid).getBytes("UTF-8"));
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// & 0xff turns the signed byte into 0..255, so -1 gives "ff" and not "ffffffff"; the
			// 16-byte MD5 digest becomes 32 hex characters.
			sign.append(String.format("%02x", digest[i] & 0xff));
		}

		JSONObject jobj = new JSONObject();
		jobj.put("app_key", appKey);
		jobj.put("usn", usn);
		jobj.put("adid", adid);
		jobj.put("sign", sign.toString());
		return jobj;
	}
}
