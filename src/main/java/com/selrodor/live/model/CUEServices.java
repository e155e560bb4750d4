/*
 * Exposes the five service lists Gson fills from the event JSON, each through a getter that
 * substitutes an empty list for a missing key, so callers can iterate without null checks.
 */
package com.selrodor.live.model;

import com.google.gson.annotations.SerializedName;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.model.live.LiveController;
import com.selrodor.live.model.selfiecam.SelfieCam;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.model.upn.CUEUpnContainer;

import java.util.Collections;
import java.util.List;

/**
 * Gson model of the services of an event. A missing list reads as an empty one.
 */
public class CUEServices {
    @SerializedName("lightShows")
    private List<LightShow> mLightShows;

    @SerializedName("selfieCams")
    private List<SelfieCam> mSelfieCams;

    @SerializedName("triviaGames")
    private List<TriviaGame> mTriviaGames;

    @SerializedName("upns")
    private List<CUEUpnContainer> mUpns;

    @SerializedName("liveControllers")
    private List<LiveController> mLiveControllers;

    public List<LightShow> getLightShows() {
        return orEmpty(mLightShows);
    }

    public List<SelfieCam> getSelfieCams() {
        return orEmpty(mSelfieCams);
    }

    public List<TriviaGame> getTriviaGames() {
        return orEmpty(mTriviaGames);
    }

    public List<CUEUpnContainer> getUpns() {
        return orEmpty(mUpns);
    }

    public List<LiveController> getLiveControllers() {
        return orEmpty(mLiveControllers);
    }

    /**
     * Returns the parsed list itself, not a copy, so a caller's changes reach the model; a null
     * gives the shared immutable empty list, where any add or remove throws
     * UnsupportedOperationException.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : Collections.<T>emptyList();
    }
}
