/*
 * A single reward task record that is passed between screens as a Parcelable, for example as the
 * "score_task_data" extra read by the detail screen. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, with nullable strings going through ParcelUtil helpers
 * and numbers written directly. CREATOR is the static hook Android uses to rebuild the object from
 * a Parcel.
 */
package com.draronia.abbus.self;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class ScoreTaskModle implements Parcelable, ResultType {

	private String taskName;
	private String reward;
	private String description;
	private String remark;
	private String hint;
	private int sortOrder;
	private String extra;
	private int status;
	private int coinType;
	private String resultMessage;
	private String submittedContent;
	private long taskId;
	private String imageUrl;
	private int state;

	/**
	 * The order here must mirror writeToParcel exactly, including imageUrl before taskId; any
	 * mismatch shifts every later read onto the wrong field.
	 */
	ScoreTaskModle(Parcel source) {
		taskName = ParcelUtil.readNullableString(source);
		reward = ParcelUtil.readNullableString(source);
		description = ParcelUtil.readNullableString(source);
		remark = ParcelUtil.readNullableString(source);
		hint = ParcelUtil.readNullableString(source);
		sortOrder = source.readInt();
		extra = ParcelUtil.readNullableString(source);
		status = source.readInt();
		coinType = source.readInt();
		resultMessage = ParcelUtil.readNullableString(source);
		submittedContent = ParcelUtil.readNullableString(source);
		imageUrl = ParcelUtil.readNullableString(source);
		taskId = source.readLong();
		state = source.readInt();
	}

	public ScoreTaskModle() {
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Boxes the int field, so the result is never null and a plain int comparison with 1 works.
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * Unboxing a null Integer throws NullPointerException, so callers must pass a value.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getCoinType() {
		return coinType;
	}

	public void setCoinType(Integer coinType) {
		this.coinType = coinType;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String message) {
		this.resultMessage = message;
	}

	public String getSubmittedContent() {
		return submittedContent;
	}

	public void setSubmittedContent(String content) {
		this.submittedContent = content;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableString(dest, taskName);
		ParcelUtil.writeNullableString(dest, reward);
		ParcelUtil.writeNullableString(dest, description);
		ParcelUtil.writeNullableString(dest, remark);
		ParcelUtil.writeNullableString(dest, hint);
		dest.writeInt(sortOrder);
		ParcelUtil.writeNullableString(dest, extra);
		dest.writeInt(status);
		dest.writeInt(coinType);
		ParcelUtil.writeNullableString(dest, resultMessage);
		ParcelUtil.writeNullableString(dest, submittedContent);
		ParcelUtil.writeNullableString(dest, imageUrl);
		dest.writeLong(taskId);
		dest.writeInt(state);
	}

	/**
	 * Android looks up this static CREATOR field when unparcelling, for example in
	 * getParcelableExtra.
	 */
	public static final Parcelable.Creator<ScoreTaskModle> CREATOR = new ScoreTaskModleCreator();
}
