/*
 * Saves, transforms and shares photos taken in the app. Captured bytes, or an existing image file,
 * are written to .jpg files in a CUELive folder that createPhotoFile sets up in internal storage.
 * On the way the image can be cropped to a target aspect ratio and overlaid with a filter image.
 * The resulting file URI can then be copied into the gallery, scanned, viewed or shared through a
 * FileProvider URI.
 */
package com.selrodor.live.utils.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.selrodor.live.R;
import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.utils.ImageUtils;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelfieCamUtils {

    private static final String TAG = "SelfieCamUtils";

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    @Nullable
    public static Uri saveImageToGallery(@NonNull Context context,
                                         @NonNull Uri uri,
                                         @Nullable String title,
                                         @Nullable String description) {
        Uri resultUri;
        try {
            // insertImage copies the file at the URI path into the gallery and returns its content
            // URL as a string, or null when the insert fails.
            String url = MediaStore.Images.Media.insertImage(
                    context.getContentResolver(),
                    uri.getPath(),
                    title,
                    description);
            if (url != null) {
                resultUri = Uri.parse(url);
            } else {
                // A null result is reported to analytics; a missing file only goes to the log.
                Analytics.logError(context, "Fail to save picture: " + uri);
                resultUri = null;
            }
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "Can't save picture: " + uri, ex);
            resultUri = null;
        }
        return resultUri;
    }

    public static void scanMediaFile(@NonNull Context context, @NonNull String path) {
        // A null MIME type lets the scanner infer the type from the file extension.
        String[] paths = {path};

        // Trigger the media scanner to refresh the gallery.
        MediaScannerConnection.scanFile(
                context,
                paths,
                null,
                new MediaScanLogger());
    }

    public static void openUrl(@NonNull Context context, @NonNull String picUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(picUrl));
        // Throws ActivityNotFoundException when no app handles the URL, and nothing here catches
        // it.
        context.startActivity(i);
    }

    public static void viewImage(@NonNull Context context, @NonNull Uri uri) {
        Log.d(TAG, "Media URI: " + uri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/jpg");
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open a content URI it has no other access to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Nullable
    public static Uri shareImage(@NonNull Fragment fragment,
                              @NonNull Uri picUri,
                              @Nullable String subject,
                              @Nullable String body,
                              int requestCode) {
        Uri uriForFile;
        Context context = fragment.requireContext();
        // The URI's path is used directly as a file path, so picUri is expected to be a file URI.
        String imageFilePath = picUri.getEncodedPath();
        if (imageFilePath == null) {
            Analytics.logError(context, "Invalid saved picture path: " + picUri);
            return null;
        }

        File imageFile = new File(imageFilePath);
        try {
            // The authority is the package name plus .provider. The IllegalArgumentException,
            // thrown when the file lies outside the provider's configured paths, falls back to a
            // plain file URI.
            uriForFile = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    imageFile);
        } catch (IllegalArgumentException ex) {
            Analytics.logError(fragment.requireContext(), "Fail to generate file path from a provider: " + picUri, ex);
            uriForFile = null;
        }

        if (uriForFile == null) {
            uriForFile = Uri.fromFile(imageFile);
        }

        Log.d(TAG, "Picture public URI: " + uriForFile.toString());

        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder
                .from(fragment.requireActivity())
                .setType("image/jpg")
                .setSubject(subject)
                .setText(body)
                .setStream(uriForFile)
                .setChooserTitle(R.string.selfie_cam_share_action_title);

        // The read grant on the chooser intent passes to the chosen app for the stream URI, and
        // the result comes back to the fragment under requestCode.
        Intent shareIntent = intentBuilder
                .createChooserIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivityForResult(shareIntent, requestCode);
        // The URI that was actually shared, content or file, is returned to the caller.
        return uriForFile;
    }

    @WorkerThread
    @Nullable
    public static Uri savePhotoBytes(@NonNull Context context, @NonNull byte[] data) {
        // The target file is chosen before decoding, so a folder that can't be created returns
        // null without decoding the bitmap.
        File pictureFile = createPhotoFile(context, ".jpg");
        if (pictureFile == null) {
            return null;
        }

        // Bytes that don't decode to an image give a null bitmap, which is reported to analytics
        // and answered with null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        if (bitmap == null) {
            Analytics.logError(context, "Fail to decode image");
            return null;
        }

        Log.i(TAG, "Save photo: " + bitmap.getWidth() + 'x' + bitmap.getHeight());
        return ImageUtils.saveBitmap(bitmap, pictureFile);
    }

    @WorkerThread
    public static Uri saveScaledImage(@NonNull Context context,
                                      @NonNull Uri imageUri,
                                      @Nullable String filterUrl,
                                      @IntRange(from = 1) int targetWidth,
                                      @IntRange(from = 1) int targetHeight) {
        String filePath = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, because extractThumbnail hands back this bitmap when it needs no scaling or
        // cropping, and the filter is drawn on it.
        options.inMutable = true;
        Bitmap originalImage = BitmapFactory.decodeFile(filePath, options);
        int originalImageWidth = originalImage.getWidth();
        int originalImageHeight = originalImage.getHeight();
        Log.d(TAG, "Initial photo size: " + originalImageWidth + 'x' + originalImageHeight);

        // both output sides are derived from the original width so the output keeps the target ratio
        int outputImageWidth = originalImageWidth;
        int outputImageHeight = originalImageWidth;
        float targetImageRatio = (float) targetWidth / targetHeight;
        float originalImageRatio = (float) originalImageWidth / originalImageHeight;

        // A 1000 x 2000 photo (ratio 0.5) for a 1080 x 1920 target (0.5625) takes this branch and
        // gives 562 x 1000; a 3000 x 2000 photo for a square target takes the other branch and
        // gives 3000 x 3000.
        if (targetImageRatio > originalImageRatio) {
            outputImageWidth = (int) (originalImageWidth * targetImageRatio);
        } else {
            outputImageHeight = (int) (originalImageWidth / targetImageRatio);
        }

        Log.d(TAG, "Output size: " + outputImageWidth + 'x' + outputImageHeight);

        // extractThumbnail scales and center-crops to the output size, and OPTIONS_RECYCLE_INPUT
        // recycles the original bitmap unless it is the one returned.
        Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(originalImage,
                outputImageWidth,
                outputImageHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (filterUrl != null) {
            Canvas canvas = new Canvas(extractThumbnail);
            // A bundled filter resource is drawn from resources; any other filter string is parsed
            // as a URI and loaded through Fresco at the output size.
            int resourceId = MediaResources.getBundleResourceId(context, filterUrl);
            Drawable overlay;
            CloseableReference<CloseableImage> result = null;
            if (resourceId > 0) {
                overlay = context.getResources().getDrawable(resourceId);
            } else {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(filterUrl))
                        .setResizeOptions(new ResizeOptions(outputImageWidth, outputImageHeight))
                        .build();

                ImagePipeline pipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> decoded = pipeline.fetchDecodedImage(imageRequest, null);
                try {
                    // Blocks until Fresco delivers the decoded filter, which is why this method
                    // runs on a worker thread.
                    result = DataSources.waitForFinalResult(decoded);
                    if (result != null) {
                        CloseableImage closeableImage = result.get();
                        // Only a bitmap image can be drawn; anything else ends the whole save and
                        // returns null with no file written.
                        if (closeableImage instanceof CloseableBitmap) {
                            Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                            overlay = new BitmapDrawable(context.getResources(), bitmap);
                        } else {
                            Log.w(TAG, "Fail to read bitmap");
                            result.close();
                            return null;
                        }
                    } else {
                        Log.w(TAG, "Fail to read filter");
                        return null;
                    }
                } catch (Throwable t) {
                    Analytics.logError(context, "Fail to read datasource: " + filterUrl, t);
                    //noinspection CallToPrintStackTrace
                    t.printStackTrace();
                    return null;
                } finally {
                    // The data source is closed on every exit; the bitmap stays reachable through
                    // result until it has been drawn.
                    decoded.close();
                }
            }
            // The filter is stretched over the whole output, whatever its own size.
            overlay.setBounds(0, 0, outputImageWidth, outputImageHeight);
            overlay.draw(canvas);
            // The filter bitmap is drawn, so its image reference goes back to the pipeline.
            CloseableReference.closeSafely(result);
        }

        // A new file is created for the scaled copy, and the source file is left in place.
        File imageFile = createPhotoFile(context, ".jpg");
        if (imageFile == null) {
            return null;
        }
        return ImageUtils.saveBitmap(extractThumbnail, imageFile);
    }

    @Nullable
    public static File createPhotoFile(@NonNull Context context, @NonNull String format) {
        // Files go in a CUELive folder under internal storage, created on demand; the method
        // returns null when the folder can't be made.
        File root = new File(context.getFilesDir(), "CUELive");
        if (!root.exists()) {
            if (!root.mkdirs()) {
                return null;
            }
        }
        // A name is cue-, then the current time down to the second, then the format suffix such as
        // .jpg.
        String name = "cue-" + DATE_FORMAT.format(new Date()) + format;
        return new File(root, name);
    }
}
