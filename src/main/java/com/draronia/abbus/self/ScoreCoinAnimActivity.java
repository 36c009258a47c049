/*
 * Shows a coin animation on a title-less screen built in code. A full-size horizontal layout with
 * 80dp left and right padding holds a `CoinAnimView`, whose animation starts right after it is
 * added. A `ScoreCoinAnimFinisher` built with this activity is posted to run 2500 ms later.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.draronia.abbus.ui.UiHelper;
import com.github.coin.CoinAnimView;

public class ScoreCoinAnimActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires `requestWindowFeature` to come before `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setPadding(UiHelper.dpToPx(this, 80), UiHelper.dpToPx(this, 0), UiHelper.dpToPx(this,
                80), UiHelper.dpToPx(this, 0));
        setContentView(layout);
        CoinAnimView animView = new CoinAnimView(this);
        layout.addView(animView, params);
        animView.startCoinAnimation();

        // The `Handler` is created on the main thread here, so the finisher runs on that thread
        // after 2.5 seconds.
        new Handler().postDelayed(new ScoreCoinAnimFinisher(this), 2500);
    }

}
