/*
 * Handles the station-lookup result for the transfer list screen. A progress dialog is shown when
 * the task starts and dismissed on completion or cancellation. handleResult then picks one
 * outcome: a network failure, a non-success status code, at least one empty direction list, or
 * both lists filled, and either updates the owner's result views or hands off to
 * TransferStationSelectActivity. State flows through the owner's fields and the application's
 * station manager, whose result is set or cleared before the select activity is started.
 */
package com.draronia.abbus.transfer;

import android.app.ProgressDialog;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.BusstatResult;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.task.TaskCallback2;
import com.draronia.common.util.ListUtils;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.widget.ActivityTransition;

class TransferListDataCallback implements TaskCallback2<BusstatResult> {
    /**
     * Holds the dialog created in onTaskStart so that both the completion path and the cancel path
     * can dismiss it.
     */
    ProgressDialog progressDialog;
    final TransferListActivity owner;

    TransferListDataCallback(TransferListActivity activity) {
        this.owner = activity;
    }

    public void onTaskComplete(TaskCallback<BusstatResult> callback, BusstatResult result, Exception error) {
        handleResult(callback, result, error);
    }

    public void onTaskStart(TaskCallback<BusstatResult> callback) {
        this.progressDialog = UiHelper.showProgressDialogById(this.owner, R.string.loading, R.string.plear_wait, this.owner.cancelListener);
    }

    public void handleResult(TaskCallback<BusstatResult> callback, BusstatResult result, Exception error) {
        UiHelper.dismissProgressDialog(this.progressDialog);
        // A null result means the request produced nothing; the failure layout is shown (0 is
        // View.VISIBLE) while the sort bar, success layout, no-result view and online query panel
        // are hidden (8 is View.GONE).
        if (result == null) {
            NetworkErrorHandler.showNetworkError(this.owner, error);
            this.owner.failLayout.setVisibility(0);
            this.owner.sortSelector.setVisibility(8);
            this.owner.successLayout.setVisibility(8);
            this.owner.noResultView.setVisibility(8);
            this.owner.applyTitleStyle();
            this.owner.panelQueryFromNet.setVisibility(8);
        } else if (result.httpResult.getCode() != 200 && result.httpResult.getCode() != 0) {
            // Reached when the status code is neither 200 nor 0, both of which count as success;
            // only the empty-state views are turned on and nothing else is changed.
            this.owner.noResultView.setVisibility(0);
            this.owner.setEmptyVisibility(0);
        } else if (ListUtils.isEmpty(result.upList) || ListUtils.isEmpty(result.downList)) {
            // At least one direction list is empty here; the start and end are cleared before the
            // code decides which side the user must pick again.
            this.owner.clearStartEnd();
            // A short end station with no up list reopens station selection for the start side,
            // seeded with the route name, but only if offline data exists; without it the empty
            // state is shown instead.
            if (UiHelper.isShortName(result.endStation) && ListUtils.isEmpty(result.upList)) {
                if (this.owner.hasOfflineData()) {
                    // The station manager's result is cleared so that no earlier result stays
                    // there for the next screen.
                    AbbusApplication.getInstance().getStationManager().setResult(null);
                    Intent intent = new Intent(this.owner, TransferStationSelectActivity.class);
                    intent.putExtra("is_start", true);
                    intent.putExtra("search_word", result.routeName);
                    this.owner.startActivity(intent);
                    // On this path the list activity finishes at once instead of waiting for a
                    // result, because the select activity is started without a request code.
                    this.owner.finish();
                } else {
                    this.owner.noResultView.setVisibility(0);
                    this.owner.setEmptyVisibility(0);
                }
            } else if (UiHelper.isShortName(result.lineName) && ListUtils.isEmpty(result.downList)) {
                // Mirror case: a short line name with no down list reopens selection for the end
                // side (is_start false), seeded with the start station, again only when offline
                // data exists.
                if (this.owner.hasOfflineData()) {
                    AbbusApplication.getInstance().getStationManager().setResult(null);
                    Intent intent2 = new Intent(this.owner, TransferStationSelectActivity.class);
                    intent2.putExtra("is_start", false);
                    intent2.putExtra("search_word", result.startStation);
                    this.owner.startActivity(intent2);
                    this.owner.finish();
                } else {
                    this.owner.noResultView.setVisibility(0);
                    this.owner.setEmptyVisibility(0);
                }
            } else {
                // At least one list is empty but neither short-name case applies: the full result
                // is published, and the select activity starts for the start side with request
                // code 2, so its answer comes back through the owner's onActivityResult.
                AbbusApplication.getInstance().getStationManager().setResult(result);
                Intent intent3 = new Intent(this.owner, TransferStationSelectActivity.class);
                intent3.putExtra("is_start", true);
                this.owner.startActivityForResult(intent3, 2);
                this.owner.noResultView.setVisibility(8);
                this.owner.setEmptyVisibility(8);
            }
            // The slide-up transition is applied after every branch of the empty-list case,
            // including the branches that only show the empty state.
            new ActivityTransition(this.owner).overridePendingTransition(R.anim.slide_up_in, R.anim.keep);
        } else {
            // Both direction lists have data: the result is published and the same hand-off with
            // request code 2 follows, with the empty views hidden.
            AbbusApplication.getInstance().getStationManager().setResult(result);
            Intent intent4 = new Intent(this.owner, TransferStationSelectActivity.class);
            intent4.putExtra("is_start", true);
            this.owner.startActivityForResult(intent4, 2);
            this.owner.noResultView.setVisibility(8);
            this.owner.setEmptyVisibility(8);
            new ActivityTransition(this.owner).overridePendingTransition(R.anim.slide_up_in, R.anim.keep);
        }
    }

    @Override
    public void onTaskCancelled(TaskCallback2<BusstatResult> callback) {
        // Cancellation only dismisses the dialog; no view visibility changes.
        UiHelper.dismissProgressDialog(this.progressDialog);
    }
}
