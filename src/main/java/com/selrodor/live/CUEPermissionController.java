package com.selrodor.live;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Asks the host to obtain runtime permissions, and is told once they were accepted.
 */
@Keep
public interface CUEPermissionController
{
    void requestPermissions(@NonNull String[] permissions);

    void onPermissionsAccepted();
}
