package com.selrodor.live;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selrodor.backend.CueBackend;
import com.selrodor.engine.EngineMic;
import com.selrodor.live.fragments.CUELightShowFragment;
import com.selrodor.live.fragments.CUESelfieCamFragment;
import com.selrodor.live.fragments.CUETriviaInstructionsFragment;
import com.selrodor.live.fragments.CUEUpnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4 (tones heard by the engine open their screens), C14 (chained tone) and resolveTone's rules. */
@RunWith(RobolectricTestRunner.class)
public class ToneDispatchTest {

    /** The screen CUEFragment shows. */
    private static Fragment screen(CUEActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cue_fragment)
                .getChildFragmentManager().findFragmentByTag("cue-main");
    }

    private static Fragment hear(CUEActivity activity, String raw) {
        EngineMic.hear(raw);
        shadowOf(Looper.getMainLooper()).idle();
        return screen(activity);
    }

    private static Fragment back(CUEActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return screen(activity);
    }

    /** The sample event with its text replaced, served for the key. */
    private static void putEvent(String key, String... replacements) {
        final InputStream in = ToneDispatchTest.class.getResourceAsStream("/cue/event.json");
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        CueBackend.start();
        CueBackend.putEvent(key, json);
    }

    @Test
    public void c4_heardSymbolsOpenTheirScreens() {
        final CUEActivity activity = CueTestHost.launch("client-key", false);
        final CUELightShowFragment show = (CUELightShowFragment) screen(activity);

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

        // A live trigger reaches the live controller, whose colour flash shows on the light show
        // (it keeps bouncing, so frames run only when the clock is advanced).
        ShadowChoreographer.setPaused(true);
        final View colour = show.getView().findViewById(R.id.light_show_color_background);
        assertEquals(View.INVISIBLE, colour.getVisibility());
        assertSame(show, hear(activity, "1:900.1:0"));
        assertEquals(View.VISIBLE, colour.getVisibility());
        assertFalse(show.isRunning());

        // A light-show symbol plays on the shown light show.
        assertSame(show, hear(activity, "0:201.2:0"));
        assertTrue(show.isRunning());
    }

    @Test
    public void c14_flashToneOpensItsService() {
        putEvent("chain-key", "\"sequence\": [", "\"sequence\": [ { \"type\": 32, \"startTime\": 500, \"duration\": 0, \"extension\": 301 },");
        final CUEActivity activity = CueTestHost.launch("chain-key", false);
        final CUELightShowFragment show = (CUELightShowFragment) screen(activity);

        assertSame(show, hear(activity, "0:201.1:0"));
        assertTrue(show.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(screen(activity) instanceof CUESelfieCamFragment);
    }

    @Test
    public void demoSymbolsFallBackToResourcesOrAreDropped() {
        // No demo symbols in the data, and no trivia game with the trivia demo symbol.
        putEvent("fallback-key", "\"demoTrigger", "\"unused", "\"401.1\"", "\"402.1\"");
        final CUEActivity activity = CueTestHost.launch("fallback-key", false);
        final CUELightShowFragment show = (CUELightShowFragment) screen(activity);

        // A demo symbol that resolves to no service is dropped, although other symbols open it.
        assertSame(show, hear(activity, "0:401.1:0"));
        assertTrue(hear(activity, "0:402.1:0") instanceof CUETriviaInstructionsFragment);
        assertSame(show, back(activity));
        // The light-show demo symbol from the resources resolves.
        assertSame(show, hear(activity, "0:201.1:0"));
        assertTrue(show.isRunning());
    }
}
