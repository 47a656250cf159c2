/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.rensavel.WeatherEyeAndroid;

public final class EmptyHolder {}
