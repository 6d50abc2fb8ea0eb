package com.igaworks.adpopcorn.cores.model;

/**
 * One inquiry type of the customer-service page: its auth key, its address (link or email), its
 * title and its CSTypeCode.
 */
public class CsCampaign {
	private String auth, source, title;
	private int type;

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
