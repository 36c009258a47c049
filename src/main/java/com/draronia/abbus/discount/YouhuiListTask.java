/*
 * Task that fetches only the first page of ten bus coupons for a city, category and keyword and
 * returns the YouhuiList from doExecute. Unlike the page loaders, it keeps no page state, so
 * repeated runs fetch the same page.
 */
package com.draronia.abbus.discount;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.YouhuiList;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * 
 * 获取优惠列表任务
 * 
 */
public class YouhuiListTask extends BaseTask {
	private String city;
	private String category;
	private String keyword;

	@Override
	protected Object doExecute() {
		return fetchList();
	}

	public YouhuiListTask(TaskCallback<YouhuiList> callback, String city,
			String category, String key) {
		super(callback);
		this.city = city;
		this.category = category;
		this.keyword = key;
	}

	protected YouhuiList fetchList() {
		return AbbusApplication.getInstance().getHttpRequester()
				.fetchBusCoupons(city, category, keyword, 1, 10);
	}
}
