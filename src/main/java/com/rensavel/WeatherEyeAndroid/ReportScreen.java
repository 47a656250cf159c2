/*
 * Shows one city's air quality, UV, pollen and flu reports on a single screen, switching between
 * them with a radio group whose buttons are tagged with ForecastType values. onCreate reads the
 * city and an optional ski report from the intent extras and sets up the title, typefaces and
 * listeners. onResume first checks that the city is still valid, as a manual or roaming city. It
 * then either restarts the startup screen, finishes with a result, or goes on to load data,
 * register per-city content observers and load an ad; onPause undoes the observers and loaders.
 * The update methods copy the shared report fields into whichever report layout is attached, using
 * a not-available text or a hidden view wherever a field is null.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReportScreen extends Activity {
	/* date formats, indexed by language (0 = French, 1 = English) */
	static final String[] dateTimeFormats = {
		"EEEE, d MMMM, yyyy HH:mm",
		"EEEE, MMMM d, yyyy h:mmaa"
		};
	/**
	 * Full date patterns, indexed by languageIndex like dateTimeFormats; updateFluReport uses them
	 * for the end date of a flu week.
	 */
	static final String[] dateFormats = {
		"dd MMM yyyy",
		"MMM. dd, yyyy"
		};

	/**
	 * Day and month without a year, used for the start of a flu week so that the week range shows
	 * the year only once, at its end.
	 */
	static final String[] dayMonthFormats = {
		"dd MMM",
		"MMM. dd"
		};
	/**
	 * Radio button ids indexed by ForecastType ordinal: onCreate checks
	 * reportTypeRadioIds[reportType.ordinal()]. An ordinal beyond the fourth entry would throw
	 * ArrayIndexOutOfBoundsException, so this array must have an entry for each type that can
	 * arrive in REPORT_TYPE.
	 */
	private static final int [] reportTypeRadioIds = {
		R.id.rateConditionsRadio,
		R.id.uvReportRadio,
		R.id.airQualityReportRadio,
		R.id.pollenReportRadio
	};
	/**
	 * Layout resources for the report pages, kept in a fixed order; a position rather than a name
	 * identifies each one, so reordering changes which layout an index selects.
	 */
	static final int [] reportTypeRes = {
		R.layout.air_quality_report,
		R.layout.uv_report,
		R.layout.pollen_report,
		R.layout.pay_report
		};
	/**
	 * Ad page names that loadAdFor picks by ForecastType ordinal, so entry i is used for the type
	 * whose ordinal is i.
	 */
	private static final String[] adPageNames = {
		"airquality",
		"uv",
		"pollen",
		"flu"
		};

	/**
	 * Opened in onCreate from the file named by R.string.prefs_file; onResume reads ROAMINGCITY
	 * from it and loadAdFor reads impressionCount, so neither may run before onCreate.
	 */
	private SharedPreferences prefs;

	/**
	 * onResume reads its children: at most one child means the data has not been loaded yet, and a
	 * second child whose id is not progress_display means a report is showing.
	 */
	ViewSwitcher viewSwitcher;
	RadioGroup reportTypeGroup;
	/**
	 * Raw list of ContentLayer items, created empty in onCreate; updateAirQualityReport casts each
	 * element to ContentLayer when choosing the logo for province QC.
	 */
	ArrayList contentLayers;
	/**
	 * City from the CITY extra. It may be null: the title then shows the current-location string,
	 * and, unless ski data is present, onResume finishes the screen.
	 */
	City city;
	/**
	 * Ski report from the SKI_REPORT_DATA extra. When it is present, onResume skips every city
	 * check and onRetainNonConfigurationInstance keeps its city.
	 */
	SkiReportData skiReportData;
	AirQualityLoader airQualityLoader;
	UvLoader uvLoader;
	/**
	 * Current UV observation, shown by updateUvObservation; a non-null value alone makes hasUvData
	 * true.
	 */
	UvObservationRecord uvObservation = null;
	UvfxRecord uvRecord = null;
	/**
	 * UV values in chart order, four entries per chart column; getMaxUvForColumn and updateUvChart
	 * read it, and null means there are no chart values.
	 */
	UvfxPeriodRecord [] uvPeriods = null;
	/**
	 * Both typefaces are loaded from assets in onCreate, and applyTypefaces and the pollen rows
	 * use them.
	 */
	Typeface boldTypeface;
	Typeface romanTypeface;
	/**
	 * Latest air quality reading; when it is null, updateAirQualityReport shows its not-available
	 * state.
	 */
	AirQualityReading airQuality = null;
    /**
     * Forecast periods, of which updateAirQualityForecast shows at most the first three.
     */
    AirQualityPeriod []  airQualityPeriods = null;
    /**
     * Issue time of the pollen forecast; when it is null, updatePollenReport shows the no-forecast
     * text and hides the pollen scale.
     */
    TimePeriod timePeriod = null;
    PollenSource [] pollenSources = null;
    /**
     * Optional spore entry; when it is null, updatePollenReport hides the spore section
     * pollen_view_331.
     */
    SporeReport sporeReport = null;

    FluLoader fluLoader;
    
    /**
     * Flu report header; when it is null, updateFluReport blanks the header views with transparent
     * colors and not-available texts.
     */
    FluReport fluReport = null;                           
    /**
     * Per-region flu counts; updateFluReport routes entries for Canada to the national views and
     * those matching the city's province code to the regional views.
     */
    FluReportCount [] fluReportCounts = null;             
    /**
     * Issue time of the air quality forecast; when it is null, updateAirQualityForecast leaves the
     * earlier issue-time text in place.
     */
    ForecastTime forecastTime = null;

	/**
	 * Taken from DataProvider.getInstance with the language index in onCreate and passed to every
	 * ad helper call in loadAdFor.
	 */
	DataProvider profile;                     
	/**
	 * 0 for French and 1 for English, computed in onCreate; it indexes the three date format
	 * arrays and chooses between the hour formats and city names.
	 */
	int languageIndex;                          
	/**
	 * Set in onPause and cleared at the end of onResume, so during onResume it tells whether the
	 * screen is coming back from a pause; only then does onResume load the ad again.
	 */
	private boolean paused;                               
    /**
     * Each observer gets its own Handler, created with no arguments while the activity is
     * constructed, so it is bound to that thread's looper and observer callbacks are delivered
     * there.
     */
    private Handler forecastHandler = new Handler();      
    /**
     * Registered for two URIs, the city's air quality observations and its forecast entry; it is
     * non-null only between registerContentObservers and onPause.
     */
    private ForecastObserver forecastObserver;            
    
	/**
	 * Set by loadAdFor when AdHelper.showAd returns a manager. onPause schedules its cleanup and
	 * onDestroy destroys its view, and both tolerate null.
	 */
	private AdManager adManager = null;                   
	private Handler uvDataHandler = new Handler();        
    private UvDataObserver uvDataObserver = null;         
    private Handler uvHandler = new Handler();            
    private UvObserver uvObserver = null;                 

    private Handler fluHandler = new Handler();        
    private FluObserver fluObserver = null;         
	private Handler pollenHandler = new Handler();       
    private PollenObserver pollenObserver = null;       
	PollenLoader pollenLoader;

	View rootView;

	/**
	 * The listeners are created once per activity with this activity as their argument; onCreate
	 * attaches the confirm, options and close listeners to their buttons.
	 */
	private View.OnClickListener openOptionsListener = new ReportOpenOptionsListener(this);
	private View.OnClickListener confirmReportListener = new ConfirmReportListener(this);
	private View.OnClickListener closeReportListener = new CloseReportListener(this);

	/**
	 * Package-visible so that other code can attach it: selectFirstUvColumn binds it to the chart
	 * columns when the chart is not yet bound.
	 */
	View.OnClickListener selectChartItemListener = new SelectChartItemListener(this);
	View.OnClickListener toggleDetailsListener = new ToggleDetailsListener(this);
	RadioGroup.OnCheckedChangeListener reportTypeChangeListener = new ReportTypeChangeListener(this);
	/**
	 * Editor taken once in onCreate and reused; every write here is followed by commit, which
	 * writes synchronously before returning.
	 */
	SharedPreferences.Editor prefsEdit;                   

    /**
     * Marks the first chart column as selected, first binding the chart's click listeners if that
     * has not been done, so that taps reach selectChartItemListener. Nothing happens when the UV
     * layout is not attached, because the chart lookup then returns null.
     */
    void selectFirstUvColumn() {
        UVChart chart = (UVChart) findViewById(R.id.chart_uv);
        if (chart != null) {
            if (!chart.isClickBound()) {
                chart.bindClickListeners(selectChartItemListener);
            }
            chart.findViewById(UVChart.getColumnId(0)).setSelected(true);
        }
    }

    boolean hasUvData() {
        // Either the observation or the forecast record is enough; uvPeriods on its own does not
        // count as UV data.
        return (uvObservation != null) || (uvRecord != null);
    }

    boolean hasFluData() {
        // Either the flu header or the count array is enough for true.
        return (fluReport != null) || (fluReportCounts != null);
    }

	/**
	 * Gets the highest UV value of the four periods shown in a chart column.
	 */
	private Integer getMaxUvForColumn(int col) {        
		int numPeriods;
		Double maxDbl;

		// Column col covers uvPeriods[col*4] through uvPeriods[col*4+3]. Null periods and null
		// values are skipped, and the result is the largest value rounded to the nearest integer.
		// For example, with ten periods, column 2 reads only indices 8 and 9, so values 2.4 and
		// 3.6 give 4. Column 3 returns null at once because 12 >= 10. uvPeriods must not be null.
		numPeriods = uvPeriods.length;
		if ((col * 4) >= numPeriods) {
			return null;
		}
		// Double.MAX_VALUE marks that no value has been seen yet; the first real value replaces it
		// unconditionally, and later values replace it only when strictly larger.
		maxDbl = Double.MAX_VALUE;
		for (int row = 0; row < 4; ++row) {
			Double d;

			// The last column may be partly filled, so the loop stops at the end of the array
			// rather than reading past it.
			if ((row + (col * 4)) >= numPeriods) {
				break;
			}
			if (uvPeriods[row + (col * 4)] == null) {
				continue;
			}
			if (uvPeriods[row + (col * 4)].getUvValue() == null) {
				continue;
			}
			d = uvPeriods[row + (col * 4)].getUvValue();
			if ((maxDbl != Double.MAX_VALUE) && (maxDbl >= d)) {
				continue;
			}
			maxDbl = d;
		}
		// The marker still being in place means every period in the column was null or had no
		// value, so the column has no maximum.
		if (maxDbl == Double.MAX_VALUE) {
			return null;
		} else {
			return Integer.valueOf((int) Math.round(maxDbl));
		}
	}

    /**
     * Fills the details panel for one chart column: first the hour of the column from
     * UVChart.hourForIndex, then the highest UV value of that column with its color and label. It
     * does nothing when the UV layout is not attached.
     */
    void showUvColumnDetails(int column) {
        Resources resources = getResources();
        RelativeLayout detailsLayout = (RelativeLayout) findViewById(R.id.uv_details);
        if (detailsLayout != null) {
            int hour = UVChart.hourForIndex(column);
            TextView timeView = (TextView) detailsLayout.findViewById(R.id.uv_details_time);
            String timeText;
            if (languageIndex == 0) {
                // The French text is the 24-hour hour followed by the hour suffix string, with no
                // conversion.
                timeText = hour + resources.getString(R.string.hour_suffix_fr);
            } else {
                // 12-hour clock with an AM/PM suffix
                int displayHour = (hour != 0 && hour != 12) ? hour % 12 : 12;
                // Examples: hour 0 becomes 12 with the am suffix, hour 12 becomes 12 with the pm
                // suffix, and hour 15 becomes 3 (15 % 12) with the pm suffix.
                timeText = displayHour + resources.getString((hour >= 12) ? R.string.pm_suffix : R.string.am_suffix);
            }
            timeView.setText(timeText);
            // Without period data, only the time is real: the value shows the not-available text
            // in a transparent color, the description is emptied, and the method returns before
            // getMaxUvForColumn, which needs a non-null array.
            if (uvPeriods == null) {
                TextView valueView = (TextView) detailsLayout.findViewById(R.id.uv_details_value);
                valueView.setTextColor(resources.getColor(android.R.color.transparent));
                valueView.setText(R.string.not_available);
                ((TextView) detailsLayout.findViewById(R.id.uv_text_1ac)).setText("");
                return;
            }
            // maxUv is null for an empty column; getUvColor and getUvLabel receive that null, and
            // the value text falls back to not-available.
            Integer maxUv = getMaxUvForColumn(column);
            int color = WeatherUtils.getUvColor(this, maxUv);
            String description = WeatherUtils.getUvLabel(this, maxUv);
            TextView valueView = (TextView) detailsLayout.findViewById(R.id.uv_details_value);
            valueView.setTextColor(color);
            valueView.setText((maxUv != null) ? maxUv.toString() : resources.getString(R.string.not_available));
            TextView descriptionView = (TextView) detailsLayout.findViewById(R.id.uv_text_1ac);
            descriptionView.setTextColor(color);
            descriptionView.setText(description);
        }
    }

    /**
     * Sets a bold or roman typeface on the text views of one report's layout. Each lookup is
     * dereferenced directly, so a type may be passed only while its layout is the one attached,
     * and boldTypeface and romanTypeface must already be loaded by onCreate. Types without a case,
     * such as Unknown, change nothing.
     */
    void applyTypefaces(ForecastType type) {
        switch (type) {
            case AirQuality: {
                ((TextView) findViewById(R.id.aq_text_2ca)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2cb)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2cc)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2ce)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2cf)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2d2)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2d3)).setTypeface(romanTypeface);
                ((TextView) findViewById(R.id.aq_text_2d5)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2d6)).setTypeface(romanTypeface);
                ((TextView) findViewById(R.id.aq_text_2d7)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2d8)).setTypeface(romanTypeface);
                // The legend, period and details groups are looked up first, and their children
                // are then searched only inside the group that contains them.
                LinearLayout quebecLegend = (LinearLayout) findViewById(R.id.quebecLegend);
                ((TextView) quebecLegend.findViewById(R.id.aq_text_043)).setTypeface(boldTypeface);
                ((TextView) quebecLegend.findViewById(R.id.aq_text_044)).setTypeface(boldTypeface);
                ((TextView) quebecLegend.findViewById(R.id.aq_text_045)).setTypeface(boldTypeface);
                ((TextView) quebecLegend.findViewById(R.id.aq_text_046)).setTypeface(boldTypeface);
                ((TextView) quebecLegend.findViewById(R.id.aq_text_048)).setTypeface(boldTypeface);
                ((TextView) quebecLegend.findViewById(R.id.aq_text_04a)).setTypeface(boldTypeface);
                LinearLayout ontarioLegend = (LinearLayout) findViewById(R.id.ontarioLegend);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_033)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_034)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_035)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_036)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_037)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_038)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_03a)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_03c)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_03e)).setTypeface(boldTypeface);
                ((TextView) ontarioLegend.findViewById(R.id.aq_text_040)).setTypeface(boldTypeface);
                LinearLayout albertaLegend = (LinearLayout) findViewById(R.id.albertaLegend);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_026)).setTypeface(boldTypeface);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_027)).setTypeface(boldTypeface);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_028)).setTypeface(boldTypeface);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_029)).setTypeface(boldTypeface);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_02a)).setTypeface(boldTypeface);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_02c)).setTypeface(boldTypeface);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_02e)).setTypeface(boldTypeface);
                ((TextView) albertaLegend.findViewById(R.id.aq_text_030)).setTypeface(boldTypeface);
                LinearLayout indexLegend = (LinearLayout) findViewById(R.id.indexLegend);
                ((TextView) indexLegend.findViewById(R.id.aq_text_04d)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_04e)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_04f)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_050)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_051)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_052)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_053)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_054)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_055)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_056)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_057)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_058)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_05a)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_05c)).setTypeface(boldTypeface);
                ((TextView) indexLegend.findViewById(R.id.aq_text_05e)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2df)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2e0)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2e1)).setTypeface(boldTypeface);
                // The three period containers reuse the same child ids, so each set of lookups
                // goes through its own container; findViewById on the activity would return the
                // first match only.
                LinearLayout firstPeriodView = (LinearLayout) findViewById(R.id.aq_first_period);
                ((TextView) firstPeriodView.findViewById(R.id.aq_text_00e)).setTypeface(boldTypeface);
                ((TextView) firstPeriodView.findViewById(R.id.aq_text_010)).setTypeface(boldTypeface);
                ((TextView) firstPeriodView.findViewById(R.id.aq_text_011)).setTypeface(boldTypeface);
                LinearLayout secondPeriodView = (LinearLayout) findViewById(R.id.aq_second_period);
                ((TextView) secondPeriodView.findViewById(R.id.aq_text_00e)).setTypeface(boldTypeface);
                ((TextView) secondPeriodView.findViewById(R.id.aq_text_010)).setTypeface(boldTypeface);
                ((TextView) secondPeriodView.findViewById(R.id.aq_text_011)).setTypeface(boldTypeface);
                LinearLayout thirdPeriodView = (LinearLayout) findViewById(R.id.aq_third_period);
                ((TextView) thirdPeriodView.findViewById(R.id.aq_text_00e)).setTypeface(boldTypeface);
                ((TextView) thirdPeriodView.findViewById(R.id.aq_text_010)).setTypeface(boldTypeface);
                ((TextView) thirdPeriodView.findViewById(R.id.aq_text_011)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.aq_text_2e6)).setTypeface(boldTypeface);
                // In the details section, roman alternates with bold for the ids set below.
                LinearLayout forecastDetailsLayout = (LinearLayout) findViewById(R.id.forecastDetailsLayout);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_012)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_013)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_014)).setTypeface(romanTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_015)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_016)).setTypeface(romanTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_017)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_018)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_019)).setTypeface(romanTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_01a)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_01b)).setTypeface(romanTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_01c)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_01d)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_01e)).setTypeface(romanTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_01f)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_020)).setTypeface(romanTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_021)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_022)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_023)).setTypeface(romanTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_024)).setTypeface(boldTypeface);
                ((TextView) forecastDetailsLayout.findViewById(R.id.aq_text_025)).setTypeface(romanTypeface);
                break;
            }
            case UV: {
                ((TextView) findViewById(R.id.uv_text_342)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_343)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_344)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_346)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_347)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_348)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_349)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_34a)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_34c)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_34d)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_34f)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_350)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_351)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_352)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_353)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_354)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_355)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_356)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_357)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.uv_text_358)).setTypeface(boldTypeface);
                // The details panel is also filled by showUvColumnDetails, so the typefaces set
                // here carry over to the texts it writes later.
                RelativeLayout detailsLayout = (RelativeLayout) findViewById(R.id.uv_details);
                ((TextView) detailsLayout.findViewById(R.id.uv_details_value)).setTypeface(boldTypeface);
                ((TextView) detailsLayout.findViewById(R.id.uv_text_1ac)).setTypeface(boldTypeface);
                ((TextView) detailsLayout.findViewById(R.id.uv_text_1ae)).setTypeface(boldTypeface);
                ((TextView) detailsLayout.findViewById(R.id.uv_details_time)).setTypeface(boldTypeface);
                ((UVChart) findViewById(R.id.chart_uv)).setChartTypeface(boldTypeface);
                break;
            }
            case Pollen: {
                ((TextView) findViewById(R.id.pollen_text_32c)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_32d)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_32e)).setTypeface(boldTypeface);
                LinearLayout scaleLayout = (LinearLayout) findViewById(R.id.pollen_scaleLayout);
                ((TextView) scaleLayout.findViewById(R.id.pollen_text_2bf)).setTypeface(boldTypeface);
                ((TextView) scaleLayout.findViewById(R.id.pollen_text_2c0)).setTypeface(boldTypeface);
                ((TextView) scaleLayout.findViewById(R.id.pollen_text_2c1)).setTypeface(boldTypeface);
                ((TextView) scaleLayout.findViewById(R.id.pollen_text_2c2)).setTypeface(boldTypeface);
                ((TextView) scaleLayout.findViewById(R.id.pollen_text_2c3)).setTypeface(boldTypeface);
                ((TextView) scaleLayout.findViewById(R.id.pollen_text_2c4)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_332)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_333)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_334)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_336)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_337)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.pollen_text_338)).setTypeface(boldTypeface);
                break;
            }
            // The flu layout has no nested groups here: every view is looked up from the activity
            // root.
            case Flu:
                ((TextView) findViewById(R.id.flu_text_2eb)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2ec)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2ed)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2ee)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2ef)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f0)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f1)).setTypeface(romanTypeface);
                ((TextView) findViewById(R.id.flu_text_2f2)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f3)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f4)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f5)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f6)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f8)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2f9)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2fa)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2fb)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2fc)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2fd)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_2ff)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_300)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_302)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_303)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_304)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_305)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_306)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_307)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_308)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_309)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_30a)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_30b)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_30c)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_30e)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_30f)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_310)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_311)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_312)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_313)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_315)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_316)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_318)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_319)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_31a)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_31b)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_31c)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_31d)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_31e)).setTypeface(boldTypeface);
                ((TextView) findViewById(R.id.flu_text_31f)).setTypeface(boldTypeface);
                break;
            // Unknown and any other type fall through here with no change.
            default:
                break;
        }
    }

	void loadAdFor(ForecastType type) {
		// When an ad is already loaded it is only refreshed; this path skips the impression count
		// below.
		if (AdHelper.isAdLoaded(this)) {
			AdHelper.refreshAd(this);
			return;
		}

		// A missing count reads as 0, so the first stored value is 1, and each new ad load adds
		// one more; commit writes it before the ad request starts.
		prefsEdit.putInt("impressionCount", 1 + prefs.getInt("impressionCount", 0));
		prefsEdit.commit();
		// The ForecastType ordinal indexes adPageNames, so a type whose ordinal is 4 or higher
		// would throw here.
		String pageName = adPageNames[type.ordinal()];
		adManager = AdHelper.showAd(this, profile, city, pageName);
		// showAd may return null, in which case no request is made and adManager stays null for
		// onPause and onDestroy.
		if (adManager != null) {
			// AdHelper.useAdPath chooses between a plain request and one that also carries the ad
			// manager's parameters.
			if (!AdHelper.useAdPath) {
				adManager.loadAd(AdHelper.buildAdRequest(this, profile, pageName));
			} else {
				adManager.loadAd(AdHelper.buildAdRequestWithCallback(this, profile, pageName, adManager.getAdParams()));
			}
		}
	}

	/**
	 * Gets the number of stored reports matching the content URI.
	 *
	 * @param resolver the content resolver to use
	 * @param baseUri the content URI to filter by
	 * @return the number of reports, or 0 if none was counted
	 */
	static int countReports(ContentResolver resolver, Uri baseUri) {
		Cursor cursor;
		int reportCount;

		// The count is left to the provider through a COUNT expression aliased as reportCount in
		// the projection; only the first row's reportCount column is read.
		cursor = resolver.query(
				baseUri,
				new String[] { "COUNT( _id ) AS reportCount" },
				null,
				null,
				null);
		try {
			int reportCountIndex = cursor.getColumnIndex("reportCount");
			// An empty cursor and a NULL count both give 0, so callers never receive a negative or
			// undefined count.
			if (cursor.moveToFirst() && !cursor.isNull(reportCountIndex)) {
				reportCount = cursor.getInt(reportCountIndex);
			} else {
				reportCount = 0;
			}
		} finally {
			// Closing in finally releases the cursor even when reading the count throws.
			cursor.close();
		}

		return reportCount;
	}

    /**
     * Scrolls the chart horizontally so that the given column's center lands on the center of the
     * screen; it does nothing when the chart or the column is not found.
     */
    void scrollToUvColumn(int column) {
        UVChart chart = (UVChart) findViewById(R.id.chart_uv);
        if (chart != null) {
            // Example: with a 480-pixel screen, screenCenter is 240. A 60-pixel column whose left
            // edge is at x = 400 has its center at 430, so the chart scrolls by 30 + (400 - 240) =
            // 190.
            int screenCenter = getWindowManager().getDefaultDisplay().getWidth() / 2;
            LinearLayout columnView = (LinearLayout) chart.findViewById(UVChart.getColumnId(column));
            if (columnView != null) {
                int halfWidth = columnView.getWidth() / 2;
                int[] location = new int[2];
                // getLocationOnScreen writes the column's screen x into location[0] and its y into
                // location[1]; only x is used.
                columnView.getLocationOnScreen(location);
                // center the column on the screen
                chart.smoothScrollBy(halfWidth + (location[0] - screenCenter), 0);
            }
        }
    }

	final boolean hasSkiReportData() {
		// Ski data decides two things elsewhere: onResume skips its city checks, and
		// onRetainNonConfigurationInstance keeps the ski report's city.
		return (skiReportData != null);
	}

	/**
	 * Registers five observers on URIs made from a base URI with the city's numeric id appended;
	 * without a city nothing is registered. onPause unregisters each one and sets it to null, so
	 * every registration is paired with one removal.
	 */
	final void registerContentObservers() {
		if (city != null) {
			int cityId = city.getId().intValue();
			ContentResolver contentResolver = getContentResolver();

			forecastObserver = new ForecastObserver(this, forecastHandler);
			// notifyForDescendants is false, so an observer wakes only for changes notified on
			// exactly this city's URI, not on paths below it.
			contentResolver.registerContentObserver(
					ContentUris.withAppendedId(AqObservationTable.aqObservationsUri, cityId),
					false,
					forecastObserver);
			// The same forecastObserver instance is registered a second time, for the forecast
			// URI, so changes from either source reach one observer.
			contentResolver.registerContentObserver(
					ContentUris.withAppendedId(WeatherEyeContract.uri, cityId),
					false,
					forecastObserver);
			uvDataObserver = new UvDataObserver(this, uvDataHandler);
			contentResolver.registerContentObserver(
					ContentUris.withAppendedId(UvObservationsContract.contentUri, cityId),
					false,
					uvDataObserver);
			uvObserver = new UvObserver(this, uvHandler);
			contentResolver.registerContentObserver(
					ContentUris.withAppendedId(UvfxContract.contentUri, cityId),
					false,
					uvObserver);
			fluObserver = new FluObserver(this, fluHandler);
			contentResolver.registerContentObserver(
					ContentUris.withAppendedId(FluReportContract.CONTENT_URI, cityId),
					false,
					fluObserver);
			pollenObserver = new PollenObserver(this, pollenHandler);
			contentResolver.registerContentObserver(
					ContentUris.withAppendedId(PollenForecastContract.CONTENT_URI, cityId),
					false,
					pollenObserver);
		}
	}

    /**
     * Passes the chart a ChartUpdateHandler holding this activity, the column and the chart.
     * Scrolling at once would read widths and screen positions that stay zero until the chart has
     * been laid out. The chart must exist, since it is dereferenced without a check.
     */
    void scrollToUvColumnAfterLayout(int column) {
        UVChart chart = (UVChart) findViewById(R.id.chart_uv);
        chart.setHandler(new ChartUpdateHandler(this, column, chart));
    }

    /**
     * Fills the pollen page: the forecast issue time or the no-forecast text, one inflated row per
     * pollen source, and the optional spore section. All dates use the full date-time pattern for
     * the current language, and any exception stops the update where it happened.
     */
    void updatePollenReport() {
        Resources resources = getResources();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SimpleDateFormat format = new SimpleDateFormat(dateTimeFormats[languageIndex]);
        LinearLayout sourcesLayout = (LinearLayout) findViewById(R.id.pollen_sourcesLayout);
        try {
            // Without a forecast time, the scale is hidden and the title shows the no-forecast
            // text; with one, the scale is shown again because an earlier call may have hidden it.
            if (timePeriod != null) {
                Date issueTime = timePeriod.getLocalDate();
                findViewById(R.id.pollen_scaleLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.pollen_text_32e)).setText(
                        (issueTime != null) ? format.format(issueTime) : resources.getString(R.string.not_available));
            } else {
                ((TextView) findViewById(R.id.pollen_text_32e)).setText(R.string.pollen_no_forecast);
                ((LinearLayout) findViewById(R.id.pollen_scaleLayout)).setVisibility(View.GONE);
            }
            // Rows are rebuilt from scratch on each call, so repeated updates never stack
            // duplicate rows.
            sourcesLayout.removeAllViews();
            if (pollenSources != null) {
                int count = pollenSources.length;
                for (int i = 0; i < count; i++) {
                    // Inflating with a null parent drops the layout attributes of the row's root,
                    // and addView then gives the row default layout parameters.
                    RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.pollen_row, null);
                    sourcesLayout.addView(row);
                    PollenSource source = pollenSources[i];
                    LinearLayout levelLayout = (LinearLayout) row.findViewById(R.id.pollen_row_level);
                    TextView valueView = (TextView) row.findViewById(R.id.pollen_row_value);
                    valueView.setTypeface(boldTypeface);
                    TextView nameView = (TextView) row.findViewById(R.id.pollen_row_name);
                    nameView.setTypeface(boldTypeface);
                    // The level's color resource becomes the background of the level strip;
                    // getLevel must not be null, because intValue is called on it.
                    levelLayout.setBackgroundResource(source.getLevelColorResId());
                    // A source whose level equals 4 shows the not-available text even when a
                    // concentration is present.
                    if (source.getLevel().intValue() == 4) {
                        valueView.setText(R.string.not_available);
                    } else {
                        Integer value = source.getConcentration();
                        valueView.setText((value != null) ? value.toString() : resources.getString(R.string.not_available));
                    }
                    nameView.setText(source.getLocalizedName(resources));
                }
            }
            // The spore section is shown only with a spore report; its background color, icon text
            // and name all come from that report.
            if (sporeReport != null) {
                Date issueTime = sporeReport.getDate();
                ((TextView) findViewById(R.id.pollen_text_334)).setText(
                        (issueTime != null) ? format.format(issueTime) : resources.getString(R.string.not_available));
                findViewById(R.id.pollen_view_331).setVisibility(View.VISIBLE);
                findViewById(R.id.pollen_view_335).setBackgroundResource(sporeReport.getColorRes());
                ((TextView) findViewById(R.id.pollen_text_336)).setText(sporeReport.getIconRes());
                ((TextView) findViewById(R.id.pollen_text_337)).setText(sporeReport.getSporeName());
            } else {
                findViewById(R.id.pollen_view_331).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // the report keeps whatever could be shown
        }
    }

    /**
     * Fills the air quality observation: the time, the index with its color and icon, then one of
     * two modes. In category mode, chosen when a pollution code is present, the pollutant icon and
     * a province legend are shown. In index mode, the level and advice texts from the index ranges
     * and the generic legend are shown. A null reading gives the not-available state.
     */
    void updateAirQualityReport() {
        Resources resources = getResources();
        LinearLayout indexLayout = (LinearLayout) findViewById(R.id.aq_indexLayout_2cd);
        LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
        LinearLayout indexDescriptionLayout = (LinearLayout) findViewById(R.id.indexDescriptionLayout);
        LinearLayout albertaLegend = (LinearLayout) findViewById(R.id.albertaLegend);
        LinearLayout ontarioLegend = (LinearLayout) findViewById(R.id.ontarioLegend);
        LinearLayout quebecLegend = (LinearLayout) findViewById(R.id.quebecLegend);
        LinearLayout indexLegend = (LinearLayout) findViewById(R.id.indexLegend);
        ImageView sourceLogo = (ImageView) findViewById(R.id.sourceLogo);
        try {
            // Every legend and the logo start hidden so that only the one chosen below is visible,
            // whatever an earlier call showed.
            albertaLegend.setVisibility(View.GONE);
            ontarioLegend.setVisibility(View.GONE);
            quebecLegend.setVisibility(View.GONE);
            indexLegend.setVisibility(View.GONE);
            sourceLogo.setVisibility(View.GONE);
            if (airQuality != null) {
                Date observationTime = airQuality.getLocalDate();
                Integer index = airQuality.getAqIndex();
                SimpleDateFormat format = new SimpleDateFormat(dateTimeFormats[languageIndex]);
                ((TextView) findViewById(R.id.aq_text_2cc)).setText(
                        (observationTime != null) ? format.format(observationTime) : resources.getString(R.string.not_available));
                // A negative index is treated like a missing one: aq_view_2d0 is hidden, and the
                // index box shows the not-available text on a transparent background.
                if (index != null && index.intValue() >= 0) {
                    ((TextView) indexLayout.findViewById(R.id.aq_text_2ce)).setText(index.toString());
                    // The color and the icon both depend on the city's country and province codes,
                    // so the same index can look different from one province to another.
                    indexLayout.setBackgroundColor(airQuality.getColor(city.getCountryCode(), city.getProvinceCode(), resources));
                    ((TextView) indexLayout.findViewById(R.id.aq_text_2cf)).setText(
                            airQuality.getIconResource(city.getCountryCode(), city.getProvinceCode(), false));
                    findViewById(R.id.aq_view_2d0).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.aq_view_2d0).setVisibility(View.GONE);
                    ((TextView) indexLayout.findViewById(R.id.aq_text_2ce)).setText(R.string.not_available);
                    indexLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
                    ((TextView) indexLayout.findViewById(R.id.aq_text_2cf)).setText("");
                }
                // A pollution code switches to category mode: the category title and layout are
                // shown, the index description is hidden, and the method returns after setting the
                // pollutant icon.
                if (airQuality.getPollutionCode() != null) {
                    ((TextView) findViewById(R.id.aq_text_2ca)).setText(R.string.aq_category_title);
                    categoryLayout.setVisibility(View.VISIBLE);
                    indexDescriptionLayout.setVisibility(View.GONE);
                    String country = city.getCountryCode();
                    String province = city.getProvinceCode();
                    // Legends appear only for country CA with province QC, ON or AB, matched
                    // ignoring case; any other place keeps every legend and the logo hidden.
                    if (country != null && country.equalsIgnoreCase("CA")) {
                        if (province != null && province.equalsIgnoreCase("QC")) {
                            quebecLegend.setVisibility(View.VISIBLE);
                            sourceLogo.setVisibility(View.VISIBLE);
                            boolean found = false;
                            // For QC the regional logo is used if any content layer's code has an
                            // entry in AqObservationTable.stationCodes; otherwise the provincial
                            // logo is used.
                            for (int i = 0; i < contentLayers.size(); i++) {
                                if (AqObservationTable.stationCodes.get(((ContentLayer) contentLayers.get(i)).getContentCode()) != null) {
                                    sourceLogo.setBackgroundResource(R.drawable.aq_source_logo_region);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                sourceLogo.setBackgroundResource(R.drawable.aq_source_logo_quebec);
                            }
                        } else if (province != null && province.equalsIgnoreCase("ON")) {
                            ontarioLegend.setVisibility(View.VISIBLE);
                            sourceLogo.setVisibility(View.GONE);
                        } else if (province != null && province.equalsIgnoreCase("AB")) {
                            albertaLegend.setVisibility(View.VISIBLE);
                            sourceLogo.setVisibility(View.GONE);
                        }
                    }
                    ((TextView) categoryLayout.findViewById(R.id.aq_text_2d3)).setText(
                            ConditionLookup.pollutantIcons.get(airQuality.getPollutionCode()).intValue());
                    return;
                }
                ((TextView) findViewById(R.id.aq_text_2ca)).setText(R.string.aq_index_title);
                // Index mode: the title switches to the index title, and the level text comes from
                // the same index read above.
                TextView levelView = (TextView) indexDescriptionLayout.findViewById(R.id.aq_text_2d6);
                Integer level = airQuality.getAqIndex();
                // Without an index, only the generic legend and the report logo are shown, and
                // both description layouts stay hidden.
                if (level == null) {
                    indexLegend.setVisibility(View.VISIBLE);
                    categoryLayout.setVisibility(View.GONE);
                    indexDescriptionLayout.setVisibility(View.GONE);
                    sourceLogo.setVisibility(View.VISIBLE);
                    sourceLogo.setBackgroundResource(R.drawable.report_source_logo);
                    return;
                }
                int levelText;
                // The ranges are below 4 low, 4 to 6 moderate, 7 to 10 high, and 11 or more very
                // high; for example, an index of 6 reads moderate and 11 reads very high.
                if (level.intValue() < 4) {
                    levelText = R.string.aqhi_level_low;
                } else if (level.intValue() < 7) {
                    levelText = R.string.aqhi_level_moderate;
                } else if (level.intValue() < 11) {
                    levelText = R.string.aqhi_level_high;
                } else {
                    levelText = R.string.aqhi_level_very_high;
                }
                levelView.setText(levelText);
                TextView adviceView = (TextView) indexDescriptionLayout.findViewById(R.id.aq_text_2d8);
                // The index is read a second time, and the advice text follows the same four
                // ranges as the level text, so the two always match.
                Integer adviceLevel = airQuality.getAqIndex();
                int adviceText;
                if (adviceLevel.intValue() < 4) {
                    adviceText = R.string.aqhi_advice_low;
                } else if (adviceLevel.intValue() < 7) {
                    adviceText = R.string.aqhi_advice_moderate;
                } else if (adviceLevel.intValue() < 11) {
                    adviceText = R.string.aqhi_advice_high;
                } else {
                    adviceText = R.string.aqhi_advice_very_high;
                }
                adviceView.setText(adviceText);
                indexLegend.setVisibility(View.VISIBLE);
                categoryLayout.setVisibility(View.GONE);
                indexDescriptionLayout.setVisibility(View.VISIBLE);
                sourceLogo.setVisibility(View.VISIBLE);
                sourceLogo.setBackgroundResource(R.drawable.report_source_logo);
                return;
            }
            // Reached only when airQuality is null: both mode layouts and aq_view_2d0 are hidden,
            // and the time and index show the not-available text.
            categoryLayout.setVisibility(View.GONE);
            indexDescriptionLayout.setVisibility(View.GONE);
            findViewById(R.id.aq_view_2d0).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.aq_text_2cc)).setText(R.string.not_available);
            ((TextView) indexLayout.findViewById(R.id.aq_text_2ce)).setText(R.string.not_available);
            indexLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
            ((TextView) indexLayout.findViewById(R.id.aq_text_2cf)).setText("");
        } catch (Exception e) {
            // the report keeps whatever could be shown
        }
    }

    /**
     * Fills the air quality forecast: the issue time when known and up to three period panels,
     * each with a weekday label, the index, its icon and its level color. Without periods, both
     * forecast sections and the details layout are hidden and the button gets its icon. Any
     * exception stops the update where it happened.
     */
    void updateAirQualityForecast() {
        Resources resources = getResources();
        try {
            // A null forecast time leaves whatever issue-time text was set before.
            if (forecastTime != null) {
                Date issueTime = forecastTime.getLocalDate();
                SimpleDateFormat format = new SimpleDateFormat(dateTimeFormats[languageIndex]);
                ((TextView) findViewById(R.id.aq_text_2e1)).setText(
                        (issueTime != null) ? format.format(issueTime) : resources.getString(R.string.not_available));
            }
            if (airQualityPeriods != null) {
                findViewById(R.id.aq_view_2de).setVisibility(View.VISIBLE);
                findViewById(R.id.aq_view_2e5).setVisibility(View.VISIBLE);
                findViewById(R.id.forecastDetailsLayout).setVisibility(View.GONE);
                // The layout has exactly three period panels, so any periods beyond the third are
                // ignored, and slots without a period are hidden.
                for (int i = 0; i < 3; i++) {
                    AirQualityPeriod period = (i < airQualityPeriods.length) ? airQualityPeriods[i] : null;
                    View periodView;
                    switch (i) {
                        case 0:
                            periodView = findViewById(R.id.aq_first_period);
                            break;
                        case 1:
                            periodView = findViewById(R.id.aq_second_period);
                            break;
                        case 2:
                            periodView = findViewById(R.id.aq_third_period);
                            break;
                        default:
                            periodView = null;
                            break;
                    }
                    if (periodView != null) {
                        // A period is shown only with a non-negative index; otherwise its panel is
                        // hidden, so a gap can appear between visible panels.
                        if (period != null && period.getAqIndex() != null && period.getAqIndex().intValue() >= 0) {
                            Integer index = period.getAqIndex();
                            periodView.setVisibility(View.VISIBLE);
                            Date date = period.getLocalDate();
                            Date periodStart = period.getGmtDate();
                            // EEEE gives the full weekday name in the default locale.
                            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                            // a period starting at 22:00 is labelled with the previous day
                            if (languageIndex == 0 && periodStart.getHours() == 22) {
                                // 86400000 ms is one day. The French label puts night_of before
                                // the weekday and the English one after it, and both change the
                                // Date returned by getLocalDate in place.
                                date.setTime(date.getTime() - 86400000L);
                                ((TextView) periodView.findViewById(R.id.aq_text_00e)).setText(
                                        resources.getString(R.string.night_of) + " " + dayFormat.format(date));
                            } else if (periodStart.getHours() == 22) {
                                date.setTime(date.getTime() - 86400000L);
                                ((TextView) periodView.findViewById(R.id.aq_text_00e)).setText(
                                        dayFormat.format(date) + " " + resources.getString(R.string.night_of));
                            } else {
                                ((TextView) periodView.findViewById(R.id.aq_text_00e)).setText(dayFormat.format(date));
                            }
                            ((TextView) periodView.findViewById(R.id.aq_text_010)).setText(index.toString());
                            ((TextView) periodView.findViewById(R.id.aq_text_011)).setText(WeatherUtils.getIconResource(index));
                            ((LinearLayout) periodView.findViewById(R.id.aq_panel_00f)).setBackgroundColor(
                                    WeatherUtils.getLevelColor(resources, index));
                        } else {
                            periodView.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
            // No period array: both forecast sections and the details layout are hidden, and the
            // button shows its default icon on the left.
            findViewById(R.id.aq_view_2de).setVisibility(View.GONE);
            findViewById(R.id.aq_view_2e5).setVisibility(View.GONE);
            findViewById(R.id.forecastDetailsLayout).setVisibility(View.GONE);
            ((Button) findViewById(R.id.aq_button_2e7)).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.report_button_icon), null, null, null);
        } catch (Exception e) {
            // the report keeps whatever could be shown
        }
    }

    /**
     * Fills the current UV box: the observation time, then the index with its label and color. A
     * missing or negative index shows the not-available text on a transparent background, and a
     * null observation also blanks the time.
     */
    void updateUvObservation() {
        Resources resources = getResources();
        LinearLayout indexLayout = (LinearLayout) findViewById(R.id.uv_indexLayout_345);
        try {
            if (uvObservation != null) {
                Date observationTime = uvObservation.getDtLocal();
                Integer uvIndex = uvObservation.getUvIndex();
                SimpleDateFormat format = new SimpleDateFormat(dateTimeFormats[languageIndex]);
                ((TextView) findViewById(R.id.uv_text_344)).setText(
                        (observationTime != null) ? format.format(observationTime) : resources.getString(R.string.not_available));
                // Zero counts as valid, so only null or a negative index gives the not-available
                // state.
                if (uvIndex != null && uvIndex.intValue() >= 0) {
                    ((TextView) indexLayout.findViewById(R.id.uv_text_346)).setText(uvIndex.toString());
                    ((TextView) indexLayout.findViewById(R.id.uv_text_347)).setText(WeatherUtils.getUvLabel(this, uvIndex));
                    indexLayout.setBackgroundColor(WeatherUtils.getUvColor(this, uvIndex));
                    return;
                }
                ((TextView) indexLayout.findViewById(R.id.uv_text_346)).setText(R.string.not_available);
                ((TextView) indexLayout.findViewById(R.id.uv_text_347)).setText("");
                indexLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
                return;
            }
            ((TextView) findViewById(R.id.uv_text_344)).setText(R.string.not_available);
            ((TextView) indexLayout.findViewById(R.id.uv_text_346)).setText(R.string.not_available);
            ((TextView) indexLayout.findViewById(R.id.uv_text_347)).setText("");
            indexLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
        } catch (Exception e) {
            // the report keeps whatever could be shown
        }
    }

    /**
     * Same steps as updateUvObservation, applied to the forecast record uvRecord and the forecast
     * box uv_indexLayout_34b.
     */
    void updateUvForecast() {
        Resources resources = getResources();
        LinearLayout indexLayout = (LinearLayout) findViewById(R.id.uv_indexLayout_34b);
        try {
            if (uvRecord != null) {
                Date issueTime = uvRecord.getDtLocal();
                Integer uvIndex = uvRecord.getUvIndex();
                SimpleDateFormat format = new SimpleDateFormat(dateTimeFormats[languageIndex]);
                ((TextView) findViewById(R.id.uv_text_34a)).setText(
                        (issueTime != null) ? format.format(issueTime) : resources.getString(R.string.not_available));
                if (uvIndex != null && uvIndex.intValue() >= 0) {
                    ((TextView) indexLayout.findViewById(R.id.uv_text_34c)).setText(uvIndex.toString());
                    ((TextView) indexLayout.findViewById(R.id.uv_text_34d)).setText(WeatherUtils.getUvLabel(this, uvIndex));
                    indexLayout.setBackgroundColor(WeatherUtils.getUvColor(this, uvIndex));
                    return;
                }
                ((TextView) indexLayout.findViewById(R.id.uv_text_34c)).setText(R.string.not_available);
                ((TextView) indexLayout.findViewById(R.id.uv_text_34d)).setText("");
                indexLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
                return;
            }
            ((TextView) findViewById(R.id.uv_text_34a)).setText(R.string.not_available);
            ((TextView) indexLayout.findViewById(R.id.uv_text_34c)).setText(R.string.not_available);
            ((TextView) indexLayout.findViewById(R.id.uv_text_34d)).setText("");
            indexLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
        } catch (Exception e) {
            // the report keeps whatever could be shown
        }
    }

    /**
     * Copies each period's UV value into a new array for the chart, keeping null entries at their
     * positions so that column grouping stays aligned. Without periods the chart is cleared, and
     * without a chart nothing happens.
     */
    void updateUvChart() {
        UVChart chart = (UVChart) findViewById(R.id.chart_uv);
        if (chart != null) {
            if (uvPeriods != null) {
                int count = uvPeriods.length;
                Double[] values = new Double[count];
                for (int i = 0; i < count; i++) {
                    values[i] = (uvPeriods[i] != null) ? uvPeriods[i].getUvValue() : null;
                }
                chart.setValues(values);
                return;
            }
            chart.clearValues();
        }
    }

    /**
     * Fills the flu page: the header with the update time, the week range and the activity level,
     * the same time, week and season texts repeated in two other sections, and the regional and
     * national counts. Every view the counts leave unset is then set to not-available or
     * no-region.
     */
    void updateFluReport() {
        Resources resources = getResources();
        Long updateTime = (fluReport != null) ? fluReport.getDtGmt() : null;
        // getDtGmt holds UTC milliseconds, which WeatherUtils.fromUtcMillis turns into a Date; a
        // missing report or time gives the not-available text wherever the update time is shown.
        Date updateDate = (updateTime != null) ? WeatherUtils.fromUtcMillis(updateTime.longValue()) : null;
        SimpleDateFormat format = new SimpleDateFormat(dateTimeFormats[languageIndex]);
        String notAvailable = resources.getString(R.string.not_available);
        String seasonText = resources.getString(R.string.not_available);
        try {
            String weekText;
            if (fluReport != null) {
                FluActivityLevel level = fluReport.getLevel();
                int color = resources.getColor(R.color.flu_level_text);
                Integer week = fluReport.getWeekNumber();
                Date startDate = fluReport.getStartDateLocal();
                Date endDate = fluReport.getEndDateLocal();
                SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormats[languageIndex]);
                SimpleDateFormat dayMonthFormat = new SimpleDateFormat(dayMonthFormats[languageIndex]);
                weekText = resources.getString(R.string.not_available);
                // The range is built only when start, end and week number are all known; in
                // English it reads as the start in MMM. dd, a dash, the end in MMM. dd, yyyy, then
                // the flu_week word and the number in parentheses.
                if (startDate != null && endDate != null && week != null) {
                    weekText = ((startDate != null) ? dayMonthFormat.format(startDate) : weekText)
                            + " - " + ((endDate != null) ? dateFormat.format(endDate) : resources.getString(R.string.not_available))
                            + " (" + resources.getString(R.string.flu_week) + " "
                            + ((week != null) ? week.toString() : resources.getString(R.string.not_available)) + ")";
                }
                if (endDate != null) {
                    // the flu season spans the end date's year and the year before
                    seasonText = (1899 + endDate.getYear()) + " - " + (1900 + endDate.getYear());
                }
                ((TextView) findViewById(R.id.flu_text_2eb)).setTextColor(color);
                TextView cityView = (TextView) findViewById(R.id.flu_text_2ec);
                cityView.setTextColor(color);
                cityView.setText((city != null) ? city.getCityName(languageIndex) : resources.getString(R.string.not_available));
                ((TextView) findViewById(R.id.flu_text_2ee)).setText(
                        (updateDate != null) ? format.format(updateDate) : resources.getString(R.string.not_available));
                TextView weekView = (TextView) findViewById(R.id.flu_text_2ef);
                weekView.setBackgroundColor(color);
                weekView.setText(weekText);
                TextView levelView = (TextView) findViewById(R.id.flu_text_2f0);
                levelView.setTextColor(color);
                // The Unknown level shows the not-available text and hides the description, and
                // any other level supplies its own label and icon resources.
                levelView.setText((level != FluActivityLevel.Unknown) ? level.getLabelResId() : R.string.not_available);
                TextView levelDescriptionView = (TextView) findViewById(R.id.flu_text_2f1);
                levelDescriptionView.setText((level != FluActivityLevel.Unknown) ? level.getIconResId() : R.string.not_available);
                levelDescriptionView.setVisibility((level != FluActivityLevel.Unknown) ? View.VISIBLE : View.GONE);
            } else {
                ((TextView) findViewById(R.id.flu_text_2eb)).setTextColor(resources.getColor(android.R.color.transparent));
                TextView cityView = (TextView) findViewById(R.id.flu_text_2ec);
                cityView.setTextColor(resources.getColor(android.R.color.transparent));
                cityView.setText((city != null) ? city.getCityName(languageIndex) : resources.getString(R.string.not_available));
                ((TextView) findViewById(R.id.flu_text_2ee)).setText(R.string.not_available);
                TextView weekView = (TextView) findViewById(R.id.flu_text_2ef);
                weekView.setBackgroundColor(resources.getColor(android.R.color.transparent));
                weekView.setText(R.string.not_available);
                TextView levelView = (TextView) findViewById(R.id.flu_text_2f0);
                levelView.setTextColor(resources.getColor(android.R.color.transparent));
                levelView.setText(R.string.not_available);
                TextView levelDescriptionView = (TextView) findViewById(R.id.flu_text_2f1);
                levelDescriptionView.setText(R.string.not_available);
                levelDescriptionView.setVisibility(View.GONE);
                // Without a report, the week text becomes not-available for the two sections
                // below; seasonText already holds the not-available text.
                weekText = notAvailable;
            }
            ((TextView) findViewById(R.id.flu_text_2f5)).setText(
                    (updateDate != null) ? format.format(updateDate) : resources.getString(R.string.not_available));
            ((TextView) findViewById(R.id.flu_text_2f6)).setText(weekText);
            ((TextView) findViewById(R.id.flu_text_300)).setText(seasonText);
            ((TextView) findViewById(R.id.flu_text_30b)).setText(
                    (updateDate != null) ? format.format(updateDate) : resources.getString(R.string.not_available));
            ((TextView) findViewById(R.id.flu_text_30c)).setText(weekText);
            ((TextView) findViewById(R.id.flu_text_316)).setText(seasonText);
            // Each flag records whether a count was written to its pair of views, so that the
            // views left unset can receive the not-available text after the loop.
            boolean regionalFluShown = false;
            boolean regionShown = false;
            boolean nationalH1N1Shown = false;
            boolean nationalFluShown = false;
            boolean regionalH1N1Shown = false;
            if (fluReportCounts != null) {
                int count = fluReportCounts.length;
                for (int i = 0; i < count; i++) {
                    FluReportCount reportCount = fluReportCounts[i];
                    if (reportCount == null) {
                        continue;
                    }
                    FluType type = reportCount.getFluType();
                    String region = reportCount.getRegion();
                    if (region == null) {
                        continue;
                    }
                    // Entries with the region Canada, matched ignoring case, fill the national
                    // views; other regions count only when they equal the city's province code,
                    // ignoring case, and the rest are skipped. A later duplicate overwrites the
                    // texts of an earlier one.
                    if (!region.equalsIgnoreCase("Canada")) {
                        if (region.equalsIgnoreCase(city.getProvinceCode())) {
                            regionShown = true;
                            String regionName = city.getProvinceName(languageIndex);
                            TextView regionView = (TextView) findViewById(R.id.flu_text_2f3);
                            // A province without a name in the current language shows the
                            // no-region text instead.
                            if (regionName == null) {
                                regionName = resources.getString(R.string.flu_region_none);
                            }
                            regionView.setText(regionName);
                            if (type == FluType.Flu) {
                                Integer weekCount = reportCount.getWeekly();
                                ((TextView) findViewById(R.id.flu_text_2fa)).setText(
                                        (weekCount != null) ? weekCount.toString() : resources.getString(R.string.not_available));
                                Integer seasonCount = reportCount.getOverall();
                                ((TextView) findViewById(R.id.flu_text_304)).setText(
                                        (seasonCount != null) ? seasonCount.toString() : resources.getString(R.string.not_available));
                                regionalFluShown = true;
                            } else if (type == FluType.H1N1) {
                                Integer weekCount = reportCount.getWeekly();
                                ((TextView) findViewById(R.id.flu_text_2fd)).setText(
                                        (weekCount != null) ? weekCount.toString() : resources.getString(R.string.not_available));
                                Integer seasonCount = reportCount.getOverall();
                                ((TextView) findViewById(R.id.flu_text_307)).setText(
                                        (seasonCount != null) ? seasonCount.toString() : resources.getString(R.string.not_available));
                                regionalH1N1Shown = true;
                            }
                        }
                    } else {
                        if (type == FluType.Flu) {
                            Integer weekCount = reportCount.getWeekly();
                            ((TextView) findViewById(R.id.flu_text_310)).setText(
                                    (weekCount != null) ? weekCount.toString() : resources.getString(R.string.not_available));
                            Integer seasonCount = reportCount.getOverall();
                            ((TextView) findViewById(R.id.flu_text_31a)).setText(
                                    (seasonCount != null) ? seasonCount.toString() : resources.getString(R.string.not_available));
                            nationalFluShown = true;
                        } else if (type == FluType.H1N1) {
                            nationalH1N1Shown = true;
                            Integer weekCount = reportCount.getWeekly();
                            ((TextView) findViewById(R.id.flu_text_313)).setText(
                                    (weekCount != null) ? weekCount.toString() : resources.getString(R.string.not_available));
                            Integer seasonCount = reportCount.getOverall();
                            ((TextView) findViewById(R.id.flu_text_31d)).setText(
                                    (seasonCount != null) ? seasonCount.toString() : resources.getString(R.string.not_available));
                        }
                    }
                }
            }
            // These fallbacks also cover a null count array, so after a refresh no view keeps a
            // value from an earlier report.
            if (!regionShown) {
                ((TextView) findViewById(R.id.flu_text_2f3)).setText(R.string.flu_region_none);
            }
            if (!regionalFluShown) {
                ((TextView) findViewById(R.id.flu_text_2fa)).setText(R.string.not_available);
                ((TextView) findViewById(R.id.flu_text_304)).setText(R.string.not_available);
            }
            if (!regionalH1N1Shown) {
                ((TextView) findViewById(R.id.flu_text_2fd)).setText(R.string.not_available);
                ((TextView) findViewById(R.id.flu_text_307)).setText(R.string.not_available);
            }
            if (!nationalFluShown) {
                ((TextView) findViewById(R.id.flu_text_310)).setText(R.string.not_available);
                ((TextView) findViewById(R.id.flu_text_31a)).setText(R.string.not_available);
            }
            if (!nationalH1N1Shown) {
                ((TextView) findViewById(R.id.flu_text_313)).setText(R.string.not_available);
                ((TextView) findViewById(R.id.flu_text_31d)).setText(R.string.not_available);
            }
        } catch (Exception e) {
            // the report keeps whatever could be shown
        }
    }

	/**
	 * A screen opened for one report type (REPORT_TYPE set) simply finishes and keeps the result
	 * set in onCreate; otherwise RESULT_OK is set before the default back handling.
	 */
	@Override
	public void onBackPressed() {
		ForecastType reportType = ForecastType.Unknown;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			reportType = ForecastType.fromIndex(extras.getInt("REPORT_TYPE", ForecastType.Unknown.ordinal()));
		}
		if (reportType != ForecastType.Unknown) {
		finish();
		} else {
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}

    /**
     * Builds the screen: it works out the language, sets the layout, reads the CITY,
     * SKI_REPORT_DATA and REPORT_TYPE extras, loads the typefaces and wires the buttons. It tags
     * the radio buttons with their types and styles the city title, icon and postal-code subtitle.
     * No data is loaded here, because onResume does that.
     */
    protected void onCreate(Bundle savedInstanceState) {
        CityRef cityRef;
        Bundle bundle;
        Button b;
		TextView t;
        int n;

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onRetainNonConfigurationInstance packs languageIndex and a city into a CityRef; it is
        // non-null only when this activity is recreated after a configuration change.
        cityRef = (CityRef)getLastNonConfigurationInstance();
        // ISO 639-2 uses both fra and fre for French, and the pattern matches either one; every
        // other language gives English.
        languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
        if (cityRef != null) {
			// The retained value is compared with the language index just computed. When they
			// differ, the startup screen is started with the retained city on top of a cleared
			// stack, and this activity finishes.
			if (cityRef.getCityId() != languageIndex) {
				Intent startupIntent = new Intent(this, StartupScreen.class);
				City cref;

				cref = cityRef.getCity();
				if (cref != null) {
					startupIntent.putExtra("CITY", cref);
				}
				startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startupIntent);
				finish();
			}
        }
        setContentView(R.layout.report_screen);
        if ((bundle = getIntent().getExtras()) != null) {
            city = bundle.getParcelable("CITY");
            skiReportData = bundle.getParcelable("SKI_REPORT_DATA");
        }
        // The default result is RESULT_CANCELED; onBackPressed and onResume replace it with
        // RESULT_OK on some paths.
        setResult(RESULT_CANCELED);
        prefs = getSharedPreferences(getResources().getString(R.string.prefs_file), MODE_PRIVATE);
        prefsEdit = prefs.edit();
        boldTypeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
        romanTypeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Roman.otf");
        b = (Button)findViewById(R.id.confirmReportButton);
        b.setOnClickListener(confirmReportListener);
        b = (Button)findViewById(R.id.optionsButton);
        b.setOnClickListener(openOptionsListener);
        profile = DataProvider.getInstance(languageIndex, this);
        contentLayers = new ArrayList();
        viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher);
        reportTypeGroup = (RadioGroup)findViewById(R.id.reportTypeGroup);
        n = reportTypeGroup.getChildCount();
        // Buttons are tagged with ForecastType.fromIndex of their position, so the order of the
        // children must follow the enum's order; loadAdFor later reads this tag through the
        // checked button.
        for (int i = 0; i < n; ++i) {
            CompoundButton c;

            c = (CompoundButton)reportTypeGroup.getChildAt(i);
            c.setTag(ForecastType.fromIndex(i));
            c.setTypeface(boldTypeface);

        }
        if (bundle != null) {
            final ForecastType reportType;

            reportType = ForecastType.fromIndex(bundle.getInt("REPORT_TYPE", ForecastType.Unknown.ordinal()));
            // With a known report type, its radio button is checked and the close button is shown,
            // and the same test in onBackPressed and onResume changes how the screen finishes.
            if (reportType != ForecastType.Unknown) {
                reportTypeGroup.check(reportTypeRadioIds[reportType.ordinal()]);
                b = (Button)findViewById(R.id.closeButton);
                b.setVisibility(View.VISIBLE);
                b.setOnClickListener(closeReportListener);
            }
        }
        t = (TextView)findViewById(R.id.cityTextView);
        t.setTypeface(boldTypeface);
        t.setText((city != null) ? city.getCityName(languageIndex) : getResources().getString(R.string.currentLocation));
		if (city != null) {
			// The roaming icon appears to the left of the name only for a selected city; onResume
			// clears it when it clears the selection.
			if (city.isSelected()) {
				t.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.roaming),
					null,
					null,
					null);
			} else {
				t.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (city.hasLocationCode()) {
				((ImageView)findViewById(R.id.cityIcon)).setBackgroundResource(R.drawable.currentposition);
			} else {
				((ImageView)findViewById(R.id.cityIcon)).setBackgroundResource(0);
			}
			TextView subtitle = (TextView)findViewById(R.id.subtitleTextView);
			String subtitleText = city.getFormattedPostalCode();
			// With a postal code, the name shrinks to 16 and moves to the top to make room for the
			// subtitle; without one, it is 18, vertically centered, and the subtitle is hidden.
			if (subtitleText != null && subtitleText.length() > 0) {
				t.setTextSize(16.0F);
				t.setGravity(Gravity.TOP);
				subtitle.setText(subtitleText);
				subtitle.setVisibility(View.VISIBLE);
			} else {
				t.setTextSize(18.0F);
				t.setGravity(Gravity.CENTER_VERTICAL);
				subtitle.setVisibility(View.GONE);
			}
		}
        t = (TextView)findViewById(R.id.copyrightTextView);
        t.setTypeface(boldTypeface);
        t.setText(R.string.copyrightReport);
    }

    protected void onDestroy() {
        // adManager is set only by loadAdFor, so a screen that never loaded an ad skips this step.
        if (adManager != null) {
            adManager.destroyAdView();
        }

        super.onDestroy();
    }

    /**
     * Stops all live updates: the ad is scheduled for cleanup, all five content observers are
     * unregistered, and the four loaders are cancelled. Each reference is then set to null so that
     * the next onResume starts from a clean state.
     */
    protected void onPause() {
    	ContentResolver contentResolver;

        super.onPause();
        // Set before anything else so that the next onResume knows it follows a pause.
        paused = true;
        if (adManager != null) {
            adManager.scheduleCleanup();
        }
        contentResolver = getContentResolver();
        if (forecastObserver != null) {
            contentResolver.unregisterContentObserver(forecastObserver);
            forecastObserver = null;
        }
        if (uvDataObserver != null) {
            contentResolver.unregisterContentObserver(uvDataObserver);
            uvDataObserver = null;
        }
        if (uvObserver != null) {
            contentResolver.unregisterContentObserver(uvObserver);
            uvObserver = null;
        }
        if (fluObserver != null) {
            contentResolver.unregisterContentObserver(fluObserver);
            fluObserver = null;
        }
        if (pollenObserver != null) {
            contentResolver.unregisterContentObserver(pollenObserver);
            pollenObserver = null;
        }
        // Each loader is cancelled with true and then dropped, so a later resume must create new
        // loaders.
        if (airQualityLoader != null) {
            airQualityLoader.cancel(true);
            airQualityLoader = null;
        }
        if (uvLoader != null) {
            uvLoader.cancel(true);
            uvLoader = null;
        }
        if (pollenLoader != null) {
            pollenLoader.cancel(true);
            pollenLoader = null;
        }
        if (fluLoader != null) {
            fluLoader.cancel(true);
            fluLoader = null;
        }
    }

    /**
     * Decides whether the screen may keep showing its city, then starts loading or refreshing.
     * Without ski data, a selected city is checked against the stored roaming city, and any other
     * city must still be a manual city. Failing cities lead to the startup screen or to finishing
     * with a result that can carry EXIT_APPLICATION.
     */
    protected void onResume() {
        int roamingCityId;
        boolean continueProcessing;
        Intent startupIntent;
        
        // -1 means no roaming city is stored.
        roamingCityId = prefs.getInt("ROAMINGCITY", -1);
        if (! hasSkiReportData()) {
            if ((city != null) && (city.isSelected())) {
                if (roamingCityId < 0) {
                	City cref;
                	
                	// A selected city with no roaming city stored: if it is not a manual city
                	// either, the screen must close.
                	if ( (cref = City.getCity(this, city.getId().intValue(), CitySource.MANUAL)) == null) {
                		// With no manual cities left, the screen finishes with RESULT_OK; a
                		// single-report screen also sets EXIT_APPLICATION true. Otherwise the
                		// startup screen is started on top of a cleared stack.
                		if (WeatherEyeContentProvider.countManualCities(this) <= 0) {
                            Bundle bundle;
                        	
                            if ((bundle = getIntent().getExtras()) != null) {
                				final ForecastType reportType;

                				reportType = ForecastType.fromIndex(bundle.getInt("REPORT_TYPE", ForecastType.Unknown.ordinal()));
                				if (reportType != ForecastType.Unknown) {
									Intent resultIntent = new Intent();

									resultIntent.putExtra("EXIT_APPLICATION", true);
									setResult(RESULT_OK, resultIntent);
                				} else {
									setResult(RESULT_OK);
                				}
                            } else {
                            	setResult(RESULT_OK);
                            }
                		} else {
							startupIntent = new Intent(this, StartupScreen.class);
							startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(startupIntent);
                		}
                		finish();
                		continueProcessing = false;
                    } else {
                    	// The city is still a manual city, so it only loses its selected state and
                    	// the roaming icon, and processing continues.
                    	city.clearSelected();
                    	((TextView)findViewById(R.id.cityTextView)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                		continueProcessing = true;
                    }
                	
                } else if (city.getId().intValue() != roamingCityId) {
                	// A different roaming city is stored: the startup screen is restarted with it
                	// if it can be loaded; otherwise the current city stays.
                	City cref;
                	
                	if ( (cref = City.getCity(this, roamingCityId)) != null) {
                		startupIntent = new Intent(this, StartupScreen.class);
                		startupIntent.putExtra("CITY", cref);
                		startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		startActivity(startupIntent);
                		finish();
                		continueProcessing = false;
                	} else {
                		continueProcessing = true;
                	}
                } else {
                	continueProcessing = true;
                }
            } else if ((city == null) || (null == City.getCity(this, city.getId().intValue(), CitySource.MANUAL))) {
            	// Any manual city or a stored roaming city leads back to the startup screen; with
            	// neither left, the result follows the same EXIT_APPLICATION rule as above. Both
            	// paths finish this activity.
            	if ( (WeatherEyeContentProvider.countManualCities(this) > 0) ||
					 (roamingCityId >= 0) ) {
					startupIntent = new Intent(this, StartupScreen.class);
					startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(startupIntent);
            	} else {
                    Bundle bundle;
                	
                    if ((bundle = getIntent().getExtras()) != null) {
        				final ForecastType reportType;

        				reportType = ForecastType.fromIndex(bundle.getInt("REPORT_TYPE", ForecastType.Unknown.ordinal()));
        				if (reportType != ForecastType.Unknown) {
    						Intent resultIntent = new Intent();

    						resultIntent.putExtra("EXIT_APPLICATION", true);
            				setResult(RESULT_OK, resultIntent);
        				} else {
            				setResult(RESULT_OK);
        				}
                    } else {
                    	setResult(RESULT_OK);
                    }
            	}
            	finish();
            	continueProcessing = false;
			} else {
				continueProcessing = true;
			}
        } else {
			continueProcessing = true;
        }
        if (continueProcessing) {
        	// The stored adPageValue is emptied on each resume that continues, before any ad is
        	// loaded.
        	prefsEdit.putString("adPageValue", "");
        	prefsEdit.commit();
	        // At most one child means the report has not been loaded yet, so LocationDataChecker
	        // is started; a second child other than progress_display means a report is already
	        // showing.
	        if (viewSwitcher.getChildCount() <= 1) {
	            new LocationDataChecker(this, this).execute(new Void [] { null });
	        } else if (viewSwitcher.getChildAt(1).getId() != R.id.progress_display) {
	            // Observers and the type listener are attached only once a report is displayed, so
	            // updates never target views that are still loading.
	            registerContentObservers();
	            reportTypeGroup.setOnCheckedChangeListener(reportTypeChangeListener);
	            if (paused) {
	                // The ad is loaded again only when the screen comes back from a pause, using
	                // the type tag of the checked radio button.
	                loadAdFor(((ForecastType)reportTypeGroup.findViewById(reportTypeGroup.getCheckedRadioButtonId()).getTag()));
	            }
	        }
        }
        paused = false;
        super.onResume();
    }

    /**
     * Keeps the language index and the city so that onCreate can detect a language change after
     * recreation; with ski data, the ski report's city is kept instead of the city field.
     */
    public Object onRetainNonConfigurationInstance() {
        City city;
        
        city = hasSkiReportData() ? skiReportData.getCity() : this.city;
        return new CityRef(languageIndex, city);
    }
}
