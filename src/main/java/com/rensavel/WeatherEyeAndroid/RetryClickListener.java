/*
 * On click, reinitialises the startup screen with reinitScreen(true) and then calls
 * proceedToNextScreen on it.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	final StartupScreen screen;
	
	RetryClickListener(StartupScreen startup) {
		screen = startup;
	}
	
	public void onClick(View view) {
    	screen.reinitScreen(true);
    	screen.proceedToNextScreen();
	}		
			

}
