/*
 * Receives a video ad's show success or APVideoError failure, and its close.
 */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

public interface IAPShowVideoAdEventListener {
	public void OnShowVideoAdSuccess();

	public void OnShowVideoAdFailure(APVideoError error);

	public void OnVideoAdClose();
}
