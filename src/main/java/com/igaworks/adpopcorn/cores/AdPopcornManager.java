/*
 * The singleton core of an offerwall and video-ad SDK. It builds an AppConfig from manifest
 * meta-data and restores the persisted user id and market. It then sends requests through
 * ApiClient, each tagged with a numeric code that onNetResponseListener uses to route the reply:
 * 15 pending rewards, 16 reward completion, 17 video list, 18 video join and 20 collected actions.
 * Video ads run as load, then show, with currentVideoIndex walking the loaded list and wrapping at
 * its end. Client rewards run as a pending-reward query, then a completion request for each
 * granted item, with results forwarded to the registered reward listener. User actions are
 * buffered as a JSON array in shared preferences, and the stored array is cleared once the server
 * accepts a flush.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.history.CommonDialog;
import com.igaworks.adpopcorn.activity.history.CommonDialog.LoadingDialog;
import com.igaworks.adpopcorn.activity.history.InquiryDialog;
import com.igaworks.adpopcorn.cores.parser.RewardResult;
import com.igaworks.adpopcorn.cores.parser.RewardListParser;
import com.igaworks.adpopcorn.cores.parser.VideoListParser;
import com.igaworks.adpopcorn.cores.network.ApiClient;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.reward.complete.ActionStore;
import com.igaworks.adpopcorn.cores.reward.pending.RewardStore;
import com.igaworks.adpopcorn.cores.reward.pending.RewardParams;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.cores.model.VideoCampaign;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.ICommonAPCallbackListener;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is registered as the ApiClient response listener for each request it sends and as the
 * common framework's callback. It also implements the client-reward callback interface so it can
 * pass those events on to rewardCallbackListener.
 */
public class AdPopcornManager implements ApiClient.RequestListener, IAPClientRewardCallbackListener, ICommonAPCallbackListener {

	private final String logTagAdPopcorn = "SDK_ADPOPCORN";
	private final String logTagClientReward = "SDK_ADPOPCORN_CLIENT_REWARD";
	private final String logTagVideoAd = "SDK_VIDEO_AD";

	/**
	 * Selects the staging host for the video-list, video-join and action URLs. The reward URLs are
	 * built without consulting it.
	 */
	public static boolean isStaging = false;
	/**
	 * Created lazily by whichever sender runs first, using the context current at that moment, and
	 * reused afterwards.
	 */
	private ApiClient requestSender;

	/**
	 * Replaced by loadVideoAd and showVideoAd, so later toasts, dialogs and activity launches use
	 * the most recently passed context.
	 */
	private Context context;

	/**
	 * A raw list of VideoCampaign objects. It stays null until a load response with Result true
	 * arrives, and each such response replaces it.
	 */
	private List videoList;
	/**
	 * Index of the campaign that the next showVideoAd plays. loadVideoAd resets it to 0, and it
	 * wraps back to 0 after the last entry is shown.
	 */
	private int currentVideoIndex;

	private CommonFrameworkImpl commonFramework;
	/**
	 * Assigned both here in getInstance and inside the public constructor, so constructing the
	 * class directly also replaces the singleton.
	 */
	private static AdPopcornManager instance = null;

	private DialogTexts texts;

	private AppConfig config;

	private IAdPOPcornEventListener offerWallListener = null;
	private IAPClientRewardCallbackListener rewardCallbackListener = null;

	private RewardStore pendingRewardStore = new RewardStore();
	private ActionStore actionStore = new ActionStore();
	/**
	 * Filled by parseRewardItems from the latest pending-reward response. The completion senders
	 * read it, so completion requests carry whatever the last pending reply contained.
	 */
	private RewardParams rewardParams = new RewardParams();

	/**
	 * Gates checkPendingClientReward. getInstance sets it only when the manifest reward server
	 * type is exactly "client".
	 */
	private boolean clientRewardEnabled = false;

	private IAPLoadVideoAdEventListener loadVideoListener;
	private IAPShowVideoAdEventListener showVideoListener;
	private boolean videoAdFlag = false;
	
	/**
	 * A value of 0 means "not cached". getExceptionPermission then falls back to the persisted
	 * preference.
	 */
	private int exceptionPermission = 0;
	
	/**
	 * Returned by restoreUsn when no user id has been persisted.
	 */
	private String usn = "";
	
	private LoadingDialog loadingDialog;
	
	/**
	 * The first call builds the instance from this context, and later calls return it whatever
	 * context they pass. Configuration happens in a fixed order: manifest keys, the client-reward
	 * flag, the restored usn, the restored market, and finally the store-installed flag.
	 */
	public static AdPopcornManager getInstance(Context context) {
		if (instance == null) {
			AppConfig config = new AppConfig(context);
			boolean result = true;
			boolean clientReward = false;
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

				// If the manifest has no meta-data bundle, ApplicationInfo.metaData is null. The
				// exception then lands in the catch below, so the config keeps its defaults and
				// client reward stays off.
				if (ai.metaData.containsKey("igaworks_app_key"))
					config.setAppKey(ai.metaData.get("igaworks_app_key") + "");

				if (ai.metaData.containsKey("igaworks_hash_key"))
					config.setHashKey(ai.metaData.get("igaworks_hash_key") + "");

				if (ai.metaData.containsKey("igaworks_market_info"))
					config.setMarketInfo(ai.metaData.get("igaworks_market_info") + "");

				String rewardServerType = "";
				// Bundle.getString returns null when the stored value is not a string, so the null
				// check at the comparison below is needed.
				if (ai.metaData.containsKey("igaworks_reward_server_type"))
					rewardServerType = ai.metaData.getString("igaworks_reward_server_type");

				if (rewardServerType != null && rewardServerType.equals("client")) {
					Logger.log(context, "AP_OFFER", "adpopcron sdk reward type : sdk(client)", Log.DEBUG);
					clientReward = true;
				} else {
					Logger.log(context, "AP_OFFER", "reward server type : server", Log.DEBUG);
					clientReward = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Constructed after metadata parsing, so the constructor initialises both reward
			// stores with the manifest keys and the config's usn at this point.
			instance = new AdPopcornManager(context, config);

			if (clientReward) {
				instance.setClientRewardEnabled(clientReward);
			}
			// The usn is restored before the market. restoreUsn goes through setUserId and
			// updateUsn, which re-initialise both reward stores with the restored usn.
			instance.restoreUsn(context);
			// Runs after the manifest read, so a persisted market overrides igaworks_market_info.
			instance.restoreMarket(context);
			PackageManager pm = context.getPackageManager();

			// true when any of the carrier app stores is installed
			try {
				pm.getApplicationInfo("com.skt.skaf.A000Z00040", 0);
			} catch (Exception e) {
				result = false;
				// Each catch tries the next package, so result ends true as soon as one lookup
				// succeeds and false only after all five fail.
				try {
					pm.getApplicationInfo("com.kt.olleh.storefront", 0);
					result = true;
				} catch (Exception e2) {
					result = false;
					try {
						pm.getApplicationInfo("com.kt.olleh.istore", 0);
						result = true;
					} catch (Exception e3) {
						result = false;
						try {
							pm.getApplicationInfo("com.lguplus.appstore", 0);
							result = true;
						} catch (Exception e4) {
							result = false;
							try {
								pm.getApplicationInfo("android.lgt.appstore", 0);
								result = true;
							} catch (Exception e5) {
								result = false;
							}
						}
					}
				}
			}
			config.setStoreInstalled(result);
		}
		return instance;
	}

	/**
	 * Registers this object with the common framework so that usn changes arriving there reach
	 * OnCommonSetUsn and then updateUsn. The network type is captured once here. Any exception
	 * during store setup is swallowed, so construction still completes.
	 */
	public AdPopcornManager(Context context, AppConfig config) {
		this.context = context;
		instance = this;
		commonFramework = (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
		if (commonFramework != null) {
			commonFramework.setCommonAPCallbackListener(this);
		}

		texts = DialogTexts.getInstance(context);
		if (texts != null) {
			texts.load();
		}
		try {
			this.context = context;
			this.config = config;
			// A snapshot taken at construction. showVideoAd reads the network type fresh for its
			// join request instead of using this value.
			this.config.setNetwork(NetworkUtil.getNetworkType(context));
			if (pendingRewardStore == null) {
				pendingRewardStore = new RewardStore();
			}
			pendingRewardStore.init(this.config.getAppKey(), this.config.getHashKey(), this.config.getUsn(), this.context);
			if (actionStore == null) {
				actionStore = new ActionStore();
			}
			actionStore.init(this.config.getAppKey(), this.config.getUsn(), this.context);
		} catch (Exception ignore) {

		}
		Logger.log(context, "AP_OFFER", "adpopcorn sdk version : " + APUpdateLog.SDK_VERSION, Log.DEBUG);
		Logger.log(context, "AP_OFFER", "adpopcorn sdk app key : " + this.config.getAppKey(), Log.DEBUG);
	}
	public void notifyOfferWallClosed(){
		if (this.offerWallListener != null) {
			Logger.log(this.context, "AP_OFFER", "called onClosedOfferWallPage", Log.DEBUG);
			this.offerWallListener.OnClosedOfferWallPage();
		}
	}
	@Override
	public void OnCommonSetUsn(String usn) {
		Logger.log(context, "AP_OFFER", "AdPopcorn OnCommonSetUsn :" + usn, Log.DEBUG);
		if(usn != null && usn.length()>0){
			updateUsn(usn);
		}else {
			Logger.log(context, "AP_OFFER", "OnCommonSetUsn : usn empty", Log.DEBUG);
		}
	}

	public void setExceptionPermissionList(int exceptionPermission) {
		// The preference is written before the field, so if the write throws, the in-memory cache
		// keeps its old value.
		try {
			SharedPreferenceHelper.getInstance().putInt(context, "adpopcorn_sdk_flag", "exceptionPermissionList", exceptionPermission);
			this.exceptionPermission = exceptionPermission;
		} catch (Exception ignore) {

		}
	}
	
	/**
	 * DisplayUtil must be initialised with the activity before its width and height are read.
	 * Full-screen mode is inferred from the translucent theme CommonDialog picks, and landscape
	 * from the current configuration, with any other orientation treated as portrait.
	 */
	public void showOfferWallDialog(Activity activity, String usn) {
		try {
			DisplayUtil.init(activity);

			double displayWidth = DisplayUtil.getWidth();
			double displayHeight = DisplayUtil.getHeight();

			DialogTexts texts = DialogTexts.getInstance(activity);
			texts.load();

			int theme = CommonDialog.getTranslucentTheme(activity);

			boolean isFullScreen = (theme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			boolean isLandscape = false;
			Configuration config = activity.getResources().getConfiguration();
			if (config != null) {
				switch (config.orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					isLandscape = true;
					break;
				}
			}
			InquiryDialog inquiryDialog = new InquiryDialog(activity, theme, isLandscape, texts, displayWidth, displayHeight, isFullScreen, usn);
			inquiryDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the load listener and restarts the index at 0 before asking for a new list. The
	 * request goes out with code 17, so the reply arrives in handleLoadVideoResponse. trackEvent
	 * also records a "load_video_ad" action.
	 */
	public void loadVideoAd(Context ctx, final IAPLoadVideoAdEventListener eventListener) {
		try {
			context = ctx;

			loadVideoListener = eventListener;
			currentVideoIndex = 0;
			trackEvent("load_video_ad", "");
			String url = "";
			if (isStaging) {
				url = "https://rpi-staging.offerwall-sdk.example/ap/v3/sdk/video/videoservice.svc/videolist";
			} else {
				url = "https://rpi.offerwall-sdk.example/ap/v3/sdk/video/videoservice.svc/videolist";
			}

			if (requestSender == null) {
				requestSender = new ApiClient(context);
			}

			JSONObject jobj = config.buildParams(ctx, "", "");
			requestSender.sendAdRequest(17, url, jobj.toString(), this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A timeout shows the error toast without calling the load listener, and an empty body calls
	 * nothing. If the JSON cannot be parsed, result stays false, so the listener gets a failure
	 * with code 0 and an empty message. For example, {"Result":true} with no parsable campaigns
	 * reports a failure carrying the server's ResultCode, or 0 if it was absent.
	 */
	private void handleLoadVideoResponse(HistoryResponse historyResponse) {
		try {
			dismissLoadingDialog();
			String httpResponse = "";

			if (historyResponse != null) {
				if (historyResponse.isTimeout()) {
					Toast.makeText(context, texts.errorMessage, Toast.LENGTH_LONG).show();
				} else if (historyResponse.getResponse().length() > 0) {
					httpResponse = historyResponse.getResponse();
					Logger.trace(context, logTagVideoAd, "callbackLoadVideoAd httpString : " + httpResponse, Log.DEBUG);
					boolean result = false;
					int resultCode = 0;
					String resultMsg = "";
					try {
						JSONObject retObj = new JSONObject(httpResponse);
						if (retObj.has("Result"))
							result = retObj.getBoolean("Result");

						if (retObj.has("ResultCode"))
							resultCode = retObj.getInt("ResultCode");

						if (retObj.has("ResultMsg"))
							resultMsg = retObj.getString("ResultMsg");
					} catch (Exception ex) {

					}

					if (result) {

						videoList = VideoListParser.parseVideos(historyResponse.getResponse());

						if (videoList != null && videoList.size() > 0) {
							if (loadVideoListener != null) {
								loadVideoListener.OnLoadVideoAdSuccess();
							}
						} else {
							if (loadVideoListener != null) {
								APVideoError ape = new APVideoError(resultCode, resultMsg);
								loadVideoListener.OnLoadVideoAdFailure(ape);
							}
						}
					} else {
						if (loadVideoListener != null) {
							APVideoError ape = new APVideoError(resultCode, resultMsg);
							loadVideoListener.OnLoadVideoAdFailure(ape);
						}
					}

				}
			}

		} catch (Exception ex) {
			// Any unexpected exception, including one from the parser or a listener callback, is
			// reported as error 9999.
			if (loadVideoListener != null) {
				APVideoError ape = new APVideoError(9999, "Unknwon excepton");
				loadVideoListener.OnLoadVideoAdFailure(ape);
			}
		}
	}

	/**
	 * Does nothing and calls no listener when no list is loaded. A campaign without a ptid is
	 * played at once. Otherwise a join request with code 18 sends the ptid as "auth", and playback
	 * waits for handleShowVideoResponse.
	 */
	public void showVideoAd(Context ctx, final IAPShowVideoAdEventListener eventListener) {
		JSONObject jobj = null;
		try {
			context = ctx;
			showVideoListener = eventListener;
			texts = DialogTexts.getInstance(context);
			texts.load();

			if (videoList != null && videoList.size() > 0) {
				// No bounds check is needed here because loadVideoAd, playVideoCampaign and
				// handleShowVideoResponse only ever leave the index between 0 and size - 1 of the
				// current list.
				VideoCampaign videoCampaign = (VideoCampaign) videoList.get(currentVideoIndex);

				if (videoCampaign == null || videoCampaign.getPtid() == null || videoCampaign.getPtid().length() == 0) {
					playVideoCampaign(ctx, videoCampaign);
				} else //Have to check if video contents are playable
				{
					// This dialog is not cancelable and is closed by dismissLoadingDialog in the
					// response handler, or by the catch below.
					showLoadingDialog();

					if (requestSender == null) {
						requestSender = new ApiClient(context);
					}

					jobj = new JSONObject();
					jobj.put("auth", videoCampaign.getPtid());
					jobj.put("network", NetworkUtil.getNetworkType(context));

					String url = "";
					if (isStaging) {
						url = "https://rpi-staging.offerwall-sdk.example/ap/v3/sdk/video/videoservice.svc/joinvideocampaign";
					} else {
						url = "https://rpi.offerwall-sdk.example/ap/v3/sdk/video/videoservice.svc/joinvideocampaign";
					}
					requestSender.sendJsonRequest(18, url, jobj, this);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (eventListener != null) {
				APVideoError vError = new APVideoError(9999, "Unknwon excepton");
				eventListener.OnShowVideoAdFailure(vError);
			}

		}

	}

	/**
	 * Advances the index after a launch. For example, with three campaigns, index 0 becomes 1 and
	 * the load listener hears success, meaning another ad is ready. Index 2 meets 2 >= 3 - 1, so
	 * it wraps to 0 and reports 5005, which tells the app to reload.
	 */
	private void playVideoCampaign(Context ctx, VideoCampaign videoCampaign) {
		try {

			// A failed start of the activity throws here, so neither the success callback nor the
			// index advance happens.
			launchVideoActivity(videoCampaign.getCampaignKey(), videoCampaign.getPtid(), videoCampaign.getAverageRating(), videoCampaign.getLandscapeImageUrl(), videoCampaign.getClickAction(), videoCampaign.getCampaignDescription(), videoCampaign.getIconImageUrl(), videoCampaign.getCampaignName(), videoCampaign.getNumberOfDownloads(),
					videoCampaign.getRedirectUrl(), videoCampaign.getVideoUrl(), videoCampaign.getAdType(), videoCampaign.isAutoRedirect(), videoCampaign.getRewardName(), videoCampaign.getSkipAllowSeconds(),videoCampaign.getVideoImpressionUrl(), videoCampaign.getMoreClickReportUrl(),videoCampaign.getPartiTypeCode(),videoCampaign.getCampaignCondition());

			if (showVideoListener != null) {
				showVideoListener.OnShowVideoAdSuccess();
			}

			if (currentVideoIndex >= videoList.size() - 1) {
				currentVideoIndex = 0;
				if (loadVideoListener != null) {
					APVideoError ape = new APVideoError(5005, "All loaded video shown");
					loadVideoListener.OnLoadVideoAdFailure(ape);
				}
			} else {
				currentVideoIndex = currentVideoIndex + 1;
				if (loadVideoListener != null) {
					loadVideoListener.OnLoadVideoAdSuccess();
				}
			}

			// The tracked action key becomes "show_video_ad_" followed by the campaign key, as
			// assembled in trackEvent.
			if(videoCampaign!=null){
				trackEvent("show_video_ad", videoCampaign.getCampaignKey());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Packs every campaign field into extras for ApVideoAdActivity. fromVideoAPI is set true on
	 * every launch from this path. The catch rethrows, so a failed start reaches
	 * playVideoCampaign's handler.
	 */
	private void launchVideoActivity(String cKey, String ptid, double averageRating, String landscapeImageURL, String clickAction, String campaignDescription, String iconURL, String campaignName,
			String numberOfDownloads, String redirectURL, String videoURL, int adtype, boolean autoRedirect, String rewardName, int skipAllowSeconds, 
			String videoImpressionURL,String moreClickReportURL,int partiTypeCode,String campaignCondition) {
		try {
			Intent intent = new Intent(context, ApVideoAdActivity.class);
			intent.putExtra("cKey", cKey);
			intent.putExtra("ptid", ptid);
			intent.putExtra("averageRating", averageRating);
			intent.putExtra("landscapeImageURL", landscapeImageURL);
			intent.putExtra("clickAction", clickAction);
			intent.putExtra("campaignDescription", campaignDescription);
			intent.putExtra("iconImageURL", iconURL);
			intent.putExtra("campaignName", campaignName);
			intent.putExtra("numberOfDownloads", numberOfDownloads);
			intent.putExtra("redirectURL", redirectURL);
			intent.putExtra("videoURL", videoURL);
			intent.putExtra("ADType",  adtype);
			intent.putExtra("AutoRedirect", autoRedirect);
			intent.putExtra("fromVideoAPI", true);
			intent.putExtra("rewardName", rewardName);
			intent.putExtra("skipAllowSeconds", skipAllowSeconds);
			intent.putExtra("videoImpressionURL", videoImpressionURL);
			intent.putExtra("moreClickReportURL", moreClickReportURL);
			intent.putExtra("PartiTypeCode", partiTypeCode);
			intent.putExtra("campaignCondition", campaignCondition);
			
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK on Android, and the stored context may be such a context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Only the success path returns early, because playVideoCampaign advances the index itself.
	 * Timeouts, a null or empty body and rejected joins all fall through to the advance at the end
	 * of the method, so a failed campaign is skipped rather than retried.
	 */
	private void handleShowVideoResponse(HistoryResponse historyResponse) {

		try {
			dismissLoadingDialog();

			String httpResponseStr = "";

			if (historyResponse != null && historyResponse.isTimeout()) {
				Toast.makeText(context, texts.errorMessage, Toast.LENGTH_LONG).show();
			} else {
				if (historyResponse != null && historyResponse.getResponse().length() > 0) {

					httpResponseStr = historyResponse.getResponse();

					Logger.trace(context, logTagVideoAd, "return string = " + httpResponseStr, Log.DEBUG);
					boolean result = false;
					String redirectURL = "";
					int resultCode = 0;
					String auth = "";
					String videoImpressionURL = "";
					String moreClickReportURL = "";
					try {
						JSONObject resultJobj = new JSONObject(httpResponseStr);

						// Each field is copied only when present and not JSON null, so an explicit
						// null never becomes the string "null". Fields that are missing keep their
						// empty defaults and leave the campaign's values unchanged.
						if (resultJobj.has("Result") && !resultJobj.isNull("Result"))
							result = resultJobj.getBoolean("Result");

						if (resultJobj.has("RedirectURL") && !resultJobj.isNull("RedirectURL"))
							redirectURL = resultJobj.getString("RedirectURL");

						if (resultJobj.has("Auth") && !resultJobj.isNull("Auth"))
							auth = resultJobj.getString("Auth");

						if (resultJobj.has("ResultCode") && !resultJobj.isNull("ResultCode"))
							resultCode = resultJobj.getInt("ResultCode");

						if (resultJobj.has("VideoImpressionURL") && !resultJobj.isNull("VideoImpressionURL"))
							videoImpressionURL = resultJobj.getString("VideoImpressionURL");
						
						if (resultJobj.has("MoreClickReportURL") && !resultJobj.isNull("MoreClickReportURL"))
							moreClickReportURL = resultJobj.getString("MoreClickReportURL");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (result) {
						// This fetches the same campaign that showVideoAd sent, because the index
						// does not move between the join request and this reply.
						VideoCampaign videoCampaign = (VideoCampaign) videoList.get(currentVideoIndex);
						if (redirectURL != null && redirectURL.length() > 0) {
							videoCampaign.setRedirectUrl(redirectURL);
						}

						if (auth != null && auth.length() > 0) {
							videoCampaign.setAuth(auth);
						}

						if (videoImpressionURL != null && videoImpressionURL.length() > 0) {
							videoCampaign.setVideoImpressionUrl(videoImpressionURL);
						}
						
						if(moreClickReportURL != null && moreClickReportURL.length() > 0){
							videoCampaign.setMoreClickReportUrl(moreClickReportURL);
						}
						
						if(moreClickReportURL != null && moreClickReportURL.length() > 0){
							videoCampaign.setMoreClickReportUrl(moreClickReportURL);
						}
						
						playVideoCampaign(context, videoCampaign);
						return;

					} else {
						Toast.makeText(context, texts.errorMessage, Toast.LENGTH_LONG).show();

						if (showVideoListener != null) {
							APVideoError vError = null;
							// Server codes 980 and 999 are both reported as 999, 2000 is passed
							// through, and anything else, including the 0 left by a parse failure,
							// becomes 9999.
							switch(resultCode){
								case 980:
								case 999:
								vError = new APVideoError(999, "Terminated or invalid campaign");
								showVideoListener.OnShowVideoAdFailure(vError);
								break;
								
								case 2000:
								vError = new APVideoError(2000, "Already completed campaign");
								showVideoListener.OnShowVideoAdFailure(vError);
								break;
								
								default :
								APVideoError ape = new APVideoError(9999, "Unknwon excepton");
								showVideoListener.OnShowVideoAdFailure(ape);
							}
						}
					}
				} else {
					Toast.makeText(context, texts.errorMessage, Toast.LENGTH_LONG).show();

					if (showVideoListener != null) {
						APVideoError ape = new APVideoError(9999, "Unknwon excepton");
						showVideoListener.OnShowVideoAdFailure(ape);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, texts.errorMessage, Toast.LENGTH_LONG).show();

			if (showVideoListener != null) {
				APVideoError ape = new APVideoError(9999, "Unknwon excepton");
				showVideoListener.OnShowVideoAdFailure(ape);
			}
		}

		// For example, if a join for index 1 of a two-item list is rejected, 1 >= 1 holds, so the
		// index wraps to 0 and the load listener gets 5005.
		if (currentVideoIndex >= videoList.size() - 1) {
			currentVideoIndex = 0;
			if (loadVideoListener != null) {
				APVideoError ape = new APVideoError(5005, "All loaded video shown");
				loadVideoListener.OnLoadVideoAdFailure(ape);
			}
		} else {
			currentVideoIndex = currentVideoIndex + 1;
			if (loadVideoListener != null) {
				loadVideoListener.OnLoadVideoAdSuccess();
			}
		}

	}

	public void notifyVideoAdClosed() {
		if (showVideoListener != null) {
			showVideoListener.OnVideoAdClose();
		}
	}

	/**
	 * startApp is true when called from restoreUsn, which skips the trace. The value is persisted
	 * before updateUsn, so a failure inside updateUsn still leaves it stored for the next launch.
	 */
	public void setUserId(Context context, String usn, boolean startApp) {
		try {
			if (!startApp) {
				Logger.trace(context, logTagAdPopcorn, "AdPopcorn >> setUserId : " + usn, 2);
			}

			SharedPreferenceHelper.getInstance().putString(context, "adpopcorn_parameter", "adpopcorn_sdk_usn", usn);
			updateUsn(usn);
		} catch (Exception ignore) {

		}
	}

	@Override
	public void onNetResponseListener(int resultCode, HistoryResponse historyResponse) {

		// The cases here mirror the codes this class passes to ApiClient. Any other code is
		// ignored.
		switch (resultCode) {
		case 20:
			handleCollectActionResponse(historyResponse);
			break;
		case 15:
			handlePendingRewardResponse(historyResponse);
			break;
		case 16:
			handleRewardCompletedResponse(historyResponse);
			break;
		case 17:
			handleLoadVideoResponse(historyResponse);
			break;
		case 18:
			handleShowVideoResponse(historyResponse);
			break;
		default:
			break;
		}
	}

	/**
	 * The stored action list is cleared only when the server answers Result true. A timeout, a
	 * false result or unparsable JSON leaves it in place, so the next flush sends it again.
	 */
	private void handleCollectActionResponse(HistoryResponse historyResponse) {
		String httpResponse = "";
		boolean result = false;
		try {
			dismissLoadingDialog();

			if (historyResponse != null) {
				if (historyResponse.isTimeout()) {
					Logger.trace(context, logTagAdPopcorn, "callbackCollectAdPopcornAction timeout", Log.DEBUG);
				} else if (historyResponse.getResponse().length() > 0) {
					httpResponse = historyResponse.getResponse();
					Logger.trace(context, logTagAdPopcorn, "callbackCollectAdPopcornAction return string = " + httpResponse, Log.DEBUG);
					try {
						JSONObject resultJobj = new JSONObject(httpResponse);

						if (resultJobj.has("Result"))
							result = resultJobj.getBoolean("Result");

						if (result) {
							Logger.trace(context, logTagAdPopcorn, "callbackCollectAdPopcornAction success", Log.DEBUG);
							SharedPreferenceHelper.getInstance().putString(context, "adpopcorn_action", "collected_action_list", "");
						}
					} catch (Exception ex) {
					}

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Besides returning the items, this copies the parser's result flag, database name, result
	 * code, version, message and attribution type into rewardParams. The completion requests built
	 * later depend on those values.
	 */
	protected List parseRewardItems(String httpResponse) throws JSONException {

		RewardListParser parser = new RewardListParser(context, httpResponse);
		List rewardItem = parser.getRewardItems();

		rewardParams.setSuccess(parser.getResult());
		rewardParams.setDatabaseName(parser.getDatabaseName());
		rewardParams.setResultCode(parser.getResultCode());
		rewardParams.setVersion(parser.getVersion());
		rewardParams.setMessage(parser.getMessage());
		rewardParams.setAttributionType(parser.getAttributionType());

		return rewardItem;
	}

	@Override
	public void onDidGiveRewardItemResult(boolean didSuccess, String itemKey, int itemQuantity, String userKey) {
		if (rewardCallbackListener != null) {
			rewardCallbackListener.onDidGiveRewardItemResult(didSuccess, itemKey, itemQuantity, userKey);
		}
	}

	@Override
	public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items) {
		if (rewardCallbackListener != null) {
			rewardCallbackListener.onGetRewardInfo(success, message, items);
		}
	}

	public boolean hasRewardCallbackListener() {
		return rewardCallbackListener != null;
	}

	public void flushCommonFramework() {
		try {
			if (commonFramework != null) {
				commonFramework.flush();
			}
		} catch (Exception ignore) {

		}
	}

	public void setOfferWallEventListener(IAdPOPcornEventListener listener) {
		offerWallListener = listener;
	}

	public void setRewardCallbackListener(IAPClientRewardCallbackListener listener) {
		rewardCallbackListener = listener;
	}

	/**
	 * Stores are not touched when config is null, because their init calls read the keys and usn
	 * from it.
	 */
	public void updateUsn(String usn) {
		try {
			if (config != null) {
				config.setUsn(usn);
			}
			// Both reward stores are re-initialised on a usn change, so pending and complete
			// requests carry the new usn.
			if (pendingRewardStore != null && config != null)
				pendingRewardStore.init(config.getAppKey(), config.getHashKey(), config.getUsn(), context);
			if (actionStore != null && config != null)
				actionStore.init(config.getAppKey(), config.getUsn(), context);
		} catch (Exception ignore) {

		}
	}

	public void restoreMarket(Context ctx) {
		try {
			// The sentinel default tells "never stored" apart from a stored value. For example, a
			// stored empty string is still applied through setMarket.
			String market = SharedPreferenceHelper.getInstance().getString(ctx, "adpopcorn_parameter", "adpopcorn_sdk_market", "__UNDEFINED__MARKET__");

			if (!market.equals("__UNDEFINED__MARKET__")) {
				setMarket(market);
			}
		} catch (Exception ignore) {

		}
	}

	public String restoreUsn(Context ctx) {
		try {
			// A persisted usn is replayed through setUserId with startApp true, which rewrites the
			// same preference and re-initialises both stores.
			String usn = SharedPreferenceHelper.getInstance().getString(ctx, "adpopcorn_parameter", "adpopcorn_sdk_usn", "__UNDEFINED__USN__");

			if (!usn.equals("__UNDEFINED__USN__")) {
				Logger.log(ctx, "AP_OFFER", "restoreUsn : " + usn, Log.DEBUG);
				setUserId(ctx, usn, true);
				return usn;
			}
		} catch (Exception ignore) {

		}
		return this.usn;
	}

	/**
	 * Only app-key and hash-key changes re-initialise the stores, because those two values, along
	 * with the usn, are what their init methods receive. Usn changes go through updateUsn instead.
	 */
	public void updateConfig(String key, String value) {

		try {
			if (config != null) {
				config.setProperty(key, value);
			}
			if (key.equals("igaworks_app_key")) {
				pendingRewardStore.init(config.getAppKey(), config.getHashKey(), config.getUsn(), context);
				actionStore.init(config.getAppKey(), config.getUsn(), context);
			} else if (key.equals("igaworks_hash_key")) {

				pendingRewardStore.init(config.getAppKey(), config.getHashKey(), config.getUsn(), context);
				actionStore.init(config.getAppKey(), config.getUsn(), context);
			}

		} catch (Exception ignore) {

		}
	}

	public void sendSessionEvent(boolean isStart) {

		try {
			Logger.trace(context, logTagAdPopcorn, isStart ? "adbrix_start_session" : "adbrix_end_session", 2);

			if (commonFramework != null) {
				if (isStart) {
					commonFramework.startSession(context);
				} else {
					// Ending a session also pushes any buffered actions. Neither step runs when
					// the common framework is absent.
					commonFramework.endSession();
					flushCollectedActions();
				}
			}
		} catch (Exception ignore) {

		}
	}

	/**
	 * If the activity already requests a specific orientation, it is left alone and the method
	 * just reports whether the current configuration is landscape. Otherwise the
	 * allScreenOrientation preference decides whether the activity gets locked to its current
	 * orientation.
	 */
	public boolean applyScreenOrientation(Activity activity) {
		boolean isLandscape = false;
		try {
			Logger.log(context, "AP_OFFER", "setScreenConfiguration : " + activity.getRequestedOrientation(), Log.DEBUG);
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				switch (activity.getResources().getConfiguration().orientation) {

					case Configuration.ORIENTATION_LANDSCAPE :
						isLandscape = true;
						break;

					default :
						break;
				}
				return isLandscape;
			}
		} catch (Exception ignore) {

		}

		// An exception in the first check also lands here, so the preference-driven path still
		// runs.
		boolean allScreenOrientation = SharedPreferenceHelper.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "allScreenOrientation", false);
		Configuration config = activity.getResources().getConfiguration();
		Logger.log(context, "AP_OFFER", "isSupportAllScreenOrientation : " + allScreenOrientation + ", config.orientation : " + config.orientation, Log.DEBUG);
		if (!allScreenOrientation)
		// 전체 화면 지원이 아닐경우에
		{
			switch (config.orientation) {
				case Configuration.ORIENTATION_PORTRAIT :
					// The sensor variants exist only from Gingerbread onward. portrait_sensor
					// defaults to false and landscape_sensor to true. For example, in landscape
					// with no stored flags on a newer device, SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					// is requested and the method returns true.
					if (SharedPreferenceHelper.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "portrait_sensor", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					return false;

				case Configuration.ORIENTATION_LANDSCAPE :
					if (SharedPreferenceHelper.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "landscape_sensor", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					return true;

				default :
					// An undefined or square orientation locks nothing and returns false.
					break;
			}
		} else
		// Applying All screen orientaion to a view
		{
			switch (config.orientation) {

				case Configuration.ORIENTATION_LANDSCAPE :
					return true;

				default :
					break;
			}
		}

		return false;
	}

	/**
	 * When the config has no ad id, it is fetched asynchronously, and the request is built in the
	 * callback. If the lookup yields null, nothing is sent and the reward listener is never
	 * called.
	 */
	public void didGiveRewardItemForUnity(final String productID, final String userID) {
		Logger.trace(context, logTagClientReward, "didGiveRewardItemForUnity", Log.DEBUG);
		try {
			if (config.hasAdId()) {
				sendClientRewardCompleteForUnity(productID, userID, config.getAdId());
			} else { // if user use google advertising id
				DeviceIDManger.getInstance(context).getAndroidADID(context, new AdvertisingIdClient.ADIDCallbackListener() {
					@Override
					public void onResult(AdvertisingIdClient.AdInfo adInfo) {
						if (adInfo != null) {
							sendClientRewardCompleteForUnity(productID, userID, adInfo.getId());
						}
					}
				});
			}

		} catch (Exception ex) {
			Logger.trace(context, logTagClientReward, "didGiveRewardItemForUnity Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the configured ad id, or the asynchronously fetched advertising id, as the final
	 * argument to sendClientRewardComplete. A null lookup result means no request and no callback.
	 */
	public void didGiveRewardItem(final String itemKey) {
		Logger.trace(context, logTagClientReward, "didGiveRewardItem", Log.DEBUG);
		try {
			if (config.hasAdId()) {
				sendClientRewardComplete(itemKey, config.getAdId());
			} else { // if user use google advertising id
				DeviceIDManger.getInstance(context).getAndroidADID(context, new AdvertisingIdClient.ADIDCallbackListener() {
					@Override
					public void onResult(AdvertisingIdClient.AdInfo adInfo) {
						if (adInfo != null) {
							sendClientRewardComplete(itemKey, adInfo.getId());
						}
					}
				});
			}
		} catch (Exception ex) {
			Logger.trace(context, logTagClientReward, "didGiveRewardItem Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}

	public void checkPendingClientReward() {
		try {
			// Both the manifest-driven flag and a registered reward listener are required. Without
			// either, no pending-reward request is made.
			if (clientRewardEnabled && hasRewardCallbackListener()) {

				if (config.hasAdId()) {
					sendPendingClientReward(config.getAdId());
				} else {
					DeviceIDManger.getInstance(context).getAndroidADID(context, new AdvertisingIdClient.ADIDCallbackListener() {
						@Override
						public void onResult(AdvertisingIdClient.AdInfo adInfo) {
							if (adInfo != null) {
								sendPendingClientReward(adInfo.getId());
							}
						}
					});
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The manifest is read again here instead of using clientRewardEnabled. The method throws
	 * RuntimeException when the reward type is "client" but no reward listener is set.
	 * NameNotFoundException from the package lookup propagates to the caller. Calling getInstance
	 * here may construct the singleton.
	 */
	public void checkClientRewardConfig(Context ctx) throws NameNotFoundException {
		Boolean ret = false;
		ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

		String rewardServerType = "";
		if (ai.metaData.containsKey("igaworks_reward_server_type"))
			rewardServerType = ai.metaData.getString("igaworks_reward_server_type");

		if (rewardServerType != null && rewardServerType.equals("client")) {
			ret = true;
		} else {
			ret = false;
		}

		if (ret != null && ret == true) {
			if (!AdPopcornManager.getInstance(ctx).hasRewardCallbackListener()) {
				Logger.logWithStack(ctx, "Environment setting fail", new Throwable().getStackTrace(),
						"you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'", 0);
				Logger.reportError("you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'", ctx);
				throw new RuntimeException(
						"you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'");
			}
		}
	}

	private void sendClientRewardComplete(String itemKey, String usn) {

		try {
			// RPI 호출
			String databaseName = rewardParams.getDatabaseName();
			String version = rewardParams.getVersion();
			String attributionType = rewardParams.getAttributionType();

			// The database name, version and attribution type all come from the last
			// pending-reward response stored in rewardParams. They stay at their initial values if
			// no such response has arrived.
			JSONObject jo = actionStore.buildCompleteRewardRequest(databaseName, version, attributionType, itemKey, usn);

			if (requestSender == null) {
				requestSender = new ApiClient(context);
			}

			// Code 16 routes the reply to handleRewardCompletedResponse. itemKey is the extra
			// value sent with the request, and that handler reports the response tag as the last
			// callback argument.
			requestSender.sendJsonRequestWithExtra(16, "https://rpi.offerwall-sdk.example/ap/v3/sdk/media/MediaService.svc/clientcompletereward", jo, itemKey, this);

		} catch (Exception ex) {
			Logger.trace(context, logTagClientReward, "sendCompleteClientRewardRequest Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}

	private void sendClientRewardCompleteForUnity(String productID, String userID, String usn) {

		try {
			// RPI 호출
			String databaseName = rewardParams.getDatabaseName();
			String version = rewardParams.getVersion();
			// This request is built from productID and userID in the last two item positions and
			// carries no attribution type.
			JSONObject jo = actionStore.buildCompleteRewardRequest(databaseName, version, productID, userID, usn);

			if (requestSender == null) {
				requestSender = new ApiClient(context);
			}

			requestSender.sendJsonRequestWithExtra(16, "https://rpi.offerwall-sdk.example/ap/v3/sdk/media/MediaService.svc/clientcompletereward", jo, userID, this);

		} catch (Exception ex) {
			Logger.trace(context, logTagClientReward, "sendCompleteClientRewardRequestForUnity Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}

	// Server request
	private void sendPendingClientReward(String usn) {

		// Builds the pending-reward query from the pending store, which was initialised with the
		// app key, hash key and usn. The value passed in as usn is what the store receives here.
		try {
			// RPI 호출
			JSONObject jo = pendingRewardStore.buildPendingRewardRequest(usn);
			Logger.trace(context, logTagClientReward, "sendPendingClientRewardRequest", Log.DEBUG);

			// When the store produces no request body, nothing is sent, and the reward listener
			// hears nothing.
			if (jo != null) {
				if (requestSender == null) {
					requestSender = new ApiClient(context);
				}
				requestSender.sendJsonRequestWithExtra(15, "https://rpi.offerwall-sdk.example/ap/v3/sdk/media/MediaService.svc/clientpendingreward", jo, "", this);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Response with rewards
	public void handlePendingRewardResponse(HistoryResponse historyResponse) {

		// Response timeouts are not checked here. A null body is only logged. An empty reward list
		// produces no onGetRewardInfo call, so the app is not told that nothing is pending.
		try {
			String httpResponse = "";

			if (historyResponse != null && historyResponse.getResponse() != null) {
				httpResponse = historyResponse.getResponse();

				List rewardItem = parseRewardItems(httpResponse);

				if (rewardItem == null) {
					Logger.trace(context, logTagClientReward, "rewardItem null", 0);
				}

				if (rewardItem != null && rewardItem.size() > 0) {

					// Copying into an APClientRewardItem array assumes every parsed element is of
					// that type. Any other element makes the copy throw into the catch below.
					APClientRewardItem[] items = (APClientRewardItem[]) rewardItem.toArray(new APClientRewardItem[0]);
					onGetRewardInfo(rewardParams.isSuccess(), rewardParams.getMessage(), items);
				}
			} else {
				Logger.trace(context, logTagClientReward, "callbackGetPendingRewardItems response Null", 0);
			}

		} catch (Exception ex) {
			Logger.trace(context, logTagClientReward, "callbackGetPendingRewardItems = \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}

	}

	/**
	 * Logs the raw body with a stack trace at level 2 before parsing. parse() is called before
	 * returning, so callers receive a populated RewardResult.
	 */
	protected RewardResult parseRewardResult(String httpResponse) throws JSONException {

		Logger.logWithStack(context, logTagClientReward, new Throwable().getStackTrace(), "HTTP JSON Response = " + httpResponse, 2);
		RewardResult rewardResult = new RewardResult(context, httpResponse);
		rewardResult.parse();
		return rewardResult;
	}

	public void handleRewardCompletedResponse(HistoryResponse historyResponse) {

		// The listener receives the success flag, the server message, the reward quantity and the
		// response tag, in that order. A null body produces no callback.
		try {
			Logger.trace(context, logTagClientReward, "callbackOnRewardCompleted", Log.DEBUG);
			if (historyResponse != null) {
				if (historyResponse.getResponse() != null) {
					RewardResult rewardResult = parseRewardResult(historyResponse.getResponse());

					boolean result = rewardResult.isSuccess();
					int rewardQuantity = rewardResult.getQuantity();
					String message = rewardResult.getMessage();
					String productID = historyResponse.getTag();

					Logger.trace(context, logTagClientReward, "callback On Reward Completed " + result + "/" + message + "/" + rewardQuantity + "/" + productID, Log.DEBUG);
					onDidGiveRewardItemResult(result, message, rewardQuantity, productID);

				}
			}
		} catch (Exception ex) {
			Logger.trace(context, logTagClientReward, "callbackOnRewardCompleted Exception - \n" + ex.getMessage(), 0);
			ex.printStackTrace();

		}
	}

	// Action storage control
	public void collectAdpopcornAction(String actionType, String additionalData) {
		// Builds {action_type, optional additional_data, action_timestamp in epoch milliseconds}.
		// For example, with an empty buffer, storing "a" and then "b" leaves the preference
		// holding a two-element array. If the stored string is corrupt, the JSONArray constructor
		// throws and the new action is silently dropped.
		try {

			Logger.trace(context, logTagAdPopcorn, "collectAdpopcornAction : " + actionType + ", params : " + additionalData, 2);
			JSONObject jobj = new JSONObject();
			jobj.put("action_type", actionType);

			if (additionalData != null && additionalData.length() > 0) {
				jobj.put("additional_data", additionalData);
			}
			jobj.put("action_timestamp", Calendar.getInstance().getTimeInMillis());

			// Opening the offerwall first flushes the buffer and then sends this action on its own
			// as a one-element array, so two code-20 requests may go out back to back.
			if (actionType.equals("open_offerwall")) {
				flushCollectedActions();

				if (requestSender == null) {
					requestSender = new ApiClient(context);
				}

				JSONArray jarr = new JSONArray();
				jarr.put(jobj);

				String url = "";
				if (isStaging) {
					url = "https://rpi-staging.offerwall-sdk.example/ap/v3/sdk/behavior/behaviorservice.svc/action";
				} else {
					url = "https://rpi.offerwall-sdk.example/ap/v3/sdk/behavior/behaviorservice.svc/action";
				}
				requestSender.sendAdRequest(20, url, config.buildParams(context, "action", jarr).toString(), this);
			} else {
				// Store data
				String existingActionStr = SharedPreferenceHelper.getInstance().getString(context, "adpopcorn_action", "collected_action_list", "");
				JSONArray existingActions = null;
				if (existingActionStr != null && existingActionStr.length() > 0) {
					existingActions = new JSONArray(existingActionStr);
				} else {
					existingActions = new JSONArray();
				}
				existingActions.put(jobj);
				SharedPreferenceHelper.getInstance().putString(context, "adpopcorn_action", "collected_action_list", existingActions.toString());
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Sending does not clear the buffer. handleCollectActionResponse empties it after a successful
	 * reply, so a flush that fails or times out leaves the actions to be sent again next time.
	 */
	public void flushCollectedActions() {
		try {
			String existingActionStr = SharedPreferenceHelper.getInstance().getString(context, "adpopcorn_action", "collected_action_list", "");
			if (existingActionStr != null && existingActionStr.length() > 0) {
				Logger.trace(context, logTagAdPopcorn, "flushAdPopcornAction activity exists", 2);
				JSONArray existingActions = new JSONArray(existingActionStr);
				if (requestSender == null) {
					requestSender = new ApiClient(context);
				}

				String url = "";
				if (isStaging) {
					url = "https://rpi-staging.offerwall-sdk.example/ap/v3/sdk/behavior/behaviorservice.svc/action";
				} else {
					url = "https://rpi.offerwall-sdk.example/ap/v3/sdk/behavior/behaviorservice.svc/action";
				}
				requestSender.sendAdRequest(20, url, config.buildParams(context, "action", existingActions).toString(), this);
			}
		} catch (Exception ignore) {

		}
	}

	public void setClientRewardEnabled(boolean clientRewardEnabled) {
		this.clientRewardEnabled = clientRewardEnabled;
	}

	public void setMarket(String market) {
		if (config != null) config.setMarketInfo(market);
	}

	public void trackEvent(String eventName, String additionalData) {
		// The action is recorded before any filtering, so the four special-campaign events are
		// still buffered. They just skip the common framework call. Otherwise, for example,
		// "show_video_ad" with "k1" is sent as key "show_video_ad_k1" with the SDK version as the
		// value.
		String key = eventName;
		String adPopcornVersion = APUpdateLog.SDK_VERSION;
		collectAdpopcornAction(eventName, additionalData);

		if (eventName != null && (eventName.equals("impression_special_campaign") || eventName.equals("click_special_campaign") || eventName.equals("impression_adpopcorn_choice_campaign") || eventName.equals(
				"click_adpopcorn_choice_campaign"))) {
			return;
		}

		try {
			if (additionalData != null && additionalData.length() > 0) {

				key += "_" + additionalData;
			}

			if (commonFramework != null) {
				commonFramework.custom("adpopcorn", key, adPopcornVersion);
			}
		} catch (Exception ignore) {

		}
	}

	/**
	 * The stored context must be an Activity. If it is not, the cast throws into the catch and no
	 * dialog appears. A finishing activity is skipped because showing a window there can fail.
	 */
	public void showLoadingDialog() {
		Context context = this.context;

		try {
			if (!((Activity) context).isFinishing()) {
				loadingDialog = new LoadingDialog(context, CommonDialog.getTranslucentTheme(context));
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
		} catch (Exception ignore) {

		}
	}
	
	/**
	 * Nulling the field makes repeated calls harmless. The response handlers rely on this because
	 * they dismiss the dialog whether or not one was shown.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public AppConfig getConfig() {
		return config;
	}
	
	/**
	 * A cached value of 0 is indistinguishable from "never set", so each such call reads the
	 * preference again, which also defaults to 0.
	 */
	public int getExceptionPermission(){
		if(this.exceptionPermission==0){
			return SharedPreferenceHelper.getInstance().getInt(this.context, "adpopcorn_sdk_flag", "exceptionPermissionList",0);
		}
		else {
			return this.exceptionPermission;
		}
	}

	public void setVideoAdFlag(boolean flag) {
		this.videoAdFlag = flag;
	}

	public boolean getVideoAdFlag() {
		return this.videoAdFlag;
	}

	
}
