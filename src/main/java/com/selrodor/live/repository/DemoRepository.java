/*
 * Produces the text for a demo of one service kind and caches the assets that demo needs.
 * getDemoText queues a LoadDemoTextTask on the network executor. That task calls
 * getDemoTriggerText, then getFallbackText, then cacheAssets, which locates the matching
 * triggerable through findTriggerable and hasTrigger. The trigger type picks the service kind
 * throughout: 4 for trivia games, 3 for selfie cams and 2 for light shows. Results are posted to
 * the ResultLiveData that getDemoText returns.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEService;
import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.CUETrigger;
import com.selrodor.live.model.CUETriggerable;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.model.selfiecam.SelfieCam;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.utils.AppExecutors;
import com.selrodor.live.utils.helpers.ResourceUrls;
import com.selrodor.live.viewmodel.ResultLiveData;

import java.util.List;
import java.util.Set;

public class DemoRepository {
    private final Context appContext;

    public DemoRepository(Context context) {
        // Keeps the repository from holding a shorter-lived context, such as an Activity, while
        // its tasks run on background threads.
        appContext = context.getApplicationContext();
    }

    @NonNull
    public LiveData<String> getDemoText(@NonNull DemoRequest request) {
        final CUEData data = request.data;
        final int triggerType = request.triggerType;

        ResultLiveData<String> liveData = new ResultLiveData<>();
        AppExecutors.getInstance().getNetworkExecutor().execute(new LoadDemoTextTask(this, data, triggerType, liveData));
        return liveData;
    }

    @NonNull
    final String getFallbackText(@NonNull CUEData data, int triggerType) {
        // The text depends only on the type, and any type other than 4 or 3, unknown ones
        // included, gets the light show string.
        switch (triggerType) {
            case 4:
                return appContext.getString(R.string.cue_demo_trivia_trigger_03);
            case 3:
                return appContext.getString(R.string.cue_demo_sc_trigger_03);
            case 2:
            default:
                return appContext.getString(R.string.cue_demo_ls_trigger_03);
        }
    }

    /**
     * Caches the URLs of the triggerable whose service has demoTrigger as a symbol; returns
     * early when none matches.
     */
    final void cacheAssets(@NonNull CUEData data, int triggerType, @NonNull String demoTrigger) {
        // A null result falls to the final else branch, because instanceof is false for null. That
        // happens when there are no services, the type is unknown, or no trigger symbol matches.
        final CUETriggerable triggerable = findTriggerable(data, triggerType, demoTrigger);
        Set<String> urls;

        if (triggerable instanceof LightShow) {
            urls = ResourceUrls.collectLightShowUrls(appContext, (LightShow) triggerable);
        } else if (triggerable instanceof SelfieCam) {
            urls = ResourceUrls.collectSelfieCamUrls(appContext, (SelfieCam) triggerable);
        } else if (triggerable instanceof TriviaGame) {
            urls = ResourceUrls.collectTriviaUrls(appContext, (TriviaGame) triggerable);
        } else {
            // Unknown triggerable
            return;
        }

        // This line is reached only for the three known kinds, so urls is always assigned here.
        ResourceUrls.cacheUrls(appContext, urls);
    }

    /**
     * Returns the data's configured demo trigger for the type, or the matching string resource
     * when that trigger is null. Unknown types return null, which makes LoadDemoTextTask post null
     * and skip caching.
     */
    @Nullable String getDemoTriggerText(@NonNull CUEData data, int triggerType) {
        String demoTrigger;

        switch (triggerType) {
            case 4:
                demoTrigger = data.getDemoTriggerTrivia();
                if (demoTrigger == null) demoTrigger = appContext.getString(R.string.cue_demo_trivia_trigger_03);
                break;
            case 3:
                demoTrigger = data.getDemoTriggerSelfieCam();
                if (demoTrigger == null) demoTrigger = appContext.getString(R.string.cue_demo_sc_trigger_03);
                break;
            case 2:
                demoTrigger = data.getDemoTriggerLightShow();
                if (demoTrigger == null) demoTrigger = appContext.getString(R.string.cue_demo_ls_trigger_03);
                break;
            default:
                demoTrigger = null;
                break;
        }

        return demoTrigger;
    }

    @Nullable
    private CUETriggerable findTriggerable(@NonNull CUEData data, int triggerType, @NonNull String demoTrigger) {
        CUEServices services = data.getServices();
        if (services == null) return null;

        final List<? extends CUETriggerable> triggerables;
        switch (triggerType) {
            case 4:
                triggerables = services.getTriviaGames();
                break;
            case 3:
                triggerables = services.getSelfieCams();
                break;
            case 2:
                triggerables = services.getLightShows();
                break;
            default:
                triggerables = null;
                break;
        }

        if (triggerables == null) return null;
        for (CUETriggerable triggerable : triggerables) {
            if (hasTrigger(triggerable.getService(), demoTrigger)) {
                return triggerable;
            }
        }

        return null;
    }

    private boolean hasTrigger(@NonNull CUEService service, @NonNull String demoTrigger) {
        CUETrigger[] triggers = service.getTriggers();
        // The symbol comparison is exact and case-sensitive, and the loop stops at the first
        // match.
        for (CUETrigger trigger : triggers) {
            if (trigger.getSymbol().equals(demoTrigger)) return true;
        }

        return false;
    }

    /**
     * Bundles the input for getDemoText; its private fields are still readable by DemoRepository
     * because an enclosing class can access its nested class's members.
     */
    public static class DemoRequest {
        @NonNull private final CUEData data;
        private final int triggerType;

        public DemoRequest(@NonNull CUEData data, int triggerType) {
            this.data = data;
            this.triggerType = triggerType;
        }
    }
}
