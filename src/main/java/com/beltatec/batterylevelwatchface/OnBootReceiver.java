/*
 * Starts MessageListenerAndBatteryService for every broadcast this receiver gets; the intent's
 * action is never checked.
 */
package com.beltatec.batterylevelwatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norreza.beltatec.base.Logcat;

public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logcat.w("onReceive: starting background service...");
        context.startService(new Intent(context, MessageListenerAndBatteryService.class));
    }
}
