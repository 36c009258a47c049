// Stands in for droid-fu's WebImageView: an ImageView that loads its image URL in the background, showing a placeholder until then.
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the image for the current URL on a new thread and can reshape it with a CropStrategy. The
 * result is posted back to the main thread, with the progress drawable shown meanwhile and the
 * error drawable on failure.
 */
public class WebImageView extends ImageView {

	/**
	 * Shapes a loaded bitmap before it is shown.
	 */
	public interface CropStrategy {
		Bitmap crop(Bitmap source);
	}

	/**
	 * The largest centred circle.
	 */
	public static class CircleCropStrategy implements CropStrategy {
		@Override
		public Bitmap crop(Bitmap source) {
			int size = Math.min(source.getWidth(), source.getHeight());
			Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			// The offsets centre the source in the square: a 200x100 bitmap gives size 100, dx -50
			// and dy 0, so the circle covers its middle.
			Paint paint = shaderPaint(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
			new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
			return result;
		}
	}

	/**
	 * The whole bitmap with rounded corners of the given radius in px.
	 */
	public static class RoundedRectangle implements CropStrategy {
		private final float radius;

		public RoundedRectangle(float radius) {
			this.radius = radius;
		}

		@Override
		public Bitmap crop(Bitmap source) {
			Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
			new Canvas(result).drawRoundRect(rect, radius, radius, shaderPaint(source, 0, 0));
			return result;
		}
	}

	private static Paint shaderPaint(Bitmap source, float dx, float dy) {
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(dx, dy);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		return paint;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String imageUrl;
	private Drawable progressDrawable;
	private Drawable errorDrawable;
	private CropStrategy cropStrategy;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, String imageUrl, Drawable progressDrawable, Drawable errorDrawable,
			boolean autoLoad) {
		super(context);
		this.imageUrl = imageUrl;
		this.progressDrawable = progressDrawable;
		this.errorDrawable = errorDrawable;
		if (autoLoad) {
			loadImage();
		}
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCropStrategy(CropStrategy cropStrategy) {
		this.cropStrategy = cropStrategy;
	}

	public void setProgressImageDrawable(int resId) {
		progressDrawable = getResources().getDrawable(resId);
	}

	public void setErrorImageDrawable(int resId) {
		errorDrawable = getResources().getDrawable(resId);
	}

	/**
	 * Shown when there is no image to load.
	 */
	public void setNoImageDrawable(int resId) {
		setImageResource(resId);
	}

	public void setNoImageDrawable(int resId, ScaleType scaleType) {
		setScaleType(scaleType);
		setImageResource(resId);
	}

	/**
	 * Forgets the URL and the image shown; a load still running is then ignored.
	 */
	public void reset() {
		imageUrl = null;
		setImageDrawable(null);
	}

	/**
	 * Shows the progress drawable, then the image, or the error drawable if it cannot be had. Only
	 * the result for the URL set last is shown.
	 */
	public void loadImage() {
		final String url = imageUrl;
		if (url == null || url.length() == 0) {
			setImageDrawable(errorDrawable);
			return;
		}
		setImageDrawable(progressDrawable);
		final CropStrategy crop = cropStrategy;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = fetch(url);
					if (bitmap != null && crop != null) {
						bitmap = crop.crop(bitmap);
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A reset or a different URL set since the load began makes this result
						// stale, so it is dropped.
						if (url.equals(imageUrl)) {
							if (loaded != null) {
								setImageBitmap(loaded);
							} else {
								setImageDrawable(errorDrawable);
							}
						}
					}
				});
			}
		}).start();
	}

	private Bitmap fetch(String url) throws Exception {
		InputStream in;
		if (url.startsWith("http:") || url.startsWith("https:")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			in = connection.getInputStream();
		} else {
			in = getContext().getContentResolver().openInputStream(Uri.parse(url));
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
