/*
 * Clickable text span that opens WebviewScreen from the startup screen, passing screen.welcomeText
 * as the WEBVIEW_URL extra.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class WebviewLinkSpan extends ClickableSpan {
		
	final StartupScreen screen;
	
	WebviewLinkSpan(StartupScreen startup) {
		screen = startup;
	}
	
	@Override
	public void onClick(View v) {
		// When welcomeText is null, the click does nothing.
		if (screen.welcomeText != null) {
			Intent webview = new Intent(screen, WebviewScreen.class);
			webview.putExtra("WEBVIEW_URL", screen.welcomeText);
			screen.startActivity(webview);
		}
	}		
			

}
