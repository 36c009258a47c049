/*
 * Steps the map zoom up one level when its view is tapped, through MapController.zoomIn.
 */
package com.draronia.abbus.map;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final MapController controller;

    ZoomInClickListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.zoomIn();
    }
}
