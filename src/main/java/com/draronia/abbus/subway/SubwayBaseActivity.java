/*
 * Shared base for the subway screens that binds the city and subtitle text views. Subclasses call
 * bindViews after setContentView, and the two setters skip silently when a view is missing.
 */
package com.draronia.abbus.subway;

import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;

public class SubwayBaseActivity extends BaseActivity {
	protected TextView cityTextView;
	protected TextView subwayTextView;

	/**
	 * A missing id leaves its field null, which the setters tolerate.
	 */
	protected void bindViews() {
		cityTextView = (TextView) this.findViewById(R.id.cityTv);
		subwayTextView = (TextView) this.findViewById(R.id.subwayTv);
	}

	protected void setCityText(String cityName) {
		if (cityTextView != null) {
			cityTextView.setText(cityName);
		}
	}

	protected String getCityText() {
		// Unlike the setters, this has no null check and throws if cityTv was not found.
		return cityTextView.getText().toString();
	}
	
	protected void setSubtitleText(String subTitle) {
		if (subwayTextView != null) {
			subwayTextView.setText(subTitle);
		}
	}
}
