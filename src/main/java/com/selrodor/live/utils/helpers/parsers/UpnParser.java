package com.selrodor.live.utils.helpers.parsers;

import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.upn.CUEUpnContainer;

import java.util.List;

/**
 * Maps trigger symbols to the UPNs of the data.
 */
public class UpnParser extends TriggerableParser<CUEUpnContainer> {
    @NonNull
    @Override
    List<CUEUpnContainer> select(@NonNull CUEServices services) {
        return services.getUpns();
    }
}
