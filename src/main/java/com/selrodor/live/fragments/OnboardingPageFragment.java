/*
 * One page of a permission onboarding flow. create stores the permissions, the page position and
 * the page count as arguments. onViewCreated picks an animation or image, a background color and
 * texts from the first permission. The submit button gets a PageSubmitClickListener built with
 * this fragment, the permissions and the page. The PageSubmitListener is obtained in onAttach and
 * cleared in onDetach.
 */
package com.selrodor.live.fragments;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selrodor.live.R;
import com.selrodor.live.utils.SupportFragmentUtils;

import java.util.Arrays;

public class OnboardingPageFragment extends Fragment {

	/**
	 * Callback that receives a page's permission array and its page index.
	 */
	interface PageSubmitListener {
		void onPageSubmitClick(String[] permission, @IntRange(from = 0) int page);
	}

	PageSubmitListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		listener = SupportFragmentUtils.getListener(this, PageSubmitListener.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cue_fragment_onboarding_page, container, false);
	}

	@Override
	public void onDetach() {
		listener = null;

		super.onDetach();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Bundle arguments = getArguments();
		// Arguments are expected from create; a missing permission array throws
		// IllegalArgumentException.
		String[] permissions = arguments.getStringArray(ARG_PERM);

		if (permissions == null) {
			throw new IllegalArgumentException("arg:perm shouldn't be null");
		}

		LottieAnimationView image = view.findViewById(R.id.cue_onboarding_image);
		TextView title = view.findViewById(R.id.cue_onboarding_title);
		TextView description = view.findViewById(R.id.cue_onboarding_description);
		Button submit = view.findViewById(R.id.cue_onboarding_submit);

		// Only the first permission selects the content, and an empty array throws
		// ArrayIndexOutOfBoundsException. Write-external-storage reuses the camera resources,
		// location shows a static drawable instead of an animation, and any other permission
		// throws.
		switch (permissions[0]) {
			case Manifest.permission.CAMERA:
				image.setAnimation(R.raw.cue_onboard_camera);
				image.setBackgroundResource(R.color.cue_onboarding_image_background_camera);
				title.setText(R.string.cue_onboarding_title_camera);
				description.setText(R.string.cue_onboarding_description_camera);
				submit.setText(R.string.cue_onboarding_submit_camera);
				break;
			case Manifest.permission.WRITE_EXTERNAL_STORAGE:

				image.setAnimation(R.raw.cue_onboard_camera);
				image.setBackgroundResource(R.color.cue_onboarding_image_background_camera);
				title.setText(R.string.cue_onboarding_title_camera);
				description.setText(R.string.cue_onboarding_description_camera);
				submit.setText(R.string.cue_onboarding_submit_camera);
				break;
			case Manifest.permission.RECORD_AUDIO:
				image.setAnimation(R.raw.cue_onboard_mic);
				image.setBackgroundResource(R.color.cue_onboarding_image_background_mic);
				title.setText(R.string.cue_onboarding_title_mic);
				description.setText(R.string.cue_onboarding_description_mic);
				submit.setText(R.string.cue_onboarding_submit_mic);
				break;
			case Manifest.permission.ACCESS_FINE_LOCATION:
				image.setImageResource(R.drawable.cue_onboarding_locations);
				image.setBackgroundResource(R.color.cue_onboarding_image_background_location);
				title.setText(R.string.cue_onboarding_title_locations);
				description.setText(R.string.cue_onboarding_description_locations);
				submit.setText(R.string.cue_onboarding_submit_locations);
				break;
			default: {
				throw new IllegalArgumentException("Fail to find resources for permissions " + Arrays.toString(permissions));
			}
		}

		// Defaults to 0 when the argument is absent.
		int page = arguments.getInt(ARG_POSITION);

		submit.setOnClickListener(new PageSubmitClickListener(this, permissions, page));
	}

	private static final String ARG_PERM = "arg:perm";
	private static final String ARG_POSITION = "arg:position";
	private static final String ARG_PAGES = "arg:pages";

	/**
	 * The position and page-count ranges are lint annotations only. The Bundle's 8 is only its
	 * initial capacity.
	 */
	static OnboardingPageFragment create(String[] permission, @IntRange(from = 0, to = 3) int position, @IntRange(from = 2, to = 4) int pages) {
		final Bundle args = new Bundle(8);

		args.putStringArray(ARG_PERM, permission);
		args.putInt(ARG_POSITION, position);
		args.putInt(ARG_PAGES, pages);

		OnboardingPageFragment fragment = new OnboardingPageFragment();

		fragment.setArguments(args);

		return fragment;
	}
}
