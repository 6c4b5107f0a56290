package com.beltatec.batterylevelwatchface.activity;

import android.app.Activity;
import android.os.Bundle;

import com.beltatec.batterylevelwatchface.fragment.SettingsFragment;

/**
 * Opened by the Wear OS companion app with the watch's peer id; shows the settings screen.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
