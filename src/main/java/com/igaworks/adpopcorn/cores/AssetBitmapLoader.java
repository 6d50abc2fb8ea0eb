/*
 * Decodes images from the app's assets folder into bitmaps, caches them by file name in a static
 * weak-keyed map, and can show them in an ImageView as content or background. A cache hit skips
 * decoding. A miss decodes the asset, stores a non-null result and then applies it to the view. An
 * out-of-memory error while decoding or applying empties the cache, requests garbage collection
 * and returns null, and clearCache empties the same map on demand.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Iterator;
import java.util.WeakHashMap;

public class AssetBitmapLoader {

	/**
	 * Keys are asset file names. Because this is a WeakHashMap, an entry can vanish once no strong
	 * reference to its key string remains, so a later call may decode the same asset again.
	 */
	private static WeakHashMap bitmapCache = new WeakHashMap();

	public static Bitmap loadBitmap(Context context, String assetImageFileName,
			ImageView targetImageView, boolean for_background_drawable) {
		Bitmap returnBmp = null;

		try {
			if (bitmapCache == null
					|| !bitmapCache.containsKey(assetImageFileName)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel with no alpha, so a 100x100 image takes 20,000
				// bytes instead of 40,000 in ARGB_8888; inSampleSize 1 keeps full resolution.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				InputStream inputStream = null;
				try {
					inputStream = context.getResources().getAssets()
							.open(assetImageFileName);
					returnBmp = BitmapFactory.decodeStream(inputStream, null,
							options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

					// Free cached bitmaps to recover from the out-of-memory error.
					try {

						// Drops every entry without recycling, so the collector can reclaim the
						// bitmaps that no view still shows.
						Iterator it = bitmapCache.keySet().iterator();

						if (it != null && it.hasNext()) {
							String cachedBitmapKey = (String) it.next();
							Bitmap cachedBitmap = (Bitmap) bitmapCache
									.get(cachedBitmapKey);
							if (cachedBitmap != null) {
								bitmapCache.remove(cachedBitmapKey);
							}
						}

						bitmapCache.clear();
						System.gc();

					} catch (Exception e1) {
						System.gc();
					}
					return null;

				} catch (Exception e) {
					// returnBmp is still null here, so a missing asset or a decode exception
					// yields null and nothing is cached.
					return returnBmp;
				} finally {
					if (inputStream != null) {
						// An IOException from close jumps to the outer catch, which skips caching
						// and the view update; the method then returns whatever was decoded.
						inputStream.close();
					}
				}
				if (returnBmp != null) {
					if (bitmapCache == null) {
						bitmapCache = new WeakHashMap();
					}
					bitmapCache.put(assetImageFileName, returnBmp);
				}
			} else {
				returnBmp = (Bitmap) bitmapCache.get(assetImageFileName);
			}

			if (returnBmp != null && targetImageView != null) {

				try {
					// Background mode wraps the bitmap in a BitmapDrawable so it fills the view's
					// bounds; otherwise the bitmap becomes the view's image content.
					if (for_background_drawable) {
						targetImageView.setBackgroundDrawable(new BitmapDrawable(
								returnBmp));
					} else {
						targetImageView.setImageBitmap(returnBmp);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

					// Free cached bitmaps to recover from the out-of-memory error.
					try {

						Iterator it = bitmapCache.keySet().iterator();

						if (it != null && it.hasNext()) {
							String cachedBitmapKey = (String) it.next();
							Bitmap cachedBitmap = (Bitmap) bitmapCache
									.get(cachedBitmapKey);
							if (cachedBitmap != null) {
								bitmapCache.remove(cachedBitmapKey);
							}
						}

						bitmapCache.clear();
						System.gc();

					} catch (Exception e1) {
						System.gc();
					}

					return null;
				}
			}
		} catch (Exception e) {
		}

		return returnBmp;
	}

	public static void clearCache() {

		try {
			if (bitmapCache != null) {
				Object[] cachedBitmapKeys = bitmapCache.keySet().toArray();

				for (int i = 0; i < cachedBitmapKeys.length; i++) {
					String cachedBitmapKey = (String) cachedBitmapKeys[i];
					Bitmap bmp = (Bitmap) bitmapCache.get(cachedBitmapKey);
					if (bmp != null) {
						bitmapCache.remove(cachedBitmapKey);
					}
				}
				bitmapCache.clear();
			}
		} catch (Exception e) {
			if (bitmapCache != null) {
				bitmapCache.clear();
			}
		}
	}
}
