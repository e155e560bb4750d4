/*
 * Drawee controller listener that moves the fragment into edit mode once the final image is set.
 * Intermediate images and failures keep the empty default handlers of BaseControllerListener.
 */
package com.selrodor.live.fragments;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class SelfieImageLoadListener extends BaseControllerListener<ImageInfo> {

    final CUESelfieCamFragment mFragment;

    SelfieImageLoadListener(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        mFragment.transitToEditMode();
    }

}
