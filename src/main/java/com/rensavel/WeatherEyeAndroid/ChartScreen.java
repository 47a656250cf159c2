/*
 * Displays the hourly forecast for one city as one of four switchable charts: temperature,
 * precipitation, wind, and a temperature comparison with up to two more cities. An info card
 * describes the selected hour. onCreate reads the unit and language settings and starts
 * ChartViewLoader to build the chart views. setupChart, populateChart and updateChartLabels then
 * fill a chart and its card from the shared forecasts and compareForecasts arrays, converting to
 * Fahrenheit, inches or mph when the preferences ask for it. Content observers are registered in
 * onResume and removed in onPause; they watch each shown city's hourly forecast rows, and addCity
 * starts either a service download or a CompareDataLoader for each compared city.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ChartScreen extends Activity {
	Typeface typeface;
	/**
	 * 0 when the device language is French, 1 otherwise. 0 selects French condition text, a
	 * 24-hour clock with a suffix and raw wind direction codes; 1 selects English text, AM/PM
	 * times and named directions.
	 */
	int language;
	/**
	 * True shows Celsius. onResume reads it again and redraws the shown chart when it changed
	 * since the last read.
	 */
	private boolean celsius;
	/**
	 * True shows millimetres, centimetres and km/h. Like celsius, onResume reads it again and
	 * redraws when it changed.
	 */
	private boolean metric;
	RadioGroup chartTypeGroup;
	View chartContainer;
	ViewSwitcher chartSwitcher;
	private View.OnClickListener leftButtonListener = new OptionsClickListener(this);
	private View.OnClickListener rightButtonListener = new DashboardClickListener(this);
	private ChartDataObserver cityObserver;
	/**
	 * One CityDataObserver per registered compared city, appended in registration order and
	 * emptied in onPause.
	 */
	ArrayList cityObservers;
	/**
	 * Compared cities only, never currentCity itself. Their positions index the two-slot name and
	 * row id arrays.
	 */
	ArrayList cities;
	/**
	 * Hourly period arrays for the compared cities. Entries 0 and 1 are read as the first and
	 * second compared city, and a missing entry shows as "-".
	 */
	ArrayList compareForecasts;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	DataProvider forecastSettings;
	/**
	 * A running load task; onPause cancels it and clears the field.
	 */
	ForecastDataLoader refreshTask;
	View.OnClickListener chartClickListener = new RadioToggleClickListener(this);
	private RadioGroup.OnCheckedChangeListener chartTypeChangeListener = new RadioCheckListener(this);
	View.OnClickListener addCityListener = new CityPickerClickListener(this);
	View.OnClickListener removeCityListener = new RemoveCityClickListener(this);
	/**
	 * Indexed by ChartType.ordinal(), so each array's order must follow the ChartType constants;
	 * the same holds for chartLayoutIds and chartViewIds.
	 */
	private static final int[] radioButtonIds = new int[] {
		R.id.chartType_Temp,
		R.id.chartType_Pop,
		R.id.chartType_Wind,
		R.id.chartType_Compare
	};
	static final int[] chartLayoutIds = new int[] {
		R.layout.chart_temp,
		R.layout.chart_pop,
		R.layout.chart_wind,
		R.layout.chart_compare
	};
	static final int[] chartViewIds = new int[] {
		R.id.tempChart,
		R.id.popChart,
		R.id.windChart,
		R.id.compareChart
	};
	/**
	 * Indexed by a compared city's position in cities: slot 0 is the first compared city, slot 1
	 * the second.
	 */
	static final int[] cityNameIds = {
		R.id.secondSelectedCityTextView,
		R.id.thirdSelectedCityTextView
	};
	static final int[] cityRowIds = {
		R.id.secondSelectedCityRow,
		R.id.thirdSelectedCityRow
	};
	/**
	 * Slot 0 is the first compared city's temperature view, slot 1 the second's.
	 */
	static final int[] compareTemperatureIds = new int[] {
		R.id.compareSelectedCityTemperature,
		R.id.compareSecondSelectedCityTemperature
	};
	/**
	 * Chart types whose numbers depend on celsius. onResume redraws them only when that setting
	 * changed.
	 */
	private static final Set<ChartType> temperatureChartTypes = new HashSet<ChartType>(Arrays.asList(new ChartType[] {
		ChartType.Temp,
		ChartType.Compare
	}));
	/**
	 * Chart types whose numbers depend on metric. onResume redraws them only when that setting
	 * changed.
	 */
	private static final Set<ChartType> unitChartTypes = new HashSet<ChartType>(Arrays.asList(new ChartType[] {
		ChartType.Pop,
		ChartType.Wind
	}));
	/**
	 * The current city's hourly periods, indexed by chart slot. While null, populateChart clears
	 * the chart and updateChartLabels blanks the card.
	 */
	HourlyFxPeriod[] forecasts = null;
	City currentCity;
	/**
	 * Created on the thread that builds the activity, and passed to the current city's
	 * ChartDataObserver in registerObservers.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by showAdIfNeeded. onPause schedules its cleanup and onDestroy destroys its view.
	 */
	private AdManager adController;
	
	/**
	 * The same "charts" page name that this class passes to AdHelper.
	 */
	public static String getPageName() {
		return "charts";
	}

	/**
	 * Fills the compare card's temperature for compared city cityIndex at hour slot chartIndex,
	 * making the view visible first. It shows "-" when that city's forecast is not loaded yet, the
	 * slot is empty or the temperature is missing. Example: 20 with celsius off shows
	 * WeatherUtils.toFahrenheitInt(20) followed by a degree sign.
	 */
	void setCityTemperature(int cityIndex, int chartIndex) {
		RelativeLayout compareCityInfo = (RelativeLayout)findViewById(R.id.CompareTabLayout);
		TextView temperature = (TextView)compareCityInfo.findViewById(compareTemperatureIds[cityIndex]);
		temperature.setVisibility(View.VISIBLE);
		if(compareForecasts.size() > cityIndex) {
			if(((HourlyFxPeriod[])compareForecasts.get(cityIndex))[chartIndex] != null) {
				Integer currentForecastTemperature = ((HourlyFxPeriod[])compareForecasts.get(cityIndex))[chartIndex].getTemperature();
				if(currentForecastTemperature != null) {
					temperature.setText(new StringBuilder().append((celsius ? currentForecastTemperature.toString() : WeatherUtils.toFahrenheitInt(currentForecastTemperature))).append("\u00b0").toString());
				}
				else {
					temperature.setText("-");
				}
			}
			else {
				temperature.setText("-");
			}
		}
		else {
			temperature.setText("-");
		}
	}

	/**
	 * Rewrites the info card of the given chart type for hour slot chartIndex of forecasts. A null
	 * forecasts array or an empty slot resets every field of that card to blank or "-". The
	 * Compare case is handed to updateCompareCard, which also refreshes the compared cities.
	 */
	void updateChartLabels(int chartIndex, ChartType chartType) {
		HourlyFxPeriod forecast = forecasts != null ? forecasts[chartIndex] : null;
		Resources resources;
		RelativeLayout layout;
		String conditionId;
		Weekday dow;
		Integer temperature;
		Integer feelsLike;
		IconInfo weatherConditionInfo = null;
		Integer time;
		String precipitation;
		String snow;
		String windDirection;
		Integer windSpeed;
		Integer gustSpeed;

		switch(chartType)
		{
		case Temp:
			resources = getResources();
			layout = (RelativeLayout)findViewById(R.id.TempTabLayout);
			if(forecast != null)
			{
				conditionId = forecast.getWeatherCode();
				dow = forecast.getDayPart();
				// The card's high field shows the period temperature and its low field the
				// feels-like value, both converted when celsius is off.
				temperature = forecast.getTemperature();
				if(temperature != null)
				{
					((TextView)layout.findViewById(R.id.tempHighValue)).setText(new StringBuilder(String.valueOf((this.celsius ? temperature.toString() : WeatherUtils.toFahrenheitInt(temperature).toString()))).append("\u00b0").toString());
				}
				else
				{
					((TextView)layout.findViewById(R.id.tempHighValue)).setText(R.string.blank);
				}
				feelsLike = forecast.getFeelsLike();
				if(feelsLike != null)
				{
					((TextView)layout.findViewById(R.id.tempLowValue)).setText(new StringBuilder(String.valueOf((this.celsius ? feelsLike.toString() : WeatherUtils.toFahrenheitInt(feelsLike).toString()))).append("\u00b0").toString());
				}
				else
				{
					((TextView)layout.findViewById(R.id.tempLowValue)).setText("-");
				}
				// A missing weather code, or one absent from ConditionLookup.forecastConditions,
				// leaves weatherConditionInfo null and empties the condition text.
				if(conditionId != null)
				{
					weatherConditionInfo = ConditionLookup.forecastConditions.get(conditionId);
				}
				if(weatherConditionInfo != null)
				{
					((TextView)layout.findViewById(R.id.tempGeneralCondition)).setText(this.language == 0 ? weatherConditionInfo.frenchText : weatherConditionInfo.englishText);
				}
				else
				{
					((TextView)layout.findViewById(R.id.tempGeneralCondition)).setText("");
				}
				time = forecast.getHour();
				if(time != null)
				{
					// Language 0 prints the 24-hour value followed by a suffix. Otherwise a
					// 12-hour clock is used: hour 0 shows 12 with AM, 12 shows 12 with PM, and 15
					// gives 15 % 12 = 3 with PM. The day part name follows after a comma.
					String timeString = this.language == 0 ? new StringBuilder(String.valueOf(time.toString())).append(resources.getString(R.string.daySuffixHour)).toString() : new StringBuilder(String.valueOf(time.intValue() == 0 || time.intValue() == 12 ? 12 : time.intValue() % 12)).append(time.intValue() >= 12 ? resources.getString(R.string.dayPM) : resources.getString(R.string.dayAM)).toString();
					((TextView)layout.findViewById(R.id.tempTimeDescription)).setText(new StringBuilder(String.valueOf(timeString)).append(", ").append(resources.getString(dow.getIconResId())).toString());
				}
				else
				{
					((TextView)layout.findViewById(R.id.tempTimeDescription)).setText(R.string.blank);
				}
			}
			else
			{
				((TextView)layout.findViewById(R.id.tempHighValue)).setText(R.string.blank);
				((TextView)layout.findViewById(R.id.tempLowValue)).setText("-");
				((TextView)layout.findViewById(R.id.tempGeneralCondition)).setText("");
				((TextView)layout.findViewById(R.id.tempTimeDescription)).setText(R.string.blank);
			}
			break;
		case Pop:
			resources = getResources();
			layout = (RelativeLayout)findViewById(R.id.PopTabLayout);
			if(forecast != null)
			{
				conditionId = forecast.getWeatherCode();
				dow = forecast.getDayPart();
				if(conditionId != null)
				{
					weatherConditionInfo = ConditionLookup.forecastConditions.get(conditionId);
				}
				if(weatherConditionInfo != null)
				{
					((ImageView)layout.findViewById(R.id.popWeatherImage)).setImageResource(weatherConditionInfo.forecastIcon);
				}
				else
				{
					((ImageView)layout.findViewById(R.id.popWeatherImage)).setImageResource(R.drawable.condition_global);
				}
				precipitation = forecast.getRainRange();
				TextView textView = (TextView)layout.findViewById(R.id.popRain);
				// A null or "0" rain range counts as no rain: the grey icon and "-" show and the
				// unit is hidden.
				if((precipitation != null) && (!precipitation.equalsIgnoreCase("0")))
				{
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_precip, 0, 0, 0);
					textView.setTextColor(resources.getColor(android.R.color.white));
					// In imperial mode the millimetre range string is looked up in
					// precipitationMmToInches instead of computed, so a range absent from that map
					// gives a null lookup result.
					textView.setText(this.metric ? precipitation : ConditionLookup.precipitationMmToInches.get(precipitation));
					((TextView)layout.findViewById(R.id.popRainUnit)).setText(this.metric ? "mm" : resources.getString(R.string.popPrecipInches));
					((TextView)layout.findViewById(R.id.popRainUnit)).setVisibility(View.VISIBLE);
				}
				else
				{
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_precip_none, 0, 0, 0);
					textView.setTextColor(resources.getColor(android.R.color.darker_gray));
					textView.setText("-");
					((TextView)layout.findViewById(R.id.popRainUnit)).setVisibility(View.INVISIBLE);
				}
				snow = forecast.getSnowRange();
				TextView textView2 = (TextView)layout.findViewById(R.id.popSnow);
				// Snow follows the rain rules but uses the centimetre map and a "cm" unit.
				if((snow != null) && (!snow.equalsIgnoreCase("0")))
				{
					textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_snow, 0, 0, 0);
					textView2.setTextColor(resources.getColor(android.R.color.white));
					textView2.setText(this.metric ? snow : ConditionLookup.precipitationCmToInches.get(snow));
					((TextView)layout.findViewById(R.id.popSnowUnit)).setText(this.metric ? "cm" : resources.getString(R.string.popPrecipInches));
					((TextView)layout.findViewById(R.id.popSnowUnit)).setVisibility(View.VISIBLE);
				}
				else
				{
					textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_snow_none, 0, 0, 0);
					textView2.setTextColor(resources.getColor(android.R.color.darker_gray));
					textView2.setText("-");
					((TextView)layout.findViewById(R.id.popSnowUnit)).setVisibility(View.INVISIBLE);
				}
				time = forecast.getHour();
				if(time != null)
				{
					String timeString = this.language == 0 ? new StringBuilder(String.valueOf(time.toString())).append(resources.getString(R.string.daySuffixHour)).toString() : new StringBuilder(String.valueOf(time.intValue() == 0 || time.intValue() == 12 ? 12 : time.intValue() % 12)).append(time.intValue() >= 12 ? resources.getString(R.string.dayPM) : resources.getString(R.string.dayAM)).toString();
					((TextView)layout.findViewById(R.id.popTimeDescription)).setText(new StringBuilder(String.valueOf(timeString)).append(", ").append(resources.getString(dow.getIconResId())).toString());
				}
				else
				{
					((TextView)layout.findViewById(R.id.popTimeDescription)).setText(R.string.blank);
				}
			}
			else
			{
				((ImageView)layout.findViewById(R.id.popWeatherImage)).setImageResource(R.drawable.condition_global);
				TextView textView = (TextView)layout.findViewById(R.id.popRain);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_precip_none, 0, 0, 0);
				textView.setTextColor(resources.getColor(android.R.color.darker_gray));
				textView.setText("-");
				((TextView)layout.findViewById(R.id.popRainUnit)).setVisibility(View.INVISIBLE);
				TextView textView2 = (TextView)layout.findViewById(R.id.popSnow);
				textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_snow_none, 0, 0, 0);
				textView2.setTextColor(resources.getColor(android.R.color.darker_gray));
				textView2.setText("-");
				((TextView)layout.findViewById(R.id.popSnowUnit)).setVisibility(View.INVISIBLE);
				((TextView)layout.findViewById(R.id.popTimeDescription)).setText(R.string.blank);
			}
			break;
		case Wind:
			resources = getResources();
			layout = (RelativeLayout)findViewById(R.id.WindTabLayout);
			if(forecast != null)
			{
				dow = forecast.getDayPart();
				windDirection = forecast.getWindDirection();
				windSpeed = forecast.getWindSpeed();
				TextView textView = (TextView)layout.findViewById(R.id.windDirectionLong);
				// Direction and speed are shown only when both exist. Otherwise the direction
				// reads "-", its arrow is removed and the speed unit is hidden.
				if((windDirection != null) && (windSpeed != null))
				{
					// Language 0 shows the raw direction code; the other language uses
					// ConditionLookup.windDirectionNames.
					textView.setText(this.language == 0 ? windDirection : ConditionLookup.windDirectionNames.get(windDirection));
					// Only directions present in windDirectionIcons get an arrow drawable; others
					// get none.
					if(ConditionLookup.windDirectionIcons.containsKey(windDirection))
					{
						textView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(ConditionLookup.windDirectionIcons.get(windDirection).intValue()), null, null, null);
					}
					else
					{
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
					((TextView)layout.findViewById(R.id.windSpeed)).setText(this.metric ? windSpeed.toString() : WeatherUtils.toMilesInt(windSpeed).toString());
					((TextView)layout.findViewById(R.id.windSpeedUnit)).setText(this.metric ? "kmh" : "mph");
					((TextView)layout.findViewById(R.id.windSpeedUnit)).setVisibility(View.VISIBLE);
				}
				else
				{
					textView.setText("-");
					textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					((TextView)layout.findViewById(R.id.windSpeed)).setText(R.string.blank);
					((TextView)layout.findViewById(R.id.windSpeedUnit)).setVisibility(View.INVISIBLE);
				}
				gustSpeed = forecast.getWindGustSpeed();
				// A gust of 0 is treated like a missing one and shown as "-".
				if((gustSpeed != null) && (gustSpeed.intValue() > 0))
				{
					((TextView)layout.findViewById(R.id.windGust)).setText(this.metric ? gustSpeed.toString() : WeatherUtils.toMilesInt(gustSpeed).toString());
					((TextView)layout.findViewById(R.id.windGustUnit)).setText(this.metric ? "kmh" : "mph");
					((TextView)layout.findViewById(R.id.windGustUnit)).setVisibility(View.VISIBLE);
				}
				else
				{
					((TextView)layout.findViewById(R.id.windGust)).setText("-");
					((TextView)layout.findViewById(R.id.windGustUnit)).setVisibility(View.INVISIBLE);
				}
				time = forecast.getHour();
				if(time != null)
				{
					String timeString = this.language == 0 ? new StringBuilder(String.valueOf(time.toString())).append(resources.getString(R.string.daySuffixHour)).toString() : new StringBuilder(String.valueOf(time.intValue() == 0 || time.intValue() == 12 ? 12 : time.intValue() % 12)).append(time.intValue() >= 12 ? resources.getString(R.string.dayPM) : resources.getString(R.string.dayAM)).toString();
					((TextView)layout.findViewById(R.id.windTimeDescription)).setText(new StringBuilder(String.valueOf(timeString)).append(", ").append(resources.getString(dow.getIconResId())).toString());
				}
				else
				{
					((TextView)layout.findViewById(R.id.windTimeDescription)).setText(R.string.blank);
				}
			}
			else
			{
				TextView textView = (TextView)layout.findViewById(R.id.windDirectionLong);
				textView.setText("-");
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				((TextView)layout.findViewById(R.id.windSpeed)).setText(R.string.blank);
				((TextView)layout.findViewById(R.id.windSpeedUnit)).setVisibility(View.INVISIBLE);
				((TextView)layout.findViewById(R.id.windGust)).setText("-");
				((TextView)layout.findViewById(R.id.windGustUnit)).setVisibility(View.INVISIBLE);
				((TextView)layout.findViewById(R.id.windTimeDescription)).setText(R.string.blank);
			}
			break;
		case Compare:
			updateCompareCard(forecast, chartIndex);
		}

	}

	/**
	 * Removes the observer at list position cityIndex only when that entry is non-null. Removal
	 * shifts later entries down, so a caller walking the whole list must go from the end, as
	 * onPause does.
	 */
	void unregisterCityObserver(ContentResolver resolver, int cityIndex) {
		CityDataObserver observer = (CityDataObserver)cityObservers.get(cityIndex);
		if(observer != null) {
			resolver.unregisterContentObserver(observer);
			cityObservers.remove(cityIndex);
		}
	}

	/**
	 * Each observer gets a new Handler bound to the calling thread. The observer is appended, so
	 * its list position equals the number of earlier registrations.
	 */
	private void registerCityObserver(ContentResolver resolver, Uri cityData, int cityIndex) {
		CityDataObserver observer = new CityDataObserver(this, new Handler(), cityIndex);
		cityObservers.add(observer);
		resolver.registerContentObserver(cityData, false, observer);
	}

	// Scrolls the chart so that the given item ends up centred on the screen.
	void centerChartItem(ChartType chartType, int chartIndex) {
		// Example: a display 480 wide gives screenCenter 240. An item 100 wide whose left edge is
		// at x 400 scrolls by 50 + (400 - 240) = 210, moving its centre from 450 to 240.
		int screenCenter = getWindowManager().getDefaultDisplay().getWidth() / 2;
		LinearLayout item = (LinearLayout)chartContainer.findViewById(chartType.getChartRes(chartIndex));
		int halfItemWidth = item.getWidth() / 2;
		int[] location = new int[2];
		item.getLocationOnScreen(location);
		((HorizontalScrollView)chartContainer.findViewById(chartViewIds[chartType.ordinal()]))
				.smoothScrollBy(halfItemWidth + (location[0] - screenCenter), 0);
	}

	/**
	 * Copies every slot of forecasts into per-field arrays for the chart type and hands them to
	 * the chart's setData. Values are converted when celsius or metric is off, and empty slots
	 * become null entries. With forecasts null, the chart is cleared instead.
	 */
	void populateChart(ChartType chartType) {
		// The count taken from getChartItemCount is also the number of slots read from forecasts
		// and compareForecasts, so those arrays must have at least that many entries.
		int forecastCount = chartType.getChartItemCount();
		HorizontalScrollView chart = (HorizontalScrollView)chartContainer.findViewById(chartViewIds[chartType.ordinal()]);
		if(forecasts != null) {
			// times is shared by all four chart types and filled in the same loop as the values.
			Integer times[] = new Integer[forecastCount];
			switch(chartType) {
			case Temp:
				String[] conditionIds = new String[forecastCount];
				Integer[] highs = new Integer[forecastCount];
				Integer[] lows = new Integer[forecastCount];
				for(int i = 0; i < forecastCount; i++) {
					if(forecasts[i] != null) {
						times[i] = forecasts[i].getHour();
						conditionIds[i] = forecasts[i].getWeatherCode();
						Integer high = forecasts[i].getTemperature();
						Integer low = forecasts[i].getFeelsLike();
						if(high != null) {
							if(!celsius) {
								high = WeatherUtils.toFahrenheitInt(high);
							}
							highs[i] = high;
						}
						else {
							highs[i] = null;
						}
						if(low != null) {
							low = celsius ? low : WeatherUtils.toFahrenheitInt(low);
							lows[i] = low;
						}
						else {
							lows[i] = null;
						}
					}
					else {
						times[i] = null;
						conditionIds[i] = null;
						highs[i] = null;
						lows[i] = null;
					}
				}
				((TemperatureChart)chart).setData(times, conditionIds, highs, lows);
				break;
			case Pop:
				Integer[] probabilities = new Integer[forecastCount];
				Double[] precips = new Double[forecastCount];
				Double[] snows = new Double[forecastCount];
				for(int i = 0; i < forecastCount; i++) {
					if(forecasts[i] != null) {
						times[i] = forecasts[i].getHour();
						probabilities[i] = forecasts[i].getPop();
						Double precip = forecasts[i].getRain();
						Double snow = forecasts[i].getSnow();
						if(precip != null) {
							if(!metric) {
								precip = WeatherUtils.mmToInches(precip);
							}
							precips[i] = precip;
						}
						else {
							precips[i] = null;
						}
						if(snow != null) {
							snow = metric ? snow : WeatherUtils.cmToInches(snow);
							snows[i] = snow;
						}
						else {
							snows[i] = null;
						}
					}
					else {
						times[i] = null;
						probabilities[i] = null;
						precips[i] = null;
						snows[i] = null;
					}
				}
				((PopChart)chart).setData(times, probabilities, precips, snows, metric);
				break;
			case Wind:
				String[] directions = new String[forecastCount];
				Integer[] windSpeeds = new Integer[forecastCount];
				Integer[] gustSpeeds = new Integer[forecastCount];
				for(int i = 0; i < forecastCount; i++) {
					if(forecasts[i] != null) {
						times[i] = forecasts[i].getHour();
						directions[i] = forecasts[i].getWindDirection();
						Integer windSpeed = forecasts[i].getWindSpeed();
						Integer gustSpeed = forecasts[i].getWindGustSpeed();
						if(windSpeed != null) {
							if(!metric) {
								windSpeed = WeatherUtils.toMilesInt(windSpeed);
							}
							windSpeeds[i] = windSpeed;
						}
						else {
							windSpeeds[i] = null;
						}
						if(gustSpeed != null) {
							gustSpeed = metric ? gustSpeed : WeatherUtils.toMilesInt(gustSpeed);
							gustSpeeds[i] = gustSpeed;
						}
						else {
							gustSpeeds[i] = null;
						}
					}
					else {
						times[i] = null;
						directions[i] = null;
						windSpeeds[i] = null;
						gustSpeeds[i] = null;
					}
				}
				((WindChart)chart).setData(times, directions, windSpeeds, gustSpeeds, metric);
				break;
			case Compare:
				Integer[] currentCityTemps = new Integer[forecastCount];
				Integer[] compareCity1Temps = new Integer[forecastCount];
				Integer[] compareCity2Temps = new Integer[forecastCount];
				// compareCount guards both compared-city lookups: with one compared city the
				// second column stays null, and with none both do.
				int compareCount = compareForecasts.size();
				for(int i = 0; i < forecastCount; i++) {
					if(forecasts[i] != null) {
						times[i] = forecasts[i].getHour();
						Integer temp = forecasts[i].getTemperature();
						if(temp != null) {
							if(!celsius) {
								temp = WeatherUtils.toFahrenheitInt(temp);
							}
							currentCityTemps[i] = temp;
						}
						else {
							currentCityTemps[i] = null;
						}
					}
					else {
						times[i] = null;
						currentCityTemps[i] = null;
					}
					if(compareCount > 0 && ((HourlyFxPeriod[])compareForecasts.get(0))[i] != null) {
						Integer temp = ((HourlyFxPeriod[])compareForecasts.get(0))[i].getTemperature();
						if(temp != null) {
							if(!celsius) {
								temp = WeatherUtils.toFahrenheitInt(temp);
							}
							compareCity1Temps[i] = temp;
						}
						else {
							compareCity1Temps[i] = null;
						}
					}
					else {
						compareCity1Temps[i] = null;
					}
					if(compareCount > 1 && ((HourlyFxPeriod[])compareForecasts.get(1))[i] != null) {
						Integer temp = ((HourlyFxPeriod[])compareForecasts.get(1))[i].getTemperature();
						if(temp != null) {
							if(!celsius) {
								temp = WeatherUtils.toFahrenheitInt(temp);
							}
							compareCity2Temps[i] = temp;
						}
						else {
							compareCity2Temps[i] = null;
						}
					}
					else {
						compareCity2Temps[i] = null;
					}
				}
				((CompareChart)chart).setData(times, currentCityTemps, compareCity1Temps, compareCity2Temps);
				break;
			}
		}
		else {
			// No forecast is loaded, so each chart type is reset through its own clearing method.
			switch(chartType) {
			case Temp:
				((TemperatureChart)chart).clearData();
				break;
			case Pop:
				((PopChart)chart).clearData();
				break;
			case Wind:
				((WindChart)chart).reset();
				break;
			case Compare:
				((CompareChart)chart).clear();
				break;
			}
		}
	}

	/**
	 * Fills the compare card in three steps: the current city's temperature and hour text from
	 * forecast, each compared city's temperature via setCityTemperature, and then hiding the
	 * unused slots. Example: with one compared city, slot 0 is filled while slot 1 is set to "-"
	 * and made invisible.
	 */
	private void updateCompareCard(HourlyFxPeriod forecast, int chartIndex) {
		Resources resources = getResources();
		RelativeLayout compareCityInfo = (RelativeLayout)findViewById(R.id.CompareTabLayout);
		if(forecast != null) {
			Weekday dow = forecast.getDayPart();
			Integer temperature = forecast.getTemperature();
			TextView temperatureView = (TextView)compareCityInfo.findViewById(R.id.compareDefaultCityTemperature);
			if(temperature != null) {
				temperatureView.setText(new StringBuilder().append(celsius ? temperature.toString() : WeatherUtils.toFahrenheitInt(temperature)).append("\u00b0").toString());
			}
			else {
				temperatureView.setText("-");
			}
			Integer time = forecast.getHour();
			if(time != null) {
				String timeString = language == 0 ? new StringBuilder(String.valueOf(time.toString())).append(resources.getString(R.string.daySuffixHour)).toString() : 
					new StringBuilder(String.valueOf(time == 0 || time == 12 ? 12 : time % 12)).append(time >= 12 ? resources.getString(R.string.dayPM) : resources.getString(R.string.dayAM)).toString();
					((TextView)compareCityInfo.findViewById(R.id.compareTimeDescription)).setText(new StringBuilder(String.valueOf(timeString)).append(", ").append(resources.getString(dow.getIconResId())).toString());
			}
			else {
				((TextView)compareCityInfo.findViewById(R.id.compareTimeDescription)).setText(R.string.blank);
			}
		}
		else {
			((TextView)compareCityInfo.findViewById(R.id.compareDefaultCityTemperature)).setText("-");
			((TextView)compareCityInfo.findViewById(R.id.compareTimeDescription)).setText(R.string.blank);
		}
		int cityCount = cities.size();
		for(int i = 0; i < cityCount; i++) {
			setCityTemperature(i, chartIndex);
		}
		// Covers the slots from cityCount up to the two that the layout provides.
		for(int i = cityCount; i < 2; i++) {
			TextView temperature = (TextView)compareCityInfo.findViewById(compareTemperatureIds[i]);
			temperature.setText("-");
			temperature.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * True when city has the same id as currentCity or as any compared city, with two null ids
	 * counting as equal. It returns false whenever currentCity or cities is null.
	 */
	boolean isCityAdded(City city) {
		boolean result = false;
		if(currentCity != null && cities != null) {
			Integer cityId = city.getId();
			Integer currentId = currentCity.getId();
			if(currentId != null ? currentId.equals(cityId) : cityId == null) {
				result = true;
			}
			else {
				int citiesSize = cities.size();
				for(int i = 0; i < citiesSize; i++) {
					Integer otherId = ((City)cities.get(i)).getId();
					if(otherId != null ? otherId.equals(cityId) : cityId == null) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Applies the shared typeface to one chart type's info card labels and to that chart. The
	 * Compare case also covers the three city name headers in chartContainer.
	 */
	void applyChartTypeface(ChartType chartType) {
		View chart = chartContainer.findViewById(chartViewIds[chartType.ordinal()]);
		RelativeLayout layout;
		switch(chartType) {
		case Temp:
			layout = (RelativeLayout)findViewById(R.id.TempTabLayout);
			((TextView)layout.findViewById(R.id.tempHighValue)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.tempHighLabel)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.tempLowValue)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.tempGeneralCondition)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.tempTimeDescription)).setTypeface(typeface);
			((TemperatureChart)chart).setChartTypeface(typeface);
			break;
		case Pop:
			layout = (RelativeLayout)findViewById(R.id.PopTabLayout);
			((TextView)layout.findViewById(R.id.popRain)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.popRainUnit)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.popSnow)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.popSnowUnit)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.popTimeDescription)).setTypeface(typeface);
			((PopChart)chart).setChartTypeface(typeface);
			break;
		case Wind:
			layout = (RelativeLayout)findViewById(R.id.WindTabLayout);
			((TextView)layout.findViewById(R.id.windDirectionLong)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.windSpeed)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.windSpeedUnit)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.windGustLabel)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.windGust)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.windGustUnit)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.windTimeDescription)).setTypeface(typeface);
			((WindChart)chart).setChartTypeface(typeface);
			break;
		case Compare:
			layout = (RelativeLayout)findViewById(R.id.CompareTabLayout);
			((TextView)layout.findViewById(R.id.compareDefaultCityTemperature)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.compareSelectedCityTemperature)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.compareSecondSelectedCityTemperature)).setTypeface(typeface);
			((TextView)layout.findViewById(R.id.compareTimeDescription)).setTypeface(typeface);
			((TextView)chartContainer.findViewById(R.id.compareCurrentCityTextView)).setTypeface(typeface);
			((TextView)chartContainer.findViewById(R.id.secondSelectedCityTextView)).setTypeface(typeface);
			((TextView)chartContainer.findViewById(R.id.thirdSelectedCityTextView)).setTypeface(typeface);
			((CompareChart)chart).setChartTypeface(typeface);
			break;
		}
	}

	/**
	 * Appends the city to cities and shows it as a new compare row. Its forecast comes from a
	 * service run when the cached data is stale, or from CompareDataLoader when it is fresh. This
	 * method disables the tab group and puts the switcher on its first child; it does not switch
	 * them back itself.
	 */
	final void addCity(City city) {
		cities.add(city);
		int i = cities.size();
		// cityIndex is the new city's position and indexes the two-slot cityNameIds and
		// cityRowIds, so only two compared cities fit. The add button below is hidden once two are
		// present.
		int cityIndex = i - 1;
		chartTypeGroup.setEnabled(false);
		chartSwitcher.setDisplayedChild(0);
		String cityLastUpdatedTime = "dtGMT";
		String[] cityProjection = new String[] { cityLastUpdatedTime };
		// Only the dtGMT column of the city's hourly rows is read, and the first row's value is
		// taken as its last-update time.
		Cursor cityData = managedQuery(ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, city.getId().intValue()), cityProjection, null, null, null);
		int cityLastUpdatedTimeIndex = cityData.getColumnIndex(cityLastUpdatedTime);
		long now = System.currentTimeMillis();
		long lastUpdated = cityData.moveToFirst() ? cityData.getLong(cityLastUpdatedTimeIndex) : 0;
		// The city is stale when its last update is older than the hourly cache window. Example:
		// endTime 900 gives 900000 ms, so data updated 16 minutes ago is reloaded. With no
		// row, lastUpdated is 0 and the city always counts as stale.
		if(now - lastUpdated > forecastSettings.findDataType("hourly").endTime.intValue() * 1000) {
			Integer cityIdInt = city.getId();
			ContentResolver cityResolver = getContentResolver();
			// The observer is registered before the service starts, so a change written by the
			// service is not missed. While paused, onResume registers it instead.
			if(!paused) {
				registerCityObserver(cityResolver, ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, cityIdInt.intValue()), cityIndex);
			}
			Intent intent = new Intent(ChartScreen.this, WeatherEyeServices.class);
			intent.setAction("WeatherEyeServices_data");
			intent.putExtra("DATA_CITYID", cityIdInt.intValue());
			startService(intent);
		}
		else {
			CompareDataLoader clt = new CompareDataLoader(this, city, cityIndex);
			clt.execute(new Void[]{null});
		}

		TextView cityNameView = (TextView)chartContainer.findViewById(cityNameIds[cityIndex]);
		City addedCity = (City)cities.get(cityIndex);
		cityNameView.setText(addedCity.getCityName(language));
		// The selected location gets the current-location tab icon, a city with a location code
		// gets the star, and others get no icon.
		if(addedCity.isSelected()) {
			cityNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_current, 0, 0, 0);
		}
		else if(addedCity.hasLocationCode()) {
			cityNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_star, 0, 0, 0);
		}
		else {
			cityNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		cityNameView.setVisibility(View.VISIBLE);
		chartContainer.findViewById(cityRowIds[cityIndex]).setVisibility(View.VISIBLE);
		chartContainer.findViewById(R.id.addCityButton).setVisibility(i < 2 ? View.VISIBLE : View.GONE);
		// i is at least 1 here, so the remove button shows after every add.
		chartContainer.findViewById(R.id.removeCityButton).setVisibility(i > 0 ? View.VISIBLE : View.GONE);
	}

	/** Shows the forecast set and info bar that match the chart type. */
	void showForecastSet(ChartType chartType) {
		switch(chartType) {
		case Temp:
			findViewById(R.id.chartForecastSet).setVisibility(View.GONE);
			findViewById(R.id.tempForecastSet).setVisibility(View.VISIBLE);
			break;
		case Wind:
			findViewById(R.id.tempForecastSet).setVisibility(View.GONE);
			findViewById(R.id.chartForecastSet).setVisibility(View.VISIBLE);
			break;
		default:
			findViewById(R.id.tempForecastSet).setVisibility(View.GONE);
			findViewById(R.id.chartForecastSet).setVisibility(View.GONE);
			break;
		}
		findViewById(R.id.chartInfoBar).setVisibility(chartType == ChartType.Compare ? View.GONE : View.VISIBLE);
	}

	/**
	 * Selects the chart's first item and attaches chartClickListener once; the has-listener checks
	 * stop repeated calls from setting it again. Compare also writes the current city's header
	 * with its icon and wires the add and remove city buttons.
	 */
	void setupChart(ChartType chartType) {
		View chart = chartContainer.findViewById(chartViewIds[chartType.ordinal()]);
		switch(chartType) {
		case Temp:
			((TemperatureChart)chart).selectFirstItem();
			if(!((TemperatureChart)chart).hasClickListener()) {
				((TemperatureChart)chart).setOnHourClickListener(chartClickListener);
			}
			break;
		case Pop:
			((PopChart)chart).selectFirstBar();
			if(!((PopChart)chart).hasBarClickListener()) {
				((PopChart)chart).setBarClickListener(chartClickListener);
			}
			break;
		case Wind:
			((WindChart)chart).selectFirstRow();
			if(!((WindChart)chart).hasClickListener()) {
				((WindChart)chart).setOnRowClickListener(chartClickListener);
			}
			break;
		case Compare:
			((CompareChart)chart).selectFirstRow();
			if(!((CompareChart)chart).isClickListenerSet()) {
				((CompareChart)chart).setRowClickListener(chartClickListener);
			}
			TextView cityNameView = (TextView)chartContainer.findViewById(R.id.compareCurrentCityTextView);
			cityNameView.setText(currentCity != null ? currentCity.getCityName(language) : getResources().getString(R.string.blank));
			if(currentCity != null && currentCity.isSelected()) {
				cityNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_current, 0, 0, 0);
			}
			else if(currentCity != null && currentCity.hasLocationCode()) {
				cityNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_star, 0, 0, 0);
			}
			else {
				cityNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			chartContainer.findViewById(R.id.addCityButton).setOnClickListener(addCityListener);
			chartContainer.findViewById(R.id.removeCityButton).setOnClickListener(removeCityListener);
			break;
		}
	}

	/**
	 * Watches the current city's hourly URI with a ChartDataObserver on the shared handler, and
	 * each compared city's URI with a CityDataObserver that carries its position. With
	 * notifyForDescendants false, only changes to those exact URIs are reported. onResume calls
	 * this and onPause undoes it.
	 */
	private void registerObservers() {
		ContentResolver cityResolver = getContentResolver();
		if(currentCity != null) {
			Integer currentCityId = currentCity.getId();
			cityObserver = new ChartDataObserver(ChartScreen.this, handler);
			cityResolver.registerContentObserver(ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, currentCityId.intValue()), false, cityObserver);
		}
		int citiesSize = cities.size();
		for(int i = 0; i < citiesSize; i++) {
			City city = (City)cities.get(i);
			if(city != null) {
				registerCityObserver(cityResolver, ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, city.getId().intValue()), i);
			}
		}
	}
	
	/**
	 * When no ad is loaded, increments the stored impressionCount and asks AdHelper for a
	 * controller. The controller then loads a request built with or without its own parameters,
	 * depending on AdHelper.useAdPath. A null controller skips loading. When an ad is already
	 * loaded, it is refreshed instead.
	 */
	final void showAdIfNeeded() {
		if(!AdHelper.isAdLoaded(this)) {
			int oldAdImpressions = prefs.getInt("impressionCount", 0);
			prefsEditor.putInt("impressionCount", oldAdImpressions + 1);
			prefsEditor.commit();
			adController = AdHelper.showAd(this, forecastSettings, currentCity, "charts");
			if(adController != null) {
				if(!AdHelper.useAdPath) {
					adController.loadAd(AdHelper.buildAdRequest(this, forecastSettings, "charts"));
				}
				else {
					adController.loadAd(AdHelper.buildAdRequestWithCallback(this, forecastSettings, "charts", adController.getAdParams()));
				}
			}
		}
		else {
			AdHelper.refreshAd(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 0 with RESULT_OK is handled. A COMPARE_LOCATION id other than -1 is
		// resolved to a City, which is added unless it is null or already shown.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Bundle b = data != null ? data.getExtras() : null;
				if (b != null) {
					int newCityId = b.getInt("COMPARE_LOCATION", -1);
					if(newCityId != -1) {
						City city = City.getCity(ChartScreen.this, newCityId);
						if (city != null && !isCityAdded(city)) {
							addCity(city);
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The caller receives RESULT_OK on a back press.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * True from onPause until the next onResume. While it is set, addCity skips observer
	 * registration. onResume shows an ad only when returning from a pause, so the first resume
	 * after creation shows none.
	 */
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The retained CityRef is built in onRetainNonConfigurationInstance from language and
		// currentCity. When its getCityId() differs from the newly computed language, the activity
		// restarts StartupScreen with the retained city and finishes.
		CityRef configState = (CityRef)getLastNonConfigurationInstance();
		// Both ISO3 French codes, fra and fre, match and give 0.
		language = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
		if(configState != null) {
			if(configState.getCityId() != language) {
				Intent startupIntent = new Intent(this, StartupScreen.class);
				City city = configState.getCity();
				if(city != null) {
					startupIntent.putExtra("CITY", city);
				}
				startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startupIntent);
				finish();
			}
		}
		setContentView(R.layout.chart);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			currentCity = (City)bundle.getParcelable("CITY");
		}
		Resources resources = getResources();
		prefs = getSharedPreferences(resources.getString(R.string.app_settings), MODE_PRIVATE);
		prefsEditor = prefs.edit();
		typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
		// Missing preferences default to true, so Celsius and metric units are the defaults.
		celsius = prefs.getBoolean("tempSelectorLeftSelected", true);
		metric = prefs.getBoolean("systemSelectorLeftSelected", true);
		Button leftButton = (Button)findViewById(R.id.ButtonLeftCharts);
		leftButton.setOnClickListener(leftButtonListener);
		Button rightButton = (Button)findViewById(R.id.ButtonRightCharts);
		rightButton.setOnClickListener(rightButtonListener);
		forecastSettings = DataProvider.getInstance(language, this);
		chartSwitcher = (ViewSwitcher)findViewById(R.id.chartSwitcher);

		chartTypeGroup = (RadioGroup)findViewById(R.id.chartTypeGroup);
		int radioButtonCount = chartTypeGroup.getChildCount();
		for(int i = 0; i < radioButtonCount; i++) {
			final CompoundButton chartRadioButton = (CompoundButton)chartTypeGroup.getChildAt(i);
			// Each radio button is tagged with the ChartType for its child position. onResume and
			// onSaveInstanceState read the checked button's tag to learn which chart is shown.
			chartRadioButton.setTag(ChartType.fromIndex(i));
			chartRadioButton.setTypeface(typeface);
		}
		// Capacity 2 matches the two compared-city slots.
		cities = new ArrayList(2);
		compareForecasts = new ArrayList(2);
		cityObservers = new ArrayList(2);

		TextView cityNameView = (TextView)findViewById(R.id.currentCityTextView);
		cityNameView.setTypeface(typeface);
		String cityName = currentCity != null ? currentCity.getCityName(language) : resources.getString(R.string.blank);
		cityNameView.setText(cityName);
		if(currentCity != null) {
			if(currentCity.isSelected()) {
				cityNameView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.location_next_icon), null, null, null);
			}
			else {
				cityNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if(currentCity.hasLocationCode()) {
				((ImageView)findViewById(R.id.currentIconStar)).setBackgroundResource(R.drawable.tab_star);
			}
			else {
				((ImageView)findViewById(R.id.currentIconStar)).setBackgroundResource(0);
			}
			TextView cityPostal = (TextView)findViewById(R.id.currentCityTextViewPostal);
			String postal = currentCity.getPostalCode();
			// With a postal code, the name is shrunk and top-aligned so the postal line fits
			// beneath it. Without one, the name is larger, vertically centred, and the postal view
			// is removed.
			if(postal != null && postal.length() > 0) {
				cityNameView.setTextSize(16);
				cityNameView.setGravity(Gravity.TOP);
				cityPostal.setText(postal);
				cityPostal.setVisibility(View.VISIBLE);
			}
			else {
				cityNameView.setTextSize(18);
				cityNameView.setGravity(Gravity.CENTER_VERTICAL);
				cityPostal.setVisibility(View.GONE);
			}
		}
		((TextView)findViewById(R.id.chartDefaultCityTemperature)).setTypeface(typeface);
		((TextView)findViewById(R.id.chartCompareDefaultCityTemperature)).setTypeface(typeface);
		((TextView)findViewById(R.id.popHigh)).setTypeface(typeface);
		((TextView)findViewById(R.id.popLow)).setTypeface(typeface);

		ChartType chartType = ChartType.fromIndex(0);
		// Restores the chosen tab; the loader started below shows its forecast set and info bar.
		if(savedInstanceState != null) {
			chartType = ChartType.fromIndex(savedInstanceState.getInt("chartType", 0));
			chartTypeGroup.check(radioButtonIds[chartType.ordinal()]);
			savedInstanceState.remove("chartType");
		}
		// The loader runs only while the switcher holds at most one child.
		if(chartSwitcher.getChildCount() <= 1) {
			ChartViewLoader clt = new ChartViewLoader(this, chartType);
			clt.execute(new Void[]{null});
		}
	}

	@Override
	protected void onDestroy()
	{
		if (adController != null) {
			adController.destroyAdView();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set first, so an addCity during the pause leaves observer registration to the next
		// onResume.
		paused = true;
		if (adController != null) {
			adController.scheduleCleanup();
		}

		ContentResolver cityResolver = getContentResolver();
		if(cityObserver != null) {
			cityResolver.unregisterContentObserver(cityObserver);
			cityObserver = null;
		}
		// Observers are removed from the highest index down because each removal shifts later
		// entries. The following clear also drops null entries, which unregisterCityObserver
		// leaves in place.
		int cityObserversSize = cityObservers.size();
		for(int i = cityObserversSize - 1; i >= 0; i--) {
			unregisterCityObserver(cityResolver, i);
		}
		cityObservers.clear();
		if(refreshTask != null) {
			// Cancelled with interruption allowed, then dropped, so a later pause does not cancel
			// it again.
			refreshTask.cancel(true);
			refreshTask = null;
		}
	}

	@Override
	protected void onResume() {
		boolean okToResume = true;
		int roamingCityId = prefs.getInt("ROAMINGCITY", -1);
		// A city that is not the selected location must still exist as a manual city. When it is
		// gone, or no city was passed in, the screen closes: it opens StartupScreen if any manual
		// city or a roaming city id remains, and otherwise returns RESULT_OK.
		if(currentCity == null || !currentCity.isSelected()) {
			if (currentCity == null || City.getCity(this, currentCity.getId().intValue(), CitySource.MANUAL) == null) {
				if(WeatherEyeContentProvider.countManualCities(this) > 0 || roamingCityId >= 0) {
					Intent newIntent = new Intent(this, StartupScreen.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);
				}
				else {
					setResult(RESULT_OK);
				}
				finish();
				okToResume = false;
			}
		}
		else {
			// For the selected location with no stored roaming city (the default is -1), the city
			// must exist as a manual city. If it does, it loses its selected mark and the location
			// icon.
			if (roamingCityId < 0) {
				if (City.getCity(this, currentCity.getId().intValue(), CitySource.MANUAL) == null) {
					if(WeatherEyeContentProvider.countManualCities(this) > 0) {
						Intent newIntent = new Intent(this, StartupScreen.class);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(newIntent);
					}
					else {
						setResult(RESULT_OK);
					}
					finish();
					okToResume = false;
				} else {
					currentCity.clearSelected();
					((TextView)findViewById(R.id.currentCityTextView)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			} else if (currentCity.getId().intValue() != roamingCityId) {
				City roamingCity = City.getCity(this, roamingCityId);
				if (roamingCity != null) {
					Intent newIntent = new Intent(this, StartupScreen.class);
					newIntent.putExtra("CITY", roamingCity);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);
					finish();
					okToResume = false;
				}
			}
		}
		if (okToResume) {
			registerObservers();
			prefsEditor.putString("adPageValue", "");
			prefsEditor.commit();
			// Reads the shown chart type from the tag that onCreate put on the checked radio
			// button.
			View checkedTypeTab = chartTypeGroup.findViewById(chartTypeGroup.getCheckedRadioButtonId());
			ChartType type = (ChartType)checkedTypeTab.getTag();
			boolean wasCelsius = celsius;
			boolean wasMetric = metric;
			celsius = prefs.getBoolean("tempSelectorLeftSelected", true);
			metric = prefs.getBoolean("systemSelectorLeftSelected", true);
			// Redraws only when the setting used by the shown chart changed: celsius for Temp and
			// Compare, metric for Pop and Wind. The card is refreshed for the first selected slot,
			// and then the chart is repopulated.
			if((temperatureChartTypes.contains(type) && celsius != wasCelsius)
					|| (unitChartTypes.contains(type) && metric != wasMetric)) {
				chartTypeGroup.setEnabled(false);
				chartSwitcher.setDisplayedChild(0);
				int forecastCount = type.getChartItemCount();
				for(int i = 0; i < forecastCount; i++) {
					View chartView = chartContainer.findViewById(type.getChartRes(i));
					if(chartView.isSelected()) {
						updateChartLabels(i, type);
						break;
					}
				}
				populateChart(type);
				chartSwitcher.setDisplayedChild(1);
				chartTypeGroup.setEnabled(true);
			}
			// Attached here, after onCreate's check() has restored the tab, so that restore does
			// not trigger it.
			chartTypeGroup.setOnCheckedChangeListener(chartTypeChangeListener);
		}
		if (paused) {
			showAdIfNeeded();
		}
		paused = false;
		super.onResume();

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Carries language and currentCity across a configuration change; onCreate reads them back
		// through getLastNonConfigurationInstance.
		return new CityRef(language, currentCity);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save selected chart type
		View checkedTypeTab = chartTypeGroup.findViewById(chartTypeGroup.getCheckedRadioButtonId());
		ChartType type = (ChartType)checkedTypeTab.getTag();
		// Saved as the ordinal; onCreate turns it back into a type through ChartType.fromIndex.
		outState.putInt("chartType", type.ordinal());
	}

}
