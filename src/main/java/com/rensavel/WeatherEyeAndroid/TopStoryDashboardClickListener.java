package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The Class TopStoryDashboardClickListener. An action has been requested in
 * TopStoryListScreen for Return to Dashboard button.
 */
final class TopStoryDashboardClickListener implements OnClickListener {

    /**
     * Instantiates a new dashboard click listener4.
     * 
     * @param listScreen
     *            the list screen
     */
    TopStoryDashboardClickListener(final TopStoryListScreen listScreen) {
        this.listScreen = listScreen;
    }

    /**
     * Issues a call to TopStoryListScreen to transition to DashBoardScreen
     * using the current city (if any).
     * 
     * @param arg0
     *            the clicked view
     */
    @Override
    public final void onClick(@SuppressWarnings("unused") final View arg0) {
        final Intent dashboard = new Intent(listScreen, DashboardScreen.class);
        // CITY is added only when a city is set; otherwise DashboardScreen receives no CITY extra.
        if (listScreen.city != null) {
            dashboard.putExtra("CITY", listScreen.city);
        }
        // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result target on to the dashboard, and
        // finish() takes the list off the back stack.
        listScreen.startActivity(dashboard.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        listScreen.finish();
    }

    /** The list screen. */
    final TopStoryListScreen listScreen;
}
