/*
 * Stand-in for Crashlytics (crash reporting service, com.crashlytics.sdk.android:crashlytics). This is not the
 * library itself: it is not served on Maven Central. It only exists, as the kit passed to Fabric.with; it
 * reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
