/*
 * Checks CommonDialog's confirm and select dialogs and holds the view helpers that the history
 * tests also use. The helpers start at the dialog's content view and walk the tree depth first,
 * parent before children. They do not enter AdapterViews, so rows and checks rebuild each list row
 * through the adapter. texts keeps only TextViews with text, in tree order.
 */
package com.igaworks.adpopcorn.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.SdkTestBase;
import com.igaworks.adpopcorn.activity.widget.CheckBoxView;
import com.igaworks.adpopcorn.activity.widget.RadioButtonView;
import com.igaworks.adpopcorn.cores.common.DialogTexts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CommonDialogTest extends SdkTestBase {

	@Test
	public void confirmDialogsHandTheirButtonsToTheListeners() {
		Activity a = activity();
		int theme = CommonDialog.getTranslucentTheme(a);
		final List<View> clicked = new ArrayList<View>();
		View.OnClickListener record = new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add(v);
			}
		};
		// One-button form. Its texts read title, message, button, and the listener gets the button
		// view itself.
		Dialog one = new CommonDialog.ConfirmDialog(a, theme, "Sent", "Thanks", -1, 0.5f, "OK", record, false, true);
		one.show();
		assertEquals(Arrays.asList("Sent", "Thanks", "OK"), texts(one));
		byText(one, "OK").performClick();
		assertEquals(Arrays.asList(byText(one, "OK")), clicked);

		// Two-button form, each button with its own listener; clicked keeps the order of the
		// clicks.
		Dialog two = new CommonDialog.ConfirmDialog(a, theme, "Notice", "Retry?", 0.4f, "Cancel", record, "Retry", record, false);
		two.show();
		assertEquals(Arrays.asList("Notice", "Retry?", "Cancel", "Retry"), texts(two));
		byText(two, "Retry").performClick();
		byText(two, "Cancel").performClick();
		assertEquals(Arrays.asList(byText(one, "OK"), byText(two, "Retry"), byText(two, "Cancel")), clicked);

		// The 11-argument form ending in true adds a check box, labelled with checkBoxText,
		// between the message and the buttons.
		Dialog check = new CommonDialog.ConfirmDialog(a, theme, "Offer", "Hide this offer?", 0.4f, "Keep", record, "Hide", record, false, true);
		check.show();
		assertEquals(Arrays.asList("Offer", "Hide this offer?", DialogTexts.getInstance(a).checkBoxText, "Keep", "Hide"), texts(check));
		CheckBoxView box = all(content(check), CheckBoxView.class).get(0);
		assertFalse(box.isSelected());
		// The box click adds nothing to clicked. Hide then passes the box itself to its listener,
		// so clicked[3] is the box, now selected.
		box.performClick();
		byText(check, "Hide").performClick();
		assertSame(box, clicked.get(3));
		assertTrue(box.isSelected());

		// With a null listener on Hide the click adds nothing, so clicked stays at 4 entries.
		Dialog noListener = new CommonDialog.ConfirmDialog(a, theme, "Offer", "Hide?", 0.4f, "Keep", record, "Hide", null, false, true);
		noListener.show();
		byText(noListener, "Hide").performClick();
		assertEquals(4, clicked.size());
	}

	@Test
	public void selectDialogChecksThePickedRowAndCallsTheListener() {
		Activity a = activity();
		final int[] picked = { -1 };
		// With -1 passed, the first row starts checked, as the first checks call shows.
		Dialog select = new CommonDialog.SelectDialog(a, CommonDialog.getTranslucentTheme(a),
				new ArrayList<String>(Arrays.asList("gmail.com", "yahoo.com", "Type a domain")), -1, false,
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						picked[0] = position;
					}
				});
		select.show();
		ListView list = all(content(select), ListView.class).get(0);
		assertEquals(Arrays.asList("gmail.com", "yahoo.com", "Type a domain"), rows(list));
		assertEquals(Arrays.asList(true, false, false), checks(list));
		// performItemClick runs the listener with position 2 and moves the single check to that
		// row.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		assertEquals(2, picked[0]);
		assertEquals(Arrays.asList(false, false, true), checks(list));
	}

	/**
	 * The first child of android.R.id.content, which is the dialog's own root view.
	 */
	static View content(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		// AdapterView children are skipped, so list rows must be read through the adapter.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : all(view, TextView.class)) {
			// Empty TextViews are dropped, so a row with no text gives an empty list, which rows
			// joins to "".
			if (t.getText().length() > 0) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	static List<String> texts(Dialog dialog) {
		return texts(content(dialog));
	}

	/**
	 * Returns the first match in tree order; missing text fails the test with AssertionError.
	 */
	static TextView byText(Dialog dialog, String text) {
		for (TextView t : all(content(dialog), TextView.class)) {
			if (t.getText().toString().equals(text)) {
				return t;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rebuilds each row with no convertView and joins its texts with |, for example
			// date|campaign|reward.
			rows.add(TextUtils.join("|", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	static List<Boolean> checks(ListView list) {
		List<Boolean> checks = new ArrayList<Boolean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the first RadioButtonView in each rebuilt row; a row without one throws
			// IndexOutOfBoundsException.
			checks.add(all(list.getAdapter().getView(i, null, list), RadioButtonView.class).get(0).isChecked());
		}
		return checks;
	}
}
