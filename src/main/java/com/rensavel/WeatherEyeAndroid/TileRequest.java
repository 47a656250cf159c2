/*
 * Carries what one TileLoadTask needs: the frame's layer index (-1 for basemap), the tile's
 * quadkey and, in the zoom field, the tile revision at request time.
 */
package com.rensavel.WeatherEyeAndroid;

final class TileRequest {
	final MapScreen screen;

	Integer layerIndex;
	String quadKey;
	Integer zoom;

	public TileRequest(MapScreen mapscreen, Integer layerIndex, String quadKey, Integer zoom) {
		screen = mapscreen;
		this.layerIndex = layerIndex;
		this.quadKey = quadKey;
		this.zoom = zoom;
	}
}
