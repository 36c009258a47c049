/*
 * Turns a finished cue-word station lookup into suggestion rows for the input activity. The raw
 * task result is cast to a station list. If it is non-null and the input field still has text,
 * each station becomes a POI built from its name and district. The resulting list replaces the
 * items in the activity's suggestion adapter.
 */
package com.draronia.abbus.transfer.easygohome;

import com.draronia.abbus.types.CueWordStation;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.abbus.types.POI;
import com.draronia.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

class EghInputSuggestionCallback implements TaskCallback {

    final EghInputActivity activity;

    EghInputSuggestionCallback(EghInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(TaskCallback taskCallback, Object taskResult,
            Exception exception) {
        // The casts are unchecked, so a result of any other type throws ClassCastException here
        // instead of being ignored.
        onCueWordLoaded((TaskCallback<CueWordStationList>) taskCallback,
                (CueWordStationList) taskResult, exception);
    }

    @Override
    public void onTaskStart(TaskCallback taskCallback) {

    }

    public void onCueWordLoaded(TaskCallback<CueWordStationList> callback,
            CueWordStationList cueWordStationList, Exception ex) {
        // A null list is dropped and the exception argument is never inspected, so a failed lookup
        // leaves the current suggestions on screen unchanged.
        if (cueWordStationList != null) {
            showCueWordStations(cueWordStationList);
        }

    }

    private void showCueWordStations(CueWordStationList cueWordStationList) {
        // If the user has emptied the field by the time results arrive, they are discarded, so a
        // late response cannot refill the list under an empty input.
        if (activity.inputEditText.getText().length() > 0) {
            List<CueWordStation> cueWordStations = cueWordStationList
                    .getStations();
            ArrayList<POI> poiList = new ArrayList<POI>();
            for (CueWordStation station : cueWordStations) {
                poiList.add(new POI(station.stationName, station.district, 0));
            }
            activity.suggestionAdapter.setPois(poiList);
        }

    }

}
