package com.draronia.abbus.transfer;

import android.view.animation.AlphaAnimation;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

/**
 * Time-change listener that retires the time prompt: it unregisters the owner's time-select
 * listener from the title bar, hides the time prompt, flashes the title container, and stores
 * false as the time-selector prompt flag in the favorite manager.
 */
class TransferListSwitchListener implements TransferTimeSelector.TimeChangeListener {
    final TransferListActivity owner;

    TransferListSwitchListener(TransferListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        // The listener is removed first so later time changes no longer reach the owner's
        // timeSelectListener.
        this.owner.titleBar.removeListener(this.owner.timeSelectListener);
        this.owner.setTimePromptVisibility(8);
        animateTitleBar();
        clearPendingUpdate();
    }

    private void clearPendingUpdate() {
        AbbusApplication.getInstance().getFavoriteManager().setTransferListPromptTimeSelector(false);
    }

    private void animateTitleBar() {
        // Fades from 0.1 to full opacity over 400 ms with 8 repeats in reverse mode (2 is
        // Animation.REVERSE), so the title pulses through nine 400 ms passes, about 3.6 s in all.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(400);
        animation.setRepeatCount(8);
        animation.setRepeatMode(2);
        this.owner.findViewById(R.id.title_continer).setAnimation(animation);
        animation.start();
    }
}
