/*
 * Receives the pending reward items, then the result of giving out one item.
 */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

public interface IAPClientRewardCallbackListener {
	public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items);

	public void onDidGiveRewardItemResult(boolean success, String itemKey, int itemQuantity, String userKey);
}
