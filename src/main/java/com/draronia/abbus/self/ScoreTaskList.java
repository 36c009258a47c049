/*
 * Holds one page of task results: the current and total page numbers, the page size and the tasks
 * on that page.
 */
package com.draronia.abbus.self;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

public class ScoreTaskList implements Parcelable,ResultType{
	private int currentPage;
	private int totalPage;
	private int pageSize;
	/**
	 * Starts as an empty list and has no setter, so it is never null; getTasks returns this same
	 * list, so callers fill it in place.
	 */
	private List<ScoreTaskModle> tasks=new ArrayList<ScoreTaskModle>();
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public List<ScoreTaskModle> getTasks() {
		return tasks;
	}
	public ScoreTaskList() {
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
}
