package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Scrolling UV chart with thirteen columns for 8am through 8pm. Each column draws a bar for a
 * whole value from 0 to 11 on a 0 to 12 scale, or nothing when its value is null.
 */
public class UVChart extends HorizontalScrollView
{
    private static final int[] labelIds =
    {
	R.id.hour_12am, R.id.hour_1am,  R.id.hour_2am,  R.id.hour_3am,
	R.id.hour_4am,  R.id.hour_5am,  R.id.hour_6am,  R.id.hour_7am,
	R.id.hour_8am,  R.id.hour_9am,  R.id.hour_10am, R.id.hour_11am
    };

    private static final int[] columnIds =
    {
	// UV data appears only between 8am and 8pm
	R.id.uv_hour_8am,
	R.id.uv_hour_9am,  R.id.uv_hour_10am, R.id.uv_hour_11am,
	R.id.uv_hour_12pm, R.id.uv_hour_1pm,  R.id.uv_hour_2pm,
	R.id.uv_hour_3pm,  R.id.uv_hour_4pm,  R.id.uv_hour_5pm,
	R.id.uv_hour_6pm,  R.id.uv_hour_7pm,  R.id.uv_hour_8pm
    };

    private static final Float minValue = 0.0f;
    private static final Float maxValue = 12.0f;

    private int         hourFormat;
    private boolean     clickBound;
    private Float[]     values;
    private Paint       paintLow;
    private Paint       paintModerate;
    private Paint       paintHigh;
    private Paint       paintVeryHigh;
    private Paint       paintExtreme;
    private Handler     handler;

    public UVChart(Context context, AttributeSet attrs)
    {
	super(context, attrs);

	String language = Locale.getDefault().getISO3Language();
	// The pattern must match the whole string, so only "fra" or "fre" select format 0 (24-hour
	// labels). Every other language gets format 1 (am/pm).
	hourFormat = (language.matches("fr[ae]") ? 0 : 1);

	// make paints
	paintLow = new Paint();
	// Each sample value 0, 3, 6, 8 and 11 lies in the matching band of the switch in dispatchDraw.
	paintLow.setColor(WeatherUtils.getUvColor(context, Integer.valueOf(0)));
	paintLow.setStyle(Paint.Style.FILL);
	paintModerate = new Paint();
	paintModerate.setColor(WeatherUtils.getUvColor(context, Integer.valueOf(3)));
	paintModerate.setStyle(Paint.Style.FILL);
	paintHigh = new Paint();
	paintHigh.setColor(WeatherUtils.getUvColor(context, Integer.valueOf(6)));
	paintHigh.setStyle(Paint.Style.FILL);
	paintVeryHigh = new Paint();
	paintVeryHigh.setColor(WeatherUtils.getUvColor(context, Integer.valueOf(8)));
	paintVeryHigh.setStyle(Paint.Style.FILL);
	paintExtreme = new Paint();
	paintExtreme.setColor(WeatherUtils.getUvColor(context, Integer.valueOf(11)));
	paintExtreme.setStyle(Paint.Style.FILL);

	// One slot per column. A null slot means no data, and no bar is drawn for it.
	values = new Float[columnIds.length];
	clickBound = false;
	handler = null;
    }

    /**
          Return the column view id at index.
       @param i the index
       @return id the id or -1
    */
    public static int getColumnId(int i)
    {
	// Any index outside 0 to 12 returns -1 instead of throwing.
	if (0 <= i && i < columnIds.length) {
	    return columnIds[i];
	}

	return -1;
    }

    /**
          Return the hour associated with index.
        @param i the index (array position)
        @return the hour
    */
    public static int hourForIndex(int i)
    {
	// the first column is 8am
	return 8 + i;
    }

    /**
          Return the count of graph columns.
        @return the count
    */
    public static int getColumnCount()
    {
	return columnIds.length;
    }

    /**
          Boolean accessor.
        @return boolean
    */
    public final boolean isClickBound()
    {
	return clickBound;
    }

    /**
       Callback to clear the message handler.
    */
    public final void clearHandler()
    {
	handler = null;
    }

    /**
          Set the typeface of this view and all inner views.
       @param tf the typeface
    */
    public final void setChartTypeface(Typeface tf)
    {
	int count, i;

	// Labels are found through the root view, so they must exist in this view's window or the cast
	// call throws.
	for (count = labelIds.length, i = 0; i < count; ++i) {
	    ((TextView)getRootView().findViewById(labelIds[i])).setTypeface(tf);
	}
	((TextView)getRootView().findViewById(R.id.uv_hourly)).setTypeface(tf);

	for (count = columnIds.length, i = 0; i < count; ++i) {
	    // set hour label
	    final View inner =
		getRootView().findViewById(columnIds[i]);
	    final TextView innerText =
		(TextView)inner.findViewById(R.id.graph_column_title);
	    innerText.setTypeface(tf);
	}
    }

    /**
          Clear all values in this graph.
    */
    public final void clearValues()
    {
	for (int i = 0, count = columnIds.length; i < count; ++i) {
	    values[i] = null;
	}
	invalidate();
    }

    /**
          Set UV chart values (and invalidate the view).
       @param doubleValues the new values
    */
    public final void setValues(Double[] doubleValues)
    {
	final int valueCount = doubleValues.length;

	// each column takes the highest of four consecutive values
	for (int i = 0, max = columnIds.length; i < max; ++i) {
	    // Column i uses inputs 4i to 4i+3. With 10 inputs, columns 0 to 2 take indices 0-3, 4-7
	    // and 8-9, and columns 3 to 12 are cleared to null.
	    if (4 * i < valueCount) {
	        // MAX_VALUE means nothing found yet, so an input exactly equal to MAX_VALUE counts as
	        // missing.
	        Double uvNow = Double.MAX_VALUE;

		// look up to next four UV's, skipping missing ones
		for (int j = i * 4, end = j + 4; j < end; ++j) {
		    if (!(j < valueCount)) {
			break;
		    }

		    // Null inputs are skipped. A group that is entirely null leaves its column null.
		    if (doubleValues[j] != null &&
			(uvNow.doubleValue() == Double.MAX_VALUE ||
			 uvNow.doubleValue() < doubleValues[j])) {
			uvNow = doubleValues[j];
		    }
		}

		if (uvNow.doubleValue() != Double.MAX_VALUE) {
		    // Rounds half up, then caps at 11, so a bar never reaches the top of the 12-unit
		    // scale. For example, 12.4 rounds to 12, which is stored as 11.
		    values[i] = (float)Math.round(uvNow.doubleValue());
		    if (values[i] > 11.0f) {
		      values[i] = 11.0f;
		    }
		} else {
		    // this value is invalid
		    values[i] = null;
		}
	    } else {
		// this value is invalid
		values[i] = null;
	    }
	}

	invalidate();
    }

    /**
          Set the handler that is notified after each draw.
       @param message the new handler
    */
    public final void setHandler(Handler message)
    {
	handler = message;
    }

    /**
          Assign click listeners to UV graph columns.
       @param listener the listener
    */
    public final void bindClickListeners(OnClickListener listener)
    {
	for (int i = 0, count = columnIds.length; i < count; ++i) {
	    getRootView().findViewById(columnIds[i]).setOnClickListener(listener);
	}
	// Callers can check isClickBound to avoid binding the listeners twice.
	clickBound = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
	// The children are drawn first so the bars paint over the column views.
	super.dispatchDraw(canvas);

	// check whether any value is present
	boolean hasData = false;
	for (int i = 0, count = columnIds.length; i < count; ++i) {
	  if (values[i] != null) {
	    hasData = true;
	    break;
	  }
	}

	if (hasData) {
	    // find graph top
	    final int   graphHeight = getRootView().findViewById(
		columnIds[0]).findViewById(
		R.id.graph_column_filler).getMeasuredHeight();
	    // Column 0's filler sets the scale for every column, so all columns are assumed to share
	    // its height and bottom. A 240 px filler gives 20 px per unit.
	    final float pixelsPerUnit = graphHeight / maxValue;
	    final int   columnBottom = getRootView().findViewById(
		columnIds[0]).findViewById(
		R.id.graph_column_filler).getBottom();

	    for (int i = 0, count = columnIds.length; i < count; ++i) {
		final View  columnView   =
		    getRootView().findViewById(columnIds[i]);
		// The bar is inset a quarter of the column width on each side. A 40 px column gives a 20
		// px bar starting 10 px in.
		final int   columnOffset = columnView.getMeasuredWidth() / 4;

		if (values[i] != null) {
		    // get box x and y pixel positions
		    final float left =
			(float)(columnOffset + columnView.getLeft());
		    // At 20 px per unit, a value of 11 gives top = 20 and a value of 0 gives top = 240.
		    final float top = pixelsPerUnit * (maxValue -
			(values[i] - minValue));
		    final float right =
			(float)(columnView.getRight() - columnOffset);

		    // map the rounded value onto its UV scale band
		    int saturation = -1;
		    // A negative value matches no band, leaves the paint null and draws no bar.
		    final int uv = Math.round(values[i].floatValue());
		    if (uv >= 0 && uv <= 2) {
			saturation = R.color.uv_saturation_low;
		    } else if (uv >= 3 && uv <= 5) {
			saturation = R.color.uv_saturation_moderate;
		    } else if (uv >= 6 && uv <= 7) {
			saturation = R.color.uv_saturation_high;
		    } else if (uv >= 8 && uv <= 10) {
			saturation = R.color.uv_saturation_very_high;
		    } else if (uv >= 11) {
			saturation = R.color.uv_saturation_extreme;
		    }

		    // get box saturation color
		    Paint paint = null;
		    switch (saturation) {
			case R.color.uv_saturation_low : {
			    paint = paintLow;
			    break;
			}
			case R.color.uv_saturation_moderate: {
			    paint = paintModerate;
			    break;
			}
			case R.color.uv_saturation_high: {
			    paint = paintHigh;
			    break;
			}
			case R.color.uv_saturation_very_high: {
			    paint = paintVeryHigh;
			    break;
			}
			case R.color.uv_saturation_extreme: {
			    paint = paintExtreme;
			    break;
			}
		    }

		    // draw box with color of uv scale
		    if (null != paint) {
			canvas.drawRect(left, top, right, (float)columnBottom, paint);
		    }
		}
	    }
	}

	// notify the handler that drawing has finished
	if (null != handler) {
	    // Sent after every draw, even when there is no data.
	    handler.sendEmptyMessage(0);
	}
    }

    /**
          Set the hour label of each column, in 24-hour form for French
	  and in am/pm form otherwise.
    */
    @Override
    protected void onFinishInflate()
    {
	super.onFinishInflate();

	final Resources res = getContext().getResources();

	// update text valuess of each view
	for (int i = 0, count = columnIds.length; i < count; ++i) {
	    // the first column is 8am
	    final int hour = i + 8;

	    // set hour label
	    final TextView innerText =
		(TextView)((LinearLayout)getRootView().findViewById(
		    columnIds[i])).findViewById(
		    R.id.graph_column_title);

	    // Format 0 gives "8" through "20" followed by fr_hour. Otherwise 12 gives "12" with pm, 13
	    // gives "1" with pm and 20 gives "8" with pm.
	    innerText.setText((hourFormat == 0 ?
		new StringBuilder(String.valueOf(hour)).append(res.getString(
		    R.string.fr_hour)) :
		new StringBuilder(String.valueOf(0 == hour || 12 == hour ? 12
		    : (hour % 12))).append(res.getString(
		    hour >= 12 ? R.string.hour_pm : R.string.hour_am))).toString());
	}
    }
}
