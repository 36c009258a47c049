/*
 * Holds the server's reply to a survey submission (code, source, score and coins) and can be
 * passed as a Parcel; the Parcel constructor reads the fields in the same order writeToParcel
 * writes them.
 */
package com.draronia.abbus.more;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class SurveyResult implements Parcelable, ResultType {
  /**
   * 返回码
   */
  public int code;

  /**
   * Empty for a new instance, but the Parcel constructor replaces it with whatever was written,
   * which may be null.
   */
  public String source = "";

  public int score;

  public int coin;

  public SurveyResult() {
  }
  
  SurveyResult(Parcel source) {
    code     = source.readInt();
    // The parameter shadows the field, so this.source is needed.
    this.source = ParcelUtil.readNullableString(source);
    score = source.readInt();
    coin = source.readInt();
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code);
    ParcelUtil.writeNullableString(dest, source);
    dest.writeInt(score);
    dest.writeInt(coin);
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public static final Parcelable.Creator<SurveyResult> CREATOR = new SurveyResultCreator();
}
