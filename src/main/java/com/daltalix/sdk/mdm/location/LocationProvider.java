package com.daltalix.sdk.mdm.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.daltalix.sdk.core.biz.entity.Location;
import com.daltalix.sdk.core.logger.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * keeps the last location of the device from {@link LocationManager} and hands each new one to its listeners.
 */
public class LocationProvider {

    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private static final LocationProvider INSTANCE = new LocationProvider();

    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationManager locationManager;
    private volatile Location lastLocation;

    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            update(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationProvider() {
    }

    public static LocationProvider getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isStarted() {
        return locationManager != null;
    }

    public synchronized void start(Context context) {
        if (locationManager != null) {
            return;
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            try {
                update(locationManager.getLastKnownLocation(provider));
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, systemListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                Logger.p("no permission to read the location of " + provider, e);
            }
        }
    }

    public synchronized void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
            locationManager = null;
        }
    }

    public void addListener(LocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    private void update(android.location.Location systemLocation) {
        if (systemLocation == null) {
            return;
        }
        Location location = new Location();
        location.setLatitude(systemLocation.getLatitude());
        location.setLongitude(systemLocation.getLongitude());
        lastLocation = location;
        for (LocationListener listener : listeners) {
            listener.onLocation(location);
        }
    }

    public interface LocationListener {
        void onLocation(Location location);
    }
}
