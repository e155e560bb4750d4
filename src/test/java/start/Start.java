/*
 * Picks a program from the start system property and builds its activity under Robolectric. It
 * then runs the main looper and background threads for about 2 s, prints the activity, whether
 * cue_data.json was fetched and the tree of visible views, and renders the decor view into an ARGB
 * bitmap saved as a PNG. The fan and second programs go through cordova(). The tickets program
 * first opens the fan app, then builds the activity that the plugin's launch call started. Every
 * other value opens the CUE activity, after the test host has been set up.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrodor.engine.EngineMic;
import com.selrodor.live.CUEActivity;
import com.selrodor.live.CueTestHost;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command: runs one program's real entry class under Robolectric, prints what its screen
 * shows and writes a PNG of the window to target/&lt;program&gt;.png.
 * <pre>
 * mvn -B -q test -Dtest=Start -Dstart=fan|second|cue|tickets [-Duri=app://path] [-Dnav=true] [-Dgrant=true] [-Dhear=0:201.1:0]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        CueTestHost.start();
        // Any value other than fan, second or tickets, or no value at all, falls to the default
        // branch and opens the CUE activity.
        String program = System.getProperty("start", "cue");
        Activity activity;
        switch (program) {
            case "fan":
                activity = cordova(com.sydatia.fanapp.ionic3.MainActivity.class);
                break;
            case "second":
                activity = cordova(com.garlavo.android.collegesports.presbyterian.free.MainActivity.class);
                break;
            case "tickets":
                activity = tickets();
                break;
            default:
                activity = cue();
        }
        // Runs work posted during startup before the view tree is read or drawn.
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        File cueData = new File(activity.getFilesDir(), "cue_data.json");
        System.out.println("== CUE theme: " + (cueData.exists() ? cueData.length() + " bytes in " + cueData : "not fetched"));
        print(root, "");
        File png = new File("target/" + program + ".png");
        // The bitmap takes the decor view's laid-out size, and Android's createBitmap throws if
        // the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to " + png.getAbsolutePath());
    }

    private static Activity cordova(Class<? extends CordovaActivity> type) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // With -Duri the URI goes into the intent's data, as a deep link would. Without it, the
        // intent carries only ACTION_MAIN.
        String uri = System.getProperty("uri");
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return.
        CordovaActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Looks up the view with id 100 as a WebView and prints the URL that Robolectric's shadow
        // last saw loaded.
        System.out.println("== start page: " + shadowOf((android.webkit.WebView) activity.findViewById(100)).getLastLoadedUrl());
        // Reads the key deeplink from the private preferences file deeplink and prints null when
        // the key is absent.
        System.out.println("== deeplink pref: " + activity.getSharedPreferences("deeplink", 0).getString("deeplink", null));
        return activity;
    }

    /** The ticket screen, opened as the fan app's JavaScript would: the TicketMaster plugin's "launch". */
    private static Activity tickets() throws Exception {
        Activity app = cordova(com.sydatia.fanapp.ionic3.MainActivity.class);
        // Reuses view id 100, this time cast to SystemWebView, to reach the Cordova plugin manager
        // that the page's JavaScript calls go through.
        PluginManager plugins = ((SystemWebView) app.findViewById(100)).getCordovaWebView().getPluginManager();
        // By default this is a JSON array of five strings; -Dargs replaces it.
        String args = System.getProperty("args", "[\"consumer-key\",\"Team\",\"Tickets\",\"0265A1\",\"true\"]");
        plugins.exec("TicketMaster", "launch", "TicketMaster1", args);
        // The plugin starts its activity from the exec call, so a settle is needed before the
        // started intent is read.
        settle();
        // This is null when the plugin started no activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("== plugin started: " + started);
        return Robolectric.buildActivity(com.pritatec.MainActivity.class, started).setup().get();
    }

    private static Activity cue() throws InterruptedException {
        CueTestHost.addFlashCamera();
        // Frames run only as the clock advances, since a live colour flash keeps bouncing.
        ShadowChoreographer.setPaused(true);
        Application application = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the system property grant equals true, ignoring
        // case. The same holds for nav below.
        if (Boolean.getBoolean("grant")) {
            CueTestHost.grantPermissions();
        }
        Intent intent = new Intent(application, CUEActivity.class)
                .putExtra(CUEActivity.EXTRA_CUE_ENABLE_NAVIGATION_MENU, Boolean.getBoolean("nav"));
        if (System.getProperty("key") != null) {
            intent.putExtra(CUEActivity.EXTRA_CUE_API_KEY, System.getProperty("key"));
        }
        Activity activity = Robolectric.buildActivity(CUEActivity.class, intent).setup().get();
        String hear = System.getProperty("hear");
        if (hear != null) {
            // Each comma-separated entry is passed raw to EngineMic.hear, after its own settle.
            // With -Dhear=a,b there are two 2 s settles, one before each entry.
            for (String raw : hear.split(",")) {
                settle();
                EngineMic.hear(raw);
            }
        }
        return activity;
    }

    /** Lets the main looper, its clock and the background threads (downloads, disk) run for 2 s. */
    private static void settle() throws InterruptedException {
        // The loop runs 20 times 100 ms. idleFor advances the main looper's clock and runs the
        // tasks that come due. The real sleep gives background threads wall time to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only ids whose top byte (the resource package) is nonzero have an entry name to look up.
        // For example, 0x7f0a0012 >>> 24 is 0x7f, so its name is printed, while 100 >>> 24 is 0,
        // so it is left out.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of children is indented two more spaces.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
