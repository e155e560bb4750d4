/*
 * Picks the selfie cam for this fragment's tone from the CUE data, counts down to a deadline taken
 * from the tone's timestamp, and takes a front-camera photo. The shot's bytes go to the view model
 * with the display rotation. Its capture uri comes back through SelfiePhotoObserver to
 * onPhotoReady, and then to edit mode, where a snapping filter list sets mFilterUrl for the save
 * and share uploads. Upload and forwarding results return through the other two observers. A
 * non-null mSelfieCam marks the fragment as running, and the filter, retake and edit-mode paths
 * use it without a null check, so they need a matched cam first.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.selfiecam.Filter;
import com.selrodor.live.model.selfiecam.SelfieCam;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.CueUtils;
import com.selrodor.live.utils.helpers.LightShowUtils;
import com.selrodor.live.viewmodel.CUESelfieCamViewModel;

import java.util.Collections;
import java.util.List;

/**
 * Selfie cam: counts down to a front-camera photo, then offers the filters of the selfie cam
 * over it, and saves the filtered picture to the gallery or shares it.
 */
@Keep
public class CUESelfieCamFragment extends CameraPreviewFragment {

    /**
     * Optionally implemented by the parent fragment or the activity to hear of shared pictures.
     */
    public interface SelfieCamListener {
        void onSelfieCamResult(@Nullable Uri result);
    }

    /**
     * Ticks every 100 ms, so the display, rounded up by formatCountDownText, changes within a
     * tenth of a second of each whole second.
     */
    private static final int COUNT_DOWN_INTERVAL = 100;
    /**
     * onActivityResult offers the forwarding dialog only for a result carrying this code.
     */
    static final int SHARE_REQUEST_CODE = 5;
    /**
     * Shared by the shutter fade and the camera layout slide, in milliseconds.
     */
    static final int ANIMATION_DURATION = 300;

    View mRootContainer;
    View mCameraLayout;
    TextView mTitleView;
    SimpleDraweeView mBottomImageView;
    TextView mCountDownView;
    View mShutterView;
    @Nullable
    View mFiltersLayout;
    RecyclerView mFiltersList;
    /**
     * Created once with the fragment, and attached only in inflateFiltersLayout, which builds the
     * list a single time.
     */
    final SnapHelper mSnapHelper = new LinearSnapHelper();

    private TextureView mTextureView;
    private SimpleDraweeView mPhotoView;
    private SimpleDraweeView mFilterOverlayView;
    private ViewStub mFiltersStub;

    /**
     * Null until onCUEDataUpdate finds a cam matching the tone, and never cleared afterwards.
     */
    @Nullable
    SelfieCam mSelfieCam;
    CUESelfieCamViewModel mSelfieCamViewModel;
    @Nullable
    SelfieCamListener mListener;
    /**
     * Cleared by retakePhoto and passed as is to the save and share uploads.
     */
    Uri mPhoto;
    @Nullable
    Uri mResult;
    /**
     * Read only by onActivityResult. Without it, returning from a share shows no dialog.
     */
    boolean mForwardingEnabled;

    /**
     * Url of the selected filter, null while none is selected.
     */
    @Nullable
    String mFilterUrl;
    /**
     * At most one timer runs, because startCountDown cancels the previous one and onDetach cancels
     * any that is left.
     */
    @Nullable
    private CountDownTimer mCountDownTimer;

    @Keep
    public static CUESelfieCamFragment newInstance(@NonNull CUETone tone) {
        // Capacity 1 because the tone is the only argument.
        final Bundle arguments = new Bundle(1);

        arguments.putParcelable(BUNDLE_ARG_TONE, tone);

        final CUESelfieCamFragment fragment = new CUESelfieCamFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Whole seconds left, rounded up: 2500 gives "3".
     */
    static String formatCountDownText(long millisUntilFinished) {
        // Adding 999 before the integer division rounds up for non-negative values: 1000 gives 1,
        // 1001 gives 2, and 0 gives 0.
        return String.valueOf((millisUntilFinished + 999) / 1000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.cue_fragment_selfie_cam, container, false);
        // The root is kept to post the countdown start, to anchor snackbars and to supply the
        // width for the filter list padding.
        mRootContainer = root;
        mCameraLayout = root.findViewById(R.id.cue_selfie_camera_layout);
        mTextureView = root.findViewById(R.id.cue_texture_view);
        mTitleView = root.findViewById(R.id.cue_selfie_title);
        mBottomImageView = root.findViewById(R.id.cue_selfie_bottom_image);
        mCountDownView = root.findViewById(R.id.cue_selfie_countdown);
        mShutterView = root.findViewById(R.id.cue_selfie_shutter);
        mPhotoView = root.findViewById(R.id.cue_selfie_photo);
        mFilterOverlayView = root.findViewById(R.id.cue_selfie_filter_overlay);
        // The stub is inflated lazily, on the first pass through inflateFiltersLayout.
        mFiltersStub = root.findViewById(R.id.cue_selfie_filters_stub);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSelfieCamViewModel = ViewModelProviders.of(this).get(CUESelfieCamViewModel.class);
        // The observers are tied to the view lifecycle, since they touch views created in
        // onCreateView.
        LiveDataUtils.reObserve(mSelfieCamViewModel.getCaptureUri(), getViewLifecycleOwner(), new SelfiePhotoObserver(this));
        LiveDataUtils.reObserve(mSelfieCamViewModel.getUploadResult(), getViewLifecycleOwner(), new SelfieResultObserver(this));
        LiveDataUtils.reObserve(mSelfieCamViewModel.getForwardingResult(), getViewLifecycleOwner(), new SelfieForwardingObserver(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional, so a host that does not implement it leaves this null.
        mListener = SupportFragmentUtils.getOptionalListener(this, SelfieCamListener.class);
    }

    @Override
    public void onDetach() {
        // The countdown is stopped before detaching, so no tick can reach views of a detached
        // fragment.
        cancelCountDown();
        super.onDetach();
    }

    /**
     * The first selfie cam matching the tone starts; later data updates leave a started one alone.
     */
    @Override
    protected void onCUEDataUpdate(@NonNull CUEData cueData) {
        final List<SelfieCam> selfieCams = cueData.getServices().getSelfieCams();
        // A cam that has already started keeps running, even if a later update no longer lists it.
        if (mSelfieCam != null) {
            return;
        }

        final CUETone tone = getTone();
        for (SelfieCam selfieCam : selfieCams) {
            // The loop stops at the first match, so list order decides between several cams for
            // one tone.
            if (CueUtils.matchesTone(selfieCam, tone)) {
                mSelfieCam = selfieCam;
                mTitleView.setText(selfieCam.getTitle());
                if (selfieCam.getBottomImageUrl() != null) {
                    LightShowUtils.showImage(mBottomImageView, selfieCam.getBottomImageUrl(), null);
                }
                // The photo is due countdownDuration after the start of the experience, which
                // began trigger offset plus detection latency before the tone was stamped.
                final long deadline = tone.getTimestamp()
                        - CueUtils.getTriggerTime(selfieCam, tone.getTrigger(), tone.getDetectionLatency())
                        + selfieCam.getCountdownDuration();
                // Posting defers the start until after this update returns, onto the root's
                // main-thread queue. Example: a tone stamped at 10000 ms, a trigger time of 1500
                // and a countdown of 5000 give a deadline of 13500.
                mRootContainer.post(new CountDownStartRunnable(this, deadline));
                break;
            }
        }
    }

    void startCountDown(long millis) {
        // Cancelling first keeps a retake or a repeated start from running two timers at once.
        cancelCountDown();
        mCountDownView.setVisibility(View.VISIBLE);
        // The first value is shown at once instead of after the first tick, which comes 100 ms
        // later.
        mCountDownView.setText(formatCountDownText(millis));
        mCountDownTimer = new SelfieCountDownTimer(this, millis, COUNT_DOWN_INTERVAL).start();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Runs on the disk executor; the bytes come back to the main thread through captureSelfie.
     */
    void takePicture() {
        getCameraController().takePicture(new SelfiePictureCallback(this));
    }

    void captureSelfie(@NonNull byte[] data) {
        // The picture result can arrive after the fragment is detached, and requireActivity below
        // would then throw.
        if (!isAdded()) {
            return;
        }
        final int rotation = requireActivity().getWindowManager().getDefaultDisplay().getRotation();
        mSelfieCamViewModel.captureSelfie(data, rotation);
    }

    /**
     * Flashes the shutter and shows the photo; edit mode follows once it is loaded.
     */
    void onPhotoReady(@NonNull Uri photo) {
        // Alpha is reset to 1 before fading, so each new shot flashes again.
        mShutterView.setAlpha(1);
        mShutterView.setVisibility(View.VISIBLE);
        mShutterView.animate().alpha(0).setDuration(ANIMATION_DURATION)
                .setListener(new ShutterAnimationEndListener(this))
                .start();

        // Passing the old controller lets Fresco reuse it for the new uri.
        mPhotoView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(photo)
                .setOldController(mPhotoView.getController())
                .setControllerListener(new SelfieImageLoadListener(this))
                .build());
        mPhotoView.setVisibility(View.VISIBLE);
        // A filter chosen before a retake is shown over the new photo at once.
        mFilterOverlayView.setVisibility(mFilterUrl != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Slides the photo up over the title; SelfieCamRevealListener then brings in the filters.
     */
    void transitToEditMode() {
        // A hidden title means edit mode is on already, e.g. when the photo view attaches again.
        if (!isAdded() || mTitleView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The slide moves the camera layout up by the title's height: a 120 px title gives a
        // translationY of -120.
        mCameraLayout.animate().translationY(-mTitleView.getHeight()).setDuration(ANIMATION_DURATION)
                .setListener(new SelfieCamRevealListener(this))
                .start();
    }

    void inflateFiltersLayout() {
        // The layout is built only on the first call; later calls just show it again.
        if (mFiltersLayout == null) {
            mFiltersLayout = mFiltersStub.inflate();
            mFiltersLayout.findViewById(R.id.cue_selfie_retake).setOnClickListener(new SelfieCamRetakeClickListener(this));
            mFiltersLayout.findViewById(R.id.cue_selfie_save).setOnClickListener(new SelfieCamSaveClickListener(this));
            mFiltersLayout.findViewById(R.id.cue_selfie_share).setOnClickListener(new SelfieCamShareClickListener(this));

            mFiltersList = mFiltersLayout.findViewById(R.id.cue_selfie_filters_list);
            // Side padding lets the first and the last filter snap to the centre.
            final int padding = (mRootContainer.getWidth() - getResources().getDimensionPixelSize(R.dimen.cue_selfie_filter_width)) / 2;
            mFiltersList.setPadding(padding, 0, padding, 0);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            mFiltersList.setLayoutManager(layoutManager);
            final List<Filter> filters = mSelfieCam.getFilters();
            // A missing filter list becomes an empty one, so the adapter shows no items.
            mFiltersList.setAdapter(new FilterAdapter(filters != null ? filters : Collections.<Filter>emptyList(),
                                                      new FilterItemClickListener(this)));
            mSnapHelper.attachToRecyclerView(mFiltersList);
            mFiltersList.addOnScrollListener(new FilterListScrollListener(this, layoutManager));

            final ViewTreeObserver observer = mFiltersList.getViewTreeObserver();
            // The listener gets the layout manager, start position 0 and the observer it was
            // registered on.
            observer.addOnGlobalLayoutListener(new FilterLayoutListener(this, layoutManager, 0, observer));
        }
        mFiltersLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Centres the filter view in the list; the scroll selects it.
     */
    void scrollToFilterPosition(@Nullable View child, boolean animate) {
        if (child == null) {
            return;
        }
        // This is the offset from the list's centre to the child's centre. A child spanning 500 to
        // 700 in a 1080 px list gives 600 − 540 = 60 px to scroll right.
        final int dx = (child.getLeft() + child.getRight()) / 2 - mFiltersList.getWidth() / 2;
        if (animate) {
            mFiltersList.smoothScrollBy(dx, 0);
        } else {
            mFiltersList.scrollBy(dx, 0);
        }
    }

    void onFilterSelected(int position) {
        final List<Filter> filters = mSelfieCam.getFilters();
        // NO_POSITION comes when no item is under the snap point.
        if (position == RecyclerView.NO_POSITION || filters == null) {
            return;
        }
        final String url = filters.get(position).getUrl();
        // Selecting the same filter again does not reload it. TextUtils.equals also treats two
        // nulls as equal.
        if (TextUtils.equals(url, mFilterUrl)) {
            return;
        }
        mFilterUrl = url;
        LightShowUtils.showImage(mFilterOverlayView, url, null);
        mFilterOverlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Back to the camera and the countdown; the filter choice stays.
     */
    void retakePhoto() {
        // mFilterUrl is not cleared here, so onPhotoReady brings the overlay back with the next
        // photo.
        mPhoto = null;
        mPhotoView.setVisibility(View.GONE);
        mFilterOverlayView.setVisibility(View.GONE);
        if (mFiltersLayout != null) {
            mFiltersLayout.setVisibility(View.GONE);
            mFiltersLayout.setAlpha(0);
        }
        mTitleView.setVisibility(View.VISIBLE);
        mBottomImageView.setVisibility(View.VISIBLE);

        // The camera was released after the reveal; the still available surface opens it again.
        final SurfaceTexture surface = mTextureView.getSurfaceTexture();
        if (surface != null) {
            // This reuses the surface callback to reopen the camera, with the view's current size.
            onSurfaceTextureAvailable(surface, mTextureView.getWidth(), mTextureView.getHeight());
        }
        // A retake counts down the full configured duration, not the remainder of the tone-based
        // deadline.
        startCountDown(mSelfieCam.getCountdownDuration());
    }

    void savePicture() {
        // The action string tells the view model which flow this upload is, "save" here and
        // "share" below.
        mSelfieCamViewModel.uploadSelfie("save", mPhoto, mFilterUrl);
    }

    void sharePicture() {
        mSelfieCamViewModel.uploadSelfie("share", mPhoto, mFilterUrl);
    }

    /**
     * Offers to open the saved picture; null means it could not be saved.
     */
    void displayPictureSavedMessage(@Nullable Uri uri) {
        // A null uri shows the generic error message instead of the snackbar.
        if (uri == null) {
            displayGenericErrorMessage();
            return;
        }
        Snackbar.make(mRootContainer, R.string.selfie_cam_saved, Snackbar.LENGTH_LONG)
                .setAction(R.string.selfie_cam_open, new UriClickListener(this, uri))
                .show();
    }

    /**
     * Back from sharing: offers the forwarding link once the view model enabled it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, sharing without forwarding enabled, or having no cam
        // all return without a dialog.
        if (requestCode != SHARE_REQUEST_CODE || !mForwardingEnabled || mSelfieCam == null) {
            return;
        }
        final String url = mSelfieCam.getForwardingURL();
        // The positive button's listener gets the url. The null negative listener only dismisses
        // the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.selfie_cam_forwarding_title)
                .setMessage(url)
                .setPositiveButton(R.string.selfie_cam_forwarding_open, new SelfieDialogClickListener(this, url))
                .setNegativeButton(R.string.selfie_cam_forwarding_cancel, null)
                .show();
    }

    @Override
    public boolean isRunning() {
        // The fragment runs from the moment a matching cam is found, not from the first photo.
        return mSelfieCam != null;
    }

    @Override
    protected int getCameraType() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    protected boolean isToneRequired() {
        // Without a tone no cam can be matched, since matching and the deadline both read the
        // tone.
        return true;
    }

    @Override
    protected boolean isCaptureEnabled() {
        return true;
    }

    /**
     * Every item view shares one click listener, so the clicked view itself must tell the items
     * apart.
     */
    static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private final List<Filter> items;
        @NonNull
        private final View.OnClickListener clickListener;

        FilterAdapter(@NonNull List<Filter> filters, @NonNull View.OnClickListener listener) {
            this.items = filters;
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        @NonNull
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cue_li_selfie_filter, parent, false);
            // The listener is set once per created view rather than on each bind, because it does
            // not depend on the position.
            root.setOnClickListener(clickListener);
            return new FilterViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            // Each bind loads the filter image for the new position, since a recycled holder may
            // still show an earlier one.
            LightShowUtils.showImage(holder.image, items.get(position).getUrl(), null);
        }

        static class FilterViewHolder extends RecyclerView.ViewHolder {

            /**
             * Looked up once per holder, so binds avoid findViewById.
             */
            final SimpleDraweeView image;

            FilterViewHolder(View root) {
                super(root);
                this.image = root.findViewById(R.id.cue_selfie_filter_image);
            }
        }
    }
}
