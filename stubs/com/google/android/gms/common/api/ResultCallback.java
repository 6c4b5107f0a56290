/*
 * Stand-in for Play Services' ResultCallback (com.google.android.gms:play-services-base): plain,
 * in-process.
 */
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

public interface ResultCallback<R> {

    void onResult(@NonNull R result);
}
