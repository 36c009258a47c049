/*
 * Holds route segments as lists of points to draw. The constructor fixes the width at 8 and the
 * color at red, and keeps the given list rather than copying it.
 */
package com.draronia.abbus.maps;

import android.graphics.Color;

import com.draronia.abbus.types.GeoPoint;

import java.util.ArrayList;

public class PolylineData {
    public ArrayList<ArrayList<GeoPoint>> points;
    public int lineWidth;
    public int lineColor;

    public PolylineData(ArrayList<ArrayList<GeoPoint>> points) {
        this.points = points;
        this.lineWidth = 8;
        this.lineColor = Color.RED;
    }
}
