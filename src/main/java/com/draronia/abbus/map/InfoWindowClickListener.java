/*
 * Handles taps on a marker's info window: when the controller has an extras listener, it reports
 * the current selection and then passes that selection's extras bundle to the listener.
 */
package com.draronia.abbus.map;

import com.baidu.mapapi.map.InfoWindow;

class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final MarkerClickListener listener;

    InfoWindowClickListener(MarkerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInfoWindowClick() {
        if (listener.controller.extraInfoListener != null) {
            listener.controller.onOverlayDataSelected(listener.controller.selectedData);
            listener.controller.extraInfoListener.onExtraInfo(listener.controller.selectedData.extras);
        }

    }
}
