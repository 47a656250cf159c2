/*
 * Shows an hourly forecast strip and draws temperature lines over it. setData copies one value per
 * hour slot and finds the lowest and highest temperature. It then fills the axis labels and each
 * hour's header, icon and background, and asks for a redraw; clearData runs the same path with
 * every slot empty. updateAxisLabels stores axisMin and axisRange, which dispatchDraw reads to
 * turn each temperature into a y position and join neighbouring hours. Every view is found by id
 * through the root view, so the window must already hold all hour and axis label ids before any of
 * these methods runs.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class TemperatureChart extends HorizontalScrollView {

    /**
     * Ids of the hour slot layouts in display order. Its length, 36, sets the size of every
     * per-hour array and how many entries setData reads from each input.
     */
    private static final int[] hourViewIds = new int[] {
        R.id.hour1,
        R.id.hour01,
        R.id.hour02,
        R.id.hour03,
        R.id.hour04,
        R.id.hour05,
        R.id.hour06,
        R.id.hour07,
        R.id.hour08,
        R.id.hour09,
        R.id.hour10,
        R.id.hour11,
        R.id.hour12,
        R.id.hour13,
        R.id.hour14,
        R.id.hour15,
        R.id.hour16,
        R.id.hour17,
        R.id.hour18,
        R.id.hour19,
        R.id.hour20,
        R.id.hour21,
        R.id.hour22,
        R.id.hour23,
        R.id.hour24,
        R.id.hour25,
        R.id.hour26,
        R.id.hour27,
        R.id.hour28,
        R.id.hour29,
        R.id.hour30,
        R.id.hour31,
        R.id.hour32,
        R.id.hour33,
        R.id.hour34,
        R.id.hour35
    };
    
    /**
     * Index 0 (axisLabel4) gets the lowest padded temperature and the last entry the highest,
     * because updateAxisLabels writes labels in this order.
     */
    private static final int[] axisLabelIds = new int[] {
        R.id.axisLabel4,
        R.id.axisLabel3,
        R.id.axisLabel2,
        R.id.axisLabel1,
        R.id.axisLabel0
    };
    
    /**
     * Per-hour data kept parallel to hourViewIds. A null entry means the slot has no value, so it
     * shows placeholders or is bridged over when drawing.
     */
    private Integer[] hours;
    private String[] iconCodes;
    private Float[] highTemps;
    private Float[] lowTemps;
    
    /**
     * Bottom of the padded axis and its span in degrees, set by updateAxisLabels. Both are null
     * when there is no data, and dispatchDraw then draws no lines.
     */
    private Float axisMin;
    private Float axisRange;
    
    private Paint solidPaint;
    private Paint dashedPaint;
    
    private boolean clickListenerSet;
    
    /**
     * 0 selects a 24-hour header and 1 an am/pm header in updateHourViews.
     */
    private int hourFormat;
    
    public TemperatureChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        Resources r = context.getResources();
        
        // getISO3Language returns a three-letter code, so the pattern below accepts both "fra" and
        // "fre".
        Locale currentLocale = Locale.getDefault();
        String language = currentLocale.getISO3Language();
        
        // French locales use the 24-hour format, others use am/pm
        if (language.matches("fr[ae]")) {
            hourFormat = 0;
        }
        else {
            hourFormat = 1;
        }
        
        // Both paints are white with a 6-pixel stroke: the solid one draws the high line and the
        // dashed one the low line.
        solidPaint = new Paint();
        solidPaint.setColor(r.getColor(android.R.color.white));
        solidPaint.setStrokeWidth(6);
        solidPaint.setAntiAlias(true);
        
        dashedPaint = new Paint();
        dashedPaint.setColor(r.getColor(android.R.color.white));
        dashedPaint.setStrokeWidth(6);
        // Dashes and gaps are 20 pixels each, with the pattern shifted by 5.
        dashedPaint.setPathEffect(new DashPathEffect(new float[] { 20, 20 }, 5));
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);
        dashedPaint.setAntiAlias(true);   

        // Each array gets one slot per hour view, so an index means the same hour in hours, icons,
        // temperatures and view ids.
        hours = new Integer[TemperatureChart.hourViewIds.length];
        iconCodes = new String[TemperatureChart.hourViewIds.length];
        highTemps = new Float[TemperatureChart.hourViewIds.length];
        lowTemps = new Float[TemperatureChart.hourViewIds.length];
        
        axisMin = null;
        axisRange = null;
        
        clickListenerSet = false;
    }
    
    public final void clearData() {
        for (int i = 0; i < TemperatureChart.hourViewIds.length; ++i) {
            hours[i] = null;
            iconCodes[i] = null;
            highTemps[i] = null;
            lowTemps[i] = null;
        }
        
        // The MIN/MAX sentinel pair makes updateAxisLabels show dashes and null the axis, so the
        // next draw paints no lines.
        updateAxisLabels(Integer.MIN_VALUE, Integer.MAX_VALUE);
        updateHourViews();
        invalidate();
    }
    
    /**
     * Each input array must hold at least getItemCount() entries, or an
     * ArrayIndexOutOfBoundsException is thrown; extra entries are ignored. Temperatures are stored
     * as floats for drawing.
     */
    public final void setData(Integer[] hours, String[] iconCodes, Integer[] highTemps, Integer[] lowTemps) {
        // highTemp starts at MAX_VALUE and lowTemp at MIN_VALUE as "none seen yet" markers. The
        // first non-null temperature replaces both, and later ones only widen the range. Example:
        // highs 20, 22 and lows 12, 14 end with lowTemp 12 and highTemp 22. If every temperature
        // is null the markers survive, and updateAxisLabels treats the range as empty.
        int highTemp = Integer.MAX_VALUE;
        int lowTemp = Integer.MIN_VALUE;
        for (int i = 0; i < TemperatureChart.hourViewIds.length; ++i) {
            this.hours[i] = hours[i];
            this.iconCodes[i] = iconCodes[i];
            this.highTemps[i] = highTemps[i] != null ? (float) highTemps[i] : null;
            this.lowTemps[i] = lowTemps[i] != null ? (float) lowTemps[i] : null;
            
            if (highTemps[i] != null) {
                if (highTemp == Integer.MAX_VALUE || highTemp < highTemps[i])
                    highTemp = highTemps[i];
                if (lowTemp == Integer.MIN_VALUE || lowTemp > highTemps[i])
                    lowTemp = highTemps[i];
            }
            if (lowTemps[i] != null) {
                if (highTemp == Integer.MAX_VALUE || highTemp < lowTemps[i])
                    highTemp = lowTemps[i];
                if (lowTemp == Integer.MIN_VALUE || lowTemp > lowTemps[i])
                    lowTemp = lowTemps[i];
            }
        }
        
        updateAxisLabels(lowTemp, highTemp);
        updateHourViews();
        invalidate();
    }
    
    /**
     * Returns -1 for any index outside 0 to getItemCount()-1.
     */
    public static int getLayoutId(int index) {
        if (index >= 0 && index < TemperatureChart.hourViewIds.length)
            return TemperatureChart.hourViewIds[index];
        
        return -1;
    }
    
    /**
     * Sets the same listener on every hour layout and records it for hasClickListener.
     */
    public final void setOnHourClickListener(OnClickListener listener)
    {
        for (int i = 0; i < TemperatureChart.hourViewIds.length; ++i) {
            View layout = getRootView().findViewById(TemperatureChart.hourViewIds[i]);
            layout.setOnClickListener(listener);
        }
        
        clickListenerSet = true;
    }
    
    /**
     * Refills only the header text, icon and background of each hour layout; temperatures are left
     * to dispatchDraw.
     */
    private void updateHourViews()
    {
        Resources r = getContext().getResources();
        
        for (int i = 0; i < TemperatureChart.hourViewIds.length; ++i) {
            LinearLayout layout = (LinearLayout) getRootView().findViewById(TemperatureChart.hourViewIds[i]);
            
            Integer hour = hours[i];
            String iconCode = iconCodes[i];
            
            // Example: hour 15 gives "3" plus the pm string in am/pm mode, and "15" plus the hour
            // suffix in 24-hour mode. Hour 0 gives "12" plus am, and hour 12 gives "12" plus pm.
            if (hour != null) {                
                ((TextView) layout.findViewById(R.id.txtHourHeader1)).setText(
                        (hourFormat == 0 ? hour.toString() + r.getString(R.string.time00hour) : 
                            new StringBuilder(String.valueOf(hour.intValue() != 0 && hour.intValue()!=12 ? hour.intValue() % 12 : 12)).append(hour.intValue()<12 ? r.getString(R.string.time01am) : r.getString(R.string.time02pm)).toString()));
                
                // A missing code, or one absent from the lookup, falls back to the generic unknown
                // icon.
                IconInfo icon = iconCode != null ? ConditionLookup.forecastConditions.get(iconCode) : null;
                if (icon != null) {
                    ((ImageView) layout.findViewById(R.id.imgHourIcon1)).setImageResource(icon.forecastIcon);
                }
                else {
                    ((ImageView) layout.findViewById(R.id.imgHourIcon1)).setImageResource(R.drawable.unknown_icon);
                }
                
                // Hours 8 through 19 use the day background and all others the night one; empty
                // slots always get the day background.
                if (hour.intValue() >= 8 && hour.intValue() < 20) {
                    layout.setBackgroundDrawable(r.getDrawable(R.drawable.hour_background));
                }
                else {
                    layout.setBackgroundDrawable(r.getDrawable(R.drawable.hour_night_background));
                }
            }
            else {
                ((TextView) layout.findViewById(R.id.txtHourHeader1)).setText(R.string.large_placeholder);
                ((ImageView) layout.findViewById(R.id.imgHourIcon1)).setImageResource(R.drawable.unknown_icon);
                
                layout.setBackgroundDrawable(r.getDrawable(R.drawable.hour_background));
            }
        }
    }
    
    /**
     * Sets the evenly spaced labels from a padded range and stores the axis used for drawing. If
     * either argument still holds its sentinel, the labels become dashes and the axis is cleared.
     */
    private void updateAxisLabels(int minTemp, int maxTemp)
    {
        if (minTemp != Integer.MIN_VALUE && maxTemp != Integer.MAX_VALUE) {
            double axisCount = TemperatureChart.axisLabelIds.length;
            double temperatureRange = maxTemp - minTemp;
            // pad the axis by 10% of the range on both ends, or so that labels step by one degree
            // when all temperatures are equal
            double axisPadding = temperatureRange > 0 ? 0.1 * temperatureRange : axisCount / 2;
            // Example: temperatures 10 to 20 give padding 1, an axis from 9 to 21 and a step of
            // 12/5 = 2.4, so the labels read 9, 11, 14, 16 and 19. With all temperatures at 15,
            // the padding is 2.5 and the labels run 13 to 17 in steps of one.
            double paddedMax = maxTemp + axisPadding;
            double paddedMin = minTemp - axisPadding;
            temperatureRange = paddedMax - paddedMin;
            double axisDelta = temperatureRange / axisCount;
        
            for (int i = 0; i < (int) axisCount; ++i) {
                TextView txtAxisLabel = (TextView) getRootView().findViewById(TemperatureChart.axisLabelIds[i]);
                txtAxisLabel.setText(new StringBuilder(String.valueOf(Long.toString(Math.round(paddedMin + axisDelta * (double) i)))).append("°").toString());
            }
            
            // axisRange keeps the full padded span (12 in the example), while the top label stops
            // one step below paddedMax.
            axisMin = Float.valueOf((float) paddedMin);
            axisRange = Float.valueOf((float) temperatureRange);
        }
        else {
            TextView txtAxisLabel;
            for (int i = 0; i < TemperatureChart.axisLabelIds.length; ++i) {
                txtAxisLabel = (TextView) getRootView().findViewById(TemperatureChart.axisLabelIds[i]);
                txtAxisLabel.setText("-");
            }
            
            axisMin = null;
            axisRange = null;
        }
    }
    
    /**
     * Applies the typeface to the axis labels, the txthigh1 view and each hour header.
     */
    public final void setChartTypeface(Typeface typeface) {
        for (int i = 0; i < TemperatureChart.axisLabelIds.length; ++i) {
            ((TextView) getRootView().findViewById(TemperatureChart.axisLabelIds[i])).setTypeface(typeface);
        }
        
        ((TextView) getRootView().findViewById(R.id.txthigh1)).setTypeface(typeface);
        
        for (int i = 0; i < TemperatureChart.hourViewIds.length; ++i) {
            ((TextView) getRootView().findViewById(TemperatureChart.hourViewIds[i]).findViewById(R.id.txtHourHeader1)).setTypeface(typeface);
        }
    }
    
    /**
     * Equals the minimum length of each array passed to setData.
     */
    public static int getItemCount()
    {
        return TemperatureChart.hourViewIds.length;
    }
    
    /**
     * Marks the first hour layout as selected and clears the selection on every other one.
     */
    public final void selectFirstItem()
    {
        for (int i=0; i<TemperatureChart.hourViewIds.length; ++i) {
            View hour = getRootView().findViewById(TemperatureChart.hourViewIds[i]);
            boolean selectState = (i == 0);
            hour.setSelected(selectState);
        }
    }
    
    public final boolean hasClickListener()
    {
        return clickListenerSet;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines sit on top of the hour views.
        super.dispatchDraw(canvas);
        
        if (axisMin == null || axisRange == null)
            return;
               
        View layout0 = getRootView().findViewById(TemperatureChart.hourViewIds[0]);
        View temperaturePlaceholder = layout0.findViewById(R.id.temperaturePlaceholder);
        
        // Pixels per degree come from the temperature area of the first hour layout and are used
        // for all slots. The formula y = scale * (axisRange - (t - axisMin)) puts axisMin at the
        // area's height and axisMin + axisRange at 0. With height 120, axisMin 9 and range 12, a
        // 20-degree value lands at y 10.
        float scale = temperaturePlaceholder.getMeasuredHeight() / axisRange.floatValue();
        
        // last drawn point of each line, used to bridge hours without data
        Float lastHighY = highTemps[0];
        // If the first hour has no value, these stay null and nothing is drawn before the first
        // real point. Otherwise the first pass overwrites them before they are read.
        Float lastHighX = null;
        Float lastLowY = lowTemps[0];
        Float lastLowX = null;
        
        // Each pass joins slot i to slot i+1, so the loop stops one short of the last slot.
        for (int i = 0; i < TemperatureChart.hourViewIds.length-1; ++i) {
            View layoutStart = getRootView().findViewById(TemperatureChart.hourViewIds[i]);
            View layoutEnd = getRootView().findViewById(TemperatureChart.hourViewIds[i+1]);
            
            // x is the integer midpoint of each hour layout, computed before conversion to float.
            float fromX = (layoutStart.getRight() + layoutStart.getLeft()) / 2;
            float toX = (layoutEnd.getRight() + layoutEnd.getLeft()) / 2;
            
            // solid line through the high temperatures
            Float startHigh;
            if (highTemps[i] != null)
                startHigh = scale * ((axisRange.floatValue() - (highTemps[i] - axisMin.floatValue())));
            else
                startHigh = lastHighY;
            Float endHigh = null;
            if (highTemps[i+1] != null)
                endHigh = scale * ((axisRange.floatValue() - (highTemps[i+1] - axisMin.floatValue())));
            
            // When slot i is empty but an earlier point exists, the segment starts at lastHighX
            // and lastHighY and bridges the gap. For example, highs 20, null, 22 draw one segment
            // from slot 0 to slot 2.
            if (startHigh != null && endHigh != null)
                canvas.drawLine(highTemps[i] != null ? fromX : lastHighX, startHigh, toX, endHigh, solidPaint);
            
            // Remembers the latest end point, or the start point when the next slot is empty, so a
            // later value can connect back to it.
            if (endHigh != null) {
                lastHighX = toX;
                lastHighY = endHigh;
            }
            else if (highTemps[i] != null) {
                lastHighX = fromX;
                lastHighY = startHigh;
            }
            
            // dashed line through the low temperatures, falling back to the high ones
            Float startLow;
            // A missing low falls back to the same slot's high, so the dashed line follows the
            // high line where only highs exist.
            if (lowTemps[i] != null)
                startLow = scale * ((axisRange.floatValue() - (lowTemps[i] - axisMin.floatValue())));
            else if (highTemps[i] != null)
                startLow = scale * ((axisRange.floatValue() - (highTemps[i] - axisMin.floatValue())));
            else
                startLow = lastLowY;
            Float endLow = null;
            if (lowTemps[i+1] != null)
                endLow = scale * ((axisRange.floatValue() - (lowTemps[i+1] - axisMin.floatValue())));
            else if (highTemps[i+1] != null)
                endLow = scale * ((axisRange.floatValue() - (highTemps[i+1] - axisMin.floatValue())));
            
            if (startLow != null && endLow != null)
                canvas.drawLine(lowTemps[i] != null || highTemps[i] != null ? fromX : lastLowX, startLow, toX, endLow, dashedPaint);
            
            if (endLow != null) {
                lastLowX = toX;
                lastLowY = endLow;
            }
            else if (lowTemps[i] != null) {
                lastLowX = fromX;
                lastLowY = startLow;
            }
            else if (highTemps[i] != null) {
                lastLowX = fromX;
                lastLowY = startHigh;
            }
        }
    }

}
