/*
 * Parcelable line search result that pairs an HTTP result with a LineList. isSatisfied treats it
 * as usable only when the request succeeded and at least one line came back.
 */
package com.draronia.abbus.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.http.cache.Condition;
import com.draronia.common.types.HttpResult;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ListUtils;

public class LineSearchResult implements Parcelable, Condition, ResultType {
    public LineSearchResult() {
    }

    /**
     * Reads the result and then the line list, the same order writeToParcel writes them.
     */
    LineSearchResult(Parcel parcel) {
        result = (HttpResult) parcel
                .readParcelable(HttpResult.class.getClassLoader());
        lineList = (LineList) parcel.readParcelable(LineList.class
                .getClassLoader());
    }

    public boolean isSatisfied() {
        return (result.isSuccess())&&(!ListUtils.isEmpty(lineList.lines));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(result, flags);
        parcel.writeParcelable(lineList, flags);
    }

    public static final Parcelable.Creator<LineSearchResult> CREATOR = new LineSearchResultCreator();
    public HttpResult result = new HttpResult();
    public LineList lineList = new LineList();

}
