/*
 * Stand-in for Play Services' PendingResult (com.google.android.gms:play-services-base): plain,
 * in-process. The result is already known; it reaches the callback on the main looper, as the
 * real client delivers it.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }

    public void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit timeUnit) {
        setResultCallback(callback);
    }
}
