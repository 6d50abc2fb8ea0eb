/*
 * Shows a dialog that lists the user's completed campaigns as rows of date, title and reward
 * fetched from a history web service. onCreate dims the window, runs Init to load config and the
 * ApiClient, builds the top bar, column header and list, then calls requestHistory, which shows a
 * loading dialog and posts a JSON body. The reply reaches onNetResponseListener, which passes
 * request code 9 to onHistoryLoaded; that refills arrayList, the list it shares with
 * CampaignAdapter, notifies the adapter and sets the footer text. Any failed or malformed reply
 * opens an error dialog whose retry button runs requestHistory again.
 */
package com.igaworks.adpopcorn.activity.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.AssetBitmapLoader;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.AppConfig;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.network.ApiClient;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.model.CampaignHistoryItem;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.style.StyleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ApiClient.RequestListener so the dialog itself can be handed to sendJsonRequest and
 * receive the reply in onNetResponseListener.
 */
public class CampaignHistoryDialog extends Dialog implements ApiClient.RequestListener {

	/**
	 * Used as an Activity in showLoading; if it is not one, the cast throws there, the exception
	 * is printed, and no loading dialog appears.
	 */
	private Context context;
	private LinearLayout contentLayout;
	private ListView listView;
	/**
	 * The same list object is handed to CampaignAdapter, so onHistoryLoaded clears and refills it
	 * in place instead of replacing it; created in createContentLayout.
	 */
	private ArrayList arrayList;
	/**
	 * The value passed to a constructor is replaced in Init by DialogTexts.getInstance.
	 */
	private DialogTexts texts;
	private TextView footer;
	private AppConfig config;
	private boolean isTablet;
	/**
	 * Holds at most one loading dialog; showLoading hides the previous one first, and hideLoading
	 * sets this back to null.
	 */
	private CommonDialog.LoadingDialog loadingDialog;
	/**
	 * Holds the current error dialog; showErrorDialog hides any earlier one before creating a new
	 * one.
	 */
	private CommonDialog.ConfirmDialog alertDialog;
	private ApiClient apiClient;
	private CampaignAdapter adapter;
	/**
	 * When true, Init puts the window in fullscreen mode.
	 */
	private boolean full;
	private double widthScale;
	private double heightScale;
	/**
	 * Kept so the error dialog can be built with the same theme.
	 */
	private int themeId;

	/**
	 * True only when the usn-taking constructor is used; requestHistory then sends usn instead of
	 * the config's usn.
	 */
	private boolean useCustomUsn = false;
	private String usn = "";

	/**
	 * With this constructor the request uses the usn stored in the config.
	 */
	public CampaignHistoryDialog(Context context, int theme, boolean isTablet,
			DialogTexts texts, double widthScale, double heightScale,
			boolean full) {
		super(context, theme);
		this.context = context;
		this.themeId = theme;
		this.isTablet = isTablet;
		this.texts = texts;
		// The widthScale and heightScale arguments are not used; both scales always come from
		// DisplayUtil, so layout sizes follow the current display whatever the caller passes.
		this.widthScale = DisplayUtil.getWidthScale();
		this.heightScale = DisplayUtil.getHeightScale();

		this.full = full;

		this.useCustomUsn = false;
	}

	/**
	 * With this constructor a null or empty usn is replaced by the config's ad id when the request
	 * is built.
	 */
	public CampaignHistoryDialog(Context context, int theme, boolean isTablet,
			DialogTexts texts, double widthScale, double heightScale, boolean full,
			String usn) {
		super(context, theme);
		this.context = context;
		this.themeId = theme;
		this.isTablet = isTablet;
		this.texts = texts;
		// As in the other constructor, the passed widthScale and heightScale are replaced by
		// DisplayUtil's width and height scales.
		this.widthScale = DisplayUtil.getWidthScale();
		this.heightScale = DisplayUtil.getHeightScale();

		this.full = full;

		this.usn = usn;
		this.useCustomUsn = true;
	}

	/**
	 * Runs from onCreate before the layout is built, so the fullscreen flag and texts are in place
	 * before any view exists.
	 */
	private void Init() {
		// Header, footer and error strings therefore always come from the DialogTexts instance,
		// not from the constructor argument.
		this.texts = DialogTexts.getInstance(this.context);

		if(this.full){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// config and apiClient are first set here; requestHistory needs both, so Init must run
		// before it.
		this.config = AdPopcornManager.getInstance(this.context).getConfig();
		this.apiClient = new ApiClient(this.context);
	}

	/**
	 * Expects an object with a boolean "Result" that is true and a "CompletedCampaigns" array; a
	 * null reply, empty body, false result, or missing or null array each open the error dialog.
	 * For example, {"Result":true,"CompletedCampaigns":[{"Title":"A","Reward":"100"}]} yields one
	 * row with title "A", reward "100" and an empty date.
	 */
	private void onHistoryLoaded(HistoryResponse res) {
		// onNetResponseListener has already hidden the loading dialog, so this call finds
		// loadingDialog null and does nothing.
		this.hideLoading();
		try {
			if (res == null) {
				this.showErrorDialog();
				return;
			}

			if (res.getResponse() == null || res.getResponse().length() <= 0) {
				this.showErrorDialog();
				return;
			}

			JSONObject rJson = new JSONObject(res.getResponse());
			// getBoolean throws when "Result" is missing or not a boolean; the catch below then
			// shows the error dialog.
			boolean isSuccess = rJson.getBoolean("Result");
			if (!isSuccess) {
				this.showErrorDialog();
				return;
			}

			if (!rJson.has("CompletedCampaigns")
					|| rJson.isNull("CompletedCampaigns")) {
				this.showErrorDialog();
				return;
			}

			JSONArray dataArray = rJson.getJSONArray("CompletedCampaigns");
			// Clearing first means a retry replaces the earlier rows instead of appending to them.
			if (this.arrayList != null)
				this.arrayList.clear();

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject obj = dataArray.getJSONObject(i);
				// Each of Title, Date and Reward falls back to an empty string when absent or JSON
				// null, so every row gets three non-null strings.
				String campaignTitle = "";
				if (obj.has("Title") && !obj.isNull("Title"))
					campaignTitle = obj.getString("Title");

				String date = "";
				if (obj.has("Date") && !obj.isNull("Date"))
					date = obj.getString("Date");

				String compReward = "";
				if (obj.has("Reward") && !obj.isNull("Reward"))
					compReward = obj.getString("Reward");

				CampaignHistoryItem item = new CampaignHistoryItem();
				item.setTitle(campaignTitle);
				item.setDate(date);
				item.setReward(compReward);

				// arrayList exists here because onCreate builds the layout, which creates it,
				// before sending the request.
				this.arrayList.add(item);
			}

			if (this.isTablet && this.arrayList != null) {
				this.arrayList.size();
			}

			// Makes the ListView ask the adapter for a fresh count and rows from the refilled
			// list.
			this.adapter.notifyDataSetChanged();
			// Zero entries show the empty-history text in the footer; otherwise it shows the
			// end-of-list text, both at size 23 scaled by heightScale.
			if (this.arrayList != null && this.arrayList.size() == 0)
				TextStyler.setStyledText(this.footer, this.texts.historyEmptyText, 23, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 0,
						TextUtils.TruncateAt.END, false, this.heightScale);
			else
				TextStyler.setStyledText(this.footer, this.texts.historyEndText, 23, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 0,
						TextUtils.TruncateAt.END, false, this.heightScale);
		} catch (Exception ex) {
			this.hideLoading();
			this.showErrorDialog();
		}
	}

	/**
	 * Stacks the top bar, an optional shadow strip and the content area vertically; the content
	 * area takes all remaining height.
	 */
	private void buildLayout() {
		// Contents
		contentLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams contentLayouParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayouParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		contentLayout.addView(this.createTopBar());
		if (StyleManager.getInstance().getBoolean("TOP_BAR_SHADOW"))
			contentLayout.addView(this.createShadow());
		contentLayout.addView(this.createContentLayout());

		this.setContentView(contentLayout);
	}

	/**
	 *  Execution details screen top bar
	 */
	private RelativeLayout createTopBar() {
		// Builds a bar whose height is TOP_BAR_HEIGHT in dp, with the title centred and a close
		// button on the right; both the button and a wider strip around it dismiss the dialog.
		RelativeLayout.LayoutParams relaytopParams;

		/**
		 *  Top bar Layout
		 */
		RelativeLayout barLayout = new RelativeLayout(this.context);
		// Kept as a float for dpToPx and reused as the height of the touch strip below.
		float defaultHeight =  StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
		RelativeLayout.LayoutParams base_barlayouParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)DisplayUtil.dpToPx(this.context, defaultHeight));

		barLayout.setLayoutParams(base_barlayouParams);
		barLayout.setBackgroundColor(StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"));

		//Top Bar Title
		TextView titleTxt = new TextView(this.context);
		relaytopParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relaytopParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relaytopParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleTxt.setLayoutParams(relaytopParams);
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP"));
		titleTxt.setText(this.texts.historyTitle);
		titleTxt.setTypeface(Typeface.DEFAULT);

		titleTxt.setTextColor(StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR"));

		if(StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD"))
			titleTxt.setPaintFlags(titleTxt.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		barLayout.addView(titleTxt);

		//Close button and aligned to the right
		ImageView closeBtn = new ImageView(this.context);
		RelativeLayout.LayoutParams rightBtnParams;

		// -100 means no custom close button resource is configured
		if(StyleManager.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID") == -100)
		{
			// The built-in icon is square at 28 times widthScale, for example 56 px when
			// widthScale is 2.0.
			rightBtnParams = new RelativeLayout.LayoutParams(
					(int) (28 * this.widthScale), (int) (28 * this.widthScale));
			AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/ic_close.png", closeBtn, false);
		}
		else{
			// A custom close image gets its width and height from style values given in dp.
			float width = StyleManager.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH");
			float height = StyleManager.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT");
			rightBtnParams = new RelativeLayout.LayoutParams(
					(int) DisplayUtil.dpToPx(this.context, width), (int) DisplayUtil.dpToPx(this.context, height));
			closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
			closeBtn.setImageResource(StyleManager.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
		}

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignHistoryDialog.this.dismiss();
			}
		});
		rightBtnParams.rightMargin = (int) (20 * this.widthScale);
		rightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtn.setLayoutParams(rightBtnParams);
		// Applied after either branch, so the built-in asset is also stretched to the button's
		// size.
		closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);

		/**
		 * Add to top bar
		 */
		barLayout.addView(closeBtn);

		// Larger touch area around the close button
		LinearLayout tempLayout = new LinearLayout(this.context);
		RelativeLayout.LayoutParams tempbtnParams = new RelativeLayout.LayoutParams(
				(int) (84 * this.widthScale),
				(int) DisplayUtil.dpToPx(this.context, defaultHeight));
		tempbtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tempbtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tempLayout.setLayoutParams(tempbtnParams);
		tempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignHistoryDialog.this.dismiss();
			}
		});
		barLayout.addView(tempLayout);

		return barLayout;

	}





	/**
	 * Returns a 5 dp strip drawn from an asset over white; if loading the asset throws, the error
	 * is printed and the strip is still returned.
	 */
	private View createShadow() {
		ImageView shadow = new ImageView(this.context);
		LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int)DisplayUtil.dpToPx(this.context, (float)5.0));
		shadow.setLayoutParams(shadowParams);
		try {
			AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/shadow.png", shadow, false);
			shadow.setScaleType(ImageView.ScaleType.FIT_XY);
			shadow.setBackgroundColor(Color.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shadow;

	}

	/**
	 * Builds the white content area: a header row with three column titles above the history list,
	 * which has a footer text view.
	 */
	private LinearLayout createContentLayout() {
		// content
		LinearLayout contentLayout = new LinearLayout(this.context);
		// Zero height with weight 1 makes this area fill whatever height the top bar and shadow
		// leave.
		LinearLayout.LayoutParams content_sml_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1);
		contentLayout.setLayoutParams(content_sml_Params);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);

		// Side padding of 17 times widthScale, for example 34 px at a scale of 2.0.
		contentLayout.setPadding(
				(int)(17 * this.widthScale), // Left
				0,						  // Top
				(int)(17 * this.widthScale), // Right
				0);						  // Bottom


		/* Menu title */
		LinearLayout titleLayout = new LinearLayout(this.context);
		// The header row is 60 times heightScale tall, with a top margin of 15 times heightScale,
		// or 17 on tablets.
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int)(this.heightScale * 60));

		titleLayoutParams.topMargin = (int)(this.heightScale * 15);

		if(this.isTablet)
			titleLayoutParams.topMargin = (int)(this.heightScale * 17);

		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		/* Date section */
		TextView dateTitle = new TextView(this.context);
		LinearLayout.LayoutParams dateTitleParams = null;
		// Column widths are 216, 298 and 166 on phones and 315, 556 and 315 on tablets, each times
		// widthScale, with 5 times widthScale after the first two; getView uses the same numbers
		// so rows line up under the headers. At widthScale 1.0 a phone header spans
		// 216+5+298+5+166 = 690 px.
		if (this.isTablet) {
			dateTitleParams = new LinearLayout.LayoutParams((int) (315 * this.widthScale),
					LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			dateTitleParams = new LinearLayout.LayoutParams(
					(int) (216 * this.widthScale),
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		dateTitleParams.rightMargin = (int) (5 * this.widthScale);

		dateTitle.setLayoutParams(dateTitleParams);
		dateTitle.setGravity(Gravity.CENTER);
		TextStyler.setStyledText(dateTitle,
				this.texts.historyDateHeader, 24, Typeface.NORMAL, Color.parseColor("#212529"),
                null, 0, 0,
				TextUtils.TruncateAt.END, false, this.heightScale);
		dateTitle.setBackgroundColor(Color.parseColor("#f1f3f5"));

		titleLayout.addView(dateTitle);

		// Campaign name section
		TextView campaignNameTitle = new TextView(this.context);
		LinearLayout.LayoutParams campaignnameParams = null;
		if (this.isTablet) {
			campaignnameParams = new LinearLayout.LayoutParams((int) (556 * this.widthScale),
					LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			campaignnameParams = new LinearLayout.LayoutParams((int) (298 * this.widthScale),
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		campaignnameParams.rightMargin = (int) (5 * this.widthScale);

		campaignNameTitle.setLayoutParams(campaignnameParams);
		campaignNameTitle.setGravity(Gravity.CENTER);
		TextStyler.setStyledText(campaignNameTitle,
				this.texts.historyCampaignHeader, 24, Typeface.NORMAL, Color.parseColor("#212529"),
                null, 0, 0,
				TextUtils.TruncateAt.END, false, this.heightScale);
		campaignNameTitle.setBackgroundColor(Color.parseColor("#f1f3f5"));
		titleLayout.addView(campaignNameTitle);

		// Reward points section
		TextView pointTitle = new TextView(this.context);
		LinearLayout.LayoutParams pointTitleParams = null;
		if (this.isTablet) {
			pointTitleParams = new LinearLayout.LayoutParams((int) (315 * this.widthScale),
					LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			pointTitleParams = new LinearLayout.LayoutParams(
					(int) (166 * this.widthScale),
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		pointTitle.setLayoutParams(pointTitleParams);
		pointTitle.setGravity(Gravity.CENTER);



		TextStyler.setStyledText(pointTitle, this.texts.historyRewardHeader, 24, Typeface.NORMAL, Color.parseColor("#212529"),
                null, 0, 0, TextUtils.TruncateAt.END, false, this.heightScale);
		pointTitle.setBackgroundColor(Color.parseColor("#f1f3f5"));
		titleLayout.addView(pointTitle);
		contentLayout.addView(titleLayout);

		// ListView
		this.arrayList = new ArrayList();
		// Listing items in a list
		this.listView = new ListView(this.context);
		// Weight 1 with zero height lets the list take the space below the header row.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		this.listView.setLayoutParams(listParams);
		this.adapter = new CampaignAdapter(this.context, this.arrayList);
		this.listView.setAdapter(this.adapter);
		// A transparent 1 px divider leaves a small gap between rows without a visible line.
		this.listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		this.listView.setDividerHeight(1);
		// A transparent selector shows no highlight when a row is pressed.
		this.listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Footer View
		this.footer = new TextView(this.context);
		AbsListView.LayoutParams footerView_Params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		this.footer.setPadding((int)(this.heightScale * 0), (int) (this.heightScale * 32), 0,
				(int) (this.heightScale * 25));

		this.footer.setLayoutParams(footerView_Params);
		this.footer.setGravity(Gravity.CENTER);
		this.listView.addFooterView(this.footer);

		contentLayout.addView(this.listView);

		return contentLayout;
	}

	/**
	 * Sends the app key, ad id, default locale language (for example "en") and a usn, using
	 * request code 9, which onNetResponseListener routes to onHistoryLoaded.
	 */
	private void requestHistory() {
		try {
			// Passing false makes the loading dialog non-cancelable while the request runs.
			this.showLoading(false);
			Locale userLocale = Locale.getDefault();
			JSONObject jBody = new JSONObject();
			jBody.put("app_key", this.config.getAppKey());
			jBody.put("adid", this.config.getAdId());
			jBody.put("language", userLocale.getLanguage());

			// In custom mode, a null or empty usn falls back to the ad id; otherwise the config's
			// usn is sent.
			if (this.useCustomUsn) {
				String customUsn = "";
				if (this.usn == null || this.usn.length() <= 0)
					customUsn = this.config.getAdId();

				else
					customUsn = this.usn;

				jBody.put("usn", customUsn);
			} else {
				jBody.put("usn", this.config.getUsn());
			}

			// The staging flag chooses between the staging and production endpoints; the body and
			// callback are the same for both.
			if (AdPopcornManager.isStaging)
				this.apiClient.sendJsonRequest(9, "https://staging.history-service.example/ap/v3/sdk/media/MediaService.svc/campaignhistory", jBody,
						this);
			else
				this.apiClient.sendJsonRequest(9, "https://history-service.example/ap/v3/sdk/media/MediaService.svc/campaignhistory", jBody,
						this);

		} catch (Exception ex) {
			this.hideLoading();
		}
	}

	/**
	 * Close progress dialog
	 */
	private void hideLoading() {
		try {
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Indicate error(retry) dialog
	 */
	private void showErrorDialog() {
		try {
			this.hideErrorDialog();

			String titleTxt = this.texts.errorTitle;
			String bodyTxt = this.texts.errorMessage;
			String cancelBtnTxt = this.texts.cancelButtonText;
			String okBtnTxt = this.texts.retryButtonText;

			View.OnClickListener cancelClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CampaignHistoryDialog.this.hideErrorDialog();

				}
			};

			View.OnClickListener okClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// requestHistory first opens the loading dialog, then the error dialog is
					// closed.
					CampaignHistoryDialog.this.requestHistory();
					CampaignHistoryDialog.this.hideErrorDialog();

				}
			};

			this.alertDialog = new CommonDialog.ConfirmDialog(this.context, this.themeId, titleTxt, bodyTxt,
					0.4f, cancelBtnTxt, cancelClick, okBtnTxt, okClick,
					this.isTablet);
			this.alertDialog.setCancelable(false);
			this.alertDialog.show();

		} catch (Exception ex) {
		}
	}

	/**
	 * The reference is cleared only when the dialog was showing; a dialog that is not showing
	 * stays referenced.
	 */
	private void hideErrorDialog() {
		if (this.alertDialog != null && this.alertDialog.isShowing()) {
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}
	}

	/**
	 * flag sets whether the loading dialog can be cancelled; nothing is shown while the host
	 * activity is finishing.
	 */
	public void showLoading(boolean flag) {

		try {
			this.hideLoading();

			if (!((Activity) this.context).isFinishing()) {
				this.loadingDialog = new CommonDialog.LoadingDialog(this.context, CommonDialog.getTranslucentTheme(this.context));

				this.loadingDialog.setCancelable(flag);
				this.loadingDialog.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds the show-when-locked window flag only when the stored preference is true; it defaults
	 * to false.
	 */
	@Override
	public void onAttachedToWindow() {

		// Show over the lock screen when the option is stored
		if (SharedPreferenceHelper.getInstance().getBoolean(this.context,
				"adpopcorn_sdk_flag",
				"use_flag_show_When_locked_sp", false)) {

			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window attributes with defaults plus a 0.9 dim behind
		// the dialog.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.9f;
		getWindow().setAttributes(lpWindow);

		this.Init();

		// The layout must exist before the request, since the reply handler writes to arrayList,
		// adapter and footer.
		this.buildLayout();
		this.requestHistory();
	}

	/**
	 * Network response callback
	 */
	@Override
	public void onNetResponseListener(int reqCode, HistoryResponse res) {
		try {
			this.hideLoading();
			switch (reqCode) {
				case 9:
					this.onHistoryLoaded(res);
					break;
				default:
					break;
			}

		} catch (Exception ex) {

		}
	}

	/*
	  *
	  * Data processing component (history)
	  */
	private class CampaignAdapter extends BaseAdapter {
		private Context context;
		private List arr;

		public CampaignAdapter(Context context, List data) {
			this.context = context;
			this.arr = data;
		}

		@Override
		public int getCount() {
			if (this.arr == null)
				return 0;

			return this.arr.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds a three-column row on first use and reuses recycled rows afterwards, then binds
		 * date, title and reward from the CampaignHistoryItem at index.
		 */
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			LinearLayout rootLayout = null;
			TextView dateTxt = null;
			TextView campaignNameTxt = null;
			TextView pointTxt = null;
			LinearLayout pointLayout = null;
			// A new row is 50 times heightScale tall, for example 100 px at a scale of 2.0; each
			// column is a cell width holding a text view above a 1 px line.
			if (convertView == null) {

				rootLayout = new LinearLayout(this.context);
				// Row height scales with the height factor: 50 times heightScale, for example 100
				// px at a factor of 2.0.
				AbsListView.LayoutParams rootLayoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						(int)(50 * CampaignHistoryDialog.this.heightScale));

				rootLayout.setLayoutParams(rootLayoutParams);
				rootLayout.setGravity(Gravity.CENTER);
				rootLayout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout dateLayout = new LinearLayout(this.context);

				LinearLayout.LayoutParams dateLayoutParams = null;
				if (CampaignHistoryDialog.this.isTablet) {
					dateLayoutParams = new LinearLayout.LayoutParams(
							(int) (315 * CampaignHistoryDialog.this.widthScale),
							LinearLayout.LayoutParams.MATCH_PARENT);
				} else {
					dateLayoutParams = new LinearLayout.LayoutParams(
							(int) (216 * CampaignHistoryDialog.this.widthScale),
							LinearLayout.LayoutParams.MATCH_PARENT);
				}

				dateLayoutParams.rightMargin = (int) (5 * CampaignHistoryDialog.this.widthScale);
				dateLayout.setLayoutParams(dateLayoutParams);
				dateLayout.setGravity(Gravity.CENTER);
				dateLayout.setOrientation(LinearLayout.VERTICAL);

				// Date
				dateTxt = new TextView(this.context);
				LinearLayout.LayoutParams dateTxtParams = null;
				// Text views are narrower than their cells, for example 180 of 216 on phones,
				// leaving room on each side within the centred cell.
				if (CampaignHistoryDialog.this.isTablet)
					dateTxtParams = new LinearLayout.LayoutParams(
							(int) (284 * CampaignHistoryDialog.this.widthScale), 0, 1);
				else
					dateTxtParams = new LinearLayout.LayoutParams(
							(int) (180 * CampaignHistoryDialog.this.widthScale), 0, 1);

				dateTxt.setLayoutParams(dateTxtParams);
				dateTxt.setGravity(Gravity.CENTER);
				// The ids 0, 1 and 2 let a recycled row find its three text views again with
				// findViewById.
				dateTxt.setId(0);

				ImageView dateLine = new ImageView(this.context);
				// A 1 px line under each cell draws the row separators.
				LinearLayout.LayoutParams dateLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				dateLine.setLayoutParams(dateLineParams);
				dateLine.setBackgroundColor(Color.parseColor("#dee2e6"));

				dateLayout.addView(dateTxt);
				dateLayout.addView(dateLine);

				// Campaign name
				LinearLayout campaignLayout = new LinearLayout(this.context);
				LinearLayout.LayoutParams campaignLayoutParams = null;

				if (CampaignHistoryDialog.this.isTablet) {
					campaignLayoutParams = new LinearLayout.LayoutParams((int) (556 * CampaignHistoryDialog.this.widthScale),
							LinearLayout.LayoutParams.MATCH_PARENT);
				} else {
					campaignLayoutParams = new LinearLayout.LayoutParams((int) (298 * CampaignHistoryDialog.this.widthScale),
							LinearLayout.LayoutParams.MATCH_PARENT);
				}

				campaignLayoutParams.rightMargin = (int) (5 * CampaignHistoryDialog.this.widthScale);
				campaignLayout.setLayoutParams(campaignLayoutParams);
				campaignLayout.setGravity(Gravity.CENTER);
				campaignLayout.setOrientation(LinearLayout.VERTICAL);

				campaignNameTxt = new TextView(this.context);
				LinearLayout.LayoutParams campaignNameTxtParams = null;
				if (CampaignHistoryDialog.this.isTablet) {
					campaignNameTxtParams = new LinearLayout.LayoutParams(
							(int) (527 * CampaignHistoryDialog.this.widthScale),
							0, 1);
				} else {
					campaignNameTxtParams = new LinearLayout.LayoutParams(
							(int) (260 * CampaignHistoryDialog.this.widthScale),
							0, 1);
				}
				campaignNameTxtParams.rightMargin = (int) (5 * CampaignHistoryDialog.this.widthScale);
				campaignNameTxt.setLayoutParams(campaignNameTxtParams);
				campaignNameTxt.setGravity(Gravity.CENTER);
				campaignNameTxt.setId(1);

				ImageView campaignNameLine = new ImageView(this.context);
				LinearLayout.LayoutParams campaignNameLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				campaignNameLine.setLayoutParams(campaignNameLineParams);
				campaignNameLine.setBackgroundColor(Color.parseColor("#e9e9e9"));

				campaignLayout.addView(campaignNameTxt);
				campaignLayout.addView(campaignNameLine);

				// Bonus point
				pointLayout = new LinearLayout(this.context);
				LinearLayout.LayoutParams pointLayoutParams = null;
				if (CampaignHistoryDialog.this.isTablet) {
					pointLayoutParams = new LinearLayout.LayoutParams(
							(int) (315 * CampaignHistoryDialog.this.widthScale),
							LinearLayout.LayoutParams.MATCH_PARENT);
				} else {
					pointLayoutParams = new LinearLayout.LayoutParams(
							(int) (166 * CampaignHistoryDialog.this.widthScale),
							LinearLayout.LayoutParams.MATCH_PARENT);
				}
				pointLayoutParams.rightMargin = (int) (5 * CampaignHistoryDialog.this.widthScale);
				pointLayout.setLayoutParams(pointLayoutParams);
				pointLayout.setGravity(Gravity.CENTER);
				pointLayout.setOrientation(LinearLayout.VERTICAL);

				pointTxt = new TextView(this.context);
				LinearLayout.LayoutParams pointnameTxtParams = null;
				if (CampaignHistoryDialog.this.isTablet) {
					pointnameTxtParams = new LinearLayout.LayoutParams((int) (284 * CampaignHistoryDialog.this.widthScale),
							0, 1);
				} else {
					pointnameTxtParams = new LinearLayout.LayoutParams(
							(int) (128 * CampaignHistoryDialog.this.widthScale),
							0, 1);
				}
				pointTxt.setLayoutParams(pointnameTxtParams);
				pointTxt.setGravity(Gravity.CENTER);
				pointTxt.setId(2);

				ImageView pointTxtLine = new ImageView(this.context);
				LinearLayout.LayoutParams pointTxtLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				pointTxtLine.setLayoutParams(pointTxtLineParams);
				pointTxtLine.setBackgroundColor(Color.parseColor("#e9e9e9"));

				pointLayout.addView(pointTxt);
				pointLayout.addView(pointTxtLine);

				// Add view
				rootLayout.addView(dateLayout);
				rootLayout.addView(campaignLayout);
				rootLayout.addView(pointLayout);

			} else {
				// A recycled row already has its children, so only the three text views are looked
				// up.
				rootLayout = (LinearLayout) convertView;
				dateTxt = (TextView) rootLayout.findViewById(0);
				campaignNameTxt = (TextView) rootLayout.findViewById(1);
				pointTxt = (TextView) rootLayout.findViewById(2);

			}


			// Text is bound on every call, whether the row is new or recycled, so a reused row
			// never keeps stale values.
			TextStyler.setStyledText(dateTxt,
					((CampaignHistoryItem) this.arr
							.get(index)).getDate(),
					20, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 1,
					TextUtils.TruncateAt.END, false, CampaignHistoryDialog.this.heightScale);


			TextStyler.setStyledText(campaignNameTxt,
					((CampaignHistoryItem) this.arr
							.get(index)).getTitle(),
					20, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 1,
					TextUtils.TruncateAt.END, false, CampaignHistoryDialog.this.heightScale);


			// The reward uses the offerwall theme colour from StyleManager, while date and title
			// use a fixed grey.
			TextStyler.setStyledText(pointTxt, ((CampaignHistoryItem)
							this.arr.get(index)).getReward(), 20, Typeface.NORMAL,
                    Color.parseColor(StyleManager.getInstance().getColorString("OFFERWALL_THEME_COLOR")), null, 0, 1,
					TextUtils.TruncateAt.END, false, CampaignHistoryDialog.this.heightScale);


			return rootLayout;

		}

	}

}
