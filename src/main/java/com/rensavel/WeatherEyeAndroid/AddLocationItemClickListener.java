/*
 * Handles a tap on a row of the location search results by turning the chosen City into a
 * city-table row id and acting on it according to the extras of the screen's launching Intent.
 * Each row's ChartRowHolder tag decides the path: its selected flag picks one of two branches, and
 * a row whose position yields no City may enable an adapter section instead. In the compare, find
 * and ski-report modes the id is handed back with setResult and the screen finishes. Otherwise the
 * city is added as a manual city or moved to the end of the list, saved as current, and on first
 * load the overview screen is started. CityTable.findCityId is checked before every insert, so a
 * matching row is reused instead of inserted again, while the screen's shared preferences record
 * whether a Canadian or US city was added and whether the point-cast prompt has been shown.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Registers user click on an individual search result.
 *
 * <p>
 * When the screen was opened to compare forecasts, to find a location or to find a
 * ski report location, the chosen city id is returned as the result.
 * </p>
 * <p>
 * Otherwise the chosen city is added to the city database (or moved to the end of
 * the list if it is already there), and on first load the overview screen is opened.
 * </p>
 */
final class AddLocationItemClickListener implements OnItemClickListener {
    /**
     * The owning screen, whose intent, adapter, preferences, result and lifecycle are read or set
     * by the click handler.
     */
    final AddLocationScreen screen;

    AddLocationItemClickListener(AddLocationScreen parent) { screen = parent; }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Enforces additional rules for point-cast cities.
     * </p>
     *
     * @param parent   The AdapterView where the click happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that was clicked
     *
     * @return        Nothing.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tag on each row view carries its data, its index (used as a row type) and whether
        // the row is selected; when the index is 1 and no City is found, the data is cast to a
        // LocationType at the end.
        Object mAutocompleteText = ((ChartRowHolder)view.getTag()).data;
        int mRowType = ((ChartRowHolder)view.getTag()).index;
        boolean selected = ((ChartRowHolder)view.getTag()).selected;        
        // The launching intent's boolean extras COMPARE_LOCATION, FIND_LOCATION and
        // FIND_SKI_REPORT_LOCATION pick the mode; with none set, an unselected tap adds the city
        // to the user's list.
        Intent intent = screen.getIntent();

        // A selected row is only acted on in one of the three lookup modes; in any other mode
        // tapping it does nothing and the screen stays open.
        if (selected) {
            if (intent.getBooleanExtra("COMPARE_LOCATION", false) ||
                intent.getBooleanExtra("FIND_LOCATION", false) || 
                intent.getBooleanExtra("FIND_SKI_REPORT_LOCATION", false)) {
                City city = screen.adapter.getCity(position);
                if (city != null) {
                    // Matches an existing row by place code, postal code and grid index; -1 means
                    // no row matches, so the city must be inserted to get an id.
                    int foundCity = CityTable.findCityId(screen, city.getPlaceCode(), city.getPostalCode(), city.getGridIndex());
                    if (foundCity == -1) {
                        CitySource source;
                        // A compared city is stored as TEMPORARY and the others as MANUAL here,
                        // unlike the unselected branch below, which stores ski-report cities as
                        // TEMPORARY.
                        if (intent.getBooleanExtra("COMPARE_LOCATION", false)) {
                            source = CitySource.TEMPORARY;
                        } else {
                            source = CitySource.MANUAL;
                        }
                        // insertCity returns the new row's URI, and the id taken from it is parsed
                        // back to an int for the result extra.
                        foundCity = Integer.parseInt(CityTable.getCityIdFromUri(CityTable.insertCity(screen, city, source)));
                        // Only FIND_LOCATION reaches the body, so only a newly inserted found city
                        // becomes the current city; an existing one is returned without being
                        // saved as current.
                        if (!intent.getBooleanExtra("COMPARE_LOCATION", false)
                                && !intent.getBooleanExtra("FIND_SKI_REPORT_LOCATION", false)) {
                            screen.saveCurrentCity(city, foundCity);
                            // The Canadian-or-US flag is only ever set to true in this class, so
                            // once any such city is added it stays set.
                            if (!screen.prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false)) {
                                if (city.isCanada() || city.isUnitedStates()) {
                                    screen.prefsEditor.putBoolean("AddLocationScreenIsCanadianOrUs", true);
                                    screen.prefsEditor.commit();                            
                                }
                            }
                        }
                    }
                    // The result extra uses the mode's own key, checking COMPARE_LOCATION first,
                    // then the ski report, then find location.
                    Intent returnIntent = new Intent();
                    if (intent.getBooleanExtra("COMPARE_LOCATION", false)) {
                        returnIntent.putExtra("COMPARE_LOCATION", foundCity);
                    } else if (intent.getBooleanExtra("FIND_SKI_REPORT_LOCATION", false)) {
                        returnIntent.putExtra("FIND_SKI_REPORT_LOCATION", foundCity);
                    } else {
                        returnIntent.putExtra("FIND_LOCATION", foundCity);
                    }
                    screen.setResult(Activity.RESULT_OK, returnIntent);
                }
                // Finishes even when the position yields no City, in which case no result was set
                // in this branch.
                screen.finish();
            }
        } else {
            // A null City here means the row is not a city row; that case falls to the row-type
            // check at the end.
            City city = screen.adapter.getCity(position);
            if (city != null) {
                int foundCity = CityTable.findCityId(screen, city.getPlaceCode(), city.getPostalCode(), city.getGridIndex());
                // Compare mode inserts a missing city as TEMPORARY; both paths return the id under
                // COMPARE_LOCATION without changing the current city or the list order.
                if (intent.getBooleanExtra("COMPARE_LOCATION", false)) {
                    Intent returnIntent = null;
                    if (foundCity == -1) {
                        foundCity = Integer.parseInt(CityTable.getCityIdFromUri(CityTable.insertCity(screen, city, CitySource.TEMPORARY)));
                        returnIntent = new Intent();
                        returnIntent.putExtra("COMPARE_LOCATION", foundCity);
                        screen.setResult(Activity.RESULT_OK, returnIntent);
                    } else {
                        returnIntent = new Intent();
                        returnIntent.putExtra("COMPARE_LOCATION", foundCity);
                        screen.setResult(Activity.RESULT_OK, returnIntent);
                    }
                } else if (intent.getBooleanExtra("FIND_LOCATION", false)) {
                    if (foundCity == -1) {
                        foundCity = Integer.parseInt(CityTable.getCityIdFromUri(CityTable.insertCity(screen, city, CitySource.MANUAL)));
                        screen.saveCurrentCity(city, foundCity);
                        if (!screen.prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false)) {
                            if (city.isCanada() || city.isUnitedStates()) {
                                screen.prefsEditor.putBoolean("AddLocationScreenIsCanadianOrUs", true);
                                screen.prefsEditor.commit();                            
                            }
                        }
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("FIND_LOCATION", foundCity);
                        screen.setResult(Activity.RESULT_OK, returnIntent);
                    } else {
                        // An existing found city is reused and moved to the end of the manual
                        // list: its source becomes MANUAL and its listIndex one more than the
                        // current maximum, e.g. 5 when the highest index is 4.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("FIND_LOCATION", foundCity);
                        screen.setResult(Activity.RESULT_OK, returnIntent);
                        ContentResolver resolver = screen.getContentResolver();
                        ContentValues values = new ContentValues();
                        // The source is stored as the enum's ordinal, so reordering the CitySource
                        // constants would change the meaning of stored rows.
                        values.put("citySource", CitySource.MANUAL.ordinal());                                                                                                                                                                  
                        values.put("listIndex", WeatherEyeContentProvider.getMaxCityListIndex(screen) + 1);
                        Uri uri = ContentUris.withAppendedId(CityTable.CONTENT_URI, foundCity);
                        resolver.update(uri, values, null, null);
                        // Notifying on the table URI lets observers of the city list reload after
                        // the update.
                        resolver.notifyChange(CityTable.CONTENT_URI, null);
                        screen.saveCurrentCity(city, foundCity);
                        if (!screen.prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false)) {
                            if (city.isCanada() || city.isUnitedStates()) {
                                screen.prefsEditor.putBoolean("AddLocationScreenIsCanadianOrUs", true);
                                screen.prefsEditor.commit();                            
                            }
                        }
                    }
                } else if (intent.getBooleanExtra("FIND_SKI_REPORT_LOCATION", false)) {
                    // Ski-report mode here inserts a missing city as TEMPORARY and returns its id;
                    // it is neither saved as current nor moved in the list.
                    Intent returnIntent = null;
                    if (foundCity == -1) {
                    	foundCity = Integer.parseInt(CityTable.getCityIdFromUri(CityTable.insertCity(screen, city, CitySource.TEMPORARY)));
						returnIntent = new Intent();
                        returnIntent.putExtra("FIND_SKI_REPORT_LOCATION", foundCity);
                        screen.setResult(Activity.RESULT_OK, returnIntent);
                    } else {
                        returnIntent = new Intent();
                        returnIntent.putExtra("FIND_SKI_REPORT_LOCATION", foundCity);
                        screen.setResult(Activity.RESULT_OK, returnIntent);
                    }
                } else {
                    if (foundCity == -1) {
                    	// The postal-code prompt replaces the add when it has not been shown yet
                    	// and the city is a Canadian or US CITY-type location with an empty postal
                    	// code and grid index.
                    	if (!screen.prefs.getBoolean("pointCastPopupDisplayed", false) && city.getPostalCode().length() == 0 && city.getGridIndex().length() == 0 
                        	&& (city.isCanada() || city.isUnitedStates()) && city.getCityType() == LocationType.CITY) {
                        	// The tapped city is kept on the screen before the dialog opens;
                        	// returning early skips the insert and leaves the screen open.
                        	screen.clickedCity = city;
                        	screen.showPostalCodeDialog(null);
                        	return;
                    	}
                        foundCity = Integer.parseInt(CityTable.getCityIdFromUri(CityTable.insertCity(screen, city, CitySource.MANUAL)));
                        screen.saveCurrentCity(city, foundCity);
                        if (!screen.prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false)) {
                            if (city.isCanada() || city.isUnitedStates()) {
                                screen.prefsEditor.putBoolean("AddLocationScreenIsCanadianOrUs", true);
                                screen.prefsEditor.commit();                            
                            }
                        }
                        // The prompt flag is set only once a city with a location code is added,
                        // so adding one without a location code leaves the prompt active for later
                        // taps.
                        if (city.hasLocationCode()) {
                            screen.prefsEditor.putBoolean("pointCastPopupDisplayed", true);
                            screen.prefsEditor.commit();
                        }
                        String redirectScreenExtra = intent.getStringExtra("REDIRECT_SCREEN_EXTRA");
						// The overview screen is started only on first load;
						// FLAG_ACTIVITY_FORWARD_RESULT makes it reply to whoever started this
						// screen.
						if (intent.getBooleanExtra("FIRST_LOAD", false))
						{
							// REDIRECT_SCREEN_EXTRA is passed on to the overview screen only when
							// the launching intent has it.
							if (redirectScreenExtra != null) 
							{
								Intent newIntent = new Intent(screen, WeatherOverviewScreen.class);
								newIntent.putExtra("REDIRECT_SCREEN_EXTRA", redirectScreenExtra);
								newIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
								screen.startActivity(newIntent);
							} 
							else 
							{
								screen.startActivity(new Intent(screen, WeatherOverviewScreen.class).setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
							}
						}
                    } else {
                    	// The same postal-code check runs for an existing city before its row is
                    	// moved, so the prompt can interrupt both the insert and the update path.
                    	if (!screen.prefs.getBoolean("pointCastPopupDisplayed", false) && city.getPostalCode().length() == 0 && city.getGridIndex().length() == 0 
                            	&& (city.isCanada() || city.isUnitedStates()) && city.getCityType() == LocationType.CITY) {
                            	screen.clickedCity = city;
                            	screen.showPostalCodeDialog(null);
                            	return;
                        	}
                        // As in the find-location path, the existing row is marked MANUAL and
                        // given the next list index so it moves to the end.
                        ContentResolver resolver = screen.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("citySource", CitySource.MANUAL.ordinal());                                                                                                                                                                  
                        values.put("listIndex", WeatherEyeContentProvider.getMaxCityListIndex(screen) + 1);
                        Uri uri = ContentUris.withAppendedId(CityTable.CONTENT_URI, foundCity);
                        resolver.update(uri, values, null, null);
                        resolver.notifyChange(CityTable.CONTENT_URI, null);
                        screen.saveCurrentCity(city, foundCity);
                        if (!screen.prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false)) {
                            if (city.isCanada() || city.isUnitedStates()) {
                                screen.prefsEditor.putBoolean("AddLocationScreenIsCanadianOrUs", true);
                                screen.prefsEditor.commit();                            
                            }
                        }
                        if (city.hasLocationCode()) {
                            screen.prefsEditor.putBoolean("pointCastPopupDisplayed", true);
                            screen.prefsEditor.commit();
                        }
						String redirectScreenExtra = intent.getStringExtra("REDIRECT_SCREEN_EXTRA");
						if (intent.getBooleanExtra("FIRST_LOAD", false))
						{
							if (redirectScreenExtra != null) 
							{
								Intent newIntent = new Intent(screen, WeatherOverviewScreen.class);
								newIntent.putExtra("REDIRECT_SCREEN_EXTRA", redirectScreenExtra);
								newIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
								screen.startActivity(newIntent);
							} 
							else 
							{
								screen.startActivity(new Intent(screen, WeatherOverviewScreen.class).setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
							}
						}
                    } 
                }
                // Reached for every non-null city in this branch except the early returns for the
                // postal-code prompt.
                screen.finish();
            } else if (mRowType == 1) {
                // A row with no City whose index is 1 enables the section named by its
                // LocationType data; any other such row is ignored.
                screen.adapter.setSectionEnabled((LocationType)mAutocompleteText);
            }
        }
    }
}
