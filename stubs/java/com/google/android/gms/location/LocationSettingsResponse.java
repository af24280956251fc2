// Stand-in for Google Play services' LocationSettingsResponse: the result of a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
