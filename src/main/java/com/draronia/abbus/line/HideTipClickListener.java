/*
 * Hides the line detail tip when tapped and records the choice in the application's favorite
 * manager through setLineDetailPromptNeeded(true), so it persists beyond this view.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.RelativeLayout;

import com.draronia.abbus.bus.AbbusApplication;

class HideTipClickListener implements View.OnClickListener {
	final LineDetailActivity activity;	
	private final RelativeLayout tipLayout;
	
	HideTipClickListener(LineDetailActivity activity, RelativeLayout tipLayout) {
		this.activity = activity;
		this.tipLayout = tipLayout;
	}
	
    @Override
    public void onClick(View v) {
        tipLayout.setVisibility(View.GONE);
        AbbusApplication.getInstance().getFavoriteManager()
                .setLineDetailPromptNeeded(true);
    }
    
}
