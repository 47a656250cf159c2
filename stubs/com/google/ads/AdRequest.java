// Stand-in for the legacy Google ads SDK (com.google.ads): a request that only holds its extras.
package com.google.ads;

import com.google.ads.doubleclick.DfpExtras;

public class AdRequest {
	public enum ErrorCode { NO_FILL }

	private DfpExtras extras;

	public AdRequest setNetworkExtras(DfpExtras extras) {
		this.extras = extras;
		return this;
	}
}
