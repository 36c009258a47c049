/*
 * Handles the submit action on the nickname retry screen. It reads the typed nickname and
 * validates it. If the nickname passes, it is written into the screen's login parameters as userId
 * and the login is resubmitted. Invalid input only produces a toast.
 */
package com.draronia.abbus.personalcenter;

import android.text.TextUtils;

import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

class NickSubmitListener implements PanelItemListener {
    
    final NickRepeatActivity activity;
    
    NickSubmitListener(NickRepeatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemSelected(String tag, int item) {
        if ("submit".equals(tag)) {
            submitNick();
        }
    }
    
    private void submitNick() {
        String nick = activity.nickEdit.getText().toString();
        boolean valid = isValidNick(nick);
        if (valid) {
            UiHelper.hideKeyboard(activity);
            // Overwrites userId in the activity's existing parameters object instead of building a
            // new one.
            activity.loginParams.userId = nick;
            activity.submitLogin(activity.loginParams);
        }
    }
    
    /**
     * 验证输入的用户名是否合法
     * 
     * @param nick
     * @return
     */
    private boolean isValidNick(String nick) {
        boolean valid = false;
        //判空
        if (TextUtils.isEmpty(nick)) {
            UiHelper.showToast(activity, "用户名不能为空");
        } else {
            // Measures with UiHelper.getDisplayWidth rather than String.length. Both bounds are
            // inclusive, so widths 4 and 20 pass while 3 or 21 fail.
            int len = UiHelper.getDisplayWidth(nick);
            //长度判断
            if (len > 20 || len < 4) {
                UiHelper.showToast(activity, "用户名长度必须为4-20个字符");
            } else {
                valid = true;
            }
        }
        return valid;
    }

}
