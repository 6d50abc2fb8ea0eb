/*
 * Shares one cache, a two-thread pool and a main-thread Handler across all callers, created on the
 * first init. A cache hit is delivered at once on the calling thread. A miss is downloaded and
 * scaled on a worker, then handed back through the main Handler, so the view and callback are
 * touched only on the main thread.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads offer images off the main thread and keeps them in a memory cache. The result goes to
 * the callback when one is given, else onto the view, unless the view's tag now names another url.
 */
public class ThumbnailLoader {
	public interface BitmapCallback {
		void onLoaded(Bitmap bitmap);
	}

	/**
	 * LruCache's size here is an entry count, not bytes, so up to 64 bitmaps are kept before the
	 * least recently used is evicted.
	 */
	private static LruCache<String, Bitmap> cache;
	private static ExecutorService executor;
	private static Handler mainHandler;

	/**
	 * Synchronized and guarded by the null check, so repeated calls create the pool and cache only
	 * once.
	 */
	public static synchronized void init(Context context) {
		if (cache == null) {
			cache = new LruCache<String, Bitmap>(64);
			executor = Executors.newFixedThreadPool(2);
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	/** width and height 0 keep the image's own size. */
	public static void loadImage(Context context, final String url, final ImageView view, final int width,
			final int height, final BitmapCallback callback) {
		init(context);
		// The size is part of the key, so "u@100x100" and "u@0x0" are cached separately.
		final String key = url + "@" + width + "x" + height;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			deliver(url, view, cached, callback);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						conn.disconnect();
					}
					// Scaling happens only when both sizes are positive; 0 x 0 keeps the decoded
					// size.
					if (bitmap != null && width > 0 && height > 0) {
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
					if (bitmap != null) {
						cache.put(key, bitmap);
					}
				} catch (Exception e) { }
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						deliver(url, view, result, callback);
					}
				});
			}
		});
	}

	private static void deliver(String url, ImageView view, Bitmap bitmap, BitmapCallback callback) {
		if (callback != null) {
			callback.onLoaded(bitmap);
		} else if (view != null && bitmap != null) {
			Object tag = view.getTag();
			// An untagged view, or one whose tag is not a String, always takes the bitmap. A view
			// tagged with a different URL, such as a recycled list row, keeps its current image.
			if (!(tag instanceof String) || tag.equals(url)) {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
