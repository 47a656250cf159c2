package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

public class OptionScreen extends Activity
{	
	DialogInterface.OnClickListener dialogClickListener = new LocationSettingsDialogListener(this);

	DragNDropListView cityList; // The main locations list
	RadioGroup systemGroup; // The wind speeds scale selector (one of the option setting groups)
	RadioGroup tempGroup; // The temperature scale selector (one of the option setting groups)
	
	ArrayList cities; // A list of the various cities the user has configured in the app
	
	Typeface typeface; // The Helvetica Neue Bold typeface
	
	private boolean tempLeftSelected; // Holds the state of the temperature scale selector left button
	private View.OnClickListener buttonClickListener = new FinishClickListener(this);
	View.OnClickListener applyClickListener = new AddLocationClickListener(this);

	private RadioGroup.OnCheckedChangeListener tempChangeListener = new TempSelectorCheckListener(this);

	private RadioGroup.OnCheckedChangeListener systemChangeListener = new SystemSelectorCheckListener(this);

	CityListAdapter adapter; // Holds all the cities in our list
	
	ToggleButton toggle;

	CompoundButton.OnCheckedChangeListener toggleChangeListener = new LocationToggleListener(this);
	
	TextView headerView;
	TextView footerView;
	
	// 0 for French, 1 for any other language
	int languageIndex;
	
	Button applyButton; // The apply location button that saves changes to the list
	
	
	RoamingCityObserver settingsObserver; // Used to monitor for changes to the roaming cities
	RoamingCityLoadTask loadTask; // Used to reload the city list after changes
	
	WidgetRefreshTask saveTask; // Used to save changes to the temperature scale
	
	SharedPreferences prefs; // Used to hold and save the user settings

	// Called when the cities in the list are drag n' dropped
	private SizeChangeListener dragListener = new CityReorderListener(this);

	// Called when the user deletes a city from the list
	private ItemRemoveListener itemRemoveListener = new CityDeleteListener(this);

	private View.OnClickListener headerClickListener = new CityTagClickListener(this); // What to do when the header is clicked

	private AdapterView.OnItemClickListener itemClickListener = new OptionCityItemClickListener(this); // What to do when an item is clicked

	// Called to unregister our location change observer
	private void unregisterObserver()
	{
		ContentResolver resolver = getContentResolver();
		// The null check and reset make a second call harmless, since both onPause and onDestroy
		// unregister.
		if(settingsObserver != null)
		{
			resolver.unregisterContentObserver(settingsObserver);
			settingsObserver = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Get the state retained across the configuration change
		CityRef cityRef = (CityRef)getLastNonConfigurationInstance();
		// The ISO 639-2 codes "fra" and "fre" both select index 0.
		languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
		
		// If the language has changed since the state was retained...
		if(cityRef != null && cityRef.getCityId() != languageIndex)
		{
			// Return to the startup screen with the retained city
			Intent intent = new Intent(this, StartupScreen.class);
			City city = cityRef.getCity();
			
			if(city != null) intent.putExtra("CITY", city);
			// CLEAR_TOP closes any screens above an existing startup screen in the task instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// finish() does not end onCreate; the layout and listeners below are still set up on
			// this closing instance.
			finish();
		}

		setContentView(R.layout.list_location_screen);

		typeface = Typeface.createFromAsset(this.getAssets(), "HelveticaNeueLTStd-Bd.otf");
		
		// Load the sharedPreferences
		prefs = getSharedPreferences(getResources().getString(R.string.preferencesFile), MODE_PRIVATE);
		// This local hides the field of the same name; the field is only set in onResume.
		boolean tempLeftSelected = prefs.getBoolean("tempSelectorLeftSelected", true);
		boolean systemLeftSelected = prefs.getBoolean("systemSelectorLeftSelected", true);
			
		// Setup the listview to be drag n' dropped
		cityList = (DragNDropListView) findViewById(R.id.sortFavoriteListView);
		cityList.setDropPosition(languageIndex);
		cityList.setOnItemClickListener(itemClickListener);
		cities = new ArrayList();
		adapter = new CityListAdapter(this, this, cities);
		cityList.setAdapter(adapter);
		cityList.setReorderListener(dragListener);
		cityList.setRemoveListener(itemRemoveListener);

		toggle = (ToggleButton)findViewById(R.id.location_toggle_button);
		toggle.setEnabled(false);
		
		headerView = (TextView)findViewById(R.id.location_toggle_text_view);
		headerView.setOnClickListener(headerClickListener);
		headerView.setTypeface(typeface);
		
		TextView headerLabel = (TextView)findViewById(R.id.location_temperature_header);
		headerLabel.setTypeface(typeface);
		
		footerView = (TextView)findViewById(R.id.location_footer);
		footerView.setTypeface(typeface);
		
		TextView optionsLabel = (TextView)findViewById(R.id.location_toggle_text_view);
		optionsLabel.setTypeface(typeface);
		
		RadioButton celciusOption = (RadioButton)findViewById(R.id.radio_Celcius);
		celciusOption.setTypeface(typeface);
		
		RadioButton farenheitOption = (RadioButton)findViewById(R.id.radio_Farenheit);
		farenheitOption.setTypeface(typeface);
		
		RadioButton kilometersOption = (RadioButton)findViewById(R.id.radio_kilometers);
		kilometersOption.setTypeface(typeface);
		
		RadioButton milesOption = (RadioButton)findViewById(R.id.radio_miles);
		milesOption.setTypeface(typeface);
		
		// Find the temperature selector group and set it's initial state from our SharedPreferences
		tempGroup = (RadioGroup) findViewById(R.id.temperature_scale);
		
		// The saved state is checked before the listener is attached, so restoring it does not
		// fire the listener.
		if (tempLeftSelected)
			tempGroup.check(R.id.radio_Celcius);
		else
			tempGroup.check(R.id.radio_Farenheit);

		// Setup listener for changes of the temp setting
		tempGroup.setOnCheckedChangeListener(tempChangeListener);
			
		// Find the wind speed selector group and set it's initial state from our SharedPreferences
		systemGroup = (RadioGroup) findViewById(R.id.wind_scale);
		if (systemLeftSelected)
			systemGroup.check(R.id.radio_kilometers);
		else
			systemGroup.check(R.id.radio_miles);

		// Attached after the initial check for the same reason as the temperature group.
		systemGroup.setOnCheckedChangeListener(systemChangeListener);
			
		// And the done button
		Button done = (Button)findViewById(R.id.location_done_button);
		done.setTypeface(typeface);
		done.setOnClickListener(buttonClickListener);
		
		// The apply (changes) button
		applyButton = (Button)findViewById(R.id.location_submit_button);
		applyButton.setOnClickListener(applyClickListener);
		applyButton.setEnabled(false);
	}
	
	@Override
	protected void onDestroy()
	{
		// Unregister our observer
		unregisterObserver();
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Unregister our observer
		unregisterObserver();
		
		// Check to see if the temperature setting has been changed; if so save the change
		boolean check = tempGroup.getCheckedRadioButtonId() == R.id.radio_Celcius ? true : false;

		// Compares against the snapshot taken in onResume, so a save runs only when the scale
		// changed while this screen was shown.
		if (check != tempLeftSelected)
		{
			// Any earlier save still running is cancelled so only the latest choice is written.
			if (saveTask != null) saveTask.cancel(true);
			saveTask = (WidgetRefreshTask)new WidgetRefreshTask(this, this, prefs, check).execute((Void) null);
		}
	}
	
	@Override
	protected void onResume()
	{
		ContentResolver resolver = getContentResolver();
		settingsObserver = new RoamingCityObserver(this);
		// Registered on every resume and removed on every pause, so city changes are watched only
		// while the screen is in the foreground.
		resolver.registerContentObserver(CityTable.CONTENT_URI, false, settingsObserver);
		
		// Reload the city list
		loadTask = (RoamingCityLoadTask)new RoamingCityLoadTask(this).execute((Void) null);
		
		// Store the state of temperature settings
		boolean check = tempGroup.getCheckedRadioButtonId() == R.id.radio_Celcius ? true : false;
		// Baseline for the comparison in onPause.
		tempLeftSelected = check;
		
		super.onResume();
	}
	
	// Called to pass the language index across screen orientation changes
	public Object onRetainNonConfigurationInstance()
	{
		// Only the language index is retained; onCreate compares it with the current locale to
		// detect a language change.
		return new CityRef(languageIndex);
	}
}
