/*
 * Static builders for the argument Bundles read back by ChatLoginRequest, which submits them. They
 * use the same string keys. Every bundle carries the current city and an extra_type code. The
 * route builders add start and end coordinates and names, and the line, station and transfer
 * builders add an info text and the source screen. Coordinates pass through CoordinateConverter2
 * and are stored as "x,y" strings, or as empty strings when the source has none.
 */
package com.draronia.abbus.huanxin;

import android.os.Bundle;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.transfer.TransferDetailActivity;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.CoordinateConverter2;

public class ChatBundles {
    /**
     * The INFO text is built by UiHelper from the cluster selected by transferdetailstate.index.
     */
    public static Bundle buildCorrectBundle(TransferDetailActivity.TransferDetailState transferdetailstate) {
        String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
        CoordinateConverter2 coordinateconverter2 = new CoordinateConverter2();
        String startXY = "";
        // A null or empty startXY skips conversion but still stores an empty string under the key.
        // Otherwise the "x,y" text is split on commas and the first two converted values are
        // joined. For example, a result of {1.5, 2.5} is written as "1.5,2.5".
        if(!TextUtils.isEmpty(transferdetailstate.startXY)){
            String startParts[] = transferdetailstate.startXY.split(",");
            double startCoords[] = coordinateconverter2.convert(startParts);
            startXY = (new StringBuilder(String.valueOf(startCoords[0]))).append(",").append(startCoords[1]).toString();
        }
        String endXY = "";
        if(!TextUtils.isEmpty(transferdetailstate.endXY)){
            String endParts[] = transferdetailstate.endXY.split(",");
            double endCoords[] = coordinateconverter2.convert(endParts);
            endXY = (new StringBuilder(String.valueOf(endCoords[0]))).append(",").append(endCoords[1]).toString();
        }
        String startName = transferdetailstate.startName;
        String endName = transferdetailstate.endName;
        String info = UiHelper.buildClusterText(AbbusApplication.getInstance(), transferdetailstate.getCluster(transferdetailstate.index)).toString();
        Bundle bundle = new Bundle();
        bundle.putString("com.draronia.abbus.bus.CorrectActivity.INFO", info);
        bundle.putString("extra_city", city);
        bundle.putString("extra_start_xy", startXY);
        bundle.putString("extra_end_xy", endXY);
        bundle.putString("extra_start", startName);
        // The end name uses the key end_end, not an extra_ prefix; ChatLoginRequest reads the same
        // key, so both must change together.
        bundle.putString("end_end", endName);
        bundle.putString("extra_from", "TransferDetailActivity");
        // Type 4 is shared with buildRouteBundle, which sets the same coordinate and name keys.
        // Types 1, 2 and 3 belong to the city, line and station builders.
        bundle.putString("extra_type", "4");
        return bundle;
    }

    /**
     * Holds only the city and type 1; buildDefaultBundle produces the same two entries.
     */
    public static Bundle buildCityBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_city", AbbusApplication.getInstance().getFavoriteManager().getCity());
        bundle.putString("extra_type", "1");
        return bundle;
    }

    public static Bundle buildStationBundle(String info) {
        String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
        Bundle bundle = new Bundle();
        bundle.putString("com.draronia.abbus.bus.CorrectActivity.INFO", info);
        bundle.putString("extra_city", city);
        bundle.putString("extra_from", "StationDetailActivity");
        bundle.putString("extra_type", "3");
        return bundle;
    }

    /**
     * Converts coordinates the same way as buildCorrectBundle, but takes them from two POIs. It
     * sets no INFO or extra_from key, so readers get null for those.
     */
    public static Bundle buildRouteBundle(POI startPoi, POI endPoi) {
    	CoordinateConverter2 coordinateconverter2 = new CoordinateConverter2();
        String startXY = "";
        if(!TextUtils.isEmpty(startPoi.getMapXy())){
            String startRaw = startPoi.getMapXy();
            String startParts[] = startRaw.split(",");
            double startCoords[] = coordinateconverter2.convert(startParts);
            startXY = (new StringBuilder(String.valueOf(startCoords[0]))).append(",").append(startCoords[1]).toString();
        }
        String endXY = "";
        if(!TextUtils.isEmpty(endPoi.getMapXy())){
            String endRaw = endPoi.getMapXy();
            String endParts[] = endRaw.split(",");
            double endCoords[] = coordinateconverter2.convert(endParts);
            endXY = (new StringBuilder(String.valueOf(endCoords[0]))).append(",").append(endCoords[1]).toString();
        }
        String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
        // Falls back to the display name when the POI's name is null or empty; the same rule
        // applies to the end point.
        String startName = TextUtils.isEmpty(startPoi.getName()) ? startPoi.getDisplayName() : startPoi.getName();
        String endName = TextUtils.isEmpty(endPoi.getName()) ? endPoi.getDisplayName() : endPoi.getName();
        Bundle bundle = new Bundle();
        bundle.putString("extra_start_xy", startXY);
        bundle.putString("extra_end_xy", endXY);
        bundle.putString("extra_city", city);
        bundle.putString("extra_start", startName);
        bundle.putString("end_end", endName);
        bundle.putString("extra_type", "4");
        return bundle;
    }

    public static Bundle buildLineBundle(String info) {
        String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
        Bundle bundle = new Bundle();
        bundle.putString("com.draronia.abbus.bus.CorrectActivity.INFO", info);
        bundle.putString("extra_city", city);
        bundle.putString("extra_from", "LineDetailActivity");
        bundle.putString("extra_type", "2");
        return bundle;
    }

    public static Bundle buildDefaultBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_city", AbbusApplication.getInstance().getFavoriteManager().getCity());
        bundle.putString("extra_type", "1");
        return bundle;
    }
}
