/*
 * Validates the postal code typed into the add-location dialog. When it is valid, the code is
 * URL-encoded, a location search starts, the clicked city is cleared and the dialog is dismissed.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

final class PostalCodeConfirmListener implements OnClickListener {

	PostalCodeConfirmListener(
			final AddLocationScreen addLocationScreen) {
		screen = addLocationScreen;
	}

	private final AddLocationScreen screen;

	@Override
	public final void onClick(final View v) {
		// Does nothing when no dialog is open.
		if (screen.postalCodeDialog != null) {
			EditText txt = (EditText) screen.postalCodeDialog.findViewById(R.id.locationTextEdit);
			String postalCode = txt.getText().toString();
			// Invalid input shows a centered toast and keeps the dialog open so the user can
			// correct it.
			if (!City.isPostalCode(postalCode)) {
				Toast t = Toast.makeText(v.getContext(), R.string.postalCodeValidateMessage, Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				return;
			}
			String q = AddLocationScreen.urlEncode(postalCode);
			screen.searchLocation(q);
			screen.clickedCity = null;
			screen.postalCodeDialog.dismiss();
			// Clearing the field makes later clicks do nothing until a new dialog is set.
			screen.postalCodeDialog = null;
		}
	}

}
