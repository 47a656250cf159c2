package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hourly charts and the 14-day trend chart, opened from the dashboard's chart tiles. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {

	/** The overview's dashboard button, then the dashboard's tile with the icon. */
	static <T extends Activity> T dashboardTile(DetailAppRun run, int icon) throws Exception {
		DashboardScreen dashboard = DetailAppRun.tap(run.overview, run.overview.findViewById(R.id.refresh_button));
		DetailAppRun.waitFor(() -> dashboard.grid.getAdapter() != null && dashboard.grid.getAdapter().getCount() > 0);
		Adapter tiles = dashboard.grid.getAdapter();
		for (int i = 0; i < tiles.getCount(); i++)
			if (tiles.getItemId(i) == icon)
				dashboard.grid.performItemClick(null, i, icon);
		return DetailAppRun.open(dashboard);
	}

	@Test
	public void hourlyChartsShowTheTappedHour() throws Exception {
		// 36 hours from 1:00 on, hour h at -h degrees with a north wind of 2h km/h
		StringBuilder hours = new StringBuilder();
		for (int h = 1; h <= 36; h++)
			hours.append("<hourlyfxperiods periodNumber='" + h + "' dtLocal='" + (ForecastDetailScreensTest.DAY + h
					* ForecastDetailScreensTest.HOUR) + "' weatherCode='SCT' temperature='" + (-h)
					+ "' windDirection='N' windSpeed='" + (2 * h) + "'/>");
		try (DetailAppRun run = new DetailAppRun("hourly.xml", hours.toString())) {
			ChartScreen screen = dashboardTile(run, R.drawable.ic_graph_16x16);
			DetailAppRun.waitFor(() -> screen.forecasts != null);
			assertEquals("-1\u00b0", ForecastDetailScreensTest.text(screen, R.id.tempHighValue));
			screen.findViewById(ChartType.Temp.getChartRes(4)).performClick();
			assertEquals("-5\u00b0", ForecastDetailScreensTest.text(screen, R.id.tempHighValue));
			screen.chartTypeGroup.check(R.id.chartType_Wind);
			DetailAppRun.waitFor(() -> screen.chartContainer.findViewById(R.id.windChart) != null);
			assertEquals("2", ForecastDetailScreensTest.text(screen, R.id.windSpeed));
		}
	}

	@Test
	public void trendChartShowsTheTappedDay() throws Exception {
		String days = ForecastDetailScreensTest.longTerm().replaceAll("periodNumber='(\\d+)'",
				"periodNumber='$1' rainRange='$1'");
		try (DetailAppRun run = new DetailAppRun("longTerm.xml", days)) {
			ChartTrendScreen screen = dashboardTile(run, R.drawable.ic_graph_trend_16x16);
			DetailAppRun.waitFor(() -> screen.dayForecasts != null);
			// the precipitation chart shows the selected day's panel
			screen.tabGroup.check(R.id.chartNavPopButton);
			DetailAppRun.waitFor(() -> screen.findViewById(R.id.trendPopChart) != null);
			assertEquals("1", ForecastDetailScreensTest.text(screen, R.id.chartTrendSelectedDayRainValue));
			screen.findViewById(ChartType.Pop.getTrendRes(2)).performClick();
			assertEquals("3", ForecastDetailScreensTest.text(screen, R.id.chartTrendSelectedDayRainValue));
			// the other button of the day and night pair shows the day's night condition
			screen.periodGroup.check(R.id.Chart_PopInches);
			assertEquals(ConditionLookup.forecastConditions.get("AN").forecastIcon, shadowOf(((ImageView) screen
					.findViewById(R.id.chartTrendSelectedDayIcon)).getDrawable()).getCreatedFromResId());
		}
	}
}
