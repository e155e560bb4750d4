/*
 * Posts one score to the submit endpoint on the repository's worker thread and, once the server
 * accepts it, schedules the first leaderboard poll. A failed post, or a network error, posts null
 * to the shared leaderboard LiveData, which observers can tell apart from the timeout result
 * posted by the poll.
 */
package com.selrodor.live.repository;

import android.util.Log;

import com.selrodor.live.repository.ScoreRepository.PollConfig;
import com.selrodor.live.repository.ScoreRepository.ScoreJob;
import com.selrodor.live.repository.ScoreRepository.ScoreSubmission;

import java.io.IOException;

import okhttp3.Response;

class ScoreSubmitRunnable implements Runnable {

    final ScoreJob request;
    final ScoreRepository repository;

    ScoreSubmitRunnable(ScoreRepository repository, ScoreJob data) {
        this.repository = repository;
        this.request = data;
    }

    @Override
    public void run() {
        // Taken before the post so the poll's timeout also covers the time this request takes.
        final long started = System.currentTimeMillis();
        try {
            final ScoreSubmission scoreData = request.score;
            final PollConfig config = request.config;

            final String postData = repository.gson.toJson(scoreData);
            final Response postScoreResponse = repository.postJson(repository.submitScoreUrl, postData);
            // The status code stays readable after closing; no body is needed from this reply.
            postScoreResponse.close();
            if (!postScoreResponse.isSuccessful()) {
                repository.leaderboard.postValue(null);
                return;
            }

            // With baseDelay 10000, 1200 ms spent posting and jitter 3000, the first poll waits
            // 8800 to 11799 ms. If posting took longer than baseDelay, the delay can be negative
            // and the poll runs as soon as possible.
            final long elapsed = System.currentTimeMillis() - started;

            // base delay minus the time already spent, plus a random jitter
            final long delay = config.baseDelay - elapsed + repository.random.nextInt((int) config.jitter);
            // After stopWorker (the screen has gone while the score was posted) the handler is
            // null, and no poll is scheduled.
            if (repository.handler != null)
                repository.handler.postDelayed(repository.createPollTask(scoreData, config, started), delay);
        } catch (IOException exc) {
            Log.w("ScoreRepository", "Failed to send score", exc);
            repository.leaderboard.postValue(null);
        }
    }
}
