/*
 * Home screen for the green-trip contest. onCreate reads a prompt flag from the intent, loads the
 * cached user profile, binds views and click handlers, then picks a layout from the login and
 * phone-bound state in updateLoginViews. For logged-in users it runs GetGreenUserTask. The
 * callback copies parts of the result into the profile, keeps the result in greenUserResult and
 * calls showLoggedInViews, which fills the mass, rank, distance and medal views. The phone-join
 * dialog saves the phone number, re-runs updateLoginViews and broadcasts ACTION_REFRESH_USER.
 * userInfo is shared state that most methods dereference, so it must be loaded before any view
 * update.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.personalcenter.CharitableDonationsActivity;
import com.draronia.abbus.personalcenter.GetGreenUserResult;
import com.draronia.abbus.personalcenter.GetGreenUserTask;
import com.draronia.abbus.personalcenter.Medal;
import com.draronia.abbus.personalcenter.PhoneConfirmDialog;
import com.draronia.abbus.personalcenter.PhoneVerificationResult;
import com.draronia.abbus.personalcenter.UserLoginActivity;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.widget.PanelItemListener;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class GreentripHomeActivity extends BaseActivity {
    /**
     * Alias of this, used as the Context inside the inner listener and callback classes.
     */
    private Activity activity = this;
    /**
     * One-shot flag read from the intent; updatePromptView clears it after showing the prompt.
     */
    private boolean showPromptView;
    private ImageView promptView;
    UserProfile userInfo;
    /**
     * Null until the first successful GetGreenUserTask result; refreshUserInfo skips the
     * statistics while it is null.
     */
    private GetGreenUserResult greenUserResult = null;
    private PanelItemListener actionListener = new GreentripRegulationListener(
            this);
    /**
     * Both receivers are registered at the end of onCreate with their action filters and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver userLogoutReceiver = new HomeRefreshReceiver(this);
    private BroadcastReceiver refreshUserReceiver = new HomeStatusReceiver(this);

    private TextView titleView;
    private TextView loginView;
    private TextView joinView;
    private RelativeLayout headerLayout;
    private LinearLayout personalInfoLayout;
    private RelativeLayout countLayout;

    private RelativeLayout tripLayout;
    private LinearLayout allViewLayout;
    private WebImageView headPortraitView;
    private View loginDivider;
    private TextView nameView;
    private TextView levelView;
    private TextView levelDescView;
    private WebImageView medalIconView;
    private TextView totalCarbonView;
    private TextView countryRankView;
    private TextView countryRankDescView;
    private TextView tripCountView;
    private TextView medalView;
    private TextView medalDescView;
    private TextView getOnCarView;

    private ImageButton lowCarbonButton;
    private ImageButton volunteerButton;
    private ImageButton countryButton;
    private ImageButton provinceButton;
    private ImageButton starButton;
    private ImageButton schoolButton;

    private LinearLayout medalLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before updatePromptView, which reads the flag set here.
        readIntent();
        // Loaded before any view update because isPhoneBound and refreshUserInfo dereference
        // userInfo.
        userInfo = AbbusApplication.getInstance().getFavoriteManager().getUser();
        setContentView(R.layout.activity_greentrip_home);

        // Order matters: initViews fills the view fields that the binding and update calls below
        // dereference.
        initViews();
        bindClickListeners();
        setupActionBar();
        updatePromptView();
        updateLoginViews();

        registerReceiver(userLogoutReceiver, new IntentFilter("ACTION_USER_LOGIN_OUT"));
        registerReceiver(refreshUserReceiver, new IntentFilter("ACTION_REFRESH_USER"));
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            showPromptView = intent.getBooleanExtra("EXTRA_IS_SHOW_PROMPT_VIEW",
                    false);
        }
    }

    /**
     * Covers three states. Logged in and bound: it only starts the load, and the views are set
     * later by showLoggedInViews from the callback. Logged in but unbound: it also loads, and
     * shows the join view at once. Logged out: it shows the login prompt and makes no network
     * call.
     */
    final void updateLoginViews() {
        if (isLoggedIn() && isPhoneBound()) {
            loadGreenUser();
        } else if (isLoggedIn() && !isPhoneBound()) {
            loadGreenUser();
            loginView.setVisibility(View.GONE);
            joinView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            personalInfoLayout.setVisibility(View.GONE);
        } else if (!isLoggedIn()) {
            loginView.setVisibility(View.VISIBLE);
            allViewLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            personalInfoLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(R.string.greentrip_title);
        headPortraitView = (WebImageView) findViewById(R.id.headPortraitIv);
        // Crops the downloaded portrait to a rounded rectangle with an 8.0 corner radius.
        headPortraitView.setCropStrategy(new WebImageView.RoundedRectangle(8.0F));
        nameView = (TextView) findViewById(R.id.greentrip_nameTv);
        levelView = (TextView) findViewById(R.id.greentrip_levelTv);
        levelDescView = (TextView) findViewById(R.id.greentrip_level_descTv);
        medalLayout = (LinearLayout) findViewById(R.id.medalLl);
        loginView = (TextView) findViewById(R.id.loginTv);
        joinView = (TextView) findViewById(R.id.joinTv);
        totalCarbonView = (TextView) findViewById(R.id.totalCarbonTv);
        countryRankView = (TextView) findViewById(R.id.countryrankTv);
        countryRankDescView = (TextView) findViewById(R.id.countryrankDescTv);
        tripCountView = (TextView) findViewById(R.id.tripCountTv);
        medalDescView = (TextView) findViewById(R.id.medalDescTv);
        medalView = (TextView) findViewById(R.id.medalTv);
        getOnCarView = (TextView) findViewById(R.id.getOnCarTv);
        medalIconView = (WebImageView) findViewById(R.id.medalIv);
        promptView = (ImageView) findViewById(R.id.promptIv);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLl);
        personalInfoLayout = (LinearLayout) findViewById(R.id.greentrip_personalinfoLl);
        countLayout = (RelativeLayout) findViewById(R.id.greentrip_countRl);
        tripLayout = (RelativeLayout) findViewById(R.id.greentrip_tripRl);
        loginDivider = findViewById(R.id.greentrip_iflogin_divider);

        allViewLayout = (LinearLayout) findViewById(R.id.allViewLl);
        lowCarbonButton = (ImageButton) findViewById(R.id.button_greentrip_lowcarbon);
        volunteerButton = (ImageButton) findViewById(R.id.button_greentrip_volunteer);
        countryButton = (ImageButton) findViewById(R.id.button_greentrip_country);
        provinceButton = (ImageButton) findViewById(R.id.button_greentrip_province);
        starButton = (ImageButton) findViewById(R.id.button_greentrip_star);
        schoolButton = (ImageButton) findViewById(R.id.button_greentrip_school);
    }

    /**
     * Shows the prompt at most once per flag, since the flag is reset after showing.
     */
    private void updatePromptView() {
        if (showPromptView) {
            promptView.setVisibility(View.VISIBLE);
            showPromptView = false;
        } else {
            promptView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the profile from the manager, so values stored by saveGreenUser or
     * saveVerifiedPhone appear here.
     */
    private void refreshUserInfo() {
        userInfo = AbbusApplication.getInstance().getFavoriteManager().getUser();
        nameView.setText(userInfo.getDistrict());
        levelView.setText("LV" + userInfo.getBio());
        levelDescView.setText(userInfo.getWebsite());
        UiHelper.loadImageUrl(this, headPortraitView, userInfo.getHobby(),
                R.drawable.icon_user_head_portrait_default);
        // The medal row is cleared first so repeated refreshes do not stack duplicate icons.
        medalLayout.removeAllViews();
        for (int i = 0; i < userInfo.getSortedMedals().size(); i++) {
            Medal item = userInfo.getSortedMedals().get(i);
            WebImageView imageView = new WebImageView(activity, item.getIcon(), getResources()
                    .getDrawable(R.drawable.icon_medal_default), getResources().getDrawable(
                            R.drawable.icon_medal_default), true);
            // -2 is LayoutParams.WRAP_CONTENT, so each icon keeps its own size.
            int width = -2;
            int height = -2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // Left margin of 5 pixels spaces the icons apart.
            layoutParams.setMargins(5, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            medalLayout.addView(imageView);
        }
        // The statistics need a loaded result; before that only the profile part is filled.
        if (greenUserResult != null) {
            // Both the number and its unit come from getExtra.
            String totalMass = ValueFormatter.formatCompact(greenUserResult.getExtra())
                    + ValueFormatter.weightUnit(greenUserResult.getExtra());
            totalCarbonView.setText(totalMass);

            // Rank buckets: 0 or below shows a no-ranking text and hides the description. 1 to 100
            // shows the exact rank in red, e.g. 57. Above 100, e.g. 250, shows the
            // percentage-beaten text from getLowRankText instead.
            int rankValue = greenUserResult.getAmount();
            if (rankValue <= 0) {
                countryRankDescView.setVisibility(View.GONE);
                countryRankView.setText("暂无排名");
            } else if (rankValue > 0 && rankValue <= 100) {
                countryRankView.setText(getRankText());
                countryRankDescView.setVisibility(View.VISIBLE);
            } else {
                countryRankView.setText(getLowRankText());
                countryRankDescView.setVisibility(View.GONE);
            }
            // getRatio is formatted as a float with a kilometre suffix.
            tripCountView
                    .setText(ValueFormatter.formatFloat(greenUserResult.getRatio()) + "公里");
            // The last entry of the sorted medal list is the one shown as the featured medal.
            if (userInfo.getSortedMedals().size() > 0) {
                medalDescView.setVisibility(View.VISIBLE);
                medalIconView.setVisibility(View.VISIBLE);
                medalView.setText(userInfo.getSortedMedals().get(userInfo.getSortedMedals().size() - 1).getName());
                UiHelper.loadImageUrl(this, medalIconView,
                        userInfo.getSortedMedals().get(userInfo.getSortedMedals().size() - 1).getIcon(),
                        R.drawable.icon_medal_default);
            } else {
                medalDescView.setVisibility(View.GONE);
                medalView.setText("暂无勋章");
                medalIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the rank in ## markers, e.g. amount 42 gives "##42##". The marker is passed as the
     * delimiter to UiHelper.applySpans with one red span.
     */
    private CharSequence getRankText() {
        String rankStr = "##" + greenUserResult.getAmount() + "##";
        List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
        spans.add(new ForegroundColorSpan(Color.RED));
        return UiHelper.applySpans(rankStr + "", spans, "##");
    }

    /**
     * Builds prefix text, then ##N%##, then suffix text. getUsed values of 0 or below are raised
     * to 1, so the text reads 1% rather than 0% or a negative number.
     */
    private CharSequence getLowRankText() {
        StringBuilder builder = new StringBuilder();
        List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
        int usedInt = greenUserResult.getUsed();
        if (usedInt <= 0) {
            usedInt = 1;
        }
        builder.append("打败").append("##")
                .append(usedInt).append("%")
                .append("##");
        spans.add(new ForegroundColorSpan(Color.RED));
        return UiHelper.applySpans(builder.append("的用户").toString(), spans, "##");
    }

    /**
     * Called from the load callback after greenUserResult is set. A bound phone shows the personal
     * info and divider; an unbound one shows the join view. refreshUserInfo then fills the
     * content.
     */
    final void showLoggedInViews() {
        if (isPhoneBound()) {
            loginView.setVisibility(View.GONE);
            personalInfoLayout.setVisibility(View.VISIBLE);
            loginDivider.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            joinView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            joinView.setVisibility(View.VISIBLE);
        }
        refreshUserInfo();
        allViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each view gets its own listener instance; the listener keeps no state and dispatches on the
     * clicked view's id.
     */
    private void bindClickListeners() {
        loginView.setOnClickListener(new HomeClickListener());
        joinView.setOnClickListener(new HomeClickListener());
        countLayout.setOnClickListener(new HomeClickListener());
        tripLayout.setOnClickListener(new HomeClickListener());
        lowCarbonButton.setOnClickListener(new HomeClickListener());
        volunteerButton.setOnClickListener(new HomeClickListener());
        countryButton.setOnClickListener(new HomeClickListener());
        provinceButton.setOnClickListener(new HomeClickListener());
        starButton.setOnClickListener(new HomeClickListener());
        schoolButton.setOnClickListener(new HomeClickListener());
        promptView.setOnClickListener(new HomeClickListener());
        getOnCarView.setOnClickListener(new HomeClickListener());
    }

    class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A fresh intent per click; openLowCarbon and openDonations set its class and start
            // it.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.loginTv:
                    intent.setClass(activity, UserLoginActivity.class);
                    // Request code 4 is the one onActivityResult checks.
                    startActivityForResult(intent, 4);
                    break;
                case R.id.joinTv:
                    showJoinDialog();
                    break;
                case R.id.greentrip_tripRl:
                    Analytics.logEvent(activity,
                            "EVNET_ID_GREEN_TRIP_HOME_LOW_CARBON_TRIP");
                    openLowCarbon(intent);
                    break;
                case R.id.button_greentrip_lowcarbon:
                    Analytics.logEvent(activity,
                            "EVNET_ID_GREEN_TRIP_HOME_LOW_CARBON_RECORD");
                    openLowCarbon(intent);
                    break;
                case R.id.button_greentrip_volunteer:
                    Analytics.logEvent(activity,
                            "EVNET_ID_GREEN_TRIP_HOME_CHARITABLE_DONATIONS");
                    openDonations(intent);
                    break;
                case R.id.button_greentrip_country:
                    Analytics.logEvent(activity, "EVNET_ID_GREEN_TRIP_HOME_PERSONAL");
                    intent.setClass(activity, CountryListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.button_greentrip_province:
                    Analytics.logEvent(activity, "EVNET_ID_GREEN_TRIP_HOME_PROVINCE");
                    intent.setClass(activity, GroupListActivity.class);
                    // Indices 0, 1 and 2 of searchTypeCodes select the province, star and
                    // university group lists. GroupDetailSearchActivity maps the same codes to its
                    // hints.
                    intent.putExtra("requestType", AppConstants.searchTypeCodes[0]);
                    startActivity(intent);
                    break;
                case R.id.button_greentrip_star:
                    Analytics.logEvent(activity, "EVNET_ID_GREEN_TRIP_HOME_STAR");
                    intent.setClass(activity, GroupListActivity.class);
                    intent.putExtra("requestType", AppConstants.searchTypeCodes[1]);
                    startActivity(intent);
                    break;
                case R.id.button_greentrip_school:
                    Analytics.logEvent(activity,
                            "EVNET_ID_GREEN_TRIP_HOME_UNIVERSITIES");
                    intent.setClass(activity, GroupListActivity.class);
                    intent.putExtra("requestType", AppConstants.searchTypeCodes[2]);
                    startActivity(intent);
                    break;
                case R.id.promptIv:
                    if (promptView != null) {
                        promptView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.getOnCarTv:
                    Analytics.logEvent(activity, "EVNET_ID_GREEN_TRIP_HOME_GET_ON_CAR");
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    /**
     * Bound state is the cached profile's isActive flag, so userInfo must be non-null.
     */
    private boolean isPhoneBound() {
        return userInfo.isActive();
    }

    /**
     * The dialog text depends on isOnline of the user fetched again from the manager, not the
     * userInfo field.
     */
    private void showJoinDialog() {
        PhoneConfirmDialog dialog = new PhoneConfirmDialog(activity,
                new JoinVerificationCallback());
        if (AbbusApplication.getInstance().getFavoriteManager().getUser().isOnline()) {
            dialog.showConfirmDialog("绿色出行，全民竞赛", "赚积分，赢大奖！");
        } else {
            dialog.showConfirmDialog("请提交您的手机号", "");
        }
    }

    private class JoinVerificationCallback implements PhoneConfirmDialog.PhoneVerificationCallback {
        @Override
        public void onVerified(PhoneVerificationResult result) {
            // Saves first, then rebuilds the views, then broadcasts, so receivers of
            // ACTION_REFRESH_USER find the saved profile.
            saveVerifiedPhone(result);
            updateLoginViews();
            broadcastRefreshUser(activity);
        }
    }

    private void broadcastRefreshUser(Context context) {
        Intent intent = new Intent("ACTION_REFRESH_USER");
        context.sendBroadcast(intent);
    }

    /**
     * Marks the user online, stores the verified phone in the signature field and persists the
     * profile.
     */
    private void saveVerifiedPhone(PhoneVerificationResult result) {
        userInfo.setOnline(true);
        userInfo.setSignature(result.phone);
        AbbusApplication.getInstance().getFavoriteManager().saveUser(userInfo);
    }

    /**
     * Each call starts a new task with a new callback carrying the prompt and message string ids.
     */
    private void loadGreenUser() {
        GetGreenUserTask task = new GetGreenUserTask(new GreenUserCallback(activity,
                R.string.prompt, R.string.get_green_user));
        task.execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private class GreenUserCallback extends AsyncTaskCallback<GetGreenUserResult> {
        public GreenUserCallback(Activity activity, int title, int message) {
            super(activity, title, message);
        }

        @Override
        protected void onResult(GetGreenUserResult result) {
        }

        @Override
        protected void onResult(GetGreenUserResult result, Exception exception) {
            // On error it shows the network error and leaves greenUserResult and the views
            // unchanged.
            if (exception != null) {
                NetworkErrorHandler.showNetworkError(activity, exception);
            } else if (exception == null && result != null) {
                // An empty title triggers a group search for the current city. The search runs
                // independently of the saving below.
                if (TextUtils.isEmpty(result.getTitle())) {
                    loadUserAccount();
                }
                // Saved before showLoggedInViews, because refreshUserInfo re-reads the profile
                // from the manager.
                saveGreenUser(result);
                greenUserResult = result;
                showLoggedInViews();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

        /**
         * Skipped when no city code is known; it searches with searchTypeCodes[0] and no callback.
         */
        private void loadUserAccount() {
            String currentCityId = AbbusApplication.getInstance().getWeatherManager().getCityCode();
            if (!TextUtils.isEmpty(currentCityId)) {
                GroupSearchTask task = new GroupSearchTask(null, currentCityId,
                        AppConstants.searchTypeCodes[0]);
                task.execute();
            }
        }
    }

    /**
     * Stores getAmount, getPending and getExtra as strings in the score, address and mobile
     * fields, e.g. amount 57 becomes "57", then persists the profile.
     */
    public void saveGreenUser(GetGreenUserResult result) {
        userInfo.setScore(result.getAmount() + "");
        userInfo.setAddress(result.getPending() + "");
        userInfo.setMobile(result.getExtra() + "");
        AbbusApplication.getInstance().getFavoriteManager().saveUser(userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the two registrations in onCreate; both must be removed here.
        unregisterReceiver(userLogoutReceiver);
        unregisterReceiver(refreshUserReceiver);
    }

    /**
     * Adds the regulation button and routes action-bar clicks to actionListener. openRegulation is
     * package-visible, so that listener can call it.
     */
    private void setupActionBar() {
        addActionBarButton("greentrip_regulation", 0, R.string.greentrip_regulation);
        setOnActionClickListener(actionListener);
    }

    /**
     * Opens a fixed rules page in BrowserWebActivity, with the URL and title passed as extras.
     */
    final void openRegulation() {
        Intent intent = new Intent(activity, BrowserWebActivity.class);
        intent.putExtra("EXTRA_WEB_URL",
                "http://bus.example/files/greenActivity.html");
        intent.putExtra("EXTRA_WEB_TITLE", "大赛说明");
        startActivity(intent);
    }

    private void openLowCarbon(Intent intent) {
        intent.setClass(activity, LowCarbonActivity.class);
        // greenUserResult is null until the first successful load.
        intent.putExtra("EXTRA_GREEN_USER", greenUserResult);
        startActivity(intent);
    }

    private void openDonations(Intent intent) {
        intent.setClass(activity, CharitableDonationsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only reacts to the login request started from the login view.
        if (requestCode == 4) {
            if (isLoggedIn()) {
            }
        }
    }

}
