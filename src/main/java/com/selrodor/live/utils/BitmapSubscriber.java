package com.selrodor.live.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Pushes each decoded bitmap into the view; failures are ignored, so the view keeps whatever image
 * it already shows.
 */
final class BitmapSubscriber extends BaseBitmapDataSubscriber
{
    final ImageView view;

    BitmapSubscriber(ImageView view) {
        this.view = view;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // Set a copy on the view's own thread, since the pipeline may recycle this bitmap once the
        // callback returns
        view.post(new ImageSetTask(this, bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null));
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {    }
}
