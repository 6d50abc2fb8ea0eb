/*
 * Tests AdPopcornManager's client-side reward flow. checkPendingClientReward asks the server for
 * the user's pending items and reports them to onGetRewardInfo. Each didGiveRewardItem call
 * confirms one key and reports through onDidGiveRewardItemResult. Both callbacks append to lists,
 * and the tests wait on those lists' sizes. Client mode needs a listener and a usn before any
 * request goes out.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ClientRewardTest extends SdkTestBase {

	private static final String PENDING = "/ap/v3/sdk/media/MediaService.svc/clientpendingreward";

	/**
	 * One entry per onGetRewardInfo call; infoSuccess keeps only the latest success flag.
	 */
	private final List<APClientRewardItem[]> infos = new ArrayList<APClientRewardItem[]>();
	private boolean infoSuccess;
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final IAPClientRewardCallbackListener listener = new IAPClientRewardCallbackListener() {
		public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items) {
			infoSuccess = success;
			infos.add(items);
		}

		public void onDidGiveRewardItemResult(boolean success, String message, int quantity, String key) {
			// Each result is stored as success, quantity and key, in that order, for assertResult
			// to read.
			results.add(new Object[] { success, quantity, key });
		}
	};

	@Test
	public void pendingItemsThenEachKeyConfirmsOnce() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AdPopcornManager mgr = AdPopcornManager.getInstance(ctx);
		mgr.setUserId(ctx, "sample-usn", false);
		mgr.setRewardCallbackListener(listener);
		// The server answers with two pending items for sample-usn: rk-1 for 100 on run-1, and
		// rk-2 for 200.
		mgr.checkPendingClientReward();
		waitFor(() -> infos.size() == 1);
		assertTrue(infoSuccess);
		APClientRewardItem[] items = infos.get(0);
		assertEquals(2, items.length);
		assertEquals("rk-1", items[0].getItemKey());
		assertEquals(100, items[0].getQuantity());
		assertEquals("run-1", items[0].getCampaignKey());
		assertEquals("rk-2", items[1].getItemKey());
		assertEquals(200, items[1].getQuantity());

		mgr.didGiveRewardItem(items[0].getItemKey());
		waitFor(() -> results.size() == 1);
		assertResult(0, true, 100, "rk-1");
		// Confirming rk-1 a second time fails with quantity 0, so each key is granted once.
		mgr.didGiveRewardItem("rk-1");
		waitFor(() -> results.size() == 2);
		assertResult(1, false, 0, "rk-1");
		// The Unity variant takes an extra first argument and confirms rk-2 just like the plain
		// call.
		mgr.didGiveRewardItemForUnity("product-a", "rk-2");
		waitFor(() -> results.size() == 3);
		assertResult(2, true, 200, "rk-2");
		// After both confirms, the server holds no pending items for the user.
		assertEquals(0, server.pending("sample-usn").length());
	}

	@Test
	public void clientModeNeedsListenerAndUsn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AdPopcornManager mgr = AdPopcornManager.getInstance(ctx);
		// Without a listener, checkClientRewardConfig throws; once a listener is set, the same
		// call passes.
		try {
			mgr.checkClientRewardConfig(ctx);
			fail("client mode without a listener must throw");
		} catch (RuntimeException expected) {
		}
		mgr.setRewardCallbackListener(listener);
		mgr.checkClientRewardConfig(ctx);

		mgr.getConfig().initialize(ctx, "ad-1");
		// Without a usn this call sends nothing; the single hit below comes from the call made
		// after setUserId.
		mgr.checkPendingClientReward();
		mgr.setUserId(ctx, "sample-usn", false);
		mgr.checkPendingClientReward();
		waitFor(() -> infos.size() == 1);
		assertEquals(1, server.hits(PENDING));
	}

	/**
	 * Compares entry i of results with the expected success, quantity and key.
	 */
	private void assertResult(int i, boolean success, int quantity, String key) {
		assertEquals(success, results.get(i)[0]);
		assertEquals(quantity, results.get(i)[1]);
		assertEquals(key, results.get(i)[2]);
	}
}
