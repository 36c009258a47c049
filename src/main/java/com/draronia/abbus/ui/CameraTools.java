package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or picks an image (request codes 100 and 200), finds the file it ended up in, and
 * decodes and compresses pictures for upload. A photo is written to cameraTmp.jpg in the draronia
 * folder of external storage.
 */
public class CameraTools {
	public static final String externalDir = Environment.getExternalStorageDirectory().getPath();
	private static final String PHOTO_DIR = externalDir + "/draronia/";
	private static final String PHOTO_NAME = "cameraTmp.jpg";
	private static final int TAKE_PHOTO = 100;
	private static final int PICK_IMAGE = 200;
	private static final int AVATAR_SIZE = 180;
	private static final int SCALED_SIZE = 800;

	/**
	 * Gets the picture of a finished take or pick, or null when none came.
	 */
	public interface OnImageResultListener {
		void onImageResult(Bitmap bitmap);
	}

	private final Activity activity;
	private final OnImageResultListener listener;

	public CameraTools(Activity activity, OnImageResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void takePhoto() {
		ensureDirectory(PHOTO_DIR);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_DIR, PHOTO_NAME)));
		try {
			activity.startActivityForResult(intent, TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			UiHelper.showToast(activity, "图片未取到");
		}
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			UiHelper.showToast(activity, "图片未取到");
		}
	}

	/**
	 * Hands an avatar-sized picture of a taken or picked image to the listener; other requests and
	 * cancelled ones are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == TAKE_PHOTO || requestCode == PICK_IMAGE) && resultCode == Activity.RESULT_OK) {
			String path = getImagePath(requestCode, data, activity);
			listener.onImageResult(path == null ? null : decodeSampledBitmap(path, AVATAR_SIZE));
		}
	}

	/**
	 * The file of a taken photo, or of a picked image (copied into the cache folder when it is not a
	 * plain file); null when there is none.
	 */
	public static String getImagePath(int requestCode, Intent data, Activity activity) {
		if (requestCode == TAKE_PHOTO) {
			File photo = new File(PHOTO_DIR, PHOTO_NAME);
			return photo.exists() ? photo.getPath() : null;
		}
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File copy = new File(activity.getCacheDir(), "pickedImage.jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			return copy.getPath();
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Decoded at the largest power-of-two reduction that still covers width by height; null when the
	 * file is no picture.
	 */
	public static Bitmap decodeBitmapSized(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= Math.max(width, 1)
				&& options.outHeight / (options.inSampleSize * 2) >= Math.max(height, 1)) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeSampledBitmap(String path, int size) {
		return decodeBitmapSized(path, size, size);
	}

	public static Bitmap decodeScaledBitmap(String path) {
		return decodeBitmapSized(path, SCALED_SIZE, SCALED_SIZE);
	}

	/**
	 * The picture at path, reduced and compressed for upload; null when there is none.
	 */
	public static byte[] compressImageFile(String path) {
		return TextUtils.isEmpty(path) ? null : bitmapToBytes(decodeScaledBitmap(path));
	}

	/**
	 * JPEG bytes of the bitmap; null for a null bitmap.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static void ensureDirectory(String path) {
		new File(path).mkdirs();
	}
}
