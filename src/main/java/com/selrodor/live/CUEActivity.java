/*
 * Hosts the cue fragment inside a navigation drawer whose header colour, header image and item
 * titles are built from CUEData. onCreate builds the drawer with defaults, then observes the view
 * model's cue data, and each non-null value comes back through onCueData to rebuild it. Picking a
 * drawer item only records the target and closes the drawer; onDrawerClosed then swaps the
 * fragment, so a switch waits for the close to finish. Back first closes an open drawer, then
 * offers the press to child fragments before the default handling.
 */
package com.selrodor.live;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.selrodor.live.fragments.CUEDemoListFragment;
import com.selrodor.live.fragments.CUEHelpFragment;
import com.selrodor.live.fragments.CUEInfoFragment;
import com.selrodor.live.fragments.CUELightShowFragment;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.utils.ImageUtils;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.utils.LottieUtils;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.FaqFactory;
import com.selrodor.live.view.MenuItemDecorator;
import com.selrodor.live.viewmodel.CUEDataViewModel;

/**
 * Activity that houses a cue fragment using {@link CUEFragment}
 *
 * Uses a DrawerLayout to display a navigation drawer across four states: Active Session, Demo,
 * Info, and Help
 *
 */
@Keep
public class CUEActivity extends AppCompatActivity
        implements DrawerLayout.DrawerListener, NavigationView.OnNavigationItemSelectedListener
{
    private static final String TAG = "CUEMainActivity";

    /**
     * Arguments Bundle flag for intents to show a navigation menu in Cue Activity or
     * the cue fragment. If set to false (default) then the navigation drawer
     * is not attached and locked.
     */
    public static final String EXTRA_CUE_ENABLE_NAVIGATION_MENU = "arg:enable_navigation_menu";


    /**
     * Same name as the fragment's argument key, so CUEFragment.getApiKey reads an intent extra
     * under this name as its fallback.
     */
    public static final String EXTRA_CUE_API_KEY = CUEFragment.ARG_CUE_API_KEY;

    private CUEFragment mCUEFragment;
    private DrawerLayout mDrawerLayout;

    /**
     * Set only when a different item is picked, and cleared by onDrawerClosed, so a plain open and
     * close leaves the fragment alone.
     */
    private boolean mSwitchLayout = false;

    /**
     * Starts at the live item, so picking live before any other item sets no switch.
     */
    private int mCurrentNavPosition = R.id.nav_live;

    /**
     * True only when the intent extras hold this flag as true; missing extras or a missing flag
     * give false and the drawer is locked.
     */
    private boolean hasNavigationMenu()
    {
        Bundle bundle = getIntent().getExtras();
        return bundle != null && bundle.getBoolean(EXTRA_CUE_ENABLE_NAVIGATION_MENU, false);
    }

    /**
     * Initializes the {@link NavigationView} of the Activity
     */
    private void initNavigationDrawer(@Nullable CUEData data){
        mDrawerLayout = findViewById(R.id.cue_drawer_layout);
        // Removed first, so the rebuild keeps this listener registered once.
        mDrawerLayout.removeDrawerListener(this);
        mDrawerLayout.addDrawerListener(this);

        NavigationView navigationView = findViewById(R.id.cue_navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        // Locked closed stops the user opening the drawer, but openDrawer called from code, as in
        // onOptionsItemSelected, still opens it.
        if(!hasNavigationMenu())
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        String clientImageUrl = null;
        // On the first build from onCreate, data is null, so the colour comes from FaqFactory's
        // handling of a null value.
        final int themeColor = FaqFactory.getThemeColor(this, data);

        View colorView = findViewById(R.id.cue_navigation_image_bg);
        // The background view is optional in the layout and is skipped when it is absent.
        if (colorView != null)
            colorView.setBackgroundColor(themeColor);

        LottieAnimationView lottieView = findViewById(R.id.cue_navigation_animation);
        LottieUtils.setColorFilter(lottieView, themeColor);

        // todo create sub header layout that can be included either in the view or in the navigation drawer
        ImageView headerImage = findViewById(R.id.cue_navigation_image);

        if(data != null) {
            clientImageUrl = data.getClientImageUrl();
        }

        // An empty or missing URL, including the null-data case, falls back to the bundled header
        // image. Only that branch checks the view for null.
        if (!TextUtils.isEmpty(clientImageUrl))
        {
            ImageUtils.loadImage(headerImage, clientImageUrl);
        } else if (headerImage != null)
        {
            headerImage.setImageResource(R.drawable.cue_header);
        }

        Menu menu = navigationView.getMenu();

        // Both arrays are indexed by menu position, so each needs at least menu.size() entries. A
        // null entry in the data array takes the default title at the same index.
        String[] defaultTexts = getResources().getStringArray(R.array.cue_menu);
        String[] texts;
        if (data != null)
            texts = data.getMenuTexts();
        else
            texts = defaultTexts;

        for(int index = 0; index < menu.size(); index++)
        {
            final MenuItem item = menu.getItem(index);

            if (texts[index] != null)
                item.setTitle(texts[index]);
            else
                item.setTitle(defaultTexts[index]);

            MenuItemDecorator.decorate(this, item, 6);
            // The casts require the decorated icon to be a LayerDrawable whose cue_menu_color
            // layer is a ColorDrawable. That layer is recoloured on every rebuild.
            final LayerDrawable icon = (LayerDrawable) item.getIcon();
            final ColorDrawable background =(ColorDrawable)icon.findDrawableByLayerId(R.id.cue_menu_color);
            background.setColor(themeColor);
        }
    }

    /**
     * Called by ActivityDataObserver with non-null data only; it reruns the whole drawer setup,
     * which keeps the drawer listener registered once.
     */
    final void onCueData(@NonNull CUEData data) {
        initNavigationDrawer(data);
    }

    /**
     * Closes navigation drawer if its open, else send back press to fragment
     */
    @Override
    public void onBackPressed()
    {
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else {
            // Child fragments get the press next; only when none handles it does the activity's
            // default back handling run.
            boolean handledBackPress = SupportFragmentUtils.handleBackPress(getSupportFragmentManager());

            if (!handledBackPress)
                super.onBackPressed();
        }
    }

    /**
     * Initializes Activity
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cue_activity_main);

        // Built with defaults before any data arrives, so mDrawerLayout is set before back presses
        // or menu callbacks use it.
        initNavigationDrawer(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The fragment is declared in the layout, so it exists after setContentView; drawer
        // navigation swaps its child fragments.
        mCUEFragment = (CUEFragment) getSupportFragmentManager().findFragmentById(R.id.cue_fragment);

        final CUEDataViewModel viewModel = ViewModelProviders.of(this)
                .get(CUEDataViewModel.class);

        LiveDataUtils.reObserve(viewModel.getCueData(), this, mDataObserver);
    }

    /**
     * A field initialiser runs during construction, before onCreate, so this observer is already
     * set when onCreate registers it.
     */
    private final Observer<CUEData> mDataObserver = new ActivityDataObserver(this);

    @Override
    public void onDrawerSlide(@NonNull final View drawerView, final float slideOffset)
    {
        // pass
    }

    @Override
    public void onDrawerOpened(@NonNull final View drawerView)
    {
        // pass
    }

    @Override
    public void onDrawerClosed(@NonNull final View drawerView)
    {
        if(!mSwitchLayout)
            return;

        // Example: live is current and help is picked. mSwitchLayout becomes true, the drawer
        // closes, and the help fragment replaces the child. An unmatched id switches nothing but
        // still clears the flag.
        if (mCurrentNavPosition == R.id.nav_live)
        {
            mCUEFragment.switchFragment(CUELightShowFragment.newInstance());
        } else if (mCurrentNavPosition == R.id.nav_demo)
        {
            mCUEFragment.switchFragment(CUEDemoListFragment.newInstance());
        } else if (mCurrentNavPosition == R.id.nav_help)
        {
            mCUEFragment.switchFragment(CUEHelpFragment.newInstance());
        } else if (mCurrentNavPosition == R.id.nav_info)
        {
            mCUEFragment.switchFragment(CUEInfoFragment.newInstance());
        }

        mSwitchLayout = false;
    }

    @Override
    public void onDrawerStateChanged(final int newState)
    {
        // pass
    }

    /**
     * Handles menu item navigation for {@link NavigationView#setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener)}
     *
     * On Click, stores next layout to switch into after drawer closes and closes the drawer.
     * The fragment is switched in {@link #onDrawerClosed(View)}.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item)
    {
        item.setChecked(true);

        // Compared before the position is overwritten, so picking the current item again gives
        // false and the close swaps nothing.
        mSwitchLayout = mCurrentNavPosition != item.getItemId();
        mCurrentNavPosition = item.getItemId();

        mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home button opens the drawer from code. This happens even when hasNavigationMenu
            // is false.
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
