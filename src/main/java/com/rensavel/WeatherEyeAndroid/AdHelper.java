/*
 * Builds DFP ad placements for a city and puts them on screen. Every ad path comes from
 * buildAdPath, which joins the profile's Google ads entry id, its ad ops placement name and the
 * city's codes. showAd turns that path into a banner, plus an interstitial on screens not in
 * excludedScreens, in child 0 of mainLayout. showAdImage and buildAdUrl wrap the same path in URL
 * parts taken from the same entry. The banner's AdViewListener is kept as its view tag, which
 * isAdLoaded and refreshAd read back, so those two expect showAd to have placed a DfpAdView at
 * child 0 first.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpAdView;
import com.google.ads.doubleclick.DfpExtras;
import com.google.ads.doubleclick.DfpInterstitialAd;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AdHelper {
	/**
	 * Custom 300 by 50 size offered next to the standard banner size in adSizes; both sizes are
	 * passed to each DfpAdView.
	 */
	private static final AdSize rectangleSize = new AdSize(300, 50);
	private static final AdSize[] adSizes = new AdSize[] { AdSize.BANNER,
			rectangleSize };

	/**
	 * When true, showAd also passes the module code into the AdManager it returns.
	 */
	public static boolean useAdPath = false;

	/**
	 * Screens that get a banner but no interstitial. The names come from the two screen classes
	 * when AdHelper is first loaded, and showAd matches its screen argument against them with
	 * equals.
	 */
	private static final Set excludedScreens = new HashSet(Arrays.asList(new String[] {ChartScreen.getPageName(), ChartTrendScreen.getForecastPeriod()}));
	
	/**
	 * Returns the start of today's date in the EST zone as epoch milliseconds, by zeroing every
	 * time field below the day on a calendar set to that zone.
	 */
	public static long getEstMidnightMillis() {
		Calendar est = Calendar.getInstance(TimeZone.getTimeZone("EST"));
		est.set(Calendar.MILLISECOND, 0);
		est.set(Calendar.SECOND, 0);
		est.set(Calendar.MINUTE, 0);
		est.set(Calendar.HOUR_OF_DAY, 0);
		
		return est.getTimeInMillis();
	}

	/**
	 * Fetches an HTML snippet from adUrl, then the image named by its first src attribute, and
	 * returns a drawable, or null if any step fails. Both requests run on the calling thread and
	 * send the app's user agent.
	 */
	private static BitmapDrawable fetchAdBitmap(Context context, String adUrl,
			String userId) {
		BitmapDrawable adBitmap = null;
		if (adUrl != null) {
			InputStream stream = null;
			// {0} gets a new random int on each call, {118} gets the user id, and
			// TrackingParameters fills in the remaining placeholders.
			String url = adUrl.replaceAll("\\{0\\}",
					String.valueOf(new Random().nextInt()));
			url = url.replaceAll("\\{118\\}", userId);

			url = TrackingParameters.replacePlaceholders(url, context, true);

			String userAgent = WeatherUtils.buildUserAgent(context);

			byte[] bytes = null;
			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
						userAgent);

				bytes = WeatherUtils.fetchBytes(url, client);
			} catch (Exception e) {
			}

			// A thrown or empty fetch leaves bytes null, which skips everything below so the
			// method returns null.
			String html = null;
			if (bytes != null) {
				// Decodes with the platform default charset.
				html = new String(bytes);
			}

			if (html != null) {
				// the image URL is taken from the first src attribute of the response
				String srcToken = "src=" + "\"";
				int srcTokenStart = html.indexOf(srcToken);

				int srcStart = -1;
				if (srcTokenStart != -1) {
					srcStart = srcTokenStart + srcToken.length();
				}

				int endQuoteSrc = -1;
				if (srcStart != -1) {
					endQuoteSrc = html.indexOf("\"", srcStart);
				}

				String imageUrl = null;
				// For <img src="x.png">, the token is found at 5, srcStart is 10, the closing
				// quote is at 15 and imageUrl is x.png. With no token or no closing quote,
				// imageUrl stays null.
				if (srcStart >= 0 && endQuoteSrc != -1
						&& endQuoteSrc >= srcStart) {
					imageUrl = html.substring(srcStart, endQuoteSrc);
				}

				if (imageUrl != null) {
					try {
						HttpClient client = new DefaultHttpClient();
						client.getParams().setParameter(
								CoreProtocolPNames.USER_AGENT, userAgent);

						stream = WeatherUtils.fetchStream(imageUrl, client);
					} catch (Exception e) {
					}

					if (stream != null) {
						try {
							adBitmap = new BitmapDrawable(
									context.getResources(), stream);
						} catch (Exception e) {

						} finally {
							// The stream is closed whether or not decoding succeeded; a failed
							// decode leaves adBitmap null.
							if (stream != null) {
								try {
									stream.close();
								} catch (Exception e) {

								}
							}
						}
					}
				}
			}
		}
		return adBitmap;
	}

	/**
	 * Builds an ad request whose DFP extras hold the product and each non-empty attribute of the
	 * profile's Google ads entry after placeholder encoding. The extras are attached only when the
	 * entry has at least one attribute; otherwise the request carries no extras, product included.
	 */
	public static AdRequest buildAdRequest(Context context,
			DataProvider profile, String product) {
		RssEntry entry = null;
		if (profile != null) {
			entry = profile.getGoogleAds();
		}

		AdRequest request = new AdRequest();
		DfpExtras extras = new DfpExtras();
		extras.addExtra("product", product);
		if (entry != null && entry.getAttributeCount() > 0) {
			HashMap<String, String> encodedAtts = TrackingParameters
					.encodeMapPlaceholders(entry.getAttributes(), context);

			for (String key : encodedAtts.keySet()) {
				String value = encodedAtts.get(key);
				if (value != null && value.length() > 0) {
					extras.addExtra(key, value);
				}
			}

			request.setNetworkExtras(extras);
		}

		return request;
	}

	/**
	 * Builds the same request as buildAdRequest. When a callback is given, it also hands the
	 * callback the encoded attributes plus product, or just product if there were none, and opens
	 * the ad dialog with it.
	 */
	public static AdRequest buildAdRequestWithCallback(Context context,
			DataProvider profile, String product, AdParams callback) {
		RssEntry entry = null;
		if (profile != null) {
			entry = profile.getGoogleAds();
		}

		AdRequest request = new AdRequest();
		DfpExtras extras = new DfpExtras();
		extras.addExtra("product", product);
		HashMap<String, String> encodedAtts = null;
		if (entry != null && entry.getAttributeCount() > 0) {
			encodedAtts = TrackingParameters.encodeMapPlaceholders(
					entry.getAttributes(), context);

			for (String key : encodedAtts.keySet()) {
				String value = encodedAtts.get(key);
				if (value != null && value.length() > 0) {
					extras.addExtra(key, value);
				}
			}

			request.setNetworkExtras(extras);
		}
		if (callback != null) {
			if (encodedAtts == null) {
				encodedAtts = new HashMap<String, String>();
			}
			
			// Put after the extras loop, so this entry reaches only the callback and replaces any
			// encoded attribute named product.
			encodedAtts.put("product", product);
			
			callback.addParams(encodedAtts);

			WeatherUtils.showAdDialog(context, callback);
		}

		return request;
	}

	/**
	 * Replaces the first child of mainLayout with a new hidden banner for the city's ad path and
	 * returns an AdManager for it. Returns null when there is no path or no layout.
	 */
	public static AdManager showAd(Activity activity, DataProvider profile,
			City city, String screen) {
		RssEntry entry = null;
		if (profile != null) {
			entry = profile.getGoogleAds();
		}

		CityRecord prevRecord = null;
		if (profile != null) {
			prevRecord = profile.getAdOpsPlacement();
		}

		String moduleCode = buildAdPath(entry, prevRecord, city);

		if (moduleCode != null) {
			ViewGroup parent = (ViewGroup) activity
					.findViewById(R.id.mainLayout);
			if (parent != null) {
				if (parent.getChildCount() > 0) {
					// Only child 0 is removed, which keeps the banner at index 0, where isAdLoaded
					// and refreshAd look for it.
					parent.removeViewAt(0);
				}

				AdView adView = new DfpAdView(activity, adSizes, moduleCode);
				// Starts hidden; this method never makes it visible.
				adView.setVisibility(View.GONE);

				DfpInterstitialAd interstitial = null;
				if (!excludedScreens.contains(screen)) {
					interstitial = new DfpInterstitialAd(activity, moduleCode);
				}

				// One listener serves both the banner and the interstitial, and it is stored as
				// the view tag for isAdLoaded and refreshAd.
				AdViewListener listener = new AdViewListener(adView,
						interstitial, moduleCode);
				adView.setAdListener(listener);
				if(interstitial != null) {
					interstitial.setAdListener(listener);
				}
				adView.setTag(listener);
				
				parent.addView(adView);

				if (!AdHelper.useAdPath) {
					return new AdManager(adView, interstitial);
				} else {
					return new AdManager(adView, interstitial, moduleCode);
				}
			}
		} else {
			// With no ad path, the existing child 0, if any, is hidden rather than removed; the
			// cast expects it to be a banner placed by showAd.
			ViewGroup parent = (ViewGroup) activity
					.findViewById(R.id.mainLayout);
			if (parent != null) {
				int count = parent.getChildCount();
				if (count > 0) {
					DfpAdView view = (DfpAdView) parent.getChildAt(0);
					view.setVisibility(View.GONE);
				}
			}
		}

		return null;
	}

	/**
	 * Builds the URL as entry title + ad path + entry summary. The entry is not null here, because
	 * buildAdPath returns null without it.
	 */
	public static String buildAdUrl(DataProvider profile, City city) {
		RssEntry entry = null;
		if (profile != null) {
			entry = profile.getGoogleAds();
		}

		CityRecord prevRecord = null;
		if (profile != null) {
			prevRecord = profile.getAdOpsPlacement();
		}

		String moduleCode = buildAdPath(entry, prevRecord, city);
		String adImageUrl = null;
		if (moduleCode != null) {
			adImageUrl = entry.getTitle() + moduleCode + entry.getSummary();
		}

		return adImageUrl;
	}

	/**
	 * Joins the parts as /id/placement/province/place/name. For example, id net, placement wx,
	 * province ON, place 123 and name Oak give /net/wx/ON/123/Oak. A null argument or any null
	 * part gives null.
	 */
	private static String buildAdPath(RssEntry entry, CityRecord prevRecord,
			City city) {
		String moduleCode = null;

		if (entry != null && prevRecord != null && city != null) {
			String path = entry.getId();

			String prevCode = prevRecord.getName();

			String provinceCode = city.getProvinceCode();
			String cityCode = city.getPlaceCode();
			String cityName = city.getCityName(1);

			String locationCodes = null;
			if (provinceCode != null && cityCode != null && cityName != null) {
				locationCodes = provinceCode + "/" + cityCode + "/" + cityName;
			}

			if (path != null && prevCode != null && locationCodes != null) {
				moduleCode = "/" + path + "/" + prevCode + "/" + locationCodes;

			}
		}

		return moduleCode;
	}

	/**
	 * Puts the conditions drawable in the ImageView at child 0 of the top panel.
	 */
	public static void setDefaultAdImage(Activity activity) {
		ViewGroup parent = (ViewGroup) activity
				.findViewById(R.id.weatherEyeTopPanel);
		if (parent != null) {
			ImageView imageView = (ImageView) parent.getChildAt(0);
			imageView.setImageResource(R.drawable.conditions);
		}
	}

	/**
	 * Fetches the image ad for the city's path (entry link + path + entry date) and shows it in
	 * the top panel's first child, which must be an ImageView. On any failure the current image is
	 * left as it is.
	 */
	public static void showAdImage(Activity activity, DataProvider profile,
			String userId, City city) {
		RssEntry entry = null;
		if (profile != null) {
			entry = profile.getGoogleAds();
		}

		CityRecord adRecord = null;
		if (profile != null) {
			adRecord = profile.getAdOpsPlacement();
		}

		String adImageUrl = null;
		String moduleCode = buildAdPath(entry, adRecord, city);
		if (moduleCode != null) {
			adImageUrl = entry.getLink() + moduleCode + entry.getDate();
		}

		if (adImageUrl != null) {
			BitmapDrawable adBitmap = AdHelper.fetchAdBitmap(activity,
					adImageUrl, userId);

			if (adBitmap != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// Matches the drawable's target density to the screen's density, so the bitmap is
				// scaled for this display.
				adBitmap.setTargetDensity(metrics.densityDpi);

				ViewGroup parent = (ViewGroup) activity
						.findViewById(R.id.weatherEyeTopPanel);
				if (parent != null) {
					ImageView imageView = (ImageView) parent.getChildAt(0);
					imageView.setImageDrawable(adBitmap);
				}
			}
		}
	}

	/**
	 * Returns the shown flag of the listener tagged on the banner at child 0, or false when
	 * mainLayout is absent or empty.
	 */
	public static boolean isAdLoaded(Activity activity) {
		boolean isShown = false;

		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.mainLayout);
		if (parent != null) {
			int count = parent.getChildCount();
			if (count > 0) {
				DfpAdView view = (DfpAdView) parent.getChildAt(0);
				AdViewListener listener = (AdViewListener) view.getTag();

				isShown = listener.isShown();
			}
		}

		return isShown;
	}

	/**
	 * Calls resetShown on the listener of the banner at child 0 of mainLayout; does nothing when
	 * the layout is absent or empty.
	 */
	public static void refreshAd(Activity activity) {
		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.mainLayout);
		if (parent != null) {
			int count = parent.getChildCount();
			if (count > 0) {
				DfpAdView view = (DfpAdView) parent.getChildAt(0);
				AdViewListener listener = (AdViewListener) view.getTag();

				listener.resetShown();
			}
		}
	}
}
