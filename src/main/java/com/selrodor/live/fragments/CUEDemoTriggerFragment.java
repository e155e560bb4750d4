package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.LightShowUtils;
import com.selrodor.live.viewmodel.CUEDemoViewModel;

/**
 * Demo trigger screen of one demo type, shown in the demo list's flow. It loads the demo trigger,
 * animates its icon and, on submit, plays the demo track so that the engine hears the demo tone.
 */
@Keep
public class CUEDemoTriggerFragment extends CUEDataFragment {

    private static final String TAG = "CUEDemoTriggerFragment";
    private static final String ARG_DEMO_TYPE = "arg:demo_type";

    /**
     * Told when the user submits the loaded demo trigger.
     */
    public interface DemoTriggerListener {
        void onDemoLoadingFinished(@NonNull String tone);
    }

    DemoTriggerListener mListener;
    /**
     * The demo trigger; null until it is loaded, or when the demo type has none.
     */
    @Nullable
    String mTriggerUri;
    LottieAnimationView mIconImage;
    View mDemoSubmitButton;
    TextView mDemoTitle;
    TextView mDemoDescription;
    @NonNull
    final Handler mUiHandler = new Handler(Looper.getMainLooper());
    @NonNull
    final Runnable mEnableDemoButton = new EnableSubmitRunnable(this);

    @NonNull
    private final Observer<String> mTriggerUriObserver = new TriggerUriObserver(this);
    private CUEDemoViewModel mDemoViewModel;
    @Nullable
    private String mDemoTrackUrl;
    @Nullable
    MediaPlayer mMediaPlayer;

    @Keep
    public static CUEDemoTriggerFragment newInstance(int demoType) {
        final Bundle arguments = new Bundle(1);
        arguments.putInt(ARG_DEMO_TYPE, demoType);

        final CUEDemoTriggerFragment fragment = new CUEDemoTriggerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = SupportFragmentUtils.getListener(this, DemoTriggerListener.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.cue_fragment_demo_trigger, container, false);

        mIconImage = root.findViewById(R.id.cue_demo_trigger_icon);
        mDemoTitle = root.findViewById(R.id.cue_demo_trigger_title);
        mDemoDescription = root.findViewById(R.id.cue_demo_trigger_description);
        mDemoSubmitButton = root.findViewById(R.id.cue_demo_trigger_submit);

        mDemoSubmitButton.setEnabled(false);
        mDemoSubmitButton.setOnClickListener(new DemoTriggerClickListener(this));

        // Listeners first, so the intro (capped at frame 120 while the trigger is unknown) is seen.
        mIconImage.addLottieOnCompositionLoadedListener(new DemoLottieLoadListener(this));
        mIconImage.addAnimatorListener(new DemoReadyAnimatorListener(this));
        mIconImage.setAnimation(R.raw.cue_demo_icon);
        mIconImage.playAnimation();

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Created before the data observers start, since onCUEDataUpdate requests the demo.
        mDemoViewModel = ViewModelProviders.of(this).get(CUEDemoViewModel.class);
        LiveDataUtils.reObserve(mDemoViewModel.getDemoTrack(), getViewLifecycleOwner(), mTriggerUriObserver);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onCUEDataUpdate(@NonNull CUEData cueData) {
        mDemoTrackUrl = cueData.getDemoTrackUrl();
        mDemoViewModel.requestDemo(cueData, getArguments().getInt(ARG_DEMO_TYPE));
    }

    /**
     * Plays the data's demo track (bundled or downloaded), which carries the demo tones.
     */
    void playDemoTrack(@Nullable String trigger) {
        releaseMediaPlayer();

        if (mDemoTrackUrl == null) {
            Log.w(TAG, "No demo track to play for " + trigger);
            return;
        }

        mMediaPlayer = LightShowUtils.playTrack(requireContext(), mDemoTrackUrl, 1f, System.currentTimeMillis());
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        mUiHandler.removeCallbacks(mEnableDemoButton);
        releaseMediaPlayer();
        super.onDestroyView();
    }
}
