/*
 * Drives the video player screen, either from the intent the manager starts after a load and show
 * against the test server, or from a hand-built intent with its extras. open builds a fresh screen
 * and takes its views by position. opened takes the next VIEW intent, so each redirect must be
 * read before the next one is checked.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.VideoAdTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ApVideoAdActivityTest extends SdkTestBase {

	private ApVideoAdActivity screen;
	private VideoView video;
	private View close;
	private View more;

	private void open(Intent player) {
		screen = Robolectric.buildActivity(ApVideoAdActivity.class, player).setup().get();
		// Expects the root's children in the order video, close button, more button; a reordered
		// layout breaks every check.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		video = (VideoView) root.getChildAt(0);
		close = root.getChildAt(1);
		more = root.getChildAt(2);
	}

	private String opened() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one; a
		// missing intent fails here with NullPointerException.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		return next.getDataString();
	}

	@Test
	public void playerReportsImpressionOnceClicksOpenRedirectAndCloseNotifiesOnce() throws Exception {
		Activity act = activity();
		AdPopcornManager mgr = AdPopcornManager.getInstance(act);
		final VideoAdTest.Events ev = new VideoAdTest.Events();
		mgr.loadVideoAd(act, ev);
		waitFor(() -> ev.list.size() == 1);
		mgr.showVideoAd(act, ev);
		// Show adds two events, so the list now reads load, show, load, as the final check
		// confirms.
		waitFor(() -> ev.list.size() == 3);
		open(shadowOf(act).getNextStartedActivity());
		assertEquals("https://cdn.ads.example/video/run1.mp4", shadowOf(video).getVideoURIString());
		assertEquals(View.GONE, close.getVisibility());

		// Prepared twice on purpose: the impression count checked below must still be 1.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		// After 4900 ms close is still hidden; 100 ms more, 5000 ms in all, shows it, which is the
		// delay this ad run uses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(View.GONE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, close.getVisibility());

		video.performClick();
		assertEquals("https://store.ads.example/run1", opened());
		more.performClick();
		assertEquals("https://store.ads.example/run1", opened());
		waitFor(() -> server.hits("/video/click/1") == 2);
		// Gives a late impression request time to arrive before it is counted.
		Thread.sleep(200);
		assertEquals(1, server.hits("/video/impression/1"));

		close.performClick();
		assertTrue(screen.isFinishing());
		// Back after close must add no second close event.
		screen.onBackPressed();
		assertEquals(Arrays.asList("load", "show", "load", "close"), ev.list);
	}

	@Test
	public void autoRedirectOpensOnCompletionAndZeroSkipShowsCloseAtOnce() throws Exception {
		Intent player = new Intent(RuntimeEnvironment.getApplication(), ApVideoAdActivity.class);
		player.putExtra("videoURL", "https://cdn.ads.example/video/shop2.mp4");
		player.putExtra("redirectURL", "https://store.ads.example/shop3");
		player.putExtra("AutoRedirect", true);
		open(player);
		// With no skipAllowSeconds extra, close shows at once.
		assertEquals(View.VISIBLE, close.getVisibility());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("https://store.ads.example/shop3", opened());

		// Reuses the intent with changed extras; open builds a new screen from it.
		player.putExtra("AutoRedirect", false);
		player.putExtra("skipAllowSeconds", 30);
		open(player);
		assertEquals(View.GONE, close.getVisibility());
		// Completion shows close before the 30 s pass, and with AutoRedirect off no page is
		// opened.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, close.getVisibility());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
