/*
 * Stand-in for Play Services' GoogleApiClient (com.google.android.gms:play-services-base), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 * Connecting always succeeds; connect() reports it on the main looper, as the real client does
 * after a while.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped, and connecting here never fails. The library's client instead
         * reports failed connections to this listener.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }

    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mConnecting;
    private volatile boolean mConnected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        mCallbacks = callbacks;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(() -> {
            if (mConnecting) {
                setConnected();
            }
        });
    }

    /**
     * The timeout is ignored and SUCCESS is always returned. The library's call blocks until it
     * connects or the timeout passes, and can fail.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        if (!mConnected) {
            setConnected();
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    /**
     * Connected callbacks run on the main looper, whichever thread connected.
     */
    private void setConnected() {
        mConnecting = false;
        mConnected = true;
        mMainHandler.post(() -> {
            for (ConnectionCallbacks callbacks : mCallbacks) {
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
