package com.selrodor.live;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host has no Android native libraries: Fresco is told so, as an app without its native
 * code would tell it, and keeps its buffers in Java memory.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {
    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
