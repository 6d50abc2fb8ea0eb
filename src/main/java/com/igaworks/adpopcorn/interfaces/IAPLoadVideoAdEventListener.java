/*
 * Receives the outcome of a video ad load: success, or failure with an APVideoError.
 */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

public interface IAPLoadVideoAdEventListener {
	public void OnLoadVideoAdSuccess();

	public void OnLoadVideoAdFailure(APVideoError error);
}
