/*
 * Checks three stages of light-show flash handling. DefaultFlashProcessor.buildResults turns one
 * Gson-parsed flash into an array of typed requests, or null when it builds nothing.
 * FlashController sends some requests at once and holds others until flushPending.
 * LightShowSequencer replays a show from a start time in the past: it reports elapsed flashes as
 * catch-up before its own events and schedules the rest on the main looper. Every processor and
 * controller here reports into the shared mResults list.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.os.Looper;

import com.google.gson.Gson;
import com.selrodor.live.model.lightshow.Flash;
import com.selrodor.live.model.lightshow.LightShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flash type table, the sequencer's catch-up and the catch-up results kept for the start. */
@RunWith(RobolectricTestRunner.class)
public class FlashRulesTest {
    /**
     * Collects every request the processors and controller emit, in order; tests read it by index.
     */
    private final List<LightShowRequest> mResults = new ArrayList<>();

    /**
     * Wraps the body in braces. Gson's lenient reading accepts the unquoted keys and single-quoted
     * strings the tests use.
     */
    private static Flash flash(String json) {
        return new Gson().fromJson("{" + json + "}", Flash.class);
    }

    /**
     * Reduces buildResults to the type of each request, in order. It needs a non-null array, so
     * only flashes that build something go through it.
     */
    private int[] types(FlashProcessor processor, String json) {
        final LightShowRequest[] requests = processor.buildResults(flash(json));
        final int[] types = new int[requests.length];
        for (int i = 0; i < types.length; i++) types[i] = requests[i].type;
        return types;
    }

    @Test
    public void flashTypesMapToRequests() {
        final DefaultFlashProcessor p = new DefaultFlashProcessor(mResults::add);
        final String colors = ",colors:['#FF0000','#00FF00','#0000FF']";
        // expected[i] lists the request types flashes[i] must build, in order. For example, type:4
        // builds two requests, of types 4 then 1, and type:44 with a url and volume builds types
        // 10 and 8.
        final int[][] expected = {{1}, {2}, {4}, {4, 1}, {6}, {7}, {7}, {7}, {10}, {3}, {1}, {1}, {2}, {2},
                {5}, {5}, {10, 8}, {9}, {2, 1}, {2, 1}, {2}};
        final String[] flashes = {"type:0", "type:1", "type:3", "type:4", "type:5" + colors, "type:7", "type:8",
                "type:31,url:'a.png'", "type:43,url:'a.mp3'", "type:32,extension:7", "type:35", "type:36", "type:37",
                "type:38", "type:40,url:'http://x'", "type:42,url:'http://x'", "type:44,url:'a.mp3',volume:0.5",
                "type:45,extension:0", "type:50", "type:51", "type:52"};
        for (int i = 0; i < flashes.length; i++) assertArrayEquals(flashes[i], expected[i], types(p, flashes[i]));
        // Missing url, colors or extension, and unknown types build nothing.
        for (String none : new String[]{"type:5", "type:12", "type:16", "type:32", "type:40", "type:44", "type:45", "type:2", "type:99"})
            assertNull(none, p.buildResults(flash(none)));

        // Type 0 with duration 300 builds one TorchRequest that is switched on and keeps that
        // duration. Type 1 with duration 400 builds a StrobeRequest that keeps the duration and
        // leaves rate null when no rate is given.
        final TorchRequest timed = (TorchRequest) p.buildResults(flash("type:0,duration:300"))[0];
        assertTrue(timed.on);
        assertEquals(Long.valueOf(300), timed.duration);
        final StrobeRequest strobe = (StrobeRequest) p.buildResults(flash("type:1,duration:400"))[0];
        assertEquals(Long.valueOf(400), strobe.duration);
        assertNull(strobe.rate);
        assertTrue(((UriFlashResult) p.buildResults(flash("type:42,url:'http://x'"))[0]).looping);
        // The second request built from type 44 is the PlayRequest; it takes path from url and
        // volume as a float.
        final PlayRequest play = (PlayRequest) p.buildResults(flash("type:44,url:'a.mp3',volume:0.5"))[1];
        assertEquals("a.mp3", play.path);
        assertEquals(0.5f, play.volume, 0f);
        // The extension field becomes the ToneRequest's tone.
        assertEquals(7, ((ToneRequest) p.buildResults(flash("type:32,extension:7"))[0]).tone);

        // A live controller's other flashes map as in light shows (its colours: ToneDispatchTest).
        assertArrayEquals(new int[]{1}, types(new ColorFlashProcessor(mResults::add), "type:0"));
    }

    @Test
    public void catchUpKeepsPrefetchAtOnceAndTheLastVisualsForTheStart() {
        // Of the six flashes, only the type 16 with a.png under first argument 2 emits at once, as
        // a PrefetchRequest. The same type under 5 with b.png emits nothing, and the colour and
        // type 7 flashes are held.
        final FlashController controller = new FlashController(mResults::add);
        controller.process(2, flash("type:5,colors:['#FF0000','#FF0000','#FF0000']"));
        controller.process(2, flash("type:5,colors:['#00FF00','#00FF00','#00FF00']"));
        controller.process(2, flash("type:7"));
        controller.process(2, flash("type:0"));
        controller.process(5, flash("type:16,url:'b.png'"));
        controller.process(2, flash("type:16,url:'a.png'"));
        assertEquals(1, mResults.size());
        assertEquals("a.png", ((PrefetchRequest) mResults.get(0)).url);

        // Flushing emits the held visuals: the later colour flash alone, with end colour
        // 0xFF00FF00, then the type 7 request. The red colour and the type 0 flash add nothing, so
        // results grow from 1 to 3.
        controller.flushPending();
        assertEquals(3, mResults.size());
        assertEquals(0xFF00FF00, ((ColorFlashResult) mResults.get(1)).colorData.endColor);
        assertEquals(7, mResults.get(2).type);
        // A second flush adds nothing, because the first one emptied what was held.
        controller.flushPending();
        assertEquals(3, mResults.size());
    }

    @Test
    public void sequencerCatchesUpPastFlashesAndPlaysTheRestOnTime() {
        final List<String> events = new ArrayList<>();
        final LightShowSequencer sequencer = new LightShowSequencer(new LightShowSequencer.FlashEventListener() {
            @Override
            public void onFlashCatchUp(LightShowSequencer.FlashEvent event) {
                events.add("catchup " + event.getFlash().getStartTime());
            }

            @Override
            public void onSequenceEvent(LightShowSequencer.FlashEvent event) {
                events.add(event.getType() + (event.getFlash() == null ? "" : " " + event.getFlash().getStartTime()));
            }
        });
        // Four flashes start at 0, 500, 1000 and 3000 ms; the first three end at 100, 900 and 1100
        // ms.
        final LightShow show = new Gson().fromJson("{sequence:[{startTime:0,duration:100},{startTime:500,duration:400},"
                + "{startTime:1000,duration:100},{startTime:3000}]}", LightShow.class);
        // Starting 2000 ms in the past means all three have ended, so they are caught up in start
        // order, followed by the start event of type 0 with no flash.
        sequencer.start(show, System.currentTimeMillis() - 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // Flashes that ended before now are caught up; the start follows them.
        assertEquals("[catchup 0, catchup 500, catchup 1000, 0]", events.toString());
        // At 2500 ms nothing is due. At 3000 ms the last flash fires as a type 1 event, and 200 ms
        // later comes a type 2 event with no flash, while the show is still current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("1 3000", events.get(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("2", events.get(5));
        assertEquals(show, sequencer.getCurrentShow());

        // Stopping right after a fresh start drops everything it scheduled: in 5 s no event is
        // added, not even the start, and no show is current.
        sequencer.start(show, System.currentTimeMillis());
        sequencer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(6, events.size());
        assertNull(sequencer.getCurrentShow());
    }
}
