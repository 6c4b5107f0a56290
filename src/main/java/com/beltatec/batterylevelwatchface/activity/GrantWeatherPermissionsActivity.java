/*
 * Shows the weather-permission layout in an activity that can appear over the lock screen. It
 * dismisses the keyguard and turns the screen on, so the prompt is visible at once.
 */
package com.beltatec.batterylevelwatchface.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.beltatec.batterylevelwatchface.R;

public class GrantWeatherPermissionsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grant_weather_permissions);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
