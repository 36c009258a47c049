/*
 * Dialog-backed task callback that routes a refreshed transfer list back to the screen that
 * started it, tagged with the request index it was built with. On a TransferMapActivity, a missing
 * or empty list triggers a coordinate error for that index, and a filled list refreshes that
 * index. A TransferDetailActivity receives the raw result, error and index. Any other activity
 * type gets nothing.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.content.DialogInterface;

import com.draronia.common.task.AsyncTaskCallback;

class TransferListDialogCallback extends AsyncTaskCallback<TransferListResult> {
    private String endCity;
    private String endName;
    private int requestIndex;
    private String startCity;
    private String startName;

    public TransferListDialogCallback(Activity activity, int titleId, int messageId, String startName, String endName, String startCity, String endCity, int requestIndex) {
        super(activity, titleId, messageId);
        this.startName = startName;
        this.endName = endName;
        this.startCity = startCity;
        this.endCity = endCity;
        // requestIndex is passed back unchanged in every call below, so the receiving screen can
        // tell which request the answer belongs to.
        this.requestIndex = requestIndex;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onResult(TransferListResult result, Exception e) {
        Activity activity = this.activity;
        if (activity instanceof TransferMapActivity) {
            // A null result, a null transferList or zero clusters all count as no route for the
            // map screen.
            if (result == null || result.transferList == null || result.transferList.clusters.size() <= 0) {
                if (activity instanceof TransferMapActivity) {
                    ((TransferMapActivity) activity).showCoordsError(this.requestIndex);
                }
            } else if (activity instanceof TransferMapActivity) {
                ((TransferMapActivity) activity).refresh(this.requestIndex, result.transferList);
            }
        } else if (activity instanceof TransferDetailActivity) {
            ((TransferDetailActivity) activity).onTransferRefreshed(result, e, this.requestIndex);
        }
    }

    /**
     * The single-argument overload does nothing; all delivery goes through the two-argument form
     * above.
     */
    @Override
    protected void onResult(TransferListResult result) {
    }
}
