/*
 * Shows one reward task and lets the user answer it with a photo and up to 500 characters of text,
 * or shows an earlier submission read-only. onCreate inflates the views, reads the task from the
 * launching intent and binds its text. onPostCreate then sizes views and picks between an
 * answerable form (canJoinTask) and a view of an existing image. Photos come back from the camera
 * (request 100), the gallery (200) or the photo viewer (1); onActivityResult routes each into
 * imagePath, bitmap and hasImage, which decide what tapping the image does and whether submit is
 * enabled. Submitting starts a background task that onDestroy cancels.
 */
package com.draronia.abbus.self;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.CameraTools;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.github.droidfu.widgets.WebImageView;

import java.io.File;

public class ScoreTaskDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the "score_task_data" extra; bindData and setupImageView dereference it, so the
	 * launching intent must carry that extra.
	 */
	private ScoreTaskModle taskModel;
	/**
	 * Defaults to false when the intent lacks "isCanJoinTask", which selects the existing-image
	 * branch of setupImageView.
	 */
	private boolean canJoinTask;

	private TextView taskName;
	private TextView taskScore;
	private TextView taskDesc;

	private LinearLayout headerLayout;
	private WebImageView taskImage;

	private LinearLayout picInfoLayout;
	private TextView picInfoTitle;

	private LinearLayout contentLayout;
	private EditText contentEdit;
	TextView contentNumber;
	private TextView submitButton;

	private TextView resultText;
	private TextView extraText;
	private ImageView expandButton;
	/**
	 * False means the description is multi-line; onClick flips it, and true means the description
	 * is collapsed to a single line.
	 */
	private boolean expanded = false;

	/**
	 * When true, tapping the image opens the viewer instead of the source picker, and
	 * updateSubmitState enables the submit button.
	 */
	private boolean hasImage = false;
	/**
	 * Local path of a photo from the camera or gallery; it stays null when only a server image is
	 * shown, and it is cleared when the viewer reports a deletion.
	 */
	protected String imagePath;
	protected Bitmap bitmap;
	/**
	 * Set only in the existing-image branch of setupImageView; openPhotoView adds the URL and the
	 * delete-button flag only when this is non-null.
	 */
	private String imageUrl;
	private GetScoreCoinTask submitTask;
	ScrollView scrollView;

	private final int minLines = 1;
	/**
	 * Used both for the EditText LengthFilter and for the "0/500" counter text, so the two limits
	 * always match.
	 */
	private final int maxLength = 500;
	/**
	 * Passed to the photo viewer as its show-delete flag; showReadOnlyState sets it to false.
	 */
	private boolean picEditable = true;

	private ScoreTaskDetailTouchListener touchListener = new ScoreTaskDetailTouchListener(
			this);

	protected TextWatcher contentWatcher = new ContentCounterWatcher(this);

	private TaskCallback<GetScoreCoinResult> submitCallback = new ScoreTaskDetailCallback(
			this, this, R.string.self_user_task_submit,
			R.string.self_user_task_submitting);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Must come after initViews and before bindData, because bindData reads taskModel into
		// views that initViews looked up.
		readIntentData();
		bindData();

		setTitle("任务详情");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the views are already inflated and bound before they are
		// measured and sized here.
		adjustDescLayout();
		sizeImageView();
		sizeSubmitButton();
		setupImageView();
	}

	private void initViews() {
		setContentView(R.layout.activity_score_task_detail);

		scrollView = (ScrollView) findViewById(R.id.sv_root);

		taskName = (TextView) findViewById(R.id.tv_task_name);
		taskScore = (TextView) findViewById(R.id.tv_task_score);
		taskDesc = (TextView) findViewById(R.id.tv_task_des);

		headerLayout = (LinearLayout) findViewById(R.id.ll_header);
		taskImage = (WebImageView) findViewById(R.id.iv_task);

		picInfoLayout = (LinearLayout) findViewById(R.id.ll_pic_info);
		picInfoTitle = (TextView) picInfoLayout.findViewById(R.id.tv_img_title);

		contentEdit = (EditText) findViewById(R.id.et_task_content);
		contentNumber = (TextView) findViewById(R.id.tv_task_content_number);

		submitButton = (TextView) findViewById(R.id.btn_task_submit);
		resultText = (TextView) findViewById(R.id.tv_task_result);

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);

		extraText = (TextView) findViewById(R.id.tv_extra);
		expandButton = (ImageView) findViewById(R.id.iv_expand);
	}

	private void readIntentData() {
		taskModel = getIntent().getParcelableExtra("score_task_data");
		canJoinTask = getIntent().getBooleanExtra("isCanJoinTask", false);
	}

	private void bindData() {
		taskName.setText(taskModel.getTaskName());
		// The reward string is joined between two literals, so it appears as given, e.g. "悬赏20积分"
		// for a reward of "20".
		taskScore.setText("悬赏" + taskModel.getReward() + "积分");
		if (!TextUtils.isEmpty(taskModel.getDescription())) {
			taskDesc.setText(taskModel.getDescription());
		} else {
			taskDesc.setText("任务要求： --");
		}

		taskImage.setOnClickListener(this);
		expandButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		picInfoLayout.setOnClickListener(this);

		// 内容
		contentNumber.setText("0/" + maxLength);
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		contentEdit.setOnTouchListener(touchListener);
		contentEdit.addTextChangedListener(contentWatcher);
	}

	protected void setupImageView() {
		resultText.setVisibility(View.GONE);
		if (canJoinTask) {
			contentEdit.setLines(5);
			taskImage.setNoImageDrawable(R.drawable.icon_task_detail_camera,
					ImageView.ScaleType.CENTER_CROP);
		} else {
			// The result message is shown only when it is non-empty and the status is not 1;
			// resultText was hidden at the top of this method.
			if (!TextUtils.isEmpty(taskModel.getResultMessage())) {
				if (taskModel.getStatus() == 1) {
					resultText.setVisibility(View.GONE);
				} else {
					resultText.setVisibility(View.VISIBLE);
				}
				resultText.setText(toFullWidth(taskModel.getResultMessage()));
			}

			taskImage
					.setProgressImageDrawable(R.drawable.icon_task_detail_camera_default);
			taskImage
					.setErrorImageDrawable(R.drawable.icon_task_detail_camera_error);
			// The URL is first passed through toLargeImageUrl, but imageUrl keeps the unchanged
			// value so the viewer receives the original.
			UiHelper.loadImageUrl(this, taskImage,
					toLargeImageUrl(taskModel.getImageUrl()),
					R.drawable.icon_task_detail_camera_error);

			imageUrl = taskModel.getImageUrl();

			hasImage = true;
			// State 1 keeps the picture editable: updateSubmitState enables submit because
			// hasImage is true, and the next line disables it again, so the button is off until a
			// new image arrives.
			if (taskModel.getState() == 1) {
				picEditable = true;
				updateSubmitState();
				submitButton.setEnabled(false);
			} else {
				showReadOnlyState();
			}
		}
		// Scrolls back to the top once the layout has been changed.
		scrollView.fullScroll(View.FOCUS_UP);
	}

	/**
	 * Each char from 33 to 126 moves up by 65248 and a space (32) becomes char 12288; all other
	 * chars stay as they are. For example 'A' (65) becomes 65313. It is called only after an
	 * isEmpty check, so input is never null there.
	 */
	public String toFullWidth(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if ((c[i] < 127) && (c[i] > 32)) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	private String toLargeImageUrl(String url) {
		// String.replace swaps every "_0" occurrence, e.g. "p_0.jpg" becomes "p_4.jpg"; a null or
		// unmatched URL is returned unchanged.
		if (url != null && url.contains("_0")) {
			return url.replace("_0", "_4");
		}
		return url;
	}

	private void showReadOnlyState() {
		extraText.setVisibility(View.GONE);

		picInfoLayout.setVisibility(View.GONE);

		contentNumber.setVisibility(View.GONE);

		// Removes the input box background and disables the edit, so the earlier answer reads as
		// plain text; with no earlier answer, the whole content block is hidden.
		contentLayout.setBackgroundDrawable(null);
		if (!TextUtils.isEmpty(taskModel.getSubmittedContent())) {
			contentEdit.setText(taskModel.getSubmittedContent());
		} else {
			contentLayout.setVisibility(View.GONE);
		}

		submitButton.setVisibility(View.GONE);

		picEditable = false;
		contentEdit.setEnabled(false);
		final int padding = UiHelper.dpToPx(getApplicationContext(), 5);
		contentEdit.setPadding(padding, padding, padding, padding);
		if (taskModel.getState() == 1) {
			resultText.setVisibility(View.GONE);
		}
	}

	private void adjustDescLayout() {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// An unspecified spec measures the description at its natural single-line width.
		taskDesc.measure(widthMeasureSpec, heightMeasureSpec);
		// The expand button is kept only when that width reaches the screen width less four times
		// the header's left padding; for example, with a 1080 px screen and 20 px padding the
		// threshold is 1000 px.
		boolean canExpand = taskDesc.getMeasuredWidth() >= DeviceUtil
				.getScreenWidth() - headerLayout.getPaddingLeft() * 4;
		if (canExpand) {
			expandButton.setOnClickListener(this);
			expandButton.setImageResource(R.drawable.ic_trans_detail_shink);
		} else {
			expandButton.setVisibility(View.GONE);
		}
	}

	private void sizeImageView() {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Pins the image view to its natural size so the getWidth and getHeight calls in
		// handlePickedImage get a fixed target size for decoding.
		taskImage.measure(widthMeasureSpec, heightMeasureSpec);
		int width = taskImage.getMeasuredWidth();
		int height = taskImage.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) taskImage
				.getLayoutParams();
		params.width = width;
		params.height = height;
	}

	private void sizeSubmitButton() {
		// The multiplication runs before the integer division, so a 1080 px screen gives 648 px.
		int width = DeviceUtil.getScreenWidth() * 3 / 5;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) submitButton
				.getLayoutParams();
		params.width = width;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_expand:
			if (expanded) {
				taskDesc.setSingleLine(false);
				expanded = false;
				expandButton.setImageResource(R.drawable.ic_trans_detail_shink);
			} else {
				// Collapsing sets single-line mode and swaps the icon; the next tap restores
				// multi-line mode.
				taskDesc.setSingleLine(true);
				expanded = true;
				expandButton.setImageResource(R.drawable.ic_trans_detail_expand);
			}
			break;
		case R.id.iv_task:
			if (hasImage) {
				openPhotoView();
			} else {
				showPickDialog();
			}
			break;
		case R.id.ll_pic_info:
			showPickDialog();
			break;
		case R.id.btn_task_submit:
			onSubmitClick();
			break;
		default:
			break;
		}
	}

	private void onSubmitClick() {
		// The check accepts either a picked photo or non-blank text, and only trimmed text is
		// sent; the extra field is always empty.
		if (!TextUtils.isEmpty(imagePath)
				|| !TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			UiHelper.hideKeyboard(ScoreTaskDetailActivity.this);
			String submitInfo = contentEdit.getText().toString().trim();
			String extra = "";
			startSubmitTask(submitInfo, extra);
		}
	}

	private void showPickDialog() {
		String[] photoSources = { "拍照上传", "从相册中选择" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拍站牌");
		builder.setCancelable(true);
		builder.setItems(photoSources, new PhotoSourceDialogListener(this, this));
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	protected void openCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With a card, the photo is written to cameraTmp.jpg under the draronia folder. Without
			// one, no output file is set and the camera still starts.
			if (DeviceUtil.isSdCardMounted()) {
				CameraTools.ensureDirectory(CameraTools.externalDir
						+ "/draronia/");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						CameraTools.externalDir + "/draronia/",
						"cameraTmp.jpg")));
			} else {
				UiHelper.showToast(this, "请插入sd卡");
			}
			// Request code 100 is routed through onActivityResult to handlePickedImage.
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			UiHelper.showToast(this, "未找到相机应用");
		}
	}

	protected void openGallery() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Request code 200 shares the handling path with the camera result.
			startActivityForResult(intent, 200);
		} catch (ActivityNotFoundException e) {
			UiHelper.showToast(this, "图片未取到");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick returns early, leaving the image and submit state as they
		// were; any other request code still runs updateSubmitState.
		if (200 == requestCode || 100 == requestCode) {
			if (resultCode != RESULT_OK) {
				return;
			}
			handlePickedImage(requestCode, data);
		} else if (1 == requestCode) {
			handlePhotoViewResult(data);
		}
		updateSubmitState();
	}

	private void updateSubmitState() {
		// Also widens the input to five lines, which the existing-image branch relies on after it
		// restores editing.
		contentEdit.setLines(5);
		if (hasImage) {
			picInfoTitle.setText(R.string.self_user_task_repick_pic);
			picInfoTitle.setTextColor(getResources().getColor(
					R.color.remanber_titlebar_back_text));
			submitButton.setEnabled(true);
		} else {
			picInfoTitle.setText(R.string.self_user_task_add_pic);
			picInfoTitle.setTextColor(Color.BLACK);
			submitButton.setEnabled(false);
		}
	}

	private void handlePickedImage(int requestCode, Intent data) {
		// The request code is passed along with the result so the helper can resolve the path from
		// either source.
		imagePath = CameraTools.getImagePath(requestCode, data, this);
		Log.e("ScoreTaskDetailActivity", "从相册获取图片路径为: " + imagePath);
		if (!TextUtils.isEmpty(imagePath)) {
			// The old bitmap is recycled before decoding the new one so two full images are not
			// held at once.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			try {
				// Decodes to the view's current size, which sizeImageView pinned during
				// onPostCreate.
				bitmap = CameraTools.decodeBitmapSized(imagePath,
						taskImage.getWidth(), taskImage.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				taskImage.setImageDrawable(new BitmapDrawable(bitmap));
				hasImage = true;
			} else {
				// A decode failure resets the path and the image together, so hasImage never stays
				// true without a bitmap behind it.
				imagePath = null;
				taskImage.setImageDrawable(null);
				hasImage = false;
				UiHelper.showToast(this, "图片未取到");
			}
		} else {
			// With no path, only the flag is cleared; the previous bitmap and drawable are left in
			// place.
			hasImage = false;
		}
	}

	protected void handlePhotoViewResult(Intent data) {
		boolean isDelete = false;
		// With a null result, isDelete stays false and the current image is kept.
		if (data != null) {
			isDelete = !data.getBooleanExtra(PhotoViewActivity.KEY_IS_DELETE,
					true);
		}
		if (isDelete) {
			imagePath = null;
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			taskImage.setImageDrawable(null);
			hasImage = false;
		} else {
			hasImage = true;
		}
	}

	protected void openPhotoView() {
		Intent intent = new Intent(this, PhotoViewActivity.class);
		// imagePath may be null here, for example when only a server image is shown.
		intent.putExtra(PhotoViewActivity.KEY_IMAGE_PATH, imagePath);
		if (imageUrl != null) {
			intent.putExtra(PhotoViewActivity.KEY_IMAGE_URL, imageUrl);
			intent.putExtra(PhotoViewActivity.KEY_IS_SHOW_DELETE_BTN,
					picEditable);
		}
		startActivityForResult(intent, 1);
	}

	private void startSubmitTask(String submitInfo, String extra) {
		// The image is compressed when the task is built, not when it was picked; the task is kept
		// so onDestroy can cancel it.
		submitTask = new GetScoreCoinTask(submitCallback,
				taskModel.getTaskId(), submitInfo, extra,
				CameraTools.compressImageFile(imagePath));
		submitTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancels before the superclass teardown so the callback does not act on a destroyed
		// screen.
		cancelSubmitTask();
		super.onDestroy();
	}

	final void cancelSubmitTask() {
		if (submitTask != null) {
			// cancel(true) allows the running work to be interrupted; nulling the reference makes
			// later calls do nothing.
			submitTask.cancel(true);
			submitTask = null;
		}
	}
}
