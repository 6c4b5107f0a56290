/*
 * Data-binding class for the weather-permission fragment layout. It finds the layout's views,
 * holds a view variable and a view-model variable, and sends clicks on the two buttons to the
 * view. The constructor maps six views, stores typed references and calls invalidateAll, so the
 * first executeBindings attaches both click listeners. mDirtyFlags is state shared across threads
 * and guarded by synchronizing on this: setters and field-change hooks OR bits into it, and
 * executeBindings copies and clears it. A click reads mView at the moment it happens, so a view
 * set after binding is still reached.
 */
package com.beltatec.batterylevelwatchface.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltatec.batterylevelwatchface.BR;
import com.beltatec.batterylevelwatchface.R;
import com.beltatec.batterylevelwatchface.ui.GrantWeatherPermissionsView;
import com.beltatec.batterylevelwatchface.viewmodel.GrantWeatherPermissionsViewModel;

public class FragmentGrantWeatherPermissionsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that have no binding expressions to their slots in the bindings array.
     * Slots 0 to 2 hold the root and the two buttons, which are found by their layout tags
     * instead.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.material_weather_image, 3);
        sViewsWithIds.put(R.id.header_text, 4);
        sViewsWithIds.put(R.id.description_text, 5);
    }

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final ImageView materialWeatherImage;

    @NonNull
    public final Button maybeLaterButton;

    @NonNull
    private final RelativeLayout mboundView0;

    @NonNull
    public final Button okButton;
    // variables
    @Nullable
    private GrantWeatherPermissionsView mView;
    @Nullable
    private GrantWeatherPermissionsViewModel mViewModel;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentGrantWeatherPermissionsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // The 6 is the number of views mapped. Index 0 is the root, 1 is the Maybe later button, 2
        // is the OK button, and 3 to 5 are the views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.descriptionText = (TextView) bindings[5];
        this.headerText = (TextView) bindings[4];
        this.materialWeatherImage = (ImageView) bindings[3];
        this.maybeLaterButton = (Button) bindings[1];
        // Clears the marker tag the layout placed on this view for binding, so it is not left on
        // the view.
        this.maybeLaterButton.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.okButton = (Button) bindings[2];
        this.okButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x4 and requests a rebind, so the first executeBindings attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Plain assignment rather than OR: a full invalidation replaces any pending flags
                // with the full-rebind bit alone.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including bits from setView or a view-model change.
            // This holds even though executeBindings acts only on 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was ignored.
        boolean variableSet = true;
            if (BR.view == variableId) {
                setView((GrantWeatherPermissionsView) variable);
            }
            else if (BR.viewModel == variableId) {
                setViewModel((GrantWeatherPermissionsViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setView(@Nullable GrantWeatherPermissionsView View) {
        this.mView = View;
        synchronized (this) {
            // Marks the view dirty and asks for a rebind. The listeners stay as they are, since
            // executeBindings acts only on 0x4, but clicks still reach the new view because they
            // read mView directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }
    @Nullable
    public GrantWeatherPermissionsView getView() {
        return mView;
    }

    public void setViewModel(@Nullable GrantWeatherPermissionsViewModel ViewModel) {
        // Only stores the reference; no flag is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }
    @Nullable
    public GrantWeatherPermissionsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the view model, the one observed field counted by the 1 passed to the
        // superclass constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((GrantWeatherPermissionsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(GrantWeatherPermissionsViewModel ViewModel, int fieldId) {
        // Only a whole-object change (BR._all) marks the view model dirty. A change to any single
        // property returns false and triggers nothing.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A flag set by another thread while
        // binding runs is then kept for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GrantWeatherPermissionsView view = mView;
        // Listeners are attached only on a full rebind, that is after construction and after each
        // later invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.maybeLaterButton.setOnClickListener(mCallback1);
            this.okButton.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view
                GrantWeatherPermissionsView view = mView;
                // view != null
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                // With no view set, a click on Maybe later does nothing. The local copy keeps the
                // null check and the call on the same object.
                if (viewJavaLangObjectNull) {




                    view.clickLater();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // view
                GrantWeatherPermissionsView view = mView;
                // view != null
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                // With no view set, a click on OK does nothing.
                if (viewJavaLangObjectNull) {




                    view.clickOk();
                }
                break;
            }
        }
    }

    @NonNull
    public static FragmentGrantWeatherPermissionsBinding inflate(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGrantWeatherPermissionsBinding inflate(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentGrantWeatherPermissionsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_grant_weather_permissions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentGrantWeatherPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGrantWeatherPermissionsBinding inflate(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind. bind throws a RuntimeException if
        // the inflated root lacks this layout's tag.
        return bind(inflater.inflate(R.layout.fragment_grant_weather_permissions, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentGrantWeatherPermissionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGrantWeatherPermissionsBinding bind(@NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. A view from another layout, or one whose
        // tag has been cleared, makes this throw.
        if (!"layout/fragment_grant_weather_permissions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGrantWeatherPermissionsBinding(bindingComponent, view);
    }
   /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): view
        flag 2 (0x4L): null
    flag mapping end*/
}
