/*
 * Shows a list of demo cards built from CUE data and runs the chosen demo in a child fragment
 * container. Each demo flow is a back stack entry tagged cue-demo in the child fragment manager.
 * triggerTone pops the current flow and shows the fragment that CUEFragmentManager builds for the
 * tone. Permission and controller calls are forwarded to host objects resolved in onAttach, so the
 * fragment serves as both for its child flows. isRunning reports the state of a ToneFragment in
 * the flow slot, and back presses are handled only while a flow exists.
 */
package com.selrodor.live.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrodor.live.CUEController;
import com.selrodor.live.CUEControllerHolder;
import com.selrodor.live.CUEFragmentManager;
import com.selrodor.live.CUEPermissionController;
import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.DemoCards;
import com.selrodor.live.utils.helpers.DemoCards.DemoCard;

import java.util.List;

@SuppressWarnings({
		"WeakerAccess",
		"unused"
})
@Keep
public class CUEDemoListFragment extends CameraPreviewFragment implements CUEDemoTriggerFragment.DemoTriggerListener, CUEPermissionController, CUEControllerHolder {

	private static final String TAG = CUEDemoListFragment.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static final String DEMO_FLOW_TAG = "cue-demo";
	RecyclerView mList;
	View mToolbar;
	DemoAdapter mAdapter;
	private CUEPermissionController mPermissionController;
	private CUEControllerHolder mCueControllerHolder;
	private CUEFragmentManager mCUEFragmentManager;

	final boolean isFlowStarted() {
		// A flow counts as started when the child manager holds any fragment at all, not only the
		// tagged one.
		return !getChildFragmentManager().getFragments().isEmpty();
	}

	final void showFlowFragment(@NonNull Fragment fragment) {
		// Pushes a back stack entry named by the tag, which triggerTone later pops by name.
		// commitAllowingStateLoss lets this run after state is saved, but the change may be lost
		// on restore.
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.cue_demo_flow, fragment, DEMO_FLOW_TAG)
				.addToBackStack(DEMO_FLOW_TAG)
				.commitAllowingStateLoss();
	}

	@Override
	public boolean isRunning() {
		final Fragment frag = getChildFragmentManager().findFragmentByTag(DEMO_FLOW_TAG);

		// Returns false when no fragment has the tag or when the tagged fragment is not a
		// ToneFragment.
		return frag instanceof ToneFragment && ((ToneFragment) frag).isRunning();
	}

	@Keep
	public static CUEDemoListFragment newInstance() {
		return new CUEDemoListFragment();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// triggerTone depends on this manager, so a tone must not be triggered before this point.
		mCUEFragmentManager = new CUEFragmentManager(getChildFragmentManager(), DEMO_FLOW_TAG);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host controllers are resolved here, before any of the forwarding methods below can
		// run.
		mPermissionController = SupportFragmentUtils.getListener(this, CUEPermissionController.class);

		mCueControllerHolder = SupportFragmentUtils.getListener(this, CUEControllerHolder.class);

		final FragmentManager fm = getChildFragmentManager();

		fm.addOnBackStackChangedListener(new BackStackChangedListener(this));
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only while a flow exists, and the pop goes through this fragment's own
		// manager, not the child manager.
		return isFlowStarted() && SupportFragmentUtils.handleBackPress(requireFragmentManager());
	}

	/**
	 * Should be called after internal CUE data update
	 *
	 * @param cueData Actual CUE data
	 */
	@Override
	protected void onCUEDataUpdate(@NonNull CUEData cueData) {
		// A new adapter and layout manager are built on every update instead of changing the
		// items. mList comes from onCreateView, so the view must exist by then.
		List<DemoCard> demoCards = DemoCards.buildDemoCards(cueData);

		mAdapter = new DemoAdapter(requireContext(), demoCards, new DemoListItemClickListener(this));

		LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);

		mList.setLayoutManager(layoutManager);
		mList.setAdapter(mAdapter);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.cue_fragment_demo_list, container, false);

		mList = root.findViewById(R.id.cue_demo_list);
		mToolbar = root.findViewById(R.id.app_bar_container);

		return root;
	}

	@Override
	public void onPermissionsAccepted() {
		mPermissionController.onPermissionsAccepted();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Demo mode is set again on every start.
		setMode(CUEController.MODE_DEMO);
	}

	@Override
	public void requestPermissions(@NonNull String[] permissions) {
		mPermissionController.requestPermissions(permissions);
	}

	@Override
	public void setMode(int mode) {
		mCueControllerHolder.setMode(mode);
	}

	@Override
	public void startToneListening() {
		mCueControllerHolder.startToneListening();
	}

	@Override
	public void stopToneListening() {
		mCueControllerHolder.stopToneListening();
	}

	// The tagged flow entries are popped before the new fragment is shown, so a new demo replaces
	// the current one instead of stacking on top of it.
	public void triggerTone(@NonNull CUETone tone) {
		// Clear only demo fragments
		getChildFragmentManager().popBackStack(DEMO_FLOW_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		Fragment fragment = mCUEFragmentManager.triggerDemoTone(tone);

		showFlowFragment(fragment);
	}

	@Override
	public void onDemoLoadingFinished(@NonNull String tone) {
	}

	@Override
	protected int getCameraType() {
		return Integer.MIN_VALUE;
	}

	// Binds each DemoCard's title, subtitle, icon and alternate icon resources to a row. The list
	// is kept as passed in, and every row shares one click listener, which receives only the
	// clicked view.
	static class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.DemoViewHolder> {
		private final LayoutInflater inflater;
		@NonNull
		private final View.OnClickListener clickListener;
		private final List<DemoCard> items;

		DemoCard getItem(@IntRange(from = 0) int pos) {
			return items.get(pos);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		private DemoAdapter(@NonNull Context context, @NonNull List<DemoCard> demoCards, @NonNull View.OnClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.clickListener = listener;
			this.items = demoCards;
		}

		@Override
		public void onBindViewHolder(@NonNull DemoViewHolder holder, int position) {
			DemoCard demoCard = items.get(position);

			holder.title.setText(demoCard.getTitleRes());
			holder.description.setText(demoCard.getSubtitleRes());
			holder.icon.setImageResource(demoCard.getIconRes());
			holder.persons.setImageResource(demoCard.getIconAltRes());
		}

		@Override
		@NonNull
		public DemoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View root = inflater.inflate(R.layout.cue_li_demo_item, parent, false);

			root.setOnClickListener(clickListener);

			return new DemoViewHolder(root);
		}

		/**
		 * Holds the row's four views, found once when the holder is created, so binding does not
		 * look them up again.
		 */
		private static class DemoViewHolder extends RecyclerView.ViewHolder {

			private final TextView title;
			private final TextView description;
			private final ImageView icon;
			private final ImageView persons;

			DemoViewHolder(View root) {
				super(root);

				this.title = root.findViewById(R.id.cue_demo_item_title);
				this.description = root.findViewById(R.id.cue_demo_item_description);
				this.icon = root.findViewById(R.id.cue_demo_item_icon);
				this.persons = root.findViewById(R.id.cue_demo_item_persons);
			}
		}
	}
}
