package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

//  Reloads the UV data when the observed content changes.
final class UvObserver extends ContentObserver {
    final ReportScreen reportScreen;

    public UvObserver(ReportScreen reportScreen, Handler handler) {
        super(handler);
        this.reportScreen = reportScreen;
    }

    /**
     * Starts a UvLoader only when none is running. UvLoader sets uvLoader back to null when done, so
     * changes during a load add no second task.
     */
    @Override
    public void onChange(boolean selfChange) {
        //  If we are already trying to load UV data then
        //  there is nothing to do here.
        if (null == reportScreen.uvLoader) {
            reportScreen.uvLoader = new UvLoader(reportScreen); 
            reportScreen.uvLoader.execute((Void)null);
        }
        super.onChange(selfChange);
    }

}
