/*
 * Preference screen that sends each watch-face setting change to the paired watch and applies
 * color changes coming back from it. A shared-preferences listener turns selected keys into a
 * DataMap, which goes over the Wearable message API to the peer id from the launching intent. Each
 * send first starts an asynchronous connected-nodes query, and onResult warns when that query
 * finds no nearby node. A broadcast receiver takes colors picked on the watch, turns rainbow off
 * and sets the battery color preference. The lifecycle calls pair up: onStart connects and onStop
 * disconnects the client, onResume registers and onPause unregisters the receiver, and the
 * listener added in onCreate is removed in onDestroy.
 */
package com.beltatec.batterylevelwatchface.fragment;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.norreza.beltatec.base.Logcat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.beltatec.batterylevelwatchface.NorreZaApp;
import com.beltatec.batterylevelwatchface.R;
import com.zaldedex.apps.lib.colorpicker.ColorPreference;

import java.util.concurrent.TimeUnit;

public class SettingsFragment
        extends PreferenceFragment
        implements ResultCallback<NodeApi.GetConnectedNodesResult> {

    /**
     * Intent action and extra key that the receiver matches for colors picked on the watch. Any
     * sender must use these exact strings.
     */
    public static final String ACTION_COLOR_CHANGED_ON_WATCH = "ACTION_COLOR_CHANGED_ON_WATCH";
    public static final String ARGUMENT_COLOR = "ARGUMENT_COLOR";
    /**
     * Extras of the wearable companion-config intent. Only EXTRA_PEER_ID is read in this class, as
     * the message target.
     */
    public static final String EXTRA_WATCH_FACE_COMPONENT = "android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT";
    public static final String EXTRA_PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    private String mPeerId;
    private GoogleApiClient mGoogleApiClient;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Stays true once any nearby node has been reported. After that, onResult skips its check and
     * the warning toast.
     */
    private boolean wearableConnected;

    public SettingsFragment() {
        wearableConnected = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The client is built here but connected only in onStart.
        initConntectionToWatch();
        setupPreferenceListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        initBroadcastReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onResult(@NonNull NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
        // A single nearby node is enough. For example, nodes A (not nearby) and B (nearby) set the
        // flag to true and show no toast.
        if (!wearableConnected) {
            wearableConnected = false;
            if (getConnectedNodesResult != null && getConnectedNodesResult.getNodes() != null) {
                for (Node node : getConnectedNodesResult.getNodes()) {
                    if (node.isNearby()) {
                        wearableConnected = true;
                    }
                }
            }
            Logcat.v("mWearableConnected: " + wearableConnected);
            if (!wearableConnected) {
                Toast.makeText(NorreZaApp.getContext(), R.string.no_watch_connected_toast, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Broadcast receiver detecting color changes from watch and updating the color settings accordingly
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_COLOR_CHANGED_ON_WATCH)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing ARGUMENT_COLOR gives 0 from getInt.
                    int color = extras.getInt(ARGUMENT_COLOR);
                    Logcat.d("changed color on watch: " + color);

                    // update setting colors
                    CheckBoxPreference rainbowColorPreference = (CheckBoxPreference) findPreference("rainbow_color");
                    ColorPreference batteryFillColorPreference = (ColorPreference) findPreference("watchface_battery_level_color");

                    // change rainbow setting
                    rainbowColorPreference.setChecked(false);

                    // change color in settings
                    batteryFillColorPreference.setEnabled(true);
                    batteryFillColorPreference.onColorSelected(color);
                }
            }
        }
    };

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_COLOR_CHANGED_ON_WATCH);
        // The receiver is registered here and removed in onPause, so colors from the watch are
        // applied only while the screen is in the foreground.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initConntectionToWatch() {
        final Intent intent = getActivity().getIntent();
        // This is null when the activity was opened without a peer id; in that case
        // sendConfigUpdateMessage sends nothing.
        mPeerId = intent.getStringExtra(EXTRA_PEER_ID);

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                Logcat.d("onConnected: " + connectionHint);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                Logcat.d("onConnectionSuspended: " + cause);
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                Logcat.d("onConnectionFailed: " + result);
            }
        }).addApi(Wearable.API).build();
    }

    private void setupPreferenceListener() {
        prefs = getPreferenceManager().getSharedPreferences();
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

                // Each branch builds a DataMap holding only the changed values. Keys not handled
                // here change locally and are not sent.
                if (key.equals("watchface_battery_level_color")) {
                    // color selected
                    int color = prefs.getInt(key, 0);
                    DataMap config = new DataMap();
                    config.putInt("watchface_battery_level_color", color);
                    config.putBoolean("rainbow_color", false);
                    sendConfigUpdateMessage(config);

                } else if (key.equals("watchface_font")) {
                    // font selected
                    String fontFilepath = prefs.getString(key, "");
                    DataMap config = new DataMap();
                    config.putString("watchface_font", fontFilepath);
                    sendConfigUpdateMessage(config);

                } else if (key.equals("rainbow_color")) {
                    // rainbow color change
                    boolean rainbow = prefs.getBoolean(key, false);
                    // The color picker can be used only while rainbow is off, matching the startup
                    // check further down.
                    getPreferenceScreen().findPreference("watchface_battery_level_color").setEnabled(!rainbow);

                    DataMap config = new DataMap();
                    config.putBoolean("rainbow_color", rainbow);
                    // Turning rainbow off also sends the stored color. Unchecking sends both
                    // rainbow_color=false and that color, while checking sends only
                    // rainbow_color=true.
                    if (!rainbow) {
                        config.putInt("watchface_battery_level_color", prefs.getInt("watchface_battery_level_color", 0));
                    }
                    sendConfigUpdateMessage(config);

                } else if (key.equals("dimmer_ambient_mode")) {
                    // dimmer ambient mode
                    boolean dimmer = prefs.getBoolean(key, false);
                    DataMap config = new DataMap();
                    config.putBoolean("dimmer_ambient_mode", dimmer);
                    sendConfigUpdateMessage(config);
                } else if (key.equals("watchface_battery_source")) {
                    // battery source device
                    DataMap config = new DataMap();
                    // The preference stores its value as a string, default "2", which is parsed to
                    // an int for the watch, so "1" is sent as 1. The stored value must be a
                    // decimal integer string.
                    config.putInt("watchface_battery_source", Integer.valueOf(prefs.getString(key, "2")));
                    sendConfigUpdateMessage(config);


                    if (prefs.getString(key, "2").equals("1")) {
                        // this device as source - broadcast the change
                        Intent triggerServiceIntent = new Intent("ACTION_BATTERY_SOURCE_DEVICE_CHANGED");
                        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
                        // action and request code 0 before creating this one. send() throws
                        // CanceledException only if the intent has been cancelled, and that case
                        // is only printed.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, triggerServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // Applies the saved rainbow state at startup, since the listener fires only on later
        // changes.
        if (prefs.getBoolean("rainbow_color", false)) {
            getPreferenceScreen().findPreference("watchface_battery_level_color").setEnabled(false);
        }
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    private void sendConfigUpdateMessage(DataMap config) {
        // The node query runs asynchronously and its result only drives the warning toast; the
        // message below is sent without waiting for it.
        checkNodeAPI();

        if (mPeerId != null) {
            byte[] rawData = config.toByteArray();
            // Serializes the map and sends it as one message to the peer on a fixed path. The
            // preference listener can fire at any time, while the client is connected only between
            // onStart and onStop.
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, "/watch_face_config/BatteryLevelWatchFace", rawData);
        }
    }

    private void checkNodeAPI() {
        // Delivers the node list to onResult, waiting at most 1000 ms for it.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(this, 1000, TimeUnit.MILLISECONDS);
    }
}
