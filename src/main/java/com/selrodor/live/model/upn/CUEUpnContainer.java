/*
 * Gson fills the service and the UPN from the JSON keys "service" and "upn". The service's
 * triggers are what the trigger parsers use to map symbols to this container.
 */
package com.selrodor.live.model.upn;

import com.google.gson.annotations.SerializedName;
import com.selrodor.live.model.CUEService;
import com.selrodor.live.model.CUETriggerable;

/**
 * Gson model of one UPN together with its service.
 */
public class CUEUpnContainer implements CUETriggerable {
    @SerializedName("service")
    private CUEService mService;

    @SerializedName("upn")
    private CUEUpn mUpn;

    @Override
    public CUEService getService() {
        return mService;
    }

    @Override
    public int getType() {
        // A fixed type code that does not depend on the parsed fields.
        return 1;
    }

    public CUEUpn getUpn() {
        return mUpn;
    }
}
