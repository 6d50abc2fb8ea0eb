/*
 * A plain holder of three strings for one history row; each is null until its setter runs.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * One completed campaign in the participation history.
 */
public class CampaignHistoryItem {
	private String title, date, reward;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}
}
