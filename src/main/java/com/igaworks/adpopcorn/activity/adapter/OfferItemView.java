/*
 * Builds one offer list row entirely in code and fills it from an Offer. The static factories pick
 * the row size and the layout-params type its parent container expects. The constructor builds the
 * view tree once and tags each child with a small numeric id. bind and bindImage later find those
 * children again with findViewById on the view passed in, so that view must be a tree built by
 * this constructor. The scale ratios are read from DisplayUtil once, at construction, and reused
 * by every later bind, so a row keeps the sizes that held when it was made.
 */
package com.igaworks.adpopcorn.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.OfferImageView;
import com.igaworks.adpopcorn.cores.AssetBitmapLoader;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.ThumbnailLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Offer;
import com.igaworks.adpopcorn.style.StyleManager;

/**
 * One offer row built entirely in code. A fixed 618 by 163 design grid is scaled by the
 * DisplayUtil scales; for example, a width ratio of 1.5 gives a 927 pixel wide row. Children get
 * small numeric ids so bind can find them again on a recycled view.
 */
public class OfferItemView extends FrameLayout {
	/**
	 * Kept so that bindImage, which receives no Context, can pass one to ThumbnailLoader.
	 */
	private Context context;

	/**
	 * Captured once from DisplayUtil; every design-unit size in this class is multiplied by one of
	 * these two ratios and truncated to int.
	 */
	private double widthScaleRatio;
	private double heightScaleRatio;

	/**
	 * Passing 0 for both sizes makes the constructor fall back to the scaled 618 by 163 grid, and
	 * isVertical false makes the root fill the parent's width.
	 */
	public static OfferItemView createWithTopMargin(Context context, int topMargin) {
		OfferItemView itemView = new OfferItemView(context, false, 0, 0);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// A zero margin leaves the params at their default, which is also zero, so the check only
		// skips a redundant assignment.
		if(topMargin != 0) {
			lp.topMargin = topMargin;
		}
		itemView.setLayoutParams(lp);

		return itemView;
	}

	/**
	 * The parent's kind decides the params class: AbsListView.LayoutParams when the row is
	 * recycled by a list, LinearLayout.LayoutParams when it is added straight into a linear
	 * container.
	 */
	public static OfferItemView create(Context context, boolean isVertical, boolean isRewardwallType, boolean isLandscape) {
		ViewGroup.LayoutParams lp = null;
		OfferItemView itemView = null;

		if (isVertical) {
			int width = (int) (DisplayUtil.getWidthScale() * 618);
			int height = (int) (DisplayUtil.getHeightScale() * 163);

			// Landscape uses its own ratios on a slightly smaller grid of 600 by 158 and overrides
			// the portrait values computed just above.
			if (isLandscape) {
				width = (int) (DisplayUtil.getLandscapeWidthScale() * 600);
				height = (int) (DisplayUtil.getLandscapeHeightScale() * 158);
			}

			itemView = new OfferItemView(context, isVertical, width, height);

			if (isRewardwallType) {
				lp = new AbsListView.LayoutParams(width, height);
			} else {
				lp = new LinearLayout.LayoutParams(width, height);
			}
		} else {
			// Non-vertical rows always go into a list and fill it; the zero sizes let the
			// constructor pick the default scaled height.
			itemView = new OfferItemView(context, isVertical, 0, 0);
			lp = new AbsListView.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		}

		itemView.setLayoutParams(lp);

		return itemView;
	}

	/**
	 * A width or height of 0 means use the scaled design size. For example, with a height ratio of
	 * 1.2 a zero height becomes (int)(1.2 * 163) = 195.
	 */
	public OfferItemView(Context context, boolean isVertical, int width, int height) {
		super(context);
		this.context = context;

		widthScaleRatio = DisplayUtil.getWidthScale();
		heightScaleRatio = DisplayUtil.getHeightScale();

		if (width == 0) {
			width = (int) (widthScaleRatio * 618);
		}

		if (height == 0) {
			height = (int) (heightScaleRatio * 163);
		}

		LinearLayout rootLayout = new LinearLayout(this.context);
		FrameLayout.LayoutParams rootLayoutParams = null;

		if (isVertical) {
			rootLayoutParams = new FrameLayout.LayoutParams(width, height);
			rootLayoutParams.gravity = Gravity.TOP;
		} else {
			// The non-vertical branch ignores the height argument and forces the scaled 163,
			// because the later ad image column reuses this height variable.
			rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) (heightScaleRatio * 163));
			height = (int) (heightScaleRatio * 163);
		}

		rootLayout.setLayoutParams(rootLayoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// These ids (0 to 14, no 8) are the only way bind finds the children again, so they must
		// stay unique within one row and match the lookups in bind.
		rootLayout.setId(14);

		LinearLayout upperRootLayout = new LinearLayout(this.context);

		LinearLayout.LayoutParams upperRootLayoutParams = null;

		if (isVertical) {
			// The upper part leaves room for the 2-unit bottom border added to the same vertical
			// layout. With a height of 195 and a ratio of 1.2, it gets 195 - 2 = 193 pixels.
			upperRootLayoutParams = new LinearLayout.LayoutParams(width, (height - (int) (heightScaleRatio * 2)));
		} else {
			upperRootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					(int) (heightScaleRatio * (163 - 2)));
		}

		upperRootLayout.setLayoutParams(upperRootLayoutParams);
		upperRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		upperRootLayout.setGravity(Gravity.CENTER_VERTICAL);
		upperRootLayout.setId(0);

		/******************** 광고 이미지 부분 추가 ************************/
		FrameLayout adImageLayout = new FrameLayout(this.context);
		LinearLayout.LayoutParams adImageLayoutParams = null;

		// The gap between the image column and the text column is 22 design units in vertical rows
		// and 24 otherwise.
		double rightMargin = 0;

		if (isVertical) {
			rightMargin = widthScaleRatio * 22;
		} else {
			rightMargin = widthScaleRatio * 24;
		}

		// The column width of 148 equals the image's 24 left margin plus its 124 size, so the
		// thumbnail sits flush against the column's right edge.
		adImageLayoutParams = new LinearLayout.LayoutParams((int) (widthScaleRatio * 148), height);

		adImageLayoutParams.rightMargin = (int) (rightMargin);
		adImageLayout.setLayoutParams(adImageLayoutParams);

		// The second argument is a scaled 20 units, the same number bind uses as the corner radius
		// of the action tag background.
		OfferImageView adImage = new OfferImageView(this.context,
				(int) (widthScaleRatio * 20));
		FrameLayout.LayoutParams adImageParams = new FrameLayout.LayoutParams((int) (widthScaleRatio * (124)),
				(int) (widthScaleRatio * (124)));
		adImageParams.leftMargin = (int) (widthScaleRatio * 24);
		adImageParams.gravity = Gravity.CENTER_VERTICAL;
		adImage.setLayoutParams(adImageParams);
		adImage.setId(1);

		adImageLayout.addView(adImage);
		
		ImageView tagImage = new ImageView(this.context);
		FrameLayout.LayoutParams tagImageParams = new FrameLayout.LayoutParams((int) (widthScaleRatio * (74)),
				(int) (widthScaleRatio * (74)));
		// A 74-unit icon at a left margin of 48 has its centre at 48 + 37 = 85 units, about the
		// image's centre at 24 + 62 = 86, so the play icon overlays the middle of the thumbnail.
		tagImageParams.leftMargin = (int) (widthScaleRatio * (48));
		tagImageParams.gravity = Gravity.CENTER_VERTICAL;
		tagImage.setLayoutParams(tagImageParams);
		tagImage.setId(2);

		adImageLayout.addView(tagImage);

		ImageView topBadgeImage = new ImageView(context);
		// Unlike the other children of this column, the badge's height scales with the height
		// ratio. Its gravity has no vertical part, so it sits at the top left over the thumbnail.
		FrameLayout.LayoutParams topBadgeImageParam = new LayoutParams((int) (widthScaleRatio * 80),
				(int) (heightScaleRatio * 80));
		topBadgeImageParam.gravity = Gravity.LEFT;
		topBadgeImage.setLayoutParams(topBadgeImageParam);
		topBadgeImage.setId(9);

		adImageLayout.addView(topBadgeImage);

		upperRootLayout.addView(adImageLayout);

		LinearLayout infoLayout = new LinearLayout(this.context);

		// Zero width with weight 1 gives the text column all the width left over after the fixed
		// image and action columns.
		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT,
				1.0f);
		infoLayout.setLayoutParams(infoLayoutParams);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setId(3);

		TextView adMainText = new TextView(this.context);
		LinearLayout.LayoutParams adMainTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		adMainTextParams.bottomMargin = (int) (heightScaleRatio * 10);
		adMainText.setLayoutParams(adMainTextParams);
		adMainText.setId(4);
		// Two lines at most; bind later passes the same limit and end truncation through
		// TextStyler.
		adMainText.setMaxLines(2);

		adMainText.setTextScaleX(0.9f);

		infoLayout.addView(adMainText);

		LinearLayout subTextLayout = new LinearLayout(this.context);

		LinearLayout.LayoutParams subTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		subTextLayout.setLayoutParams(subTextLayoutParams);
		subTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		subTextLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView adSubTag = new TextView(this.context);

		// Fixed at 110 design units wide and 40 high. bind reads this view back by id 10 as
		// adSubCash and puts the offer type label or the coming-soon badge text in it.
		LinearLayout.LayoutParams adSubTagLayoutParams = new LinearLayout.LayoutParams((int) (widthScaleRatio * (100 + 10)),
				(int) (heightScaleRatio * 40));
		adSubTagLayoutParams.rightMargin = (int) (widthScaleRatio * 10);
		adSubTag.setLayoutParams(adSubTagLayoutParams);
		adSubTag.setId(10);
		adSubTag.setSingleLine();
		adSubTag.setIncludeFontPadding(false);
		adSubTag.setGravity(Gravity.CENTER);

		subTextLayout.addView(adSubTag);

		TextView adSubText = new TextView(this.context);
		// Weight 1 lets the sub text use whatever width is left beside the fixed tag. It stays
		// hidden except for coming-soon offers.
		LinearLayout.LayoutParams adSubTextParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		adSubText.setLayoutParams(adSubTextParams);
		adSubText.setId(5);
		adSubText.setIncludeFontPadding(false);
		adSubText.setMaxLines(2);

		subTextLayout.addView(adSubText);

		infoLayout.addView(subTextLayout);

		upperRootLayout.addView(infoLayout);

		// Reward Layout
		LinearLayout adActionLayout = new LinearLayout(this.context);

		// The action column is exactly as wide as the 142-unit tag inside it. Only the right
		// margin differs between the two modes: 19 units when vertical, 28 otherwise.
		LinearLayout.LayoutParams adActionLayoutParams = new LinearLayout.LayoutParams(
				(int) (widthScaleRatio * 142), LayoutParams.WRAP_CONTENT);
		if (isVertical) {
			adActionLayoutParams.leftMargin = (int) (widthScaleRatio * 15);
			adActionLayoutParams.rightMargin = (int) (widthScaleRatio * (19));
		} else {
			adActionLayoutParams.leftMargin = (int) (widthScaleRatio * 15);
			adActionLayoutParams.rightMargin = (int) (widthScaleRatio * 28);
		}
		adActionLayout.setLayoutParams(adActionLayoutParams);
		adActionLayout.setOrientation(LinearLayout.VERTICAL);
		adActionLayout.setGravity(Gravity.CENTER_VERTICAL);
		adActionLayout.setId(6);

		TextView adActionTag = new TextView(this.context);

		LinearLayout.LayoutParams adActionTagLayoutParams = new LinearLayout.LayoutParams(
				(int) (widthScaleRatio * 142), (int) (heightScaleRatio * 64));
		adActionTag.setLayoutParams(adActionTagLayoutParams);
		adActionTag.setId(7);
		adActionTag.setGravity(Gravity.CENTER);

		adActionLayout.addView(adActionTag);

		upperRootLayout.addView(adActionLayout);

		rootLayout.addView(upperRootLayout);

		// The 2-unit border fills the height the upper layout left free. bind switches its color
		// between grey and white.
		ImageView bottomBorder = new ImageView(this.context);
		LinearLayout.LayoutParams bottomBorderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (heightScaleRatio * 2));
		bottomBorder.setLayoutParams(bottomBorderParams);
		bottomBorder.setBackgroundColor(Color.parseColor("#eeeeee"));
		bottomBorder.setId(13);
		rootLayout.addView(bottomBorder);

		this.addView(rootLayout);

		// topView and bottomView sit in this FrameLayout over rootLayout and start hidden. Their
		// top margins are fixed from the default 163-unit row height: topView starts at 163 and is
		// 6 high, and bottomView starts at 163 + 6 = 169.
		ImageView topView = new ImageView(context);
		FrameLayout.LayoutParams topViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) (heightScaleRatio * 6));
		topViewParams.topMargin = (int) (heightScaleRatio * 163);
		topView.setLayoutParams(topViewParams);
		topView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getColorString("OFFERWALL_THEME_COLOR")));
		topView.setVisibility(View.GONE);
		topView.setId(11);

		ImageView bottomView = new ImageView(context);
		FrameLayout.LayoutParams bottomViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) (heightScaleRatio * 16));
		bottomViewParams.topMargin = (int) (heightScaleRatio * 169);
		bottomView.setLayoutParams(bottomViewParams);
		bottomView.setBackgroundColor(Color.parseColor("#eeeeee"));
		bottomView.setVisibility(View.GONE);
		bottomView.setId(12);

		this.addView(topView);
		this.addView(bottomView);
	}

	/**
	 * Fills the children of view, found by their ids, from offer. A null offer leaves the row
	 * unchanged. Each visibility, background and image filter is set on both sides of its
	 * condition, so a recycled row shows nothing of its previous offer.
	 */
	public void bind(View view, Context context, final Offer offer, boolean isVertical) {
		if (offer == null)
			return;

		// Any exception is printed and swallowed, which leaves the updates made before the failing
		// step in place and the rest unchanged.
		try {
			StyleManager.getInstance().getInt("OTHER_TYPE_BADGE_COLOR");
			StyleManager.getInstance().getInt("OTHER_TYPE_BADGE_COLOR");

			final String imageUrl = offer.getImageUrl();
			String title = offer.getTitle();
			String rewardText = offer.getReward();
			int offerType = offer.getOfferType();
			String campaignKey = offer.getCampaignKey();
			int badgeKind = offer.getBadgeType();

			final DialogTexts dialogTexts = DialogTexts.getInstance(context);
			boolean isComingSoon = offer.isComingSoon();

			int comingSoonBadgeKind = offer.getComingSoonBadgeKind();

			String comingSoonText = offer.getComingSoonText();

			LinearLayout upperRootLayout = (LinearLayout) view.findViewById(0); 
			OfferImageView adImage = (OfferImageView) view.findViewById(1); 
			ImageView tagImage = (ImageView) view.findViewById(2); 
			LinearLayout infoLayout = (LinearLayout) view.findViewById(3); 
			TextView adMainText = (TextView) view.findViewById(4); 
			TextView adSubText = (TextView) view.findViewById(5); 
			TextView adActionTag = (TextView) view.findViewById(7); 
			ImageView topBadgeImage = (ImageView) view.findViewById(9); 
			// Id 10 is the sub tag built in the constructor. Here it carries either the type label
			// or the coming-soon badge text.
			TextView adSubCash = (TextView) view.findViewById(10); 
			ImageView topView = (ImageView) view.findViewById(11); 
			ImageView bottomView = (ImageView) view.findViewById(12); 
			ImageView bottomBorder = (ImageView) view.findViewById(13);

			// Four backgrounds are rebuilt on every bind; each gradient uses the same color at
			// both ends, so it draws a solid fill. The stroke widths of 1 and 2 are raw pixels and
			// are not scaled.
			GradientDrawable adActionTagBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
					Color.WHITE });
			adActionTagBackground.setShape(GradientDrawable.RECTANGLE);
			adActionTagBackground.setCornerRadius((int) (widthScaleRatio * 20));
			adActionTagBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			adActionTagBackground.setStroke(1, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

			// Used only when the offer is already participated: the fill takes the reward line
			// color, so the tag looks filled instead of outlined.
			GradientDrawable checkedAdActionTagBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					StyleManager.getInstance().getInt("REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("REWARD_VIEW_LINE_COLOR") });
			checkedAdActionTagBackground.setShape(GradientDrawable.RECTANGLE);
			checkedAdActionTagBackground.setCornerRadius((int) (widthScaleRatio * 20));
			checkedAdActionTagBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			checkedAdActionTagBackground.setStroke(1, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

			// The color, background and label of the sub tag all depend only on offerType.
			int subCashTextColor = TextStyler.getTypeTextColor(offerType);
			int subCashBackgroundColor = TextStyler.getTypeBackgroundColor(offerType);
			String subCashText = TextStyler.getTypeLabel(dialogTexts, offerType);

			GradientDrawable subCashTagBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					subCashBackgroundColor, subCashBackgroundColor });
			subCashTagBackground.setShape(GradientDrawable.RECTANGLE);
			subCashTagBackground.setCornerRadius((int) (heightScaleRatio * 18));
			subCashTagBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			subCashTagBackground.setStroke(1, Color.parseColor("#ffffff"));

			GradientDrawable comingSoonbackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.TRANSPARENT,
					Color.TRANSPARENT });
			comingSoonbackground.setShape(GradientDrawable.RECTANGLE);
			comingSoonbackground.setCornerRadius((int) (heightScaleRatio * 20));
			comingSoonbackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			comingSoonbackground.setStroke(1, Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_LINE_COLOR")));

			GradientDrawable comingSoonActionTagBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					Color.TRANSPARENT, Color.TRANSPARENT });
			comingSoonActionTagBackground.setShape(GradientDrawable.RECTANGLE);
			comingSoonActionTagBackground.setCornerRadius((int) (widthScaleRatio * 20));
			comingSoonActionTagBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			comingSoonActionTagBackground.setStroke(2, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

			// The thumbnail is requested at 124 + 4 = 128 design units, slightly larger than the
			// 124-unit view it fills.
			ThumbnailLoader.loadImage(context, imageUrl, adImage,
					(int) (widthScaleRatio * (124 + 4)),
					(int) (widthScaleRatio * (124 + 4)), null);

			infoLayout.setBackgroundColor(Color.TRANSPARENT);
			upperRootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

			TextStyler.setStyledText(adMainText, title, 27, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 2, TextUtils.TruncateAt.END,
					true, heightScaleRatio);

			// Hidden first so that only the coming-soon branch below shows it again. This stops
			// text from a previous coming-soon offer reappearing on a recycled row.
			adSubText.setVisibility(View.GONE);

			// Both stay 0 unless the landscape width ratio exceeds the portrait one. In that case
			// the badge text drops from 23 to 20 and the sub text from 21 to 17.
			int adjustByLandscape = 0;
			int TAG_TEXT_FIX = 0;

			// Smaller badge texts when the landscape ratio is larger
			if (DisplayUtil.getLandscapeWidthScale() > DisplayUtil.getWidthScale()) {
				adjustByLandscape = -3;
				TAG_TEXT_FIX = -4;
			}

			// Types 16, 26 and 27 get the play icon over the thumbnail; for every other type it is
			// hidden, which clears it from a recycled row.
			if (offerType == 16 || offerType == 26 || offerType == 27) {
				tagImage.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/ic_play.png", tagImage,false);
			} else {
				tagImage.setVisibility(View.GONE);
			}

			// For any type other than 7, 23 and 25, participateFlag stays false and the reward
			// branch below is used.
			boolean participateFlag = false;
			String participateText = "";

			// The participated state is read per campaign key from shared preferences, and an offer
			// with no stored value counts as not participated. Type 25 uses a different label for
			// the same flag.
			if (offerType == 7 || offerType == 23) {
				participateFlag = SharedPreferenceHelper.getInstance().getBoolean(context, "participateFlag",
						campaignKey, false);
				if (participateFlag) {
					participateText = dialogTexts.participatedLabel;
				}
			}

			if (offerType == 25) {
				participateFlag = SharedPreferenceHelper.getInstance().getBoolean(context, "participateFlag",
						campaignKey, false);
				if (participateFlag) {
					participateText = dialogTexts.alternateParticipatedLabel;
				}
			}

			// A participated offer shows the participated label with padding spaces on the filled
			// background, whatever its reward text.
			if (participateFlag) {
				TextStyler.setStyledText(adActionTag, " " + participateText + " ", 28, Typeface.NORMAL,
						Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END,
						true, heightScaleRatio);
				adActionTag.setBackgroundDrawable(checkedAdActionTagBackground);
			} else {
				// Null or empty reward text leaves an empty tag with no background.
				if (rewardText == null || rewardText.length() == 0) {
					TextStyler.setStyledText(adActionTag, "", 24, Typeface.NORMAL,
							Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 1,
							TextUtils.TruncateAt.END, true, heightScaleRatio);
					adActionTag.setBackgroundDrawable(null);
				} else {
					// Longer reward strings shrink the text so they fit the 142-unit tag on one
					// line. A length of 7 or 8 gives 28 - 4 = 24, and a length of 9 or more gives
					// 28 - 8 = 20.
					int textSize = 28;
					if (rewardText != null && rewardText.length() >= 9) {
						textSize -= 8;
					} else if (rewardText != null && rewardText.length() >= 7) {
						textSize -= 4;
					}
					TextStyler.setStyledText(adActionTag, rewardText, textSize, Typeface.NORMAL,
							Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END,
							true, heightScaleRatio);
					adActionTag.setBackgroundDrawable(adActionTagBackground);
				}
			}

			if (!isComingSoon) {
				TextStyler.setStyledText(adSubCash, subCashText, 23, Typeface.NORMAL, subCashTextColor, null, 0, 1,
						TextUtils.TruncateAt.END, false, heightScaleRatio);

				// Type labels longer than 9 characters are set again to 18 scaled pixels. This
				// step must come after setStyledText, which would otherwise set the size back.
				if (subCashText != null && subCashText.length() > 9) {
					adSubCash.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightScaleRatio * 18));
				}

				adSubCash.setBackgroundDrawable(subCashTagBackground);
				bottomBorder.setBackgroundColor(Color.parseColor("#eeeeee"));
				adImage.clearColorFilter();
			} else {

				// Badge kind 1 shows the coming-soon label and any other kind shows the pending
				// label. Both show comingSoonText below it, in the same color and size.
				if (comingSoonBadgeKind == 1) { 

					TextStyler.setStyledText(adSubCash, dialogTexts.comingSoonLabel, 23 + adjustByLandscape, Typeface.NORMAL,
							Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END,
							false, heightScaleRatio);

					TextStyler.setStyledText(adSubText, comingSoonText, 21 + TAG_TEXT_FIX, Typeface.NORMAL,
							Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END,
							false, heightScaleRatio);

				} else {

					TextStyler.setStyledText(adSubCash, dialogTexts.pendingLabel, 23 + adjustByLandscape, Typeface.NORMAL,
							Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END,
							false, heightScaleRatio);

					TextStyler.setStyledText(adSubText, comingSoonText, 21 + TAG_TEXT_FIX, Typeface.NORMAL,
							Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END,
							false, heightScaleRatio);

				}

				// This replaces the action tag background chosen above with an outlined
				// transparent one, so a coming-soon offer never shows the participated or reward
				// fill. The border turns white.
				adSubCash.setBackgroundDrawable(comingSoonbackground);
				adSubText.setVisibility(View.VISIBLE);
				adActionTag.setBackgroundDrawable(comingSoonActionTagBackground);
				bottomBorder.setBackgroundColor(Color.parseColor("#ffffff"));
				// This dims the image for coming-soon offers; the other path clears the filter.
				adImage.setColorFilter(0x1A000000, PorterDuff.Mode.SRC_ATOP);
			}

			// topView is made visible on every bind; bottomView is set to GONE in both branches
			// below.
			topView.setVisibility(View.VISIBLE);

			// In vertical rows the topView params are rebuilt with the same 6-unit height and
			// 163-unit top margin the constructor set.
			if (!isVertical) {
				bottomView.setVisibility(View.GONE);
				FrameLayout.LayoutParams bottomViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						(int) (heightScaleRatio * 16));
				bottomViewParams.topMargin = (int) (heightScaleRatio * 169);
			} else {
				bottomView.setVisibility(View.GONE);

				FrameLayout.LayoutParams topViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						(int) (heightScaleRatio * 6));
				topViewParams.topMargin = (int) (heightScaleRatio * 163);
				topView.setLayoutParams(topViewParams);
			}

			// Badge kinds 1, 2 and 3 each load their own asset image into the top-left badge; any
			// other kind hides it.
			if (badgeKind == 1) {
				topBadgeImage.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/badge_new.png", topBadgeImage, false);
			} else if (badgeKind == 2) {
				topBadgeImage.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/badge_hot.png", topBadgeImage, false);
			} else if (badgeKind == 3) {
				topBadgeImage.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/badge_end.png", topBadgeImage, false);
			} else {
				topBadgeImage.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Reloads only the thumbnail, found by id 1, without touching the other children. It uses this
	 * view's stored context and width ratio, and a null offer does nothing.
	 */
	public void bindImage(View view, final Offer offer) {
		if (offer == null)
			return;

		try {
			String imageUrl = offer.getImageUrl();
			OfferImageView adImage = (OfferImageView) view.findViewById(1);

			// Same 128-unit request size as in bind, so both paths load the thumbnail at one size.
			ThumbnailLoader.loadImage(context, imageUrl, adImage,
					(int) (widthScaleRatio * (124 + 4)),
					(int) (widthScaleRatio * (124 + 4)), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
