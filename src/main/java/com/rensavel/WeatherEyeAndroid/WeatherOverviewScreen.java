/*
 * Shows the weather overview for one place as a single Android screen, either a city picked from
 * the saved list or, in ski mode, one temporary ski-report location. onCreate picks the layout and
 * wires the listeners. onResume then chooses the city with selectCity or showSingleCity, registers
 * content observers, starts an OverviewLoadTask and records tracking values. The update methods
 * each redraw one section from the data fields: conditions, reports, warnings, activities, school,
 * ski, four periods and fourteen days. Each section is inflated once and then shown or hidden
 * depending on whether its field is null. rebuildViews stacks the inflated sections into
 * contentContainer in a fixed order. onPause cancels the running task, removes the observers and
 * drops any pending handler messages.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One instance keeps its data and views across redraws; every update method assumes onCreate has
 * set typeface, prefs and progressView, and most also assume cityIndex points into cities.
 */
public class WeatherOverviewScreen extends Activity {
  /**
   * Keyed by AdType ordinal and read with currentAdType in trackDorrivanPage; a type with no entry
   * yields a null product there.
   */
  private static final SparseArray adTitles = new SparseArray();
  /**
   * Fills adTitles once per class load with the page titles used for the three ad types.
   */
  static
  {
    adTitles.put(AdType.ADTYPE_SHORTTERM.ordinal(), "Weather: Short Term");
    adTitles.put(AdType.ADTYPE_OBSERVATION.ordinal(), "Weather: Current Conditions");
    adTitles.put(AdType.ADTYPE_LONGTERM.ordinal(), "Weather: Long Term");
  }

  /**
   * Builds a small coloured oval that updateReportsView sets as the background behind each index
   * number, so the number appears inside a dot of the level colour.
   */
  private static Drawable createColorDot(int color)
  {
    ShapeDrawable dot = new ShapeDrawable(new OvalShape());
    dot.getPaint().setColor(color);
    dot.setBounds(5, 5, 10, 10);

    return dot;
  }

  /**
   * 0 when the default locale's ISO3 language matches "fr[ae]" (French), 1 otherwise; it picks the
   * date pattern, condition text, ski status text and city name language.
   */
  int languageIndex;
  GestureDetector gestureDetector;
  /**
   * One editor is shared by every method that writes preferences; each batch of puts is followed
   * by commit().
   */
  SharedPreferences.Editor prefsEditor;
  SharedPreferences prefs;
  private ContentResolver contentResolver;
  Typeface typeface;

  /**
   * Obtained in onCreate for languageIndex and passed to the ad and tracking helpers.
   */
  DataProvider dataProvider;

  /**
   * Receives message 1 (start a load) and message 2 (hide the progress view); both kinds are
   * removed in onPause.
   */
  WeatherOverviewHandler uiHandler;

  /**
   * Data fields read by the update methods; null means the data is absent, and the matching
   * section shows placeholders or is hidden.
   */
  CurrentConditions currentCond;
  ArrayList warningList;
  RSSWarning[] alertWarnings;
  RSSWarning[] advisoryWarnings;

  YesterdayHighLow tempRange;
  LongTermPeriod[] dailyForecasts;
  ForecastDay[] hourlyForecasts;
  UvObservationRecord AirQualityData;
  AirQualityReading uvReport;
  PollenSource pollenReport;
  TimePeriod FluReportData;
  SkiReportData skiReportData;
  SkiReport skiReport;
  BugsFxPeriod activityInfo;

  /**
   * Non-null while a load is running; handleUiMessage, onResume and the previous/next city lookups
   * treat it as a busy flag, and onPause cancels it and sets it to null.
   */
  OverviewLoadTask weatherLoadTask;
  /**
   * Index into cities, or -1 when no city is chosen; onResume finishes the activity when it is
   * still -1 after selection.
   */
  int cityIndex;
  City[] cities;

  /**
   * Read from the "tempSelectorLeftSelected" preference, default true; when false, Celsius values
   * are converted with WeatherUtils before display.
   */
  boolean metricTemperature;
  /**
   * Read from "systemSelectorLeftSelected", default true; when false, wind, pressure, visibility,
   * snow and rain values are shown in imperial units.
   */
  boolean metricUnits;
  // Set on resume; the ads are requested once when this is set.
  boolean refreshPending;
  /**
   * City handed in through the launch extras (or the ski report id); onResume consumes it once and
   * sets it back to null.
   */
  private City pendingCity;
  /**
   * Watches the whole city table including its descendants; paired with cityContentObserver, which
   * watches only the current city's row.
   */
  private OverviewContentObserver cityObserver;
  private LocationContentObserver cityContentObserver;
  /**
   * Created by AdHelper.showAd in loadAds; onPause schedules its cleanup and onDestroy destroys
   * its view.
   */
  AdManager adRequest;
  /**
   * These three flags and currentAdType are reset on every resume.
   */
  boolean adLoadPending;
  boolean adDisplayed;
  boolean adReloadRequested;
  AdType currentAdType;

  /**
   * Request code used for every detail screen started for a result; its case in onActivityResult
   * finishes this screen when the child returns RESULT_OK.
   */
  private static final int PREFERENCES = 0;
  
  /**
   * Request code for the ski location picker; its result either changes the report id or sends the
   * user to the dashboard.
   */
  private static final int FIND_SKI_REPORT_LOCATION = 1;

  /**
   * Action of the intent sent to WeatherEyeServices whenever a city is shown; the city id travels
   * under INTENT_DATA_ID.
   */
  private static final String INTENT_DATA_UPDATED = "WeatherEyeServices_data";
  private static final String INTENT_DATA_ID = "DATA_CITYID";

  /**
   * Vertical container that rebuildViews refills with the section views in display order.
   */
  LinearLayout contentContainer;
  View warningsView;
  View currentConditionsView;
  View dayForecastsView;
  View shortTermView;
  View reportsView;
  View activitiesView;
  View schoolView;
  View skiView;
  /**
   * Loading indicator; hidden when conditions arrive, on pause, or by the delayed message 2, and
   * shown again when a new ski report id is picked.
   */
  View progressView;
  /**
   * Listeners are created with the instance and hold a reference to this activity so they can
   * reach its fields.
   */
  private View.OnClickListener refreshClickListener = new OpenDashboardClickListener(this);
  private View.OnClickListener optionsClickListener = new OpenOptionsClickListener(this);
  private View.OnClickListener skiReportClickListener = new FindSkiLocationClickListener(this);
  
  View.OnClickListener skiActivityClickListener = new ShortTermDetailClickListener(this);
  View.OnClickListener forecastClickListener = new LongTermDetailClickListener(this);
  
  View.OnClickListener warningsClickListener = new OverviewWarningsClickListener(this);
  
  View.OnClickListener activityClickListener = new LongTermBugClickListener(this);

  View.OnClickListener uvClickListener = new AirQualityClickListener(this);
  View.OnClickListener airQualityClickListener = new UvClickListener(this);
  View.OnClickListener pollenClickListener = new ReportClickListener(this);
  
  private View.OnClickListener headerClickListener = new ScrollToTopClickListener(this);

  /**
   * Given to the ObservableScrollView in onCreate.
   */
  private ScrollListener scrollListener = new OverviewScrollListener(this);
  /**
   * Attached to the screen, the header, the scroll view and each clickable section, so touches
   * anywhere reach one shared handler.
   */
  View.OnTouchListener touchListener = new OverviewTouchListener(this);

  /**
   * Draws the fourteen-day strip, inflating it on the first call and wiring each cell's click
   * listener and fonts; later calls only refresh the cell contents.
   */
  void updateDailyForecasts() {
    if (shortTermView == null) {
      shortTermView = View.inflate(this, R.layout.overview_fourteen_day, null);

      // The switch turns a position 0 to 13 into the matching layout id, since the ids are
      // separate resource constants and cannot be reached by arithmetic.
      for (int index = 0; index < 14; index++) {
        View dayView;

        switch (index) {
        case 0:
          dayView = shortTermView.findViewById(R.id.ov_day_0);
          break;
        case 1:
          dayView = shortTermView.findViewById(R.id.ov_day_1);
          break;
        case 2:
          dayView = shortTermView.findViewById(R.id.ov_day_2);
          break;
        case 3:
          dayView = shortTermView.findViewById(R.id.ov_day_3);
          break;
        case 4:
          dayView = shortTermView.findViewById(R.id.ov_day_4);
          break;
        case 5:
          dayView = shortTermView.findViewById(R.id.ov_day_5);
          break;
        case 6:
          dayView = shortTermView.findViewById(R.id.ov_day_6);
          break;
        case 7:
          dayView = shortTermView.findViewById(R.id.ov_day_7);
          break;
        case 8:
          dayView = shortTermView.findViewById(R.id.ov_day_8);
          break;
        case 9:
          dayView = shortTermView.findViewById(R.id.ov_day_9);
          break;
        case 10:
          dayView = shortTermView.findViewById(R.id.ov_day_10);
          break;
        case 11:
          dayView = shortTermView.findViewById(R.id.ov_day_11);
          break;
        case 12:
          dayView = shortTermView.findViewById(R.id.ov_day_12);
          break;
        case 13:
          dayView = shortTermView.findViewById(R.id.ov_day_13);
          break;
        default:
          dayView = null;
          break;
        }

        // A missing cell id in the layout is skipped instead of failing the whole strip.
        if (dayView != null) {
          dayView.setOnClickListener(forecastClickListener);
          ((TextView)dayView.findViewById(R.id.ov_text_27f)).setTypeface(typeface);
          ((TextView)dayView.findViewById(R.id.ov_text_280)).setTypeface(typeface);
          ((TextView)dayView.findViewById(R.id.ov_text_282)).setTypeface(typeface);
          ((TextView)dayView.findViewById(R.id.ov_text_283)).setTypeface(typeface);
        }
      }
    }

    // With no daily data the whole strip is hidden but stays inflated for the next call.
    if (dailyForecasts == null) {
      shortTermView.setVisibility(View.GONE);
    } else {
      shortTermView.setVisibility(View.VISIBLE);

      for (int index = 0; index < 14; index++) {
        // Positions past the end of the array get null and their cells are hidden, so with 10
        // forecasts cells 0 to 9 show and cells 10 to 13 are GONE.
        LongTermPeriod forecast = index < dailyForecasts.length ? dailyForecasts[index] : null;
        View dayView;

        switch (index) {
        case 0:
          dayView = shortTermView.findViewById(R.id.ov_day_0);
          break;
        case 1:
          dayView = shortTermView.findViewById(R.id.ov_day_1);
          break;
        case 2:
          dayView = shortTermView.findViewById(R.id.ov_day_2);
          break;
        case 3:
          dayView = shortTermView.findViewById(R.id.ov_day_3);
          break;
        case 4:
          dayView = shortTermView.findViewById(R.id.ov_day_4);
          break;
        case 5:
          dayView = shortTermView.findViewById(R.id.ov_day_5);
          break;
        case 6:
          dayView = shortTermView.findViewById(R.id.ov_day_6);
          break;
        case 7:
          dayView = shortTermView.findViewById(R.id.ov_day_7);
          break;
        case 8:
          dayView = shortTermView.findViewById(R.id.ov_day_8);
          break;
        case 9:
          dayView = shortTermView.findViewById(R.id.ov_day_9);
          break;
        case 10:
          dayView = shortTermView.findViewById(R.id.ov_day_10);
          break;
        case 11:
          dayView = shortTermView.findViewById(R.id.ov_day_11);
          break;
        case 12:
          dayView = shortTermView.findViewById(R.id.ov_day_12);
          break;
        case 13:
          dayView = shortTermView.findViewById(R.id.ov_day_13);
          break;
        default:
          dayView = null;
          break;
        }

        if (dayView != null) {
          if (forecast != null) {
            dayView.setVisibility(View.VISIBLE);
            // Every cell shares forecastClickListener, so the period number in the tag is what
            // differs between cells.
            dayView.setTag(forecast.getPeriodNumber());

            Date date = forecast.getDateLocal();
            Weekday weekday = date != null ? Weekday.fromDate(date) : null;
            TextView dayNameView = (TextView)dayView.findViewById(R.id.ov_text_27f);

            // Weekdays use city_row_background and Saturday or Sunday use overview_day_background;
            // a cell with no date falls back to the weekday background.
            if (weekday != null) {
              if ((weekday != Weekday.Saturday) && (weekday != Weekday.Sunday))
                dayView.setBackgroundResource(R.drawable.city_row_background);
              else
                dayView.setBackgroundResource(R.drawable.overview_day_background);

              // The day name comes from the string resource id that Weekday supplies.
              dayNameView.setText(weekday.getIconResId());
            } else {
              dayNameView.setText(R.string.tap_to_select_city);
              dayView.setBackgroundResource(R.drawable.city_row_background);
            }

            SimpleDateFormat format;

            // French puts the day number before the month name and the other language puts it
            // after; SimpleDateFormat uses the default locale for the month name.
            if (languageIndex == 0)
              format = new SimpleDateFormat("d MMMM");
            else
              format = new SimpleDateFormat("MMMM d");

            TextView dateView = (TextView)dayView.findViewById(R.id.ov_text_280);

            if (date != null)
              dateView.setText(format.format(date));
            else
              dateView.setText(R.string.tap_to_select_city);

            ImageView iconView = (ImageView)dayView.findViewById(R.id.ov_image_281);
            // The daytime weather code picks the icon; an unknown or missing code shows
            // forecast_icon_unknown.
            String code = forecast.getWeatherCodeDay();
            IconInfo condition = code != null ? ConditionLookup.forecastConditions.get(code) : null;

            if (condition != null)
              iconView.setImageResource(condition.forecastIcon);
            else
              iconView.setImageResource(R.drawable.forecast_icon_unknown);

            TextView highView = (TextView)dayView.findViewById(R.id.ov_text_283);
            // High and low are converted separately, and each falls back to the tap_to_select_city
            // string when absent.
            Integer high = forecast.getTemperatureMax();

            if (high != null) {
              if (!metricTemperature)
                high = WeatherUtils.toFahrenheitInt(high);

              highView.setText(high.toString() + "\u00b0");
            } else
              highView.setText(R.string.tap_to_select_city);

            TextView lowView = (TextView)dayView.findViewById(R.id.ov_text_282);
            Integer low = forecast.getTemperatureMin();

            if (low != null) {
              if (!metricTemperature)
                low = WeatherUtils.toFahrenheitInt(low);

              lowView.setText(low.toString() + "\u00b0");
            } else
              lowView.setText(R.string.tap_to_select_city);
          } else
            dayView.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Shows the activity icons when activityInfo exists; for a PARK city without data it shows an
   * empty placeholder panel that cannot be clicked; otherwise the section is hidden.
   */
  void updateActivitiesView() {
    if (activitiesView == null) {
      activitiesView = View.inflate(this, R.layout.overview_activities, null);
      ((TextView)activitiesView.findViewById(R.id.ov_text_078)).setTypeface(typeface);
      ((TextView)activitiesView.findViewById(R.id.ov_text_07d)).setTypeface(typeface);
      ((TextView)activitiesView.findViewById(R.id.ov_text_082)).setTypeface(typeface);
    }

    // Data present: the placeholder panel is hidden and the three species icons are set as
    // backgrounds.
    if (activityInfo != null) {
      activitiesView.setVisibility(View.VISIBLE);
      activitiesView.setOnClickListener(activityClickListener);
      activitiesView.setOnTouchListener(touchListener);
      activitiesView.findViewById(R.id.ov_panel_085).setVisibility(View.GONE);
      ((ImageView)activitiesView.findViewById(R.id.ov_image_079)).setBackgroundResource(activityInfo.getSpecies1Icon());
      ((ImageView)activitiesView.findViewById(R.id.ov_image_07e)).setBackgroundResource(activityInfo.getSpecies2Icon());
      ((ImageView)activitiesView.findViewById(R.id.ov_image_083)).setBackgroundResource(activityInfo.getSpecies3Icon());
      return;
    }

    // Park without data: resource 0 clears the icons, and the listeners are removed so taps do
    // nothing.
    if (cities[cityIndex].getCityType() == LocationType.PARK) {
      activitiesView.findViewById(R.id.ov_panel_085).setVisibility(View.VISIBLE);
      ((ImageView)activitiesView.findViewById(R.id.ov_image_079)).setBackgroundResource(0);
      ((ImageView)activitiesView.findViewById(R.id.ov_image_07e)).setBackgroundResource(0);
      ((ImageView)activitiesView.findViewById(R.id.ov_image_083)).setBackgroundResource(0);
      activitiesView.setVisibility(View.VISIBLE);
      activitiesView.setOnClickListener(null);
      activitiesView.setOnTouchListener(null);
      return;
    }

    // Any other case hides the section and removes its listeners so a hidden view cannot receive
    // taps.
    activitiesView.setVisibility(View.GONE);
    activitiesView.setOnClickListener(null);
    activitiesView.setOnTouchListener(null);
  }

  /**
   * Shows the total count of all warnings together with the first title from the highest-priority
   * source that exists: warningList, then alertWarnings, then advisoryWarnings.
   */
  void updateWarningsView() {
    if (warningsView == null) {
      warningsView = View.inflate(this, R.layout.overview_warnings, null);
      ((TextView)warningsView.findViewById(R.id.ov_text_226)).setTypeface(typeface);
      ((TextView)warningsView.findViewById(R.id.ov_text_3e2)).setTypeface(typeface);
    }

    // Example: 2 list warnings, 1 alert and null advisories give a count of 3; the text is the
    // first list warning's name and the icon is warning_multiple_icon.
    int count = warningList != null ? warningList.size() : 0;

    if (alertWarnings != null)
      count += alertWarnings.length;

    if (advisoryWarnings != null)
      count += advisoryWarnings.length;

    // The icon matches the source that supplied the title: multiple for the list, alert for
    // alerts, advisory for advisories.
    if (count > 0) {
      if (warningList != null) {
        warningsView.setVisibility(View.VISIBLE);
        ((TextView)warningsView.findViewById(R.id.ov_text_3e2)).setText(((Warning)warningList.get(0)).getName());
        ((TextView)warningsView.findViewById(R.id.ov_text_226)).setText(String.valueOf(count));
        ((ImageView)warningsView.findViewById(R.id.ov_image_225)).setImageResource(R.drawable.warning_multiple_icon);
      } else if (alertWarnings != null) {
        warningsView.setVisibility(View.VISIBLE);
        ((TextView)warningsView.findViewById(R.id.ov_text_3e2)).setText(alertWarnings[0].getTitle());
        ((TextView)warningsView.findViewById(R.id.ov_text_226)).setText(String.valueOf(count));
        ((ImageView)warningsView.findViewById(R.id.ov_image_225)).setImageResource(R.drawable.warning_alert_icon);
      } else if (advisoryWarnings != null) {
        warningsView.setVisibility(View.VISIBLE);
        ((TextView)warningsView.findViewById(R.id.ov_text_3e2)).setText(advisoryWarnings[0].getTitle());
        ((TextView)warningsView.findViewById(R.id.ov_text_226)).setText(String.valueOf(count));
        ((ImageView)warningsView.findViewById(R.id.ov_image_225)).setImageResource(R.drawable.warning_advisory_icon);
      } else
        warningsView.setVisibility(View.GONE);
    } else
      warningsView.setVisibility(View.GONE);

    // Listeners follow the final visibility, so the click handler is only active when something is
    // shown.
    if (warningsView.getVisibility() == View.VISIBLE) {
      warningsView.setOnClickListener(warningsClickListener);
      warningsView.setOnTouchListener(touchListener);
      return;
    }

    warningsView.setOnClickListener(null);
    warningsView.setOnTouchListener(null);
  }

  /**
   * Fills three report panels: ov_panel_320 from uvReport's getAqIndex, ov_panel_324 from
   * AirQualityData's getUvIndex, and ov_panel_328 from pollenReport or, failing that,
   * FluReportData.
   */
  void updateReportsView() {
    Resources resources = getResources();
    // Country and province codes decide the colour and label of the first panel.
    String countryCode = cities[cityIndex].getCountryCode();
    String provinceCode = cities[cityIndex].getProvinceCode();

    if (reportsView == null) {
      reportsView = View.inflate(this, R.layout.overview_reports, null);
      ((TextView)reportsView.findViewById(R.id.ov_text_321)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_322)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_323)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_325)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_326)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_327)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_329)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_32a)).setTypeface(typeface);
      ((TextView)reportsView.findViewById(R.id.ov_text_32b)).setTypeface(typeface);
    }

    // The section is shown when any of the three report fields exists; flu data alone does not
    // make it visible.
    if ((uvReport == null) && (AirQualityData == null) && (pollenReport == null))
      reportsView.setVisibility(View.GONE);
    else
      reportsView.setVisibility(View.VISIBLE);

    // A missing or negative index counts as no data, and the panel falls back to a grey "-".
    if ((uvReport != null) && (uvReport.getAqIndex() != null) && (uvReport.getAqIndex().intValue() >= 0)) {
      View section = reportsView.findViewById(R.id.ov_panel_320);
      section.setVisibility(View.VISIBLE);
      section.setOnClickListener(uvClickListener);
      section.setOnTouchListener(touchListener);
      reportsView.findViewById(R.id.ov_panel_07b).setVisibility(View.VISIBLE);

      TextView indexView = (TextView)reportsView.findViewById(R.id.ov_text_322);
      indexView.setVisibility(View.VISIBLE);
      indexView.setText(uvReport.getAqIndex().toString());

      // At index 10 with no pollution code the number is drawn in white; in every other case it
      // uses overview_index_text.
      if (uvReport.isPollutionCodeMissing() && (uvReport.getAqIndex().intValue() == 10))
        indexView.setTextColor(Color.WHITE);
      else
        indexView.setTextColor(resources.getColor(R.color.overview_index_text));

      indexView.setBackgroundDrawable(createColorDot(uvReport.getColor(countryCode, provinceCode, resources)));

      TextView labelView = (TextView)reportsView.findViewById(R.id.ov_text_323);
      // The label is a string resource chosen by the report for this country and province.
      labelView.setText(uvReport.getIconResource(countryCode, provinceCode, true));
      labelView.setTextColor(Color.WHITE);
    } else {
      ((TextView)reportsView.findViewById(R.id.ov_text_322)).setVisibility(View.GONE);
      TextView labelView = (TextView)reportsView.findViewById(R.id.ov_text_323);
      labelView.setText("-");
      labelView.setTextColor(resources.getColor(R.color.overview_label_text));
    }

    // Colour and label come from WeatherUtils based on the index value; a negative value takes the
    // "-" branch.
    if ((AirQualityData != null) && (AirQualityData.getUvIndex() != null) && (AirQualityData.getUvIndex().intValue() >= 0)) {
      View section = reportsView.findViewById(R.id.ov_panel_324);
      section.setVisibility(View.VISIBLE);
      section.setOnClickListener(airQualityClickListener);
      section.setOnTouchListener(touchListener);
      reportsView.findViewById(R.id.ov_panel_080).setVisibility(View.VISIBLE);

      TextView indexView = (TextView)reportsView.findViewById(R.id.ov_text_326);
      indexView.setVisibility(View.VISIBLE);
      indexView.setText(AirQualityData.getUvIndex().toString());
      indexView.setBackgroundDrawable(createColorDot(WeatherUtils.getUvColor(this, AirQualityData.getUvIndex())));

      TextView labelView = (TextView)reportsView.findViewById(R.id.ov_text_327);
      labelView.setText(WeatherUtils.getUvLabel(this, AirQualityData.getUvIndex()));
      labelView.setTextColor(Color.WHITE);
    } else {
      ((TextView)reportsView.findViewById(R.id.ov_text_326)).setVisibility(View.GONE);
      TextView labelView = (TextView)reportsView.findViewById(R.id.ov_text_327);
      labelView.setText("-");
      labelView.setTextColor(resources.getColor(R.color.overview_label_text));
    }

    // Pollen takes priority; the early return means FluReportData is not consulted when a pollen
    // index exists.
    if ((pollenReport != null) && (pollenReport.getIndex() != null)) {
      View section = reportsView.findViewById(R.id.ov_panel_328);
      section.setVisibility(View.VISIBLE);
      section.setOnClickListener(pollenClickListener);
      section.setOnTouchListener(touchListener);

      TextView indexView = (TextView)reportsView.findViewById(R.id.ov_text_32a);
      indexView.setVisibility(View.VISIBLE);
      indexView.setText(pollenReport.getIndex().toString());
      indexView.setBackgroundDrawable(createColorDot(resources.getColor(pollenReport.getLevelColorResId())));

      TextView labelView = (TextView)reportsView.findViewById(R.id.ov_text_32b);
      labelView.setText(pollenReport.getLocalizedName(resources));
      labelView.setTextColor(Color.WHITE);
      return;
    }

    // Flu is only checked when there is no pollen index; now is compared with both bounds
    // exclusively.
    if (FluReportData != null) {
      long now = System.currentTimeMillis();

      // Within the flu season the section stays with an empty value.
      if ((now > FluReportData.getStartTime()) && (now < FluReportData.getEndTime())) {
        ((TextView)reportsView.findViewById(R.id.ov_text_32a)).setVisibility(View.GONE);
        TextView labelView = (TextView)reportsView.findViewById(R.id.ov_text_32b);
        labelView.setText("-");
        labelView.setTextColor(resources.getColor(R.color.overview_label_text));
        return;
      }

      // Outside the flu period the third panel and ov_panel_080 are hidden and their listeners
      // removed.
      View section = reportsView.findViewById(R.id.ov_panel_328);
      section.setVisibility(View.GONE);
      section.setOnClickListener(null);
      section.setOnTouchListener(null);
      reportsView.findViewById(R.id.ov_panel_080).setVisibility(View.GONE);
      return;
    }

    // Neither pollen nor flu data: the third panel is hidden exactly as in the out-of-season case.
    View section = reportsView.findViewById(R.id.ov_panel_328);
    section.setVisibility(View.GONE);
    section.setOnClickListener(null);
    section.setOnTouchListener(null);
    reportsView.findViewById(R.id.ov_panel_080).setVisibility(View.GONE);
  }

  /**
   * Only does work in ski mode; the ski section is inflated on first use, and every value falls
   * back to the tap_to_select_city string when missing.
   */
  void updateSkiView() {
    if (hasSkiReport()) {
      if (skiView == null) {
        skiView = View.inflate(this, R.layout.overview_ski, null);
        ((TextView)skiView.findViewById(R.id.ov_text_3b2)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3b3)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3b4)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3b5)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3b6)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3b7)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3b8)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3b9)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3ba)).setTypeface(typeface);
        ((TextView)skiView.findViewById(R.id.ov_text_3bb)).setTypeface(typeface);
      }

      skiView.setVisibility(View.VISIBLE);
      skiView.setOnTouchListener(touchListener);

      // Without a report every value shows the placeholder; the early return skips all field
      // lookups.
      if (skiReport == null) {
        ((TextView)skiView.findViewById(R.id.ov_text_3b3)).setText(R.string.tap_to_select_city);
        ((TextView)skiView.findViewById(R.id.ov_text_3b5)).setText(R.string.tap_to_select_city);
        ((TextView)skiView.findViewById(R.id.ov_text_3b7)).setText(R.string.tap_to_select_city);
        ((TextView)skiView.findViewById(R.id.ov_text_3b9)).setText(R.string.tap_to_select_city);
        ((TextView)skiView.findViewById(R.id.ov_text_3bb)).setText(R.string.tap_to_select_city);
        return;
      }

      TextView surfaceView = (TextView)skiView.findViewById(R.id.ov_text_3b3);
      // getCondition1 is preferred; getCondition2 is used only when it is null, and the code is
      // turned into text for the current language.
      String surface = skiReport.getCondition1();

      if (surface == null)
        surface = skiReport.getCondition2();

      String surfaceText = surface != null ? ConditionLookup.getSkiStatusText(surface, languageIndex) : null;

      if (surfaceText != null)
        surfaceView.setText(surfaceText);
      else
        surfaceView.setText(R.string.tap_to_select_city);

      TextView baseView = (TextView)skiView.findViewById(R.id.ov_text_3b5);
      Integer base = skiReport.getSnowBase();

      if (base != null) {
        if (!metricUnits) {
          // cmToInchesFloor can return null, which shows the placeholder instead of "nullin".
          Integer inches = WeatherUtils.cmToInchesFloor(base);

          if (inches != null)
            baseView.setText(inches + "in");
          else
            baseView.setText(R.string.tap_to_select_city);
        } else
          baseView.setText(base.toString() + "cm");
      } else
        baseView.setText(R.string.tap_to_select_city);

      TextView liftsView = (TextView)skiView.findViewById(R.id.ov_text_3b7);
      Integer openLifts = skiReport.getLiftsOpen();
      Integer totalLifts = skiReport.getLiftsTotal();

      // Each side falls back to "-" on its own, so 5 open lifts with an unknown total show "5 /
      // -"; only when both are null does the placeholder appear.
      if ((openLifts == null) && (totalLifts == null))
        liftsView.setText(R.string.tap_to_select_city);
      else
        liftsView.setText((openLifts != null ? openLifts.toString() : "-") + " / " + (totalLifts != null ? totalLifts.toString() : "-"));

      TextView runsView = (TextView)skiView.findViewById(R.id.ov_text_3b9);
      Integer openRuns = skiReport.getRunsOpen();
      Integer totalRuns = skiReport.getRunsTotal();

      if ((openRuns == null) && (totalRuns == null))
        runsView.setText(R.string.tap_to_select_city);
      else
        runsView.setText((openRuns != null ? openRuns.toString() : "-") + " / " + (totalRuns != null ? totalRuns.toString() : "-"));

      TextView newSnowView = (TextView)skiView.findViewById(R.id.ov_text_3bb);
      Integer newSnow = skiReport.getSnowLast24h();

      // New snow follows the same rules as the base: centimetres as given, or floored inches, with
      // early returns for each case.
      if (newSnow == null) {
        newSnowView.setText(R.string.tap_to_select_city);
        return;
      }

      if (metricUnits) {
        newSnowView.setText(newSnow.toString() + "cm");
        return;
      }

      Integer inches = WeatherUtils.cmToInchesFloor(newSnow);

      if (inches == null) {
        newSnowView.setText(R.string.tap_to_select_city);
        return;
      }

      newSnowView.setText(inches + "in");
    }
  }

  /**
   * Runs its work only while refreshPending is true and clears the flag at the end, so it acts at
   * most once per resume.
   */
  void loadAds() {
    if (refreshPending) {
      // With no ad loaded yet, it counts an impression, creates the ad view and loads it;
      // otherwise it only refreshes the existing ad.
      if (!AdHelper.isAdLoaded(this)) {
        // The stored count starts from 0, so the first impression writes 1.
        prefsEditor.putInt("impressionCount", 1 + prefs.getInt("impressionCount", 0));
        prefsEditor.commit();

        City city = cities[cityIndex];
        adRequest = AdHelper.showAd(this, dataProvider, city, "current");

        if (adRequest != null) {
          // AdHelper.useAdPath picks the request builder that also receives the ad view's own
          // parameters.
          if (AdHelper.useAdPath)
            adRequest.loadAd(AdHelper.buildAdRequestWithCallback(this, dataProvider, "current", adRequest.getAdParams()));
          else
            adRequest.loadAd(AdHelper.buildAdRequest(this, dataProvider, "current"));
        }

        // In ski mode a "ski" image ad is requested for the same city as well.
        if (hasSkiReport())
          AdHelper.showAdImage(this, dataProvider, "ski", city);
      } else
        AdHelper.refreshAd(this);

      refreshPending = false;
    }
  }

  /**
   * Draws the current conditions. When keepProgress is true and no data has arrived, it keeps the
   * progress view and posts message 2 to hide it 10 seconds later; when false, it hides the
   * progress view right away.
   */
  void updateCurrentConditions(boolean keepProgress) {
    Resources resources = getResources();

    if (currentConditionsView == null) {
      currentConditionsView = View.inflate(this, R.layout.overview_conditions, null);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f1)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f2)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f3)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f4)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f5)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f6)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f7)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f8)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3f9)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3fa)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3fb)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3fc)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3fd)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3ff)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_400)).setTypeface(typeface);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_401)).setTypeface(typeface);
      // rebuildViews runs only here, on first inflation, so it adds just the sections inflated so
      // far; sections inflated afterwards appear only after another rebuildViews call.
      rebuildViews();
    }

    if (currentCond != null) {
      currentConditionsView.setVisibility(View.VISIBLE);

      Integer temperature = currentCond.getTemperature();

      // deg, tempr, conditions and value are looked up on the activity because they belong to the
      // screen header, not to the inflated conditions section.
      if (temperature != null) {
        Integer displayTemperature = !metricTemperature ? WeatherUtils.toFahrenheitInt(temperature) : temperature;

        ((TextView)findViewById(R.id.deg)).setText(String.valueOf(displayTemperature));
        TextView unitView = (TextView)findViewById(R.id.tempr);
        unitView.setText(metricTemperature ? "\u00b0C" : "\u00b0F");
        ((TextView)findViewById(R.id.tempr)).setVisibility(View.VISIBLE);
      } else {
        ((TextView)findViewById(R.id.deg)).setText(R.string.tap_to_select_city);
        ((TextView)findViewById(R.id.tempr)).setVisibility(View.INVISIBLE);
      }

      Integer feelsLike = currentCond.getFeelsLike();

      // The feels-like value goes into the conditions field with no unit; when missing it shows
      // "-".
      if (feelsLike != null) {
        Integer displayFeelsLike = !metricTemperature ? WeatherUtils.toFahrenheitInt(feelsLike) : feelsLike;

        ((TextView)findViewById(R.id.conditions)).setText(displayFeelsLike.toString());
      } else
        ((TextView)findViewById(R.id.conditions)).setText("-");

      // Language 0 takes the French condition text and any other value the English one; an unknown
      // code shows condition_icon_unknown and empty text.
      IconInfo condition = currentCond.getWeatherCode() != null ? ConditionLookup.conditionIcons.get(currentCond.getWeatherCode()) : null;
      TextView conditionView = (TextView)findViewById(R.id.value);
      ImageView conditionIcon = (ImageView)findViewById(R.id.ov_condition_icon);

      if (condition != null) {
        conditionIcon.setImageResource(condition.currentIcon);

        if (languageIndex == 0)
          conditionView.setText(condition.frenchText);
        else
          conditionView.setText(condition.englishText);
      } else {
        conditionIcon.setImageResource(R.drawable.condition_icon_unknown);
        conditionView.setText("");
      }

      // timescale is only touched in ski mode, matching onCreate, which styles it only with the
      // ski layout.
      if (hasSkiReport()) {
        TextView summaryView = (TextView)findViewById(R.id.timescale);
        String summary = currentCond.getName(languageIndex);

        if (summary != null)
          summaryView.setText(summary);
        else
          summaryView.setText(R.string.tap_to_select_city);
      }

      TextView windView = (TextView)currentConditionsView.findViewById(R.id.ov_text_3f2);
      String windDirection = currentCond.getWindDirection();
      Integer windSpeed = currentCond.getWindSpeed();

      // Wind needs both direction and speed. French shows the raw direction code, the other
      // language shows the looked-up name, and the arrow icon appears only when the direction is a
      // known key.
      if ((windDirection != null) && (windSpeed != null)) {
        if (!metricUnits)
          windSpeed = WeatherUtils.toMilesInt(windSpeed);

        if (languageIndex == 0)
          windView.setText(windSpeed + (metricUnits ? "kmh " : "mph ") + windDirection);
        else
          windView.setText(windSpeed + (metricUnits ? "kmh " : "mph ") + ConditionLookup.windDirectionNames.get(windDirection));

        if (ConditionLookup.windDirectionIcons.containsKey(windDirection))
          windView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(ConditionLookup.windDirectionIcons.get(windDirection).intValue()), null, null, null);
        else
          windView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      } else {
        windView.setText(R.string.tap_to_select_city);
        windView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }

      TextView gustView = (TextView)currentConditionsView.findViewById(R.id.ov_text_3f3);
      Integer gust = currentCond.getWindGustSpeed();

      // Gusts of zero or less are hidden with INVISIBLE, which keeps the row's space in the
      // layout.
      if ((gust != null) && (gust.intValue() > 0)) {
        if (!metricUnits)
          gust = WeatherUtils.toMilesInt(gust);

        gustView.setVisibility(View.VISIBLE);
        gustView.setText(resources.getString(R.string.gust_prefix) + gust + (metricUnits ? "kmh" : "mph"));
      } else
        gustView.setVisibility(View.INVISIBLE);

      TextView humidityView = (TextView)currentConditionsView.findViewById(R.id.ov_text_3f5);
      Integer humidity = currentCond.getHumidity();

      if (humidity != null)
        humidityView.setText(humidity + "%");
      else
        humidityView.setText(R.string.tap_to_select_city);

      TextView pressureView = (TextView)currentConditionsView.findViewById(R.id.ov_text_3f7);
      Double pressure = currentCond.getPressure();

      if (pressure != null) {
        // Pressure is given in kPa and converted to millibars for imperial units.
        if (!metricUnits)
          pressure = WeatherUtils.kpaToMillibars(pressure);

        pressureView.setText(pressure.toString() + (metricUnits ? " kpa" : " mb"));
      } else
        pressureView.setText(R.string.tap_to_select_city);

      TextView visibilityView = (TextView)currentConditionsView.findViewById(R.id.ov_text_3f9);
      Double visibility = currentCond.getVisibility();

      // 99999 stands for an unlimited visibility.
      if ((visibility != null) && (visibility.doubleValue() != 0.0) && (visibility.doubleValue() != 99999.0)) {
        // An ordinary reading is converted to miles for imperial units; 0 or a missing value shows
        // "-".
        if (!metricUnits)
          visibility = WeatherUtils.toMiles(visibility);

        visibilityView.setText(visibility.toString() + (metricUnits ? "km" : "mi"));
      } else if ((visibility != null) && (visibility.doubleValue() == 99999.0)) {
        if (metricUnits)
          visibilityView.setText(">10km");
        else
          visibilityView.setText(">6mi");
      } else
        visibilityView.setText("-");

      TextView ceilingView = (TextView)currentConditionsView.findViewById(R.id.ov_text_3fb);
      Integer ceiling = currentCond.getCeiling();

      // A ceiling of 0 shows "-" and 99999 shows ceiling_unlimited; every other value is shown
      // with the feet suffix whatever the unit setting.
      if ((ceiling != null) && (ceiling.intValue() != 0)) {
        if (ceiling.intValue() != 99999)
          ceilingView.setText(ceiling + getString(R.string.feet_suffix));
        else
          ceilingView.setText(R.string.ceiling_unlimited);
      } else
        ceilingView.setText("-");

      TextView sunView = (TextView)currentConditionsView.findViewById(R.id.ov_text_3fd);
      String sunrise = currentCond.getSunriseTime();

      if (sunrise != null)
        sunView.setText(sunrise + " / " + currentCond.getSunsetTime());
      else
        sunView.setText(R.string.tap_to_select_city);

      ((TextView)currentConditionsView.findViewById(R.id.ov_text_400)).setVisibility(View.INVISIBLE);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_401)).setVisibility(View.INVISIBLE);
      progressView.setVisibility(View.GONE);
    } else if (keepProgress) {
      ((TextView)findViewById(R.id.deg)).setText(R.string.tap_to_select_city);
      ((TextView)findViewById(R.id.conditions)).setText(R.string.tap_to_select_city);
      ((TextView)findViewById(R.id.tempr)).setVisibility(View.INVISIBLE);
      ((TextView)findViewById(R.id.value)).setText("");
      ((ImageView)findViewById(R.id.ov_condition_icon)).setImageResource(R.drawable.condition_icon_unknown);

      if (hasSkiReport())
        ((TextView)findViewById(R.id.timescale)).setText("");

      currentConditionsView.setVisibility(View.GONE);
      uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), 10000L);
    } else {
      ((TextView)findViewById(R.id.deg)).setText(R.string.tap_to_select_city);
      ((TextView)findViewById(R.id.conditions)).setText(R.string.tap_to_select_city);
      ((TextView)findViewById(R.id.tempr)).setVisibility(View.INVISIBLE);
      ((TextView)findViewById(R.id.value)).setText("");
      ((ImageView)findViewById(R.id.ov_condition_icon)).setImageResource(R.drawable.condition_icon_unknown);

      if (hasSkiReport())
        ((TextView)findViewById(R.id.timescale)).setText("");

      currentConditionsView.setVisibility(View.GONE);
      progressView.setVisibility(View.GONE);
    }

    // Canadian format symbols give "." as the decimal separator in both languages; with the
    // default half-even rounding a high of 21.46 shows as "21.5°".
    if (tempRange != null) {
      DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.CANADA));

      findViewById(R.id.ov_panel_3fe).setVisibility(View.VISIBLE);
      ((TextView)currentConditionsView.findViewById(R.id.ov_text_3ff)).setVisibility(View.VISIBLE);

      TextView highView = (TextView)currentConditionsView.findViewById(R.id.ov_text_400);
      highView.setVisibility(View.VISIBLE);
      Double high = tempRange.getTemperatureMax();

      // These values are Doubles, so the Double conversion is used rather than the Integer one.
      if (!metricTemperature)
        high = WeatherUtils.toFahrenheit(high);

      highView.setText(format.format(high) + "\u00b0");

      TextView lowView = (TextView)currentConditionsView.findViewById(R.id.ov_text_401);
      lowView.setVisibility(View.VISIBLE);
      Double low = tempRange.getTemperatureMin();

      if (!metricTemperature)
        low = WeatherUtils.toFahrenheit(low);

      lowView.setText(format.format(low) + "\u00b0");
      return;
    }

    // Without yesterday's range, the panel and its three texts become INVISIBLE so the layout
    // keeps its height.
    findViewById(R.id.ov_panel_3fe).setVisibility(View.INVISIBLE);
    ((TextView)currentConditionsView.findViewById(R.id.ov_text_3ff)).setVisibility(View.INVISIBLE);
    ((TextView)currentConditionsView.findViewById(R.id.ov_text_400)).setVisibility(View.INVISIBLE);
    ((TextView)currentConditionsView.findViewById(R.id.ov_text_401)).setVisibility(View.INVISIBLE);
  }

  /**
   * Ski mode is fixed in onCreate by whether the launch extras carried a SkiReportData.
   */
  final boolean hasSkiReport() {
    return skiReportData != null;
  }

  /**
   * Returns true for message codes 1 and 2 and false for anything else.
   */
  boolean handleUiMessage(Message message) {
    switch (message.what) {
    case 1:
      if (weatherLoadTask == null) {
        // A new task is started only when none is running; onPause cancels it and sets the field
        // to null.
        weatherLoadTask = (OverviewLoadTask)new OverviewLoadTask(this).execute(new Void [] { (Void)null });
        break;
      }

      // A load is still running, try again shortly.
      uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 500L);
      break;
    case 2:
      progressView.setVisibility(View.GONE);
      break;
    default:
      return false;
    }

    return true;
  }

  /**
   * Builds the tracking page name, product, sub product and channel for the current city and
   * writes them to preferences before TrackingParameters.sendTracking runs. currentAdType must
   * already be set.
   */
  final void trackDorrivanPage() {
    if (cityIndex != -1) {
      City city = cities[cityIndex];
      LocationType category = city.getCityType();
      String pageName = city.getTypePrefix() + "Short Term Overview: " + city.getLocationName();
      // The product defaults to the adTitles entry for currentAdType, which onResume sets to
      // ADTYPE_SHORTTERM.
      String product = (String)adTitles.get(currentAdType.ordinal());
      String channel = "Weather";
      String subProduct = "Short Term ";

      // Ski mode replaces every value. A PARK, SCHOOL or AIRPORT city uses its type label as
      // product, with channel "Travel" for airports and "Activities" otherwise.
      if (hasSkiReport()) {
        product = "Ski Report";
        channel = "Activities";
        subProduct = "";
        pageName = "Ski Report: Main: " + city.getLocationName();
      } else if ((category == LocationType.PARK) || (category == LocationType.SCHOOL) || (category == LocationType.AIRPORT)) {
        product = city.getTypeLabel();
        subProduct = "Short Term ";
      
        if (category == LocationType.AIRPORT)
          channel = "Travel";
        else
          channel = "Activities";
      }

      prefsEditor.putString("dorrivanProduct", product);
      prefsEditor.putString("dorrivanSubProduct", subProduct);
      prefsEditor.putString("dorrivanPageName", pageName);
      prefsEditor.putString("dorrivanFullEnglishName", city.getLocationName());
      prefsEditor.putString("dorrivanChannel", channel);
      prefsEditor.commit();

      TrackingParameters.sendTracking(dataProvider, getApplication(), "dorrivan");
    }
  }
  
  /**
   * Used in ski mode: replaces the city list with this one city, registers observers and asks
   * WeatherEyeServices to refresh it. With a null city, cityIndex stays -1 and onResume then
   * finishes the activity.
   */
  final void showSingleCity(City city) {
    cityIndex = -1;

    if (city != null) {
      cities = new City[] { city };
      cityIndex = 0;

      registerObservers();

      TextView cityNameView = (TextView)findViewById(R.id.city_name);
      Typeface city_name_tf = typeface;
      cityNameView.setTypeface(city_name_tf);

      // The ski header always has the larger, vertically centred name and no postal line, unlike
      // selectCity.
      cityNameView.setTextSize(18);
      cityNameView.setGravity(Gravity.CENTER_VERTICAL);
      cityNameView.setText(city.getCityName(languageIndex));
      
      TextView curCityAdMsg = (TextView)findViewById(R.id.AdMessage);
      curCityAdMsg.setVisibility(View.GONE);
      
      Intent intent = new Intent(this, WeatherEyeServices.class);
      intent.setAction(INTENT_DATA_UPDATED);
      intent.putExtra(INTENT_DATA_ID, city.getId());
      startService(intent);
    }
  }

  /**
   * Reloads the saved cities and picks one: the given city when found, otherwise the roaming city,
   * otherwise the first. It then updates the header, asks the service for fresh data and stores
   * the city's details in preferences.
   */
  void selectCity(City selectedCity) {
    int roamingId = prefs.getInt("ROAMINGCITY", -1);

    cityIndex = -1;
    cities = City.getCities(this, CitySource.MANUAL, roamingId);
    
    int num_cities = cities != null ? cities.length : 0;

    int canada_pcity = 0;
    int usa_pcity = 0;

    // Counts, per country, the cities that have a location code and are not the roaming entry;
    // these counts are stored with the city's details below.
    for (int index = 0; index < num_cities; index++) {
      if (cities[index].hasLocationCode() && !cities[index].isSelected()) {
        if (cities[index].isCanada())
          canada_pcity++;
        else if (cities[index].isUnitedStates())
          usa_pcity++;
      }
    }

    if (selectedCity != null) {
      for (int index = 0; index < num_cities; index++) {
        Integer cityId = cities[index].getId();

        // Ids are compared null-safely and isSelected must also match, so a manual entry and a
        // roaming entry with the same id stay distinct.
        if ((cityId != null ? cityId.equals(selectedCity.getId()) : selectedCity.getId() == null) && (cities[index].isSelected() == selectedCity.isSelected())) {
          cityIndex = index;
          break;
        }
      }
      
      // A city that no longer exists in the list falls back to the first entry.
      if ((cityIndex == -1) && (num_cities > 0))
        cityIndex = 0;
    } else {
      if (roamingId >= 0) {
        for (int index = 0; index < num_cities; index++) {
          // getId() is unboxed here to compare with the stored roaming id, which is only reached
          // when roamingId is 0 or more.
          if (cities[index].isSelected() && (cities[index].getId() == roamingId)) {
            cityIndex = index;
            break;
          }
        }
      
        if ((cityIndex == -1) && (num_cities > 0))
          cityIndex = 0;
      } else {
        if (num_cities > 0)
          cityIndex = 0;
        else
          cityIndex = -1;
      }
    }
    
    // Must come after cityIndex is final, because the row observer is bound to the chosen city's
    // id.
    registerObservers();

    TextView cityNameView = (TextView)findViewById(R.id.city_name);
    Typeface city_name_tf = typeface;
    cityNameView.setTypeface(city_name_tf);
    
    if (cityIndex != -1) {
      City city = cities[cityIndex];
      
      cityNameView.setText(city.getCityName(languageIndex));

      // The roaming entry is marked with the roaming icon.
      if (city.isSelected())
        cityNameView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.roaming), null, null, null);
      else
        cityNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
  
      if (city.hasLocationCode())
        ((ImageView)findViewById(R.id.current_city_placecode)).setBackgroundResource(R.drawable.place_cde_indicator_bkgrnd);
      else
        ((ImageView)findViewById(R.id.current_city_placecode)).setBackgroundResource(0);
      
      TextView curCityAdMsg = (TextView)findViewById(R.id.AdMessage);
      String adContents = city.getFormattedPostalCode();
      
      // When a postal code exists, it is shown under a smaller, top-aligned name; otherwise the
      // name is larger and vertically centred.
      if ((adContents != null) && (adContents.length() > 0)) {
        cityNameView.setTextSize(16);
        cityNameView.setGravity(Gravity.TOP);
        curCityAdMsg.setText(adContents);
        curCityAdMsg.setVisibility(View.VISIBLE);
      } else {
        cityNameView.setTextSize(18);
        cityNameView.setGravity(Gravity.CENTER_VERTICAL);
        curCityAdMsg.setVisibility(View.GONE);
      }

      Intent intent = new Intent(this, WeatherEyeServices.class);
      intent.setAction(INTENT_DATA_UPDATED);
      intent.putExtra(INTENT_DATA_ID, city.getId());
      startService(intent);

      // Store the location data
      prefsEditor.putString("currentCityPlaceCode", city.getPlaceCode());
      prefsEditor.putString("curFullEngCityName", city.getLocationName());
      // English names (language 1) are stored whatever the display language.
      prefsEditor.putString("curEngCityName", city.getCityName(1));
      prefsEditor.putString("curProvinceCode", city.getProvinceCode());
      prefsEditor.putString("curProvinceName", city.getProvinceName(1));
      prefsEditor.putString("curCountryCode", city.getCountryCode());
      prefsEditor.putString("curCountryName", city.getCountryName(1));
      
      prefsEditor.putString("curCityLatitude", String.valueOf(city.getLatitude()));
      prefsEditor.putString("curCityLong", String.valueOf(city.getLongitude()));
      prefsEditor.putString("curCityIndex", String.valueOf(city.getListIndex()));
      // Example: 5 cities, one Canadian and one US location-code city, plus a roaming city, gives
      // 5 - 1 - 1 - 1 = 2.
      prefsEditor.putString("curCityCount", String.valueOf(cities.length - canada_pcity -usa_pcity - (roamingId >= 0 ? 1 : 0)));
      prefsEditor.putString("PCCdnCityCount", String.valueOf(canada_pcity));
      prefsEditor.putString("PCUsCityCount", String.valueOf(usa_pcity));
      prefsEditor.putBoolean("curCityIsPC", city.hasLocationCode());
      prefsEditor.commit();
    }  else {
      cityNameView.setText(getResources().getString(R.string.tap_to_select_city));
    }
  }
  
  /**
   * Unregisters first so repeated calls never leave two sets of observers; with no city chosen
   * nothing is registered.
   */
  private void registerObservers() {
    unregisterObservers();
    
    if (cityIndex != -1) {
      cityObserver = new OverviewContentObserver(this);
      contentResolver.registerContentObserver(CityTable.CONTENT_URI, true, cityObserver);
      cityContentObserver = new LocationContentObserver(this);
      // This observer watches only the city's own row (descendants false); the id must not be null
      // here.
      contentResolver.registerContentObserver(ContentUris.withAppendedId(CityTable.CONTENT_URI, cities[cityIndex].getId().intValue()), false, cityContentObserver);
    }
  }
  
  /**
   * Observers are set to null after removal so a second call does nothing.
   */
  private void unregisterObservers() {
    if (cityObserver != null) {
      contentResolver.unregisterContentObserver(cityObserver);
      cityObserver = null;
    }

    if (cityContentObserver != null) {
      contentResolver.unregisterContentObserver(cityContentObserver);
      cityContentObserver = null;
    }
  }

  /**
   * Removes every child and adds back the inflated sections in display order: conditions, reports,
   * warnings, activities, school, ski, periods, fourteen days.
   */
  final void rebuildViews() {
    contentContainer.removeAllViews();

    if (currentConditionsView != null)
      contentContainer.addView(currentConditionsView);

    if (reportsView != null)
      contentContainer.addView(reportsView);

    if (warningsView != null)
      contentContainer.addView(warningsView);

    if (activitiesView != null)
      contentContainer.addView(activitiesView);

    if (schoolView != null)
      contentContainer.addView(schoolView);
    
    if (skiView != null)
      contentContainer.addView(skiView);

    if (dayForecastsView != null)
      contentContainer.addView(dayForecastsView);

    if (shortTermView != null)
      contentContainer.addView(shortTermView);
  }

  /**
   * Ski mode sums the heights of the visible conditions and reports sections. Otherwise reports
   * count only when there are warnings, and currentConditionsView must already exist.
   */
  int getTopSectionHeight() {
    if (hasSkiReport()) {
      int height = ((currentConditionsView != null) && (currentConditionsView.getVisibility() == View.VISIBLE)) ? currentConditionsView.getHeight() : 0;
      int reportsHeight = 0;

      if ((reportsView != null) && (reportsView.getVisibility() == View.VISIBLE))
        reportsHeight = reportsView.getHeight();

      return height + reportsHeight;
    }

    int count = warningList != null ? warningList.size() : 0;

    if (alertWarnings != null)
      count += alertWarnings.length;

    if (advisoryWarnings != null)
      count += advisoryWarnings.length;

    if ((reportsView != null) && (count > 0))
      return currentConditionsView.getHeight() + reportsView.getHeight();

    return currentConditionsView.getHeight();
  }

  /**
   * Wraps around: with 3 cities, index 0 gives 2. Returns -1 while a load runs or with fewer than
   * two cities.
   */
  int getPreviousCityIndex() {
    if (weatherLoadTask == null) {
      int length = cities != null ? cities.length : 0;

      if (length > 1) {
        if (cityIndex - 1 < 0)
          return length - 1;

        return cityIndex - 1;
      }
    }

    return -1;
  }

  /**
   * Wraps around: with 3 cities, index 2 gives 0, with the same -1 cases as getPreviousCityIndex.
   */
  int getNextCityIndex() {
    if (weatherLoadTask == null) {
      int length = cities != null ? cities.length : 0;

      if (length > 1) {
        if (cityIndex + 1 > length - 1)
          return 0;

        return cityIndex + 1;
      }
    }

    return -1;
  }

  /**
   * Draws the four period cells and, for SCHOOL cities, the two school slots. Both views are
   * inflated together on the first call, so schoolView exists whenever dayForecastsView does.
   */
  void updateHourlyForecasts() {
    Resources resources = getResources();

    if (dayForecastsView == null) {
      dayForecastsView = View.inflate(this, R.layout.overview_periods, null);

      for (int index = 0; index < 4; index++) {
        View periodView;

        switch (index) {
        case 0:
          periodView = dayForecastsView.findViewById(R.id.ov_period_1);
          break;
        case 1:
          periodView = dayForecastsView.findViewById(R.id.ov_period_2);
          break;
        case 2:
          periodView = dayForecastsView.findViewById(R.id.ov_period_3);
          break;
        case 3:
          periodView = dayForecastsView.findViewById(R.id.ov_period_4);
          break;
        default:
          periodView = null;
          break;
        }

        if (periodView != null) {
          periodView.setOnClickListener(skiActivityClickListener);
          ((TextView)periodView.findViewById(R.id.ov_text_3a9)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_3aa)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_3ac)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_3ae)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_3af)).setTypeface(typeface);
        }
      }

      schoolView = View.inflate(this, R.layout.overview_school, null);

      // Index 1 reaches the default branch, which is the second school slot.
      for (int index = 0; index < 2; index++) {
        View periodView;

        switch (index) {
        case 0:
          periodView = schoolView.findViewById(R.id.ov_school_period_1);
          break;
        default:
          periodView = schoolView.findViewById(R.id.ov_school_period_2);
          break;
        }

        if (periodView != null) {
          ((TextView)periodView.findViewById(R.id.ov_text_368)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_36b)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_36c)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_36d)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_36e)).setTypeface(typeface);
          ((TextView)periodView.findViewById(R.id.ov_text_371)).setTypeface(typeface);
        }
      }
    }

    // Missing periods hide both the period row and the school view.
    if (hourlyForecasts == null) {
      dayForecastsView.setVisibility(View.GONE);
      schoolView.setVisibility(View.GONE);
    } else {
      dayForecastsView.setVisibility(View.VISIBLE);

      if (cities[cityIndex].getCityType() == LocationType.SCHOOL)
        schoolView.setVisibility(View.VISIBLE);
      else
        schoolView.setVisibility(View.GONE);

      // The two school slots are filled in order; 0 means both are used.
      int nextSchoolViewId = R.id.ov_school_period_1;

      for (int index = 0; index < 4; index++) {
        ForecastDay forecast = index < hourlyForecasts.length ? hourlyForecasts[index] : null;

        // Only Morning and Afternoon periods of a SCHOOL city fill the school slots. With Morning,
        // Afternoon, Evening, Night the slots get Morning then Afternoon; further matches find no
        // free slot.
        if ((forecast != null) && (cities[cityIndex].getCityType() == LocationType.SCHOOL)
            && ((forecast.getPeriodType() == DayPeriod.Morning) || (forecast.getPeriodType() == DayPeriod.Afternoon))) {
          View schoolPeriodView;

          if (nextSchoolViewId == R.id.ov_school_period_1) {
            schoolPeriodView = schoolView.findViewById(R.id.ov_school_period_1);
            nextSchoolViewId = R.id.ov_school_period_2;
          } else if (nextSchoolViewId == R.id.ov_school_period_2) {
            schoolPeriodView = schoolView.findViewById(R.id.ov_school_period_2);
            nextSchoolViewId = 0;
          } else
            schoolPeriodView = null;

          if (schoolPeriodView != null) {
            // "EEEE" gives the full weekday name in the default locale, followed by the morning or
            // afternoon label.
            SimpleDateFormat format = new SimpleDateFormat("EEEE");
            Date date = forecast.getDate();
            TextView titleView = (TextView)schoolPeriodView.findViewById(R.id.ov_text_368);

            if (forecast.getPeriodType() == DayPeriod.Morning)
              titleView.setText(format.format(date) + " " + resources.getString(R.string.school_morning));
            else
              titleView.setText(format.format(date) + " " + resources.getString(R.string.school_afternoon));

            String schoolCode = forecast.getWeatherCode();
            IconInfo schoolCondition = schoolCode != null ? ConditionLookup.forecastConditions.get(schoolCode) : null;

            if (schoolCondition != null) {
              // The forecast picks its own entry from the condition's school icon set, supplying
              // icon, background and label resources.
              PeriodIcon info = forecast.getIcon(schoolCondition.schoolIcons);
              ((ImageView)schoolPeriodView.findViewById(R.id.ov_image_36a)).setImageResource(info.iconRes);
              ((ImageView)schoolPeriodView.findViewById(R.id.ov_image_370)).setImageResource(info.backgroundRes);
              ((TextView)schoolPeriodView.findViewById(R.id.ov_text_371)).setText(info.textRes);
            } else {
              ((ImageView)schoolPeriodView.findViewById(R.id.ov_image_36a)).setImageResource(0);
              ((ImageView)schoolPeriodView.findViewById(R.id.ov_image_370)).setImageResource(0);
              ((TextView)schoolPeriodView.findViewById(R.id.ov_text_371)).setText("");
            }

            TextView temperatureView = (TextView)schoolPeriodView.findViewById(R.id.ov_text_36c);
            // The school slot prefers the feels-like temperature and uses the plain temperature
            // only when it is missing.
            Integer temperature = forecast.getFeelsLike();

            if (temperature == null)
              temperature = forecast.getTemperature();

            if (temperature != null) {
              if (!metricTemperature)
                temperature = WeatherUtils.toFahrenheitInt(temperature);

              temperatureView.setText(temperature.toString() + "\u00b0");
            } else
              temperatureView.setText(R.string.tap_to_select_city);

            TextView chanceView = (TextView)schoolPeriodView.findViewById(R.id.ov_text_36e);
            Integer chance = forecast.getPop();

            if (chance != null)
              chanceView.setText(chance.toString() + "%");
            else
              chanceView.setText(R.string.tap_to_select_city);
          }
        }

        // The period cell is filled for every forecast, including those already shown in a school
        // slot.
        View periodView;

        switch (index) {
        case 0:
          periodView = dayForecastsView.findViewById(R.id.ov_period_1);
          break;
        case 1:
          periodView = dayForecastsView.findViewById(R.id.ov_period_2);
          break;
        case 2:
          periodView = dayForecastsView.findViewById(R.id.ov_period_3);
          break;
        case 3:
          periodView = dayForecastsView.findViewById(R.id.ov_period_4);
          break;
        default:
          periodView = null;
          break;
        }

        if (periodView != null) {
          if (forecast != null) {
            periodView.setVisibility(View.VISIBLE);
            periodView.setTag(forecast.getPeriodNumber());

            Date date = forecast.getDate();
            Weekday weekday = date != null ? Weekday.fromDate(date) : null;
            TextView dayNameView = (TextView)periodView.findViewById(R.id.ov_text_3aa);

            if (weekday != null)
              dayNameView.setText(weekday.getIconResId());
            else
              dayNameView.setText(R.string.tap_to_select_city);

            ((TextView)periodView.findViewById(R.id.ov_text_3a9)).setText(forecast.getPeriodType().getLabel());

            ImageView iconView = (ImageView)periodView.findViewById(R.id.ov_image_3ab);
            String code = forecast.getWeatherCode();
            IconInfo condition = code != null ? ConditionLookup.forecastConditions.get(code) : null;

            if (condition != null)
              iconView.setImageResource(condition.forecastIcon);
            else
              iconView.setImageResource(R.drawable.forecast_icon_unknown);

            // Non-airport cities show rain and snow ranges and no status image; a range of "0" or
            // null hides its text.
            if (cities[cityIndex].getCityType() != LocationType.AIRPORT) {
              ((ImageView)periodView.findViewById(R.id.ov_image_3b0)).setImageResource(0);

              TextView rainView = (TextView)periodView.findViewById(R.id.ov_text_3ae);
              rainView.setVisibility(View.VISIBLE);
              String rain = forecast.getRainRange();

              if ((rain != null) && !rain.equalsIgnoreCase("0")) {
                if (!metricUnits)
                  rain = ConditionLookup.precipitationMmToInches.get(rain);

                rainView.setText(rain + (metricUnits ? "mm" : getString(R.string.inch_suffix)));
                rainView.setVisibility(View.VISIBLE);
              } else
                rainView.setVisibility(View.GONE);

              TextView snowView = (TextView)periodView.findViewById(R.id.ov_text_3af);
              snowView.setVisibility(View.VISIBLE);
              String snow = forecast.getSnowRange();

              if ((snow != null) && !snow.equalsIgnoreCase("0")) {
                if (!metricUnits)
                  snow = ConditionLookup.precipitationCmToInches.get(snow);

                snowView.setText(snow + (metricUnits ? "cm" : getString(R.string.inch_suffix)));
                snowView.setVisibility(View.VISIBLE);
              } else
                snowView.setVisibility(View.GONE);
            } else {
              // Airports show a status image instead of precipitation: 0 ok, 1 delayed, 2 closed,
              // anything else no image.
              if (condition != null) {
                if (condition.airportStatus.intValue() == 0)
                  ((ImageView)periodView.findViewById(R.id.ov_image_3b0)).setImageResource(R.drawable.airport_status_ok);
                else if (condition.airportStatus.intValue() == 1)
                  ((ImageView)periodView.findViewById(R.id.ov_image_3b0)).setImageResource(R.drawable.airport_status_delayed);
                else if (condition.airportStatus.intValue() == 2)
                  ((ImageView)periodView.findViewById(R.id.ov_image_3b0)).setImageResource(R.drawable.airport_status_closed);
                else
                  ((ImageView)periodView.findViewById(R.id.ov_image_3b0)).setImageResource(0);
              } else
                ((ImageView)periodView.findViewById(R.id.ov_image_3b0)).setImageResource(0);

              periodView.findViewById(R.id.ov_text_3ae).setVisibility(View.GONE);
              periodView.findViewById(R.id.ov_text_3af).setVisibility(View.GONE);
            }

            TextView temperatureView = (TextView)periodView.findViewById(R.id.ov_text_3ac);
            Integer temperature = forecast.getTemperature();

            if (temperature != null) {
              if (!metricTemperature)
                temperature = WeatherUtils.toFahrenheitInt(temperature);

              temperatureView.setText(temperature.toString() + "\u00b0");
            } else
              temperatureView.setText(R.string.tap_to_select_city);
          } else
            periodView.setVisibility(View.GONE);
        }
      }
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Ski picker: a missing id, detected with Integer.MIN_VALUE as the default, leaves for the
    // dashboard with the ski city. A different id shows progress and stores it, and the same id
    // changes nothing.
    switch (requestCode) {
    case FIND_SKI_REPORT_LOCATION:
      if (resultCode == RESULT_OK) {
        Bundle extras = data != null ? data.getExtras() : null;
        
        if (extras != null) {
          int reportId = extras.getInt("FIND_SKI_REPORT_LOCATION", Integer.MIN_VALUE);
      
          if (reportId == Integer.MIN_VALUE) {
            Intent intent = new Intent(this, DashboardScreen.class);
            intent.putExtra("CITY", skiReportData.getCity());
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
          } else if (skiReportData.getReportId() != reportId) {
            progressView.setVisibility(View.VISIBLE);
            skiReportData.setReportId(reportId);
          }
        }
      }
      break;
    case PREFERENCES:
      // A RESULT_OK from a detail screen always finishes this screen. It either passes on the exit
      // request or opens the dashboard for the city it returned.
      if (resultCode == RESULT_OK) {
        boolean exit = false;

        if (data != null)
          exit = data.getBooleanExtra("EXIT_APPLICATION", false);

        if (exit)
          setResult(RESULT_OK);
        else {
          City curCity = data != null ? (City)data.getParcelableExtra("CITY") : null;

          if (curCity != null) {
            Intent intent = new Intent(this, DashboardScreen.class);
            intent.putExtra("CITY", curCity);
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
          }
        }
        
        finish();
      }
      break;
    }
  }
  
  @Override
  public void onBackPressed() {
    // Marks the result RESULT_OK before the normal back handling finishes the activity.
    setResult(RESULT_OK);
    
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 32-bit pixel format and dithering are set on the window before any content is added.
    Window window = getWindow();

    window.setFormat(PixelFormat.RGBA_8888);
    window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

    // Android requires this call before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Present only after a configuration change. onRetainNonConfigurationInstance builds it from
    // languageIndex and the current city, and a differing getCityId() restarts from StartupScreen
    // with that city.
    CityRef dataRef = (CityRef)getLastNonConfigurationInstance();
    Locale locale = Locale.getDefault();
    languageIndex = locale.getISO3Language().matches("fr[ae]") ? 0 : 1;

    if ((dataRef != null) && (dataRef.getCityId() != languageIndex)) {
      Intent intent = new Intent(this, StartupScreen.class);
      
      City city = dataRef.getCity();
      
      if (city != null)
        intent.putExtra("CITY", city);
        
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    }

    Bundle extras = getIntent().getExtras();

    // A SkiReportData under this key switches the screen into ski mode for its whole lifetime.
    if (extras != null)
      skiReportData = (SkiReportData)extras.getParcelable("FIND_SKI_REPORT_LOCATION");

    boolean hasSkiReport = hasSkiReport();

    setContentView(hasSkiReport ? R.layout.weatheroverviewscreen_skireport : R.layout.weatheroverviewscreen);

    uiHandler = new WeatherOverviewHandler(this);
    gestureDetector = new GestureDetector(new SwipeGestureListener(this));
    contentContainer = (LinearLayout)findViewById(R.id.content_container);

    ObservableScrollView mainScrollView = (ObservableScrollView)findViewById(R.id.scrollview);
    mainScrollView.setOnTouchListener(touchListener);
    mainScrollView.setScrollListener(scrollListener);

    findViewById(R.id.screen).setOnTouchListener(touchListener);
    findViewById(R.id.header_frame).setOnTouchListener(touchListener);
    findViewById(R.id.header_frame).setOnClickListener(headerClickListener);

    // Section views and the city state start empty, so the first update calls inflate them and
    // onResume performs the first selection.
    dataProvider = DataProvider.getInstance(languageIndex, this);
    currentConditionsView = null;
    warningsView = null;
    dayForecastsView = null;
    shortTermView = null;
    reportsView = null;
    activitiesView = null;
    schoolView = null;
    skiView = null;
    weatherLoadTask = null;
    cities = null;
    cityIndex = -1;
    prefs = getSharedPreferences(getResources().getString(R.string.SHARED_PREF), 0);
    prefsEditor = prefs.edit();
    // true means metric in both preferences, and both are read again on every resume.
    metricTemperature = prefs.getBoolean("tempSelectorLeftSelected", true);
    metricUnits = prefs.getBoolean("systemSelectorLeftSelected", true);
    contentResolver = getContentResolver();

    Button optionsButton = (Button)findViewById(R.id.option_button);
    optionsButton.setOnClickListener(optionsClickListener);
    Button refreshButton = (Button)findViewById(R.id.refresh_button);
    refreshButton.setOnClickListener(refreshClickListener);
    // All labels share one bold font loaded from the app assets, and it is kept in typeface for
    // views inflated later.
    Typeface df = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
    typeface = df;
    ((TextView)findViewById(R.id.tempr)).setTypeface(df);
    ((TextView)findViewById(R.id.deg)).setTypeface(df);
    ((TextView)findViewById(R.id.conditions)).setTypeface(df);
    ((TextView)findViewById(R.id.todaysForecast)).setTypeface(df);
    ((TextView)findViewById(R.id.value)).setTypeface(df);
    ((TextView)findViewById(R.id.dateTime)).setTypeface(df);

    // In ski mode the back button opens the ski location picker, and the ski header fields get the
    // same font.
    if (hasSkiReport) {
      Button button = (Button)findViewById(R.id.back_button);
      button.setTypeface(df);
      button.setOnClickListener(skiReportClickListener);

      ((TextView)findViewById(R.id.alert)).setTypeface(df);
      ((TextView)findViewById(R.id.skiConditions)).setTypeface(df);
      ((TextView)findViewById(R.id.timescale)).setTypeface(df);
    }

    // Must be assigned before onResume or onPause, since both paths change its visibility.
    progressView = findViewById(R.id.progress_widget);

    if (hasSkiReport) {
      // Ski mode takes its city from the report id as a temporary city and skips the redirect
      // handling.
      pendingCity = City.getCity(this, skiReportData.getReportId(), CitySource.TEMPORARY);
      return;
    }

    if (extras != null) {
      pendingCity = (City)extras.getParcelable("CITY");
      // An optional redirect opens a detail screen right away. Options starts without a result;
      // the others use PREFERENCES, so their RESULT_OK later finishes this screen.
      String screen = extras.getString("REDIRECT_SCREEN_EXTRA");

      if (screen != null) {
        City selectedCity = pendingCity;

        if (screen.equalsIgnoreCase("options")) {
          startActivity(new Intent(this, OptionScreen.class));
        } else if (screen.equalsIgnoreCase("shortterm")) {
          Intent intent = new Intent(this, ShortTermDetailScreen.class);
          intent.putExtra("CITY", selectedCity);
          startActivityForResult(intent, PREFERENCES);
        } else if (screen.equalsIgnoreCase("longterm")) {
          Intent intent = new Intent(this, LongTermDetailScreen.class);
          intent.putExtra("CITY", selectedCity);
          startActivityForResult(intent, PREFERENCES);
        } else if (screen.equalsIgnoreCase("reportuv")) {
          Intent intent = new Intent(this, ReportScreen.class);
          intent.putExtra("CITY", selectedCity);
          intent.putExtra("REPORT_TYPE", ForecastType.UV.ordinal());
          startActivityForResult(intent, PREFERENCES);
        } else if (screen.equalsIgnoreCase("reportaq")) {
          Intent intent = new Intent(this, ReportScreen.class);
          intent.putExtra("CITY", selectedCity);
          intent.putExtra("REPORT_TYPE", ForecastType.AirQuality.ordinal());
          startActivityForResult(intent, PREFERENCES);
        } else if (screen.equalsIgnoreCase("reportpollen")) {
          Intent intent = new Intent(this, ReportScreen.class);
          intent.putExtra("CITY", selectedCity);
          intent.putExtra("REPORT_TYPE", ForecastType.Pollen.ordinal());
          startActivityForResult(intent, PREFERENCES);
        } else if (screen.equalsIgnoreCase("reportflu")) {
          Intent intent = new Intent(this, ReportScreen.class);
          intent.putExtra("CITY", selectedCity);
          intent.putExtra("REPORT_TYPE", ForecastType.Flu.ordinal());
          startActivityForResult(intent, PREFERENCES);
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Releases the ad view, if loadAds created one.
    if (adRequest != null)
      adRequest.destroyAdView();

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (adRequest != null)
        adRequest.scheduleCleanup();

    unregisterObservers();

    // Hiding progress and cancelling the load mean no stale indicator or task result survives into
    // the next resume.
    progressView.setVisibility(View.GONE);

    if (weatherLoadTask != null) {
      weatherLoadTask.cancel(true);
      weatherLoadTask = null;
    }

    // Drops any pending retry (1) and progress timeout (2) messages.
    uiHandler.removeMessages(1);
    uiHandler.removeMessages(2);
  }

  @Override
  protected void onResume() {
    // Must be set before trackDorrivanPage, which looks up adTitles by its ordinal.
    currentAdType = AdType.ADTYPE_SHORTTERM;
    adDisplayed = false;
    adReloadRequested = false;
    adLoadPending = true;
    prefsEditor.putString("adPageValue", "CURRENT");
    prefsEditor.commit();

    // Ski mode rebuilds the single city if it was consumed earlier. Otherwise the pending city,
    // the current one, or none is selected in that order.
    if (hasSkiReport()) {
      if (pendingCity == null)
        pendingCity = City.getCity(this, skiReportData.getReportId(), CitySource.TEMPORARY);

      showSingleCity(pendingCity);
      pendingCity = null;
    } else if (pendingCity != null) {
      selectCity(pendingCity);
      pendingCity = null;
    } else if (cities != null)
      selectCity(cities[cityIndex]);
    else
      selectCity(null);

    // A valid city re-reads the unit preferences, arms loadAds through refreshPending, starts a
    // load unless one is running and sends tracking.
    if (cityIndex != -1) {
      metricTemperature = prefs.getBoolean("tempSelectorLeftSelected", true);
      metricUnits = prefs.getBoolean("systemSelectorLeftSelected", true);
      refreshPending = true;
      
      if (hasSkiReport())
        AdHelper.setDefaultAdImage(this);

      // Skips a second load if one is already running.
      if (weatherLoadTask == null)
        weatherLoadTask = (OverviewLoadTask)new OverviewLoadTask(this).execute(new Void [] { (Void)null });

      trackDorrivanPage();
      
      super.onResume();
    } else {
      // No city: if any manual or roaming city exists, StartupScreen is opened on top of a cleared
      // stack; in every case this screen finishes.
      super.onResume();

      int roamingId = prefs.getInt("ROAMINGCITY", -1);

      if ((WeatherEyeContentProvider.countManualCities(this) > 0) || (roamingId >= 0)) {
        Intent intent = new Intent(this, StartupScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      } else
        setResult(RESULT_OK);

      finish();
    }
  }

  /**
   * Keeps the language and current city across a configuration change; onCreate compares the
   * language to decide whether to restart from StartupScreen.
   */
  public Object onRetainNonConfigurationInstance() {
    City curCity = null;
    
    if (hasSkiReport())
      curCity = skiReportData.getCity();
    else if ((cityIndex >= 0) && (cityIndex < cities.length))
        curCity = cities[cityIndex];
    
    return new CityRef(languageIndex, curCity);
  }
}
