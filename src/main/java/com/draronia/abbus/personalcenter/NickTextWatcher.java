/*
 * Swaps the screen's action button as the nickname is edited. When the trimmed text equals the
 * activity's nick, the right button is shown; otherwise the submit button is shown. Only
 * afterTextChanged does any work.
 */
package com.draronia.abbus.personalcenter;

import android.text.Editable;
import android.text.TextWatcher;

class NickTextWatcher implements TextWatcher {
    
    final NickRepeatActivity activity;
    
    NickTextWatcher(NickRepeatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means surrounding spaces alone do not count as a change; for example, " bob "
        // still matches "bob".
        String editText = s.toString().trim(); 
        
        if(activity.nick.equals(editText)) {
            activity.addRightButton();
        }
        else {
            activity.addSubmitButton();
        }
    }
}
