/*
 * Base for personal-center list rows. Each subclass builds its own row view for a given position.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListItemFactory {
    
    public abstract View getView(Activity activity, int position, View convertView, ViewGroup parent);

}
