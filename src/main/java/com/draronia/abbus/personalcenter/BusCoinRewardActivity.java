/*
 * Shows the bus coin reward layout, with no setup beyond the base activity's onCreate.
 */
package com.draronia.abbus.personalcenter;

import android.os.Bundle;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;

public class BusCoinRewardActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_coin_reward);
	}
}
