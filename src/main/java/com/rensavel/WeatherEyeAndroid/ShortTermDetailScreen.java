/*
 * Shows the short-term forecast for one city: a radio group of forecast periods, six hourly rows
 * for the checked period, and a detail panel for either the checked period or a selected hourly
 * row. Forecast rows are read from content URIs keyed by the city id into hourForecasts (one entry
 * per period button) and periodForecasts (six hourly entries per period, so entry button*6+row).
 * onCreate builds the views, checks the starting button and starts a load. onResume checks the
 * city, registers content observers that onPause removes, redraws when the unit preferences
 * changed, attaches the checked-change listener and loads an ad. Whenever a detail is shown,
 * tracking strings are committed to shared preferences before TrackingParameters.sendTracking
 * runs.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShortTermDetailScreen extends Activity {
	/**
	 * Shared preferences named by R.string.application_key hold the unit switches, the roaming
	 * city id, the ad impression count and the tracking strings this screen writes. The editor is
	 * created once in onCreate and committed after each batch of writes.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	
	/**
	 * Each Handler binds to the looper of the thread that constructs the activity and is handed to
	 * its observer in onResume, so observer callbacks run on that thread. The observer fields are
	 * null while the activity is paused.
	 */
	private Handler observerHandler = new Handler();
	private ShortTermObserver hourlyObserver = null;
	private Handler conditionsHandler = new Handler();
	private ShortTermHourlyObserver conditionsObserver = null;
	private Handler warningHandler = new Handler();
	private ShortTermWarningsObserver warningObserver = null;
	
	/**
	 * When true, useMetric shows km/h, mm and cm, and useCelsius shows °C; otherwise WeatherUtils
	 * and ConditionLookup convert to mph, inches and °F. Both are read in onCreate and re-read in
	 * onResume to detect changes.
	 */
	private boolean useMetric;
	private boolean useCelsius;
	
	/**
	 * Each listener is built once per activity with a reference to it. onCreate attaches them to
	 * the buttons, the hourly rows and the footer, while periodCheckedListener is attached only in
	 * onResume.
	 */
	private View.OnClickListener leftButtonListener = new ShortTermOptionsClickListener(this);
    private View.OnClickListener middleButtonListener = new ShortTermReturnCityClickListener(this);
    private View.OnClickListener rightButtonListener = new ShortTermCloseClickListener(this);
	private View.OnClickListener hourRowClickListener = new HourlyToggleListener(this);
	private View.OnClickListener periodClickListener = new ShortTermToggleListener(this);
	private OnCheckedChangeListener periodCheckedListener = new ForecastRadioListener(this);
	private View.OnClickListener footerClickListener = new WarningsClickListener(this);

	private Typeface typeface;
	
	/**
	 * city comes from the "CITY" extra and skiReport from "SKI_REPORT_DATA". When skiReport is
	 * present, tracking uses ski report values and the warnings load and observer are skipped.
	 */
	City city;
	SkiReportData skiReport;
	
	int localeIndex; // 0: French, 1: English
	RadioGroup periodGroup;
	int selectedPeriod;
	
	/**
	 * hourForecasts is indexed by period button. periodForecasts holds six entries per period in
	 * the same order, so button 2, row 3 is entry 3 + 2*6 = 15. The load replaces both arrays
	 * whole.
	 */
	ForecastDay[] hourForecasts;
	HourlyFxPeriod[] periodForecasts;
	Warning[] warnings;
	RSSWarning[] rssWarnings;
	RSSWarning[] rssAlerts;
	
	/**
	 * These are the six hourly row views in display order. The array length is the
	 * hours-per-period value used for every periodForecasts offset.
	 */
	final static int hourlyRowIds[] = { R.id.hourly_row_1, R.id.hourly_row_2, R.id.hourly_row_3, 
		R.id.hourly_row_4, R.id.hourly_row_5, R.id.hourly_row_6 };
		
	DataProvider adConfig;
	private AdManager adController;
	
	/**
	 * Off the UI thread, queries the city's short-term, hourly, warnings and RSS warnings tables,
	 * converts each cursor with its contract and closes it. Back on the UI thread, relabels the
	 * period buttons and redraws the detail panel and tracking for the checked button.
	 */
	private class ShortTermLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Without a city every array is set empty, so updatePeriodButtons touches no buttons.
			if (city != null) {
				int cityId = city.getId();
				ContentResolver resolver = ShortTermDetailScreen.this.getContentResolver();
				
				Uri filterUri = ContentUris.withAppendedId(ShortTermFxContract.contentUri, cityId);
				// The cursor is handed to the contract even if null; only a non-null cursor is
				// closed afterwards.
				Cursor cursor = resolver.query(filterUri, null, null, null, null);
				hourForecasts = ShortTermFxContract.createFromCursor(cursor);
				if (cursor != null)
					cursor.close();
					
				filterUri = ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, cityId);
				cursor = resolver.query(filterUri, null, null, null, null);
				periodForecasts = HourlyFxContract.createFromCursor(cursor);
				if (cursor != null)
					cursor.close();
				
				// With a ski report, warnings, rssWarnings and rssAlerts are not queried and keep
				// whatever values they already had.
				if (!ShortTermDetailScreen.this.hasSkiReport()) {
					filterUri = ContentUris.withAppendedId(WarningsContract.contentUri, cityId);
					cursor = resolver.query(filterUri, null, null, null, null);
					warnings = WarningsContract.createFromCursor(cursor);
					if (cursor != null)
						cursor.close();
					
					filterUri = ContentUris.withAppendedId(RSSWarningsContract.CONTENT_URI, cityId);
					cursor = resolver.query(filterUri, null, null, null, null);
					List<Warning> warningList = new ArrayList<Warning>();
					List<RSSWarning> rssWarningList = new ArrayList<RSSWarning>();
					List<RSSWarning> rssAlertList = new ArrayList<RSSWarning>();
					// The contract sorts the RSS rows into three lists. rssWarningList and
					// rssAlertList are copied into arrays sized to match, so toArray fills and
					// returns those same arrays.
					RSSWarningsContract.createFromCursor(cursor, warningList, rssWarningList, rssAlertList);
					if (cursor != null)
						cursor.close();
					rssWarnings = new RSSWarning[rssWarningList.size()];
					rssWarnings = rssWarningList.toArray(rssWarnings);
					rssAlerts = new RSSWarning[rssAlertList.size()];
					rssAlerts = rssAlertList.toArray(rssAlerts);
				}
			} else {
				hourForecasts = new ForecastDay[0];
				periodForecasts = new HourlyFxPeriod[0];
				warnings = new Warning[0];
				rssWarnings = new RSSWarning[0];
				rssAlerts = new RSSWarning[0];
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
			updatePeriodButtons();
			
			// -1 means no button is checked, and then only the button labels are refreshed. The
			// checked button's tag is the DayPeriod set by updatePeriodButtons; a missing tag
			// counts as Unknown.
			int checkedId = periodGroup.getCheckedRadioButtonId();
			if (checkedId != -1) {
				Object tag = periodGroup.findViewById(checkedId).getTag();
				DayPeriod period;
				if (tag != null) {
					period = (DayPeriod) tag;
				} else
					period = DayPeriod.Unknown; 

		        // A selected hourly row takes precedence over the period: its entry is row index
		        // plus button index times six, e.g. button 1, row 4 gives 4 + 1*6 = 10. period is
		        // then set to null so the period detail below is skipped.
		        for (int ix = 0; ix < hourlyRowIds.length; ix++) {
					if (findViewById(hourlyRowIds[ix]).isSelected()) {
						showPeriodDetail(ix + periodGroup.indexOfChild(findViewById(checkedId)) * hourlyRowIds.length, period);
						
				        LocationType type = city.getCityType();
				        String pageName;
				    	String product = "Weather: Hourly";
				        String subProduct = "Hourly";
				        String channel = "Weather";

				        // Ski reports override every tracking value. Parks, schools and airports
				        // use the city's type label as product, with channel "Travel" for airports
				        // and "Activities" for the other two. All other types keep the hourly
				        // defaults.
				        if (hasSkiReport()) {
				        	// special case for ski report
				        	product = "Ski Report";
				        	subProduct = "Ski Report: Short Term";
				        	channel = "Activities";
				        	pageName = subProduct + ": " + city.getLocationName();
				        } else {
					        if (type == LocationType.PARK || type == LocationType.SCHOOL || type == LocationType.AIRPORT) {
					        	product = city.getTypeLabel();
					        	channel = type == LocationType.AIRPORT ? "Travel" : "Activities";
					        }
					        pageName = city.getTypePrefix() + "Hourly: " + city.getLocationName();
				        }
						
				        // The tracking strings are committed before sendTracking is called with
				        // the same "dorrivan" name, so they are stored by the time it runs.
				        preferencesEditor.putString("dorrivanProduct", product);
				        preferencesEditor.putString("dorrivanSubProduct", subProduct);
				        preferencesEditor.putString("dorrivanPageName", pageName);
				        preferencesEditor.putString("dorrivanFullEnglishName", city.getLocationName());
				        preferencesEditor.putString("dorrivanChannel", channel);
				        preferencesEditor.commit();
										
						TrackingParameters.sendTracking(adConfig, getApplication(), "dorrivan");
						
						period = null;
						break;
					}						        
		        }
		        
		        // period is still non-null here only when no hourly row was selected. The panel
		        // then shows the hourForecasts entry at the checked button's index.
		        if (period != null) {
					showHourDetail(periodGroup.indexOfChild(findViewById(checkedId)));
					
			        LocationType type = city.getCityType();
			        String pageName = city.getTypePrefix();
			        String product = "Weather: Short Term Detail";
			        String channel = "Weather";

			        if (type == LocationType.PARK || type == LocationType.SCHOOL || type == LocationType.AIRPORT) {
			        	product = city.getTypeLabel();
			        	channel = type == LocationType.AIRPORT ? "Travel" : "Activities";
			        }
			        pageName += "Short Term (" + period.getLabel() + "): " + city.getLocationName();

			        preferencesEditor.putString("dorrivanProduct", product);
			        preferencesEditor.putString("dorrivanSubProduct", "Short Term: " + period.getLabel());
			        preferencesEditor.putString("dorrivanPageName", pageName);
			        preferencesEditor.putString("dorrivanFullEnglishName", city.getLocationName());
			        preferencesEditor.putString("dorrivanChannel", channel);
			        preferencesEditor.commit();
			        
			    	TrackingParameters.sendTracking(adConfig, getApplication(), "dorrivan");
		        }
			}
	    }
	}
	
	/**
	 * Fills the detail panel from hourForecasts[position], a period summary, and shows the
	 * humidity row that showPeriodDetail hides. An out-of-range position or a null entry resets
	 * the fields to a hyphen, a blank or a hidden state, clearing values from an earlier
	 * selection.
	 */
	final void showHourDetail(int position) {
		Resources resources = getResources();
		ForecastDay period;
		if (hourForecasts != null && position < hourForecasts.length) {
			period = hourForecasts[position];
		} else
			period = null;
		
		findViewById(R.id.humidity_divider).setVisibility(View.VISIBLE);
		findViewById(R.id.humidity_row).setVisibility(View.VISIBLE);
		if (period != null) {
			String iconCode = period.getWeatherCode();
			Weekday weekday = period.getDayCategory();
			Integer temp = period.getTemperature();
			TextView deg = (TextView) findViewById(R.id.deg);
			// A missing temperature shows a hyphen and hides the degree label rather than showing
			// a bare unit. The stored value is displayed unchanged with °C, and toFahrenheitInt
			// converts it only for °F.
			if (temp != null) {
				((TextView)findViewById(R.id.temperature)).setText(useCelsius ? temp.toString() : WeatherUtils.toFahrenheitInt(temp).toString()); 
				deg.setText(useCelsius ? "°C" : "°F");
				deg.setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.temperature)).setText(R.string.hyphen); 
				deg.setVisibility(View.INVISIBLE);
			}
			((TextView)findViewById(R.id.time)).setText(period.getPeriodType() != DayPeriod.Unknown ? period.getPeriodType().getLabelRes() : R.string.hyphen); 
			((TextView)findViewById(R.id.day)).setText(weekday != Weekday.Unknown ? weekday.getIconResId() : R.string.hyphen); 

			IconInfo iconInfo = null;
			
			// The weather code picks an IconInfo from ConditionLookup.forecastConditions for the
			// large icon and the condition text, French when localeIndex is 0. A missing or
			// unknown code shows page_request_arrow and no text.
			if (iconCode != null) {
				iconInfo = ConditionLookup.forecastConditions.get(iconCode);
			}
				
			if (iconInfo != null) {
				((ImageView)findViewById(R.id.weather_condition_icon)).setImageResource(iconInfo.largeIcon);
				((TextView)findViewById(R.id.conditions)).setText(localeIndex == 0 ? iconInfo.frenchText : iconInfo.englishText);
			} else { 
				((ImageView)findViewById(R.id.weather_condition_icon)).setImageResource(R.drawable.page_request_arrow);
				((TextView)findViewById(R.id.conditions)).setText("");
			}

			Integer feelsLike = period.getFeelsLike();
			if (feelsLike != null) {
				((TextView)findViewById(R.id.feels_like)).setText((useCelsius ? feelsLike.toString() : WeatherUtils.toFahrenheitInt(feelsLike).toString()) + "°");
			} else { 
				((TextView)findViewById(R.id.feels_like)).setText("-");
			}
			
			String windDir = period.getWindDirection();
			Integer windSpeed = period.getWindSpeed();
			
			TextView windSpeedView = (TextView)findViewById(R.id.wind_speed);
			// Wind is shown only when both direction and speed are present. The direction code
			// picks the arrow drawn left of the speed when windDirectionIcons has it. The
			// direction label shows the code itself in French and its windDirectionNames entry in
			// English.
			if (windDir != null && windSpeed != null) {
				windSpeedView.setText(useMetric ? windSpeed + "kmh" : WeatherUtils.toMilesInt(windSpeed) + "mph");
				if (ConditionLookup.windDirectionIcons.containsKey(windDir))
					windSpeedView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(
							ConditionLookup.windDirectionIcons.get(windDir)), null, null, null);
				else
					windSpeedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				((TextView)findViewById(R.id.wind_direction)).setText(localeIndex == 0 ? windDir : ConditionLookup.windDirectionNames.get(windDir));
			} else { 
				windSpeedView.setText(R.string.hyphen);
				windSpeedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				((TextView)findViewById(R.id.wind_direction)).setText("");
			}
			
			Integer windGust = period.getWindGustSpeed();
			
			TextView windGustUnit = (TextView)findViewById(R.id.wind_gust_unit);
			// A gust of zero or less counts as none. The label, value and unit are made INVISIBLE
			// rather than GONE, so the layout keeps their space.
			if (windGust != null && windGust > 0) {
				findViewById(R.id.wind_gust_label).setVisibility(View.VISIBLE);
				findViewById(R.id.wind_gust).setVisibility(View.VISIBLE);
				windGustUnit.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.wind_gust)).setText(useMetric ? windGust.toString() : WeatherUtils.toMilesInt(windGust).toString());
				windGustUnit.setText(useMetric ? "kmh" : "mph");
			} else {
				findViewById(R.id.wind_gust_label).setVisibility(View.INVISIBLE);
				findViewById(R.id.wind_gust).setVisibility(View.INVISIBLE);
				windGustUnit.setVisibility(View.INVISIBLE);
			}
			
			Integer humidity = period.getHumidity();
			
			if (humidity != null) {
				((TextView)findViewById(R.id.humidity)).setText(humidity.toString() + "%");				
			} else
				((TextView)findViewById(R.id.humidity)).setText(R.string.hyphen);
			
			Integer pop = period.getPop();
			
			if (pop != null) {
				((TextView)findViewById(R.id.pop)).setText(pop.toString() + "%");				
			} else
				((TextView)findViewById(R.id.pop)).setText(R.string.hyphen);
			
			String rain = period.getRainRange();
			TextView rainUnit = (TextView)findViewById(R.id.rain_unit);
			// Rain and snow are range strings. In imperial units the range is replaced by its
			// entry in the mm-to-inches or cm-to-inches lookup rather than converted numerically.
			// The unit label is hidden when there is no range.
			if (rain != null) {
				((TextView)findViewById(R.id.rain)).setText(useMetric ? rain : ConditionLookup.precipitationMmToInches.get(rain));
				rainUnit.setText(useMetric ? "mm" : resources.getString(R.string.inch_unit));
				rainUnit.setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.rain)).setText("-");
				rainUnit.setVisibility(View.INVISIBLE);
			}
	
			String snow = period.getSnowRange();
			TextView snowUnit = (TextView)findViewById(R.id.snow_unit);
			if (snow != null) {
				((TextView)findViewById(R.id.snow)).setText(useMetric ? snow : ConditionLookup.precipitationCmToInches.get(snow));
				snowUnit.setText(useMetric ? "cm" : resources.getString(R.string.inch_unit));
				snowUnit.setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.snow)).setText("-");
				snowUnit.setVisibility(View.INVISIBLE);
			}
		} else {
			((TextView)findViewById(R.id.temperature)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.deg)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.time)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.day)).setText(R.string.hyphen);
			((ImageView)findViewById(R.id.weather_condition_icon)).setImageResource(R.drawable.page_request_arrow);
			((TextView)findViewById(R.id.conditions)).setText("");
			((TextView)findViewById(R.id.feels_like)).setText("-");
			((TextView)findViewById(R.id.wind_speed)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.wind_speed)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			((TextView)findViewById(R.id.wind_direction)).setText("");

			findViewById(R.id.wind_gust_label).setVisibility(View.INVISIBLE);
			findViewById(R.id.wind_gust).setVisibility(View.INVISIBLE);
			findViewById(R.id.wind_gust_unit).setVisibility(View.INVISIBLE);

			((TextView)findViewById(R.id.humidity)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.pop)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.rain)).setText("-");
			((TextView)findViewById(R.id.rain_unit)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.snow)).setText("-");
			((TextView)findViewById(R.id.snow_unit)).setVisibility(View.INVISIBLE);
		}						
	}
	
	/**
	 * Fills the six hourly rows for the period button at index day, reading periodForecasts from
	 * day*6. Rows past the end of the array get the logo, a hyphen temperature and a time worked
	 * out from the period's start hour.
	 */
	final void fillHourlyRows(int day, DayPeriod period) {
		Resources resources = getResources();
        int hours = hourlyRowIds.length;
        int offset = day * hours;

        for (int ix = 0; ix < hours; ix++) {
        	HourlyFxPeriod forecast;
        	
        	if (periodForecasts != null && ix + offset < periodForecasts.length)
        		forecast = periodForecasts[ix + offset];
        	else
        		forecast = null;
        	
        	View row = findViewById(hourlyRowIds[ix]);
        	
        	IconInfo iconInfo = null;
        	
			// The row icon falls back to the logo when the code is missing or not in
			// forecastConditions.
			if (forecast != null) {
				String iconCode = forecast.getWeatherCode();
				
				if (iconCode != null)
					iconInfo = ConditionLookup.forecastConditions.get(iconCode);
	
				if (iconInfo != null) {
					((ImageView)row.findViewById(R.id.hourly_row_weather_icon)).setImageResource(iconInfo.smallIcon);
				} else
					((ImageView)row.findViewById(R.id.hourly_row_weather_icon)).setImageResource(R.drawable.logo);
	
				Integer temp = forecast.getTemperature();
				TextView hourlyTemperature = (TextView)row.findViewById(R.id.hourly_row_temp);
				
				// A known temperature is drawn white; a missing one is a hyphen in
				// standard_text_ui_color_dc. The colour is set in both cases because the same row
				// views are refilled for each period.
				if (temp != null) {
					hourlyTemperature.setText((useCelsius ? temp.toString() : WeatherUtils.toFahrenheitInt(temp).toString()) + "°");
					hourlyTemperature.setTextColor(Color.WHITE);
				} else {
					hourlyTemperature.setText("-");
					hourlyTemperature.setTextColor(resources.getColor(R.color.standard_text_ui_color_dc));
				}
	
				Integer hour = forecast.getHour();
				// French times are the 24-hour value plus the French hour label. English times use
				// a 12-hour clock: 0 and 12 both show 12, and 15 shows 3. They are followed by the
				// string from period.getIconRes(), or a hyphen for Unknown.
				if (hour != null) {
					TextView hourlyTime = (TextView)row.findViewById(R.id.hourly_row_time);
					
					if (localeIndex == 0) {
						hourlyTime.setText(hour.toString() + resources.getString(R.string.timestamp_hour_label_french));
					} else {
						hourlyTime.setText(
								(hour == 0 || hour == 12 ? 12 : hour % 12) + resources.getString(
										period != DayPeriod.Unknown ? period.getIconRes() : R.string.hyphen));						
					}
				} else {
					// a string that combines the period start hour and the row index
					int startHour = period.getStartHour();
					
					// A start hour of -1 leaves the time as a hyphen. Otherwise the row index is
					// added to it: start hour 18 and row 5 give 23, shown as 11 in English.
					if (startHour != -1) {
						int actualHour = startHour + ix;
						
						TextView hourlyTime = (TextView)row.findViewById(R.id.hourly_row_time);
						if (localeIndex == 0) {
							hourlyTime.setText(actualHour + resources.getString(R.string.timestamp_hour_label_french));
						} else { 
							hourlyTime.setText(		
									(actualHour == 0 || actualHour == 12 ? 12 : actualHour % 12) + resources.getString(	
											period.getIconRes()));
						}
					} else
						((TextView)row.findViewById(R.id.hourly_row_time)).setText(R.string.hyphen);
				}
			} else {
				((ImageView)row.findViewById(R.id.hourly_row_weather_icon)).setImageResource(R.drawable.logo);
				TextView hourlyTemperature = (TextView)row.findViewById(R.id.hourly_row_temp);
				hourlyTemperature.setText("-");
				hourlyTemperature.setTextColor(resources.getColor(R.color.standard_text_ui_color_dc));
				// a string that combines the period start hour and the row index
				int startHour = period.getStartHour();
				
				// This uses the same start-hour rule as a forecast row without an hour, so empty
				// rows still show their expected time.
				if (startHour != -1) {
					int actualHour = startHour + ix;
					
					TextView hourlyTime = (TextView)row.findViewById(R.id.hourly_row_time);
					if (localeIndex == 0) {
						hourlyTime.setText(actualHour + resources.getString(R.string.timestamp_hour_label_french));
					} else { 
						hourlyTime.setText(		
								(actualHour == 0 || actualHour == 12 ? 12 : actualHour % 12) + resources.getString(	
										period.getIconRes()));
					}
				} else
					((TextView)row.findViewById(R.id.hourly_row_time)).setText(R.string.hyphen);
			}
		}
	}
	
	/**
	 * Fills the detail panel from periodForecasts[position], one hourly entry, where callers pass
	 * row + button index * 6. The day label shows the passed period's label, and the time is
	 * formatted as in fillHourlyRows.
	 */
	final void showPeriodDetail(int position, DayPeriod period) {
		Resources resources = getResources();
		
		HourlyFxPeriod forecast;
		
		if (periodForecasts != null && position < periodForecasts.length)
			forecast = periodForecasts[position];
		else
			forecast = null;
		
		// The humidity row is hidden because this path never fills it, so a value left by
		// showHourDetail is not shown against an hourly entry.
		findViewById(R.id.humidity_divider).setVisibility(View.INVISIBLE);
		findViewById(R.id.humidity_row).setVisibility(View.INVISIBLE);
		if (forecast != null) {
			String iconCode = forecast.getWeatherCode();
			
			Integer temp = forecast.getTemperature();
			TextView deg = (TextView) findViewById(R.id.deg);
			if (temp != null) {
				((TextView)findViewById(R.id.temperature)).setText(useCelsius ? temp.toString() : WeatherUtils.toFahrenheitInt(temp).toString());
				deg.setText(useCelsius ? "°C" : "°F");
				deg.setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.temperature)).setText(R.string.hyphen);
				deg.setVisibility(View.INVISIBLE);
			}

			// The time is formatted as in fillHourlyRows, except that a missing hour shows a
			// hyphen instead of being worked out from the start hour.
			Integer hour = forecast.getHour();
			if (hour != null) {
				TextView time = (TextView)findViewById(R.id.time);
				if (localeIndex == 0) {
					time.setText(hour.toString() + resources.getString(R.string.timestamp_hour_label_french));
				} else {
					time.setText(
							(hour == 0 || hour == 12 ? 12 : hour % 12) + resources.getString(
									period != DayPeriod.Unknown ? period.getIconRes() : R.string.hyphen));
				}
			} else
				((TextView)findViewById(R.id.time)).setText(R.string.hyphen);
			
			((TextView)findViewById(R.id.day)).setText(period != DayPeriod.Unknown ? period.getLabelRes() : R.string.hyphen);

			IconInfo iconInfo = null;
			
			if (iconCode != null) {
				iconInfo = ConditionLookup.forecastConditions.get(iconCode);
			}
			
			// An unknown code with a forecast present shows the logo, while no forecast at all
			// shows page_request_arrow in the else branch.
			if (iconInfo != null) {
				((ImageView)findViewById(R.id.weather_condition_icon)).setImageResource(iconInfo.largeIcon);
				((TextView)findViewById(R.id.conditions)).setText(localeIndex == 0 ? iconInfo.frenchText : iconInfo.englishText);
			} else { 
				((ImageView)findViewById(R.id.weather_condition_icon)).setImageResource(R.drawable.logo);
				((TextView)findViewById(R.id.conditions)).setText("");
			}

			Integer feelsLike = forecast.getFeelsLike();
			if (feelsLike != null) {
				((TextView)findViewById(R.id.feels_like)).setText((useCelsius ? feelsLike.toString() : WeatherUtils.toFahrenheitInt(feelsLike).toString()) + "°");
			} else { 
				((TextView)findViewById(R.id.feels_like)).setText("-");
			}
			
			String windDir = forecast.getWindDirection();
			Integer windSpeed = forecast.getWindSpeed();
			TextView windSpeedView = (TextView)findViewById(R.id.wind_speed);			
			if (windDir != null && windSpeed != null) {
				windSpeedView.setText(useMetric ? windSpeed + "kmh" : WeatherUtils.toMilesInt(windSpeed) + "mph");
				if (ConditionLookup.windDirectionIcons.containsKey(windDir))
					windSpeedView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(
							ConditionLookup.windDirectionIcons.get(windDir)), null, null, null);
				else
					windSpeedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				((TextView)findViewById(R.id.wind_direction)).setText(localeIndex == 0 ? windDir : ConditionLookup.windDirectionNames.get(windDir));
			} else { 
				windSpeedView.setText(R.string.hyphen);
				windSpeedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				((TextView)findViewById(R.id.wind_direction)).setText("");
			}
			
			Integer windGust = forecast.getWindGustSpeed();
			TextView windGustUnit = (TextView)findViewById(R.id.wind_gust_unit);
			if (windGust != null && windGust > 0) {
				findViewById(R.id.wind_gust_label).setVisibility(View.VISIBLE);
				findViewById(R.id.wind_gust).setVisibility(View.VISIBLE);
				windGustUnit.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.wind_gust)).setText(useMetric ? windGust.toString() : WeatherUtils.toMilesInt(windGust).toString());
				windGustUnit.setText(useMetric ? "kmh" : "mph");
			} else {
				findViewById(R.id.wind_gust_label).setVisibility(View.INVISIBLE);
				findViewById(R.id.wind_gust).setVisibility(View.INVISIBLE);
				windGustUnit.setVisibility(View.INVISIBLE);
			}
			
			Integer pop = forecast.getPop();
			
			if (pop != null) {
				((TextView)findViewById(R.id.pop)).setText(pop.toString() + "%");				
			} else
				((TextView)findViewById(R.id.pop)).setText(R.string.hyphen);
			
			String rain = forecast.getRainRange();
			TextView rainUnit = (TextView)findViewById(R.id.rain_unit);

			if (rain != null) {
				((TextView)findViewById(R.id.rain)).setText(useMetric ? rain : ConditionLookup.precipitationMmToInches.get(rain));
				rainUnit.setText(useMetric ? "mm" : resources.getString(R.string.inch_unit));
				rainUnit.setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.rain)).setText("-");
				rainUnit.setVisibility(View.INVISIBLE);
			}
	
			String snow = forecast.getSnowRange();
			TextView snowUnit = (TextView)findViewById(R.id.snow_unit);
			if (snow != null) {
				((TextView)findViewById(R.id.snow)).setText(useMetric ? snow : ConditionLookup.precipitationCmToInches.get(snow));
				snowUnit.setText(useMetric ? "cm" : resources.getString(R.string.inch_unit));
				snowUnit.setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.snow)).setText("-");
				snowUnit.setVisibility(View.INVISIBLE);
			}
		} else {
			((TextView)findViewById(R.id.temperature)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.deg)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.time)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.day)).setText(R.string.hyphen);
			((ImageView)findViewById(R.id.weather_condition_icon)).setImageResource(R.drawable.page_request_arrow);
			((TextView)findViewById(R.id.conditions)).setText("");
			((TextView)findViewById(R.id.feels_like)).setText("-");
			((TextView)findViewById(R.id.wind_speed)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.wind_speed)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			((TextView)findViewById(R.id.wind_direction)).setText("");

			findViewById(R.id.wind_gust_label).setVisibility(View.INVISIBLE);
			findViewById(R.id.wind_gust).setVisibility(View.INVISIBLE);
			findViewById(R.id.wind_gust_unit).setVisibility(View.INVISIBLE);

			((TextView)findViewById(R.id.pop)).setText(R.string.hyphen);
			((TextView)findViewById(R.id.rain)).setText("-");
			((TextView)findViewById(R.id.rain_unit)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.snow)).setText("-");
			((TextView)findViewById(R.id.snow_unit)).setVisibility(View.INVISIBLE);
		}						
	}
	
	/**
	 * A ski report switches tracking to ski report values and skips the warnings load, the
	 * warnings observer and the city checks in onResume.
	 */
	final boolean hasSkiReport() {
		return skiReport != null;
	}
    
	/**
	 * An ad that is already loaded is only refreshed. Otherwise the stored impressionCount is
	 * incremented and committed first, then AdHelper creates the controller for the "shortterm"
	 * page. When a controller is returned, it loads a request built with or without a callback,
	 * depending on AdHelper.useAdPath; a null controller means no request is made.
	 */
	final void loadAd() {
		if (AdHelper.isAdLoaded(this)) {
        	AdHelper.refreshAd(this);
    	} else {
			preferencesEditor.putInt("impressionCount", preferences.getInt("impressionCount", 0) + 1);
			preferencesEditor.commit();
					    		
	    	adController = AdHelper.showAd(this, adConfig, city, "shortterm");
		    if (adController != null) {
		    	if (!AdHelper.useAdPath)
		    		adController.loadAd(AdHelper.buildAdRequest(this, adConfig, "shortterm"));
		    	else
					adController.loadAd(AdHelper.buildAdRequestWithCallback(this, adConfig, "shortterm", adController.getAdParams()));
		    }
		}
	}
	
	// labels the period buttons from the loaded periods and fills the hourly rows of the checked one
	void updatePeriodButtons() {
		// periodGroup must have at least hourForecasts.length children, because button ix is read
		// for entry ix. Each button's tag is set to its period, or Unknown for a null or Unknown
		// entry, since onPostExecute and onResume cast the tag back to DayPeriod.
		int count = hourForecasts.length;
		for (int ix = 0; ix < count; ix++) {
			CompoundButton button = (CompoundButton) periodGroup.getChildAt(ix);
			DayPeriod period;
			if (hourForecasts[ix] != null) {
				period = hourForecasts[ix].getPeriodType();
			} else
				period = DayPeriod.Unknown;
			
			if (period != DayPeriod.Unknown) {
				button.setText(period.getLabelRes());
				button.setTag(period);
			} else {
				button.setText(R.string.hyphen);
				button.setTag(DayPeriod.Unknown);
			}
			
			// Only the checked button's rows are drawn, because all periods share the six row
			// views.
			if (button.isChecked())
				fillHourlyRows(ix, period);
		}
	}
	
	/**
     * Hook for receiving the result of an activity.
     * @param requestCode the code of the request sent to the activity,
     * @param resultCode the result code that was specified,
     * @param data any additional data that was an optional part of the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A RESULT_OK for request code 0 is passed on with its data and this screen finishes, so
    	// the result reaches the activity that started this one. Any other code or result leaves
    	// the screen open.
    	switch (requestCode) {
	    	case 0:
	    		if (resultCode == Activity.RESULT_OK) {
	    			setResult(Activity.RESULT_OK, data);
	    			finish();
	    		}
	    		break;
    	}
    }
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// in the case of back navigation, we want to refresh if the locale changed since the activity was
        // last running.
        CityRef cityRef = (CityRef) getLastNonConfigurationInstance();
        
        // The ISO3 codes "fra" and "fre" both match and give 0; every other language gives 1.
        localeIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
        
        // onRetainNonConfigurationInstance builds the retained CityRef with localeIndex as its
        // first argument. When getCityId() differs from the current localeIndex, StartupScreen is
        // restarted with FLAG_ACTIVITY_CLEAR_TOP, passing the retained city if there is one, and
        // this instance is finished.
        if (cityRef != null && cityRef.getCityId() != localeIndex) {
	        Intent restartIntent = new Intent(this, StartupScreen.class);
	        City city = cityRef.getCity();
	        if (city != null)
	        	restartIntent.putExtra("CITY", city);
	        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(restartIntent);
	        finish();
        }

    	setContentView(R.layout.shortterm_detail_screen);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	city = (City) extras.getParcelable("CITY");
        	skiReport = (SkiReportData) extras.getParcelable("SKI_REPORT_DATA");
        }
        
    	// Canceled is the default result; onActivityResult and onResume replace it when they pass
    	// a result or an exit request back.
    	setResult(Activity.RESULT_CANCELED);
    	
    	// retrieve phone's screen height and width, which is displaying the application
    	Display display = getWindowManager().getDefaultDisplay();
      	// The height-to-width ratio of the default display, e.g. 1920 / 1080 ≈ 1.78, passes the
      	// 1.7 test below that adds bottom padding.
      	Integer deviceHeight = display.getHeight();
    	Integer deviceWidth = display.getWidth();
    	double displayRatio = deviceHeight.doubleValue() / deviceWidth.doubleValue();
    	
    	preferences = getSharedPreferences(getResources().getString(R.string.application_key), 0);
    	preferencesEditor =  preferences.edit();

    	typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
    	
    	// Both switches default to true, meaning Celsius and metric, when not yet stored.
    	useCelsius = preferences.getBoolean("tempSelectorLeftSelected", true);
    	useMetric = preferences.getBoolean("systemSelectorLeftSelected", true);
		    	
    	((Button)findViewById(R.id.left_button)).setOnClickListener(leftButtonListener);
    	((Button)findViewById(R.id.middle_button)).setOnClickListener(middleButtonListener);
    	((Button)findViewById(R.id.right_button)).setOnClickListener(rightButtonListener);
        
        findViewById(R.id.page_footer).setOnClickListener(footerClickListener);
    	
    	adConfig = DataProvider.getInstance(localeIndex, this);
    	    	
    	periodGroup = (RadioGroup)findViewById(R.id.short_term_period_group);
    	// Every period button gets the same click listener and typeface.
    	int count = periodGroup.getChildCount();
    	
    	// adjust typeface
        for (int ix = 0; ix < count; ix++) {
        	CompoundButton radio = ((CompoundButton)periodGroup.getChildAt(ix));
        	
        	radio.setOnClickListener(periodClickListener);
        	radio.setTypeface(typeface);
        }
             	
    	int rowCount = hourlyRowIds.length;
    	
    	// The density is truncated to an int before multiplying, so density 1.5 gives 30 pixels of
    	// padding and density 2.75 gives 60.
    	float scalingFactor = getResources().getDisplayMetrics().density;
    	
    	for (int ix = 0; ix < rowCount; ix++) {
    		View row = findViewById(hourlyRowIds[ix]);
    		
    		// extra bottom padding on tall screens
    		if (displayRatio > 1.7) {
    			findViewById(R.id.forecast_card_left_info).setPadding(0, 0, 0, 30 * (int)scalingFactor);
    			findViewById(R.id.location_information_panel).setPadding(0, 0, 0, 30 * (int)scalingFactor);
    		}
    		
        	row.setOnClickListener(hourRowClickListener);

        	((TextView)row.findViewById(R.id.hourly_row_temp)).setTypeface(typeface);
        	((TextView)row.findViewById(R.id.hourly_row_time)).setTypeface(typeface);

    	}
    	
    	// restore current page, if there is one
    	int campCardNumber = 0;
    	if (extras != null) {
    		// PERIOD_NUMBER is 1-based: 3 selects child 2, while 0, 1 or a missing extra all
    		// select child 0.
    		campCardNumber = extras.getInt("PERIOD_NUMBER", 0);
    		if (campCardNumber != 0) {
	    		// the passed number is 1-based; translate to a child index
	    		campCardNumber--;
    		}
    	}
    	
    	// The title shows the city name for the current locale, or a hyphen when there is no city.
    	TextView title = (TextView)findViewById(R.id.location_name);
    	title.setTypeface(typeface);
    	title.setText(this.city != null ? city.getCityName(localeIndex) : getResources().getString(R.string.hyphen));
    	
    	if (city != null) {
    		// A selected city gets the alert_state_blue icon beside its name; onResume removes the
    		// icon when the city is turned into a manual city.
    		if (city.isSelected()) {
    			title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.alert_state_blue), null, null, null);
    		} else
    			title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    		
    		// key_item_icon shows pin_location only for cities with a location code.
    		if (city.hasLocationCode())
    			((ImageView)findViewById(R.id.key_item_icon)).setBackgroundResource(R.drawable.pin_location);
    		else
    			((ImageView)findViewById(R.id.key_item_icon)).setBackgroundResource(0);
    	

    		TextView tz = (TextView)findViewById(R.id.location_time);
    		String desc = city.getFormattedPostalCode();
    		// With a postal code, the title shrinks to 16 and moves to the top to share space with
    		// the code line. Otherwise the title is 18 and vertically centred, and the code line
    		// is GONE.
    		if (desc != null && desc.length() > 0) {
    			title.setTextSize(16);
    			title.setGravity(Gravity.TOP);
    			tz.setText(desc);
    			tz.setVisibility(View.VISIBLE);
    		} else {
    			title.setTextSize(18);
    			title.setGravity(Gravity.CENTER_VERTICAL);
    			tz.setVisibility(View.GONE);
    		}
    	}
    	
    	// adjust typeface
        ((TextView)findViewById(R.id.time)).setTypeface(typeface);
        ((TextView)findViewById(R.id.day)).setTypeface(typeface);
        ((TextView)findViewById(R.id.conditions)).setTypeface(typeface);
        ((TextView)findViewById(R.id.temperature)).setTypeface(typeface);
        ((TextView)findViewById(R.id.deg)).setTypeface(typeface);
        ((TextView)findViewById(R.id.feels_like_label)).setTypeface(typeface);
        ((TextView)findViewById(R.id.feels_like)).setTypeface(typeface);
        ((TextView)findViewById(R.id.wind_label)).setTypeface(typeface);
        ((TextView)findViewById(R.id.wind_speed)).setTypeface(typeface);
        ((TextView)findViewById(R.id.wind_direction)).setTypeface(typeface);
        ((TextView)findViewById(R.id.wind_gust_label)).setTypeface(typeface);
        ((TextView)findViewById(R.id.wind_gust)).setTypeface(typeface);
        ((TextView)findViewById(R.id.wind_gust_unit)).setTypeface(typeface);
        ((TextView)findViewById(R.id.humidity_label)).setTypeface(typeface);
        ((TextView)findViewById(R.id.humidity)).setTypeface(typeface);
        ((TextView)findViewById(R.id.pop_label)).setTypeface(typeface);
        ((TextView)findViewById(R.id.pop)).setTypeface(typeface);
        ((TextView)findViewById(R.id.rain_label)).setTypeface(typeface);
        ((TextView)findViewById(R.id.rain)).setTypeface(typeface);
        ((TextView)findViewById(R.id.rain_unit)).setTypeface(typeface);
        ((TextView)findViewById(R.id.snow_label)).setTypeface(typeface);
        ((TextView)findViewById(R.id.snow)).setTypeface(typeface);
        ((TextView)findViewById(R.id.snow_unit)).setTypeface(typeface);
    	
    	if (savedInstanceState == null) {
	        // only select the initial period on a fresh start, not when restoring saved state
	        CompoundButton button = ((CompoundButton)periodGroup.getChildAt(campCardNumber));
	        // The checked-change listener is not attached until onResume, so this initial check
	        // does not fire it.
	        button.setChecked(true);
    	}
        
        // The task starts after the initial button is checked, so onPostExecute finds a checked
        // button and fills its rows. It is the top-level task, which reads the period tables and
        // then starts the hourly and warnings loads; the inner one's tables hold no period columns.
        new com.rensavel.WeatherEyeAndroid.ShortTermLoadTask(this).execute((Void) null);
	}
    
    @Override
    protected void onDestroy() {
    	// The ad view is destroyed here; onPause only schedules its cleanup.
    	if (adController != null)
    		adController.destroyAdView();
    	
    	super.onDestroy();
    } 
 
	@Override
	protected  void onPause() {
		super.onPause();
		
		if (adController != null)
			adController.scheduleCleanup();
		
        ContentResolver resolver = getContentResolver();		
  
        // Each observer is unregistered and nulled so that onResume can register fresh ones
        // without duplicates.
        if (hourlyObserver != null) {
        	resolver.unregisterContentObserver(hourlyObserver);
        	hourlyObserver = null;
        }

        if (conditionsObserver != null) {
        	resolver.unregisterContentObserver(conditionsObserver);
        	conditionsObserver = null;
        }

        if (warningObserver != null) {
        	resolver.unregisterContentObserver(warningObserver);
        	warningObserver = null;
        }
	}
    
	@Override
	protected void onResume() {
   		// validCity stays true unless the city checks below finish the activity. When it is false,
   		// registration, redraw and ad work are skipped, but super.onResume still runs because
   		// Android requires it.
   		boolean validCity = true;
   		
   		if (!hasSkiReport()) {
   			// ROAMINGCITY holds the roaming city id, and is -1 when none is stored.
   			int cityId = preferences.getInt("ROAMINGCITY", -1);
     	
	   		// A selected city with no roaming id is looked up as a manual city. If none exists,
	   		// the app exits when there are no manual cities at all, and otherwise restarts at
	   		// StartupScreen. If a manual copy exists, the city stays but loses its selected state
	   		// and icon.
	   		if (city != null && city.isSelected()) {
	        	// need to check the roaming city setting
	        	if (cityId < 0) {
		    		City oldManual = City.getCity(this, city.getId(), CitySource.MANUAL);
		    		
		    		if (oldManual == null) {
						if (WeatherEyeContentProvider.countManualCities(this) <= 0) {
							// close the app
							Intent appIntent = new Intent();
							appIntent.putExtra("EXIT_APPLICATION", true);
							setResult(Activity.RESULT_OK, appIntent);
						} else {
							// switch to manual city
					        Intent restartIntent = new Intent(this, StartupScreen.class);
					        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        startActivity(restartIntent);
						}
						
			        	finish();
			        	validCity = false;
	        		} else {
	        			// need to set up to become a manual city
	        			city.clearSelected();
	        			
	        			// remove icon from label
	        			((TextView)findViewById(R.id.location_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        		}
	        	} else {
	        		// If the roaming id differs from this city, StartupScreen is restarted with
	        		// the roaming city. If that id finds no city, the screen stays on the current
	        		// one.
	        		if (city.getId() != cityId) {
	        			// look up the roaming city by its id
	        			City newCity = City.getCity(this, cityId);
	        			
	        			if (newCity != null) {
	        				Intent restartIntent = new Intent(this, StartupScreen.class);
					        restartIntent.putExtra("CITY", newCity);
					        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        startActivity(restartIntent);
	        				finish();
	    		        	validCity = false;
	        			}
	        		}
				}
	        } else if (city != null && City.getCity(this, city.getId(), CitySource.MANUAL) != null) {
	        	// the current city is still a saved manual city; nothing to do
	        } else {
	        	// Reached when there is no city, or the city is neither selected nor still a
	        	// manual city. The app exits when there are no manual cities and no roaming id;
	        	// otherwise StartupScreen is restarted.
	        	int manualCount = WeatherEyeContentProvider.countManualCities(this);
	        	
				if (manualCount <= 0 && cityId < 0) {
					// close the app
					Intent appIntent = new Intent();
					appIntent.putExtra("EXIT_APPLICATION", true);
					setResult(Activity.RESULT_OK, appIntent);
					finish();
					validCity = false;
				} else {
					// switch to manual city
			        Intent restartIntent = new Intent(this, StartupScreen.class);
			        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        startActivity(restartIntent);
		        
			        finish();
			        validCity = false;
				}
	        }
   		}
   		
   		if (validCity) {
		   	if (city != null) {
		        int cityId = city.getId();
		
		        ContentResolver resolver = getContentResolver();
		        
		        // Observers watch only the exact city URIs, with notifyForDescendants false. The
		        // warnings observer is registered only without a ski report, matching the load.
		        hourlyObserver = new ShortTermObserver(this, observerHandler);
		        Uri shortTermUri = ContentUris.withAppendedId(ShortTermFxContract.contentUri, cityId);
		        resolver.registerContentObserver(shortTermUri, false, hourlyObserver);
		        
		        conditionsObserver = new ShortTermHourlyObserver(this, conditionsHandler);
		        Uri hourlyUri = ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, cityId);
		        resolver.registerContentObserver(hourlyUri, false, conditionsObserver);
		        
		        if (!hasSkiReport()) {
			        warningObserver = new ShortTermWarningsObserver(this, warningHandler);
			        Uri warningUri = ContentUris.withAppendedId(WarningsContract.contentUri, cityId);
			        resolver.registerContentObserver(warningUri, false, warningObserver);
		        }
	   		}
    	    		
	   		// adPageValue is rewritten to "SHORT" on every resume.
	   		preferencesEditor.putString("adPageValue", "SHORT");
	   		preferencesEditor.commit();
			
	   		// The switches are re-read, and the panel and rows are redrawn only when either
	   		// differs from the values last used.
	   		boolean oldUseCelsius = useCelsius;
		   	boolean oldUseMetric = useMetric;
		   	useCelsius = preferences.getBoolean("tempSelectorLeftSelected", true);
		   	useMetric = preferences.getBoolean("systemSelectorLeftSelected", true);
		   		
		   	if (useCelsius != oldUseCelsius || useMetric != oldUseMetric) {
		   		int count = periodGroup.getChildCount();
		   		
		   		for (int ix = 0; ix < count; ix++) {		   		
					// The checked button's tag supplies the period. A selected hourly row is
					// redrawn at jx + ix*6; otherwise the period summary at ix is shown. The rows
					// are refilled in both cases.
					if ((((CompoundButton)periodGroup.getChildAt(ix))).isChecked()) {					
						DayPeriod period = (DayPeriod)periodGroup.getChildAt(ix).getTag();

				        int hours = hourlyRowIds.length;
				        boolean periodShown = false;
				        
				        RELOAD:
				        for (int jx = 0; jx < hours; jx++) {
							View row = findViewById(hourlyRowIds[jx]);
				        			
							if (row.isSelected()) {
								showPeriodDetail(jx + ix * hours, period);
								
						        LocationType type = city.getCityType();
								// Unlike onPostExecute, pageName is built before the ski report
								// check, which then replaces it.
								String pageName = city.getTypePrefix() + "Hourly: " + city.getLocationName();
						        String product = "Weather: Hourly";
						        String subProduct = "Hourly";
						        String channel = "Weather";

						        if (hasSkiReport()) {
						        	// special case for ski report
						        	product = "Ski Report";
						        	subProduct = "Ski Report: Short Term";
						        	channel = "Activities";
						        	pageName = subProduct + ": " + city.getLocationName();
						        } else {
						        	if (type == LocationType.PARK || type == LocationType.SCHOOL || type == LocationType.AIRPORT) {
							        	product = city.getTypeLabel();
							        	channel = type == LocationType.AIRPORT ? "Travel" : "Activities";
							        }	
						        }
										       
						        preferencesEditor.putString("dorrivanProduct", product);
						        preferencesEditor.putString("dorrivanSubProduct", subProduct);
						        preferencesEditor.putString("dorrivanPageName", pageName);
						        preferencesEditor.putString("dorrivanFullEnglishName", city.getLocationName());
						        preferencesEditor.putString("dorrivanChannel", channel);
						        preferencesEditor.commit();
								
								TrackingParameters.sendTracking(adConfig, getApplication(), "dorrivan");

								periodShown = true;
								break RELOAD;
							}						        
				        }

				        if (!periodShown) {
							// ix is the checked button's index, which is also that period's
							// hourForecasts index.
							showHourDetail(ix);
							
					        LocationType type = city.getCityType();
							String pageName = city.getTypePrefix() + "Short Term (" + period.getLabel() + "): " + city.getLocationName();
						    String product = "Weather: Short Term Detail";
					        String channel = "Weather";

						    if (type == LocationType.PARK || type == LocationType.SCHOOL || type == LocationType.AIRPORT) {
							     product = city.getTypeLabel();
							     channel = type == LocationType.AIRPORT ? "Travel" : "Activities";
							}
					  
						    preferencesEditor.putString("dorrivanProduct", product);
						    preferencesEditor.putString("dorrivanSubProduct", "Short Term: " + period.getLabel());
						    preferencesEditor.putString("dorrivanPageName", pageName);
						    preferencesEditor.putString("dorrivanFullEnglishName", city.getLocationName());
						    preferencesEditor.putString("dorrivanChannel", channel);
						    preferencesEditor.commit();
						    	
						    TrackingParameters.sendTracking(adConfig, getApplication(), "dorrivan");
				        }
						
				        // The rows are refilled so the hourly temperatures also switch units.
				        fillHourlyRows(ix, period);
				        break;
					}
		   		}
		   	}
	    	
	    	// The listener is set on every resume, and setting it replaces any previous one on the
	    	// group.
	    	periodGroup.setOnCheckedChangeListener(periodCheckedListener);
	        
			loadAd();
		}
	    
    	super.onResume();    
	}
	
	/**
     * Called to retain instance state between configuration changes
     * @return an object representing the persistent instance state of the activity
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
    	// Stores the ski report's city when there is one. onCreate reads this CityRef back through
    	// getLastNonConfigurationInstance to compare its stored locale index.
    	City city = hasSkiReport() ? skiReport.getCity() : this.city;
    	return new CityRef(localeIndex, city);
    }
}
