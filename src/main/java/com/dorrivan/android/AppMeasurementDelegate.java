package com.dorrivan.android;

/**
 * Set as {@link AppMeasurement#delegate}: when usePlugins is true, each track call asks it to run
 * its plugins on the AppMeasurement object before the request is built.
 */
public interface AppMeasurementDelegate {
    void doPlugins(AppMeasurement s);
}
