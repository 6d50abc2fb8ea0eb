package com.igaworks.adpopcorn.cores.model;

/**
 * One pending client reward: the caller pays the quantity, then confirms the item key with
 * didGiveRewardItem.
 */
public class APClientRewardItem {

	private String itemKey;
	private int quantity;
	private String campaignKey;

	public APClientRewardItem(String itemKey, int quantity, String campaignKey) {
		this.itemKey = itemKey;
		this.quantity = quantity;
		this.campaignKey = campaignKey;
	}

	public String getItemKey() {
		return itemKey;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getCampaignKey() {
		return campaignKey;
	}
}
