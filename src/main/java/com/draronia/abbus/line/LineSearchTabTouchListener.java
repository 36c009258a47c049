/*
 * Touch listener on the line search tab that turns a press into opening the search input screen.
 * On ACTION_DOWN it shows the offline-data dialog when needed. Otherwise it plays a slide
 * animation on the main activity's root and action bar. SearchAnimationEndListener then calls
 * openSearchInput once the animation ends.
 */
package com.draronia.abbus.line;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.AnimationHelper;
import com.draronia.abbus.ui.UiHelper;

/**
 * Touch listener: intercept touches to start search input
 */
class LineSearchTabTouchListener implements View.OnTouchListener {
    final LineSearchTab tab;

    LineSearchTabTouchListener(LineSearchTab tab) {
        this.tab = tab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(tab)) {
                UiHelper.showOfflineDataDialog(tab);
            } else {
                animateToSearch(
                        tab.mainActivity.findViewById(R.id.root1),
                        tab.mainActivity.findViewById(R.id.action_bar_root),
                        null);
            }
            // Returning true consumes the press even when only the offline dialog was shown; every
            // other action returns false and is left to the view.
            return true;
        }
        return false;
    }

    protected void openSearchInput() {
        Intent intent = new Intent(tab, LineSearchInputActivity.class);
        // NO_ANIMATION suppresses the window transition, since the slide animation has already
        // played before this is called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        tab.startActivity(intent);
    }

    private void animateToSearch(View root, View actionBar, View filterBar) {
        AnimationHelper helper = new AnimationHelper();
        helper.animateWithCallback(root, actionBar, filterBar, new SearchAnimationEndListener(this));
    }
}
