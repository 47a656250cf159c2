package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dismisses the alert about the "short keyword" error.
 */
final class EditorShortQueryDismissListener implements OnClickListener {
    final AddLocationEditorActionListener owner;

    EditorShortQueryDismissListener(AddLocationEditorActionListener parent) { owner = parent; }

    /**
     * Callback method to be invoked when the button has been clicked.
     *
     * @param dialog The source of the button click
     * @param which  The button that was clicked
     *
     * @return Nothing.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Resetting this field lets the next short or invalid query open a dialog again, because a
        // dialog is only built while it is null.
        owner.screen.alertDialog = null;
    }
}
