/*
 * Builds score-ranking and user-data submission requests and exposes their results as LiveData.
 * requestLightShowRank and requestTriviaRank both go through requestRank, which packs a
 * ScoreSubmission and a PollConfig into a ScoreJob. Setting that job on rankRequest makes
 * RankResultMapper pass it to ScoreRepository.submitScore. submitScore builds UserData that
 * SubmitStatusMapper hands to submitUserData. The device id read at construction tags both kinds
 * of request, and startRanking and stopRanking drive the repository worker apart from these
 * streams.
 */
package com.selrodor.live.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEService;
import com.selrodor.live.repository.ScoreRepository;
import com.selrodor.live.utils.helpers.CueUtils;

import java.util.Random;

public class CUEScoreViewModel extends AndroidViewModel {
    @NonNull
    private final MutableLiveData<ScoreRepository.ScoreJob> rankRequest;
    @NonNull
    private final LiveData<ScoreRepository.LeaderboardResult> rankResult;

    @NonNull
    private final MutableLiveData<ScoreRepository.UserData> submitRequest;
    @NonNull
    private final LiveData<Boolean> submitResult;

    @NonNull
    private final Random random;
    @NonNull
    private final String deviceId;

    @NonNull
    ScoreRepository repository;

    public CUEScoreViewModel(@NonNull Application application) {
        super(application);

        rankRequest = new MutableLiveData<>();
        // switchMap drops the previous job's result stream when a new job is set, so getRankResult
        // reports only the latest rank request.
        rankResult = Transformations.switchMap(rankRequest, new RankResultMapper(this));

        submitRequest = new MutableLiveData<>();
        submitResult = Transformations.switchMap(submitRequest, new SubmitStatusMapper(this));

        // Read once and reused for every score submission and user-data record this instance
        // sends.
        deviceId = CueUtils.getAndroidId(application);
        repository = new ScoreRepository(application);

        // Seeded with the current time, so light-show scores differ between instances created at
        // different milliseconds.
        random = new Random(System.currentTimeMillis());
    }

    @NonNull
    public LiveData<ScoreRepository.LeaderboardResult> getRankResult() {
        return rankResult;
    }

    public void startRanking() {
        repository.startWorker();
    }

    public void stopRanking() {
        repository.stopWorker();
    }

    @NonNull
    public LiveData<Boolean> getSubmitResult() {
        return submitResult;
    }

    @MainThread
    public void requestLightShowRank(@NonNull CUEData cueData,
                                     @NonNull CUEService service,
                                     @IntRange(from = 1) int winnerThreshold)
    {
        // The light-show score is drawn at random from 0 up to Integer.MAX_VALUE - 1, so it always
        // meets the from = 0 range that requestRank declares.
        int score = random.nextInt(Integer.MAX_VALUE);
        requestRank(cueData, service, "lightshow", score, winnerThreshold);
    }

    @MainThread
    public void requestTriviaRank(@NonNull CUEData cueData,
                                  @NonNull CUEService service,
                                  @IntRange(from = 0) int score,
                                  @IntRange(from = 1) int winnerThreshold)
    {
        requestRank(cueData, service, "trivia", score, winnerThreshold);
    }

    @MainThread
    private void requestRank(@NonNull CUEData cueData,
                             @NonNull CUEService service,
                             @NonNull String serviceType,
                             @IntRange(from = 0) int score,
                             @IntRange(from = 1) int winnerThreshold)
    {
        // The service id and modified date come from the CUEService, and the device id ties the
        // score to this device.
        ScoreRepository.ScoreSubmission submission = new ScoreRepository.ScoreSubmission(
                service.getId(),
                score,
                deviceId,
                service.getModifiedDate()
        );

        // Timings are read from CUEData at call time, so a later CUEData affects only later
        // requests. The jitter comes from the trivia max delay for light-show ranks too.
        long startDelay = cueData.getRankQueryDelayTime();
        long rankInterval = cueData.getRankQueryRetryInterval();
        long jitter = cueData.getTriviaMaxDelayTime();
        long timeout = cueData.getRankerQueryTimeout();

        ScoreRepository.PollConfig config = new ScoreRepository.PollConfig(serviceType,
                winnerThreshold,
                startDelay,
                rankInterval,
                jitter,
                timeout);

        ScoreRepository.ScoreJob job = new ScoreRepository.ScoreJob(config, submission);
        // setValue requires the main thread; each new job replaces the rank result being observed.
        rankRequest.setValue(job);
    }

    @MainThread
    public void submitScore(@NonNull CUEService service,
                            @NonNull String name,
                            @NonNull String email,
                            @NonNull String phone)
    {
        // The service id links the contact details to the service, and the device id matches the
        // one sent with scores.
        ScoreRepository.UserData userData = new ScoreRepository.UserData(name, email, phone, deviceId, service.getId());
        submitRequest.setValue(userData);
    }
}
