/*
 * Drives the UPN screen end to end through the test host. A raw detection fed to the engine's mic
 * settles into a CUEUpnFragment, and the test checks its map, image pager or web view, then clicks
 * its buttons to check the intents they start or the screen they leave. Each UPN is clicked and
 * the host settled before the next symbol is heard. The second test calls UpnController directly
 * with a recording listener to show that handleTone refuses both a type it does not know and an
 * image UPN with no image list.
 */
package com.selrodor.live.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.selrodor.engine.EngineMic;
import com.selrodor.live.CUEActivity;
import com.selrodor.live.CueTestHost;
import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.upn.CUEUpnButton;
import com.selrodor.live.repository.UpnController;
import com.selrodor.live.view.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CUEUpnFragmentTest {

    /**
     * Feeds the engine one raw detection for the symbol with zero in the outer fields, lets the
     * host settle, and returns the shown screen. The cast fails if the tone did not bring up a UPN
     * screen.
     */
    private static CUEUpnFragment hear(CUEActivity activity, String symbol) {
        EngineMic.hear("0:" + symbol + ":0");
        CueTestHost.settle();
        return (CUEUpnFragment) CueTestHost.screen(activity);
    }

    /** Each UPN type heard in turn shows its content, and its buttons act. */
    @Test
    public void upnsShowMapImagesAndWebWithButtons() {
        final CUEActivity activity = CueTestHost.launch("client-key", false);

        CUEUpnFragment upn = hear(activity, "502.1");
        // One-slot array because the lambda can only write to an effectively final local. The
        // marker asserts read it straight after getMapAsync, so they rely on the callback having
        // run by then.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) upn.getChildFragmentManager().findFragmentById(R.id.cue_upn_map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        // The map UPN places one marker titled Stadium at latitude 51.556 and centres the camera
        // on longitude -0.2796, the same point the geo URI below carries.
        assertEquals("Stadium", map[0].markers.get(0).title);
        assertEquals(51.556, map[0].markers.get(0).position.latitude, 1e-9);
        assertEquals(-0.2796, map[0].camera.target.longitude, 1e-9);
        // The first button hands the point to a maps app as a geo URI whose query is lat,lng
        // followed by the title in parentheses.
        upn.mButtons[0].performClick();
        final Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals("geo:0,0?q=51.556,-0.2796(Stadium)", maps.getDataString());
        // The second button closes the UPN; once the host has settled, another screen has replaced
        // it.
        upn.mButtons[1].performClick();
        CueTestHost.settle();
        assertFalse(CueTestHost.screen(activity) instanceof CUEUpnFragment);

        upn = hear(activity, "503.1");
        final ViewPager pager = upn.getView().findViewById(R.id.cue_upn_images);
        final IndicatorView indicators = upn.getView().findViewById(R.id.cue_upn_indicators);
        // Three image URLs give three pager pages and one indicator view per page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicators.getChildCount());
        // 3100 ms of main-looper time moves the pager exactly one page, from 0 to 1. The
        // indicators follow it: the current one is at full alpha and the others at 0.3.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, indicators.getChildAt(1).getAlpha(), 0f);
        assertEquals(0.3f, indicators.getChildAt(0).getAlpha(), 0f);
        // Resetting the auto-swipe restarts its timer, so 2000 ms later the pager has not moved
        // again.
        upn.mController.resetAutoSwipe();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        upn.mButtons[0].performClick();
        CueTestHost.settle();

        upn = hear(activity, "501.1");
        final WebView web = upn.getView().findViewById(R.id.cue_upn_webview);
        assertEquals("https://example.com/offer", shadowOf(web).getLastLoadedUrl());
        // Two history entries give back and forward somewhere to go; each toolbar button must then
        // call its WebView method exactly once.
        shadowOf(web).pushEntryToHistory("https://example.com/offer");
        shadowOf(web).pushEntryToHistory("https://example.com/offer/2");
        upn.getView().findViewById(R.id.cue_upn_webview_back).performClick();
        upn.getView().findViewById(R.id.cue_upn_webview_forward).performClick();
        upn.getView().findViewById(R.id.cue_upn_webview_refresh).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // On the web UPN the first button opens a chooser whose wrapped intent carries the page
        // URL as its data.
        upn.mButtons[0].performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.com/offer",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }

    /** An unknown type, or an image UPN without images, shows nothing and adds no buttons. */
    @Test
    public void unknownTypeOrNoImagesShowNothing() {
        // Records which prepare callbacks the controller reaches; the other callbacks do nothing.
        final List<String> calls = new ArrayList<>();
        final UpnController.UpnListener listener = new UpnController.UpnListener() {
            public void prepareMap(double lat, double lng, String title, String subtitle) { calls.add("map"); }
            public void prepareImages(List<String> urls) { calls.add("images"); }
            public void prepareButtons(List<CUEUpnButton> buttons) { calls.add("buttons"); }
            public void prepareWebview(String url) { calls.add("web"); }
            public void showNextImage() { }
            public void startIntent(Intent intent) { }
            public void cancelUpn() { }
        };
        // Hologram is a type the controller does not know, and Image is known but the JSON gives
        // it no image list. Each case is a single UPN for service 7 with trigger symbol 7.1.
        for (String type : new String[]{"Hologram", "Image"}) {
            final CUEData data = new Gson().fromJson("{\"services\":{\"upns\":[{\"service\":{\"id\":7,"
                    + "\"triggers\":[{\"symbol\":\"7.1\"}]},\"upn\":{\"type\":\"" + type + "\"}}]}}", CUEData.class);
            final CUETone tone = CUETone.fromTrigger(data.getServices().getUpns().get(0), "7.1", 0);
            // handleTone returns false for both. The empty call list checked afterwards shows that
            // no map, images, buttons or web view were prepared along the way.
            assertFalse(new UpnController(listener).handleTone(data, tone));
        }
        assertTrue(calls.isEmpty());
    }
}
