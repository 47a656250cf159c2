/*
 * Names the chart kinds and sends each to its chart class for item counts and layout resource ids,
 * plus trend column data for the two kinds that have a trend view. fromIndex turns a stored index
 * into a kind, and that kind then answers the count and id queries.
 */
package com.rensavel.WeatherEyeAndroid;

public enum ChartType {

    Temp, Pop, Wind, Compare, Unknown;

    /**
     * Looks the index up by declaration order, so 0 gives Temp and 3 gives Compare; a negative
     * index or one past the end, such as 5, gives Unknown rather than throwing.
     */
    public static ChartType fromIndex(int type) {

        if (type >= 0 && type < values().length) {
            return values()[type];
        }

        return Unknown;
    }

    public final String getLabel() {
        switch (this) {
            case Temp:
                return "Temp";
            case Pop:
                return "Pop";
            case Wind:
                return "Wind";
            case Compare:
                return "Compare";
            default:
                return "";
        }
    }

    /**
     * Unknown gets -1 here and in getChartRes, marking that there is no chart.
     */
    public final int getChartItemCount() {

        switch (this) {
            case Temp:
                return TemperatureChart.getItemCount();
            case Pop:
                return PopChart.getBarCount();
            case Wind:
                return WindChart.getRowCount();
            case Compare:
                return CompareChart.getRowCount();
            default:
                return -1;
        }
    }

    public final int getChartRes(int index) {
        switch (this) {
            case Temp:
                return TemperatureChart.getLayoutId(index);
            case Pop:
                return PopChart.getBarId(index);
            case Wind:
                return WindChart.getRowId(index);
            case Compare:
                return CompareChart.getRowId(index);
            default:
                return -1;
        }
    }

    /**
     * Only Temp and Pop have trend data; Wind, Compare and Unknown get -1 here and from
     * getTrendRes.
     */
    public final int getTrendColumnCount() {
        switch (this) {
            case Temp:
                return TrendTemperatureChart.getColumnCount();
            case Pop:
                return TrendPopChart.getColumnCount();
            default:
                return -1;
        }
    }

    public final int getTrendRes(int index) {
        switch (this) {
            case Temp:
                return TrendTemperatureChart.getColumnId(index);
            case Pop:
                return TrendPopChart.getColumnId(index);
            default:
                return -1;

        }
    }

}
