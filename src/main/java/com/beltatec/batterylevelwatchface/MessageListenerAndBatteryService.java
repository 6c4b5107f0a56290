/*
 * Wear data-layer service that tracks the device battery level and sends it as a DataMap message
 * to every connected node. Sends happen once when the timer starts, every 100 seconds after that,
 * and whenever an ACTION_BATTERY_SOURCE_DEVICE_CHANGED broadcast arrives. Nothing is sent while
 * the battery-source preference holds anything other than "1". GoogleApiClient.connect is
 * asynchronous, and the battery receivers are registered only in onConnected, which
 * mRegisteredReceivers records for onDestroy. Incoming messages carrying a colour are stored and
 * rebroadcast, and messages carrying the open-on-phone key launch GrantWeatherPermissionsActivity.
 */
package com.beltatec.batterylevelwatchface;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.norreza.beltatec.base.Logcat;
import com.norreza.beltatec.base.SharedConstants;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.beltatec.batterylevelwatchface.activity.GrantWeatherPermissionsActivity;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import pl.tajchert.exceptionwear.ExceptionDataListenerService;

public class MessageListenerAndBatteryService extends WearableListenerService implements DataApi.DataListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Any sender of this action triggers an immediate send instead of waiting for the next timer
     * tick.
     */
    public static final String ACTION_BATTERY_SOURCE_DEVICE_CHANGED = "ACTION_BATTERY_SOURCE_DEVICE_CHANGED";

    private static final int BATTERY_INFO_SENDING_PERIOD = 100; //time in seconds

    /**
     * Built in onCreate, and rebuilt in onMessageReceived only if it is null.
     */
    GoogleApiClient mGoogleApiClient;

    private SharedPreferences prefs;

    /**
     * -1 means no battery broadcast has arrived yet; sendBatteryLevelData skips sending while it
     * holds.
     */
    private int batteryLevel = -1;

    private Timer timer;

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * so onDestroy checks this flag first.
     */
    private boolean mRegisteredReceivers = false;

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Stores the raw EXTRA_LEVEL without dividing by EXTRA_SCALE. A missing extra gives 0,
            // which passes the -1 check and gets sent.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    };

    private BroadcastReceiver mBatterySourceChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            if(intent.getAction().equals(ACTION_BATTERY_SOURCE_DEVICE_CHANGED)){
                sendBatteryLevelData();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        mGoogleApiClient.connect();

        // This must run before the timer starts, because the first task runs at once and reads
        // prefs.
        setupPreferences();

        timer = new Timer();
        // Runs on the Timer's own background thread with no initial delay, then every 100 s × 1000
        // = 100000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                sendBatteryLevelData();
            }
        }, 0, TimeUnit.SECONDS.toMillis(BATTERY_INFO_SENDING_PERIOD));

        // NorreZaApp.onCreate performs the same Crashlytics and exception-handler setup.
        Crashlytics crashlyticsKit = new Crashlytics.Builder().build();
        Fabric.with(this, crashlyticsKit);
        ExceptionDataListenerService.setHandler(new CustomHandlerCrashlytics());
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        if (mRegisteredReceivers) {
            unregisterReceiver(mBatInfoReceiver);
            unregisterReceiver(mBatterySourceChangedReceiver);
        }
        // removeListener needs a connected client, so it is skipped when the connection never came
        // up.
        if (mGoogleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        Logcat.d("onMessageReceived: " + messageEvent.getPath());

        byte[] rawData = messageEvent.getData();
        // The payload is parsed as a DataMap whatever the message path is.
        DataMap dataMap = DataMap.fromByteArray(rawData);
        Logcat.d("Received watch face config message: " + dataMap);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();
        }
        if (!mGoogleApiClient.isConnected()) {
            // Blocks this callback's thread for up to 30 seconds; if the connection fails, the
            // message is dropped.
            ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                Logcat.e("Failed to connect to GoogleApiClient.");
                return;
            }
        }

        // The colour key is checked first, so a map carrying both keys only updates the colour.
        if (dataMap.containsKey(SharedConstants.WATCHFACE_BATTERY_LEVEL_COLOR_PREFERENCE_KEY)) {
            handleDataAndBroadcast(dataMap);
        } else if (dataMap.containsKey(SharedConstants.ACTION_OPEN_ON_PHONE)) {
            // NEW_TASK is required when starting an activity from a Service context.
            startActivity(new Intent(this, GrantWeatherPermissionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Wearable.DataApi.addListener(mGoogleApiClient, this);

        Logcat.d("onConnected: " + connectionHint);

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last broadcast at once and
        // sets batteryLevel without waiting for a change.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BATTERY_SOURCE_DEVICE_CHANGED);
        registerReceiver(mBatterySourceChangedReceiver, filter);
        mRegisteredReceivers = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logcat.d("onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logcat.d("onConnectionFailed: " + result);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the start intent itself is
        // not used.
        return START_STICKY;
    }

    private void handleDataAndBroadcast(DataMap dataMap) {
        // Writes to a preferences file named after the application ID, not to the default file
        // that prefs reads.
        SharedPreferences prefs = getBaseContext().getSharedPreferences(BuildConfig.APPLICATION_ID, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // An incoming colour switches off the rainbow and dimmer ambient options.
        editor.putBoolean(SharedConstants.RAINBOW_COLOR_PREFERENCE_KEY, false);
        editor.putBoolean(SharedConstants.DIMMER_AMBIENT_MODE_PREFERENCE_KEY, false);
        editor.putInt(SharedConstants.WATCHFACE_BATTERY_LEVEL_COLOR_PREFERENCE_KEY, dataMap.getInt(SharedConstants.WATCHFACE_BATTERY_LEVEL_COLOR_PREFERENCE_KEY));

        editor.apply();

        Intent intent = new Intent("ACTION_COLOR_CHANGED_ON_WATCH");
        intent.putExtra("ARGUMENT_COLOR", dataMap.getInt(SharedConstants.WATCHFACE_BATTERY_LEVEL_COLOR_PREFERENCE_KEY));
        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier matching PendingIntent, so
        // this one carries the new colour extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void setupPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(MessageListenerAndBatteryService.this.getBaseContext());
    }

    private void sendBatteryLevelData() {
        // A missing key defaults to "1". For example, with batteryLevel 57 and no stored
        // preference, 57 is sent; with "2" stored, nothing is sent.
        if (batteryLevel != -1 && prefs.getString(SharedConstants.WATCHFACE_BATTERY_SOURCE_PREFERENCE_KEY, "1").equals("1")) {
            DataMap config = new DataMap();
            config.putInt(SharedConstants.KEY_PHONE_BATTERY_LEVEL, batteryLevel);

            Logcat.d("Battery level sent: " + batteryLevel);

            sendConfigUpdateMessageToAll(config);
        }
    }

    private void sendConfigUpdateMessageToAll(DataMap config) {
        // Serialized once, and the same bytes go to every node.
        final byte[] rawData = config.toByteArray();

        // The node query is asynchronous. The callback sends to each node on PATH_WITH_FEATURE
        // without checking send results, and with zero nodes nothing is sent.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(@NonNull NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        for (Node node : getConnectedNodesResult.getNodes()) {
                            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(),
                                    SharedConstants.PATH_WITH_FEATURE, rawData);
                        }
                    }
                });
    }
}
