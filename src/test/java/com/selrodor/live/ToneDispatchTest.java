package com.selrodor.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selrodor.backend.CueBackend;
import com.selrodor.engine.EngineMic;
import com.selrodor.live.fragments.CUELightShowFragment;
import com.selrodor.live.fragments.CUESelfieCamFragment;
import com.selrodor.live.fragments.CUETriviaGameFragment;
import com.selrodor.live.fragments.CUETriviaInstructionsFragment;
import com.selrodor.live.fragments.CUEUpnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tones heard by the engine open their screens, and so does a tone chained from a light show. */
@RunWith(RobolectricTestRunner.class)
public class ToneDispatchTest {

    private static Fragment hear(CUEActivity activity, String raw) {
        EngineMic.hear(raw);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return CueTestHost.screen(activity);
    }

    private static Fragment back(CUEActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return CueTestHost.screen(activity);
    }

    @Test
    public void heardSymbolsOpenTheirScreens() {
        final CUEActivity activity = CueTestHost.launch("client-key", false);
        final CUELightShowFragment show = (CUELightShowFragment) CueTestHost.screen(activity);
        // Frames run only as the clock advances, since the live colour flash below keeps bouncing.
        ShadowChoreographer.setPaused(true);

        // Unknown and empty symbols change nothing.
        assertSame(show, hear(activity, "0:999.1:0"));
        assertSame(show, hear(activity, "0::0"));

        assertTrue(hear(activity, "0:501.1:40") instanceof CUEUpnFragment);
        assertSame(show, back(activity));
        // Heard again within the UPN's 30 s cooldown: dropped.
        assertSame(show, hear(activity, "0:501.1:0"));

        assertTrue(hear(activity, "0:301.1:0") instanceof CUESelfieCamFragment);
        assertSame(show, back(activity));
        assertTrue(hear(activity, "0:401.1:0") instanceof CUETriviaInstructionsFragment);
        assertSame(show, back(activity));

        // A live trigger reaches the live controller, whose colour flash shows on the light show.
        final View colour = show.getView().findViewById(R.id.light_show_color_background);
        assertEquals(View.INVISIBLE, colour.getVisibility());
        assertSame(show, hear(activity, "1:900.1:0"));
        assertEquals(View.VISIBLE, colour.getVisibility());
        assertFalse(show.isRunning());
        // A later colour flash (yellow / orange) takes over within a leg, then keeps cycling.
        hear(activity, "1:900.2:0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int min = 0xFF, max = 0;
        for (int i = 0; i < 40; i++, shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))) {
            final int argb = ((ColorDrawable) colour.getBackground()).getColor();
            assertEquals(0xFFFF0000, argb & 0xFFFF00FF);
            min = Math.min(min, Color.green(argb));
            max = Math.max(max, Color.green(argb));
        }
        assertTrue(min < 0x98 && max > 0xF0);

        // A light-show symbol plays on the shown light show.
        assertSame(show, hear(activity, "0:201.2:0"));
        assertTrue(show.isRunning());

        // With the CUE fragment removed and the activity alive, a heard tone is dropped.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.cue_fragment)).commitNow();
        EngineMic.hear("0:301.1:0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void flashToneOpensItsService() {
        // The light show gets a flash at 500 ms that launches the selfie cam (service 301), then trivia (401).
        CueBackend.start();
        final String event = new Scanner(getClass().getResourceAsStream("/cue/event.json"), "UTF-8").useDelimiter("\\A").next();
        for (int service : new int[] {301, 401}) {
            CueBackend.putEvent("chain-" + service, event.replace("\"sequence\": [",
                    "\"sequence\": [ { \"type\": 32, \"startTime\": 500, \"duration\": 0, \"extension\": " + service + " },"));
            final CUEActivity activity = CueTestHost.launch("chain-" + service, false);
            final CUELightShowFragment show = (CUELightShowFragment) CueTestHost.screen(activity);

            assertSame(show, hear(activity, "0:201.1:0"));
            assertTrue(show.isRunning());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Trivia (its tone has no symbol) opens its game screen after the 10 s rules.
            final Class<?> screen = service == 301 ? CUESelfieCamFragment.class : CUETriviaGameFragment.class;
            assertTrue(CueTestHost.await(11000, 100, () -> screen.isInstance(CueTestHost.screen(activity))));
        }
    }
}
