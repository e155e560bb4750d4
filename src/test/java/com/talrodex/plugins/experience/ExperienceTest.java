/*
 * Calls the Experience plugin through FanApp.exec, which returns the page's reply as status,
 * callback id and message. Each reply is checked against what the SDK or the activity shadow then
 * shows. A fresh fan app is started and the SDK logged out before every test.
 */
package com.talrodex.plugins.experience;

import android.app.Activity;
import android.content.Intent;

import com.experience.android.ExperienceSDK;
import com.sydatia.fanapp.ionic3.FanApp;
import com.sydatia.fanapp.ionic3.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Experience plugin, called through the fan app's bridge and PluginManager. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceTest {
    /**
     * Status 1 (OK) for callback Experience1, with message OK.
     */
    private static final String OK = "S01 Experience1 sOK";
    private Activity mApp;

    @Before
    public void startFanApp() {
        mApp = FanApp.start(MainActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        ExperienceSDK.logout();
    }

    private String exec(String action, String args) {
        return FanApp.exec(mApp, "Experience", action, args);
    }

    @Test
    public void initConfiguresBothSdks() throws Exception {
        // Five arguments give a JSON error, status 8, and leave no API client; init configures one
        // only once the sixth argument is given.
        assertEquals("F08 Experience1 sJSON error", exec("init", "[\"team.example\",\"app7\",\"Fans\",\"android\",\"key1\"]"));
        assertNull(ExperienceSDK.getExpApiClient());

        assertEquals(OK, exec("init", "[\"team.example\",\"app7\",\"Fans\",\"android\",\"key1\",\"api.example\"]"));
        assertNotNull(ExperienceSDK.getExpApiClient());
    }

    @Test
    public void openDoorLaunchesEachDoorWithItsParams() {
        exec("init", "[\"team.example\",\"app7\",\"Fans\",\"android\",\"key1\",\"api.example\"]");
        String[][] doors = {{"Upgrade", "p", "fan-experience"}, {"Passes", "p", "pass-registration/p"},
                {"PassesSelect", "p", "pass-select?partner=p"}, {"PassesSelect", "", "pass-select"},
                {"SignUp", "p", "signup?partner=p"}, {"SignUp", "", "signup"}, {"Login", "p", "fan-hub"},
                {"StudentPasses", "p", "team-pass/p"}};
        for (String[] door : doors) {
            assertEquals(OK, exec("openDoor", "[\"" + door[0] + "\",\"" + door[1] + "\"]"));
            assertEquals("https://team.example/" + door[2], shadowOf(mApp).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void unknownDoorReportsErrorAndLaunchesNothing() {
        // Door names match exactly, so lower-case upgrade is unknown (status 9). Leaving out the
        // partner argument is a JSON error, and none of these calls starts an activity.
        assertEquals("F09 Experience1 sunknown door", exec("openDoor", "[\"Bleachers\",\"p\"]"));
        assertEquals("F09 Experience1 sunknown door", exec("openDoor", "[\"upgrade\",\"p\"]"));
        assertEquals("F08 Experience1 sJSON error", exec("openDoor", "[\"Upgrade\"]"));
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void deepLinkActionsAreAcceptedAndUnknownActionIsInvalid() {
        // The two deep-link actions send no reply, so exec returns null. An action the plugin does
        // not handle fails with status 7.
        assertNull(exec("launchDeepLink", "[\"a/b\"]"));
        assertNull(exec("handleLaunchWithDeepLink", "[\"a/b\"]"));
        assertEquals("F07 Experience1 sInvalid action", exec("closeDoor", "[]"));
    }
}
