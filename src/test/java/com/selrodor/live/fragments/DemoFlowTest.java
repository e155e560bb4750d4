package com.selrodor.live.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.selrodor.engine.EngineMic;
import com.selrodor.live.CUEActivity;
import com.selrodor.live.CueTestHost;
import com.selrodor.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer Demo → demo list → card → trigger screen (drawn) → demo tone → demo screen; back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoFlowTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void demoCardPlaysTrackAndOpensDemoScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        final CUEActivity activity = CueTestHost.launch("client-key", true);
        final NavigationView navigation = activity.findViewById(R.id.cue_navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_demo, 0);
        // The drawer has closed (its animation does not run here).
        activity.onDrawerClosed(navigation);
        idle(1000);
        final CUEDemoListFragment list = (CUEDemoListFragment) CueTestHost.screen(activity);

        // One card per demo the data enables: light show, selfie cam, trivia.
        assertEquals(3, list.mList.getChildCount());
        final View card = list.mList.getChildAt(0);
        assertEquals(activity.getString(R.string.cue_demo_lightshow_title),
                ((TextView) card.findViewById(R.id.cue_demo_item_title)).getText().toString());
        card.performClick();
        idle(100);
        // The demo trigger loads in the background; then the icon plays to its end.
        CueTestHost.settle();
        idle(4000);

        // Ready once the demo trigger (the resource symbol) arrived and the icon intro ended.
        final CUEDemoTriggerFragment trigger = (CUEDemoTriggerFragment) list.getChildFragmentManager().findFragmentByTag("cue-demo");
        assertEquals(activity.getString(R.string.cue_demo_ls_trigger_03), trigger.mTriggerUri);
        assertEquals(activity.getString(R.string.cue_demo_ready), trigger.mDemoTitle.getText().toString());
        assertEquals(View.GONE, list.mToolbar.getVisibility());
        assertTrue(trigger.mDemoSubmitButton.isEnabled());
        // The ready screen draws, its icon at the end of the ready part.
        final View screen = trigger.getView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        trigger.mDemoSubmitButton.performClick();
        assertFalse(trigger.mDemoSubmitButton.isEnabled());
        idle(1499);
        assertFalse(trigger.mDemoSubmitButton.isEnabled());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(trigger.mMediaPlayer).getState());
        idle(1);
        assertTrue(trigger.mDemoSubmitButton.isEnabled());

        // The engine hears the demo tone the track carries: the demo light show opens in the flow.
        EngineMic.hear("0:" + trigger.mTriggerUri + ":30");
        idle(100);
        assertTrue(list.getChildFragmentManager().findFragmentByTag("cue-demo") instanceof CUELightShowFragment);

        // Back pops the flow, then leaves.
        activity.onBackPressed();
        idle(100);
        assertFalse(list.isFlowStarted());
        assertEquals(View.VISIBLE, list.mToolbar.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
