/*
 * Parcelable.Creator that rebuilds Warning objects through Warning's Parcel constructor and
 * allocates typed Warning arrays.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Parcel;
import android.os.Parcelable;

final class WarningCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel source) {return new Warning(source, (byte) 0);}

   public final Object[] newArray(int size) {return new Warning[size];}
}
