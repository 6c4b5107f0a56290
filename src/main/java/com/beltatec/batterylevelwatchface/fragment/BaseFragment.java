/*
 * Gives view-model fragments the BaseView methods. Each string-resource overload resolves its text
 * with getString and calls the String version, and both message kinds use the fragment's activity
 * as the toast context.
 */
package com.beltatec.batterylevelwatchface.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.beltatec.batterylevelwatchface.ui.BaseView;
import com.beltatec.batterylevelwatchface.viewmodel.BaseViewModel;

import eu.inloop.viewmodel.base.ViewModelBaseFragment;

/**
 * The design library's Snackbar is not part of this app, so a snackbar message shows as a long
 * toast.
 */
public abstract class BaseFragment<V extends BaseView, VM extends BaseViewModel<V>> extends ViewModelBaseFragment<V, VM> implements BaseView {

    @Override
    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(String string) {
        // The fragment must be attached, because getActivity() is null otherwise.
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSnackbar(@StringRes int resId) {
        showSnackbar(getString(resId));
    }

    @Override
    public void showSnackbar(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
    }

    @Override
    public Bundle getExtras() {
        // The extras of the intent that started the host activity, or null when that intent
        // carries none.
        return getActivity().getIntent().getExtras();
    }
}
