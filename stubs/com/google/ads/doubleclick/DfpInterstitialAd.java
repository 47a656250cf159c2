// Stand-in for the legacy Google ads SDK (com.google.ads.doubleclick): a full-screen ad that never
// fills: each load tells its listener NO_FILL, so show() is never reached through the listener.
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class DfpInterstitialAd implements Ad {
	private AdListener listener;

	public DfpInterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}

	public void show() {
	}
}
