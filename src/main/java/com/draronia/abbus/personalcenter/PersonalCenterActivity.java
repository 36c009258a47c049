/*
 * Shows the user's profile header above one list that switches between profile rows and a paged,
 * date-grouped history of bus-coin entries. onCreate builds both item lists before the layout
 * exists, then inflates a list header holding the radio tabs and user panels. A single adapter
 * reads checkedId to decide which list it serves. Coin pages come from PersonBusCoinTask, and
 * BusCoinCallback appends them through addCoinItems, which inserts a title row whenever an entry's
 * date prefix changes. Receivers registered in onCreate and removed in onDestroy, and the listener
 * objects built here, are all given this activity.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.TextHolder;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.CameraTools;
import com.draronia.abbus.ui.IntentNavigator;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.PanelItemListener;
import com.github.droidfu.widgets.WebImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心，包含两个Tab:
 * 1. 个人资料
 * 2. 公车币
 */
public class PersonalCenterActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Self-reference set in the constructor, passed wherever a Context or Activity is needed from
     * inner classes and helpers.
     */
    private Activity activity;
    /**
     * Filled by createHeader; updateTabCheck looks up the radio buttons in it, so onResume depends
     * on initListView having run in onCreate.
     */
    View headView;
    RadioGroup tabGroup;
    WebImageView loginIcon;
    ListView listView;
    PersonalCenterAdapter adapter;
    /**
     * Resource id of the selected tab; the adapter shows profileItems when it equals
     * R.id.personal_data and coinItems for any other value.
     */
    int checkedId;

    private List<ListItemFactory> profileItems = new ArrayList<ListItemFactory>();
    /**
     * Element 0 is a head row (CoinListItem when logged in, LogoutCoinItem otherwise), followed by
     * title rows and PersonBusCoinItem entries; the adapter casts every element to
     * ListItemFactory.
     */
    List<Object> coinItems = new ArrayList<Object>();

    /**
     * Set by loadCoins and by the BusCoinCallback constructor, and cleared only in
     * BusCoinCallback.onResult.
     */
    private boolean loadingInProgress;
    private boolean resumed;
    /**
     * Checked in onResume; when true, reloadCoins runs and clears it.
     */
    boolean needReload; // 默认不需要加载

    private UserPreferences userSettings;
    private PersonBusCoinTask coinLoadTask; // 加载积分列表任务

    /**
     * Date of the last group title added, in the same yyyy-MM-dd form as the prefix of
     * item.detail. It starts as today's date and is set back to today's date by resetPaging.
     */
    private String lastDate = DateUtil
            .formatCurrentTime("yyyy-MM-dd");
    /**
     * Page number sent with the next request; on a null result onResult steps it back by one so
     * the same page is asked for again.
     */
    int page = 1;
    int totalCount = 0;
    /**
     * Starts at 3, but resetPaging sets it to 10, so every request after reloadCoins asks for 10
     * entries.
     */
    private int pageSize = 3;
    /**
     * True once a page has loaded since the last resetPaging; setCheckedTab uses it to skip a
     * second fetch.
     */
    private boolean coinListLoaded;
    /**
     * Number of date title rows added since the last reset; while it is 0 the first entry of a
     * page may get the "今日" title.
     */
    int dateGroupCount;

    public PersonalCenterActivity() {
        activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSettings = AbbusApplication.getInstance().getFavoriteManager();
        // Both item lists are built before setContentView because the adapter created in initViews
        // reads them at once.
        initCheckedTab();
        ensureExchangeGoods();
        buildProfileItems();
        refreshCoinList();
        setContentView(R.layout.activity_personal_center);// 设置界面布局
        setTitle(R.string.personnal_center);
        setupTitleBar();
        initViews();
        // 注册退出登陆广播
        registerReceiver(logoutReceiver, new IntentFilter("ACTION_USER_LOGIN_OUT"));
        // 刷新公车币列表
        registerReceiver(coinRefreshReceiver, new IntentFilter("ACTION_FORCE_REFRESH_COIN_LIST"));
        // 刷新个人资料
        registerReceiver(userRefreshReceiver, new IntentFilter("ACTION_REFRESH_USER"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        updateTabCheck();
        if (needReload) {
            reloadCoins();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here, before the superclass tears
        // the activity down.
        unregisterReceiver(logoutReceiver);
        unregisterReceiver(coinRefreshReceiver);
        unregisterReceiver(userRefreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_action) {
            onLoginClick();
        } else if (v.getId() == R.id.my_exchange) { // 我的兑换
            openExchange();
        } else if (v.getId() == R.id.gold_market) { // 公车币市场
            openGoldMarket();
        }
    }

    /**
     * Defaults to the profile tab; only the exact extra value "EXTRA_CHECKED_ID_COIN" selects the
     * coin tab, and any other or missing value keeps the default.
     */
    private void initCheckedTab() {
        checkedId = R.id.personal_data;
        Intent intent = getIntent();
        if (intent != null) {
            String tabId = intent.getStringExtra("EXTRA_CHECKED_ID");
            if (!TextUtils.isEmpty(tabId) && tabId.equals("EXTRA_CHECKED_ID_COIN")) {
                // 跳转到个人中心的公车币Tab
                checkedId = R.id.my_gold;
            }
        }
    }

    /**
     * Seeds the stored exchange-goods text from the bundled asset only when the stored value is
     * empty, so a value already stored is kept.
     */
    private void ensureExchangeGoods() {
        // 如果找不到缓存的兑换商品数据
        String cachedGoods = AbbusApplication.getInstance().getFavoriteManager().getExchangeGoods();
        if (TextUtils.isEmpty(cachedGoods)) {
            // 重新从XML文件加载默认商品数据
            String defaultGoods = AppUtils.readAssetText("exchange_goods.xml");
            // 并且保存默认商品数据
            AbbusApplication.getInstance().getFavoriteManager().setExchangeGoods(defaultGoods);
        }
    }

    private void openGoldMarket() {
        IntentNavigator.openAbMarket(this);
    }

    private void openExchange() {
        if (isLoggedIn()) {
            IntentNavigator.openMyExchange(this);
        } else {
            UiHelper.showToastById(this, R.string.please_login_first);
        }
    }

    /**
     * Uses request code 1, which onActivityResult ignores; requireLogin uses code 8 so that a
     * successful login goes on to MyCarbonActivity.
     */
    private void onLoginClick() {
        AccountLoginHelper accountLoginHelper = new AccountLoginHelper(this);
        if (accountLoginHelper.isLoggedIn()) {
            accountLoginHelper.loginCurrentUser();
        } else {
            goLogin();
        }
    }

    final void requireLogin() {
        AccountLoginHelper accountLoginHelper = new AccountLoginHelper(this);
        if (accountLoginHelper.isLoggedIn()) {
            accountLoginHelper.loginCurrentUser();
        } else {
            startActivityForResult(new Intent(this, UserLoginActivity.class), 8);
        }
    }

    private void goLogin() {
        startActivityForResult(new Intent(this, UserLoginActivity.class), 1);
    }

    /**
     * Codes 100 (camera) and 200 (gallery) always return early and act only on RESULT_OK; code 8
     * opens MyCarbonActivity if a login happened, and other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((200 == requestCode) || (100 == requestCode)) {
            if (Activity.RESULT_OK == resultCode) {
                handleImageResult(requestCode, data);
            }
            return;
        }
        if ((8 == requestCode) && isLoggedIn()) {
            openCarbon();
        }
    }

    // Debug Tools...
    void logDebug(String msg) {
        String uid = AbbusApplication.getInstance().getFavoriteManager().getUserId();
        Log.d("temp", msg + ", uid = " + uid);
    }

    /**
     * Resolves the picked or captured image to a file path, decodes a downsampled bitmap with
     * sample argument 180, converts it to bytes and starts the upload; an empty path only shows a
     * toast.
     */
    private void handleImageResult(int requestCode, Intent data) {
        String imgPath = CameraTools.getImagePath(requestCode, data, this);
        if (TextUtils.isEmpty(imgPath)) {
            UiHelper.showToast(activity, "未获取到图片");
            return;
        }
        Log.d("temp", imgPath);
        logDebug("----------从sd card获取要上传的图片");
        // 获取照片, 进行上传
        Bitmap bitmap = CameraTools.decodeSampledBitmap(imgPath, 180);
        logDebug("----------执行上传图片");
        new UploadAvatarTask(uploadCallback, CameraTools.bitmapToBytes(bitmap)).execute();
    }

    private TaskCallback<TextHolder> uploadCallback = new AvatarUploadCallback(this);

    /**
     * Exactly one row either way: the profile row when logged in, or a login prompt otherwise.
     */
    final void buildProfileItems() {
        profileItems.clear();
        if (isLoggedIn()) {
            profileItems.add(new PersonProfileItem(this));
        } else {
            profileItems.add(new LoginPromptItem("请登录后查看"));
        }
    }

    /**
     * Only rebuilds the head row of the coin list and starts no network request.
     */
    final void refreshCoinList() {
        rebuildCoinItems();
    }

    /**
     * When logged in, only index 0 is replaced, so loaded entries stay behind the new
     * CoinListItem; when logged out, the whole list collapses to a single LogoutCoinItem. On an
     * empty list nothing is removed and the head row is just added.
     */
    private void rebuildCoinItems() {
        if (coinItems.size() >= 1) { // 移除首条小标题
            coinItems.remove(0);
        }
        if (isLoggedIn()) {
            UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
            CoinListItem item = new CoinListItem(user);
            coinItems.add(0, item); // 准备小标题
        } else {
            coinItems.clear();
            LogoutCoinItem item = new LogoutCoinItem();
            coinItems.add(item);
        }
    }

    private void resetCoinItems() {
        coinItems.clear();
        rebuildCoinItems();
    }

    /**
     * The date is the text before the first space of item.detail. After a reset, lastDate is today
     * and dateGroupCount is 0. If the first entry is dated today, it gets a "今日" title, and later
     * same-day entries get none. An entry with an older date D gets a formatDate(D) title. On
     * later pages dateGroupCount is above 0, so "今日" is not repeated. Because lastDate carries
     * over, a page starting on the previous page's last date adds no title.
     */
    private void addCoinItems(PersonBusCoinList coinList) {
        for (int i = 0; i < coinList.items.size(); i++) {
            PersonBusCoinItem item = coinList.items.get(i);
            String date = item.detail.split(" ")[0]; // 日期
            if (i == 0 && isToday(date) && dateGroupCount == 0) { // 是今天的日期
                coinItems.add(new MyBusCoinTitleItem("今日"));
                lastDate = date;
                dateGroupCount++;
            }
            if (!lastDate.equals(date)) { // 加入日期分割线
                lastDate = date;
                dateGroupCount++;
                coinItems.add(new MyBusCoinTitleItem(formatDate(date)));
            }
            coinItems.add(item);
        }
    }

    /**
     * Needs exactly three dash-separated fields, otherwise returns an empty string. A field
     * starting with "0" has its zeros stripped, so month field "07" gives "7月", while day field
     * "20" stays "20日".
     */
    private String formatDate(String date) {
        StringBuilder buf = new StringBuilder();
        if (!TextUtils.isEmpty(date)) {
            String[] dates = date.split("-");
            if (dates.length == 3) {
                // y，m，d
                if ((dates[1].contains("0")) && (dates[1].indexOf("0") == 0)) { //过滤掉0
                    buf.append(dates[1].replace("0", "") + "月");
                } else {
                    buf.append(dates[1] + "月");
                }
                if ((dates[2].contains("0")) && (dates[2].indexOf("0") == 0)) { //过滤掉0
                    buf.append(dates[2].replace("0", "") + "日");
                } else {
                    buf.append(dates[2] + "日");
                }
            }
        }
        return buf.toString();
    }

    private boolean isToday(String date) {
        String today = DateUtil.formatCurrentTime("yyyy-MM-dd");
        return today.equals(date);
    }

    /**
     * loadListener is a field initializer, so it is already set when onCreate reaches this call.
     */
    private void setupTitleBar() {
        // 负责处理规则说明点击事件
        addActionButton("right_button", 0, R.string.regulation);
        setActionClickListener(loadListener);
    }

    private void initViews() {
        initListView();
    }

    /**
     * The header is added before setAdapter, which older Android releases require for
     * addHeaderView.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        View headView = createHeader();
        listView.addHeaderView(headView);
        adapter = new PersonalCenterAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PersonalCenterScrollListener(this));
    }

    private PanelItemListener loadListener = new PersonalCenterButtonListener(this);

    /**
     * Re-applies checkedId to the radio buttons on every resume, so a tab chosen by initCheckedTab
     * is shown checked.
     */
    private void updateTabCheck() {
        if (checkedId == R.id.personal_data) {
            RadioButton rb = (RadioButton) headView.findViewById(R.id.personal_data);
            rb.setChecked(true);
        } else {
            RadioButton rb = (RadioButton) headView.findViewById(R.id.my_gold);
            rb.setChecked(true);
        }
    }

    /**
     * Stores the inflated header in the headView field; initListView's local headView refers to
     * the same view.
     */
    private View createHeader() {
        headView = getLayoutInflater().inflate(R.layout.list_item_head_user_profile, null);
        bindHeaderViews(headView);
        bindRadioGroup(headView);
        bindHeaderButtons(headView);
        return headView;
    }

    private void bindHeaderButtons(View parent) {
        parent.findViewById(R.id.my_exchange).setOnClickListener(this);
        parent.findViewById(R.id.gold_market).setOnClickListener(this);
    }

    private void bindRadioGroup(View parent) {
        tabGroup = (RadioGroup) parent.findViewById(R.id.radio_group);
        tabGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Reads the login state at call time, and its two helpers show complementary panels: logged-in
     * details or the login prompt.
     */
    void bindHeaderViews(View parent) {
        fillProfile(parent);
        bindLoginPanel(parent);
    }

    /**
     * Avatar, nickname, medals, coin, level and level text are all read from the stored
     * UserProfile. The medal row is emptied before refilling, so repeated calls do not duplicate
     * icons.
     */
    private void fillProfile(View parent) {
        // 已登录, 显示用户信息
        if (isLoggedIn()) {
            parent.findViewById(R.id.panel_logined).setVisibility(View.VISIBLE);
            UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
            loginIcon = (WebImageView) parent.findViewById(R.id.login_icon);
            WebImageView.CircleCropStrategy cropStrategy = new WebImageView.CircleCropStrategy();
            loginIcon.setCropStrategy(cropStrategy);
            UiHelper.loadImageUrl(activity, loginIcon, user.getHobby(), R.drawable.ic_user_default);
            loginIcon.setOnClickListener(new PersonalCenterRefreshListener(this));
            TextView nameTv = (TextView) parent.findViewById(R.id.user_name);
            nameTv.setText(user.getDistrict()); //昵称
            TextView setNickTv = (TextView) parent.findViewById(R.id.setNickTv);
            // The underlined nickname-change link is shown and clickable only for a verified user.
            if (user.isVerified()) {
                setNickTv.setVisibility(View.VISIBLE);
                setNickTv.setText(Html.fromHtml("<u>(可修改)</u>"));
                setNickTv.setOnClickListener(new PersonalCenterSettingsListener(this));
            } else {
                setNickTv.setVisibility(View.GONE);
            }
            LinearLayout mLl = (LinearLayout) parent.findViewById(R.id.medalLl);
            mLl.removeAllViews();
            List<Medal> medals = user.getSortedMedals();
            for (int i = 0; i < medals.size(); i++) { //动态显示该用户所有徽章
                Medal m = medals.get(i);
                WebImageView medalIv = new WebImageView(activity, m.getIcon(), getResources()
                        .getDrawable(R.drawable.icon_medal_default), getResources().getDrawable(
                                R.drawable.icon_medal_default), true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels: a 5px gap to the left of each medal.
                lp.setMargins(5, 0, 0, 0);
                medalIv.setLayoutParams(lp);
                mLl.addView(medalIv);
            }
            ((TextView) parent.findViewById(R.id.bus_coin)).setText(user.getBirthday());
            ((TextView) parent.findViewById(R.id.level)).setText("LV" + user.getBio());
            ((TextView) parent.findViewById(R.id.level_desc)).setText(user.getWebsite());
        } else {
            // 未登录, 隐藏这部分信息
            parent.findViewById(R.id.panel_logined).setVisibility(View.GONE);
        }
    }

    /**
     * The login link gets its listener and text in both states; only the panel's visibility
     * depends on login.
     */
    private void bindLoginPanel(View parent) {
        View loginPanel = parent.findViewById(R.id.panel_unlogin);
        // 已登录, 不显示此区域
        if (isLoggedIn()) {
            loginPanel.setVisibility(View.GONE);
        } else {
            loginPanel.setVisibility(View.VISIBLE);
        }
        TextView loginAction = (TextView) parent.findViewById(R.id.login_action);
        loginAction.setOnClickListener(this);
        loginAction.setText(Html.fromHtml("<u>立即登录</u>"));
    }

    final boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    final void openSetUserName() {
        Intent intent = new Intent(this, SetUserNameActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the rules page in BrowserWebActivity, passing the page address and title as extras.
     */
    final void openBusRule() {
        Intent intent = new Intent(this, BrowserWebActivity.class);
        intent.putExtra("EXTRA_WEB_URL", "http://203.0.113.1:8666/files/busRule.html");
        intent.putExtra("EXTRA_WEB_TITLE", "规则说明");
        startActivity(intent);
    }

    public void onAvatarClick() {
        showAvatarDialog();
    }

    /**
     * The two choices are handled by PersonalCenterDialogListener, which receives this activity.
     */
    private void showAvatarDialog() {
        String[] items = new String[] { "选择照片", "拍照" };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("修改头像");
        builder.setItems(items, new PersonalCenterDialogListener(this, activity));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * With external storage mounted, the camera is told to write cameraTmp.jpg under
     * CameraTools.externalDir; otherwise a toast is shown, but the camera still starts without an
     * output file. The result arrives under request code 100.
     */
    final void takePhoto() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (DeviceUtil.isSdCardMounted()) {
                String folder = CameraTools.externalDir + "/draronia/";
                CameraTools.ensureDirectory(folder);
                File outputFile = new File(folder, "cameraTmp.jpg");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
            } else {
                UiHelper.showToast(this, "请插入sd卡");
            }
            startActivityForResult(cameraIntent, 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UiHelper.showToast(activity, "未找到相机应用");
        }
    }

    /**
     * The gallery result arrives under request code 200; a missing picker app only produces a
     * toast.
     */
    final void pickPhoto() {
        try {
            Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoIntent.setType("image/*");
            startActivityForResult(photoIntent, 200);
        } catch (ActivityNotFoundException e) {
            UiHelper.showToast(activity, "图片未取到");
        }
    }

    final void openCarbon() {
        startActivity(new Intent(this, MyCarbonActivity.class));
    }

    /**
     * Redraws at once for the new tab. When logged in, switching to the coin tab fetches only if
     * no page has loaded since the last reset: a first switch reloads, but switching away and back
     * does not.
     */
    void setCheckedTab(int id) {
        this.checkedId = id;
        adapter.notifyDataSetChanged();
        if (isLoggedIn()) { // 处于登陆状态才加载公交币的数据
            if ((id == R.id.my_gold) && !isCoinTabSelected()) {
                reloadCoins();
            }
        }
    }

    /**
     * The order matters: the head row is rebuilt and the paging state reset before loadCoins reads
     * page and pageSize for the first request.
     */
    final void reloadCoins() {
        needReload = false;
        resetCoinItems();
        resetPaging();
        loadCoins();
    }

    final void resetPaging() {
        totalCount = 0;
        pageSize = 10;
        page = 1;
        dateGroupCount = 0;
        lastDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
        setCoinLoaded(false);
    }

    // 加载积分
    final void loadCoins() {
        if (loadingInProgress && resumed) {
            UiHelper.showToast(this, "正在加载...");
            return;
        }
        if (!DeviceUtil.isNetworkAvailable()) {
            UiHelper.showToastById(this, R.string.check_net_work);
            return;
        }
        loadingInProgress = true;
        if (coinLoadTask != null)
            coinLoadTask.cancel(true);
        coinLoadTask = new PersonBusCoinTask(new BusCoinCallback(this, R.string.get_bus_coin,
                R.string.loading), page, pageSize);
        coinLoadTask.execute();
    }

    // 公车币列表是否已加载
    private boolean isCoinTabSelected() {
        return coinListLoaded;
    }

    private void setCoinLoaded(boolean loaded) {
        this.coinListLoaded = loaded;
    }

    private BroadcastReceiver coinRefreshReceiver = new PersonalCenterLoginReceiver(this);
    BroadcastReceiver logoutReceiver = new PersonalCenterRefreshReceiver(this);
    BroadcastReceiver userRefreshReceiver = new PersonalCenterCoinReceiver(this);

    // 加载公车币列表
    private class BusCoinCallback extends AsyncTaskCallback<PersonBusCoinList> {

        public BusCoinCallback(Activity activity, int title, int message) {
            super(activity, title, message);
            loadingInProgress = true;
        }

        @Override
        protected void onResult(PersonBusCoinList coinList) {
            loadingInProgress = false;
            if (coinList != null) {
                setCoinLoaded(true);
                totalCount = coinList.total; // 返回的记录数
                addCoinItems(coinList);
                adapter.notifyDataSetChanged();
            } else {
                --page; //异常翻页时
                UiHelper.showToast(activity, "获取我的积分列表失败");
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

    RadioGroup.OnCheckedChangeListener checkedListener = new PersonalCenterCheckedListener(this);

    // Adapter...
    class PersonalCenterAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            if (checkedId == R.id.personal_data) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            if (checkedId == R.id.personal_data) {
                return 1;
            } else {
                return 1;
            }
        }

        @Override
        public int getCount() {
            if (checkedId == R.id.personal_data) {
                return profileItems.size();
            } else {
                return coinItems.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (checkedId == R.id.personal_data) {
                return profileItems.get(position);
            } else {
                return coinItems.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each item builds or reuses its own row view through ListItemFactory.getView, which
         * receives the recycled convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindItem(position, convertView, parent, (ListItemFactory) getItem(position));
        }

        private View bindItem(int position, View view, ViewGroup parent, ListItemFactory viewItem) {
            return viewItem.getView(activity, position, view, parent);
        }

    }
}
