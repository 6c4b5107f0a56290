/*
 * Robolectric tests of the settings screen. Each test opens SettingsActivity, with or without a
 * paired watch and its peer id. It clicks list rows by position, then checks the stored preference
 * and the DataMap last sent to the watch. The font, colour and source dialogs are driven through
 * their views, and a broadcast from the watch must update the screen.
 */
package com.beltatec.batterylevelwatchface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatec.batterylevelwatchface.activity.SettingsActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * List positions of the five preferences, in the order the screen shows them.
     */
    private static final int COLOR = 0, FONT = 1, RAINBOW = 2, DIMMER = 3, SOURCE = 4;

    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Wearable.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void open(Intent intent) {
        // setup() and visible() bring the activity to a resumed and attached state, so the list
        // rows are laid out.
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
    }

    private void openWithWatch(boolean nearby) {
        // The peer id is the node name, so anything sent arrives among the watch's received
        // messages.
        Wearable.NodeApi.pair("watch", nearby);
        open(new Intent().putExtra(SettingsFragment.EXTRA_PEER_ID, "watch"));
    }

    private void click(int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // Clicks the child at the same index, so the row must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private static DataMap lastMessage() {
        List<MessageEvent> messages = Wearable.MessageApi.getReceivedMessages("watch");
        // The newest message to the watch; every send must use the feature path.
        MessageEvent message = messages.get(messages.size() - 1);
        assertEquals(SharedConstants.PATH_WITH_FEATURE, message.getPath());
        return DataMap.fromByteArray(message.getData());
    }

    @Test
    public void fontDialogShowsPreviewsAndStoresAndSendsThePickedFont() {
        openWithWatch(true);
        click(FONT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // Each font preview is found by its tag and shows its own typeface, and museo must not be
        // the default font.
        Typeface museo = ((TextView) content.findViewWithTag("tag_museo")).getTypeface();
        Typeface monaco = ((TextView) content.findViewWithTag("tag_monaco")).getTypeface();
        Typeface roboto = ((TextView) content.findViewWithTag("tag_roboto")).getTypeface();
        assertNotEquals(museo, monaco);
        assertNotEquals(monaco, roboto);
        assertNotEquals(Typeface.DEFAULT, museo);

        // Picking a font closes the dialog, stores the file name and sends only that key.
        content.findViewWithTag("tag_monaco").performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(SharedConstants.FONT_MONACO_FILENAME, prefs.getString("watchface_font", null));
        assertEquals("{watchface_font=monaco-bold.otf}", lastMessage().toString());
    }

    @Test
    public void pickedColourIsStoredAndSent() {
        openWithWatch(true);
        click(COLOR);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup swatches = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.custom);
        // The first child of the custom frame is the swatch grid, and its first child is the first
        // palette colour, 0xFFF44336.
        View swatch = ((ViewGroup) swatches.getChildAt(0)).getChildAt(0);
        swatch.performClick();
        shadowOf(getMainLooper()).idle();

        int color = prefs.getInt("watchface_battery_level_color", 0);
        assertEquals(0xFFF44336, color);
        assertFalse(dialog.isShowing());
        assertEquals(color, lastMessage().getInt("watchface_battery_level_color"));
        // A picked colour is sent together with rainbow off in the same message.
        assertFalse(lastMessage().getBoolean("rainbow_color"));
    }

    @Test
    public void rainbowDimmerAndSourceChangesAreSent() {
        openWithWatch(true);
        // A stored colour, which turning the rainbow switch off sends back.
        prefs.edit().putInt("watchface_battery_level_color", 0xFF00FF00).apply();

        click(RAINBOW);
        // Turning rainbow on disables the colour preference and sends only rainbow_color.
        assertFalse(((SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("watchface_battery_level_color").isEnabled());
        assertEquals("{rainbow_color=true}", lastMessage().toString());
        click(RAINBOW);
        // Turning rainbow off sends the stored colour together with rainbow false.
        assertEquals(0xFF00FF00, lastMessage().getInt("watchface_battery_level_color"));
        assertFalse(lastMessage().getBoolean("rainbow_color"));

        click(DIMMER);
        assertEquals("{dimmer_ambient_mode=true}", lastMessage().toString());

        click(SOURCE);
        // Source dialog item 0 is sent as value 1, and a source-change broadcast for the phone
        // service follows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("{watchface_battery_source=1}", lastMessage().toString());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(MessageListenerAndBatteryService.ACTION_BATTERY_SOURCE_DEVICE_CHANGED, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void warnsWhenNoWatchIsNearby() {
        openWithWatch(false);
        // With the watch paired but not nearby, a change shows the no-watch toast.
        click(DIMMER);
        assertEquals(activity.getString(R.string.no_watch_connected_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsNothingWithoutPeerId() {
        Wearable.NodeApi.pair("watch", true);
        // Without EXTRA_PEER_ID nothing is sent, even to a nearby watch.
        open(new Intent());
        click(DIMMER);
        assertTrue(Wearable.MessageApi.getReceivedMessages("watch").isEmpty());
    }

    @Test
    public void colourChangedOnWatchUpdatesTheScreen() {
        openWithWatch(true);
        click(RAINBOW);

        // The broadcast the phone service sends when the watch picks a colour. The screen must
        // follow it: rainbow unchecked, the colour preference enabled and the colour stored.
        activity.sendBroadcast(new Intent(SettingsFragment.ACTION_COLOR_CHANGED_ON_WATCH).putExtra(SettingsFragment.ARGUMENT_COLOR, 0xFF2196F3));
        shadowOf(getMainLooper()).idle();

        SettingsFragment fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(((CheckBoxPreference) fragment.findPreference("rainbow_color")).isChecked());
        assertTrue(fragment.findPreference("watchface_battery_level_color").isEnabled());
        assertEquals(0xFF2196F3, prefs.getInt("watchface_battery_level_color", 0));
    }
}
