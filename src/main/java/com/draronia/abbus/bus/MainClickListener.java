/*
 * Click listener that calls the main activity's hideFirstInstallPrompt for any view it is attached
 * to.
 */
package com.draronia.abbus.bus;

import android.view.View;

class MainClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    MainClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.hideFirstInstallPrompt();
    }
}
