/*
 * Counts warnings across three sources on the screen, each of which may be null: warningList,
 * alertWarnings and advisoryWarnings. A total above one opens WarningListScreen. A total of
 * exactly one opens WarningDetailScreen with that warning and its type tag. A total of zero, or no
 * selected city, makes the click do nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

final class OverviewWarningsClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;

    OverviewWarningsClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final void onClick(final View warningsGrid) {
        if (screen.cityIndex != AdapterView.INVALID_POSITION) {
        	// Null sources add nothing; for example, one list entry, two alert warnings and null
        	// advisories give 3, which opens the list screen.
        	int alerts = 0;
        	if (screen.warningList != null)
        		alerts += screen.warningList.size();
        	if (screen.alertWarnings != null)
            	alerts += screen.alertWarnings.length;
        	if (screen.advisoryWarnings != null)
            	alerts += screen.advisoryWarnings.length;
			// If there is more than one warning, go to the warnings list screen
			if (alerts > 1) {
				screen.startActivityForResult(new Intent(screen, WarningListScreen.class).
						putExtra("CITY", screen.cities[screen.cityIndex]),
						0);
			} else {
				// Otherwise, only one warning exists to show
				if(alerts > 0){
					final Intent intent = new Intent(screen, WarningDetailScreen.class).
	            		putExtra("CITY", screen.cities[screen.cityIndex]);

		            // The first non-null source in this order supplies the single warning and sets
		            // WARNING_TYPE to "alert", "aw" or "sw".
		            if (screen.warningList != null) {
		            	// warningList items are cast to Parcelable for the extra, while the alert
		            	// and advisory RSSWarning values are passed directly.
		            	intent.putExtra("WARNING_TYPE", "alert").
		                       putExtra("WARNING_OBJECT", (Parcelable)screen.warningList.get(0));
		            } else if (screen.alertWarnings != null) {
		            	intent.putExtra("WARNING_TYPE", "aw").
		                       putExtra("WARNING_OBJECT", screen.alertWarnings[0]);
		            } else {
		            	intent.putExtra("WARNING_TYPE", "sw").
		                       putExtra("WARNING_OBJECT", screen.advisoryWarnings[0]);
		            }
		            screen.startActivityForResult(intent, 0);
		        }
			}
        }
    }
}
