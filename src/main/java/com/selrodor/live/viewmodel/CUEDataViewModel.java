package com.selrodor.live.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.selrodor.live.download.CueTrigger;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.repository.CueDataRepository;
import com.selrodor.live.repository.DownloadRepository;
import com.selrodor.live.repository.ResourceRepository;
import com.selrodor.live.utils.helpers.parsers.LightShowParser;
import com.selrodor.live.utils.helpers.parsers.TriviaParser;

import java.util.Map;

/**
 * ViewModel holding the {@code CUEData} model together with the light shows
 * and trivia games parsed out of it.
 * Also contains status of a resource selected by its show id.
 * <p>
 * During configuration change these will be preserved, but they will be destroyed
 * with given {@code Activity} or {@code Fragment} lifecycle.
 */
public class CUEDataViewModel extends AndroidViewModel {

    /**
     * Both parsers are reused for every emission; each new CUEData is parsed again by
     * LightShowMapper and TriviaGameMapper.
     */
    @NonNull
    final LightShowParser lightShowParser;
    @NonNull
    final TriviaParser triviaParser;
    @NonNull
    private final MutableLiveData<Boolean> enabled;
    @NonNull
    private final MutableLiveData<CueTrigger> session;
    @NonNull
    final MutableLiveData<String> showId;

    @NonNull
    private final LiveData<Boolean> sessionEnabled;
    @NonNull
    private final LiveData<Pair<Boolean, CUEData>> enabledData;
    @NonNull
    private final LiveData<ResourceRepository.ResourceInfo> showStatus;

    @NonNull
    private final LiveData<Map<String, LightShow>> lightShows;
    @NonNull
    private final LiveData<Map<String, TriviaGame>> triviaGames;

    /**
     * Package-private so CueDataObserver can post into it. Its only source is the demo tracker
     * added at the end of the constructor.
     */
    @NonNull
    final MediatorLiveData<CUEData> cueData;

    @NonNull
    final CueDataRepository dataRepository;
    @NonNull
    final DownloadRepository stateRepository;

    @NonNull
    final ResourceRepository showRepository;

    @NonNull
    final CueDataRepository cacheRepository;

    public CUEDataViewModel(@NonNull Application application) {
        super(application);

        lightShowParser = new LightShowParser();
        triviaParser = new TriviaParser();

        enabled = new MutableLiveData<>();
        session = new MutableLiveData<>();
        showId = new MutableLiveData<>();

        // Each switchMap drops the LiveData built for the previous trigger, show id or flag, so
        // only the latest input is observed.
        sessionEnabled = Transformations.switchMap(session, new StateEnabledMapper(this));
        showStatus = Transformations.switchMap(showId, new ShowStatusMapper(this));
        // Every flag value, even a repeated one, starts a fresh fetchData call.
        enabledData = Transformations.switchMap(enabled, new FlagToPairSource(this));
        cueData = new MediatorLiveData<>();

        // Both maps run for every CUEData, including null, and parse it again each time.
        lightShows = Transformations.map(cueData, new LightShowMapper(this));
        triviaGames = Transformations.map(cueData, new TriviaGameMapper(this));

        dataRepository = new CueDataRepository(application);
        stateRepository = new DownloadRepository(application);

        showRepository = new ResourceRepository(application);

        cacheRepository = new CueDataRepository(application);

        // Nothing upstream runs until cueData, lightShows or triviaGames has an active observer,
        // because the mediator subscribes to its sources only while it is active.
        final LiveData<CUEData> demoTracker = Transformations.map(enabledData, new DemoTrackUrlMapper(this));
        cueData.addSource(demoTracker, new CueDataObserver(this));
    }

    /**
     * Get CUEData model for use in view.
     * @return CUEData view model
     */
    @NonNull
    public LiveData<CUEData> getCueData() {
        return cueData;
    }

    /**
     * Get enabled flag for the trigger set with {@link #setSession(CueTrigger)}.
     * @return enabled flag for the current {@link com.selrodor.live.download.CueTrigger}
     */
    @NonNull
    public LiveData<Boolean> getSessionEnabled() {
        return sessionEnabled;
    }

    /**
     * Get parsed light shows for the current {@code CUEData}.
     * @return parsed map of light shows
     */
    @NonNull
    public LiveData<Map<String, LightShow>> getLightShows() {
        return lightShows;
    }

    /**
     * Get status of the resource selected by the current show id.
     * @return resource status wrapped as {@link android.arch.lifecycle.LiveData}
     */
    @NonNull
    public LiveData<ResourceRepository.ResourceInfo> getShowStatus() {
        return showStatus;
    }

    @NonNull
    public LiveData<Map<String, TriviaGame>> getTriviaGames() {
        return triviaGames;
    }

    /**
     * Sets enabled flag state.
     * <p>
     * Each new flag requests the {@code CUEData} model again.
     * @param enabled enabled flag
     */
    @MainThread
    public void setEnabled(boolean enabled) {
        // Each call, even with the same value, fetches CUEData again. Through the chain it then
        // rewrites showId and reloads rank.
        this.enabled.setValue(enabled);
    }

    /**
     * Sets the trigger whose enabled state is observed.
     * @param trigger session trigger
     */
    @MainThread
    public void setSession(@NonNull CueTrigger trigger) {
        session.setValue(trigger);
    }

    /**
     * Set the show id of the resource whose status is observed.
     * @param showId show id of the resource
     */
    @MainThread
    public void setShowId(@NonNull String showId) {
        // The next CUEData to arrive overwrites this with its demo track URL.
        this.showId.setValue(showId);
    }
}
