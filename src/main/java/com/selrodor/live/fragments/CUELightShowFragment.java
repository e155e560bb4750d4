package com.selrodor.live.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.repository.ScoreRepository;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.viewmodel.CUEScoreViewModel;
import com.selrodor.live.viewmodel.lightshow.ExtensionRequest;
import com.selrodor.live.viewmodel.lightshow.LightShowRequest;

/**
 * The "Live" screen: plays light shows, ranks this device at each show start and shows the winner
 * form at the show's end. Extension flashes take a crowd photo or a short video.
 */
@Keep
public class CUELightShowFragment extends BaseLightShowFragment {

	@Nullable
	ScoreRepository.LeaderboardResult mScoreResult;
	boolean mSubmitted;
	View mSubmitForm;

	private View mForm;
	private TextView mFormTitle;
	private EditText mNameInput;
	private EditText mEmailInput;
	private EditText mPhoneInput;

	private CUEScoreViewModel mScoreViewModel;
	/**
	 * The show that was ranked; the form's details go to its service.
	 */
	@Nullable
	private LightShow mRankedShow;
	private boolean mCanceling;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Keep
	public static CUELightShowFragment newInstance() {
		return new CUELightShowFragment();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mForm = view.findViewById(R.id.cue_light_show_form);
		mFormTitle = view.findViewById(R.id.cue_light_show_form_title);
		mNameInput = view.findViewById(R.id.cue_light_show_form_name);
		mEmailInput = view.findViewById(R.id.cue_light_show_form_email);
		mPhoneInput = view.findViewById(R.id.cue_light_show_form_phone);
		mSubmitForm = view.findViewById(R.id.cue_light_show_form_submit);
		mSubmitForm.setOnClickListener(new SubmitFormClickListener(this));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mScoreViewModel = ViewModelProviders.of(this).get(CUEScoreViewModel.class);
		LiveDataUtils.reObserve(mScoreViewModel.getRankResult(), getViewLifecycleOwner(), new LightShowScoreObserver(this));
		LiveDataUtils.reObserve(mScoreViewModel.getSubmitResult(), getViewLifecycleOwner(), new LightShowSubmittedObserver(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		mScoreViewModel.startRanking();
	}

	@Override
	public void onStop() {
		mScoreViewModel.stopRanking();
		super.onStop();
	}

	/**
	 * Submits this device's score; LightShowScoreObserver keeps a winning rank.
	 */
	@Override
	protected void onLightShowStarted(@NonNull LightShow show) {
		final boolean started = !isRunning();
		super.onLightShowStarted(show);
		final CUEData cueData = getCueDataViewModel().getCueData().getValue();
		if (!started || cueData == null) {
			return;
		}
		mScoreResult = null;
		mSubmitted = false;
		mRankedShow = show;
		mScoreViewModel.requestLightShowRank(cueData, show.getService(), show.getWinnerThreshold());
	}

	/**
	 * A winner gets the form; everyone else is released at once.
	 */
	@Override
	protected void onLightShowEnded(@NonNull LightShow show) {
		final boolean ended = isRunning();
		super.onLightShowEnded(show);
		if (!ended) {
			return;
		}
		if (mScoreResult != null && mScoreResult.getQualified()) {
			final ScoreRepository.RankResponse rank = mScoreResult.getRankInfo();
			mFormTitle.setText(getString(R.string.cue_light_show_form_title, rank.getRank(), rank.getTotal()));
			mSubmitForm.setEnabled(true);
			mForm.setVisibility(View.VISIBLE);
		} else {
			releaseLightShow();
		}
	}

	@Override
	protected void onLightShowCanceled() {
		mCanceling = true;
		super.onLightShowCanceled();
		mCanceling = false;
	}

	/**
	 * A losing rank that arrives while the show still plays ends it as a cancel, so the screen is
	 * free for the next tone.
	 */
	@Override
	protected void releaseLightShow() {
		if (isRunning() && !mCanceling) {
			onLightShowCanceled();
			return;
		}
		mHandler.removeCallbacksAndMessages(null);
		stopCameraRecording();
		mForm.setVisibility(View.GONE);
		super.releaseLightShow();
	}

	@Override
	protected boolean hasRecorder() {
		return true;
	}

	@Override
	protected boolean isCaptureEnabled() {
		return true;
	}

	@Override
	protected boolean isUiBlocked() {
		return mForm.getVisibility() == View.VISIBLE;
	}

	void submitForm() {
		if (mRankedShow == null) {
			return;
		}
		mSubmitForm.setEnabled(false);
		mScoreViewModel.submitScore(mRankedShow.getService(), mNameInput.getText().toString(),
				mEmailInput.getText().toString(), mPhoneInput.getText().toString());
	}

	@Override
	protected boolean processRequest(@NonNull LightShowRequest request) {
		if (request.type != 9) {
			return super.processRequest(request);
		}
		processExtensionRequest((ExtensionRequest) request);
		return true;
	}

	/**
	 * A magnitude above 0 records that many seconds of video, with tone listening paused for the
	 * microphone; otherwise a photo is taken and saved to the gallery.
	 */
	private void processExtensionRequest(@NonNull ExtensionRequest request) {
		if (request.magnitude <= 0) {
			getCameraController().takePicture(new LightShowPictureCallback(this));
			return;
		}
		stopToneListening();
		if (getCameraController().startRecording()) {
			mHandler.postDelayed(new StopRecordingRunnable(this), request.magnitude * 1000L);
		} else {
			restoreToneListening();
		}
	}

	void stopCameraRecording() {
		getCameraController().stopRecording();
	}

	void restoreToneListening() {
		startToneListening();
	}
}
