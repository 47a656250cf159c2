/*
 * Holds one 256-pixel map tile named by a quadkey: raw image bytes per layer, its world-pixel
 * bounds, and at most one decoded bitmap for whichever layer was last selected. Loaders store
 * bytes with setData, drawing code calls selectLayer to decode a layer, and recycle and clear
 * release the bitmap or the bytes.
 */
package com.rensavel.WeatherEyeAndroid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

final class MapTile {
	final MapScreen screen;

	protected Bitmap bitmap;
	protected int bitmapIndex;
	protected int failCount;
	protected int layerCount;
	protected int period;
	protected Rect bounds;
	byte data[][];
	protected String quadKey;
	protected int zoomLevel;
	protected long lastUsed;
	protected boolean loading[];

	public MapTile(MapScreen mapscreen, String key, int left, int top, int right, int bottom, int tilePeriod,
			int layers) {
		screen = mapscreen;
		
		quadKey = key;
		bounds = new Rect(left, top, right, bottom);
		period = tilePeriod;
		// Each quadkey digit is one zoom level, so a 3-digit key means zoom 3.
		zoomLevel = key.length();
		layerCount = layers;
		loading = new boolean[layerCount];
		bitmap = null;
		bitmapIndex = -1;

		data = new byte[layerCount][];
		for (int index = 0; index < layerCount; index++) {
			data[index] = null;
			loading[index] = false;
		}

		if (mapscreen.refreshInterval > 0) {
			lastUsed = 0L - 0L % mapscreen.refreshInterval;
		} else {
			lastUsed = 0L;
		}

		failCount = 0;
	}

	public void clear() {
		for (int i = 0; i < layerCount; i++) {
			data[i] = null;
			loading[i] = false;
		}
	}

	public void selectLayer(int index) {
		// Decoding is skipped when the layer is already the decoded one or has no bytes yet, so
		// repeated calls from drawing cost nothing.
		if (index < 0 || index >= layerCount || bitmapIndex == index || data[index] == null) {
			return;
		}

		try {
			// The previous layer's bitmap is recycled before decoding, so each tile keeps only one
			// decoded bitmap.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			bitmap = BitmapFactory.decodeByteArray(data[index], 0, data[index].length);
			bitmapIndex = index;
		} catch (Exception e) {
			// After a failed decode the index is -1, so the next selectLayer call for any layer
			// tries again.
			bitmap = null;
			bitmapIndex = -1;
		}
	}

	public void setData(byte[] bytes, int i, long time) {
		if (i >= 0 && i < layerCount) {
			data[i] = bytes;
			// For example, with an interval of 60000 and a time of 125000, lastUsed becomes
			// 120000.
			if (screen.refreshInterval > 0) {
				// rounded down to the start of the refresh interval
				lastUsed = time % screen.refreshInterval;
				lastUsed = time - lastUsed;
			} else {
				lastUsed = 0L;
			}
		}
	}

	public void recycle() {
		if (bitmap != null) {
			// Recycling happens under the bitmap's lock, and the index is reset so the next
			// selectLayer decodes again.
			synchronized (bitmap) {
				bitmap.recycle();
				bitmap = null;
				bitmapIndex = -1;
			}
		}
	}
}
