package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;

public class CommonHelper {

	/**
	 * The server's ResetSgn: clears the stored complete and participate flags.
	 */
	public static void reset(Context context) {
		SharedPreferenceHelper.getInstance().clearCompleteFlags(context);
		SharedPreferenceHelper.getInstance().clearPreferences(context, "participateFlag");
	}
}
