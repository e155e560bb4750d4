/*
 * Plays a light show's flash sequence in real time on the main thread and reports each step to a
 * listener. start replaces any running show with a new handler on the main looper and sends it a
 * start message. On that message every flash that has already ended is reported as a catch-up,
 * then the next flash is scheduled and the start event is sent. Each delivered flash schedules the
 * one after it, and running past the end sends a stop event 200 ms later. stop removes all queued
 * messages, so no further events follow it, including the stop event.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.model.lightshow.Flash;
import com.selrodor.live.model.lightshow.LightShow;

import java.util.List;

class LightShowSequencer {

    /**
     * One handler exists per started show. Its show, start time and listener are fixed for its
     * lifetime, so a new show needs a new handler.
     */
    private class SequenceHandler extends Handler {
        @NonNull
        private final LightShow show;
        @IntRange(from = 1)
        private final long startTime;
        @NonNull
        private final FlashEventListener listener;

        SequenceHandler(@NonNull LightShow lightShow,
                        @IntRange(from = 1) long startTime,
                        @NonNull Looper looper,
                        @NonNull FlashEventListener listener) {
            super(looper);

            this.show = lightShow;
            this.startTime = startTime;
            this.listener = listener;
        }

        private long now() {
            return System.currentTimeMillis();
        }

        // We use this handler to process:
        // Light show processing was started
        static final int MESSAGE_START = 1;
        // We scheduled flash event.
        static final int MESSAGE_FLASH = 3;
        // Light show processing ended
        static final int MESSAGE_STOP = 4;
        void cancel() {
            // A null token removes every queued message and callback on this handler.
            removeCallbacksAndMessages(null);
        }

        public void start() {
            sendEmptyMessage(MESSAGE_START);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FLASH:
                    final int index = msg.arg1;
                    final Flash flash = (Flash)msg.obj;
                    listener.onSequenceEvent(new FlashEvent(show, FlashEvent.TYPE_FLASH, flash));
                    // Only one flash message is queued at a time. Each delay is measured from the
                    // fixed start time, so a flash delivered late does not push back the next one.
                    scheduleFlash(index + 1);
                    break;
                case MESSAGE_START:
                    final List<Flash> sequence = show.getSequence();
                    // Ends up one past the last ended flash in list order. Example: start 10000,
                    // flash A at 0 lasting 500, flash B at 1000 lasting 500, now 11200. A ended at
                    // 10500 and is caught up; B ends at 11500, so processAt is 1 and B is
                    // scheduled.
                    int processAt = 0;
                    for (int i = 0; i < sequence.size(); i++) {
                        final Flash event = sequence.get(i);
                        final long lastEventPlayTime = startTime + event.getStartTime() + event.getDuration();
                        if (now() > lastEventPlayTime) {
                            listener.onFlashCatchUp(new FlashEvent(show, FlashEvent.TYPE_FLASH, event));
                            processAt = i + 1;
                        }
                    }
                    scheduleFlash(processAt);
                    // Sent after the catch-ups and after scheduling, so listeners see every
                    // catch-up before the start event.
                    listener.onSequenceEvent(new FlashEvent(show, FlashEvent.TYPE_START, null));
                    break;
                case MESSAGE_STOP:
                    listener.onSequenceEvent(new FlashEvent(show, FlashEvent.TYPE_STOP, null));
                    break;
            }
        }

        private void scheduleFlash(@IntRange(from = 0) int index) {
            final List<Flash> sequence = show.getSequence();
            if (index >= sequence.size()) {
                // We have processed next flash # index is out of bounds, so we are done here!
                // Allow a bit idle before disabling...
                sendEmptyMessageDelayed(MESSAGE_STOP, 200L);
                return;
            }
            final Flash nextFlash = sequence.get(index);
            // Event times are counted from the start of the show,
            // so the delay is the show start plus the flash start minus now().
            long nextFlashDelay = this.startTime + nextFlash.getStartTime() - now();
            Message message = obtainMessage();
            message.what = MESSAGE_FLASH;
            message.arg1 = index;
            message.obj = nextFlash;
            // In the example above the delay is 10000 + 1000 - 11200 = -200. Handler treats a
            // negative delay as zero, so B is delivered at once.
            sendMessageDelayed(message, nextFlashDelay);
        }
    }

    @Nullable
    private LightShow currentShow;

    @Nullable
    private SequenceHandler handler;

    @NonNull
    private final FlashEventListener listener;

    LightShowSequencer(@NonNull FlashEventListener listener) {
        this.listener = listener;
    }

    @Nullable
    public LightShow getCurrentShow() {
        return currentShow;
    }

    public void stop() {
        // Cleared before cancelling, so getCurrentShow reports null straight away.
        currentShow = null;
        final SequenceHandler handler = this.handler;
        if (null != handler) {
            handler.cancel();
            this.handler = null;
        }
    }

    public void start(@NonNull LightShow lightShow,
                      @IntRange(from = 1) long startTime) {
        // Cancels the previous handler so that two shows never run on the same sequencer.
        stop();
        currentShow = lightShow;
        // The main looper makes every listener call run on the main thread.
        handler = new SequenceHandler(lightShow, startTime, Looper.getMainLooper(), listener);
        handler.start();
    }

    /**
     * The flash is null for start and stop events and set for flash events.
     */
    public static class FlashEvent {
        @NonNull
        private final LightShow show;

        /**
         * Flash event types.
         */
        static final int TYPE_START = 0;
        public static final int TYPE_FLASH = 1;
        public static final int TYPE_STOP = 2;

        private final int type;
        @Nullable
        private final Flash flash;


        @Nullable
        public Flash getFlash() {
            return flash;
        }

        @NonNull
        public LightShow getShow() {
            return show;
        }

        public int getType() {
            return type;
        }

        private FlashEvent(@NonNull LightShow show,
                           int type,
                           @Nullable Flash flash) {
            this.show = show;
            this.type = type;
            this.flash = flash;
        }
    }

    /**
     * For one start, every onFlashCatchUp call comes before the TYPE_START onSequenceEvent.
     */
    public interface FlashEventListener {
        /**
         * Called on start for each flash of the sequence that had already ended.
         *
         * @param flash event that we skipped
         */
        void onFlashCatchUp(@NonNull FlashEvent flash);

        /**
         * Called when the sequence starts, plays a flash or stops.
         *
         * @param event event that happened during last sequencing of current light show.
         */
        void onSequenceEvent(@NonNull FlashEvent event);

    }
}
