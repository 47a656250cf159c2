package com.rensavel.WeatherEyeAndroid;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that rebuilds SkiReportData from a Parcel.
 */
@SuppressWarnings("unused")
final class SkiReportDataCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
    	return new SkiReportData(parcel);
    }
    
    /**
     * The array's elements start as null.
     */
    public final Object[] newArray(int size) {
    	return new SkiReportData[size];
    }
    
}
