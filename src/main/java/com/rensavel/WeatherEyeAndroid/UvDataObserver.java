package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

//  Reloads the UV data when the observed content changes so that
//  the health and environment report can be updated.
final class UvDataObserver extends ContentObserver {
    final ReportScreen reportScreen;

    public UvDataObserver(ReportScreen reportScreen, Handler handler) {
        super(handler);
        this.reportScreen = reportScreen;
    }

    /**
     * Shares uvLoader with UvObserver, so at most one UvLoader runs whichever observer fires.
     */
    @Override
    public void onChange(boolean selfChange) {
        if (null == reportScreen.uvLoader) {
            reportScreen.uvLoader = new UvLoader(reportScreen);
            reportScreen.uvLoader.execute((Void)null);
        }
        super.onChange(selfChange);
    }
}
