/*
 * Builds a feedback screen with a content field capped at 500 characters, a contact field, a
 * submit control and an optional photo. onCreate runs initViews, setupViews and bindListeners in
 * that order, because the later two use the views the first one finds, and subclasses may override
 * each step. A photo comes from the camera (request 100) or an image picker (200).
 * onActivityResult turns it into a path and a scaled bitmap, and tapping the photo again opens a
 * viewer whose result can clear it. The trimmed content text and hasPhoto together decide whether
 * submit is enabled.
 */
package com.draronia.abbus.app.baseactivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.more.FeedbackResult;
import com.draronia.abbus.self.PhotoViewActivity;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.CameraTools;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;

import java.io.File;

public class BaseConnectionActivity extends BaseActivity {
    protected EditText contactEdit;
    protected EditText contentEdit;
    protected TextView submitView;
    public TextView messageView;
    protected ImageView photoView;

    ScrollView scrollView;
    TextView numberView;
    // 可输入字数上限
    private final int contentLimit = 500;
    /**
     * Built with this activity and attached to the contact field in bindListeners.
     */
    protected View.OnTouchListener touchListener = new ConnectionTouchListener(this);
    /**
     * True only while a picked or captured image resolved to a non-null photoPath; read by
     * updateSubmitState and onPhotoClicked.
     */
    protected boolean hasPhoto;
    protected String photoPath;
    protected TextWatcher textWatcher = new CharCountWatcher(this);
    /**
     * If a subclass stores a running task here, onDestroy cancels it with interruption.
     */
    protected AsyncTask task;
    /**
     * Request code for the photo viewer; it must differ from 100 and 200 so onActivityResult sends
     * that result to onPhotoViewResult.
     */
    private final int photoRequestCode = 0x258;
    /**
     * Owned by this activity: it is recycled when the photo is deleted and in onDestroy, so
     * nothing else should keep drawing it after those points.
     */
    protected Bitmap photoBitmap;
    protected RelativeLayout connectionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        // Order matters: setupViews and bindListeners dereference the fields assigned here and
        // would throw if run first.
        initViews();
        setupViews();
        bindListeners();
    }

    protected void initViews() {
        contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        scrollView = (ScrollView) findViewById(R.id.sv_content_container);
        submitView = (TextView) findViewById(R.id.submit);
        messageView = (TextView) findViewById(R.id.tv_feedback_message);
        numberView = (TextView) findViewById(R.id.tv_content_number);
        photoView = (ImageView) findViewById(R.id.iv_feedback_photo);
        connectionLayout = (RelativeLayout) findViewById(R.id.feedback_connection);
    }

    protected void setupViews() {
        hasPhoto = false;
        setTitle(R.string.feedback);
        contentEdit.requestFocus();
        // Seeds the counter for an empty field, giving "0/500" with the current limit.
        numberView.setText("0/" + String.valueOf(contentLimit));
        // The filter truncates typed or pasted input at 500 characters, so the field can never
        // exceed the counter's maximum.
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                contentLimit) });

    }

    protected void bindListeners() {
        contentEdit.addTextChangedListener(textWatcher);
        contactEdit.setOnTouchListener(touchListener);

    }

    /**
     * Not called by onCreate; a subclass calls it to prefill the contact field with the last
     * contact the favorite manager stored.
     */
    protected void loadContactInfo() {

        String contact = AbbusApplication.getInstance()
                .getFavoriteManager().getLastUserContact();
        contactEdit.setText(contact);
    }

    protected void updateSubmitState(Editable s) {
        // Submit is enabled when the trimmed text is non-empty or a photo is attached. For
        // example, "   " with no photo trims to length 0 and disables it, while the same text with
        // a photo enables it.
        if (s.toString().trim().length() == 0 && (!hasPhoto)) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }

    }

    protected boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    protected void showMessageDialog(String msg) {
        // Not cancelable, so back or an outside tap cannot dismiss it; only the button, which runs
        // ExitClickListener, closes it.
        new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton("知道了", new ExitClickListener(this)).show();
    }

    protected void saveFeedback(FeedbackResult result) {
        final UserProfile userProfile = AbbusApplication.getInstance()
                .getFavoriteManager().getUser();
        // result.coin fills both of the first two arguments. The profile is changed in memory and
        // only persisted by the saveUser call below.
        userProfile.addCountsWithLabels(result.coin, result.coin,
                result.score, result.reason, result.remark);
        AbbusApplication.getInstance().getFavoriteManager()
                .saveUser(userProfile);
    }

    protected void onPhotoClicked() {
        // With no photo, the first tap opens the source chooser; once a photo exists, taps open
        // the viewer instead.
        if (!hasPhoto) {
            addPhoto();
        } else {
            openPhotoView();
        }
    }

    protected void openPhotoView() {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        // The viewer receives the current path under the "ImagePath" key.
        intent.putExtra("ImagePath", photoPath);
        startActivityForResult(intent, photoRequestCode);
    }

    protected String buildImageUrl(String bigPhoto) {
        // bigPhoto is appended as is after a fixed base, so it must already be a valid path
        // segment.
        return new StringBuilder("http://transit.example/").append(bigPhoto)
                .toString();
    }

    protected void addPhoto() {
        showPhotoSourceDialog();
    }

    protected void showPhotoSourceDialog() {
        final String[] systemCameraItems = { "拍照上传", "从相册选择", "取消" };

        // 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传照片");
        // The listener receives the chosen index, so the order of systemCameraItems decides which
        // index means camera, gallery or cancel.
        builder.setItems(systemCameraItems, new SdCardDialogClickListener(this,
                this));
        AlertDialog systemCameraDialog = builder.create();
        systemCameraDialog.show();
    }

    /**
     * 拍照上传
     */
    protected void takePhoto() {
        try {
            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT is set only when an SD card is mounted. The draronia directory is created
            // first so the capture can be written to cameraTmp.jpg there.
            if (DeviceUtil.isSdCardMounted()) {
                CameraTools.ensureDirectory(CameraTools.externalDir
                        + "/draronia/");
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(CameraTools.externalDir
                                + "/draronia/", "cameraTmp.jpg")));
            } else {
                // Without a mounted card a toast is shown, but the camera intent below is still
                // started, just without EXTRA_OUTPUT.
                UiHelper.showToast(this, "请插入sd卡");
            }
            // Request code 100 routes the capture into the shared photo branch of
            // onActivityResult.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UiHelper.showToast(this, "未找到相机应用");
        }
    }

    /**
     * 从相册中选取
     */
    protected void pickFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 200 marks a gallery pick; the same handler as the camera path resolves
            // it.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            UiHelper.showToast(this, "图片未取到");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery share one path; CameraTools.getImagePath is given requestCode so it
        // can tell the two sources apart.
        if (200 == requestCode || 100 == requestCode) {
            if (resultCode == RESULT_OK) {
                photoPath = CameraTools.getImagePath(requestCode, data, this);
                hasPhoto = photoPath != null;
                if (photoPath != null) {

                    // If decoding throws, the stack trace is printed and photoBitmap keeps its
                    // previous value, which is then set on photoView.
                    try {
                        photoBitmap = CameraTools
                                .decodeScaledBitmap(photoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    photoView.setImageBitmap(photoBitmap);

                } else {
                    // When no path could be resolved, the add-photo placeholder is restored and
                    // hasPhoto is already false.
                    photoView.setImageResource(R.drawable.bg_feedback_add_photo);

                }
            }
        } else if (photoRequestCode == requestCode) {
            onPhotoViewResult(data);
        }

    }

    protected void onPhotoViewResult(Intent data) {
        // The photo is cleared only when data is non-null and carries KEY_IS_DELETE set to false.
        // A missing extra defaults to true, and null data is treated the same way, so in both
        // cases the photo is kept.
        boolean deletePhoto = data != null ? !data.getBooleanExtra(
                PhotoViewActivity.KEY_IS_DELETE, true) : false;
        if (deletePhoto) {

            photoPath = null;
            // The isRecycled check keeps a bitmap already freed in one path from being recycled
            // again.
            if (photoBitmap != null && !photoBitmap.isRecycled()) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            hasPhoto = false;
            photoView.setImageResource(R.drawable.bg_feedback_add_photo);
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so the submit state matches the current text when the screen
        // returns.
        updateSubmitState(contentEdit.getEditableText());
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            task.cancel(true);
        }
        // Frees the decoded photo's pixels when the screen goes away; nulling the field stops
        // later code from touching a recycled bitmap.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        super.onDestroy();
    }

}
