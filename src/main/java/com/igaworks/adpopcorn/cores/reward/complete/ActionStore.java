/*
 * Holds the app key and usn from init, and on each build call copies them, with the caller's
 * values, into a new JSON body.
 */
package com.igaworks.adpopcorn.cores.reward.complete;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the app key and usn for the reward-complete request and builds its body.
 */
public class ActionStore {

	private String appKey = "";
	private String usn = "";

	public void init(String appKey, String usn, Context context) {
		this.appKey = appKey;
		this.usn = usn;
	}

	public JSONObject buildCompleteRewardRequest(String databaseName, String version, String attributionType, String itemKey, String adid) throws Exception {
		JSONObject jobj = new JSONObject();
		jobj.put("app_key", appKey);
		jobj.put("usn", usn);
		// A null argument leaves its key out, since Android's JSONObject.put removes the mapping
		// when given null.
		jobj.put("adid", adid);
		jobj.put("database_name", databaseName);
		jobj.put("version", version);
		jobj.put("attribution_type", attributionType);
		jobj.put("item_key", itemKey);
		return jobj;
	}
}
