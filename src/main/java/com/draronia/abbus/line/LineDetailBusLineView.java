/*
 * Concrete subclass of LineDetailAdapter that adds no behavior; its constructor hands the
 * activity, view, bus line and bundle parameters unchanged to the superclass.
 */
package com.draronia.abbus.line;

import android.view.View;

public class LineDetailBusLineView extends LineDetailAdapter {

    public LineDetailBusLineView(LineDetailActivity activity,
                               View view,
                               LineList.BusLine busLine,
                               LineDetailActivity.BundleParam bundleParam) {
        super(activity, view, busLine, bundleParam);
    }
}
