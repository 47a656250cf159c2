/*
 * Shows a dashboard for one city: a grid of feature icons, the city name with an optional
 * postal-code note and badges, up to three sponsored tiles and an ad. onCreate reads the city from
 * the intent extras and, after a configuration change, from a retained CityRef. If the language
 * index no longer matches, it hands the city back to StartupScreen. onResume checks the city
 * against the stored manual and roaming cities and then either redirects or finishes, or writes
 * tracking values to shared preferences, refreshes the sponsored tiles and loads or refreshes the
 * ad. saveSponsorships caches tiles in app files and preferences, and refreshSponsorships reloads
 * them or starts DashboardLoadTask when the cache is older than the threshold from AdHelper.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class DashboardScreen extends Activity {

	/**
	 * Both listeners receive this activity so their callbacks can reach its fields and helper
	 * methods.
	 */
	private OnClickListener buttonClickListener = new OptionsButtonListener(this);
	private OnItemClickListener gridItemClickListener = new DashboardItemClickListener(this);
	City city;
	private int languageIndex;
	Typeface typeface;
	GridView grid;
	SharedPreferences prefs;
	/**
	 * A single editor shared by onResume for the tracking keys and the impression counter; each
	 * group of puts is committed on its own.
	 */
	private Editor prefsEditor;
	private AdManager adView;
	
	DataProvider dataSource;
	
	/**
	 * Keys are drawable IDs and values are string IDs for the menu labels; SparseIntArray keeps
	 * its keys sorted, so iterating it follows key order, not the order of the puts below.
	 */
	static final SparseIntArray iconResourceMap = new SparseIntArray();
	static {
        iconResourceMap.put(R.drawable.ic_overview_16x16, R.string.dashboard_menu_btn_1);
        iconResourceMap.put(R.drawable.ic_map_16x16, R.string.dashboard_menu_btn_2);
        iconResourceMap.put(R.drawable.ic_graph_16x16, R.string.dashboard_menu_btn_3);
        iconResourceMap.put(R.drawable.ic_graph_trend_16x16, R.string.dashboard_menu_btn_4);
        iconResourceMap.put(R.drawable.ic_flood_16x16, R.string.dashboard_menu_btn_5);
        iconResourceMap.put(R.drawable.ic_health_16x16, R.string.dashboard_menu_btn_6);
        iconResourceMap.put(R.drawable.ic_ski_report_16x16, R.string.dashboard_menu_btn_7);
        iconResourceMap.put(Integer.MIN_VALUE, R.string.dashboard_menu_btn_8);
        iconResourceMap.put(R.drawable.ic_top_story_16x16, R.string.dashboard_menu_btn_9);
        iconResourceMap.put(R.drawable.ic_report_16x16, R.string.dashboard_menu_btn_10);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final CityRef cityRef = (CityRef) this.getLastNonConfigurationInstance();
		
		// Index 0 is French (ISO 639-2 code "fra" or "fre") and 1 is every other language. This
		// index selects the city display name and the DataProvider.
		languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1; 

		// When the value from the retained CityRef differs from the freshly computed language
		// index, the city is passed to StartupScreen with CLEAR_TOP and this activity is finished.
		if (cityRef != null && cityRef.getCityId() != this.languageIndex) {
			final Intent intent = new Intent(this, StartupScreen.class);
			final City city = cityRef.getCity();
			
			if (city != null) {
				intent.putExtra("CITY", city);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			this.startActivity(intent);
			this.finish();
		}
		
		this.setContentView(R.layout.dashboard_main);
		final Bundle extras = this.getIntent().getExtras();
		
		if (extras != null) {
			this.city = extras.getParcelable("CITY");
		}
		// These preferences hold the sponsorship cache, the ROAMINGCITY id and the ad impression
		// count read later in this class.
		this.prefs = this.getSharedPreferences(this.getResources().getString(R.string.sharedpreferences_id), Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		
		this.typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");

		this.grid = (GridView) this.findViewById(R.id.grid);
		this.grid.setAdapter(new IconGridAdapter(this, this));
		this.grid.setOnItemClickListener(this.gridItemClickListener);

		final Button btn = (Button) this.findViewById(R.id.btnUtil);
		btn.setOnClickListener(this.buttonClickListener);
		
		// The provider is chosen by language index and is later used for the FAQ link, the share
		// text, tracking and ad requests.
		this.dataSource = DataProvider.getInstance(this.languageIndex, this);

		final TextView txtCityName = (TextView) this.findViewById(R.id.location_name);
		txtCityName.setTypeface(this.typeface);
		final String cityName = (this.city != null) ? this.city.getDisplayName(this.languageIndex) : this.getResources().getString(R.string.dashboard_location_fallback);
		txtCityName.setText(cityName);
		
		// Without a city, the location icon, badge and note keep whatever the layout defines.
		if (this.city == null) return;
		
		if (this.city.isSelected()) {
			txtCityName.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.context_icon_location), null, null, null);
		} else {
			txtCityName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		if (this.city.hasLocationCode()) {
			((ImageView) this.findViewById(R.id.current_3dbw)).setBackgroundResource(R.drawable.badge_current_conditions);
		} else {
			((ImageView) this.findViewById(R.id.current_3dbw)).setBackgroundResource(0);
		}
		
		final TextView txtNote = (TextView) this.findViewById(R.id.ski_report);
		final String note = this.city.getFormattedPostalCode();
		
		// With a note, the name shrinks to 16 and moves to the top so the note fits below it;
		// otherwise it is 18 and vertically centred, and the note is removed from layout with
		// GONE.
		if (note != null && note.length() > 0) {
			txtCityName.setTextSize(16);
			txtCityName.setGravity(Gravity.TOP);
			txtNote.setText(note);
			txtNote.setVisibility(View.VISIBLE);
		} else {
			txtCityName.setTextSize(18);
			txtCityName.setGravity(Gravity.CENTER_VERTICAL);
			txtNote.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when there is no data source or no "faq" link; otherwise the link's
	 * placeholders are filled before the URL is handed to WebviewScreen.
	 */
	Intent buildFaqIntent(Context context) {
		Intent intent = null;
		if (this.dataSource != null) {
			final ForecastEntry faqLink = this.dataSource.findLink("faq");
			if (faqLink != null) {
				intent = new Intent(context, WebviewScreen.class)
						.putExtra("WEBVIEW_URL", TrackingParameters.replacePlaceholders(faqLink.link, context, true));
			}
		}
		return intent;
	}

	/**
	 * Downloads a tag script, pulls the text, click URL and icon URL out of its JavaScript string
	 * assignments, then downloads the icon and builds a sponsored tile; every failure returns null
	 * instead of throwing.
	 */
	final DashboardTile fetchSponsorship(Context context, Resources resources, String tagUrl, int spotId, int targetId, ImageResolution resolution) {
		if (tagUrl == null) return null;
		
		// replaceAll takes a regex, hence the escaped braces; for example "s={119}&t={0}" with
		// spotId 3 and targetId 7 becomes "s=3&t=7", and {118} becomes "dashboard_icon".
		tagUrl = tagUrl.replaceAll("\\{119\\}", String.valueOf(spotId)).replaceAll("\\{0\\}", String.valueOf(targetId));
		tagUrl = tagUrl.replaceAll("\\{118\\}", "dashboard_icon");
		tagUrl = TrackingParameters.replacePlaceholders(tagUrl, context, true);
		
		final String userAgent = WeatherUtils.buildUserAgent(context);
		byte[] tagRsp;
		
		// Any network or read error is folded into a null response, which ends the method with
		// null.
		try {
			final HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
			tagRsp = WeatherUtils.fetchBytes(tagUrl, client);
		} catch (final Exception ex) {
			tagRsp = null;
		}
		
		final String tagScript = (tagRsp != null) ? new String(tagRsp) : null;
		if (tagScript == null) return null;
		
		final String tagText = extractBetween(tagScript, "var text = \"", "text = \"");
		final String tagClickUrl = extractBetween(tagScript, "var click_url = \"", "click_url = \"");
		// Unknown resolution yields no image URL and so no tile; Low_Res reads icon_low_res and
		// any other value reads icon_hi_res.
		final String urlSpotImg = (resolution != ImageResolution.Unknown) ? 
				(resolution != ImageResolution.Low_Res) 
					? extractBetween(tagScript, "var icon_hi_res = \"", "icon_hi_res = \"")
					: extractBetween(tagScript, "var icon_low_res = \"", "icon_low_res = \"") : null;
		
		if (urlSpotImg == null) return null;
		
		InputStream imageStream = null;
		
		try {
			final HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
			imageStream = WeatherUtils.fetchStream(urlSpotImg, client);
			final BitmapDrawable drawableImg = (imageStream != null) ? new BitmapDrawable(resources, imageStream) : null;
			// An icon and a click URL are both required, while the text may be null.
			if (drawableImg == null || tagClickUrl == null) return null;

			return new DashboardTile(this, drawableImg, tagClickUrl, tagText, true);
		} catch (final Exception ex) {
			return null;
		} finally {
			// The stream is closed on every path, and errors on close are ignored.
			if (imageStream != null) try { imageStream.close(); } catch (final Exception e) {}
		}
	}

	/**
	 * Returns null for a null entry; otherwise it fills placeholders in the entry's name and
	 * passes its code to the tile.
	 */
	DashboardTile createTile(Context context, Resources resources, LocationEntry config) {
		if (config != null) {
			return new DashboardTile(this, resources, TrackingParameters.replacePlaceholders(config.getName(), context, true), config.getCode());
		}
		return null;
	}
	
	/**
	 * Returns the text after token1 up to the next double quote, trying token2 when token1 is
	 * absent, and null when neither token or no closing quote is found. For example, with input
	 * var text = "Sunny"; the token var text = " is 12 characters long and starts at 0, so the
	 * value begins at offset 12, the next quote is at 17, and the result is Sunny.
	 */
	private static String extractBetween(String input, String token1, String token2) {
		int offset1 = input.indexOf(token1);
		offset1 = (offset1 != -1) ? offset1 + token1.length() : -1;
		
		if (offset1 == -1) {
			final int i = input.indexOf(token2);
			offset1 = (i != -1) ? i + token2.length() : -1;
		}
		final int offset2 = (offset1 != -1) ? input.indexOf("\"", offset1) : -1;

		if (offset1 < 0 || offset2 == -1 || offset2 < offset1) return null;
		return input.substring(offset1, offset2);
	}

	void saveSponsorships(Context context, DashboardTile[] tiles) {
		final Editor editor = this.prefs.edit();
		final int count = (tiles != null) ? tiles.length : 0;

		// A null or empty array skips the loop but still updates the timestamp below.
		for (int i = 0; i < count; ++i) {
			final DashboardTile tile = tiles[i];
			// the first slot has no number suffix, the following ones are numbered from 2
			final String suffix = (i > 0) ? String.valueOf(i + 1) : "";
			// The replacement removes the underscore too, so slot 0 gives SPONSORSHIP_CLICKURL and
			// slot 1 gives SPONSORSHIP_CLICKURL2; refreshSponsorships builds the same names to
			// read them back.
			final String clickUrlKey = "SPONSORSHIP_CLICKURL_[N]".replace("_[N]", suffix);
			final String textKey = "SPONSORSHIP_TEXT_[N]".replace("_[N]", suffix);
			final String iconName = "dash_icon_[N]".replace("_[N]", suffix);
			final String iconPath = context.getFilesDir() + "/" + iconName;

			final Bitmap bitmap = (tile != null && tile.getDrawable() != null) ? tile.getDrawable().getBitmap() : null;

			if (bitmap != null) {
				FileOutputStream out = null;
				try {
					// Opened with append false, so an existing icon file for the slot is
					// overwritten.
					out = new FileOutputStream(iconPath, false);
					bitmap.compress(CompressFormat.PNG, 100, out);
				} catch (final Exception ex) {
					// A failed write removes the partial file so it is not loaded later as an
					// icon.
					context.deleteFile(iconName);
				} finally {
					if (out != null) try { out.close(); } catch (final Exception e) {}
				}
			} else {
				// A slot without a bitmap deletes any earlier icon, so a stale image does not
				// reappear next to new text.
				context.deleteFile(iconName);
			}

			// A null tile stores null for both keys, so the slot reads back as empty.
			editor.putString(clickUrlKey, (tile != null) ? tile.getName() : null);
			editor.putString(textKey, (tile != null) ? tile.getDescription() : null);
		}
		// getTimeInMillis is the same epoch instant whatever zone the Calendar uses;
		// refreshSponsorships compares it with AdHelper.getEstMidnightMillis.
		editor.putLong("SPONSORSHIP_LASTUPDATE", Calendar.getInstance(TimeZone.getTimeZone("EST")).getTimeInMillis());
		editor.commit();
	}

	/**
	 * True for null, zero-length and all-null arrays, false as soon as any slot holds a tile.
	 */
	static boolean isEmpty(DashboardTile[] tiles) {
		if (tiles != null) {
			for (final DashboardTile tile : tiles) {
				if (tile != null) {
					return false;
				}
			}
		}
		return true;
	}
	
	private void refreshSponsorships() {
		final Resources resources = this.getResources();
		final long estMidnight = AdHelper.getEstMidnightMillis();

		// A missing timestamp defaults to Long.MIN_VALUE, so the first resume always starts a
		// download task.
		if (this.prefs.getLong("SPONSORSHIP_LASTUPDATE", Long.MIN_VALUE) < estMidnight) {
			new DashboardLoadTask(this, this).execute((Void) null);
		} else {
			// Exactly three cached slots are read, using the same suffix scheme as
			// saveSponsorships; a tile is built even when its icon, URL and text are all missing.
			final DashboardTile updatedTiles[] = new DashboardTile[3];
			for (int i = 0; i < updatedTiles.length; ++i) {
				final File iconFile = new File(this.getFilesDir() + "/" + "dash_icon_[N]".replace("_[N]", (i > 0) ? String.valueOf(i + 1) : ""));
				final BitmapDrawable iconImg = (iconFile.exists()) ? new BitmapDrawable(resources, iconFile.toString()) : null;
				
				final String clickUrl = this.prefs.getString("SPONSORSHIP_CLICKURL_[N]".replace("_[N]", (i > 0) ? String.valueOf(i + 1) : ""), null);
				final String iconText = this.prefs.getString("SPONSORSHIP_TEXT_[N]".replace("_[N]", (i > 0) ? String.valueOf(i + 1) : ""), null);
				
				// The last argument is false here, whereas tiles freshly fetched by
				// fetchSponsorship pass true.
				updatedTiles[i] = new DashboardTile(this, iconImg, clickUrl, iconText, false);
			}
			// The cast relies on the IconGridAdapter set on the grid in onCreate.
			final IconGridAdapter gridAdapter = (IconGridAdapter) this.grid.getAdapter();

			gridAdapter.updateTiles(updatedTiles);
		}
	}

	/**
	 * Uses the "email" share record: its description becomes the subject and the body is category,
	 * a blank line, then link; returns null when there is no provider or record.
	 */
	Intent buildShareIntent() {
		if (this.dataSource != null) {
			final AlertRecord email = this.dataSource.findShareType("email");
			if (email != null) {
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, email.description);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_TEXT, email.category + "\n\n" + email.link);
				return Intent.createChooser(intent, this.getResources().getString(R.string.share_chooser_title));
			}
		}
		return null;
	}

	int getDensityDpi() {
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	/**
	 * Low and medium density map to Low_Res and every other density maps to Hi_Res, so this method
	 * never returns Unknown.
	 */
	ImageResolution getImageResolution() {
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return ImageResolution.Low_Res;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
			return ImageResolution.Hi_Res;
		default:
			return ImageResolution.Hi_Res;
		}
	}
	
	@Override
    public void onBackPressed() {
		// Reports RESULT_OK to the caller whenever the user leaves by the back key.
		this.setResult(Activity.RESULT_OK);
		super.onBackPressed();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		// Only request code 0 is handled; any other code or result is ignored.
		switch (requestCode) {
        case 0:
			if (resultCode == Activity.RESULT_OK) {
				final Bundle extras = (returnedIntent != null) ? returnedIntent.getExtras() : null;
				
				if (extras != null) {
					final int locType = extras.getInt("FIND_SKI_REPORT_LOCATION", -1);
					
					if (locType != -1) {
						final Intent intent = new Intent(this, WeatherOverviewScreen.class);
						intent.putExtra("FIND_SKI_REPORT_LOCATION", new SkiReportData(locType, this.city));
						// FLAG_ACTIVITY_FORWARD_RESULT passes the overview screen's result to this
						// activity's caller, since this activity finishes right after.
						this.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
						this.finish();
						return;
					}
				}
			}
        }
	}
	
	@Override
	protected void onResume() {
		// Each branch below either sets validatePassed or redirects or finishes; validatePassed is
		// only true when city is non-null.
		boolean validatePassed = false;
		final int roamingCityId = this.prefs.getInt("ROAMINGCITY", -1);

		// An unselected or missing city passes only if it still exists as a manual city; otherwise
		// the activity finishes with OK when no manual or roaming city is left, or restarts
		// StartupScreen.
		if (this.city == null || !this.city.isSelected()) {
			validatePassed = (this.city != null) && City.getCity(this, this.city.getId(), CitySource.MANUAL) != null;
			if (!validatePassed) {
				if (WeatherEyeContentProvider.countManualCities(this) <= 0 && roamingCityId < 0) {
					this.setResult(Activity.RESULT_OK);
				} else {
					final Intent intent = new Intent(this, StartupScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
				}
				this.finish();
			} // ELSE validatePassed = true...
		} else if (roamingCityId < 0) {
			if (City.getCity(this, this.city.getId(), CitySource.MANUAL) == null) {
				if (WeatherEyeContentProvider.countManualCities(this) <= 0) {
					this.setResult(Activity.RESULT_OK);
				} else {
					final Intent intent = new Intent(this, StartupScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
				}
				this.finish();
			} else {
				this.city.clearSelected();
				validatePassed = true;
				
				final TextView txtCityName = (TextView) this.findViewById(R.id.location_name);
				txtCityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}				
		} else if (this.city.getId() != roamingCityId) {
			final City activeCity = City.getCity(this, roamingCityId);
			if (activeCity != null) {
				final Intent intent = new Intent(this, StartupScreen.class);
				intent.putExtra("CITY", activeCity);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				this.finish();
			} else {
				validatePassed = true;
			}
		} else {
			validatePassed = true;
		}

		if (validatePassed) {
			final LocationType locType = this.city.getCityType();

			// PARK and SCHOOL map to "Activities", AIRPORT maps to "Travel", and every other type
			// maps to "Weather".
			final String search = ( locType == LocationType.PARK || locType == LocationType.SCHOOL ) ? "Activities"
					: ( locType == LocationType.AIRPORT ) ? "Travel" : "Weather";
			
			// These page values are committed before sendTracking is called with the "dorrivan"
			// key.
			this.prefsEditor.putString("adPageValue", "DASHBOARD");
			this.prefsEditor.putString("dorrivanProduct", "Dashboard");
			this.prefsEditor.putString("dorrivanSubProduct", "");
			this.prefsEditor.putString("dorrivanPageName", "Dashboard: " + this.city.getLocationName());
			this.prefsEditor.putString("dorrivanFullEnglishName", "");
			this.prefsEditor.putString("dorrivanChannel", search);
			this.prefsEditor.commit();
			
			TrackingParameters.sendTracking(this.dataSource, this.getApplication(), "dorrivan");
			
			this.refreshSponsorships();
			
			// A new ad is requested only when none is loaded, and each such request raises
			// impressionCount by one; AdHelper.useAdPath chooses between the two request builders.
			if (!AdHelper.isAdLoaded(this)) {
				this.prefsEditor.putInt("impressionCount", this.prefs.getInt("impressionCount", 0) + 1);
				this.prefsEditor.commit();
				
				this.adView = AdHelper.showAd(this, this.dataSource, this.city, "current");
				
				if (this.adView != null) {
					if (AdHelper.useAdPath) {
						this.adView.loadAd(AdHelper.buildAdRequestWithCallback(this, this.dataSource, "current", this.adView.getAdParams()));
					} else {
						this.adView.loadAd(AdHelper.buildAdRequest(this, this.dataSource, "current"));
					}
				}
			} else {
				AdHelper.refreshAd(this);
			}
		}
		// super.onResume runs on every path, including those that have already called finish.
		super.onResume();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The language index and city are read back in onCreate through
		// getLastNonConfigurationInstance after a configuration change.
		return new CityRef(this.languageIndex, city);
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view created in onResume, if one was created.
		if (this.adView != null) {
			this.adView.destroyAdView();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.adView != null) {
			// Cleanup is scheduled after the base class has paused, and only when an ad view was
			// created.
			this.adView.scheduleCleanup();
		}
	}
}
