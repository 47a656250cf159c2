/*
 * Dialog button handler for the startup screen: it dismisses the dialog, then opens
 * AddLocationScreen with FIRST_LOAD set to true. The screen is started for a result with request
 * code 0, so the startup screen receives the outcome.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class AddLocationDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final StartupScreen screen;
    private final Context context;

    AddLocationDialogListener(StartupScreen startupscreen, Context context2)
    {
        super();
        screen = startupscreen;
        context = context2;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        Intent intent = new Intent(context, AddLocationScreen.class);
        intent.putExtra("FIRST_LOAD", true);
        screen.startActivityForResult(intent, 0);
    }
}
