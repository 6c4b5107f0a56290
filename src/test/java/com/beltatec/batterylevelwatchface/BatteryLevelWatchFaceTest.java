/*
 * Robolectric tests of the watch face. Each test sets the battery level to 45, builds a
 * WatchFaceHost and checks pixels of frames from host.draw(). The checks cover the config written
 * back to the data layer or received from it, ambient dimming against a shifted clock, gravity
 * tilt, and the release of sensors and timer threads on destroy. rowsOf finds the first and last
 * rows that hold a colour, and the tests compare those rows with the liquid line.
 */
package com.beltatec.batterylevelwatchface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.WindowInsets;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.norreza.beltatec.base.SharedConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes draw() produce real pixels to inspect. The 320 dp square qualifier
 * gives the screen size the row numbers below are worked out for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class BatteryLevelWatchFaceTest {

    private static final int FILL = DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_FILL_BATTERY_COLOR;
    /** The liquid surface at 45% of the 320 px display, from the top. */
    private static final int LINE_45 = 176;

    @Before
    public void setUp() {
        // Clears Wearable state shared between tests before the battery level is set.
        Wearable.reset();
        WatchFaceHost.sendBatteryLevel(45);
    }

    @Test
    public void drawsTimeAsDigitsFilledToBatteryLevel() {
        WatchFaceHost host = new WatchFaceHost();
        Bitmap frame = host.draw();

        Time now = new Time();
        now.setToNow();
        String hours = String.format(Locale.ENGLISH, "%02d", now.hour);
        String minutes = String.format(Locale.ENGLISH, "%02d", now.minute);
        // The host records four texts: hours then minutes, twice, each zero-padded to two digits.
        // For example, 9:05 gives 09, 05, 09, 05.
        assertEquals(Arrays.asList(hours, minutes, hours, minutes), host.texts);

        // The fill starts no higher than the 45% line, 320 - 0.45 × 320 = 176, and reaches below
        // row 200.
        assertTrue(rowsOf(frame, FILL)[0] >= LINE_45);
        assertTrue(rowsOf(frame, FILL)[1] > 200);
        assertTrue("outlines above the line", rowsOf(frame, Color.WHITE)[0] < LINE_45 - 40);
        // No digit is drawn near the top-left corner, so that pixel shows the default black
        // background.
        assertEquals(Color.BLACK, frame.getPixel(2, 2));
    }

    @Test
    public void writesDefaultConfigBackAtStartUp() {
        new WatchFaceHost();

        // Reads back the item a new host writes at start, at the same kind of wear URI that
        // fetchConfigDataMap builds, using the local node id.
        Uri uri = new Uri.Builder().scheme("wear").authority(NodeApi.LOCAL_NODE_ID).path(SharedConstants.PATH_WITH_FEATURE).build();
        DataApi.DataItemResult[] result = new DataApi.DataItemResult[1];
        Wearable.DataApi.getDataItem(null, uri).setResultCallback(r -> result[0] = r);
        shadowOf(getMainLooper()).idle();
        DataMap config = DataMapItem.fromDataItem(result[0].getDataItem()).getDataMap();

        // The written config holds eight keys, and five of their defaults are checked.
        assertEquals(8, config.keySet().size());
        assertEquals(Color.BLACK, config.getInt("BACKGROUND_COLOR"));
        assertEquals(FILL, config.getInt("watchface_battery_level_color"));
        assertEquals("museo_regular.otf", config.getString("watchface_font"));
        assertEquals(2, config.getInt("watchface_battery_source"));
        assertFalse(config.getBoolean("rainbow_color"));
    }

    @Test
    public void appliesConfigChangesFromTheDataLayer() {
        WatchFaceHost host = new WatchFaceHost();

        DataMap config = new DataMap();
        config.putInt("watchface_battery_level_color", Color.RED);
        put(config);
        // put() idles the looper, so the host has the change before it draws. The red fill still
        // starts at the 45% line.
        assertTrue(rowsOf(host.draw(), Color.RED)[0] >= LINE_45);

        config = new DataMap();
        config.putInt("watchface_battery_source", 1);
        config.putInt(SharedConstants.KEY_PHONE_BATTERY_LEVEL, 30);
        put(config);
        // With source 1 the phone's level is used: 30% puts the surface at 320 - 96 = 224, and the
        // red set earlier is kept.
        assertTrue(rowsOf(host.draw(), Color.RED)[0] >= 224);

        config = new DataMap();
        config.putBoolean("rainbow_color", true);
        put(config);
        // 30% gives red 255 - 76 and green 76.
        assertTrue(rowsOf(host.draw(), Color.rgb(178, 76, 0))[0] >= 224);

        // Copied so the comparison uses pixels from before the font change.
        Bitmap museo = host.draw().copy(Bitmap.Config.ARGB_8888, false);
        config = new DataMap();
        config.putString("watchface_font", SharedConstants.FONT_MONACO_FILENAME);
        put(config);
        assertFalse(museo.sameAs(host.draw()));

        config = new DataMap();
        config.putInt("BACKGROUND_COLOR", Color.BLUE);
        put(config);
        assertEquals(Color.BLUE, host.draw().getPixel(2, 2));
    }

    @Test
    public void ambientModeDrawsOnBlackAndDimsAtNight() {
        WatchFaceHost host = new WatchFaceHost();
        DataMap config = new DataMap();
        config.putBoolean("dimmer_ambient_mode", true);
        put(config);

        // Noon first, then 22:00.
        Time now = new Time();
        now.setToNow();
        // Moves the clock to 12:00 within the current minute by adding (36 - hour) % 24 hours. For
        // example, hour 9 adds 3 and hour 15 adds 21.
        SystemClock.setCurrentTimeMillis(now.toMillis(false) + TimeUnit.HOURS.toMillis((36 - now.hour) % 24));
        host.engine.onAmbientModeChanged(true);
        Bitmap day = host.draw();
        // In ambient mode the background is black, and by day white is still drawn.
        assertEquals(Color.BLACK, day.getPixel(2, 300));
        assertTrue(rowsOf(day, Color.WHITE)[0] >= 0);

        now.setToNow();
        // setToNow reads the shifted clock, which is noon, so ten more hours give 22:00.
        SystemClock.setCurrentTimeMillis(now.toMillis(false) + TimeUnit.HOURS.toMillis(10));
        Bitmap night = host.draw();
        // At night no white pixel remains, and the dim grey appears instead.
        assertEquals(-1, rowsOf(night, Color.WHITE)[0]);
        assertTrue(rowsOf(night, Color.rgb(0x55, 0x55, 0x55))[0] >= 0);
    }

    @Test
    public void gravityTiltsTheSurfaceIntoAWave() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The gravity sensor must exist before the host is built for the engine to register a
        // listener on it.
        shadowOf(sensorManager).addSensor(gravity);
        WatchFaceHost host = new WatchFaceHost();

        // Half of standard gravity along x, and nothing along y or z.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gravity).setValues(new float[] {SensorManager.GRAVITY_EARTH / 2, 0, 0}).build());

        // Tilted by half of g, the surface rises to the left, above the flat line.
        assertTrue(rowsOf(host.draw(), FILL)[0] < LINE_45);
    }

    @Test
    public void destroyedEngineStopsItsTimersAndSensorsAfterInsetsAppliedTwice() throws InterruptedException {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        // The timer threads running before the host is built; both counts below are measured
        // against this baseline.
        long timers = WatchFaceHost.timerThreads();
        WatchFaceHost host = new WatchFaceHost();
        // Another insets call must not add listeners or timers: exactly two sensor listeners and
        // one extra timer thread are expected.
        host.engine.onApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(2, shadowOf(sensorManager).getListeners().size());
        assertEquals(timers + 1, WatchFaceHost.timerThreadsDownTo(timers + 1));

        // Destroy removes every listener and brings the timer count back to the baseline.
        host.engine.onDestroy();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        assertEquals(timers, WatchFaceHost.timerThreadsDownTo(timers));
    }

    /**
     * Stores the config with a null client, then idles the main looper so data listeners get the
     * change before the next draw.
     */
    private static void put(DataMap config) {
        DigitalWatchFaceUtil.putConfigDataItem(null, config);
        shadowOf(getMainLooper()).idle();
    }

    /** The first and last rows holding the colour, or -1s. */
    private static int[] rowsOf(Bitmap frame, int color) {
        int first = -1;
        int last = -1;
        // Scans every pixel. first is set only at the first match and last moves to each matching
        // row, so rows 176 to 319 give {176, 319} and no match gives {-1, -1}.
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == color) {
                    first = first < 0 ? y : first;
                    last = y;
                }
            }
        }
        return new int[] {first, last};
    }
}
