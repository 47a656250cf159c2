/*
 * Dialog buttons: BUTTON1 starts a FetchWeatherTask and keeps it in the screen's loadTasks,
 * BUTTON2 finishes the map screen, and any other button does nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class MapExitDialogListener implements
		DialogInterface.OnClickListener {

	final MapScreen screen;

	MapExitDialogListener(MapScreen parent) {
		screen = parent;
	}

	public final void onClick(DialogInterface dialog, int button) {
		switch (button) {
		case DialogInterface.BUTTON1:
			screen.loadTasks.add(new FetchWeatherTask(screen)
					.execute((Void) null));
			break;

		case DialogInterface.BUTTON2:
			screen.finish();
			break;

		default:
			break;
		}
	}

}
