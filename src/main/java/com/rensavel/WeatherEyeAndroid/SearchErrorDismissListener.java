package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dismisses the error dialog.
 */
final class SearchErrorDismissListener implements OnClickListener {
    final SearchButtonClickListener owner;

    SearchErrorDismissListener(SearchButtonClickListener parent) { owner = parent; }

    /**
     * Respond to a click on the 'Ok' button, and remove the dialog.
     *
     * @param dialog The source of the button click
     * @param which  The button that was clicked
     *
     * @return Nothing.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clearing the field lets the search listeners show a new dialog, since they only build
        // one while it is null.
        owner.screen.alertDialog = null;
    }
}
