/*
 * Shows one offer as a highlighted pick over a dimmed screen. From the top it has a theme-colored
 * strip, the offer banner, the offer row drawn by OfferItemView, a tinted pick badge, and a close
 * icon pushed to the bottom. Taps on the banner or row go to the caller's listener, while taps on
 * the background, badge, spacer or close icon dismiss. onCreate sets the dim, then calls
 * initScales before buildView, since every size there depends on the scales.
 */
package com.igaworks.adpopcorn.activity.history;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.activity.adapter.OfferItemView;
import com.igaworks.adpopcorn.cores.AssetBitmapLoader;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.ThumbnailLoader;
import com.igaworks.adpopcorn.cores.model.Offer;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.util.RecycleUtils;

public class PickDialog extends Dialog {
	private Context context;
	private Offer campaign;
	private double widthScale;
	private double heightScale;
	/**
	 * Caller-supplied pixel width, used only to derive the banner height.
	 */
	private int width;
	/**
	 * Chooses a 17-unit instead of a 111-unit gap above the theme strip.
	 */
	private boolean compact;
	private View.OnClickListener clickListener;

	/**
	 * Keeps a 720:376 aspect ratio, dividing by a double so small widths do not truncate to 0.
	 */
	private int toBannerHeight(int width) {
		int baseWidth = 720;
		int baseBannerHeight = 376;

		return (int) ((width / (baseWidth * 1.0)) * baseBannerHeight);
	}

	/**
	 * Must run before buildView; until then both scales are 0.0.
	 */
	private void initScales() {
		widthScale = DisplayUtil.getWidthScale();
		heightScale = DisplayUtil.getHeightScale();
	}

	public PickDialog(Context context, int theme, int width, Offer campaign, boolean compact, View
			.OnClickListener clickListener) {
		super(context, theme);
		this.context = context;
		this.campaign = campaign;
		this.width = width;
		this.compact = compact;
		this.clickListener = clickListener;
	}

	private View buildView() {
		// E.g. width 1080 at widthScale 1.5 gives 1080 - 51 = 1029, then 1029 / 720.0 * 376 =
		// 537.4, truncated to 537.
		int bannerImage_height = toBannerHeight(width - (int) (widthScale * 34));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layout_params);
		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// This 11-unit padding and the banner's 6-unit padding on each side add up to the 34 units
		// subtracted from the width for the banner height.
		layout.setPadding((int) (widthScale * 11), 0, (int) (widthScale * 11), 0);
		// Taps that land on the root layout and not on a child close the dialog.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		View divider = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (heightScale * 6));

		if (compact) {
			params.topMargin = (int) (heightScale * 17);
		} else {
			params.topMargin = (int) (heightScale * 111);
		}

		divider.setLayoutParams(params);
		divider.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getColorString(
				"OFFERWALL_THEME_COLOR")));
		layout.addView(divider);

		// 배너 생성
		final ImageView bannerImage = new ImageView(context);
		LinearLayout.LayoutParams bannerImage_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				bannerImage_height);
		bannerImage.setLayoutParams(bannerImage_params);
		// The callback ignores a null bitmap; on success it sets the image and paints the theme
		// color behind it.
		ThumbnailLoader.loadImage(context, campaign.getBannerImageUrl(), bannerImage, 0, 0, new
				ThumbnailLoader.BitmapCallback() {
					@Override
					public void onLoaded(Bitmap bitmap) {
						if (bitmap == null) {
							return;
						}
						bannerImage.setImageBitmap(bitmap);
						bannerImage.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getColorString
								("OFFERWALL_THEME_COLOR")));
					}
				});

		bannerImage.setPadding((int) (widthScale * 6), 0, (int) (widthScale * 6), 0);
		layout.addView(bannerImage);
		// The banner forwards clicks to the caller, not dismiss.
		bannerImage.setOnClickListener(this.clickListener);

		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
				.WRAP_CONTENT));
		fl.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getColorString("OFFERWALL_THEME_COLOR")));
		fl.setPadding((int) (widthScale * 6), 0, (int) (widthScale * 6), 0);
		fl.setOnClickListener(this.clickListener);

		// The offer row sits in a theme-colored frame that forwards its clicks to the caller.
		OfferItemView item = OfferItemView.createWithTopMargin(context, 0);
		item.bind(item, context, campaign, true);
		fl.addView(item);
		layout.addView(fl);


		ImageView image_pick = new ImageView(context);
		LinearLayout.LayoutParams layout_pick = new LinearLayout.LayoutParams((int) (widthScale * 255),
				(int) (widthScale * 255));
		layout_pick.topMargin = (int) (heightScale * 36);
		layout_pick.gravity = Gravity.CENTER;
		image_pick.setLayoutParams(layout_pick);

		AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/ic_pick.png", image_pick, false);

		// MULTIPLY tints the pick image with the theme color.
		image_pick.setColorFilter(StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"), PorterDuff.Mode
				.MULTIPLY);

		layout.addView(image_pick);
		image_pick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


		View spacer = new View(context);
		// Zero height with weight 1 absorbs all leftover height, pushing the close icon to the
		// bottom edge.
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1);
		spacer.setLayoutParams(spacerParams);
		spacer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(spacer);


		ImageView image_close = new ImageView(context);
		LinearLayout.LayoutParams layout_close = new LinearLayout.LayoutParams((int) (widthScale *
				28), (int) (widthScale * 28));
		// Places the close icon at the bottom right, 35 units in from each edge.
		layout_close.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layout_close.bottomMargin = (int) (heightScale * 35);
		layout_close.rightMargin = (int) (widthScale * 35);
		image_close.setLayoutParams(layout_close);
		AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/ic_close.png", image_close,
				false);
		image_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(image_close);

		return layout;
	}

	@Override
	public void onAttachedToWindow() {
		// Reads a stored flag that defaults to false; when it is set, the dialog window may appear
		// over the lock screen.
		boolean show_when_locked_flag = SharedPreferenceHelper.getInstance().getBoolean(context,
				"adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
		if (show_when_locked_flag) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the window's attributes with a fresh LayoutParams that dims the content behind
		// to 85 percent.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		lp.dimAmount = 0.85f;

		this.getWindow().setAttributes(lp);

		// Scales must be set before buildView computes any size.
		initScales();
		setContentView(buildView());
	}

	@Override
	protected void onStop() {
		// After the superclass stops, drawables in the decor view tree are recycled.
		super.onStop();
		// recycle drawables
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
}
