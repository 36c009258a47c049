/*
 * A launch screen that chooses a BootHandler from the server config and starts it. It also kicks
 * off app-wide startup work: the config metadata task, HuanXin init and a location request. The
 * handler later calls startNextScreen, which routes by the saved city to the guide page, the main
 * screen or the city picker, and then finishes this activity. Lifecycle calls are relayed:
 * onRestart goes to the handler's restart, onDestroy to its destroy, and onResume/onPause to
 * JPush.
 */
package com.draronia.abbus.bus.boot;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.GuidePageActivity;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.SwitchCityActivity;
import com.draronia.abbus.config.ABServerConfigManager;
import com.draronia.abbus.config.ServerConfigNew;
import com.draronia.abbus.huanxin.HuanXinManager;
import com.draronia.abbus.ui.ChannelConfig;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.util.TimingRecorder;

import fwuc.wsng.lmm.pdl;

public class BootActivity extends BaseActivity {
    private BootHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdl.u(this);
        setContentView(R.layout.activity_boot);
        int type = getStartType();
        logMessage("启动类型:" + type);
        initBackground();

        // onRestart and onDestroy use mHandler without a null check, so it must be created here
        // before either can run.
        mHandler = createBootHandler(type);
        mHandler.start();

        startConfigMetadataTask2();

        AbbusApplication.getInstance().setInitialized(true);
        HuanXinManager.getInstance().startInit();

        AbbusApplication.getInstance().getDbHelper().requestLocation((LocationCallback) null);
    }

    private void initBackground() {
        LinearLayout background = (LinearLayout) findViewById(R.id.background);
        ChannelConfig config = AbbusApplication.getInstance()
                .getConfigManager();
        // The configured bitmap is applied only when one exists and the config enables it;
        // otherwise the layout's own background stays.
        if (config.getBackgroundBitmap() != null && config.isBackgroundEnabled()) {
            background.setBackgroundDrawable(new BitmapDrawable(config.getBackgroundBitmap()));
        }
    }

    // 根据已选城市跳转到引导页、主界面或切换城市界面
    public void startNextScreen() {
        String city = AbbusApplication.getInstance().getFavoriteManager()
                .getCity();
        // A null city sends the user to the city picker. Otherwise isGuidePageShown returning true
        // opens the guide page, and false opens the main screen with the city. finish runs on
        // every path, so Back does not return to the launch screen.
        if (city != null) {
            if (AbbusApplication.getInstance().getFavoriteManager()
                    .isGuidePageShown()) {
                openGuidePage();
            } else {
                openMainActivity(city);
            }
            finish();
        } else {
            openSwitchCity();
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler.restart();
    }

    // 根据启动类型创建启动处理器，类型2为百度广告
    private BootHandler createBootHandler(int type) {
        BootHandler result;
        View rootView = findViewById(R.id.root_view);
        switch (type) {
        case 2:
            result = new BaiduAdBootHandler(rootView, this);
            break;

        default:
            result = new DefaultBootHandler(rootView, this);
            break;
        }
        return result;
    }

    private void logMessage(String msg) {
        Log.d("BootActivity", msg);
    }

    private int getStartType() {
        ServerConfigNew config = new ServerConfigNew();

        int result = 0;
        // Only a tag of exactly 1 yields type 2. Any other value gives the default type 0.
        if (config.getBaiduAdTag() == 1) {
            logMessage("启动页为百度广告类型");
            result = 2;
        }
        return result;
    }

    private void startConfigMetadataTask2() {
        ABServerConfigManager.getInstance().startConfigMetadataTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records the start time under the simple class name, BootActivity.
        TimingRecorder.mark(this.getClass().getSimpleName(),
                System.currentTimeMillis());
        new StatsLogger.LogTask(this.getClass().getSimpleName(), 4, "application_start",
                "start_application").start();
    }

    // 跳转到切换城市的界面
    private void openSwitchCity() {
        Intent intent = new Intent(BootActivity.this, SwitchCityActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing SwitchCityActivity in
        // the task instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // 跳转到主界面
    private void openMainActivity(String city) {
        Intent intent = new Intent(BootActivity.this, MainActivity.class);
        // Every extra of the launching intent is copied first, and city is put afterwards, so a
        // city extra in the launch intent is overwritten.
        intent.putExtras(getIntent());
        intent.putExtra("city", city);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // 跳转到引导界面
    private void openGuidePage() {
        Intent intent = new Intent(BootActivity.this, GuidePageActivity.class);
        // Unlike the other two targets, this intent gets no flags or extras.
        startActivity(intent);
    }

}
