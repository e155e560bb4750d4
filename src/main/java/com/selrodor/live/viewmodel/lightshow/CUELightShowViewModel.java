/*
 * Plays light shows and live-controller flashes for heard tones and exposes the outcome as two
 * streams: whether a show is playing, and the requests built from each flash. handleTone starts a
 * matching light show on the sequencer for type 2 tones, or sends a live trigger's flash straight
 * to the flash controller for type 5. The sequencer reports back through
 * ViewModelSequenceListener. Flashes that had already ended at start go through processFlash and
 * are held, normal flashes are dispatched at once, and the start event flushes the held ones.
 * Built requests reach results through ProcessorResultListener.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.lightshow.Flash;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.model.live.CUELiveTrigger;
import com.selrodor.live.model.live.LiveController;
import com.selrodor.live.utils.helpers.CueUtils;
import com.selrodor.live.viewmodel.ResultLiveData;

import java.util.List;

public class CUELightShowViewModel extends AndroidViewModel {


    /**
     * Posted true on the sequencer's start event and false on its stop event; stop() itself posts
     * nothing.
     */
    private final MutableLiveData<Boolean> playing = new ResultLiveData<>();

    public @NonNull LiveData<Boolean> getPlaying() {
        return playing;
    }

    @NonNull
    private LightShowSequencer sequencer = new LightShowSequencer(new ViewModelSequenceListener(this));

    @MainThread
    public void stop() {
        sequencer.stop();
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Cancels queued sequencer messages, so no flash or stop event reaches this model after it
        // is cleared.
        stop();
    }

    @NonNull
    private FlashController flashController = new FlashController(new ProcessorResultListener(this));

    final MutableLiveData<LightShowRequest> results = new ResultLiveData<>();
    public @NonNull LiveData<LightShowRequest> getResults() {
        return results;
    }

    public CUELightShowViewModel(@NonNull Application application) {
        super(application);
    }

    final void processFlash(@NonNull LightShowSequencer.FlashEvent flash) {
        final Flash catchup = flash.getFlash();
        if (null != catchup) {
            // Unlike dispatchFlash, process keeps only certain result types and holds most of them
            // until flushPending. Skipped flashes therefore leave only their latest state instead
            // of replaying every effect.
            flashController.process(flash.getShow().getType(), catchup);
        }
    }

    final void onSequenceEvent(@NonNull LightShowSequencer.FlashEvent event) {
        switch (event.getType()) {
            case LightShowSequencer.FlashEvent.TYPE_STOP:
                playing.postValue(false);
                break;
            case LightShowSequencer.FlashEvent.TYPE_FLASH:
                final Flash flash = event.getFlash();
                if (null != flash) {
                    flashController.dispatchFlash(event.getShow().getType(), flash);
                }
                break;
            case LightShowSequencer.FlashEvent.TYPE_START:
                playing.postValue(true);
                // The sequencer sends every catch-up flash before this start event, so flushing
                // here releases the last held result of each kept type.
                flashController.flushPending();
                break;
        }
    }

    @Nullable
    public LightShow getCurrentLightShow() {
        return sequencer.getCurrentShow();
    }

    /**
     * startTime is the wall-clock start time of the show in milliseconds, compared with
     * System.currentTimeMillis by the sequencer.
     */
    @MainThread
    private void startLightShow(@NonNull LightShow lightShow,
                                @IntRange(from = 1) long startTime) {
        sequencer.start(lightShow, startTime);
    }

    @SuppressLint("SwitchIntDef")
    @MainThread
    public boolean handleTone(@NonNull CUEData cueData,
                           @NonNull CUETone tone) {
        final String symbol = tone.getTrigger();
        switch (tone.getType()) {
            case 2:
                List<LightShow> lightShows = cueData.getServices().getLightShows();
                if (null == lightShows) {
                    return false;
                }
                boolean handled = false;
                // The first show that contains the symbol is started; later shows are not checked.
                for (LightShow show : lightShows) {
                    if (null != CueUtils.findTrigger(show, symbol)) {
                        long actualOffset = CueUtils.getTriggerTime(show, tone.getTrigger(), tone.getDetectionLatency());
                        // Back-dates the show start by the trigger's offset. Example: a tone at
                        // 100000 with an actualOffset of 4000 gives a start of 96000, so flashes
                        // earlier than 4000 into the show are caught up.
                        startLightShow(show, tone.getTimestamp() - actualOffset);
                        handled = true;
                        break;
                    }
                }
                return handled;
            case 5:
                List<LiveController> liveControllers = cueData.getServices().getLiveControllers();
                if (null == liveControllers) {
                    return false;
                }
                boolean succeed = false;
                for (LiveController controller : liveControllers) {
                    List<CUELiveTrigger> triggers = controller.getTriggers();
                    if (null == triggers) {
                        continue;
                    }
                    // Only the first matching trigger of the first controller that has one is
                    // dispatched; the outer break ends the search.
                    for (CUELiveTrigger trigger : triggers) {
                        if (trigger.getSymbol().equals(symbol)) {
                            // Bypasses the sequencer, so the flash's results go out immediately. A
                            // controller type without a processor drops the flash, yet true is
                            // still returned.
                            flashController.dispatchFlash(controller.getType(), trigger.getFlash());
                            succeed = true;
                            break;
                        }
                    }
                    if (succeed) {
                        break;
                    }
                }
                return succeed;
            // Other tone types are not handled here.
            default:
                return false;
        }
    }
}
