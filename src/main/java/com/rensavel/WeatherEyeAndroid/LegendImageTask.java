/*
 * Loads the legend image for the current layer and locale and shows it in MapScreen.legendImage. A
 * cached PNG in the app's files directory, named from the layer index and locale index, is decoded
 * when present. Otherwise the bytes are downloaded from currentLayer.description, written to that
 * file and decoded. onPostExecute always sets the bitmap, so a skip or failure sets null and
 * clears the image.
 */
package com.rensavel.WeatherEyeAndroid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;

final class LegendImageTask extends AsyncTask
{
  Bitmap bitmap = null;
  final MapScreen mapScreen;

  private LegendImageTask(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  LegendImageTask(MapScreen paramMapScreen, byte paramByte)
  {
    this(paramMapScreen);
  }

  private Void loadLegend()
  {
    if ((!this.mapScreen.animating) || (this.mapScreen.currentLayer == null))
      return null;
    try
    {
      // For example, layer index 2 and locale index 1 give the file name 2L1Legend.png.
      String legendPath = this.mapScreen.getFilesDir() + "/" + String.valueOf(this.mapScreen.currentLayerIndex) + "L" + String.valueOf(this.mapScreen.localeIndex) + "Legend.png";
      File localFile = new File(legendPath);
      if (localFile.exists())
      {
        this.bitmap = BitmapFactory.decodeFile(legendPath);
        return null;
      }
      String legendUrl = this.mapScreen.currentLayer.description;
      // openFileOutput writes into getFilesDir, so this bare name refers to the same file that
      // legendPath checks.
      String legendFileName = String.valueOf(String.valueOf(this.mapScreen.currentLayerIndex)) + "L" + String.valueOf(this.mapScreen.localeIndex) + "Legend.png";
      if (legendUrl == null)
        return null;
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      byte[] arrayOfByte = WeatherUtils.fetchBytes(legendUrl, localDefaultHttpClient);
      if (arrayOfByte == null)
        return null;
      // Cache the downloaded legend in the app's files directory
      DataOutputStream localDataOutputStream = new DataOutputStream(this.mapScreen.openFileOutput(legendFileName, 0));
      boolean written = false;
      try
      {
        localDataOutputStream.write(arrayOfByte);
        localDataOutputStream.flush();
        written = true;
      }
      finally
      {
        try
        {
          localDataOutputStream.close();
        }
        finally
        {
          // A failed write or flush deletes the partial file so that the next run downloads again
          // instead of decoding a truncated cache.
          if (!written)
            localFile.delete();
        }
      }
      // The bitmap is decoded from the bytes already in memory rather than by reading the file
      // back.
      this.bitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
      return null;
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  public final Object doInBackground(Object[] paramArrayOfObject)
  {
    return loadLegend();
  }

  public final void onPostExecute(Object paramObject)
  {
    this.mapScreen.legendImage.setImageBitmap(this.bitmap);
  }

  public final void onProgressUpdate(Object[] paramArrayOfObject)
  {
  }
}
