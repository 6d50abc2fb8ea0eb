/*
 * Tests two offer dialogs, CampaignDialog and PickDialog, against an Offer that ApiClient fetched
 * and CampaignParser parsed from the test server's offerwall reply. Every tap that reaches the
 * caller's listener is appended to clicked by the shared record listener. Comparing that list
 * tells which taps went to the caller and which only dismissed the dialog.
 */
package com.igaworks.adpopcorn.activity.history;

import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.all;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.byText;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.content;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.activity.adapter.OfferwallListAdapter;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.cores.model.Offer;
import com.igaworks.adpopcorn.cores.network.ApiClient;
import com.igaworks.adpopcorn.cores.parser.CampaignParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OfferDialogsTest extends SdkTestBase {

	/**
	 * Collects the views passed to record, in click order; it spans every dialog shown within one
	 * test.
	 */
	private final List<View> clicked = new ArrayList<View>();
	private final View.OnClickListener record = new View.OnClickListener() {
		public void onClick(View v) {
			clicked.add(v);
		}
	};

	@Test
	public void campaignDialogShowsTheOfferAndConfirmGoesToTheListener() throws Exception {
		Activity a = activity();
		DialogTexts texts = DialogTexts.getInstance(a);
		Offer offer = offer(a);
		final Dialog dialog = new CampaignDialog(a, CommonDialog.getTranslucentTheme(a), offer, texts, record, false);
		dialog.show();
		// texts lists the dialog's strings in view order: title, participation label, description,
		// reward, then both buttons.
		assertEquals(Arrays.asList("Run Go", texts.participationTypeLabel, "Install and open Run Go.", "100 coins",
				texts.positiveButtonText, texts.negativeButtonText), texts(dialog));
		final ImageView banner = banner(dialog);
		// The banner image arrives asynchronously, so the test waits for a drawable before
		// checking visibility.
		waitFor(() -> banner.getDrawable() != null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The positive button goes to the listener and leaves the dialog open; the negative one
		// dismisses it without calling the listener, so clicked stays at one view.
		byText(dialog, texts.positiveButtonText).performClick();
		assertEquals(Arrays.asList(byText(dialog, texts.positiveButtonText)), clicked);
		assertTrue(dialog.isShowing());
		byText(dialog, texts.negativeButtonText).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, clicked.size());

		// With an empty reward and the special image URL set to "x", the dialog below hides the
		// reward view and the banner.
		offer.setReward("");
		offer.setSpecialOfferImgUrl("x");
		offer.setPartiTypeCode(16);
		// Builds an offerwall list row for the same offer and waits for its images, so the loop at
		// the end can check that closing the dialog leaves the row's bitmaps (views with ids 1 and
		// 2) unrecycled.
		final View row = new OfferwallListAdapter(a, Arrays.asList(offer), texts, true, false).getView(0, null, null);
		waitFor(() -> ((ImageView) row.findViewById(1)).getDrawable() != null);
		Dialog bare = new CampaignDialog(a, CommonDialog.getTranslucentTheme(a), offer, texts, record, false);
		bare.show();
		// The reward view is the second child of the description's parent.
		View reward = ((ViewGroup) byText(bare, "Install and open Run Go.").getParent()).getChildAt(1);
		assertEquals(View.GONE, reward.getVisibility());
		assertEquals(View.GONE, banner(bare).getVisibility());
		byText(bare, texts.negativeButtonText).performClick();
		for (int id : new int[] { 1, 2 }) {
			assertFalse(((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap().isRecycled());
		}
	}

	@Test
	public void pickDialogBannerAndRowGoToTheListenerElsewhereDismisses() throws Exception {
		Activity a = activity();
		Offer offer = offer(a);
		// With the flag false, the banner (child 1) and the offer row (child 2) both go to the
		// listener, and the dialog stays shown.
		Dialog pick = new PickDialog(a, CommonDialog.getTranslucentTheme(a), DisplayUtil.getWidth(), offer, false, record);
		pick.show();
		final ViewGroup root = (ViewGroup) content(pick);
		final ImageView banner = (ImageView) root.getChildAt(1);
		View row = root.getChildAt(2);
		waitFor(() -> banner.getDrawable() != null);
		assertTrue(texts(row).contains("Run Go"));
		banner.performClick();
		row.performClick();
		assertEquals(Arrays.asList(banner, row), clicked);
		assertTrue(pick.isShowing());
		// With the flag true, a click on the content root (-1) or on child 3, 4 or 5 dismisses the
		// dialog without calling the listener, so clicked stays at the two views from above.
		for (int i : new int[] { -1, 3, 4, 5 }) {
			pick = new PickDialog(a, CommonDialog.getTranslucentTheme(a), DisplayUtil.getWidth(), offer, true, record);
			pick.show();
			(i < 0 ? content(pick) : ((ViewGroup) content(pick)).getChildAt(i)).performClick();
			assertFalse(pick.isShowing());
		}
		assertEquals(2, clicked.size());
	}

	/**
	 * Requests the offerwall through ApiClient, parses each reply into Offers, waits until at
	 * least one arrives and returns the one keyed run-1, failing the test if it is absent.
	 */
	private Offer offer(Activity a) throws Exception {
		final List<Offer> offers = new ArrayList<Offer>();
		new ApiClient(a).sendOfferwallRequest(true, a, 1, "", new ApiClient.RequestListener() {
			public void onNetResponseListener(int type, HistoryResponse response) {
				for (Object o : CampaignParser.parseCampaigns(a, response.getResponse())) {
					offers.add((Offer) o);
				}
			}
		});
		waitFor(() -> !offers.isEmpty());
		for (Offer o : offers) {
			if ("run-1".equals(o.getCampaignKey())) {
				return o;
			}
		}
		throw new AssertionError("run-1 not offered");
	}

	private ImageView banner(Dialog dialog) {
		// The banner is the first child of the content view's second child.
		return (ImageView) ((ViewGroup) ((ViewGroup) content(dialog)).getChildAt(1)).getChildAt(0);
	}
}
