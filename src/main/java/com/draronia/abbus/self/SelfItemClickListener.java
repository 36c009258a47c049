/*
 * Menu list click handler: each row view's tag is read as its SelfMenuItem and that item's own
 * listener runs; rows whose item has no listener ignore the tap.
 */
package com.draronia.abbus.self;

import android.view.View;
import android.widget.AdapterView;

/*
* 点击item的事件响应。
*/
class SelfItemClickListener implements AdapterView.OnItemClickListener {
	
	SelfItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		SelfMenuItem localSelfMenuItem = (SelfMenuItem) arg1.getTag();
		if (localSelfMenuItem.listener != null)
			localSelfMenuItem.listener.onClick();
	}
	
	final SelfActivity activity;
}
