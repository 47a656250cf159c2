/*
 * Holds a banner view and an interstitial ad, loads both from one request, and tears the banner
 * down either at once or after a delay. scheduleCleanup posts an AdRemovalTask on a Handler. That
 * task reads the package-visible adView field and destroys the view unless its listener reports a
 * presented screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Handler;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpInterstitialAd;

public final class AdManager {
	AdView adView;
	private AdParams adParams;
	private DfpInterstitialAd interstitialAd;
	private Handler handler;
	private Runnable removalTask = new AdRemovalTask(this);
	
	/**
	 * new Handler() binds to the calling thread's Looper, so the manager must be built on a thread
	 * that has one, such as the UI thread.
	 */
	public AdManager(AdView $adView, DfpInterstitialAd $interstitialAd) {
		adView = $adView;
		interstitialAd = $interstitialAd;
		handler = new Handler();
	}
	
	/**
	 * Only this constructor creates AdParams; with the other one getAdParams returns null.
	 */
	public AdManager(AdView $adView, DfpInterstitialAd $interstitialAd, String $name) {
		adView = $adView;
		interstitialAd = $interstitialAd;
		handler = new Handler();
		adParams = new AdParams($name);
	}
	
	public final void scheduleCleanup() {
		// Detach the interstitial listener and remove the ad view one second later
		if (interstitialAd != null)
			interstitialAd.setAdListener(null);

		if (handler != null)
			handler.postDelayed(removalTask, 1000);
	}
	
	public final void loadAd(AdRequest request) {
		if (adView != null)
			adView.loadAd(request);

		if (interstitialAd != null)
			interstitialAd.loadAd(request);
	}
	
	public final void destroyAdView() {
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
			// Nulling the field turns later destroyAdView calls and the removal task into no-ops.
			adView = null;
		}
	}
	
	public final AdParams getAdParams() {
		return adParams;
	}
}
