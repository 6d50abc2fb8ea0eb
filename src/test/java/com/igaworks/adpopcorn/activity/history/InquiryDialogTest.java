/*
 * Drives the offerwall's customer-service inquiry page through Robolectric. open shows the
 * offerwall dialog, waits until loading has finished and saves the type-selector bar in typeBar;
 * pick then taps that bar and chooses a row from the popup list it opens. The tests fill the
 * page's five EditTexts by position (name, phone, email id, email domain, message) and submit.
 * They then check the toast, the request body the test server recorded, the follow-up confirm
 * dialog, or the Intent started on the activity. typeBar is shared state that open sets, so pick
 * must only be called after open and always acts on the most recently opened page.
 */
package com.igaworks.adpopcorn.activity.history;

import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.all;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.byText;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.checks;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.content;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.rows;
import static com.igaworks.adpopcorn.activity.history.CommonDialogTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.common.DialogTexts;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InquiryDialogTest extends SdkTestBase {

	/**
	 * Path of the inquiry endpoint; server.hits counts the requests made to it.
	 */
	private static final String ADDCS = "/ap/v3/sdk/media/mediaservice.svc/addcs";
	private final DialogTexts t = DialogTexts.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * Parent of the view showing the select-type hint, which is the clickable bar that opens the
	 * type list; each call to open replaces it.
	 */
	private View typeBar;

	@Test
	public void listsCsTypesAndSendsAProductInquiry() throws Exception {
		final Dialog page = open(activity(), "sample-usn");
		// pick returns every row of the type list in order, so this one call also checks that the
		// list holds four fixed types followed by the default title.
		assertEquals(Arrays.asList("Ask by email", "Ask on the web", "Product not delivered", "Event reward missing", t.defaultTitle),
				pick("Product not delivered"));
		List<EditText> fields = all(content(page), EditText.class);
		fields.get(0).setText("Kim");
		fields.get(1).setText("0101234567");
		fields.get(2).setText("kim");
		// Index 3, the domain field, is left untouched; the email expected below shows that the
		// form supplies gmail.com for it.
		fields.get(4).setText("No reward for Run Go");
		View submit = byText(page, t.submitText);
		// tap computes its touch point from the view's size and position, so the button must be
		// laid out with a real height first.
		waitFor(() -> submit.getHeight() > 0);
		// Submits twice, once by performClick and once by a dispatched touch. The hit count of 1
		// below shows that the second submit does not send another request.
		submit.performClick();
		tap(submit);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog.ConfirmDialog);
		assertEquals(1, server.hits(ADDCS));

		JSONObject sent = server.inquiries.getJSONObject(0);
		// The five sent fields are joined with spaces so that one assertion covers all of them;
		// cs-product is the auth value sent for the Product not delivered type.
		assertEquals("cs-product Kim 0101234567 kim@gmail.com No reward for Run Go", sent.getString("auth") + " " + sent.getString("customer_name")
				+ " " + sent.getString("customer_phone") + " " + sent.getString("customer_email") + " " + sent.getString("message"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList(t.inquirySuccessTitle, t.inquirySuccessMessage, t.confirmButtonText), texts(done));
		byText(done, t.confirmButtonText).performClick();
		// Pressing confirm on the success dialog closes both that dialog and the inquiry page.
		assertFalse(done.isShowing());
		assertFalse(page.isShowing());
	}

	@Test
	public void formChecksFieldsInOrderAndAFailedSendToasts() throws Exception {
		final Dialog page = open(activity(), "sample-usn");
		List<EditText> fields = all(content(page), EditText.class);
		// These indices follow the order in which the EditTexts appear in the page's content view.
		EditText name = fields.get(0), phone = fields.get(1), emailId = fields.get(2), domain = fields.get(3), message = fields.get(4);
		// Each submit below fixes one more field and expects the next message, which shows the
		// order of the checks: type, name, phone (10 digits passes, 9 does not), email id, email
		// format, domain, message.
		assertEquals(t.selectTypeMessage, submit(page));
		pick("Product not delivered");
		assertEquals(t.requiredFieldMessage, submit(page));
		name.setText("Kim");
		assertEquals(t.requiredFieldMessage, submit(page));
		phone.setText("123456789");
		assertEquals(t.phoneLengthMessage, submit(page));
		phone.setText("1234567890");
		assertEquals(t.requiredFieldMessage, submit(page));
		emailId.setText("kim lee");
		assertEquals(t.emailInvalidMessage, submit(page));
		// Surrounding spaces are not reported as invalid, unlike the inner space in the previous
		// value.
		emailId.setText(" kim ");
		((ViewGroup) emailId.getParent()).getChildAt(3).performClick();
		ListView domains = all(content(ShadowDialog.getLatestDialog()), ListView.class).get(0);
		// Row 3 of the domain list enables the domain EditText for typing; it is still empty, so
		// the required-field message follows.
		domains.performItemClick(null, 3, 0);
		assertTrue(domain.isEnabled());
		assertEquals(t.requiredFieldMessage, submit(page));
		domain.setText("mail.example");
		assertEquals(t.messageRequiredMessage, submit(page));
		// None of the rejected submits reached the server.
		assertEquals(0, server.hits(ADDCS));

		// After switching to Event reward missing, with name and phone cleared, the submit still
		// reaches the server (one hit below), so this type does not check those fields.
		pick("Event reward missing");
		name.setText("");
		phone.setText("");
		message.setText("Where is my reward?");
		// Makes the next addcs request fail; the page must toast, record no inquiry and stay open.
		server.failNext("addcs");
		// Resetting the toasts first means shownToastCount counts only toasts raised by this
		// submit.
		ShadowToast.reset();
		byText(page, t.submitText).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(t.submitFailedMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.hits(ADDCS));
		assertEquals(0, server.inquiries.length());
		assertTrue(page.isShowing());
	}

	@Test
	public void linkAndEmailTypesOpenTheirIntentAfterTheConfirm() throws Exception {
		Activity a = activity();
		Dialog page = open(a, "sample-usn");
		// The link type first shows a confirm dialog; no activity starts until confirm is pressed.
		pick("Ask on the web");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList(t.linkDialogTitle, t.linkDialogMessage, t.confirmButtonText), texts(confirm));
		assertNull(shadowOf(a).getNextStartedActivity());
		byText(confirm, t.confirmButtonText).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		// Confirming starts an ACTION_VIEW intent on the help page and also dismisses the inquiry
		// page.
		assertEquals(Intent.ACTION_VIEW + " https://help.ads.example/direct", web.getAction() + " " + web.getDataString());
		assertFalse(page.isShowing());

		// The page was dismissed, so it is reopened, and open refreshes typeBar for the new
		// dialog.
		open(a, "sample-usn");
		pick("Ask by email");
		byText(ShadowDialog.getLatestDialog(), t.confirmButtonText).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		// The email type starts ACTION_SENDTO on a mailto address, with the app name as the
		// subject.
		assertEquals(Intent.ACTION_SENDTO + " mailto:help@ads.example " + t.appName,
				mail.getAction() + " " + mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// With checkActivities on, Robolectric throws when no activity resolves an intent. The
		// asserts show that confirm then starts nothing yet still closes the page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		page = open(a, "sample-usn");
		pick("Ask by email");
		byText(ShadowDialog.getLatestDialog(), t.confirmButtonText).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(page.isShowing());
	}

	@Test
	public void templateFormFillsTheMessageByOptionAndFaqOpensTheBrowser() throws Exception {
		Activity a = activity();
		// Stores an empty no_ad_landingurl flag and opens with an empty usn; under these settings
		// the default-title type shows the template form checked below.
		SharedPreferenceHelper.getInstance().putString(a, "adpopcorn_sdk_flag", "no_ad_landingurl", "");
		Dialog page = open(a, "");
		pick(t.defaultTitle);
		EditText message = all(content(page), EditText.class).get(4);
		ListView options = all(content(page), ListView.class).get(0);
		// The first option's template fills the message field, which is disabled, and the submit
		// button is GONE.
		assertEquals(t.messageTemplateA, message.getText().toString());
		assertFalse(message.isEnabled());
		assertEquals(View.GONE, byText(page, t.submitText).getVisibility());
		// Choosing row 1 swaps in the second template and moves the check mark to that row.
		options.performItemClick(null, 1, 0);
		assertEquals(t.messageTemplateB, message.getText().toString());
		assertEquals(Arrays.asList(false, true), checks(options));
		assertEquals(Arrays.asList(t.optionLabelOne, t.optionLabelTwo), rows(options));

		// The more-link is shown as its text prefixed with "..."; clicking it opens the FAQ page
		// through ACTION_VIEW.
		byText(page, "..." + t.moreLinkText).performClick();
		Intent faq = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://s3-ap-northeast-1.amazonaws.com/contents.igaworks.com/adPOPcorn/faq.html?v=1",
				faq.getAction() + " " + faq.getDataString());
	}

	/**
	 * Opens the offerwall for the given usn and returns the newest dialog only after loading has
	 * finished. It also sets typeBar, which pick depends on.
	 */
	private Dialog open(Activity a, String usn) throws Exception {
		AdPopcornManager.getInstance(a).showOfferWallDialog(a, usn);
		final Dialog page = ShadowDialog.getLatestDialog();
		// The first ProgressBar's parent being GONE is taken to mean that loading is done.
		waitFor(() -> ((View) all(content(page), ProgressBar.class).get(0).getParent()).getVisibility() == View.GONE);
		typeBar = (View) byText(page, t.selectTypeHint).getParent();
		return page;
	}

	/**
	 * Taps the type bar, reads the rows of the list in the newest dialog (the popup), and clicks
	 * the row whose text equals type. If type is absent, indexOf gives -1 and the click goes to
	 * position -1.
	 */
	private List<String> pick(String type) {
		typeBar.performClick();
		ListView list = all(content(ShadowDialog.getLatestDialog()), ListView.class).get(0);
		List<String> types = rows(list);
		list.performItemClick(null, types.indexOf(type), 0);
		return types;
	}

	/**
	 * Lays the window out as the frame before a tap does, scrolls the view into sight and taps its
	 * centre, dispatched from the window's root as a screen does.
	 */
	private static void tap(View v) {
		View root = v.getRootView();
		// Measures the root with EXACTLY at its current size and lays it out in place, so that
		// getLocationInWindow reports current coordinates.
		root.measure(MeasureSpec.makeMeasureSpec(root.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(root.getHeight(), MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Centre of the view in window coordinates; for example, a view at (100, 400) sized 200 by
		// 80 is tapped at (200, 440).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		// DOWN followed by UP at the same point, both with time 0 and no meta state, forms a click
		// that goes through the root's normal touch dispatch.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Clears earlier toasts, clicks submit and returns the text of the toast this submit raised.
	 */
	private String submit(Dialog page) {
		ShadowToast.reset();
		byText(page, t.submitText).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
