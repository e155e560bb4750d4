/*
 * Rebuilds the trigger tables of a CUEToneLiveData whenever new CUEData arrives. It stores the
 * data, parses four kinds of service, indexes their triggerables and then adds demo triggers.
 */
package com.selrodor.live.viewmodel;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEServices;

class ServicesObserver implements Observer<CUEData> {
    final CUEToneLiveData toneLiveData;

    ServicesObserver(CUEToneLiveData toneLiveData) {
        this.toneLiveData = toneLiveData;
    }

    @Override
    public void onChanged(@Nullable final CUEData cueData) {
        if (cueData == null) {
            return;
        }
        // The data is stored even when it has no services, so the stored CUEData can be newer than
        // the parsed maps.
        this.toneLiveData.cueData = cueData;
        CUEServices services = cueData.getServices();
        if (services == null) {
            return;
        }

        toneLiveData.lightShows = toneLiveData.lightShowParser.build(cueData);
        toneLiveData.selfieCams = toneLiveData.selfieParser.build(cueData);
        toneLiveData.triviaGames = toneLiveData.triviaParser.build(cueData);
        toneLiveData.upnContainers = toneLiveData.upnParser.build(cueData);

        // Indexing runs only after all four maps are rebuilt, and demo triggers are added last.
        toneLiveData.indexTriggerables(services.getLightShows());
        toneLiveData.indexTriggerables(services.getSelfieCams());
        toneLiveData.indexTriggerables(services.getTriviaGames());
        toneLiveData.indexTriggerables(services.getUpns());

        toneLiveData.populateDemoTriggers(cueData);
    }
}
