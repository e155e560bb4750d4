/*
 * Asks the leaderboard endpoint for the rank of a submitted score, repeating the request on the
 * repository's worker handler until a reply arrives or the timeout passes. Each failed attempt
 * reposts this same instance after retryInterval, so startTime stays fixed and the whole wait is
 * measured from the original submission. The outcome goes to the repository's shared leaderboard
 * LiveData: a real rank with a qualifying flag, or an empty rank marked not qualified once time
 * runs out.
 */
package com.selrodor.live.repository;

import android.util.Log;

import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.analytics.AnalyticsEvent;
import com.selrodor.live.repository.ScoreRepository.LeaderboardResult;
import com.selrodor.live.repository.ScoreRepository.PollConfig;
import com.selrodor.live.repository.ScoreRepository.RankResponse;
import com.selrodor.live.repository.ScoreRepository.ScoreRequestBody;
import com.selrodor.live.repository.ScoreRepository.ScoreSubmission;

import java.io.IOException;

import okhttp3.Response;

class LeaderboardPollRunnable implements Runnable {
    final ScoreSubmission scoreData;
    /**
     * Set by ScoreSubmitRunnable before it posted the score, so the time spent on that post also
     * counts against the timeout.
     */
    final long startTime;
    final PollConfig config;
    final ScoreRepository repository;

    LeaderboardPollRunnable(ScoreRepository repository,
                            ScoreSubmission scoreData,
                            long startTime,
                            PollConfig config) {
        this.repository = repository;
        this.scoreData = scoreData;
        this.startTime = startTime;
        this.config = config;
    }


    @Override
    public void run() {
        try {
            // The rank query carries only the service and device ids, not the score itself.
            final ScoreRequestBody body = new ScoreRequestBody(scoreData.serviceId, scoreData.deviceId);
            final String postData = repository.gson.toJson(body);

            final Response getRankResponse = repository.postJson(repository.leaderboardUrl, postData);
            // Only status 200 is read as a rank; any other reply, including other 2xx codes, takes
            // the retry path.
            if (getRankResponse.isSuccessful() && getRankResponse.code() == 200) {
                final String getRankJson = getRankResponse.body().string();
                final RankResponse response = repository.gson.fromJson(getRankJson, RankResponse.class);
                // Lower ranks are better: with threshold 10, rank 3 qualifies and rank 11 does
                // not.
                final boolean qualifies = response.rank <= config.threshold;
                final LeaderboardResult leaderboardResult = new LeaderboardResult(response, qualifies);
                repository.leaderboard.postValue(leaderboardResult);
            } else {
                getRankResponse.close();
                final long elapsed = System.currentTimeMillis() - startTime;
                // With timeout 60000 and retryInterval 5000, a reply still not ready 40000 ms
                // after submission is tried again at about 45000 ms.
                if (elapsed <= config.timeout) {
                    // After stopWorker the handler is null and polling ends quietly, with nothing
                    // posted.
                    if (repository.handler != null)
                        repository.handler.postDelayed(this, config.retryInterval);
                } else {
                    // Only the trivia game type logs a timeout event; other types post the empty
                    // result without logging.
                    if (config.gameType.equals("trivia")) {
                        Analytics.logEvent(repository.appContext,
                        new AnalyticsEvent.Builder("trivia_timeout")
                                .addParameter("service", String.valueOf(scoreData.serviceId))
                                .build());
                    }

                    // The empty rank (Integer.MIN_VALUE of 0) with qualified false is how
                    // observers tell a timeout from a real rank.
                    final RankResponse error = RankResponse.empty();
                    final LeaderboardResult leaderboardResult = new LeaderboardResult(error, false);
                    repository.leaderboard.postValue(leaderboardResult);
                }
            }
        } catch (IOException exc) {
            Log.w("ScoreRepository", "Failed to send score", exc);
            // A network error is retried like a reply that is not ready, until the timeout.
            if (System.currentTimeMillis() - startTime > config.timeout) {
                repository.leaderboard.postValue(new LeaderboardResult(RankResponse.empty(), false));
            } else if (repository.handler != null) {
                repository.handler.postDelayed(this, config.retryInterval);
            }
        }
    }
}
