/*
 * Draws the map around the screen's center latitude and longitude at its zoom: a black background,
 * then the basemap tile for each visible tile position, then each enabled overlay row's tile for
 * the current animation frame. For each position it builds a quadkey and looks the tile up in
 * screen.tiles or in the matching row of screen.tileRows. When a tile is missing and frameRunning
 * is set, it adds an empty MapTile and asks the screen's handler, with message 10, to carry on
 * loading. Missing basemap tiles also get a TileLoadTask added to screen.loadTasks.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

final class MapTileView extends View {
	final MapScreen screen;

	Paint backgroundPaint;
	Paint labelPaint;
	long lastDrawn;
	boolean redrawPending;
	Matrix savedMatrix;
	Paint tilePaint;
	Rect viewRect;

	public MapTileView(MapScreen mapscreen, Context context) {
		super(context);

		screen = mapscreen;
		tilePaint = new Paint();
		tilePaint.setColor(-1);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		labelPaint = new Paint();
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextSize(14F);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		viewRect = new Rect(0, 0, screen.viewWidth, screen.viewHeight);
		lastDrawn = 0L;
		savedMatrix = null;
		redrawPending = false;
	}

	/**
	 * Reports whether requestRedraw was called since the last check and clears the flag, so each
	 * request is seen once.
	 */
	public boolean consumeRedrawRequest() {
		boolean flag = redrawPending;
		redrawPending = false;

		return flag;
	}

	public void requestRedraw() {
		redrawPending = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			int bottom = screen.mapContainer.getHeight();
			int bottomPanelHeight = screen.bottomPanel.getHeight();
			// The view size is the screen size minus the map container and bottom panel heights,
			// and it is recomputed whenever they change; the canvas matrix at that moment is kept
			// for draws outside multi-touch.
			if (screen.viewWidth != screen.screenWidth || screen.viewHeight != screen.screenHeight - bottom - bottomPanelHeight) {
				screen.viewWidth = screen.screenWidth;
				screen.viewHeight = screen.screenHeight - screen.mapContainer.getHeight()
						- screen.bottomPanel.getHeight();
				viewRect.set(0, 0, screen.viewWidth, screen.viewHeight);
				savedMatrix = canvas.getMatrix();
			}
			
			// During multi-touch the screen's gesture matrix transforms the whole drawing;
			// otherwise the saved matrix is restored.
			if (screen.multiTouch) {
				canvas.setMatrix(screen.currentMatrix);
			} else {
				canvas.setMatrix(savedMatrix);
			}
			
			canvas.drawRect(viewRect, backgroundPaint);
			// Without a center position only the background is drawn.
			if (screen.centerLat == null || screen.centerLon == null) {
				return;
			}
			
			// centerPixel is in world pixels at this zoom, and the visible rectangle is the view
			// size centered on it, with left and top held at 0. For example, center (300, 200) in
			// a 480x320 view gives left 60, top 40, right 540 and bottom 360.
			Point centerPixel = TileMath.toPixel(screen.centerLat, screen.centerLon, screen.zoom);
			int left = 0;
			int top = 0;
			
			if (centerPixel.x > screen.viewWidth / 2) {
				left = centerPixel.x - screen.viewWidth / 2;
			}

			if (centerPixel.y > screen.viewHeight / 2) {
				top = centerPixel.y - screen.viewHeight / 2;
			}

			int right = centerPixel.x + screen.viewWidth / 2;
			int bottomPx = centerPixel.y + screen.viewHeight / 2;
			screen.visibleBounds = new Rect(left, top, right, bottomPx);
			// A tile index is the pixel position divided by 256, so the example above covers tiles
			// x 0..2 and y 0..1.
			Point topLeftTile = TileMath.pixelToTile(left, top);
			Point bottomRightTile = TileMath.pixelToTile(right, bottomPx);
			for (int xTile = 0; xTile <= bottomRightTile.x - topLeftTile.x; xTile++) {
				for (int yTile = 0; yTile <= bottomRightTile.y - topLeftTile.y; yTile++) {
					int wrappedX = xTile + topLeftTile.x;
					int wrappedY = yTile + topLeftTile.y;
					String quadKey = TileMath.tileToQuadKey(wrappedX, wrappedY, screen.zoom);
					
					synchronized (screen.tiles) {
						MapTile basemapTile = MapScreen.findTile(screen.tiles, quadKey);
						if (basemapTile != null) {
							// A basemap tile with bytes but no bitmap is decoded on demand;
							// selectLayer does nothing while the bytes are still missing.
							if (basemapTile.bitmap == null) {
								basemapTile.selectLayer(0);
							}
							if (basemapTile.bitmap != null) {
								Rect tileRect = new Rect(basemapTile.bounds);
								// intersect clips tileRect to the visible area. The source
								// rectangle is the same clip in the bitmap's own 0..255
								// coordinates, and the destination is shifted by the view origin;
								// for example, a tile spanning 256..512 with left 60 draws from
								// source x 0..256 to view x 196..452.
								if (tileRect.intersect(screen.visibleBounds)) {
									Rect sourceRect = new Rect(tileRect.left % 256, tileRect.top % 256, tileRect.left % 256
											+ tileRect.width(), tileRect.top % 256 + tileRect.height());
									Rect destRect = new Rect(tileRect.left - left, tileRect.top - top, tileRect.right - left,
											tileRect.bottom - top);
									canvas.drawBitmap(basemapTile.bitmap, sourceRect, destRect, tilePaint);
								}
							}
						} else if (screen.frameRunning) {
							Point tilePos = TileMath.quadKeyToTile(quadKey);
							int tileLeft = 256 * tilePos.x;
							int tileRight = tileLeft + 256;
							int tileTop = 256 * tilePos.y;
							int tileBottom = tileTop + 256;
							// The placeholder goes into the list before its load is queued, so
							// later frames find it and do not queue it again; one layer slot is
							// enough for basemap bytes.
							MapTile newTile = new MapTile(screen, quadKey, tileLeft, tileTop, tileRight, tileBottom, -1, 1);
							screen.tiles.add(newTile);

							try {
								// loading[0] is set before the request is built and cleared if
								// that fails. Layer index -1 marks a basemap request, and the
								// current tileRevision is captured with it.
								newTile.loading[0] = true;
								TileRequest request = new TileRequest(screen, Integer.valueOf(-1), quadKey,
										Integer.valueOf(screen.tileRevision));
								TileLoadTask task = new TileLoadTask(screen, request, (byte) 0);
								screen.loadTasks.add(task);
								screen.loadingCount = screen.loadingCount + 1;
							} catch (Exception e) {
								newTile.loading[0] = false;
							}

							// Message 10 is sent only when none is already pending, however many
							// tiles are missing.
							if (!screen.handler.hasMessages(10)) {
								screen.handler.sendMessage(screen.handler.obtainMessage(10));
							}
						}
					}

					// Overlays for the same tile position are drawn after the basemap, under the
					// tileRows lock; row i of tileInfoRows describes row i of tileRows.
					synchronized (screen.tileRows) {
						for (int yTile2 = 0; yTile2 < screen.tileInfoRows.size(); ++yTile2) {
							ArrayList info = (ArrayList) screen.tileInfoRows.get(yTile2);
							if (screen.currentLayerIndex >= 0 && info.size() > 0) {
								TileUrlParams params = (TileUrlParams) info.get(screen.frameIndex);
								if (params != null && params.enabled) {
									// Overlays are painted with the screen's layer alpha.
									labelPaint.setAlpha(screen.layerAlpha);
									ArrayList rows = (ArrayList) screen.tileRows.get(yTile2);
									MapTile tile = MapScreen.findTile(rows, quadKey);
									// A missing overlay tile is added to every row at once, with
									// the current layer index as its period and one data slot per
									// frame; while frames are not running the row is skipped
									// instead.
									if (tile == null) {
										if (!screen.frameRunning) {
											continue;
										}
										
										Point tilePos = TileMath.quadKeyToTile(quadKey);
										int tileLeft = 256 * tilePos.x;
										int tileRight = tileLeft + 256;
										int tileTop = 256 * tilePos.y;
										int tileBottom = tileTop + 256;
										
										int index;
										for (index = 0; index < screen.tileRows.size(); index++) {
											ArrayList tileRow = (ArrayList) screen.tileRows.get(index);
											MapTile missingTile = new MapTile(screen, quadKey, tileLeft, tileTop, tileRight,
													tileBottom, screen.currentLayerIndex, screen.frameCount);
											tileRow.add(missingTile);
										}
										
										if (!screen.handler.hasMessages(10)) {
											screen.handler.sendMessage(screen.handler.obtainMessage(10));
										}
									} else if (tile.data[screen.frameIndex] != null) {
										Rect newBounds = new Rect(tile.bounds);
										if (newBounds.intersect(screen.visibleBounds)) {
											Rect newSourceRect = new Rect(newBounds.left % 256, newBounds.top % 256,
													newBounds.left % 256 + newBounds.width(), newBounds.top % 256
															+ newBounds.height());
											Rect newDestRect = new Rect(newBounds.left - left, newBounds.top - top,
													newBounds.right - left, newBounds.bottom - top);
											// The frame's layer is decoded only when the tile
											// holds a different one, so stepping through frames
											// decodes each tile again.
											if (tile.bitmapIndex != screen.frameIndex) {
												tile.selectLayer(screen.frameIndex);
											}
											
											if (tile.bitmap != null) {
												canvas.drawBitmap(tile.bitmap, newSourceRect, newDestRect, labelPaint);
											}
										}
									} else if (screen.frameRunning && !screen.handler.hasMessages(10)) {
										screen.handler.sendMessage(screen.handler.obtainMessage(10));
									}
								}
							}
						}
					}
				}
			}

			return;
		} catch (Exception e) {
			return;
		}
	}
}
