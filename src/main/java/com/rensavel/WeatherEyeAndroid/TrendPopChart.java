package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Horizontally scrolling chart of 14 columns. Bars and markers are drawn over the child views in
 * dispatchDraw. Every view is found through getRootView(), so these ids must be unique in the
 * whole window.
 */
public class TrendPopChart extends HorizontalScrollView {
	/**
	 * Array order defines the column index, and the length sizes every per-column array.
	 * setForecast reads at least this many entries from each input array.
	 */
	private final static int[] columnIds = new int[] {
		R.id.trendForecastColumn0,
		R.id.trendForecastColumn1,
		R.id.trendForecastColumn2,
		R.id.trendForecastColumn3,
		R.id.trendForecastColumn4,
		R.id.trendForecastColumn5,
		R.id.trendForecastColumn6,
		R.id.trendForecastColumn7,
		R.id.trendForecastColumn8,
		R.id.trendForecastColumn9,
		R.id.trendForecastColumn10,
		R.id.trendForecastColumn11,
		R.id.trendForecastColumn12,
		R.id.trendForecastColumn13
	};

	/**
	 * Label 0 is the zero label; the others step upward. The count also divides the axis range
	 * into steps.
	 */
	private final static int[] axisLabelIds = new int[] {
		R.id.trendPopChartAxisLabel0,
		R.id.trendPopChartAxisLabel1,
		R.id.trendPopChartAxisLabel2,
		R.id.trendPopChartAxisLabel3,
		R.id.trendPopChartAxisLabel4,
		R.id.trendPopChartAxisLabel5
	};
	
	private Resources resources;
	private Weekday[] weekdays;
	private Integer[] temperatures;
	private Integer[] primaryPercents;
	private Integer[] secondaryPercents;
	private Float[] highBars;
	private Float[] lowBars;
	private Float axisMin;
	private Float axisMax;
	private Paint barPaint;
	private Bitmap highMarker;
	private int highMarkerWidth;
	private int highMarkerHeight;
	private Bitmap lowMarker;
	private int lowMarkerWidth;
	private int lowMarkerHeight;
	private boolean listenersAttached;
	private boolean percentMode;
	
	/**
	 * Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale; for example
	 * 0.4 formats as "0.40".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.00",
		new DecimalFormatSymbols(Locale.ENGLISH));
	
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
	
	public TrendPopChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		resources = context.getResources();
		
		// Initialize paint for bars
		barPaint = new Paint();
		barPaint.setColor(resources.getColor(android.R.color.white));
		barPaint.setStyle(Paint.Style.FILL);
		
		// Load markers
		highMarker = BitmapFactory.decodeResource(resources, R.drawable.trend_high_marker);
		highMarkerWidth = highMarker.getWidth();
		highMarkerHeight = highMarker.getHeight();
		lowMarker = BitmapFactory.decodeResource(resources, R.drawable.trend_low_marker);
		lowMarkerWidth = lowMarker.getWidth();
		lowMarkerHeight = lowMarker.getHeight();
		
		// Initialize column arrays
		weekdays = new Weekday[columnIds.length];
		temperatures = new Integer[columnIds.length];
		primaryPercents = new Integer[columnIds.length];
		secondaryPercents = new Integer[columnIds.length];
		highBars = new Float[columnIds.length];
		lowBars = new Float[columnIds.length];
		// A null axis makes dispatchDraw draw nothing until setForecast supplies a range.
		axisMin = null;
		axisMax = null;
		
		// Other
		listenersAttached = false;
		percentMode = true;
	}
	
	/**
	 * This method updates the axis labels and range. Passing Double.MIN_VALUE
	 * as the low value or Double.MAX_VALUE as the high value clears the axis.
	 */
	private void updateAxis(double lowValue, double highValue, boolean hasValues, boolean percentMode, boolean isEnglish) {
		// Double.MIN_VALUE is the smallest positive double, not the most negative one. It only
		// works as a sentinel because setForecast passes 0 as the low value whenever data exists.
		if (lowValue == Double.MIN_VALUE || highValue == Double.MAX_VALUE) {
			// Hide the axis if no values are set.
			int axisLabelCount = axisLabelIds.length;
			for (int labelIndex = 0; labelIndex < axisLabelCount; labelIndex++) {
				// Set the label
				TextView axisLabel = (TextView) getRootView().findViewById(axisLabelIds[labelIndex]);
				// With no values every label shows "-". With values but no usable maximum, only
				// the bottom label shows "0" and the rest are blank.
				if (!hasValues) {
					axisLabel.setText("-");
				} else if (labelIndex == 0) {
					axisLabel.setText("0");
				} else {
					axisLabel.setText("");
				}
			}
			
			// Reset for the next call to the draw() method.
			axisMin = null;
			axisMax = null;
		} else {
			// Set the steps
			double axisLabelLongCount = axisLabelIds.length;
			// The unconverted ceiling and step are 10 and 2. Outside percent mode both go through
			// WeatherUtils before being compared with the data.
			double axisCeil = 10;
			double axisDelta = 2;
			if (!percentMode) {
				if (isEnglish) {
					axisCeil = WeatherUtils.cmToInches(axisCeil);
					axisDelta = WeatherUtils.cmToInches(axisDelta);
				} else {
					axisCeil = WeatherUtils.mmToInches(axisCeil);
					axisDelta = WeatherUtils.mmToInches(axisDelta);
				}
			}
			
			// Adjust the axis min/max values
			// always start at zero.
			double chartRangeLow = 0;
			
			// Set the adjusted max value to the ceiling when necessary.
			if (highValue < axisCeil - axisDelta) {
				// Small maxima get a fixed top so a few low values don't fill the whole height.
				// For example 7 is below 10 - 2, so the top becomes 10.
				highValue = axisCeil;
			} else {
				// Larger maxima get 20% headroom; for example 9 becomes 10.8, rounded up to 11 in
				// percent mode.
				highValue = highValue + (0.2 * (highValue - chartRangeLow));
				if (percentMode) {
					highValue = Math.ceil(highValue);
				}
			}
			
			// Set the rest of the axis
			double chartRangeDelta = highValue - chartRangeLow;
			// This divides by the label count, not count - 1, so the top label sits one step below
			// the top of the range. For a range of 11 the step is 1.83 and the labels read 0, 2,
			// 4, 6, 7, 9.
			double axisLabelDelta = chartRangeDelta / axisLabelLongCount;
			for (int labelIndex = 0; labelIndex < axisLabelIds.length; labelIndex++) {
				double axisLabelValue = chartRangeLow + axisLabelDelta * labelIndex;
				if (percentMode) {
					TextView axisLabel = (TextView) getRootView().findViewById(axisLabelIds[labelIndex]);
					axisLabel.setText(Long.toString(Math.round(axisLabelValue)));
				} else {
					TextView axisLabel = (TextView) getRootView().findViewById(axisLabelIds[labelIndex]);
					axisLabel.setText(decimalFormat.format(axisLabelValue));
				}
			}
			
			// Fill in the remaining fields of the axis.
			axisMin = (float)chartRangeLow;
			// axisMax holds the range width, which dispatchDraw treats as the full bar height. It
			// equals the top value only because the range starts at 0.
			axisMax = (float)chartRangeDelta;
		}
	}
	
	/**
	 * Background and label follow percentMode. A missing percent shows N/A. columnIndex must lie
	 * within columnIds.
	 */
	private void updateColumnPercent(Resources resources, int columnIndex) {
		// Update the background drawable of the column
		LinearLayout column = (LinearLayout) getRootView().findViewById(columnIds[columnIndex]);
        Drawable cellDrawable;
        if (percentMode) {
            cellDrawable = resources.getDrawable(R.drawable.widget_unit_button);
        } else {
            cellDrawable = resources.getDrawable(R.drawable.widget_unit_button_inactive);
        }
		column.setBackgroundDrawable(cellDrawable);
		// Update the text on the column
		TextView textView = (TextView) column.findViewById(R.id.trendPopColumnPercentLabel);
		if (percentMode) {
			Integer primaryPercent = primaryPercents[columnIndex];
			if (primaryPercent != null) {
				textView.setText(primaryPercent + "%");
			} else {
				textView.setText(R.string.common_notApplicable);
			}
		} else {
			Integer secondaryPercent = secondaryPercents[columnIndex];
			if (secondaryPercent != null) {
				textView.setText(secondaryPercent + "%");
			} else {
				textView.setText(R.string.common_notApplicable);
			}
		}
	}
	
	/**
	 * Columns cleared by setUnitMode have a null temperature, so they take the N/A branch.
	 */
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
				TextView dayOfWeek = (TextView) column.findViewById(R.id.trendPopDayOfWeek);
				dayOfWeek.setText(R.string.common_notApplicable);
				
				TextView popPercent = (TextView) column.findViewById(R.id.trendPopColumnPercentLabel);
				popPercent.setText(R.string.common_notApplicable);
			} else {
				// Set the day of week
				TextView dayOfWeek = (TextView) column.findViewById(R.id.trendPopDayOfWeek);
				// Uses the first three characters of the weekday string, which must be at least
				// that long; for example "Monday" and 21 give "Mon. 21".
				dayOfWeek.setText(resources.getString(weekday.getIconResId()).subSequence(0, 3) + ". " + temperature);
				
				// Set the percent
				updateColumnPercent(resources, columnIndex);
			}
		}
	}
	
	/**
	 * This method allows toggling units after an update without re-reading
	 * all the forecast data again.
	 */
	public void toggleUnits() {
		// This toggles between the primary and secondary percentages
		percentMode = !percentMode;
		
		// Update the percentages in the columns
		Resources resources = getContext().getResources();
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			// Only the percent labels change here. Bars and axis keep the values from the last
			// setForecast.
			updateColumnPercent(resources, columnIndex);
		}
	}
	
	public void setChartTypeface(Typeface typeface) {
		// Set the labels of the axis
		for (int labelIndex = 0; labelIndex < axisLabelIds.length; labelIndex++) {
			TextView axisLabel = (TextView) getRootView().findViewById(axisLabelIds[labelIndex]);
			axisLabel.setTypeface(typeface);
		}
		
		// Set the additional axis labels
		TextView prodAxisPrependLabel = (TextView) getRootView().findViewById(R.id.trendPopChartAxisPrependLabel);
		prodAxisPrependLabel.setTypeface(typeface);
		TextView valAxisPrependLabel = (TextView) getRootView().findViewById(R.id.trendPopChartAxisPrependLabel2);
		valAxisPrependLabel.setTypeface(typeface);
		
		// Set the forecast data
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			View column = getRootView().findViewById(columnIds[columnIndex]);
			
			TextView dayOfWeek = (TextView) column.findViewById(R.id.trendPopDayOfWeek);
			dayOfWeek.setTypeface(typeface);
			
			TextView columnPercentLabel = (TextView) column.findViewById(R.id.trendPopColumnPercentLabel);
			columnPercentLabel.setTypeface(typeface);
		}
	}
	
	/**
	 * The same listener goes on every column; hasListeners reports that this has happened.
	 */
	public void setOnColumnClickListener(OnClickListener onClickListener) {
		// Set the click listener on each snapshot column
		for (int i = 0; i < columnIds.length; i++) {
			View column = getRootView().findViewById(columnIds[i]);
			column.setOnClickListener(onClickListener);
		}
		
		listenersAttached = true;
	}
	
	/**
	 * This method clears all forecast data, sets the unit mode and resets
	 * the axis.
	 */
	public void setUnitMode(boolean newPercentMode) {
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			weekdays[columnIndex] = null;
			temperatures[columnIndex] = null;
			primaryPercents[columnIndex] = null;
			secondaryPercents[columnIndex] = null;
			highBars[columnIndex] = null;
			lowBars[columnIndex] = null;
		}
		
		percentMode = newPercentMode;
		
		// Because hasValues is false, every axis label becomes "-" and the axis range is dropped.
		updateAxis(Double.MIN_VALUE, Double.MAX_VALUE, false, true, false);
		
		updateColumns();
		
		invalidate();
	}
	
	/**
	 * This method sets the forecast data for all columns and updates the
	 * axis to fit the bar values.
	 */
	public void setForecast(Weekday[] weekdays1, Integer[] temperatures1,
		Integer[] primaryPercents1, Integer[] secondaryPercents1,
		Double[] highValues, Double[] lowValues, boolean hasValues,  boolean PercentMode) {
		// Input arrays must hold at least getColumnCount() entries.
		boolean foundData = false;
		boolean lowWasMax = false;
		// MAX_VALUE marks "no maximum yet". If no nonzero value turns up, it reaches updateAxis
		// unchanged and the axis is cleared.
		double chartMax = Double.MAX_VALUE;
		for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
			// Store the data
			weekdays[columnIndex] = weekdays1[columnIndex];
			temperatures[columnIndex] = temperatures1[columnIndex];
			primaryPercents[columnIndex] = primaryPercents1[columnIndex];
			secondaryPercents[columnIndex] = secondaryPercents1[columnIndex];
			// A zero value draws no bar, the same as null.
			if(highValues[columnIndex] != null && highValues[columnIndex] != 0) {
			highBars[columnIndex] = highValues[columnIndex].floatValue();
			} else highBars[columnIndex] = null;
			if(lowValues[columnIndex] != null && lowValues[columnIndex] != 0) {
				lowBars[columnIndex] = lowValues[columnIndex].floatValue();
			} else lowBars[columnIndex] = null;
			
			// Keep track of the maximum value for the chart rendering
			if (highValues[columnIndex] != null && highValues[columnIndex] != 0 ) {
				// Records whether the current maximum came from a low value. The comparison is
				// false while chartMax is still the sentinel, so the first value found never sets
				// the flag.
				if (chartMax < highValues[columnIndex])
					lowWasMax = false;
				if (chartMax == Double.MAX_VALUE || chartMax < highValues[columnIndex])
					chartMax = highValues[columnIndex];
			}
			if (lowValues[columnIndex] != null && lowValues[columnIndex] != 0) {
				if (chartMax < lowValues[columnIndex])
					lowWasMax = true;
				if (chartMax == Double.MAX_VALUE || chartMax < lowValues[columnIndex])
					chartMax = lowValues[columnIndex];
			}
			// Zeros still count as data here. All-zero input therefore gives a "0" bottom label
			// with no bars.
			if (!foundData && (highValues[columnIndex] != null || lowValues[columnIndex] != null))
				foundData = true;
		}
		percentMode = PercentMode;
		// hasValues is passed as updateAxis's percentMode, which controls ceiling rounding and
		// label format. lowWasMax is passed as isEnglish, which picks the low- or high-amount
		// conversion.
		updateAxis(foundData ? 0 : Double.MIN_VALUE, chartMax, foundData, hasValues, lowWasMax);
		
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
		// Drawing after the children puts bars and markers on top of the column views.
		super.dispatchDraw(canvas);
		
		// If there is no axis range, no data can be displayed
		if (axisMin == null || axisMax == null)
			return;
		
		// Get the ratio between the bar view height and the axis delta
		View barView = getRootView().findViewById(columnIds[0]).findViewById(R.id.trendPopBar);
		// For example, a 200 px bar view over an axis of 11 gives 18.18 px per unit.
		float pixelsPerUnit = barView.getMeasuredHeight() / axisMax;
		// Every column uses the first column's bar bottom, so all columns are assumed to share one
		// layout.
		float barViewBottom = getRootView().findViewById(columnIds[0]).findViewById(R.id.trendPopBar).getBottom();
		
		for (int i = 0; i < columnIds.length; i++) {
			// Get the snapshot column
			View column = getRootView().findViewById(columnIds[i]);
			
			// Find the center
			float chartLeft = (column.getRight() + column.getLeft()) / 2;
			
			// Draw the high bar
			if (highBars[i] != null) {
				// Measured from the top of the range; for example a value of 5 with axisMax 11
				// gives 18.18 * 6 = 109 px.
				float barTop = pixelsPerUnit * (axisMax - (highBars[i] - axisMin));
				// When both bars exist, the high bar takes the left half ending 1 px before the
				// center, and its marker is centered on that half. Alone, it spans the full column
				// with the marker at the center.
				float right = lowBars[i] != null ? chartLeft - 1 : column.getRight();
				float right2 = lowBars[i] != null ? (chartLeft + column.getLeft()) / 2f : chartLeft;
				float barLeft2 = right2 - (highMarkerWidth / 2);
				canvas.drawRect(column.getLeft(), barTop, right, barViewBottom, barPaint);
				// The marker sits 4 px above the bar top.
				canvas.drawBitmap(highMarker, barLeft2, barTop - highMarkerHeight - 4, barPaint);
			}
			// Draw the low bar
			if(lowBars[i] != null) {
				float barTop = pixelsPerUnit * (axisMax - (lowBars[i] - axisMin));
				// Mirrors the high bar: the right half starting 1 px after the center, or the full
				// width when alone.
				float left = highBars[i] != null ? chartLeft + 1 : column.getLeft();
				float left2 = highBars[i] != null ? (chartLeft + column.getRight()) / 2f : chartLeft;
				float barLeft2 = left2 - (lowMarkerWidth / 2);
				canvas.drawRect(left, barTop, column.getRight(), barViewBottom, barPaint);
				canvas.drawBitmap(lowMarker, barLeft2, barTop - lowMarkerHeight - 4, barPaint);
			}
		}
	}
}
