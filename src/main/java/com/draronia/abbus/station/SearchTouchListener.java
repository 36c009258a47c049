/*
 * Touch handler for the station search box. A press first checks whether offline data must be
 * prompted for, and if so shows that dialog. Otherwise it fades the root view and the action bar
 * through AnimationHelper. When the fade ends, AnimationEndOpenInputListener calls
 * openStationInput, which starts StationInputActivity.
 */
package com.draronia.abbus.station;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.AnimationHelper;
import com.draronia.abbus.ui.UiHelper;

/**
 * 触摸动作监听，按下时以动画过渡到站点输入界面
 * */

class SearchTouchListener implements View.OnTouchListener {
    final StationSearchTab tab;

    SearchTouchListener(final StationSearchTab searchTab) {
        tab = searchTab;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_DOWN is acted on and consumed; other actions return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(tab)) {
                UiHelper.showOfflineDataDialog(tab);
                return true;
            }

            final View root1 = tab.mainActivity.findViewById(R.id.root1);
            final View actionBarRoot = tab.mainActivity.findViewById(R.id.action_bar_root);

            /**
             * 动画渐变过渡
             * */
            showPopupAnimated(root1, actionBarRoot, null);
            return true;
        }
        return false;
    }

    private void showPopupAnimated(final View view1, final View actionBar,
            final View viewAnimated) {
        new AnimationHelper().animateWithCallback(view1, actionBar, viewAnimated,
                new AnimationEndOpenInputListener(this));
    }

    protected void openStationInput() {
        Intent intent = new Intent(tab, StationInputActivity.class);
        // setFlags replaces any existing flags with FLAG_ACTIVITY_NO_ANIMATION, so no system
        // transition plays after the fade.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        tab.startActivity(intent);
    }
}
