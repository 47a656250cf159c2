/*
 * Lists the warnings for one city and repeats the detail screen's city checks, tracking and ad
 * steps on every resume. onCreate reads the city from the extras, builds the header and binds a
 * WarningListAdapter to an empty warnings list. onResume checks the city and the roaming id,
 * records tracking values, starts a new WarningLoadTask and shows or refreshes the ad. Row taps go
 * to WarningItemClickListener. onActivityResult forwards an OK result from request code 0 to this
 * screen's caller and closes, so a result such as EXIT_APPLICATION keeps passing back.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class WarningListScreen extends Activity {

	DataProvider tracker;
	City city;
	/**
	 * Created empty in onCreate and handed to WarningListAdapter.
	 */
	ArrayList warnings;
	/**
	 * Both RSS arrays are reset to null in onCreate.
	 */
	RSSWarning[] rssWarnings;
	RSSWarning[] rssWarningsCopy;
	WarningListAdapter adapter;
	Typeface typeface;
	SharedPreferences prefs;
	
	private ListView listView;
	int language;
	private SharedPreferences.Editor prefsEditor;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 is handled: an OK result is passed on with its intent unchanged and
		// the screen closes; any other outcome leaves this list open.
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK){
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		CityRef cityRef = (CityRef) getLastNonConfigurationInstance();
		// 0 for French ("fra" or "fre"), 1 otherwise; a mismatch with the retained CityRef
		// restarts at StartupScreen.
		language = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
		// Restart from the startup screen when the language changed since the last configuration
		if (cityRef != null && cityRef.getCityId() != language){
			Intent restartIntent = new Intent(this, StartupScreen.class);
			City city = cityRef.getCity();
			if (city != null)
				restartIntent.putExtra("CITY", (Parcelable) city);
			restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(restartIntent);
			// finish() does not leave onCreate, so the rest of the setup still runs.
			finish();
		}
		setContentView(R.layout.warning_list);
		
		Bundle extraData = getIntent().getExtras();
		if(extraData != null) {
			city = (City) extraData.getParcelable("CITY");
		} else
			city = null;
		// Cancelled stays the result unless onResume or onActivityResult set RESULT_OK.
		setResult(RESULT_CANCELED);
		
		typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
		prefs = getSharedPreferences(getResources().getString(R.string.app_prefs),0);
		prefsEditor = prefs.edit();
		
		TextView sectionHeader = (TextView) findViewById(R.id.section_header_text);
		sectionHeader.setText(R.string.warnings);
		sectionHeader.setTypeface(typeface);
		((Button) findViewById(R.id.details_button)).setOnClickListener(detailsClickListener);
		((Button) findViewById(R.id.close_button)).setOnClickListener(optionsClickListener);
		Button button = (Button) findViewById(R.id.refresh_button);
		button.setVisibility(View.VISIBLE);
		// The refresh button is made visible and wired to WarningListCloseListener.
		button.setOnClickListener(closeClickListener);
	    tracker = DataProvider.getInstance(language, this);

	    warnings = new ArrayList();
		rssWarnings = null;
		rssWarningsCopy = null;
		listView = (ListView) findViewById(R.id.warning_list);
		// The adapter receives this activity twice along with the shared warnings list.
		adapter = new WarningListAdapter(this, this, warnings);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		TextView cityName = (TextView) findViewById(R.id.city_name);
		cityName.setTypeface(typeface);
		String newCityName = null;
	
		if (city != null)
			newCityName = city.getCityName(language);
		else
			newCityName = getResources().getString(R.string.roaming_city_label);
		cityName.setText(newCityName);
		if (city != null) {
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
			// With no province code the name is 18 and vertically centred and the sub-division row
			// is hidden; with a code it is 16 at the top and the code shows below.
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

	private AdManager adController;
	
	@Override
	protected void onDestroy() {
		if (adController != null)
			adController.destroyAdView();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (adController != null)
			adController.scheduleCleanup();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// -1 means no roaming city is stored.
		int roamingCityId = prefs.getInt("ROAMINGCITY", -1);
		boolean bShowAd = true;
		if (city != null && city.isSelected()){
			// Roaming is off: a city that still exists as a manual city loses only its selected
			// flag; otherwise the screen exits the app or restarts at StartupScreen, depending on
			// whether any manual cities remain.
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
			// A null or deleted manual city closes the list: it restarts if any manual or roaming
			// city remains, otherwise it asks the caller to exit.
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
		// city is non-null here, since every null-city path sets bShowAd to false.
		if (bShowAd){
			LocationType locationType = city.getCityType();
			String channel = "Weather";
			if (locationType == LocationType.PARK || locationType == LocationType.AIRPORT || locationType == LocationType.SCHOOL){
				// AIRPORT gives "Travel", PARK and SCHOOL give "Activities", other types keep
				// "Weather".
				channel = locationType == LocationType.AIRPORT ? "Travel" : "Activities";
			}
			
			prefsEditor.putString("dorrivanProduct", "Warnings");
			prefsEditor.putString("dorrivanSubProduct", "");
			// The page name is "Warnings: " followed by the location name, committed before
			// sendTracking runs.
			prefsEditor.putString("dorrivanPageName", "Warnings: " + city.getLocationName());
			prefsEditor.putString("dorrivanFullEnglishName", "");
			prefsEditor.putString("dorrivanChannel", channel);
			prefsEditor.putString("adPageValue", "");
			prefsEditor.commit();
			TrackingParameters.sendTracking(tracker, getApplication(), "dorrivan");
			
			// A new task starts on every resume, so the list is reloaded each time the screen
			// comes back; the single null argument fills the Void varargs.
			new WarningLoadTask(this).execute((Void) null);
			
			if (AdHelper.isAdLoaded(this)){
				AdHelper.refreshAd(this);
			} else {
				// A missing counter reads as 0, so the first new ad stores 1.
				int adImpressionCount = prefs.getInt("impressionCount", 0) + 1;
				prefsEditor.putInt("impressionCount", adImpressionCount);
				prefsEditor.commit();
				adController = AdHelper.showAd(this, tracker, city, "alerts");
				if (adController != null){
					// AdHelper.useAdPath chooses between the plain request and the one built with
					// the controller's ad parameters.
					if (!AdHelper.useAdPath){
						adController.loadAd(AdHelper.buildAdRequest(this, tracker, "alerts"));
					} else {
						adController.loadAd(AdHelper.buildAdRequestWithCallback(this, tracker, "alerts", adController.getAdParams()));
					}
				}
			}
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The language sits in the id slot and is compared by the next onCreate.
		return new CityRef(language, city);
	}
	
    private View.OnClickListener optionsClickListener = new WarningListOptionsListener(this);

    private View.OnClickListener detailsClickListener = new WarningListSelectCityListener(this);

    private View.OnClickListener closeClickListener = new WarningListCloseListener(this);
    		
    private AdapterView.OnItemClickListener itemClickListener = new WarningItemClickListener(this);
}
