/*
 * Tests AdPopcornManager's video flow. loadVideoAd fetches the video list, and each showVideoAd
 * joins the current video's campaign, starts ApVideoAdActivity with that video's extras, moves to
 * the next video and loads again. Events records every callback as a string, and run waits until
 * that list reaches a given total length, so counts add up across one test. videos reaches into
 * the test server's Videos array by reflection, so a test can edit or remove videos before a call.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import adserver.AdServerStandIn;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoAdTest extends SdkTestBase {

	/**
	 * Path of the join request sent on each show; server.hits counts it.
	 */
	private static final String JOIN = "/ap/v3/sdk/video/videoservice.svc/joinvideocampaign";

	/**
	 * Records callbacks in arrival order; a failure is recorded as its prefix, code and message
	 * separated by spaces.
	 */
	public static class Events implements IAPLoadVideoAdEventListener, IAPShowVideoAdEventListener {
		public final List<String> list = new ArrayList<String>();

		public void OnLoadVideoAdSuccess() {
			list.add("load");
		}

		public void OnLoadVideoAdFailure(APVideoError e) {
			list.add("load " + e.getErrorCode() + " " + e.getErrorMessage());
		}

		public void OnShowVideoAdSuccess() {
			list.add("show");
		}

		public void OnShowVideoAdFailure(APVideoError e) {
			list.add("show " + e.getErrorCode() + " " + e.getErrorMessage());
		}

		public void OnVideoAdClose() {
			list.add("close");
		}
	}

	private final Events ev = new Events();
	private Activity act;
	private AdPopcornManager mgr;

	/**
	 * Reads the server's private state field by reflection and returns its live Videos array, so
	 * changes to it affect later replies.
	 */
	static JSONArray videos(AdServerStandIn server) throws Exception {
		Field state = AdServerStandIn.class.getDeclaredField("state");
		state.setAccessible(true);
		return ((JSONObject) state.get(server)).getJSONArray("Videos");
	}

	private void start() {
		act = activity();
		mgr = AdPopcornManager.getInstance(act);
	}

	/**
	 * events is the total length to wait for, counted from the start of the test, not the number
	 * of new events.
	 */
	private List<String> run(boolean load, final int events) throws Exception {
		if (load) {
			mgr.loadVideoAd(act, ev);
		} else {
			mgr.showVideoAd(act, ev);
		}
		waitFor(() -> ev.list.size() >= events);
		return ev.list;
	}

	/**
	 * Returns the cKey extra of the next started activity and consumes it, or null if none
	 * started.
	 */
	private String shownKey() {
		Intent player = shadowOf(act).getNextStartedActivity();
		return player == null ? null : player.getStringExtra("cKey");
	}

	@Test
	public void showJoinsCampaignAndStartsPlayerWithItsExtras() throws Exception {
		start();
		assertEquals(Arrays.asList("load"), run(true, 1));
		// RedirectURL is changed after the load, and the player below still gets the new value, so
		// this extra comes from data fetched during the show.
		videos(server).getJSONObject(0).put("RedirectURL", "https://store.ads.example/joined");
		// A show produces "show" and then a fresh "load".
		assertEquals(Arrays.asList("load", "show", "load"), run(false, 3));
		Intent player = shadowOf(act).getNextStartedActivity();
		assertEquals(ApVideoAdActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("video-1", player.getStringExtra("cKey"));
		assertEquals("vid-auth-1", player.getStringExtra("ptid"));
		assertEquals("Run Go trailer", player.getStringExtra("campaignName"));
		assertEquals("https://cdn.ads.example/video/run1.mp4", player.getStringExtra("videoURL"));
		assertEquals("https://store.ads.example/joined", player.getStringExtra("redirectURL"));
		assertEquals("https://report.ads.example/video/impression/1", player.getStringExtra("videoImpressionURL"));
		assertEquals("https://report.ads.example/video/click/1", player.getStringExtra("moreClickReportURL"));
		assertEquals(5, player.getIntExtra("skipAllowSeconds", -1));
		assertEquals("20 coins", player.getStringExtra("rewardName"));
		assertEquals(1, server.hits(JOIN));
	}

	@Test
	public void indexMovesOnPerShowAndWrapsWith5005AfterLastVideo() throws Exception {
		start();
		// Removes the third video, leaving two, so the wrap-around is reached after two shows.
		videos(server).remove(2);
		run(true, 1);
		run(false, 3);
		assertEquals("video-1", shownKey());
		// Trace: video-1 is shown at event 2 and the reload follows; video-2 is shown at event 4,
		// and the reload then reports 5005 because every loaded video has been shown.
		assertEquals(Arrays.asList("load", "show", "load", "show", "load 5005 All loaded video shown"), run(false, 5));
		assertEquals("video-2", shownKey());
		// The next show wraps back to video-1.
		run(false, 7);
		assertEquals("video-1", shownKey());
	}

	@Test
	public void joinFailuresReport999Or2000Else9999AndMoveOn() throws Exception {
		start();
		run(true, 1);
		// A withdrawn auth makes the join fail with 999 and a toast of errorMessage; a load still
		// follows, so the flow moves on.
		videos(server).getJSONObject(0).put("Auth", "withdrawn");
		assertEquals(Arrays.asList("load", "show 999 Terminated or invalid campaign", "load"), run(false, 3));
		DialogTexts texts = DialogTexts.getInstance(act);
		assertEquals(texts.errorMessage, ShadowToast.getTextOfLatestToast());
		// the stand-in never answers 980 or an unknown code, so those replies come in as ApiClient hands them
		mgr.onNetResponseListener(18, reply("{\"Result\":false,\"ResultCode\":980}"));
		// The 980 reply is reported as 999, followed by a load. The following real show is
		// answered with 2000, and its reload reports 5005.
		run(false, 7);
		assertEquals(Arrays.asList("show 999 Terminated or invalid campaign", "load", "show 2000 Already completed campaign",
				"load 5005 All loaded video shown"), ev.list.subList(3, 7));
		mgr.onNetResponseListener(18, reply("{\"Result\":false,\"ResultCode\":1234}"));
		mgr.onNetResponseListener(18, reply(""));
		// An unknown result code and an empty body both report 9999, each followed by a load.
		assertEquals(Arrays.asList("show 9999 Unknwon excepton", "load", "show 9999 Unknwon excepton", "load"), ev.list.subList(7, 11));
		// None of the failed shows started a player.
		assertNull(shownKey());
		// Two joins reached the server, the withdrawn one and the one answered 2000; the replies
		// passed in directly made no request.
		assertEquals(2, server.hits(JOIN));
	}

	@Test
	public void showBeforeLoadDoesNothingAndLoadFailsOnResultFalseOrNoVideos() throws Exception {
		start();
		// A show before any load adds no event.
		mgr.showVideoAd(act, ev);
		assertEquals(0, ev.list.size());
		mgr.updateConfig("igaworks_app_key", "other-key");
		// A wrong app key makes the load fail with 1000.
		assertEquals(Arrays.asList("load 1000 Invalid app key"), run(true, 1));
		mgr.updateConfig("igaworks_app_key", "123456789");
		videos(server).remove(2);
		videos(server).remove(1);
		videos(server).remove(0);
		// With every video removed, the load fails with code 1 and an empty message, the second
		// entry of the list.
		assertEquals("load 1 ", run(true, 2).get(1));
		mgr.showVideoAd(act, ev);
		// After a failed load, a show again adds no event, sends no join and starts no player.
		assertEquals(2, ev.list.size());
		assertEquals(0, server.hits(JOIN));
		assertNull(shownKey());
	}

	/**
	 * Wraps a raw body in a HistoryResponse, the form in which the manager's network callback
	 * receives replies.
	 */
	private static HistoryResponse reply(String body) {
		HistoryResponse r = new HistoryResponse();
		r.setResponse(body);
		return r;
	}
}
