package com.draronia.abbus.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.http.TrafficApi;

/**
 * 等级: the user's level with its name and experience; the action bar button opens the rules.
 */
public class LevelBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_board);
        setTitle("等级");
        addActionBarButton("right_button", 0, R.string.regulation);
        setOnActionClickListener(new LevelBoardActionListener(this));
        // The parser puts the grade into bio, its name into website and the experience into age.
        UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
        ((TextView) findViewById(R.id.tv_level)).setText("LV" + user.getBio() + " " + user.getWebsite());
        ((TextView) findViewById(R.id.tv_experience)).setText(user.getAge() + "经验值");
    }

    final void openRuleDescription() {
        Intent intent = new Intent(this, BrowserWebActivity.class);
        intent.putExtra("EXTRA_WEB_URL", TrafficApi.server() + "/files/busRule.html");
        intent.putExtra("EXTRA_WEB_TITLE", "规则说明");
        startActivity(intent);
    }
}
