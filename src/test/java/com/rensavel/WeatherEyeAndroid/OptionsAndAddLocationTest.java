/*
 * Drives the options screen and the add-location screen through the real app, started by
 * DetailAppRun on PLACES in place of the locations file, from the overview. The helper open
 * rebuilds the activity the app last started, from its own intent, and search opens add-location
 * and waits for results. pick clicks a result row, and saved lists the place codes of the MANUAL
 * cities in their stored order. The tests check that list as the options screen reorders, removes
 * and adds cities and changes units and roaming. The last test seeds ten cities through the
 * content provider to hit the limit.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The options and adding a location, from the overview of the first run's roaming city (Toronto). */
@RunWith(RobolectricTestRunner.class)
public class OptionsAndAddLocationTest {

	/** The sample's places and one Canadian city without a postal code (replaces the sample's locations.xml). */
	static final String LOCATIONS = "../../locations.xml";
	/**
	 * Toronto and Buffalo carry postal codes; Kingston, a Canadian city, has none, which triggers
	 * the postal-code prompt.
	 */
	static final String PLACES = "<location code='CAON0696' type='city' nameEn='Toronto' nameFr='Toronto' provCode='ON' countryCode='CA'"
			+ " latitude='43.65' longitude='-79.38' postalCode='M5V 2T6' postalCodeLocationCode='M5V'/>"
			+ "<location code='USNY0181' type='city' nameEn='Buffalo' nameFr='Buffalo' provCode='NY' countryCode='US'"
			+ " latitude='42.89' longitude='-78.88' postalCode='14202' postalCodeLocationCode='14202'/>"
			+ "<location code='CAON0371' type='city' nameEn='Kingston' nameFr='Kingston' provCode='ON' countryCode='CA'"
			+ " latitude='44.23' longitude='-76.48'/>";

	/** Builds the activity of that type that the app started last (other screens may have started others since). */
	static <T extends Activity> T open(Class<T> type) {
		// Reusing the started intent gives the built screen the same extras the app passed.
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** The intent of the activity of that type that the app started last. */
	static Intent started(Class<?> type) {
		// Idling the main looper first lets queued clicks finish starting their activities.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Intents of other types are discarded; if none of this type was started,
		// getNextStartedActivity returns null and the loop fails on getComponent.
		do
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	private static LocationManager locationManager(DetailAppRun run) {
		return run.app.getSystemService(LocationManager.class);
	}

	/** Opens the add-location screen from the options' add button and searches text, waiting for rows rows. */
	private static AddLocationScreen search(OptionScreen options, String text, int rows) throws Exception {
		// applyButton is the options screen's add-location button.
		options.applyButton.performClick();
		AddLocationScreen add = open(AddLocationScreen.class);
		add.searchBox.setText(text);
		add.findViewById(R.id.searchBoxButton).performClick();
		// Waits for exactly rows results, so a search that returns a different count fails the
		// test.
		DetailAppRun.waitFor(() -> add.adapter.getCount() == rows);
		return add;
	}

	private static void pick(AddLocationScreen add, int row) {
		add.resultsList.performItemClick(add.adapter.getView(row, null, add.resultsList), row, row);
	}

	private static String saved(DetailAppRun run) {
		City[] cities = City.getCities(run.app, CitySource.MANUAL, -1);
		// A null result from getCities is treated as no saved cities, giving "[]".
		String[] codes = new String[cities == null ? 0 : cities.length];
		for (int i = 0; i < codes.length; i++)
			codes[i] = cities[i].getPlaceCode();
		return Arrays.toString(codes);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void optionsListMovesRemovesUnitsRoamingAndOpens() throws Exception {
		try (DetailAppRun run = DetailAppRun.start(LOCATIONS, PLACES)) {
			run.overview.findViewById(R.id.option_button).performClick();
			OptionScreen screen = open(OptionScreen.class);
			// The roaming toggle is enabled only once the options have loaded, so the checks below
			// wait for it.
			DetailAppRun.waitFor(() -> screen.toggle.isEnabled());
			assertEquals("Toronto", screen.headerView.getText().toString());
			assertTrue(screen.toggle.isChecked());

			// Turning the network provider off keeps a location fix from filling the results, so
			// only the typed searches do.
			shadowOf(locationManager(run)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			// Row 1 of each two-row result is picked: Buffalo, then Toronto, saved in that order.
			for (String text : new String[] { "Buff", "Toro" })
				pick(search(screen, text, 2), 1);
			DetailAppRun.waitFor(() -> screen.adapter.getCount() == 2);
			assertEquals("[USNY0181, CAON0696]", saved(run));
			// Moving row 0 to position 1 swaps the two stored cities.
			screen.cityList.reorderListener.onItemMoved(0, 1);
			assertEquals("[CAON0696, USNY0181]", saved(run));
			screen.cityList.removeListener.onItemRemoved(1);
			assertEquals("[CAON0696]", saved(run));
			assertEquals(1, screen.adapter.getCount());
			screen.cityList.performItemClick(screen.adapter.getView(0, null, screen.cityList), 0, 0);
			// Clicking a city row starts StartupScreen with that city as CITY.
			assertEquals("CAON0696", ((City) started(StartupScreen.class).getParcelableExtra("CITY")).getPlaceCode());
			// removed, the roaming city stays as a TEMPORARY one and still opens from the header
			int toronto = ((City) screen.adapter.getItem(0)).getId();
			screen.cityList.removeListener.onItemRemoved(0);
			assertEquals("[]", saved(run));
			// The removed city is found again under the TEMPORARY source by its id.
			assertNotNull(City.getCity(run.app, toronto, CitySource.TEMPORARY));
			screen.headerView.performClick();
			assertEquals(toronto, ((City) started(StartupScreen.class).getParcelableExtra("CITY")).getId().intValue());

			// on a phone-size screen each unit has room beside the other
			assertTrue(screen.findViewById(R.id.radio_Farenheit).getWidth() > 0 && screen.findViewById(R.id.radio_miles).getWidth() > 0);
			// Fahrenheit and miles are the right-hand options, so choosing them stores false in
			// the left-selected preferences.
			screen.findViewById(R.id.radio_Farenheit).performClick();
			assertFalse(screen.prefs.getBoolean("tempSelectorLeftSelected", true));
			screen.findViewById(R.id.radio_Celcius).performClick();
			assertTrue(screen.prefs.getBoolean("tempSelectorLeftSelected", false));
			screen.findViewById(R.id.radio_miles).performClick();
			assertFalse(screen.prefs.getBoolean("systemSelectorLeftSelected", true));
			screen.findViewById(R.id.radio_kilometers).performClick();
			assertTrue(screen.prefs.getBoolean("systemSelectorLeftSelected", false));

			// The first tap turns roaming off, which stores -1.
			screen.toggle.performClick();
			assertEquals(-1, screen.prefs.getInt("ROAMINGCITY", 0));
			// With the network provider still off, the second tap leaves the toggle unchecked and
			// shows a dialog.
			screen.toggle.performClick();
			assertFalse(screen.toggle.isChecked());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			shadowOf(locationManager(run)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
			screen.toggle.performClick();
			// Turning roaming on stores Integer.MIN_VALUE.
			assertEquals(Integer.MIN_VALUE, screen.prefs.getInt("ROAMINGCITY", -1));
			Intent service, started = null;
			// Drains the started services to the last one, which must be the timer request.
			while ((service = shadowOf(run.app).getNextStartedService()) != null)
				started = service;
			assertEquals("WeatherEyeServices_system_timer", started.getAction());

		}
	}

	@Test
	public void addLocationFindsPositionSearchesSavesAndAsksForPostalCode() throws Exception {
		try (DetailAppRun run = DetailAppRun.start(LOCATIONS, PLACES)) {
			run.overview.findViewById(R.id.option_button).performClick();
			OptionScreen options = open(OptionScreen.class);
			options.applyButton.performClick();
			AddLocationScreen add = open(AddLocationScreen.class);
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			// The fix is near Buffalo; the position search fills four rows, with Buffalo in row 1.
			fix.setLatitude(42.9);
			fix.setLongitude(-78.9);
			shadowOf(locationManager(run)).simulateLocation(fix);
			DetailAppRun.waitFor(() -> add.adapter.getCount() == 4);
			assertEquals("USNY0181", add.adapter.getCity(1).getPlaceCode());

			// A two-letter search shows a dialog instead of searching; its neutral button
			// dismisses it.
			add.searchBox.setText("Bu");
			add.findViewById(R.id.searchBoxButton).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
			// a Canadian city without a postal code asks for one, once: the code given is searched
			add.searchBox.setText("King");
			add.findViewById(R.id.searchBoxButton).performClick();
			DetailAppRun.waitFor(() -> add.adapter.getCount() == 2);
			pick(add, 1);
			assertTrue(add.postalCodeDialog.isShowing());
			// Nothing is saved while the postal-code dialog is open.
			assertEquals("[]", saved(run));
			((EditText) add.postalCodeDialog.findViewById(R.id.locationTextEdit)).setText("14202");
			add.postalCodeDialog.findViewById(R.id.postal_dialog_confirm).performClick();
			DetailAppRun.waitFor(() -> "USNY0181".equals(add.adapter.getCity(1).getPlaceCode()));
			pick(add, 1);
			assertEquals("[USNY0181]", saved(run));
			assertTrue(add.isFinishing());

			shadowOf(locationManager(run)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			AddLocationScreen again = search(options, "King", 2);
			pick(again, 1);
			// Kingston picked a second time asks for no postal code and is saved directly.
			assertNull(again.postalCodeDialog);
			assertEquals("[USNY0181, CAON0371]", saved(run));
		}
	}

	/** Ten saved cities are the most: the add button then only says so. */
	@Test
	public void noEleventhCity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 10; i++) {
			// Each row is a MANUAL city with listIndex 1 to 10.
			ContentValues values = new ContentValues();
			values.put("placeCode", "CAON" + i);
			values.put("gridIndex", "");
			values.put("postalCode", "");
			values.put("cityType", LocationType.CITY.ordinal());
			values.put("citySource", CitySource.MANUAL.ordinal());
			values.put("listIndex", i);
			app.getContentResolver().insert(CityTable.CONTENT_URI, values);
		}
		OptionScreen options = Robolectric.buildActivity(OptionScreen.class, new Intent(app, OptionScreen.class)).setup().get();
		DetailAppRun.waitFor(() -> options.adapter.getCount() == 10);
		options.applyButton.performClick();
		// At ten cities the add button starts no activity and only shows the limit message.
		assertNull(shadowOf(options).getNextStartedActivity());
		assertEquals(options.getString(R.string.maxSelectedCitiesReached), ShadowToast.getTextOfLatestToast());
	}
}
