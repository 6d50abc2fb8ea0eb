/*
 * Builds VideoCampaign objects from two kinds of server response: a single ad detail and a list of
 * videos. Both methods read the Result flag, copy IsTest into AdPopcornManager.isStaging, and copy
 * each present field through the matching setter, with no install filtering. parseAdDetail always
 * returns an object and reports failure through its result fields, while parseVideos signals
 * failure with null.
 */
package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.model.VideoCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListParser {

	/**
	 * Result is preset to false, so an exception or a missing Result field still reports failure.
	 * ResultCode and ResultMsg are copied even on failure, but the ad fields only when Result is
	 * true. An exception part-way through returns the object filled up to that point.
	 */
	public static VideoCampaign parseAdDetail(String resultJson){
		VideoCampaign vc = new VideoCampaign();
		try {
			boolean isSuccess = false;

			vc.setResult(false);
			JSONObject obj = new JSONObject(resultJson);
			if(obj.has("Result")){
				isSuccess = obj.getBoolean("Result");
				vc.setResult(isSuccess);
			}
			
			if(obj.has("IsTest")){
				AdPopcornManager.isStaging = obj.getBoolean("IsTest");
			}
			
			if (obj.has("ResultCode")) {
				vc.setResultCode(obj.getInt("ResultCode"));
			}

			if(obj.has("ResultMsg")){
				vc.setResultMsg(obj.getString("ResultMsg"));
			}			
			
			if(isSuccess){
				if(obj.has("LandscapeImageURL")) vc.setLandscapeImageUrl(obj.getString("LandscapeImageURL"));

				if(obj.has("IconImageURL")) vc.setIconImageUrl(obj.getString("IconImageURL"));

				// The detail response names its title field Name, while list items use Title.
				if(obj.has("Name")) vc.setTitle(obj.getString("Name"));

				if(obj.has("Desc")) vc.setDesc(obj.getString("Desc"));

				if(obj.has("VideoURL")) vc.setVideoUrl(obj.getString("VideoURL"));

				if(obj.has("RedirectURL")) vc.setRedirectUrl(obj.getString("RedirectURL"));

				if(obj.has("AverageRating")) vc.setAverageRating(obj.getDouble("AverageRating"));
				
				if(obj.has("NumberOfDownloads") && obj.isNull("NumberOfDownloads") == false) vc.setNumberOfDownloads(obj.getString("NumberOfDownloads"));
				
				if(obj.has("ADType")) vc.setAdType(obj.getInt("ADType"));
				
				if(obj.has("ClickAction") && obj.isNull("ClickAction") == false) vc.setClickAction(obj.getString("ClickAction"));
				
				if(obj.has("Auth") && obj.isNull("Auth") == false) vc.setAuth(obj.getString("Auth"));
				
				if(obj.has("Key") && obj.isNull("Key") == false) vc.setKey(obj.getString("Key"));
				
				if(obj.has("AutoRedirect") && obj.isNull("AutoRedirect") == false) vc.setAutoRedirect(obj.getBoolean("AutoRedirect"));
				
				if(obj.has("SkipAllowSeconds") && obj.isNull("SkipAllowSeconds") == false) vc.setSkipAllowSeconds(obj.getInt("SkipAllowSeconds"));
				
				if(obj.has("VideoImpressionURL") && obj.isNull("VideoImpressionURL") == false) vc.setVideoImpressionUrl(obj.getString("VideoImpressionURL"));
				
				if(obj.has("MoreClickReportURL") && obj.isNull("MoreClickReportURL") == false) vc.setMoreClickReportUrl(obj.getString("MoreClickReportURL"));
				
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		return vc;
	}

	/**
	 * A JSONException escapes only when the whole input fails to parse, since that constructor
	 * sits outside the try; every later error returns null. It also returns null when Result is
	 * false or missing, and when Videos is empty, because the list is created only for a non-empty
	 * array.
	 */
	public static List parseVideos(String mediaContent) throws JSONException {		
		
		JSONObject dataObj = new JSONObject(mediaContent);
		List vcList = null;
		
		

		try{
			boolean isSuccess = false;

			if(dataObj.has("Result")){
				isSuccess = dataObj.getBoolean("Result");
			}

			if(dataObj.has("IsTest")){
				AdPopcornManager.isStaging = dataObj.getBoolean("IsTest");
			}

			// 응답 실패
			if(!isSuccess){
				return null;
			}
			
			// A missing or non-array Videos field throws here and, through the catch, returns
			// null.
			if(dataObj.getJSONArray("Videos").length() > 0){
				JSONArray videos = new JSONArray(dataObj.getString("Videos"));
				vcList = new ArrayList();
				for(int i=0; i<videos.length(); i++){
					VideoCampaign vc = new VideoCampaign();
					JSONObject video = videos.getJSONObject(i);					
					if(video.has("LandscapeImageURL")) vc.setLandscapeImageUrl(video.getString("LandscapeImageURL"));

					if(video.has("IconImageURL")) vc.setIconImageUrl(video.getString("IconImageURL"));

					if(video.has("Title")) vc.setTitle(video.getString("Title"));

					if(video.has("Desc")) vc.setDesc(video.getString("Desc"));

					if(video.has("VideoURL")) vc.setVideoUrl(video.getString("VideoURL"));

					if(video.has("RedirectURL")) vc.setRedirectUrl(video.getString("RedirectURL"));

					if(video.has("AverageRating")) vc.setAverageRating(video.getDouble("AverageRating"));
					
					if(video.has("NumberOfDownloads") && video.isNull("NumberOfDownloads") == false) vc.setNumberOfDownloads(video.getString("NumberOfDownloads"));

					if(video.has("ADType")) vc.setAdType(video.getInt("ADType"));
					
					if(video.has("ClickAction") && video.isNull("ClickAction") == false) vc.setClickAction(video.getString("ClickAction"));
					
					if(video.has("Auth") && video.isNull("Auth") == false) vc.setAuth(video.getString("Auth"));
					
					if(video.has("Key") && video.isNull("Key") == false) vc.setKey(video.getString("Key"));
					
					if(video.has("Reward") && video.isNull("Reward") == false) vc.setReward(video.getString("Reward"));
					
					if(video.has("SkipAllowSeconds") && video.isNull("SkipAllowSeconds") == false) vc.setSkipAllowSeconds(video.getInt("SkipAllowSeconds"));
					
					if(video.has("RewardCondition") && video.isNull("RewardCondition") == false) vc.setRewardCondition(video.getString("RewardCondition"));
					
					if(video.has("PartiTypeCode") && video.isNull("PartiTypeCode") == false) vc.setPartiTypeCode(video.getInt("PartiTypeCode"));
					
					// Every item is added; unlike campaign parsing, no package check filters
					// videos.
					vcList.add(vc);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		return vcList;
	}
}
