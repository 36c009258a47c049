/*
 * A plain ScrollView subclass that can only be created with a set of layout attributes.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NextBusScrollView extends ScrollView {

	public NextBusScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
