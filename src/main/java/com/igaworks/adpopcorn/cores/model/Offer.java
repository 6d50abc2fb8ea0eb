/*
 * Filled only through setters, with every field null, 0 or false until set. Several getters read
 * under names other than their fields, so look up the field before changing one.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * One offer of the campaign list, as CampaignParser reads it. Scheduled offers are the coming-soon
 * ones; scheduleTime is their text and scheduleTypeCode picks their label.
 */
public class Offer {
	/**
	 * These strings start as null, not "", so callers must allow for null on anything the parser
	 * did not set.
	 */
	private String auth, desc, iconImgUrl, key, packageName, reward, title, specialOfferImgUrl, rewardCondition;
	private String redirectUrl, scheduleTime;
	/**
	 * partiTypeCode is the type that TextStyler groups: 16, 26 and 27 form one group, 7, 23 and 25
	 * a second, 10 a third, and any other value the fourth. So 23 maps to participationTypeLabel.
	 */
	private int partiTypeCode, badgeTypeCode, scheduleTypeCode;
	private boolean choiceOffer, overseaOffer, specialOffer, useRedirectUrl, scheduled;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getDescription() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return iconImgUrl;
	}

	public void setIconImgUrl(String iconImgUrl) {
		this.iconImgUrl = iconImgUrl;
	}

	public void setChoiceOffer(boolean choiceOffer) {
		this.choiceOffer = choiceOffer;
	}

	public String getCampaignKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Returns partiTypeCode.
	 */
	public int getOfferType() {
		return partiTypeCode;
	}

	public void setPartiTypeCode(int partiTypeCode) {
		this.partiTypeCode = partiTypeCode;
	}

	public int getBadgeType() {
		return badgeTypeCode;
	}

	public void setBadgeTypeCode(int badgeTypeCode) {
		this.badgeTypeCode = badgeTypeCode;
	}

	public void setOverseaOffer(boolean overseaOffer) {
		this.overseaOffer = overseaOffer;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the specialOffer flag.
	 */
	public boolean isFirstHighlighted() {
		return specialOffer;
	}

	public void setSpecialOffer(boolean specialOffer) {
		this.specialOffer = specialOffer;
	}

	/**
	 * Returns specialOfferImgUrl, not the icon.
	 */
	public String getBannerImageUrl() {
		return specialOfferImgUrl;
	}

	public void setSpecialOfferImgUrl(String specialOfferImgUrl) {
		this.specialOfferImgUrl = specialOfferImgUrl;
	}

	public String getCondition() {
		return rewardCondition;
	}

	public void setRewardCondition(String rewardCondition) {
		this.rewardCondition = rewardCondition;
	}

	public void setUseRedirectUrl(boolean useRedirectUrl) {
		this.useRedirectUrl = useRedirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * Returns the scheduled flag.
	 */
	public boolean isComingSoon() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public String getComingSoonText() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	/**
	 * Returns scheduleTypeCode.
	 */
	public int getComingSoonBadgeKind() {
		return scheduleTypeCode;
	}

	public void setScheduleTypeCode(int scheduleTypeCode) {
		this.scheduleTypeCode = scheduleTypeCode;
	}
}
