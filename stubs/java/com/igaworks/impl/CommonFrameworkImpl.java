// Stand-in for the vendor's common library (not served by any registry): a plain stand-in
// written from its callers in the SDK. The vendor's analytics service is kept in memory: events
// wait in a list until flush hands them off, and the session state is a flag.
package com.igaworks.impl;

import android.content.Context;

import com.igaworks.interfaces.ICommonAPCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class CommonFrameworkImpl {

	private ICommonAPCallbackListener listener;
	private List events = new ArrayList();
	private boolean inSession = false;

	public void setCommonAPCallbackListener(ICommonAPCallbackListener listener) {
		this.listener = listener;
	}

	/**
	 * Records one event as "category/key/value".
	 */
	public synchronized void custom(String category, String key, String value) {
		events.add(category + "/" + key + "/" + value);
	}

	public void startSession(Context context) {
		inSession = true;
	}

	public void endSession() {
		inSession = false;
	}

	/**
	 * Hands off the recorded events; the list is empty afterwards.
	 */
	public synchronized void flush() {
		events.clear();
	}

	/**
	 * The events recorded since the last flush.
	 */
	public synchronized List getEvents() {
		return new ArrayList(events);
	}

	public boolean isInSession() {
		return inSession;
	}
}
