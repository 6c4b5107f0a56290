/*
 * Stand-in for the Crashlytics crash-report service (com.crashlytics.sdk.android:crashlytics),
 * which is not served: plain; a report goes to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static class Builder {

        public Crashlytics build() {
            return new Crashlytics();
        }
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception reported", throwable);
    }
}
