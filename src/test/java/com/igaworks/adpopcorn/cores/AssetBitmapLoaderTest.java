/*
 * A single test for AssetBitmapLoader. A load decodes the asset at its file size and sets it as
 * the ImageView's drawable, or as its background when the last argument is true. A repeat load
 * returns the same cached Bitmap, clearCache forces a new decode, and a missing asset returns null
 * and leaves the view unset.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetBitmapLoaderTest {

	private static final String CLOSE = "igaworks/adpopcorn/res/ic_close.png";

	@Test
	public void decodesCachesAndSetsAssetMissingGivesNull() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Decoded directly from the assets as the reference for the expected width and height.
		Bitmap file = BitmapFactory.decodeStream(ctx.getAssets().open(CLOSE));
		// Clears the cache first, so a bitmap cached by earlier code cannot make the first load
		// look decoded.
		AssetBitmapLoader.clearCache();
		ImageView image = new ImageView(ctx);
		Bitmap first = AssetBitmapLoader.loadBitmap(ctx, CLOSE, image, false);
		assertEquals(file.getWidth(), first.getWidth());
		assertEquals(file.getHeight(), first.getHeight());
		assertSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());

		ImageView back = new ImageView(ctx);
		// The same Bitmap instance comes back from the cache and is set as the background this
		// time.
		assertSame(first, AssetBitmapLoader.loadBitmap(ctx, CLOSE, back, true));
		assertSame(first, ((BitmapDrawable) back.getBackground()).getBitmap());

		AssetBitmapLoader.clearCache();
		// A null view is accepted, and only the bitmap is returned; after clearCache it is a new
		// instance of the same size.
		Bitmap again = AssetBitmapLoader.loadBitmap(ctx, CLOSE, null, false);
		assertNotSame(first, again);
		assertEquals(file.getWidth(), again.getWidth());

		ImageView none = new ImageView(ctx);
		// A missing asset gives null and leaves the view without a drawable.
		assertNull(AssetBitmapLoader.loadBitmap(ctx, "igaworks/adpopcorn/res/missing.png", none, false));
		assertNull(none.getDrawable());
	}
}
