package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The radar map, opened from the app's start by the dashboard's map tile, on map files from the
 * stand-in server: base tiles around Toronto, a radar layer with frames at 12:00 and 13:00 UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
	private DetailAppRun run;
	private ActivityController<MapScreen> controller;
	private MapScreen screen;

	@Before
	public void setUp() throws Exception {
		run = DetailAppRun.start("hourly.xml", "<hourlyfxperiods periodNumber='0' rainRange='5-10' snowRange='0' dtGMT='"
				+ utc("202612161200") + "'/><hourlyfxperiods periodNumber='1' rainRange='10-25' snowRange='1-2' dtGMT='"
				+ utc("202612161300") + "'/>");
		byte[] png = Files.readAllBytes(run.folder.resolve("map/tiles/t0/0.png"));
		// the tiles around Toronto at zooms 7 and 8, with the radar's two frames
		for (int zoom = 7; zoom <= 8; zoom++) {
			Point centre = TileMath.quadKeyToTile(centreKey(zoom));
			for (int x = centre.x - 2; x <= centre.x + 2; x++)
				for (int y = centre.y - 2; y <= centre.y + 2; y++) {
					String key = TileMath.tileToQuadKey(x, y, zoom);
					run.write("map/tiles/t0/" + key + ".png", png);
					run.write("map/layers/radar/radar/202612161200/" + key + ".png", png);
					run.write("map/layers/radar/radar/202612161300/" + key + ".png", png);
				}
		}
		run.write("map/metadata.xml", ("<Response>\n  <StatusCode>200</StatusCode>\n  <ImageUrl>http://localhost:" + run.port + "/map/tiles/"
				+ "{subdomain}/{quadkey}.png?c={culture}</ImageUrl><string>t0</string></Response>").getBytes("UTF-8"));
		run.write("map/layers/radar.xml", ("<timesteps><mod_time>" + (System.currentTimeMillis() / 1000 - 3600)
				+ "</mod_time><layer id='radar'><layer_subdir>radar</layer_subdir><timestep>202612161200</timestep>"
				+ "<timestep>202612161300</timestep></layer></timesteps>").getBytes("UTF-8"));
	}

	@After
	public void tearDown() throws InterruptedException {
		run.close();
	}

	private void open() throws Exception {
		controller = Robolectric.buildActivity(MapScreen.class,
				shadowOf(run.dashboardTile(R.drawable.ic_map_16x16)).getNextStartedActivity()).setup();
		screen = controller.get();
	}

	/**
	 * Runs the main looper, its clock too (the map's loops are delayed messages), until done holds;
	 * a slow machine gets 30 s.
	 */
	private static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private void settleMap() throws Exception {
		settle(() -> screen.frameRunning && screen.loadTasks.isEmpty() && screen.loadingCount <= 0);
	}

	private static long utc(String step) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(step).getTime();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String centreKey(int zoom) {
		return tileKey(43.65, -79.38, zoom);
	}

	private static String tileKey(double lat, double lon, int zoom) {
		Point p = TileMath.toPixel(lat, lon, zoom);
		Point tile = TileMath.pixelToTile(p.x, p.y);
		return TileMath.tileToQuadKey(tile.x, tile.y, zoom);
	}

	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		screen.onTouch(screen.mapView, MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void baseMapTilesComeFromTheTileServerAndAreCachedAsFilesThenPruned() throws Exception {
		// an old cache of 300 other tiles, beyond the profile's cacheSize of 200
		for (int i = 0; i < 300; i++) {
			File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Mold" + i + ".png");
			Files.write(old.toPath(), new byte[1]);
			old.setLastModified(1000L * i);
		}
		open();
		settleMap();
		assertNotNull(MapScreen.findTile(screen.tiles, centreKey(7)));
		for (Object o : screen.tiles) {
			MapTile tile = (MapTile) o;
			assertNotNull(tile.data[0]);
			assertTrue(new File(screen.getFilesDir(), "M" + tile.quadKey + ".png").exists());
		}
		controller.pause().stop().destroy();
		// half of the cache goes, oldest first: the map's own tiles stay
		File[] left = screen.getFilesDir().listFiles(new PngFilenameFilter());
		int all = 300 + screen.tiles.size();
		assertEquals(all - all / 2, left.length);
		for (Object o : screen.tiles)
			assertTrue(new File(screen.getFilesDir(), "M" + ((MapTile) o).quadKey + ".png").exists());
	}

	@Test
	public void radarFramesPlayWithTheirTimeAndTheCityRainAndTheLayerChooser() throws Exception {
		// a base tile that the server lacks leaves the frames to load
		Files.delete(run.folder.resolve("map/tiles/t0/" + centreKey(7) + ".png"));
		open();
		settleMap();
		assertEquals(2, screen.frameCount);
		MapTile frameTile = MapScreen.findTile((ArrayList) screen.tileRows.get(0), centreKey(7));
		settle(() -> frameTile.data[0] != null && frameTile.data[1] != null);
		assertNotNull(screen.legendImage.getDrawable());

		// the seek bar shows a frame: its hour in local time and the city's rain and snow then
		SimpleDateFormat local = new SimpleDateFormat("hh:mm aa");
		screen.timeSeekBar.setProgress(1);
		screen.timeSeekBar.setProgress(0);
		assertEquals(local.format(new Date(utc("202612161200"))), text(R.id.time_text));
		assertEquals("5-10mm", text(R.id.temp_text));
		screen.timeSeekBar.setProgress(1);
		assertEquals(local.format(new Date(utc("202612161300"))), text(R.id.time_text));
		assertEquals("1-2cm", text(R.id.wind_text));

		// play pauses the animation, and a second tap plays it again
		screen.playButton.performClick();
		assertTrue(screen.userInteracting);
		screen.playButton.performClick();
		settle(() -> !screen.userInteracting);

		// the layer chooser: no layer leaves the base map alone
		screen.findViewById(R.id.config).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settleMap();
		assertEquals(-1, screen.currentLayerIndex);
		assertEquals(View.INVISIBLE, screen.playButton.getVisibility());
	}

	@Test
	public void panZoomLocateReturnOptionsDashboardAndTheErrorDialogRetry() throws Exception {
		File metadata = run.folder.resolve("map/metadata.xml").toFile(), off = new File(metadata + ".off");
		metadata.renameTo(off);
		open();
		// the error shows, and no reload that would fail again is waiting or running when the file is back
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && screen.loadTasks.isEmpty()
				&& !screen.handler.hasMessages(9));
		off.renameTo(metadata);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settleMap();

		// a drag moves the centre and, the layer's data being older than its refresh interval,
		// asks the layer source again (which answers "not newer": a minute more)
		long checked = screen.lastInteractionTime;
		double lon = screen.centerLon;
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 160, 100);
		touch(MotionEvent.ACTION_UP, 160, 100);
		assertTrue(screen.centerLon < lon);
		settle(() -> screen.lastInteractionTime == checked + 60000);

		// a pinch spreading 100 to 300 pixels zooms in one level and reloads the tiles
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 100, 400, 100);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 400, 100);
		assertEquals(8, screen.zoom);
		// two fingers put down and one lifted without moving leave the zoom as it is
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 600, 100);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 600, 100);
		assertEquals(8, screen.zoom);
		settleMap();
		// the system draws the map after the reload (Robolectric draws nothing): the view asks for its tiles,
		// and one that the server lacks once is fetched again
		String key = tileKey(screen.centerLat, screen.centerLon, 8);
		Path missing = run.folder.resolve("map/tiles/t0/" + key + ".png");
		byte[] png = Files.readAllBytes(missing);
		Files.delete(missing);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 318, Bitmap.Config.ARGB_8888));
		screen.mapView.draw(canvas);
		assertTrue(screen.viewHeight > 0); // the screen less the top (mapLayout) and bottom panels
		settle(() -> MapScreen.findTile(screen.tiles, key).failCount > 0);
		Files.write(missing, png);
		screen.mapView.draw(canvas); // the next frame asks for it again
		settleMap();
		assertFalse(screen.tiles.isEmpty());
		for (Object o : screen.tiles) {
			assertEquals(8, ((MapTile) o).zoomLevel);
			assertNotNull(((MapTile) o).data[0]);
		}

		// locate me takes the network position; the city button goes back to the city
		shadowOf(screen.locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		screen.findViewById(2131296919).performClick();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(45.5);
		fix.setLongitude(-73.6);
		shadowOf(screen.locationManager).simulateLocation(fix);
		settle(() -> screen.progressDialog == null);
		assertEquals(45.5, screen.centerLat, 1e-9);
		screen.findViewById(2131296920).performClick();
		assertEquals(screen.currentCity.getLatitude(), screen.centerLat, 1e-9);

		// options, then the dashboard with the city, which closes the map
		screen.findViewById(2131296909).performClick();
		assertEquals(OptionScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(2131296908).performClick();
		Intent dashboard = shadowOf(screen).getNextStartedActivity();
		assertEquals(DashboardScreen.class.getName(), dashboard.getComponent().getClassName());
		assertEquals(screen.currentCity.getId(), ((City) dashboard.getParcelableExtra("CITY")).getId());
		assertTrue(screen.isFinishing());
	}
}
