/*
 * Sends a user's details as JSON to the user-details endpoint on the network executor and posts
 * whether the server accepted them. ScoreRepository.submitUserData queues it and returns the
 * shared submitResult LiveData it fills.
 */
package com.selrodor.live.repository;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

class UserDataSubmitRunnable implements Runnable {

    final ScoreRepository.UserData userData;
    final ScoreRepository repository;

    UserDataSubmitRunnable(ScoreRepository repository, ScoreRepository.UserData data) {
        this.repository = repository;
        this.userData = data;
    }

    @Override
    public void run() {
        try {
            // true is posted only for a 2xx reply; a network error posts false.
            final String postData = repository.gson.toJson(userData);
            final Response response = repository.postJson(repository.userDetailsUrl, postData);
            // Closing first frees the connection; the status code read next is still available.
            response.close();
            repository.submitResult.postValue(response.isSuccessful());
        } catch (IOException exc) {
            Log.w("ScoreRepository", "Failed to send user data", exc);
            repository.submitResult.postValue(false);
        }
    }
}
