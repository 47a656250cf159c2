/*
 * On click, builds a titled list dialog over the startup screen's yearAdapter, sends row taps to
 * ChoiceSelectListener and shows the dialog.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.view.View;

final class ShowChoiceDialogListener implements View.OnClickListener {

	final StartupScreen screen;
	
	ShowChoiceDialogListener(StartupScreen startupScreen) {
		screen = startupScreen;
	}
	
	public void onClick(View v) {
		try {
			AlertDialog.Builder builder;
			AlertDialog alertDialog;

			builder = new AlertDialog.Builder(screen);
			builder.setTitle(R.string.string_optinpopup_titre_birthdateYears);
			
			builder.setAdapter(screen.yearAdapter, new ChoiceSelectListener(ShowChoiceDialogListener.this));
			
			alertDialog = builder.create();
			// The dialog is stored in screen.pendingDialog before it is shown.
			screen.pendingDialog = alertDialog;
			screen.pendingDialog.show();
			
		} catch(Exception e) { }
		
	}		
			

}
