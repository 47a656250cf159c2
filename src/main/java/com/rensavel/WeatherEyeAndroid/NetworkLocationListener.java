package com.rensavel.WeatherEyeAndroid;

import android.location.Location;
import android.location.LocationListener;

/**
 * Receives the network fixes requested by a LocationUpdateThread and hands them to its service.
 */
final class NetworkLocationListener implements LocationListener {

    final LocationUpdateThread thread;

    NetworkLocationListener(LocationUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void onLocationChanged(Location location) {
        thread.service.onNetworkLocation(location);
    }
}
