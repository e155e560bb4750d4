/*
 * Click handler that opens the image at the stored Uri through SelfieCamUtils, using the context
 * of the fragment's root container, so mRootContainer must be set when the click happens.
 */
package com.selrodor.live.fragments;

import android.net.Uri;
import android.view.View;

import com.selrodor.live.utils.helpers.SelfieCamUtils;

class UriClickListener implements View.OnClickListener {

	final CUESelfieCamFragment fragment;
	final Uri uri;

	UriClickListener(CUESelfieCamFragment fragment, Uri uri) {
		this.fragment = fragment;
		this.uri = uri;
	}

	@Override
	public void onClick(View v) {
		SelfieCamUtils.viewImage(fragment.mRootContainer.getContext(), uri);
	}
}
