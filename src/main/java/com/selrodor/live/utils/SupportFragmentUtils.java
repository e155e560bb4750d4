/*
 * Helpers for fragments hosted in AppCompat activities. They report which permissions are not
 * granted, find a listener on the parent fragment or host activity, and send a back press into
 * visible fragments' child managers. They also replace the fragment in a container and show or
 * hide the host's action bar. The private constructor keeps the class from being instantiated.
 */
package com.selrodor.live.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.IdRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.selrodor.live.fragments.BackPressHandler;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SupportFragmentUtils
{
    private SupportFragmentUtils() { }

    @Keep
    @Nullable
    public static String[] checkPermissions(@NonNull Context context, @NonNull String[] permissions)
    {
        // 1. Check and gather invalid permissions
        final List<String> invalidPermissions = new ArrayList<>(permissions.length);
        for (final String permission : permissions) {
            // checkCallingOrSelfPermission counts a permission as granted if either the calling
            // process or this app holds it.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                invalidPermissions.add(permission);
            }
        }
        // Null means every permission is granted, and an empty input also returns null. For
        // {CAMERA, RECORD_AUDIO} with only CAMERA granted, the result is {RECORD_AUDIO}.
        if (invalidPermissions.isEmpty()) {
            return null;
        }
        // 2. Copy invalid permissions to array
        final String[] invalids = new String[invalidPermissions.size()];
        invalidPermissions.toArray(invalids);
        return invalids;
    }

    @Keep
    @NonNull
    public static <T> T getListener(@NonNull Fragment fragment, @NonNull Class<T> listenerClass)
    {
        final T optionalListener = getOptionalListener(fragment, listenerClass);
        if (optionalListener == null) {
            // Thrown when neither the parent fragment nor the activity implements listenerClass.
            throw new RuntimeException("Activity must implement the interface");
        }
        return optionalListener;
    }

    @Keep
    @Nullable
    public static <T> T getOptionalListener(@NonNull Fragment fragment, @NonNull Class<T> listenerClass)
    {
        // The parent fragment is checked first, so it wins when both it and the activity implement
        // the interface.
        if (fragment.getParentFragment() != null &&
                listenerClass.isInstance(fragment.getParentFragment())) {
            return listenerClass.cast(fragment.getParentFragment());
        }
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        if (listenerClass.isInstance(fragment.requireActivity())) {
            return listenerClass.cast(fragment.requireActivity());
        }
        return null;
    }

    @Keep
    public static boolean handleBackPress(@NonNull FragmentManager rootFragmentManager)
    {
        // iterate through all visible fragments and handle back presses
        final List<Fragment> fragments = rootFragmentManager.getFragments();
        // Fragments are checked in the manager's list order, and the first visible one that
        // consumes the press ends the search.
        for (final Fragment fragment : fragments) {
            // 1. ignore invisible fragments
            if (!fragment.isVisible()) {
                continue;
            }
            final FragmentManager fragmentManager = fragment.getChildFragmentManager();
            // 2. handle local back press
            final int fragmentsNumber = fragmentManager.getFragments().size();
            if (fragmentsNumber > 0) {
                // The last fragment in the child manager's list is taken as the topmost one.
                final Fragment lastFragment = fragmentManager.getFragments().get(fragmentsNumber-1);
                // If the handler returns false, the code goes on and tries to pop this fragment's
                // child back stack.
                if ((lastFragment instanceof BackPressHandler) &&
                        ((BackPressHandler) lastFragment).onBackPressed()) {
                    return true;
                }
            }
            // 3. handle local back stack
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // The pop runs synchronously, so the child back stack has changed before true is
                // returned.
                fragmentManager.popBackStackImmediate();
                return true;
            }
        }
        // False tells the caller that no fragment handled the press.
        return false;
    }

    @Keep
    public static void replaceFragment(@NonNull FragmentManager fragmentManager,
                                       @IdRes int containerViewId,
                                       @NonNull Fragment fragment,
                                       @Nullable String tag,
                                       boolean addToBackStack)
    {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        if (addToBackStack) {
            // The tag doubles as the back stack entry name, so that entry can later be found or
            // popped by it.
            transaction.addToBackStack(tag);
        }
        // Allowing state loss lets this commit run after the state is saved, but the change may be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Keep
    public static void setActionBarVisible(@NonNull Fragment fragment, boolean visible) {
        // A fragment that is not added may have no activity, so the action bar is left unchanged.
        if (!fragment.isAdded()) {
            return;
        }
        // The cast throws ClassCastException when the host activity is not an AppCompatActivity.
        final ActionBar actionBar = ((AppCompatActivity)fragment.getActivity()).getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }
}
