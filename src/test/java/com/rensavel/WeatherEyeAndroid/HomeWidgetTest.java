/*
 * Tests the home-screen widget through Robolectric's shadow AppWidgetManager, which creates widget
 * ids and keeps the views the provider last pushed to each. A widget is created on its
 * initializing layout, and WeatherEyeWidgetConfigure is driven to pick and save a city for it.
 * Broadcasts sent straight to WeatherEyeWidgetProvider then cover update, delete and disable.
 * Cities, the application and service runs come from the superclass (saveCity, runService, app).
 * After each save or broadcast, DetailAppRun.waitFor is called before stored rows or widget views
 * are read.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget through the widget host that Robolectric provides. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest extends StandInServerFixture {
	/**
	 * All widget ids and their rendered views live in this shadow, so each helper reads through
	 * it.
	 */
	private ShadowAppWidgetManager host() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The host adds a widget and opens its configuration (APPWIDGET_CONFIGURE). */
	private WeatherEyeWidgetConfigure configure(int widgetId) {
		// The widget id travels as EXTRA_APPWIDGET_ID, as a launcher would send it; setup() takes
		// the activity through create, start and resume.
		return Robolectric.buildActivity(WeatherEyeWidgetConfigure.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
	}

	private String text(int widgetId, int id) {
		// Reads from the view the host inflated for the widget, so the result is what the provider
		// last set through RemoteViews.
		return ((TextView) host().getViewFor(widgetId).findViewById(id)).getText().toString();
	}

	private void pick(WeatherEyeWidgetConfigure configure, int position) {
		// performItemClick needs a row view; getView with a null convertView builds one for that
		// position.
		configure.cityListView.performItemClick(configure.cityAdapter.getView(position, null, configure.cityListView), position, 0);
	}

	/** The host adds a widget, whose configuration saves the first city of its list. */
	private int addWidget() throws Exception {
		// The widget shows the initializing layout until the provider pushes its first update.
		int widgetId = host().createWidget(WeatherEyeWidgetProvider.class, R.layout.weathereyeswidget_initializing);
		WeatherEyeWidgetConfigure configure = configure(widgetId);
		pick(configure, 0);
		configure.saveButton.performClick();
		DetailAppRun.waitFor(() -> true);
		return widgetId;
	}

	private void update(int widgetId) throws Exception {
		// The broadcast names only this widget in EXTRA_APPWIDGET_IDS, so the provider redraws
		// just that one.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WeatherEyeWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		DetailAppRun.waitFor(() -> true);
	}

	@Test
	public void configureStoresASavedCityOrOneAddedThroughAddLocation() throws Exception {
		saveCity("Toronto");
		int widgetId = host().createWidget(WeatherEyeWidgetProvider.class, R.layout.weathereyeswidget_initializing);
		WeatherEyeWidgetConfigure configure = configure(widgetId);
		pick(configure, 0);
		// Picking row 0 checks it in the single-choice list.
		assertEquals(0, configure.cityListView.getCheckedItemPosition());

		assertEquals(app.getString(R.string.locationPickerNewDialogTitle), configure.titleView.getText().toString());
		configure.titleView.performClick();
		// The title click starts the add-location screen for a result; its intent is kept so a
		// result can be delivered back to it.
		Intent add = shadowOf(configure).getNextStartedActivityForResult().intent;
		assertEquals(true, add.getBooleanExtra("FIND_LOCATION", false));
		City montreal = saveCity("Montreal");
		// The result carries Montreal's id under FIND_LOCATION; the list then checks row 1, since
		// Montreal was saved after Toronto.
		shadowOf(configure).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("FIND_LOCATION", montreal.getId()));
		assertEquals(1, configure.cityListView.getCheckedItemPosition());
		configure.saveButton.performClick();
		DetailAppRun.waitFor(() -> true);

		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		WidgetCity stored = WidgetCity.findById(app, widgetId);
		assertEquals(montreal.getId(), stored.getCityId());
		// A city chosen from the list is stored as fixed, not as roaming.
		assertFalse(stored.isRoaming());
		// no data yet: the service is asked for it
		assertEquals((int) montreal.getId(), shadowOf(app).peekNextStartedService().getIntExtra("DATA_CITYID", -1));
	}

	@Test
	public void widgetShowsItsCitysConditionsInTheChosenUnitAndOpensTheApp() throws Exception {
		City toronto = saveCity("Toronto");
		int widgetId = addWidget();
		runService("WeatherEyeServices_data");
		// The four widget fields, joined by single spaces.
		assertEquals("Toronto -3 \u00b0C Snowfall warning", text(widgetId, R.id.widgetlocation) + " " + text(widgetId, R.id.widgettemperaturevalue)
				+ " " + text(widgetId, R.id.widgettemperatureunit) + " " + text(widgetId, R.id.widgetalertmessage));

		// tempSelectorLeftSelected false selects Fahrenheit: -3 °C is 26.6 °F, shown as 27.
		app.getSharedPreferences(app.getString(R.string.preference_root), 0).edit().putBoolean("tempSelectorLeftSelected", false).commit();
		update(widgetId);
		assertEquals("27 \u00b0F", text(widgetId, R.id.widgettemperaturevalue) + " " + text(widgetId, R.id.widgettemperatureunit));

		// The location button's pending intent opens StartupScreen with the widget's city as the
		// parcelable CITY.
		host().getViewFor(widgetId).findViewById(R.id.widgetlocationbutton).performClick();
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(StartupScreen.class.getName(), start.getComponent().getClassName());
		assertEquals(toronto.getId(), ((City) start.getParcelableExtra("CITY")).getId());
	}

	@Test
	public void deletingTheCityTheWidgetOrTheLastWidgetCleansUp() throws Exception {
		City toronto = saveCity("Toronto");
		int widgetId = addWidget();

		// the options screen deletes the city
		app.getContentResolver().delete(ContentUris.withAppendedId(CityTable.CONTENT_URI, toronto.getId()), null, null);
		// The missing-city message appears after the row is deleted, with no update broadcast sent
		// by the test.
		assertEquals(app.getString(R.string.widgetmessage_missingcity), text(widgetId, R.id.widgetmessage));

		// APPWIDGET_DELETED removes the widget's stored WidgetCity row.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WeatherEyeWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		DetailAppRun.waitFor(() -> true);
		assertNull(WidgetCity.findById(app, widgetId));

		// the service's timer, as the service sets it, goes with the last widget
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// An alarm is scheduled a minute ahead, so the check below finds nothing only if disabling
		// cancelled it.
		alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 60000, PendingIntent.getService(app, 0,
				new Intent(app, WeatherEyeServices.class).setAction("WeatherEyeServices_system_timer"), 0));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WeatherEyeWidgetProvider.class));
		DetailAppRun.waitFor(() -> true);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void removingTheSavedRoamingCityInOptionsRedrawsItsWidgets() throws Exception {
		City toronto = saveCity("Toronto");
		int widgetId = addWidget();
		// Toronto is now both the roaming city and the widget's fixed city.
		app.getSharedPreferences(app.getString(R.string.preference_root), 0).edit().putInt("ROAMINGCITY", toronto.getId()).commit();

		OptionScreen options = Robolectric.buildActivity(OptionScreen.class).setup().get();
		// Waits until the options list has loaded its rows, so row 0 exists to remove.
		DetailAppRun.waitFor(() -> options.adapter.getCount() > 0);
		// a sideways drag on the row removes it: the city stays as the roaming one, its fixed widget loses it
		options.cityList.removeListener.onItemRemoved(0);
		DetailAppRun.waitFor(() -> host().getViewFor(widgetId).findViewById(R.id.widgetmessage) != null);
		// Toronto is kept with the TEMPORARY source rather than deleted, because it is still the
		// roaming city.
		assertEquals(CitySource.TEMPORARY, City.getCity(app, toronto.getId()).getCitySource());
		assertEquals(app.getString(R.string.widgetmessage_missingcity), text(widgetId, R.id.widgetmessage));
	}
}
