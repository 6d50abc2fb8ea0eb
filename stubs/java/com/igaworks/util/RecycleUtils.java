// Stand-in for the vendor's common library (not served by any registry): a plain stand-in
// written from its callers in the SDK.
package com.igaworks.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RecycleUtils {

	/**
	 * Walks the view tree, drops every background and image drawable and recycles their bitmaps.
	 */
	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		recycle(root.getBackground());
		root.setBackground(null);
		if (root instanceof ImageView) {
			recycle(((ImageView) root).getDrawable());
			((ImageView) root).setImageDrawable(null);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		}
	}

	private static void recycle(Drawable d) {
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
	}
}
