/*
 * getLngAndLat checks for either location permission and picks GPS, or the network provider if GPS
 * is off. It reports the last known fix once through onLocationResult and then registers a
 * listener for further fixes. The singleton keeps that listener in updates, so each call replaces
 * the previous registration instead of adding another. Only the newest caller's listener receives
 * later fixes.
 */
package com.gardavio.gaga.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The device's position. Without a location permission or an enabled provider nothing is reported.
 * The last known position is given at once (if there is one), later fixes through OnLocationChange.
 */
public class GPSUtils {

    public interface OnLocationResultListener {
        void onLocationResult(Location location);

        void OnLocationChange(Location location);
    }

    private static GPSUtils instance;
    private final Context context;
    private LocationListener updates;

    private GPSUtils(Context context) {
        // The application context lets the singleton outlive whichever screen first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized GPSUtils getInstance(Context context) {
        if (instance == null) instance = new GPSUtils(context);
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void getLngAndLat(final OnLocationResultListener listener) {
        // Either permission is enough; with neither, the method returns without ever calling the
        // listener.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        // GPS is preferred; if both providers are off, nothing is reported and no listener is
        // registered.
        String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) return;
        Location last = lm.getLastKnownLocation(provider);
        if (last != null && listener != null) listener.onLocationResult(last);
        // Removing the old registration keeps only one active, so earlier callers stop getting
        // fixes.
        if (updates != null) lm.removeUpdates(updates);
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener != null) listener.OnLocationChange(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        // Fixes arrive at most every 2000 ms and only after a move of at least 1 metre. They are
        // delivered on the main looper and continue until the next call replaces them.
        lm.requestLocationUpdates(provider, 2000, 1, updates, Looper.getMainLooper());
    }
}
