/*
 * Keeps the reward-complete reply as raw text and reads Result, Quantity and ResultMsg from it
 * only when parse runs. Before that, the getters give false, 0 and an empty string.
 */
package com.igaworks.adpopcorn.cores.parser;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a reward-complete request. parse throws when the body is not JSON.
 */
public class RewardResult {

	private String json;
	private boolean success;
	private int quantity;
	private String message = "";

	public RewardResult(Context context, String json) {
		this.json = json;
	}

	/**
	 * Running it again re-reads the same text and overwrites all three fields.
	 */
	public void parse() throws JSONException {
		JSONObject obj = new JSONObject(json);
		success = obj.optBoolean("Result", false);
		quantity = obj.optInt("Quantity", 0);
		message = obj.optString("ResultMsg", "");
	}

	public boolean isSuccess() {
		return success;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getMessage() {
		return message;
	}
}
