/*
 * Image resolution choices; DashboardLoadTask gets one from its owner and passes it to each
 * sponsorship fetch.
 */
package com.rensavel.WeatherEyeAndroid;

enum ImageResolution {
	Low_Res,
	Hi_Res,
	Unknown
}
