/*
 * Robolectric tests of the ticket plugin, as called through FanApp.exec, and of the MainActivity
 * screen it starts. ticketScreen builds that screen directly from an intent carrying the same arg0
 * to arg4 extras the plugin passes, so the screen tests bypass the plugin. Together the tests
 * check the plugin's status strings and started intent, the action bar title, colour and up
 * button, the SDK view's text and colour, and each way the screen can be closed.
 */
package com.pritatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatia.fanapp.ionic3.FanApp;
import com.themwc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TicketMaster plugin (through the fan app) and the ticket screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class TicketMasterTest {
    /**
     * The launch arguments in order: consumer key, team, title, colour as hex digits without an
     * alpha byte, and the flag that, set to "true", makes the screen report the ACCOUNT_MANAGER
     * backend.
     */
    private static final String[] ARGS = {"key1", "Team", "Tickets", "0265A1", "true"};

    private static MainActivity ticketScreen(String accountManager) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Only the first four come from ARGS; the fifth is the caller's, so a test can vary it.
        for (int i = 0; i < 4; i++) {
            intent.putExtra("arg" + i, ARGS[i]);
        }
        // setup runs the activity through create, start and resume, so its views and action bar
        // exist.
        return Robolectric.buildActivity(MainActivity.class, intent.putExtra("arg4", accountManager)).setup().get();
    }

    @Test
    public void launchOpensTicketScreenWithItsExtras() {
        Activity app = FanApp.start(com.sydatia.fanapp.ionic3.MainActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        // With only four arguments the plugin answers status F08 with a JSON error.
        assertEquals("F08 TicketMaster1 sJSON error", FanApp.exec(app, "TicketMaster", "launch", "[\"key1\",\"Team\",\"Tickets\",\"0265A1\"]"));
        // An unknown action gets F07, and neither call starts an activity.
        assertEquals("F07 TicketMaster1 sInvalid action", FanApp.exec(app, "TicketMaster", "close", "[]"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With all five arguments the plugin answers S01 OK and starts the screen.
        assertEquals("S01 TicketMaster1 sOK", FanApp.exec(app, "TicketMaster", "launch", "[\"key1\",\"Team\",\"Tickets\",\"0265A1\",\"true\"]"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Each argument reaches the screen as extra arg0 to arg4, in order.
        for (int i = 0; i < ARGS.length; i++) {
            assertEquals(ARGS[i], started.getStringExtra("arg" + i));
        }
    }

    @Test
    public void ticketScreenShowsTitleColourAndStartedSdk() throws Exception {
        MainActivity screen = ticketScreen("true");
        ActionBar bar = screen.getSupportActionBar();
        assertEquals("Tickets", screen.getTitle().toString());
        assertEquals("Tickets", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        View barContainer = screen.findViewById(R.id.action_bar_container);
        // The action bar container keeps its background in a private field, which is read by
        // reflection.
        Field background = barContainer.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        // The hex value 0265A1 comes back as an opaque colour.
        assertEquals(0xFF0265A1, ((ColorDrawable) background.get(barContainer)).getColor());

        TextView sdkView = (TextView) ((ViewGroup) screen.findViewById(R.id.presenceSDKView)).getChildAt(0);
        assertEquals("Sign in to Team\nconsumer key key1\nbackend ACCOUNT_MANAGER", sdkView.getText().toString());
        // The SDK view gets the same colour as the bar.
        assertEquals(0xFF0265A1, ((ColorDrawable) sdkView.getBackground()).getColor());
    }

    @Test
    public void signOutLogsOutAndClosesBackAndUpClose() {
        MainActivity screen = ticketScreen("true");
        MenuBuilder menu = new MenuBuilder(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        MenuItem signOut = menu.findItem(R.id.action_signout);
        assertEquals("Sign Out", signOut.getTitle().toString());
        // An item the screen does not handle is not consumed and leaves the screen open.
        assertFalse(screen.onOptionsItemSelected(menu.add(0, 1, 0, "Other")));
        assertFalse(screen.isFinishing());
        assertTrue(screen.onOptionsItemSelected(signOut));
        assertTrue(screen.isFinishing());
        // Signing out also empties the SDK container.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.presenceSDKView)).getChildCount());

        MainActivity back = ticketScreen("true");
        // Back and up are each tried on a fresh screen, and each finishes it.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        MainActivity up = ticketScreen("true");
        assertTrue(up.onSupportNavigateUp());
        assertTrue(up.isFinishing());
    }
}
