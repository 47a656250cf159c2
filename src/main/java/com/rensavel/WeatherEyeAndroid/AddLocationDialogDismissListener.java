package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dismisses the dialog
 */
final class AddLocationDialogDismissListener implements OnClickListener {
    /*
     * The containing screen.
     */
    final AddLocationScreen screen;

    AddLocationDialogDismissListener(AddLocationScreen parent) {
        screen = parent;
    }

    /**
     * Called when the button has been clicked. Dismisses the dialog and clears
     * the screen's reference to it.
     * 
     * @param dialog The source of the button click
     * @param which The button that was clicked
     * 
     * @return Nothing.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clearing the field lets the screen open another dialog, since dialogs are only built
        // while it is null.
        screen.alertDialog = null;
    }
}
