/*
 * Holds the server's reply to a feedback submission: a code, message, awarded score and coins, and
 * the reason and remark labels. It can be passed between components as a Parcel. The Parcel
 * constructor and writeToParcel must handle the six fields in the same order, or every value after
 * the first mismatch shifts.
 */
package com.draronia.abbus.more;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class FeedbackResult implements Parcelable, ResultType {
  // 返回码
  public int code;
  // 返回的消息文本
  public String message;
  public int score;
  public int coin;
  public String reason;
  public String remark;

  public FeedbackResult() {
  }

  /**
   * Package-private, so outside this package instances are rebuilt from a Parcel only through
   * CREATOR.
   */
  FeedbackResult(Parcel source) {
    code = source.readInt();
    message = ParcelUtil.readNullableString(source);
    score  = source.readInt();
    coin = source.readInt();
    reason = ParcelUtil.readNullableString(source);
    remark = ParcelUtil.readNullableString(source);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code);
    ParcelUtil.writeNullableString(dest, message);
    dest.writeInt(score);
    dest.writeInt(coin);
    ParcelUtil.writeNullableString(dest, reason);
    ParcelUtil.writeNullableString(dest, remark);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<FeedbackResult> CREATOR = new FeedbackResultCreator();

}
