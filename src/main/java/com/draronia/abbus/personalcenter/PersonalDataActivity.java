/*
 * Shows the signed-in user's profile header and a list of profile rows, and lets the user replace
 * their avatar. Capture and picking go through a CameraTools instance built in the constructor
 * with this activity as both host and OnImageResultListener. onActivityResult forwards every
 * result to that instance, and the bitmap it reports to onImageResult is uploaded by
 * UploadAvatarTask with PictureUploadCallback. Two receivers, registered in onCreate and removed
 * in onDestroy, and the click listeners are each given this activity.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.TextHolder;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.CameraTools;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonalDataActivity extends BaseFragmentActivity implements CameraTools.OnImageResultListener {
    Activity activity;
    View headView;
    WebImageView avatarView;
    private ListView listView;
    PersonalDataAdapter adapter;

    /**
     * Created in the constructor, before onCreate, so it exists when the photo actions and
     * onActivityResult use it.
     */
    private CameraTools imageHelper;
    /**
     * Empty when logged out, so the list then shows only the header.
     */
    private List<ListItemFactory> items;

    public PersonalDataActivity() {
        imageHelper = new CameraTools(this, this);
        items = new ArrayList<ListItemFactory>();
        activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items are built before setContentView because the adapter created in initViews reads
        // them at once.
        buildItems();
        setContentView(R.layout.activity_personal_data);// 设置界面布局
        setTitle(R.string.personnal_data);
        initViews();
        // 注册退出登陆广播
        registerReceiver(logoutReceiver, new IntentFilter("ACTION_USER_LOGIN_OUT"));
        // 刷新个人资料
        registerReceiver(userRefreshReceiver, new IntentFilter("ACTION_REFRESH_USER"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes exactly the two receivers registered in onCreate.
        unregisterReceiver(logoutReceiver);
        unregisterReceiver(userRefreshReceiver);
        super.onDestroy();
    }

    /**
     * No request-code filtering here; CameraTools receives every result and decides which ones
     * produce an image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imageHelper.onActivityResult(requestCode, resultCode, data);
    }

    // Debug Tools...
    void logDebug(String msg) {
        String uid = AbbusApplication.getInstance().getFavoriteManager().getUserId();
        Log.d("temp", msg + ", uid = " + uid);
    }

    // 图片取到后的回调
    @Override
    public void onImageResult(Bitmap bitmap) {
        uploadAvatar(bitmap);
    }

    /**
     * A null bitmap only shows a toast; otherwise the bitmap is converted to bytes and uploaded,
     * with the outcome going to uploadCallback.
     */
    private void uploadAvatar(Bitmap bitmap) {
        if (bitmap == null) {
            UiHelper.showToast(this, "未获取到图片");
            return;
        }
        new UploadAvatarTask(uploadCallback, CameraTools.bitmapToBytes(bitmap)).execute();
    }

    private TaskCallback<TextHolder> uploadCallback = new PictureUploadCallback(this);

    final void buildItems() {
        items.clear();
        if (isLoggedIn()) {
            items.add(new PersonProfileItem(this));
        }
    }

    private void initViews() {
        setupListView();
    }

    /**
     * The header is added before setAdapter, which older Android releases require for
     * addHeaderView.
     */
    private void setupListView() {
        listView = (ListView) findViewById(R.id.listView);
        View headView = createHeader();
        listView.addHeaderView(headView);
        adapter = new PersonalDataAdapter();
        listView.setAdapter(adapter);
    }

    private View createHeader() {
        headView = getLayoutInflater().inflate(R.layout.list_item_head_user_data, null);
        bindHeader(headView);
        return headView;
    }

    void bindHeader(View parent) {
        fillHeader(parent);
    }

    /**
     * There is no logged-out branch, so panel_logined keeps whatever visibility it already has.
     * The medal row is emptied before refilling, so calling this again does not duplicate icons.
     */
    void fillHeader(View parent) {
        // 已登录, 显示用户信息
        if (isLoggedIn()) {
            parent.findViewById(R.id.panel_logined).setVisibility(View.VISIBLE);
            UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
            avatarView = (WebImageView) parent.findViewById(R.id.login_icon);
            WebImageView.CircleCropStrategy cropStrategy = new WebImageView.CircleCropStrategy();
            avatarView.setCropStrategy(cropStrategy);
            UiHelper.loadImageUrl(activity, avatarView, user.getHobby(), R.drawable.ic_user_default);
            // Avatar taps go to PersonalDataBackListener, which holds this activity.
            avatarView.setOnClickListener(new PersonalDataBackListener(this));
            TextView nameTv = (TextView) parent.findViewById(R.id.user_name);
            nameTv.setText(user.getDistrict()); //昵称
            TextView setNickTv = (TextView) parent.findViewById(R.id.setNickTv);
            // The underlined nickname-change link appears and is clickable only for a verified
            // user.
            if (user.isVerified()) {
                setNickTv.setVisibility(View.VISIBLE);
                setNickTv.setText(Html.fromHtml("<u>(可修改)</u>"));
                setNickTv.setOnClickListener(new PersonalDataLogoutListener(this));
            } else {
                setNickTv.setVisibility(View.GONE);
            }
            LinearLayout mLl = (LinearLayout) parent.findViewById(R.id.medalsLl);
            mLl.removeAllViews();
            List<Medal> medals = user.getSortedMedals();
            for (int i = 0; i < medals.size(); i++) { //动态显示该用户所有徽章
                Medal m = medals.get(i);
                WebImageView medalIv = new WebImageView(activity, m.getIcon(), getResources()
                        .getDrawable(R.drawable.icon_medal_default), getResources().getDrawable(
                                R.drawable.icon_medal_default), true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels: a 5px gap left of each medal.
                lp.setMargins(5, 0, 0, 0);
                medalIv.setLayoutParams(lp);
                mLl.addView(medalIv);
            }
            ((TextView) parent.findViewById(R.id.bus_coin)).setText(user.getBirthday());
            ((TextView) parent.findViewById(R.id.level)).setText("LV" + user.getBio());
            ((TextView) parent.findViewById(R.id.level_desc)).setText(user.getWebsite());
        }
    }

    final boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    final void openSetUserName() {
        Intent intent = new Intent(this, SetUserNameActivity.class);
        startActivity(intent);
    }

    public void onAvatarClick() {
        showAvatarDialog();
    }

    /**
     * The local items array shadows the list field, and PhotoChoiceDialogListener receives this
     * activity to act on the choice.
     */
    private void showAvatarDialog() {
        String[] items = new String[] { "选择照片", "拍照" };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("修改头像");
        builder.setItems(items, new PhotoChoiceDialogListener(this, activity));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private BroadcastReceiver logoutReceiver = new PersonalDataSessionReceiver(this);
    BroadcastReceiver userRefreshReceiver = new PersonalDataRefreshReceiver(this);

    /**
     * Delegates to CameraTools; the image comes back through onActivityResult and then
     * onImageResult.
     */
    final void takePhoto() {
        imageHelper.takePhoto();
    }

    final void pickPhoto() {
        imageHelper.pickImage();
    }

    /**
     * Only redraws from the current items; buildItems must run first for a login change to show
     * up.
     */
    final void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Each row view comes from its ListItemFactory, which receives the recycled convertView.
     */
    class PersonalDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindItem(position, convertView, parent, (ListItemFactory) getItem(position));
        }

        private View bindItem(int position, View view, ViewGroup parent, ListItemFactory viewItem) {
            return viewItem.getView(activity, position, view, parent);
        }

    }
}
