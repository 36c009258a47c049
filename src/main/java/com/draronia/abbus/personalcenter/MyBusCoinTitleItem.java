/*
 * List row that shows a fixed title string in the coin-list title layout.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.common.types.ResultType;

public class MyBusCoinTitleItem extends ListItemFactory implements ResultType{

    private String title;


    public MyBusCoinTitleItem(String title) {
        this.title = title;
    }

    @Override
    public View getView(Activity activity, int position, View view, ViewGroup parent) {

        // The passed-in view is never reused, so each call inflates a fresh row. With attachToRoot
        // false, the row takes the parent's layout params but is not added to the parent here.
        view = activity.getLayoutInflater().inflate(R.layout.list_item_my_bus_coin_title,
                parent, false);
        TextView titleTv = (TextView) view.findViewById(R.id.timeTv);

        titleTv.setText(title);
        return view;
    }
}
