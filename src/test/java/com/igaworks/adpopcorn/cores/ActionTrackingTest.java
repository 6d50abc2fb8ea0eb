/*
 * Tests that AdPopcornManager.trackEvent stores actions as a JSON array under adpopcorn_action /
 * collected_action_list. Collecting open_offerwall, ending a session or calling
 * flushCollectedActions sends that store to the test server and empties it. It also checks the
 * CommonFramework events recorded beside the store, and that the store is kept when the server
 * rejects a send. stored returns "" when nothing is kept, so isEmpty is used to mean everything
 * was sent.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActionTrackingTest extends SdkTestBase {

	/**
	 * Four special campaign action types; each is stored like any other event.
	 */
	private static final String[] SPECIAL = { "impression_special_campaign", "click_special_campaign",
			"impression_adpopcorn_choice_campaign", "click_adpopcorn_choice_campaign" };

	private final Context ctx = RuntimeEnvironment.getApplication();

	private String stored() {
		return SharedPreferenceHelper.getInstance().getString(ctx, "adpopcorn_action", "collected_action_list", "");
	}

	private Set<String> types(JSONArray list) throws Exception {
		Set<String> out = new HashSet<String>();
		for (int i = 0; i < list.length(); i++) {
			out.add(list.getJSONObject(i).getString("action_type"));
		}
		return out;
	}

	@Test
	public void eventsStoredThenOpenOfferwallFlushesAndSendsItself() throws Exception {
		AdPopcornManager mgr = AdPopcornManager.getInstance(ctx);
		CommonFrameworkImpl fw = CommonFrameworkFactory.getCommonFramework();
		// Clears framework events left by earlier use, so getEvents below holds only this test's
		// events.
		fw.flush();
		mgr.trackEvent("level_up", "5");
		for (String s : SPECIAL) {
			mgr.trackEvent(s, "k");
		}
		JSONArray kept = new JSONArray(stored());
		// Five stored entries: level_up plus the four special types, with level_up first.
		assertEquals(5, kept.length());
		assertEquals("5", kept.getJSONObject(0).getString("additional_data"));
		// Only level_up produces a framework event, which carries the "5" data; the special types
		// add none.
		assertEquals(Arrays.asList("adpopcorn/level_up_5/1.0"), fw.getEvents());
		mgr.flushCommonFramework();
		assertTrue(fw.getEvents().isEmpty());

		mgr.collectAdpopcornAction("open_offerwall", "");
		// Six sent actions: open_offerwall itself plus the five stored entries, after which the
		// store is empty.
		waitFor(() -> server.actions.length() == 6 && stored().isEmpty());
		Set<String> sent = types(server.actions);
		assertTrue(sent.contains("open_offerwall") && sent.contains("level_up") && sent.containsAll(Arrays.asList(SPECIAL)));

		mgr.sendSessionEvent(true);
		assertTrue(fw.isInSession());
		mgr.trackEvent("quit", "");
		// Ending the session sends the stored quit event, bringing the server's total to seven.
		mgr.sendSessionEvent(false);
		assertFalse(fw.isInSession());
		waitFor(() -> server.actions.length() == 7 && stored().isEmpty());
		assertEquals("quit", server.actions.getJSONObject(6).getString("action_type"));
	}

	@Test
	public void storeKeptWhenServerSaysFalse() throws Exception {
		AdPopcornManager mgr = AdPopcornManager.getInstance(ctx);
		// With an app key the server does not know, the send is made (one hit) but nothing is
		// recorded, and the store must survive.
		mgr.updateConfig("igaworks_app_key", "unknown-key");
		mgr.trackEvent("level_up", "");
		mgr.flushCollectedActions();
		waitFor(() -> server.hits("/ap/v3/sdk/behavior/behaviorservice.svc/action") == 1);
		int[] n = { 0 };
		// Runs waitFor through 21 polls, so any late clearing of the store would show up before
		// the checks.
		waitFor(() -> ++n[0] > 20);
		assertEquals(0, server.actions.length());
		JSONArray left = new JSONArray(stored());
		assertEquals(1, left.length());
		assertEquals("level_up", left.getJSONObject(0).getString("action_type"));

		// Restoring the valid key lets the next flush send the kept entry and empty the store.
		mgr.updateConfig("igaworks_app_key", "123456789");
		mgr.flushCollectedActions();
		waitFor(() -> stored().isEmpty());
		assertEquals("level_up", server.actions.getJSONObject(0).getString("action_type"));
	}
}
