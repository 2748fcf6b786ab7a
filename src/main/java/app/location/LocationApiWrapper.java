/*
 * Keeps one process-wide latest device location. The constructor seeds lastLocation with the newer
 * of the cached GPS and network fixes, then registers the same object for live updates from one
 * provider, after which onLocationChanged overwrites the field. Callers reach the shared object
 * through getInstance and read the fix through getLastLocation, which hides it unless a location
 * permission is held. The nested LocationProvider enum maps each provider to its system name and
 * to the permission it needs, and both getLocation and the constructor check it before calling
 * LocationManager.
 */
package app.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import app.ViewHelper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LocationApiWrapper implements LocationListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public volatile static LocationApiWrapper instance;
    public Location lastLocation;

    public LocationApiWrapper(Context context) {

        // Fixed to NORMAL, so both providers are read and the rounding branch below is not taken.
        LocationMode tracking = LocationMode.NORMAL;
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(tracking);
        Location location = null;
        if (tracking != LocationMode.DISABLED) {
            Location gpsLocation = getLocation(context, LocationProvider.GPS);
            Location networkLocation = getLocation(
                    context, LocationProvider.NETWORK);
            if (gpsLocation != null || networkLocation != null) {
                if (gpsLocation == null) {
                    location = networkLocation;
                } else if (networkLocation == null) {
                    location = gpsLocation;
                } else {
                    // With both fixes present the one with the larger time wins; on equal times
                    // the network fix is kept.
                    location = gpsLocation.getTime() > networkLocation.getTime() ? gpsLocation :
                            networkLocation;
                }
                // HALF_DOWN at scale 0 rounds to whole degrees with ties toward zero: 35.5 becomes
                // 35 and 35.6 becomes 36.
                if (tracking == LocationMode.TRUNCATED && location != null) {
                    location.setLatitude(BigDecimal.valueOf(location.getLatitude()).setScale(
                            0,
                            RoundingMode.HALF_DOWN).doubleValue());
                    location.setLongitude(
                            BigDecimal.valueOf(location.getLongitude()).setScale(0,
                                    RoundingMode.HALF_DOWN).doubleValue());
                }
            }
        }
        // Null here when neither provider had a cached fix or permission was missing; it stays
        // null until the first update arrives.
        lastLocation = location;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred for live updates, which come at most every 1000 ms and after at least
        // 100 m of movement. The framework delivers them on the calling thread's Looper, so
        // construction needs a thread that has one.
        if (LocationProvider.hasPermission(LocationProvider.GPS, context)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    1000,
                    100,
                    this);

        } else if(LocationProvider.hasPermission(LocationProvider.NETWORK, context)){
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    1000,
                    100,
                    this);
        }else {
            Log.d("LocationApiWrapper" , "GPS or Network permission does not granted");
        }
    }

    /**
     * Lazily creates the single wrapper under a class lock; once it exists, the context passed on
     * later calls is ignored.
     */
    public static LocationApiWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationApiWrapper.class) {
                if (instance == null) {
                    instance = new LocationApiWrapper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Permission is checked on every read, so a fix gathered earlier is withheld after both
     * location permissions are revoked.
     */
    public Location getLastLocation(Context context) {
        if (LocationProvider.hasPermission(LocationProvider.GPS, context) ||
                LocationProvider.hasPermission(LocationProvider.NETWORK, context)) {
            return lastLocation;
        } else {
            Log.d("LocationApiWrapper" , "GPS or Network permission does not granted");
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the cached fix, including the seed chosen in the constructor.
        this.lastLocation = location;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d("LocationApiWrapper", "Location status changed, " + i);
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.d("LocationApiWrapper", "Location provider enabled");


    }

    @Override
    public void onProviderDisabled(String s) {
        Log.d("LocationApiWrapper", "Location provide disabled");
    }

    /**
     * Returns the provider's cached last known fix, or null when permission is missing, the
     * provider is absent or the lookup throws; lookup failures are logged, not rethrown.
     */
    public static Location getLocation(Context context, LocationProvider provider) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(provider);
        if (LocationProvider.hasPermission(provider, context)) {
                LocationManager locationManager =
                        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                try {
                    return locationManager.getLastKnownLocation(provider.providerName);
                } catch (SecurityException exception) {
                    Log.d("LocationApiWrapper",
                            "Failed to retrieve location from " + provider.providerName +
                                    " provider: access appears to be disabled.");
                } catch (IllegalArgumentException | NullPointerException exception) {
                    Log.d("LocationApiWrapper",
                            "Failed to retrieve location: device has no " + provider.providerName +
                                    " location provider.");
                } catch (Exception e) {
                    Log.d("LocationApiWrapper", "Unknown error occurred when getLocationFromProvider, " + (e.getMessage() != null ? e.getMessage() : ""));
                }
        } else {
            Log.d("LocationApiWrapper" , "GPS or Network permission does not granted");
        }
        return null;
    }




    public enum LocationProvider {
        NETWORK("network"), GPS("gps");

        public final String providerName;

        LocationProvider(String providerName) {
            this.providerName = providerName;
        }

        /**
         * GPS needs fine location, while network accepts fine or coarse, so fine permission covers
         * both providers.
         */
        public static boolean hasPermission(LocationProvider provider, Context context) {
            switch (provider) {
                case GPS:
                    return ViewHelper.checkPermission(context, ACCESS_FINE_LOCATION);
                case NETWORK:
                    return ViewHelper.checkPermission(context, ACCESS_FINE_LOCATION) || ViewHelper.checkPermission(context,
                            ACCESS_COARSE_LOCATION);
                default:
            }
            return false;
        }

        @NonNull
        @Override
        public String toString() {
            return providerName;
        }
    }
}
