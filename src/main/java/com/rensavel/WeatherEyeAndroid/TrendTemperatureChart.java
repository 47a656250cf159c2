package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling line chart of high and low temperatures across 14 columns, drawn over the
 * child views in dispatchDraw. Views are found through getRootView(), so ids must be unique in the
 * window.
 */
public class TrendTemperatureChart extends HorizontalScrollView {
	private final static int[] columnIds = new int[] {
		R.id.trendForecastTemperatureColumn0,
		R.id.trendForecastTemperatureColumn1,
		R.id.trendForecastTemperatureColumn2,
		R.id.trendForecastTemperatureColumn3,
		R.id.trendForecastTemperatureColumn4,
		R.id.trendForecastTemperatureColumn5,
		R.id.trendForecastTemperatureColumn6,
		R.id.trendForecastTemperatureColumn7,
		R.id.trendForecastTemperatureColumn8,
		R.id.trendForecastTemperatureColumn9,
		R.id.trendForecastTemperatureColumn10,
		R.id.trendForecastTemperatureColumn11,
		R.id.trendForecastTemperatureColumn12,
		R.id.trendForecastTemperatureColumn13
	};
	
	/**
	 * Five labels; label 0 is the bottom of the padded range.
	 */
	private final static int[] axisLabelIds = new int[] {
		R.id.trendTemperatureChartAxisLabel0,
		R.id.trendTemperatureChartAxisLabel1,
		R.id.trendTemperatureChartAxisLabel2,
		R.id.trendTemperatureChartAxisLabel3,
		R.id.trendTemperatureChartAxisLabel4
	};
	
	private Weekday[] weekdays;
	private Integer[] temperatures;
	private String[] iconCodes;
	private Float[] highTemps;
	private Float[] lowTemps;
	private Float axisMin;
	private Float axisMax;
	private Paint highLinePaint;
	private Paint lowLinePaint;
	private boolean listenersAttached;
	
	/**
	 * This method converts a column index to an ID, or returns -1 if the
	 * index is out of range.
	 */
	public static int getColumnId(int columnIndex) {
		if (columnIndex >= 0 && columnIndex < columnIds.length) {
			return columnIds[columnIndex];
		} else {
			return -1;
		}
	}
	
	/**
	 * This method returns the number of columns in the chart.
	 */
	public static int getColumnCount() {
		return columnIds.length;
	}
	
	public TrendTemperatureChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Initialize paints
		Resources resources = context.getResources();
		highLinePaint = new Paint();
		highLinePaint.setColor(resources.getColor(R.color.high));
		highLinePaint.setStrokeWidth(6);
		highLinePaint.setAntiAlias(true);
		lowLinePaint = new Paint();
		lowLinePaint.setColor(resources.getColor(R.color.low));
		lowLinePaint.setStrokeWidth(6);
		lowLinePaint.setAntiAlias(true);
		
		// Initialize column arrays
		weekdays = new Weekday[columnIds.length];
		temperatures = new Integer[columnIds.length];
		iconCodes = new String[columnIds.length];
		highTemps = new Float[columnIds.length];
		lowTemps = new Float[columnIds.length];
		axisMin = null;
		axisMax = null;
		
		// Other
		listenersAttached = false;
	}
	
	/**
	 * This method updates the axis labels and range from the lowest and
	 * highest temperatures. Passing Integer.MIN_VALUE as the low value or
	 * Integer.MAX_VALUE as the high value clears the axis.
	 */
	private void updateAxis(int lowValue, int highValue) {
		// Integer.MAX_VALUE and MIN_VALUE are sentinels here. A real temperature with either value
		// would clear the axis.
		if (lowValue == Integer.MIN_VALUE || highValue == Integer.MAX_VALUE) {
			// Hide the axis if no values are set.
			int axisLabelCount = axisLabelIds.length;
			for (int labelIndex = 0; labelIndex < axisLabelCount; labelIndex++) {
				// Set the label
				TextView axisLabel = (TextView) getRootView().findViewById(axisLabelIds[labelIndex]);
				axisLabel.setText("-");
			}
			
			// Reset for the next call to the draw() method.
			axisMin = null;
			axisMax = null;
		} else {
			// Cast the values to double
			double highValueDouble = (double)highValue;
			double lowValueDouble = (double)lowValue;
			
			// Set the steps
			double axisLabelLongCount = axisLabelIds.length;
			
			// Pad the axis by 10% of the temperature range on both ends
			double axisDelta = highValue - lowValue;
			// For example, a low of 2 and a high of 22 give padding 2 and a range of 0 to 24. The
			// step is then 24 / 5 = 4.8, and the labels read 0°, 5°, 10°, 14°, 19°.
			double axisPadding = 0.1 * axisDelta;
			
			// Adjust the axis min/max values
			double chartRangeHigh = highValueDouble + axisPadding;
			double chartRangeLow = lowValueDouble - axisPadding;
			
			// Set the rest of the axis
			double chartRangeDelta = chartRangeHigh - chartRangeLow;
			double axisLabelDelta = chartRangeDelta / axisLabelLongCount;
			for (int labelIndex = 0; labelIndex < axisLabelIds.length; labelIndex++) {
				double axisLabelValue = chartRangeLow + axisLabelDelta * labelIndex;
				TextView axisLabel = (TextView) getRootView().findViewById(axisLabelIds[labelIndex]);
				axisLabel.setText("" + Long.toString(Math.round(axisLabelValue)) + "\u00B0");
			}
			
			// Fill in the remaining fields of the axis.
			axisMin = (float)chartRangeLow;
			// Stores the range width, not the top value; dispatchDraw measures offsets from
			// chartRangeLow using it.
			axisMax = (float)chartRangeDelta;
		}
	}
	
	private void updateColumns() {
		Resources resources = getContext().getResources();
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			// Get the column
			LinearLayout column = (LinearLayout) getRootView().findViewById(columnIds[columnIndex]);
			
			// Get the column data
			Weekday weekday = weekdays[columnIndex];
			Integer temperature = temperatures[columnIndex];
			
			// If either the weekday or temperature is missing assume both are missing
			if (weekday == Weekday.Unknown || temperature == null) {
				// Set N/A values
				TextView dayOfWeek = (TextView) column.findViewById(R.id.trendForecastTemperatureDayOfWeek);
				dayOfWeek.setText(R.string.common_notApplicable);
				
				ImageView weatherIcon = (ImageView) column.findViewById(R.id.trendForecastTemperatureWeatherIcon);
				// Uses the same fallback drawable as an unknown icon code. The background is left
				// unchanged here.
				weatherIcon.setImageResource(R.drawable.w);
			} else {
				// Set the day of week
				TextView dayOfWeek = (TextView) column.findViewById(R.id.trendForecastTemperatureDayOfWeek);
				dayOfWeek.setText(resources.getString(weekday.getIconResId()).subSequence(0, 3) + ". " + temperature);
				
				// Set the icon
				LinearLayout pmRow = (LinearLayout) getRootView().findViewById(columnIds[columnIndex]);
				// Only filled columns get their background set here.
				pmRow.setBackgroundDrawable(resources.getDrawable(R.drawable.widget_unit_button));
				
				String iconCode = iconCodes[columnIndex];
				
				// A null code, or one missing from forecastConditions, falls back to the w
				// drawable.
				IconInfo conditionInfo = iconCode != null ?
					ConditionLookup.forecastConditions.get(iconCode) : null;
				if (conditionInfo != null) {
					((ImageView) pmRow.findViewById(R.id.trendForecastTemperatureWeatherIcon)).setImageResource(conditionInfo.forecastIcon);
				} else {
					((ImageView) pmRow.findViewById(R.id.trendForecastTemperatureWeatherIcon)).setImageResource(R.drawable.w);
				}
			}
		}
	}
	
	public void clearData() {
		// Clear all the column data
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			weekdays[columnIndex] = null;
			temperatures[columnIndex] = null;
			iconCodes[columnIndex] = null;
			highTemps[columnIndex] = null;
			lowTemps[columnIndex] = null;
		}
		
		// Clear the axis
		updateAxis(Integer.MIN_VALUE, Integer.MAX_VALUE);
		
		// Update the columns in the chart
		updateColumns();
		
		// Request the view to be redrawn
		invalidate();
	}
	
	public void setChartTypeface(Typeface typeface) {
		// Set the labels of the axis
		for (int labelIndex = 0; labelIndex < axisLabelIds.length; labelIndex++) {
			TextView axisLabel = (TextView) getRootView().findViewById(axisLabelIds[labelIndex]);
			axisLabel.setTypeface(typeface);
		}
		
		// Set the degree sign text
		TextView axisDegreeLabel = (TextView) getRootView().findViewById(R.id.trendTemperatureChartAxisDegreeLabel);
		axisDegreeLabel.setTypeface(typeface);
		
		// Set the forecast data
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			View column = getRootView().findViewById(columnIds[columnIndex]);
			
			TextView dayOfWeek = (TextView) column.findViewById(R.id.trendForecastTemperatureDayOfWeek);
			dayOfWeek.setTypeface(typeface);
		}
	}
	
	public void setOnColumnClickListener(OnClickListener onClickListener) {
		// Set the click listener on each snapshot column
		for (int i = 0; i < columnIds.length; i++) {
			View column = getRootView().findViewById(columnIds[i]);
			column.setOnClickListener(onClickListener);
		}
		
		listenersAttached = true;
	}
	
	/**
	 * This method sets the forecast data for all columns and updates the
	 * axis to fit the highest high and the lowest low temperature.
	 */
	public void setForecast(Weekday[] weekdays1, Integer[] temperatures1, String[] iconCodes1,
		Integer[] highValues, Integer[] lowValues) {
		// These stay at their sentinels when no high or no low is given, and updateAxis then
		// clears the axis.
		int chartMax = Integer.MAX_VALUE;
		int chartMin = Integer.MIN_VALUE;
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			// Store the data
			weekdays[columnIndex] = weekdays1[columnIndex];
			temperatures[columnIndex] = temperatures1[columnIndex];
			iconCodes[columnIndex] = iconCodes1[columnIndex];
			highTemps[columnIndex] = highValues[columnIndex] != null ? (float) highValues[columnIndex].intValue() : null;
			lowTemps[columnIndex] = lowValues[columnIndex] != null ? (float) lowValues[columnIndex].intValue() : null;
			
			// Keep track of the overall minimum/maximum value for the chart rendering
			if (highValues[columnIndex] != null) {
				if (chartMax == Integer.MAX_VALUE || chartMax < highValues[columnIndex])
					chartMax = highValues[columnIndex];
			}
			if (lowValues[columnIndex] != null) {
				if (chartMin == Integer.MIN_VALUE || chartMin > lowValues[columnIndex])
					chartMin = lowValues[columnIndex];
			}
		}
		
		updateAxis(chartMin, chartMax);
		
		updateColumns();
		
		invalidate();
	}
	
	/**
	 * This method returns true if listeners have been set for column
	 * clicks.
	 */
	public boolean hasListeners() {
		return listenersAttached;
	}
	
	public void selectFirstColumn() {
		// Select the first column
		for (int i = 0; i < columnIds.length; i++) {
			View column = getRootView().findViewById(columnIds[i]);
			column.setSelected(i == 0);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// If there is no axis range, no data can be displayed
		if (axisMin == null || axisMax == null)
			return;
		
		// Get the ratio between the line view height and the axis delta
		View firstColumn = getRootView().findViewById(columnIds[0]);
		View lineView = firstColumn.findViewById(R.id.trendForecastTemperatureLineHolder);
		// Vertical pixels per degree of the padded range.
		float pixelsPerUnitTemperature = lineView.getMeasuredHeight() / (float)axisMax;
		
		int columnCount = columnIds.length;
		float firstHighLineRight = 0;
		// Only whether this is null matters. At i = 0 it is read only when highTemps[0] is null,
		// so no line starts before the first known point.
		Float lastHighY = highTemps[0];
		float firstLowLineRight = 0;
		Float lastLowY = lowTemps[0];
		// Each pass draws the segment from column i to column i + 1, so the loop stops one column
		// short.
		for (int i = 0; i < columnCount - 1; i++) {
			// Find the lines (from 0)
			View currColumn = getRootView().findViewById(columnIds[i]);
			View nextColumn = getRootView().findViewById(columnIds[i + 1]);
			
			Float y1;
			Float y2;
			
			// Find the centers of both columns
			float lineX1 = (currColumn.getRight() + currColumn.getLeft()) / 2;
			float lineX2 = (nextColumn.getRight() + nextColumn.getLeft()) / 2;
			
			// Draw the line and update the line start values for the next column
			if (highTemps[i] != null)
				y1 = pixelsPerUnitTemperature * (axisMax - (highTemps[i] - axisMin));
			else y1 = lastHighY;
			if (highTemps[i + 1] != null)
				y2 = pixelsPerUnitTemperature * (axisMax - (highTemps[i + 1] - axisMin));
			else y2 = null;
			if (y1 != null && y2 != null) {
				float left = firstHighLineRight;
				// The remembered x is used only when column i itself has no value.
				if (highTemps[i] != null) {
					left = lineX1;
				}
				
				canvas.drawLine(left, y1, lineX2, y2, highLinePaint);
			}
			// Remember the last known point for the next column
			if (y2 != null) {
				firstHighLineRight = lineX2;
				lastHighY = y2;
			} else if (highTemps[i] != null) {
				firstHighLineRight = lineX1;
				lastHighY = y1;
			}
			
			Float y3;
			Float y4;
			
			// Draw the line and update the line start values for the next column
			if (lowTemps[i] != null)
				y3 = pixelsPerUnitTemperature * (axisMax - (lowTemps[i] - axisMin));
			else y3 = lastLowY;
			if (lowTemps[i + 1] != null)
				y4 = pixelsPerUnitTemperature * (axisMax - (lowTemps[i + 1] - axisMin));
			else y4 = null;
			if (y3 != null && y4 != null) {
				float left = firstLowLineRight;
				if (lowTemps[i] != null) {
					left = lineX1;
				}
				
				canvas.drawLine(left, y3, lineX2, y4, lowLinePaint);
			}
			// Remember the last known point for the next column
			if (y4 != null) {
				firstLowLineRight = lineX2;
				lastLowY = y4;
			} else if (lowTemps[i] != null) {
				firstLowLineRight = lineX1;
				lastLowY = y3;
			}
		}
	}
}
