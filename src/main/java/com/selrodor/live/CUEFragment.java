package com.selrodor.live;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrodor.live.fragments.CUELightShowFragment;
import com.selrodor.live.fragments.CUEOnboardingFragment;
import com.selrodor.live.fragments.ToneFragment;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.PermissionState;
import com.selrodor.live.viewmodel.CUEDataViewModel;
import com.selrodor.live.viewmodel.CUEToneViewModel;
import com.selrodor.live.viewmodel.CUEViewModelFactory;

/**
 * Fragment that manages transitions between {@link android.support.v4.app.Fragment} depending
 * on the state of the cue SDK engine and {@link CUEDataViewModel view data}.
 *
 * Displays {@link com.selrodor.live.fragments.CUEOnboardingFragment} if the user has not
 * granted permissions to the fragment's context.
 *
 * Displays {@link com.selrodor.live.fragments.CUELightShowFragment} after the fragment checks that
 * the user has granted permission from {@link CUEPermissionController}.
 *
 * Switches to the fragment returned by the {@link CUEFragmentManager} when a tone is triggered.
 *
 * Supports a single fragment in stack.
 */
@Keep
public class CUEFragment extends Fragment implements CUEPermissionController, CUEControllerHolder
{
    private static final boolean DEBUG = false;
    private static final String TAG = "CUEFragment";
    private static final String MAIN_FRAGMENT_TAG = "cue-main";

    /**
     * Default bool enables an overlay navigation menu.
     *
     * This flag is usually set by CUEActivity
     */
    private static final boolean DEFAULT_HAS_NAVIGATION_MENU = true;

    /**
     * Arguments take precedence over intent extras whenever the key is present, even if its value
     * is null. Returns null when neither source has it.
     */
    @Nullable
    private String getApiKey() {
        final Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey(ARG_CUE_API_KEY))
            return arguments.getString(ARG_CUE_API_KEY);

        // requireActivity throws if the fragment is not attached.
        final Bundle extras = requireActivity().getIntent().getExtras();

        if (extras != null)
            return extras.getString(ARG_CUE_API_KEY);

        return  null;
    }

    /**
     * Same order as getApiKey. A missing flag means true here, while CUEActivity treats a missing
     * flag as false.
     */
    private boolean hasNavigationMenu()
    {
        final Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey(CUEActivity.EXTRA_CUE_ENABLE_NAVIGATION_MENU))
            return arguments.getBoolean(CUEActivity.EXTRA_CUE_ENABLE_NAVIGATION_MENU, DEFAULT_HAS_NAVIGATION_MENU);

        final Bundle extras = requireActivity().getIntent().getExtras();

        if(extras == null)
            return DEFAULT_HAS_NAVIGATION_MENU;

        return extras.getBoolean(CUEActivity.EXTRA_CUE_ENABLE_NAVIGATION_MENU, DEFAULT_HAS_NAVIGATION_MENU);
    }

    public static final String ARG_CUE_API_KEY = "arg:api_key";

    private CUEController mCUEController;
    private CUEFragmentManager mCUEFragmentManager;

    /**
     * Subclasses should override this if hosting their own activity and do not pass in
     * the tone to the parent if they handle it themselves
     *
     * @return true if the tone is handled by the current fragment
     */
    protected boolean dispatchTriggerTone(@NonNull final CUETone tone)
    {
        // Forced tones are never handled here; they always go to the fragment manager.
        if (tone.isForced()) {
            return false;
        }
        final Fragment fragment = getChildFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);

        // A running ToneFragment consumes the tone, so no fragment switch happens.
        if (fragment instanceof ToneFragment) {
            return ((ToneFragment) fragment).isRunning();
        }

        return false;
    }

    final void triggerTone(@NonNull final CUETone tone)
    {
        // Tones that arrive while the fragment is detached are dropped, because the child fragment
        // manager cannot be used.
        if (!isAdded())
        {
            return;
        }

        if (dispatchTriggerTone(tone))
            return;

        final Fragment newFragment = mCUEFragmentManager.triggerTone(tone);

        // A null result means this tone needs no fragment change.
        if (newFragment == null)
        {
            return;
        }

        // tone types 3, 1 and 4 are shown with a curtain
        final boolean curtain = tone.getType() == 3
                || tone.getType() == 1
                || tone.getType() == 4;

        switchFragment(newFragment, curtain);
    }

    private final Observer<CUETone> mToneObserver = new ToneObserver(this);

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity parent = requireActivity();

        // Created here because it needs the host activity. The controller registers itself with
        // the activity's lifecycle.
        mCUEController = new CUEController(parent, this, getApiKey());
        mCUEFragmentManager = new CUEFragmentManager(getChildFragmentManager(), MAIN_FRAGMENT_TAG);

        final CUEDataViewModel dataViewModel = ViewModelProviders.of(parent).get(CUEDataViewModel.class);
        // The factory supplies the data ViewModel to the tone ViewModel. The activity scope
        // matches CUEController, so both share the same instances.
        final CUEToneViewModel toneViewModel = ViewModelProviders.of(parent, new CUEViewModelFactory(dataViewModel))
                .get(CUEToneViewModel.class);

        // Observes with the activity as lifecycle owner, not this fragment.
        LiveDataUtils.reObserve(toneViewModel.getTrigger(), parent, mToneObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState)
    {

        // todo custom view
        return inflater.inflate(R.layout.cue_fragment_main, container, false);
    }

    /**
     * Sets view to {@link CUELightShowFragment}
     */
    public void onEngineReady()
    {
        switchFragment(CUELightShowFragment.newInstance());
    }

    /**
     * @see CUEController#startListening()
     */
    @CallSuper
    @Override
    public void onPermissionsAccepted()
    {
        // Switches to the light show only if listening actually started.
        if (mCUEController.startListening())
        {
            onEngineReady();
        }
    }

    /**
     * Sets whether view is {@link CUEOnboardingFragment} or {@link CUELightShowFragment}
     * depending on the permission state
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final PermissionState permissionState = PermissionState.create(requireContext());

        // Both the permission grant and completed onboarding are required. Otherwise onboarding is
        // shown.
        if (permissionState.hasPermissions() && permissionState.hasAcceptedTerms())
            switchFragment(CUELightShowFragment.newInstance(), false);
        else
            switchFragment(CUEOnboardingFragment.newInstance(), false);
    }

    /**
     * Requests permissions for capture by showing {@link CUEOnboardingFragment}
     */
    @Override
    public void requestPermissions(@NonNull String[] permissions)
    {
        final Fragment currentFragment = getChildFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);

        // Keeps the current onboarding instance instead of replacing it with a new one.
        if (currentFragment instanceof CUEOnboardingFragment)
        {
            // do not pop on backstack, its already there
            return;
        }

        switchFragment(CUEOnboardingFragment.newInstance(), false);
    }

    /**
     * Sets the mode of Cue before initializing engine for capture
     *
     * @see CUEController#setMode(int)
     */
    @Override
    public void setMode(@CUEController.Mode int mode)
    {
        mCUEController.setMode(mode);
    }


    /**
     * @see CUEController#startListening()
     */
    @Override
    public void startToneListening()
    {
        mCUEController.startListening();
    }

    /**
     * @see CUEController#stopListening()
     */
    @Override
    public void stopToneListening()
    {
        mCUEController.stopListening();
    }

    public void switchFragment(@NonNull final Fragment fragment)
    {
        switchFragment(fragment, false);
    }

    /**
     * Attaches the fragment to R.id.cue_fragment_container which is a container view
     *
     * Also displays a curtain on the background while in transition for playing tones
     */
    public void switchFragment(@NonNull Fragment fragment, boolean enableCurtain)
    {
        Bundle arguments = fragment.getArguments();
        // Existing arguments are reused so other entries survive. A new bundle is sized for the
        // one flag.
        if (arguments == null) arguments = new Bundle(1);
        arguments.putBoolean(CUEActivity.EXTRA_CUE_ENABLE_NAVIGATION_MENU, hasNavigationMenu());

        fragment.setArguments(arguments);

        // A fixed tag with replace keeps a single child, which dispatchTriggerTone and
        // requestPermissions look up by that tag.
        SupportFragmentUtils.replaceFragment(
                getChildFragmentManager(),
                R.id.cue_fragment_container,
                fragment,
                MAIN_FRAGMENT_TAG,
                enableCurtain
        );

    }

}
