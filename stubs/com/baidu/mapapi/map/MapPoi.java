// Stands in for the Baidu map SDK's MapPoi: a point of interest tapped on the map (this map draws none).
package com.baidu.mapapi.map;

public class MapPoi {
}
