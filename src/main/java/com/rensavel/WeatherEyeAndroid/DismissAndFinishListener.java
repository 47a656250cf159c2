/*
 * Dialog button handler that dismisses the dialog and then finishes the startup activity. It
 * ignores which button was pressed.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class DismissAndFinishListener
    implements android.content.DialogInterface.OnClickListener
{

    final StartupScreen screen;

    DismissAndFinishListener(StartupScreen startupscreen)
    {
        super();
        screen = startupscreen;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        screen.finish();
    }
}
