/*
 * Runs on the network executor for CueDataRepository.prefetchResources. It builds one set of
 * strings from the data's top-level fields and from the light shows, selfie cams and trivia games.
 * It passes the set to ResourceUrls.cacheUrls and posts the number that call returns. With the
 * default API key, only service entries carrying one of the demo triggers are included.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.MutableLiveData;
import android.content.res.Resources;
import android.text.TextUtils;

import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.model.selfiecam.SelfieCam;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.utils.helpers.CueUtils;
import com.selrodor.live.utils.helpers.ResourceUrls;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers every URL the data refers to and posts how many of them cacheUrls reports.
 */
class PrefetchTask implements Runnable {
    final CueDataRepository owner;
    final CUEData data;
    final MutableLiveData result;

    PrefetchTask(CueDataRepository owner, CUEData data, MutableLiveData result) {
        this.owner = owner;
        this.data = data;
        this.result = result;
    }

    @Override
    public void run() {
        final Resources resources = owner.context.getResources();
        // Decides whether each service entry below is filtered by its demo triggers or taken
        // whole.
        final boolean defaultKey = CueUtils.isDefaultApiKey(owner.context);
        // As a HashSet it deduplicates strings gathered from all sources, so a URL shared by
        // several entries reaches cacheUrls only once.
        final Set<String> urls = new HashSet<>();

        String url = data.getClientImageUrl();
        // Each top-level value is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(url)) urls.add(url);
        String demoLightShowTrigger = data.getDemoTriggerLightShow();
        if (!TextUtils.isEmpty(demoLightShowTrigger)) urls.add(demoLightShowTrigger);
        String selfieCamTrigger = data.getDemoTriggerSelfieCam();
        if (!TextUtils.isEmpty(selfieCamTrigger)) urls.add(selfieCamTrigger);
        String lightShowTrigger = data.getDemoTriggerLightShow();
        if (!TextUtils.isEmpty(lightShowTrigger)) urls.add(lightShowTrigger);
        String demoTrackUrl = data.getDemoTrackUrl();
        if (!TextUtils.isEmpty(demoTrackUrl)) urls.add(demoTrackUrl);

        CUEServices services = data.getServices();
        // With no services, only the top-level values are cached.
        if (services == null) {
            // Done
        } else {
            List<LightShow> lightShows = services.getLightShows();

            if (lightShows != null) {
                // The trigger list is the light show string resource plus the data's configured
                // light show trigger when present, for example two entries when both exist.
                List<String> triggers = owner.buildStringList(resources, data.getDemoTriggerLightShow(),
                        R.string.cue_demo_ls_trigger_03);

                for (LightShow lightShow : lightShows) {
                    // Under the default key, an entry matching none of these triggers is skipped;
                    // with any other key every entry is included.
                    if (defaultKey && !CueUtils.hasAnyTrigger(lightShow, triggers)) continue;
                    final Set<String> lightShowUrls = ResourceUrls.collectLightShowUrls(owner.context, lightShow);
                    urls.addAll(lightShowUrls);
                }
            }

            List<SelfieCam> selfieCams = services.getSelfieCams();
            if (selfieCams != null) {
                List<String> triggers = owner.buildStringList(resources, data.getDemoTriggerSelfieCam(),
                        R.string.cue_demo_sc_trigger_03);

                for (SelfieCam selfieCam : selfieCams) {
                    if (defaultKey && !CueUtils.hasAnyTrigger(selfieCam, triggers)) continue;
                    final Set<String> selfieCamUrls = ResourceUrls.collectSelfieCamUrls(owner.context, selfieCam);
                    urls.addAll(selfieCamUrls);
                }
            }

            List<TriviaGame> triviaGames = services.getTriviaGames();
            if (triviaGames != null) {
                // Applies the same filter as above, using the trivia string resource and the
                // data's trivia trigger.
                List<String> triggers = owner.buildStringList(resources, data.getDemoTriggerTrivia(),
                        R.string.cue_demo_trivia_trigger_03);

                for (TriviaGame triviaGame : triviaGames) {
                    if (defaultKey && !CueUtils.hasAnyTrigger(triviaGame, triggers)) continue;
                    final Set<String> triviaUrls = ResourceUrls.collectTriviaUrls(owner.context, triviaGame);
                    urls.addAll(triviaUrls);
                }
            }
        }

        // cacheUrls runs on this thread, so the count is posted only after it returns.
        int count = ResourceUrls.cacheUrls(owner.context, urls);
        result.postValue(count);
    }
}
