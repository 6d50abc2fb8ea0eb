/*
 * Builds, entirely in code, a modal dialog for one offer. It has a header with the icon, title and
 * offer-type badge, an optional banner, and a scrollable description beside a reward badge. Below
 * those sit confirm and cancel buttons. onCreate dims the window and runs initDrawables before
 * buildView, because buildView reads the scale fields and shared backgrounds that initDrawables
 * fills. Every size is a base unit multiplied by DisplayUtil's width or height scale, and the wide
 * flag switches the row width from 600 to 974 units. Confirm forwards to the caller's listener,
 * cancel only dismisses, and onStop recycles the view tree.
 */
package com.igaworks.adpopcorn.activity.history;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.OfferImageView;
import com.igaworks.adpopcorn.cores.AssetBitmapLoader;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ThumbnailLoader;
import com.igaworks.adpopcorn.cores.model.Offer;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.util.RecycleUtils;

public class CampaignDialog extends Dialog {
	/**
	 * Set from the constructor's isTablet argument; widens the header, body, divider and button
	 * rows, and suppresses the banner.
	 */
	private boolean wide = false;
	private Context context;
	private DialogTexts texts;
	private Offer campaign;
	private View.OnClickListener clickListener;
	/**
	 * Multipliers that turn base units into pixels; they stay 0.0 until initDrawables runs, so
	 * every size built before that would collapse to zero.
	 */
	private double widthScale;
	private double heightScale;
	/**
	 * Built once in initDrawables and attached to views in buildView.
	 */
	private GradientDrawable rewardViewBackgroundDrawable;
	private GradientDrawable topLayoutBackgroundDrawable;
	private GradientDrawable bottomLayoutBackgroundDrawable;
	private GradientDrawable positiveButtonBackgroundDrawable;
	private GradientDrawable negativeButtonBackgroundDrawable;

	/**
	 * Keeps a 720:376 banner aspect ratio, e.g. width 600 gives 600 / 720.0 * 376 = 313.3,
	 * truncated to 313; dividing by a double keeps widths under 720 from truncating to 0.
	 */
	private int toBannerHeight(int width) {
		int baseWidth = 720;
		int baseBannerHeight = 376;

		return (int) ((width / (baseWidth * 1.0)) * baseBannerHeight);
	}

	private void initDrawables() {

		// These must be read before any drawable radius or buildView size is computed.
		widthScale = DisplayUtil.getWidthScale();
		heightScale = DisplayUtil.getHeightScale();

		// 보상받기 뷰 생성
		rewardViewBackgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				Color.WHITE,
				Color.WHITE});
		rewardViewBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		// Corner radius uses the width scale, while the header, footer and button radii below use
		// the height scale.
		rewardViewBackgroundDrawable.setCornerRadius((int) (widthScale * 20));
		rewardViewBackgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Color.parseColor throws IllegalArgumentException if the style string is not a parsable
		// color.
		rewardViewBackgroundDrawable.setStroke(2, Color.parseColor(StyleManager.getInstance().getColorString
				("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR")));
		// Shared by the header and button-bar backgrounds so their rounded corners match.
		int radius = (int) (heightScale * 5);

		// Passing the same color twice makes the gradient a solid fill.
		topLayoutBackgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR"),
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR")});
		topLayoutBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the header's top corners are rounded; the button bar below mirrors this for the bottom
		// corners, framing the dialog as one card.
		topLayoutBackgroundDrawable
				.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0,
						0, 0});
		topLayoutBackgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		bottomLayoutBackgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR"),
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR")});
		bottomLayoutBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		bottomLayoutBackgroundDrawable
				.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius,
						radius});
		bottomLayoutBackgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		positiveButtonBackgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"),
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")});
		positiveButtonBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		// 29 units is half the 58-unit button height, giving both buttons fully rounded ends.
		positiveButtonBackgroundDrawable.setCornerRadius((int) (heightScale * 29));
		positiveButtonBackgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);


		negativeButtonBackgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR"),
				StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR")});
		negativeButtonBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		negativeButtonBackgroundDrawable.setCornerRadius((int) (heightScale * 29));
		negativeButtonBackgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		negativeButtonBackgroundDrawable.setStroke(1, Color.parseColor(StyleManager.getInstance().getColorString(
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
	}

	/**
	 * Only stores arguments; no views or drawables exist until onCreate.
	 */
	public CampaignDialog(Context context, int theme, Offer campaign, DialogTexts texts, View.OnClickListener clickListener, boolean isTablet) {
		super(context, theme);
		this.context = context;
		this.campaign = campaign;
		this.texts = texts;
		this.clickListener = clickListener;
		wide = isTablet;
	}

	private View buildView() {
		String iconUrl = campaign.getImageUrl();
		String title = campaign.getTitle();
		String rewardStr = campaign.getReward();
		String description = campaign.getDescription();
		int offerType = campaign.getOfferType();

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layout_params);
		layout.setGravity(Gravity.CENTER);

		// 타이틀
		LinearLayout top_layout = new LinearLayout(context);
		// Header is 180 units tall; width follows the wide flag.
		if (this.wide) {
			top_layout.setLayoutParams(new LinearLayout.LayoutParams((int) (widthScale * 974), (int)
					(heightScale * 180)));
		} else {
			top_layout.setLayoutParams(new LinearLayout.LayoutParams((int) (widthScale * 600), (int)
					(heightScale * 180)));
		}
		top_layout.setOrientation(LinearLayout.HORIZONTAL);
		top_layout.setGravity(Gravity.CENTER_VERTICAL);
		top_layout.setBackgroundDrawable(topLayoutBackgroundDrawable);

		// icon
		FrameLayout iconLayout = new FrameLayout(context);
		if (this.wide) {
			LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams((int) (widthScale * 170), (int)
					(heightScale * 180));
			fParams.rightMargin = (int) (widthScale * 25);
			iconLayout.setLayoutParams(fParams);
		} else {
			LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams((int) (widthScale * 170), (int) (heightScale * 180));
			fParams.rightMargin = (int) (widthScale * 25);
			iconLayout.setLayoutParams(fParams);
		}

		// Icon is 130 units square, with both sides using widthScale so it stays square on any
		// screen.
		OfferImageView icon = new OfferImageView(context, (int) (widthScale * 20));
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams((int) (widthScale * 130), (int) (widthScale *
				130));
		imgParams.leftMargin = (int) (widthScale * 25);
		imgParams.gravity = Gravity.CENTER_VERTICAL;
		icon.setLayoutParams(imgParams);
		iconLayout.addView(icon);

		ImageView playIcon = new ImageView(context);
		FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams((int) (widthScale * 74), (int) (widthScale *
				74));
		// Centers the 74-unit play icon over the 130-unit icon: 25 + (130 - 74) / 2 = 53.
		playIconParams.leftMargin = (int) (widthScale * 53);
		playIconParams.gravity = Gravity.CENTER_VERTICAL;
		playIcon.setLayoutParams(playIconParams);
		iconLayout.addView(playIcon);

		top_layout.addView(iconLayout);

		LinearLayout top_layout_center = new LinearLayout(context);
		// Zero width with weight 1 lets this column take whatever header width remains after the
		// 170-unit icon frame and its margin.
		top_layout_center.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
				1));
		top_layout_center.setOrientation(LinearLayout.VERTICAL);
		top_layout_center.setGravity(Gravity.CENTER_VERTICAL);

		TextView titleView = new TextView(context);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
				.WRAP_CONTENT));
		// The title's text and style are applied near the end of buildView.
		titleView.setSingleLine();


		top_layout_center.addView(titleView);


		// 타이틀
		TextView typeLabel = new TextView(context);
		LinearLayout.LayoutParams typeLabelParams = null;
		if (this.wide) {
			typeLabelParams = new LinearLayout.LayoutParams((int) (widthScale * 110), (int) (heightScale *
					40));
		} else {
			typeLabelParams = new LinearLayout.LayoutParams((int) (widthScale * 110), (int) (heightScale *
					40));
		}
		typeLabelParams.topMargin = (int) (heightScale * 10);
		typeLabel.setLayoutParams(typeLabelParams);
		typeLabel.setSingleLine();
		typeLabel.setIncludeFontPadding(false);
		typeLabel.setGravity(Gravity.CENTER);
		// Text color, background color and label all depend on the offer type.
		int col = TextStyler.getTypeTextColor(offerType);
		int bg = TextStyler.getTypeBackgroundColor(offerType);
		String display_str = TextStyler.getTypeLabel(texts, offerType);

		GradientDrawable backgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				bg,
				bg});
		backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		// A radius of 55 units exceeds half the 40-unit badge height, so the ends render fully
		// round.
		backgroundDrawable.setCornerRadius((int) (heightScale * 55));
		backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backgroundDrawable.setStroke(1, 0xFFF1F3F5);
		typeLabel.setBackgroundDrawable(backgroundDrawable);

		TextStyler.setStyledText(typeLabel, display_str, 23, Typeface.NORMAL, col, null, 0, 1, TextUtils
				.TruncateAt.END, false, heightScale);

		// 타이틀이 길면 사이즈를 줄인다.
		if (display_str != null && display_str.length() > 9) {
			// Runs after setStyledText so this pixel size replaces the earlier one; e.g. a
			// 10-character label at heightScale 1.5 gets 27 px.
			typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightScale * 18));
		}
		top_layout_center.addView(typeLabel);

		top_layout.addView(top_layout_center);

		// 보상받기 레이어 생성
		LinearLayout bottom_LayoutHolder = new LinearLayout(context);
		if (this.wide) {
			bottom_LayoutHolder.setLayoutParams(new LinearLayout.LayoutParams((int) (widthScale * 974),
					LayoutParams.WRAP_CONTENT));
		} else {
			bottom_LayoutHolder.setLayoutParams(new LinearLayout.LayoutParams((int) (widthScale * 600),
					LayoutParams.WRAP_CONTENT));
		}
		bottom_LayoutHolder.setOrientation(LinearLayout.VERTICAL);
		bottom_LayoutHolder.setBackgroundColor(Color.parseColor("#ffffff"));


		// Always derived from the 600-unit width, even when wide, e.g. widthScale 1.2 gives 720 px
		// wide and 376 px tall.
		int bannerImage_height = toBannerHeight((int) (600 * widthScale));
		// 배너 생성
		ImageView bannerImage = new ImageView(context);
		LinearLayout.LayoutParams bannerImage_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				bannerImage_height);
		bannerImage.setLayoutParams(bannerImage_params);
		// The banner is loaded only on the narrow layout and when the URL is longer than 4
		// characters; otherwise it is GONE and takes no space. The null check comes first so
		// length() is never called on null.
		if (!this.wide && campaign.getBannerImageUrl() != null && campaign.getBannerImageUrl().length() > 4) {
			ThumbnailLoader.loadImage(context, campaign.getBannerImageUrl(), bannerImage, 0, 0, null);
		} else {
			bannerImage.setVisibility(View.GONE);
		}
		bottom_LayoutHolder.addView(bannerImage);


		// 설명
		LinearLayout descriptionLayout = new LinearLayout(context);
		FrameLayout.LayoutParams descriptionParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		descriptionLayout.setLayoutParams(descriptionParams);
		descriptionLayout.setOrientation(LinearLayout.HORIZONTAL);
		descriptionLayout.setVerticalScrollBarEnabled(true);


		// 텍스트
		TextView descriptionView = new TextView(context);
		// Zero width with weight 1 fills the space left of the reward badge, and the fixed height
		// of 173 units caps the text box.
		LinearLayout.LayoutParams descriptionViewParams = new LinearLayout.LayoutParams
				(0,
						(int) (173 * heightScale), 1);
		descriptionViewParams.gravity = Gravity.TOP;
		descriptionViewParams.leftMargin = (int) (widthScale * 34);
		descriptionView.setLayoutParams(descriptionViewParams);
		// Lets description text longer than the fixed height scroll inside the box instead of
		// growing the dialog.
		descriptionView.setMovementMethod(new ScrollingMovementMethod());
		TextStyler.setStyledText(descriptionView, description, 22, Typeface.NORMAL, Color.parseColor
				("#222c23"), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);
		descriptionView.setPadding(0, (int) (25 * heightScale), 0, (int) (25 * heightScale));
		descriptionLayout.addView(descriptionView);


		// 텍스트 뷰

		TextView rewardView = new TextView(context);
		// Reward badge is 142 by 64 units; it is hidden further down when there is no reward text.
		LinearLayout.LayoutParams rewardViewParams = new LinearLayout.LayoutParams((int) (widthScale
				* 142), (int) (64 * heightScale));
		rewardViewParams.topMargin = (int) (25 * heightScale);
		rewardViewParams.leftMargin = (int) (50 * widthScale);
		rewardViewParams.rightMargin = (int) (34 * widthScale);
		rewardViewParams.gravity = Gravity.TOP;
		rewardView.setLayoutParams(rewardViewParams);
		rewardView.setGravity(Gravity.CENTER);
		descriptionLayout.addView(rewardView);


		bottom_LayoutHolder.addView(descriptionLayout);

		ImageView divider = new ImageView(context);
		// One pixel tall line separating the body from the buttons, as wide as the other rows.
		LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams((int) (600 *
				widthScale), 1);
		if (this.wide) {
			divider_params = new LinearLayout.LayoutParams((int) (974 * widthScale), 1);
		}
		divider.setLayoutParams(divider_params);
		divider.setBackgroundColor(Color.parseColor("#ced4da"));
		bottom_LayoutHolder.addView(divider);

		// 버튼 레이아웃
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams((int) (600 * widthScale),
				LayoutParams.WRAP_CONTENT);
		if (this.wide) {
			buttonLayoutParams = new LinearLayout.LayoutParams((int) (974 * widthScale), LayoutParams.WRAP_CONTENT);
		}
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Rounds the bottom corners to close off the card started by the header.
		buttonLayout.setBackgroundDrawable(bottomLayoutBackgroundDrawable);

		// 확인버튼
		TextView confirmButton = new TextView(context);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams((int) (widthScale * 252),
				(int) (heightScale * 58));
		confirmParams.gravity = Gravity.CENTER;
		confirmParams.topMargin = (int) (heightScale * 21);
		confirmParams.bottomMargin = (int) (heightScale * 21);
		// Only confirm has a right margin, which keeps a gap between the two buttons.
		confirmParams.rightMargin = (int) (widthScale * 28);
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setGravity(Gravity.CENTER);
		TextStyler.setStyledText(confirmButton, texts.positiveButtonText, 23, Typeface.NORMAL, Color.parseColor
				(StyleManager.getInstance().getColorString("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);

		confirmButton.setBackgroundDrawable(positiveButtonBackgroundDrawable);
		// Clicks go only to the caller's listener; this button does not dismiss the dialog itself.
		confirmButton.setOnClickListener(this.clickListener);
		buttonLayout.addView(confirmButton);

		// 취소버튼
		TextView cancelButton = new TextView(context);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams((int) (widthScale * 252), (int) (heightScale * 58));
		cancelParams.gravity = Gravity.CENTER;
		cancelParams.topMargin = (int) (heightScale * 21);
		cancelParams.bottomMargin = (int) (heightScale * 21);
		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setGravity(Gravity.CENTER);
		TextStyler.setStyledText(cancelButton, texts.negativeButtonText, 23, Typeface.NORMAL, Color.parseColor
				(StyleManager.getInstance().getColorString("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);

		cancelButton.setBackgroundDrawable(negativeButtonBackgroundDrawable);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel just closes the dialog and never reaches the caller's listener.
				dismiss();
			}
		});
		buttonLayout.addView(cancelButton);

		// 아이템 연결
		layout.addView(top_layout);
		// Rows stack top to bottom: header, body, then button bar.
		layout.addView(bottom_LayoutHolder);
		layout.addView(buttonLayout);

		//set view part by offer type
		switch (offerType) {
			// Offer types 16, 26 and 27 show a play overlay loaded from the bundled assets; every
			// other type hides it.
			case 16:
			case 26:
			case 27:
				playIcon.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/ic_play.png", playIcon, false);
				break;

			default:
				playIcon.setVisibility(View.GONE);
				break;
		}

		//set title part
		TextStyler.setStyledText(titleView, title, 30, Typeface.NORMAL, Color.parseColor
				(StyleManager.getInstance().getColorString("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);


		//set reward part
		int reward_str_size;
		// Longer rewards get smaller text: 9 or more characters use 20, 7 or 8 use 24, and
		// anything shorter or null uses 28, e.g. an 8-character reward gets 24.
		if (rewardStr != null && rewardStr.length() >= 9) {
			reward_str_size = 20;
		} else if (rewardStr != null && rewardStr.length() >= 7) {
			reward_str_size = 24;
		} else {
			reward_str_size = 28;
		}
		// A null or empty reward hides the badge, but it is still styled below with that value.
		if (rewardStr == null || rewardStr.length() < 1) {
			rewardView.setVisibility(View.GONE);
		}
		TextStyler.setStyledText(rewardView, rewardStr, reward_str_size, Typeface.NORMAL, Color.parseColor
				(StyleManager.getInstance().getColorString("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR")), null, 0, 1,
				TextUtils.TruncateAt.END, true, heightScale);
		rewardView.setBackgroundDrawable(rewardViewBackgroundDrawable);

		// The loader is initialised before the icon request, which asks for a 128-unit square.
		ThumbnailLoader.init(context);
		ThumbnailLoader.loadImage(context, iconUrl, icon, (int) (widthScale * 128), (int)
				(widthScale * 128), null);


		return layout;
	}

	@Override
	public void onAttachedToWindow() {
		// Reads a stored flag that defaults to false; when set, the dialog window may appear over
		// the lock screen.
		boolean show_when_locked_flag = SharedPreferenceHelper.getInstance().getBoolean(context,
				"adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
		if (show_when_locked_flag) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window's attributes, dimming the content behind to 85
		// percent.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		lp.dimAmount = 0.85f;

		this.getWindow().setAttributes(lp);
		// Drawables and scales must be ready before buildView reads them.
		initDrawables();
		setContentView(buildView());
	}

	@Override
	protected void onStop() {
		// After the superclass stops, drawables in the whole decor view tree are recycled.
		super.onStop();
		// recycle drawables
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
}
