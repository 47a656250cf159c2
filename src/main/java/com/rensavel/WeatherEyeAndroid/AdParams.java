/*
 * Holds an ad name and a map of string parameters, copying in only entries whose values are
 * non-empty strings.
 */
package com.rensavel.WeatherEyeAndroid;

import java.util.HashMap;

public final class AdParams {
	private HashMap params;
	private String name;

	public AdParams(String $name) {
		name = $name;
		params = new HashMap();
	}

	public final String getName() {
		return name;
	}
	
	@SuppressWarnings("unchecked")
	public final void addParams(HashMap $params) {
		if ($params != null) {
			for(Object name: $params.keySet()) {
				// Keys and values are cast to String, so a non-String entry throws
				// ClassCastException.
				String key = (String)name;
				String value = (String)$params.get(key);
				if (value != null && value.length() > 0)
					params.put(key, value);
			}
		}
	}

	public final HashMap getParams() {
		return params;
	}
}
