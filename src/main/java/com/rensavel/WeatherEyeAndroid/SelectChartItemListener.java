/*
 * Selects a UV chart column when it is tapped. It clears the selection on every column and finds
 * the tapped column's index from its view id. It then shows that column's details, marks it
 * selected, and scrolls the screen to it.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class SelectChartItemListener
    implements android.view.View.OnClickListener
{

    final ReportScreen screen;

    SelectChartItemListener(ReportScreen screen)
    {
        super();
        this.screen = screen;
    }

    public final void onClick(View view)
    {
        // A tap on a column that is already selected does nothing.
        if (!view.isSelected())
        {
            UVChart uvchart = (UVChart)screen.findViewById(R.id.chart_uv);
            int count = UVChart.getColumnCount();
            if (uvchart != null)
            {
                int id = view.getId();
                int selected = -1;
                // Clear every column and remember the index of the tapped one.
                for (int i = 0; i < count; i++)
                {
                    int columnId = UVChart.getColumnId(i);
                    uvchart.findViewById(columnId).setSelected(false);
                    if (id == columnId)
                    {
                        selected = i;
                    }
                }
                // A view whose id matches no column leaves all columns cleared and shows nothing.
                if (selected != -1)
                {
                    screen.showUvColumnDetails(selected);
                    view.setSelected(true);
                    screen.scrollToUvColumn(selected);
                }
            }
        }
    }
}
