/*
 * Shows one image and returns a result when it closes. The image is loaded from `KEY_IMAGE_URL`
 * through `UiHelper` when that extra is present, and otherwise decoded from the local
 * `KEY_IMAGE_PATH`. `onCreate` sets the content and finds views first, then binds listeners, and
 * reads the intent before `loadImage`, because `loadImage` picks its source from the fields
 * `readIntent` fills. Tapping the photo toggles the action bar together with fullscreen mode. A
 * bitmap decoded from a local file is held in a field and recycled in `onDestroy`.
 */
package com.draronia.abbus.self;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.CameraTools;
import com.draronia.abbus.ui.UiHelper;
import com.github.droidfu.widgets.WebImageView;

/**
 * 查看图片的activity，点击关闭或删除后带结果返回
 */
public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
	public static String KEY_IMAGE_PATH = "ImagePath";
	public static String KEY_IS_DELETE = "isDelete";//是否删除图片
	public static String KEY_IMAGE_URL = "image_url";
	public static String KEY_IS_SHOW_DELETE_BTN = "is_show_delete_btn";//是否显示删除按钮

	private RelativeLayout actionBar;
	private TextView closeView;

	private ImageView deleteView;
	private WebImageView photoView;
	private String imageUrl;
	private String imagePath;
	private Bitmap bitmap;
	private boolean actionBarVisible;
	/**
	 * This stays true unless the intent carries `KEY_IS_SHOW_DELETE_BTN`.
	 */
	private boolean showDeleteButton = true;//默认显示删除

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initViews();

		bindClickListeners();

		readIntent();

		loadImage();
	}

	private void initViews() {
		setContentView(R.layout.activity_photo_operation);

		closeView = (TextView) findViewById(R.id.tvClose);
		deleteView = (ImageView) findViewById(R.id.ivDelete);
		photoView = (WebImageView) findViewById(R.id.ivPhoto);
		actionBar = (RelativeLayout) findViewById(R.id.rlactionBar);
		actionBarVisible = true;
	}

	private void bindClickListeners() {
		closeView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		photoView.setOnClickListener(this);
	}

	private void readIntent() {
		Intent intent = getIntent();
		// `imagePath` is always read, but it is only used when no URL was given.
		imagePath = intent.getStringExtra(KEY_IMAGE_PATH);
		if (intent.hasExtra(KEY_IMAGE_URL)) {
			imageUrl = intent.getStringExtra(KEY_IMAGE_URL);
		}

		if (intent.hasExtra(KEY_IS_SHOW_DELETE_BTN)) {
			showDeleteButton = intent.getBooleanExtra(KEY_IS_SHOW_DELETE_BTN,
					true);
		}

	}

	private void loadImage() {
		// When both a URL and a path are present, the URL wins.
		if (imageUrl != null) {
			UiHelper.loadImageUrl(this, photoView, imageUrl, 0);
		} else {
			bitmap = CameraTools.decodeScaledBitmap(imagePath);
			// The decoded bitmap is kept in a field so `onDestroy` can recycle it. URL-loaded
			// images leave it null.
			photoView.setImageDrawable(new BitmapDrawable(bitmap));
		}
		
		if (!showDeleteButton) {
			// `INVISIBLE` hides the button but keeps its space in the layout.
			deleteView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// The null check skips the URL case, and `isRecycled` prevents recycling twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPhoto:
			// `actionBarVisible` starts true in `initViews`, so the first tap hides the bar and
			// the next shows it again.
			if (!actionBarVisible) {
				showActionBar();
			} else {
				hideActionBar();
			}
			break;
		case R.id.tvClose:
			finishWithResult(true);
			break;
		case R.id.ivDelete:
			finishWithResult(false);
			break;
		default:
			break;
		}

	}

	private void showActionBar() {
		actionBarVisible = !actionBarVisible;

		actionBar.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// Clearing the fullscreen bit in the window attributes and then `FLAG_LAYOUT_NO_LIMITS`
		// gives the status bar back to the layout.
		attr.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private void hideActionBar() {
		actionBarVisible = !actionBarVisible;
		actionBar.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void finishWithResult(boolean isSave) {
		Intent intent = new Intent();
		// Both buttons return `RESULT_OK` with this boolean under `KEY_IS_DELETE`: true from
		// close, false from delete.
		intent.putExtra(KEY_IS_DELETE, isSave);
		intent.putExtra("aaa", "aaa");
		setResult(RESULT_OK, intent);
		finish();
	}
}
