package com.selrodor.live.utils.helpers.parsers;

import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.selfiecam.SelfieCam;

import java.util.List;

/**
 * Maps trigger symbols to the selfie cams of the data.
 */
public class SelfieParser extends TriggerableParser<SelfieCam> {
    @NonNull
    @Override
    List<SelfieCam> select(@NonNull CUEServices services) {
        return services.getSelfieCams();
    }
}
