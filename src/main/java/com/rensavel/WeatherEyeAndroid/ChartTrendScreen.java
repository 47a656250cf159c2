/*
 * Shows a long-range forecast for one city as two horizontally scrolling trend charts, temperature
 * and precipitation, switched by a tab radio group, with a day/night toggle and a panel describing
 * the selected day. onCreate reads the city from the intent, loads preferences and the typeface,
 * tags each tab with its ChartType and starts a TrendViewLoader. onResume checks the city against
 * the stored manual cities and the roaming-city preference and either sends the user to
 * StartupScreen or registers a TrendDataObserver and redraws the active chart. dayForecasts and
 * chartContainer are read here but never assigned in this class. The listeners, loader and
 * observer all receive this activity.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Locale;

public class ChartTrendScreen extends Activity {

	/**
	 * Returns the same period literal that showAdIfDue passes when it builds ad requests.
	 */
	public static String getForecastPeriod() {
   	 	return "14day";
	}
	
    /**
     * Indexed by ChartType ordinal: entry 0 is the temperature tab and entry 1 is the
     * precipitation tab. onCreate re-checks a restored tab through this array, so the order must
     * match the ordinals.
     */
    private static final int[] tabButtonIds = new int[] {
    	R.id.chartNavTempButton,
    	R.id.chartNavPopButton
    };
    /**
     * Layout resources listed in the same temperature-then-precipitation order as the other
     * per-chart arrays.
     */
    static final int[] toggleIconIds = new int[] { 
    	R.layout.chart_trend_temp,
    	R.layout.chart_trend_pop };
    /**
     * Indexed by ChartType ordinal to find each chart's HorizontalScrollView inside
     * chartContainer.
     */
    static final int[] chartViewIds = new int[] {
    	R.id.trendTemperatureChart, 
    	R.id.trendPopChart };
     
    /**
     * Set to 0 when the default locale's ISO3 language is "fra" or "fre", and to 1 otherwise. It
     * picks the city-name variant, the DataProvider instance and the date format in
     * refreshDayPanel, and it is carried across configuration changes in CityRef.
     */
    private int unitSystemIndex;
    /**
     * Set by onPause and cleared at the end of onResume, so only a resume that follows a pause
     * calls showAdIfDue, not the first one after onCreate.
     */
    private boolean refreshPending;
    /**
     * Cached copy of the temperature-unit preference. onResume compares it with the stored value
     * to decide whether to redraw.
     */
    private boolean tempCelsius;
    /**
     * Cached copy of the unit-system preference. It selects mm/cm or inches for precipitation.
     */
    private boolean usingMetric;
    City city;
    LongTermPeriod[] dayForecasts;
    ViewSwitcher chartSwitcher; 
    RadioGroup tabGroup;
    RadioGroup periodGroup;
    View chartContainer;    
    /**
     * Created while the activity is constructed and handed to TrendDataObserver when it is
     * registered in onResume.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only between registration in onResume and unregistration in onPause.
     */
    private TrendDataObserver cityObserver = null;
    Typeface typeface;
    TrendDataLoader refreshTask;
    private AdManager adBanner;
    DataProvider chartDataLoader;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private View.OnClickListener scrollLeftListener = new TrendOptionsClickListener(this);
    private View.OnClickListener scrollRightListener = new TrendDashboardClickListener(this);
    View.OnClickListener chartClickListener = new TrendTabClickListener(this);
    private RadioGroup.OnCheckedChangeListener tempCheckedListener = 
    		new TrendRadioChangeListener(this);	
    private RadioGroup.OnCheckedChangeListener popCheckedListener =
    		new TrendTypeChangeListener(this);
    
    /**
     * Reuses a banner that AdHelper reports as loaded by refreshing it. Otherwise it bumps the
     * stored impression counter before asking AdHelper for a banner, so a null banner still
     * counts, for example 4 becomes 5. A null banner means nothing is loaded. AdHelper.useAdPath
     * chooses between a request built with a callback and the banner's params, or a plain request.
     */
    final void showAdIfDue() {
    	if (AdHelper.isAdLoaded(this)) {
    		AdHelper.refreshAd(this);
    		return;
    	}
    	
    	// commit() writes synchronously, so the new count is already stored when showAd runs.
    	int impressionCount = prefs.getInt("impressionCount", 0);
    	prefsEditor.putInt("impressionCount", impressionCount + 1);
        prefsEditor.commit();
       	this.adBanner = AdHelper.showAd(this, chartDataLoader, city, "14day");
       	if (this.adBanner == null)
       		return;
       	
       	if (AdHelper.useAdPath) {
       	    this.adBanner.loadAd(AdHelper.buildAdRequestWithCallback(this, chartDataLoader, "14day", this.adBanner.getAdParams()));
       	} else {
       	    this.adBanner.loadAd(AdHelper.buildAdRequest(this, chartDataLoader, "14day"));
       	}
    }
   
    @Override
    public void onBackPressed() {
    	// The result is set before super so the calling activity receives RESULT_OK when back is
    	// pressed.
    	setResult(RESULT_OK);
    	super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // remove title bar stuff
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // unit system (metric/imperial) preference
        CityRef ref = (CityRef)getLastNonConfigurationInstance();
        // ref is the CityRef returned by the previous instance's onRetainNonConfigurationInstance.
        // It is non-null only after a configuration change.
        String lang = Locale.getDefault().getISO3Language();
        // String.matches must match the whole string, so only "fra" or "fre" match and "french"
        // does not.
        boolean frenchLang = lang.matches("fr[ae]");
        unitSystemIndex = (frenchLang) ? 0 : 1;

        // Do not render same page in two languages
        if (ref != null && ref.getCityId() != unitSystemIndex){
    	    Intent i = new Intent(this, StartupScreen.class);
    	    City rc = ref.getCity();
    	    if (rc != null)
    	    	i.putExtra("CITY", rc);
    	    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    startActivity(i);
    	    finish();
        }
        
        setContentView(R.layout.chart_trend_screen);
        
        // city stays null when the intent has no extras or no "CITY" parcelable. The screen then
        // uses the current-location label and skips every city-specific view.
        Bundle params = getIntent().getExtras();
        if (params != null)
        	this.city = params.getParcelable("CITY");
        // The preference file is named by the applicationID string resource and opened in private
        // mode. Its editor is kept for showAdIfDue and onResume.
        prefs = getSharedPreferences(getResources().getString(R.string.applicationID), Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();
        
        // establish typeface
        typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");

        // Both keys default to true, which means Celsius and metric. False makes refreshChart and
        // refreshDayPanel convert values.
        tempCelsius = prefs.getBoolean("tempSelectorLeftSelected", true);
        usingMetric = prefs.getBoolean("systemSelectorLeftSelected", true);
        
        Button scrollLeftButton = (Button)findViewById(R.id.trend_left);                   
        scrollLeftButton.setOnClickListener(scrollLeftListener);
        
        Button scrollRightButton = (Button)findViewById(R.id.trend_right);
        scrollRightButton.setOnClickListener(scrollRightListener);
       	
       	this.chartDataLoader = DataProvider.getInstance(this.unitSystemIndex, this);
       
        chartSwitcher = (ViewSwitcher)findViewById(R.id.chartSwitcher);
        
        tabGroup = (RadioGroup)findViewById(R.id.chartNavButtonPanel);
        // Tab i is tagged with ChartType.fromIndex(i). onResume and onSaveInstanceState read the
        // checked tab's tag to get the chart type, so every child must be a CompoundButton laid
        // out in ordinal order.
        for (int i = 0, n = tabGroup.getChildCount(); i < n; i++) {
            CompoundButton tabButton = (CompoundButton) tabGroup.getChildAt(i);
        	tabButton.setTag(ChartType.fromIndex(i));
        	tabButton.setTypeface(typeface);
        }
        periodGroup = (RadioGroup)findViewById(R.id.chartNavToggle);
        
        TextView titleLabel = (TextView)findViewById(R.id.chartNavCityLabel);
        titleLabel.setTypeface(typeface);
        // The city name comes in the variant for the current language index. It falls back to the
        // current-location string when no city was passed.
        String displayName ="";
        if (this.city!=null) {
        	displayName = this.city.getCityName(unitSystemIndex);
        } else {
            displayName = getResources().getString(R.string.currentLocation);
        }
        titleLabel.setText(displayName);
        if(this.city!=null) {
                // A selected city gets the roaming pin drawable to the left of its name. Otherwise
                // any drawable is removed.
                if (this.city.isSelected())
                	titleLabel.setCompoundDrawablesWithIntrinsicBounds(
                		getResources().getDrawable(R.drawable.v7_favicon_roaming_pin), null, null, null);
            else
            	titleLabel.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        
            // Resource 0 clears the favourite icon background for cities without a location code.
            if(this.city.hasLocationCode()) {
                ImageView favouriteIcon = (ImageView)findViewById(R.id.chartNavFavIcon);
                favouriteIcon.setBackgroundResource(R.drawable.v7_favicon_favorite);
            } else {
            	ImageView favouriteIcon = (ImageView)findViewById(R.id.chartNavFavIcon);
            	favouriteIcon.setBackgroundResource(0);
            }
        
            TextView descriptionLabel = (TextView)findViewById(R.id.chartNavCityDescLabel);
            String description = this.city.getFormattedPostalCode();
            // A null or empty postal code hides the description and centres a larger 18sp title.
            // Otherwise a 16sp title sits at the top above the postal code.
            if ((description == null) || (description.length() <= 0)){
                titleLabel.setTextSize(18f);
                titleLabel.setGravity(Gravity.CENTER_VERTICAL);
            	descriptionLabel.setVisibility(View.GONE);
            } else{
                titleLabel.setTextSize(16f);
                titleLabel.setGravity(Gravity.TOP);
            	descriptionLabel.setText(description);
            	descriptionLabel.setVisibility(View.VISIBLE);
            }
        }
        
        // Defaults to ordinal 0, the temperature chart. A saved state replaces it with the stored
        // "chartType" ordinal and checks the matching tab. This runs before onResume attaches
        // tempCheckedListener, so the check does not trigger that listener.
        ChartType activeChartType = ChartType.fromIndex(0);
        if (savedInstanceState != null) {
            activeChartType = ChartType.fromIndex(savedInstanceState.getInt("chartType", 0));
            tabGroup.check(tabButtonIds[activeChartType.ordinal()]);
            savedInstanceState.remove("chartType");
        }
        
        // The loader starts only while the switcher holds at most one child, with the active chart
        // type passed in.
        if (chartSwitcher.getChildCount() <= 1) {
            TrendViewLoader loadWrapper = new TrendViewLoader(this, activeChartType);
            loadWrapper.execute((Void)null);
        }
    }

    @Override
    protected void onDestroy() {
	   	// adBanner is null when showAdIfDue never created a banner.
	   	if (adBanner != null) 
	   		adBanner.destroyAdView();
	   	super.onDestroy();
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    	// Marks that the next onResume should call showAdIfDue.
    	refreshPending = true;
    	if (adBanner!= null) adBanner.scheduleCleanup();
		ContentResolver cr = getContentResolver(); 
		// Unregistering and nulling the observer here pairs with the registration in onResume, so
		// each resume registers exactly one observer.
		if (this.cityObserver != null) { 
	        cr.unregisterContentObserver(this.cityObserver);
	        this.cityObserver = null;
		}
		// Any running refresh is cancelled and dropped. A paused screen keeps no pending task.
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
	}

	@Override
	protected void onResume() {
		// Stays false whenever the page redirects or finishes. Only a true value registers the
		// observer and redraws. A roaming -1 means no roaming city is stored.
		boolean modeActive = false;
		int roamingCityId = prefs.getInt("ROAMINGCITY", -1);
		
		// Roaming (selected) city case. With no roaming id stored, the page keeps the city only if
		// a manual city with the same id still exists, and then drops its roaming mark. With a
		// different roaming id, StartupScreen is opened with that city. A matching id, or a
		// roaming city that fails to load, keeps the page.
		if ((this.city !=null) && this.city.isSelected()) {
			if (roamingCityId < 0) {
				City existing = City.getCity(this, this.city.getId(), CitySource.MANUAL);
				if (existing == null) {
					// Other manual cities exist, so StartupScreen is shown. Otherwise the page
					// returns RESULT_OK to its caller.
					if (WeatherEyeContentProvider.countManualCities(this) > 0) {
						Intent i = new Intent(this, StartupScreen.class);
	            		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		startActivity(i);
					} else {
						setResult(RESULT_OK);
					}
					finish();
				} else {
					this.city.clearSelected();
					TextView label = (TextView)findViewById(R.id.chartNavCityLabel);
					label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					modeActive = true;
				}
			} else if (this.city.getId() != roamingCityId) {
				City roaming = City.getCity(this, roamingCityId);
				if (roaming != null) {
	            	Intent intent = new Intent(this, StartupScreen.class);
	            	intent.putExtra("CITY", roaming);
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	startActivity(intent);
					finish();
				} else
					modeActive = true;  // Loading roaming city failed for some reason - keep current page.
			} else
				modeActive = true;
		} else {
			// Non-roaming case. A null city or one no longer stored as a manual city leaves the
			// page. It goes to StartupScreen when any manual or roaming city remains, and
			// otherwise finishes with RESULT_OK.
			if ((this.city != null) && (City.getCity(this, this.city.getId(), CitySource.MANUAL) != null))
				modeActive = true;
			else {
				if ((WeatherEyeContentProvider.countManualCities(this) > 0) || (roamingCityId >= 0)) {
	        		Intent i = new Intent(this, StartupScreen.class);
	        		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		startActivity(i);
				} else {
					setResult(RESULT_OK);
				}
				finish();
			}
		}
		
		if (modeActive) {
	        if (this.city!=null){
	        	int cityId = this.city.getId();
	    		ContentResolver cr = getContentResolver(); 
	    		// Observes the forecast content URI with the city id appended, for example id 42
	    		// gives .../42. The false flag limits notifications to that exact URI.
	    		Uri cityUri = ContentUris.withAppendedId(LongTermFxContract.contentUri, cityId);
	    		cityObserver = new TrendDataObserver(this, handler);
	            cr.registerContentObserver(cityUri, false, cityObserver);
	        }

	        prefsEditor.putString("adPageValue", "");
	        prefsEditor.commit();

	       	// Reads the chart type from the checked tab's tag, then refreshes the cached units
	       	// while keeping the old values. Only a change in the active chart's own unit forces a
	       	// redraw. On the temperature tab after switching to Fahrenheit, changedTemp is true
	       	// and tempCelsius is false, so the chart redraws. A unit-system change seen while on
	       	// the temperature tab does not redraw.
	       	ChartType activeChartType = (ChartType)tabGroup.findViewById(tabGroup.getCheckedRadioButtonId()).getTag();
	       	boolean changedTemp = tempCelsius;
	       	boolean changedSys = usingMetric;
	       	tempCelsius = prefs.getBoolean("tempSelectorLeftSelected", true);
	        usingMetric = prefs.getBoolean("systemSelectorLeftSelected", true);
	        if (((activeChartType == ChartType.Temp) && (tempCelsius != changedTemp)) ||
	        	((activeChartType == ChartType.Pop) && (usingMetric != changedSys))) {
	        	// Tabs are disabled and the switcher shows child 0 while redrawing, then child 1
	        	// shows the chart again.
	        	tabGroup.setEnabled(false);
	        	chartSwitcher.setDisplayedChild(0);
	        	if (activeChartType == ChartType.Pop) {
	        		// The first selected precipitation column has its day panel refreshed so its
	        		// rain and snow units follow the new system.
	        		for (int i = 0, n = ChartType.Pop.getTrendColumnCount(); i < n; i++) {
	        			View panelTab = findViewById(ChartType.Pop.getTrendRes(i));
	        			if (panelTab.isSelected()) {
	        				refreshDayPanel(i);
	        				break;
	        			}
	        		}
	        	}
	           	refreshChart(activeChartType);
	        	chartSwitcher.setDisplayedChild(1);
	        	tabGroup.setEnabled(true);
	        }
	        
	   	    // Listeners are attached after any redraw, so changing the selection programmatically
	   	    // above does not trigger them.
	   	    tabGroup.setOnCheckedChangeListener(tempCheckedListener);
	        periodGroup.setOnCheckedChangeListener(popCheckedListener);
		}
		
       	if (refreshPending)
       		showAdIfDue();
       	refreshPending = false;
		super.onResume();
	}

	@Override
    public Object onRetainNonConfigurationInstance() {
    	// Read back in onCreate through getLastNonConfigurationInstance to detect a language
    	// change.
    	return new CityRef(unitSystemIndex, city);
    }
	    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the checked tab's ChartType ordinal, which onCreate restores under the same key.
        outState.putInt("chartType", ((ChartType)tabGroup.findViewById(tabGroup.getCheckedRadioButtonId()).getTag()).ordinal());
    }
    
    // Scrolls the chart so that the given day is centered on screen
    void scrollChartToDay(ChartType type, int dayIndex) {
    	// The scroll distance is location[0] + halfWidth - screenCenter, which moves the day's
    	// centre to the screen centre. With a screen 480 wide (centre 240) and a day at x=400 and
    	// 60 wide, it scrolls 190 to the right. A negative result scrolls left. Widths must
    	// already be laid out.
    	int screenCenter = getWindowManager().getDefaultDisplay().getWidth() / 2;
    	LinearLayout dayView = (LinearLayout) chartContainer.findViewById(type.getTrendRes(dayIndex));
    	int halfWidth = dayView.getWidth() / 2;
    	int[] location = new int[2];
    	dayView.getLocationOnScreen(location);
    	HorizontalScrollView chartView = (HorizontalScrollView) chartContainer.findViewById(chartViewIds[type.ordinal()]);
    	chartView.smoothScrollBy(halfWidth + (location[0] - screenCenter), 0);
    }
    
    // Updates the condition icon of the selected day for the day or night period
    void updateSelectedDayIcon(boolean dayPeriod) {
    	// Acts on the first selected precipitation column only and changes nothing if none is
    	// selected. A missing forecast, a null condition code or a code absent from
    	// ConditionLookup shows the unknown drawable.
    	for (int i = 0, n = ChartType.Pop.getTrendColumnCount(); i < n; i++) {
    		if (findViewById(ChartType.Pop.getTrendRes(i)).isSelected()) {
    			LongTermPeriod dayForecast = null;
    			if (dayForecasts != null)
    				dayForecast = dayForecasts[i];
    			RelativeLayout panel = (RelativeLayout)findViewById(R.id.chartTrendSelectedDayPanel);
    			if (dayForecast != null) {
    				String conditionCode = (dayPeriod) ? dayForecast.getWeatherCodeDay() : dayForecast.getWeatherCodeNight();
    				IconInfo condInfo = (conditionCode != null) 
    						? ConditionLookup.forecastConditions.get(conditionCode) 
    						: null;
    				if (condInfo != null) {
    					((ImageView)panel.findViewById(R.id.chartTrendSelectedDayIcon)).setImageResource(condInfo.forecastIcon);
    					return;
    				}
    				((ImageView)panel.findViewById(R.id.chartTrendSelectedDayIcon)).setImageResource(R.drawable.unknown);
    				return;
    			}
    			((ImageView)panel.findViewById(R.id.chartTrendSelectedDayIcon)).setImageResource(R.drawable.unknown);
    			return;
    		}
    	}
    }
    
    /**
     * The temperature chart styles its high/low labels and the chart. The precipitation chart
     * styles the selected-day panel's text views, found in the activity rather than in
     * chartContainer, and the chart.
     */
    void applyChartTypeface(ChartType type) {
    	View chartView = chartContainer.findViewById(chartViewIds[type.ordinal()]);
    	switch (type) {
    	case Temp:
    		((TextView)chartContainer.findViewById(R.id.trend_temp_label_high)).setTypeface(typeface);
    		((TextView)chartContainer.findViewById(R.id.trend_temp_label_low)).setTypeface(typeface);
    		((TrendTemperatureChart)chartView).setChartTypeface(typeface);
    		break;
    	case Pop: {
    			RelativeLayout panel = (RelativeLayout)findViewById(R.id.chartTrendSelectedDayPanel);
    			((TextView)panel.findViewById(R.id.chartTrendSelectedDayRainValue)).setTypeface(typeface);
    			((TextView)panel.findViewById(R.id.chartTrendSelectedDayRainUnit)).setTypeface(typeface);
    			((TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowValue)).setTypeface(typeface);
    			((TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowUnit)).setTypeface(typeface);
    			((TextView)panel.findViewById(R.id.chartTrendSelectedDayDate)).setTypeface(typeface);
    			((TrendPopChart)chartView).setChartTypeface(typeface);
    		}
    		break;
    	default:
    		break;
    	}
    }
    
    // Refreshes the chart and attaches the click listener if it has none yet
    void setupChart(ChartType type) {
    	// Selects the first column. The shared chartClickListener is attached only while the chart
    	// reports no listeners, so repeated calls do not attach it again.
    	View chartView = chartContainer.findViewById(chartViewIds[type.ordinal()]);
    	switch (type) {
    	case Temp:
    		((TrendTemperatureChart)chartView).selectFirstColumn();
    		if (!((TrendTemperatureChart)chartView).hasListeners())
    			((TrendTemperatureChart)chartView).setOnColumnClickListener(chartClickListener);
    		break;
    	case Pop:
    		((TrendPopChart)chartView).selectFirstColumn();
    		if (!((TrendPopChart)chartView).hasListeners())
    			((TrendPopChart)chartView).setOnColumnClickListener(chartClickListener);
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * Builds parallel arrays of the chart's column count from dayForecasts, so the array needs at
     * least that many entries. A null day leaves nulls in every array for that column.
     */
    void refreshChart(ChartType type) {
		int sz = type.getTrendColumnCount();
		
    	HorizontalScrollView newView = (HorizontalScrollView) chartContainer.findViewById(chartViewIds[type.ordinal()]);
    	
	    if (this.dayForecasts != null) { 
	    	Weekday[] days = new Weekday[sz];
	    	Integer[] dates = new Integer[sz];
	    	switch (type) {
	    	case Temp: {
			    	String[] conds = new String[sz];
			    	Integer[] maxTemps = new Integer[sz];
			    	Integer[] minTemps = new Integer[sz];
			    	for (int i = 0; i < sz; i++) {
			    		if (this.dayForecasts[i] != null) {
				    		days[i] = this.dayForecasts[i].getTimeOfDay();
				    		dates[i] = this.dayForecasts[i].getDayOfMonth();
				    		conds[i] = this.dayForecasts[i].getWeatherCodeDay();
				    		Integer maxT = this.dayForecasts[i].getTemperatureMax();
				    		Integer minT = this.dayForecasts[i].getTemperatureMin();
				    		// A null temperature stays null. Otherwise Celsius passes through, or
				    		// toFahrenheitInt converts it when tempCelsius is false.
				    		maxTemps[i] = (maxT != null) 
				    				? ((tempCelsius) ? maxT : WeatherUtils.toFahrenheitInt(maxT)) 
				    				: null;
				    		minTemps[i] = (minT != null) 
				    				? ((tempCelsius) ? minT : WeatherUtils.toFahrenheitInt(minT)) 
    								: null;
			    		} else {
				    		days[i] = null;
				    		dates[i] = null;
				    		conds[i] = null;
				    		maxTemps[i] = null;
				    		minTemps[i] = null;
			    		}
			    	}
			    	((TrendTemperatureChart)newView).setForecast(days, dates, conds, 
			    			maxTemps, minTemps); 
	    		}
	    		break;
	    	case Pop: {
	    			Integer[] popDays = new Integer[sz];
			    	Integer[] popNights = new Integer[sz];
			    	Double[] rain = new Double[sz];
			    	Double[] snow = new Double[sz];			    	
			    	for (int i = 0; i < sz; i++) {
			    		if (this.dayForecasts[i] != null) {
				    		days[i] = this.dayForecasts[i].getTimeOfDay();
				    		dates[i] = this.dayForecasts[i].getDayOfMonth();
				    		popDays[i] = this.dayForecasts[i].getPopDay();
				    		popNights[i] = this.dayForecasts[i].getPopNight();
				    		Double r = this.dayForecasts[i].getRain();
				    		Double s = this.dayForecasts[i].getSnow();
				    		// Compute inches for chart value labels
				    		rain[i] = (r != null) 
				    				? ((usingMetric) ? r : WeatherUtils.mmToInches(r)) 
				    				: null;
				    		snow[i] = (s != null) 
				    				? ((usingMetric) ? s : WeatherUtils.cmToInches(s)) 
    								: null;
			    		} else {
				    		days[i] = null;
				    		dates[i] = null;
				    		popDays[i] = null;
				    		popNights[i] = null;
				    		rain[i] = null;
				    		snow[i] = null;
			    		}
			    	}
			    	((TrendPopChart)newView).setForecast(days, dates, popDays, popNights, rain, snow,
			    			usingMetric, (periodGroup.getCheckedRadioButtonId() == R.id.chartNavToggleDaycode));
	    		}
	    		break;
	    	}    
	    	        		
	    } else {
	    	// With no forecasts, the temperature chart is cleared. The precipitation chart only
	    	// has its day/night mode updated and keeps whatever data it had.
	    	switch (type) {
	    	case Temp:
			    	((TrendTemperatureChart)newView).clearData();
	    		break;
	    	case Pop:
			    	((TrendPopChart)newView).setUnitMode((periodGroup.getCheckedRadioButtonId() == R.id.chartNavToggleDaycode));
			    	break;
	    	}
	    }
    }
    
    /**
     * Fills the selected-day panel for dayIndex using the day or night condition code, chosen by
     * the period toggle. Each precipitation row shows a range, or a grey dash when there is none.
     * The unit label is made INVISIBLE rather than GONE, so the layout keeps its space. With no
     * forecast, every field is reset.
     */
    void refreshDayPanel(int dayIndex) {
    	LongTermPeriod dayForecast = null;
    	
        	if (dayForecasts != null)
        		dayForecast = dayForecasts[dayIndex];
        
        Resources r = getResources();
        RelativeLayout panel = (RelativeLayout)findViewById(R.id.chartTrendSelectedDayPanel);
        boolean theHours = periodGroup.getCheckedRadioButtonId() == R.id.chartNavToggleDaycode;       
        
        if (dayForecast != null) {
        	String conditionCode = (theHours) ? dayForecast.getWeatherCodeDay() : dayForecast.getWeatherCodeNight();
        	Weekday dayOfWeek = dayForecast.getTimeOfDay();
        	Integer date = dayForecast.getDayOfMonth();
        	Month month = dayForecast.getSeason();
        	
        	IconInfo condInfo = (conditionCode != null) 
        			? ConditionLookup.forecastConditions.get(conditionCode) 
        			: null;
 
        	if (condInfo != null) { 
        		ImageView iconView = (ImageView)panel.findViewById(R.id.chartTrendSelectedDayIcon);
       	    	iconView.setImageResource(condInfo.forecastIcon);    
           } else {
        		ImageView iconView = (ImageView)panel.findViewById(R.id.chartTrendSelectedDayIcon);
       	    	iconView.setImageResource(R.drawable.unknown);
           }
        	
	    	String rainAmount = dayForecast.getRainRange();
	    	TextView precipLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDayRainValue);
	    	// Only the exact string "0" counts as no rain, so a range such as "0-1" is still
	    	// shown. In imperial units the range is replaced by its entry in the mm-to-inches
	    	// table.
	    	if (rainAmount != null && !rainAmount.equalsIgnoreCase("0")) {
	        	precipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v7_summary_scrollbar_rain_icon, 0, 0, 0);
	        	precipLabel.setTextColor(r.getColor(android.R.color.white));
	        	rainAmount = ((usingMetric) ? rainAmount : ConditionLookup.precipitationMmToInches.get(rainAmount));
	        	precipLabel.setText(rainAmount);
	        	TextView rainLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDayRainUnit);
	        	rainLabel.setText((usingMetric) ? "mm" : r.getString(R.string.msgInches));
		    	((TextView)panel.findViewById(R.id.chartTrendSelectedDayRainUnit)).setVisibility(View.VISIBLE);
	    	} else {
	        	precipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v7_summary_scrollbar_no_rain_icon, 0, 0, 0);
	        	precipLabel.setTextColor(r.getColor(android.R.color.darker_gray));
	    		precipLabel.setText("-");
		    	((TextView)panel.findViewById(R.id.chartTrendSelectedDayRainUnit)).setVisibility(View.INVISIBLE);
	    	}

	    	String snowAmount = dayForecast.getSnowRange();
	    	precipLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowValue);
	    	// Same rule as rain, with centimetres and the cm-to-inches table.
	    	if (snowAmount!= null && !snowAmount.equalsIgnoreCase("0")) {
	        	precipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v7_summary_scrollbar_snow_icon, 0, 0, 0);
	        	precipLabel.setTextColor(r.getColor(android.R.color.white));
	        	snowAmount = ((usingMetric) ? snowAmount : ConditionLookup.precipitationCmToInches.get(snowAmount));
	        	precipLabel.setText(snowAmount);
	        	TextView snowLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowUnit);
	        	snowLabel.setText((usingMetric) ? "cm" : r.getString(R.string.msgInches));
		    	((TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowUnit)).setVisibility(View.VISIBLE);
	    	} else {
	        	precipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v7_summary_scrollbar_no_snow_icon, 0, 0, 0);
	        	precipLabel.setTextColor(r.getColor(android.R.color.darker_gray));
	    		precipLabel.setText("-");
		    	((TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowUnit)).setVisibility(View.INVISIBLE);
	    	}
	    	
	    	// Language index 0 formats the date as weekday, day number, month. Otherwise it is
	    	// "weekday, month day". An unknown weekday or month, or a null date, shows the
	    	// current-location string instead.
	    	if (dayOfWeek != Weekday.Unknown && date != null && month != Month.Unknown) {
	    		TextView dateLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDayDate);
	    		String dateText = (unitSystemIndex==0) 
						? r.getString(dayOfWeek.getIconResId())+" "+date+" "+r.getString(month.getLabelRes())
						: r.getString(dayOfWeek.getIconResId())+", "+r.getString(month.getLabelRes())+" "+date;
				dateLabel.setText(dateText);
	    	} else 
	    		((TextView)panel.findViewById(R.id.chartTrendSelectedDayDate)).setText(R.string.currentLocation);
		} else {
    		ImageView iconView = (ImageView)panel.findViewById(R.id.chartTrendSelectedDayIcon);
   	    	iconView.setImageResource(R.drawable.unknown);          	

    		TextView precipLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDayRainValue);
        	precipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v7_summary_scrollbar_no_rain_icon, 0, 0, 0);
        	precipLabel.setTextColor(r.getColor(android.R.color.darker_gray));
        	precipLabel.setText("-");
	    	((TextView)panel.findViewById(R.id.chartTrendSelectedDayRainUnit)).setVisibility(View.INVISIBLE);

	    	precipLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowValue);
        	precipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v7_summary_scrollbar_no_snow_icon, 0, 0, 0);
        	precipLabel.setTextColor(r.getColor(android.R.color.darker_gray));
    		precipLabel.setText("-");
	    	((TextView)panel.findViewById(R.id.chartTrendSelectedDaySnowUnit)).setVisibility(View.INVISIBLE);
        
	    	TextView dateLabel = (TextView)panel.findViewById(R.id.chartTrendSelectedDayDate);
			dateLabel.setText(R.string.currentLocation);
		}
    }

}
