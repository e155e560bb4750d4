package com.selrodor.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selrodor.backend.CueBackend;
import com.selrodor.engine.EngineMic;
import com.selrodor.live.CUEActivity;
import com.selrodor.live.CUEFragment;
import com.selrodor.live.CueTestHost;
import com.selrodor.live.R;
import com.selrodor.live.utils.helpers.LightShowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Light show playback, and the rank at show start with the winner form at the end. */
@RunWith(RobolectricTestRunner.class)
public class CUELightShowTest {
    private static final List<Integer> COLORS = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE);
    private ActivityController<CUEActivity> mScreen;
    private CUELightShowFragment mShow;

    /** The CUE screen with a phone's back camera, whose preview surface has become available. */
    private void launch() {
        CueTestHost.addFlashCamera();
        CueTestHost.start();
        CueTestHost.grantPermissions();
        CueTestHost.completeOnboarding();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        mScreen = Robolectric.buildActivity(CUEActivity.class, new Intent(RuntimeEnvironment.getApplication(), CUEActivity.class)
                .putExtra(CUEActivity.EXTRA_CUE_API_KEY, "client-key")).setup();
        CueTestHost.settle();
        mShow = (CUELightShowFragment) ((CUEFragment) mScreen.get().getSupportFragmentManager().findFragmentById(R.id.cue_fragment))
                .getChildFragmentManager().findFragmentById(R.id.cue_fragment_container);
        final TextureView texture = mShow.getView().findViewById(R.id.cue_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    private static String torch() {
        final Camera camera = Camera.open(0);
        final String mode = camera.getParameters().getFlashMode();
        camera.release();
        return mode;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return mShow.getView().findViewById(id);
    }

    private int background() {
        return ((ColorDrawable) view(R.id.light_show_color_background).getBackground()).getColor();
    }

    @Test
    public void showPlaysFromTheTriggerOffsetAndStopsWithTheScreen() throws Exception {
        launch();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        final SimpleDraweeView image = (SimpleDraweeView) view(R.id.light_show_image_foreground);

        // Heard 1 s into the show: the colour that already played (it is not scheduled again) is
        // caught up at once.
        EngineMic.hear("0:201.2:0");
        idle(0);
        assertTrue(mShow.isRunning());
        assertEquals(View.VISIBLE, view(R.id.light_show_color_background).getVisibility());

        // Stopping the screen cancels the show: the camera and visuals are reset, nothing more plays.
        mScreen.pause().stop();
        final int dialogs = ShadowDialog.getShownDialogs().size();
        CueTestHost.await(3000, 0, () -> false);
        assertFalse(mShow.isRunning());
        assertEquals("off", torch());
        assertEquals(mShow.getResources().getColor(R.color.cue_primary_color), background());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        mScreen.start().resume();
        CueTestHost.settle();

        // Heard at its start: torch on, a colour fades in and the image is loaded to fade in.
        final GenericDraweeHierarchy before = image.getHierarchy();
        EngineMic.hear("0:201.1:0");
        assertTrue(CueTestHost.await(3000, 0, () -> "torch".equals(torch())));
        assertTrue(CueTestHost.await(3000, 0, () -> COLORS.contains(background())));
        assertTrue(CueTestHost.await(3000, 0, () -> image.getHierarchy() != before));

        // Then the strobe (100 ms rate, 300 ms long: off, on, off) and a vibration; the looper's
        // clock alone runs the strobe, so the torch is sampled in 20 ms steps of it.
        final Vibrator vibrator = mShow.requireContext().getSystemService(Vibrator.class);
        final List<String> torch = new ArrayList<>();
        for (int t = 0; t < 2000; t += 20, idle(20)) {
            if (torch.isEmpty() || !torch.get(torch.size() - 1).equals(torch())) torch.add(torch());
        }
        assertEquals(Arrays.asList("off", "torch", "off"), torch.subList(Math.max(0, torch.size() - 3), torch.size()));
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // The track plays (once its prefetch is in).
        assertTrue(CueTestHost.await(3000, 0, () -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED));

        // The link asks first, then opens in the browser.
        assertTrue(CueTestHost.await(3000, 0, () -> ShadowDialog.getShownDialogs().size() > dialogs));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://example.com/sponsor",
                shadowOf(mScreen.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void winnerGetsTheFormLoserIsReleased() throws Exception {
        launch();
        // A winning rank arrives during the show; the form shows when it ends.
        EngineMic.hear("0:201.1:0");
        assertTrue(CueTestHost.await(3000, 0, () -> mShow.mScoreResult != null));
        assertTrue(mShow.mScoreResult.getQualified());
        assertEquals(View.GONE, view(R.id.cue_light_show_form).getVisibility());
        assertTrue(CueTestHost.await(5000, 0, () -> !mShow.isRunning()));
        assertEquals(View.VISIBLE, view(R.id.cue_light_show_form).getVisibility());
        assertEquals(mShow.getString(R.string.cue_light_show_form_title, 1, mShow.mScoreResult.getRankInfo().getTotal()),
                ((TextView) view(R.id.cue_light_show_form_title)).getText().toString());

        // Submitting posts the details and releases the show.
        ((EditText) view(R.id.cue_light_show_form_name)).setText("Ann");
        ((EditText) view(R.id.cue_light_show_form_email)).setText("ann@example.com");
        ((EditText) view(R.id.cue_light_show_form_phone)).setText("555-0100");
        mShow.mSubmitForm.performClick();
        assertFalse(mShow.mSubmitForm.isEnabled());
        assertTrue(CueTestHost.await(3000, 0, () -> view(R.id.cue_light_show_form).getVisibility() == View.GONE));
        final JsonObject details = CueBackend.userDetails().get(CueBackend.userDetails().size() - 1);
        assertEquals("Ann", details.get("name").getAsString());
        assertEquals("ann@example.com", details.get("email").getAsString());
        assertEquals("555-0100", details.get("phone").getAsString());
        assertEquals(201, details.get("serviceId").getAsInt());
        assertEquals(mShow.getResources().getColor(R.color.cue_primary_color), background());
        // A submit the backend refuses gives the button back for another try.
        mShow.mSubmitForm.setEnabled(false);
        new LightShowSubmittedObserver(mShow).onChanged(false);
        assertTrue(mShow.mSubmitForm.isEnabled());

        // Another phone of the crowd scores higher: the new show is released when its rank arrives,
        // before its link (2.5 s) asks, and gets no form.
        postScore("crowd", Integer.MAX_VALUE);
        try {
            final int dialogs = ShadowDialog.getShownDialogs().size();
            EngineMic.hear("0:201.1:0");
            assertTrue(CueTestHost.await(1000, 0, mShow::isRunning));
            assertTrue(CueTestHost.await(5000, 0, () -> !mShow.isRunning()));
            assertEquals(null, mShow.getLightShow());
            CueTestHost.await(3000, 0, () -> false);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            assertEquals(View.GONE, view(R.id.cue_light_show_form).getVisibility());
            assertEquals("off", torch());
        } finally {
            postScore("crowd", 0);
        }
    }

    @Test
    public void tracksPlayFromTheBundleOrTheirOwnCacheFileAtTheirVolume() {
        final Context context = RuntimeEnvironment.getApplication();
        // Numbered tracks are cached apart.
        assertNotEquals(LightShowUtils.buildCachePath(context, "http://x/track1.mp3"),
                LightShowUtils.buildCachePath(context, "http://x/track2.mp3"));
        // A bundled track, which create prepares, starts at once; a volume of 0.01 sets the music
        // stream to 1 % of its maximum.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final MediaPlayer player = LightShowUtils.playTrack(context, "bundle://cue_answer_correct.wav", 0.01f, System.currentTimeMillis());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        final AudioManager audio = context.getSystemService(AudioManager.class);
        assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.01f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Another phone of the crowd sends its score. */
    private static void postScore(String device, int score) throws Exception {
        final JsonObject body = new JsonObject();
        body.addProperty("serviceId", 201);
        body.addProperty("deviceId", device);
        body.addProperty("score", score);
        new OkHttpClient().newCall(new Request.Builder().url("http://localhost:" + CueBackend.PORT + "/cue/scores")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
    }
}
