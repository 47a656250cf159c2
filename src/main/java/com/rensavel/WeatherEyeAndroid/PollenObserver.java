package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

//  Reloads the pollen data when the observed content changes.
final class PollenObserver extends ContentObserver {
    final ReportScreen reportScreen;

    public PollenObserver(ReportScreen reportScreen, Handler handler) {
        super(handler);
        this.reportScreen = reportScreen;
    }

    /**
     * At most one PollenLoader runs at a time. PollenLoader sets pollenLoader to null in
     * onPostExecute, so the next change after that starts a new load.
     */
    @Override
    public void onChange(boolean selfChange) {
        //  If we are already trying to load pollen data then
        //  there is nothing to do here.
        if (null == reportScreen.pollenLoader) {
            reportScreen.pollenLoader = new PollenLoader(reportScreen);
            reportScreen.pollenLoader.execute((Void)null);
        }
        super.onChange(selfChange);
    }

}
