/*
 * When the light show map changes, triggers the fragment's current tone, but only if
 * checkPermissions passes and the tone has a non-empty trigger. The map's contents are not read;
 * only the arrival of a non-null map matters.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.lightshow.LightShow;

import java.util.Map;

class ToneTriggerObserver implements Observer<Map<String, LightShow>> {
    final BaseLightShowFragment fragment;

    ToneTriggerObserver(BaseLightShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Map<String, LightShow> lightShows) {
        if (lightShows == null) {
            return;
        }
        final CUETone cueTone = fragment.getTone();
        if (fragment.checkPermissions() && cueTone != null && !TextUtils.isEmpty(cueTone.getTrigger())) {
            fragment.triggerTone(cueTone);
        }
    }
}
