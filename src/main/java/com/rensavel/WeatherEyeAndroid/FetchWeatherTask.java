/*
 * Background task that downloads the map base description and starts the next loading step.
 * doInBackground fills the placeholders in the data manager's base-tile value to form the URL and
 * parses the response into MapScreen's shared tileCache. It resets tileCache when no stream comes
 * back or the status is not 200. onPostExecute then tests tileCache.imageUrl: null shows a
 * retry/cancel dialog, and otherwise this task leaves loadTasks and a LayerParseTask is started
 * and tracked in its place.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;

final class FetchWeatherTask extends AsyncTask
{
  final MapScreen mapScreen;

  public FetchWeatherTask(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  private Void fetchData()
  {
    try
    {
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      String str = TrackingParameters.replacePlaceholders(this.mapScreen.dataManager.getMapBaseTileValue(), this.mapScreen, true);
      InputStream localInputStream = WeatherUtils.fetchStream(str, localDefaultHttpClient);
      if (localInputStream != null)
      {
        this.mapScreen.tileCache.parse(localInputStream);
        // reset clears imageUrl, which is what onPostExecute tests, so a non-200 reply ends in the
        // error dialog even though parsing succeeded.
        if (this.mapScreen.tileCache.getStatusCode().intValue() != 200)
          this.mapScreen.tileCache.reset();
        return null;
      }
      this.mapScreen.tileCache.reset();
      return null;
    }
    catch (Exception localException)
    {
    }
    // Exceptions are swallowed here, and tileCache keeps whatever parse had stored before the
    // failure.
    return null;
  }

  public final Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchData();
  }

  public final void onPostExecute(Object paramObject)
  {
    try
    {
      Resources localResources = this.mapScreen.getResources();
      if (this.mapScreen.tileCache.imageUrl == null)
      {
        // Both buttons go to negativeListener. setCancelable(false) means the back key cannot
        // dismiss the dialog, so the user must choose one of the buttons.
        new AlertDialog.Builder(this.mapScreen).setTitle(localResources.getString(R.string.map_base_error_title)).setMessage(localResources.getString(R.string.map_base_error_message)).setPositiveButton(localResources.getString(R.string.retry), this.mapScreen.negativeListener).setNegativeButton(localResources.getString(R.string.cancel), this.mapScreen.negativeListener).setCancelable(false).show();
        return;
      }
      this.mapScreen.loadTasks.remove(this);
      // execute returns the task itself, so loadTasks holds the running LayerParseTask. The byte
      // argument only selects that constructor.
      this.mapScreen.loadTasks.add(new LayerParseTask(this.mapScreen, (byte)0).execute(new Void[] { null }));
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public final void onProgressUpdate(Object[] paramArrayOfObject)
  {
  }
}
