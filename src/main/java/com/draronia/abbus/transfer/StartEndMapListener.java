/*
 * Waits until the map reports that it has loaded, then calls updateRoute on the owning activity.
 */
package com.draronia.abbus.transfer;

class StartEndMapListener implements
		com.draronia.abbus.map.MapController.MapLoadedCallback {
	final TransferStartEndMapActivity activity;

	StartEndMapListener(TransferStartEndMapActivity transferstartendmapactivity) {
		activity = transferstartendmapactivity;
	}

	@Override
	public void onMapLoaded() {
		activity.updateRoute();
	}
}
