/*
 * Parcelable creator that rebuilds a TopStory from a Parcel and allocates TopStory arrays of a
 * requested length.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Parcel;

final class TopStoryCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel parcel)
    {
        return new TopStory(parcel, (byte)0);
    }

    public final Object[] newArray(int i)
    {
        return new TopStory[i];
    }
}
