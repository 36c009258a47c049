/*
 * Steps the map zoom down one level when its view is tapped, through MapController.zoomOut.
 */
package com.draronia.abbus.map;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final MapController controller;

    ZoomOutClickListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.zoomOut();
    }
}
