package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.parser.CampaignParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings: keys from the manifest, the user's usn and market, the ad id and the
 * request state. Builds the common request bodies from them.
 */
public class AppConfig {

	private String appKey = "";
	private String hashKey = "";
	private String marketInfo = "";
	private String usn = "";
	private String network = "";
	private String adId = "";
	private boolean storeInstalled = false;
	private boolean loading = false;
	private boolean initialized = false;

	public AppConfig(Context context) {
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setMarketInfo(String marketInfo) {
		this.marketInfo = marketInfo;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setStoreInstalled(boolean storeInstalled) {
		this.storeInstalled = storeInstalled;
	}

	public String getAdId() {
		return adId;
	}

	public boolean hasAdId() {
		return adId != null && adId.length() > 0;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void initialize(Context context, String adId) {
		this.adId = adId;
		this.initialized = true;
	}

	/**
	 * Sets the value named by its manifest key; other keys are ignored.
	 */
	public void setProperty(String key, String value) {
		if (key.equals("igaworks_app_key")) {
			appKey = value;
		} else if (key.equals("igaworks_hash_key")) {
			hashKey = value;
		} else if (key.equals("igaworks_market_info")) {
			marketInfo = value;
		}
	}

	/**
	 * The common body fields, plus key: value (a String or a JSONArray) when key is non-empty.
	 */
	public JSONObject buildParams(Context context, String key, Object value) throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("app_key", appKey);
		jobj.put("usn", usn);
		jobj.put("adid", adId);
		jobj.put("market", marketInfo);
		jobj.put("network", network);
		jobj.put("sdk_version", APUpdateLog.SDK_VERSION);
		if (key != null && key.length() > 0) {
			jobj.put(key, value);
		}
		return jobj;
	}

	/**
	 * The offerwall body: the common fields, the page index and the last filtered key. A non-empty
	 * gpsAdId replaces the stored ad id.
	 */
	public String buildQuery(Context context, int pageIndex, String gpsAdId) {
		try {
			JSONObject jobj = buildParams(context, "page_index", pageIndex);
			jobj.put("filtered_key", CampaignParser.filteredKey);
			if (gpsAdId != null && gpsAdId.length() > 0) {
				jobj.put("adid", gpsAdId);
			}
			return jobj.toString();
		} catch (Exception e) {
		}
		return "";
	}
}
