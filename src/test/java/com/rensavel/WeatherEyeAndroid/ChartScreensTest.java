package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hourly charts and the 14-day trend chart, opened from the dashboard's chart tiles. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {

	/** 36 hours from 1:00 on DAY, hour h at base - h degrees with a north wind of 2h km/h. */
	static String hourly(int base) {
		StringBuilder hours = new StringBuilder("<hourlyfx/>");
		for (int h = 1; h <= 36; h++)
			hours.append("<hourlyfxperiods periodNumber='" + h + "' dtLocal='" + (ForecastDetailScreensTest.DAY + h
					* ForecastDetailScreensTest.HOUR) + "' weatherCode='A' temperature='" + (base - h)
					+ "' windDirection='N' windSpeed='" + (2 * h) + "'/>");
		return hours.toString();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void hourlyChartsShowTheTappedHour() throws Exception {
		try (DetailAppRun run = DetailAppRun.start("hourly.xml", hourly(0))) {
			ChartScreen screen = DetailAppRun.open(run.dashboardTile(R.drawable.ic_graph_16x16));
			DetailAppRun.waitFor(() -> screen.forecasts != null);
			assertEquals("-1\u00b0", ForecastDetailScreensTest.text(screen, R.id.tempHighValue));
			screen.findViewById(ChartType.Temp.getChartRes(4)).performClick();
			assertEquals("-5\u00b0", ForecastDetailScreensTest.text(screen, R.id.tempHighValue));
			// each chart draws from the top of its first cell's plot view, above the hour and icon
			assertEquals(0, screen.findViewById(R.id.hour1).findViewById(R.id.temperaturePlaceholder).getTop());
			screen.chartTypeGroup.check(R.id.chartType_Pop);
			DetailAppRun.waitFor(() -> screen.chartContainer.findViewById(R.id.popChart) != null && screen.chartContainer.getHeight() > 0);
			assertEquals(0, screen.findViewById(R.id.pop0).findViewById(R.id.bar_view).getTop());
			// each tab shows its own panel alone
			assertTrue(screen.findViewById(R.id.popTimeDescription).isShown());
			screen.chartTypeGroup.check(R.id.chartType_Wind);
			DetailAppRun.waitFor(() -> screen.chartContainer.findViewById(R.id.windChart) != null && screen.chartContainer.getHeight() > 0);
			assertEquals("2", ForecastDetailScreensTest.text(screen, R.id.windSpeed));
			assertEquals(0, screen.findViewById(R.id.windChartRow0).findViewById(R.id.windChartRowLines).getTop());
			assertNull(screen.findViewById(R.id.PopTabLayout));
		}
	}

	@Test
	public void trendChartShowsTheTappedDay() throws Exception {
		String days = ForecastDetailScreensTest.longTerm().replaceAll("periodNumber='(\\d+)'",
				"periodNumber='$1' rainRange='$1'");
		try (DetailAppRun run = DetailAppRun.start("longTerm.xml", days)) {
			ChartTrendScreen screen = DetailAppRun.open(run.dashboardTile(R.drawable.ic_graph_trend_16x16));
			DetailAppRun.waitFor(() -> screen.dayForecasts != null);
			// the lines are drawn from the top of each day's line holder, above its name and icon
			assertEquals(0, screen.findViewById(R.id.trendForecastTemperatureColumn0).findViewById(R.id.trendForecastTemperatureLineHolder).getTop());
			// the precipitation chart shows the selected day's panel
			screen.tabGroup.check(R.id.chartNavPopButton);
			DetailAppRun.waitFor(() -> screen.findViewById(R.id.trendPopChart) != null);
			assertEquals(0, screen.findViewById(R.id.trendForecastColumn0).findViewById(R.id.trendPopBar).getTop());
			assertEquals("1", ForecastDetailScreensTest.text(screen, R.id.chartTrendSelectedDayRainValue));
			screen.findViewById(ChartType.Pop.getTrendRes(2)).performClick();
			assertEquals("3", ForecastDetailScreensTest.text(screen, R.id.chartTrendSelectedDayRainValue));
			// the other button of the day and night pair shows the day's night condition
			screen.periodGroup.check(R.id.Chart_PopInches);
			assertEquals(ConditionLookup.forecastConditions.get("AN").forecastIcon, shadowOf(((ImageView) screen
					.findViewById(R.id.chartTrendSelectedDayIcon)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void compareAddsASearchedCityThatTheServiceFetches() throws Exception {
		try (DetailAppRun run = DetailAppRun.start("hourly.xml", hourly(0), "../USNY0181/hourly.xml", hourly(20))) {
			ChartScreen screen = DetailAppRun.open(run.dashboardTile(R.drawable.ic_graph_16x16));
			DetailAppRun.waitFor(() -> screen.forecasts != null);
			screen.chartTypeGroup.check(R.id.chartType_Compare);
			DetailAppRun.waitFor(() -> screen.findViewById(R.id.compareChart) != null);
			// the picker's last item is a new location, searched for by name (with no position to offer)
			LocationManager locations = run.app.getSystemService(LocationManager.class);
			shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			screen.findViewById(R.id.addCityButton).performClick();
			ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			picker.clickOnItem(picker.getItems().length - 1);
			AddLocationScreen search = DetailAppRun.open(screen);
			search.searchBox.setText("Buffalo");
			search.findViewById(R.id.searchBoxButton).performClick();
			DetailAppRun.waitFor(() -> search.adapter.getCount() == 2);
			search.resultsList.performItemClick(search.adapter.getView(1, null, search.resultsList), 1, 1);
			shadowOf(screen).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
					shadowOf(search).getResultIntent());
			// a city with no data yet is fetched by the service, and its observer then loads it
			int added = ((City) screen.cities.get(0)).getId();
			Intent fetch = shadowOf(run.app).getNextStartedService();
			while (fetch.getIntExtra("DATA_CITYID", -1) != added)
				fetch = shadowOf(run.app).getNextStartedService();
			Robolectric.buildService(WeatherEyeServices.class, fetch).create().get().onHandleIntent(fetch);
			// the service's insert into hourlyfx reaches the observer of hourlyfx/ID on Android, not here
			run.app.getContentResolver().notifyChange(ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, added),
					null);
			DetailAppRun.waitFor(() -> screen.compareForecasts.size() > 0);
			assertEquals("19\u00b0", ForecastDetailScreensTest.text(screen, R.id.compareSelectedCityTemperature));
			assertTrue(screen.findViewById(R.id.compareSelectedCityTemperature).isShown());
			// the chart has room on a phone-size screen
			assertTrue(screen.findViewById(R.id.compareChart).getHeight() > 0);
			screen.findViewById(R.id.removeCityButton).performClick();
			assertEquals(0, screen.cities.size());
		}
	}
}
