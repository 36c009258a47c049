/*
 * Save handler for a favorite header's name dialog, which either creates a new favorite header or
 * renames an existing one. With no header view it inflates one, creates a type-5 FavoriteItem with
 * placeholder station text, checks for duplicates and editItem's result, then inserts it into the
 * list layout. With a header view it renames the FavoriteItem stored in its tag and updates the
 * shown name. The dialog closes only when the save succeeds.
 */
package com.draronia.abbus.self;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.MessageDialog;
import com.draronia.abbus.ui.UiHelper;

class FavoriteNameSaveListener implements android.view.View.OnClickListener {

    /**
     * itemView is null for a new favorite; otherwise its tag must hold the FavoriteItem to rename.
     * s is the old name passed to updateItem.
     */
    FavoriteNameSaveListener(FavoriteActivity favoriteActivity, EditText editText,
            View itemView, LinearLayout listLayout, String s, MessageDialog messageDialog) {
        activity = favoriteActivity;
        nameInput = editText;
        headerView = itemView;
        favoriteList = listLayout;
        name = s;
        callback = messageDialog;
    }

    final FavoriteActivity activity;
    
    @Override
    public void onClick(View v) {
        String stationName = nameInput.getText().toString().trim();

        // The length is checked after trimming, so input of only spaces counts as empty.
        if (stationName.length() == 0) {
            UiHelper.showToast(activity.getApplicationContext(), "请输入备注名称");
            return;
        }

        // Up to 10 characters are accepted; an 11-character name is refused and the dialog stays
        // open.
        if (stationName.length() > 10) {
            UiHelper.showLongToast(activity.getApplicationContext(), "常用地址名称最多为10个字");
            return;
        }

        FavoriteItem favorite = null;
        View view = null;
        // The same null test picks the branch below: a new row and item, or the existing row and
        // the item from its tag.
        if (headerView == null) {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.list_item_favorite_header, null);
            favorite = new FavoriteItem(activity);
        } else {
            view = headerView;
            favorite = (FavoriteItem) headerView.getTag();
        }
        // 如果是新建的常用车站
        if (headerView == null) {
            favorite.setType(5);
            favorite.setName(stationName);
            favorite.setStationName("未设置");
            // Duplicate check runs first; editItem is reached only for a unique name, and a false
            // result also shows the repeat-name toast and aborts without adding the row.
            if (activity.containsDescription(stationName)
                    || !favorite.editItem(favoriteList, headerView)) {
                UiHelper.showLongToastById(activity.getApplicationContext(),
                        R.string.favorites_repeat_name);
                return;
            }

            // 在最后一个元素的前边，插入
            favoriteList.addView(view, favoriteList.getChildCount() - 1);
            activity.bindHeaderItem(favoriteList, view, favorite);
            // 达到上限时隐藏最后一个元素
            if (favoriteList.getChildCount() == 8) {
                favoriteList.getChildAt(7).setVisibility(View.GONE);
            }
        } else {
            // 名称不同时，检查名称是否重复
            if (!favorite.getName().equals(stationName)) {
                if (activity.containsDescription(stationName)) {
                    UiHelper.showLongToastById(activity.getApplicationContext(),
                            R.string.favorites_repeat_name);
                    return;
                }
            }
            favorite.setName(stationName);
            // Receives the old name, while the item itself already holds the new one.
            favorite.updateItem(name);
            TextView stationNameView = (TextView) headerView.findViewById(R.id.tv_favourite_name);
            stationNameView.setText(stationName);
        }
        // Reached only after a successful create or rename; every rejection returns early with the
        // dialog still open.
        callback.dismiss();
    }

    private final EditText nameInput;
    
    private final View headerView;

    private final LinearLayout favoriteList;
    
    private final String name;
    
    private final MessageDialog callback;

  
}
