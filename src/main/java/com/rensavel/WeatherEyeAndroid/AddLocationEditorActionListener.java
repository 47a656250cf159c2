package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

/**
 * Performs a search when it receives an action from the edit text.
 */
final class AddLocationEditorActionListener implements OnEditorActionListener {
    final AddLocationScreen screen;

    AddLocationEditorActionListener(AddLocationScreen parent) { screen = parent; }

    /**
     * Performs a search using the string entered in the search box when the user clicks the search button
     * on the input keyboard.
     *
     * @param v        The text view the action came from
     * @param actionId The ID of the button that was clicked
     * @param event    thr key event that triggered the action
     *
     * @return true if the action was handled.
     */
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every search action is consumed, even when only a dialog is shown or nothing happens at
        // all.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AddLocationScreen parent = screen;
            String query = v.getText().toString();
            
            // Perform an API call only if there are more than two characters in the EditText box.
            if (screen.fromPointcast && !City.isPostalCode(query))
            {
                // From the point-cast flow only postal codes are accepted, and the length check is
                // skipped. A dialog is built only while none is open, so repeated actions do not
                // stack dialogs.
                if (screen.alertDialog == null) 
                {
                    Resources resources = parent.getResources();
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.weather_eye);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setMessage(resources.getString(R.string.postal_code_format_error));
                        // The dismiss listener sets screen.alertDialog back to null, which lets
                        // the next error show a dialog again.
                        builder.setNeutralButton("OK", new EditorErrorDismissListener(this));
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

                // Encoding happens after the length check, so the three-character minimum applies
                // to the raw text.
                query = AddLocationScreen.urlEncode(query);
                screen.searchLocation(query);
            } else {
                // The user entered a string of less than three characters. Since the API call is not
                // being performed here, an IME needn't summoned and the user is notified through a
                // dialog box.
                if (screen.alertDialog == null) {
                    // Only one dialog is open at a time. A second short query is ignored while the
                    // first is showing.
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
                        builder.setNeutralButton("OK", new EditorShortQueryDismissListener(this));
                        screen.alertDialog = builder.create();
                        screen.alertDialog.show();
                    } catch (Exception ex) {
                        // Failures while showing the dialog are ignored
                    }
                }
            }
            
            return true;
        } else {
            // don't consume other actions
            return false;
        }
    }
}
