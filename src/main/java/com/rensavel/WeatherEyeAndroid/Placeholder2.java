/*
 * Declares an empty final class with no fields or methods.
 */
package com.rensavel.WeatherEyeAndroid;

public final class Placeholder2 {
}
