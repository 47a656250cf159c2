/*
 * Names a latitude/longitude box and turns it into a world-pixel rectangle for a given zoom,
 * caching the last result. rectAtZoom recomputes only when the zoom differs from the cached one,
 * so repeated calls at one zoom return the same Rect object.
 */
package com.rensavel.WeatherEyeAndroid;

import android.graphics.Point;
import android.graphics.Rect;

final class TileBounds {
	private Rect cachedRect;
	private int cachedZoom;

	final MapScreen screen;
	private String name;
	private double topLat;
	private double bottomLat;
	private double minLon;
	private double maxLon;

	public TileBounds(MapScreen mapscreen, String name, double topLat, double minLon, double bottomLat, double maxLon) {
		screen = mapscreen;

		this.name = name;
		this.topLat = topLat;
		this.minLon = minLon;
		this.bottomLat = bottomLat;
		this.maxLon = maxLon;
		cachedRect = null;
		cachedZoom = -1;
	}

	public Rect rectAtZoom(int zoom) {
		if (cachedRect == null || cachedZoom != zoom) {
			cachedZoom = zoom;

			// The top-left corner comes from topLat and minLon and the bottom-right from bottomLat
			// and maxLon, because pixel y grows southward.
			Point point = TileMath.toPixel(topLat, minLon, cachedZoom);
			Point point1 = TileMath.toPixel(bottomLat, maxLon, cachedZoom);
			cachedRect = new Rect(point.x, point.y, point1.x, point1.y);
		}

		return cachedRect;
	}

	public String getName() {
		return name;
	}
}
