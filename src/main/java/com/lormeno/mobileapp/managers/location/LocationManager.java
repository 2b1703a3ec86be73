/*
 * Gives the device's coordinates from the newest cached fix among enabled providers, through one
 * shared instance that initialize() creates. Each getter checks permission and providers, then
 * scans each enabled provider's last fix and keeps the latest; with no fix it returns 0.
 */
package com.lormeno.mobileapp.managers.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

/**
 * The device's location, as content requests send it: the last fix of any enabled provider.
 * initialize() before getInstance().
 */
public class LocationManager
{
    private static LocationManager sSelf;

    private final Context mContext;
    private final android.location.LocationManager mPlatformManager;

    public static void initialize(Context context)
    {
        // Later calls keep the first instance; holding the application context keeps no activity
        // alive.
        if (sSelf == null)
        {
            sSelf = new LocationManager(context.getApplicationContext());
        }
    }

    /** Null until initialize() has run. */
    public static LocationManager getInstance()
    {
        return sSelf;
    }

    private LocationManager(Context context)
    {
        mContext = context;
        mPlatformManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The app may read the location and a provider is on. */
    public boolean isLocationEnabled()
    {
        boolean permitted = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // getSystemService may give null, which counts as disabled here rather than failing below.
        return permitted && mPlatformManager != null && !mPlatformManager.getProviders(true).isEmpty();
    }

    public double getCurrentLatitude()
    {
        Location location = getLastLocation();
        return (location != null) ? location.getLatitude() : 0;
    }

    public double getCurrentLongitude()
    {
        Location location = getLastLocation();
        return (location != null) ? location.getLongitude() : 0;
    }

    @SuppressWarnings("MissingPermission")
    private Location getLastLocation()
    {
        Location latest = null;
        // Providers are read only after the permission check passes.
        if (isLocationEnabled())
        {
            for (String provider : mPlatformManager.getProviders(true))
            {
                Location location = mPlatformManager.getLastKnownLocation(provider);
                // By fix time, fixes at 1000 and 2000 ms keep the 2000 one; a tie keeps the
                // earlier provider's.
                if (location != null && (latest == null || location.getTime() > latest.getTime()))
                {
                    latest = location;
                }
            }
        }
        return latest;
    }
}
