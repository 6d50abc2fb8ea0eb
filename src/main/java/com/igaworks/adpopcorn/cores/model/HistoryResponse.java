package com.igaworks.adpopcorn.cores.model;

/**
 * What ApiClient hands to a listener: the body, whether the request timed out, the caller's tag
 * (the extra value of type 16), any extra data and, for package checks, whether it is installed.
 */
public class HistoryResponse {

	private String response = "";
	private boolean timedOut = false;
	private String tag = "";
	private String extraData = "";
	private boolean installed = false;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public boolean isTimeout() {
		return timedOut;
	}

	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	public String getTag() {
		return tag;
	}

	public void setExtraValue(String tag) {
		this.tag = tag;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
