// Stand-in for Google Play services' LocationSettingsStates: the settings screen returns no states, so there is none.
package com.google.android.gms.location;

import android.content.Intent;

public class LocationSettingsStates {
    public static LocationSettingsStates fromIntent(Intent intent) {
        return null;
    }
}
