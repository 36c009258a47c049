/*
 * Check-box listener that switches SetLoginEmailActivity's password field between plain and masked
 * input, then moves the cursor back to the end of the text.
 */
package com.draronia.abbus.personalcenter;

import android.text.InputType;
import android.view.View;

import com.draronia.common.widget.MyCheckBox;

class PasswordVisibilityListener implements MyCheckBox.CheckedChangeListener {
    final SetLoginEmailActivity activity;

    PasswordVisibilityListener(SetLoginEmailActivity activity){
        this.activity = activity;
    }
    // 选中时明文显示密码
    @Override
    public void onCheckedChanged(View view, boolean checked) {
        if (checked) {
            this.activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type can move the cursor, so it is reset to the trimmed text
            // length; for "ab  " the cursor lands at 2, before the trailing spaces.
            this.activity.passwordEdit.setSelection(activity.passwordEdit.getText().toString().trim().length());
        } else {
            this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.activity.passwordEdit.setSelection(activity.passwordEdit.getText().toString().trim().length());
        }
    }
}
