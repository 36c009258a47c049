/*
 * A callback pair, notified when an Activity is attached or detached.
 */
package com.draronia.abbus.callback;

import android.app.Activity;

public interface ActivityObserver {

    public void onActivityAttached(Activity activity);

    public void onActivityDetached(Activity activity);

}
