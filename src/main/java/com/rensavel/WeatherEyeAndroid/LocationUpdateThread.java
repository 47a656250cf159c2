/*
 * Background HandlerThread that registers for network-provider location updates once its looper is
 * ready, so NetworkLocationListener callbacks arrive on this thread. One lock guards the manager,
 * the listener and the destroyed flag, which makes the order of start-up and destroy() matter. If
 * destroy() runs before the looper is prepared, onLooperPrepared registers nothing. If it runs
 * after, the registration is removed, and then the looper is asked to quit.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Process;

// Thread that receives network location updates.
final class LocationUpdateThread extends HandlerThread {
    
    final WeatherEyeServices service;

    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * Guards locationManager, locationListener and destroyed, which are touched both by this
     * thread in onLooperPrepared and by callers of stopUpdates or destroy.
     */
    private final Object lock = new Object();
    private boolean destroyed;
    
    public LocationUpdateThread(final WeatherEyeServices service, final String threadName) {
        
        super(threadName, Process.THREAD_PRIORITY_BACKGROUND); // Set priority low.

        this.service = service;

    }
    
    public final void stopUpdates() {
        
        synchronized (lock) {
            
            if (locationManager != null && locationListener != null) {
                
                locationManager.removeUpdates(locationListener);
                
            }
            
            locationManager = null;
            locationListener = null;
            
        }
        
    }

    public final void destroy() {
        
        synchronized (lock) {
            // The flag is set under the lock before stopping, so a looper prepared later sees it
            // and skips registration. The nested stopUpdates call re-enters the same lock, which
            // Java monitors allow.
            destroyed = true;
            stopUpdates();
        }
        
        // Quit is called after the lock is released. The looper then stops, and onLooperPrepared
        // can no longer run.
        quit();
        
    }

    @Override
    protected final void onLooperPrepared() {
        
        synchronized (lock) {
            if (!destroyed) {
                locationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
                locationListener = new NetworkLocationListener(this);
                
                // Zero minimum time and zero minimum distance ask for every update the provider
                // reports. The request is made on this thread, so updates are delivered to this
                // thread's looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f,
                        locationListener);
            }
        }
        
        super.onLooperPrepared();
        
    }

}
