package com.draronia.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConverter2Test {

	@Test
	public void mapTextAndDegreesConvertBothWaysLongitudeFirst() {
		CoordinateConverter2 converter = new CoordinateConverter2();
		// text that is no number gives 0, which BusData takes as "try the plain number"
		assertArrayEquals(new double[] { 116.397, 39.908, 0 },
				converter.convert(new String[] { "116.397", " 39.908", "" }), 0);
		assertArrayEquals(new String[] { "116.397", "39.908" }, converter.convert(new double[] { 116.397, 39.908 }));
		assertEquals("116.397,39.908", converter.toMapXY(39.908, 116.397));
	}
}
