/*
 * Callers must call in this order: requestPermissions stores the callback, registers this helper
 * on the host BaseActivity and asks the system. The activity later calls
 * onRequestPermissionsResult, which turns the two parallel arrays into a map for the callback.
 */
package com.beltatec.batterylevelwatchface.utility;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.beltatec.batterylevelwatchface.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks and requests runtime permissions for a fragment. The request goes through the hosting
 * activity, which hands the user's answer back as a map of permission to granted.
 */
public class PermissionsHelper {

    /**
     * Results with any other code are ignored, so requests made elsewhere in the activity never
     * reach the callback.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    public interface PermissionsCallback {

        void onPermissionsResult(Map<String, Boolean> successMap);
    }

    private final Fragment mFragment;
    /**
     * Each request replaces this callback, so only the latest caller hears a result.
     */
    private PermissionsCallback mCallback;

    public PermissionsHelper(Fragment fragment) {
        mFragment = fragment;
    }

    public boolean checkGrantedPermission(String permission) {
        return mFragment.getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(String[] permissions, PermissionsCallback callback) {
        mCallback = callback;
        Activity activity = mFragment.getActivity();
        ((BaseActivity) activity).setPermissionHelper(this);
        activity.requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        Map<String, Boolean> successMap = new HashMap<>();
        // Example: [COARSE, FINE] with [GRANTED, DENIED] gives {COARSE=true, FINE=false}.
        for (int i = 0; i < permissions.length; i++) {
            successMap.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        mCallback.onPermissionsResult(successMap);
    }
}
