/*
 * Handles marker taps. It reports the previous selection, makes the tapped marker's stored data
 * the new selection and, if that data shows a title, centres the map on it and opens an info
 * window built from the data's view.
 */
package com.draronia.abbus.map;

import android.os.Bundle;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final MapController controller;

    MarkerClickListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo != null) {
            if (controller.overlayDataListener != null) {
                // The listener gets the old selection before it is replaced, which is null on the
                // first tap.
                controller.overlayDataListener.onDataSelected(controller.selectedData);
            }
            controller.selectedData = extraInfo.getParcelable("OverLayData");
            if (controller.selectedData != null && controller.selectedData.getShowTitle()) {
                controller.animateTo(controller.selectedData.point);
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindowClickListener(this);
                View infoView = controller.selectedData.createView(controller.context);
                infoView.setTag(controller.selectedData);
                if (controller.getViewListener() != null) {
                    controller.getViewListener().onViewReady(infoView);
                }
                LatLng ll = marker.getPosition();
                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                InfoWindow mInfoWindow = new InfoWindow(
                        BitmapDescriptorFactory.fromView(infoView), ll,
                        -UiHelper.dpToPx(controller.context, controller.selectedData.zIndex), listener);
                controller.baiduMap.showInfoWindow(mInfoWindow);
            }
        }
        // Always returns true, consuming the tap whether or not a window was shown.
        return true;
    }
}
