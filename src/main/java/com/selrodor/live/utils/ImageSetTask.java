/*
 * A Runnable that, when run, sets its stored bitmap (possibly null) on the subscriber's ImageView.
 */
package com.selrodor.live.utils;

import android.graphics.Bitmap;

class ImageSetTask implements Runnable
{
    final BitmapSubscriber subscriber;
    final Bitmap bitmap;

    ImageSetTask(BitmapSubscriber subscriber, Bitmap bitmap) {
        this.subscriber = subscriber;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        subscriber.view.setImageBitmap(bitmap);
    }
}
