/*
 * Background task that downloads the current layer's XML description and turns it into MapScreen's
 * per-layer timestep rows. Each layer_subdir starts a new row in both tileInfoRows and tileRows,
 * and each timestep in it becomes a TileUrlParams. mod_time decides whether the server data is
 * newer than lastInteractionTime: newer data clears tiles and bumps tileRevision, and data that is
 * not newer ends the parse early. onPostExecute then either posts handler message 1, shows an
 * error dialog, or re-enables the controls, and it always removes the task from loadTasks.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class LayerParseTask extends AsyncTask
{
  /**
   * Set only by a newer mod_time. onPostExecute reads it to choose the handler-message path over
   * re-enabling the controls.
   */
  boolean updated = false;
  final MapScreen mapScreen;

  LayerParseTask(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  /**
   * The byte parameter is ignored and only gives callers a second constructor signature.
   */
  LayerParseTask(MapScreen paramMapScreen, byte paramByte)
  {
    this(paramMapScreen);
  }

  private Void parseLayers()
  {
    this.updated = false;
    // Nothing is fetched unless animation is on and a layer is selected. Otherwise the task
    // returns at once with updated still false.
    if ((this.mapScreen.animating) && (this.mapScreen.currentLayerIndex >= 0))
    {
      String str = this.mapScreen.currentLayer.link;
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      InputStream localInputStream = WeatherUtils.fetchStream(str, localDefaultHttpClient);
      // animating is read again after the download, so a change made while fetching skips the
      // parse.
      if ((this.mapScreen.animating) && (localInputStream != null))
      {
        try
        {
          XmlPullParserFactory localXmlPullParserFactory = XmlPullParserFactory.newInstance();
          localXmlPullParserFactory.setNamespaceAware(true);
          XmlPullParser localXmlPullParser = localXmlPullParserFactory.newPullParser();
          localXmlPullParser.setInput(localInputStream, null);
          int i = localXmlPullParser.getEventType();
          // These three locals carry state across events: the current row list, its subdirectory
          // and the last layer id.
          ArrayList localTimesteps = null;
          String layerSubdir = null;
          String layerId = null;
          while (i != XmlPullParser.END_DOCUMENT)
          {
            switch (i)
            {
            // The id from the last <layer> is attached to every later timestep
            // until the next <layer>.
            case XmlPullParser.START_TAG:
            {
              String name = localXmlPullParser.getName();
              if (name.equalsIgnoreCase("layer"))
              {
                layerId = null;
                for (int j = 0; j < localXmlPullParser.getAttributeCount(); j++)
                {
                  if (localXmlPullParser.getAttributeName(j).equalsIgnoreCase("id"))
                    layerId = localXmlPullParser.getAttributeValue(j);
                }
              }
              else if (name.equalsIgnoreCase("layer_subdir"))
              {
                // tileInfoRows and tileRows each gain one entry together, so row i of one always
                // pairs with row i of the other.
                layerSubdir = localXmlPullParser.nextText();
                localTimesteps = new ArrayList();
                this.mapScreen.tileInfoRows.add(localTimesteps);
                this.mapScreen.tileRows.add(new ArrayList());
              }
              else if (name.equalsIgnoreCase("timestep"))
              {
                String timestep = localXmlPullParser.nextText();
                // The TileUrlParams is added to the row opened by the latest layer_subdir.
                localTimesteps.add(new TileUrlParams(this.mapScreen, layerId, layerSubdir, timestep));
              }
              else if (name.equalsIgnoreCase("mod_time"))
              {
                // mod_time is in seconds and is scaled to milliseconds to compare with
                // lastInteractionTime. For example, 1500 becomes 1500000.
                long l = 1000L * Long.parseLong(localXmlPullParser.nextText());
                if (l > this.mapScreen.lastInteractionTime)
                {
                  // Newer data is available on the server
                  this.updated = true;
                  // Bumping tileRevision, stopping frames and clearing tiles happen before
                  // lastInteractionTime is raised, so the old tiles are dropped before the new
                  // time is recorded.
                  this.mapScreen.tileRevision++;
                  MapScreen.stopFrameRunning(this.mapScreen);
                  MapScreen.clearAllTiles(this.mapScreen);
                  this.mapScreen.lastInteractionTime = l;
                  // Each newer mod_time publishes progress, which disables the controls on the UI
                  // thread while parsing goes on.
                  publishProgress(new Void[] { null });
                }
                else
                {
                  // When the data is not newer, lastInteractionTime moves forward by 60000 ms and
                  // the parse stops. Returning here still runs the finally block but skips the
                  // frameIndex reset below.
                  this.mapScreen.lastInteractionTime += 60000L;
                  MapScreen.clearScrollPending(this.mapScreen);
                  return null;
                }
              }
              break;
            }
            case XmlPullParser.END_TAG:
              // At the end of timesteps, a changed count resets playback to frame 0
              // and sets the seek bar max to count - 1: 12 frames give max 11.
              if ((localXmlPullParser.getName().equalsIgnoreCase("timesteps")) && (localTimesteps.size() != this.mapScreen.frameCount))
              {
                this.mapScreen.frameCount = localTimesteps.size();
                this.mapScreen.frameIndex = 0;
                // setMax and setProgress are called from the background thread inside
                // doInBackground.
                this.mapScreen.timeSeekBar.setMax(-1 + this.mapScreen.frameCount);
                this.mapScreen.timeSeekBar.setProgress(0);
              }
              break;
            default:
              break;
            }
            i = localXmlPullParser.next();
          }
        }
        catch (Exception localException)
        {
        }
        finally
        {
          try
          {
            localInputStream.close();
          }
          catch (Exception localException2)
          {
          }
          // The client is shut down in finally, so its connections are released whether parsing
          // completed, returned early or threw.
          localDefaultHttpClient.getConnectionManager().shutdown();
        }
        // Reached only after the loop ends or an exception is caught, and not after the early
        // return for unchanged data.
        this.mapScreen.frameIndex = 0;
        return null;
      }
    }
    return null;
  }

  public final Object doInBackground(Object[] paramArrayOfObject)
  {
    return parseLayers();
  }

  /**
   * An update posts a handler message. No rows at all shows a non-cancelable dialog. Otherwise
   * enableControls is called with true. In every case the task then removes itself from loadTasks.
   */
  public final void onPostExecute(Object paramObject)
  {
    if (this.updated)
    {
      // Message 1 is posted instead of re-enabling the controls, and the handler decides what
      // follows an update.
      this.mapScreen.handler.sendMessage(this.mapScreen.handler.obtainMessage(1));
    }
    else if (this.mapScreen.tileInfoRows.size() == 0)
    {
      Resources localResources = this.mapScreen.getResources();
      new AlertDialog.Builder(this.mapScreen).setTitle(localResources.getString(R.string.map_layer_error_title)).setMessage(localResources.getString(R.string.map_layer_error_message)).setPositiveButton(localResources.getString(R.string.retry), this.mapScreen.layerClickListener).setNegativeButton(localResources.getString(R.string.cancel), this.mapScreen.layerClickListener).setCancelable(false).show();
    }
    else
    {
      // With no layer selected (a negative index), a redraw is requested before the controls are
      // turned back on.
      if (this.mapScreen.currentLayerIndex < 0)
        this.mapScreen.mapView.requestRedraw();
      MapScreen.enableControls(this.mapScreen, true);
    }
    try
    {
      // Removal is wrapped in its own try so that a failure here cannot affect the dialog or
      // message already issued above.
      this.mapScreen.loadTasks.remove(this);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Each published update calls enableControls with false while parsing continues.
   */
  public final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    MapScreen.enableControls(this.mapScreen, false);
  }
}
