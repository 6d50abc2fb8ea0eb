/*
 * Holds one campaign as plain fields behind getters and setters, with no logic of its own. Unlike
 * Offer, every string starts as "", so an unset text reads as empty rather than null, while the
 * numbers start at 0 and the flags at false. Several getters read under other names:
 * getCampaignName returns title, getCampaignDescription returns desc, getPtid returns auth,
 * getRewardName returns reward and getCampaignCondition returns rewardCondition.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * One video campaign of the video list or the ad detail reply.
 */
public class VideoCampaign {

	/**
	 * result, resultCode and resultMsg carry the reply's status, next to the campaign data in the
	 * same object.
	 */
	private boolean result;
	private int resultCode;
	private String resultMsg = "";
	/**
	 * Both image URLs are "" when the reply has none, so check for empty rather than null before
	 * loading.
	 */
	private String landscapeImageUrl = "";
	private String iconImageUrl = "";
	private String title = "";
	private String desc = "";
	/**
	 * The playback source; an empty value still reaches a player as an empty string.
	 */
	private String videoUrl = "";
	private String redirectUrl = "";
	/**
	 * Stays 0.0 when no rating is set.
	 */
	private double averageRating;
	/**
	 * Kept as a String, not a number.
	 */
	private String numberOfDownloads = "";
	private int adType;
	private String clickAction = "";
	private String auth = "";
	private String key = "";
	/**
	 * The same meaning as ApVideoAdActivity's AutoRedirect extra: when true, the redirect opens as
	 * soon as the video completes.
	 */
	private boolean autoRedirect;
	/**
	 * 0 means Close may show at once; with 5, Close stays hidden for 5 seconds after the video is
	 * prepared.
	 */
	private int skipAllowSeconds;
	/**
	 * Each of these URLs is reported only when non-empty, so "" means nothing is sent.
	 */
	private String videoImpressionUrl = "";
	private String moreClickReportUrl = "";
	private String reward = "";
	private String rewardCondition = "";
	/**
	 * An int type code that is 0 until set, separate from adType.
	 */
	private int partiTypeCode;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getLandscapeImageUrl() {
		return landscapeImageUrl;
	}

	public void setLandscapeImageUrl(String landscapeImageUrl) {
		this.landscapeImageUrl = landscapeImageUrl;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getCampaignName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCampaignDescription() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public double getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(double averageRating) {
		this.averageRating = averageRating;
	}

	public String getNumberOfDownloads() {
		return numberOfDownloads;
	}

	public void setNumberOfDownloads(String numberOfDownloads) {
		this.numberOfDownloads = numberOfDownloads;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getClickAction() {
		return clickAction;
	}

	public void setClickAction(String clickAction) {
		this.clickAction = clickAction;
	}

	public String getPtid() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getCampaignKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isAutoRedirect() {
		return autoRedirect;
	}

	public void setAutoRedirect(boolean autoRedirect) {
		this.autoRedirect = autoRedirect;
	}

	public int getSkipAllowSeconds() {
		return skipAllowSeconds;
	}

	public void setSkipAllowSeconds(int skipAllowSeconds) {
		this.skipAllowSeconds = skipAllowSeconds;
	}

	public String getVideoImpressionUrl() {
		return videoImpressionUrl;
	}

	public void setVideoImpressionUrl(String videoImpressionUrl) {
		this.videoImpressionUrl = videoImpressionUrl;
	}

	public String getMoreClickReportUrl() {
		return moreClickReportUrl;
	}

	public void setMoreClickReportUrl(String moreClickReportUrl) {
		this.moreClickReportUrl = moreClickReportUrl;
	}

	public String getRewardName() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getCampaignCondition() {
		return rewardCondition;
	}

	public void setRewardCondition(String rewardCondition) {
		this.rewardCondition = rewardCondition;
	}

	public int getPartiTypeCode() {
		return partiTypeCode;
	}

	public void setPartiTypeCode(int partiTypeCode) {
		this.partiTypeCode = partiTypeCode;
	}
}
