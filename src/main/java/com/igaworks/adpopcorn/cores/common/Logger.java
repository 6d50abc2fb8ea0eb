package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;

/**
 * Writes SDK messages to android.util.Log. Levels: 0 error, 1 warning, 2 info, 3 debug.
 */
public class Logger {

	public static void log(Context context, String tag, String message, int level) {
		switch (level) {
		case 0:
			Log.e(tag, message);
			break;
		case 1:
			Log.w(tag, message);
			break;
		case 2:
			Log.i(tag, message);
			break;
		default:
			Log.d(tag, message);
			break;
		}
	}

	public static void trace(Context context, String tag, String message, int level) {
		log(context, tag, message, level);
	}

	/**
	 * Prefixes the message with the calling frame, the first element of stack.
	 */
	public static void logWithStack(Context context, String tag, StackTraceElement[] stack, String message, int level) {
		if (stack != null && stack.length > 0) {
			message = stack[0].getClassName() + "." + stack[0].getMethodName() + ":" + stack[0].getLineNumber() + " " + message;
		}
		log(context, tag, message, level);
	}

	public static void reportError(String message, Context context) {
		log(context, "AP_OFFER", message, 0);
	}
}
