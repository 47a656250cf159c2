// Stand-in for the legacy Google ads SDK (com.google.ads), which no registry serves: only the
// members the app calls. No ad is ever filled.
package com.google.ads;

/** Anything that can load an ad: the banner view and the interstitial. */
public interface Ad {
	void loadAd(AdRequest request);
}
