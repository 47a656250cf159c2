// Stand-in for the legacy Google ads SDK (com.google.ads.doubleclick): a DFP banner for an ad unit
// path; like AdView it never fills.
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DfpAdView extends AdView {
	public DfpAdView(Activity activity, AdSize[] sizes, String adUnitId) {
		super(activity);
	}
}
