// Stand-in for Google Play services' LocationServices: entry points of the fused location and settings
// stand-ins, which work through android.location.LocationManager; Play services can't run here.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
