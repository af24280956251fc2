// Stand-in for Google Play services' FusedLocationProviderApi: last location and updates come from
// android.location.LocationManager's enabled providers; Play services can't run here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> active = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location newest = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        LocationManager lm = manager(client);
        try {
            for (String provider : lm.getProviders(true)) {
                // Only the request's interval is passed on, with a 0 minimum distance, and its
                // priority and fastest interval are ignored, unlike the fused provider, which uses
                // them.
                lm.requestLocationUpdates(provider, request.getInterval(), 0f, forward, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A missing location permission makes this return quietly with nothing registered,
            // where the real fused API throws SecurityException.
            return;
        }
        active.put(listener, forward);
        Location last = getLastLocation(client);
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = active.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
    }
}
