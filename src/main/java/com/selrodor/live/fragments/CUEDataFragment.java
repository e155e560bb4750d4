/*
 * Abstract base for fragments that show the shared CUE data. While attached, it locks the host
 * activity to portrait and restores the earlier orientation on detach. It also installs the
 * layout's toolbar as the support action bar and observes the activity-scoped view model. Data
 * changes arrive through a CUEDataObserver, which calls onCUEDataUpdate for non-null data and
 * shows a generic snackbar error otherwise. Subclasses adjust the title, the action bar and back
 * handling by overriding the hooks.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.viewmodel.CUEDataViewModel;

public abstract class CUEDataFragment extends Fragment implements BackPressHandler {

    /**
     * Argument key read by hasNavigationMenu; when it is absent or false, the toolbar is hidden.
     */
    public static final String ARG_CUE_ENABLE_NAVIGATION_MENU = "arg:enable_navigation_menu";
    private static final boolean DEBUG = false;
    private static final String TAG = "CUEDataFragment";

    /**
     * Set in onAttach and cleared in onDetach; initToolbar and onResume rely on it being non-null
     * between those calls.
     */
    private AppCompatActivity mActivity;
    /**
     * Orientation the activity requested before attach, put back in onDetach.
     */
    private int mRequestedOrientation;

    @NonNull
    private final Observer<Boolean> mDownloadDataObserver = LiveDataUtils.createDumbObserver();
    @NonNull
    private final Observer<CUEData> mCueDataObserver = new CUEDataObserver(this);

    @MainThread
    protected void displayErrorMessage(@NonNull String message) {
        // Without a view there is no anchor for the snackbar, so the message is dropped.
        @Nullable View view = getView();
        if (view == null) {
            return;
        }
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    @MainThread
    protected void displayGenericErrorMessage() {
        displayErrorMessage(getString(R.string.cue_generic_error_message));
    }

    @StringRes
    protected int getTitle() {
        return R.string.cue_app_name;
    }

    /**
     * False when the fragment has no arguments or the flag is missing.
     */
    protected boolean hasNavigationMenu() {
        final Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean(ARG_CUE_ENABLE_NAVIGATION_MENU, false);
    }

    protected void initToolbar(@NonNull View root) {
        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        // The toolbar is installed even when it will be hidden; if the layout has no toolbar, null
        // is passed here.
        mActivity.setSupportActionBar(toolbar);

        if (!hasNavigationMenu()) { // no ActionBar?
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            return;
        }

        // Only fragments with a navigation menu reach this point, so only they get the up
        // indicator set by prepareActionBar.
        final ActionBar ab = mActivity.getSupportActionBar();
        if (ab != null) {
            prepareActionBar(ab);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to the activity, so every fragment of the same host shares one
        // instance and its data.
        final CUEDataViewModel viewModel = ViewModelProviders.of(requireActivity()).get(CUEDataViewModel.class);
        // Both observers are bound to the view lifecycle owner, so they follow the fragment's view
        // rather than the fragment itself.
        LiveDataUtils.reObserve(viewModel.getSessionEnabled(), getViewLifecycleOwner(), mDownloadDataObserver);
        LiveDataUtils.reObserve(viewModel.getCueData(), getViewLifecycleOwner(), mCueDataObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (AppCompatActivity) context;

        // lock screen to portrait mode
        mRequestedOrientation = mActivity.getRequestedOrientation(); // keep requested orientation
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDetach() {
        mActivity.setRequestedOrientation(mRequestedOrientation); // restore original orientation
        // Cleared so that the detached fragment keeps no reference to the activity.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        final ActionBar ab = mActivity.getSupportActionBar();
        if (ab != null) {
            // The title comes from getTitle, which subclasses may override.
            ab.setTitle(getTitle());
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);
    }

    /**
     * Overrides must call super, which turns on the up button, hides the title and uses the menu
     * icon as the up indicator.
     */
    @CallSuper
    protected void prepareActionBar(@NonNull ActionBar ab) {
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeAsUpIndicator(R.drawable.cue_menu);
    }

    /**
     * A derived class should override this method to handle back press events.
     *
     * @return true should be returned when back press has an effect, otherwise should return false
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Empty hook, called with non-null data each time the observed CUE data changes.
     */
    protected void onCUEDataUpdate(@NonNull CUEData cueData) {
    }

}
