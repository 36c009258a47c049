/*
 * On confirming the easy-go-home dialog, stores that the prompt was acknowledged, but only if the
 * checkbox is ticked. In every case it sets the tab's home POI from the home entry of a new
 * com.draronia.abbus.self.FavoriteItem.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.self.FavoriteItem;

class ShowAgainConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final TransferTab.EasyGoHomeDialog owner;
	private final CheckBox checkBox;

	ShowAgainConfirmListener(TransferTab.EasyGoHomeDialog easygohomedialog,
			CheckBox checkbox) {
		super();
		owner = easygohomedialog;
		checkBox = checkbox;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (checkBox.isChecked())
			AbbusApplication.getInstance().getFavoriteManager()
					.setEasyGoHomePromptEnsured(true);
		owner.tab.setHomePoi((new FavoriteItem()).getHomeItem());
	}

}
