/*
 * Robolectric tests of the phone-side service and the app wiring. They cover sending the phone
 * battery level to the watch when this phone becomes the source, teardown on destroy, handling
 * messages from the watch, starting on boot and reporting exceptions sent from the watch. Each
 * test starts with a nearby watch paired and the service created and started.
 */
package com.beltatec.batterylevelwatchface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beltatec.batterylevelwatchface.activity.GrantWeatherPermissionsActivity;
import com.beltatec.batterylevelwatchface.fragment.SettingsFragment;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.norreza.beltatec.base.SharedConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import pl.tajchert.exceptionwear.ExceptionDataListenerService;

@RunWith(RobolectricTestRunner.class)
public class MessageListenerAndBatteryServiceTest {

    private Application app;
    private MessageListenerAndBatteryService service;

    @Before
    public void setUp() {
        Wearable.reset();
        // Pairs a node named watch as nearby; messages sent to it are read back with
        // getReceivedMessages.
        Wearable.NodeApi.pair("watch", true);
        app = RuntimeEnvironment.getApplication();
        // create() followed by startCommand with flags 0 and start id 1, the usual start of a
        // started service.
        service = Robolectric.buildService(MessageListenerAndBatteryService.class).create().startCommand(0, 1).get();
        shadowOf(getMainLooper()).idle();
    }

    private void sourceChanged() {
        // Broadcasts the source change the service listens for; idling the looper runs its
        // receiver.
        app.sendBroadcast(new Intent(MessageListenerAndBatteryService.ACTION_BATTERY_SOURCE_DEVICE_CHANGED));
        shadowOf(getMainLooper()).idle();
    }

    private void receive(String key, int value) {
        DataMap dataMap = new DataMap();
        dataMap.putInt(key, value);
        // Wraps one key and value in a DataMap and delivers it to the service as a message at the
        // feature path.
        service.onMessageReceived(new MessageEvent(SharedConstants.PATH_WITH_FEATURE, dataMap.toByteArray()));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void sendsPhoneBatteryLevelWhenThisPhoneBecomesTheSource() {
        sourceChanged();
        // With no battery level known yet, a source change sends nothing.
        assertTrue("no level known yet", Wearable.MessageApi.getReceivedMessages("watch").isEmpty());

        WatchFaceHost.sendBatteryLevel(80);
        sourceChanged();
        List<MessageEvent> messages = Wearable.MessageApi.getReceivedMessages("watch");
        assertEquals(1, messages.size());
        assertEquals(SharedConstants.PATH_WITH_FEATURE, messages.get(0).getPath());
        // One message that holds only the phone level, as a DataMap under phone_battery_level.
        assertEquals("{phone_battery_level=80}", DataMap.fromByteArray(messages.get(0).getData()).toString());

        // The source is kept as a String in the default preferences. With "2" stored, another
        // change sends nothing, so the count stays at 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("watchface_battery_source", "2").commit();
        sourceChanged();
        assertEquals(1, Wearable.MessageApi.getReceivedMessages("watch").size());
    }

    @Test
    public void destroyedServiceStopsItsTimerReceiversAndClient() throws InterruptedException {
        long timers = WatchFaceHost.timerThreads();
        // After destroy, the level and source change below must reach no one, the client must be
        // disconnected and one fewer timer thread must run.
        service.onDestroy();

        WatchFaceHost.sendBatteryLevel(80);
        sourceChanged();
        assertTrue(Wearable.MessageApi.getReceivedMessages("watch").isEmpty());
        assertFalse(service.mGoogleApiClient.isConnected());
        assertEquals(timers - 1, WatchFaceHost.timerThreadsDownTo(timers - 1));
    }

    @Test
    public void colourPickedOnWatchIsSavedAndBroadcast() {
        // Colour settings live in private preferences named after the application id, separate
        // from the default preferences that hold the source.
        SharedPreferences prefs = app.getSharedPreferences(BuildConfig.APPLICATION_ID, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("rainbow_color", true).putBoolean("dimmer_ambient_mode", true).commit();

        // A colour from the watch clears rainbow and dimmer, stores the colour and ends in a
        // broadcast that carries it.
        receive("watchface_battery_level_color", 0xFFFF9800);

        assertEquals(0xFFFF9800, prefs.getInt("watchface_battery_level_color", 0));
        assertFalse(prefs.getBoolean("rainbow_color", true));
        assertFalse(prefs.getBoolean("dimmer_ambient_mode", true));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals(SettingsFragment.ACTION_COLOR_CHANGED_ON_WATCH, broadcast.getAction());
        assertEquals(0xFFFF9800, broadcast.getIntExtra(SettingsFragment.ARGUMENT_COLOR, 0));
    }

    @Test
    public void openOnPhoneOpensGrantWeatherScreenAndOtherMessagesDoNothing() {
        // A message with an unknown key starts no activity.
        receive("something_else", 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        receive(SharedConstants.ACTION_OPEN_ON_PHONE, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GrantWeatherPermissionsActivity.class.getName(), started.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as this service.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void bootCompletedStartsThePhoneService() {
        // Cleared so that the next started service is the one started by the boot broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(MessageListenerAndBatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void appStartsAndReportsExceptionsFromTheWatch() throws IOException {
        assertTrue(app instanceof NorreZaApp);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialization of the exception; the stream is closed, and so flushed, before its
        // bytes are read.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new IllegalStateException("crashed on the watch"));
        }

        Robolectric.setupService(ExceptionDataListenerService.class).onMessageReceived(
                new MessageEvent(ExceptionDataListenerService.EXCEPTION_PATH, bytes.toByteArray()));

        // The report ends up as a log entry under the Crashlytics tag, and the last such entry
        // holds the thrown exception.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        assertEquals("crashed on the watch", reports.get(reports.size() - 1).throwable.getMessage());
    }
}
