/*
 * Robolectric tests of the location-permission screen: its image and texts, and what OK and Later
 * do. answerOk drives the OK path through a permission request and hands back a chosen answer. The
 * tests then check whether a toast shows and whether the activity finishes.
 */
package com.beltatec.batterylevelwatchface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatec.batterylevelwatchface.activity.GrantWeatherPermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GrantWeatherPermissionsActivityTest {

    /**
     * The two permissions in the order the screen requests them: coarse, then fine.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private GrantWeatherPermissionsActivity activity;

    @Before
    public void setUp() {
        // Started with FLAG_ACTIVITY_NEW_TASK, as the phone service starts it, then brought to a
        // visible, resumed state.
        activity = Robolectric.buildActivity(GrantWeatherPermissionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrantWeatherPermissionsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().visible().get();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their visible text, so the button strings must be unique on the screen;
        // the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks OK, then answers the location request as the user would. */
    private void answerOk(int coarse, int fine) {
        click(R.string.grant_weather_ok);
        // The click must have produced a request, and its code is echoed back below as the system
        // would do.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // Each granted permission is also granted to the app, so a later checkSelfPermission
        // agrees with the result array.
        if (coarse == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION[0]);
        }
        if (fine == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION[1]);
        }
        // Calls the activity directly with the chosen answers, in the same order as LOCATION.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, new int[] {coarse, fine});
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsImageTextsAndButtons() {
        assertTrue(activity.findViewById(R.id.material_weather_image) instanceof ImageView);
        assertEquals(activity.getString(R.string.grant_weather_header), ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        assertEquals(activity.getString(R.string.grant_weather_description), ((TextView) activity.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void okWithBothPermissionsGrantedClosesTheScreenWithoutToast() {
        // With both granted, no toast shows and the screen closes.
        answerOk(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okWithAPermissionDeniedShowsToastAndStaysOpen() {
        // Coarse is denied and fine granted: one denial is enough for the toast, and the screen
        // stays open.
        answerOk(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals(activity.getString(R.string.toast_all_permissions_needed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void okWithPermissionsAlreadyGrantedAsksNothingAndClosesTheScreen() {
        // When both are already held, OK must request nothing and close at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        click(R.string.grant_weather_ok);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterClosesTheScreen() {
        // Later closes the screen without any request.
        click(R.string.grant_weather_later);
        assertTrue(activity.isFinishing());
    }
}
