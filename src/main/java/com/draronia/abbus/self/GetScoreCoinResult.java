package com.draronia.abbus.self;

import com.draronia.common.types.ResultType;

/**
 * Answer to a task submission or award claim: status, message and the coins earned.
 */
public class GetScoreCoinResult implements ResultType {

	public int status;

	public String info;

	private String coin;

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getScore() {
		return coin;
	}
}
