/*
 * Holds the pending-reply values in fields that the setters store and the getters return as they
 * are, with no checks. Strings start empty and success starts false, so an unfilled holder reads
 * as an unsuccessful reply.
 */
package com.igaworks.adpopcorn.cores.reward.pending;

/**
 * The values of the last pending-reward reply, kept for the reward-complete requests.
 */
public class RewardParams {

	private boolean success;
	/**
	 * The empty defaults keep the getters from returning null unless a setter was given null.
	 */
	private String databaseName = "";
	private int resultCode;
	private String version = "";
	private String message = "";
	private String attributionType = "";

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAttributionType() {
		return attributionType;
	}

	public void setAttributionType(String attributionType) {
		this.attributionType = attributionType;
	}
}
