/*
 * Stand-in for the Wear OS watch-face host's CanvasWatchFaceService (com.google.android.support:
 * wearable), which is not served: a plain WallpaperService. The engine keeps what the host last
 * delivered, and invalidate() draws a frame on the SurfaceHolder given to onCreate, as the host
 * would.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {

    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WallpaperService.Engine {

        private SurfaceHolder mHolder;
        private boolean mVisible;
        private boolean mAmbient;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mHolder = holder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * Draws at once on the calling thread, unlike the library's engine, whose invalidate()
         * only schedules a redraw for later.
         */
        public void invalidate() {
            Canvas canvas = mHolder.lockCanvas();
            try {
                onDraw(canvas, mHolder.getSurfaceFrame());
            } finally {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
