/*
 * Parcelable creator that rebuilds an RSSWarning from a parcel and allocates typed RSSWarning
 * arrays of the requested size.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Parcel;

final class RssWarningCreator
    implements android.os.Parcelable.Creator
{

    RssWarningCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new RSSWarning(parcel);
    }

    public final Object[] newArray(int i)
    {
        return new RSSWarning[i];
    }
}
