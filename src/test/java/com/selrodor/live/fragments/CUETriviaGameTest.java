/*
 * Tests the trivia flow from start to finish in Robolectric. The engine hears a trivia tone, the
 * rules screen counts down, questions run on the main looper's clock, and the score and rank come
 * from the local test backend; the winner form, prize, loser title and error titles follow. The
 * second test edits the event so that a rival always outranks this device. It then sends plain
 * http through a local socket server that answers the leaderboard with 503 or drops its replies.
 * await drives the clock until a condition holds, and awaitQuestion and play are built on it.
 */
package com.selrodor.live.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrodor.backend.CueBackend;
import com.selrodor.engine.EngineMic;
import com.selrodor.live.CUEActivity;
import com.selrodor.live.R;
import com.selrodor.live.CueTestHost;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.utils.helpers.ResourceUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trivia rules, questions, scoring, rank, winner form, prize, loser and error titles, cancel. */
@RunWith(RobolectricTestRunner.class)
public class CUETriviaGameTest {

    @Test
    public void triviaFromToneToWinnerFormAndBack() {
        final CUEActivity activity = CueTestHost.launch("client-key", false);
        EngineMic.hear("0:401.1:0");
        CueTestHost.settle();
        final CUETriviaInstructionsFragment rules = (CUETriviaInstructionsFragment) CueTestHost.screen(activity);
        assertEquals("Trivia time!", rules.mTitleLabel.getText().toString());
        // The pattern accepts 5 to 7 seconds left, so small differences in how long launch and
        // settle took do not fail the check.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        assertTrue(rules.mCountDownProgressText.getText().toString().matches("Starting in [5-7]"));

        final CUETriviaGameFragment game = awaitQuestion(activity, 0);
        assertTrue(game.isRunning());
        assertEquals("Question 1 of 3", game.mQuestionNumberText.getText().toString());
        assertEquals(3, game.mAnswersView.getChildCount());
        // The right answer, picked after 1 of 5 s: about 80 of 100 points.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        game.mAnswersView.getChildAt(1).performClick();
        final String points = "Score: " + game.mQuestionScore;
        // The range allows for clock time that awaitQuestion's 100 ms steps may have added: 100 ×
        // (1 − 1/5) = 80 at exactly 1 s, and slightly less after that.
        assertTrue(game.mQuestionScore >= 78 && game.mQuestionScore <= 80);
        assertEquals(points, game.mScoreView.getText().toString());
        // A wrong pick on question 2 and a timeout on question 3 must add nothing, which the
        // unchanged score text checks once the game stops.
        awaitQuestion(activity, 1).mAnswersView.getChildAt(2).performClick(); // wrong
        awaitQuestion(activity, 2); // no answer
        await(() -> !game.isRunning());
        assertEquals(points, game.mScoreView.getText().toString());

        await(() -> game.mQuestionText.getText().toString().startsWith("You won! You ranked 1 of"));
        final View form = activity.findViewById(R.id.cue_trivia_form);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) form.findViewById(R.id.cue_trivia_form_name)).setText("Ada");
        ((EditText) form.findViewById(R.id.cue_trivia_form_email)).setText("ada@example.com");
        ((EditText) form.findViewById(R.id.cue_trivia_form_phone)).setText("555");
        final Button button = (Button) game.mSubmitForm;
        button.performClick();
        // The label changes only after the submit completes, so the newest userDetails entry below
        // is this form's post.
        await(() -> "See your prize".contentEquals(button.getText()));
        final JsonObject details = CueBackend.userDetails().get(CueBackend.userDetails().size() - 1);
        assertEquals("Ada", details.get("name").getAsString());
        assertEquals(401, details.get("serviceId").getAsInt());
        assertEquals(View.GONE, form.getVisibility());
        // The same button, now relabelled, opens the prize on its second click.
        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cue_trivia_prize).getVisibility());

        activity.findViewById(R.id.cue_trivia_cancel).performClick();
        CueTestHost.settle();
        assertEquals(CUELightShowFragment.class, CueTestHost.screen(activity).getClass());

        // A remote sponsor image is collected for caching; a bundled one is not.
        for (String sponsor : new String[] {"http://localhost/sponsor.png", "bundle://cue_trivia_sponsor.png"}) {
            // Gson's fromJson reads leniently, so this unquoted key and these single-quoted values
            // parse.
            final TriviaGame sponsored = new Gson().fromJson("{sponsorImageURL:'" + sponsor + "'}", TriviaGame.class);
            assertEquals(sponsor.startsWith("http"), ResourceUrls.collectTriviaUrls(activity, sponsored).contains(sponsor));
        }
    }

    @Test
    public void rankDecidesLoserTitleAndBackendErrorShowsErrorTitle() throws IOException {
        // The backend must be running before putEvent and the score post reach it.
        CueBackend.start();
        // A game of its own (402, heard as 402.1) where a rival beats any score and only rank 1 wins.
        final JsonObject event = new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream("/cue/event.json"))).getAsJsonObject();
        final JsonObject trivia = event.getAsJsonObject("services").getAsJsonArray("triviaGames").get(0).getAsJsonObject();
        // The id and trigger symbol are changed together, so the tone 402.1 selects this copy
        // rather than the original game 401.
        trivia.getAsJsonObject("service").addProperty("id", 402);
        trivia.getAsJsonObject("service").getAsJsonArray("triggers").get(0).getAsJsonObject().addProperty("symbol", "402.1");
        trivia.addProperty("winnerThreshold", 1);
        event.addProperty("rankerQueryTimeout", 0);
        CueBackend.putEvent("trivia-rival", event.toString());
        // The rival's 1000 points are posted before play; a device whose questions all time out
        // then ranks 2 of 2 and, with a threshold of 1, loses.
        post("{\"serviceId\":402,\"score\":1000,\"deviceId\":\"rival\",\"triviaGameLastModified\":0}");

        final CUETriviaGameFragment loser = play(CueTestHost.launch("trivia-rival", false));
        await(() -> loser.mQuestionText.getText().toString().startsWith("So close!"));
        assertEquals("So close! You ranked 2 of 2.", loser.mQuestionText.getText().toString());
        assertEquals(View.GONE, loser.mSubmitForm.getVisibility());

        // Once the data is in, a backend that answers the leaderboard with 503 (and anything else
        // with {}) until the zero ranker timeout: the error title. Then one whose leaderboard
        // replies break off (a network error): the error title too.
        final CUEActivity activity = CueTestHost.launch("trivia-rival", false);
        // Port 0 picks a free port; the server listens on loopback only, with a backlog of 5.
        final ServerSocket down = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // A one-element array lets the server thread read a flag that the test thread changes,
        // since a lambda can only capture effectively final locals.
        final boolean[] broken = {false};
        new Thread(() -> {
            while (true) {
                try (Socket socket = down.accept()) {
                    final BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    // A proxied request line carries the full URL, so checking it for /leaderboard
                    // still finds the path.
                    final boolean leaderboard = request.readLine().contains("/leaderboard");
                    final String status = leaderboard ? "503 Unavailable" : "200 OK";
                    int length = 0;
                    for (String header; !(header = request.readLine()).isEmpty(); ) {
                        if (header.toLowerCase().startsWith("content-length:")) {
                            // Headers are read up to the blank line; substring(15) drops the 15
                            // characters of "content-length:", so "Content-Length: 42" gives 42.
                            length = Integer.parseInt(header.substring(15).trim());
                        }
                    }
                    // The body is consumed before replying, so the client has finished writing
                    // when the reply arrives.
                    request.skip(length);
                    // Skipping the write lets try-with-resources close the socket without any
                    // reply, which the client sees as a network error.
                    if (leaderboard && broken[0]) continue;
                    socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}").getBytes("UTF-8"));
                } catch (IOException closed) {
                    // accept throws once down.close() runs in the finally block, and that ends the
                    // thread; any other IOException also ends it.
                    return;
                }
            }
        }).start();
        final ProxySelector proxies = ProxySelector.getDefault();
        // Only plain http goes through the local server; other schemes connect directly, as
        // HttpProxy.select decides.
        ProxySelector.setDefault(new HttpProxy(down.getLocalSocketAddress()));
        try {
            // The first pass returns a 503 for the leaderboard, and the second drops the reply;
            // both must give the same error title.
            for (boolean breaks : new boolean[] {false, true}) {
                broken[0] = breaks;
                final CUETriviaGameFragment failed = play(activity);
                await(() -> "Your rank could not be found.".contentEquals(failed.mQuestionText.getText()));
                assertEquals(View.GONE, failed.mSubmitForm.getVisibility());
            }
        } finally {
            // Restoring the default selector keeps the proxy from reaching tests that run later in
            // this JVM.
            ProxySelector.setDefault(proxies);
            down.close();
        }
    }

    /** Hears the trivia tone and lets every question time out. */
    private static CUETriviaGameFragment play(CUEActivity activity) {
        EngineMic.hear("0:402.1:0");
        CueTestHost.settle();
        final CUETriviaGameFragment game = awaitQuestion(activity, 0);
        await(() -> !game.isRunning());
        return game;
    }

    /**
     * Waits until the answers are enabled and filled, so a click made right after this returns
     * lands on a live question.
     */
    private static CUETriviaGameFragment awaitQuestion(CUEActivity activity, int question) {
        await(() -> CueTestHost.screen(activity) instanceof CUETriviaGameFragment
                && ((CUETriviaGameFragment) CueTestHost.screen(activity)).mCurrentQuestion == question
                && ((CUETriviaGameFragment) CueTestHost.screen(activity)).mAnswersView.isEnabled()
                && ((CUETriviaGameFragment) CueTestHost.screen(activity)).mAnswersView.getChildCount() > 0);
        return (CUETriviaGameFragment) CueTestHost.screen(activity);
    }

    /** Runs the clock on in steps of 100 ms or more until met; 60 s of it at most. */
    private static void await(BooleanSupplier condition) {
        // The first argument is the 60 s limit and the second the 100 ms step; a timeout fails the
        // test here.
        assertTrue(CueTestHost.await(60000, 100, condition));
    }

    private static void post(String json) throws IOException {
        // Proxy.NO_PROXY bypasses whatever selector is installed, so the score post reaches the
        // real backend directly.
        final HttpURLConnection connection = (HttpURLConnection)
                new URL("http://localhost:" + CueBackend.PORT + "/cue/scores").openConnection(Proxy.NO_PROXY);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // Reading the response code sends the request, and it fails the test unless the backend
        // accepted the score.
        assertEquals(200, connection.getResponseCode());
    }

    /** Sends every http request through the given server. */
    static final class HttpProxy extends ProxySelector {
        final SocketAddress address;

        HttpProxy(SocketAddress address) {
            this.address = address;
        }

        @Override
        public List<Proxy> select(URI uri) {
            // One proxy per call: an HTTP proxy to the given address for http URIs, and a direct
            // connection for anything else.
            return Collections.singletonList("http".equals(uri.getScheme())
                    ? new Proxy(Proxy.Type.HTTP, address) : Proxy.NO_PROXY);
        }

        /**
         * Failures are ignored; the client then reports the error from its own connection attempt.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }
}
