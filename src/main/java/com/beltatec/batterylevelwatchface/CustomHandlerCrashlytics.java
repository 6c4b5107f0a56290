package com.beltatec.batterylevelwatchface;

import com.crashlytics.android.Crashlytics;

import pl.tajchert.exceptionwear.ExceptionWearHandler;

/**
 * Reports an exception forwarded from the watch through Crashlytics.
 */
public class CustomHandlerCrashlytics implements ExceptionWearHandler {

    @Override
    public void handleException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
