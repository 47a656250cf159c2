/*
 * Activity that lets the user find a place by text search or by the device's network location, and
 * adds the chosen city to the app's city table. Searches go through searchLocation, which serves
 * up to five recent results from an in-memory cache or starts a ReportFetchTask, and results are
 * shown through LocationListAdapter. A picked city waits in clickedCity until addClickedCity
 * inserts it or moves its existing row to the end of the list, stores it as the current city if
 * none is set yet, and finishes the screen. Dialogs live in fields and are null-checked so only
 * one of each opens. Lifecycle methods carry the search string, coordinates, typed postal code and
 * clicked city across recreation.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

public class AddLocationScreen extends Activity {
    private Typeface romanTypeface;
    /**
     * Set on the "finding location" progress dialog in onCreate, so cancelling that dialog goes
     * through CancelLocationListener.
     */
    private DialogInterface.OnCancelListener progressCancelListener = new CancelLocationListener(this);
    LocationManager locationManager;
    LocationListener locationListener = new AddLocationLocationListener(this);
    /**
     * Holds the ManualCityLoadTask started in onCreate with a byte argument of 0.
     */
    ManualCityLoadTask pendingLookupTask = null;
    /**
     * Insertion-ordered map from search string to LocationSearchResult; cacheResult relies on that
     * order to find the oldest key.
     */
    LinkedHashMap cachedResults;
    Typeface boldTypeface;
    String lastSearchString; // NULL or the search string
    Dialog postalCodeDialog;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    /**
     * Boxed so that null means no coordinates yet; both are saved and restored only when non-null.
     */
    Double lastLatitude, lastLongitude;
    /**
     * Receives message 1, queued 10 seconds after location updates are requested, and message 2,
     * which carries a restored postal code.
     */
    Handler handler = new LocationScreenHandler(this);
    /**
     * 0 for French and 1 otherwise; it is also returned inside a CityRef on configuration changes
     * so onCreate can compare it.
     */
    int languageIndex;
    /**
     * Created in onCreate; containsCity holds this list's lock for its whole scan.
     */
    ArrayList cities;
    private AdapterView.OnItemClickListener itemClickListener = new AddLocationItemClickListener(this);
    private TextView.OnEditorActionListener editorActionListener =
        new AddLocationEditorActionListener(this);
    LocationListAdapter adapter;
    ListView resultsList;
    EditText searchBox;
    private View.OnClickListener searchClickListener = new SearchButtonClickListener(this);
    private View.OnClickListener currentLocationClickListener =
        new AddLocationProceedListener(this);
    DataProvider cityLookup;
    boolean fromPointcast;
    /**
     * The city picked from the results, kept until addClickedCity runs or until back, pause or
     * save instance state clears it.
     */
    City clickedCity;
    SharedPreferences prefs;
    /**
     * One shared editor, so each commit writes every change queued on it so far.
     */
    SharedPreferences.Editor prefsEditor;
    private CityChangeObserver contentObserver = null;

    /**
     * Records the city as the current one only when no "curPrizmID" is stored yet, so the first
     * saved city stays current. A null city gives an empty postal code, which fails the length
     * check before any getter is called on it.
     */
    final void saveCurrentCity(City city, int cityNum) {

        String forecastURL = city != null ? city.getPostalCode() : "";
        if(prefs.getInt("curPrizmID", -1) == -1 && forecastURL.length() > 0 ){
            prefsEditor.putInt("curPrizmID", cityNum);
            prefsEditor.putString("curPrizmCode", city.getPrizmCode());
            prefsEditor.putString("curPrizmPostalCode", city.getPostalCode());
            prefsEditor.putString("curPrizmPlaceCode", city.getPlaceCode());
            prefsEditor.putString("curPrizmFullEngCityName", city.getLocationName());
            // The argument 1 matches the non-French language index, so English names are stored
            // whatever the device language is.
            prefsEditor.putString("curPrizmEngCityName", city.getCityName(1));
            prefsEditor.putString("curPrizmProvinceCode", city.getProvinceCode());
            prefsEditor.putString("curPrizmProvinceName", city.getProvinceName(1));
            prefsEditor.putString("curPrizmCountryCode", city.getCountryCode());
            prefsEditor.putString("curPrizmCountryName", city.getCountryName(1));

            prefsEditor.commit();
        }
    }

    /**
     * Returns true when a city in the list matches on place code, postal code and grid index
     * together, each compared ignoring case; any one difference counts as a different city.
     */
    boolean containsCity(City city) {
        synchronized (cities) {
            int i = 0, s = cities.size();

            while (i < s) {
                City cur = (City)cities.get(i);

                if (cur.getPlaceCode().equalsIgnoreCase(city.getPlaceCode()) && cur.getPostalCode().equalsIgnoreCase(city.getPostalCode()) &&
                    cur.getGridIndex().equalsIgnoreCase(city.getGridIndex())) {
                    return true;
                }
                i++;
            }
            return false;
        }
    }
    
    /**
     * Does nothing while alertDialog is set, so a second not-found or no-location alert cannot
     * stack on the first. The ski-report extra only switches the message text.
     */
    void showNotFoundDialog(Context context) {
        if (alertDialog == null) {
            Intent intent = getIntent();
            boolean isFindSkiReportLocation = false;
            if (intent != null)
                isFindSkiReportLocation = intent.getBooleanExtra("FIND_SKI_REPORT_LOCATION", false);
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(R.string.notfoundtitle);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                if (isFindSkiReportLocation)
                    builder.setMessage(R.string.notfoundskimsg);
                else
                    builder.setMessage(R.string.notfoundbody);
                builder.setNeutralButton("OK", new DismissDialogListener(this));
                alertDialog = builder.create();
                alertDialog.show();
                
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the postal-code dialog only once until the field is cleared, pre-filling it when a
     * code is given. Showing it also sets "pointCastPopupDisplayed", which is committed before
     * show.
     */
    void showPostalCodeDialog(String postalCode) {
        if (postalCodeDialog == null) {
            try {
                postalCodeDialog = new Dialog(this, R.style.PostalCodeDialog);
                postalCodeDialog.setContentView(R.layout.postal_code_dialog);
                if (postalCode != null)
                    ((EditText)postalCodeDialog.findViewById(R.id.locationTextEdit)).setText(postalCode);
                ((TextView)postalCodeDialog.findViewById(R.id.postal_dialog_title)).setTypeface(boldTypeface);
                ((EditText)postalCodeDialog.findViewById(R.id.locationTextEdit)).setTypeface(boldTypeface);
                ((Button)postalCodeDialog.findViewById(R.id.postal_dialog_confirm)).setTypeface(boldTypeface);
                ((Button)postalCodeDialog.findViewById(R.id.postal_dialog_cancel)).setTypeface(boldTypeface);
                postalCodeDialog.findViewById(R.id.postal_dialog_confirm)
                    .setOnClickListener(new PostalCodeConfirmListener(this));
                postalCodeDialog.findViewById(R.id.postal_dialog_cancel)
                    .setOnClickListener(new PostalCodeSkipListener(this));
                postalCodeDialog.setCancelable(true);
                postalCodeDialog.setCanceledOnTouchOutside(true);
                // Runs on any dismissal, including cancel by back or an outside touch;
                // onSaveInstanceState removes it before its own dismiss.
                postalCodeDialog.setOnDismissListener(new AddLocationScreenDismissListener(this));
                prefsEditor.putBoolean("pointCastPopupDisplayed", true);
                prefsEditor.commit();
                postalCodeDialog.show();
            } catch (Exception e) {
            }
        }
    }

    // Keeps at most five cached searches; the oldest one is dropped first.
    void cacheResult(String searchString, LocationSearchResult result) {
        // Evicts only when the key is new. Re-putting an existing key neither grows the map nor
        // moves it in the order. With keys a, b, c, d and e stored, caching "f" removes a and then
        // adds f.
        if (cachedResults.size() >= 5 && !cachedResults.containsKey(searchString)) {
            Iterator iterator = cachedResults.keySet().iterator();
            if (iterator.hasNext()) {
                String oldest = (String)iterator.next();
                cachedResults.remove(oldest);
                cachedResults.put(searchString, result);
            }
        } else {
            cachedResults.put(searchString, result);
        }
    }

    void showNoLocationDialog(Context context) {
        if (alertDialog == null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(R.string.no_location_title);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.no_location_message);
                builder.setNeutralButton("OK", new AddLocationDialogDismissListener(this));
                alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A cache hit fills the list at once and shows the not-found alert if the result is empty. A
     * miss starts a fetch in the background instead. Either way lastSearchString is updated so the
     * search can be redone after recreation.
     */
    void searchLocation(String searchString) {
        LocationSearchResult result = (LocationSearchResult)cachedResults.get(searchString);
        if (result != null) {
            adapter.setReport(result);
            if (result.isEmpty())
                showNotFoundDialog(this);
        } else {
            new ReportFetchTask(this, searchString, (short)0).execute(new Void[] { null });
        }
        lastSearchString = searchString;
    }

    /**
     * Does nothing but the cleanup below when no city was picked. findCityId returns -1 for a city
     * not yet in the table; otherwise its row id is reused.
     */
    void addClickedCity() {
        if (clickedCity != null) {
            int cityId = CityTable.findCityId(this, clickedCity.getPlaceCode(),
                clickedCity.getPostalCode(), clickedCity.getGridIndex());
            if (cityId == -1) {
                // The new row's id is parsed from the URI that insertCity returns.
                int newCityId = Integer.parseInt(CityTable.getCityIdFromUri(
                    CityTable.insertCity(this, clickedCity, CitySource.MANUAL)));
                saveCurrentCity(clickedCity, newCityId);
                // Sets the flag at most once; onCreate reads it later to choose the
                // add_location_us layout.
                if (!prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false)
                        && (clickedCity.isCanada() || clickedCity.isUnitedStates())) {
                    prefsEditor.putBoolean("AddLocationScreenIsCanadianOrUs", true);
                    prefsEditor.commit();
                }
            } else {
                Intent intent = getIntent();
                ContentResolver contentResolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put("citySource", Integer.valueOf(CitySource.MANUAL.ordinal()));
                // Moves the existing row after every other city: with a largest list index of 3,
                // it gets 4.
                values.put("listIndex",
                    Integer.valueOf(1 + WeatherEyeContentProvider.getMaxCityListIndex(this)));
                contentResolver.update(ContentUris.withAppendedId(CityTable.CONTENT_URI, cityId),
                    values, null, null);
                // Notifies the whole table URI, which is the exact URI this screen's observer is
                // registered on.
                contentResolver.notifyChange(CityTable.CONTENT_URI, null);
                saveCurrentCity(clickedCity, cityId);
                if (!prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false)
                        && (clickedCity.isCanada() || clickedCity.isUnitedStates())) {
                    prefsEditor.putBoolean("AddLocationScreenIsCanadianOrUs", true);
                    prefsEditor.commit();
                }
                String redirectScreen = intent.getStringExtra("REDIRECT_SCREEN_EXTRA");
                // Opens the overview only on a first load, and only in this branch for a city
                // already in the table. FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result
                // target on to the overview.
                if (intent.getBooleanExtra("FIRST_LOAD", false)) {
                    if (redirectScreen != null) {
                        Intent overviewIntent = new Intent(this, WeatherOverviewScreen.class);
                        overviewIntent.putExtra("REDIRECT_SCREEN_EXTRA", redirectScreen);
                        overviewIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(overviewIntent);
                    } else {
                        startActivity(new Intent(this, WeatherOverviewScreen.class)
                            .setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                    }
                }
            }
            finish();
        }
        // Runs whether or not a city was added, so the pick and its postal-code dialog never
        // outlive one call.
        clickedCity = null;
        if (postalCodeDialog != null) {
            postalCodeDialog.dismiss();
            postalCodeDialog = null;
        }
    }

    /**
     * Encodes as UTF-8 form data, so "Québec City" becomes "Qu%C3%A9bec+City". If the charset is
     * rejected, the text is returned unencoded.
     */
    static String urlEncode(String source) {
        try {
            return URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return source;
        }
    }

    @Override
    public void onBackPressed() {
        // With the postal-code dialog open, back closes it and drops the pick without setting a
        // result; otherwise the result is RESULT_OK. super.onBackPressed runs in both cases.
        if (postalCodeDialog != null) {
            postalCodeDialog.dismiss();
            postalCodeDialog = null;
            clickedCity = null;
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Present only when the activity is recreated after a configuration change; it was built
        // from the languageIndex of the previous instance.
        CityRef cityRef = (CityRef)getLastNonConfigurationInstance();
        
        // 0 for French ("fra" or "fre"), 1 for every other language. The value is passed to
        // DataProvider and carried across configuration changes.
        languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
        
        prefs = getSharedPreferences(getResources().getString(R.string.APP_PREF_NAME), MODE_PRIVATE);
        prefsEditor = prefs.edit();

        
        // A different value means the device language switched between French and another
        // language, so the app is restarted from StartupScreen with the city passed along.
        if (cityRef != null && cityRef.getCityId() != languageIndex) {
            Intent intent = new Intent(this, StartupScreen.class);
            City city = cityRef.getCity();
            if (city != null)
                intent.putExtra("CITY", city);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        Intent intent = getIntent();
        boolean isFindSkiReportLocation = false;
        if (intent != null)
            isFindSkiReportLocation = intent.getBooleanExtra("FIND_SKI_REPORT_LOCATION", false);
        boldTypeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
        romanTypeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Roman.otf");

        // The US layout is used once either Canadian-or-US flag is set, except when searching for
        // a ski report location. Only then is the OR label looked up and styled.
        if((prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false) || prefs.getBoolean("AddLocationScreenRoamingIsCanadianOrUs", false)) && isFindSkiReportLocation == false){
            setContentView(R.layout.add_location_us);
            TextView search_and = (TextView)findViewById(R.id.searchBoxOR);
            search_and.setTypeface(romanTypeface);
        }else{
            setContentView(R.layout.add_location);
        }
        
        // Results start empty on every creation; a restored search is fetched again by
        // onRestoreInstanceState.
        cities = new ArrayList();
        clickedCity = null;
        adapter = new LocationListAdapter(this);
        resultsList = (ListView)findViewById(R.id.locationList);
        resultsList.setAdapter(adapter);
        resultsList.setOnItemClickListener(itemClickListener);
        ((Button)findViewById(R.id.currentLocation))
            .setOnClickListener(currentLocationClickListener);
        ((Button)findViewById(R.id.searchBoxButton))
            .setOnClickListener(searchClickListener);
        searchBox = ((EditText)findViewById(R.id.searchBox));
        searchBox.setOnEditorActionListener(editorActionListener);
        searchBox.setTypeface(romanTypeface);
        
        // The cache lives only as long as this instance, so recreation starts with it empty.
        cachedResults = new LinkedHashMap();
        cityLookup = DataProvider.getInstance(languageIndex, this);
        pendingLookupTask = (ManualCityLoadTask)new ManualCityLoadTask(this, (byte)0).execute(new Void[] { null });

        if (intent != null) {
            fromPointcast = intent.getBooleanExtra("AddLocationScreenFromPointcastExtra", false);
        } else {
            fromPointcast = false;
        }

        // Screens opened with the pointcast extra skip automatic location and only change the
        // search hint.
        if (!fromPointcast) {
            
            if (isFindSkiReportLocation)
                ((EditText)findViewById(R.id.searchBox)).setHint(R.string.skilocationhint);
            
            locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
            
            lastLatitude = savedInstanceState != null && savedInstanceState.containsKey("lastLatitude")
                    ? savedInstanceState.getDouble("lastLatitude") : null;
            lastLongitude = savedInstanceState != null && savedInstanceState.containsKey("lastLongitude")
                    ? savedInstanceState.getDouble("lastLongitude") : null;
            
            // Asks for a location only when no coordinates were saved, so a restored instance does
            // not look up the position again.
            if (lastLatitude == null && lastLongitude == null) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    if (progressDialog == null) {
                        try {
                            String title = "";
                            progressDialog = ProgressDialog.show(this, title, getResources()
                                    .getString(R.string.findinglocationbody), true, true);
                            progressDialog.setOnCancelListener(progressCancelListener);
                        } catch (Exception e) {
                        }
                        // Requested after the catch, so updates still start even if the progress
                        // dialog could not be shown.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, -1, -1, locationListener);
                        // Queues message 1 for 10,000 ms (10 seconds) after the location request.
                        handler.sendMessageDelayed(handler.obtainMessage(1), 10000);
                    }
                }
            }

        } else {
            ((EditText)findViewById(R.id.searchBox)).setHint(R.string.alllocationhint2);
        }
        
        ContentResolver contentResolver = getContentResolver();
        contentObserver = new CityChangeObserver(this);
        // Passing false means only changes notified on CONTENT_URI itself reach the observer, not
        // those on single-row URIs under it.
        contentResolver.registerContentObserver(CityTable.CONTENT_URI, false,
            contentObserver);
    }

    @Override
    protected void onDestroy() {
        // Releases the observer, the location listener and any open dialogs before the activity
        // goes away, so none outlive it.
        ContentResolver contentResolver = getContentResolver();
        if (contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen closes the postal-code dialog and forgets the pick, so returning
        // shows no old dialog.
        super.onPause();
        if (postalCodeDialog != null) {
            postalCodeDialog.dismiss();
            postalCodeDialog = null;
            clickedCity = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A typed postal code is handed to the handler as message 2 after 100 ms instead of
        // reopening the dialog directly.
        String cachedPostalCode = savedInstanceState != null
            ? savedInstanceState.getString("userPostalCode") : null;
        if (cachedPostalCode != null) {
            handler.sendMessageDelayed(handler.obtainMessage(2, cachedPostalCode),
                100);
        }
        clickedCity = savedInstanceState != null
            ? (City)savedInstanceState.getParcelable("clickedCity") : null;
        lastSearchString = savedInstanceState != null
            ? savedInstanceState.getString("lastSearchString") : null;
        lastLatitude = savedInstanceState != null && savedInstanceState.containsKey("lastLatitude")
            ? savedInstanceState.getDouble("lastLatitude") : null;
        lastLongitude = savedInstanceState != null && savedInstanceState.containsKey("lastLongitude")
            ? savedInstanceState.getDouble("lastLongitude") : null;
        // A saved search string takes priority; coordinates are used only when no search string
        // was saved and both values are present.
        if (lastSearchString != null) {
            new ReportFetchTask(this, lastSearchString, (char)0)
                .execute(new Void[] { null });
        } else if (lastLatitude != null && lastLongitude != null) {
            new ReportFetchTask(this, lastLatitude.doubleValue(),
                lastLongitude.doubleValue(), (short)0).execute(new Void[] { null });
        }

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Read back through getLastNonConfigurationInstance in onCreate for the language
        // comparison.
        return new CityRef(languageIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the typed code and the pick, then closes the dialog with its dismiss listener
        // removed, so that listener does not run for this dismissal.
        if (postalCodeDialog != null) {
            outState.putString("userPostalCode",
                ((EditText)postalCodeDialog.findViewById(R.id.locationTextEdit)).getText().toString());
            outState.putParcelable("clickedCity", clickedCity);
      
            postalCodeDialog.setOnDismissListener(null);
            postalCodeDialog.dismiss();
            postalCodeDialog = null;
        }
        // Each key is written only when set, which matches the containsKey and null checks used
        // when restoring.
        if (lastSearchString != null)
            outState.putString("lastSearchString", lastSearchString);
        if (lastLatitude != null)
            outState.putDouble("lastLatitude", lastLatitude.doubleValue());
        if (lastLongitude != null)
            outState.putDouble("lastLongitude", lastLongitude.doubleValue());
    }
}
