/*
 * View model bound to a GrantWeatherPermissionsView; each time a view binds, it passes that view's
 * extras on for handling.
 */
package com.beltatec.batterylevelwatchface.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.beltatec.batterylevelwatchface.ui.GrantWeatherPermissionsView;

public class GrantWeatherPermissionsViewModel extends BaseViewModel<GrantWeatherPermissionsView> {

    @Override
    public void onBindView(@NonNull GrantWeatherPermissionsView view) {
        super.onBindView(view);
        // Runs after the superclass bind, so the base binding has already happened when extras are
        // handled.
        handleExtras(view.getExtras());
    }

    private void handleExtras(Bundle extras) {
    }
}
