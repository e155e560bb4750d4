package com.selrodor.live.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.selrodor.live.utils.SupportFragmentUtils;

/**
 * Invitation screen whose submit click goes to the host's {@link InvitationListener}.
 */
public class CUEInvitationFragment extends Fragment {

	public interface InvitationListener {
		void onInvitationSubmitClick();
	}

	InvitationListener mListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mListener = SupportFragmentUtils.getListener(this, InvitationListener.class);
	}
}
