package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

/** Dismisses the dialog and clears the screen's reference to it. */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	final AddLocationScreen screen;

	DismissDialogListener(AddLocationScreen addLocationScreen) {
		screen = addLocationScreen;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The field is cleared only after dismiss, so the screen no longer holds a dialog that has
		// already gone.
		screen.alertDialog = null;
	}
}
