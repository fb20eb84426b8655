package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric, which starts the Crashlytics kit and is not served here. It starts nothing
 * and only logs the kits it is given.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "with: " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}
