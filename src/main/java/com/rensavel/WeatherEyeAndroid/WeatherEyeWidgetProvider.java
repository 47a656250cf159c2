/*
 * Draws the home screen weather widgets. Each redraw path (onUpdate, updateWidgets, and the
 * initialize broadcast in onReceive) resolves a widget's city, loads that city's WeatherSummary
 * and hands both to drawWidget, which fills one RemoteViews with location, conditions, temperature
 * and alert and pushes it to AppWidgetManager. A widget whose city can't be resolved gets the
 * missing-city placeholder instead. Language index and Celsius choice are worked out again on each
 * path, from the default locale and the shared preferences. onDeleted and onDisabled clean up the
 * stored widget rows and the background timer.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public class WeatherEyeWidgetProvider extends AppWidgetProvider {

	/**
	 * Broadcast action that onReceive handles to draw a newly configured widget for the first
	 * time; its extras must carry the widget id and a CITY_ID.
	 */
	public static String initializeWidgetAction = "com.rensavel.WeatherEyeAndroid.WeatherEyeWidgetProvider.INITIALIZEWIDGET";

	/**
	 * Redraws only the roaming widgets that findRoamingWidgets returns for this id; a null or
	 * empty result skips the update entirely.
	 */
	public static void updateWidget(Context context, int widgetId) {
		WidgetCity[] cities = WidgetCity.findRoamingWidgets(context, widgetId);
		if((cities != null ? cities.length : 0) > 0) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			updateWidgets(context, appWidgetManager, cities);
		}
	}

	/**
	 * Replaces the whole widget with the missing-city layout, used when a widget's city record
	 * can't be loaded.
	 */
	public static void showPlaceholder(Context context, AppWidgetManager appWidgetManager, int widgetId) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.weathereyeswidget_missingcity);

		updateViews.setTextViewText(R.id.widgetmessage, context.getResources().getString(R.string.widgetmessage_missingcity));
		
		appWidgetManager.updateAppWidget(widgetId, updateViews);		
	}

	/**
	 * Builds the complete widget view from scratch and pushes it, so every view whose content
	 * depends on the data is set on each branch. weatherSummary must not be null, but city may be
	 * null, in which case the location, type icon and click target are left as the layout defines
	 * them.
	 */
	private static void drawWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, City city, WeatherSummary weatherSummary, int languageIndex, boolean celsiusSelected) {
		Resources resources = context.getResources();
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.weathereyeswidget);


		if(city != null) {
			String name;
			
			// A GPS-selected city, or one without a location code, shows its display name; a saved
			// city with a location code shows its plain city name.
			if(city.isSelected() || !city.hasLocationCode())
				name = city.getDisplayName(languageIndex);
			else
				name = city.getCityName(languageIndex);

			updateViews.setTextViewText(R.id.widgetlocation, name);
			updateViews.setViewVisibility(R.id.widgetcitytype, ImageView.VISIBLE);
			
			// Icon priority: GPS beats saved, and saved beats the per-type icon; an unrecognised
			// type clears and hides the icon.
			if(city.isSelected())
				updateViews.setImageViewResource(R.id.widgetcitytype, R.drawable.widget_citytype_gps);
			else if(city.hasLocationCode())
				updateViews.setImageViewResource(R.id.widgetcitytype, R.drawable.widget_citytype_saved);
			else {
				switch(city.getCityType())
				{
					case CITY:
						updateViews.setImageViewResource(R.id.widgetcitytype, R.drawable.widget_citytype_city);
						break;
					case PARK:
						updateViews.setImageViewResource(R.id.widgetcitytype, R.drawable.widget_citytype_park);
						break;
					case AIRPORT:
						updateViews.setImageViewResource(R.id.widgetcitytype, R.drawable.widget_citytype_airport);
						break;
					case SCHOOL:
						updateViews.setImageViewResource(R.id.widgetcitytype, R.drawable.widget_citytype_school);
						break;
					default:
						updateViews.setImageViewBitmap(R.id.widgetcitytype, null);
						updateViews.setViewVisibility(R.id.widgetcitytype, ImageView.GONE);
						break;
				}
			}
			Intent intent = new Intent(context, StartupScreen.class);
			intent.putExtra("CITY", city);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The widget id is the PendingIntent request code, so each widget keeps its own click
			// intent with its own CITY extra; with a shared code, FLAG_UPDATE_CURRENT would let
			// the last widget drawn overwrite the city of all the others.
			updateViews.setOnClickPendingIntent(R.id.widgetlocationbutton, PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		CurrentConditions currentConditions = weatherSummary.getCurrentConditions();
		if(currentConditions != null) {
			Integer temperature = currentConditions.getTemperature();
			
			IconInfo info = null;
			// With no weather code or no entry in conditionIcons, the fallback branch shows a
			// generic cloudy icon and an empty condition text.
			if(currentConditions.getWeatherCode() != null)
				info = ConditionLookup.conditionIcons.get(currentConditions.getWeatherCode());
			
			if(info != null) {
				updateViews.setImageViewResource(R.id.widgetweatherimage, info.iconResId);
				String condition;
				// language index 0 is French
				if(languageIndex == 0)
					condition = info.frenchText;
				else
					condition = info.englishText;
				
				updateViews.setTextViewText(R.id.widgetweathermessage, condition);
			}
			else {
				updateViews.setImageViewResource(R.id.widgetweatherimage, R.drawable.icn_fmi38_darkperiodcloudy_l);
				updateViews.setTextViewText(R.id.widgetweathermessage, "");
			}
			
			if(temperature != null) {
				// Stored temperatures are in Celsius and are converted only for display when the
				// Fahrenheit side of the preference is chosen.
				if(!celsiusSelected)
					temperature = WeatherUtils.toFahrenheitInt(temperature);
				updateViews.setTextViewText(R.id.widgettemperaturevalue, temperature.toString());
				updateViews.setViewVisibility(R.id.widgettemperatureunit, TextView.VISIBLE);
				updateViews.setTextViewText(R.id.widgettemperatureunit, celsiusSelected ? "°C" : "°F");
			}
			else {
				// With no temperature, the placeholder string is shown and the unit view is hidden
				// so no stray degree sign appears.
				updateViews.setTextViewText(R.id.widgettemperaturevalue, resources.getString(R.string.default_temperature));
				updateViews.setViewVisibility(R.id.widgettemperatureunit, TextView.GONE);
				updateViews.setTextViewText(R.id.widgettemperatureunit, "");
			}
		}
		else {
			updateViews.setImageViewResource(R.id.widgetweatherimage, R.drawable.icn_fmi38_darkperiodcloudy_l);
			updateViews.setTextViewText(R.id.widgetweathermessage, "");
			updateViews.setTextViewText(R.id.widgettemperaturevalue, resources.getString(R.string.default_temperature));
			updateViews.setViewVisibility(R.id.widgettemperatureunit, TextView.GONE);
			updateViews.setTextViewText(R.id.widgettemperatureunit, "");
		}
		
		int warningsCount = weatherSummary.getWarningCount();
		int watchesCount = weatherSummary.getWatchCount();
		int advisoryCount = weatherSummary.getAdvisoryCount();
		String headline = weatherSummary.getHeadline();

		// With no alerts of any kind, the left-hand filler view is shown and the alert button is
		// hidden; otherwise the reverse.
		if(warningsCount <= 0 && watchesCount <= 0 && advisoryCount <= 0) {
			updateViews.setViewVisibility(R.id.widgetalertleft, TextView.VISIBLE);
			updateViews.setViewVisibility(R.id.widgetalertbutton, TextView.GONE);
		}
		else {
			// Only one icon fits, so the most severe kind present wins: warning, then watch, then
			// advisory. For example, 0 warnings and 2 watches gives the watch icon.
			if(warningsCount > 0)
				updateViews.setImageViewResource(R.id.widgetalertimage, R.drawable.icn_alert_weather_warning);
			else if(watchesCount > 0)
				updateViews.setImageViewResource(R.id.widgetalertimage, R.drawable.icn_alert_weather_watch);
			else if(advisoryCount > 0)
				updateViews.setImageViewResource(R.id.widgetalertimage, R.drawable.icn_alert_weather_advisory);
		
			// A missing headline falls back to the same placeholder string used for an unknown
			// temperature.
			if(headline == null)
				headline = resources.getString(R.string.default_temperature);
			updateViews.setTextViewText(R.id.widgetalertmessage, headline);
			updateViews.setViewVisibility(R.id.widgetalertbutton, TextView.VISIBLE);
			updateViews.setViewVisibility(R.id.widgetalertleft, TextView.INVISIBLE);
		}
		
		appWidgetManager.updateAppWidget(widgetId, updateViews);
	}
	
	/**
	 * Redraws the given widgets in array order, skipping null entries. Each widget's city is
	 * looked up by id: among all cities when it is roaming, among MANUAL cities otherwise.
	 */
	public static void updateWidgets(Context context,
			AppWidgetManager appWidgetManager, WidgetCity[] citiesData) {
		int languageIndex;
		// matches needs the whole string to match, so only the ISO 639-2 codes "fra" and "fre"
		// select French.
		String defaultLanguage = Locale.getDefault().getISO3Language();
		// 0 = French, 1 = English
		if(defaultLanguage.matches("fr[ae]"))
			languageIndex = 0;
		else
			languageIndex = 1;

		SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.preference_root), 0);
		// "tempSelectorLeftSelected" defaults to true, meaning Celsius when the preference was
		// never set.
		boolean celsiusSelected = prefs.getBoolean("tempSelectorLeftSelected", true);
		
		DataProvider provider = DataProvider.getInstance(languageIndex, context);
		int nCities = citiesData != null ? citiesData.length : 0;
		// Caches summaries by city id for this call only, so widgets sharing a city load its data
		// once; for example, three widgets on city 42 cause a single loadWeatherSummary call.
		HashMap<Integer, WeatherSummary> summaryMap = new HashMap<Integer, WeatherSummary>();
		for (int i = 0; i < nCities; i++) {
			WidgetCity widgetCity = citiesData[i];
			if (widgetCity == null)
				continue;
	
			int widgetId = widgetCity.getWidgetId();
			int cityId = widgetCity.getCityId();
			City city = null;
			if (widgetCity.isRoaming())
				city = City.getCity(context, cityId);
			else
				city = City.getCity(context, cityId, CitySource.MANUAL);
			if (city == null) {
				showPlaceholder(context, appWidgetManager, widgetId);
			} else {
				WeatherSummary weatherSummary;
				if (summaryMap.containsKey(cityId))
					weatherSummary = summaryMap.get(cityId);
				else {
					weatherSummary = WidgetCity.loadWeatherSummary(context, provider, cityId, languageIndex);
				}
				if (!summaryMap.containsKey(cityId))
					summaryMap.put(cityId, weatherSummary);
				drawWidget(context, appWidgetManager, widgetId, city, weatherSummary, languageIndex, celsiusSelected);
			}
		}		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

        // Removes each deleted widget's stored row, keyed by widget id; a failing delete is
        // swallowed so the remaining ids are still processed.
        int widgetCount = appWidgetIds.length;
        for (int i = 0; i < widgetCount; i++) {
            int widgetId = appWidgetIds[i];
            try {
            	Uri uri = ContentUris.withAppendedId(WidgetStore.CONTENT_URI , widgetId);
                context.getContentResolver().delete(uri, null, null);
            } catch (Exception e) { // ignored
            }

        }
        
        super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.preference_root), 0);
		int cityId = prefs.getInt("ROAMINGCITY", -1);
		// The periodic timer is cancelled only when no roaming city is stored (-1), since a
		// roaming city still needs background updates after the last widget goes.
		if(cityId < 0) {	// no roaming city set
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent startReceiver = new Intent(context, WeatherEyeServices.class);
			startReceiver.setAction("WeatherEyeServices_system_timer");
			// AlarmManager.cancel removes alarms whose intent matches this one, so the component,
			// action and request code must match those the timer is registered with.
			PendingIntent loadStart = PendingIntent.getService(context, 0, startReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(loadStart);
		}
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass runs first so the standard widget broadcasts still reach onUpdate,
		// onDeleted and onDisabled.
		super.onReceive(context, intent);

		String action = intent.getAction();
		if (WeatherEyeWidgetProvider.initializeWidgetAction.equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A widget id of 0 means the extra is missing, and the broadcast is then ignored.
				int widgetId = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				
				int cityId = extras.getInt("CITY_ID", -1);
				// city id 0 marks the roaming (GPS) widget
				boolean isGpsWidget = cityId == 0;
				if (widgetId != 0) {
					AppWidgetManager appWidgetManager = AppWidgetManager
							.getInstance(context);
					// Shows the initializing layout at once, so the widget isn't blank while the
					// city and its data are looked up.
					appWidgetManager
							.updateAppWidget(
									widgetId,
									new RemoteViews(
											context.getPackageName(),
											R.layout.weathereyeswidget_initializing));

					if(cityId == 0) {
						SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.preference_root), 0);
						cityId = prefs.getInt("ROAMINGCITY", -1);
					}

					City city = null;
					if (isGpsWidget)
						city = City.getCity(context, cityId);
					else
						city = City.getCity(context, cityId, CitySource.MANUAL);

					if (city != null) {
						int languageIndex;
						String defaultLanguage = Locale.getDefault().getISO3Language();
						// 0 = French, 1 = English
						if(defaultLanguage.matches("fr[ae]"))
							languageIndex = 0;
						else
							languageIndex = 1;

						DataProvider provider = DataProvider.getInstance(languageIndex, context);
						long now;
						long lastUpdateDtGMT = 0;
						
						Uri uri = ContentUris.withAppendedId(ObservationTable.observationsUri, cityId);
						// Reads the newest observation time for the city; with no row,
						// lastUpdateDtGMT stays 0 and the observation always counts as expired.
						Cursor c = context.getContentResolver().query(uri, new String[] {"dtGMT" }, null, null, null);
						try {
							int index = c.getColumnIndex("dtGMT");
							now = System.currentTimeMillis();
							if(c.moveToFirst()) {
								lastUpdateDtGMT = c.getLong(index);
							}
						} finally {
							c.close();
						}
						//check for expired observation
						if(provider != null && (now - lastUpdateDtGMT) > 1000 * provider.findDataType("observation").endTime) {
							Intent i = new Intent(context, WeatherEyeServices.class);
							i.setAction("WeatherEyeServices_data");
							
							i.putExtra("DATA_CITYID", cityId);
							context.startService(i);
						}
						else {
							
							int languagelist;
							if(defaultLanguage.matches("fr[ae]"))
								languagelist = 0;
							else
								languagelist = 1;

							SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.preference_root), 0);
							boolean celsiusSelected = prefs.getBoolean("tempSelectorLeftSelected", true);

							WeatherSummary weatherSummary = null;
							if(city != null) {
								weatherSummary = WidgetCity.loadWeatherSummary(context, provider, city.getId(), languagelist);
							}

							drawWidget(context, AppWidgetManager.getInstance(context), widgetId, city, weatherSummary, languagelist, celsiusSelected);
						}
					}
					else {
						showPlaceholder(context, AppWidgetManager.getInstance(context), widgetId);
					}
					// The system timer service is started whether or not a city was found, so the
					// periodic refresh runs after any initialization.
					Intent i = new Intent(context, WeatherEyeServices.class);
					i.setAction("WeatherEyeServices_system_timer");
					context.startService(i);					
				}
			}
		}
	}

	/**
	 * Standard periodic update: each widget id is mapped to its stored WidgetCity. Ids with no
	 * stored row show the unknown-widget message, and ids whose city can't be loaded show the
	 * missing-city placeholder.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int languageIndex;
		String defaultLanguage = Locale.getDefault().getISO3Language();
		// 0 = French, 1 = English
		if(defaultLanguage.matches("fr[ae]"))
			languageIndex = 0;
		else
			languageIndex = 1;

		SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.preference_root), 0);
		boolean celsiusSelected = prefs.getBoolean("tempSelectorLeftSelected", true);

		DataProvider provider = DataProvider.getInstance(languageIndex, context);
		int nWidget = appWidgetIds.length;

		// summaries are shared by widgets showing the same city
		HashMap<Integer, WeatherSummary> summaryMap = new HashMap<Integer, WeatherSummary>();
		for(int i = 0; i < nWidget; ++i) {
			int widgetId = appWidgetIds[i];
			WidgetCity widgetCity = WidgetCity.findById(context, widgetId);
			if(widgetCity == null) {
				RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.weathereyeswidget_missingcity);
		
				updateViews.setTextViewText(R.id.widgetmessage, context.getResources().getString(R.string.widgetmessage_unknownwidget));
				appWidgetManager.updateAppWidget(widgetId, updateViews);
			}
			else {
				City city = null;
				if(widgetCity.isRoaming())
					city = City.getCity(context, widgetCity.getCityId());
				else
					city = City.getCity(context, widgetCity.getCityId(), CitySource.MANUAL);
				if(city == null) {
					showPlaceholder(context, appWidgetManager, widgetId);
				}
				else
				{
					// The cache key is the loaded city's own id, which is the same id used to
					// fetch the summary.
					int cityId = city.getId();
					WeatherSummary weatherSummary;
					if(summaryMap.containsKey(cityId))
						weatherSummary = summaryMap.get(cityId);
					else {
						weatherSummary = WidgetCity.loadWeatherSummary(context, provider, cityId, languageIndex);
					}
					if(!summaryMap.containsKey(cityId))
						summaryMap.put(cityId, weatherSummary);
					drawWidget(context, appWidgetManager, widgetId, city, weatherSummary, languageIndex, celsiusSelected);
				}
			}
		}
	}
}
