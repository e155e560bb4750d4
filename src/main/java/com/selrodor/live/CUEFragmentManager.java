package com.selrodor.live;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selrodor.live.fragments.BaseLightShowFragment;
import com.selrodor.live.fragments.CUEDemoListFragment;
import com.selrodor.live.fragments.CUELightShowFragment;
import com.selrodor.live.fragments.CUESelfieCamFragment;
import com.selrodor.live.fragments.CUETriviaInstructionsFragment;
import com.selrodor.live.fragments.CUEUpnFragment;
import com.selrodor.live.model.CUETone;

/**
 * Picks the screen for a tone: 1 UPN, 2 and 5 light show, 3 selfie cam, 4 trivia. The current
 * screen is the fragment under the tag in the given fragment manager.
 */
public class CUEFragmentManager
{
    @NonNull
    private final FragmentManager mFragmentManager;
    @NonNull
    private final String mTag;

    public CUEFragmentManager(@NonNull FragmentManager childFragmentManager, @NonNull String tag)
    {
        mFragmentManager = childFragmentManager;
        mTag = tag;
    }

    /**
     * Empty tones (type 0) are ignored. A shown demo list and a shown light show (types 2 and 5)
     * take the tone themselves.
     *
     * @return the new screen, or null when no fragment change is needed
     */
    @Nullable
    public Fragment triggerTone(@NonNull CUETone tone)
    {
        if (tone.getType() == 0)
            return null;

        final Fragment current = mFragmentManager.findFragmentByTag(mTag);

        if (current instanceof CUEDemoListFragment)
        {
            ((CUEDemoListFragment) current).triggerTone(tone);
            return null;
        }

        if (current instanceof BaseLightShowFragment && (tone.getType() == 2 || tone.getType() == 5))
        {
            ((BaseLightShowFragment) current).triggerTone(tone);
            return null;
        }

        return createFragment(tone);
    }

    /**
     * The screen for a tone heard in the demo flow; a new light show when the type has none.
     */
    @NonNull
    public Fragment triggerDemoTone(@NonNull CUETone tone)
    {
        final Fragment fragment = createFragment(tone);

        return fragment != null ? fragment : CUELightShowFragment.newInstance();
    }

    @Nullable
    private static Fragment createFragment(@NonNull CUETone tone)
    {
        switch (tone.getType())
        {
            case 1:
                return CUEUpnFragment.newInstance(tone);
            case 2:
            case 5:
                final CUELightShowFragment fragment = CUELightShowFragment.newInstance();
                fragment.triggerTone(tone);
                return fragment;
            case 3:
                return CUESelfieCamFragment.newInstance(tone);
            case 4:
                return CUETriviaInstructionsFragment.newInstance(tone);
            default:
                return null;
        }
    }
}
