/*
 * Drives a UPN screen through a listener. handleTone finds the UPN whose container matches a tone.
 * startUpn records it as active and asks the listener to prepare a map, an image gallery or a web
 * view, then its buttons. Button clicks are resolved against the active UPN's button list and
 * become listener calls or intents. For image UPNs with auto-swipe, a Handler advances the gallery
 * at a fixed interval until release runs on the lifecycle's ON_DESTROY.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.upn.CUEUpn;
import com.selrodor.live.model.upn.CUEUpnButton;
import com.selrodor.live.model.upn.CUEUpnContainer;
import com.selrodor.live.utils.helpers.CueUtils;
import com.selrodor.live.utils.helpers.IntentFactory;

import java.util.List;

/**
 * In place UPN explorer.
 */
public class UpnController implements LifecycleObserver {
    public interface UpnListener {
        void prepareMap(double lat, double lng, @Nullable String title, @Nullable String subtitle);
        void prepareImages(@NonNull List<String> urls);
        void prepareButtons(@NonNull List<CUEUpnButton> buttons);
        void prepareWebview(@NonNull String url);
        void showNextImage();
        void startIntent(@NonNull Intent intent);
        void cancelUpn();
    }

    private final UpnListener mListener;
    /**
     * startUpn sets this even when it then returns false, so a UPN of unknown type or lacking
     * content still blocks later tones.
     */
    private @Nullable CUEUpn mActiveUpn;
    private AutoSwipeHandler mAutoSwipeHandler;

    public UpnController(@NonNull UpnListener listener) {
        mListener = listener;
    }

    private void nextImage() {
        mListener.showNextImage();
    }

    /**
     * Returns false when the type is not one of the three handled strings or when its content is
     * missing. Buttons are prepared only on the true path, after the content view.
     */
    private boolean startUpn(@NonNull CUEUpn upn) {
        mActiveUpn = upn;

        switch (upn.getType()) {
            case "Map View":
                // Add map
                mListener.prepareMap(upn.getLat(), upn.getLng(), upn.getLocationTitle(),
                        upn.getLocationSubtitle());
                break;
            case "Image":
                final List<String> urls = upn.getImages();
                if (urls == null) return false;
                if (upn.isAutoSwipe()) mAutoSwipeHandler = new AutoSwipeHandler(upn.getAutoSwipeDuration());
                mListener.prepareImages(urls);
                // Restarted after prepareImages, so the first swipe is scheduled only once the
                // listener has the images; for example, a 3.5 second duration gives a 3500 ms
                // delay.
                if (mAutoSwipeHandler != null) mAutoSwipeHandler.restart();
                break;
            case "Web View":
                final String url = upn.getUrl();
                if (TextUtils.isEmpty(url)) return false;
                mListener.prepareWebview(url);
                break;
            default:
                return false;
        }

        // Add buttons
        mListener.prepareButtons(upn.getButtons());
        return true;
    }

    /**
     * Attempt to search for given UPN by trigger.
     *
     * @param data The CUE data.
     * @param tone The tone.
     * @return If the given tone can be matched with the given data.
     */
    public boolean handleTone(@NonNull CUEData data, @NonNull CUETone tone) {
        // One UPN at a time: a tone that arrives while one is active is not matched.
        if (mActiveUpn != null) return false;
        // Only tones whose type is 1 can start a UPN.
        if (tone.getType() != 1) return false;
        CUEServices services = data.getServices();

        // The first container in list order that matches the tone wins, and its start result is
        // returned even when false, without trying later containers.
        for (CUEUpnContainer container : services.getUpns()) {
            if (CueUtils.matchesTone(container, tone)) {
                return startUpn(container.getUpn());
            }
        }

        return false;
    }

    public void onButtonClick(int position) {
        // Calling this with no active UPN throws rather than doing nothing, and position must
        // index the active UPN's button list, otherwise get throws.
        if (mActiveUpn == null) throw new IllegalStateException("UPN is not running");

        final CUEUpnButton button = mActiveUpn.getButtons().get(position);
        // Unrecognized actions are ignored silently.
        switch (button.getAction()) {
            case "dismiss":
                mListener.cancelUpn();
                break;
            case "openMaps":
                final Intent intent = IntentFactory.createMapIntent(button.getLat(),
                        button.getLng(), button.getLocationTitle(), button.getLocationSubtitle());
                mListener.startIntent(intent);
                break;
            case "openUrl":
                final Intent webIntent = IntentFactory.createChooserIntent(button.getUrl(),
                        button.getTitle());
                mListener.startIntent(webIntent);
                break;
            default:
                // Do nothing
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        // Clearing all messages stops the swipe loop, since handleMessage reschedules only when it
        // runs.
        if (mAutoSwipeHandler != null) mAutoSwipeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pushes the next automatic swipe a full interval into the future; does nothing when no
     * handler exists.
     */
    public void resetAutoSwipe() {
        if (mAutoSwipeHandler != null) mAutoSwipeHandler.restart();
    }

    /**
     * Declared as an inner class so that handleMessage can call the controller's nextImage; its
     * messages run on the Looper of the thread that created it.
     */
    private class AutoSwipeHandler extends Handler {
        private final long intervalMillis;

        AutoSwipeHandler(@IntRange(from = 0) long millis) {
            intervalMillis = millis;
        }

        void restart() {
            // Clearing first keeps a single pending swipe message, so repeated restarts do not
            // stack timers.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(1, intervalMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Dropping any other what-1 message before rescheduling keeps exactly one swipe
                // pending, so the gallery advances once per interval.
                removeMessages(1);
                nextImage();
                sendEmptyMessageDelayed(1, intervalMillis);
            }
        }
    }
}
