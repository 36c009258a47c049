/*
 * Handles a TransferListResult by first showing the online query panel whatever the outcome, then
 * either showing the route list when at least one cluster exists, or showing the empty state with
 * a highlighted prompt to try the online query. The progress dialog lifecycle matches the other
 * task callbacks.
 */
package com.draronia.abbus.transfer;

import android.app.ProgressDialog;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.task.TaskCallback2;

class TransferListResultCallback implements TaskCallback2<TransferListResult> {
    ProgressDialog progressDialog;
    final TransferListActivity owner;

    TransferListResultCallback(TransferListActivity activity) {
        this.owner = activity;
    }

    public void onTaskComplete(TaskCallback<TransferListResult> callback, TransferListResult result, Exception error) {
        handleResult(callback, result, error);
    }

    public void onTaskStart(TaskCallback<TransferListResult> callback) {
        this.progressDialog = UiHelper.showProgressDialogById(this.owner, R.string.loading, R.string.plear_wait, this.owner.cancelListener);
    }

    public void handleResult(TaskCallback<TransferListResult> callback, TransferListResult result, Exception error) {
        UiHelper.dismissProgressDialog(this.progressDialog);
        this.owner.panelQueryFromNet.setVisibility(0);
        // A null result or zero clusters falls through to the empty-state code below; only a
        // non-empty list reaches applyResult and refresh.
        if (result != null && result.transferList.clusters.size() > 0) {
            this.owner.noResultView.setVisibility(8);
            this.owner.infoScrollView.setVisibility(0);
            this.owner.applyResult(result);
            this.owner.refresh();
            return;
        }
        // The prompt text is set on tryOnlineTv with the literal phrase passed here highlighted in
        // the given color.
        UiHelper.highlightRegex(this.owner.tryOnlineTv, -16746241, this.owner.getResources().getString(R.string.transfer_no_result_try_online), "在线查询");
        this.owner.infoScrollView.setVisibility(8);
        this.owner.noResultView.setVisibility(0);
        this.owner.emptySchemeOfflineIv.setVisibility(0);
    }

    @Override
    public void onTaskCancelled(TaskCallback2<TransferListResult> callback) {
        // Cancellation only dismisses the dialog.
        UiHelper.dismissProgressDialog(this.progressDialog);
    }
}
