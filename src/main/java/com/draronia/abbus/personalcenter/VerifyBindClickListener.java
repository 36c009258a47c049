/*
 * Click handler for the phone confirmation dialog. It logs an analytics event, dismisses the
 * dialog and then opens the login page.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class VerifyBindClickListener implements View.OnClickListener {
    final PhoneConfirmDialog dialog;

    VerifyBindClickListener(PhoneConfirmDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        Analytics.logEvent(dialog.activity, "EVNET_ID_PHONE_VERIFICATION_BIND_USER");
        this.dialog.dialog.dismiss();
        this.dialog.openLoginPage();
    }
}
