/*
 * Runs the app's screens, boot handling and watch face under Robolectric with native graphics, and
 * renders each one into a bitmap that is written as a PNG. The battery level and a paired node
 * named "watch" are set up first, so that any screen or service that starts afterwards can find
 * them. The watch face runs last, after the display qualifiers have been narrowed to the watch
 * size.
 */
package com.beltatec.batterylevelwatchface;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beltatec.batterylevelwatchface.activity.GrantWeatherPermissionsActivity;
import com.beltatec.batterylevelwatchface.activity.SettingsActivity;
import com.beltatec.batterylevelwatchface.fragment.SettingsFragment;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app's entry points as Android and the Wear OS host run them, and saves what
 * each screen shows under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Each step draws only after the main looper has been drained, so work that the earlier steps
     * posted has already run.
     */
    @Test
    public void start() throws IOException {
        WatchFaceHost.sendBatteryLevel(45);
        // This id matches the peer id handed to SettingsActivity below, so the node the settings
        // screen is given is one the data layer reports as paired.
        Wearable.NodeApi.pair("watch", true);

        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the decor view is laid out. Without visible() the view can keep a width or
        // height of 0, and Bitmap.createBitmap throws on that.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra(SettingsFragment.EXTRA_PEER_ID, "watch")).setup().visible().get();
        save(settings.getWindow().getDecorView(), "settings.png");

        Activity grantWeather = Robolectric.buildActivity(GrantWeatherPermissionsActivity.class).setup().visible().get();
        save(grantWeather.getWindow().getDecorView(), "grant_weather_permissions.png");

        // Receivers run only when the looper is idled, and getNextStartedService then gives the
        // first queued service start, or null if nothing was started.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        System.out.println("Boot started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // With SIZE 320 this sets "w320dp-h320dp". It has to happen before WatchFaceHost creates
        // the service so that the service's resources resolve for the watch size.
        RuntimeEnvironment.setQualifiers("w" + WatchFaceHost.SIZE + "dp-h" + WatchFaceHost.SIZE + "dp");
        save(new WatchFaceHost().draw(), "watch_face.png");
    }

    private static void save(View view, String name) throws IOException {
        // Idling first lets pending layout run, so getWidth and getHeight are final before the
        // bitmap is sized from them.
        shadowOf(getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException. PNG is lossless, so the quality value of 100 has no effect.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
