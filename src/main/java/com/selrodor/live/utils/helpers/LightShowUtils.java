/*
 * Supports a light show screen. It plays a track from a bundled resource or a cached file at an
 * offset, picks and animates background colors, shows images through Fresco, builds the completion
 * dialog and vibrates. playTrack pairs each player with a VolumeController that sets the music
 * stream volume, and hands that controller to the completion and error listeners.
 * animateBackground keeps one color handle per view in the view's tag: while that handle runs, a
 * new request only retargets it; otherwise a fresh animation starts from the view's current color.
 */
package com.selrodor.live.utils.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.utils.IoUtils;
import com.selrodor.live.utils.helpers.ColorAnimator.ColorAnimationSpec;
import com.selrodor.live.utils.helpers.ColorAnimator.ColorAnimatorHandle;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Random;

public class LightShowUtils {

    private static final String TAG = "LightShowUtils";

    @NonNull
    public static String buildCachePath(@NonNull Context context, @NonNull String source) {
        // Only ASCII letters and digits survive, lowercased, so "Track-01.MP3" becomes "track01mp3".
        // Sources differing only in case or punctuation share one cache file.
        source = source.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
        return context.getFilesDir() + "/" + source;
    }

    /**
     * Buzzes for 500 ms. Devices without a vibrator are skipped, and API 26+ uses the
     * VibrationEffect form with the default amplitude.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if ((vibrator != null) && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        }
    }

    @MainThread
    public static void showImage(@NonNull SimpleDraweeView view, @NonNull String source, @Nullable Animation animation) {
        // check if it's a bundle image
        int resId = MediaResources.getBundleResourceId(view.getContext(), source);
        // A resource id of 0 means the source names no bundled image, so it goes through the
        // Fresco loader instead.
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            loadAnimatedImage(view, source, animation);
        }
    }

    @MainThread
    @Nullable
    public static AlertDialog createAlertDialog(@NonNull Context context, @NonNull Uri completionUri, @NonNull LightShow lightShow) {
        String title = lightShow.getAlertTitle();
        String body = lightShow.getAlertBody();
        String okButton = lightShow.getAlertButtonTitle();
        // A dialog appears only when the show supplies title, body and button text; otherwise
        // nothing is shown and null comes back, while show both builds and displays it.
        if ((title != null) && (body != null) && (okButton != null) && (completionUri != null)) {
            DialogInterface.OnClickListener clickListener = new ViewIntentClickListener(completionUri, context);
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(body)
                    .setPositiveButton(okButton, clickListener)
                    .show();
        } else {
            return null;
        }
    }

    @MainThread
    private static void loadAnimatedImage(@NonNull SimpleDraweeView view, @NonNull String source, @Nullable Animation animation) {
        // The listener is registered as the controller listener, so it receives the image load
        // callbacks and carries the given animation with it.
        FadeInListener listener = new FadeInListener(view, animation);
        try {
            Uri uri = Uri.parse(source);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getContext().getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            // Decoding is downsampled to fit within 1920 x 1920, and FIT_CENTER then scales the
            // result into the view.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(1920, 1920))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(listener)
                    .build();
            view.setHierarchy(hierarchy);
            view.setController(controller);
        } catch (Exception ex) {
            Log.e(TAG, "Fail to animate image: " + source, ex);
        }
    }

    /**
     * Bundled resources take priority over cached files. A bundled track's player has started; a
     * cached file's player is still preparing and gets the event timestamp through its prepared
     * listener. Null when no player could be built.
     */
    @Nullable
    public static MediaPlayer playTrack(@NonNull Context context, @NonNull String path, float volume, long timestamp) {
        int bundleResourceId = MediaResources.getBundleResourceId(context, path);
        MediaPlayer player;
        if (bundleResourceId != 0) {
            player = createPlayerFromRaw(context, bundleResourceId, timestamp);
        } else if (!TextUtils.isEmpty(path)) {
            player = createPlayerFromFile(context, path, timestamp);
        } else {
            Log.w(TAG, "Play MP3 skipped: " + path);
            return null;
        }

        // Only a built player touches the stream volume, so a failed build leaves the system
        // volume unchanged; both listeners receive the same controller that applied the volume.
        if (player != null) {
            float volumeValue = clampVolume(volume);
            VolumeController volumeController = new VolumeController(context);
            volumeController.applyVolume(volumeValue);
            player.setOnCompletionListener(new PlaybackCompletionListener(volumeController, player));
            player.setOnErrorListener(new PlaybackErrorListener(path, volumeController));
        }
        return player;

    }

    @Nullable
    private static MediaPlayer createPlayerFromFile(@NonNull Context context, @NonNull String path, long timestamp) {
        FileInputStream inputStream = null;
        MediaPlayer mediaPlayer = null;
        try {
            // The file is looked up under the name buildCachePath derives from path; when no file
            // exists yet, null comes back with a warning.
            File audioFile = new File(buildCachePath(context, path));
            if (audioFile.exists()) {
                mediaPlayer = new MediaPlayer();
                inputStream = new FileInputStream(audioFile.getPath());
                mediaPlayer.setDataSource(inputStream.getFD());
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setOnPreparedListener(new TrackStartListener(mediaPlayer, timestamp));
                // Preparation runs asynchronously, and the start listener, which holds the
                // timestamp, runs when it finishes.
                mediaPlayer.prepareAsync();
                return mediaPlayer;
            } else {
                Log.w(TAG, "Fail to play track: " + path + " File is not ready");
                return null;
            }
        } catch (Exception ex) {
            Log.w(TAG, "Fail to load media player: " + path, ex);
            // A partly set up player is released when setDataSource or prepareAsync throws, so its
            // native resources are freed.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            return null;
        } finally {
            // Closing the stream after setDataSource is fine, because the player holds its own
            // handle to the file descriptor.
            IoUtils.closeQuietly(inputStream);
        }
    }

    @Nullable
    private static MediaPlayer createPlayerFromRaw(@NonNull Context context, @RawRes int resourceId, long timestamp) {
        try {
            // create returns null when the resource can't be played; the NullPointerException on
            // the next line then lands in the catch, giving null.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
            mediaPlayer.setVolume(1f, 1f);
            // create returns the player prepared, where prepareAsync would throw, so it starts now.
            new OffsetStartListener(mediaPlayer, timestamp).onPrepared(mediaPlayer);
            return mediaPlayer;
        } catch (Exception ex) {
            Log.w(TAG, "Fail to load media player: " + resourceId, ex);
            return null;
        }
    }

    @FloatRange(from = 0, to = 1)
    private static float clampVolume(float value) {
        // Only (0, 1] passes; 0, negatives, values above 1 and NaN all become 0.8, so 1.5 plays at
        // 0.8.
        if ((value > 0) && (value <= 1)) {
            return value;
        } else {
            return .8f;
        }
    }

    static void seekAndStart(@NonNull MediaPlayer player, long eventTimestamp) {
        // Seeks to the time elapsed since the event: an event 2500 ms ago starts the track 2500 ms
        // in.
        int seekTime = (int) (System.currentTimeMillis() - eventTimestamp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+, SEEK_CLOSEST_SYNC lands on the nearest sync frame, which can be slightly
            // off the exact offset.
            player.seekTo(seekTime, MediaPlayer.SEEK_CLOSEST_SYNC);
        } else {
            player.seekTo(seekTime);
        }
        player.start();
    }

    /**
     * Picks one of three colors with a single random draw in [0, 1). Only weights[1] and
     * weights[2] are read, and both arrays need at least three entries. With weights 0.3 and 0.2
     * and a non-zero max color, a draw of 0.1 gives the middle color, 0.4 the max color and 0.7
     * the min color.
     */
    public static int chooseColor(@NonNull @ColorInt int[] colors, @NonNull float[] weights) {
        Random randomGen = new Random(System.currentTimeMillis());
        float value = randomGen.nextFloat();

        float middleWeight = weights[1];
        float maxWeight = weights[2];
        int minColor = colors[0];
        // When both upper weights are zero, the min color is returned every time, without reading
        // the other colors.
        if ((middleWeight == 0) && (maxWeight == 0)) {
            return minColor;
        }

        int middleColor = colors[1];
        int maxColor = colors[2];
        int resultColor;
        // With no middle weight or a max color of 0, the max color is never returned: the middle
        // color wins below middleWeight and the min color otherwise.
        if ((middleWeight == 0) || (maxColor == 0)) {
            if ((middleWeight != 0) && (value < middleWeight)) {
                resultColor = middleColor;
            } else {
                resultColor = minColor;
            }
        } else if (value < (middleWeight + maxWeight)) {
            if (value < middleWeight) {
                resultColor = middleColor;
            } else {
                resultColor = maxColor;
            }
        } else {
            resultColor = minColor;
        }
        return resultColor;
    }

    @MainThread
    public static void animateColor(@NonNull View v,
                                    @NonNull ColorAnimationSpec spec,
                                    @ColorInt int defaultColor,
                                    boolean reverse) {
        animateBackground(v, defaultColor, spec, reverse);
    }

    @SuppressLint("RestrictedApi")
    @MainThread
    private static void animateBackground(@NonNull View target,
                                          @ColorInt int defaultColor,
                                          @NonNull ColorAnimationSpec spec,
                                          boolean reverse) {

        // The animation starts from the view's current solid background when it has one, so the
        // new color fades from what is on screen; any other drawable falls back to defaultColor.
        int startColor = defaultColor;
        Drawable background = target.getBackground();
        if (background instanceof ColorDrawable) {
            startColor = ((ColorDrawable) background).getColor();
        }

        // The tag must hold a ColorAnimatorHandle or null; any other object makes this cast throw
        // ClassCastException.
        ColorAnimatorHandle animatorHandle = (ColorAnimatorHandle) target.getTag();
        boolean handleRunning = animatorHandle != null && animatorHandle.isRunning();
        // A running cycle is not replaced: it is told which color to stop on, and
        // ColorChangeListener is called when it gets there.
        if (handleRunning) {
            if (spec.startColor != null) {
                startColor = spec.startColor;
            }
            animatorHandle.setListener(new ColorChangeListener(startColor, target, spec));
            Log.d(TAG, "stopAt: " + formatColor(startColor));
            // In reverse mode the cycle stops on either the start or the end color, whichever it
            // reaches first; otherwise only the start color ends it.
            animatorHandle.setTargetColors(reverse ? new int[]{startColor, spec.endColor} : new int[]{startColor});
        } else {
            ColorAnimatorHandle handle = ColorAnimator.createColorAnimator(target, spec, startColor);
            handle.start(target);
        }
    }

    private static String formatColor(@ColorInt int color) {
        // The alpha is masked off, so 0x80FF8800 prints as #FF8800.
        return String.format("#%06X", (0x00ffffff & color));
    }

    /**
     * Sets the music stream volume for a track and keeps what setStreamVolume returned, so that
     * value can be applied to the same stream later.
     */
    static class VolumeController {

        /**
         * -1 marks that applyVolume has not run yet, and restoreVolume then does nothing.
         */
        private int savedVolume = -1;

        @NonNull
        private final Context appContext;

        VolumeController(@NonNull Context context) {
            appContext = context.getApplicationContext();
        }

        void applyVolume(@FloatRange(from = 0, to = 1) float volume) {
            savedVolume = VolumeUtils.setStreamVolume(appContext, AudioManager.STREAM_MUSIC, volume);
        }

        void restoreVolume() {
            if (savedVolume != -1) {
                VolumeUtils.setStreamVolume(appContext, AudioManager.STREAM_MUSIC, savedVolume);
            }
        }
    }
}
