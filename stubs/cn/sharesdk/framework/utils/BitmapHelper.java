// Stands in for ShareSDK's BitmapHelper: draws a view into a bitmap.
package cn.sharesdk.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapHelper {

	public static Bitmap captureView(View view, int width, int height) throws Throwable {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
