package com.draronia.abbus.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ScrollView;

/**
 * Draws views into bitmaps for sharing.
 */
public class BitmapCorners {

	/**
	 * The whole content of the scroll view, including what is scrolled out of sight.
	 */
	public static Bitmap captureScrollView(ScrollView scrollView) {
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
		scrollView.draw(new Canvas(bitmap));
		return bitmap;
	}
}
