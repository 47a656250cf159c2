/*
 * Loads every kind of weather data for the selected city on a worker thread and hands the results
 * to the overview screen. onPreExecute runs on the UI thread: it takes a snapshot of the selected
 * city and clears the result fields. doInBackground queries the content resolver for each data
 * type and drops any record older than the age limit the screen's data provider gives for that
 * type. It also writes summary strings into the screen's shared preferences editor. onPostExecute
 * copies the results onto the screen only if the same city is still selected, then refreshes every
 * section and clears the screen's reference to this task.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * doInBackground writes the results into package-visible fields and onPostExecute reads them.
 * AsyncTask makes the background writes visible on the UI thread.
 */
final class OverviewLoadTask extends AsyncTask<Object, Object, Object> {
	
	/**
	 * Supplies the city list, selected index, data provider and preferences editor, and receives
	 * the loaded results.
	 */
	final WeatherOverviewScreen screen;
	/**
	 * True only when the task is built with the marker constructor. It is passed to
	 * updateCurrentConditions so the header knows this load is a refresh.
	 */
	private boolean refresh;
	
	/**
	 * A null city makes doInBackground return at once, and onPostExecute then clears all screen
	 * data.
	 */
	City city;
	CurrentConditions currentObservation;
	YesterdayHighLow dailyTemperature;
	ForecastDay[] shortTermPeriods;
	LongTermPeriod[] longTermPeriods;
	AirQualityReading airQuality;
	UvObservationRecord uvIndex;
	TimePeriod pollenSeason;
	PollenSource pollenSourceLevels;
	BugsFxPeriod bugsForecast;
	/**
	 * Starts empty on each run and becomes null when the query finds no warning, so null here
	 * means none found.
	 */
	ArrayList<Warning> warnings;
	RSSWarning[] awWarnings;
	RSSWarning[] swWarnings;
	SkiReport skiReport;
	
	public OverviewLoadTask(WeatherOverviewScreen screen) {
		this.screen = screen;
		refresh = false;
	}
	
	// The second argument only selects this constructor, which marks the task as a refresh
	public OverviewLoadTask(WeatherOverviewScreen screen, byte marker) {
		this.screen = screen;
		this.refresh = true;
	}
	
	@Override
	protected final void onPreExecute() {
		// An unset selection (-1), a missing city list or an index past the end leaves city null.
		if(screen.cityIndex != -1 && screen.cities != null && screen.cityIndex < screen.cities.length) {
			city = screen.cities[screen.cityIndex];
		} else {
			city = null;
		}
		
		// Reset loaded data
		currentObservation = null;
		dailyTemperature = null;
		shortTermPeriods = null;
		longTermPeriods = null;
		airQuality = null;
		uvIndex = null;
		pollenSeason = null;
		pollenSourceLevels = null;
		bugsForecast = null;
		// This is the only result reset to an empty list, because doInBackground appends rows to
		// it instead of assigning a new array.
		warnings = new ArrayList<Warning>();
		awWarnings = null;
		swWarnings = null;
		skiReport = null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if(city == null) {
			return null;
		}
		
		ContentResolver resolver = screen.getContentResolver();
		
		// Get current observations
		String[] obsColumns = new String[] { "_id", "_id", "dtLocal", "weatherCode", "temperature", "feelsLike", "windDirection", "windSpeed", "windGustSpeed", "humidity", "pressure", "visibility", "ceiling", "sunriseTime", "sunsetTime", "nameFr", "nameEn", "dtGMT" };
		// The city id is appended to the observations URI, and the first row, if any, is taken as
		// the current observation.
		Cursor obsCursor = resolver.query(ContentUris.withAppendedId(ObservationTable.observationsUri, city.getId()), obsColumns, null, null, null);
		
		if(obsCursor.moveToFirst()) {
			currentObservation = CurrentConditions.fromCursor(obsCursor);
		} else {
			currentObservation = null;
		}
		obsCursor.close();

		// Check expiration
		long obsTime = System.currentTimeMillis() - ((currentObservation != null)?currentObservation.getGmtTime():0);
		AlertFields svc = screen.dataProvider.findDataType("observation");
		// endTime serves as a maximum age in seconds. The default 9000 s becomes 9,000,000 ms, so
		// an observation exactly 2.5 hours old is kept and anything older is dropped. The long
		// literal 1000l keeps the product from overflowing int for limits above 2,147,483 seconds.
		int maxObsAge = (svc != null)?svc.endTime:9000;
		if(obsTime > maxObsAge * 1000l) {
			currentObservation = null;
		}
		
		// Every preference key is written in both branches, so values from an earlier city or
		// expired data are always overwritten.
		if(currentObservation != null) {
			screen.prefsEditor.putString("curObsTemp", String.valueOf(currentObservation.getTemperature()));
			screen.prefsEditor.putString("curObsCode", String.valueOf(currentObservation.getWeatherCode()));
			
			// A weather code with no icon entry stores empty words rather than leaving the
			// previous ones.
			IconInfo icn = ConditionLookup.conditionIcons.get(currentObservation.getWeatherCode());
			if (icn != null) {
				screen.prefsEditor.putString("curPrecWord", icn.precipWord);
				screen.prefsEditor.putString("curCondWord", icn.conditionWord);
			} else {
				screen.prefsEditor.putString("curPrecWord", "");
				screen.prefsEditor.putString("curCondWord", "");
			}
			
			screen.prefsEditor.putString("curObsHum", String.valueOf(currentObservation.getHumidity()));
			screen.prefsEditor.putString("curObsWind", String.valueOf(currentObservation.getWindSpeed()));
			// Pressure and visibility are rounded to whole numbers, e.g. 101.6 is stored as "102".
			// A null value stores an empty string.
			if (currentObservation.getPressure() != null)
				screen.prefsEditor.putString("curObsPres", String.valueOf(Math.round(currentObservation.getPressure())));
			else
				screen.prefsEditor.putString("curObsPres", "");
			
			if (currentObservation.getVisibility() != null)
				screen.prefsEditor.putString("curObsVis", String.valueOf(Math.round(currentObservation.getVisibility())));
			else
				screen.prefsEditor.putString("curObsVis", "");
			
			if (currentObservation.getFeelsLike() != null)
				screen.prefsEditor.putString("curObsFeels", String.valueOf(currentObservation.getFeelsLike()));
			else
				screen.prefsEditor.putString("curObsFeels", "");
		} else {
			screen.prefsEditor.putString("curObsTemp", "");
			screen.prefsEditor.putString("curObsCode", "");
			screen.prefsEditor.putString("curPrecWord", "");
			screen.prefsEditor.putString("curCondWord", "");
			screen.prefsEditor.putString("curObsHum", "");
			screen.prefsEditor.putString("curObsWind", "");
			screen.prefsEditor.putString("curObsPres", "");
			screen.prefsEditor.putString("curObsVis", "");
			screen.prefsEditor.putString("curObsFeels", "");
		}
			
		// Get yesterday high/low
		String[] yesColumns = new String[] { "_id", "temperatureMin", "temperatureMax", "dtGMT" };
		Cursor yesCursor = resolver.query(ContentUris.withAppendedId(YesterdayHighLowContract.contentUri, city.getId()), yesColumns, null, null, null);
		
		if(yesCursor.moveToFirst()) {
			dailyTemperature = YesterdayHighLow.fromCursor(yesCursor);
		} else {
			dailyTemperature = null;
		}
		yesCursor.close();

		// Check expiration
		long yesTime = System.currentTimeMillis() - ((dailyTemperature != null)?dailyTemperature.getDtGMT():0);
		svc = screen.dataProvider.findDataType("yesterday");
		int maxYesAge = (svc != null)?svc.endTime:86400;
		if(yesTime > maxYesAge * 1000l) {
			dailyTemperature = null;
		}

		// Get short terms forecasts
		String[] stDateColumns = new String[] { "dtGMT" };
		// Only the header timestamp is read first, so the period rows are queried only when the
		// forecast is fresh.
		Cursor stCursor = resolver.query(ContentUris.withAppendedId(ShortTermFxContract.contentUri, city.getId()), stDateColumns, null, null, null);
		int stIndex = stCursor.getColumnIndex("dtGMT");

		// Grab first period to check expiration
		long stTime = System.currentTimeMillis() - ((stCursor.moveToFirst())?stCursor.getLong(stIndex):0);
		stCursor.close();

		svc = screen.dataProvider.findDataType("shortTerm");
		int maxStAge = (svc != null)?svc.endTime:28800;
		if(stTime > maxStAge * 1000l) {
			shortTermPeriods = null;
		} else {
			String[] stColumns = new String[] { "_id", "periodNumber", "periodType", "dtLocal", "weatherCode", "temperature", "feelsLike", "windDirection", "windSpeed", "windGustSpeed", "humidity", "pop", "rain", "snow", "rainRange", "snowRange" };
			// Rows come in ascending periodNumber order, so the array index follows period order.
			// Each fromCursor call reads the current row before moveToNext advances.
			stCursor = resolver.query(ContentUris.withAppendedId(ShortTermFxPeriodsContract.CONTENT_URI, city.getId()), stColumns, null, null, "periodNumber ASC");
			if(stCursor.moveToFirst()) {
				int cnt = stCursor.getCount();
				shortTermPeriods = new ForecastDay[cnt];
				for(int n = 0; n < cnt; n++) {
					shortTermPeriods[n] = ForecastDay.fromCursor(stCursor);
					stCursor.moveToNext();
				}
			} else {
				shortTermPeriods = null;
			}
			stCursor.close();
		}
		// Totals rain and snow over all periods, counting null amounts as 0, then truncates with
		// intValue. For example, 2.4 and 1.3 give 3.7, which is stored as "3". With no periods
		// both keys are set to "0".
		if (shortTermPeriods != null)
		{
			Double rainSum = 0.0, snowSum = 0.0;
			for (int idx = 0; idx < shortTermPeriods.length; idx++)
			{
				Double rain = shortTermPeriods[idx].getRain();
				Double snow = shortTermPeriods[idx].getSnow();
				rainSum += rain != null ? rain : 0.0;
				snowSum += snow != null ? snow : 0.0;
			}
			screen.prefsEditor.putString("curSTRain", String.valueOf(rainSum.intValue()));
			screen.prefsEditor.putString("curSTSnow", String.valueOf(snowSum.intValue()));
		}
		else {
			screen.prefsEditor.putString("curSTRain", "0");
			screen.prefsEditor.putString("curSTSnow", "0");
		}

		// Get long terms forecasts
		String[] ltDateColumns = new String[] { "dtGMT" };
		// Uses the same two-step freshness check as the short-term forecast, with its own provider
		// entry and an 8-hour default.
		Cursor ltCursor = resolver.query(ContentUris.withAppendedId(LongTermFxContract.contentUri, city.getId()), ltDateColumns, null, null, null);
		int ltIndex = ltCursor.getColumnIndex("dtGMT");

		// Grab first period to check expiration
		long ltTime = System.currentTimeMillis() - ((ltCursor.moveToFirst())?ltCursor.getLong(ltIndex):0);
		ltCursor.close();

		svc = screen.dataProvider.findDataType("longTerm");
		int maxLtAge = (svc != null)?svc.endTime:28800;
		if(ltTime > maxLtAge * 1000l) {
			longTermPeriods = null;
		} else {
			String[] ltColumns = new String[] { "_id", "periodNumber", "dtLocal", "weatherCodeDay", "weatherCodeNight", "temperatureMin", "temperatureMax", "sunlightHours", "windDirection", "windSpeed", "popDay", "popNight", "rain", "snow", "rainRange", "snowRange" };
			ltCursor = resolver.query(ContentUris.withAppendedId(LongTermPeriodsContract.contentUri, city.getId()), ltColumns, null, null, "periodNumber ASC");
			if(ltCursor.moveToFirst()) {
				int cnt = ltCursor.getCount();
				longTermPeriods = new LongTermPeriod[cnt];
				for(int n = 0; n < cnt; n++) {
					longTermPeriods[n] = LongTermPeriod.fromCursor(ltCursor);
					ltCursor.moveToNext();
				}
			} else {
				longTermPeriods = null;
			}
			ltCursor.close();
		}
		// Long-term totals follow the same null-as-zero, truncated summing as the short-term ones.
		if (longTermPeriods != null)
		{
			Double rainSum = 0.0, snowSum = 0.0;
			for (int idx = 0; idx < longTermPeriods.length; idx++)
			{
				Double rain = longTermPeriods[idx].getRain();
				Double snow = longTermPeriods[idx].getSnow();
				rainSum += rain != null ? rain : 0.0;
				snowSum += snow != null ? snow : 0.0;
			}
			screen.prefsEditor.putString("curLTRain", String.valueOf(rainSum.intValue()));
			screen.prefsEditor.putString("curLTSnow", String.valueOf(snowSum.intValue()));
		}
		else {
			screen.prefsEditor.putString("curLTRain", "0");
			screen.prefsEditor.putString("curLTSnow", "0");
		}

		// Get air quality observation
		String[] aoColumns = new String[] { "_id", "dtLocal", "aqIndex", "pollutionCode", "dtGMT" };
		Cursor aoCursor = resolver.query(ContentUris.withAppendedId(AqObservationTable.aqObservationsUri, city.getId()), aoColumns, null, null, null);
		
		// Here the age check sits inside the row branch. A null timestamp counts as 0 and so
		// expires the reading. The default limit is 15*60*60 = 54000 seconds.
		if(aoCursor.moveToFirst()) {
			airQuality = AirQualityReading.fromCursor(aoCursor);
			
			Long aoTime = airQuality.getGmtTime();
			long obsTimeDelta = System.currentTimeMillis() - ((aoTime != null)?aoTime.longValue():0);
			svc = screen.dataProvider.findDataType("airQualityObservation");
			int maxAoAge = (svc != null)?svc.endTime:15*60*60;
			if(obsTimeDelta > maxAoAge * 1000l) {
				airQuality = null;
			}
		}
		aoCursor.close();
		
		// Get UV index observation
		String[] uvColumns = new String[] { "_id", "dtLocal", "uvIndex", "dtGMT" };
		Cursor uvCursor = resolver.query(ContentUris.withAppendedId(UvObservationsContract.contentUri, city.getId()), uvColumns, null,  null,  null);
		
		// UV uses a 4-hour default (14400 seconds). Its index is stored as curObsUV, and the value
		// is empty when the index is missing or expired.
		if(uvCursor.moveToFirst()) {
			uvIndex = UvObservationRecord.fromCursor(uvCursor);
			Long uvTime = uvIndex.getDtGmt();
			long uvTimeDelta = System.currentTimeMillis() - ((uvTime != null)?uvTime.longValue():0);
			svc = screen.dataProvider.findDataType("uvObservation");
			int maxUvAge = (svc != null)?svc.endTime:4*60*60;
			if(uvTimeDelta > maxUvAge * 1000l) {
				uvIndex = null;
			}
		}
		uvCursor.close();
		if (uvIndex != null)
			screen.prefsEditor.putString("curObsUV", uvIndex.getUvIndex() != null ? String.valueOf(uvIndex.getUvIndex()) : "");
		else
			screen.prefsEditor.putString("curObsUV", "");
		
		// Get pollen forecast
		String[] pfColumns = new String[] { "_id", "dtLocal", "startDateGMT", "endDateGMT", "dtGMT" };
		Cursor pfCursor = resolver.query(ContentUris.withAppendedId(PollenForecastContract.CONTENT_URI, city.getId()), pfColumns, null, null, null);
		
		if(pfCursor.moveToFirst()) {
			pollenSeason = TimePeriod.fromCursor(pfCursor);
		} else {
			pollenSeason = null;
		}
		
		// The pollen season row only dates the forecast. Its age, checked against a 36-hour
		// default, decides whether the source levels are read at all.
		long pfTimeDelta = System.currentTimeMillis() - ((pollenSeason != null)?pollenSeason.getGmtTime():0);
		pfCursor.close();
		svc = screen.dataProvider.findDataType("pollenForecast");
		int maxPfAge = (svc != null)?svc.endTime:36*60*60;
		if(pfTimeDelta > maxPfAge * 1000l) {
			pollenSourceLevels = null;
		} else {
			String[] psColumns = new String[] { "_id", "sourceNumber", "sourceName", "concentrationPerM3", "level", "sourceIndex" };
			// Rows are sorted by concentration descending, then by source number, so the first row
			// is the most concentrated source. Only that row is kept.
			Cursor psCursor = resolver.query(ContentUris.withAppendedId(PollenSourceContract.CONTENT_URI, city.getId()), psColumns, null, null, "concentrationPerM3 DESC, sourceNumber ASC");
			if(psCursor.moveToFirst()) {
				pollenSourceLevels = PollenSource.fromCursor(psCursor);
			} else {
				pollenSourceLevels = null;
			}
			psCursor.close();
		}

		if (pollenSourceLevels != null)
			switch (pollenSourceLevels.getLevel() != null ? pollenSourceLevels.getLevel() : 4) {
				case 0: case 1: screen.prefsEditor.putString("curHighPollen", "Low"); break;
				case 2: screen.prefsEditor.putString("curHighPollen", "Moderate"); break;
				case 3: screen.prefsEditor.putString("curHighPollen", "High"); break;
				default: screen.prefsEditor.putString("curHighPollen", ""); break;
			}
		else
			screen.prefsEditor.putString("curHighPollen", "");
		
		// Get flu report
		String[] fuColumns = new String[] { "_id", "level", "weekNumber", "startDateLocal", "endDateLocal", "dtGMT" };
		Cursor fuCursor = resolver.query(ContentUris.withAppendedId(FluReportContract.CONTENT_URI, city.getId()), fuColumns, null, null, null);
		FluReport fluReport = null;
		
		// This query result is null-checked before use. The report only feeds the curFlu
		// preference and is not kept in a task field.
		if(fuCursor != null) {
			fluReport = (fuCursor.moveToFirst())?FluReport.fromCursor(fuCursor):null;
			Long fuTime = fluReport != null ? fluReport.getDtGmt() : null;
			long fuTimeDelta = System.currentTimeMillis() - ((fuTime != null)?fuTime.longValue():0);
			svc = screen.dataProvider.findDataType("fluReport");
			int maxFuAge = (svc != null)?svc.endTime:7*24*60*60;
			if(fuTimeDelta > maxFuAge * 1000l) {
				fluReport = null;
			}
			fuCursor.close();
		}
		if (fluReport != null)
			switch (fluReport.getLevel() != null ? fluReport.getLevel() : FluActivityLevel.Unknown) {
				case NoActivity: screen.prefsEditor.putString("curFlu", ""); break;
				case Sporadic: screen.prefsEditor.putString("curFlu", "Low"); break;
				case Localized: screen.prefsEditor.putString("curFlu", "Medium"); break;
				case Widespread: screen.prefsEditor.putString("curFlu", "High"); break;
				default: screen.prefsEditor.putString("curFlu", ""); break;
			}
		else
			screen.prefsEditor.putString("curFlu", "");

		// When the screen has a ski report, only that report is loaded. Otherwise bugs, warnings
		// and both alert feeds are loaded, so the two groups are never loaded together.
		if(!screen.hasSkiReport()) {
			// Get bugs forecast for parks
	        if (city.getCityType() == LocationType.PARK) {
				String[] bugCols = new String[] { "_id", "dtGMT" };
		        Cursor bugCur = resolver.query(ContentUris.withAppendedId(BugsFxContract.CONTENT_URI, city.getId()), bugCols, null, null, null);
		        int dateIdx = bugCur.getColumnIndex("dtGMT");
		        
		        // A missing dtGMT column (index -1) is treated like an empty table and expires the
		        // forecast.
		        long updateDelta = System.currentTimeMillis() - ((bugCur.moveToFirst() && dateIdx != -1)?bugCur.getLong(dateIdx):0);
		        bugCur.close();
				AlertFields endpoint = screen.dataProvider.findDataType("bugsForecast");
	        	if(updateDelta > ((endpoint != null)?endpoint.endTime:15 * 3600) * 1000l) {
					bugsForecast = null;
				} else {
					String[] bfd = new String[] { "_id", "periodNumber", "dtLocal", "species1Level", "species2Level", "species3Level" };
					Cursor bfdCur = resolver.query(ContentUris.withAppendedId(BugsFxPeriodContract.BUGSFX_PERIOD_CONTENT_URI, city.getId()), bfd, null, null, "periodNumber ASC");
					// Only the first period, the one with the lowest periodNumber, is kept.
					if(bfdCur.moveToFirst()) {
						bugsForecast = BugsFxPeriod.fromCursor(bfdCur);
					} else {
						bugsForecast = null;
					}
					bfdCur.close();
				}
			} else {
				bugsForecast = null;
			}
			
			// Get warnings
			String[] wuColumns = new String[] { "_id", "language", "source", "location", "n", "discussion", "warningId", "name", "message", "status", "type", "dtGmt", "expirationGmt" };
			// The query itself selects only warnings in the screen's language whose expiration is
			// still in the future.
			Cursor wuCursor = resolver.query(ContentUris.withAppendedId(WarningsContract.contentUri, city.getId()), wuColumns, "language=? AND expirationGmt>?", new String[] { String.valueOf(screen.languageIndex), String.valueOf(System.currentTimeMillis()) }, null);
			if(wuCursor.moveToFirst()) {
				int cnt = wuCursor.getCount();
				for(int n = 0; n < cnt; n++) {
					warnings.add(Warning.fromCursor(wuCursor));
					wuCursor.moveToNext();
				}
			} else {
				// With no rows the list becomes null, so curLocWarn below is true only when at
				// least one warning was found.
				warnings = null;
			}
			wuCursor.close();
			if(warnings != null) {
				// Orders the warnings by Warning's natural ordering.
				Collections.sort(warnings);
			}
			
			// Get content layers
			ArrayList<ContentLayer> cuLayers = new ArrayList<ContentLayer>();
			String[] clColumns = new String[] { "_id", "layerName", "contentCode" };
			// Content layers named EC_WARNING are collected once and passed to both alert feed
			// loaders.
			Cursor cuCursor = resolver.query(ContentUris.withAppendedId(ContentLayerTable.CONTENT_URI, city.getId()), clColumns, "layerName=?", new String[] { "EC_WARNING" }, null);
			if(cuCursor.moveToFirst()) {
				int cnt = cuCursor.getCount();
				for(int n = 0; n < cnt; n++) {
					cuLayers.add(ContentLayer.fromCursor(cuCursor));
					cuCursor.moveToNext();
				}
			}
			cuCursor.close();
			
			// Get alert warnings
			Long awExpiration = screen.prefs.getLong("awTimestamp", 0);
			Long awDelta = System.currentTimeMillis() - awExpiration;
			AlertFields awEndpoint = screen.dataProvider.findDataType("aw");
			if(awDelta > ((awEndpoint != null)?awEndpoint.endTime:30 * 60) * 1000l) {
				awWarnings = null;
			} else {
				awWarnings = RSSWarning.loadWarnings("aw", cuLayers, screen);
			}
			
			// Get advisory warnings
			Long swExpiration = screen.prefs.getLong("swTimestamp", 0);
			Long swDelta = System.currentTimeMillis() - swExpiration;
			AlertFields swEndpoint = screen.dataProvider.findDataType("sw");
			if(swDelta > ((swEndpoint != null)?swEndpoint.endTime:30 * 60) * 1000l) {
				swWarnings = null;
			} else {
				swWarnings = RSSWarning.loadWarnings("sw", cuLayers, screen);
			}
			
			screen.prefsEditor.putBoolean("curLocWarn", warnings != null);
		} else {
			// Get ski report
			String[] skColumns = new String[] { "_id", "dtLocal", "liftsOpen", "liftsTotal", "runsOpen", "runsTotal", "snowLast24h", "snowBase", "nameFr", "nameEn", "condition1", "condition2", "dtGMT" };
			Cursor skiCursor = resolver.query(ContentUris.withAppendedId(SkiReportContract.CONTENT_URI, city.getId()), skColumns, null, null, null);
			
			if(skiCursor.moveToFirst()) {
				skiReport = SkiReport.fromCursor(skiCursor);
			} else {
				skiReport = null;
			}
			skiCursor.close();
			
			// Check expiration
			long skiDelta = System.currentTimeMillis() - ((skiReport != null)?skiReport.getDtGmt():0);
			AlertFields skiEndpoint = screen.dataProvider.findDataType("skiReport");
			int skiExpiration = (skiEndpoint != null)?skiEndpoint.endTime:24 * 60 * 60;
			if(skiDelta > skiExpiration * 1000l) {
				skiReport = null;
			}
		}
		
		// Save immediately
		screen.prefsEditor.commit();
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// Ensure the selected city didn't change
		if(city != null && screen.cities != null && screen.cityIndex >= 0 && screen.cityIndex < screen.cities.length && city.getId().equals(screen.cities[screen.cityIndex].getId())) {
			// Store values
			screen.currentCond = currentObservation;
			screen.dailyForecasts = longTermPeriods;
			screen.hourlyForecasts = shortTermPeriods;
			screen.activityInfo = bugsForecast;
			// The warning list is dropped for ski locations, matching the branch that skipped
			// loading it.
			screen.warningList = (!screen.hasSkiReport())?warnings:null;
			screen.alertWarnings = awWarnings;
			screen.advisoryWarnings = swWarnings;
			screen.uvReport = airQuality;
			screen.AirQualityData = uvIndex;
			screen.FluReportData = pollenSeason;
			screen.pollenReport = pollenSourceLevels;
			screen.tempRange = dailyTemperature;
			screen.skiReport = skiReport;
		} else {
			// Revert
			screen.currentCond = null;
			screen.dailyForecasts = null;
			screen.hourlyForecasts = null;
			screen.activityInfo = null;
			screen.warningList = null;
			screen.alertWarnings = null;
			screen.advisoryWarnings = null;
			screen.uvReport = null;
			screen.AirQualityData = null;
			screen.FluReportData = null;
			screen.pollenReport = null;
			screen.tempRange = null;
			screen.skiReport = null;
		}
		
		// Update headers
		screen.updateCurrentConditions(refresh);
		screen.updateActivitiesView();
		screen.updateReportsView();
		screen.updateDailyForecasts();
	    screen.updateHourlyForecasts();
	    screen.updateWarningsView();
	    screen.updateSkiView();
	    
	    // Rebuild views
	    screen.rebuildViews();
	    
	    // Scroll past the modal area if the view is still at the top
	    if (screen.currentConditionsView != null) {
			ScrollView view = (ScrollView)screen.findViewById(R.id.scrollview);
			view.post(new ScrollRunnable(this, view));
		}
	    
	    // Load the ads once conditions are available or when nothing is waiting for them
	    if(screen.currentCond != null || !screen.adLoadPending) {
	    	screen.loadAds();
	    }
	    
	    // Clearing the screen's reference marks this load as finished.
	    screen.weatherLoadTask = null;
	}
};
