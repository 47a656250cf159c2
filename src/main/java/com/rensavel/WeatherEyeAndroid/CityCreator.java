/*
 * Rebuilds City objects from a Parcel and allocates typed City arrays for Android's Parcelable
 * unmarshalling.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Parcel;
import android.os.Parcelable;

final class CityCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel in) {
        return new City(in);
    }

    public final Object[] newArray(int size) {
        return new City[size];
    }
}
