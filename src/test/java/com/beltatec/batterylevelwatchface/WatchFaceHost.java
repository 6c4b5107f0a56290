/*
 * Hosts BatteryLevelWatchFace without a real display. It creates the service, then creates its
 * engine on a SurfaceHolder whose canvas paints into one fixed bitmap and records every drawText
 * string. After that it applies empty insets, marks the engine visible and drains the main looper.
 * draw() calls the engine's invalidate(), which draws synchronously, so frame already holds the
 * new picture when draw() returns. Static helpers post the battery broadcast and count threads
 * named like java.util.Timer's.
 */
package com.beltatec.batterylevelwatchface;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the Wear OS host's part for the watch face: a sticky battery broadcast as the device sends,
 * then the service and its engine created, given a surface over a bitmap, insets and visibility.
 */
final class WatchFaceHost {

    /**
     * Shared by the bitmap, the surface frame and the dp qualifiers that Start sets, so all three
     * describe the same square.
     */
    static final int SIZE = 320;

    /**
     * One bitmap is reused for every frame and is never cleared here, so each frame paints over
     * the previous one.
     */
    final Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    /** The texts of the last frame, in the order drawn. */
    final List<String> texts = new ArrayList<>();
    final CanvasWatchFaceService.Engine engine;

    /**
     * The broadcast is sticky, so a receiver registered later, including registerReceiver with a
     * null receiver, still gets it. For example, a level of 45 on a scale of 100 reads as 45%.
     */
    static void sendBatteryLevel(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The live threads of java.util.Timer. */
    static long timerThreads() {
        // Matches on the "Timer-" prefix of java.util.Timer's default thread names, so a Timer
        // created with its own name is not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** timerThreads(), once it is no more than count or after 5 s. */
    static long timerThreadsDownTo(long count) throws InterruptedException {
        // At most 500 polls of 10 ms each gives the 5 s limit. The count is read again on return,
        // so after a timeout it can still be above count.
        for (int i = 0; i < 500 && timerThreads() > count; i++) {
            Thread.sleep(10);
        }
        return timerThreads();
    }

    WatchFaceHost() {
        // The order follows the host: the holder is given before the insets and the visibility,
        // and idle() then runs whatever these calls posted to the main looper.
        engine = Robolectric.setupService(BatteryLevelWatchFace.class).onCreateEngine();
        engine.onCreate(new BitmapSurfaceHolder());
        engine.onApplyWindowInsets(new WindowInsets.Builder().build());
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the same bitmap object every time, so a bitmap returned earlier changes when draw()
     * is called again.
     */
    Bitmap draw() {
        engine.invalidate();
        return frame;
    }

    private final class BitmapSurfaceHolder implements SurfaceHolder {
        @Override public Canvas lockCanvas() {
            // Clearing here makes texts hold only the strings of the frame being drawn.
            texts.clear();
            return new Canvas(frame) {
                // Only this drawText overload is recorded; text drawn through the other overloads
                // does not appear in texts.
                @Override public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                    super.drawText(text, x, y, paint);
                }
            };
        }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Nothing is needed here, because the drawing already went straight into frame.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, SIZE, SIZE); }
        @Override public Surface getSurface() { return null; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }
}
