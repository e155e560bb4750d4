/*
 * Turns triggers heard by the CUE engine into CUETone values for this live data's observers. The
 * engine callback is registered only while the live data has active observers. Each heard trigger
 * is parsed, logged to analytics unless its mode is 1, resolved against the demo, UPN, trivia,
 * light show and selfie tables, and posted. Those tables have to be filled before triggers arrive,
 * or matching triggers come out as empty tones. emitTriggerable posts a tone for a service that
 * indexTriggerables indexed earlier, with no audio trigger involved.
 */
package com.selrodor.live.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selrodor.engine.CUEEngine;
import com.selrodor.engine.CUEReceiverCallbackInterface;
import com.selrodor.engine.CUETrigger;
import com.selrodor.live.R;
import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.analytics.AnalyticsEvent;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.CUETriggerable;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.model.selfiecam.SelfieCam;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.model.upn.CUEUpnContainer;
import com.selrodor.live.utils.helpers.parsers.LightShowParser;
import com.selrodor.live.utils.helpers.parsers.TriviaParser;
import com.selrodor.live.utils.helpers.parsers.SelfieParser;
import com.selrodor.live.utils.helpers.parsers.UpnParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CUEToneLiveData extends MediatorLiveData<CUETone> {
    /**
     * Results go out through postValue, which may be called from any thread, so it does not matter
     * which thread the engine calls back on.
     */
    private class TriggerReceiver implements CUEReceiverCallbackInterface {
        private void handleTrigger(int type,
                                   @NonNull String trigger,
                                   float latency) {
            // Mode 1 triggers are not tracked in analytics; every other mode logs the raw trigger
            // string before it is resolved.
            if (1 != type) {
                Analytics.trackEvent(appContext, new AnalyticsEvent.Builder("event_triggerHeard")
                        .addParameter("trigger", trigger)
                        .build());
            }
            // The float latency is truncated toward zero, so 12.9 becomes 12.
            final CUETone tone = resolveTone(type, trigger, (long)latency);
            postValue(tone);
        }

        @Override
        public void run(@NonNull String trigger) {
            final CUETrigger cueTrigger = CUETrigger.parse(trigger);
            // The raw index string, not the whole input, is the key used for every table lookup in
            // resolveTone.
            handleTrigger(cueTrigger.getMode(), cueTrigger.getRawIndices(), cueTrigger.getLatency());
        }
    }

    @NonNull
    private final TriggerReceiver receiverCallback = new TriggerReceiver();

    // Parsers
    @NonNull
    final LightShowParser lightShowParser = new LightShowParser();
    @NonNull
    final SelfieParser selfieParser = new SelfieParser();
    @NonNull
    final TriviaParser triviaParser = new TriviaParser();
    @NonNull
    final UpnParser upnParser = new UpnParser();

    @NonNull
    private final SparseArray<CUETriggerable> triggerablesById = new SparseArray<>();

    @Nullable
    CUEData cueData;
    @NonNull
    private final Set<String> demoTriggers = new HashSet<>();
    @NonNull
    private final Map<String, CUETriggerable> demoTriggerables = new HashMap<>();


    @Nullable
    Map<String, LightShow> lightShows;
    @Nullable
    Map<String, SelfieCam> selfieCams;
    @Nullable
    Map<String, TriviaGame> triviaGames;
    @Nullable
    Map<String, CUEUpnContainer> upnContainers;
    /**
     * Last accepted time of each UPN trigger, in System.currentTimeMillis milliseconds; it is
     * written only for containers with a positive cooldown.
     */
    @NonNull
    private final Map<String, Long> lastTriggerTimes = new HashMap<>();

    @NonNull
    private final Context appContext;

    CUEToneLiveData(@NonNull Context context) {
        appContext = context.getApplicationContext();

        // Every symbol in this resource array counts as a demo trigger, and any that
        // populateDemoTriggers does not resolve is dropped as an empty tone.
        Collections.addAll(demoTriggers, appContext.getResources().getStringArray(R.array.cue_demo_triggers));
    }

    @Override
    protected void onActive() {
        super.onActive();

        // Only one receiver is set on the singleton engine, so triggers reach this live data only
        // while it has active observers.
        CUEEngine.getInstance().setReceiverCallback(receiverCallback);
    }

    @Override
    protected void onInactive() {
        // Passing null detaches this live data, so heard triggers are no longer resolved or posted
        // while nothing observes it.
        CUEEngine.getInstance().setReceiverCallback(null);

        super.onInactive();
    }

    void populateDemoTriggers(@NonNull CUEData cueData) {
        // Cleared first so that a CUEData without a demo entry for a service leaves no mapping
        // behind from an earlier call.
        demoTriggerables.clear();
        final Resources res = appContext.getResources();
        // Service ids 2, 3 and 4 select the light show, selfie and trivia maps in
        // resolveDemoTrigger. Each one falls back to a bundled symbol from resources when its
        // primary symbol is null or unmatched.
        resolveDemoTrigger(2, cueData.getDemoTriggerLightShow(), res.getString(R.string.cue_demo_ls_trigger_03));
        resolveDemoTrigger(3, cueData.getDemoTriggerSelfieCam(), res.getString(R.string.cue_demo_sc_trigger_03));
        resolveDemoTrigger(4, cueData.getDemoTriggerTrivia(), res.getString(R.string.cue_demo_trivia_trigger_03));
    }

    /**
     * Recursion goes at most one level deep, because the fallback call passes null as its own
     * fallback. Example: primary A is missing from lightShows and fallback B is present, so B is
     * mapped to that show.
     */
    private void resolveDemoTrigger(int serviceId,
                                    @Nullable String symbol,
                                    @Nullable String fallbackSymbol) {
        if (null == symbol) {
            if (null != fallbackSymbol) {
                // If we do have a fallback trigger and there is no primary - resolve fallback instead
                resolveDemoTrigger(serviceId, fallbackSymbol, null);
            }
            return;
        }

        CUETriggerable triggerable = null;
        switch (serviceId) {
            case 3:
                triggerable = null != selfieCams ? selfieCams.get(symbol) : null;
                break;
            case 2:
                triggerable = null != lightShows ? lightShows.get(symbol) : null;
                break;
            case 4:
                triggerable = null != triviaGames ? triviaGames.get(symbol) : null;
                break;
            // Any other service id registers nothing and does not try the fallback.
            default:
                return;
        }

        // We did manage to claim exactly valued demo trigger - then perfect
        if (null != triggerable) {
            // Keyed by the symbol that matched, which is the fallback when the primary failed.
            demoTriggerables.put(symbol, triggerable);
            return;
        }

        // Otherwise we may have fallback value
        // if we do - let's resolve it like it's the primary value
        if (null != fallbackSymbol) {
            resolveDemoTrigger(serviceId, fallbackSymbol, null);
        }
    }

    /**
     * Null input is ignored. Entries are keyed by service id, so a later triggerable with the same
     * id replaces an earlier one.
     */
    void indexTriggerables(@Nullable List<? extends CUETriggerable> triggerables) {
        if (null == triggerables) {
            return;
        }

        for (CUETriggerable triggerable : triggerables) {
            triggerablesById.put(triggerable.getService().getId(), triggerable);
        }
    }

    void observeCueData(@NonNull LiveData<CUEData> cueData) {
        // Each CUEData emitted by the source goes to cueDataObserver, but only while this mediator
        // has active observers, because MediatorLiveData observes its sources only then.
        addSource(cueData, cueDataObserver);
    }

    @NonNull
    private final Observer<CUEData> cueDataObserver = new ServicesObserver(this);

    void emitTriggerable(@IntRange(from = 1) int serviceId) {
        // Ids that were never indexed give null, and nothing is posted for them.
        final CUETriggerable triggerable = triggerablesById.get(serviceId);
        if (null != triggerable) {
            // The tone carries an empty trigger string; only the service id and type come from the
            // triggerable.
            postValue(CUETone.fromLightShow(triggerable.getService().getId(), "", triggerable.getType()));
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: empty, live mode 1, resolved demo,
     * unresolved demo, UPN with cooldown, trivia, light show, selfie, and finally an empty tone. A
     * symbol present in several maps therefore resolves as UPN before trivia, light show or
     * selfie.
     */
    private CUETone resolveTone(int type,
                                @NonNull String trigger,
                                long detectionLatency) {
        if (TextUtils.isEmpty(trigger)) { // We *must* drop empty triggers.
            return CUETone.empty("");
        }

        if (1 == type) {
            return CUETone.live(trigger);
        }

        // Uses containsKey rather than a null check on get, so a key mapped to null is still
        // handled as a demo trigger.
        if (demoTriggerables.containsKey(trigger)) { // This is demo trigger
            final CUETriggerable triggerable = demoTriggerables.get(trigger);
            if (null == triggerable) { // We must drop empty triggerables.
                return CUETone.empty(trigger);
            }

            return CUETone.demo(triggerable, trigger, detectionLatency);
        }

        if (demoTriggers.contains(trigger)) {
            // This is one of demo triggers, but failed to resolve triggerable
            // we must drop it.
            return CUETone.empty(trigger);
        }

        if (null != upnContainers && upnContainers.containsKey(trigger)) {
            final CUEUpnContainer upnContainer = upnContainers.get(trigger);
            final long cooldown = upnContainer.getUpn().getCooldown();
            final long timestamp = System.currentTimeMillis();
            // A cooldown of zero or less turns throttling off: the trigger always passes and no
            // time is recorded.
            boolean checkCooldown = cooldown > 0;
            if (lastTriggerTimes.containsKey(trigger)) {
                final Long lastTrigger = lastTriggerTimes.get(trigger);
                final long delta = timestamp - lastTrigger;
                // Example: cooldown 5000, last accepted at 1000. A trigger at 3000 has delta 2000
                // and is dropped; one at 7000 has delta 6000 and passes. Dropped triggers do not
                // refresh the timestamp, so the window counts from the last accepted trigger.
                if (checkCooldown && delta < cooldown) {
                    // Triggers within the cooldown are dropped
                    return CUETone.empty(trigger);
                }
            }

            if (checkCooldown) {
                lastTriggerTimes.put(trigger, timestamp);
            }
            // If we are not missing cooldowns we must return tone from trigger
            return CUETone.fromTrigger(upnContainer, trigger, detectionLatency);
        }

        if (null != triviaGames && triviaGames.containsKey(trigger)) {
            final TriviaGame triviaGame = triviaGames.get(trigger);
            return CUETone.fromTrigger(triviaGame, trigger, detectionLatency);
        }
        if (null != lightShows && lightShows.containsKey(trigger)) {
            final LightShow lightShow = lightShows.get(trigger);
            return CUETone.fromTrigger(lightShow, trigger, detectionLatency);
        }
        if (null != selfieCams && selfieCams.containsKey(trigger)) {
            final SelfieCam selfieCam = selfieCams.get(trigger);
            return CUETone.fromTrigger(selfieCam, trigger, detectionLatency);
        }
        // A non-empty trigger found in no map also resolves to an empty tone that carries the
        // symbol.
        return CUETone.empty(trigger);
    }
}
