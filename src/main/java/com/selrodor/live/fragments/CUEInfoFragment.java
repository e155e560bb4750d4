/*
 * Inflates the info layout and gives its e-mail label an EmailClickListener that holds this
 * fragment. A new view gets a new label lookup and a new listener each time.
 */
package com.selrodor.live.fragments;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrodor.live.R;

/**
 * Info screen: what the screen does, and the contact address, which sends an e-mail on tap.
 */
@Keep
public class CUEInfoFragment extends CUEDataFragment {

	TextView mEmailLabel;

	@Keep
	public static CUEInfoFragment newInstance() {
		return new CUEInfoFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View root = inflater.inflate(R.layout.cue_fragment_info, container, false);

		mEmailLabel = root.findViewById(R.id.cue_info_email);
		mEmailLabel.setOnClickListener(new EmailClickListener(this));

		return root;
	}
}
