/*
 * Smoothly scrolls the configuration activity's city list to a stored position when run, so the
 * scroll can be posted for later execution.
 */
package com.rensavel.WeatherEyeAndroid;

final class ScrollToPositionRunnable implements Runnable
{
   final WeatherEyeWidgetConfigure activity;
   private final int position;
   
   ScrollToPositionRunnable( WeatherEyeWidgetConfigure activity, int position )
   {
      this.activity = activity;
      this.position = position;
   }
   
   @Override
   public final void run()
   {
      activity.cityListView.smoothScrollToPosition( position );
   }
}
