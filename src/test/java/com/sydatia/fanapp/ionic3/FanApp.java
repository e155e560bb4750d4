package com.sydatia.fanapp.ionic3;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.selrodor.live.CueTestHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: starts a Cordova app and calls its plugins as cordova.js does.
 */
public final class FanApp {
    /** The Cordova web view's id. */
    public static final int WEB_VIEW = 100;

    private FanApp() {
    }

    /**
     * Starts the app through its whole launch lifecycle, with the CUE backend stand-in the fan app's
     * theme prefetch talks to.
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> app, Intent intent) {
        CueTestHost.start();
        return Robolectric.buildActivity(app, intent).setup();
    }

    /**
     * Calls a plugin through the app's prompt bridge as cordova.js does: "gap_init" opens the bridge,
     * "gap:" runs PluginManager.exec. Returns the reply the page receives without its length prefix,
     * e.g. "S01 Experience1 sOK" (status 1 OK) or "F09 Experience1 sunknown door" (status 9 ERROR);
     * null when the plugin sent nothing.
     */
    public static String exec(Activity app, String service, String action, String args) {
        WebView web = app.findViewById(WEB_VIEW);
        String secret = prompt(web, "", "gap_init:0");
        String reply = prompt(web, args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + service + "1\"]");
        return reply.isEmpty() ? null : reply.substring(reply.indexOf(' ') + 1);
    }

    private static String prompt(WebView web, String message, String defaultValue) {
        JsPromptResult result = new JsPromptResult(done -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///android_asset/www/index.html", message, defaultValue, result);
        return result.getStringResult();
    }
}
