/*
 * Robolectric tests of the CUE event data. A known API key fetches the data from the local test
 * backend, saves it as cue_data.json and themes the drawer's colour, menu titles and header image
 * from it. An unknown key or broken JSON leaves the resource defaults. The tests also cover how
 * fetchCueTheme prefetches the key, the data and the header into Fresco's disk cache, how the
 * parsers map trigger symbols to services, and how DownloadRepository and IoUtils turn down empty,
 * URL-less or cut-off downloads without leaving a file behind. Native graphics mode lets the
 * header bitmap really decode.
 */
package com.selrodor.live;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.selrodor.backend.CueBackend;
import com.selrodor.live.download.CueTrigger;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.repository.DownloadRepository;
import com.selrodor.live.utils.AppExecutors;
import com.selrodor.live.utils.IoUtils;
import com.selrodor.live.utils.helpers.parsers.LightShowParser;
import com.selrodor.live.utils.helpers.parsers.TriviaParser;
import com.selrodor.live.utils.helpers.parsers.UpnParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** CUE data download and theming, theme prefetch, parsers and download failures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CueDataTest {
    /**
     * The header image URL that the test backend serves. The prefetch test checks that Fresco has
     * exactly this URI in its disk cache.
     */
    private static final String HEADER = "http://localhost:18733/cue/files/header.png";

    @Test
    public void dataFromBackendThemesDrawer() {
        final CUEActivity activity = CueTestHost.launch("client-key", true);
        final File file = new File(activity.getFilesDir(), "cue_data.json");
        assertTrue(file.exists());
        assertEquals(0xFFE91E63, ((ColorDrawable) activity.findViewById(R.id.cue_navigation_image_bg).getBackground()).getColor());
        assertEquals("[Show, Try it, FAQ, About]", titles(activity));
        final ImageView header = activity.findViewById(R.id.cue_navigation_image);
        // Settles up to ten times, stopping as soon as the header shows a bitmap.
        for (int i = 0; i < 10 && !(header.getDrawable() instanceof BitmapDrawable); i++) {
            CueTestHost.settle(); // the header decodes on Fresco's threads
        }
        assertTrue(header.getDrawable() instanceof BitmapDrawable);
        // Memory pressure empties the pipeline's cache; the header keeps a bitmap it can draw.
        Fresco.getImagePipeline().clearMemoryCaches();
        assertFalse(((BitmapDrawable) header.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void missingKeyOrBadJsonKeepsDefaults() {
        CueBackend.start();
        CueBackend.putEvent("bad-key", "{\"menuTexts\": [");
        for (String key : new String[] {"no-such-key", "bad-key"}) {
            // Logs are cleared before each key, so each launch has to produce its own CUEAnalytics
            // entry.
            ShadowLog.clear();
            final CUEActivity activity = CueTestHost.launch(key, true);
            assertFalse(new File(activity.getFilesDir(), "cue_data.json").exists());
            assertEquals(activity.getResources().getColor(R.color.cue_primary_color),
                    ((ColorDrawable) activity.findViewById(R.id.cue_navigation_image_bg).getBackground()).getColor());
            assertEquals("[Live, Demo, Help, Info]", titles(activity));
            assertFalse(ShadowLog.getLogsForTag("CUEAnalytics").isEmpty());
        }
    }

    @Test
    public void fetchCueThemeSavesKeyLoadsDataCachesImage() {
        CueTestHost.start();
        final Application app = RuntimeEnvironment.getApplication();
        // KeyRecorder collects the keys passed to onApiKeyReady. After settling, exactly one call
        // carrying the given key is expected.
        final List<String> keys = new ArrayList<>();
        CUEController.fetchCueTheme(app, "client-key", new KeyRecorder(keys));
        CueTestHost.settle();
        // The key is stored in the cue_config preferences under cue:apiKey.
        assertEquals("client-key", app.getSharedPreferences("cue_config", Context.MODE_PRIVATE).getString("cue:apiKey", null));
        assertTrue(new File(app.getFilesDir(), "cue_data.json").exists());
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(HEADER)));
        assertEquals("[client-key]", keys.toString());
    }

    @Test
    public void parsersMapEverySymbolOfEachService() {
        final CUEData data = new Gson().fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/cue/event.json")), CUEData.class);
        final Map<String, ?> lightShows = new LightShowParser().build(data);
        // The map has one entry per symbol, not per service. Here there are two symbols, and both
        // share one object.
        assertEquals(2, lightShows.size());
        assertSame(lightShows.get("201.1"), lightShows.get("201.2"));
        assertEquals(201, new LightShowParser().build(data).get("201.2").getService().getId());
        // Each parser takes only its own service type, so the UPN map has no entry for a
        // light-show symbol.
        assertNull(new UpnParser().build(data).get("201.1"));
        // Null data gives an empty map rather than an exception.
        assertTrue(new TriviaParser().build(null).isEmpty());
        // A symbol used twice stays with the first light show.
        final CUEData twice = new Gson().fromJson("{\"services\":{\"lightShows\":["
                + "{\"service\":{\"id\":1,\"triggers\":[{\"symbol\":\"7\"}]}},"
                + "{\"service\":{\"id\":2,\"triggers\":[{\"symbol\":\"7\"},{\"symbol\":\"8\"}]}}]}}", CUEData.class);
        // Service 1 keeps symbol 7, while symbol 8, used only by service 2, maps to service 2.
        assertEquals(1, new LightShowParser().build(twice).get("7").getService().getId());
        assertEquals(2, new LightShowParser().build(twice).get("8").getService().getId());
    }

    @Test
    public void downloadFailsOnEmptyJsonOrNoUrl() {
        CueTestHost.start();
        // DownloadRepository runs its work on AppExecutors, so the executors are set up before its
        // first use.
        AppExecutors.init();
        CueBackend.putEvent("empty-key", "{}");
        final Application app = RuntimeEnvironment.getApplication();
        for (String url : new String[] {"http://localhost:18733/cue/events/empty-key", ""}) {
            final List<Boolean> results = new ArrayList<>();
            final LiveData<Boolean> done = new DownloadRepository(app).download(new CueTrigger(url, "failed.json"));
            // observeForever needs no lifecycle owner, so the result is recorded without an
            // activity.
            done.observeForever(new ResultRecorder(results));
            CueTestHost.settle();
            assertEquals("[false]", results.toString());
            assertFalse(new File(app.getFilesDir(), "failed.json").exists());
        }
    }

    /** A download that breaks off leaves no partial file, so the next call fetches it again. */
    @Test
    public void brokenDownloadLeavesNoFile() throws Exception {
        // Port 0 picks a free port on the loopback address, and the backlog of 5 has room for both
        // attempts.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    // Sends one 7-byte chunk, "partial", and closes without the terminating
                    // zero-size chunk, so the client sees the body end early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n7\r\npartial\r\n".getBytes("UTF-8"));
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp3");
        try {
            // Two attempts are made. The second shows that the first left nothing behind that
            // would count as already downloaded.
            for (int i = 0; i < 2; i++) {
                assertFalse(IoUtils.downloadFile("http://127.0.0.1:" + server.getLocalPort() + "/broken.mp3", file));
                assertFalse(file.exists());
            }
        } finally {
            server.close();
        }
    }

    /**
     * Joins the menu titles through the list's toString, for example [Live, Demo, Help, Info].
     */
    private static String titles(CUEActivity activity) {
        final Menu menu = ((NavigationView) activity.findViewById(R.id.cue_navigation_view)).getMenu();
        final List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle());
        }
        return titles.toString();
    }

    /**
     * Receives the API key that fetchCueTheme reports as ready.
     */
    static final class KeyRecorder implements CUEController.ThemeFetchCallback {
        final List<String> keys;

        KeyRecorder(List<String> keys) {
            this.keys = keys;
        }

        @Override
        public void onApiKeyReady(String apiKey) {
            keys.add(apiKey);
        }
    }

    /**
     * Records each value that the download's LiveData posts.
     */
    static final class ResultRecorder implements android.arch.lifecycle.Observer<Boolean> {
        final List<Boolean> results;

        ResultRecorder(List<Boolean> results) {
            this.results = results;
        }

        @Override
        public void onChanged(Boolean result) {
            results.add(result);
        }
    }
}
