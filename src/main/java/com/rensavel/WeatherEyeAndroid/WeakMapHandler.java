/*
 * Passes messages to MapScreen.dispatchMessage through a weak reference, so queued messages don't
 * keep the screen alive; messages it doesn't handle go to the default Handler.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakMapHandler extends Handler {
	private WeakReference screenRef;

	public WeakMapHandler(MapScreen screen) {
		screenRef = new WeakReference(screen);
	}

	@Override
	public final void handleMessage(Message message) {
		MapScreen screen = (MapScreen) screenRef.get();
		if (screen != null && !MapScreen.dispatchMessage(screen, message)) {
			super.handleMessage(message);
		}
	}
}
