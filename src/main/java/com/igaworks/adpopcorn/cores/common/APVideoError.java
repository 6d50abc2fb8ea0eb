package com.igaworks.adpopcorn.cores.common;

/**
 * The error handed to the video ad listeners.
 */
public class APVideoError {

	private int errorCode;
	private String errorMessage;

	public APVideoError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
