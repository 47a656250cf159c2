// Stand-in for the legacy Google ads SDK (com.google.ads.doubleclick): key-value targeting sent
// with a request.
package com.google.ads.doubleclick;

import java.util.HashMap;

public class DfpExtras {
	private final HashMap<String, Object> extras = new HashMap<String, Object>();

	public DfpExtras addExtra(String key, Object value) {
		extras.put(key, value);
		return this;
	}
}
