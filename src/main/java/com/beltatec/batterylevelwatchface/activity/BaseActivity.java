/*
 * Passes permission results on to the PermissionsHelper that PermissionsHelper.requestPermissions
 * registered here, so a fragment's helper hears the answer to its own request.
 */
package com.beltatec.batterylevelwatchface.activity;

import android.app.Activity;

import com.beltatec.batterylevelwatchface.utility.PermissionHelperProvider;
import com.beltatec.batterylevelwatchface.utility.PermissionsHelper;

/**
 * Hands the answer to a permission request on to the PermissionsHelper that asked for it.
 */
public abstract class BaseActivity extends Activity implements PermissionHelperProvider {

    /**
     * Null until a helper registers, and never cleared, so any later result goes to the last
     * helper that was set.
     */
    private PermissionsHelper mPermissionsHelper;

    @Override
    public PermissionsHelper getPermissionHelper() {
        return mPermissionsHelper;
    }

    public void setPermissionHelper(PermissionsHelper permissionsHelper) {
        mPermissionsHelper = permissionsHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no helper registered, the result goes only to the superclass.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
