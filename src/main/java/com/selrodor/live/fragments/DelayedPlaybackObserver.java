/*
 * Plays media that was waiting for its resource to load. When a loaded resource of type raw
 * arrives, the play request stored under its URL is played with its path, volume and delay.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.repository.ResourceRepository;
import com.selrodor.live.viewmodel.lightshow.PlayRequest;

class DelayedPlaybackObserver implements Observer<ResourceRepository.ResourceInfo> {
    final BaseLightShowFragment fragment;

    DelayedPlaybackObserver(BaseLightShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable ResourceRepository.ResourceInfo resourceInfo) {
        // Null or not-yet-loaded updates are ignored, so the request stays pending.
        if (resourceInfo == null || !resourceInfo.isLoaded()) {
            return;
        }
        final String url = resourceInfo.getUrl(), type = resourceInfo.getType();
        final PlayRequest playRequest = fragment.mDelayedPlayback.get(url);
        if (playRequest != null && "raw".equals(type)) {
            fragment.playMedia(fragment.requireContext(), playRequest.path, playRequest.volume, playRequest.delay);
            // Removing the entry makes each request play only once; later updates for the same URL
            // find nothing.
            fragment.mDelayedPlayback.remove(url);
        }
    }
}
