/*
 * Converts between latitude and longitude, world pixels, 256-pixel tile indices and quadkeys on a
 * square Web Mercator map that is 256 times 2^zoom pixels on a side.
 */
package com.rensavel.WeatherEyeAndroid;

import android.graphics.Point;

public final class TileMath {
	private static double clamp(double value, double min, double max) {
		return Math.min(Math.max(value, min), max);
	}

	public static Point toPixel(double lat, double lon, int zoom) {
		// Latitude is clipped to about ±85.05°, where Mercator y reaches the map edge, and
		// longitude to ±180.
		double maxLat = 85.05112878;
		double lat_clipped = clamp(lat, -maxLat, maxLat);

		double lon_clipped = clamp(lon, -180, 180);
		double x = (lon_clipped + 180.0) / 360.0;

		double sinLatitude = Math.sin(3.141592653589793 * lat_clipped / 180.0);
		// y is 0 at the north edge and 1 at the south. For example, at zoom 1 the map is 512
		// pixels wide, so latitude 0 and longitude 0 map to pixel (256, 256).
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4.0 * 3.141592653589793);
		long mapSize = 256L << zoom;
		return new Point((int) clamp(0.5 + x * mapSize, 0, mapSize - 1), (int) clamp(0.5 + y * mapSize, 0, mapSize - 1));
	}

	public static Point pixelToTile(int pixelX, int pixelY) {
		return new Point(pixelX / 256, pixelY / 256);
	}

	public static Point quadKeyToTile(String quadKey) {
		int tileX = 0;
		int tileY = 0;
		int length = quadKey.length();
		// Digits are read most significant first: a digit's low bit sets the x bit and its high
		// bit the y bit, so "21" gives x 1 and y 2.
		for (int i = length; i > 0; i--) {
			int mask = 1 << (i - 1);
			switch (quadKey.charAt(length - i)) {
			case '0':
				break;
			case '1':
				tileX |= mask;
				break;
			case '2':
				tileY |= mask;
				break;
			case '3':
				tileX |= mask;
				tileY |= mask;
				break;
			default:
				// Any character other than 0 to 3 makes the result null.
				return null;
			}
		}

		return new Point(tileX, tileY);
	}

	public static String tileToQuadKey(int tileX, int tileY, int level) {
		StringBuilder quadKey = new StringBuilder();
		// This is the inverse of quadKeyToTile: tile (1, 2) at level 2 gives "21".
		for (int i = level; i > 0; i--) {
			char digit = '0';
			int mask = 1 << (i - 1);
			if ((tileX & mask) != 0) {
				digit = (char) (digit + 1);
			}

			if ((tileY & mask) != 0) {
				digit = (char) (digit + 1);
				digit = (char) (digit + 1);
			}

			quadKey.append(digit);
		}

		String quadKeyStr = quadKey.toString();
		return quadKeyStr;
	}

	public static double tileToLongitude(int tileX, int zoom) {
		double mapSize = 256L << zoom;
		// The argument is divided by the map size in pixels, so at zoom 0 a value of 128 gives
		// longitude 0.
		double x = clamp(tileX, 0, mapSize - 1) / mapSize;
		double lon = 360.0 * (x - 0.5);
		return lon;
	}

	public static double tileToLatitude(int tileY, int zoom) {
		double mapSize = 256L << zoom;
		double y = 0.5 - clamp(tileY, 0, mapSize - 1) / mapSize;
		// This is the inverse Mercator step: at zoom 0 a value of 128 gives y 0 and latitude 0.
		double lat = 90.0 - 360.0 * Math.atan(Math.exp(3.141592653589793 * (2.0 * -y))) / 3.141592653589793;
		return lat;
	}
}
