/*
 * Fetches images through the Fresco pipeline into a plain ImageView, and saves bitmaps as JPEG
 * files. loadImage asks the pipeline for a decoded image and subscribes a BitmapSubscriber, which
 * posts a copy of the bitmap back to the view. The subscriber's callbacks run on the shared
 * network executor, so AppExecutors.init must have run before loadImage is called.
 */
package com.selrodor.live.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageUtils
{
    public static void loadImage(@NonNull ImageView imageView, @NonNull String url)
    {
        // With FULL_FETCH as the lowest permitted level, the request may go as far as network or
        // disk instead of only using caches. Progressive rendering is off, so only the final
        // decoded bitmap is delivered.
        final ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();

        final DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();

        // The ImageView is passed as the caller context for this fetch.
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline()
                        .fetchDecodedImage(imageRequest, imageView);

        final BitmapSubscriber bitmapSubscriber = new BitmapSubscriber(imageView);
        // Subscriber callbacks run on network-executor threads, which is why BitmapSubscriber
        // posts to the view instead of setting the image directly.
        dataSource.subscribe(bitmapSubscriber, AppExecutors.getInstance().getNetworkExecutor());
    }

    /**
     * Writes a JPEG at quality 90, replacing any existing file; returns a file Uri, or null when
     * the file cannot be opened or written.
     */
    @WorkerThread
    @Nullable
    public static Uri saveBitmap(@NonNull Bitmap bitmap, @NonNull File destination)
    {
        FileOutputStream fileOutputStream = null;
        try {
            // Opening a FileOutputStream truncates any existing file at this path before the JPEG
            // is written.
            fileOutputStream = new FileOutputStream(destination);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                return null;
            }
            return Uri.fromFile(destination);

        } catch (FileNotFoundException e) {
            Log.e("BitmapUtils", "File not found: " + destination.getPath(), e);

        } finally {
            // The finally block closes the stream on every exit path, including the early null
            // return.
            IoUtils.closeQuietly(fileOutputStream);
        }
        // This line is reached only after a FileNotFoundException has been caught and logged.
        return null;
    }
}
