package com.draronia.abbus.segment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.transfer.TransferSegmentAdapter;

/**
 * Runs after the detail screen has moved the chosen line to the front, and redraws the plan.
 */
class SegmentRefreshReceiver extends BroadcastReceiver {
    final TransferSegmentAdapter adapter;

    SegmentRefreshReceiver(TransferSegmentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adapter.notifyDataSetChanged();
    }
}
