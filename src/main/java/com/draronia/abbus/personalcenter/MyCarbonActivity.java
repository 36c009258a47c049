package com.draronia.abbus.personalcenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.util.SafeParser;

/**
 * 我的碳减排: the carbon saved now and in total, shown again on a login change or a user refresh.
 */
public class MyCarbonActivity extends BaseActivity {

    private LoginStateReceiver loginReceiver = new LoginStateReceiver(this);
    private MyCarbonRefreshReceiver refreshReceiver = new MyCarbonRefreshReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_carbon);
        setTitle("我的碳减排");
        init();
        registerReceiver(loginReceiver, new IntentFilter("ACTION_USER_LOGIN_OUT"));
        registerReceiver(refreshReceiver, new IntentFilter("ACTION_REFRESH_USER"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Logged in, the profile's address holds the current carbon and mobile the total; logged out,
     * both show what was saved while logged out.
     */
    void init() {
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        int current = prefs.getLogoutCarbon();
        int total = current;
        if (prefs.isLoggedIn()) {
            UserProfile user = prefs.getUser();
            current = SafeParser.parseIntOrDefault(user.getAddress(), 0);
            total = SafeParser.parseIntOrDefault(user.getMobile(), 0);
        }
        ((TextView) findViewById(R.id.tv_current_carbon)).setText("当前碳减排 " + format(current));
        ((TextView) findViewById(R.id.tv_total_carbon)).setText("累计碳减排 " + format(total));
    }

    private String format(int carbon) {
        return ValueFormatter.formatCompact(carbon) + " " + ValueFormatter.weightUnit(carbon);
    }
}
