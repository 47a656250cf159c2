/*
 * Draws a wind-speed chart over a horizontal layout of 36 rows, each showing an hour and a wind
 * direction with its icon, beside five axis labels. setData copies the per-row arrays and derives
 * the axis bounds from all values. updateScale then writes the axis labels, updateRows fills each
 * row's views, and invalidate leads to dispatchDraw. dispatchDraw draws a solid line through the
 * main values and a dashed line through the secondary values on top of the rows, bridging rows
 * that lack a value. Every row and label is found through the root view, so all these ids must
 * exist in the same view hierarchy before any method runs.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class WindChart extends HorizontalScrollView {
	
	/**
	 * Ids of the 36 row layouts in display order; this length fixes the size of every per-row
	 * array and the minimum length of each array passed to setData.
	 */
	private static final int[] rowIds =
		{R.id.windChartRow0,  R.id.windChartRow1,  R.id.windChartRow2,  R.id.windChartRow3,
	     R.id.windChartRow4,  R.id.windChartRow5,  R.id.windChartRow6,  R.id.windChartRow7,
	     R.id.windChartRow8,  R.id.windChartRow9,  R.id.windChartRow10, R.id.windChartRow11,
	     R.id.windChartRow12, R.id.windChartRow13, R.id.windChartRow14, R.id.windChartRow15,
	     R.id.windChartRow16, R.id.windChartRow17, R.id.windChartRow18, R.id.windChartRow19,
	     R.id.windChartRow20, R.id.windChartRow21, R.id.windChartRow22, R.id.windChartRow23,
	     R.id.windChartRow24, R.id.windChartRow25, R.id.windChartRow26, R.id.windChartRow27,
	     R.id.windChartRow28, R.id.windChartRow29, R.id.windChartRow30, R.id.windChartRow31,
	     R.id.windChartRow32, R.id.windChartRow33, R.id.windChartRow34, R.id.windChartRow35};
	
	/**
	 * Ids of the five axis labels, filled from the axis minimum upward in steps of a fifth of the
	 * axis range.
	 */
	private static final int[] labelIds =
		{R.id.triangleLbl0, R.id.triangleLbl1, R.id.triangleLbl2, R.id.triangleLbl3, R.id.triangleLbl4};
	
	/**
	 * Per-row data indexed like rowIds, where a null entry marks a row without that value.
	 */
	private Integer[] hours;
	private String[] labels;
	private Float[] values;
	/**
	 * Only secondary values above 0 are kept; all others are stored as null.
	 */
	private Float[] secondaryValues;
	/**
	 * minValue holds the axis minimum and maxValue holds the axis range, not the axis maximum;
	 * both are null when there is no data, which turns drawing off.
	 */
	private Float minValue;
	private Float maxValue;
	/**
	 * Becomes true once setOnRowClickListener has run and is reported by hasClickListener.
	 */
	private boolean clickable;
	private Paint linePaint;
	private Paint dashedPaint;
	private int timeFormat; // 0: 24-hour clock, 1: 12-hour clock with am/pm
	
	public static int getRowId(int position) {
		if (position < 0 || position >= rowIds.length) {
			return -1;
		}
		
		return rowIds[position];
	}
	
	public static int getRowCount() {
		return rowIds.length;
	}

	public WindChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources res = context.getResources();
		
		// matches needs the whole code to match, so only fra or fre picks the 24-hour clock; every
		// other language gets the 12-hour clock.
		timeFormat = (Locale.getDefault().getISO3Language().matches("fr[ae]"))
			? 0
			: 1;
		
		// The solid paint is for the main line; the dashed paint below has the same colour and
		// width, with 20-pixel dashes and gaps and the pattern starting 5 pixels in.
		linePaint = new Paint();
		linePaint.setColor(res.getColor(android.R.color.white));
		linePaint.setStrokeWidth(6);
		linePaint.setAntiAlias(true);
		
		dashedPaint = new Paint();
		dashedPaint.setColor(res.getColor(android.R.color.white));
		dashedPaint.setStrokeWidth(6);
		dashedPaint.setPathEffect(new DashPathEffect(new float[] {20, 20}, 5));
		dashedPaint.setStrokeCap(Paint.Cap.ROUND);
		dashedPaint.setAntiAlias(true);
		
		// The per-row arrays are sized once to the row count, then overwritten in place by reset
		// and setData.
		hours = new Integer[rowIds.length];
		labels = new String[rowIds.length];
		values = new Float[rowIds.length];
		secondaryValues = new Float[rowIds.length];
		
		minValue = null;
		maxValue = null;
		
		clickable = false;
	}
	
	public final void setOnRowClickListener(OnClickListener listener) {
		for (int i = 0, n = rowIds.length; i < n; ++i) {
			getRootView().findViewById(rowIds[i]).setOnClickListener(listener);
		}
		clickable = true;
	}

	/**
	 * Clears all row data; passing the MIN_VALUE and MAX_VALUE sentinels makes updateScale show
	 * dashes and drop the bounds, so dispatchDraw draws no lines.
	 */
	public final void reset() {
		for (int i = 0, n = rowIds.length; i < n; ++i) {
			hours[i] = null;
			labels[i] = null;
			values[i] = null;
			secondaryValues[i] = null;
		}
		updateScale(Integer.MIN_VALUE, Integer.MAX_VALUE, true);
		updateRows();
		invalidate();
	}
	
	/**
	 * Every index up to 35 is read from each input array, so each must have at least that many
	 * entries; values are stored as floats.
	 */
	public final void setData(
		Integer[] hours,
		String[] labels,
		Integer[] values,
		Integer[] secondaryValues,
		boolean metric) {
		// max starts at MAX_VALUE and min at MIN_VALUE as unset markers, so the first value
		// replaces both, and with no values they stay as the sentinels updateScale treats as no
		// data. For example, values 10 and 25 with a secondary value of 30 give min 10 and max 30.
		int max = Integer.MAX_VALUE;
		int min = Integer.MIN_VALUE;
		
		for (int i = 0, n = rowIds.length; i < n; ++i) {
			this.hours[i] = hours[i];
			this.labels[i] = labels[i];
			this.values[i] = (values[i] != null) ? (float) values[i] : null;
			this.secondaryValues[i] = (secondaryValues[i] != null && secondaryValues[i] > 0)
				? (float) secondaryValues[i]
				: null;
				
			if (values[i] != null) {
				if (max == Integer.MAX_VALUE || max < values[i]) {
					max = values[i];
				}
				if (min == Integer.MIN_VALUE || min > values[i]) {
					min = values[i];
				}
			}
			// A secondary value counts toward the bounds only when it is positive, which matches
			// what is stored above.
			if (secondaryValues[i] != null && secondaryValues[i] > 0) {
				if (max == Integer.MAX_VALUE || max < secondaryValues[i]) {
					max = secondaryValues[i];
				}
				if (min == Integer.MIN_VALUE || min > secondaryValues[i]) {
					min = secondaryValues[i];
				}
			}
		}
		
		updateScale(min, max, metric);
		updateRows();
		invalidate();
	}
	
	/**
	 * Fills each row's time, direction label and background from the stored arrays; a row without
	 * an hour shows dashes and the light background.
	 */
	private void updateRows() {

		Resources res = getContext().getResources();
		
		for (int i = 0, n = rowIds.length; i < n; ++i) {
			LinearLayout row = (LinearLayout) getRootView().findViewById(rowIds[i]);
			
			Integer hour = hours[i];
			String label = labels[i];
			
			if (hour != null) {
				// On the 24-hour clock this is the hour followed by the hourTime string; the
				// 12-hour branch replaces it.
				StringBuilder rowTime = new StringBuilder(hour.toString());
				if (timeFormat == 0) {
					rowTime.append(res.getString(R.string.hourTime));
				} else {
					// Hours 0 and 12 both read 12; hour 15 gives 15 % 12 = 3 with the pm string,
					// and hour 0 gives 12 with the am string.
					int flippedHour = (hour == 0 || hour == 12)
						? 12
						: (hour % 12);
					rowTime = new StringBuilder(String.valueOf(flippedHour));
					rowTime.append((hour >= 12)
						? res.getString(R.string.pmTime)
						: res.getString(R.string.amTime));
				}
				((TextView) row.findViewById(R.id.windChartRowTime)).setText(rowTime.toString());
				
				// On the 24-hour clock the raw label is shown; otherwise it is replaced by its
				// entry in windDirectionNames.
				if (label != null) {
					((TextView) row.findViewById(R.id.windChartRowWindLabel)).setText(
						(timeFormat == 0)
							? label
							: ConditionLookup.windDirectionNames.get(label));
					// The drawable is cleared when the label has no icon, because the row may
					// still carry an icon from an earlier update.
					if (ConditionLookup.windDirectionIcons.containsKey(label)) {
						((TextView) row.findViewById(R.id.windChartRowWindLabel)).setCompoundDrawablesWithIntrinsicBounds(
							null, res.getDrawable(ConditionLookup.windDirectionIcons.get(label).intValue()), null, null);
					} else {
						((TextView) row.findViewById(R.id.windChartRowWindLabel)).setCompoundDrawablesWithIntrinsicBounds(
							null, null, null, null);
					}
				} else {
					((TextView) row.findViewById(R.id.windChartRowWindLabel)).setText(R.string.emptyDash);
					((TextView) row.findViewById(R.id.windChartRowWindLabel)).setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
				}
				
				// Hours 8 to 19 get the light background and all other hours the dark one.
				if (hour >= 8 && hour < 20) {
					row.setBackgroundDrawable(res.getDrawable(R.drawable.row_background_light));
				} else {
					row.setBackgroundDrawable(res.getDrawable(R.drawable.row_background_dark));
				}
				
			} else {
				((TextView) row.findViewById(R.id.windChartRowTime)).setText(R.string.emptyDash);
				((TextView) row.findViewById(R.id.windChartRowWindLabel)).setText(R.string.emptyDash);
				((TextView) row.findViewById(R.id.windChartRowWindLabel)).setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
				
				row.setBackgroundDrawable(res.getDrawable(R.drawable.row_background_light));
			}
		}
	}
	
	/**
	 * Pads the data range by 10% on each side, raises a negative bottom to 0, and spreads five
	 * labels from the axis minimum. For example, min 10 and max 30 give spacing 2, an axis from 8
	 * to 32, range 24 and step 4.8, so the labels read 8, 13, 18, 22 and 27 with the unit.
	 */
	private void updateScale(int min, int max, boolean metric) {
		// Either sentinel means no data, so the labels show dashes and the bounds are dropped.
		if (min == Integer.MIN_VALUE || max == Integer.MAX_VALUE) {
			for (int i = 0, n = labelIds.length; i < n; ++i) {
				((TextView) getRootView().findViewById(labelIds[i])).setText("-");
			}
			minValue = null;
			maxValue = null;
		} else {
			int totalLabels = labelIds.length;
			double axisSpacing = (max - min) * 0.1;
			double axisMax = max + axisSpacing;
			double axisMin = min - axisSpacing;
			// The clamp raises only the minimum, so the range shrinks with it; for example, min 0
			// and max 20 give axisMin -2, raised to 0, and range 22.
			if (axisMin < 0) {
				axisMin = 0;
			}
			double axisRange = axisMax - axisMin;
			// When min equals max the range is 0, so all five labels show the same number.
			double labelStep = axisRange / (double) totalLabels;
			
			for (int i = 0; i < totalLabels; ++i) {
				((TextView) getRootView().findViewById(labelIds[i])).setText(Long.toString(Math.round(axisMin + (labelStep * i))) + ((metric) ? "kmh" : "mph"));
			}
			
			// maxValue receives the range, and dispatchDraw maps a value v to y = ratio * (range -
			// (v - axisMin)).
			minValue = (float) axisMin;
			maxValue = (float) axisRange;
		}
	}
	
	/**
	 * Marks only the first row as selected and clears the selection on every other row.
	 */
	public final void selectFirstRow() {
		for (int i = 0, n = rowIds.length; i < n; ++i) {
			getRootView().findViewById(rowIds[i]).setSelected((i == 0));
		}
	}
	
	/**
	 * Applies the font to the axis labels, the two gust labels, and every row's time and direction
	 * text.
	 */
	public final void setChartTypeface(Typeface font) {
		for (int i = 0, n = labelIds.length; i < n; ++i) {
			((TextView) getRootView().findViewById(labelIds[i])).setTypeface(font);
		}
		
		((TextView) getRootView().findViewById(R.id.textViewGustsMax)).setTypeface(font);
		((TextView) getRootView().findViewById(R.id.textViewGustsMin)).setTypeface(font);
		
		for (int i = 0, n = rowIds.length; i < n; ++i) {
			((TextView) getRootView().findViewById(rowIds[i]).findViewById(R.id.windChartRowTime)).setTypeface(font);
			((TextView) getRootView().findViewById(rowIds[i]).findViewById(R.id.windChartRowWindLabel)).setTypeface(font);
		}
	}

	public final boolean hasClickListener() {
		return clickable;
	}
	
	/**
	 * Drawing after the children puts the lines over the rows. y is measured down from the top of
	 * the line area, so larger values sit higher; with a 100-pixel area, axisMin 8 and range 24, a
	 * value of 20 maps to 100 / 24 * (24 - 12) = 50.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Without bounds there is no data, so nothing is drawn over the rows.
		if (minValue == null || maxValue == null) {
			return;
		}
		
		// Pixels per unit: the height of the first row's line area divided by the axis range, or 0
		// when the range is zero so that equal values are drawn as a flat line.
		float heightRatio = (maxValue > 0)
			? getRootView().findViewById(rowIds[0]).findViewById(R.id.windChartRowLines).getMeasuredHeight() / (float) maxValue
			: 0;
		
		// last drawn point of each line, carried over rows without a value
		Float mainX = null;
		// At row 0 these seeds are read only when the first value is null, so in effect they start
		// as null.
		Float mainY = values[0];
		Float dashedX = null;
		Float dashedY = secondaryValues[0];
		
		// The loop walks pairs of neighbouring rows, so the last row is reached only as the right
		// end of a pair.
		for (int i = 0, n = rowIds.length; i < n-1; ++i) {
			View row0 = getRootView().findViewById(rowIds[i]);
			View row1 = getRootView().findViewById(rowIds[i+1]);
			
			// Integer division halves the sum before the cast, so each centre is a whole pixel,
			// rounded down.
			float x0 = (float) ((row0.getRight() + row0.getLeft()) / 2);
			float x1 = (float) ((row1.getRight() + row1.getLeft()) / 2);

			Float mainY0;
			if (values[i] != null) { // value [i]
				mainY0 = heightRatio * ((float) maxValue - (values[i] - minValue));
			} else {
				// A row without a value continues from the last drawn point, so a gap is bridged
				// by one line from that point to the next value.
				mainY0 = mainY;
			}
			Float mainY1 = null;
			if (values[i+1] != null) { // value [i+1]
				mainY1 = heightRatio * ((float) maxValue - (values[i+1] - minValue));
			}
			if (mainY0 != null && mainY1 != null) { // line between i and i+1
				// The start x is x0 when row i has a value, else mainX from before the gap; for
				// example, values only at rows 2 and 5 give a single line from row 2's centre to
				// row 5's centre.
				canvas.drawLine((values[i] != null) ? x0 : mainX, mainY0, x1, mainY1, linePaint);
			}
			// The carried point moves to row i+1 when it has a value, else to row i, so the next
			// gap starts from the last real point.
			if (mainY1 != null) {
				mainX = x1;
				mainY = mainY1;
			} else if (values[i] != null) {
				mainX = x0;
				mainY = mainY0;
			}
			
			// the dashed line falls back to the main value where there is no secondary value
			Float dashedY0;
			// The order is row i's secondary value, then its main value, then the carried point; a
			// row with a main value of 20 and no secondary value puts the dashed line on the solid
			// line.
			if (secondaryValues[i] != null) { // secondary [i]
				dashedY0 = heightRatio * ((float) maxValue - (secondaryValues[i] - minValue));
			} else if (values[i] != null) {
				dashedY0 = heightRatio * ((float) maxValue - (values[i] - minValue));
			} else {
				dashedY0 = dashedY;
			}
			Float dashedY1 = null;
			if (secondaryValues[i+1] != null) { // secondary [i+1]
				dashedY1 = heightRatio * ((float) maxValue - (secondaryValues[i+1] - minValue));
			} else if (values[i+1] != null) {
				dashedY1 = heightRatio * ((float) maxValue - (values[i+1] - minValue));
			}
			if (dashedY0 != null && dashedY1 != null) { // line between i and i+1
				// The start falls back to dashedX only when row i has neither value, which matches
				// how dashedY0 was chosen.
				canvas.drawLine((secondaryValues[i] == null && values[i] == null) ? dashedX : x0,
					dashedY0, x1, dashedY1, dashedPaint);
			}
			// The carried point follows the same order: row i+1 if it has any value, else row i's
			// secondary value, else row i's main value.
			if (dashedY1 != null) {
				dashedX = x1;
				dashedY = dashedY1;
			} else if (secondaryValues[i] != null) {
				dashedX = x0;
				dashedY = dashedY0;
			} else if (values[i] != null) {
				dashedX = x0;
				dashedY = mainY0;
			}
		}
	}		
}
