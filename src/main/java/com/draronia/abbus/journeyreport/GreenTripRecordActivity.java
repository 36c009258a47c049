/*
 * Shows the outcome of a finished bus journey report together with the user's green-trip standing,
 * and offers sharing, joining the campaign, continuing onto the next bus segment, and opening the
 * market or donation screens. onCreate loads the stored journey, continue record, user and
 * campaign state from the application's UserPreferences, fills the views from them, then asks the
 * server for the journey result. The journey-result and green-user callbacks write their figures
 * back into journeyData or userInfo, persist them, and call refreshViews, which rebuilds every
 * section from those shared fields. Both continue paths advance the continue record's segment
 * index, hand it to the next screen and finish this one.
 */
package com.draronia.abbus.journeyreport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.communityreport.ChooseReportLineActivity;
import com.draronia.abbus.config.ServerConfigNew;
import com.draronia.abbus.greentrip.GreenTripSchedule;
import com.draronia.abbus.greentrip.GreentripHomeActivity;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.personalcenter.AbMarketActivity;
import com.draronia.abbus.personalcenter.AccountLoginHelper;
import com.draronia.abbus.personalcenter.CharitableDonationsActivity;
import com.draronia.abbus.personalcenter.GetGreenUserResult;
import com.draronia.abbus.personalcenter.PhoneConfirmDialog;
import com.draronia.abbus.personalcenter.PhoneVerificationResult;
import com.draronia.abbus.personalcenter.UserLoginActivity;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.BitmapCorners;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.abbus.ui.ShareHelper;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.util.SafeParser;
import com.github.droidfu.widgets.WebImageView;

import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * 显示用户当前的播报数据
 */
public class GreenTripRecordActivity extends BaseActivity {

    /**
     * Kept as the Context for analytics, toasts, dialogs and intents, so the inner callback
     * classes can use it without qualifying the outer instance.
     */
    private Activity mActivity = this;
    /**
     * Journey being reported; loaded in onCreate and updated in place by saveJourneyReport, so
     * later refreshes and share URLs show the server's figures instead of the stored ones.
     */
    private JourneyReportData journeyData;
    /**
     * Continue record that decides whether a next bus segment can be reported; its segment index
     * is advanced before it is passed to the next screen.
     */
    private ContinueJourneyReportData continueData;
    /**
     * Last journey-result task; requestJourneyReport cancels it before starting another, so a
     * retry does not run alongside an older request.
     */
    private JourneyReportResultTask reportTask;
    /**
     * Last share-result task, cancelled the same way by requestShareResult before a new one
     * starts.
     */
    private JourneyReportShareTask shareTask;

    /**
     * Application-wide preferences holding login state, the stored user, journey data and the
     * logged-out coin and carbon tallies.
     */
    UserPreferences appSession;
    /**
     * Stored user whose string fields (score, rank, update time, level, address, mobile) carry the
     * numbers read and written across this screen; every change is persisted with saveUser.
     */
    UserProfile userInfo;
    /**
     * Campaign phase queries (before warm-up, warm-up, active, pre-end, ended, started) that pick
     * icons, dialog texts, analytics events and share parameters.
     */
    private GreenTripSchedule greenTripState;

    private WebImageView headPortraitIv;
    private RelativeLayout userPanel;
    private TextView userNameTv;
    private LinearLayout levelLl;
    private TextView levelTv;
    private TextView levelDesTv;
    private ScrollView scrollView;
    private LinearLayout requestSuccessView;
    private RelativeLayout requestSuccessViewByRepeat;
    private TextView distanceTv;
    private TextView timeTv;
    private TextView carbonTv;
    private TextView coinTv;
    private RelativeLayout rankingRl;
    private TextView noRankingTv;
    private RelativeLayout hasRankingRl;
    private TextView rankingTv;
    private TextView rankingChangeTv;
    private RelativeLayout hasRankingPercentRl;
    private TextView rankingPercentTv;
    private ImageView joinGreenTripIv;
    private RelativeLayout requestFailView;
    private LinearLayout continueJourneyReportLl;
    private TextView continueStartStationTv;
    private TextView continueEndStationTv;
    private LinearLayout marketLl;
    private View dividerView;

    /**
     * Built with this activity and registered for the "ACTION_USER_LOGIN_OUT" action in onCreate;
     * onDestroy unregisters it, so the two calls must stay paired.
     */
    private BroadcastReceiver refreshReceiver = new GreenTripReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_green_trip_record);

        // The session must be read first, because the load methods and the first refresh all
        // dereference it or data taken from it.
        appSession = AbbusApplication.getInstance().getFavoriteManager();
        userInfo = appSession.getUser();
        greenTripState = appSession.getGreenTripManager();
        loadJourneyData();
        loadContinueData();
        // Views are bound before refreshViews writes to them; this first refresh shows the locally
        // stored figures while the server request is still running.
        bindViews();
        refreshViews();

        // May finish the activity at once when the journey has no path points.
        requestJourneyReport();

        registerReceiver(refreshReceiver,
                new IntentFilter("ACTION_USER_LOGIN_OUT"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the base teardown; skipping this would
        // leave it registered after the activity is gone.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    public void onClose(View view) {
        finish();
    }

    /**
     * Retry handler behind the failure panel; starts a fresh journey-result request, cancelling
     * any still running.
     */
    public void onRfresh(View view){
        requestJourneyReport();
    }

    public void onShare(View v) {
        // The event name depends on isOnline, which markPhoneBound sets once a phone number has
        // been verified.
        if (userInfo.isOnline()) {
            Analytics.logEvent(mActivity, "EVNET_ID_GREEN_TRIP_RECORD_SHARE_HAS_PHONE");
        } else {
            Analytics.logEvent(mActivity, "EVNET_ID_GREEN_TRIP_RECORD_SHARE_NO_PHONE");
        }
        // The screenshot must be written before sharing, because buildShareInfo points imagePath
        // at the same share.png file.
        saveShareImage();
        ShareHelper.share(mActivity, buildShareInfo());
        // Asks the server for the share reward right after the share call, without waiting for any
        // share outcome.
        requestShareResult();
    }

    public void onContinueJourneyReport(View view) {
        Analytics.logEvent(mActivity, "EVNET_ID_GREEN_TRIP_RECORD_CONTINUE_JOURNEY_REPORT");
        // Without network only a toast is shown and the continue record is left untouched.
        if (DeviceUtil.isNetworkAvailable()) {
            TransferList.BusSegmentData bsd = continueData.getNextSegment();
            // A null next segment, or one with a single bus, goes straight to the continue report;
            // two or more buses open the line chooser first.
            boolean useChooseLineActivity = bsd != null && bsd.buses.size() > 1;

            if (useChooseLineActivity) {
                // 下一段有多条线路可选，跳到选择线路列表
                openChooseLine();
            } else {
                // 直接续报
                startContinueReport();
            }

        } else {
            UiHelper.showToastById(mActivity, R.string.check_net_work);
        }

    }

    public void onJoinGreenTrip(View view) {
        // Only the active and ended phases log an event; other phases log nothing but still reach
        // the dialog check below.
        if (greenTripState.isActivePeriod()){
            Analytics.logEvent(mActivity, "EVNET_ID_GREEN_TRIP_RECORD_JOIN_IN_GREEN_TRIP");
        }else if (greenTripState.isEnded()){
            Analytics.logEvent(mActivity, "EVNET_ID_GREEN_TRIP_RECORD_JOIN_AFTER_GREEN_TRIP");
        }

        // The phone dialog appears only once the campaign has started, independent of which event
        // was logged above.
        if (greenTripState.isActivityStarted()){
            showJoinDialog();
        }
    }


    public void onAbMarket(View view) {
        Analytics.logEvent(mActivity, "EVNET_ID_TRIP_RECORD_EXCHANGE_GOLD");
        startAbMarket();
    }

    public void onCharitableDonation(View view) {
        Analytics.logEvent(mActivity, "EVNET_ID_TRIP_RECORD_CHARITABLE_DONATIONS");
        startCharitableDonations();
    }

    /**
     * Must run after setContentView and before any update method, since every field here is cast
     * from the inflated layout.
     */
    private void bindViews() {
        headPortraitIv = (WebImageView) findViewById(R.id.headPortraitIv);
        userPanel = (RelativeLayout)findViewById(R.id.userPanel);
        userNameTv = (TextView)findViewById(R.id.userNameTv);
        levelLl = (LinearLayout)findViewById(R.id.levelLl);
        levelTv = (TextView)findViewById(R.id.levelTv);
        levelDesTv = (TextView)findViewById(R.id.levelDesTv);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        requestSuccessView = (LinearLayout)findViewById(R.id.requestSuccessView);
        requestSuccessViewByRepeat = (RelativeLayout)findViewById(R.id.requestSuccessViewByRepeat);
        distanceTv = (TextView)findViewById(R.id.distanceTv);
        timeTv = (TextView)findViewById(R.id.timeTv);
        carbonTv = (TextView)findViewById(R.id.carbonTv);
        coinTv = (TextView)findViewById(R.id.coinTv);
        rankingRl = (RelativeLayout)findViewById(R.id.rankingRl);
        noRankingTv = (TextView)findViewById(R.id.noRankingTv);
        hasRankingRl = (RelativeLayout)findViewById(R.id.hasRankingRl);
        rankingTv = (TextView)findViewById(R.id.rankingTv);
        rankingChangeTv = (TextView)findViewById(R.id.rankingChangeTv);
        hasRankingPercentRl = (RelativeLayout)findViewById(R.id.hasRankingPercentRl);
        rankingPercentTv = (TextView)findViewById(R.id.rankingPercentTv);
        joinGreenTripIv = (ImageView)findViewById(R.id.joinGreenTripIv);
        requestFailView = (RelativeLayout)findViewById(R.id.requestFailView);
        continueJourneyReportLl = (LinearLayout)findViewById(R.id.continueJourneyReportLl);
        continueStartStationTv = (TextView)findViewById(R.id.continueJourneyReportStartStationTv);
        continueEndStationTv = (TextView)findViewById(R.id.continueJourneyReportEndStationtTv);
        marketLl = (LinearLayout)findViewById(R.id.marketLl);
        dividerView = findViewById(R.id.dividerView);
    }

    private void loadJourneyData() {
        journeyData = AbbusApplication.getInstance()
                .getFavoriteManager().getJourneyReport();
    }

    private void loadContinueData() {
        continueData = AbbusApplication.getInstance().getFavoriteManager()
                .getContinueJourneyReport();
    }

    /**
     * Each part only reads the shared fields and sets text, images or visibility, so the callbacks
     * call it again after they change journeyData or userInfo.
     */
    final void refreshViews() {
        updateUserInfo();
        updateDistanceAndTime();
        updateCarbon();
        updateCoin();
        updateRanking();
        updateJoinIcon();
        updateContinueReport();
        updateMarket();
    }

    private void updateUserInfo() {
        // The avatar is cropped to rounded corners of radius 8 and falls back to the default head
        // drawable; the image URL is taken from getHobby.
        headPortraitIv.setCropStrategy(new WebImageView.RoundedRectangle(8.0F));
        String headPortraitUrl = userInfo.getHobby();
        UiHelper.loadImageUrl(mActivity,headPortraitIv,headPortraitUrl,
                R.drawable.icon_user_head_portrait_default);

        // Logged in: name from getDistrict, level shown as "LV" plus getBio, and getWebsite as the
        // level description; otherwise a placeholder name, a click listener on the panel and no
        // level row.
        if (isLoggedIn()) {
            String userName = userInfo.getDistrict();
            userNameTv.setText(userName);
            levelLl.setVisibility(View.VISIBLE);
            levelTv.setText("LV"+userInfo.getBio());
            levelDesTv.setText(userInfo.getWebsite());
        } else {
            userNameTv.setText("未登录");
            userPanel.setOnClickListener(new GreenTripClickListener(this));
            levelLl.setVisibility(View.GONE);
        }

    }

    private void updateDistanceAndTime() {
        String distanceStr = journeyData.formatDistance(journeyData.getGoneDistance());
        // Distance goes through the journey's own formatter, time through formatMinutes; both are
        // underlined via HTML.
        String timeStr = formatMinutes(journeyData.getGoneTime());
        distanceTv.setText(Html.fromHtml("<u>" + distanceStr + "</u>"));
        timeTv.setText(Html.fromHtml(" / " + "<u>" + timeStr + "</u>"));
    }

    /**
     * Returns whole hours with the remainder dropped, and "1" for anything under an hour: 45 gives
     * "1", 150 gives "2", 59 gives "1".
     */
    private String formatMinutes(long minutes) {
        return minutes < 60 ? "1" : String.valueOf(minutes / 60);
    }

    private void updateCarbon() {
        // The carbon figure is "0" whenever isDataInvalid finds the stop order unusable.
        carbonTv.setText(Html.fromHtml("<u>" + getCarbonText() + "</u>"));
    }

    private void updateCoin() {
        // Shows stationIndex, which saveJourneyReport fills from result.duration, so before the
        // first result it shows the stored value.
        String coinStr = new StringBuilder().append(
                journeyData.stationIndex).toString();
        coinTv.setText(Html.fromHtml("<u>" + coinStr + "</u>"));

    }

    private void updateRanking() {
        // The ranking block shows only for a logged-in, active user once the campaign has started;
        // updateJoinIcon hides the join icon on the same test, so exactly one of the two is
        // visible.
        boolean visible = greenTripState.isActivityStarted() && isLoggedIn()
                && userInfo.isActive();

        if (visible) {
            rankingRl.setVisibility(View.VISIBLE);
            // getScore holds the current rank and getRank the previous one; a missing or
            // unparsable value becomes 0, which sends the current rank to the no-ranking branch.
            int ranking = SafeParser.parseIntOrDefault(userInfo.getScore(), 0);
            int lastRanking = SafeParser.parseIntOrDefault(userInfo.getRank(), 0);
            if (ranking <= 0) {
                noRankingTv.setText("暂无排名");
                noRankingTv.setVisibility(View.VISIBLE);
                hasRankingRl.setVisibility(View.GONE);
                hasRankingPercentRl.setVisibility(View.GONE);
            }else if (ranking > 0 && ranking <= 100) {
                // 排名在一百名以内，显示具体名次和排名变化
                hasRankingRl.setVisibility(View.VISIBLE);
                noRankingTv.setVisibility(View.GONE);
                hasRankingPercentRl.setVisibility(View.GONE);
                rankingTv.setText(Html.fromHtml("<u>" + ranking + "</u>"));

                if (lastRanking == 0 || ranking == lastRanking) {
                    // 没有上次排名或排名没有变化，显示“一”
                    rankingChangeTv.setText("一");
                }else{
                    // Example: rank 12 after 7 shows "↓5"; rank 5 after 8 shows "↑3"; rank 5 with
                    // previous 0 shows the dash.
                    if (ranking > lastRanking) {
                        // 名次数值变大，排名下降
                        rankingChangeTv.setText("↓"+(ranking-lastRanking));
                    }else{
                        // 名次数值变小，排名上升
                        rankingChangeTv.setText("↑"+(lastRanking-ranking));
                    }
                }
            }else{
                // 排名在一百名以外，显示百分比位置
                hasRankingPercentRl.setVisibility(View.VISIBLE);
                noRankingTv.setVisibility(View.GONE);
                hasRankingRl.setVisibility(View.GONE);
                // Above 100 the percentage comes from getUpdateTime; for example "37" shows 37%,
                // while "" or "0" shows 1%.
                int percentRanking = SafeParser.parseIntOrDefault(userInfo.getUpdateTime(), 0);
                if (percentRanking == 0) {
                    // 保证为0时候显示1%，不显示0%。
                    percentRanking = 1;
                }
                rankingPercentTv.setText(Html.fromHtml("<u>"+percentRanking+"%</u>"));
            }

        } else {
            rankingRl.setVisibility(View.GONE);
        }
    }

    /**
     * Before warm-up and warm-up share one image, the active period has its own, and pre-end and
     * every other phase share the after image.
     */
    private void updateJoinIcon() {
        boolean joined = greenTripState.isActivityStarted()
                && isLoggedIn() && userInfo.isActive();

        if (joined){
            joinGreenTripIv.setVisibility(View.GONE);
        }else{
            joinGreenTripIv.setVisibility(View.VISIBLE);

            if (greenTripState.isBeforeWarmUp()||greenTripState.isWarmUpPeriod()){
                joinGreenTripIv.setImageResource(R.drawable.icon_before_green_trip);
            }else if(greenTripState.isActivePeriod()){
                joinGreenTripIv.setImageResource(R.drawable.icon_during_green_trip);
            }else if(greenTripState.isPreEndPeriod()){
                joinGreenTripIv.setImageResource(R.drawable.icon_after_green_trip);
            }else{

                joinGreenTripIv.setImageResource(R.drawable.icon_after_green_trip);
            }
        }
    }

    private void updateContinueReport() {
        // Only the next line name and description are shown; continueData is non-null here because
        // hasContinueJourney already checked it.
        if (hasContinueJourney()) {
            continueJourneyReportLl.setVisibility(View.VISIBLE);
            continueStartStationTv.setText(continueData.getNextLineName());
            continueEndStationTv.setText(continueData.getNextLineDescription());
        } else {
            continueJourneyReportLl.setVisibility(View.GONE);
        }
    }


    private void updateMarket() {
        // The market row is hidden whenever the continue row is shown, so the two never appear
        // together.
        if (hasContinueJourney()){
            marketLl.setVisibility(View.GONE);
        }else{
            marketLl.setVisibility(View.VISIBLE);
            if (greenTripState.isActivePeriod()) {

            }
        }
    }

    /*
     * start
     * 显示不同界面的标志位
     */
    private void showRequestFail(){
        // Each of the three show methods leaves exactly one of the fail, success and repeat panels
        // visible.
        requestSuccessView.setVisibility(View.GONE);
        requestFailView.setVisibility(View.VISIBLE);
        requestSuccessViewByRepeat.setVisibility(View.GONE);
    }

    private void showRequestSuccess(){
        requestSuccessView.setVisibility(View.VISIBLE);
        requestFailView.setVisibility(View.GONE);
        requestSuccessViewByRepeat.setVisibility(View.GONE);
    }

    private void showRepeatSuccess(){
        requestSuccessView.setVisibility(View.GONE);
        requestFailView.setVisibility(View.GONE);
        requestSuccessViewByRepeat.setVisibility(View.VISIBLE);
    }
    /*
     * end
     * 显示不同界面的标志位
     */

    private boolean isDataInvalid() {
        // 检查起点站名对应的站点号和终点站名对应的站点号大小关系。
        // 查不到站点，或起点站点号不小于终点站点号，认为无效
        boolean isInvalid = true;
        // Both stations are looked up by name on the journey's bus line; the end is the journey's
        // current station, not its planned end.
        Station startStation = journeyData.busLine
                .findStationByName(journeyData.startStationName);
        Station endStation = journeyData.busLine
                .findStationByName(journeyData.getCurrentStation().stationName);

        if (startStation != null && endStation != null) {
            // Equal or reversed order only writes a trace; the result stays invalid. Example:
            // start index 3 and end 7 is valid, 7 and 7 or 9 and 7 are invalid, and a name not
            // found on the line also leaves it invalid.
            if (startStation.sortIndex >= endStation.sortIndex) {
                TraceLogger.writeTrace("结束播报的时候,起点"
                        + startStation.stationName + "的站点号　＞＝　结束站点"
                        + endStation.stationName + "的站点号, 距离和时间都设置为０");
            }
            if (startStation.sortIndex < endStation.sortIndex) {
                isInvalid = false;
            }
        }
        return isInvalid;
    }

    final boolean isLoggedIn() {
        // Delegates to the session on every call, so a login finished elsewhere shows up on the
        // next check.
        return appSession.isLoggedIn();
    }

    /**
     * 判断是否有续报信息
     */
    private boolean hasContinueJourney() {

        // Continuing needs a journey with path points and a confirmed continue record with a next
        // bus segment; a null for either means there is nothing to continue.
        return journeyData != null
                && !TextUtils.isEmpty(journeyData.pathPoints)
                && continueData != null && continueData.isConfirmed()
                && continueData.hasNextBusSegment();
    }

    private ShareHelper.ShareData buildShareInfo() {
        ShareHelper.ShareData shareData = new ShareHelper.ShareData();
        // The share sheet is requested in silent mode; title, links, image and text are all set
        // before returning.
        shareData.silent = true;
        shareData.title = "畅行巴士-绿色在行动";
        // buildShareUrl runs three times; each call rebuilds the same string from unchanged state,
        // rechecking stop order each time.
        shareData.titleUrl = buildShareUrl();
        shareData.siteUrl = buildShareUrl();
        shareData.url = buildShareUrl();
        shareData.imageUrl = "http://img1.transit.example/ipic/1ea10299bac02b3a_0.jpg";
        // Same path that saveShareImage writes the screenshot to.
        shareData.imagePath = AppConstants.sdCardPath + "/share.png";
        // The share text comes from ServerConfigNew, built around the carbon figure.
        shareData.text = getShareInfoUrl();
        return shareData;
    }

    private String getShareInfoUrl() {
        return new ServerConfigNew().getGreenTripShareInfo(getCarbonText());
    }

    private String getCarbonText() {
        // Uses ordinal, which saveJourneyReport sets from result.count.
        return isDataInvalid() ? "0" : new StringBuilder().append(
                journeyData.ordinal).toString();
    }

    /**
     * 构建分享的url 统计是否登陆，路的长度，时间 碳减排的公里数，减排币的数量信息。
     */
    private String buildShareUrl() {
        StringBuilder sb = new StringBuilder();
        // This local shadows the field but reads the same application preferences.
        UserPreferences appSession = AbbusApplication.getInstance().getFavoriteManager();
        sb.append("http://gj.transit.example/bus/travelShare2.d?p=android");
        sb.append("&v=48");
        // When logged in, u carries URL-encoded bio, website, hobby and district joined by "@@@".
        if (isLoggedIn()) {
            sb.append("&u=" + URLEncoder.encode(appSession.getUser().getBio()));
            sb.append("@@@" + URLEncoder.encode(appSession.getUser().getWebsite()));
            sb.append("@@@" + URLEncoder.encode(appSession.getUser().getHobby()));
            sb.append("@@@" + URLEncoder.encode(appSession.getUser().getDistrict()));
        }

        // d carries distance, time, ordinal and station index separated by semicolons, or four
        // zeros when the stop order is invalid.
        if (isDataInvalid()) {
            sb.append("&d=0;0;0;0;");
        } else {
            sb.append("&d=" + journeyData.getGoneDistance() + ";"
                    + journeyData.getGoneTime() + ";" + journeyData.ordinal
                    + ";" + journeyData.stationIndex + ";");
        }
        // The ranking parts continue the d value with no new key: current rank, then previous
        // minus current (positive means moved up), or 0 when there is no previous rank.
        int ranking = SafeParser.parseIntOrDefault(userInfo.getScore(), 0);
        int lastRanking = SafeParser.parseIntOrDefault(userInfo.getRank(), 0);
        sb.append(ranking + ";");
        if (lastRanking == 0) {
            sb.append("0");
        } else {
            sb.append(lastRanking - ranking);
        }
        // Example: rank 120, previous 130, update time "0" appends "120;10;1"; rank 40 appends
        // only "40;" plus the difference.
        if (ranking > 100) {
            int percentRanking = SafeParser.parseIntOrDefault(userInfo.getUpdateTime(), 0);
            if (percentRanking == 0) {
               percentRanking = 1;
            }
            sb.append(";" + (percentRanking));
        }

        // s by phase: both warm-up phases give 3; active gives 2 for an active user else 1;
        // pre-end and ended give 2 for an active user else 4; any other phase appends no s.
        if (greenTripState.isBeforeWarmUp()) {
            sb.append("&s=" + 3);
        } else if (greenTripState.isWarmUpPeriod()) {
            sb.append("&s=" + 3);
        } else if (greenTripState.isActivePeriod()) {
            if (userInfo.isActive()) {
                sb.append("&s=" + 2);
            } else {
                sb.append("&s=" + 1);
            }
        } else if (greenTripState.isPreEndPeriod()) {
            if (userInfo.isActive()) {
                sb.append("&s=" + 2);
            } else {
                sb.append("&s=" + 4);
            }
        } else if (greenTripState.isEnded()) {
            if (userInfo.isActive()) {
                sb.append("&s=" + 2);
            } else {
                sb.append("&s=" + 4);
            }
        }

        // ctype is 1 only during the active period and 2 in every other phase.
        if (greenTripState.isActivePeriod()) {
            sb.append("&ctype=1");
        } else {
            sb.append("&ctype=2");
        }

        String url = sb.toString();
        System.out.println("url = " + url);
        return url;
    }

    /**
     * Receives the share-result task's completion; onTaskComplete casts the raw result and
     * forwards to onShareComplete.
     */
    private class ShareResultListener implements TaskCallback {
        public void onShareComplete(TaskCallback<JourneyReportShareResult> task,
                                    JourneyReportShareResult shareResult, Exception error) {
            if (error != null) {
                UiHelper.showToastWithDuration(mActivity, R.string.share_success,
                        3000);
            } else if (error == null && shareResult != null) {
                // A positive sharePlatform is credited, to the user's counts when logged in or to
                // the logged-out coin tally otherwise, and a thank-you dialog follows; zero or
                // below only shows a toast.
                if (shareResult.sharePlatform > 0) {
                    if (isLoggedIn()) {
                        saveShareResult(shareResult);
                    } else {
                        appSession.setCoinLogout(appSession
                                .getLogoutCoin() + shareResult.sharePlatform);
                    }
                    UiHelper.showMessageDialog(mActivity, "分享成功",
                            "感谢您的大力支持，您已获得20积分哦");
                } else {
                    UiHelper.showToastWithDuration(mActivity, R.string.share_success,
                            3000);
                }
            }
        }

        @Override
        public void onTaskStart(TaskCallback task) {

        }

        @Override
        public void onTaskComplete(TaskCallback task, Object result, Exception error) {
            onShareComplete(task, (JourneyReportShareResult) result, error);
        }
    }

    private void saveShareResult(JourneyReportShareResult shareResult) {
        // sharePlatform is passed for both count arguments and shareStatus as the third, then the
        // updated user is persisted.
        userInfo.addCounts(shareResult.sharePlatform, shareResult.sharePlatform,
                shareResult.shareStatus);
        AbbusApplication.getInstance().getFavoriteManager()
                .saveUser(userInfo);
    }

    public void requestShareResult() {
        if (shareTask != null) {
            shareTask.cancel(true);
        }
        shareTask = new JourneyReportShareTask(new ShareResultListener());
        shareTask.execute();
    }

    /**
     * Callback for the journey-result request; requestJourneyReport supplies the prompt title and
     * message resource ids the base class takes.
     */
    private class JourneyReportTask extends AsyncTaskCallback<JourneyReportResult> {
        /*
         * onCancel
         * 取消请求
         */
        @Override
        public void onCancel(DialogInterface dialog) {

        }

        public JourneyReportTask(Activity activity, int promptTitleResId, int promptMessageResId) {

            super(activity, promptTitleResId, promptMessageResId);
        }

        @Override
        protected void onResult(JourneyReportResult result, Exception exception) {

            // Any exception shows the network error and the failure panel; nothing is saved or
            // refreshed.
            if (exception != null) {
                NetworkErrorHandler.showNetworkError(mActivity, exception);
                showRequestFail();
            }
            if (exception == null && result != null) {
                // Logged in: headline and subline are logged through showDialogMessage and the
                // user totals updated; logged out: duration and count go to the logged-out coin
                // and carbon tallies.
                if (isLoggedIn()) {

                    showDialogMessage(result.getHeadline(),
                            "登陆状态返回的JourneyReportResult.mGrade　is empty");
                    showDialogMessage(result.getSubline(),
                            "登陆状态返回的JourneyReportResult.mGradeName　is empty");
                    saveJourneyUser(result);
                } else {
                    appSession.setCoinLogout(appSession
                            .getLogoutCoin() + result.duration);
                    appSession.setCarbonLogout(appSession
                            .getLogoutCarbon() + result.count);
                }

                // Saved in both login states, so coin and carbon on the next refresh reflect this
                // result.
                saveJourneyReport(result);

                // result.distance picks the panel: 200 shows the success panel, 521 the repeat
                // panel, any other value leaves the panels as they were.
                if (200 == result.distance) {
                    showRequestSuccess();
                } else if (521 == result.distance) {
                    showRepeatSuccess();
                }

                // Must come after saveJourneyReport. updateCoin and getCarbonText read
                // stationIndex and ordinal, which have just been set from result.duration and
                // result.count.
                refreshViews();
            }
        }

        @Override
        protected void onResult(JourneyReportResult result) {

        }
    }

    private void requestJourneyReport() {
        // With no path points there is nothing to query, so the activity closes; the return keeps
        // the request from being built.
        if (TextUtils.isEmpty(journeyData.pathPoints)) {
            UiHelper.showToast(this, "无有效行程id, 无法获取行程结果");
            finish();
            return;
        }
        if (reportTask != null) {
            reportTask.cancel(true);
        }

        // The request is built from the journey as it stands now, including any fields saved by an
        // earlier result.
        JourneyReportResultTask.JourneyReportResultRequest request = JourneyReportResultTask.JourneyReportResultRequest
                .fromJourneyReport(journeyData);
        reportTask = new JourneyReportResultTask(
                new JourneyReportTask(mActivity, R.string.prompt,
                        R.string.get_journey_report_result), request);
        reportTask.execute();
    }

    /**
     * Maps duration to stationIndex, stationCount to lineIndex, summary to note, rank to
     * totalStationCount and count to ordinal, marks the journey as recording, then persists it.
     */
    private void saveJourneyReport(JourneyReportResult result) {
        if (journeyData != null) {
            journeyData.isRecording = true;
            journeyData.stationIndex = result.duration;
            journeyData.lineIndex = result.stationCount;
            journeyData.note = result.summary;
            journeyData.totalStationCount = result.rank;
            journeyData.ordinal = result.count;
            AbbusApplication.getInstance().getFavoriteManager()
                    .saveJourneyReport(journeyData);
        } else {
            TraceLogger.writeTrace("mJourneyReportData is null, 这是不正常的");
        }
    }

    /**
     * Level, address and mobile are treated as running totals stored as strings; a value that does
     * not parse counts as 0. Example: level "40" with result.duration 5 becomes "45".
     */
    private void saveJourneyUser(JourneyReportResult result) {

        // duration is passed for both count arguments, then stationCount, headline and subline.
        userInfo.addCountsWithLabels(result.duration, result.duration,
                result.stationCount, result.getHeadline(), result.getSubline());
        userInfo.setLevel(new StringBuilder().append(SafeParser.parseIntOrDefault(userInfo.getLevel(), 0)
                + result.duration).toString());
        userInfo.setAddress(new StringBuilder().append(
                SafeParser.parseIntOrDefault(userInfo.getAddress(), 0)
                        + result.count).toString());
        userInfo.setMobile(new StringBuilder().append(SafeParser.parseIntOrDefault(userInfo.getMobile(), 0)
                + result.count).toString());
        // Unlike the running totals above, score, rank and update time are overwritten with
        // pointsEarned, level and streak, the fields updateRanking and buildShareUrl read.
        userInfo.setScore(new StringBuilder().append(
                result.pointsEarned).toString());
        userInfo.setRank(new StringBuilder().append(
                result.level).toString());
        userInfo.setUpdateTime(new StringBuilder().append(
                result.streak).toString());
        // Medals from the result are appended to the user's list before the single save below.
        userInfo.getMedals().addAll(result.medals);
        AbbusApplication.getInstance().getFavoriteManager()
                .saveUser(userInfo);
    }

    /**
     * Marks the user online and stores the verified phone as the signature, then persists it.
     */
    private void markPhoneBound(PhoneVerificationResult result) {
        userInfo.setOnline(true);
        userInfo.setSignature(result.phone);
        AbbusApplication.getInstance().getFavoriteManager()
                .saveUser(userInfo);
    }

    /**
     * Overwrites the same three ranking fields from amount, quota and used; called only for
     * logged-in users.
     */
    private void saveGreenUser(GetGreenUserResult result) {
        userInfo.setScore(new StringBuilder().append(
                result.getAmount()).toString());
        userInfo.setRank(new StringBuilder().append(
                result.getQuota()).toString());
        userInfo.setUpdateTime(new StringBuilder().append(
                result.getUsed()).toString());
        AbbusApplication.getInstance().getFavoriteManager()
                .saveUser(userInfo);
    }

    private void showJoinDialog() {
        JoinPhoneListener callback = new JoinPhoneListener();
        PhoneConfirmDialog dialog = new PhoneConfirmDialog(mActivity, callback);

        // The active period uses the campaign title and slogan; any other phase shows a plain
        // phone prompt with an empty message.
        if (greenTripState.isActivePeriod()) {
            dialog.showConfirmDialog("绿色出行，全民竞赛", "赚积分，赢大奖！");
        } else {
            dialog.showConfirmDialog("请提交您的手机号", "");
        }
    }

    private class JoinPhoneListener implements
            PhoneConfirmDialog.PhoneVerificationCallback {
        @Override
        public void onVerified(PhoneVerificationResult result) {
            // markPhoneBound does not change login state, so at most one of the two branches below
            // runs.
            if (isLoggedIn()) {
                // 已登录，保存绑定的手机号
                markPhoneBound(result);
                sendRefreshBroadcast(mActivity);
            }

            if (!isLoggedIn()) {
                // 没有登录，验证成功后自动登录
                loginWithPhone(result);
            }

            // Views are rebuilt right after saving or starting login, before any jump to the
            // green-trip home.
            refreshViews();

            if (greenTripState.isActivePeriod()) {
                // 活动期内，绑定手机号成功后跳转到绿色出行首页
                startGreenTripHome();
            }
        }
    }

    private void sendRefreshBroadcast(Context context) {
        // Broadcast carries only the "ACTION_REFRESH_USER" action, with no extras.
        Intent intent = new Intent("ACTION_REFRESH_USER");
        context.sendBroadcast(intent);
    }

    private void loginWithPhone(PhoneVerificationResult result) {
        LoginParams params = buildLoginParams(result);
        AccountLoginHelper helper = new AccountLoginHelper(
                mActivity);
        helper.login(params);
    }

    private LoginParams buildLoginParams(PhoneVerificationResult result) {
        LoginParams params = new LoginParams();
        params.userId = result.nonce;
        // Result code 201 or a phone of six characters or fewer gets an empty name and session
        // type; otherwise "12345678901" gives userName "ab678901".
        if (result.resultCode == 201 || result.phone.length() <= 6) {
            // 忽略返回的用户名
            params.userName = "";
            params.setAccountType("ACCOUNT_TYPE_SESSION");
        } else {
            // 由手机号生成用户名
            params.userName = "ab" + result.phone.substring(5);
            params.setAccountType("ACCOUNT_TYPE_DRARONIA");
        }
        // message becomes the token, ticket the secret and nonce the user id.
        params.token = result.message;
        params.secret = result.ticket;
        return params;
    }

    private void startGreenTripHome() {
        Intent intent = new Intent(mActivity, GreentripHomeActivity.class);
        intent.putExtra("EXTRA_IS_SHOW_PROMPT_VIEW", true);
        startActivity(intent);
    }

    final void startUserLogin() {
        Intent intent = new Intent(mActivity, UserLoginActivity.class);
        startActivity(intent);
    }

    private void startAbMarket() {
        Intent intent = new Intent(mActivity, AbMarketActivity.class);
        startActivity(intent);
    }

    private void startCharitableDonations() {
        Intent intent = new Intent(mActivity, CharitableDonationsActivity.class);
        startActivity(intent);
    }

    /**
     * Callback for the green-user request; like JourneyReportTask it receives prompt resource ids
     * and handles errors with the shared network error display.
     */
    private class GetGreenUserTask extends AsyncTaskCallback<GetGreenUserResult> {
        public GetGreenUserTask(Activity activity, int promptTitleResId, int promptMessageResId) {
            super(activity, promptTitleResId, promptMessageResId);
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }

        @Override
        protected void onResult(GetGreenUserResult result, Exception exception) {
            if (exception != null) {
                NetworkErrorHandler.showNetworkError(mActivity, exception);
            }

            // Ranking fields are saved only when logged in, but views refresh in both cases.
            if (exception == null && result != null) {
                if (isLoggedIn()) {
                    saveGreenUser(result);
                }
                refreshViews();
            }
        }

        @Override
        protected void onResult(GetGreenUserResult result) {

        }
    }

    final void requestGreenUser() {
        // The callback is handed to the personalcenter GetGreenUserTask, a different class that
        // shares this inner class's name.
        GetGreenUserTask callback = new GetGreenUserTask(mActivity, R.string.prompt,
                R.string.get_green_user);
        new com.draronia.abbus.personalcenter.GetGreenUserTask(callback).execute();
    }

    // 带流程和界面的系列处理
    private void startContinueReport() {
        // The manager gets the callback, this activity, the next segment's start stop, the next
        // line description and the continue record; checkAndStart reports back through
        // onDataReady.
        JourneyReportManager reporter = new JourneyReportManager(
                new ContinueJourneyCallback(),
                mActivity,
                continueData.getNextSegmentStartStop(),
                continueData.getNextLineDescription(),
                continueData);

        reporter.checkAndStart();
    }

    private class ContinueJourneyCallback implements
            JourneyReportManager.OnDataReadyListener {
        @Override
        public void onDataReady(JourneyReportData journeyData,
                                ContinueJourneyReportData continueData) {
            // A null journey or empty end station is dropped, leaving this screen open and the
            // segment index unchanged.
            if (journeyData == null || TextUtils.isEmpty(journeyData.getEndStationName())) {
                return;
            }
            openJourneyReport(journeyData, continueData);
        }
    }

    private void openJourneyReport(JourneyReportData journeyData,
                                   ContinueJourneyReportData continueData) {
        // The index is advanced before the record is attached, so the next screen receives the
        // incremented record; finish closes this screen.
        incrementContinueCount();
        Intent intent = new Intent(mActivity, JourneyReportActivity.class);
        intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", journeyData);
        intent.putExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA", continueData);
        startActivity(intent);
        finish();
    }

    private void openChooseLine() {
        Intent intent = new Intent(mActivity,
                ChooseReportLineActivity.class);
        // Description and bus list are read before incrementContinueCount, so they describe the
        // segment that was next when the button was pressed.
        intent.putExtra("EXTRA_TRANSFER_STATION",
                continueData.getNextLineDescription());
        intent.putExtra("EXTRA_BUS_LIST", continueData.getNextSegment().buses);
        incrementContinueCount();
        intent.putExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA", continueData);
        startActivity(intent);
        finish();
    }

    private void incrementContinueCount() {
        // Shared by both continue paths; each path advances the index by exactly one before
        // leaving.
        continueData.setSegmentIndex(continueData.getSegmentIndex() + 1);
    }

    private void saveShareImage() {
        // Captures the scroll view's content as the image later attached to the share.
        Bitmap angularBitmap = BitmapCorners.captureScrollView(scrollView);
        FileOutputStream fos = null;
        try {
            // An open failure leaves fos null and the write below is skipped.
            fos = new FileOutputStream(AppConstants.sdCardPath + "/share.png");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (null != fos) {
            try {
                // PNG ignores the quality value; the stream is closed in finally even when
                // compress or flush throws.
                angularBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showDialogMessage(String msage, String tag) {
        // Shows no dialog; it only passes the value and tag to DebugLogger.
        DebugLogger.logValue(msage, tag);
    }

}
