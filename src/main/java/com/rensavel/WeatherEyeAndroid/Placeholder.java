/*
 * An empty final class that declares no fields, methods or constructors.
 */
package com.rensavel.WeatherEyeAndroid;

public final class Placeholder {
}
