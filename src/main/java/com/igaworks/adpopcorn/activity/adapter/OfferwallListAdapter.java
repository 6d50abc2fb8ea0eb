/*
 * Binds a list of Offer rows for an offerwall list, building each row either from a built-in view
 * or from a layout resource registered in APCustomOfferwallLayout. getView reads the row's offer
 * and picks labels, colors and badges from its type, from its participation flag in shared
 * preferences and from its coming-soon state. It writes them into child views cached in a
 * ViewHolder kept in the row's tag. The constructor prepares pill drawables that every row reuses,
 * and each returned row is kept through a weak reference so that recycle can release the views
 * when the list is done; getView needs viewRefs, so it cannot record rows once recycle has run.
 */
package com.igaworks.adpopcorn.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.OfferImageView;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.AssetBitmapLoader;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.ThumbnailLoader;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Offer;
import com.igaworks.adpopcorn.style.APCustomOfferwallLayout;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfferwallListAdapter extends BaseAdapter {
	
	/**
	 * Raw list whose elements getView casts to Offer; it may be null, in which case getCount
	 * reports no rows.
	 */
	private List offers;
	private Context context;
	
	/**
	 * Source of the participated, coming-soon and pending labels, and of the type label looked up
	 * through TextStyler.
	 */
	private DialogTexts labels;
	
	/**
	 * Passed to OfferItemView.create and, when true, keeps the first-row badge hidden.
	 */
	private boolean isVertical;
	/**
	 * Only passed on to OfferItemView.create for the built-in row.
	 */
	private boolean isLandscape;
	
	/**
	 * getView appends one weak reference per call, and recycle walks this list, clears it and then
	 * sets it to null.
	 */
	private List viewRefs = new ArrayList();
	/**
	 * Height scale from DisplayUtil, used for text sizes and the per-row participation pill;
	 * widthScale below sizes the shared pills and the thumbnail request.
	 */
	private double scale;
	private double widthScale;
	
	/**
	 * Built once in the constructor and shared: rewardBorder for a plain reward, checkedBorder
	 * after participation, and comingSoonBadge and comingSoonReward for coming-soon rows.
	 */
	private GradientDrawable rewardBorder, checkedBorder, comingSoonBadge, comingSoonReward;

	/**
	 * The drawables built here are shared by every row, so a change to one of them shows on all
	 * rows that use it. The corner radii scale with the width scale, for example 20 * 3.0 gives 60
	 * px.
	 */
	public OfferwallListAdapter(Context context, List offers, DialogTexts labels, boolean isVertical, boolean isLandscape) {
		this.context = context;
		this.isLandscape = isLandscape;
		this.offers = offers;
		this.labels = labels;
		this.isVertical = isVertical;
		widthScale = DisplayUtil.getWidthScale();
		scale = DisplayUtil.getHeightScale();

		rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE,Color.WHITE});
		rewardBorder.setShape(GradientDrawable.RECTANGLE);
		rewardBorder.setCornerRadius((int)(20 * widthScale));
		rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Every stroke color goes through Color.parseColor, which throws IllegalArgumentException
		// for a string it cannot parse, so a bad style value makes construction fail.
		rewardBorder.setStroke(2, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

		// Fill and stroke both take the line color, so the checked pill is solid, while
		// rewardBorder is white inside the same outline.
		checkedBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("REWARD_VIEW_LINE_COLOR"),StyleManager.getInstance().getInt("REWARD_VIEW_LINE_COLOR")});
		checkedBorder.setShape(GradientDrawable.RECTANGLE);
		checkedBorder.setCornerRadius((int)(20 * widthScale));
		checkedBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		checkedBorder.setStroke(2, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

		comingSoonBadge = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
		comingSoonBadge.setShape(GradientDrawable.RECTANGLE);
		// Uses scale rather than widthScale, unlike the other three shared drawables.
		comingSoonBadge.setCornerRadius((int)(20 * scale));
		comingSoonBadge.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonBadge.setStroke(1, Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_LINE_COLOR")));

		comingSoonReward = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
		comingSoonReward.setShape(GradientDrawable.RECTANGLE);
		comingSoonReward.setCornerRadius((int)(20 * widthScale));
		comingSoonReward.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonReward.setStroke(2, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));
	}
	
	/**
	 * Hands each row still reachable through viewRefs to RecycleUtils.recursiveRecycle, then
	 * clears and nulls the list, so a second call does nothing; any exception is caught and
	 * ignored.
	 */
	public void recycle() {
		try {
			if (viewRefs != null) {
				for (Iterator iterator = viewRefs.iterator(); iterator.hasNext();) {
					WeakReference ref = (WeakReference)iterator.next();
					RecycleUtils.recursiveRecycle((View)ref.get());
				}
				viewRefs.clear();
				viewRefs = null;
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public int getCount() {
		// A null offers list counts as empty, so the list asks for no rows at all.
		return offers == null ? 0 : offers.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither an item object nor a stable id is offered: every position gets null here and 0
		// from getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View thisView = null;
		// position must lie within offers, which getCount bounds; the cast fails for any element
		// that is not an Offer.
		Offer o = (Offer)offers.get(position);
		String imgUrl = o.getImageUrl();
		String title = o.getTitle();
		String rewardRate = o.getReward();
		int rewardType = o.getOfferType();
		String campaignKey = o.getCampaignKey();
		int badgeType = o.getBadgeType();

		// Text color, pill fill and label all follow the offer type through TextStyler.
		int fontColor = TextStyler.getTypeTextColor(rewardType);
		int badgeColor = TextStyler.getTypeBackgroundColor(rewardType);
		String rewardTypeStr = TextStyler.getTypeLabel(labels, rewardType);
		boolean isComingSoon = o.isComingSoon();
		
		int comingSoonBadgeKind = o.getComingSoonBadgeKind();
		String scheduleStr = o.getComingSoonText();
		
		// Built on every call rather than shared because its fill is the type's badge color; at a
		// height scale of 2.0 its corner radius is 18 * 2.0 = 36 px.
		GradientDrawable participationBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{badgeColor,badgeColor});
		participationBorder.setShape(GradientDrawable.RECTANGLE);
		participationBorder.setCornerRadius((int)(18 * scale));
		participationBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		participationBorder.setStroke(1, Color.parseColor("#ffffff"));
		// A layout resource id of 0 selects the built-in row from OfferItemView; any other value
		// inflates that resource and binds only the views whose ids are set.
		if (APCustomOfferwallLayout.layoutResId == 0) {
			
			ViewHolder vh = null;
			
			if (convertView == null) {
				vh = new ViewHolder();
				// The lookups below use the fixed ids 0 to 14, skipping 8, and must match the
				// children OfferItemView.create builds; a missing id leaves a null field and a
				// NullPointerException on first use.
				thisView = OfferItemView.create(context, this.isVertical, true, this.isLandscape);
				vh.backgroundLayout = (LinearLayout) thisView.findViewById(0);
				vh.campaignImageView = (OfferImageView) thisView.findViewById(1);
				vh.videoIconView = (ImageView) thisView.findViewById(2);
				vh.iconContainer = (LinearLayout) thisView.findViewById(3);
				vh.titleText = (TextView) thisView.findViewById(4);
				vh.scheduleText = (TextView) thisView.findViewById(5);
				vh.rewardContainer = (LinearLayout) thisView.findViewById(6);
				vh.rewardText = (TextView) thisView.findViewById(7);
				vh.badgeIcon = (ImageView) thisView.findViewById(9);
				vh.participationText = (TextView) thisView.findViewById(10);
				vh.firstBadge = (ImageView) thisView.findViewById(11);
				vh.hiddenIcon = (ImageView) thisView.findViewById(12);
				vh.divider = (ImageView) thisView.findViewById(13);
				vh.conditionContainer = (LinearLayout) thisView.findViewById(14);
				// Records the row the view was first built for; it is not updated when the view is
				// reused for another position.
				vh.position = position;
				thisView.setTag(vh);
			} else {
				thisView = convertView;
				// A reused view brings the previous row's state, so each property below is set on
				// both sides of its condition to overwrite it.
				vh = (ViewHolder) convertView.getTag();
			}
			
			// smaller coming-soon texts when the landscape width scale exceeds the width scale
			int scaleGap = 0;
			int hiddenGap = 0;
			// On those screens the coming-soon label shrinks by 3 and the schedule text by 4, for
			// example from 23 to 20 and from 21 to 17.
			if (DisplayUtil.getLandscapeWidthScale() > DisplayUtil.getWidthScale()) {
				scaleGap = -3;
				hiddenGap = -4;
			}
			
			// The first-row badge appears only at position 0, when the offer asks for it, and when
			// the rows are not vertical. Both branches set visibility explicitly so a
			// recycled view never keeps a stale badge.
			if (position == 0 && o.isFirstHighlighted() && !isVertical) {
				vh.firstBadge.setVisibility(View.VISIBLE);
				vh.hiddenIcon.setVisibility(View.GONE);
			} else {
				vh.firstBadge.setVisibility(View.GONE);
				vh.hiddenIcon.setVisibility(View.GONE);
			}
			vh.iconContainer.setBackgroundColor(Color.TRANSPARENT);
	
			// Coming-soon rows get a faint dark tint. Otherwise the row is reset to white,
			// because views are reused.
			if (isComingSoon) {
				vh.backgroundLayout.setBackgroundColor(Color.parseColor("#1a000000"));
			} else {
				vh.backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			String replacement = "";
			boolean alreadyParticipated = false;

			// Offer types 16, 26 and 27 get the play icon from the assets; every other type hides
			// it, which also clears the icon left on a reused row.
			if (rewardType == 16 || rewardType == 26 || rewardType == 27) {
                vh.videoIconView.setVisibility(View.VISIBLE);
                AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/ic_play.png", vh.videoIconView, false);
            } else {
                vh.videoIconView.setVisibility(View.GONE);
            }
			
			// Only types 7, 23 and 25 consult the stored participation flag, read under
			// participateFlag with the campaign key and false when absent; type 25 uses the
			// alternate label.
			if (rewardType == 7 || rewardType == 23) {
				alreadyParticipated = SharedPreferenceHelper.getInstance().getBoolean(this.context,
						"participateFlag", campaignKey, false);
				if (alreadyParticipated)
					replacement = labels.participatedLabel;
			}
			
			if (rewardType == 25) {
	            alreadyParticipated = SharedPreferenceHelper.getInstance().getBoolean(this.context,
	            		"participateFlag",  campaignKey, false);
	            if (alreadyParticipated)
	            	replacement = labels.alternateParticipatedLabel;
	        }
			
			// A participated row shows its label, padded with one space on each side, on the solid
			// checked pill in place of the reward amount.
			if (alreadyParticipated) {
				TextStyler.setStyledText(vh.rewardText, " "+replacement+" ", 28, Typeface.NORMAL, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_CHECKED_TEXT_COLOR")),
			                null, 0, 0, TextUtils.TruncateAt.END, true, scale);
				vh.rewardText.setBackgroundDrawable(checkedBorder);
			} else {
				// A null or empty reward leaves the text empty and removes the pill, so a reused
				// row shows no stale border.
				if (rewardRate == null || rewardRate.length() == 0) {
					TextStyler.setStyledText(vh.rewardText, "", 24, Typeface.NORMAL, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_CHECKED_TEXT_COLOR")),
                    	null, 0, 1, TextUtils.TruncateAt.END, true, scale);
					vh.rewardText.setBackgroundDrawable(null);
				} else {
					// Longer amounts get smaller text: up to 6 characters keep 28, 7 or 8
					// characters drop to 24, and 9 or more drop to 20, so a 10-character amount is
					// drawn at 20.
					int textSize = 28;
					if (rewardRate != null && rewardRate.length() >= 9)
						textSize = 20;
					else if (rewardRate != null && rewardRate.length() >= 7)
						textSize = 24;
					TextStyler.setStyledText(vh.rewardText, rewardRate, textSize, Typeface.NORMAL, Color.parseColor(StyleManager.getInstance().getColorString("REWARD_VIEW_TEXT_COLOR")),
	                    	null, 0, 0, TextUtils.TruncateAt.END, true, scale);
					vh.rewardText.setBackgroundDrawable(rewardBorder);
				}
			}

			TextStyler.setStyledText(vh.titleText, title, 27, Typeface.NORMAL, Color.parseColor("#495057"),
                null, 0, 2, TextUtils.TruncateAt.END, true, scale);

			// Here isComingSoon selects the coming-soon or pending presentation: schedule
			// shown, grey-tinted image, white divider. The other branch restores the normal state,
			// since rows are recycled.
			if (!isComingSoon) {
				TextStyler.setStyledText(vh.participationText, rewardTypeStr, 23, Typeface.NORMAL, fontColor,
                    	null, 0, 1, TextUtils.TruncateAt.END, false, scale);
				// A type label longer than 9 characters is then cut to 18 times the height scale
				// in pixels, 36 px at a scale of 2.0, overriding the size set just before.
				if (rewardTypeStr != null && rewardTypeStr.length() > 9)
					vh.participationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(18 * scale));
				vh.participationText.setBackgroundDrawable(participationBorder);
				vh.scheduleText.setVisibility(View.GONE);
				vh.divider.setBackgroundColor(Color.parseColor("#eeeeee"));
				vh.campaignImageView.clearColorFilter();
			} else {
				// Badge kind 1 shows the coming-soon label and any other kind the pending label,
				// both in the same style and color.
				if(comingSoonBadgeKind == 1) {
					TextStyler.setStyledText(vh.participationText, labels.comingSoonLabel, 23 + scaleGap, Typeface.NORMAL, 
                    		Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")),
                    		null, 0, 1, TextUtils.TruncateAt.END, false, scale);
				} else {
					TextStyler.setStyledText(vh.participationText, labels.pendingLabel, 23 + scaleGap, Typeface.NORMAL, 
                    		Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")),
                    		null, 0, 1, TextUtils.TruncateAt.END, false, scale);
				}
				TextStyler.setStyledText(vh.scheduleText, scheduleStr, 21 + hiddenGap, Typeface.NORMAL, 
                		Color.parseColor(StyleManager.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")),
                		null, 0, 2, TextUtils.TruncateAt.END, false, scale);
				vh.participationText.setBackgroundDrawable(comingSoonBadge);
				vh.scheduleText.setVisibility(View.VISIBLE);
				// This replaces whatever pill the reward block above chose, so the order of the
				// two blocks matters; on reuse the reward block always sets its own background
				// again first.
				vh.rewardText.setBackgroundDrawable(comingSoonReward);
				vh.divider.setBackgroundColor(Color.parseColor("#ffffff"));
				// clearColorFilter in the other branch removes this tint when the view is reused
				// for an available offer.
				vh.campaignImageView.setColorFilter(0x1A000000, PorterDuff.Mode.SRC_ATOP);
			}
	
			// Badge types 1, 2 and 3 load the new, hot and end asset images; any other value hides
			// the badge view.
			if (badgeType == 1) {
				vh.badgeIcon.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/badge_new.png", vh.badgeIcon, false);
			} else if (badgeType == 2) {
				vh.badgeIcon.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/badge_hot.png", vh.badgeIcon, false);
			} else if (badgeType == 3) {
				vh.badgeIcon.setVisibility(View.VISIBLE);
				AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/badge_end.png", vh.badgeIcon, false);
			} else {
				vh.badgeIcon.setVisibility(View.GONE);
			}
	
			// Tag and load request are both renewed on every bind, so a reused view always carries
			// the current row's URL.
			vh.campaignImageView.setTag(imgUrl);
			
			// Requests a square of 128 design units, for example 256 px at a width scale of 2.0.
			ThumbnailLoader.loadImage(this.context,
	                imgUrl, vh.campaignImageView, (int)(widthScale * 128), (int)(widthScale * 128),
	                null);
			
			// One reference is added on each call, whether the view is new or reused, and it is
			// held weakly so this list does not keep detached rows alive.
			viewRefs.add(new WeakReference(thisView));
		} else {
			// Custom branch: texts are set without TextStyler, so sizes, fonts and colors come
			// from the inflated layout itself.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				
				// The string is the value of Context.LAYOUT_INFLATER_SERVICE; inflating with
				// attachToRoot false lets the parent supply layout parameters without adding the
				// view to it.
				LayoutInflater vi = (LayoutInflater)context.getSystemService("layout_inflater");
		        thisView = vi.inflate(APCustomOfferwallLayout.layoutResId, parent, false);
		        
		        // A zero resource id means the layout has no such view and leaves the holder field
		        // null; every later use is guarded by the same nonzero check.
		        if (APCustomOfferwallLayout.backgroundLayoutResId != 0)
		        	vh.backgroundLayout = (LinearLayout) thisView.findViewById(APCustomOfferwallLayout.backgroundLayoutResId);
		        if (APCustomOfferwallLayout.campaignIconIvResId != 0)
		        	vh.campaignIconView = (ImageView) thisView.findViewById(APCustomOfferwallLayout.campaignIconIvResId);
		        if (APCustomOfferwallLayout.videoIconIvResId != 0)
		        	vh.videoIconView = (ImageView) thisView.findViewById(APCustomOfferwallLayout.videoIconIvResId);
		        if (APCustomOfferwallLayout.titleTvResId != 0)
		        	vh.titleText = (TextView) thisView.findViewById(APCustomOfferwallLayout.titleTvResId);
		        if (APCustomOfferwallLayout.scheduleTvResId != 0)
		        	vh.scheduleText = (TextView) thisView.findViewById(APCustomOfferwallLayout.scheduleTvResId);
		        if (APCustomOfferwallLayout.rewardTvResId != 0)
		        	vh.rewardText = (TextView) thisView.findViewById(APCustomOfferwallLayout.rewardTvResId);
				if (APCustomOfferwallLayout.badgeIconIvResId != 0)
		        	vh.badgeIcon = (ImageView) thisView.findViewById(APCustomOfferwallLayout.badgeIconIvResId);
				if (APCustomOfferwallLayout.partiTypeTvResId != 0)
					vh.participationText = (TextView) thisView.findViewById(APCustomOfferwallLayout.partiTypeTvResId);
				if (APCustomOfferwallLayout.conditionTvResId != 0)
					vh.conditionText = (TextView) thisView.findViewById(APCustomOfferwallLayout.conditionTvResId);

		        vh.position = position;
		        thisView.setTag(vh);
			} else {
				thisView = convertView;
				vh = (ViewHolder) convertView.getTag();
			}
			
			// Background tint and row height are applied only when the layout names a background
			// view.
			if (APCustomOfferwallLayout.backgroundLayoutResId != 0) {
				if (isComingSoon) {
					vh.backgroundLayout.setBackgroundColor(Color.parseColor("#1a000000"));
				} else {
					vh.backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
			
			// The row height is replaced on every bind with full width and
			// APCustomOfferwallLayout.height.
			if (APCustomOfferwallLayout.backgroundLayoutResId != 0) {
				AbsListView.LayoutParams bgParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, APCustomOfferwallLayout.height);
				vh.backgroundLayout.setLayoutParams(bgParams);
			}

			String replacement = "";
			
			if (APCustomOfferwallLayout.videoIconIvResId != 0) {
				if (rewardType == 16 || rewardType == 26 || rewardType == 27) {
	                vh.videoIconView.setVisibility(View.VISIBLE);
	                AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/ic_play.png", vh.videoIconView, false);
	            } else {
	                vh.videoIconView.setVisibility(View.GONE);
	            }
			}
			
			// The participation rules match the built-in branch but run only when the layout has a
			// reward text view, and no pill drawables are set here.
			if (APCustomOfferwallLayout.rewardTvResId != 0) {
				boolean alreadyParticipated = false;
				if (rewardType == 7 || rewardType == 23) {
	            	alreadyParticipated = SharedPreferenceHelper.getInstance().getBoolean(this.context,
	                		"participateFlag",  campaignKey, false);
	            	if (alreadyParticipated)
	            		replacement = labels.participatedLabel;
	            }
				
				if (rewardType == 25) {
		            alreadyParticipated = SharedPreferenceHelper.getInstance().getBoolean(this.context,
		            		"participateFlag",  campaignKey, false);
		            if (alreadyParticipated)
		            	replacement = labels.alternateParticipatedLabel;
		        }

				if (alreadyParticipated) {
					vh.rewardText.setText(" "+replacement+" ");
				} else {
					if (rewardRate == null || rewardRate.length() == 0) {
						vh.rewardText.setText("");
					} else {
						vh.rewardText.setText(rewardRate);
					}
				}
			}
			
			if (APCustomOfferwallLayout.titleTvResId != 0)
				vh.titleText.setText(title);
			
			// Schedule text is written only for coming-soon rows; available rows just hide the
			// view.
			if (!isComingSoon) {
				if (APCustomOfferwallLayout.partiTypeTvResId != 0)
					vh.participationText.setText(rewardTypeStr);
				if (APCustomOfferwallLayout.scheduleTvResId != 0)
					vh.scheduleText.setVisibility(View.GONE);
				if (APCustomOfferwallLayout.campaignIconIvResId != 0)
					vh.campaignIconView.clearColorFilter();
			} else {
				if(comingSoonBadgeKind == 1) {
					if (APCustomOfferwallLayout.partiTypeTvResId != 0)
						vh.participationText.setText(labels.comingSoonLabel);
					if (APCustomOfferwallLayout.scheduleTvResId != 0)
						vh.scheduleText.setText(scheduleStr);
				} else {
					if (APCustomOfferwallLayout.partiTypeTvResId != 0)
						vh.participationText.setText(labels.pendingLabel);
					if (APCustomOfferwallLayout.scheduleTvResId != 0)
						vh.scheduleText.setText(scheduleStr);
				}
				if (APCustomOfferwallLayout.scheduleTvResId != 0)
					vh.scheduleText.setVisibility(View.VISIBLE);
				if (APCustomOfferwallLayout.campaignIconIvResId != 0)
					vh.campaignIconView.setColorFilter(0x1A000000, PorterDuff.Mode.SRC_ATOP);
			}
			
			if (APCustomOfferwallLayout.badgeIconIvResId != 0) {
				if (badgeType == 1) {
					vh.badgeIcon.setVisibility(View.VISIBLE);
					AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/badge_new.png", vh.badgeIcon, false);
				} else if (badgeType == 2) {
					vh.badgeIcon.setVisibility(View.VISIBLE);
					AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/badge_hot.png", vh.badgeIcon, false);
				} else if (badgeType == 3) {
					vh.badgeIcon.setVisibility(View.VISIBLE);
					AssetBitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/badge_end.png", vh.badgeIcon, false);
				} else {
					vh.badgeIcon.setVisibility(View.GONE);
				}
			}
			
			// Only the custom layout shows the offer's condition text.
			if (APCustomOfferwallLayout.conditionTvResId != 0)
				vh.conditionText.setText(o.getCondition());

			// The thumbnail request uses the same size as the built-in branch, 128 design units
			// scaled by the width scale.
			if (APCustomOfferwallLayout.campaignIconIvResId != 0) {
				vh.campaignIconView.setTag(imgUrl);
				ThumbnailLoader.loadImage(this.context,
		                imgUrl, vh.campaignIconView, (int)(widthScale * 128), (int)(widthScale * 128),
		                null);
			}
			
			// Same weak tracking as the built-in branch, so recycle also reaches custom rows.
			viewRefs.add(new WeakReference(thisView));
		}
		// Returns convertView when one was passed in, otherwise the newly built row.
		return thisView;
	}

	/**
	 * The built-in branch fills campaignImageView, while the custom branch fills campaignIconView
	 * and conditionText; any field whose view the chosen layout lacks stays null.
	 */
	public class ViewHolder {
		public ImageView hiddenIcon;
		public OfferImageView campaignImageView;
        public ImageView campaignIconView;
        public ImageView videoIconView;
        public TextView rewardText;
        public TextView titleText;
        public ImageView badgeIcon;
        public ImageView divider;
        public ImageView firstBadge;
        public TextView scheduleText;
        public TextView participationText;
        public LinearLayout rewardContainer;
        public LinearLayout conditionContainer;
        public LinearLayout iconContainer;
        public LinearLayout backgroundLayout;
        public TextView conditionText;
        public int position;
	}
}
