// Stand-in for the CUE audio engine SDK (device-level microphone listener): its trigger callback.
package com.selrodor.engine;

import android.support.annotation.NonNull;

/**
 * Receives each raw trigger string the engine hears; CUETrigger.parse reads it.
 */
public interface CUEReceiverCallbackInterface {
    void run(@NonNull String trigger);
}
