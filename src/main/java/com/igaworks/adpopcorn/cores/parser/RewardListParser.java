/*
 * Reads the whole reply once, in the constructor, into fields that the getters return unchanged;
 * nothing is parsed later. Each RewardItems element becomes one APClientRewardItem, kept in array
 * order.
 */
package com.igaworks.adpopcorn.cores.parser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the pending-reward reply. A body that is not JSON throws; missing fields keep their
 * defaults, and a missing RewardItems array gives an empty list.
 */
public class RewardListParser {

	private boolean result;
	private int resultCode;
	private String message;
	private String databaseName;
	private String version;
	private String attributionType;
	/**
	 * Raw list of APClientRewardItem entries. It is created empty, so getRewardItems does not
	 * return null.
	 */
	private List rewardItems = new ArrayList();

	public RewardListParser(Context context, String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		result = obj.optBoolean("Result", false);
		resultCode = obj.optInt("ResultCode", 0);
		message = obj.optString("ResultMsg", "");
		databaseName = obj.optString("DatabaseName", "");
		version = obj.optString("Version", "");
		attributionType = obj.optString("AttributionType", "");

		JSONArray items = obj.optJSONArray("RewardItems");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				// getJSONObject and getString throw JSONException when an element is not an object
				// or has no RewardKey, so one bad item fails the whole constructor. A missing
				// Quantity gives 0 and a missing CampaignKey an empty string.
				JSONObject item = items.getJSONObject(i);
				rewardItems.add(new APClientRewardItem(item.getString("RewardKey"), item.optInt("Quantity", 0), item.optString("CampaignKey", "")));
			}
		}
	}

	/**
	 * Returns the field itself, so a caller's changes to the list show in later calls.
	 */
	public List getRewardItems() {
		return rewardItems;
	}

	public boolean getResult() {
		return result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getVersion() {
		return version;
	}

	public String getAttributionType() {
		return attributionType;
	}
}
