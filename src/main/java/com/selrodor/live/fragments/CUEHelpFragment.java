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
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEFaq;
import com.selrodor.live.utils.helpers.FaqFactory;

/**
 * Help screen: the FAQ (from the CUE data, or the default one) as questions that show their
 * answer on tap, and a contact link that sends an e-mail.
 */
@Keep
public class CUEHelpFragment extends CUEDataFragment {

	ViewGroup mSections;

	@Keep
	public static CUEHelpFragment newInstance() {
		return new CUEHelpFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.cue_fragment_help, container, false);

		mSections = root.findViewById(R.id.cue_help_sections);
		root.findViewById(R.id.cue_help_contact)
				.setOnClickListener(new HelpLinkClickListener(this, getString(R.string.cue_support_email)));

		return root;
	}

	/**
	 * Rebuilds the FAQ on every data update; null FAQs in the data give the default ones.
	 */
	@Override
	protected void onCUEDataUpdate(@NonNull CUEData cueData) {
		mSections.removeAllViews();

		final HelpSection section = new HelpSection(mSections);
		for (final CUEFaq faq : FaqFactory.localizeFaqs(requireContext(), cueData.getFaqs())) {
			section.addItem(getLayoutInflater(), faq);
		}
	}

	/**
	 * A group of FAQ items shown in one container.
	 */
	static class HelpSection {
		final ViewGroup mContainer;

		HelpSection(@NonNull ViewGroup container) {
			mContainer = container;
		}

		void addItem(@NonNull LayoutInflater inflater, @NonNull CUEFaq faq) {
			final View view = inflater.inflate(R.layout.cue_li_help_item, mContainer, false);
			final HelpItem item = new HelpItem(view, faq);

			view.setOnClickListener(new HelpItemClickListener(this, item));
			mContainer.addView(view);
		}

		/**
		 * One question with its answer, which is hidden until the question is tapped.
		 */
		static class HelpItem {
			final TextView mBody;

			HelpItem(@NonNull View view, @NonNull CUEFaq faq) {
				((TextView) view.findViewById(R.id.cue_help_item_title)).setText(faq.getTitle());
				mBody = view.findViewById(R.id.cue_help_item_body);
				mBody.setText(faq.getBody());
			}

			/**
			 * Shows the answer, or hides it again.
			 */
			void handleClick() {
				mBody.setVisibility(mBody.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		}
	}
}
