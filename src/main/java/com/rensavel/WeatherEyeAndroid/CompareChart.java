package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Chart element used for Compare Climate charts.
 */
public class CompareChart extends HorizontalScrollView {
  /**
   * Every lookup of these ids goes through getRootView(), so the labels and rows may sit outside
   * this view but must exist in the window's layout. A missing id gives a null view, and the calls
   * made on it throw.
   */
  private static final int[] axisLabelIds = { R.id.label_1, R.id.label_2, R.id.label_3, R.id.label_4, R.id.label_5 };
  /**
   * This count fixes the length of every per-row array and the number of points drawn. setData
   * reads exactly this many entries from each argument.
   */
  private static final int[] rowIds = { R.id.row_0, R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5,
    R.id.row_6, R.id.row_7, R.id.row_8, R.id.row_9, R.id.row_10, R.id.row_11, R.id.row_12, R.id.row_13, R.id.row_14,
    R.id.row_15, R.id.row_16, R.id.row_17, R.id.row_18, R.id.row_19, R.id.row_20, R.id.row_21, R.id.row_22, R.id.row_23,
    R.id.row_24, R.id.row_25, R.id.row_26, R.id.row_27, R.id.row_28, R.id.row_29, R.id.row_30, R.id.row_31, R.id.row_32,
    R.id.row_33, R.id.row_34, R.id.row_35 };

  /** Has clicklisteners been set for rows? */
  private boolean clickListenerSet;

  /** Paint to use for the first series */
  private Paint firstPaint;
  /** Paint to use for the second series */
  private Paint secondPaint;
  /** Paint to use for the third series */
  private Paint thirdPaint;

  /** Hours for each row in the chart */
  private Integer[] hours;
  /** Values for the first series for each row */
  private Float[] firstSeries;
  /** Values for the second series for each row */
  private Float[] secondSeries;
  /** Values for the third series for each row */
  private Float[] thirdSeries;
  /** Minimum value for any series */
  private Float chartMin;
  /** Range for any series */
  private Float chartRange;

  /** Do we have a first series to plot? */
  private boolean hasFirstSeries;
  /** Do we have a second series to plot? */
  private boolean hasSecondSeries;
  /** Do we have a third series to plot? */
  private boolean hasThirdSeries;

  /** 0 = french H-format, 1 = english AM-PM format */
  private int hourFormat;

  public CompareChart(Context context, AttributeSet attrs) {
    super(context, attrs);

    Resources res = context.getResources();

    // Figure out the hour format
    if (Locale.getDefault().getISO3Language().matches("fr[ae]")) {
      hourFormat = 0;
    }
    else {
      hourFormat = 1;
    }

    firstPaint = new Paint();
    firstPaint.setColor(res.getColor(R.color.compare_chart_series_0));
    firstPaint.setStrokeWidth(6.0f);
    firstPaint.setAntiAlias(true);

    secondPaint = new Paint();
    secondPaint.setColor(res.getColor(R.color.compare_chart_series_1));
    secondPaint.setStrokeWidth(6.0f);
    secondPaint.setAntiAlias(true);

    thirdPaint = new Paint();
    thirdPaint.setColor(res.getColor(R.color.compare_chart_series_2));
    thirdPaint.setStrokeWidth(6.0f);
    thirdPaint.setAntiAlias(true);

    int numRows = rowIds.length;

    hours = new Integer[numRows];
    firstSeries = new Float[numRows];
    secondSeries = new Float[numRows];
    thirdSeries = new Float[numRows];

    chartMin = null;
    chartRange = null;

    hasFirstSeries = false;
    hasSecondSeries = false;
    hasThirdSeries = false;

    clickListenerSet = false;
  }

  /**
   * Returns the ID of the row at the specified position.
   * 
   * @param index
   *          The position of the row in the list.
   * @return The ID of the row at the specified position, or -1 if out of range.
   */
  public static int getRowId(int index) {
    if (index >= 0 && index < CompareChart.rowIds.length) {
      return rowIds[index];
    }
    else {
      return -1;
    }
  }

  /**
   * Returns the number of rows in the chart.
   * 
   * @return The number of rows in the chart.
   */
  public static int getRowCount() {
    return CompareChart.rowIds.length;
  }

  /**
   * Integer.MIN_VALUE and Integer.MAX_VALUE together mean there is no data, and the axis is
   * cleared. Otherwise the span is padded by 10% on each side so the extremes do not touch the
   * chart edges. Example: values 10..30 become 8..32, a range of 24.
   */
  private void updateAxis(int seriesMin, int seriesMax) {
    if (seriesMin != Integer.MIN_VALUE && seriesMax != Integer.MAX_VALUE) {
      // If we have values set the min/range and set the axis
      double numAxisLabels = (double) axisLabelIds.length;
      // A flat series has no span of its own, so a unit span keeps the range above zero.
      double span = (seriesMax > seriesMin) ? (double) seriesMax - seriesMin : 1.0;
      double expandedSeriesMax = (double) seriesMax + (0.1 * span);
      double expandedSeriesMin = (double) seriesMin - (0.1 * span);
      double expandedSeriesRange = expandedSeriesMax - expandedSeriesMin;

      // The labels split the padded range into equal steps counted up from the bottom. For 8..32
      // the step is 4.8 and the labels read 8, 13, 18, 22, 27 after rounding, so none shows the
      // padded maximum.
      double step = expandedSeriesRange / numAxisLabels;

      for (int i = 0; i < (int) numAxisLabels; i++) {
        double label = expandedSeriesMin + (step * i);
        TextView labelView = (TextView) this.getRootView().findViewById(CompareChart.axisLabelIds[i]);

        labelView.setText(Long.toString(Math.round(label)) + "\u00B0");
      }

      // dispatchDraw depends on these two values, and setting them to null stops all line drawing.
      this.chartMin = (float) expandedSeriesMin;
      this.chartRange = (float) expandedSeriesRange;
    }
    else {
      // If not solid values, clear the min/range and set the axis to "-"
      for (int id : CompareChart.axisLabelIds) {
        TextView labelView = (TextView) this.getRootView().findViewById(id);
        labelView.setText("-");
      }

      this.chartMin = null;
      this.chartRange = null;
    }
  }

  private void updateRows() {
    Resources res = this.getContext().getResources();

    int numRows = CompareChart.rowIds.length;
    for (int i = 0; i < numRows; i++) {
      LinearLayout rowView = (LinearLayout) this.getRootView().findViewById(CompareChart.rowIds[i]);

      Integer hour = hours[i];
      if (hour != null) {
        // If solid values, print hours and set daytime/nighttime background
        TextView labelView = (TextView) rowView.findViewById(R.id.row_hour);

        if (hourFormat == 0) {
          // French format 24 hour
          labelView.setText(new StringBuilder(hour.toString()).append(res.getString(R.string.single_letter_hour))
              .toString());
        }
        else {
          // English format
          int hourNum;

          // In the 12-hour format, 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM.
          if (hour.intValue() == 0 || hour.intValue() == 12) {
            hourNum = 12;
          }
          else {
            hourNum = hour.intValue() % 12;
          }

          StringBuilder text = new StringBuilder(String.valueOf(hourNum));
          if (hour >= 12) {
            text.append(res.getString(R.string.pm));
          }
          else {
            text.append(res.getString(R.string.am));
          }

          labelView.setText(text.toString());
        }

        // Rows for hours 8 through 19 get the day background, and the rest get the night one.
        if (hour >= 8 && hour < 20) {
          rowView.setBackgroundDrawable(res.getDrawable(R.drawable.compare_climates_list_background));
        }
        else {
          rowView.setBackgroundDrawable(res.getDrawable(R.drawable.compare_climates_list_background_night));
        }
      }
      else {
        // If no hour, show the missing-hour text and set daytime background
        TextView labelView = (TextView) rowView.findViewById(R.id.row_hour);
        labelView.setText(R.string.missing_hour);

        rowView.setBackgroundDrawable(res.getDrawable(R.drawable.compare_climates_list_background));
      }
    }
  }

  /**
   * Clears all current data in chart and has no solid values for any series.
   */
  public final void clear() {
    int numRows = CompareChart.rowIds.length;

    this.hasFirstSeries = false;
    this.hasSecondSeries = false;
    this.hasThirdSeries = false;

    for (int i = 0; i < numRows; i++) {
      this.hours[i] = null;
      this.firstSeries[i] = null;
      this.secondSeries[i] = null;
      this.thirdSeries[i] = null;
    }

    // The sentinels put "-" on every axis label and null the min and range, so nothing is drawn.
    this.updateAxis(Integer.MIN_VALUE, Integer.MAX_VALUE);
    this.updateRows();
    this.invalidate();
  }

  /**
   * Sets the typeface of the axis labels, the scale label and the row hour labels.
   * 
   * @param typeface
   *          The typeface to use.
   */
  public final void setChartTypeface(Typeface typeface) {
    for (int id : CompareChart.axisLabelIds) {
      TextView labelView = (TextView) this.getRootView().findViewById(id);
      labelView.setTypeface(typeface);
    }

    TextView scaleView = (TextView) this.getRootView().findViewById(R.id.scale_compare_celsius);
    scaleView.setTypeface(typeface);

    int numRows = CompareChart.rowIds.length;

    for (int i = 0; i < numRows; i++) {
      View rowView = this.getRootView().findViewById(CompareChart.rowIds[i]);
      TextView labelView = (TextView) rowView.findViewById(R.id.row_hour);
      labelView.setTypeface(typeface);
    }
  }

  /**
   * Sets the clickListener on all the rows.
   * 
   * @param clickListener
   *          The listener to set on each row.
   */
  public final void setRowClickListener(OnClickListener clickListener) {
    int numRows = CompareChart.rowIds.length;

    for (int i = 0; i < numRows; i++) {
      View row = this.getRootView().findViewById(CompareChart.rowIds[i]);
      row.setOnClickListener(clickListener);
    }

    this.clickListenerSet = true;
  }

  /**
   * Set chart data for series.
   * 
   * @param hours
   *          Hours for each row
   * @param firstSeries
   *          Values to plot in first series
   * @param secondSeries
   *          Values to plot in second series
   * @param thirdSeries
   *          Values to plot in third series
   */
  public final void setData(Integer[] hours, Integer[] firstSeries, Integer[] secondSeries, Integer[] thirdSeries) {
    // Each argument array must be non-null and hold at least getRowCount() entries; extra entries
    // are ignored. Null entries mark missing values.
    int numRows = CompareChart.rowIds.length;

    this.hasFirstSeries = false;
    this.hasSecondSeries = false;
    this.hasThirdSeries = false;

    // These start values mean unset. The equality checks below let the first non-null value
    // replace both, whatever that value is.
    int seriesMin = Integer.MIN_VALUE;
    int seriesMax = Integer.MAX_VALUE;

    for (int i = 0; i < numRows; i++) {
      this.hours[i] = hours[i];
      this.firstSeries[i] = (firstSeries[i] != null ? (float) firstSeries[i].intValue() : null);
      this.secondSeries[i] = (secondSeries[i] != null ? (float) secondSeries[i].intValue() : null);
      this.thirdSeries[i] = (thirdSeries[i] != null ? (float) thirdSeries[i].intValue() : null);

      if (firstSeries[i] != null) {
        if (seriesMax == Integer.MAX_VALUE || seriesMax < firstSeries[i].intValue()) {
          seriesMax = firstSeries[i];
        }

        if (seriesMin == Integer.MIN_VALUE || seriesMin > firstSeries[i].intValue()) {
          seriesMin = firstSeries[i];
        }
      }

      if (secondSeries[i] != null) {
        if (seriesMax == Integer.MAX_VALUE || seriesMax < secondSeries[i].intValue()) {
          seriesMax = secondSeries[i];
        }

        if (seriesMin == Integer.MIN_VALUE || seriesMin > secondSeries[i].intValue()) {
          seriesMin = secondSeries[i];
        }
      }

      if (thirdSeries[i] != null) {
        if (seriesMax == Integer.MAX_VALUE || seriesMax < thirdSeries[i].intValue()) {
          seriesMax = thirdSeries[i];
        }

        if (seriesMin == Integer.MIN_VALUE || seriesMin > thirdSeries[i].intValue()) {
          seriesMin = thirdSeries[i];
        }
      }

      // A series with no non-null value keeps its flag false and is skipped entirely in
      // dispatchDraw.
      if (!hasFirstSeries && firstSeries[i] != null) {
        hasFirstSeries = true;
      }

      if (!hasSecondSeries && secondSeries[i] != null) {
        hasSecondSeries = true;
      }

      if (!hasThirdSeries && thirdSeries[i] != null) {
        hasThirdSeries = true;
      }
    }

    // The axis must be updated before invalidate(), because drawing reads chartMin and chartRange.
    this.updateAxis(seriesMin, seriesMax);
    this.updateRows();
    this.invalidate();
  }

  /**
   * Checks if the click listener is set.
   * 
   * @return True if the click listener is set, false otherwise.
   */
  public final boolean isClickListenerSet() {
    return this.clickListenerSet;
  }

  /**
   * Select the first row.
   */
  public final void selectFirstRow() {
    int numRows = CompareChart.rowIds.length;

    // Every other row is deselected too, so only row 0 stays selected.
    for (int i = 0; i < numRows; i++) {
      View rowView = this.getRootView().findViewById(CompareChart.rowIds[i]);
      rowView.setSelected(i == 0);
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are drawn first so the series lines appear on top of the rows.
    super.dispatchDraw(canvas);

    if (this.chartMin == null || this.chartRange == null || (!hasFirstSeries && !hasSecondSeries && !hasThirdSeries)) {
      // If we don't have solid values for the chart min/range, or any series,
      // don't draw anything.
      return;
    }

    // Pixels per unit of value, based on the height of the row's separator line
    float conversion = (this.getRootView().findViewById(CompareChart.rowIds[0]).findViewById(R.id.row_separator_line))
        .getMeasuredHeight() / this.chartRange;

    int numRows = CompareChart.rowIds.length;

    // Initialize last drawn points for first, second, and third series
    Float firstYValue = this.firstSeries[0];
    // Each x/y pair holds the last solid point of its series, and the same holds for the second
    // and third pairs. The raw row 0 value stored above is never drawn. If row 0 has a value,
    // iteration 0 starts from it and overwrites the pair; if not, the pair stays null until a
    // solid point appears.
    Float firstXPos = null;

    Float secondYValue = this.secondSeries[0];
    Float secondXPos = null;

    Float thirdYValue = this.thirdSeries[0];
    Float thirdXPos = null;

    // Each pass draws the segment from row i to row i + 1, hence numRows - 1 passes.
    for (int i = 0; i < numRows - 1; i++) {
      // Start data for respective series to be drawn
      Float startYValue, startXPos;
      // End data for respective series to be drawn
      Float endYValue;

      // Horizontal center, in pixels, of the current and the next row
      float xPos1, xPos2;

      View row1 = this.getRootView().findViewById(CompareChart.rowIds[i]);
      View row2 = this.getRootView().findViewById(CompareChart.rowIds[i + 1]);

      // Preconvert to x pixel positions as all draws will depend on them
      xPos1 = (row1.getRight() + row1.getLeft()) / 2;
      // The sum is divided as an int before becoming a float, so row centers are truncated to
      // whole pixels.
      xPos2 = (row2.getRight() + row2.getLeft()) / 2;

      if (this.hasFirstSeries) {
        // Start at this row if it has a value, else at the last drawn point
        if (this.firstSeries[i] != null) {
          startXPos = xPos1;
          // Screen y grows downward, so the value is flipped against the range. Example: min 8,
          // range 24 and separator height 240 give a conversion of 10. A value of 30 lands at 20
          // px and a value of 8 at 240 px.
          startYValue = conversion * (this.chartRange - (this.firstSeries[i] - this.chartMin));
        }
        else {
          // Starting from the last solid point lets a line bridge one or more rows with missing
          // values.
          startXPos = firstXPos;
          startYValue = firstYValue;
        }

        endYValue = null;
        if (this.firstSeries[i + 1] != null) {
          endYValue = conversion * (this.chartRange - (this.firstSeries[i + 1] - this.chartMin));
        }

        // Draw line from start position to end position
        if (startYValue != null && endYValue != null) {
          canvas.drawLine(startXPos, startYValue, xPos2, endYValue, this.firstPaint);
        }

        // Remember the last solid point, otherwise keep the previous one
        if (endYValue != null) {
          firstXPos = xPos2;
          firstYValue = endYValue;
        }
        else if (this.firstSeries[i] != null) {
          firstXPos = xPos1;
          firstYValue = startYValue;
        }
      }
      if (this.hasSecondSeries) {
        if (this.secondSeries[i] != null) {
          startXPos = xPos1;
          startYValue = conversion * (this.chartRange - (this.secondSeries[i] - this.chartMin));
        }
        else {
          startXPos = secondXPos;
          startYValue = secondYValue;
        }

        endYValue = null;
        if (this.secondSeries[i + 1] != null) {
          endYValue = conversion * (this.chartRange - (this.secondSeries[i + 1] - this.chartMin));
        }

        if (startYValue != null && endYValue != null) {
          canvas.drawLine(startXPos, startYValue, xPos2, endYValue, this.secondPaint);
        }

        if (endYValue != null) {
          secondXPos = xPos2;
          secondYValue = endYValue;
        }
        else if (this.secondSeries[i] != null) {
          secondXPos = xPos1;
          secondYValue = startYValue;
        }
      }
      if (this.hasThirdSeries) {
        if (this.thirdSeries[i] != null) {
          startXPos = xPos1;
          startYValue = conversion * (this.chartRange - (this.thirdSeries[i] - this.chartMin));
        }
        else {
          startXPos = thirdXPos;
          startYValue = thirdYValue;
        }

        endYValue = null;
        if (this.thirdSeries[i + 1] != null) {
          endYValue = conversion * (this.chartRange - (this.thirdSeries[i + 1] - this.chartMin));
        }

        if (startYValue != null && endYValue != null) {
          canvas.drawLine(startXPos, startYValue, xPos2, endYValue, this.thirdPaint);
        }

        if (endYValue != null) {
          thirdXPos = xPos2;
          thirdYValue = endYValue;
        }
        else if (this.thirdSeries[i] != null) {
          thirdXPos = xPos1;
          thirdYValue = startYValue;
        }
      }
    }
  }
}
