/*
 * Runs each test against both Cordova activities in APPS, each started through FanApp with its
 * full launch lifecycle. It checks that the start page loads and both plugins register with
 * Cordova's PluginManager. It also checks that a VIEW intent's link is written to the deeplink
 * preferences at launch and again on resume, and that the start-in-background extra moves the task
 * back without stopping the load.
 */
package com.sydatia.fanapp.ionic3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.pritatec.TicketMaster;
import com.talrodex.plugins.experience.Experience;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both Cordova apps: the fan app and the second app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String START_PAGE = "file:///android_asset/www/index.html";
    /**
     * Every test loops over this list, so both activities must pass each one.
     */
    private static final List<Class<? extends Activity>> APPS = Arrays.asList(MainActivity.class,
            com.garlavo.android.collegesports.presbyterian.free.MainActivity.class);

    @Test
    public void startLoadsStartPageWithBothPlugins() throws Exception {
        for (Class<? extends Activity> type : APPS) {
            Activity app = FanApp.start(type, new Intent(Intent.ACTION_MAIN)).get();
            SystemWebView web = app.findViewById(FanApp.WEB_VIEW);
            assertEquals(START_PAGE, shadowOf(web).getLastLoadedUrl());
            // Opening the asset throws if the start page is not packaged; the stream is closed at
            // once.
            app.getAssets().open("www/index.html").close();
            assertFalse(shadowOf(app).isTaskMovedToBack());
            PluginManager plugins = web.getCordovaWebView().getPluginManager();
            assertTrue(plugins.getPlugin("Experience") instanceof Experience);
            assertTrue(plugins.getPlugin("TicketMaster") instanceof TicketMaster);
        }
    }

    @Test
    public void launchDeepLinkIsStoredAndStoredAgainOnResume() {
        for (Class<? extends Activity> type : APPS) {
            // A plain MAIN launch writes no deeplink key. Later launches write to the same named
            // preferences file that this object reads.
            SharedPreferences prefs = FanApp.start(type, new Intent(Intent.ACTION_MAIN)).get()
                    .getApplicationContext().getSharedPreferences("deeplink", Context.MODE_PRIVATE);
            assertFalse(prefs.contains("deeplink"));

            ActivityController<? extends Activity> app = FanApp.start(type,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("app://path/x?y=1")));
            assertEquals("path/x?y=1", prefs.getString("deeplink", null));
            // Clearing the preferences, then pausing and resuming, shows that the resume step
            // writes the same link again.
            prefs.edit().clear().commit();
            app.pause().resume();
            assertEquals("path/x?y=1", prefs.getString("deeplink", null));

            FanApp.start(type, new Intent(Intent.ACTION_VIEW, Uri.parse("app://path?next=https://x.org")));
            assertEquals("path?next=https://x.org", prefs.getString("deeplink", null));
            FanApp.start(type, new Intent(Intent.ACTION_VIEW, Uri.parse("app://")));
            assertEquals("", prefs.getString("deeplink", null));
            FanApp.start(type, new Intent(Intent.ACTION_VIEW, Uri.parse("fan:path")));
            assertEquals("fan:path", prefs.getString("deeplink", null));
            // Cleared so the next activity in the loop starts with no key.
            prefs.edit().clear().commit();
        }
    }

    @Test
    public void startInBackgroundMovesTaskBackAndStillLoads() {
        for (Class<? extends Activity> type : APPS) {
            // cdvStartInBackground moves the task back, yet the start page still loads.
            Activity app = FanApp.start(type, new Intent(Intent.ACTION_MAIN).putExtra("cdvStartInBackground", true)).get();
            assertTrue(shadowOf(app).isTaskMovedToBack());
            WebView web = app.findViewById(FanApp.WEB_VIEW);
            assertEquals(START_PAGE, shadowOf(web).getLastLoadedUrl());
        }
    }
}
