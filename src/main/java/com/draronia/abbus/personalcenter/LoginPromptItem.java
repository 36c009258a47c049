/*
 * List row that shows a fixed prompt text. Every call inflates a new row and writes the text into
 * it, ignoring convertView, so rows are never recycled.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.common.types.ResultType;

public class LoginPromptItem extends ListItemFactory implements ResultType {
    
    private String text;

    public LoginPromptItem(String text) {
        this.text = text;
    }
    
    @Override
    public View getView(Activity activity, int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.list_item_login_prompt, parent, false);
        // The prompt is written into the view with id timeTv.
        TextView textView = (TextView)v.findViewById(R.id.timeTv);
        textView.setText(text);
        return v;
    }

}
