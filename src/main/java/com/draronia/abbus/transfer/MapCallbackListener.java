/*
 * Map-loaded callback that asks the map activity to zoom to the route once the map reports that it
 * has loaded.
 */
package com.draronia.abbus.transfer;

import com.draronia.abbus.map.MapController;

class MapCallbackListener implements MapController.MapLoadedCallback {

  final TransferMapActivity activity;

  MapCallbackListener(TransferMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMapLoaded() {
    activity.zoomToRoute();
  }

}
