package com.selrodor.live.utils.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;

/**
 * Sets stream volumes and returns the previous index, so callers can restore it. -1 means there
 * is nothing to restore.
 */
public class VolumeUtils {
    /**
     * The stream muted while a screen must not be disturbed by notification sounds.
     */
    private static final int MUTED_STREAM = AudioManager.STREAM_NOTIFICATION;

    /**
     * Sets a share (a fraction) of the maximum volume. Returns the previous index.
     */
    public static int setStreamVolume(@NonNull Context context, int streamType, float volume) {
        final AudioManager audioManager = getAudioManager(context);
        final int index = Math.round(volume * audioManager.getStreamMaxVolume(streamType));
        return setStreamVolume(context, streamType, index);
    }

    /**
     * Sets an absolute volume index and returns the previous one.
     */
    public static int setStreamVolume(@NonNull Context context, int streamType, int index) {
        final AudioManager audioManager = getAudioManager(context);
        final int previous = audioManager.getStreamVolume(streamType);
        audioManager.setStreamVolume(streamType, index, 0);
        return previous;
    }

    /**
     * Mutes notification sounds and returns their previous volume.
     */
    public static int saveAndMuteVolume(@NonNull Context context) {
        return setStreamVolume(context, MUTED_STREAM, 0);
    }

    /**
     * Restores what saveAndMuteVolume returned; -1 does nothing. Returns -1, the new "nothing
     * saved" value.
     */
    public static int restoreVolume(@NonNull Context context, int previous) {
        if (previous != -1) {
            setStreamVolume(context, MUTED_STREAM, previous);
        }
        return -1;
    }

    @NonNull
    private static AudioManager getAudioManager(@NonNull Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
