package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

/**
 * Performs a search when the search button is clicked.
 */
final class SearchButtonClickListener implements OnClickListener {
    final AddLocationScreen screen;

    SearchButtonClickListener(AddLocationScreen parent) { screen = parent; }

    /**
     * Performs a search using the string entered in the search box when
     * the user clicks the search button.
     *
     * @param v The view that was clicked
     *
     * @return Nothing.
     */
    public final void onClick(View v) {
        AddLocationScreen parent = screen;
        String query = screen.searchBox.getText().toString();
        
        // Perform an API call only if there are more than two characters in the EditText box.
        if (screen.fromPointcast && !City.isPostalCode(query))
        {
            // Point-cast searches accept only postal codes, and the length check is skipped for
            // them. No second dialog is built while one is open.
            if (screen.alertDialog == null) 
            {
                Resources resources = parent.getResources();
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.weather_eye);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage(resources.getString(R.string.postal_code_format_error));
                    // The dismiss listener clears screen.alertDialog, which lets later errors show
                    // a dialog again.
                    builder.setNeutralButton("OK", new SearchErrorDismissListener(this));
                    screen.alertDialog = builder.create();
                    screen.alertDialog.show();
                    // The page name is committed before the tracking call is sent.
                    screen.prefsEditor.putString("dorrivanPageName", "PointCast:  Search ErrorPostal/Zip Code");
                    screen.prefsEditor.commit();
                    TrackingParameters.sendTracking(screen.cityLookup, screen.getApplication(), "dorrivanPointcastSearchError");
                } catch (Exception ex) {
                    // Failures while showing the dialog are ignored
                }
            }
        }
        else if (query.length() >= 3) {
            // Hide the keyboard before searching.
            InputMethodManager mgr = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Encoding happens after the length check, so the three-character minimum applies to
            // the raw text.
            query = AddLocationScreen.urlEncode(query);
            screen.searchLocation(query);
        } else {
            // The user entered a string of less than three characters. Since the API call is not
            // being performed here, an IME needn't summoned and the user is notified through a
            // dialog box.
            if (screen.alertDialog == null) {
                // A new dialog is shown only when none is open, so repeated clicks do not stack
                // dialogs.
                Resources resources = parent.getResources();
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.usability_string);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    // The minimum of 3 is written into the message, so it must change together
                    // with the length check above.
                    builder.setMessage(resources.getString(R.string.please_enter_keyword) + " 3 " + 
                                       resources.getString(R.string.usability_number_characters)); 
                    builder.setNeutralButton("OK", new ButtonShortQueryDismissListener(this));
                    screen.alertDialog = builder.create();
                    screen.alertDialog.show();
                } catch (Exception ex) {
                    // Failures while showing the dialog are ignored
                }
            }
        }
    }
}
