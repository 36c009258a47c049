/*
 * Confirm handler for renaming a favorite's note: validates the trimmed name, rejects duplicates
 * and saves through updateNote.
 */
package com.draronia.abbus.self;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.MessageDialog;
import com.draronia.abbus.ui.UiHelper;

class FavoriteNameConfirmListener implements android.view.View.OnClickListener {

    /**
     * s is the current name, null if none, and l is the favorite id passed to updateNote.
     */
    FavoriteNameConfirmListener(FavoriteActivity favoriteActivity, EditText editText, String s, long l,
            MessageDialog messageDialog) {
        activity = favoriteActivity;
        nameInput = editText;
        name = s;
        currFavoriteId = l;
        callback = messageDialog;
    }

    final FavoriteActivity activity;
    @Override
    public void onClick(View v) {
        // Trimmed first, so input of only spaces counts as empty below.
        String mStationName = nameInput.getText().toString().trim();

        if (TextUtils.isEmpty(mStationName)) {
            UiHelper.showToast(activity.getApplicationContext(), "请输入备注名称");
            return;
        }

        // Limit is 10 characters: a trimmed 10-character name passes, 11 is rejected with a toast.
        if (mStationName.length() > 10) {
            UiHelper.showLongToast(activity.getApplicationContext(), "名称不可超过10个字");
            return;
        }

        // 原名称为空且新名称不重复时直接更新
        if (name == null && !activity.containsDescription(mStationName)) {
            // With no old name, a new unique name is saved directly.
            activity.updateNote(currFavoriteId, mStationName);
        } else {
            // 如果新的名字不相等，那么检测是否重复
            if (!mStationName.equals(name)) {
                // An unchanged name skips the duplicate check, so saving a name equal to the old
                // one always succeeds; with a null old name that is a duplicate, equals(null) is
                // false and this check rejects it.
                if (activity.containsDescription(mStationName)) {
                    UiHelper.showLongToastById(activity.getApplicationContext(),
                            R.string.favorites_repeat_name);
                    return;
                }
            }

            activity.updateNote(currFavoriteId, mStationName);
        }
        // Dismissed only after a successful update; each rejection returns above and leaves the
        // dialog open.
        callback.dismiss();
    }

    private final EditText nameInput;
   
    private final String name;
 
    private final long currFavoriteId;
   
    private final MessageDialog callback;

   
}
