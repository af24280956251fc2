// Stand-in for Fabric's start-up call; Fabric isn't available here, so it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
