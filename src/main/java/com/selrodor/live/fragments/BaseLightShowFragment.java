/*
 * Runs a light show on screen and device hardware in response to a tone. triggerTone stores the
 * tone and, when the checks in gotTrigger pass, hands it to the activity-scoped light show view
 * model. That view model emits requests, which are observed in onActivityCreated. processRequest
 * dispatches each request by its numeric type to a handler that drives the camera torch or strobe,
 * a color or image layer, a media player, a link, vibration or a tone. mIsLightShowRunning is set
 * and cleared by the start, end and cancel callbacks, which also notify the activity when it
 * implements LightShowListener. Cancelling, which onStop also does, frees audio and camera and
 * resumes tone listening.
 */
package com.selrodor.live.fragments;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrodor.live.CUEPermissionController;
import com.selrodor.live.LightShowListener;
import com.selrodor.live.R;
import com.selrodor.live.camera.CameraController;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.repository.ResourceRepository;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.utils.helpers.FaqFactory;
import com.selrodor.live.utils.helpers.LightShowUtils;
import com.selrodor.live.viewmodel.CUEDataViewModel;
import com.selrodor.live.viewmodel.CUEToneViewModel;
import com.selrodor.live.viewmodel.CUEViewModelFactory;
import com.selrodor.live.viewmodel.lightshow.CUELightShowViewModel;
import com.selrodor.live.viewmodel.lightshow.ColorFlashResult;
import com.selrodor.live.viewmodel.lightshow.AnimationFlashResult;
import com.selrodor.live.viewmodel.lightshow.LightShowRequest;
import com.selrodor.live.viewmodel.lightshow.PlayRequest;
import com.selrodor.live.viewmodel.lightshow.PrefetchRequest;
import com.selrodor.live.viewmodel.lightshow.StrobeRequest;
import com.selrodor.live.viewmodel.lightshow.ToneRequest;
import com.selrodor.live.viewmodel.lightshow.TorchRequest;
import com.selrodor.live.viewmodel.lightshow.UriFlashResult;
import com.selrodor.live.viewmodel.lightshow.VibrateRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

@Keep
public class BaseLightShowFragment extends CameraPreviewFragment {

	private static final String TAG = BaseLightShowFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	private View mRootView;
	private View mLightShowBackground;
	private SimpleDraweeView mLightShowImageForeground;
	@Nullable
	private MediaPlayer mMediaPlayer;

	/**
	 * Set in triggerTone before any check runs, so it stays set even when gotTrigger rejects the
	 * tone; cleared only by releaseLightShow, and passed to the listener through getTone when a
	 * show starts.
	 */
	@Nullable
	private CUETone mTone = null;

	/**
	 * Indicates that fragment is performing light show right now
	 */
	private boolean mIsLightShowRunning = false;

	/**
	 * Assigned in onActivityCreated; triggers, requests and releaseLightShow all use it, so none
	 * of them may run before that point.
	 */
	CUELightShowViewModel mLightShowViewModel;
	private CUEToneViewModel mToneViewModel;
	@Nullable
	private View mCameraOverlay;
	@Nullable
	private LightShowListener mListener;

	/**
	 * Resolved in onActivityCreated; used as the base color for color animations and restored as
	 * the background on release.
	 */
	private int mPrimaryColor;

	/**
	 * Registered on the CUE data view model's show status stream in onActivityCreated.
	 */
	@NonNull
	private final Observer<ResourceRepository.ResourceInfo> mLightShowsAudioObserver = new DelayedPlaybackObserver(this);

	/**
	 * Drops the tone silently unless the fragment is added, no show is running, and a CUE data
	 * view model exists and holds data. Because of the && short-circuit, handleTone runs only when
	 * possibleLightShowByTone accepts the trigger, and onToneHandled runs only when handleTone
	 * returns true.
	 */
	private void gotTrigger(@NonNull CUETone tone) {
		if (!isAdded()) {
			return;
		}

		if (mIsLightShowRunning) {
			return;
		}

		CUEDataViewModel cueDataViewModel = getCueDataViewModel();

		if (cueDataViewModel == null) {
			return;
		}

		final CUEData cueData = cueDataViewModel.getCueData().getValue();

		if (cueData == null) {
			return;
		}

		String trigger = tone.getTrigger();

		if (possibleLightShowByTone(cueData, trigger)
				&& mLightShowViewModel.handleTone(cueData, tone)) {
			onToneHandled(tone);
		}
	}

	@Keep
	public static BaseLightShowFragment newInstance() {
		return new BaseLightShowFragment();
	}

	/**
	 * Releases the previous player first, so at most one player is held. The result, which is also
	 * stored, may be null; processPlayRequest treats null as media not yet downloaded.
	 */
	@Nullable
	final MediaPlayer playMedia(@NonNull Context context, @NonNull String uri, float volume, long delayMs) {
		releaseMediaPlayer();

		mMediaPlayer = LightShowUtils.playTrack(context, uri, volume, delayMs);

		return mMediaPlayer;
	}

	/**
	 * The layer is made visible only when the UI is not blocked, but the color animation runs in
	 * both cases.
	 */
	private void processColorRequest(@NonNull ColorFlashResult colorRequest) {
		if (!isUiBlocked()) {
			mLightShowBackground.setVisibility(View.VISIBLE);
		}

		LightShowUtils.animateColor(mLightShowBackground, colorRequest.colorData, mPrimaryColor, colorRequest.looping);
	}

	/**
	 * With a url, the image is loaded together with its optional animation. Without a url, the
	 * animation runs on whatever the view already shows. With neither, only the visibility
	 * changes.
	 */
	private void processImageRequest(@NonNull AnimationFlashResult imageRequest) {
		if (!isUiBlocked()) {
			mLightShowImageForeground.setVisibility(View.VISIBLE);
		}

		if (imageRequest.url != null) {
			LightShowUtils.showImage(mLightShowImageForeground, imageRequest.url, imageRequest.animation);
		} else {
			if (imageRequest.animation != null) {
				mLightShowImageForeground.startAnimation(imageRequest.animation);
			}
		}
	}

	/**
	 * A looping link becomes an alert dialog tied to the current light show. A non-looping link is
	 * opened at once through an ACTION_VIEW intent.
	 */
	private void processLinkRequest(@NonNull UriFlashResult linkRequest) {
		if (linkRequest.looping) {
			LightShowUtils.createAlertDialog(
					requireContext(),
					linkRequest.uri,
					getLightShow()
			);
		} else {
			// Open web page using external browser
			Intent intent = new Intent(Intent.ACTION_VIEW, linkRequest.uri);

			requireContext().startActivity(intent);
		}
	}

	/**
	 * Play requests whose media was not available yet, keyed by path; a later request for the same
	 * path replaces the earlier one.
	 */
	Map<String, PlayRequest> mDelayedPlayback = new HashMap<>();

	private void processPlayRequest(@NonNull PlayRequest playRequest) {
		MediaPlayer mediaPlayer = playMedia(requireContext(), playRequest.path, playRequest.volume, playRequest.delay);

		// The request is kept under its path rather than dropped.
		if (mediaPlayer == null) {
			//media not prefetched, waiting for download
			mDelayedPlayback.put(playRequest.path, playRequest);
		}
	}

	private void processPrefetchRequest(@NonNull PrefetchRequest prefetchRequest) {
		// The request's url is passed on as the show id, which switches the CUE data view model to
		// that show.
		getCueDataViewModel().setShowId(prefetchRequest.url);
	}

	/**
	 * Every field is optional and is applied only when non-null; the rate is set independently of
	 * enabling. When enabled, stopStrobeAfter gets delay plus duration: for example, a delay of
	 * 500 and a duration of 2000 give 2500. When disabled, the strobe stops at once and delay and
	 * duration are ignored.
	 */
	private void processStrobeRequest(@NonNull StrobeRequest strobeRequest) {
		CameraController cameraController = getCameraController();

		if (strobeRequest.rate != null) {
			cameraController.setStrobeRate(strobeRequest.rate);
		}

		if (strobeRequest.enabled != null) {
			// A missing delay counts as 0.
			long delayInMs = 0L;

			if (strobeRequest.delay != null) {
				delayInMs = strobeRequest.delay;
			}

			if (strobeRequest.enabled) {
				cameraController.startStrobe(delayInMs);

				if (strobeRequest.duration != null) {
					cameraController.stopStrobeAfter(delayInMs + strobeRequest.duration);
				}
			} else {
				cameraController.stopStrobe();
			}
		}
	}

	private void processToneRequest(@NonNull ToneRequest toneRequest) {
		mToneViewModel.processTone(toneRequest.tone);
	}

	private void processTorchRequest(@NonNull TorchRequest torchRequest) {
		CameraController cameraController = getCameraController();
		// With a duration, the torch change is timed through the controller's *For methods;
		// without one, the torch is switched with no time limit.
		if (torchRequest.duration != null) {
			if (torchRequest.on) {
				cameraController.turnOnTorchFor(torchRequest.duration);
			} else {
				cameraController.turnOffTorchFor(torchRequest.duration);
			}
		} else {
			if (torchRequest.on) {
				cameraController.turnOnTorch();
			} else {
				cameraController.turnOffTorch();
			}
		}
	}

	private void processVibrateRequest(@NonNull VibrateRequest vibrateRequest) {
		// The request's content is not read, so every vibrate request makes the same call.
		LightShowUtils.vibrate(requireContext());
	}

	/**
	 * Release {@link MediaPlayer} if running
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Nulling the field makes a second call a no-op instead of releasing the player twice.
			mMediaPlayer = null;
		}
	}

	/**
	 * Check for required permissions. If not granted, request them
	 *
	 * @return true if all permissions have been granted
	 */
	protected boolean checkPermissions() {
		int recAudioPerm = requireActivity().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
		int cameraPerm = requireActivity().checkCallingOrSelfPermission(Manifest.permission.CAMERA);

		// A permission counts as granted unless it is exactly PERMISSION_DENIED, and both record
		// audio and camera are needed. If either is denied, the whole CAPTURE_PERMISSIONS set is
		// requested and false is returned at once, without waiting for the user.
		if (recAudioPerm != PackageManager.PERMISSION_DENIED && cameraPerm != PackageManager.PERMISSION_DENIED) {
			return true;
		} else {
			CUEPermissionController permissionController = getPermissionController();
			permissionController.requestPermissions(CAPTURE_PERMISSIONS);
			return false;
		}
	}

	protected LightShow getLightShow() {
		return mLightShowViewModel.getCurrentLightShow();
	}

	@Override
	protected CUETone getTone() {
		return mTone;
	}

	@Override
	public boolean isRunning() {
		return mIsLightShowRunning;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Sets up the view models and observers. The playing state is observed with the fragment
		// as owner; results, light shows and show status are observed with the view lifecycle
		// owner. The view models come from the activity, so fragments of the same activity share
		// them. The tone view model is built by a factory that wraps the CUE data view model.
		super.onActivityCreated(savedInstanceState);

		mPrimaryColor = ContextCompat.getColor(requireContext(), R.color.cue_primary_color);

		mLightShowViewModel = ViewModelProviders.of(requireActivity()).get(CUELightShowViewModel.class);
		LiveDataUtils.reObserve(mLightShowViewModel.getPlaying(), this, new LightShowStateObserver(this));
		LiveDataUtils.reObserve(mLightShowViewModel.getResults(), getViewLifecycleOwner(), new LightShowRequestObserver(this));

		CUEDataViewModel cueDataViewModel = getCueDataViewModel();

		LiveDataUtils.reObserve(cueDataViewModel.getLightShows(), getViewLifecycleOwner(), mLightShowsObserver);
		LiveDataUtils.reObserve(cueDataViewModel.getShowStatus(), getViewLifecycleOwner(), mLightShowsAudioObserver);

		mToneViewModel = ViewModelProviders.of(requireActivity(), new CUEViewModelFactory(cueDataViewModel)).get(CUEToneViewModel.class);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// If the context does not implement LightShowListener, mListener stays null and lifecycle
		// events are not forwarded.
		if (context instanceof LightShowListener) {
			mListener = (LightShowListener) context;
		}
	}

	/**
	 * Should be called after internal CUE data update
	 *
	 * @param cueData Actual CUE data
	 */
	@Override
	protected void onCUEDataUpdate(@NonNull CUEData cueData) {
		super.onCUEDataUpdate(cueData);

		// The theme color from the CUE data paints the root and, when the layout has one, the
		// camera overlay, which is also made visible.
		int themeColor = FaqFactory.getThemeColor(requireContext(), cueData);

		mRootView.setBackgroundColor(themeColor);

		if (mCameraOverlay != null) {
			mCameraOverlay.setVisibility(View.VISIBLE);
			mCameraOverlay.setBackgroundColor(themeColor);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cue_fragment_base_light_show, container, false);
	}

	@CallSuper
	protected void onLightShowCanceled() {
		// Check that light show is really running
		if (!mIsLightShowRunning) {
			return;
		}

		releaseLightShow();

		mIsLightShowRunning = false;

		if (mListener != null) {
			mListener.onLightShowCanceled();
		}
	}

	@CallSuper
	protected void onLightShowEnded(@NonNull LightShow show) {
		// Check that light show is really running
		if (!mIsLightShowRunning) {
			// Unlike cancel, ending only clears the flag and notifies the listener;
			// releaseLightShow is not called, so the player, camera and tone are not reset here.
			return;
		}

		mIsLightShowRunning = false;

		if (mListener != null) {
			mListener.onLightShowEnded();
		}
	}

	@CallSuper
	protected void onLightShowStarted(@NonNull LightShow show) {
		// A second start while running is ignored. Setting the flag makes gotTrigger drop further
		// tones until the show ends or is cancelled.
		if (mIsLightShowRunning) {
			return;
		}

		mIsLightShowRunning = true;

		if (mListener != null) {
			mListener.onLightShowStarted(getTone());
		}
	}

	@Override
	public void onStop() {
		// Any running show is cancelled before the superclass stops.
		onLightShowCanceled();
		super.onStop();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRootView = view.findViewById(R.id.light_show_root);
		// mCameraOverlay is nullable, and onCUEDataUpdate checks it before use.
		mCameraOverlay = view.findViewById(R.id.light_show_camera_overlay);
		mLightShowBackground = view.findViewById(R.id.light_show_color_background);
		mLightShowImageForeground = view.findViewById(R.id.light_show_image_foreground);
	}

	/**
	 * Each case casts to the request class that matches the code, so a request whose type code
	 * does not match its class throws ClassCastException. Codes with no case, including 9, return
	 * false and leave the request unhandled.
	 */
	protected boolean processRequest(@NonNull LightShowRequest request) {
		switch (request.type) {
			case 1:
				processTorchRequest((TorchRequest) request);
				return true;
			case 2:
				processStrobeRequest((StrobeRequest) request);
				return true;
			case 3:
				processToneRequest((ToneRequest) request);
				return true;
			case 4:
				processVibrateRequest((VibrateRequest) request);
				return true;
			case 5:
				processLinkRequest((UriFlashResult) request);
				return true;
			case 6:
				processColorRequest((ColorFlashResult) request);
				return true;
			case 7:
				processImageRequest((AnimationFlashResult) request);
				return true;
			case 8:
				processPlayRequest((PlayRequest) request);
				return true;
			case 10:
				processPrefetchRequest((PrefetchRequest) request);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Clears the tone, stops the view model, frees audio, resets the camera, restores the primary
	 * background color and clears the image, then resumes tone listening. It needs both
	 * onActivityCreated and onViewCreated to have run.
	 */
	protected void releaseLightShow() {
		mTone = null;
		mLightShowViewModel.stop();
		releaseMediaPlayer();
		getCameraController().resetCamera();

		mLightShowBackground.setBackgroundColor(mPrimaryColor);
		mLightShowImageForeground.setImageResource(0);

		startToneListening();
	}

	/**
	 * When this returns true, the color and image layers are not made visible, but their content
	 * still updates.
	 */
	protected boolean isUiBlocked() {
		return false;
	}

	/**
	 * Public entry for a detected tone; the tone is stored before gotTrigger's checks decide
	 * whether it starts anything.
	 */
	public void triggerTone(@NonNull CUETone tone) {
		mTone = tone;
		gotTrigger(tone);
	}

	/**
	 * Called after a tone handling
	 *
	 * @param tone Processed tone
	 */
	protected void onToneHandled(@NonNull CUETone tone) {

	}

	/**
	 * Check if tone trigger is supported
	 *
	 * @param cueData CUE data
	 * @param trigger Tone trigger
	 * @return true if tone trigger is supported
	 */
	boolean possibleLightShowByTone(@Nullable CUEData cueData, @Nullable String trigger) {
		// Accepts every trigger here; returning false for a trigger keeps handleTone from being
		// called for it.
		return true;
	}

	@Override
	protected boolean isToneRequired() {
		return false;
	}

	@Override
	protected int getCameraType() {
		return -1;
	}

	/**
	 * Field initializers run at construction, so this observer exists before onActivityCreated
	 * registers it, even though it is declared last.
	 */
	@NonNull
	private final Observer<Map<String, LightShow>> mLightShowsObserver = new ToneTriggerObserver(this);
}
