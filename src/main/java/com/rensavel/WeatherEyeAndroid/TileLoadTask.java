/*
 * Loads one tile's image bytes on a background thread for a TileRequest. Layer index -1 means a
 * basemap tile: it is read from a cached PNG in the app's files directory if one exists, and
 * otherwise downloaded with a TileHttpClient and written to that cache. Any other index is an
 * animation frame, downloaded for every enabled overlay row and stored in that frame's slot.
 * Results go into the MapTile through setData and post a redraw; onPostExecute then drops the task
 * from loadTasks, lowers the counters and sends handler message 2.
 */
package com.rensavel.WeatherEyeAndroid;

import android.graphics.Rect;
import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

final class TileLoadTask extends AsyncTask {
   final MapScreen screen;

   TileRequest request;

   private TileLoadTask(MapScreen screen, TileRequest request) {
      this.screen = screen;
      this.request = request;
   }

   TileLoadTask(MapScreen screen, TileRequest request, byte marker) {
      this(screen, request);
   }

   private Void loadTile() {
      // Nothing loads unless the screen's animating flag is set, and it is checked again before
      // each tile, so clearing it stops work partway through.
      if (!this.screen.animating) {
         return null;
      }

      try {
         // request.zoom holds the tileRevision captured when the request was made; if the revision
         // has changed since then, nothing is loaded.
         if (this.request.zoom.intValue() == this.screen.tileRevision) {
            if (this.request.layerIndex.intValue() == -1) {
               if (!this.screen.animating) {
                  return null;
               }

               MapTile tile = MapScreen.findTile(this.screen.tiles, this.request.quadKey);
               // A basemap load is skipped when the tile is gone, already has bytes, is out of
               // view or belongs to another zoom; its loading flag is cleared so it can be queued
               // again.
               if (tile == null || tile.data[0] != null || !Rect.intersects(tile.bounds, this.screen.visibleBounds) || tile.zoomLevel != this.screen.zoom) {
                  if (tile != null) {
                     tile.loading[0] = false;
                  }
               } else {
                  // The cache name is "M" plus the quadkey, so tile 0313 is stored as M0313.png.
                  String fileName = "M" + tile.quadKey + ".png";
                  File file = new File(this.screen.getFilesDir() + "/" + fileName);
                  byte[] bytes = null;
                  if (file.exists()) {
                     InputStream input;
                     try {
                        input = new FileInputStream(file);
                        long length = file.length();
                        // A file of 2147483647 bytes or more gets no buffer and counts as a
                        // failure.
                        if (length < 2147483647L) {
                           bytes = new byte[(int) length];
                        }
                     } catch (Exception e) {
                        input = null;
                        bytes = null;
                     }

                     if (input != null) {
                        // a failed or short read discards the buffer; the stream is always closed
                        try {
                           int offset = 0;
                           // read may return fewer bytes than asked, so it loops until the buffer
                           // is full. A negative return stops early and discards the buffer.
                           while (bytes != null && offset < bytes.length) {
                              int read = input.read(bytes, offset, bytes.length - offset);
                              if (read < 0) {
                                 bytes = null;
                                 break;
                              }
                              offset += read;
                           }
                        } catch (Exception e) {
                           bytes = null;
                        } finally {
                           try {
                              input.close();
                           } catch (Exception e) {
                           }
                        }
                     }
                  } else {
                     // The template's {subdomain}, {culture} and {quadkey} placeholders are filled
                     // in; localeIndex 0 selects fr-CA and any other value en-CA.
                     String url = this.screen.tileCache.getImageUrl().replaceAll("\\{subdomain\\}", this.screen.tileCache.randomString()).replaceAll("\\{culture\\}", this.screen.localeIndex == 0 ? "fr-CA" : "en-CA").replaceAll("\\{quadkey\\}", tile.quadKey);
                     // When no client is available the download is skipped, and that counts as a
                     // failure below.
                     TileHttpClient client = this.screen.acquireTileLoader();
                     if (client != null) {
                        bytes = WeatherUtils.fetchBytes(url, client);
                        MapScreen.releaseLoader(this.screen, client.getSlotIndex());
                     } else {
                        bytes = null;
                     }

                     if (bytes != null) {
                        DataOutputStream output = null;
                        try {
                           // Mode 0 is private mode, which overwrites any older file. The cache
                           // write is best effort: a failure is ignored and the downloaded bytes
                           // are still used.
                           output = new DataOutputStream(this.screen.openFileOutput(fileName, 0));
                           output.write(bytes);
                           output.flush();
                           tile.failCount = 0;
                        } catch (Exception e) {
                        } finally {
                           if (output != null) {
                              try {
                                 output.close();
                              } catch (Exception e) {
                              }
                           }
                        }
                     }

                     // A network failure counts once, in the else branch below.
                     tile.loading[0] = false;
                  }

                  // Cached and downloaded bytes both end here; they are stored under the tile's
                  // lock and an invalidate is posted so the UI thread draws them.
                  if (bytes != null && tile != null) {
                     tile.failCount = 0;
                     synchronized (tile) {
                        tile.setData(bytes, 0, System.currentTimeMillis());
                        this.screen.mapView.postInvalidate();
                     }
                  } else {
                     tile.failCount = 1 + tile.failCount;
                  }
               }
            } else {
               // Every overlay row is visited, with tileInfoRows and tileRows indexed in parallel
               // and the request's layerIndex choosing the frame within each row.
               for (int row = 0; row < this.screen.tileInfoRows.size(); row++) {
                  ArrayList infoRow = (ArrayList) this.screen.tileInfoRows.get(row);
                  ArrayList tileRow = (ArrayList) this.screen.tileRows.get(row);
                  TileUrlParams params = (TileUrlParams) infoRow.get(this.request.layerIndex);
                  Rect layerBounds = this.screen.getLayerBounds(params.boundsKey);
                  if (params != null && params.enabled) {
                     if (!this.screen.animating) {
                        return null;
                     }

                     MapTile tile = MapScreen.findTile(tileRow, this.request.quadKey);
                     // A tile outside the layer's bounds gets failCount 2 and is not fetched.
                     if (layerBounds != null && tile != null && !Rect.intersects(layerBounds, tile.bounds)) {
                        tile.failCount = 2;
                     } else if (tile != null && tile.data[this.request.layerIndex] == null && Rect.intersects(tile.bounds, this.screen.visibleBounds)
                           && tile.zoomLevel == this.screen.zoom && tile.period == this.screen.currentLayerIndex) {
                        // This is reached only for a tile that has no bytes for this frame,
                        // overlaps the view, matches the current zoom and has the current layer
                        // index as its period.
                        tile.loading[this.request.layerIndex] = true;
                        // The layer's code string is the URL template: {45} and {47} take the
                        // row's x and y parameters, and {43} takes the quadkey.
                        String url = this.screen.currentLayer.code.replaceAll("\\{45\\}", params.xParam).replaceAll("\\{47\\}", params.yParam).replaceAll("\\{43\\}", tile.quadKey);
                        TileHttpClient client = this.screen.acquireTileLoader();
                        byte[] bytes;
                        if (client != null) {
                           bytes = WeatherUtils.fetchBytes(url, client);
                           MapScreen.releaseLoader(this.screen, client.getSlotIndex());
                        } else {
                           bytes = null;
                        }

                        if (bytes != null && tile != null) {
                           tile.failCount = 0;
                           synchronized (tile) {
                              tile.setData(bytes, this.request.layerIndex, System.currentTimeMillis());
                              tile.loading[this.request.layerIndex] = false;
                              // Only the frame on screen is decoded and redrawn at once; other
                              // frames stay as bytes until they are shown.
                              if (this.request.layerIndex.intValue() == this.screen.frameIndex) {
                                 tile.selectLayer(this.request.layerIndex);
                                 this.screen.mapView.postInvalidate();
                              }
                           }
                        } else if (tile != null) {
                           // On failure the count grows and the loading flag clears, so a later
                           // pass can request the tile again.
                           tile.failCount = 1 + tile.failCount;
                           tile.loading[this.request.layerIndex] = false;
                        }
                     }
                  }
               }
            }
         }

         // This also runs for stale requests, but not after the animating checks return early or
         // after an exception.
         this.screen.removeOffscreenTiles();
         return null;
      } catch (Exception e) {
         return null;
      }
   }

   public final int getLayerIndex() {
      // With no request this returns -1, the same index that basemap requests use.
      return this.request != null ? this.request.layerIndex : -1;
   }

   public final Object doInBackground(Object... params) {
      return loadTile();
   }

   public final void onPostExecute(Object result) {
      // This runs on the UI thread: the finished task leaves loadTasks, retryCount and
      // loadingCount drop by one each, and message 2 is sent only if none is pending.
      try {
         this.screen.loadTasks.remove(this);
         synchronized (this.screen.retryCount) {
            this.screen.retryCount = this.screen.retryCount.intValue() - 1;
         }

         this.screen.loadingCount = this.screen.loadingCount - 1;
         if (!this.screen.handler.hasMessages(2)) {
            this.screen.handler.sendMessage(this.screen.handler.obtainMessage(2));
         }
      } catch (Exception e) {
      }

      // The redraw is posted even when the bookkeeping above threw.
      this.screen.mapView.postInvalidate();
   }
}
