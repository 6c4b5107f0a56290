/*
 * Application subclass that stores itself in a static field from its constructor, so getContext
 * works even from static initializers such as FontDialogPreference's. onCreate sets up Crashlytics
 * and the wear exception handler.
 */
package com.beltatec.batterylevelwatchface;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import pl.tajchert.exceptionwear.ExceptionDataListenerService;

public class NorreZaApp extends MultiDexApplication {

    private static NorreZaApp sInstance;

    public static Context getContext() {
        return sInstance;
    }

    public NorreZaApp() {
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Crashlytics crashlyticsKit = new Crashlytics.Builder().build();

        Fabric.with(this, crashlyticsKit);

        ExceptionDataListenerService.setHandler(new CustomHandlerCrashlytics());
    }
}
