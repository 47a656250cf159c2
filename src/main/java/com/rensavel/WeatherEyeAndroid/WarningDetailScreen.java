/*
 * Shows one weather warning in a WebView by filling an HTML template from the assets with the
 * warning's text and a stylesheet chosen by the warning's type and source. onCreate reads the city
 * and the warning from the intent extras and sets up the header, the buttons and the WebView. The
 * extras hold a Warning for type "alert" or an RSSWarning for "aw" and "sw". onResume then checks
 * the city against the stored roaming city id and the manual cities, and either restarts at
 * StartupScreen, finishes, or records tracking values, renders the page and shows or refreshes an
 * ad. onRetainNonConfigurationInstance passes the language and city to the next instance so that
 * onCreate can compare them.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import util.text.html.format.TextFormatter;

public class WarningDetailScreen extends Activity{

	/**
	 * Set only when WARNING_TYPE is "alert"; onResume reads its source, name, message and
	 * discussion.
	 */
	private Warning warning;
	/**
	 * Set only when WARNING_TYPE is "aw" or "sw", so at most one of warning and rssWarning is
	 * non-null after onCreate.
	 */
	private RSSWarning rssWarning;
	/**
	 * 0 when the default locale's ISO 639-2 code is "fra" or "fre" (French), 1 for any other code
	 * such as "eng"; it picks the city name language and the DataProvider instance.
	 */
	private int language;
	City city;
	String warningType;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private DataProvider tracker;
	
	/**
	 * Null becomes an empty string because String.replace throws on a null replacement, so a
	 * missing field empties its placeholder instead of aborting the render.
	 */
	private static String cleanText(String input) {
		return input != null ? TextFormatter.format(input) : "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Null on a fresh start; after a configuration change it is the CityRef returned by
		// onRetainNonConfigurationInstance, carrying the old language in its id slot.
		CityRef cityRef = (CityRef) getLastNonConfigurationInstance();
		language = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
		// Restart from the startup screen when the language changed since the last configuration
		if (cityRef != null && cityRef.getCityId() != language){
			Intent restartIntent = new Intent(this, StartupScreen.class);
			City city = cityRef.getCity();
			if (city != null)
				restartIntent.putExtra("CITY", (Parcelable) city);
			restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(restartIntent);
			// finish() does not leave onCreate, so the layout and views below are still set up for
			// this closing instance.
			finish();
		}
		setContentView(R.layout.warning_detail);

		Bundle extraData = getIntent().getExtras();
		if(extraData != null) {
			// Without extras city stays null and the header falls back to the roaming city label.
			city = (City) extraData.getParcelable("CITY");
		}
		Typeface tf = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
		
		// Cancelled is the default result; onResume replaces it with RESULT_OK plus
		// EXIT_APPLICATION when no city is left to show.
		setResult(RESULT_CANCELED);
		prefs = getSharedPreferences(getResources().getString(R.string.app_prefs),0);
		prefsEditor = prefs.edit();
				
		TextView sectionHeader = (TextView) findViewById(R.id.section_header_text);
		sectionHeader.setText(R.string.warnings);
		sectionHeader.setTypeface(tf);
		Button dismissButton = (Button) findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(dismissClickListener);
		dismissButton.setTypeface(tf);
		((Button) findViewById(R.id.details_button)).setOnClickListener(detailsClickListener);
		((Button) findViewById(R.id.close_button)).setOnClickListener(optionsClickListener);
		((ImageButton)findViewById(R.id.back_button)).setOnClickListener(backClickListener);
		((ImageButton)findViewById(R.id.map_button)).setOnClickListener(mapClickListener);
		tracker = DataProvider.getInstance(language, this);
				
		webView = (WebView) findViewById(R.id.warning_detail_web_view);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		// JavaScript is enabled for the asset template, and WarningDetailWebViewClient receives
		// this activity to handle the page's navigation.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setWebViewClient(new WarningDetailWebViewClient(this));
		
		rssWarning = null;
		warning = null;		
		if (extraData != null) {
			// When extras exist they must carry WARNING_TYPE, since equalsIgnoreCase is called on
			// it with no null check; the match ignores case, so "ALERT" also selects the Warning
			// branch.
			warningType = extraData.getString("WARNING_TYPE");
			if (warningType.equalsIgnoreCase("alert")){
				warning = extraData.getParcelable("WARNING_OBJECT");
			} else if (warningType.equalsIgnoreCase("aw")){
				rssWarning = (RSSWarning) extraData.getParcelable("WARNING_OBJECT");
			} else if (warningType.equalsIgnoreCase("sw")){
				rssWarning = (RSSWarning) extraData.getParcelable("WARNING_OBJECT");
			}
		}
		
		TextView cityName = (TextView) findViewById(R.id.city_name);
		cityName.setTypeface(tf);
		String newCityName = null;

		if (city != null)
			newCityName = city.getCityName(language);
		else
			newCityName = getResources().getString(R.string.roaming_city_label);
		cityName.setText(newCityName);
		if (city != null) {
			// The GPS indicator is drawn left of the name only for the selected (roaming) city,
			// and a heart marks cities that have a location code.
			if (city.isSelected())
				cityName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.constants_indicator_gps), null, null, null);
			else
				cityName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			if (city.hasLocationCode())
				((ImageView)findViewById(R.id.saved_flag_icon)).setBackgroundResource(R.drawable.constants_heart);
			else
				((ImageView)findViewById(R.id.saved_flag_icon)).setBackgroundResource(0);

			TextView subDivision = (TextView) findViewById(R.id.sub_division_text);
			String cityProv = city.getProvinceCode();
			// With no province code the name grows to 18 and centres vertically while the
			// sub-division row is hidden; with a code such as "ON" the name drops to 16, sits at
			// the top and the code shows underneath.
			if (cityProv == null || cityProv.length() <= 0){
				cityName.setTextSize(18);
				cityName.setGravity(Gravity.CENTER_VERTICAL);
				subDivision.setVisibility(View.GONE);
			} else {
				cityName.setTextSize(16);
				cityName.setGravity(Gravity.TOP);
				subDivision.setText(cityProv);
				subDivision.setVisibility(View.VISIBLE);
			}
		}
	}
	
	WebView webView;
	
	@Override
	protected void onDestroy() {
		if (adController != null)
			adController.destroyAdView();
		super.onDestroy();
	}

	/**
	 * Holds the ad created in onResume; it stays null when an already loaded ad is only refreshed
	 * or when AdHelper returns no controller.
	 */
	private AdManager adController;
	
	@Override
	protected void onPause() {
		super.onPause();
		if (adController != null)
			adController.scheduleCleanup();
	}
	
	@Override
	protected void onResume() {
		// -1 means no roaming city is stored.
		int roamingCityId = prefs.getInt("ROAMINGCITY", -1);
		boolean bShowAd = true;
		if (city != null && city.isSelected()){
			// Roaming is off: if the same city still exists as a manual city, only its selected
			// flag and GPS icon are dropped; otherwise the screen closes, either asking the caller
			// to exit when no manual city remains or restarting at StartupScreen.
			if (roamingCityId < 0){
				City newCity = City.getCity(this, city.getId(), CitySource.MANUAL);
				if (newCity != null){
					city.clearSelected();
					((TextView)findViewById(R.id.city_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					if (WeatherEyeContentProvider.countManualCities(this) <= 0){
						Intent result = new Intent();
						result.putExtra("EXIT_APPLICATION", true);
						setResult(RESULT_OK, result);
					} else {
						Intent restartIntent = new Intent(this, StartupScreen.class);
						restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(restartIntent);
					}
					finish();
					bShowAd = false;
				}
			} else if (city.getId() != roamingCityId){
				City newCity = City.getCity(this, roamingCityId);
				if (newCity != null){
					Intent restartIntent = new Intent(this, StartupScreen.class);
					restartIntent.putExtra("CITY", (Parcelable) newCity);
					restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(restartIntent);
					finish();
					bShowAd = false;
				}
			}
		} else {
			// A null city or a manual city that no longer exists ends the screen: it restarts when
			// any manual or roaming city remains, otherwise it returns EXIT_APPLICATION.
			City newCity = (city != null) ? City.getCity(this, city.getId(), CitySource.MANUAL) : null;
			if (newCity == null){
				if (WeatherEyeContentProvider.countManualCities(this) > 0 || roamingCityId >= 0){
					Intent restartIntent = new Intent(this, StartupScreen.class);
					restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(restartIntent);
				} else {
					Intent result = new Intent();
					result.putExtra("EXIT_APPLICATION", true);
					setResult(RESULT_OK, result);
				}
				finish();
				bShowAd = false;
			}
		}
		// city is non-null here, because every path that starts with a null city clears bShowAd.
		if (bShowAd){
			LocationType locationType = city.getCityType();
			String channel = "Weather";
			// Example: AIRPORT gives "Travel", PARK and SCHOOL give "Activities", any other type
			// keeps "Weather".
			if (locationType == LocationType.PARK || locationType == LocationType.AIRPORT || locationType == LocationType.SCHOOL){
				channel = locationType == LocationType.AIRPORT ? "Travel" : "Activities";
			}

			// The page values are committed to shared preferences before sendTracking is called
			// with the "dorrivan" key.
			prefsEditor.putString("dorrivanProduct", "Warnings");
			prefsEditor.putString("dorrivanSubProduct", "");
			prefsEditor.putString("dorrivanPageName", "Warnings Detail: " + city.getLocationName());
			prefsEditor.putString("dorrivanFullEnglishName", "");
			prefsEditor.putString("dorrivanChannel", channel);
			prefsEditor.putString("adPageValue", "");
			prefsEditor.commit();
			TrackingParameters.sendTracking(tracker, getApplication(), "dorrivan");

			try {
				AssetManager am = getAssets();
				// The template holds the placeholders ##STYLESHEET##, ##TITLETEXT##,
				// ##MESSAGETEXT## and ##DISCUSSIONTEXT##, each replaced below.
				InputStream templateStream = am.open("alerts_template.html");
				String htmlString = WeatherUtils.readStreamAsString(templateStream, "UTF-8");
				String styleString = null;
				if (warningType.equalsIgnoreCase("alert")){
					String warningSource = warning.getSource();
					// The source is matched without case; an unknown source leaves styleString
					// null and the stylesheet placeholder becomes empty.
					if (warningSource.equalsIgnoreCase("EC"))
						styleString = "alerts_style_ec.css";
					else if (warningSource.equalsIgnoreCase("NAADS"))
						styleString = "alerts_style_naads.css";
					else if (warningSource.equalsIgnoreCase("NWS"))
						styleString = "alerts_style_nws.css";
					if (styleString != null)
						htmlString = htmlString.replace("##STYLESHEET##", styleString);
					else
						htmlString = htmlString.replace("##STYLESHEET##", "");
					// getBytes("UTF-8") declares a checked exception; anything thrown here is
					// swallowed, and any placeholder not yet replaced stays in the page.
					try {
						String warningTitle = "";
						if (warning.getName() != null)
							warningTitle = new String(warning.getName().getBytes("UTF-8"));
						htmlString = htmlString.replace("##TITLETEXT##", cleanText(warningTitle));
						String warningIntro = "";
						if (warning.getMessage() != null)
							warningIntro = new String(warning.getMessage().getBytes("UTF-8"));
						htmlString = htmlString.replace("##MESSAGETEXT##", cleanText(warningIntro));
						String warningText = "";
						if (warning.getDiscussion() != null)
							warningText = new String(warning.getDiscussion().getBytes("UTF-8"));
						htmlString = htmlString.replace("##DISCUSSIONTEXT##", cleanText(warningText));
					} catch (Exception e) {		}
				} else if (warningType.equalsIgnoreCase("aw")){
					// The "aw" and "sw" branches differ only in the stylesheet file name.
					htmlString = htmlString
						.replace("##STYLESHEET##", "alerts_style_aw.css")
						.replace("##TITLETEXT##", cleanText(rssWarning.getTitle()))
						.replace("##MESSAGETEXT##", cleanText(rssWarning.getIntroText()))
						.replace("##DISCUSSIONTEXT##", cleanText(rssWarning.getDescription()));
				} else if (warningType.equalsIgnoreCase("sw")){
					htmlString = htmlString
						.replace("##STYLESHEET##", "alerts_style_sw.css")
						.replace("##TITLETEXT##", cleanText(rssWarning.getTitle()))
						.replace("##MESSAGETEXT##", cleanText(rssWarning.getIntroText()))
						.replace("##DISCUSSIONTEXT##", cleanText(rssWarning.getDescription()));
				}
				// A failure on closing the stream is ignored, so rendering still goes ahead.
				try {
					templateStream.close();
				} catch (Exception e) {}
				// The asset base URL lets the bare stylesheet names put into the template resolve
				// to files in the assets folder.
				webView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
			} catch (IOException e){	}

			if (AdHelper.isAdLoaded(this))
				AdHelper.refreshAd(this);
			else {
				// A missing counter reads as 0, so the first new ad stores 1.
				int adImpressionCount = prefs.getInt("impressionCount", 0) + 1;
				prefsEditor.putInt("impressionCount", adImpressionCount);
				prefsEditor.commit();
				adController = AdHelper.showAd(this, tracker, city, "alerts");
				if (adController != null){
					// AdHelper.useAdPath picks the request builder; the callback variant also
					// receives the controller's ad parameters.
					if (!AdHelper.useAdPath){
						adController.loadAd(AdHelper.buildAdRequest(this, tracker, "alerts"));
					} else {
						adController.loadAd(AdHelper.buildAdRequestWithCallback(this, tracker, "alerts", adController.getAdParams()));
					}
				}
			}
		}
		
		super.onResume();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The language goes into the id slot of the CityRef, and the next onCreate compares it
		// with the current language.
		return new CityRef(language, city);
	}
	
    /**
     * The map button gets IncreaseFontClickListener and the back button DecreaseFontClickListener,
     * each bound to this activity.
     */
    private View.OnClickListener mapClickListener = new IncreaseFontClickListener(this);
 
    private View.OnClickListener backClickListener = new DecreaseFontClickListener(this);

    private View.OnClickListener dismissClickListener = new WarningDetailCloseListener(this);

    private View.OnClickListener optionsClickListener = new WarningDetailOptionsListener(this);

    private View.OnClickListener detailsClickListener = new WarningDetailSelectCityListener(this);
}
