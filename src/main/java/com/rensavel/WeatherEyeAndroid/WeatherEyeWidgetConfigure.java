/*
 * Lets the user pick the city for a home-screen widget being configured. loadCities fills the list
 * with the roaming city first, when network location is on and an id is stored, followed by the
 * manual cities, and pre-checks the roaming row. onCreate reads the widget id and finishes when it
 * is missing, leaving the cancelled result. onResume registers a CityTable content observer and
 * attaches the listeners, and onPause and onDestroy unregister the observer. onActivityResult
 * takes a FIND_LOCATION id from request code 0 and checks that city, appending it first if it is
 * not listed.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class WeatherEyeWidgetConfigure extends Activity {

	SharedPreferences prefs;
	int language;
	Typeface typeface;

	ArrayList cities;
	WidgetCityListAdapter cityAdapter;
	
	ListView cityListView;
	Button saveButton;
	TextView titleView;
	
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Non-null only from onResume until the next unregister; resetting it to null makes the call
	 * from onDestroy after onPause do nothing.
	 */
	private WidgetRoamingCityObserver cityObserver = null;

	private void unregisterCityObserver(){
		ContentResolver contentResolver = getContentResolver();
		if (cityObserver != null){
			contentResolver.unregisterContentObserver(cityObserver);
			cityObserver = null;
		}
	}

    private void loadCities(){
		// With the network provider off, the roaming id is forced to -1 and no roaming row is
		// added even when one is stored.
		boolean hasRoamingLocationEnabled = ((LocationManager)getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	int roamingCityId = hasRoamingLocationEnabled ? prefs.getInt("ROAMINGCITY", -1) : -1;
       	City roamingCity = City.getCity(this, roamingCityId);
    	if (roamingCity != null)
    		cities.add(roamingCity);
    	City manualCities[] = City.getCities(this, CitySource.MANUAL, -1);
    	if (manualCities != null){
    		for (City city : manualCities){
    			cities.add(city);
    		}
    	}
    	cityAdapter.notifyDataSetChanged();
    	// Only a loaded roaming city is pre-checked, always at position 0 because it is added
    	// first, which also enables saving.
    	if (roamingCityId != -1 && roamingCity != null){
        	cityListView.setItemChecked(0, true);
        	saveButton.setEnabled(true);
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK){
			    	Bundle extras = data != null ? data.getExtras() : null;
			    	if (extras != null){
			    		int newLocationId = extras.getInt("FIND_LOCATION", -1);
			    		// -1 is the default meaning no location came back.
			    		if (newLocationId != -1){
			    			int position = cityAdapter.findPositionByCityId(newLocationId);
			    			if (position != -1) {
			    				cityListView.setItemChecked(position, true);
			    				saveButton.setEnabled(true);
			    			} else {
			    				// A city not yet listed is queried and appended, e.g. with 3 rows
			    				// it lands at position 3; the scroll is posted so it runs after
			    				// the list has taken the new row.
			    				City newCity = City.queryCity(this, newLocationId);
			    				if (newCity != null){
			    					cities.add(newCity);
			    					cityAdapter.notifyDataSetChanged();
			    					position = cityAdapter.getCount() - 1;
			    					cityListView.setItemChecked(position, true);
	    			    			saveButton.setEnabled(true);
			    			    	cityListView.post(new ScrollToPositionRunnable(this, position));
			    				}
			    			}
			    		}
			    	}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Cancelled stays the result until a save sets otherwise, so backing out leaves the widget
		// unconfigured.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.weather_eye_widget_configure);
		
		prefs = getSharedPreferences(getResources().getString(R.string.app_prefs), Context.MODE_PRIVATE);
		language = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
		typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");

		titleView = (TextView) findViewById(R.id.manage_cities_title);
		titleView.setTypeface(typeface);
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setTypeface(typeface);
		
		cities = new ArrayList();
		cityAdapter = new WidgetCityListAdapter(this, this, cities);
		cityListView = (ListView) findViewById(R.id.city_list);
		cityListView.setDrawSelectorOnTop(false);
		cityListView.setCacheColorHint(0);
		cityListView.setAdapter(cityAdapter);
		
		// The cities are loaded before the widget id is checked, so this runs even when the
		// activity then finishes.
		loadCities();
		
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterCityObserver();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterCityObserver();
	}

	@Override
	protected void onResume() {
		ContentResolver contentResolver = getContentResolver();
		cityObserver = new WidgetRoamingCityObserver(this);
		// false means only changes to CityTable.CONTENT_URI itself notify the observer, not
		// changes to URIs below it.
		contentResolver.registerContentObserver(CityTable.CONTENT_URI, false, cityObserver);
		// Single choice keeps at most one checked row, which the setItemChecked calls above rely
		// on.
		cityListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cityListView.setOnItemClickListener(itemClickListener);
		saveButton.setOnClickListener(saveClickListener);
		titleView.setOnClickListener(titleClickListener);
	
		super.onResume();
	}
	
	/**
	 * Bound to this activity like the other listeners; it is not attached to any view here.
	 */
	DialogInterface.OnClickListener dialogClickListener = new WidgetLocationSettingsListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new WidgetCityItemClickListener(this);
    
    private View.OnClickListener saveClickListener = new SaveClickListener(this);

    private View.OnClickListener titleClickListener = new WidgetAddLocationClickListener(this);
}
