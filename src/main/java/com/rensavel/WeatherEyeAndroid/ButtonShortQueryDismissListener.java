package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dissmiss the alert dialog due to a short query.
 */
final class ButtonShortQueryDismissListener  implements OnClickListener {
    final SearchButtonClickListener owner;

    ButtonShortQueryDismissListener(SearchButtonClickListener parent) { owner = parent; }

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
