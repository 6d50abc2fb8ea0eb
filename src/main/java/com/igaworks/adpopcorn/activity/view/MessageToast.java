package com.igaworks.adpopcorn.activity.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message shown as a Toast at the given gravity. A system Toast sizes its own text, so
 * the screen scale the callers pass is not needed.
 */
public class MessageToast {
	private Context context;

	public MessageToast(Context context) {
		this.context = context;
	}

	public void showMessage(String text, int duration, double scale, int gravity) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
