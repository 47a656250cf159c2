/*
 * Closes the invalid-intent warning dialog when its OK button is pressed, whichever button index
 * is passed; it keeps the item listener that created it.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final DashboardItemClickListener itemListener;

    DialogDismissListener(final DashboardItemClickListener listener) {
        itemListener = listener;
    }

    // Close the dialog
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
