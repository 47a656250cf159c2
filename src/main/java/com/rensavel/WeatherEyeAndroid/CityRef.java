/*
 * Pairs a city id with an optional City object; the one-argument constructor leaves the city null.
 */
package com.rensavel.WeatherEyeAndroid;

public final class CityRef {
	private int cityId;
	private City city;

	public int getCityId() {
		return cityId;
	}

	public City getCity() {
		return city;
	}

	public CityRef(int cityId) {
		this.cityId = cityId;
		city = null;
	}

	public CityRef(int cityId, City city) {
		this.cityId = cityId;
		this.city = city;
	}
}
