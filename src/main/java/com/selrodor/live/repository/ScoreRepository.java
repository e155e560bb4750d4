/*
 * Sends quiz scores and user details to three endpoints whose URLs come from string resources, and
 * reports results through LiveData. Score submission runs on a private HandlerThread that
 * startWorker creates and stopWorker tears down: submitScore queues a ScoreSubmitRunnable, which
 * posts the score and then schedules a LeaderboardPollRunnable to fetch the rank. User data goes
 * through the shared network executor instead. Every request goes through postJson, and the
 * Runnables read this class's package-private fields directly.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.R;
import com.selrodor.live.utils.AppExecutors;
import com.selrodor.live.viewmodel.ResultLiveData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ScoreRepository {
    /**
     * Bundles the score to send with the polling settings used for its rank lookup.
     */
    public static class ScoreJob
    {
        final PollConfig config;
        final ScoreSubmission score;

        public ScoreJob(PollConfig config, ScoreSubmission score)
        {
            this.config = config;
            this.score = score;
        }
    }

    /**
     * The times are milliseconds, since they feed postDelayed and are compared with
     * System.currentTimeMillis differences. jitter is cast to int and passed to Random.nextInt,
     * which throws for zero or negative bounds, so it must be at least 1.
     */
    public static class PollConfig {
        final String gameType;
        final int threshold;
        final long baseDelay;
        final long retryInterval;
        final long jitter;
        final long timeout;

        public PollConfig(@NonNull String gameType,
                          int threshold,
                          long baseDelay,
                          long retryInterval,
                          long jitter,
                          long timeout) {
            this.gameType = gameType;
            this.threshold = threshold;
            this.baseDelay = baseDelay;
            this.retryInterval = retryInterval;
            this.jitter = jitter;
            this.timeout = timeout;
        }
    }

    /**
     * Serialized whole by Gson as the body of the score post, under the names given in
     * SerializedName.
     */
    public static class ScoreSubmission {
        @SerializedName("serviceId")
        @NonNull final int serviceId;
        @SerializedName("score")
        private final int score;
        @SerializedName("deviceId")
        @NonNull final String deviceId;
        @SerializedName("triviaGameLastModified")
        private final long gameLastModified;

        public ScoreSubmission(@NonNull int serviceId, @IntRange(from = 0) int score, @NonNull String deviceId, @IntRange(from = 0) long gameLastModified) {
            this.serviceId = serviceId;
            this.score = score;
            this.deviceId = deviceId;
            this.gameLastModified = gameLastModified;
        }
    }

    public static class RankResponse {
        @SerializedName("rank")
        final int rank;
        @SerializedName("of")
        private final int total;

        public RankResponse(int rank, int total) {
            this.rank = rank;
            this.total = total;
        }

        /**
         * Marker for a missing rank; Integer.MIN_VALUE cannot come from a real leaderboard
         * position.
         */
        public static RankResponse empty()
        {
            return new RankResponse(Integer.MIN_VALUE, 0);
        }

        public int getRank() {
            return rank;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * The qualified flag is computed from rank against the threshold when a rank arrives, and is
     * false for a timeout.
     */
    public static class LeaderboardResult {
        @NonNull
        private final RankResponse rankInfo;
        private final boolean qualified;

        LeaderboardResult(@NonNull RankResponse info, boolean qualified) {
            this.rankInfo = info;
            this.qualified = qualified;
        }

        @NonNull
        public RankResponse getRankInfo() {
            return rankInfo;
        }

        public boolean getQualified() {
            return qualified;
        }
    }

    public static class UserData {
        @SerializedName("name")
        @NonNull
        private final String name;
        @SerializedName("email")
        @NonNull
        private final String email;
        @SerializedName("phone")
        @NonNull
        private final String phone;
        @SerializedName("deviceId")
        @NonNull
        private final String deviceId;
        @SerializedName("serviceId")
        @NonNull
        private final int serviceId;

        public UserData(@NonNull String name, @NonNull String email, @NonNull String phone, @NonNull String deviceId, @NonNull int serviceId) {
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.deviceId = deviceId;
            this.serviceId = serviceId;
        }
    }

    /**
     * Only the two ids needed to look up a rank; the score and timestamp are left out.
     */
    static class ScoreRequestBody {
        @SerializedName("serviceId")
        @NonNull
        private final int serviceId;
        @SerializedName("deviceId")
        @NonNull
        private final String deviceId;

        ScoreRequestBody(@NonNull int serviceId, @NonNull String deviceId) {
            this.serviceId = serviceId;
            this.deviceId = deviceId;
        }
    }

    @NonNull final Context appContext;
    private final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    final String submitScoreUrl;
    final String leaderboardUrl;
    final String userDetailsUrl;

    /**
     * submitUserData returns this same instance on every call, so an observer can also see the
     * result of an earlier submission.
     */
    final ResultLiveData<Boolean> submitResult = new ResultLiveData<>();
    /**
     * Shared by every score submission: ScoreSubmitRunnable posts null on failure and
     * LeaderboardPollRunnable posts the rank or the timeout result.
     */
    final ResultLiveData<LeaderboardResult> leaderboard = new ResultLiveData<>();
    final Gson gson = new Gson();
    /**
     * Used only for the jitter added to the first poll delay.
     */
    final Random random = new Random(System.currentTimeMillis());

    /**
     * Null until startWorker and again after stopWorker; every Runnable checks it before
     * scheduling further work.
     */
    @Nullable Handler handler;

    public ScoreRepository(@NonNull Context context){
        this.appContext = context.getApplicationContext();
        this.submitScoreUrl = context.getString(R.string.cue_trivia_submit_score_url);
        this.leaderboardUrl = context.getString(R.string.cue_trivia_leaderboard_url);
        this.userDetailsUrl = context.getString(R.string.cue_trivia_user_details_url);
    }

    /**
     * Pending submit and poll tasks are removed before the looper quits, and nulling the handler
     * stops running tasks from posting new ones.
     */
    public void stopWorker() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Calling this again quits the old looper, which drops its pending messages, and starts a
     * fresh thread, so a score still waiting to be polled is abandoned.
     */
    public void startWorker() {
        if (handler != null) {
            handler.getLooper().quit();
        }

        HandlerThread worker = new HandlerThread("ScoreRepository");
        worker.start();
        handler = new Handler(worker.getLooper());
    }

    /**
     * Without a running worker nothing is queued and the LiveData returned receives no new value.
     */
    public LiveData<LeaderboardResult> submitScore(@NonNull ScoreJob request) {
        if (handler == null) {
            return leaderboard;
        }

        handler.post(new ScoreSubmitRunnable(this, request));
        return leaderboard;
    }

    /**
     * Called by ScoreSubmitRunnable after the score is accepted; started is kept so retries count
     * from the submission time.
     */
    final Runnable createPollTask(@NonNull ScoreSubmission scoreSubmission,
                                  @NonNull PollConfig config,
                                  long started) {
        return new LeaderboardPollRunnable(this, scoreSubmission, started, config);
    }

    /**
     * Runs on the shared network executor, not the worker thread, so it works without startWorker.
     */
    public LiveData<Boolean> submitUserData(@NonNull UserData request) {
        Executor networkExecutor = AppExecutors.getInstance().getNetworkExecutor();
        networkExecutor.execute(new UserDataSubmitRunnable(this, request));
        return submitResult;
    }

    @NonNull
    final Response postJson(@NonNull String url, @NonNull String json) throws IOException {
        final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

        final Request request = new Request.Builder()
            .post(RequestBody.create(JSON_MEDIA_TYPE, json))
            .url(url)
            .build();

        return client.newCall(request).execute();
    }
}
