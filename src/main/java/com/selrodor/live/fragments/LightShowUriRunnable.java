/*
 * Runnable that saves captured photo bytes through SelfieCamUtils. When saving yields a URI, it
 * adds that image to the gallery, passing two empty strings.
 */
package com.selrodor.live.fragments;

import android.content.Context;
import android.net.Uri;

import com.selrodor.live.utils.helpers.SelfieCamUtils;

class LightShowUriRunnable implements Runnable
{
    final CUELightShowFragment fragment;
    final Context context;
    final byte[] data;

    LightShowUriRunnable(CUELightShowFragment fragment, Context context, byte[] data)
    {
        this.fragment = fragment;
        this.context = context;
        this.data = data;
    }

    @Override
    public void run()
    {
        Uri uri = SelfieCamUtils.savePhotoBytes(context, data);

        // A null URI from savePhotoBytes skips the gallery step entirely.
        if (uri != null)
            SelfieCamUtils.saveImageToGallery(context, uri, "", "");
    }
}
