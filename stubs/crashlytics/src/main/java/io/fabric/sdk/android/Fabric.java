/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric, the host of the Crashlytics crash reporting service).
 * This is not the library itself: it is not served on Maven Central. with() starts nothing and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
