package com.selrodor.live.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrodor.live.CUEPermissionController;
import com.selrodor.live.R;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.PermissionState;

/**
 * Walks the user through one {@link OnboardingPageFragment} per missing permission group and
 * requests that group from its page. A granted group moves to the next page, a denied one keeps
 * the page. After the last page onboarding is stored as complete and the host is told.
 */
@Keep
public class CUEOnboardingFragment extends CUEDataFragment implements OnboardingPageFragment.PageSubmitListener {

	private static final int REQUEST_PERMISSIONS = 1;

	private String[][] mGroups;
	private int mPage;

	@Keep
	public static CUEOnboardingFragment newInstance() {
		return new CUEOnboardingFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cue_fragment_onboarding, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mGroups = PermissionState.groupPermissions(
				SupportFragmentUtils.checkPermissions(requireContext(), PermissionState.REQUIRED_PERMISSIONS));

		// A restored child page is kept.
		if (savedInstanceState == null) {
			showPage(0);
		}
	}

	@Override
	public void onPageSubmitClick(String[] permission, int page) {
		mPage = page;
		requestPermissions(permission, REQUEST_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode != REQUEST_PERMISSIONS) {
			return;
		}

		for (final int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}

		showPage(mPage + 1);
	}

	/**
	 * Shows the page at the given index, or completes onboarding once there is none left.
	 */
	private void showPage(int page) {
		if (page < mGroups.length) {
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.cue_onboarding_container, OnboardingPageFragment.create(mGroups[page], page, mGroups.length))
					.commitAllowingStateLoss();
			return;
		}

		// Read by PermissionState.hasAcceptedTerms.
		requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("pref:terms", true)
				.apply();

		SupportFragmentUtils.getListener(this, CUEPermissionController.class).onPermissionsAccepted();
	}
}
