package com.selrodor.live.utils.helpers.parsers;

import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.lightshow.LightShow;

import java.util.List;

/**
 * Maps trigger symbols to the light shows of the data.
 */
public class LightShowParser extends TriggerableParser<LightShow> {
    @NonNull
    @Override
    List<LightShow> select(@NonNull CUEServices services) {
        return services.getLightShows();
    }
}
