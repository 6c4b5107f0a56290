/*
 * Small working replacement for the view-model library's base view model
 * (eu.inloop:androidviewmodel), which is not served.
 */
package eu.inloop.viewmodel;

import android.support.annotation.NonNull;

public abstract class AbstractViewModel<T extends IView> {

    /**
     * Called each time a view is bound to this view model.
     */
    public void onBindView(@NonNull T view) {
    }
}
