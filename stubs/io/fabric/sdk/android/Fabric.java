/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), the crash-report service's set-up, which is
 * not served: plain; it only notes the kits in the Android log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        Log.i("Fabric", "Set up with " + Arrays.toString(kits));
        return new Fabric();
    }
}
