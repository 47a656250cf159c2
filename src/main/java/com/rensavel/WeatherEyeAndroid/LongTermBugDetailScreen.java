/*
 * Shows a long-term forecast screen for one city: a daily detail panel with temperatures,
 * condition, feels-like and three insect activity ratings, plus a temperature graph scrolled
 * across seven day rows. onCreate reads the city and period from the intent, loads unit
 * preferences and wires the buttons. onResume first checks that the city still exists; if not, it
 * finishes, either with an exit result or by sending the user to StartupScreen. Otherwise it
 * registers content observers, builds or refreshes the day views, writes tracking values and loads
 * an ad. onPause undoes the observers and tasks, while dailyForecasts and dayPeriods feed
 * showDayDetails and updateTemperatureGraph.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Locale;

/**
 * Keeps the forecast arrays, unit flags and view references that its listeners, observers and
 * tasks read and update through package-visible fields.
 */
public class LongTermBugDetailScreen extends Activity
{
	/**
	 * Comes from the "CITY" intent extra and stays null when the intent has no extras; many later
	 * steps branch on that null.
	 */
	City city;
	RSSWarning[] rssWarnings;
    RSSWarning[] rssWarningsAlt;
	Warning[] warnings;
	/**
	 * Indexed by zero-based day in the order of dayIds; null means nothing is loaded yet, and a
	 * null entry shows as unknown values.
	 */
	LongTermPeriod[] dailyForecasts;
	/**
	 * Holds the bug activity data per day, in the same order as dailyForecasts; when it is null,
	 * onResume shows weather_row instead.
	 */
	BugsFxPeriod[] dayPeriods;
	Typeface typeface;
	WarningsLoadTask refreshTask;
	BugsDataLoadTask loadTask;
	/**
	 * Receives setData or clear from updateTemperatureGraph and is scrolled by scrollToDay.
	 */
	LongTermBugDetailGraph graph;
	int selectedIndex;
    
    private RadioGroup unitGroup;

    /**
     * The position of each id in this array is the zero-based day index used everywhere else, and
     * its length is the day count.
     */
    final static int[] dayIds =
        { R.id.longTermDay1, R.id.longTermDay3, R.id.longTermDay4, R.id.longTermDay5, R.id.longTermDay6,
          R.id.longTermDay7, R.id.longTermDay8};

    /**
     * The number of axis labels divides the temperature range into equal steps in
     * updateTemperatureGraph.
     */
    final static int[] temperatureLabelIds =
        { R.id.longterm_temp_label_1, R.id.longterm_temp_label_2, R.id.longterm_temp_label_3,
          R.id.longterm_temp_label_4, R.id.longterm_temp_label_5 };

    /**
     * Compared with the stored preference in onResume, so that a change made on another screen
     * redraws the selected day.
     */
    private boolean systemSelectorLeft;
	
    // saved preferences
    SharedPreferences prefs;
    /**
     * True shows the stored values as they are; false converts each value with
     * WeatherUtils.toFahrenheitInt. It defaults to true when no preference is stored.
     */
    private boolean useCelsius;
    SharedPreferences.Editor prefsEditor;
    /**
     * Zero-based period handed to LayoutInflateTask when the day views are first built.
     */
    private int periodNumber;
	/**
	 * 0 selects French text and day-before-month dates; 1 selects English text and
	 * month-before-day dates.
	 */
	int language;
	DataProvider adManager;

	/**
	 * Get the number of long term days
	 *
	 * @return number of long term days;
	 */
	public static int getDayCount()
	{
	    // Seven, the length of dayIds.
	    return dayIds.length;
	}

	/**
	 * Get the resource id of the view for a particular day
	 * 
	 * @param day zero-indexed day requested
	 * @return resource id, or -1 if the day is out of range
	 */
	public static int getDayId(int day)
	{
	    // With seven ids the valid days are 0 to 6, so getDayId(7) or getDayId(-1) returns -1.
	    if ((day >= 0) && (day < dayIds.length))
	    {
	        return dayIds[day];
	    }
	    else
	    {
	        return -1;
	    }
	}

    // click listeners
    private View.OnClickListener menuClickListener = new OpenOptionsListener(this);
    private View.OnClickListener previousClickListener = new ReturnCityListener(this);
    private View.OnClickListener nextClickListener = new CloseScreenListener(this);
    View.OnClickListener dayClickListener = new BugGraphClickListener(this);
    
    private View.OnClickListener bottomClickListener = new BugWarningsClickListener(this);
    
    private RadioGroup.OnCheckedChangeListener unitCheckedListener = new DayNightToggleListener(this);
    
    /**
     * callbackHandler is final, so it has to be assigned here; updateTemperatureGraph later passes
     * it to the graph.
     */
    public LongTermBugDetailScreen()
    {
		callbackHandler = new ScreenMessageHandler(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only request code 0 is handled; a result other than RESULT_OK, or any other request
    	// code, is ignored.
    	switch (requestCode)
    	{
    		case 0:
		        if (resultCode == Activity.RESULT_OK)
		        {
		        	//forward result up
		    	    setResult(RESULT_OK, data);
		    	    // Passing the child's OK result up and finishing lets it travel further down
		    	    // the activity stack.
		    	    finish();
		        }
		        
		        break;
    	}
    }
    
    ViewSwitcher switcher;
    Button previousButton;
    CompoundButton tempSelector, systemSelector;
    View firstRowPanel, secondRowPanel, thirdRowPanel;
    RelativeLayout scrollContainer;
    Button forwardButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //restore state
        CityRef cityRef = (CityRef)getLastNonConfigurationInstance();
        
    	// determine the language
        String isoLang = Locale.getDefault().getISO3Language();
        // ISO 639-2 codes "fra" and "fre" both give 0 (French); every other locale gives 1.
        language = isoLang.matches("fr[ae]") ? 0 : 1;
        // A retained value that differs from the current language sends the user back to
        // StartupScreen with the retained city.
        if ((cityRef != null) && (cityRef.getCityId() != language))
        {
        	//change screen for the new language
        	Intent intent = new Intent(this, StartupScreen.class);
        	City refCity = cityRef.getCity();
        	if (refCity != null)
        	{
        		intent.putExtra("CITY", refCity);
        	}
        	
        	// CLEAR_TOP removes the activities above an existing StartupScreen instead of stacking
        	// a new copy on top.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        	// finish() does not return from onCreate, so the remaining setup below still runs.
        	finish();
        }

        setContentView(R.layout.longterm_bugs_screen);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            city = extras.getParcelable("CITY");
        }
        // The default result is RESULT_CANCELED, so leaving the screen with Back reports cancel
        // unless onActivityResult or onResume sets OK.
        setResult(RESULT_CANCELED);

        prefs = getSharedPreferences(getResources().getString(R.string.preferences_name),
                        Activity.MODE_PRIVATE);

        prefsEditor = prefs.edit();

        // Load custom font from assets folder
        typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");

        // Both unit flags default to true (left choice) when the preference has never been saved.
        useCelsius = prefs.getBoolean("tempSelectorLeftSelected", true);
        systemSelectorLeft = prefs.getBoolean("systemSelectorLeftSelected", true);

        scrollContainer = (RelativeLayout)findViewById(R.id.buttonDescriptionContainer);
        
        //setup menu button
        Button menuButton = (Button)findViewById(R.id.main_menu_button);
        menuButton.setOnClickListener(menuClickListener);
        
        //setup warnings button
        View warningButton = findViewById(R.id.buttons_row1_left_spacer);
    	warningButton.setOnClickListener(bottomClickListener);
    	
        //setup navigation buttons
        previousButton = (Button)findViewById(R.id.back_button);
        previousButton.setOnClickListener(previousClickListener);
        forwardButton = (Button)findViewById(R.id.story_button);
        forwardButton.setOnClickListener(nextClickListener);

        tempSelector = (CompoundButton)findViewById(R.id.tempSelector);
        systemSelector = (CompoundButton)findViewById(R.id.systemSelector);
        
        firstRowPanel = findViewById(R.id.long_term_bugs_info_area_row_1);
        secondRowPanel = findViewById(R.id.long_term_bugs_info_area_row_2);
        thirdRowPanel = findViewById(R.id.long_term_bugs_info_area);
        
        adManager = DataProvider.getInstance(language, this);
        
        switcher = (ViewSwitcher)findViewById(R.id.warningsFlipFrame);
        
        unitGroup = (RadioGroup)findViewById(R.id.long_term_unit_selector_row);

        // the period is passed one-based; convert it to zero-based
        periodNumber = 0;
        // Example: PERIOD_NUMBER 3 becomes 2; a missing value, 0 and 1 all become 0.
        if(extras != null)
        {
    		periodNumber = extras.getInt("PERIOD_NUMBER", 0);
    		if (periodNumber != 0)
    		{
    		    periodNumber = periodNumber - 1;
    		}
        }

        //setup title and subtitle
        TextView titleView = (TextView)findViewById(R.id.titleTextView);
        // Without a city, the title shows the question-mark string and none of the city-specific
        // title setup below runs.
        String cityName = (city != null) ? city.getCityName(language) : getResources().getString(R.string.question_mark);
        titleView.setText(cityName);
        titleView.setTypeface(typeface);
        if (city != null)
        {
        	// A selected city gets the location indicator drawable to the left of its name.
        	if (city.isSelected())
        	{
        		titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.location_indicator), null, null, null);
        	} else {
        		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        	}
        	
            // The alert icon is shown only for cities that have a location code; resource 0 clears
            // any earlier background.
            if (city.hasLocationCode())
            {
                ImageView alertView = (ImageView)findViewById(R.id.alertImageView);
                alertView.setBackgroundResource(R.drawable.status_alert_icon);
            }
            else
            {
                ImageView alertView = (ImageView)findViewById(R.id.alertImageView);
                alertView.setBackgroundResource(0);
            }

            TextView subTitleView = (TextView)findViewById(R.id.subtitleTextView);
            String subTitleString = city.getFormattedPostalCode();
            // With a postal code, the title shrinks to 16 and moves to the top to make room for
            // the subtitle; otherwise the title is 18 and vertically centred.
            if ((subTitleString != null) && (subTitleString.length() > 0))
            {
                titleView.setTextSize(16);
                subTitleView.setText(subTitleString);
                titleView.setGravity(Gravity.TOP);
                subTitleView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                subTitleView.setVisibility(View.GONE);
            }
        }

        // change the typefaces on all the views
        ((TextView)findViewById(R.id.longTermCurrentDay)).setTypeface(typeface);
        ((TextView)findViewById(R.id.longTermWeatherText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.longTermLowText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.longTermLow)).setTypeface(typeface);
        ((TextView)findViewById(R.id.longTermHighText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.longTermHigh)).setTypeface(typeface);
        ((TextView)findViewById(R.id.longTermFeelsLikeValue)).setTypeface(typeface);
        ((TextView)findViewById(R.id.longTermFeelsLikeText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.bug_activity_1_text)).setTypeface(typeface);
        ((TextView)findViewById(R.id.bug_activity_2_text)).setTypeface(typeface);
        ((TextView)findViewById(R.id.bug_activity_3_text)).setTypeface(typeface);
        ((TextView)findViewById(R.id.bug_activity_rating_1)).setTypeface(typeface);
        ((TextView)findViewById(R.id.bug_activity_rating_2)).setTypeface(typeface);
        ((TextView)findViewById(R.id.bug_activity_rating_3)).setTypeface(typeface);
    }

    @Override
    protected void onDestroy()
    {
        // dataLoader is only set in onResume, so it can be null if the ad was never loaded here.
        if (dataLoader != null)
        {
            dataLoader.destroyAdView();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Unregistering the observers and cancelling the tasks stops them from reaching this
        // activity while it is paused. Setting the fields to null lets onResume create fresh ones.
        if (dataLoader != null)
        {
            dataLoader.scheduleCleanup();
        }

        ContentResolver resolver = getContentResolver();
        if (cityObserver != null)
        {
        	resolver.unregisterContentObserver(cityObserver);
        	cityObserver = null;
        }
    
        if (weatherObserver != null)
        {
        	resolver.unregisterContentObserver(weatherObserver);
        	weatherObserver = null;
        }
    
        if (loadTask != null)
        {
        	loadTask.cancel(true);
        	loadTask = null;
        }
    	
        if (refreshTask != null)
        {
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

	@Override
    protected void onResume()
	{
		// Becomes false when a branch below has already finished the activity, so no observers,
		// views or ads are set up.
		boolean proceed = true;
		// -1 means no roaming city is stored.
		int roamingCityId = prefs.getInt("ROAMINGCITY", -1);
		// A selected (location) city is checked against the roaming city stored in preferences.
		if ((city != null) && city.isSelected())
		{
			if (roamingCityId < 0)
			{
				// With no roaming city, the location must also exist as a manual city, or this
				// screen has nothing valid to show.
				if (City.getCity(this, city.getId(), CitySource.MANUAL) == null)
				{
					// With no manual cities left, the caller is told to exit through an
					// EXIT_APPLICATION result; otherwise StartupScreen takes over.
					if (WeatherEyeContentProvider.countManualCities(this) <= 0)
					{
		    	        Intent intent = new Intent();
		    	        intent.putExtra("EXIT_APPLICATION", true);
		    	        setResult(RESULT_OK, intent);
					} else {
						Intent intent = new Intent(this, StartupScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
	    	        finish();
	    	        proceed = false;
				} else {
				    // the location is also a manual city; clear the location indicator
				    city.clearSelected();
				    ((TextView)findViewById(R.id.titleTextView)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			} else if (city.getId() != roamingCityId)
			{
				City changedCity = City.getCity(this, roamingCityId);
				if (changedCity != null)
				{
					Intent intent = new Intent(this, StartupScreen.class);
					intent.putExtra("CITY", changedCity);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
	    			finish();
	    			proceed = false;
				}
			}
		} else if ((city == null) || (City.getCity(this, city.getId(), CitySource.MANUAL) == null))
		{
			// The caller is asked to exit only when there are no manual cities and no roaming
			// city; in every other case StartupScreen is opened.
			if ((WeatherEyeContentProvider.countManualCities(this) <= 0) && (roamingCityId < 0))
			{
    	        Intent intent = new Intent();
    	        intent.putExtra("EXIT_APPLICATION", true);
    	        setResult(RESULT_OK, intent);
			} else {
				Intent intent = new Intent(this, StartupScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
	        finish();
	        proceed = false;
		}
		
		if (proceed)
		{
	        if (city != null)
	        {
	        	ContentResolver resolver = getContentResolver();
	            // The observers watch URIs ending in the city id with notifyForDescendants false,
	            // so only changes to that exact row reach them.
	            cityObserver = new BugsForecastObserver(this, contentHandler);
	            resolver.registerContentObserver(ContentUris.withAppendedId(LongTermFxContract.contentUri, city.getId()),
	        	            false, cityObserver);
	
	            weatherObserver = new WarningsObserver(this, roamingHandler);
	            resolver.registerContentObserver(ContentUris.withAppendedId(WarningsContract.contentUri, city.getId()),
	        	            false, weatherObserver);
	        }
	        	        
			prefsEditor.putString("adPageValue", "LONG");
			prefsEditor.commit();

	        // More than one child in the switcher is taken to mean the day views are already
	        // built. In that case only the unit preferences are re-read; otherwise
	        // LayoutInflateTask builds them for periodNumber.
	        if (switcher.getChildCount() > 1) {
	            boolean oldUseCelsius = useCelsius;
	            boolean oldSystemSelector = systemSelectorLeft;
	            useCelsius = prefs.getBoolean("tempSelectorLeftSelected", true);
	            systemSelectorLeft = prefs.getBoolean("systemSelectorLeftSelected", true);
	            // The selected day is redrawn only when one of the two unit preferences has
	            // changed since the last read.
	            if ((useCelsius != oldUseCelsius) || (systemSelectorLeft != oldSystemSelector))
	            {
		            int idCount = dayIds.length;
		            for (int index = 0; index < idCount; ++index)
		            {
		                View weatherRow = findViewById(dayIds[index]);
		                // The first row marked selected is re-rendered; if no row is selected,
		                // nothing is redrawn.
		                if (weatherRow.isSelected())
		                {
		                    showDayDetails(index);
		                    View bugsRow = findViewById(R.id.weather_row);
		                    // weather_row is visible only when there is no bug data.
		                    if (dayPeriods == null)
		                    {
		                        bugsRow.setVisibility(View.VISIBLE);
		                    }
		                    else
		                    {
		                        bugsRow.setVisibility(View.GONE);
		                    }
		                    
		                    break;
		                }
		            }
		            
		            // The graph depends only on the temperature unit, so a change to
		            // systemSelectorLeft alone leaves it as it is.
		            if (useCelsius != oldUseCelsius)
		            {
		                //update temperature graph as well
		                updateTemperatureGraph();
		            }
	            }
	        } else {
	        	new LayoutInflateTask(this, periodNumber).execute((Void)null);
	        }
	        
			LocationType type = city.getCityType();
			String dorrivanPrefix = city.getTypePrefix();
			String dorrivanProduct = "Weather: Long Term Detail";
			String dorrivanChannel = "Weather";
			// Parks, schools and airports report their type label as the product. Airports use the
			// "Travel" channel and the other two use "Activities"; every other type keeps the
			// default weather values.
			if ((type == LocationType.PARK) || (type == LocationType.SCHOOL) || (type == LocationType.AIRPORT))
			{
				dorrivanProduct = city.getTypeLabel();
				dorrivanChannel = (type == LocationType.AIRPORT) ? "Travel" : "Activities";
			}
			prefsEditor.putString("dorrivanProduct", dorrivanProduct);
			prefsEditor.putString("dorrivanSubProduct", "Long Term: Graph");
			prefsEditor.putString("dorrivanPageName", dorrivanPrefix + "Long Term (Graph): " + city.getLocationName());
			prefsEditor.putString("dorrivanFullEnglishName", city.getLocationName());
			prefsEditor.putString("dorrivanChannel", dorrivanChannel);
	    	prefsEditor.commit();
	    	// Sent after the commit, so the tracking call can read the values just written under
	    	// the "dorrivan" keys.
	    	TrackingParameters.sendTracking(adManager, getApplication(), "dorrivan");
	        
	        unitGroup.setOnCheckedChangeListener(unitCheckedListener);

			// The impression count goes up only when a new ad has to be loaded, not when an
			// existing ad is refreshed.
			if(!AdHelper.isAdLoaded(this))
			{
				// ad isn't there, update the impression count & load it
				prefsEditor.putInt("impressionCount", prefs.getInt("impressionCount", 0) + 1);

				prefsEditor.commit();

				// load the ad
				dataLoader = AdHelper.showAd(this, adManager, city, "longterm");
				// showAd may return null, in which case no request is made and onPause and
				// onDestroy skip the ad calls.
				if (dataLoader != null)
				{
					// useAdPath chooses a request built with the ad's own parameters and a
					// callback instead of the plain request.
					if (AdHelper.useAdPath)
					{
						dataLoader.loadAd(AdHelper.buildAdRequestWithCallback(this, adManager, "longterm", dataLoader.getAdParams()));
					}
					else
					{
						dataLoader.loadAd(AdHelper.buildAdRequest(this, adManager, "longterm"));
					}
				}
			}
			else
			{
				// ad is already loaded, refresh it if required
				AdHelper.refreshAd(this);
			}
        }
        
        // Runs on every path, including those that have already called finish().
        super.onResume();
    }

    /**
     * Show the weather condition icon and text for a particular day
     * 
     * @param day zero-indexed day of interest
     * @param dayTime true for day condition, false for night
     */
    final void showDayCondition(int day, boolean dayTime)
    {
        LongTermPeriod period = null;
        // The period stays null when no forecasts are loaded or day is past the end of the array,
        // and the fallback icon and question mark are then shown.
        if ((dailyForecasts != null) && (day < dailyForecasts.length))
        {
            period = dailyForecasts[day];
        }

        if (period != null)
        {
            String weatherCode = null;
            if (dayTime)
            {
                weatherCode = period.getWeatherCodeDay();
            }
            else
            {
                weatherCode = period.getWeatherCodeNight();
            }
    
            IconInfo info = null;
            if (weatherCode != null)
            {
                // A code missing from forecastConditions gives null and falls back to the same
                // wia_rig_na icon and question mark.
                info = ConditionLookup.forecastConditions.get(weatherCode);
            }
    
            if (info != null)
            {
                ImageView condView = (ImageView)findViewById(R.id.longTermConditionImage);
                condView.setImageResource(info.forecastIcon);
                TextView condText = (TextView)findViewById(R.id.longTermWeatherText);
                // Language 0 takes the French text; any other value takes the English text.
                condText.setText((language == 0) ? info.frenchText : info.englishText);
            }
            else
            {
                ImageView condView = (ImageView)findViewById(R.id.longTermConditionImage);
                condView.setImageResource(R.drawable.wia_rig_na);
                TextView condText = (TextView)findViewById(R.id.longTermWeatherText);
                condText.setText(R.string.question_mark);
            }
        }
        else
        {
            ImageView condView = (ImageView)findViewById(R.id.longTermConditionImage);
            condView.setImageResource(R.drawable.wia_rig_na);
            TextView condText = (TextView)findViewById(R.id.longTermWeatherText);
            condText.setText(R.string.question_mark);
        }
    }

    /**
     * Populate the details for a particular day
     * 
     * @param day zero-indexed day to display
     */
    final void showDayDetails(int day)
    {
        LongTermPeriod period = null;
        if ((dailyForecasts != null) && (day < dailyForecasts.length))
        {
            period = dailyForecasts[day];
        }

        BugsFxPeriod fxPeriod = null;
        if ((dayPeriods != null) && (day < dayPeriods.length))
        {
            fxPeriod = dayPeriods[day];
        }
        
        if (period != null)
        {
        	Weekday weekDay = period.getTimeOfDay();
    
            // The checked state of tempSelector picks the day condition; unchecked picks the night
            // condition.
            showDayCondition(day, tempSelector.isChecked());

            Integer low = period.getTemperatureMin();
            TextView lowLabel = (TextView)findViewById(R.id.longTermLowText);
            if (low != null)
            {
                String label;
                ((TextView)findViewById(R.id.longTermLow)).setText(useCelsius ? low.toString() : WeatherUtils.toFahrenheitInt(low).toString());
                label = (useCelsius ? "\u00B0C" : "\u00B0F");
                lowLabel.setText(label);
                lowLabel.setVisibility(View.VISIBLE);
            }
            else
            {
                ((TextView)findViewById(R.id.longTermLow)).setText(R.string.question_mark);
                // INVISIBLE rather than GONE keeps the unit label's space, so the layout does not
                // shift when a value is missing.
                lowLabel.setVisibility(View.INVISIBLE);
            }
            
            Integer high = period.getTemperatureMax();
            TextView highLabel = (TextView)findViewById(R.id.longTermHighText);
            if (high != null)
            {
                String label;
                ((TextView)findViewById(R.id.longTermHigh)).setText(useCelsius ? high.toString() : WeatherUtils.toFahrenheitInt(high)
                        .toString());
                label = (useCelsius ? "\u00B0C" : "\u00B0F");
                highLabel.setText(label);
                highLabel.setVisibility(View.VISIBLE);
            }
            else
            {
                ((TextView)findViewById(R.id.longTermHigh)).setText(R.string.question_mark);
                highLabel.setVisibility(View.INVISIBLE);
            }
            
            //show day of the week
            int dayWeekTextResId = R.string.question_mark;
            // An Unknown weekday shows the question mark; any other weekday supplies its own
            // string resource.
            if (weekDay != Weekday.Unknown)
            {
                dayWeekTextResId = weekDay.getIconResId();
            }
            ((TextView)findViewById(R.id.longTermCurrentDay)).setText(dayWeekTextResId);

            Integer feelsLike = period.getFeelsLike();
            // Feels-like shows only a degree sign with no unit letter, and a dash when the value
            // is missing.
            if (feelsLike != null)
            {
                ((TextView)findViewById(R.id.longTermFeelsLikeValue)).setText((useCelsius ? feelsLike.toString() : WeatherUtils
                        .toFahrenheitInt(feelsLike).toString())
                        + "\u00B0");
            }
            else
            {
                ((TextView)findViewById(R.id.longTermFeelsLikeValue)).setText("-");
            }
        }
        else
        {
            ((TextView)findViewById(R.id.longTermLow)).setText(R.string.question_mark);
            ((TextView)findViewById(R.id.longTermLowText)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.longTermHigh)).setText(R.string.question_mark);
            ((TextView)findViewById(R.id.longTermHighText)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.longTermCurrentDay)).setText(R.string.question_mark);
            ((ImageView)findViewById(R.id.longTermConditionImage)).setImageResource(R.drawable.wia_rig_na);
            ((TextView)findViewById(R.id.longTermWeatherText)).setText(R.string.question_mark);
            ((TextView)findViewById(R.id.longTermFeelsLikeValue)).setText("-");
        }

        // Without bug data, all three species show the no-data icon and the no-activity text.
        if (fxPeriod != null)
        {
            ((ImageView)findViewById(R.id.bug_activity1_image)).setBackgroundResource(fxPeriod.getSpecies1Icon());
            ((ImageView)findViewById(R.id.bug_activity2_image)).setBackgroundResource(fxPeriod.getSpecies2Icon());
            ((ImageView)findViewById(R.id.bug_activity3_image)).setBackgroundResource(fxPeriod.getSpecies3Icon());
            ((TextView)findViewById(R.id.bug_activity_rating_1)).setText(fxPeriod.getSpecies1Text());
            ((TextView)findViewById(R.id.bug_activity_rating_2)).setText(fxPeriod.getSpecies2Text());
            ((TextView)findViewById(R.id.bug_activity_rating_3)).setText(fxPeriod.getSpecies3Text());
        }
        else
        {
            ((ImageView)findViewById(R.id.bug_activity1_image)).setBackgroundResource(R.drawable.bug_icon_no_data);
            ((ImageView)findViewById(R.id.bug_activity2_image)).setBackgroundResource(R.drawable.bug_icon_no_data);
            ((ImageView)findViewById(R.id.bug_activity3_image)).setBackgroundResource(R.drawable.bug_icon_no_data);
            ((TextView)findViewById(R.id.bug_activity_rating_1)).setText(R.string.no_data_no_activity);
            ((TextView)findViewById(R.id.bug_activity_rating_2)).setText(R.string.no_data_no_activity);
            ((TextView)findViewById(R.id.bug_activity_rating_3)).setText(R.string.no_data_no_activity);
        }
    }

    // scroll the graph so that the given day is centered on screen
    void scrollToDay(int day)
    {
        // Example: on a 1080-pixel-wide display the centre is 540. A 100-pixel row starting at
        // x=700 has its centre at 750, so the graph scrolls by 50 + 160 = 210, bringing that
        // centre to 540.
        int screenCenter = getWindowManager().getDefaultDisplay().getWidth() / 2;
        LinearLayout dayLayout = (LinearLayout)findViewById(dayIds[day]);
        int halfWidth = dayLayout.getWidth() / 2;
        int[] location = new int[2];
        dayLayout.getLocationOnScreen(location);
        graph.smoothScrollBy(halfWidth + (location[0] - screenCenter), 0);
    }

    /**
     * Fills every day's date label and the five axis labels, and passes the converted highs and
     * lows with the chosen scale to the graph.
     */
    final void updateTemperatureGraph()
    {
        Resources rsrc = getResources();
        int count = dayIds.length;
        Integer[] highs = new Integer[count];
        Integer[] lows = new Integer[count];
        // sentinels are swapped: highest starts at MAX_VALUE, lowest at MIN_VALUE
        int highest = Integer.MAX_VALUE;
        int lowest = Integer.MIN_VALUE;

        //update all temperature lows/highs and labels
        if (dailyForecasts != null)
        {
            for (int day = 0; day < count; ++day)
            {
                String forecastDate;
                // A null forecast entry gives both a null day and Month.Unknown, so its date label
                // becomes the question mark.
                Integer dom = (dailyForecasts[day] != null) ? dailyForecasts[day].getDayOfMonth() : null;
                Month month = (dailyForecasts[day] != null) ? dailyForecasts[day].getSeason() : Month.Unknown;
                if ((dom == null) || (month == Month.Unknown))
                {
                	forecastDate = rsrc.getString(R.string.question_mark);
                } else {
                	String monthName = rsrc.getString(month.getShortLabelRes());
                	// For day 5, French gives "5 " followed by the month name, and English gives
                	// the month name followed by " 5".
                	forecastDate = (language == 0) ? (dom + " " + monthName) : (monthName + " " + dom);
                }
                LinearLayout dayLayout = (LinearLayout)findViewById(dayIds[day]);
                TextView dayLabel = (TextView)dayLayout.findViewById(R.id.temperature_row_description);
                dayLabel.setText(forecastDate);

                Integer high = (dailyForecasts[day] != null) ? dailyForecasts[day].getTemperatureMax() : null;
                Integer low = (dailyForecasts[day] != null) ? dailyForecasts[day].getTemperatureMin() : null;

                // The arrays hold display-unit values, so the graph and the axis labels use the
                // same unit as the detail panel.
                highs[day] = (high != null) ? (useCelsius ? high : WeatherUtils.toFahrenheitInt(high)) : null;
                lows[day] = (low != null) ? (useCelsius ? low : WeatherUtils.toFahrenheitInt(low)) : null;

                if (highs[day] != null)
                {
                    if ((highest == Integer.MAX_VALUE) || (highest < highs[day]))
                    {
                        highest = highs[day];
                    }
                }

                if (lows[day] != null)
                {
                    if ((lowest == Integer.MIN_VALUE) || (lowest > lows[day]))
                    {
                        lowest = lows[day];
                    }
                }
            }
        }
        
        // Labels and graph data are produced only when at least one high and one low exist;
        // otherwise the labels show "-" and the graph is cleared.
        if ((lowest != Integer.MIN_VALUE) && (highest != Integer.MAX_VALUE))
        {
            //set the temperature axis labels
            int labCount = temperatureLabelIds.length;
            // Example: highest 25 and lowest 5 give a spacing of 2.0, max 27.0 and min 3. The
            // range is 24 and the step is 4.8, so the labels read 3°, 8°, 13°, 17°, 22°.
            double labelSpacing = 0.1 * (highest - lowest);
            double max = highest + labelSpacing;
            double min = lowest - labelSpacing;
            min = Math.round(min);
            double range = max - min;
            double rangeStep = range / (double)labCount;
            for (int index = 0; index < labCount; ++index)
            {
                TextView tempLabel = (TextView)findViewById(temperatureLabelIds[index]);
                tempLabel.setText( Long.toString(Math.round( min + rangeStep * index )) + '\u00B0' );
            }

            // give the graph its data
            graph.setData(highs, lows, min, range, callbackHandler);
        }
        else
        {
            int labCount = temperatureLabelIds.length;
            for (int index = 0; index < labCount; ++index)
            {
                TextView tempLabel = (TextView)findViewById(temperatureLabelIds[index]);
                tempLabel.setText("-");
            }
            
            graph.clear();
        }
    }

    // mark the view of the given day as selected
    void selectDay(int day)
    {
        // Other rows keep their selected state, so the caller has to clear any earlier selection.
        findViewById(dayIds[day]).setSelected(true);
    }

    public Object onRetainNonConfigurationInstance()
    {
    	// Stores the current language with the city, so onCreate can spot a language change after
    	// a configuration change.
    	return new CityRef(language, city);
    }

	/**
	 * Set in onResume and unregistered and nulled in onPause.
	 */
	private BugsForecastObserver cityObserver = null;
	private WarningsObserver weatherObserver = null;
	/**
	 * Both handlers are created with the activity, so they post to the thread that constructs it.
	 * The observers receive them when they are registered.
	 */
	private Handler contentHandler = new Handler();
    private Handler roamingHandler = new Handler();
	/**
	 * Set by AdHelper.showAd in onResume; onPause schedules cleanup and onDestroy destroys its ad
	 * view.
	 */
	private AdManager dataLoader;
	
	// message passing
	private final Handler callbackHandler;
}
