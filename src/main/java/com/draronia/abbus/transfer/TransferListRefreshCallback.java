/*
 * Handles an online transfer-list result. A progress dialog covers the task, then handleResult
 * shows either the failure layout, a toast with the server message, the empty state, or the route
 * list. After a list is applied, a real-time refresh message is sent only when the search targets
 * the current time. All view state lives on the owning TransferListActivity.
 */
package com.draronia.abbus.transfer;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.task.TaskCallback2;
import com.draronia.common.util.NetworkErrorHandler;

class TransferListRefreshCallback implements TaskCallback2<TransferListResult> {
    ProgressDialog progressDialog;
    final TransferListActivity owner;

    TransferListRefreshCallback(TransferListActivity activity) {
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
        // A null result means the task produced nothing: the network error message and failure
        // layout are shown, and the success, no-result and online query views are hidden.
        if (result == null) {
            NetworkErrorHandler.showNetworkError(this.owner, error);
            this.owner.failLayout.setVisibility(0);
            this.owner.successLayout.setVisibility(8);
            this.owner.noResultView.setVisibility(8);
            this.owner.applyTitleStyle();
            this.owner.panelQueryFromNet.setVisibility(8);
        } else if (result.status.getCode() != 200 && result.status.getCode() != 0) {
            // Codes other than 200 and 0 only show the server message in a long toast (1 is
            // Toast.LENGTH_LONG) and leave every view as it was.
            Toast.makeText(this.owner, result.status.getMessage(), 1).show();
        } else {
            // Success path: the list scrolls to the top and the time prompt is updated before the
            // empty and filled cases are told apart.
            this.owner.scrollToTop();
            this.owner.updateTimePrompt();
            // No clusters: the sort bar is hidden only for the default sort while online, and the
            // time prompt is hidden in every case.
            if (result.transferList.clusters.size() <= 0) {
                if (this.owner.isDefaultSort() && this.owner.isOnline()) {
                    this.owner.sortSelector.setVisibility(8);
                }
                this.owner.setTimePromptVisibility(8);
                // The empty state ends the method when distanceBetween reports more than 1000.0
                // between the endpoints, when either coordinate string is short, or when both are
                // equal; otherwise an empty list still falls through to applyResult.
                if (this.owner.distanceBetween(result.transferList.startXy, result.transferList.endXy) > 1000.0f || UiHelper.isShortName(result.transferList.startXy) || UiHelper.isShortName(result.transferList.endXy) || result.transferList.startXy.equals(result.transferList.endXy)) {
                    this.owner.noResultView.setVisibility(0);
                    // With no style extra the standard title style is applied; with one, the title
                    // bar is reset and refreshed instead.
                    if (TextUtils.isEmpty(this.owner.getIntent().getStringExtra("style"))) {
                        this.owner.applyTitleStyle();
                    } else {
                        this.owner.titleBar.resetAndRefresh();
                    }
                    this.owner.panelQueryFromNet.setVisibility(8);
                    this.owner.setEmptyVisibility(0);
                    return;
                }
            } else {
                this.owner.noResultView.setVisibility(8);
            }
            // Reached with clusters, or with no clusters when the endpoints are close and
            // distinct; the result is applied and the views refreshed before the optional refresh
            // message.
            this.owner.applyResult(result);
            this.owner.refresh();
            if (this.owner.searchNow) {
                this.owner.sendRefreshMessage();
            }
        }
    }

    @Override
    public void onTaskCancelled(TaskCallback2<TransferListResult> callback) {
        // Cancellation only dismisses the dialog; the views stay unchanged.
        UiHelper.dismissProgressDialog(this.progressDialog);
    }
}
