// Stand-in for Google Play services' CommonStatusCodes: the one status code the app reads.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
}
