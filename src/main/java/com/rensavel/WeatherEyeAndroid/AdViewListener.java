/*
 * Ad callback listener for a banner view and an optional interstitial. It shows or hides the
 * banner on the load result and shows the interstitial as soon as it arrives. It records two flags
 * when an ad screen appears: shown stays set until resetShown, while presented is read and cleared
 * by consumePresented. AdRemovalTask uses that flag to decide whether to destroy the banner.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpInterstitialAd;

public final class AdViewListener implements AdListener {
	private AdView adView;
	private String adUnitId;
	private DfpInterstitialAd interstitialAd;
	private boolean shown;
	private boolean presented;

	public AdViewListener(AdView view, DfpInterstitialAd dfpInterstitialAd, String id) {
		adView = view;
		interstitialAd = dfpInterstitialAd;
		adUnitId = id;
		shown = false;
		presented = false;
	}

	public final void resetShown() {
		shown = false;
	}

	public final boolean isShown() {
		return shown;
	}

	/**
	 * Read and clear, so it returns true once per presentation.
	 */
	public final boolean consumePresented() {
		boolean value = presented;
		presented = false;
		return value;
	}

	public final void onDismissScreen(Ad arg0) {
	}

	public final void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// Reference comparison, so failures of any other ad leave the banner untouched.
		if (arg0 == adView) {
			adView.setVisibility(View.GONE);
		}
	}

	public final void onLeaveApplication(Ad arg0) {
	}

	public final void onPresentScreen(Ad arg0) {
		if (arg0 == adView) {
			shown = true;
			presented = true;
		}
	}

	public final void onReceiveAd(Ad arg0) {
		if (arg0 == adView) {
			adView.setVisibility(View.VISIBLE);
		}

		// The interstitial is shown on arrival and sets both flags, as onPresentScreen does for
		// the banner.
		if (interstitialAd != null && arg0 == interstitialAd) {
			interstitialAd.show();
			shown = true;
			presented = true;
		}
	}
}
