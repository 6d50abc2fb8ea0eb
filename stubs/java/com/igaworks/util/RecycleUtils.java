// Stand-in for the vendor's common library (not served by any registry): a plain stand-in
// written from its callers in the SDK.
package com.igaworks.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RecycleUtils {

	/**
	 * Walks the view tree and drops every background and image drawable. Their bitmaps are not
	 * recycled: AssetBitmapLoader's and ThumbnailLoader's caches hand the same bitmaps to list rows
	 * and later dialogs, so they must stay usable; unshared ones are freed once unreferenced.
	 */
	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		root.setBackground(null);
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		}
	}
}
