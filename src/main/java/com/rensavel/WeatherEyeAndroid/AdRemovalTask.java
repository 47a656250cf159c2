/*
 * Runs after a delay and destroys the manager's banner view unless its AdViewListener tag reports
 * a presented ad screen since the last check.
 */
package com.rensavel.WeatherEyeAndroid;

final class AdRemovalTask implements Runnable {
	final AdManager adManager;

	AdRemovalTask(AdManager _adManager) {
		adManager = _adManager;
	}
	public final void run() {
		if (adManager.adView != null) {
			// consumePresented clears the flag, so a later run destroys the view.
			if (!((AdViewListener)adManager.adView.getTag()).consumePresented()) {
				adManager.adView.removeAllViews();
				adManager.adView.destroy();
				adManager.adView = null;
			}
		}
	}
}
