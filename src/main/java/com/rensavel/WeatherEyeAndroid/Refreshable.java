/*
 * An empty interface that declares no methods for implementers to provide.
 */
package com.rensavel.WeatherEyeAndroid;

public interface Refreshable {
}
