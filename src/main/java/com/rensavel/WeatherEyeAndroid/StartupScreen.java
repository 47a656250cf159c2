package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The launcher. Opens WeatherOverviewScreen for the "CITY" extra, else for the roaming city or the
 * first saved city. Without any city it runs the first run: the welcome and privacy text with the
 * birth-year picker, then "use my location?" (the roaming city found by the service) or a place
 * chosen in AddLocationScreen.
 */
public class StartupScreen extends Activity {

	StartupHandler handler;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Dialog roamingDialog;
	ViewAnimator viewSwitcher;
	String welcomeText;
	int languageIndex;
	ListAdapter yearAdapter;
	TextView birthYearButton;
	AlertDialog pendingDialog;

	private StartupRoamingCityObserver roamingObserver;
	private PrivacyTextLoadTask privacyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_screen);
		languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
		handler = new StartupHandler(this);
		initPreferences(this);

		viewSwitcher = (ViewAnimator) findViewById(R.id.startup_switcher);
		birthYearButton = (TextView) findViewById(R.id.startup_birth_year);
		birthYearButton.setOnClickListener(new ShowChoiceDialogListener(this));
		findViewById(R.id.startup_continue).setOnClickListener(new StartupRetryListener(this));
		findViewById(R.id.startup_retry).setOnClickListener(new RetryClickListener(this));
		ArrayList<CharSequence> years = new ArrayList<CharSequence>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int y = year; y > year - 100; y--)
			years.add(String.valueOf(y));
		yearAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, years);

		roamingObserver = new StartupRoamingCityObserver(this);
		proceedToNextScreen();
	}

	/**
	 * The roaming city is watched for only while this screen is in front, on the city list itself
	 * (a city added, or the service's notice), not on each city's own changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getContentResolver().registerContentObserver(CityTable.CONTENT_URI, false, roamingObserver);
	}

	@Override
	protected void onPause() {
		getContentResolver().unregisterContentObserver(roamingObserver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onDestroy();
	}

	/** RESULT_OK (the overview closed by back, or EXIT_APPLICATION) ends the app; else it goes on. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		} else {
			reinitScreen(true);
			proceedToNextScreen();
		}
	}

	static void clearRoamingDialog(StartupScreen screen) {
		screen.roamingDialog = null;
	}

	/** Opens the preferences and keeps the birth year picked on the welcome view. */
	static void initPreferences(StartupScreen screen) {
		screen.prefs = screen.getSharedPreferences(screen.getResources().getString(R.string.preference_root),
				Context.MODE_PRIVATE);
		screen.prefsEditor = screen.prefs.edit();
		CharSequence year = (screen.birthYearButton != null) ? screen.birthYearButton.getText() : null;
		if (year != null && year.toString().matches("\\d{4}"))
			screen.prefsEditor.putString("birthYear", year.toString()).commit();
	}

	/** Busy shows the waiting view, otherwise the welcome view. */
	static void setBusy(StartupScreen screen, boolean busy) {
		screen.viewSwitcher.setDisplayedChild(busy ? 0 : 1);
	}

	/** Puts the welcome text with its privacy link (opened by WebviewLinkSpan) on the welcome view. */
	static void showPrivacy(StartupScreen screen, Context context) {
		SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.startup_welcome) + " ");
		int start = text.length();
		text.append(context.getString(R.string.startup_privacy));
		text.setSpan(new WebviewLinkSpan(screen), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView view = (TextView) screen.findViewById(R.id.startup_welcome_text);
		view.setText(text);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** Message 1: no roaming city in time; message 2: look at ROAMINGCITY again. */
	boolean handleStartupMessage(Message message) {
		if (message.what == 1) {
			if (roamingDialog != null)
				roamingDialog.dismiss();
			roamingDialog = new AlertDialog.Builder(this).setMessage(R.string.startup_location_failed)
					.setPositiveButton(R.string.startup_add_location, new AddLocationDialogListener(this, this))
					.setNegativeButton(R.string.startup_exit, new DismissAndFinishListener(this)).show();
			return true;
		}
		if (message.what == 2) {
			int cityId = prefs.getInt("ROAMINGCITY", -1);
			if (cityId != -1 && cityId != Integer.MIN_VALUE) {
				openOverview(City.getCity(this, cityId));
				if (roamingDialog != null) {
					roamingDialog.dismiss();
					clearRoamingDialog(this);
				}
			} else {
				handler.sendMessageDelayed(handler.obtainMessage(1), 10000L);
			}
			return true;
		}
		return false;
	}

	private void openOverview(City city) {
		Intent intent = new Intent(this, WeatherOverviewScreen.class);
		intent.putExtra("CITY", city);
		startActivityForResult(intent, 0);
	}

	/**
	 * The city of the "CITY" extra, the roaming city or the first saved one opens the overview.
	 * Without one, the first run loads the welcome view, then asks whether to use the location.
	 */
	void proceedToNextScreen() {
		City city = (City) getIntent().getParcelableExtra("CITY");
		getIntent().removeExtra("CITY");
		// read first: opening the database upgrades it, which renumbers ROAMINGCITY
		City[] cities = City.getCities(this, CitySource.MANUAL, -1);
		int roamingCityId = prefs.getInt("ROAMINGCITY", -1);
		if (city == null && roamingCityId >= 0)
			city = City.getCity(this, roamingCityId);
		if (city == null)
			city = (cities != null) ? cities[0] : null;
		if (city != null) {
			openOverview(city);
		} else if (privacyTask == null) {
			setBusy(this, true);
			privacyTask = new PrivacyTextLoadTask(this, this);
			privacyTask.execute();
		} else {
			initPreferences(this);
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				StartupDialogListener listener = new StartupDialogListener(this);
				builder.setMessage(R.string.startup_use_location).setPositiveButton(R.string.startup_yes, listener)
						.setNegativeButton(R.string.startup_no, listener);
			} else {
				StartupLocationSettingsListener listener = new StartupLocationSettingsListener(this);
				builder.setMessage(R.string.startup_location_off).setPositiveButton(R.string.startup_settings, listener)
						.setNegativeButton(R.string.startup_add_location, listener);
			}
			builder.show();
		}
	}

	/** Drops the pending roaming wait and its dialog; true shows the welcome view again. */
	void reinitScreen(boolean welcome) {
		handler.removeMessages(1);
		handler.removeMessages(2);
		if (roamingDialog != null) {
			roamingDialog.dismiss();
			clearRoamingDialog(this);
		}
		setBusy(this, !welcome);
	}
}
