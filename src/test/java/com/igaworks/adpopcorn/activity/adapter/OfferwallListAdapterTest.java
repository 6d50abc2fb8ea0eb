/*
 * Checks how OfferwallListAdapter turns offers into rows. One run fills a ListView from a real
 * offerwall reply parsed by CampaignParser. One binds hand-built offers, recycles a row and
 * rebinds an OfferItemView. One uses an app layout set through APCustomOfferwallLayout. The
 * built-in row's views are found by small ids: 0 the background, 1 the image whose colour filter
 * is checked, 2 the play icon, 4 the title, 5 the schedule line, 7 the reward, 9 the badge and 10
 * the type label. Expected images are compared pixel by pixel with the SDK's assets.
 */
package com.igaworks.adpopcorn.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.cores.AssetBitmapLoader;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.cores.model.Offer;
import com.igaworks.adpopcorn.cores.network.ApiClient;
import com.igaworks.adpopcorn.cores.parser.CampaignParser;
import com.igaworks.adpopcorn.style.APCustomOfferwallLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OfferwallListAdapterTest extends SdkTestBase {

	private Activity act;
	private OfferwallListAdapter adapter;

	/**
	 * Loads the shared DialogTexts before handing it to the adapter, which the tests expect to
	 * supply the row labels.
	 */
	private DialogTexts texts() {
		DialogTexts texts = DialogTexts.getInstance(act);
		texts.load();
		return texts;
	}

	/**
	 * Sets only the fields the rows read. In these tests badge code 2 gives the hot badge, 3 the
	 * end badge, and 0 no badge at all.
	 */
	private static Offer offer(String key, int type, String title, String reward, int badge) {
		Offer o = new Offer();
		o.setKey(key);
		o.setPartiTypeCode(type);
		o.setTitle(title);
		o.setReward(reward);
		o.setBadgeTypeCode(badge);
		return o;
	}

	/**
	 * A scheduled type-7 offer with a 1 coin reward. Here kind 1 shows "Coming soon" and kind 2
	 * "Pending", and time is the text shown on view 5.
	 */
	private static Offer soon(String key, int kind, String time) {
		Offer o = offer(key, 7, "Soon " + key, "1 coin", 0);
		o.setScheduled(true);
		o.setScheduleTypeCode(kind);
		o.setScheduleTime(time);
		return o;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	/**
	 * Reads view 0's background as a plain colour; any other drawable type throws
	 * ClassCastException.
	 */
	private static int background(View row) {
		return ((ColorDrawable) row.findViewById(0).getBackground()).getColor();
	}

	private Bitmap image(View row, int id) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
	}

	/**
	 * Loads an expected image from the SDK's asset folder; sameAs then compares pixels, not
	 * objects.
	 */
	private Bitmap asset(String name) {
		return AssetBitmapLoader.loadBitmap(act, "igaworks/adpopcorn/res/" + name, null, false);
	}

	@Test
	public void offerwallReplyFillsListRows() throws Exception {
		act = activity();
		final ListView list = new ListView(act);
		act.setContentView(list);
		// Sends a real offerwall request to the test server. The listener sets the adapter once
		// the reply is parsed, and that is what waitFor polls for.
		new ApiClient(act).sendOfferwallRequest(true, act, 1, "", new ApiClient.RequestListener() {
			public void onNetResponseListener(int type, HistoryResponse r) {
				list.setAdapter(new OfferwallListAdapter(act, CampaignParser.parseCampaigns(act, r.getResponse()), texts(), true, false));
			}
		});
		waitFor(() -> list.getAdapter() != null);
		// The server's reply holds four offers; each row is built with no convertView, so each one
		// is fresh.
		assertEquals(4, list.getAdapter().getCount());
		View[] rows = new View[4];
		for (int i = 0; i < 4; i++) {
			rows[i] = list.getAdapter().getView(i, null, list);
		}
		assertEquals(Arrays.asList("Spring Quiz", "Run Go", "Shop Now", "Watch Clip"),
				Arrays.asList(text(rows[0], 4), text(rows[1], 4), text(rows[2], 4), text(rows[3], 4)));
		assertEquals(Arrays.asList("50 coins", "100 coins", "200 coins", "5 coins"),
				Arrays.asList(text(rows[0], 7), text(rows[1], 7), text(rows[2], 7), text(rows[3], 7)));
		assertEquals(Arrays.asList("Coming soon", "Join", "Join", "Video"),
				Arrays.asList(text(rows[0], 10), text(rows[1], 10), text(rows[2], 10), text(rows[3], 10)));
		// Only the scheduled first offer shows its schedule line; the other rows hide it.
		assertEquals("Opens at 18:00", text(rows[0], 5));
		assertEquals(View.VISIBLE, visibility(rows[0], 5));
		assertEquals(View.GONE, visibility(rows[1], 5));
		// A scheduled row gets a translucent dark background with alpha 0x1a; the others are
		// white.
		assertEquals(Color.parseColor("#1a000000"), background(rows[0]));
		assertEquals(Color.WHITE, background(rows[1]));
		assertTrue(image(rows[1], 9).sameAs(asset("badge_new.png")));
		assertTrue(image(rows[2], 9).sameAs(asset("badge_end.png")));
		// Row 3 has no badge, so view 9 is gone. As a video offer it shows the play icon on view
		// 2, which the non-video row 1 hides.
		assertEquals(View.GONE, visibility(rows[3], 9));
		assertEquals(View.GONE, visibility(rows[1], 2));
		assertEquals(View.VISIBLE, visibility(rows[3], 2));
		assertTrue(image(rows[3], 2).sameAs(asset("ic_play.png")));
	}

	@Test
	public void rowsShowTypeLabelsParticipationPendingAndRecycleCleanly() throws Exception {
		act = activity();
		// Marks two offer keys as joined under participateFlag, so their reward text turns into a
		// participation label.
		SharedPreferenceHelper.getInstance().putBoolean(act, "participateFlag", "joined-7", true);
		SharedPreferenceHelper.getInstance().putBoolean(act, "participateFlag", "joined-25", true);
		List offers = Arrays.asList(soon("p", 2, "Checking"), offer("joined-7", 7, "A", "9 coins", 0), offer("joined-25", 25, "B", "9 coins", 0),
				offer("run", 10, "C", "10 coins", 2), offer("other", 3, "D", "", 0), offer("clip", 27, "E", "1", 3));
		adapter = new OfferwallListAdapter(act, offers, texts(), true, false);
		// Schedule kind 2 gives the Pending label and shows the schedule text as given.
		View pending = adapter.getView(0, null, null);
		assertEquals("Pending", text(pending, 10));
		assertEquals("Checking", text(pending, 5));
		// The padded labels replace the reward text: type 7 reads " Joined " and type 25 reads "
		// Done ".
		assertEquals(" Joined ", text(adapter.getView(1, null, null), 7));
		assertEquals(" Done ", text(adapter.getView(2, null, null), 7));
		// Type 3 is labelled Install, and an empty reward leaves view 7 empty and without a
		// background.
		View other = adapter.getView(4, null, null);
		assertEquals("Install", text(other, 10));
		assertEquals("", text(other, 7));
		assertNull(other.findViewById(7).getBackground());
		assertTrue(image(adapter.getView(5, null, null), 9).sameAs(asset("badge_end.png")));
		// Guards the badge checks: the two assets must differ, or a match would prove nothing.
		assertFalse(asset("badge_end.png").sameAs(asset("badge_hot.png")));

		// Reuses the pending row for offer 3. Everything the scheduled bind changed (schedule
		// line, background, label, badge, icon filter) must be reset, not carried over.
		View reused = adapter.getView(3, pending, null);
		assertEquals("C", text(reused, 4));
		// Type 10 is labelled Run app.
		assertEquals("Run app", text(reused, 10));
		assertEquals("10 coins", text(reused, 7));
		assertEquals(View.GONE, visibility(reused, 5));
		assertEquals(Color.WHITE, background(reused));
		assertNull(((ImageView) reused.findViewById(1)).getColorFilter());
		assertTrue(image(reused, 9).sameAs(asset("badge_hot.png")));

		// Binds one OfferItemView to a scheduled offer and then to a plain one, so the icon filter
		// must also be cleared when rebinding outside the adapter.
		OfferItemView item = OfferItemView.createWithTopMargin(act, 0);
		item.bind(item, act, soon("p", 2, "Checking"), true);
		item.bind(item, act, offer("run", 10, "C", "10 coins", 2), true);
		assertNull(((ImageView) item.findViewById(1)).getColorFilter());
	}

	@Test
	public void customLayoutRowsFillTheAppsViews() throws Exception {
		act = activity();
		// Uses the platform's resolve_list_item layout as the app's row, with text1, text2 and
		// icon mapped to title, type label and badge. The other ids stay 0, so the adapter must
		// skip views the layout lacks.
		APCustomOfferwallLayout.layoutResId = act.getResources().getIdentifier("resolve_list_item", "layout", "android");
		APCustomOfferwallLayout.titleTvResId = android.R.id.text1;
		APCustomOfferwallLayout.partiTypeTvResId = android.R.id.text2;
		APCustomOfferwallLayout.badgeIconIvResId = android.R.id.icon;
		try {
			// Type 16 is labelled Video here, and badge code 1 shows an image.
			adapter = new OfferwallListAdapter(act, Arrays.asList(offer("clip", 16, "Clip", "5 coins", 1), soon("s", 1, "18:00")), texts(), true, false);
			View row = adapter.getView(0, null, new ListView(act));
			assertEquals("Clip", text(row, android.R.id.text1));
			assertEquals("Video", text(row, android.R.id.text2));
			assertEquals(View.VISIBLE, visibility(row, android.R.id.icon));
			assertNotNull(image(row, android.R.id.icon));
			// Passing row back recycles the custom row; the scheduled offer must hide the badge
			// the first bind showed.
			row = adapter.getView(1, row, null);
			assertEquals("Soon s", text(row, android.R.id.text1));
			assertEquals("Coming soon", text(row, android.R.id.text2));
			assertEquals(View.GONE, visibility(row, android.R.id.icon));
		} finally {
			// These fields are static and shared by every test, so they are reset even when an
			// assertion fails.
			APCustomOfferwallLayout.layoutResId = 0;
			APCustomOfferwallLayout.titleTvResId = 0;
			APCustomOfferwallLayout.partiTypeTvResId = 0;
			APCustomOfferwallLayout.badgeIconIvResId = 0;
		}
	}
}
