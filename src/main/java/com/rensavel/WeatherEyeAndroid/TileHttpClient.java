/*
 * An HTTP client with a fixed slot number and a busy flag: acquire marks it busy and returns
 * itself, and release clears the flag, so callers can check isBusy to find an idle client.
 */
package com.rensavel.WeatherEyeAndroid;

import org.apache.http.impl.client.DefaultHttpClient;

final class TileHttpClient extends DefaultHttpClient {
	private boolean busy;
	private int slotIndex;
	final MapScreen screen;
	
	public TileHttpClient(MapScreen screen, int slotIndex) {
		this.screen = screen;
		this.slotIndex = slotIndex;
		busy = false;
	}

	public int getSlotIndex() {
		return slotIndex;
	}

	public TileHttpClient acquire() {
		busy = true;
		return this;
	}

	public void release() {
		busy = false;
	}

	public boolean isBusy() {
		return busy;
	}
}
