package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles the click that leaves the add location screen.
 */
final class AddLocationProceedListener implements OnClickListener {
    final AddLocationScreen screen;

    AddLocationProceedListener(AddLocationScreen parent) { screen = parent; }

    /**
     * Called when a view is clicked.
     *
     * @param v The view that registered the click.
     *
     * @return Nothing.
     */
    public final void onClick(View v) {
        Intent intent = screen.getIntent();
    	AddLocationScreen parent = screen;
        // When a location was requested by another screen, report it as cancelled
        if (intent.
        		getBooleanExtra("COMPARE_LOCATION", false) ||
            	intent.getBooleanExtra("FIND_LOCATION", false) ||
            	intent.getBooleanExtra("FIND_SKI_REPORT_LOCATION", false)) {
            // Cancelled is set first. On first load with no cities, it is replaced by OK below.
            screen.setResult(Activity.RESULT_CANCELED);
        }

      SharedPreferences prefs;
      int roamingCity;

        // On first load, if there is neither a roaming city nor a manually entered city,
        // only the result is set; otherwise the overview screen is opened.
        if (intent.getBooleanExtra("FIRST_LOAD", false)) {
          prefs = parent.getSharedPreferences(parent.getResources().
                      getString(R.string.user_preferences), 0);
          // A value of -1 means no roaming city is stored.
          roamingCity = prefs.getInt ("ROAMINGCITY", -1);
          // With neither a roaming city nor a manual city, the screen closes with OK and opens
          // nothing else.
          if (roamingCity < 0 && WeatherEyeContentProvider.countManualCities(parent) <= 0) {
              screen.setResult(Activity.RESULT_OK);
          }
          else
          {
          	String redirectScreenExtra = intent.getStringExtra("REDIRECT_SCREEN_EXTRA");
          	if (redirectScreenExtra != null) {
          		Intent newIntent = new Intent(parent, WeatherOverviewScreen.class);
              	newIntent.putExtra("REDIRECT_SCREEN_EXTRA", redirectScreenExtra);
              	// FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the overview
              	// screen.
              	newIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
              	parent.startActivity(newIntent);
          	} else {
          		parent.startActivity(new Intent(parent, WeatherOverviewScreen.class).setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
          	}
          }
        }

        // The screen always finishes, whichever branch ran.
        screen.finish();
    }
}
