/*
 * View contract for view models: show toasts or snackbars from a string resource or literal text,
 * and supply the view's extras.
 */
package com.beltatec.batterylevelwatchface.ui;

import android.os.Bundle;
import android.support.annotation.StringRes;

import eu.inloop.viewmodel.IView;

public interface BaseView extends IView {

    void showToast(@StringRes int resId);

    void showToast(String string);

    void showSnackbar(@StringRes int resId);

    void showSnackbar(String string);

    Bundle getExtras();
}
