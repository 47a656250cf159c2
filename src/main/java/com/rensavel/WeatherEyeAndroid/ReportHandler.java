/*
 * A Handler that also carries the report screen and an index fixed at construction, read back
 * through getIndex.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Handler;

class ReportHandler extends Handler {
    public ReportHandler(ReportScreen reportScreen, int index) {
        this.reportScreen = reportScreen;
        this.index = index;
    }
    
    public final int getIndex() {
        return index;
    }
    
    final ReportScreen reportScreen;
    private int index;
}
