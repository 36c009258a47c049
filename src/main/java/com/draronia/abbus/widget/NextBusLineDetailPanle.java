/*
 * A LinearLayout offering the two standard constructors and adding no behavior of its own.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NextBusLineDetailPanle extends LinearLayout {

	public NextBusLineDetailPanle(Context context) {
		super(context);
		
	}
	public NextBusLineDetailPanle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
