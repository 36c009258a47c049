/*
 * Forwards the end of the search-box fade animation to SearchTouchListener.openStationInput, so
 * the station input screen opens only after the fade has finished.
 */
package com.draronia.abbus.station;

import android.view.animation.Animation;

import com.draronia.abbus.ui.AnimationHelper;

/**
 * 淡出效果监听类，重写动画监听接口
 * */
class AnimationEndOpenInputListener implements AnimationHelper.AnimationEndCallback {
    final SearchTouchListener touchListener;

    AnimationEndOpenInputListener(final SearchTouchListener searchTouchListener) {
        touchListener = searchTouchListener;
    }

    @Override
    public void onAnimationDone(final Animation paramAnimation) {
        // 跳转到输入提示界面
        touchListener.openStationInput();
    }
}
