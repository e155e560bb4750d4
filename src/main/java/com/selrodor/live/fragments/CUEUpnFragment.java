/*
 * Screen for a UPN tone that is the listener of an UpnController built in its constructor, and the
 * controller decides what is shown. The controller observes the view lifecycle from
 * onActivityCreated on; each CUE data update goes to handleTone, and a true result logs a "upn"
 * analytics event. The controller calls back into prepareImages, prepareMap or prepareWebview,
 * each of which fills the same ViewStub, and into prepareButtons, showNextImage, startIntent and
 * cancelUpn. A ViewStub can be inflated only once, so only one of the three content kinds can
 * appear per view.
 */
package com.selrodor.live.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrodor.live.R;
import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.analytics.AnalyticsEvent;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.upn.CUEUpnButton;
import com.selrodor.live.repository.UpnController;
import com.selrodor.live.view.IndicatorView;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

@Keep
public class CUEUpnFragment extends ToneFragment implements UpnController.UpnListener {

    /**
     * Created in the constructor with this fragment as its listener, so it exists before any view
     * does.
     */
    final UpnController mController;

    @Nullable
    private ViewPager mImagePager;
    @Nullable
    private ImagePagerAdapter mImageAdapter;
    private ViewStub mContent;
    /**
     * Three fixed button slots filled in order by prepareButtons; unfilled slots stay hidden.
     */
    TextView[] mButtons;

    public CUEUpnFragment() {
        mController = new UpnController(this);
    }

    /**
     * Pops everything down to and including the oldest back stack entry, then runs the pop at once
     * so the stack is already updated when this returns. Entry 0 is read without a check, so at
     * least one back stack entry must exist.
     */
    private void goBack() {
        final FragmentManager fragmentManager = requireFragmentManager();
        final FragmentManager.BackStackEntry backStartEntry = fragmentManager.getBackStackEntryAt(0);
        fragmentManager.popBackStack(backStartEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.executePendingTransactions();
    }

    @Keep
    public static CUEUpnFragment newInstance(@NonNull CUETone tone) {

        // @NonNull is not enforced at run time, so a null tone is rejected here explicitly.
        if (tone == null) {
            throw new IllegalArgumentException("tone shouldn't be null");
        }

        final Bundle arguments = new Bundle(1);

        arguments.putParcelable(BUNDLE_ARG_TONE, tone);

        final CUEUpnFragment fragment = new CUEUpnFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.cue_fragment_upn, container, false);
        mContent = root.findViewById(R.id.cue_upn_content);
        mButtons = new TextView[]{root.findViewById(R.id.cue_upn_button_01),
                root.findViewById(R.id.cue_upn_button_02),
                root.findViewById(R.id.cue_upn_button_03)};

        // All buttons start hidden and share one listener; prepareButtons reveals only the ones it
        // fills.
        for (TextView button : mButtons) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(mButtonClickListener);
        }

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered on the view lifecycle, which exists only once onCreateView has returned a
        // view, so the controller follows the view rather than the fragment.
        getViewLifecycleOwner().getLifecycle().addObserver(mController);
    }

    @Override
    protected void onCUEDataUpdate(@NonNull CUEData cueData) {
        if (mController.handleTone(cueData, getTone())) {
            final AnalyticsEvent event = new AnalyticsEvent.Builder("upn")
                    .addParameter("trigger", getTone().getTrigger())
                    .build();
            Analytics.logEvent(requireContext(), event);
        }
    }

    @Override
    public void cancelUpn() {
        // Cancelling takes the same path as the back button.
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the caller treats the back press as handled.
        goBack();
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void prepareImages(@NonNull List<String> images) {
        mContent.setLayoutResource(R.layout.cue_view_upn_images);
        // Inflating replaces the stub in its parent, and a second inflate of the same stub fails.
        final View controls = mContent.inflate();
        mImageAdapter = new ImagePagerAdapter(requireContext(), images);
        mImagePager = controls.findViewById(R.id.cue_upn_images);
        mImagePager.setAdapter(mImageAdapter);
        final IndicatorView indicator = controls.findViewById(R.id.cue_upn_indicators);
        // One indicator per image, matching the adapter's page count.
        indicator.setIndicators(images.size());
        // Clearing first leaves only the listener added below, even if the pager already had
        // others.
        mImagePager.clearOnPageChangeListeners();
        mImagePager.setOnTouchListener(new UpnTouchListener(this));
        mImagePager.addOnPageChangeListener(new ImagePageChangeListener(this,
                                                                        indicator));
    }

    @Override
    public void showNextImage() {
        if (mImagePager == null || mImageAdapter == null) {
            return;
        }
        // Wraps around to the first page: with 3 images, page 2 goes to 0 and page 1 goes to 2.
        int index = mImagePager.getCurrentItem() == mImageAdapter.getCount() - 1 ? 0 :
                mImagePager.getCurrentItem() + 1;
        mImagePager.setCurrentItem(index, true);
    }

    @Override
    public void prepareButtons(@NonNull List<CUEUpnButton> buttons) {
        // Entry i fills slot i, so the list may hold at most three entries; slots past the list
        // size stay hidden.
        for (int i = 0; i < buttons.size(); i++) {
            mButtons[i].setVisibility(View.VISIBLE);
            mButtons[i].setText(buttons.get(i).getTitle());
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * onCreateView wires the buttons.
     */
    private final View.OnClickListener mButtonClickListener = new ButtonClickListener(this);

    @Override
    public void prepareMap(double latitude,
                           double longitude,
                           @Nullable String locationName,
                           @Nullable String address) {
        mContent.setLayoutResource(R.layout.cue_view_upn_map);
        // The fragment's own inflater is used so that the map fragment declared in the layout
        // lands in the child fragment manager, where the next statement looks it up.
        mContent.setLayoutInflater(getLayoutInflater());
        mContent.inflate();

        final SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.cue_upn_map);
        // The map is set up asynchronously; the callback receives the coordinates and the location
        // name.
        fragment.getMapAsync(new MapMarkerReadyCallback(this,
                                                        latitude,
                                                        longitude,
                                                        locationName));
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void prepareWebview(@NonNull String url) {
        mContent.setLayoutResource(R.layout.cue_view_upn_web);
        final View controls = mContent.inflate();

        final View back = controls.findViewById(R.id.cue_upn_webview_back);
        final View forward = controls.findViewById(R.id.cue_upn_webview_forward);
        final View reload = controls.findViewById(R.id.cue_upn_webview_refresh);
        final ProgressBar progressBar = controls.findViewById(R.id.cue_upn_webview_loading);

        final WebView view = controls.findViewById(R.id.cue_upn_webview);
        final WebSettings settings = view.getSettings();

        settings.setJavaScriptEnabled(true);
        // The progress bar is shared by the chrome client and the web view client; the web view
        // client also gets the back and forward controls.
        view.setWebChromeClient(new ProgressWebChromeClient(this, progressBar));
        view.setWebViewClient(new NavigationWebViewClient(this,
                                                          back,
                                                          view,
                                                          forward,
                                                          progressBar));

        view.loadUrl(url);

        back.setOnClickListener(new WebBackClickListener(this, view));
        forward.setOnClickListener(new WebForwardClickListener(this, view));
        reload.setOnClickListener(new WebReloadClickListener(this, view));
    }

    @Override
    public void startIntent(@NonNull Intent intent) {
        // Launched from the fragment's context; requireContext throws if the fragment is not
        // attached.
        requireContext().startActivity(intent);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Builds one page per URI string on demand, each holding a single image view.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        @NonNull
        private final List<String> mImages;
        @NonNull
        private final LayoutInflater mInflater;

        ImagePagerAdapter(@NonNull Context context,
                                 @NonNull List<String> images) {
            mInflater = LayoutInflater.from(context);
            mImages = images;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container,
                                int position,
                                @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view,
                                        @NonNull Object object) {
            return view.equals(object);
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container,
                                    int position) {
            final View view = mInflater.inflate(R.layout.cue_view_upn_image, container, false);
            final ImageView image = view.findViewById(R.id.cue_upn_image);

            // Each entry is parsed as a URI and handed to the image view to load.
            image.setImageURI(Uri.parse(mImages.get(position)));

            // The page view is added to the container and returned as the page key, which
            // isViewFromObject compares and destroyItem removes.
            container.addView(view);

            return view;
        }
    }
}
