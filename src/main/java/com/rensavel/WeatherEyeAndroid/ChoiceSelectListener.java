/*
 * Handles a tap on a row of the birth-year dialog by showing the chosen year in black on the
 * startup screen's birth year button and then closing the dialog.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {

	final ShowChoiceDialogListener parent;
	
	ChoiceSelectListener(ShowChoiceDialogListener p) {
		parent = p;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.screen.birthYearButton.setTextColor(parent.screen.getResources().getColor(android.R.color.black));
		// which is the index of the tapped row in yearAdapter, the same adapter the dialog lists.
		parent.screen.birthYearButton.setText((CharSequence)parent.screen.yearAdapter.getItem(which));
		dialog.dismiss();
	}		
			

}
