package com.selrodor.live.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.TextureView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selrodor.backend.CueBackend;
import com.selrodor.engine.EngineMic;
import com.selrodor.live.CUEActivity;
import com.selrodor.live.CueTestHost;
import com.selrodor.live.R;
import com.selrodor.live.utils.helpers.SelfieCamUtils;
import com.selrodor.live.viewmodel.CUEDataViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Countdown, photo, filters, save to the gallery, share with forwarding, retake. */
@RunWith(RobolectricTestRunner.class)
public class CUESelfieCamTest {

    /**
     * Legacy graphics cannot decode a file through ImageDecoder, which insertImage(path) uses on
     * SDK 35: the file is decoded as the platform did before API 29, then stored as usual.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGalleryMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String title, String description) {
            return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(path), title, description);
        }
    }

    /** The FileProvider keeps its paths per authority for the process; each test has its own files dir. */
    @Before
    public void forgetProviderPaths() throws ReflectiveOperationException {
        final Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void countdownPhotoFilterSaveShareAndRetake() throws InterruptedException {
        final CUEActivity activity = CueTestHost.launch("client-key", false);
        final CUESelfieCamFragment selfie = hearSelfie(activity, "0:301.1:0");
        assertEquals("Smile!", selfie.mTitleView.getText().toString());
        assertTrue(selfie.mCountDownView.getText().toString().matches("[45]"));
        assertTrue(selfie.isRunning());

        awaitEditMode(selfie);
        assertEquals(View.GONE, selfie.mCountDownView.getVisibility());
        assertEquals(View.GONE, selfie.mTitleView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cue_selfie_photo).getVisibility());
        assertEquals(2, selfie.mFiltersList.getAdapter().getItemCount());
        assertEquals("bundle://cue_selfie_filter_rose.png", selfie.mFilterUrl);

        selfie.mFiltersList.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> "bundle://cue_selfie_filter_sky.png".equals(selfie.mFilterUrl));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cue_selfie_filter_overlay).getVisibility());

        // Picture files are named to the second: a save within the photo's second would replace it.
        Thread.sleep(1000);
        // The gallery stores what it is handed in this stream.
        final ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        final Uri galleryUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(activity.getContentResolver()).registerOutputStream(galleryUri, gallery);
        activity.findViewById(R.id.cue_selfie_save).performClick();
        await(() -> activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals(galleryUri, selfie.mResult);
        assertTrue(gallery.size() > 0);
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        final Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(galleryUri, view.getData());

        final Intent send = share(activity);
        assertEquals("At the show!", send.getStringExtra(Intent.EXTRA_TEXT));
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.themwc.provider", stream.getAuthority());
        // The forwarding link is enabled 5 s after sharing and offered when the chooser returns.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        returnFromChooser(activity);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://example.com/selfie"),
                shadowOf(activity).getNextStartedActivityForResult().intent.getData());

        activity.findViewById(R.id.cue_selfie_retake).performClick();
        assertNull(selfie.mPhoto);
        assertEquals(View.VISIBLE, selfie.mTitleView.getVisibility());
        assertEquals("5", selfie.mCountDownView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cue_selfie_photo).getVisibility());
        awaitEditMode(selfie);
        assertEquals("bundle://cue_selfie_filter_sky.png", selfie.mFilterUrl);

        // The square photo, saved for a square screen with a filter from the network: the filter is
        // drawn and its image goes back to the cache: only the cache holds it, so it can be reused.
        final String filter = "http://localhost:" + CueBackend.PORT + "/cue/files/header.png";
        assertNotNull(SelfieCamUtils.saveScaledImage(activity, selfie.mPhoto, filter, 400, 400));
        final int side = BitmapFactory.decodeFile(selfie.mPhoto.getPath()).getWidth();
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(filter))
                .setResizeOptions(new ResizeOptions(side, side)).build();
        assertNotNull(Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache()
                .reuse(DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(request, null)));
    }

    @Test
    public void latencyShortensCountdownAndEarlyReturnOffersNoLink() {
        final CUEActivity activity = CueTestHost.launch("client-key", false);
        // The tone was heard 2 s into the experience: 3 s of the 5 s countdown are left.
        final CUESelfieCamFragment selfie = hearSelfie(activity, "0:301.1:2000");
        assertTrue(selfie.mCountDownView.getText().toString().matches("[23]"));
        awaitEditMode(selfie);

        share(activity);
        returnFromChooser(activity);
        assertFalse(selfie.mForwardingEnabled);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Shows the window (Robolectric leaves it app-invisible, so drawee views never load) and
     * decodes and transcodes images in Java, as a JVM without Fresco's native code needs;
     * registers the front camera, lets the engine hear the tone and gives the preview its surface.
     */
    private static CUESelfieCamFragment hearSelfie(CUEActivity activity, String raw) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setImageDecoder((encoded, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(encoded.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
                .build());
        final Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        final CUEDataViewModel data = ViewModelProviders.of(activity).get(CUEDataViewModel.class);
        await(() -> data.getCueData().getValue() != null);
        CueTestHost.settle();
        EngineMic.hear(raw);
        CueTestHost.settle();
        await(() -> CueTestHost.screen(activity) instanceof CUESelfieCamFragment);
        final CUESelfieCamFragment selfie = (CUESelfieCamFragment) CueTestHost.screen(activity);
        final TextureView texture = selfie.getView().findViewById(R.id.cue_texture_view);
        final SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 400);
        return selfie;
    }

    private static void awaitEditMode(CUESelfieCamFragment selfie) {
        await(() -> selfie.mPhoto != null && selfie.mFiltersLayout != null
                && selfie.mFiltersLayout.getVisibility() == View.VISIBLE && selfie.mFiltersLayout.getAlpha() == 1f);
    }

    private static Intent share(CUEActivity activity) {
        activity.findViewById(R.id.cue_selfie_share).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        final Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void returnFromChooser(CUEActivity activity) {
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the clock on in steps of 100 ms or more until met; 60 s of it at most. */
    private static void await(BooleanSupplier condition) {
        assertTrue(CueTestHost.await(60000, 100, condition));
    }
}
