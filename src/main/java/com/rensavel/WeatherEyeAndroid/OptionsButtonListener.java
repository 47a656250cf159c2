package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class OptionsButtonListener implements View.OnClickListener {
    final DashboardScreen dashboard;

    OptionsButtonListener(final DashboardScreen screen) {
        dashboard = screen;
    }

    /**
     * Startup the activity for the option screen.
     */
    public final void onClick(final View container) {
        // Open the option page
        final Intent intent = new Intent(dashboard, OptionScreen.class);
        // Options open on top of the dashboard, which is not finished, unlike most dashboard
        // items.
        dashboard.startActivity(intent);
    }
}
