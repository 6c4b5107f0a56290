/*
 * Small working replacement for the view-model library's fragment base
 * (eu.inloop:androidviewmodel), which is not served: it creates the view model of
 * getViewModelClass() when the fragment is created, and setModelView binds a view to it.
 */
package eu.inloop.viewmodel.base;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;

public abstract class ViewModelBaseFragment<T extends IView, R extends AbstractViewModel<T>> extends Fragment {

    private R mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mViewModel = getViewModelClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + getViewModelClass(), e);
        }
    }

    @Nullable
    public abstract Class<R> getViewModelClass();

    public R getViewModel() {
        return mViewModel;
    }

    public void setModelView(@NonNull T view) {
        mViewModel.onBindView(view);
    }
}
