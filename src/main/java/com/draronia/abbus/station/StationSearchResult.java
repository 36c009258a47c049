/*
 * Carries one station search response (the HTTP outcome, the StationList and the keyword), which
 * can be written to a Parcel and used as a cache Condition.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.http.cache.Condition;
import com.draronia.common.types.HttpResult;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ListUtils;
import com.draronia.common.util.ParcelUtil;

public class StationSearchResult implements Parcelable, Condition, ResultType {
    
    public static final Parcelable.Creator<StationSearchResult> CREATOR = new StationSearchResultCreator();
    
    public HttpResult result = new HttpResult();
    public StationList list = new StationList();
    public String keyword;
    
    public StationSearchResult() {
        
    }
    
    /**
     * Reads result, list and keyword in the same order writeToParcel writes them; the two methods
     * must change together.
     */
    StationSearchResult(Parcel source) {
        result = source.readParcelable(HttpResult.class.getClassLoader());
        list = source.readParcelable(StationList.class.getClassLoader());
        keyword = ParcelUtil.readNullableString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Satisfied only when the request succeeded and at least one station came back; landmarks
     * alone do not count.
     */
    @Override
    public boolean isSatisfied() {
        return result.isSuccess() && !ListUtils.isEmpty(list.stations);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(result, flags);
        dest.writeParcelable(list, flags);
        ParcelUtil.writeNullableString(dest, keyword);
    }
}
