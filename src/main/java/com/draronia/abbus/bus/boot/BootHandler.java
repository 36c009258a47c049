/*
 * A base class for launch-screen strategies. It holds the root view and the owning BootActivity,
 * and makes the root view visible on construction. Subclasses implement start, restart and
 * destroy, which BootActivity calls from onCreate, onRestart and onDestroy.
 */
package com.draronia.abbus.bus.boot;

import android.view.View;

public abstract class BootHandler {

    protected View rootView;

    private BootActivity activity;

    public BootHandler(View rootView, BootActivity activity) {
        super();
        this.rootView = rootView;
        this.activity = activity;
        setRootVisible(this.rootView);
    }

    private void setRootVisible(View rootView) {
        rootView.setVisibility(View.VISIBLE);
    }

    public abstract void start();

    public abstract void destroy();

    protected BootActivity getActivity() {
        return activity;
    }

    public abstract void restart();

}
