/*
 * Handles a message by scrolling the report screen to the UV column at the index given to the base
 * handler, then clearing the chart's handler.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Message;

final class ChartUpdateHandler extends ReportHandler
{

    private final UVChart chart;
    final ReportScreen screen;

    ChartUpdateHandler(ReportScreen screen, int index, UVChart uvchart)
    {
        super(screen, index);
        this.screen = screen;
        chart = uvchart;
    }

    @Override
    public final void handleMessage(Message message)
    {
        screen.scrollToUvColumn(getIndex());
        chart.clearHandler();
    }
}
