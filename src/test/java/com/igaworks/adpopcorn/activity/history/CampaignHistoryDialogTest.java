/*
 * Opens the offerwall dialog through AdPopcornManager, waits until its list has loaded, then taps
 * the top bar title. The title opens a history dialog with a loading dialog on top. One run reads
 * the server's history for a known usn. The other fails the first history request, retries through
 * the error dialog and expects the empty-history row.
 */
package com.igaworks.adpopcorn.activity.history;

import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.all;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.byText;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.content;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.rows;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.common.DialogTexts;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CampaignHistoryDialogTest extends SdkTestBase {

	private static final String HISTORY = "/ap/v3/sdk/media/MediaService.svc/campaignhistory";
	/**
	 * Expected strings come from DialogTexts, so the checks follow its text rather than fixed
	 * copies.
	 */
	private final DialogTexts t = DialogTexts.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void titleOpensTheCompletedCampaignsOfTheUsn() throws Exception {
		final Dialog history = open("sample-usn");
		ListView list = all(content(history), ListView.class).get(0);
		// Index 0 is the dialog title; the three column headers follow it.
		assertEquals(Arrays.asList(t.historyDateHeader, t.historyCampaignHeader, t.historyRewardHeader),
				texts(content(history)).subList(1, 4));
		// Each row joins its non-empty texts with |, giving one dated completed campaign and then
		// the end-of-list row.
		assertEquals(Arrays.asList("2024-05-01|Watch Clip|5 coins", t.historyEndText), rows(list));
	}

	@Test
	public void errorDialogRetriesAndAnEmptyHistorySaysSo() throws Exception {
		// Only the next campaignhistory request fails, so the retry below gets a normal reply.
		server.failNext("campaignhistory");
		final Dialog history = open("new-user");
		// After the failed request the error dialog is the latest one shown, on top of the history
		// dialog.
		final Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList(t.errorTitle, t.errorMessage, t.cancelButtonText, t.retryButtonText), texts(error));
		ListView list = all(content(history), ListView.class).get(0);
		// Until the retry the list holds a single row with no text, which rows turns into "".
		assertEquals(Collections.singletonList(""), rows(list));

		// Retry closes the error dialog and sends a second request. The wait also needs the latest
		// dialog, the loading one, to close.
		byText(error, t.retryButtonText).performClick();
		assertFalse(error.isShowing());
		waitFor(() -> server.hits(HISTORY) == 2 && !ShadowDialog.getLatestDialog().isShowing());
		// new-user has no history, so only the empty text is listed while the history dialog stays
		// open.
		assertEquals(Collections.singletonList(t.historyEmptyText), rows(list));
		assertTrue(history.isShowing());
	}

	private Dialog open(String usn) throws Exception {
		Activity a = activity();
		AdPopcornManager.getInstance(a).showOfferWallDialog(a, usn);
		final Dialog page = ShadowDialog.getLatestDialog();
		// The progress bar's parent turns GONE once the offerwall reply is shown.
		waitFor(() -> ((View) all(content(page), ProgressBar.class).get(0).getParent()).getVisibility() == View.GONE);
		byText(page, t.topBarTitle).performClick();
		// The title tap shows the loading dialog last, so the history dialog is the one shown just
		// before it.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CommonDialog.LoadingDialog && loading.isShowing());
		Dialog history = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertEquals(t.historyTitle, texts(content(history)).get(0));
		// Returns only after loading closes, when the history reply has either filled the list or
		// failed.
		waitFor(() -> !loading.isShowing());
		return history;
	}
}
