/*
 * Robolectric tests that start CUEActivity the way a host app does and check which screen its CUE
 * fragment shows for each mix of granted permissions and accepted terms. They also cover the
 * permission requests each onboarding page sends, the drawer's lock, icons and screen swaps, and
 * the FAQ lists and mail intents of the help and info screens. CueTestHost.launch grants every
 * permission and marks onboarding done, while build starts the activity with only the permissions
 * granted so far. Drawer tests step the slide with frames, because a new screen appears only after
 * the drawer has closed.
 */
package com.selrodor.live;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrodor.live.fragments.CUEDemoListFragment;
import com.selrodor.live.fragments.CUEHelpFragment;
import com.selrodor.live.fragments.CUEInfoFragment;
import com.selrodor.live.fragments.CUELightShowFragment;
import com.selrodor.live.fragments.CUEOnboardingFragment;
import com.selrodor.live.model.CUEFaq;
import com.selrodor.live.utils.helpers.FaqFactory;
import com.selrodor.live.utils.helpers.PermissionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Host start, onboarding, drawer, help, info, and the permission state. */
@RunWith(RobolectricTestRunner.class)
public class CUEHostTest {
    /**
     * The three permissions the onboarding asks for. The mic forms the first group on its own, and
     * camera and storage are requested together as the second.
     */
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * With camera and storage granted and the terms already accepted, the missing mic alone brings
     * up the mic onboarding page. Launch then grants all three, and the light show appears.
     */
    @Test
    public void withoutMicShowsOnboardingWithMicListens() {
        shadowOf(app()).grantPermissions(CAMERA, STORAGE);
        CueTestHost.completeOnboarding();
        // build grants nothing itself, so only camera and storage are granted at this point.
        final ActivityController<CUEActivity> plain = build(false);
        assertTrue(main(plain.get()) instanceof CUEOnboardingFragment);
        assertEquals(app().getString(R.string.cue_onboarding_title_mic), text(plain.get(), R.id.cue_onboarding_title));
        plain.pause().stop().destroy();

        final CUEActivity activity = CueTestHost.launch("client-key", false);
        assertTrue(main(activity) instanceof CUELightShowFragment);
    }

    /**
     * Walks the onboarding one permission group at a time. A denial keeps the current page, a
     * grant moves on to the next group, and finishing the last group records the accepted terms.
     */
    @Test
    public void onboardingWalksMissingGroups() {
        final CUEActivity activity = build(false).get();
        final String micTitle = app().getString(R.string.cue_onboarding_title_mic);
        assertEquals(micTitle, text(activity, R.id.cue_onboarding_title));

        // submit clicks the page's button and reads back from the activity shadow the request that
        // the click produced.
        ShadowActivity.PermissionsRequest request = submit(activity);
        assertArrayEquals(new String[] {MIC}, request.requestedPermissions);
        // Denying keeps the mic page and leaves the terms unrecorded.
        answer(activity, request, PackageManager.PERMISSION_DENIED);
        assertEquals(micTitle, text(activity, R.id.cue_onboarding_title));
        assertFalse(PermissionState.create(activity).hasAcceptedTerms());

        request = submit(activity);
        // The result is delivered by calling onRequestPermissionsResult directly, so the grant is
        // also set on the shadow first, for any permission check the activity makes afterwards.
        shadowOf(app()).grantPermissions(MIC);
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        assertEquals(app().getString(R.string.cue_onboarding_title_camera), text(activity, R.id.cue_onboarding_title));

        request = submit(activity);
        // Camera and storage go out as a single request, in this order.
        assertArrayEquals(new String[] {CAMERA, STORAGE}, request.requestedPermissions);
        shadowOf(app()).grantPermissions(CAMERA, STORAGE);
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        assertTrue(main(activity) instanceof CUELightShowFragment);
        assertTrue(PermissionState.create(activity).hasAcceptedTerms());
    }

    /**
     * hasPermissions is false with no grants and with only mic and camera, and turns true once
     * storage is added. hasAcceptedTerms is read from the terms flag separately.
     */
    @Test
    public void permissionStateBranches() {
        // The same state object is queried after each grant, so the grants are read at query time
        // rather than captured when create runs.
        final PermissionState state = PermissionState.create(app());
        assertFalse(state.hasPermissions());
        shadowOf(app()).grantPermissions(MIC, CAMERA);
        assertFalse(state.hasPermissions());
        shadowOf(app()).grantPermissions(STORAGE);
        assertTrue(state.hasPermissions());
        assertFalse(state.hasAcceptedTerms());

        // All granted but onboarding never finished: it finishes at once, with no page.
        final CUEActivity activity = build(false).get();
        assertTrue(main(activity) instanceof CUELightShowFragment);
        assertTrue(state.hasAcceptedTerms());
    }

    @Test
    public void drawerSwapsScreensAfterClosing() {
        // Without the navigation extra the drawer is locked shut and the screen's toolbar is
        // hidden.
        final CUEActivity locked = build(false).get();
        final DrawerLayout lockedDrawer = locked.findViewById(R.id.cue_drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockedDrawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.GONE, main(locked).getView().findViewById(R.id.toolbar).getVisibility());

        final CUEActivity activity = CueTestHost.launch("client-key", true);
        final DrawerLayout drawer = activity.findViewById(R.id.cue_drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        final Menu menu = ((NavigationView) activity.findViewById(R.id.cue_navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Decorated on create and again for the data: one colour layer, tinted with the data's colour.
            final LayerDrawable icon = (LayerDrawable) menu.getItem(i).getIcon();
            assertEquals(2, icon.getNumberOfLayers());
            // Layer 1 being a plain drawable shows that the second decoration replaced the colour
            // layer instead of wrapping the icon that was already decorated.
            assertFalse(icon.getDrawable(1) instanceof LayerDrawable);
            assertEquals(0xFFE91E63, ((ColorDrawable) icon.findDrawableByLayerId(R.id.cue_menu_color)).getColor());
        }

        openFromToolbar(activity);
        // Back with the drawer open closes the drawer instead of finishing the activity.
        activity.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main(activity) instanceof CUELightShowFragment);
        assertFalse(activity.isFinishing());

        // Items and screens are paired by index, and the last item, live, brings the test back to
        // the first screen.
        final int[] items = {R.id.nav_demo, R.id.nav_help, R.id.nav_info, R.id.nav_live};
        final Class<?>[] screens = {CUEDemoListFragment.class, CUEHelpFragment.class, CUEInfoFragment.class, CUELightShowFragment.class};
        for (int i = 0; i < items.length; i++) {
            final Fragment before = main(activity);
            openFromToolbar(activity);
            menu.performIdentifierAction(items[i], 0);
            // Right after the tap the old screen is still shown, because the swap waits until the
            // drawer has closed.
            assertTrue(main(activity) == before);
            frames(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(screens[i], main(activity).getClass());
        }
    }

    @Test
    public void helpListsFaqsAnswersAndMails() {
        final CUEActivity activity = CueTestHost.launch("client-key", true);
        navigate(activity, R.id.nav_help);
        final String appName = app().getString(R.string.cue_app_name);
        final ViewGroup sections = activity.findViewById(R.id.cue_help_sections);
        // The first section holds the first FAQ. Its body starts collapsed, and each click on the
        // item toggles it.
        final View item = sections.getChildAt(0);
        assertEquals("What is " + appName + "?", text(item, R.id.cue_help_item_title));
        final View body = item.findViewById(R.id.cue_help_item_body);
        assertEquals(View.GONE, body.getVisibility());
        item.performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        item.performClick();
        assertEquals(View.GONE, body.getVisibility());

        // The contact button mails the support address from the resources.
        activity.findViewById(R.id.cue_help_contact).performClick();
        assertMailTo(activity, app().getString(R.string.cue_support_email));

        // Data without FAQs: the resource FAQs, paired and with the app name filled in.
        final CUEFaq[] defaults = FaqFactory.localizeFaqs(activity, null);
        // There is one FAQ per title in the resources, and both the title and the body of the
        // first FAQ have the app name filled into them.
        assertEquals(app().getResources().getStringArray(R.array.cue_help_titles).length, defaults.length);
        assertTrue(defaults[0].getTitle().contains(appName) && defaults[0].getBody().contains(appName));
    }

    @Test
    public void infoMailsItsAddress() {
        final CUEActivity activity = CueTestHost.launch("client-key", true);
        navigate(activity, R.id.nav_info);
        final TextView email = activity.findViewById(R.id.cue_info_email);
        email.performClick();
        // The address that is mailed must be the same text the screen shows.
        assertMailTo(activity, email.getText().toString());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** CUEActivity launched by a host app, with only the permissions granted so far. */
    private static ActivityController<CUEActivity> build(boolean navigation) {
        // start starts the backend and drops the view-model factory left over from earlier tests.
        // Unlike launch, it grants nothing and leaves the onboarding state as it is.
        CueTestHost.start();
        final Intent intent = new Intent(app(), CUEActivity.class)
                .putExtra(CUEActivity.EXTRA_CUE_API_KEY, "client-key")
                .putExtra(CUEActivity.EXTRA_CUE_ENABLE_NAVIGATION_MENU, navigation);
        // setup runs the activity through create, start and resume. Idling the main looper
        // afterwards runs the fragment work that was posted.
        final ActivityController<CUEActivity> controller = Robolectric.buildActivity(CUEActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * The screen sits two levels down: CUEFragment in the activity, and then the fragment in that
     * fragment's own container.
     */
    private static Fragment main(CUEActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cue_fragment)
                .getChildFragmentManager().findFragmentById(R.id.cue_fragment_container);
    }

    /**
     * parent must be either a view or the activity; any other object fails the cast.
     */
    private static String text(Object parent, int id) {
        final View view = parent instanceof View ? ((View) parent).findViewById(id) : ((CUEActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static ShadowActivity.PermissionsRequest submit(CUEActivity activity) {
        activity.findViewById(R.id.cue_onboarding_submit).performClick();
        // This is the last request Robolectric recorded. If the click made no request, an earlier
        // one is returned.
        return shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * Every permission in the request gets the same result.
     */
    private static void answer(CUEActivity activity, ShadowActivity.PermissionsRequest request, int result) {
        final int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the frames of the drawer's slide, which Robolectric does not draw by itself. */
    private static void frames(DrawerLayout drawer) {
        // 40 rounds of 20 ms give the slide 800 ms of looper time in which to finish.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps the current screen's toolbar home button, which opens the drawer. */
    private static void openFromToolbar(CUEActivity activity) {
        // Every ImageButton child of the toolbar is clicked. The assertion below relies on one of
        // them being the home button that opens the drawer.
        final ViewGroup toolbar = main(activity).getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        final DrawerLayout drawer = activity.findViewById(R.id.cue_drawer_layout);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void navigate(CUEActivity activity, int item) {
        openFromToolbar(activity);
        ((NavigationView) activity.findViewById(R.id.cue_navigation_view)).getMenu().performIdentifierAction(item, 0);
        frames(activity.findViewById(R.id.cue_drawer_layout));
    }

    private static void assertMailTo(CUEActivity activity, String address) {
        // The mail is sent wrapped in a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {address}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
