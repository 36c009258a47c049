/*
 * Support fragment base class with an empty onSetup hook that subclasses can override.
 */
package com.draronia.abbus.app.baseactivity;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected void onSetup() {
    }
}
