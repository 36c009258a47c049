/*
 * Pairs the HTTP status of one transfer query with the parsed TransferList so the pair can be
 * parceled as one unit. It also acts as an HTTP cache Condition.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.http.cache.Condition;
import com.draronia.common.types.HttpResult;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ListUtils;

public class TransferListResult implements Parcelable, Condition,ResultType {
    public HttpResult status = new HttpResult();
    /**
     * Both fields start non-null, so isSatisfied can run on a default instance.
     */
    public TransferList transferList = new TransferList();

    public TransferListResult() {

    }

    /**
     * status is read before transferList, matching writeToParcel.
     */
    TransferListResult(Parcel p) {
        status = (HttpResult) p.readParcelable(HttpResult.class.getClassLoader());
        transferList = (TransferList) p.readParcelable(TransferList.class.getClassLoader());
    }

    public static final Parcelable.Creator<TransferListResult> CREATOR = new TransferListResultCreator();

    @Override
    public boolean isSatisfied() {
        // Accepts a result only when the status reports success and at least one plan came back; a
        // successful response with no clusters is rejected.
        return status.isSuccess() && !ListUtils.isEmpty(transferList.clusters);
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeParcelable(status, flags);
        p.writeParcelable(transferList, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
