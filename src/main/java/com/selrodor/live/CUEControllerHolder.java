package com.selrodor.live;

/**
 * Owner of the {@link CUEController}: switches its mode and starts or stops tone listening.
 */
public interface CUEControllerHolder
{
    void setMode(@CUEController.Mode int mode);

    void startToneListening();

    void stopToneListening();
}
