/*
 * Shows a fourteen-day forecast for one city: a scrolling temperature graph with one column per
 * day row, and a detail panel for the chosen day. onCreate reads the city, an optional ski report
 * and the starting period from the launching Intent, loads the unit preferences and wires the
 * header and toggle controls. onResume checks that the city is still valid, registers content
 * observers on the city's forecast and warnings URIs, starts LongTermDetailInflateTask on first
 * display, and sends tracking and ad requests. The shared fields dailyForecasts, useCelsius,
 * useMetric and languageIndex feed bindDetailViews, bindDayViews and updateGraph. onPause
 * unregisters the observers and cancels loadTask and refreshTask.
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

public class LongTermDetailScreen extends Activity {

	/**
	 * Label views for the temperature axis, ordered bottom to top: updateGraph writes the lowest
	 * value to graphTemp5 and the highest to graphTemp1. Its length of 5 sets how many steps the
	 * axis range is split into.
	 */
	static final int[] axisLabelIds = {
		R.id.graphTemp5, R.id.graphTemp4, R.id.graphTemp3, R.id.graphTemp2, R.id.graphTemp1
	};

	/**
	 * One row per forecast day in the graph. Index i here matches dailyForecasts[i], and the
	 * length of 14 is both the number of days drawn and the bound for every day index.
	 */
	static final int[] dayLayoutIds = {
		R.id.dayRow1, R.id.dayRow2, R.id.dayRow3, R.id.dayRow4, R.id.dayRow5,
		R.id.dayRow6, R.id.dayRow7, R.id.dayRow8, R.id.dayRow9, R.id.dayRow10,
		R.id.dayRow11, R.id.dayRow12, R.id.dayRow13, R.id.dayRow14
	};

	public static int getDayCount() {
		return dayLayoutIds.length;
	}

	/**
	 * Returns -1 for any position outside 0..13 instead of throwing.
	 */
	public static int getDayLayoutId(int position) {
		if (position >= 0 && position < dayLayoutIds.length) {
			return dayLayoutIds[position];
		} else {
			return -1;
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, the main
	 * thread, so callbacks posted through mainHandler and observerHandler run on the UI thread.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Both observers are null while paused. onResume creates and registers fresh ones, and onPause
	 * unregisters and clears them, so each registration is undone once.
	 */
	private PeriodsObserver cityObserver = null;
	private Handler observerHandler = new Handler();
	private LongTermWarningsObserver reportObserver = null;

	City city;

	/**
	 * Unit choices read from preferences; true means Celsius and metric, which are also the
	 * defaults when the keys are absent.
	 */
	private boolean useCelsius;
	private boolean useMetric;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private RadioGroup unitRadioGroup;

	RelativeLayout headerLayout;
	ViewSwitcher viewSwitcher;
	View section1View;
	View section2View;
	View section3View;
	View section4View;
	View section5View;
	Button backButton;
    Button nextButton;
	CompoundButton tempToggle;
	CompoundButton systemToggle;
	LongTermDetailGraph graph;

	SkiReportData skiReport;
	Warning[] warnings;
	RSSWarning[] rssWarnings;
	RSSWarning[] rssWarningsAlt;
	LongTermPeriod[] dailyForecasts;

	LoadPeriodsTask loadTask;
	LoadWarningsTask refreshTask;
	
	/**
	 * 0 when the device language is French, 1 otherwise. It picks French or English texts and the
	 * order of day and month in dates.
	 */
	int languageIndex;
	DataProvider formatter;

	Typeface typeface;

	/**
	 * Zero-based day to show first, handed to LongTermDetailInflateTask.
	 */
	private int periodNumber;
	int pageIndex;

	private AdManager adController;

	/**
	 * The wiring follows the listener objects rather than the field names: the options button runs
	 * LongTermOptionsClickListener, the warnings button DetailWarningsClickListener, nextButton
	 * ReturnCityClickListener and backButton CloseClickListener.
	 */
	private View.OnClickListener headerClickListener = new LongTermOptionsClickListener(this);
	private View.OnClickListener prevClickListener = new ReturnCityClickListener(this);
	private View.OnClickListener nextClickListener = new CloseClickListener(this);
	private View.OnClickListener settingsClickListener = new DetailWarningsClickListener(this);

	private RadioGroup.OnCheckedChangeListener unitCheckedListener = new LongTermDetailCheckListener(this);

	/**
	 * Assigned in the constructor because it needs this. It is passed to the graph with every
	 * setData call.
	 */
	private final Handler graphRefreshHandler;

	public LongTermDetailScreen() {
		super();
		
		graphRefreshHandler = new LongTermDetailHandler(this);
	}

	View.OnClickListener graphClickListener = new DetailGraphClickListener(this);

	/**
	 * A ski report in the Intent puts the screen in ski mode. onResume then skips the city checks
	 * and the warnings observer, and tracking uses ski labels.
	 */
	final boolean hasSkiReport() {
		return skiReport != null ? true : false;
	}

	/**
	 * Fills the detail panel for day index. Temperatures, day name, feels-like, wind and
	 * precipitation are set here, and the day-or-night parts come from bindDayViews. A null array,
	 * an index past its end or a null entry puts placeholders in every field.
	 */
	final void bindDetailViews(int index) {

		Resources res = getResources();

		LongTermPeriod period = null;
		if (dailyForecasts != null && index < dailyForecasts.length) {
			period = dailyForecasts[index];
		}

		if (period != null) {
			Weekday dayOfWeek = period.getTimeOfDay();

			// The temperature toggle chooses day values when checked and night values otherwise,
			// for the icon, condition name, sunlight and pop.
			bindDayViews(index, tempToggle.isChecked());

			Integer tempLow = period.getTemperatureMin();
			TextView tempUnit = (TextView) findViewById(R.id.tempLowUnitView);
			// Stored temperatures are shown unchanged with °C, so they are Celsius; Fahrenheit
			// goes through WeatherUtils.toFahrenheitInt. A null value hides the unit so no bare
			// degree sign is left.
			if (tempLow != null) {
				((TextView) findViewById(R.id.tempLowValueView)).setText(
					useCelsius ? tempLow.toString()
						: WeatherUtils.toFahrenheitInt(tempLow).toString());
				tempUnit.setText(useCelsius ? "\u00B0C" : "\u00B0F");
				tempUnit.setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.tempLowValueView)).setText(R.string.info_unavailable);
				tempUnit.setVisibility(View.INVISIBLE);
			}

			Integer tempHigh = period.getTemperatureMax();
			tempUnit = (TextView) findViewById(R.id.tempHighUnitView);
			if (tempHigh != null) {
				((TextView) findViewById(R.id.tempHighValueView)).setText(
					useCelsius ? tempHigh.toString()
						: WeatherUtils.toFahrenheitInt(tempHigh).toString());
				tempUnit.setText(useCelsius ? "\u00B0C" : "\u00B0F");
				tempUnit.setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.tempHighValueView)).setText(R.string.info_unavailable);
				tempUnit.setVisibility(View.INVISIBLE);
			}

			((TextView) findViewById(R.id.dayOfWeekView)).setText(
				(dayOfWeek != Weekday.Unknown ? dayOfWeek.getIconResId() : R.string.info_unavailable));
			
			// Feels-like carries only a degree sign with no C or F, and shows "-" when missing.
			Integer feelsMax = period.getFeelsLike();
			if (feelsMax != null) {
				((TextView) findViewById(R.id.feelsTempView)).setText(new StringBuilder(
					useCelsius ? feelsMax.toString()
						: WeatherUtils.toFahrenheitInt(feelsMax).toString()
					).append("\u00B0").toString());
			} else {
				((TextView) findViewById(R.id.feelsTempView)).setText("-");
			}

			String windDirection = period.getWindDirection();
			Integer windSpeed = period.getWindSpeed();
			TextView windSpeedView = (TextView) findViewById(R.id.windSpeedView);
			// Wind is shown only when both direction and speed are present. Speed is stored in
			// km/h; the imperial case converts with WeatherUtils.toMilesInt and labels it mph.
			if (windDirection != null && windSpeed != null) {
				
				windSpeedView.setText(useMetric
					? windSpeed + "kmh"
					: WeatherUtils.toMilesInt(windSpeed) + "mph");
					
				// A direction with no icon in windDirectionIcons clears any arrow left over from a
				// previously shown day.
				if (ConditionLookup.windDirectionIcons.containsKey(windDirection)) {
					int windIconId = ConditionLookup.windDirectionIcons.get(windDirection);
					windSpeedView.setCompoundDrawablesWithIntrinsicBounds(
						res.getDrawable(windIconId), null, null, null);
				} else {
					windSpeedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				
				((TextView) findViewById(R.id.windDirectionView))
					.setText(languageIndex == 0 ? windDirection
						: ConditionLookup.windDirectionNames.get(windDirection));
			} else {
				windSpeedView.setText(R.string.info_unavailable);
				windSpeedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				((TextView) findViewById(R.id.windDirectionView)).setText("");
			}

			// Rain and snow arrive as range strings in mm and cm. Imperial values come from a
			// lookup keyed on the exact string, not from arithmetic, and both use the
			// units_hundredths_inch label.
			String precipMm = period.getRainRange();
			TextView rainUnit = (TextView) findViewById(R.id.rainUnitView);
			if (precipMm != null) {
				((TextView) findViewById(R.id.rainValueView)).setText(
					useMetric ? precipMm : ConditionLookup.precipitationMmToInches.get(precipMm));
				rainUnit.setText(
					useMetric ? "mm" : res.getString(R.string.units_hundredths_inch));
				rainUnit.setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.rainValueView)).setText("-");
				rainUnit.setVisibility(View.INVISIBLE);
			}

			String precipCm = period.getSnowRange();
			TextView snowUnit = (TextView) findViewById(R.id.snowUnitView);
			if (precipCm != null) {
				((TextView) findViewById(R.id.snowValueView)).setText(
					useMetric ? precipCm : ConditionLookup.precipitationCmToInches.get(precipCm));
				snowUnit.setText(
					useMetric ? "cm" : res.getString(R.string.units_hundredths_inch));
				snowUnit.setVisibility(View.VISIBLE);
				
			} else {
				((TextView) findViewById(R.id.snowValueView)).setText("-");
				snowUnit.setVisibility(View.INVISIBLE);
			}
		} else {
			((TextView) findViewById(R.id.tempLowValueView)).setText(R.string.info_unavailable);
			((TextView) findViewById(R.id.tempLowUnitView)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.tempHighValueView)).setText(R.string.info_unavailable);
			((TextView) findViewById(R.id.tempHighUnitView)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.dayOfWeekView)).setText(R.string.info_unavailable);
			((ImageView) findViewById(R.id.weatherIconView)).setImageResource(R.drawable.image_unavailable);
			((TextView) findViewById(R.id.weatherNameView)).setText("");
			((TextView) findViewById(R.id.feelsTempView)).setText("-");
			((TextView) findViewById(R.id.windSpeedView)).setText(R.string.info_unavailable);
			((TextView) findViewById(R.id.windSpeedView)).setCompoundDrawables(null, null, null, null);
			((TextView) findViewById(R.id.windDirectionView)).setText("");
			// Mirrors bindDayViews: the day view shows unavailable for sunlight, the night view
			// shows "-".
			if (tempToggle.isChecked()) {
				((TextView) findViewById(R.id.bioLabelView)).setText(R.string.info_unavailable);
			} else {
				((TextView) findViewById(R.id.bioLabelView)).setText("-");
			}
			((TextView) findViewById(R.id.popView)).setText(R.string.info_unavailable);
			((TextView) findViewById(R.id.rainValueView)).setText("-");
			((TextView) findViewById(R.id.rainUnitView)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.snowValueView)).setText("-");
			((TextView) findViewById(R.id.snowUnitView)).setVisibility(View.INVISIBLE);
		}

	}

	// Scrolls the graph so that the given day's column is centred on screen.
	static void scrollToDay(LongTermDetailScreen screen, int index) {
		// Example: a 480-pixel-wide display gives a centre of 240. A column 80 wide at x=600 has
		// its middle at 640, so the graph scrolls by 40 + (600 - 240) = 400, which brings that
		// middle to 240. index must be 0..13.
		int screenCenter = screen.getWindowManager().getDefaultDisplay().getWidth() / 2;
		LinearLayout layout = (LinearLayout) screen.findViewById(dayLayoutIds[index]);
		int halfWidth = layout.getWidth() / 2;
		int[] location = new int[2];
		layout.getLocationOnScreen(location);
		screen.graph.smoothScrollBy(halfWidth + (location[0] - screenCenter), 0);
	}

	static void selectDay(LongTermDetailScreen screen, int index) {
		// Only marks this row; clearing the other rows is left to the caller. onResume finds the
		// current day as the first selected row.
		screen.findViewById(dayLayoutIds[index]).setSelected(true);
	}

	/**
	 * Binds the fields that differ between day and night: the condition icon and name, the
	 * sunlight hours (day only) and pop. It falls back to placeholders in the same way as
	 * bindDetailViews.
	 */
	final void bindDayViews(int index, boolean dayView) {

		Resources res = getResources();

		LongTermPeriod period = null;
		if (dailyForecasts != null && index < dailyForecasts.length) {
			period = dailyForecasts[index];
		}

		if (period != null) {
			String conditionCode = dayView
				? period.getWeatherCodeDay()
				: period.getWeatherCodeNight();

			// A condition code missing from forecastConditions is treated like a null code: the
			// unavailable image and an empty name.
			final IconInfo weatherIcons = conditionCode != null
				? ConditionLookup.forecastConditions.get(conditionCode)
				: null;

			if (weatherIcons != null) {
				
				((ImageView) findViewById(R.id.weatherIconView))
					.setImageResource(weatherIcons.iconResId);
					
				((TextView) findViewById(R.id.weatherNameView))
					.setText(languageIndex == 0 ? weatherIcons.frenchText : weatherIcons.englishText);
			} else {
				((ImageView) findViewById(R.id.weatherIconView))
					.setImageResource(R.drawable.image_unavailable);
					
				((TextView) findViewById(R.id.weatherNameView)).setText("");
			}

			if (dayView) {
				Integer daylight = period.getSunlightHours();
				if (daylight != null) {
					((TextView) findViewById(R.id.bioLabelView)).setText(
							new StringBuilder(daylight.toString())
							.append(res.getString(R.string.units_hours)).toString());
				} else {
					((TextView) findViewById(R.id.bioLabelView)).setText(R.string.info_unavailable);
				}
			} else {
				((TextView) findViewById(R.id.bioLabelView)).setText("-");
			}

			// pop is shown as a number followed by "%".
			Integer pop = dayView ? period.getPopDay() : period.getPopNight();
			if (pop != null) {
				((TextView) findViewById(R.id.popView)).setText(
						new StringBuilder(pop.toString()).append("%").toString());
			} else {
				((TextView) findViewById(R.id.popView)).setText(R.string.info_unavailable);
			}
			
		} else {
			((ImageView) findViewById(R.id.weatherIconView))
				.setImageResource(R.drawable.image_unavailable);
				
			((TextView) findViewById(R.id.weatherNameView)).setText("");

			if (dayView) {
				((TextView) findViewById(R.id.bioLabelView)).setText(R.string.info_unavailable);
			} else {
				((TextView) findViewById(R.id.bioLabelView)).setText("-");
			}

			((TextView) findViewById(R.id.popView)).setText(R.string.info_unavailable);
		}
	}

	/**
	 * Rebuilds the graph. It writes a date label into each day row, converts highs and lows to the
	 * current unit, derives the axis range, writes the axis labels and hands both series to graph.
	 * Only the temperature unit matters here, which is why onResume calls it only when that unit
	 * changes.
	 */
	final void updateGraph() {
		
		Resources res = getResources();
		
		int pointCount = dayLayoutIds.length;

		Integer[] highTemps = new Integer[pointCount];
		Integer[] lowTemps = new Integer[pointCount];

		int minValue = Integer.MAX_VALUE;
		int maxValue = Integer.MIN_VALUE;

		if (dailyForecasts != null) {
			// Runs over all 14 rows and reads dailyForecasts[i] for each, so a non-null array must
			// hold at least that many entries. Null entries give an unavailable date and gaps in
			// both series.
			for (int i = 0; i < pointCount; i++) {

				Integer date = dailyForecasts[i] != null
					? dailyForecasts[i].getDayOfMonth()
					: null;

				Month month = dailyForecasts[i] != null
					? dailyForecasts[i].getSeason()
					: Month.Unknown;

				String dateFormatted;
				// French puts the day first ("5" then the short month); English puts the month
				// first.
				if (date != null && month != Month.Unknown) {
					String monthFormatted = res.getString(month.getShortLabelRes());
					if (languageIndex == 0) {
						dateFormatted = date + " " + monthFormatted;
					} else {
						dateFormatted = new StringBuilder(monthFormatted).append(" ").append(date).toString();
					}
				} else {
					dateFormatted = res.getString(R.string.info_unavailable);
				}

				LinearLayout layout = (LinearLayout) findViewById(dayLayoutIds[i]);
				((TextView) layout.findViewById(R.id.dateView)).setText(dateFormatted);

				Integer tempHigh = dailyForecasts[i] != null
					? dailyForecasts[i].getTemperatureMax()
					: null;

				Integer tempLow = dailyForecasts[i] != null
					? dailyForecasts[i].getTemperatureMin()
					: null;

				if (tempHigh != null) {
					highTemps[i] = useCelsius ? tempHigh : WeatherUtils.toFahrenheitInt(tempHigh);
				} else {
					highTemps[i] = null;
				}

				if (tempLow != null) {
					lowTemps[i] = useCelsius ? tempLow : WeatherUtils.toFahrenheitInt(tempLow);
				} else {
					lowTemps[i] = null;
				}

				// minValue ends holding the greatest high and maxValue the smallest low, which are
				// the top and bottom of the data. Example: highs from 12 to 20 and lows from 0 to
				// 8 give minValue 20 and maxValue 0.
				if (highTemps[i] != null) {
					if (minValue == Integer.MAX_VALUE || minValue < highTemps[i]) {
						minValue = highTemps[i];
					}
				}

				if (lowTemps[i] != null) {
					if (maxValue == Integer.MIN_VALUE || maxValue > lowTemps[i]) {
						maxValue = lowTemps[i];
					}
				}
			}
		}

		double axisTop;
		double axisBottom;
		double step;
		double range;

		// Both sentinels must have moved, so the graph needs at least one high and one low.
		boolean hasData = maxValue != Integer.MIN_VALUE && minValue != Integer.MAX_VALUE;

		if (hasData) {
			// Pads the data span by 10% on each side. With a top of 20 and a bottom of 0: range is
			// 20, axisTop is 22, axisBottom is round(-2) = -2, range becomes 24 and step is 24 / 5
			// = 4.8.
			range = (double) (minValue - maxValue);
			axisTop = (double) minValue + (range * 0.1);
			axisBottom = (double) Math.round((double) maxValue - (range * 0.1));
			range = axisTop - axisBottom;
			step = range / (double) axisLabelIds.length;
		} else {
			range = 0.0;
			axisTop = 0.0;
			axisBottom = 0.0;
			step = 0.0;
		}

		int labelCount = axisLabelIds.length;
		for (int i = 0; i < labelCount; i++) {
			TextView tempLabel = (TextView) findViewById(axisLabelIds[i]);
			if (hasData) {
				// Labels rise from axisBottom in step increments and stop one step below axisTop.
				// With the numbers above they read -2, 3, 8, 12 and 17.
				double value = Math.round(axisBottom + ((double) i * step));
				tempLabel.setText(new StringBuilder(
						Long.toString((long) value)).append("\u00B0").toString());
			} else {
				tempLabel.setText("-");
			}
		}

		if (hasData) {
			// The graph gets the same padded bottom and range that produced the labels.
			graph.setData(highTemps, lowTemps, axisBottom, range, graphRefreshHandler);
		} else {
			graph.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request code 0 is handled. A RESULT_OK from it is passed on to this screen's caller
		// and the screen closes; any other result leaves it open.
		switch (requestCode) {
			
			case 0:

				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
				
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Non-null only when the activity is recreated after a configuration change. It holds the
		// CityRef built in onRetainNonConfigurationInstance.
		CityRef previousCity = (CityRef) getLastNonConfigurationInstance();

		// The ISO 639-2 codes fra and fre both mean French.
		languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;

		// When the retained getCityId() differs from the current languageIndex, the app restarts
		// from StartupScreen with the retained city and clears the activities above it.
		if (previousCity != null && previousCity.getCityId() != languageIndex) {
			
			Intent startIntent = new Intent(this, StartupScreen.class);

			City newCity = previousCity.getCity();
			if (newCity != null) {
				startIntent.putExtra("CITY", newCity);
			}

			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(startIntent);
			finish();
		}

		setContentView(R.layout.long_term_detail_screen);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			city = (City) extras.getParcelable("CITY");
			skiReport = (SkiReportData) extras.getParcelable("SKI_REPORT_DATA");
		}

		// Default result; onActivityResult and onResume replace it with RESULT_OK in their close
		// or exit cases.
		setResult(RESULT_CANCELED);

		// Mode 0 is private mode. prefsEditor is kept for the writes made in onResume.
		prefs = getSharedPreferences(getResources().getString(R.string.app_name), 0);
		prefsEditor = prefs.edit();

		typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");

		useCelsius = prefs.getBoolean("tempSelectorLeftSelected", true);
		useMetric = prefs.getBoolean("systemSelectorLeftSelected", true);

		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		((Button) findViewById(R.id.optionsButton)).setOnClickListener(headerClickListener);
		findViewById(R.id.warningsButton).setOnClickListener(settingsClickListener);
        
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(prevClickListener);

		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(nextClickListener);

		tempToggle = (CompoundButton) findViewById(R.id.tempSelector);
		systemToggle = (CompoundButton) findViewById(R.id.systemSelector);

		section1View = findViewById(R.id.sunLayout);
		section2View = findViewById(R.id.trendLayout);
		section3View = findViewById(R.id.popLayout);
		section4View = findViewById(R.id.tempLayout);
		section5View = findViewById(R.id.precipLayout);

		formatter = DataProvider.getInstance(languageIndex, this);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.longTermSwitcher);
		unitRadioGroup = (RadioGroup) findViewById(R.id.toggleRadioGroup);

		periodNumber = 0;
		// PERIOD_NUMBER is one-based. For example 3 becomes index 2, while 0 or a missing extra
		// stays 0, so both 0 and 1 open the first day.
		if (extras != null) {
			periodNumber = extras.getInt("PERIOD_NUMBER", 0);
			if (periodNumber != 0) {
				periodNumber--; // convert to a zero-based index
			}
		}

		TextView nameLabel = (TextView) findViewById(R.id.nameLabelView);
		nameLabel.setText(city != null
			? city.getCityName(languageIndex)
			: getResources().getString(R.string.info_unavailable));
		nameLabel.setTypeface(typeface);
		
		if (city != null) {
			// A selected city gets the locator icon beside its name; onResume removes it if the
			// city is found among the manual cities.
			if (city.isSelected()) {
				Resources res = getResources();
				nameLabel.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.icon_locatee), null, null, null);
			} else {
				nameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

			// The alert icon background is set only when the city has a location code; 0 removes
			// it.
			if (city.hasLocationCode()) {
				((ImageView) findViewById(R.id.alertIconView)).setBackgroundResource(R.drawable.cpt_icon_weatheralert_shadow);
			} else {
				((ImageView) findViewById(R.id.alertIconView)).setBackgroundResource(0);
			}

			TextView subtitle = (TextView) findViewById(R.id.subtitleLabelView);
			String subtitleText = city.getFormattedPostalCode();
			// With a postal code the name shrinks to 16sp and moves to the top to make room for
			// the subtitle. Without one it is 18sp and centred, and the subtitle is removed from
			// the layout.
			if (subtitleText != null && subtitleText.length() > 0) {
				nameLabel.setTextSize(16.0f);
				nameLabel.setGravity(Gravity.TOP);
				subtitle.setText(subtitleText);
				subtitle.setVisibility(View.VISIBLE);
			} else {
				nameLabel.setTextSize(18.0f);
				nameLabel.setGravity(Gravity.CENTER_VERTICAL);
				subtitle.setVisibility(View.GONE);
			}
		}

		((TextView) findViewById(R.id.dayOfWeekView)).setTypeface(typeface);
		((TextView) findViewById(R.id.weatherNameView)).setTypeface(typeface);
		((TextView) findViewById(R.id.tempLowUnitView)).setTypeface(typeface);
		((TextView) findViewById(R.id.tempLowValueView)).setTypeface(typeface);
		((TextView) findViewById(R.id.tempHighUnitView)).setTypeface(typeface);
		((TextView) findViewById(R.id.tempHighValueView)).setTypeface(typeface);
		((TextView) findViewById(R.id.feelsTempView)).setTypeface(typeface);
		((TextView) findViewById(R.id.feelsTempLabelView)).setTypeface(typeface);
		((TextView) findViewById(R.id.windSpeedLabelView)).setTypeface(typeface);
		((TextView) findViewById(R.id.windSpeedView)).setTypeface(typeface);
		((TextView) findViewById(R.id.windDirectionView)).setTypeface(typeface);
		((TextView) findViewById(R.id.bioLabelLabelView)).setTypeface(typeface);
		((TextView) findViewById(R.id.bioLabelView)).setTypeface(typeface);
		((TextView) findViewById(R.id.popLabelView)).setTypeface(typeface);
		((TextView) findViewById(R.id.popView)).setTypeface(typeface);
		((TextView) findViewById(R.id.rainLabelView)).setTypeface(typeface);
		((TextView) findViewById(R.id.rainValueView)).setTypeface(typeface);
		((TextView) findViewById(R.id.rainUnitView)).setTypeface(typeface);
		((TextView) findViewById(R.id.snowLabelView)).setTypeface(typeface);
		((TextView) findViewById(R.id.snowValueView)).setTypeface(typeface);
		((TextView) findViewById(R.id.snowUnitView)).setTypeface(typeface);
	}

	@Override
	protected void onDestroy() {
		
		// The ad view is destroyed before super.onDestroy.
		if (adController != null) {
			adController.destroyAdView();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		if (adController != null) {
			adController.scheduleCleanup();
		}
		
		// Releases what onResume registered, so no content change notifications reach the screen
		// while it is paused, and cancels both tasks.
		ContentResolver cr = getContentResolver();
		if (cityObserver != null) {
			cr.unregisterContentObserver(cityObserver);
			cityObserver = null;
		}

		if (reportObserver != null) {
			cr.unregisterContentObserver(reportObserver);
			reportObserver = null;
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
	}

	@Override
	protected void onResume() {
		
		boolean checkPassed = true;

		// The city checks run only outside ski mode. ROAMINGCITY is read as -1 when no value is
		// stored.
		if (!hasSkiReport()) {
			
			int roamingCityId = prefs.getInt("ROAMINGCITY", -1);
			
			if (city != null && city.isSelected()) {
				
				// With no roaming city, a selected city must still exist as a manual city. If it
				// is gone, the user goes to StartupScreen when other manual cities remain;
				// otherwise the caller gets RESULT_OK with EXIT_APPLICATION. If it exists, its
				// selected mark and icon are dropped.
				if (roamingCityId < 0) {

					City matchedCity = City.getCity(this, city.getId(), CitySource.MANUAL);
					if (matchedCity == null) {
						checkPassed = false;

						if (WeatherEyeContentProvider.countManualCities(this) > 0) {
							Intent startIntent = new Intent(this, StartupScreen.class);
							startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(startIntent);
						} else {
							Intent resultIntent = new Intent();
							resultIntent.putExtra("EXIT_APPLICATION", true);
							setResult(RESULT_OK, resultIntent);
						}
						finish();
					} else {
						city.clearSelected();
						((TextView) findViewById(R.id.nameLabelView)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
				} else if (city.getId() != roamingCityId) {
					
					// A roaming city other than this one is set. If it can be loaded,
					// StartupScreen restarts with it; if not, the screen stays.
					City roamingCity = City.getCity(this, roamingCityId);
					if (roamingCity != null) {
						checkPassed = false;

						Intent intent = new Intent(this, StartupScreen.class);
						intent.putExtra("CITY", roamingCity);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			} else if (city == null || City.getCity(this, city.getId(),
					CitySource.MANUAL) == null) {
				// An unselected city must be in the manual list, and a null city also fails. Here
				// a stored roaming id also counts as a reason to return to StartupScreen.
				checkPassed = false;

				if (WeatherEyeContentProvider.countManualCities(this) > 0 || roamingCityId >= 0) {
					Intent startIntent = new Intent(this, StartupScreen.class);
					startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(startIntent);
				} else {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("EXIT_APPLICATION", true);
					setResult(RESULT_OK, resultIntent);
				}
				finish();
			}
		}

		// checkPassed is false whenever finish() was called above, so a closing screen registers
		// nothing and sends no tracking.
		if (checkPassed) {
			if (city != null) {
				ContentResolver cr = getContentResolver();

				cityObserver = new PeriodsObserver(this, mainHandler);
				// Passing false limits notifications to this exact URI, the city's own row, and
				// not its descendants.
				cr.registerContentObserver(ContentUris.withAppendedId(
					LongTermFxContract.contentUri, city.getId()), false, cityObserver);

				if (!hasSkiReport()) {
					reportObserver = new LongTermWarningsObserver(this, observerHandler);
					cr.registerContentObserver(ContentUris.withAppendedId(
						WarningsContract.contentUri, city.getId()), false,
						reportObserver);
				}
			}

			prefsEditor.putString("adPageValue", "LONG");
			prefsEditor.commit();

			// A switcher with at most one child has not been filled yet, so the inflate task
			// builds the content starting at periodNumber. Otherwise the screen is returning, and
			// only changes to the units need handling.
			if (viewSwitcher.getChildCount() <= 1) {
				new LongTermDetailInflateTask(this, periodNumber).execute((Void) null);
			} else {
				// The unit preferences may have changed on another screen while this one was
				// paused, so they are compared with the values in use before.
				boolean wasCelsius = useCelsius;
				boolean wasMetric = useMetric;

				useCelsius = prefs.getBoolean("tempSelectorLeftSelected", true);
				useMetric = prefs.getBoolean("systemSelectorLeftSelected", true);

				if (useCelsius != wasCelsius || useMetric != wasMetric) {
					
					int dayCount = dayLayoutIds.length;
					for (int i = 0; i < dayCount; i++) {
						// Only the first selected row is rebound.
						if (findViewById(dayLayoutIds[i]).isSelected()) {
							bindDetailViews(i);
							break;
						}
					}

					// The graph shows only temperatures, so a change of the distance unit alone
					// leaves it untouched.
					if (useCelsius != wasCelsius) {
						updateGraph();
					}
				}
			}

			LocationType locationType = city.getCityType();

			// Tracking values default to the weather page. They change for ski reports and for
			// park, school or airport locations, where the product becomes the city's type label.
			String prodName = "Weather: Long Term Detail";
			String subProdName = "Long Term: Graph";

			String siteName = city.getTypePrefix();
			String pageName = new StringBuilder(String.valueOf(siteName))
				.append("Long Term (Graph): ").append(city.getLocationName())
				.toString();

			String adSection = "Weather";

			if (hasSkiReport()) {
				
				prodName = "Ski Report";
				adSection = "Activities";

				subProdName = "Ski Report: Long Term";
				pageName = new StringBuilder(subProdName).append(": ")
				.append(city.getLocationName()).toString();
				
			} else if (locationType == LocationType.PARK
				|| locationType == LocationType.SCHOOL
				|| locationType == LocationType.AIRPORT)
			{
				prodName = city.getTypeLabel();

				if (locationType == LocationType.AIRPORT) {
					adSection = "Travel";
				} else {
					adSection = "Activities";
				}
			}

			// All tracking values are committed before TrackingParameters.sendTracking runs.
			prefsEditor.putString("dorrivanProduct", prodName);
			prefsEditor.putString("dorrivanSubProduct", subProdName);
			prefsEditor.putString("dorrivanPageName", pageName);
			prefsEditor.putString("dorrivanFullEnglishName", city.getLocationName());
			prefsEditor.putString("dorrivanChannel", adSection);
			prefsEditor.commit();
			
			TrackingParameters.sendTracking(formatter, this.getApplication(), "dorrivan");
			
			unitRadioGroup.setOnCheckedChangeListener(unitCheckedListener);

			// When no ad is loaded yet, the impression counter is increased and a new ad is
			// created and requested. Otherwise the existing ad is refreshed.
			if (!AdHelper.isAdLoaded(this)) {
				prefsEditor.putInt("impressionCount", 1 + prefs.getInt("impressionCount", 0));
				prefsEditor.commit();
				
				adController = AdHelper.showAd(this, formatter, city, "longterm");
				
				if (adController != null) {
					// AdHelper.useAdPath selects the request builder; only the callback variant
					// receives adController.getAdParams().
					if (AdHelper.useAdPath) {
						adController.loadAd(AdHelper.buildAdRequestWithCallback(this, formatter, "longterm", adController.getAdParams()));
					} else {
						adController.loadAd(AdHelper.buildAdRequest(this, formatter, "longterm"));
					}
				}
				
			} else {
				AdHelper.refreshAd(this);
			}
		}

		super.onResume();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// In ski mode the ski report's city is retained instead of city. onCreate reads this
		// object back through getLastNonConfigurationInstance.
		City returnedCity = hasSkiReport() ? skiReport.getCity() : city;
		return new CityRef(languageIndex, returnedCity);
	}
}
