/*
 * Turns a campaign-list response from the server into a list of Offer objects, keeping only the
 * offers whose install conditions match the apps on this device. parseCampaigns first reads the
 * top-level status. It copies the paging and filter values into the static fields and may call
 * CommonHelper.reset. It then walks ScheduledCampaigns and then Campaigns, so scheduled offers
 * come first when both are present. Each offer's target and detarget package lists are checked
 * through isPackageInstalled, which asks the PackageManager. The static fields are shared by all
 * callers and hold the values from the last response parsed.
 */
package com.igaworks.adpopcorn.cores.parser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.common.CommonHelper;
import com.igaworks.adpopcorn.cores.model.Offer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignParser {
	
	/**
	 * Set from FilteredKey only on a successful response; otherwise it keeps the previous value.
	 */
	public static String filteredKey = "";
	public static int totalPageIdx = 0;
	/**
	 * Updated before the Result check, so it reflects failed responses too, while totalPageIdx and
	 * filteredKey change only on success.
	 */
	public static int resultCode = 0;


	/**
	 * Returns null when the input is empty, when Result is false or missing, when Campaigns is
	 * missing or empty, or when any exception occurs. Otherwise it returns a list, which can be
	 * empty if every offer is filtered out.
	 */
	public static List parseCampaigns(Context context, String cpList) {
		
		try {
			
			// The response is one JSON object; wrapping it makes a one-element array whose element
			// 0 is read below. An empty input becomes "[]", which the next check catches.
			cpList = "[" + cpList + "]";
			if (cpList.equalsIgnoreCase("[]")) {
				return null;
			}

			JSONArray dataObj = new JSONArray(cpList);

			JSONObject obj = dataObj.getJSONObject(0);
			if (obj.has("IsTest")) {
				AdPopcornManager.isStaging = obj.getBoolean("IsTest");
			}
			
			// Defaults to false, so a response without a Result field counts as a failure.
			boolean resultSgn = false;

			if (obj.has("Result")) {
				resultSgn = obj.getBoolean("Result");
			}
			
			if (obj.has("ResultCode")) {
				resultCode = obj.getInt("ResultCode");
			}

			// 응답 실패
			if (!resultSgn) {
				return null;
			}

			if (obj.has("TotalPageIdx")) {
				totalPageIdx = obj.getInt("TotalPageIdx");
			}
			if (obj.has("FilteredKey")) {
				filteredKey = obj.getString("FilteredKey");
			}
			
			if (obj.has("ResetSgn")) {
				boolean reset = obj.getBoolean("ResetSgn");
				if(reset == true){
					CommonHelper.reset(context);
				}
			}

			List cpArrayList = null;
			int partiTypeCode = 0;
			String cpPackageName = "";


			// getJSONArray throws if the value is not an array, which lands in the JSONException
			// handler and yields null for the whole call.
			if (obj.has("ScheduledCampaigns") && obj.isNull("ScheduledCampaigns") == false && obj.getJSONArray("ScheduledCampaigns").length() > 0) {
				JSONArray scheduledCp = new JSONArray(obj.getString("ScheduledCampaigns"));
				cpArrayList = new ArrayList();

				for (int i = 0; i < scheduledCp.length(); i++) {
					Offer cpData = new Offer();
					JSONObject cp = scheduledCp.getJSONObject(i);

					if (cp.has("IconImgURL") && cp.isNull("IconImgURL") == false) {
						cpData.setIconImgUrl(cp.getString("IconImgURL"));
					}

					if (cp.has("Key") && cp.isNull("Key") == false) {
						cpData.setKey(cp.getString("Key"));
					}

					if (cp.has("PackageName") && cp.isNull("PackageName") == false) {
						cpPackageName = cp.getString("PackageName");
						cpData.setPackageName(cpPackageName);
					}

					if (cp.has("PartiTypeCode") && cp.isNull("PartiTypeCode") == false) {
						partiTypeCode = cp.getInt("PartiTypeCode");
						cpData.setPartiTypeCode(partiTypeCode);
					}

					// TargetPackageName
					boolean installedTarget = true;
					// Scheduled offers list target packages as one comma-separated string.
					// installedTarget starts true, turns false once a non-empty list is split, and
					// turns true again when any listed package is installed. For example, "a.b,
					// c.d" trims to a.b and c.d, and the offer passes if c.d is installed. A
					// string of only commas splits to an empty array and leaves the offer
					// included.
					try {
						if (cp.has("TargetPackageName") && cp.isNull("TargetPackageName") == false) {
							String targetPackageList = cp.getString("TargetPackageName");

							if (targetPackageList != null && targetPackageList.length() > 0) {
								String[] targetArr = targetPackageList.split(",");

								if (targetArr != null && targetArr.length > 0) {
									installedTarget = false;
									for (int k = 0; k < targetArr.length; k++) {
										try {
											targetArr[k] = targetArr[k]
													.trim();
											if (targetArr[k] != null
													&& targetArr[k].length() > 0) {
												if (isPackageInstalled(
														context, targetArr[k])) {
													// 타겟 패키지 중 하나라도
													// 설치되어있으면 통과
													installedTarget = true;
													break;
												} else {
													installedTarget = false;
												}
											}
										} catch (Exception e) {
											// A failure on one entry marks it as not matched, but
											// the loop goes on to the next entry.
											installedTarget = false;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Any failure outside the per-entry handler drops the target rule and
						// keeps the offer.
						installedTarget = true;
					}

					// DetargetPackageName
					try {
						// Detarget runs only for offers that are still included; any installed
						// package from this list excludes the offer and stops the scan.
						if (installedTarget && cp.has("DetargetPackageName")
								&& cp.isNull("DetargetPackageName") == false) {
							String detargetPackageList = cp
									.getString("DetargetPackageName");

							if (detargetPackageList != null
									&& detargetPackageList.length() > 0) {
								String[] detargetArr = detargetPackageList
										.split(",");

								if (detargetArr != null
										&& detargetArr.length > 0) {
									for (int k = 0; k < detargetArr.length; k++) {
										try {
											detargetArr[k] = detargetArr[k]
													.trim();
											if (detargetArr[k] != null
													&& detargetArr[k].length() > 0) {
												if (isPackageInstalled(
														context,
														detargetArr[k])) {
													// 디타겟 패키지 중 하나라도
													// 설치되어있으면 제외
													installedTarget = false;
													break;
												}
											}
										} catch (Exception e) {
											// A failure on one entry re-includes the offer and the
											// scan continues.
											installedTarget = true;
										}
									}
								}
							}
						}
					} catch (Exception e) {
					}

					if (cp.has("Reward") && cp.isNull("Reward") == false) {
						cpData.setReward(cp.getString("Reward"));
					}

					if (cp.has("Title") && cp.isNull("Title") == false) {
						cpData.setTitle(cp.getString("Title"));
					}

					if (cp.has("ScheduleTime") && cp.isNull("ScheduleTime") == false) {
						cpData.setScheduleTime(cp.getString("ScheduleTime"));
					}

					if (cp.has("ScheduleTypeCode") && cp.isNull("ScheduleTypeCode") == false) {
						cpData.setScheduleTypeCode(cp.getInt("ScheduleTypeCode"));
					}

					cpData.setScheduled(true);

					// Scheduled offers are filtered only by the target and detarget result;
					// PartiTypeCode has no effect on them.
					if (installedTarget) {
						cpArrayList.add(cpData);
					}
				}
			}

			if (obj.has("Campaigns") && obj.isNull("Campaigns") == false  && obj.getJSONArray("Campaigns").length() > 0) {
				JSONArray campaigns = new JSONArray(obj.getString("Campaigns"));
				// Scheduled offers parsed above stay in front; the list is created here only when
				// there were none.
				if (cpArrayList == null) {
					cpArrayList = new ArrayList();
				}
				
				
				for (int i = 0; i < campaigns.length(); i++) {
					
					Offer cpData = new Offer();
					JSONObject cp = campaigns.getJSONObject(i);
					// Reset for each item because the final filter reads these two values. Without
					// this, an offer lacking PartiTypeCode or PackageName would inherit the
					// previous offer's values.
					partiTypeCode = 0;
					cpPackageName = "";
					if (cp.has("Auth") && cp.isNull("Auth") == false) {
						cpData.setAuth(cp.getString("Auth"));
					}

					if (cp.has("Desc") && cp.isNull("Desc") == false) {
						cpData.setDesc(cp.getString("Desc"));
					}

					if (cp.has("IconImgURL") && cp.isNull("IconImgURL") == false) {
						cpData.setIconImgUrl(cp.getString("IconImgURL"));
					}

					if (cp.has("IsChoiceOffer") && cp.isNull("IsChoiceOffer") == false) {
						cpData.setChoiceOffer(cp.getBoolean("IsChoiceOffer"));
					}

					if (cp.has("Key") && cp.isNull("Key") == false) {
						cpData.setKey(cp.getString("Key"));
					}

					if (cp.has("PackageName") && cp.isNull("PackageName") == false) {
						cpPackageName = cp.getString("PackageName");
						cpData.setPackageName(cpPackageName);
					}

					if (cp.has("PartiTypeCode") && cp.isNull("PartiTypeCode") == false) {
						partiTypeCode = cp.getInt("PartiTypeCode");
						cpData.setPartiTypeCode(partiTypeCode);
					}
					
					if (cp.has("BadgeTypeCode") && cp.isNull("BadgeTypeCode") == false) {
						cpData.setBadgeTypeCode(cp.getInt("BadgeTypeCode"));
					}
					
					if (cp.has("IsOverseaOffer") && cp.isNull("IsOverseaOffer") == false) {
						cpData.setOverseaOffer(cp.getBoolean("IsOverseaOffer"));
					}

					// TargetPackageName
					boolean installedTarget = true;
					// Unlike scheduled offers, TargetPackageName here is a string holding a JSON
					// array, such as ["a.b","c.d"], and the same any-installed rule then applies.
					// A string that does not parse as an array reaches the outer catch, and the
					// target rule is dropped.
					try {
						if (cp.has("TargetPackageName") && cp.isNull("TargetPackageName") == false) {
							String targetPackageList = cp.getString("TargetPackageName");

							if (targetPackageList != null
									&& targetPackageList.length() > 0) {

								JSONArray tmpArray = new JSONArray(targetPackageList);
								String[] targetArr = new String[tmpArray.length()];
								for(int t = 0; t < tmpArray.length(); t++){
									targetArr[t] = tmpArray.getString(t);
								}

								if (targetArr != null && targetArr.length > 0) {
									installedTarget = false;
									for (int k = 0; k < targetArr.length; k++) {
										try {
											targetArr[k] = targetArr[k]
													.trim();
											if (targetArr[k] != null
													&& targetArr[k].length() > 0) {
												if (isPackageInstalled(
														context, targetArr[k])) {
													// 타겟 패키지 중 하나라도
													// 설치되어있으면 통과
													installedTarget = true;
													break;
												} else {
													installedTarget = false;
												}
											}
										} catch (Exception e) {
											installedTarget = false;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						installedTarget = true;
					}

					// DetargetPackageName
					try {
						// Parsed as a JSON array string, like the target list. A parse failure
						// leaves installedTarget unchanged because the outer catch is empty.
						if (installedTarget == true
								&& cp.has("DetargetPackageName")
								&& cp.isNull("DetargetPackageName") == false) {

							String detargetPackageList = cp
									.getString("DetargetPackageName");

							if (detargetPackageList != null
									&& detargetPackageList.length() > 0) {

								JSONArray tmpArray = new JSONArray(
										detargetPackageList);
								String[] detargetArr = new String[tmpArray
										.length()];
								for (int t = 0; t < tmpArray.length(); t++) {
									detargetArr[t] = tmpArray.getString(t);
								}

								if (detargetArr != null
										&& detargetArr.length > 0) {
									for (int k = 0; k < detargetArr.length; k++) {
										try {
											detargetArr[k] = detargetArr[k]
													.trim();
											if (detargetArr[k] != null
													&& detargetArr[k].length() > 0) {
												if (isPackageInstalled(
														context,
														detargetArr[k])) {
													// 디타겟 패키지 중 하나라도
													// 설치되어있으면 제외
													installedTarget = false;
													break;
												}
											}
										} catch (Exception e) {
											installedTarget = true;
										}
									}
								}
							}
						}
					} catch (Exception e) {
					}

					if (cp.has("Reward") && cp.isNull("Reward") == false) {
						cpData.setReward(cp.getString("Reward"));
					}

					if (cp.has("Title") && cp.isNull("Title") == false) {
						cpData.setTitle(cp.getString("Title"));
					}

					if (cp.has("IsSpecialOffer") && cp.isNull("IsSpecialOffer") == false) {
						cpData.setSpecialOffer(cp.getBoolean("IsSpecialOffer"));
					}

					if (cp.has("SpecialOfferImgURL") && cp.isNull("SpecialOfferImgURL") == false ) {
						cpData.setSpecialOfferImgUrl(cp.getString("SpecialOfferImgURL"));
					}
					if (cp.has("RewardCondition") && cp.isNull("RewardCondition") == false) {
						cpData.setRewardCondition(cp.getString("RewardCondition"));
					}

					if (cp.has("UseRedirectURL") && cp.isNull("UseRedirectURL") == false) {
						cpData.setUseRedirectUrl(cp.getBoolean("UseRedirectURL"));
					}

					if (cp.has("RedirectURL") && cp.isNull("RedirectURL") == false) {
						cpData.setRedirectUrl(cp.getString("RedirectURL"));
					}

					cpData.setScheduled(false);

					// 참여 타입 코드가 10이면 패키지 설치 여부로, 그 외에는 타겟 조건으로 필터링
					if (partiTypeCode == 10)
					{
						// Type 10 offers skip the target and detarget result and are kept only
						// when their own PackageName is installed. With no PackageName, the empty
						// name is looked up.
						if (isPackageInstalled(context, cpPackageName)) {
							cpArrayList.add(cpData);
						}
					}
					else {
						if (installedTarget) {
							cpArrayList.add(cpData);
						}
					}
				}

				return cpArrayList;
			} else {
				return null;
			}
		} catch (JSONException e) {
			// A JSONException, such as a missing or wrongly typed required field, is printed and
			// falls through to the null return below.
			e.printStackTrace();
		} catch(Exception e){
			return null;
		}
		return null;
	}	
	
	
	/**
	 * Reports whether the PackageManager knows the package; any exception, including a failed
	 * lookup for an unknown name, gives false.
	 */
	private static boolean isPackageInstalled(Context context, String pack) {
		try {
			context.getPackageManager().getApplicationInfo(pack, 0);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

}
