/*
 * Draws a watch face whose hour and minute digits look filled with liquid up to a battery level.
 * onDraw paints the digits in the fill color, then covers the part above the level with a shape in
 * the background color, then draws the digit outlines. That cover is a rectangle, or, once gravity
 * data exists, a wavy surface tilted by the gravity sensor and made taller by linear acceleration.
 * Settings arrive as Wearable data items at one path, and each key sets a color, the font, rainbow
 * coloring, dimmed ambient, the battery source or the phone's battery level. Sensor callbacks, the
 * handler and Timer threads all write outer-class fields that onDraw reads. onApplyWindowInsets
 * must run before drawing, because it creates the paints, mTime and timers and connects the API
 * client.
 */
package com.beltatec.batterylevelwatchface;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.beltatec.batterylevelwatchface.activity.GrantWeatherPermissionsActivity;
import com.norreza.beltatec.base.Logcat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BatteryLevelWatchFace extends CanvasWatchFaceService {

    /**
     * Partly transparent black laid over the whole face in ambient mode between 21:00 and 05:59
     * when the dimmer ambient option is on.
     */
    public static final int BLACK_FOR_DARKER_AMBIENT = 0xAA000000;
    /**
     * Update rate in milliseconds for interactive mode.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = 32;

    /**
     * Handler message id for updating the time periodically in interactive mode.
     */
    private static final int MSG_UPDATE_TIME = 0;
    /**
     * Digit typeface until a "watchface_font" setting replaces it through setTypeface.
     */
    private static final Typeface NORMAL_TYPEFACE =
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    private SharedPreferences prefs = null;
    private static final String TAG = BatteryLevelWatchFace.class.toString();
    private static final String NUMBER_OF_PREMISSION_NOTIFICATIONS = "number_of_permission_notifications";

    @Override
    public Engine onCreateEngine() {
        // Opens the private preferences under the package name before the engine exists.
        prefs = getSharedPreferences("com.beltatec.batterylevelwatchface", Context.MODE_PRIVATE);
        return new Engine();
    }

    /**
     * Posts a card whose action opens GrantWeatherPermissionsActivity; a later call with the same
     * id replaces the card instead of adding one.
     */
    private void showPermissionNotification() {
        // The leading zero makes this an octal literal, but its value is still 1.
        int notificationId = 001;
        // Build intent for notification content
        Intent viewIntent = new Intent(this, GrantWeatherPermissionsActivity.class);
        // Request code 0 and no flags; the intent starts the permission activity.
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(this, 0, viewIntent, 0);

        //Builld notification for content
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.preview_digital)
                        .setContentTitle("Enable weather on your watchface")
                        .setContentText("Touch this card to enable weather information of your watchface.  Continue on your phone.")
                        .addAction(R.drawable.preview_digital, "Open on phone", viewPendingIntent);

        // Get an instance of the NotificationManager service
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);

        // Build the notification and issues it with notification manager.
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
     * anything, so this is a one-shot read. For example, level 45 with scale 100 gives 45.0, and
     * level 3 with scale 4 gives 75.0.
     */
    public float getBatteryLevelWatch() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to half charge when the level or scale is unknown.
        if (level == -1 || scale == -1) {
            // 50 makes the liquid stand at half the display height.
            return 50.0f;
        }

        // The casts force float division; integer division would give 0 for every level below
        // full.
        return ((float) level / (float) scale) * 100.0f;
    }


    /**
     * Size of the whole default display, not of the canvas bounds. It is called on every frame
     * through onDraw and getWavePath.
     */
    private int getDisplayHeight() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        return p.y;
    }

    /**
     * Same lookup as getDisplayHeight, returning the x size.
     */
    private int getDisplayWidth() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        return p.x;
    }

    /**
     * Chooses which battery the liquid shows; the int values are what the
     * "watchface_battery_source" setting stores.
     */
    public static enum BatterySource {
        SOURCE_PHONE(1),
        SOURCE_WATCH(2),
        SOURCE_BOTH(3);

        private final int mValue;

        public int getValue() {
            return mValue;
        }

        /**
         * 0 maps to SOURCE_WATCH, and any other value v picks values()[v - 1], so 1 is phone, 2 is
         * watch and 3 is both. Values above 3 or below 0 throw ArrayIndexOutOfBoundsException.
         */
        public static BatterySource valueToBatterySource(int value) {
            return value == 0 ? SOURCE_WATCH : BatterySource.values()[value - 1];
        }

        BatterySource(int value) {
            mValue = value;
        }
    }

    /**
     * Latest values array from the gravity sensor. It is null until the first event, and index 0
     * is the x axis that tilts the liquid.
     */
    private float[] gravitySensorData;
    private SensorEventListener gravityListener;
    private SensorEventListener linearAccelerationListener;
    /**
     * Set by the acceleration listener; it is the root of the product of the absolute axis values.
     */
    private double accelerationAmount;
    BatterySource batterySource = BatterySource.SOURCE_WATCH;
    /**
     * Wave height factor, kept between 1 and 3. The acceleration listener only raises it, and the
     * decay timer lowers it by 0.1 every 100 ms until it reaches 1 again.
     */
    private double amplitudeMultiplier = 1;
    private boolean rainbowColors = false;
    private boolean darkerAmbient = false;
    /**
     * -1 means no reading has been taken yet; the first refresh timer run sets it.
     */
    private float batteryLevelWatch = -1f;
    /**
     * -1 until a "phone_battery_level" setting arrives.
     */
    private float batteryLevelPhone = -1f;

    /**
     * Registers two listeners at normal delay. Gravity data tilts the surface, and linear
     * acceleration raises the wave height.
     */
    private void initMovementSensorsReadout() {
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        Sensor mLinearAccelerationtSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // Listeners from an earlier call are dropped first, so insets applied again add none.
        stopMovementSensorsReadout();

        mSensorManager.registerListener(gravityListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Keeps the event's values array itself for cutFontsToCreateLiquidSurface to read
                // on the next draw.
                gravitySensorData = event.values;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        mSensorManager.registerListener(linearAccelerationListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Multiplies the absolute values of every axis. If any axis reads 0, the product
                // is 0 and the multiplier stays 1.
                float axis = 1;
                for (int i = 0; i < event.values.length; i++) {
                    axis *= Math.abs(event.values[i]);
                }

                // For example, values (1, 1, 1) give a product of 1 and a root of 1, which maps to
                // a multiplier of 1.665.
                accelerationAmount = Math.sqrt(axis);
                double actualAmplitudeMultiplier = accelerationToAmplitudeMultiplier(accelerationAmount);

                // Keeps only increases, so the peak holds until the decay timer brings it down.
                if (actualAmplitudeMultiplier > amplitudeMultiplier)
                    amplitudeMultiplier = actualAmplitudeMultiplier;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, mLinearAccelerationtSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Unregisters both listeners by reference. initMovementSensorsReadout calls it first so that
     * applying insets again does not stack listeners.
     */
    private void stopMovementSensorsReadout() {
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.unregisterListener(gravityListener);
        mSensorManager.unregisterListener(linearAccelerationListener);
    }

    private double accelerationToAmplitudeMultiplier(double accelerationAmount) {
        // Below 0.25 the result is 1, above 2.5 it is 3, and in between it is linear. For example,
        // 1.0 gives 1.665; the line gives about 1.08 at 0.25 and about 2.83 at 2.5.
        return accelerationAmount < 0.25 ? 1 : (accelerationAmount > 2.5 ? 3 : 0.777 * accelerationAmount + 0.888);
    }

    private float getRelativeXgravity(float xGravity) {
        // Divides by standard gravity, so a watch held flat gives about 0 and one turned fully on
        // its side gives about plus or minus 1.
        return xGravity / SensorManager.GRAVITY_EARTH;
    }

    /**
     * Builds a polyline with one point per pixel column from 0 to width - 1. Each point is startY
     * plus a sine of amplitude 4 times amplitudeMultiplier, minus a slope that drops the line by
     * heightDifference across the full width. For example, a multiplier of 3 gives a swing of 12
     * px either way.
     */
    private Path getWavePath(float startX, float startY, float heightDifference) {
        float width = getDisplayWidth();
        float differentiator = heightDifference / width;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(startX, startY);
        for (int x = 0; x < (int) width; x++) {
            // x / 10.0 sets a wavelength of about 63 px, and the time term moves the phase by one
            // radian every 150 ms, so the wave scrolls between frames.
            float y = (float) ((4 * amplitudeMultiplier * Math.sin(x / 10.0 + System.currentTimeMillis() / 150.0)) - (x * differentiator));
            y += startY;
            path.lineTo(x, y);
        }
        return path;
    }

    /**
     * Draws the face and listens for Wearable data changes and API client connection events.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements
            DataApi.DataListener
            , GoogleApiClient.ConnectionCallbacks
            , GoogleApiClient.OnConnectionFailedListener {
        /**
         * Drives the interactive redraw loop; EngineHandler holds only a weak reference back to
         * this engine.
         */
        private final Handler mUpdateTimeHandler = new EngineHandler(this);
        /**
         * Built with the engine but not connected here; setupWatchfaceArguments connects it, and
         * onConnected then loads the settings.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(BatteryLevelWatchFace.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        private boolean mRegisteredTimeZoneReceiver = false;
        private boolean mLowBitAmbient;
        private Paint batteryLevelPaint;
        private boolean isRound;
        private float mXOffset;
        private float mYOffset;
        private float baseYMargin;
        private int originalTextSize;
        private int recalculatedTextSize;
        /**
         * Side of the square used to size the digits, from calculateAndSetVariousDimensions.
         */
        private float squareSide = 0;

        /**
         * Outline width in pixels for both stroke paints.
         */
        private int mStrokeWidth = 5;
        /**
         * Starting colors come from resources; settings can replace them later through the setters
         * below.
         */
        private int mInteractiveBackgroundColor = getResources().getColor(R.color.background);
        private int mInteractiveHourDigitsColor = getResources().getColor(R.color.digital_text);
        private int mInteractiveMinuteDigitsColor = getResources().getColor(R.color.digital_text);
        private int mAmbientTextColor = getResources().getColor(R.color.white);
        private int mInteractiveFillBatteryLevelColor = getResources().getColor(R.color.battery_level_fill);

        /**
         * Handles time zone changes.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets mTime to the zone named in the broadcast's "time-zone" extra before
                // reading the current time.
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };
        /**
         * Last ambient state seen, so paints change only on a real switch.
         */
        private boolean mAmbient;
        private Time mTime;
        private Paint mBackgroundPaint;
        private Paint mHourPaint;
        private Paint mMinutePaint;
        private Paint mStrokeHourPaint;
        private Paint mStrokeMinutePaint;
        /**
         * Read by the level and rainbow formulas as (mTapCount * 10) % 40, which shifts the shown
         * level by that many percentage points.
         */
        private int mTapCount;
        /**
         * Timer that runs the wave decay and battery refresh tasks; setTimers replaces it.
         */
        private Timer timer;

        @Override
        public void onCreate(SurfaceHolder holder) {

            super.onCreate(holder);

            // Short peek cards, an interruptive card background and no system clock. Accepting
            // taps is what makes onTapCommand get called.
            setWatchFaceStyle(new WatchFaceStyle.Builder(BatteryLevelWatchFace.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setAcceptsTapEvents(true)
                    .build());
        }

        @Override
        public void onDestroy() {
            // Stops the redraw loop, the timer threads and the sensors before releasing the API
            // client.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (timer != null) {
                timer.cancel();
            }
            stopMovementSensorsReadout();
            // The listener is removed only while connected, because the data API needs a connected
            // client.
            if (mGoogleApiClient.isConnected()) {
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
            super.onDestroy();
        }

        @Override
        public void onDataChanged(final DataEventBuffer dataEvents) {
            Logcat.d("onDataChanged");
            // Skips deleted items and items on any other path; each matching item goes through
            // updateUiForConfigDataMap.
            for (DataEvent dataEvent : dataEvents) {
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }
                DataItem dataItem = dataEvent.getDataItem();
                // The path must match exactly; sub-paths are not accepted.
                if (!dataItem.getUri().getPath().equals("/watch_face_config/BatteryLevelWatchFace")) {
                    continue;
                }

                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();
                updateUiForConfigDataMap(config);
            }
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            Logcat.d("onConnected: " + connectionHint);
            // The listener is added before the fetch, so changes made while the fetch is running
            // still arrive.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();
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
        public void onVisibilityChanged(boolean visible) {

            super.onVisibilityChanged(visible);

            if (visible) {
                // Uses mTime, which setupWatchfaceArguments creates, so this depends on
                // onApplyWindowInsets having run first.
                registerReceiver();
                // Update time zone in case it changed while we weren't visible.
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();
            }

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            // This is where the engine is actually set up, because the face shape is only known at
            // this point.
            super.onApplyWindowInsets(insets);
            Resources resources = BatteryLevelWatchFace.this.getResources();
            isRound = insets.isRound();
            // This value is temporary; calculateXOffset replaces it once the text size is known.
            mXOffset = resources.getDimension(isRound
                    ? R.dimen.digital_x_offset_round : R.dimen.digital_x_offset);

            Logcat.d("onApplyWindowInsets isRound: " + insets.isRound());


            // Must run before the setTextSize lines below, because it creates the four paints and
            // computes recalculatedTextSize.
            setupWatchfaceArguments();

            // All four paints get the same size so the outlines sit exactly on the filled digits.
            mHourPaint.setTextSize(recalculatedTextSize);
            mMinutePaint.setTextSize(recalculatedTextSize);
            mStrokeHourPaint.setTextSize(recalculatedTextSize);
            mStrokeMinutePaint.setTextSize(recalculatedTextSize);

            // Measured after resizing, because calculateXOffset reads glyph widths from the stroke
            // paint.
            mXOffset = calculateXOffset();


        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Defaults to false when the property is absent.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // In ambient mode the handler loop is stopped, so this once-a-minute tick is the only
            // redraw.
            invalidate();

        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (mAmbient != inAmbientMode) {
                mAmbient = inAmbientMode;
                // Anti-aliasing is turned off in ambient mode and on again in interactive mode.
                mHourPaint.setAntiAlias(!inAmbientMode);
                mMinutePaint.setAntiAlias(!inAmbientMode);
                mStrokeHourPaint.setAntiAlias(!inAmbientMode);
                mStrokeMinutePaint.setAntiAlias(!inAmbientMode);

                invalidate();
            }

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Only a completed tap is logged; every tap type still leads to a redraw.
            switch (tapType) {
                case TAP_TYPE_TOUCH:
                    // The user has started touching the screen.
                    break;
                case TAP_TYPE_TOUCH_CANCEL:
                    // The user has started a different gesture or otherwise cancelled the tap.
                    break;
                case TAP_TYPE_TAP:
                    // The user has completed the tap gesture.
                    Logcat.i("Click");
                    break;
            }
            invalidate();
        }

        /**
         * The order matters. First the background, then the digits in the fill color, then the
         * cover shape in the background color, then the outlines, then an optional dimming layer.
         * Drawing the outlines before the cover would hide their upper part.
         */
        @Override
        public void onDraw(Canvas canvas, Rect bounds) {


            if (isInAmbientMode()) {

                canvas.drawColor(Color.BLACK);
            } else {
                canvas.drawRect(0, 0, bounds.width(), bounds.height(), mBackgroundPaint);
            }
            // Draw hours and minutes on two lines.
            mTime.setToNow();
            // Zero-padded 24-hour values; for example, 9:05 gives "09" and "05". Locale.ENGLISH
            // keeps the digits ASCII.
            String text1 = String.format(Locale.ENGLISH, "%02d", mTime.hour);
            String text2 = String.format(Locale.ENGLISH, "%02d", mTime.minute);

            canvas.drawText(
                    text1
                    , mXOffset, mYOffset, mHourPaint);
            // The minutes sit one text height plus two margins below the hour baseline.
            canvas.drawText(text2
                    , mXOffset, getSymetricYOffset(mYOffset), mMinutePaint);

            // SOURCE_BOTH keeps 100, so the cover has zero height and the digits show fully
            // filled.
            float batteryLevel = 100f;
            if (batterySource.equals(BatterySource.SOURCE_WATCH)) {
                batteryLevel = BatteryLevelWatchFace.this.batteryLevelWatch;
                // Before the first timer refresh the watch level is -1, so it is read directly
                // instead.
                if (batteryLevel < 0) {
                    batteryLevel = getBatteryLevelWatch();
                }
            } else if (batterySource.equals(BatterySource.SOURCE_PHONE)) {
                // Stays -1 until a phone value arrives; (100 - (-1)) / 100 puts the level slightly
                // below the display bottom, which covers the whole fill.
                batteryLevel = BatteryLevelWatchFace.this.batteryLevelPhone;
            }
            cutFontsToCreateLiquidSurface(batteryLevel, canvas);
            // Outlines are drawn after the cover, so the digit shapes stay visible above the
            // liquid.
            canvas.drawText(
                    text1
                    , mXOffset, mYOffset, mStrokeHourPaint);
            canvas
                    .drawText(text2
                            , mXOffset, getSymetricYOffset(mYOffset), mStrokeMinutePaint);

            // Hours above 20 or below 6 mean 21:00 to 05:59.
            if (isInAmbientMode() && darkerAmbient && (mTime.hour > 20 || mTime.hour < 6)) {
                canvas.drawColor(BLACK_FOR_DARKER_AMBIENT);
            }

        }

        /**
         * Covers the area above the level in batteryLevelPaint, which carries the background
         * color. The level line is (100 - level) / 100 times the display height; for example,
         * level 75 on a 320 px display covers rows 0 to 80.
         */
        private void cutFontsToCreateLiquidSurface(float batteryLevel, Canvas canvas) {
            final int displayHeight = getDisplayHeight();
            final int displayWidth = getDisplayWidth();
            if (gravitySensorData == null || gravitySensorData.length == 0) {
                // A flat cover while no gravity data exists yet.
                canvas.drawRect(0, 0, displayWidth, (100 - (batteryLevel + (mTapCount * 10) % 40)) / 100 * displayHeight, batteryLevelPaint);
            } else {
                Path path = new Path();
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                // Starts just inside the top-left corner; the path runs down the left edge, across
                // the wave, to the top-right corner and back.
                path.moveTo(1, 1);

                // The two terms cancel apart from the gravity parts, leaving -gx * displayHeight,
                // where gx is x gravity over g. For example, gx 0.5 on a 320 px display gives
                // -160, so the wave runs from 80 px above the level on the left to 80 px below it
                // on the right.
                float heightDifference =
                        ((100 - (batteryLevel - (mTapCount * 10) % 40)) / 100 * displayHeight - getRelativeXgravity(gravitySensorData[0]) * displayHeight / 2f)
                                -
                                ((100 - (batteryLevel - (mTapCount * 10) % 40)) / 100 * displayHeight + getRelativeXgravity(gravitySensorData[0]) * displayHeight / 2f)
                ;

                path.lineTo(1, (100 - (batteryLevel - (mTapCount * 10) % 40)) / 100 * displayHeight
                        - getRelativeXgravity(gravitySensorData[0]) * displayHeight / 2f
                );
                if (isInAmbientMode()) {
                    // In ambient mode the surface stays level, without gravity applied.
                    path.addPath(getWavePath(1, (100 - (batteryLevel - (mTapCount * 10) % 40)) / 100 * displayHeight, 0));
                } else {
                    // The start is raised by half the tilt, so the surface pivots around the level
                    // line at mid-width.
                    path.addPath(getWavePath(1, (100 - (batteryLevel - (mTapCount * 10) % 40)) / 100 * displayHeight
                            - getRelativeXgravity(gravitySensorData[0]) * displayHeight / 2f, heightDifference));
                }

                // Closes along the top edge, so the filled area is everything above the wave.
                path.lineTo(displayWidth - 1, 1);
                path.lineTo(1, 1);
                path.close();
                canvas.drawPath(path, batteryLevelPaint);
            }
        }

        /**
         * Grows the text size by 1 until the glyph "0" is at least textSize pixels tall, so the
         * digit's ink height matches the request rather than the font's em size. A target of 0 or
         * less returns unchanged.
         */
        private int setActualNumbersSize(int textSize) {
            Rect bounds = new Rect();
            Paint paint = new Paint();
            int numberSize = textSize;
            paint.setTextSize(numberSize);

            paint.getTextBounds("0", 0, 1, bounds);
            //update font size until content fit text size
            while (bounds.height() < textSize) {
                numberSize += 1;
                paint.setTextSize(numberSize);
                paint.getTextBounds("0", 0, 1, bounds);

            }
            return numberSize;
        }

        private void setTimers() {
            // Each call creates a new Timer with its own thread. The tasks below run on that
            // thread, not on the engine handler. The timer of an earlier call is cancelled first.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();

            // Decay task: 0.1 every 100 ms brings a multiplier of 3 back to 1 in about 2 seconds.
            timer.scheduleAtFixedRate(new TimerTask() {
                                          @Override
                                          public void run() {
                                              amplitudeMultiplier -= 0.1;
                                              if (amplitudeMultiplier < 1)
                                                  amplitudeMultiplier = 1;
                                          }
                                      }
                    , 0, 100);

            timer.scheduleAtFixedRate(new TimerTask() {
                                          @Override
                                          public void run() {
                                              // Runs at once and then every 60 seconds, on the
                                              // timer thread.
                                              refreshBatteryLevelInfo();
                                          }
                                      }
                    , 0, TimeUnit.SECONDS.toMillis(1) * 60);
        }

        private void refreshBatteryLevelInfo() {
            // Reads the watch level every time, whatever the source. In rainbow mode it also
            // recolors the fill; SOURCE_BOTH gets no recolor.
            batteryLevelWatch = getBatteryLevelWatch();
            if (rainbowColors) {
                if (batterySource.equals(BatterySource.SOURCE_WATCH)) {
                    setInteractiveFillBatteryLevelColor(getRainbowColorFromWatchBattery(batteryLevelWatch));
                } else if (batterySource.equals(BatterySource.SOURCE_PHONE)) {
                    setInteractiveFillBatteryLevelColor(getRainbowColorFromWatchBattery(batteryLevelPhone));
                }

            }
        }

        private void calculateAndSetVariousDimensions() {

            if (isRound) {
                // A round face uses the mean of its inscribed square side and its full height; for
                // example, 320 px gives (226.3 + 320) / 2 = 273.1.
                squareSide = (float) ((getDisplayHeight() / Math.sqrt(2) + getDisplayHeight()) / 2.0);
            } else {
                squareSide = getDisplayHeight();
            }

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            // Half the square side minus four margins; for example, 273.1 with a 10 px margin
            // gives 96. baseYMargin must already be set.
            originalTextSize = (int) (squareSide / 2.0f - (4 * baseYMargin));
            Logcat.d("originalTextSize: "+originalTextSize);
            // Turns the target ink height into a font size; mHourPaint and the other paints only
            // receive it in onApplyWindowInsets.
            recalculatedTextSize = setActualNumbersSize(originalTextSize);
            mYOffset = calculateYOffset();

            Logcat.d("recalculatedTextSize:" + recalculatedTextSize + " , mYOffset: " + mYOffset + " , baseY: " + baseYMargin);
            Logcat.d("getDisplayWidth():" + getDisplayHeight() + " , squareSide: " + squareSide + " , isRound: " + isRound);

        }

        private void initPaintAndColor() {
            // Initialize background color
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(mInteractiveBackgroundColor);

            // Initializes Watch Face.
            mHourPaint = createTextPaint(mInteractiveHourDigitsColor);

            mMinutePaint = createTextPaint(mInteractiveMinuteDigitsColor);

            // This puts the fill color into mHourPaint and mMinutePaint, so the inside of each
            // digit shows the liquid.
            setInteractiveFillBatteryLevelColor(mInteractiveFillBatteryLevelColor);

            // Initializes cutline and it's styles.
            batteryLevelPaint = createCutlinePaint();

            // Initializes strokePaints
            mStrokeHourPaint = createTextStrokePaint(mAmbientTextColor, mStrokeWidth);
            // Outlines start in the ambient text color; HOURS_COLOR and MINUTES_COLOR settings
            // recolor them.
            mStrokeMinutePaint = createTextStrokePaint(mAmbientTextColor, mStrokeWidth);
        }

        private float getSymetricYOffset(float initialYOffset) {
            // For example, an hour baseline of 150, a text size of 96 and a 10 px margin give a
            // minute baseline of 266.
            return originalTextSize + initialYOffset + 2 * baseYMargin;
        }

        private void setupWatchfaceArguments() {

            // The refresh task can run on the timer thread before the paints exist, which is why
            // updatePaint checks for null.
            setTimers();

            // Needed before calculateAndSetVariousDimensions, which subtracts it from the text
            // size.
            baseYMargin = getResources().getDimension(R.dimen.base_y_margin);

            calculateAndSetVariousDimensions();

            // Paints must exist before connecting, because settings handlers such as setTypeface
            // use them directly.
            initPaintAndColor();

            mGoogleApiClient.connect();

            mTime = new Time();

            initMovementSensorsReadout();
        }


        private void updateConfigDataItemAndUiOnStartup() {
            Logcat.d("updateConfigDataItemAndUiOnStartup");
            // Loads the stored settings, fills in any missing keys, writes the full map back and
            // then applies it.
            DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            // Writing the map back means later reads find every key present.
                            DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        /**
         * Fills in only the keys that are absent, so stored choices are kept. The battery source
         * defaults to 2, the watch.
         */
        private void setDefaultValuesForMissingConfigKeys(DataMap config) {

            addIntKeyIfMissing(config, "BACKGROUND_COLOR",
                    DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND);
            addIntKeyIfMissing(config, "HOURS_COLOR",
                    DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS);
            addIntKeyIfMissing(config, "MINUTES_COLOR",
                    DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS);
            addIntKeyIfMissing(config, "watchface_battery_level_color",
                    DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_FILL_BATTERY_COLOR);
            addStringKeyIfMissing(config, "watchface_font",
                    "museo_regular.otf");
            addBooleanKeyIfMissing(config, "rainbow_color", false);
            addBooleanKeyIfMissing(config, "dimmer_ambient_mode", false);
            addIntKeyIfMissing(config, "watchface_battery_source",
                    BatterySource.SOURCE_WATCH.getValue());

        }

        private void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
            if (!config.containsKey(key)) {
                config.putBoolean(key, value);
            }
        }

        /**
         * The parameter is named color, but any int default goes through here, including the
         * battery source.
         */
        private void addIntKeyIfMissing(DataMap config, String key, int color) {
            if (!config.containsKey(key)) {
                config.putInt(key, color);
            }
        }

        private void addStringKeyIfMissing(DataMap config, String key,
                                           String input) {
            if (!config.containsKey(key)) {
                config.putString(key, input);
            }
        }

        /**
         * Applies each key in turn and redraws after each one. keySet order is not fixed, so both
         * the rainbow and source cases call refreshBatteryLevelInfo, and the final color follows
         * whichever arrives last.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            Logcat.w("updateUiForConfigDataMap");

            for (String configKey : config.keySet()) {
                Logcat.d("configKey: " + configKey);

                switch (configKey) {
                    case "rainbow_color":
                        rainbowColors = config.getBoolean(configKey);
                        if (rainbowColors) {
                            if (batterySource.equals(BatterySource.SOURCE_WATCH)) {
                                setInteractiveFillBatteryLevelColor(getRainbowColorFromWatchBattery(batteryLevelWatch));
                            } else if (batterySource.equals(BatterySource.SOURCE_PHONE)) {
                                setInteractiveFillBatteryLevelColor(getRainbowColorFromWatchBattery(batteryLevelPhone));
                            }
                        } else {
                            // Turning rainbow off restores a fill color saved while rainbow mode
                            // was on; with none saved, the last rainbow color stays.
                            if (temporaryFillColor != null) {
                                setInteractiveFillBatteryLevelColor(temporaryFillColor);
                                temporaryFillColor = null;
                            }
                        }
                        refreshBatteryLevelInfo();
                        break;
                    case "dimmer_ambient_mode":
                        darkerAmbient = config.getBoolean(configKey);
                        break;
                    case "watchface_battery_source":
                        batterySource = BatterySource.valueToBatterySource(config.getInt(configKey));
                        Logcat.d("batterySource.toString: " + batterySource.toString());
                        refreshBatteryLevelInfo();
                        break;
                    case "watchface_font":

                        String font = config.getString(configKey);
                        setTypeface(font);
                        // Both offsets are recomputed because the new font changes glyph widths.
                        mXOffset = calculateXOffset();
                        mYOffset = calculateYOffset();
                        recalculatedTextSize = setActualNumbersSize(originalTextSize);
                        break;
                    case "phone_battery_level":

                        // Stored as a percent and used when the source is SOURCE_PHONE.
                        batteryLevelPhone = config.getInt(configKey);
                        Logcat.d("batteryLevelPhone: " + batteryLevelPhone);
                        refreshBatteryLevelInfo();
                        break;

                    default:
                        // Every other key is treated as a color.
                        updateUiColorForKey(configKey, config);

                }
                invalidate();
            }
        }

        /**
         * Red falls and green rises with the level: 100 gives pure green, 50 gives (127, 127, 0)
         * and 0 gives pure red. A negative level is read directly for the watch source, and for
         * the phone source it returns plain green.
         */
        private int getRainbowColorFromWatchBattery(float batteryLevelWatch) {
            if (batteryLevelWatch < 0) {
                if (batterySource.equals(BatterySource.SOURCE_WATCH)) {
                    batteryLevelWatch = getBatteryLevelWatch();
                } else if (batterySource.equals(BatterySource.SOURCE_PHONE)) {
                    return Color.rgb(0, 255, 0);
                }
            }
            Logcat.d("getRainbowColorFromWatchBattery - r: " + ((int) (255 - (((batteryLevelWatch - (mTapCount * 10) % 40) * 255) / 100.0))) + ", g: " + ((int) (((batteryLevelWatch - (mTapCount * 10) % 40) * 255) / 100.0)));
            return Color.rgb((int) (255 - (((batteryLevelWatch - (mTapCount * 10) % 40) * 255) / 100.0)), (int) (((batteryLevelWatch - (mTapCount * 10) % 40) * 255) / 100.0), 0);
        }

        /**
         * Holds a fill color that arrives while rainbow mode owns the fill, until rainbow mode is
         * turned off.
         */
        private Integer temporaryFillColor = null;

        /**
         * Returns true when the key is one of the four known colors, and false for any other key,
         * which is only logged.
         */
        private boolean updateUiColorForKey(String configKey, DataMap config) {
            Logcat.d("updateUiColorForKey");
            int color = config.getInt(configKey);
            Logcat.d("Found COLOR watch face config key: " +
                    configKey + " -> " + Integer.toHexString(color));
            if (configKey.equals("BACKGROUND_COLOR")) {
                setInteractiveBackgroundColor(color);
            } else if (configKey.equals("HOURS_COLOR")) {
                setInteractiveHourDigitsColor(color);
            } else if (configKey.equals("MINUTES_COLOR")) {
                setInteractiveMinuteDigitsColor(color);
            } else if (configKey.equals("watchface_battery_level_color")) {
                if (!rainbowColors) {
                    setInteractiveFillBatteryLevelColor(color);
                } else {
                    temporaryFillColor = color;
                }
            } else {
                Logcat.w("Ignoring unknown config key: " + configKey);
                return false;
            }
            return true;
        }

        /**
         * The cover paint gets the same color, so the area above the level blends into the
         * background.
         */
        private void setInteractiveBackgroundColor(int color) {
            Logcat.d("setInteractiveBackgroundColor");
            mInteractiveBackgroundColor = color;
            updatePaint(mBackgroundPaint, color);
            updatePaint(batteryLevelPaint, color);
        }

        /**
         * Hour and minute colors go to the outline paints; the fill paints carry the battery
         * color.
         */
        private void setInteractiveHourDigitsColor(int color) {
            Logcat.d("setInteractiveHourDigitsColor");
            mInteractiveHourDigitsColor = color;
            updatePaint(mStrokeHourPaint, color);
        }

        private void setInteractiveMinuteDigitsColor(int color) {
            Logcat.d("setInteractiveMinuteDigitsColor");
            mInteractiveMinuteDigitsColor = color;
            updatePaint(mStrokeMinutePaint, color);
        }

        private void setInteractiveFillBatteryLevelColor(int color) {
            Logcat.d("setInteractiveFillBatteryLevelColor");
            mInteractiveFillBatteryLevelColor = color;
            // Both fill paints share the battery fill color.
            updatePaint(mHourPaint, color);
            updatePaint(mMinutePaint, color);
        }

        private void updatePaint(Paint paint, int interactiveColor) {
            // Skips paints not yet created, since color changes can arrive from the timer before
            // initPaintAndColor runs.
            if (paint != null) {
                paint.setColor(interactiveColor);
            }
        }

        private Paint createTextPaint(int textColor) {
            Paint paint = new Paint();
            paint.setColor(textColor);
            paint.setTypeface(NORMAL_TYPEFACE);
            paint.setAntiAlias(true);
            return paint;
        }

        /**
         * Stroke style draws only the glyph outline, at strokeWidth pixels.
         */
        private Paint createTextStrokePaint(int textColor, int strokeWidth) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(textColor);
            paint.setTypeface(NORMAL_TYPEFACE);
            paint.setAntiAlias(true);
            return paint;
        }

        /**
         * Default fill style with round joins and a 1 px corner effect, so the wave's sharp points
         * are slightly softened.
         */
        private Paint createCutlinePaint() {
            Paint mCutlinePaint = new Paint();
            mCutlinePaint.setColor(Color.BLACK);
            mCutlinePaint.setAntiAlias(true);
            mCutlinePaint.setStrokeWidth(0f);
            mCutlinePaint.setDither(true);
            mCutlinePaint.setStrokeJoin(Paint.Join.ROUND);
            mCutlinePaint.setStrokeCap(Paint.Cap.ROUND);
            mCutlinePaint.setPathEffect(new CornerPathEffect(1f));
            return mCutlinePaint;
        }

        private void registerReceiver() {
            // The flag keeps the receiver from being registered twice; unregisterReceiver checks
            // it too, because unregistering a receiver that is not registered throws.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            BatteryLevelWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            BatteryLevelWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
        }

        private void setTypeface(String font) {
            // Loads the font from assets by file name; a name with no matching asset makes
            // createFromAsset throw.
            AssetManager am = BatteryLevelWatchFace.this.getBaseContext().getAssets();
            Typeface typeface = Typeface.createFromAsset(am, font);
            mHourPaint.setTypeface(typeface);
            mMinutePaint.setTypeface(typeface);
            mStrokeHourPaint.setTypeface(typeface);
            mStrokeMinutePaint.setTypeface(typeface);
        }


        private int calculateYOffset() {
            // Hour baseline at half the display minus one margin; for example, 320 px and a 10 px
            // margin give 150.
            return (int) (getDisplayHeight() / 2 - baseYMargin);
        }

        /**
         * Centers "00" horizontally: half the width, minus one digit width, minus half the gap
         * between digits. For example, 320 px, a 60 px digit and a 130 px pair give 160 - 60 - 5 =
         * 95.
         */
        private int calculateXOffset() {
            Rect bounds = new Rect();
            mStrokeHourPaint.getTextBounds("0", 0, 1, bounds);
            int width = bounds.width();
            int height = bounds.height();

            mStrokeHourPaint.getTextBounds("00", 0, 2, bounds);
            int spaceBetween = bounds.width() - 2 * width;
            Logcat.w("ACTUAL LETTER width:  " + width + " , height: " + height + "  , space between chars: " + spaceBetween);

            int displayWidth = getDisplayWidth();

            return (displayWidth / 2 - width - spaceBetween / 2);

        }

        /**
         * Starts the {@link #mUpdateTimeHandler} timer if it should be running and isn't currently
         * or stops it if it shouldn't be running but currently is.
         */
        private void updateTimer() {
            // Pending messages are removed first, so only one redraw chain is ever queued.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer
         * should only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Handle updating the time periodically in interactive mode.
         */
        private void handleUpdateTimeMessage() {
            invalidate();
            if (shouldTimerBeRunning()) {
                long timeMs = System.currentTimeMillis();
                // Waits until the next multiple of 32 ms; for example, a time 20 ms past a
                // multiple gives a 12 ms delay.
                long delayMs = INTERACTIVE_UPDATE_RATE_MS
                        - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
            }
        }


    }

    /**
     * The weak reference lets the engine be collected while messages are still queued; after that,
     * messages are ignored.
     */
    private static class EngineHandler extends Handler {
        private final WeakReference<Engine> mWeakReference;

        public EngineHandler(Engine reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the engine is gone; the message is then dropped.
            Engine engine = mWeakReference.get();
            if (engine != null) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        engine.handleUpdateTimeMessage();
                        break;
                }
            }
        }
    }
}
