/*
 * Plus button for the donation count: each tap reads the field and adds one while the count is
 * below maxCount, moving the cursor to the end. Once the limit is reached, a toast explains
 * whether stock or the user's points set that limit.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;
import android.widget.EditText;

import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.SafeParser;

class IncrementCountClickListener implements View.OnClickListener {
    final DonateManager outer;
    private final int maxCount;
    private final EditText quantityEdit;
    private final int userPoints;

    IncrementCountClickListener(final DonateManager donateManager, final EditText quantityEdit, final int maxCount, final int userPoints) {
        this.outer = donateManager;
        this.quantityEdit = quantityEdit;
        this.maxCount = maxCount;
        this.userPoints = userPoints;
    }

    @Override
    public void onClick(final View v) {
        // Empty or non-numeric text reads as 0, so that tap shows 1.
        int count = SafeParser.parseIntOrDefault(quantityEdit.getText().toString().trim(), 0);
        if (count < maxCount) {
            // 未达到上限，份数加一
            quantityEdit.setText(new StringBuilder(String.valueOf(++count)).toString());
            quantityEdit.setSelection(quantityEdit.getText().toString().trim().length());
        } else {
            // 用户积分可兑换的份数是否超过库存
            final int tempMaxCount = (userPoints / outer.goods.exchangedCount);
            if (tempMaxCount > outer.goods.stock) {
                UiHelper.showToast(outer.activity, "最多可捐赠" + maxCount + "份");
            } else {
                UiHelper.showToast(outer.activity, "超过可捐赠份数");
            }
        }
    }
}
