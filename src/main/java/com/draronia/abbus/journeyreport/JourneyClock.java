/*
 * Holds one shared, eagerly built instance over a fixed track of ';'-separated points, each
 * 'coordinates@value'. The constructor turns every point's value into an offset from the first
 * point's value, and reset restarts the point counter and start time.
 */
package com.draronia.abbus.journeyreport;

public class JourneyClock {
	private static JourneyClock instance = new JourneyClock();
	
	private String trackData = "116.407957,39.991325@1408962113178;116.407957,39.997769@1408962197746;116.408129,40.001517@1408962210202;116.408129,40.005331@1408962231258;116.408215,40.008552@1408962239207;116.411562,40.009604@1408962264635;116.416626,40.012759@1408962277665;116.417227,40.016506@1408962284563;116.417742,40.021699@1408962298886;116.417913,40.026234@1408962312213;116.418343,40.028732@1408962327267;116.418171,40.032478@1408962356516;116.416454,40.037341@1408962356516";

	private int pointIndex = 0;
	
	private long startTime = System.currentTimeMillis();
	
	/**
	 * Field initializers run in textual order before the constructor body, so trackPoints is ready
	 * when the constructor reads it.
	 */
	String[] trackPoints = trackData.split(";");
	
	private Long[] timeOffsets  ;
	
	private JourneyClock() {
		timeOffsets = new Long[trackPoints.length];
		 for(int i = 0 ; i < trackPoints.length;i++){
			// Offset of point i from point 0, so timeOffsets[0] is always 0.
			long p =  timestampAt(i) - timestampAt(0);
			timeOffsets[i] = p;
		}
	}
	
	public static JourneyClock getInstance(){
		return instance;
	}
	
	private long timestampAt(int i) {
		// Takes the part after '@' of point i and parses it as a long.
		return Long.parseLong(trackPoints[i].split("@")[1]);
	}

	public void reset(){
		pointIndex = 0 ;
		startTime  = System.currentTimeMillis();
	}
}
