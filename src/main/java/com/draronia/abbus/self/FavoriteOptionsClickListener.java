/*
 * Handles choices from the favorite options dialog. Choice 0 edits the item through editItem, and
 * choice 1 deletes its stored record and removes its row from the container.
 */
package com.draronia.abbus.self;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

class FavoriteOptionsClickListener implements DialogInterface.OnClickListener {
	final FavoriteItem item;
	private final LinearLayout container;
	private final View v;

	FavoriteOptionsClickListener(FavoriteItem item,
			LinearLayout container, View v) {
		this.item = item;
		this.container = container;
		this.v = v;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Indices follow the order of FavoriteItem.menuItems.
		case 0:
			item.editItem(container, v);
			break;
		case 1:
			item.deleteItem();
			container.removeView(v);

			// 子项少于8个时，把最后一个View显示出来
			if (container.getChildCount() < 8) {
				container.getChildAt(container.getChildCount() - 1)
						.setVisibility(View.VISIBLE);
			}

			break;
		}

	}
}
