/*
 * Asks the user for coarse and fine location and closes the host activity once both are held, or
 * when the user picks Maybe later. It inflates the binding, registers itself as the binding's view
 * so the buttons call clickOk and clickLater, and hands the binding the view model from its base
 * class. The OK path checks both permissions and requests them if either is missing. After the
 * answer it checks again, then finishes on success or shows a toast.
 */
package com.beltatec.batterylevelwatchface.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beltatec.batterylevelwatchface.R;
import com.beltatec.batterylevelwatchface.databinding.FragmentGrantWeatherPermissionsBinding;
import com.beltatec.batterylevelwatchface.ui.GrantWeatherPermissionsView;
import com.beltatec.batterylevelwatchface.utility.PermissionsHelper;
import com.beltatec.batterylevelwatchface.viewmodel.GrantWeatherPermissionsViewModel;

public class GrantWeatherPermissionsFragment extends BaseFragment<GrantWeatherPermissionsView, GrantWeatherPermissionsViewModel> implements GrantWeatherPermissionsView {
    private FragmentGrantWeatherPermissionsBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without the container gives a root with no parent; the framework attaches the
        // returned view after onCreateView returns.
        mBinding = FragmentGrantWeatherPermissionsBinding.inflate(inflater);
        // Without this, the binding's click callbacks find a null view and the buttons do nothing.
        mBinding.setView(this);
        mBinding.setViewModel(getViewModel());

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setModelView(this);
    }

    // view methods

    @Override
    public void clickLater() {
        getActivity().finish();
    }

    @Override
    public void clickOk() {
        checkAllNeededPermissionsAndRun(() -> {
            allPermissionOk();
        });
    }

    /**
     * Runs the action at once when both permissions are granted. Otherwise it requests both
     * together, and in the result callback it checks the actual permission state again instead of
     * reading successMap. A partial grant therefore ends in the toast.
     */
    private void checkAllNeededPermissionsAndRun(Runnable action) {
        PermissionsHelper permissionsHelper = new PermissionsHelper(this);

        if (permissionsHelper.checkGrantedPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                permissionsHelper.checkGrantedPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {

            action.run();
        } else {
            permissionsHelper.requestPermissions(
                    new String[] {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    successMap -> {
                        // check if all permissions were granted
                        if (permissionsHelper.checkGrantedPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                                permissionsHelper.checkGrantedPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {

                            action.run();
                        } else {
                            Toast.makeText(getContext(), R.string.toast_all_permissions_needed, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Also handles the framework's permission result for any request code. It finishes when
        // both permissions are now granted and shows the toast otherwise.
        PermissionsHelper permissionsHelper = new PermissionsHelper(this);

        if (permissionsHelper.checkGrantedPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                permissionsHelper.checkGrantedPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {

            allPermissionOk();
        } else {
            Toast.makeText(getContext(), R.string.toast_all_permissions_needed, Toast.LENGTH_LONG).show();
        }
    }

    private void allPermissionOk() {
        // Granting the permissions closes the whole host activity, the same outcome as Maybe
        // later.
        getActivity().finish();
    }

    // base class
    @Nullable
    @Override
    public Class<GrantWeatherPermissionsViewModel> getViewModelClass() {
        // Supplies the view-model class to BaseFragment.
        return GrantWeatherPermissionsViewModel.class;
    }
}
