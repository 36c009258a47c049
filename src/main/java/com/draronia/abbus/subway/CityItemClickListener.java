/*
 * Handles a pick in the city popup: closes the popup and, when a different city was chosen, either
 * downloads its map image or decodes and shows the stored one.
 */
package com.draronia.abbus.subway;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class CityItemClickListener implements AdapterView.OnItemClickListener {

 final SubwayActivity activity;
 private final PopupWindow popupWindow;

 CityItemClickListener(SubwayActivity activity, PopupWindow popupWindow){
   this.activity = activity;
   this.popupWindow=popupWindow;
 }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    popupWindow.dismiss();
    // The clicked position indexes activity.cityNames directly, and choosing the city already
    // shown does nothing more.
    if(!activity.getCityText().equals(activity.cityNames[position])){
      activity.selectedCity=activity.cityRepository.findCityByName(activity.cityNames[position]);
      System.gc();
      if(!activity.selectedCity.getFile().exists()) {//当前所用的地图尚未下载
        // currentCity stays unchanged on this path; SubwayDownloadHandler's success case sets it
        // once the download finishes.
        activity.finishOnMissing = false;
        activity.startDownload(activity.selectedCity);
      }else{
        activity.setCityText(activity.cityNames[position]);
        activity.subwayBitmap=activity.decodeCityBitmap(activity.selectedCity);
        activity.showImage();
        // currentCity changes only after the new bitmap is shown.
        activity.currentCity=activity.cityRepository.findCityByName(activity.cityNames[position]);
      }
    }
  }
};
