/*
 * Empty abstract base that joins Parcelable and ResultType for station types.
 */
package com.draronia.abbus.station;

import android.os.Parcelable;

import com.draronia.common.types.ResultType;

public abstract class StationAbstract implements Parcelable, ResultType {

}
