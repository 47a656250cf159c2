/*
 * Runs the animated weather map screen. It works out which 256-pixel tiles cover the view around a
 * centre latitude/longitude and zoom, then queues TileLoadTask fetches for the base map and for
 * each frame of the selected layer, and steps through those frames on a timer. Almost all
 * scheduling goes through handleMessage, keyed by integer codes posted to a WeakMapHandler: code 2
 * pumps the load queue every 500 ms and starts rendering once it drains, 7 advances the animation,
 * 9 reloads layer state and 10 re-queues missing visible tiles. The tiles, tileRows, tileInfoRows
 * and loadTasks lists are shared by these messages, and the removal paths lock the tile lists.
 * Touch input pans by moving the centre pixel and pinch-zooms by changing the zoom level, which
 * bumps tileRevision and posts a reload; onPause and onResume stop and restart the timer messages.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements OnTouchListener so onCreate can register the activity itself on mapView. Most fields
 * are package-private rather than private, and static helpers such as clearScrollPending,
 * markUserInteracting and releaseLoader take the activity as an argument to reach private members.
 */
public class MapScreen extends Activity implements View.OnTouchListener {

	// map tile view - main view
	MapTileView mapView;

	// list of tiles being displayed on current map and associated data
	ArrayList tiles, tileRows, tileInfoRows;
	
	// map bounds of current screen as a rectangle
	Rect visibleBounds;
	
	// list of active tile loading tasks, list of active tile loaders
	ArrayList loadTasks;
	/**
	 * Fixed pool of eight clients created in onCreate; acquireTileLoader hands out the first idle
	 * one and releaseTileLoader frees one by its index 0 to 7.
	 */
	private TileHttpClient[] tileLoaders;
	
	// used to keep track of scrolling, pinch zoom, etc.
	Matrix currentMatrix = new Matrix();
	/**
	 * Reference copy taken from mapView.savedMatrix when a pinch starts; every move rebuilds
	 * currentMatrix from it, so the preview scale is relative to the pinch start instead of
	 * compounding move after move.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Last single-finger position, or the two-finger midpoint during a pinch; each ACTION_MOVE
	 * pans by the difference from it and then overwrites it.
	 */
	PointF lastTouch = new PointF();
	/**
	 * Finger distance when the second pointer went down; compared with lastSpacing when a finger
	 * lifts, where every full 128 px of change is one zoom level.
	 */
	float startSpacing = 1;
	/**
	 * Most recent two-finger distance, refreshed on each multi-touch move.
	 */
	float lastSpacing = startSpacing;
	
	/**
	 * Its imageUrl must be non-null before message 2 lets rendering start.
	 */
	WeatherMessageParser tileCache;
	
	// short list of layers available to the user for this area
	private ArrayList coverageLayers;
	// current selected layer
	ExtendedWarningRecord currentLayer;
	
	// current lat/lon
	Double centerLat, centerLon;
	
	// screen dimensions
	int screenWidth, screenHeight;
	// map view dimensions
	int viewWidth, viewHeight;
	
	// window where tiles for this layer are available
	private int minZoom, maxZoom;
	
	// base map tile map zoom level
	int zoom;
	
	// alpha mask value for current layer
	int layerAlpha;
	
	// image refresh interval
	int refreshInterval;
	
	// used to keep track of user interaction with the map (scrolling, etc)
	long lastInteractionTime;
	/**
	 * scrollPending blocks onTouch from posting another reload until clearScrollPending resets it;
	 * touchDown and multiTouch track which gesture is active; userInteracting stops the animation
	 * tick from rescheduling and picks the play or pause icon.
	 */
	boolean scrollPending, touchDown, multiTouch, userInteracting;
	
	boolean initialized;
	
	// used for keeping track of time animation
	HourlyFxPeriod timeSteps[];
	/**
	 * animating is true from onCreate until onDestroy; frameRunning becomes true when message 2
	 * finds all loads done and is cleared on a zoom change, and frames only advance while both
	 * hold.
	 */
	boolean animating, frameRunning;
	/**
	 * Time of the last frame change; message 7 moves to the next frame only when more than 1000 ms
	 * have passed since it.
	 */
	long lastFrameTime;
	/**
	 * frameIndex selects the frame shown and the TileUrlParams read in updateTimeDisplay, wrapping
	 * to 0 after frameCount - 1; layerCount comes from the data provider's layer list in onCreate,
	 * or 0 on failure.
	 */
	int frameIndex, frameCount, layerCount;
	
	/**
	 * tileRevision goes into every TileRequest and is incremented on each zoom change;
	 * currentLayerIndex -1 means base map only, which hides the time controls and uses the
	 * provider's zoom limits.
	 */
	int tileRevision, currentLayerIndex;
	
	/**
	 * loadingCount is raised for each queued tile load and drives the progress spinner, being
	 * clamped back to 0 if it goes negative; localeIndex is 0 for French locales (24-hour times)
	 * and 1 otherwise.
	 */
	int loadingCount, localeIndex;
	
	// number of tile loaders kept busy by the queue handler
	Integer retryCount;
	
	/**
	 * Queue for the integer-coded messages that handleMessage interprets; created in onCreate with
	 * this activity.
	 */
	WeakMapHandler handler;
	
	RelativeLayout mapContainer, bottomPanel;
	private LinearLayout zoomControls;
	SeekBar timeSeekBar;
	Button playButton;
	private Button rewindButton, forwardButton;
	/**
	 * Non-null only while a location lookup is pending; message 5 dismisses it and sets it back to
	 * null, so a repeated timeout does nothing.
	 */
	ProgressDialog progressDialog;
	private ProgressBar progressBar;
	private TextView titleText, timeText, tempText, windText;
	ImageView legendImage;

	/**
	 * Obtained in onCreate from DataProvider.getInstance with the locale index; supplies the layer
	 * list, default zoom, zoom limits and cache settings.
	 */
	DataProvider dataManager;
	
	/**
	 * Comes from the CITY parcelable extra; refreshLayerState dereferences it, and onResume
	 * finishes the screen when it is null.
	 */
	City currentCity;
	/**
	 * Keeps message 11 one-shot: FetchWeatherTask is started from there at most once per instance.
	 */
	private boolean layersTaskStarted;
	
	/**
	 * true shows rain and snow ranges in mm and cm, false converts them to inches through
	 * ConditionLookup; read from systemSelectorLeftSelected with a default of true.
	 */
	private boolean leftSelectorSelected;
	
	private Typeface	mapTypeface;	
    /**
     * Private preferences file named by R.string.wePrefs; the single editor below is committed
     * after each group of writes.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Obtained at the end of onCreate; message 5 uses it to stop location updates and read the
     * last network fix.
     */
    LocationManager locationManager;
    
    /**
     * Set in onResume by AdHelper.showAd and may stay null, so each use checks it first.
     */
    private AdManager	adTracker;

	private SeekBar.OnSeekBarChangeListener seekBarListener = new MapSeekBarListener(this);
	
	private View.OnClickListener playListener = new PlayButtonListener(this);
	
	private View.OnClickListener rewindListener = new LocationClickListener(this);
	
	private View.OnClickListener forwardListener = new CoordinatesClickListener(this);

	DialogInterface.OnClickListener positiveListener = new LocationSettingsListener(this);

	DialogInterface.OnCancelListener cancelListener = new LocationCancelListener(this);

	LocationListener locationListener = new LocationUpdateListener(this);
	
	private View.OnClickListener settingsListener = new MapOptionsClickListener(this);
	
	private View.OnClickListener nextListener = new MapDashboardClickListener(this);
	
	private View.OnClickListener prevListener = new MapOpenOptionsListener(this);

	DialogInterface.OnClickListener layerClickListener = new MapLoadDialogListener(this);

	DialogInterface.OnClickListener negativeListener = new MapExitDialogListener(this);
    
	/**
	 * Hands the current locale index and city across a configuration change; onCreate reads the
	 * pair back with getLastNonConfigurationInstance.
	 */
	public Object onRetainNonConfigurationInstance() {
		
		CityRef cr = new CityRef(localeIndex, currentCity);
		return cr;
	}
	
	// save map position and zoom level
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// called when screen flipped to landscape or portrait
		outState.putDouble("currentLat", this.centerLat);
		// These keys must match the ones onCreate reads back: currentLat, currentLong and
		// currentZoomLevel.
		outState.putDouble("currentLong", this.centerLon);
		outState.putInt("currentZoomLevel",  this.zoom);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		
		// Reports RESULT_OK to the launching activity before the default back handling finishes
		// this screen.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	// empties all layer info rows and recycles all layer tiles
	static void clearAllTiles(MapScreen screen) {

		// Both nested lists are walked from the end so each remove(index) leaves the indices still
		// to visit unchanged; each outer list is locked while it is emptied, and the rows
		// themselves are removed too.
		synchronized (screen.tileInfoRows) {

			for (int x = screen.tileInfoRows.size() - 1; x >= 0; x--) {

				ArrayList row = (ArrayList) screen.tileInfoRows.get(x);

				for (int y = row.size() - 1; y >= 0; y--) {

					row.remove(y);
				}

				screen.tileInfoRows.remove(x);
			}

		}

		synchronized (screen.tileRows) {

			for (int x = screen.tileRows.size() - 1; x >= 0; x--) {

				ArrayList row = (ArrayList) screen.tileRows.get(x);

				for (int y = row.size() - 1; y >= 0; y--) {

					MapTile mt = (MapTile) row.get(y);

					// Null slots are skipped for recycling but still removed; recycle runs under
					// the tile's own lock, as in removeOffscreenTiles and onDestroy.
					if (mt != null) {

						synchronized (mt) {

							mt.recycle();
						}

					}

					row.remove(y);
				}

				screen.tileRows.remove(x);
			}

		}

	}

	/**
	 * Resetting scrollPending lets onTouch post the next scroll-triggered reload message 9.
	 */
	static void clearScrollPending(MapScreen screen) {

		screen.scrollPending = false;
	}

	/**
	 * Euclidean distance between the first two pointers; only meaningful when the event carries at
	 * least two pointers, as on pointer-down and multi-touch moves.
	 */
	private static float spacing(MotionEvent event) {

	       float x = event.getX(0) - event.getX(1);
	       float y = event.getY(0) - event.getY(1);
	       return FloatMath.sqrt(x * x + y * y);
	}

	// returns the tile with the given quad key, or null if there is none
	static MapTile findTile(ArrayList list, String quadKey) {

		// Returns the first tile whose quad key compares equal; a null list, a null key or no
		// match gives null.
		if ((list != null) && (quadKey != null)) {

			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {

				MapTile mt = (MapTile) iterator.next();

				if (mt.quadKey.compareTo(quadKey) == 0) {

					return mt;
				}

			}

		}

		return null;
	}

	// shows the time and precipitation values of the current frame
	final void updateTimeDisplay() {
		
		// Uses the first row whose TileUrlParams for frameIndex is enabled: its yParam holds the
		// frame time as yyyyMMddHHmm and is shifted by WeatherUtils.getUtcOffsetMillis, e.g. a
		// 12:30 frame with a +2 h offset shows 14:30, or 02:30 PM when localeIndex is 1. If no row
		// is enabled the display is left untouched.
		synchronized (tileInfoRows) {
			
			for (int y=0; y < tileInfoRows.size(); y++) {
				
				ArrayList row = (ArrayList) tileInfoRows.get(y);
				
				TileUrlParams winner = (TileUrlParams) row.get(frameIndex);

				if (winner.enabled) {
					
					boolean foundPrecip = false;
					
					try {
						
						SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
						Calendar date  = Calendar.getInstance();
						date.setTime(formatter.parse(winner.yParam));
						date.add(Calendar.MILLISECOND, (int) WeatherUtils.getUtcOffsetMillis());
						
						if (localeIndex == 0) {
							
							formatter = new SimpleDateFormat("HH:mm");
							
						} else {
							
							formatter = new SimpleDateFormat("hh:mm aa");
						}
						
						timeText.setText(formatter.format(date.getTime()));

						if (timeSteps != null) {
							
							// round down to the hour to match the time steps
							date.add(Calendar.MINUTE, -1 * date.get(Calendar.MINUTE));	        	            
							date.add(Calendar.SECOND, -1 * date.get(Calendar.SECOND));	        	            
							date.add(Calendar.MILLISECOND, -1 * date.get(Calendar.MILLISECOND));
							
							// The truncated time must equal a period's getDtGMT exactly, e.g.
							// 14:37:12.500 becomes 14:00:00.000; when no period matches,
							// foundPrecip stays false and both value fields show "-".
							long time = date.getTimeInMillis();
							
							for (HourlyFxPeriod dataset : timeSteps) {
								
								if (time == dataset.getDtGMT().longValue()) {
									
									if (leftSelectorSelected) {

										tempText.setText(
												dataset.getRainRange() + "mm");

										windText.setText(
												dataset.getSnowRange() + "cm");
										foundPrecip = true;
										
									} else {
										
										tempText.setText(
												ConditionLookup.precipitationMmToInches.get(dataset.getRainRange()) + this.getString(R.string.inch_suffix));

										windText.setText(
												ConditionLookup.precipitationCmToInches.get(dataset.getSnowRange()) + this.getString(R.string.inch_suffix));
										foundPrecip = true;
									}
									
								}
								
							}
							
						}
						
					} catch (Exception e) {

						// Any failure, including an unparsable yParam, resets all three text
						// fields to "-".
						timeText.setText("-");
						tempText.setText("-");
						windText.setText("-");
					}
					
					if (!foundPrecip) {

						tempText.setText("-");
						windText.setText("-");
					}
					
					// Stops after the first enabled row so later rows never overwrite the display.
					break;
					
				}
				
			}
			
		}
		
	}

	/**
	 * Writes the average of the first two pointer positions into the caller's point object instead
	 * of allocating a new one.
	 */
	private static void midPoint(PointF point, MotionEvent event) {
		
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// enable or disable controls at bottom of map screen
	private void setControlsEnabled(boolean enabled) {

		// Covers only play, rewind, forward and the seek bar; visibility is handled separately in
		// message 2.
		playButton.setEnabled(enabled);
		rewindButton.setEnabled(enabled);
		forwardButton.setEnabled(enabled);
		timeSeekBar.setEnabled(enabled);
	}

	// utility method that checks if there is another base layer task further down
	// the queue from the supplied index
	private boolean hasPendingLoadsFrom(int startPos) {
		
		// Scans loadTasks from startPos under the activity lock for a TileLoadTask that is still
		// PENDING with layer index -1; message 2 uses the answer to hold back layer-frame fetches
		// while base-map tiles wait further down the queue.
		synchronized (this)	{
		
			int size = loadTasks.size();
			
			if (startPos < size) {
	
				for (int i=startPos; i < size; i++) {
					
					AsyncTask welt = (AsyncTask) loadTasks.get(i);
					
					if ((welt.getStatus() == AsyncTask.Status.PENDING)
							&& (welt instanceof TileLoadTask)
							&& (((TileLoadTask) welt).getLayerIndex() == -1)) {
						
						return true;
					}
					
				}
	
			}
		
		}
		
		return false;
	}

	// handles tile queueing, rendering and animation messages
	private boolean handleMessage(Message message) {

		// Returns false for unknown codes so the caller can fall back to default handling; every
		// handled code returns true.
		switch (message.what) {
			
		// build the tile list for the visible area
		case 1:
			
			// Builds the visible pixel rectangle the same way as updateViewport: viewWidth by
			// viewHeight centred on the centre pixel, with left and top clamped at 0.
			ArrayList<String> viewQuadKeys = new ArrayList<String>();			
			Point cl = TileMath.toPixel(
							centerLat, 
							centerLon,
							zoom);
			
			int left = (cl.x > (viewWidth / 2) ? (cl.x - (viewWidth / 2)) : 0);
			int top = (cl.y > (viewHeight / 2) ? (cl.y - (viewHeight / 2)) : 0);
			int right = (cl.x + (viewWidth / 2));
			int bottom = (cl.y + (viewHeight / 2));
			
			Point tl = TileMath.pixelToTile(left, top);
			Point br = TileMath.pixelToTile(right, bottom);
			
			// Both ranges are inclusive, so corner tiles tl=(2,0) and br=(4,2) give 3 x 3 = 9 quad
			// keys.
			for (int col = 0; col <= (br.x - tl.x); col++) {

				for (int row = 0; row <= (br.y - tl.y); row++) {
					
					String quadKey = TileMath.tileToQuadKey(tl.x + col, tl.y + row, zoom);
					viewQuadKeys.add(quadKey);
					
					int tileleft, tiletop;
					
					Point tp = TileMath.quadKeyToTile(quadKey);
					
					// Tiles are 256 pixels square: tile (3,1) covers pixels 768 to 1024 across and
					// 256 to 512 down.
					tileleft = ((tp.x) * 256);
					tiletop = ((tp.y) * 256);
					
				    // Base tiles carry layer index -1 and a single frame, and each gets a fetch
				    // queued at once; a task that fails to construct is ignored, so message 10 can
				    // queue it again later.
				    tiles.add(new MapTile(
							    	this,
							    	quadKey,
							    	tileleft,
							    	tiletop,
							    	tileleft + 256,
							    	tiletop + 256,
							    	-1,
							    	1));
					
					// queue up background fetch
					try {

						loadTasks.add(
								new TileLoadTask(this, new TileRequest(this, -1, quadKey, tileRevision), (byte) 0));
						loadingCount++;
						
					} catch (Exception e) {}
					
					// Adds one layer tile for this quad key to every existing row, sized for
					// frameCount frames.
					for (int i = 0; i < tileRows.size(); i++) {

						((ArrayList) tileRows.get(i)).add(
								new MapTile(
										this,
										quadKey,
										tileleft,
										tiletop,
										tileleft + 256,
										tiletop + 256,
										currentLayerIndex,
										frameCount));
						
					}
					
				}				
				
			}
			
			// fetch frames
			for (int x=0; x < frameCount; x++) {

				// Frame fetches are queued after every base tile, frame by frame, so base-map
				// tasks sit earliest in loadTasks.
				for (String quadKey : viewQuadKeys) {
					
					try {

						loadTasks.add(
								new TileLoadTask(this, new TileRequest(this, x, quadKey, tileRevision), (byte) 0));
						loadingCount++;
						
					} catch (Exception e) {}
					
				}

			}			
			
			// setup to check for queue underruns
			if (!handler.hasMessages(2)) {
				
				// Starts the queue pump only if one isn't already queued, so repeated builds don't
				// multiply the 500 ms loop.
				handler.sendMessage(
						handler.obtainMessage(2));
			}
			
			break;
			
		// used to keep image fetch and display processes on track
		case 2:

			// make sure retry counter doesn't go below 0
			synchronized (retryCount) {
				
				if (retryCount < 0) {

					retryCount = 0;
				}
				
				// keep processing any tile fetch tasks on the queue
				int startPos = 0;
				int busyCount = 0;
				
				// Each outer iteration starts at most one task, so a pass starts up to 8 -
				// retryCount tasks; e.g. retryCount 5 allows 3, and with retryCount 8 or more the
				// loop does not run at all.
				for (int i=0; i < (8 - retryCount); i++) {
					
					int size = loadTasks.size();
					
					for (int x=startPos; x < size; x++) {
						
						// startPos lets the next outer iteration resume at the task just started,
						// which is no longer PENDING, instead of rescanning from index 0.
						startPos = x;
						AsyncTask taskInQueue = (AsyncTask) loadTasks.get(x);
						
						if (taskInQueue.getStatus() == AsyncTask.Status.PENDING) {

							if (taskInQueue instanceof TileLoadTask) {
								
								TileLoadTask tlt = (TileLoadTask) taskInQueue;
								
								if ((tlt.getLayerIndex() == -1)) {

									// base layer tiles have highest priority
									tlt.execute((Void) null);
									busyCount++;
									break;
									
								} else {
									
									// only queue additional fetches if there aren't pending base layer fetches in queue
									if (!hasPendingLoadsFrom(x + 1)) {

										tlt.execute((Void) null);
										busyCount++;
										break;
										
									}
									
								}
								
							} else if (taskInQueue instanceof LayerParseTask) {
								
								((LayerParseTask) taskInQueue).execute((Void) null);
								busyCount++;
								break;
								
							}
							
						}
						
					}
					
				}
				
				// Tasks started in this pass are added to the counter; apart from clamping
				// negatives this method never lowers it.
				retryCount = busyCount + retryCount;
				
			}
			
			// show/hide progress spinner
			if (progressBar != null) {
				
				// On each pump while loadingCount is positive the bar advances by 1 and is shown;
				// at zero it is hidden, and a negative count is clamped back to 0.
				if (loadingCount > 0) {
					
					progressBar.incrementProgressBy(1);
					
					if (progressBar.getVisibility() != View.VISIBLE) {
						
						progressBar.setVisibility(View.VISIBLE);
					}
					
				} else {
					
					if (progressBar.getVisibility() == View.VISIBLE) {
						
						progressBar.setVisibility(View.GONE);
					}
					
					if (loadingCount < 0) {

						loadingCount = 0;
					}
					
				}
				
			}
			
			// start rendering once the tile source and layer info are ready and the queue is empty
			if ((tileCache.imageUrl != null)
					&& (tileInfoRows.size() != 0)
					&& !handler.hasMessages(1)
					&& (loadTasks.size() == 0)
					&& !frameRunning
					&& !handler.hasMessages(9)) {
				
				// Set first so later pumps fail the !frameRunning test and this block runs once
				// per load cycle; a zoom change or stopFrameRunning clears it again.
				frameRunning = true;
				
				lastFrameTime = System.currentTimeMillis();
				setControlsEnabled(true);
				
				// reveal controls
				if (currentLayerIndex != -1) {
					
					// Message 7 starts the animation tick; with only the base map (index -1) the
					// time controls stay hidden instead.
					handler.sendMessage(
						handler.obtainMessage(7));
					
					playButton.setVisibility(View.VISIBLE);
					timeSeekBar.setVisibility(View.VISIBLE);
					zoomControls.setVisibility(View.VISIBLE);
					
					updateTimeDisplay();
					
				} else {
					
		        	playButton.setVisibility(View.INVISIBLE);
		        	timeSeekBar.setVisibility(View.INVISIBLE);
					zoomControls.setVisibility(View.INVISIBLE);
				}
				
				// reset play/pause button, if necessary
				if (userInteracting) {
					
		        	// While the user is interacting the button offers play; otherwise the
		        	// animation runs and it offers pause.
		        	playButton.setCompoundDrawablesWithIntrinsicBounds(
		        			getResources().getDrawable(R.drawable.ic_play_active), null, null, null);
					
				} else {
					
		        	playButton.setCompoundDrawablesWithIntrinsicBounds(
		        			getResources().getDrawable(R.drawable.ic_pause_active), null, null, null);
				}	            
				
				// schedule background loading of layer tiles
				if (!handler.hasMessages(10)) {
					
					// Message 10 then queues any visible tile whose data is still missing.
					handler.sendMessage(
							handler.obtainMessage(10));
				}
				
			// repeat draw even for system layer
			} else if ((currentLayerIndex < 0) && mapView.consumeRedrawRequest()) {

				// With only the base map no animation tick repaints, so the pump itself repaints
				// whenever mapView reports a pending redraw request.
				mapView.postInvalidate();
			}
			
			if (!handler.hasMessages(2)) {
				
				// Self-rescheduling: the pump repeats every 500 ms until onPause or onDestroy
				// removes message 2.
				handler.sendMessageDelayed(handler.obtainMessage(2), 500);			
			}
			
			break;
			
		// location request timed out
		case 5:
			
			if (progressDialog != null) {
				
				try {
					
					// Timeout path: stop listening, recentre on the last network fix if there is
					// one, then close the dialog; exceptions are swallowed and the dialog
					// reference is cleared either way.
					locationManager.removeUpdates(locationListener);
					
					Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					
					if (location != null) {
						
						centerLat = location.getLatitude();
						centerLon = location.getLongitude();

						mapView.postInvalidate();
					}
					
					progressDialog.dismiss();
					
				} catch (Exception e) {
				} finally {
					progressDialog = null;
				}
				
			}
			
			break;
			
		// show the frame selected on the seek bar
		case 6:

			// A seek only takes effect once all loads are done and the animation is live;
			// otherwise this message re-posts itself every 100 ms.
			if (loadTasks.size() == 0 && animating && frameRunning) {
				
				frameIndex = timeSeekBar.getProgress();
				
				updateTimeDisplay();								
				
			} else {

				handler.sendMessageDelayed(handler.obtainMessage(6), 100);
			}
			
			break;
			
		// animation step
		case 7:
			
			final long now = System.currentTimeMillis();
			final long elapsed = now - lastFrameTime;
			
			// cleanup completed loading tasks
			for (int x = loadTasks.size() - 1; x >= 0; x--) {
				
				// Finished tasks are removed from the end backwards; removing them is what lets
				// the loadTasks.size() == 0 checks in messages 2, 6 and 9 pass.
				AsyncTask welt = (AsyncTask) loadTasks.get(x);
				
				if ((welt != null) && (welt.getStatus() == AsyncTask.Status.FINISHED)) {
					
					loadTasks.remove(x);
				}
				
			}

			// show/hide progress spinner
			if (progressBar != null) {
				
				if (loadingCount > 0) {
					
					progressBar.incrementProgressBy(1);
					
					if (progressBar.getVisibility() != View.VISIBLE) {
						
						progressBar.setVisibility(View.VISIBLE);
					}
					
				} else {
					
					if (progressBar.getVisibility() == View.VISIBLE) {
						
						progressBar.setVisibility(View.GONE);
					}
					
					if (loadingCount < 0) {

						loadingCount = 0;
					}
					
				}
				
			}
			
			// A new frame shows at most once a second although the tick runs every 250 ms; e.g.
			// with frameCount 6, frameIndex 5 wraps to 0.
			if (elapsed > 1000 && animating && frameRunning) {
				
				lastFrameTime = now;
				
				// handle time rendering					
				if ((frameCount - 1) == frameIndex) {
					
					frameIndex = 0;
					
				} else {
					
					frameIndex++;
				}
				
				// update time seekbar
				timeSeekBar.setProgress(frameIndex);
				
				updateTimeDisplay();								
				
				// Each frame change also drops tiles that are off screen or built for another zoom
				// before repainting.
				removeOffscreenTiles();
				
				mapView.postInvalidate();
			}
			
			// keep animating while the user isn't interacting with the map
			if (!userInteracting && animating) { 

				handler.sendMessageDelayed(
						handler.obtainMessage(7), 250);				   
			}
			
			break;
			
		// user interaction done
		case 8:

			// Ends an interaction: clears the flag, restarts the tick with message 7 and shows the
			// pause icon because the animation runs again.
			userInteracting = false;
			
			// pick up animating again
			handler.sendMessage(
					handler.obtainMessage(7));
			
			playButton.setCompoundDrawablesWithIntrinsicBounds(
        			this.getResources().getDrawable(R.drawable.ic_pause_active), null, null, null);
			
			break;
			
		// reload layer data and tiles
		case 9:

			// The reload waits, re-posting every 100 ms, until loadTasks is empty.
			if (loadTasks.size() == 0) {
				
				// disable controls while processing tiles and fetching legend
				setControlsEnabled(false);
				
				// refreshLayerState can change zoom, alpha and refresh interval; the
				// LayerParseTask is executed at once and kept in loadTasks, so the queue-empty
				// checks see it until it is removed.
				refreshLayerState();
					
				// reset tile animation tracking data
				frameIndex = 0;
				loadingCount = 0;

				loadTasks.add(new LayerParseTask(this, (byte) 0).execute((Void) null));
				
				removeOffscreenTiles();

				mapView.postInvalidate();
				
			} else {

				handler.sendMessageDelayed(handler.obtainMessage(9), 100);	
			}

			break;
			
		// queue missing visible tiles
		case 10:

			// Runs only after rendering has started; a tile is queued when its data slot is empty,
			// it isn't already loading, it has failed fewer than 2 times and it overlaps
			// visibleBounds.
			if (frameRunning) {
				
				// Any exception silently stops the rest of this scan; a later message 10 starts
				// over.
				try {
					
					// first check for missing base layer tiles
					for (int y=0; y < tiles.size(); y++) {
						
						MapTile mt = (MapTile) tiles.get(y);
						
						if ((mt.data[0] == null)
								&& (mt.loading[0] == false)
								&& (mt.failCount < 2)
								&& (Rect.intersects(mt.bounds, visibleBounds) == true)) {
							
							// The loading flag is set before queuing so the next scan does not
							// queue a duplicate, and reset if the task cannot be built.
							mt.loading[0] = true;
							
							try {
								
								loadTasks.add(new TileLoadTask(this, new TileRequest(this, -1, mt.quadKey, tileRevision), (byte) 0));
								loadingCount++;
								
							} catch (Exception e) {

								mt.loading[0] = false;
							}
							
						}
						
					}
					
					// queue up missing tiles of the enabled layer frames
					for (int x = 0; x < tileRows.size(); x++) {
						
						// Row x of tileRows pairs with row x of tileInfoRows, and only frames
						// whose TileUrlParams are enabled are fetched.
						ArrayList row = (ArrayList) tileRows.get(x);
						ArrayList infoRow = (ArrayList) tileInfoRows.get(x);
						
						for (int y = 0; y < row.size(); y++) {
							
							final MapTile mt = (MapTile) row.get(y);
							
							for (int index = 0; index < frameCount; index++) {
							
								TileUrlParams tup = (TileUrlParams) infoRow.get(index);
								
								if (tup.enabled
										&& (mt.data[index] == null)
								 		&& (mt.loading[index] == false)
								 		&& (mt.failCount < 2)
								 		&& (Rect.intersects(mt.bounds, visibleBounds) == true)) {

									synchronized (mt) {
										
										mt.loading[index] = true;
										
										try {
											
											loadTasks.add(new TileLoadTask(this, new TileRequest(this, index, mt.quadKey, tileRevision), (byte) 0));
											loadingCount++;
											
										} catch (Exception e) {
									
											mt.loading[index] = false;	
										}
										
									}
									
								}
								
							}
							
						}
					
					}
					
				} catch (Exception e) {
				}
				
			}
			
			break;
			
		// start loading the tile source once
		case 11:
		
			// The flag keeps this one-shot even if message 11 is posted again.
			if (!layersTaskStarted) {

				layersTaskStarted = true;
				
				try {
					
					loadTasks.add(new FetchWeatherTask(this).execute((Void) null));
					
				} catch (Exception e) {}
				
			}
			
			break;
			
		default:
			return false;		
		}
		
		return true;
	}

	/**
	 * Static entry point into the private handleMessage, passing back its handled flag.
	 */
	static boolean dispatchMessage(MapScreen screen, Message message) {

		return screen.handleMessage(message);
	}

	// retrieve an available tile loader from the tile loader array
	final TileHttpClient acquireTileLoader() {
		
		// Scans the pool under the activity lock and returns acquire() of the first idle client,
		// or null when all eight are busy.
		synchronized (this) {
		
			for (TileHttpClient thc : this.tileLoaders) {
				
				if (!thc.isBusy()) {
					
					return thc.acquire();
				}
				
			}
			
		}
		
		return null;
	}
	
	// releases a tile loader
	private void releaseTileLoader(int index) {
		
		synchronized (this) {
			
			// Indexes outside 0 to 7 are ignored.
			if ((index >= 0) && (index < 8)) {

				tileLoaders[index].release();
			}
			
		}
		
	}

	static void enableControls(MapScreen screen, boolean enabled) {

		screen.setControlsEnabled(enabled);
	}
	
	/**
	 * With locationUsed and a city, recentres on the city; then stores the visible pixel rectangle
	 * at the current zoom. Example: centre pixel (1000, 500) in a 480 x 648 view gives left 760,
	 * top 176, right 1240, bottom 824.
	 */
	private void updateViewport(boolean locationUsed) {
		
		if ((currentCity != null) && locationUsed) {

			centerLat = currentCity.getLatitude();
			centerLon = currentCity.getLongitude();
		}
		
		Point cl = TileMath.toPixel(
				centerLat,
				centerLon,
				zoom);
	
		int left = cl.x > (viewWidth / 2) ? (cl.x - (viewWidth / 2)) : 0;
		int top = cl.y > (viewHeight / 2) ? (cl.y - (viewHeight / 2)) : 0;
		int right = (cl.x + (viewWidth / 2));
		int bottom = (cl.y + (viewHeight / 2));
		
		this.visibleBounds = new Rect(left, top, right, bottom);
	}
		
	// applies the settings of the current layer and stores the tracking values
	private void refreshLayerState() {
		
		// Any failure, such as a bad layer index or a null city, falls back to full opacity, a
		// ten-minute refresh interval and zoom limits 1 to 8, and the zoom clamp at the end is
		// skipped on that path.
		try {
			
			this.legendImage.setImageBitmap(null);
			
			String layerName;		
			
			if (currentLayerIndex != -1) {

				currentLayer = (ExtendedWarningRecord) this.dataManager.getMapLayers().get(currentLayerIndex);
				// score scales opacity, e.g. 0.6 gives 153 of 255; level is taken as seconds, e.g.
				// 30 gives a 30000 ms refresh interval; startHour and endHour serve as the layer's
				// zoom range.
				layerAlpha = (int) (255.0 * currentLayer.score);
				refreshInterval = currentLayer.level * 1000;
				
				if (currentLayer.region != null) {

					layerName = currentLayer.region;
					
				} else {
					
					layerName = "";
				}
				
				minZoom = currentLayer.startHour;
				maxZoom = currentLayer.endHour;

				// fetch legend
				new LegendImageTask(this, (byte) 0).execute((Void) null);
				
			} else {
				
				currentLayer = null;
				layerAlpha = 255;
				// Base map only: opaque, a 600000 ms refresh interval and the provider's own zoom
				// limits.
				refreshInterval = 10 * 60 * 1000;
				minZoom = this.dataManager.getMinZoom();
				maxZoom = this.dataManager.getMaxZoom();
				layerName = "";
			}
				
			titleText.setText(layerName);
			
			// Tracking values: the channel is Travel for airports, Activities for parks and
			// schools and Weather otherwise; the subproduct is the layer title, or BackgroundOnly
			// for the base map.
			LocationType lt = currentCity.getCityType();
			
			String channel = "Weather", 
				   subproduct;
			
			if (currentLayer != null) {

				subproduct = currentLayer.title;
				
			} else if (currentLayerIndex < 0) {
				
				subproduct = "BackgroundOnly";
				
			} else {
				
				subproduct = "";
			}
			
			if ((lt == LocationType.PARK) 
					|| (lt == LocationType.SCHOOL)
					|| (lt == LocationType.AIRPORT)) {

				if ((lt == LocationType.AIRPORT)) {
					
					channel = "Travel";
					
				} else {
					
					channel = "Activities";
				}
				
			}

			// The dorrivan keys are committed before TrackingParameters.sendTracking runs.
			prefsEditor.putString("dorrivanProduct", "Maps");
			prefsEditor.putString("dorrivanSubProduct", subproduct != null ? subproduct : "");
			prefsEditor.putString("dorrivanPageName", "Maps: " + currentCity.getLocationName());
			prefsEditor.putString("dorrivanFullEnglishName", "");
			prefsEditor.putString("dorrivanChannel", channel);
			prefsEditor.commit();					
			TrackingParameters.sendTracking(dataManager, this.getApplication(), "dorrivan");			
			
			// Keeps zoom inside the new range, e.g. zoom 9 with range 4 to 8 becomes 8.
			if (this.zoom < minZoom) {
				
				this.zoom = minZoom;
			} 
			
			if (this.zoom > maxZoom) {
				
				this.zoom = maxZoom;			
			}
			
		} catch (Exception e) {

			layerAlpha = 255;
			refreshInterval = 10 * 60 * 1000;
			minZoom = 1;
			maxZoom = 8;
		}
		
	}
	
	// remove tiles that have scrolled out of the visible area and recycle their resources
	final void removeOffscreenTiles() {
		
		MapTile mt;
		
		// A tile is dropped when it no longer overlaps visibleBounds or was built for another zoom
		// level; the list is walked backwards under its lock, and each tile is recycled under its
		// own lock before removal.
		synchronized (tiles) {

			for (int x = tiles.size() - 1; x >= 0; x--) {

				if ((mt = (MapTile) tiles.get(x)) != null) {
					
					if ((Rect.intersects(mt.bounds, this.visibleBounds) == false)
							|| (mt.zoomLevel != zoom)) {
	
						synchronized (mt) {
							
							mt.recycle();
						}
	
						tiles.remove(x);
					}
					
				}
				
			}

		}
		
		// Layer rows stay in tileRows even when emptied; only their tiles are removed.
		synchronized (tileRows) {

			for (int x = tileRows.size() - 1; x >= 0; x--) {
				
				for (int y = ((ArrayList) tileRows.get(x)).size() - 1; y >=0; y--) {
					
					if ((mt = (MapTile) ((ArrayList) tileRows.get(x)).get(y)) != null) {
						
						if ((Rect.intersects(mt.bounds, this.visibleBounds) == false)
								|| (mt.zoomLevel != zoom)) {
			
							synchronized (mt) {
								
								mt.recycle();
							}
			
							((ArrayList) tileRows.get(x)).remove(y);
						}
						
					}
							
				}
				
			}
			
		}
			
	}
	
	// parse coordinates of available tiles for each layer
	private void loadMapCoverage() {
		
		// Reads mapCoverage.xml from app-private storage; the expected shape is a layer element
		// with an id attribute, holding topleft and bottomright elements with lat and lon
		// attributes.
		int eventType = -1;
		String tileName = null;
		Double top = null, left = null, bottom = null,
				right = null;
		
		FileInputStream is = null;
		
		try {
				
			
			if ((is = this.openFileInput("mapCoverage.xml")) != null) {
				
				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(is, null);
				eventType = xpp.getEventType();
				
		    	// parse XML
		    	while (eventType != XmlPullParser.END_DOCUMENT) {

		    		switch (eventType) {
		    		
		    		case XmlPullParser.START_TAG:

		                if (xpp.getName().equalsIgnoreCase("layer")) {
		                	
		                	// Reset at each layer start so values from a previous layer never fill
		                	// in a missing corner.
		                	tileName = null; top = null; left = null; bottom = null; right = null;
		                	
		        			for (int counter = 0; counter < xpp.getAttributeCount(); counter++) {
		        				
		        				if (xpp.getAttributeName(counter).equalsIgnoreCase("id")) {

		        					tileName = xpp.getAttributeValue(counter);
		        				}
		        				
		        			}
		        			
		                } else if (xpp.getName().equalsIgnoreCase("topleft")) {
		                	
		        			for (int counter = 0; counter < xpp.getAttributeCount(); counter++) {
		        				
		        				if (xpp.getAttributeName(counter).equalsIgnoreCase("lat")) {
		        					
			        				top = Double.parseDouble(xpp.getAttributeValue(counter));
		        					
		        				} else if (xpp.getAttributeName(counter).equalsIgnoreCase("lon")) {
		        					
		        					left = Double.parseDouble(xpp.getAttributeValue(counter));
		        				}
		        				
		        			}
		        			
		                } else if (xpp.getName().equalsIgnoreCase("bottomright")) {
		                	
		        			for (int counter = 0; counter < xpp.getAttributeCount(); counter++) {
		        				
		        				if (xpp.getAttributeName(counter).equalsIgnoreCase("lat")) {
		        					
		        					bottom = Double.parseDouble(xpp.getAttributeValue(counter));
		        					
		        				} else if (xpp.getAttributeName(counter).equalsIgnoreCase("lon")) {
		        					
		        					right = Double.parseDouble(xpp.getAttributeValue(counter));
		        				}
		        				
		        			}
		        			
		                }
		                
		                break;
		                
		            case XmlPullParser.END_TAG:

		            	String name = xpp.getName();
		
		                if (name.equalsIgnoreCase("layer")) {
		                	
		                	// A layer is kept only when the id and all four coordinates were
		                	// found; a layer without bottomright, for example, is dropped.
		                	if ((tileName != null)
		                			&& (top != null)
		                			&& (left != null)
		                			&& (bottom != null)
		                			&& (right != null)) {
		                		
		                		coverageLayers.add(new TileBounds(
			                			this,
			                			tileName,
			                			top,
			                			left,
			                			bottom,
			                			right));
		                		
		                	}
		                	
		                }
		                
		                break;

		    		}
		    		
		    		eventType = xpp.next();
		    	}
			    
			}
			
		} catch (Exception e) {
			// A missing file or malformed XML is logged; layers parsed before the error stay in
			// coverageLayers.
			Log.w("MapScreen", "Unable to load map coverage", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		
	}

	static void markUserInteracting(MapScreen screen) {

		screen.userInteracting = true;
	}

	static void releaseLoader(MapScreen screen, int index) {

		screen.releaseTileLoader(index);
	}

	static void stopFrameRunning(MapScreen screen) {

		screen.frameRunning = false;
	}
	
	// returns coordinates of the requested layer's tile bounds rectangle
	public final Rect getLayerBounds(String p_name) {
		
		// Case-insensitive name match; returns the first match's rectangle at the current zoom, or
		// null when no coverage layer has that name.
		Iterator iterator = this.coverageLayers.iterator();
		
		TileBounds tb = null;
		
		while (iterator.hasNext()) {
			
			tb = (TileBounds) iterator.next();
			
			if (tb.getName().equalsIgnoreCase(p_name)) {
				
				return tb.rectAtZoom(this.zoom);
			}
			
		}
		
		return null;
	}

	public boolean onTouch(View p_sourceView, MotionEvent event) {

		// Masking strips the pointer index, so secondary-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            
        	lastTouch.set(event.getX(), event.getY());
            touchDown = true;
            
            break;
            
        case MotionEvent.ACTION_POINTER_DOWN:

        	startSpacing = spacing(event);
        	lastSpacing = startSpacing;

            // A pinch starts only when the fingers are more than 10 px apart, which also keeps the
            // later division by startSpacing away from tiny divisors.
            if (startSpacing > 10f) {
            	
            	// save reference copy
            	savedMatrix.set(mapView.savedMatrix);
            	multiTouch = true;
            	midPoint(lastTouch, event);
            }
        	
            break;
            
        case MotionEvent.ACTION_UP:
        	
        	touchDown = false;
        	break;
            
        case MotionEvent.ACTION_POINTER_UP:

        	multiTouch = false;
            touchDown = false;
            // When a finger lifts, the net pinch distance picks the zoom change: every full 128 px
            // is one level, e.g. spacing 400 to 120 gives 280 / 128 = 2 levels out, clamped to
            // minZoom..maxZoom.
            int oldZoom = zoom;
            
			if (lastSpacing < startSpacing) {
				
    			int minusZoom = (int) ((startSpacing - lastSpacing) / 128.0f);			
			
    			if ((zoom - minusZoom) < minZoom) {
    				
    				zoom = minZoom;
    				
    			} else {
    				
    				zoom -= minusZoom;
    			}
    			
			} else {
				
    			int plusZoom = (int) ((lastSpacing - startSpacing) / 128.0f);
    			
    			if ((zoom + plusZoom) > maxZoom) {
    				
    				zoom = maxZoom;
    				
    			} else {
    				
    				zoom += plusZoom;
    			}
    			
			}
			
			// reload tiles at new zoom level if the zoom has been changed
			if (zoom != oldZoom) {
				
				// A changed zoom stops the frame loop, bumps tileRevision so new requests carry
				// the new revision, and posts message 9 to rebuild.
				handler.removeMessages(7);
				frameRunning = false;
				
				tileRevision++;
	        	handler.sendMessage(
	        				handler.obtainMessage(9));
			}
			
            break;
            
        case MotionEvent.ACTION_MOVE:

        	if (touchDown || multiTouch) {
        		
				// Any drag or pinch pauses the animation: the tick and any pending resume message
				// 8 are removed and the play icon is shown.
				userInteracting = true;
				
	        	playButton.setCompoundDrawablesWithIntrinsicBounds(
	        			this.getResources().getDrawable(R.drawable.ic_play_active), null, null, null);
				
				handler.removeMessages(7);
				handler.removeMessages(8);
			}
			
        	if (touchDown) {

	            // A drag posts one reload when none is pending, refreshInterval ms have passed
	            // since lastInteractionTime, and frames are running.
	            if (!scrollPending
	            		&& ((lastInteractionTime + refreshInterval) < System.currentTimeMillis())
	            		&& frameRunning) {

	        		scrollPending = true;
		        	handler.sendMessage(
	        				handler.obtainMessage(9));	
	            }
	            
        		// World size in pixels at this zoom, e.g. 256 << 7 = 32768; the centre is clamped
        		// to half a view from each edge so the view stays inside the map.
        		long dim = 256L << zoom;
        		Integer halfViewWidth = viewWidth / 2,
        				halfViewHeight = viewHeight / 2;
        		
		        Point cl = TileMath.toPixel(
								centerLat,
								centerLon,
								zoom);
			
		        PointF curTouch = new PointF();
		        
	            if (multiTouch) {

	            	midPoint(curTouch, event);
	            	
	            } else {
	            	
	                curTouch.set(event.getX(), event.getY());
	            }
	            
	            // Panning moves the centre opposite to the finger: a 30 px drag to the right gives
	            // lastTouch.x - curTouch.x = -30, so the centre moves 30 px left and the map
	            // follows the finger.
	            cl.x += (int) (lastTouch.x - curTouch.x);
	            
	            if (cl.x < halfViewWidth) {
	
	            	cl.x = halfViewWidth;
	            	
	            } else if ((dim - cl.x) < halfViewWidth) {

	            	cl.x = (int) dim - halfViewWidth; 
	            }
	            
	            cl.y += (int) (lastTouch.y - curTouch.y);
	            
	            if (cl.y < halfViewHeight) {
	
	            	cl.y = halfViewHeight;
	            	
	            } else if ((dim - cl.y) < halfViewHeight) {

	            	cl.y = (int) dim - halfViewHeight; 
	            }
	            
	            // The clamped centre pixel is converted back to latitude and longitude, which
	            // later tile builds and updateViewport use.
	            centerLat = TileMath.tileToLatitude(cl.y, zoom);
	            centerLon = TileMath.tileToLongitude(cl.x, zoom);
	            
	            lastTouch.set(curTouch.x, curTouch.y);
                
                if (multiTouch) {
		            
		            lastSpacing = spacing(event);
	
		            if (lastSpacing > 10f) {
	
		            	// Live preview scale relative to the pinch start, e.g. spacing 200 to 300
		            	// gives 1.5, applied around the view centre; it is pinned to 1 at the zoom
		            	// limits so the preview never shows a zoom that will not be applied.
		            	float scale = (lastSpacing - startSpacing) / startSpacing;
		            	scale += 1;
	
		            	if (((scale > 1) && (zoom == maxZoom))
		            			|| ((scale < 1) && (zoom == minZoom))) {
	
		            		scale = 1;
		            	}
		            	
		            	currentMatrix.set(savedMatrix);
		        		currentMatrix.postScale(
		        				scale,
		        				scale,
		        				halfViewWidth,
		        				halfViewHeight);
		            }
	                
                }
                
	        	this.mapView.postInvalidate();
            }
				
        	break;
        	
		}
		
		return true;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A retained CityRef whose getCityId differs from the freshly computed locale index sends
        // the user to StartupScreen, carrying the same city when there is one.
        CityRef cr = (CityRef) getLastNonConfigurationInstance();
		
        // ISO 639-2 codes fra and fre give localeIndex 0; any other language gives 1.
        localeIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
		
        if ((cr != null) && (cr.getCityId() != localeIndex)) {
    		
    		Intent intent = new Intent(this, StartupScreen.class);
    		
    		City city = cr.getCity();
    		
    		if (city != null) {
    			
    			intent.putExtra("CITY", city);
    		}
    		
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			this.finish();
        }    	
        
        animating = true;
        userInteracting = false;
        frameRunning = false;
        scrollPending = false;
        layersTaskStarted = false;
        touchDown = false;
        multiTouch = false;
        lastFrameTime = 0;
        retryCount = 0;
        loadingCount = 0;
        timeSteps = null;

	    Display display = getWindowManager().getDefaultDisplay();
	    
	    screenWidth = display.getWidth();
	    screenHeight = display.getHeight();

	    viewWidth = screenWidth;
        viewHeight = screenHeight - 152;
        
		setContentView(R.layout.map_screen);
		
		handler = new WeakMapHandler(this);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			
			currentCity = (City) extras.getParcelable("CITY");
			
		} else {
			
			currentCity = null;
		}
        
        // get preferences
		prefs = getSharedPreferences(getResources().getString(R.string.wePrefs), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
        // Used to set and retrive current page
        prefsEditor.putString("curScreenID", "5");
        prefsEditor.commit();
        
        mapTypeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf"); 
        
        // retrieve system selector position from preferences with a default of true (left selector on first run)
        leftSelectorSelected = prefs.getBoolean("systemSelectorLeftSelected", true);

        // The shared lists are created before refreshLayerState and the load tasks at the end of
        // onCreate use them.
        tileInfoRows = new ArrayList();
        tileRows = new ArrayList();
        loadTasks = new ArrayList();
        tiles = new ArrayList();
        coverageLayers = new ArrayList();
        tileCache = new WeatherMessageParser(this);
        
        // initialize map-related constants
        centerLat = null;
        centerLon = null;
       
        progressBar = null;
        
        initialized = false;
                
        // initialize time frame tracking counts
        frameIndex = 0;
        frameCount = 0;
        tileRevision = 0;

        // Defaults: first layer selected and zoom fixed at 7 until the data provider and
        // refreshLayerState supply real values.
        currentLayerIndex = 0;
        zoom = 7;
        minZoom = 7;
        maxZoom = 7;
        
		if (currentCity != null) {
			
			// This local titleText reads R.id.title and shadows the field, which is bound later to
			// R.id.title_text.
			TextView titleText = (TextView) findViewById(R.id.title);

			titleText.setText(currentCity.getCityName(localeIndex));
			titleText.setTypeface(mapTypeface);
			
			if (currentCity.isSelected()) {
				
				titleText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_action_location), null, null, null);
				
			} else {
				
				titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			
			if (currentCity.hasLocationCode()) {

				((ImageView) findViewById(R.id.titleAlart)).setBackgroundResource(R.drawable.ic_alert_active);

			} else {

				((ImageView) findViewById(R.id.titleAlart)).setBackgroundResource(0);
			}
			
			// resize title when there is a region line below it
			TextView titleDescription = (TextView) findViewById(R.id.description);
			
			String region = currentCity.getFormattedPostalCode();
			
			if ((region != null) && (region.length() > 0)) {

				titleText.setTextSize(16.0F);
				titleText.setGravity(Gravity.TOP);
				titleDescription.setText(region);
				titleDescription.setVisibility(View.VISIBLE);

			} else {
				
				titleText.setTextSize(18.0F);
				titleText.setGravity(Gravity.CENTER_VERTICAL);
				titleDescription.setVisibility(View.GONE);
			}
			
			// set location type graphic
			if (currentCity.hasLocationCode()) {

				Button bp = (Button) findViewById(R.id.map_forward_button);
				bp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_drawer_favourite), null, null, null);
				
			} else if (currentCity.getCityType() == LocationType.CITY) {
				
				Button bp = (Button) findViewById(R.id.map_forward_button);
				bp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_drawer_city), null, null, null);
				
			} else if (currentCity.getCityType() == LocationType.PARK) {
				
				Button bp = (Button) findViewById(R.id.map_forward_button);
				bp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_drawer_park), null, null, null);
				
			} else if (currentCity.getCityType() == LocationType.SCHOOL) {
				
				Button bp = (Button) findViewById(R.id.map_forward_button);
				bp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_drawer_school), null, null, null);
				
			} else if (currentCity.getCityType() == LocationType.AIRPORT) {
				
				Button bp = (Button) findViewById(R.id.map_forward_button);
				bp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_drawer_airport), null, null, null);
			}
			
		}
		
		// set appropriate zoom level based on data
		try {

			// The data provider supplies the default zoom and layer count; on any failure zoom
			// stays 7 with no layers.
			dataManager = DataProvider.getInstance(localeIndex, this);
			
			zoom = dataManager.getDefaultZoom();
			layerCount = dataManager.getMapLayers().size();
			
		} catch (Exception e) {

			zoom = 7;
			layerCount = 0;
		}

		if (savedInstanceState != null) {
			
			// called when screen flipped to landscape or portrait
			centerLat = savedInstanceState.getDouble("currentLat", -1);
			centerLon = savedInstanceState.getDouble("currentLong", -1);
			
			// -1 is the default passed to getDouble, so a saved coordinate of exactly -1 is
			// treated the same as none.
			if ((centerLat == -1) || (centerLon == -1)) {
				
				centerLat = null;
				centerLon = null;
			}
			
			zoom = savedInstanceState.getInt("currentZoomLevel", 7);
			
			// A restored state keeps the saved centre instead of jumping back to the city.
			updateViewport(false);

		} else {

			updateViewport(true);
		}

		mapView = new MapTileView(this, this);
		mapView.setOnTouchListener(this);
		 
	    ((RelativeLayout) findViewById(R.id.mapGroupView)).addView(this.mapView);
		
		mapContainer = (RelativeLayout) findViewById(R.id.mapLayout);
		bottomPanel = (RelativeLayout) findViewById(R.id.bottomPanel);
		zoomControls = (LinearLayout) findViewById(R.id.map_zoom_controls);
		zoomControls.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.bringToFront();
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTypeface(mapTypeface);
		
		timeText = (TextView) findViewById(R.id.time_text);
		timeText.setTypeface(mapTypeface);
		tempText = (TextView) findViewById(R.id.temp_text);
		tempText.setTypeface(mapTypeface);
		windText = (TextView) findViewById(R.id.wind_text);
		windText.setTypeface(mapTypeface);
		
		timeSeekBar = (SeekBar) findViewById(R.id.seek_bar);

        playButton = (Button) findViewById(R.id.forecastMiddle);
        rewindButton = (Button) findViewById(R.id.map_rewind_button);
        forwardButton = (Button) findViewById(R.id.map_forward_button);
        
		legendImage = (ImageView) findViewById(R.id.legend_image);
		legendImage.bringToFront();
		
		findViewById(R.id.mapSubPanel).bringToFront();
		
		findViewById(R.id.mapTopPanel).bringToFront();

        // set play button listeners
        playButton.setOnClickListener(playListener);
        
        // set rewind button listeners
        rewindButton.setOnClickListener(rewindListener);
        
        // set forward button listeners
        forwardButton.setOnClickListener(forwardListener);

        // set previous location button
        Button b = (Button) findViewById(R.id.map_previous_location_button);
        b.setOnClickListener(prevListener);
        
        // set next location button
        b = (Button) findViewById(R.id.map_next_location_button);
        b.setOnClickListener(this.nextListener);
        
        b = (Button) findViewById(R.id.config);
        b.setOnClickListener(settingsListener);

        // hook up seek bar
        timeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        
        // Controls stay disabled until message 2 finds loading complete.
        setControlsEnabled(false);
     
        findViewById(R.id.sytemSelectorLeft).bringToFront();
        findViewById(R.id.map_zoom_controls).bringToFront();        
		
        // do layer lookup
        refreshLayerState();
        
    	tileLoaders = new TileHttpClient[8];
    	
    	for (int x=0; x < 8; x++) {
    		
    		this.tileLoaders[x] = new TileHttpClient(this, x);
    	}
    	
    	loadMapCoverage();
    	
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    	
        // preview available tile catalog
		loadTasks.add(new FetchWeatherTask(this)
				.execute((Void) null));
		
		// ForecastLoadTask is not added to loadTasks, so it never holds back the queue-empty
		// checks.
		new ForecastLoadTask(this, (byte) 0)
			.execute((Void) null);
    }

    @Override
    protected void onDestroy() {
    	
    	// Clearing animating first stops message 7 from rescheduling itself.
    	animating = false;
    	
    	// store last used layer id
    	prefsEditor.putInt("mapCurrentLayer", currentLayerIndex);
    	prefsEditor.commit();
    	
    	// clear out any tile references
    	MapTile mt;
    	
    	Iterator itt = tiles.iterator();
    	
    	while (itt.hasNext()) {
    		
    		if ((mt = (MapTile) itt.next()) != null) {

    			synchronized (mt) {
	    			
	    			mt.recycle();
	    			mt.clear();
    			}
    			
    		}
    		
    	}
    	
    	for (int x = 0; x < tileRows.size(); x++) {
    		
        	itt = ((ArrayList) tileRows.get(x)).iterator();

        	while (itt.hasNext()) {

        		if ((mt = (MapTile) itt.next()) != null) {

        			synchronized (mt) {
        				
        				mt.recycle();
        				mt.clear();
        			}
        			
        		}
        		
        	}
        	
    	}
    	
    	// release any tasks that didn't finish
    	for (int y = 0; y < loadTasks.size(); y++) {
    		
    		((AsyncTask) loadTasks.get(y)).cancel(true);
    	}
    	
    	System.gc();
    	
    	// cleanup cache
    	WeatherUtils.pruneCacheFiles(this, 
    			this.dataManager.getCacheSize().intValue(), 
    			this.dataManager.getCacheShrinkFactor().doubleValue());
    	
    	// destroy queue handlers
		this.handler.removeMessages(7);
		// The repeating and rebuild messages are removed so they do not run after teardown.
		this.handler.removeMessages(2);
		this.handler.removeMessages(9);
		this.handler.removeMessages(1);
		this.handler.removeMessages(10);

		if (adTracker != null) {

			adTracker.destroyAdView();
		}
		
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {

    	removeOffscreenTiles();
    	super.onLowMemory();
    }

    @Override
    protected void onPause() {

    	// Stops the animation tick and queue pump; onResume re-posts both when the screen stays
    	// open.
    	super.onPause();

    	handler.removeMessages(7);
    	handler.removeMessages(2);

    	if (adTracker != null) {

    		adTracker.scheduleCleanup();
    	}
    }

    @Override
	protected void onResume() {

		boolean isFinished = false;
		// A non-negative ROAMINGCITY value is compared with the current city's id; a different id
		// that resolves to a city restarts StartupScreen with that city.
		int fromOptions = prefs.getInt("ROAMINGCITY", -1);

		// A selected city must still exist as a manual city; if it is gone the screen finishes,
		// returning RESULT_OK when no manual cities remain and going through StartupScreen
		// otherwise.
		if ((currentCity != null) && currentCity.isSelected()) {

			if (fromOptions < 0) {

				City cik = City.getCity(this, currentCity.getId().intValue(), CitySource.MANUAL);
				
				if (cik == null) {
					
					if (WeatherEyeContentProvider.countManualCities(this) <= 0) {
						
						setResult(RESULT_OK);
						
					} else {
						
			    		Intent intent = new Intent(this, StartupScreen.class);
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);			
					}
					
					this.finish();

				} else {
					
					currentCity.clearSelected();
					((TextView) findViewById(R.id.title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					
					isFinished = true;
				}
				
			} else {

				if (currentCity.getId().intValue() != fromOptions) {

					City nc = City.getCity(this, fromOptions);
					
					if (nc != null) {
						
						Intent intent = new Intent(this, StartupScreen.class);
						intent.putExtra("CITY", nc);
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);			
						
						this.finish();
						
					} else {

						isFinished = true;
					}
					
				} else {

					isFinished = true;
				}
				
			}
			
		} else if ((currentCity == null) || (City.getCity(this, currentCity.getId().intValue(), CitySource.MANUAL) == null)) {
			
			// A null city, or one no longer stored as manual, also finishes the screen, going
			// through StartupScreen unless there are no manual cities and no ROAMINGCITY value.
			if ((WeatherEyeContentProvider.countManualCities(this) <= 0) && (fromOptions < 0)) {
				
				setResult(RESULT_OK);
				
			} else {
				
	    		Intent intent = new Intent(this, StartupScreen.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);			
				
			}
			
			this.finish();
			
		} else {
			
			isFinished = true;
		}

		// Only when the screen stays open are the timer messages restarted and the ad shown or
		// refreshed.
		if (isFinished) {

			prefsEditor.putString("adPageValue", "");
			prefsEditor.commit();

			// Used to determine whether to put up the left or right selector depending on locale
			leftSelectorSelected = prefs.getBoolean("systemSelectorLeftSelected", true);
	        
	    	if (!handler.hasMessages(7)) {

	        	handler.sendMessage(
	        			handler.obtainMessage(7));	    		
			}
			
			if (!handler.hasMessages(2)) {
				
				handler.sendMessage(
	        			handler.obtainMessage(2));
			}
			
			if (!AdHelper.isAdLoaded(this)) {	// Ad not loaded yet
				
				// Increment the local impression count for ad campaign purposes
				prefsEditor.putInt("impressionCount", prefs.getInt("impressionCount", 0) + 1);
				prefsEditor.commit();				
				
				// showAd may return null, in which case no ad request is made; useAdPath chooses
				// the request builder that takes the tracker's ad parameters.
				adTracker = AdHelper.showAd(this, dataManager, currentCity, "maps");
				
				if (adTracker != null) {
					
					if (AdHelper.useAdPath) {
						adTracker.loadAd(AdHelper.buildAdRequestWithCallback(this, dataManager, "maps", adTracker.getAdParams()));
					} else {
						adTracker.loadAd(AdHelper.buildAdRequest(this, dataManager, "maps"));
					}
					
				}
				
			} else {
				
				AdHelper.refreshAd(this);
			}
		}
		
		super.onResume();
	}
	
}
