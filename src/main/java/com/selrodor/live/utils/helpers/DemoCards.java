/*
 * Builds the list of demo cards to show from the data's per-demo flags. Cards appear in a fixed
 * order: light show, selfie cam, trivia, messaging, DJ. Each card pairs a numeric demo type with
 * title, subtitle and icon resource ids.
 */
package com.selrodor.live.utils.helpers;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;

import java.util.ArrayList;
import java.util.List;

public class DemoCards
{
	public static List<DemoCard> buildDemoCards( @NonNull final CUEData cueData )
	{
		// The capacity of 5 matches the five flags checked below, so the list never has to grow.
		final List<DemoCard> cards = new ArrayList<>( 5 );

		if ( cueData.hasDemoLightShow() )
		{
			// The demo type codes passed here (2, 3, 4, 6, 7) are handed back unchanged by
			// getDemoType.
			cards.add( new DemoCard( 2,
									 R.string.cue_demo_lightshow_title,
									 R.string.cue_demo_one_player,
									 R.drawable.cue_demo_ic_lightshows,
									 R.drawable.cue_demo_ic_one_player ) );
		}

		if ( cueData.hasDemoSelfieCam() )
		{
			cards.add( new DemoCard( 3,
									 R.string.cue_demo_selfiecam_title,
									 R.string.cue_demo_one_player,
									 R.drawable.cue_demo_ic_selfiecam,
									 R.drawable.cue_demo_ic_one_player ) );
		}

		if ( cueData.hasDemoTrivia() )
		{
			cards.add( new DemoCard( 4,
									 R.string.cue_demo_trivia_title,
									 R.string.cue_demo_one_player,
									 R.drawable.cue_demo_ic_trivia,
									 R.drawable.cue_demo_ic_one_player ) );
		}

		if ( cueData.hasDemoMessaging() )
		{
			// Messaging and DJ use the two-player subtitle and icon. The three cards above use the
			// one-player ones.
			cards.add( new DemoCard( 6,
									 R.string.cue_demo_messaging_title,
									 R.string.cue_demo_two_players,
									 R.drawable.cue_demo_ic_message,
									 R.drawable.cue_demo_ic_two_player ) );
		}

		if ( cueData.hasDemoDJMode() )
		{
			cards.add( new DemoCard( 7,
									 R.string.cue_demo_dj_title,
									 R.string.cue_demo_two_players,
									 R.drawable.cue_demo_ic_dj,
									 R.drawable.cue_demo_ic_two_player ) );
		}

		return cards;
	}

	/**
	 * Immutable holder of one card's type and resource ids, all fixed at construction.
	 */
	public static class DemoCard
	{
		private final int demoType;

		@StringRes
		private final int titleRes;

		@StringRes
		private final int subtitleRes;

		@DrawableRes
		private final int iconRes;

		@DrawableRes
		private final int iconAltRes;

		DemoCard( final int demoType,
				  @StringRes final int titleRes,
				  @StringRes final int subtextRes,
				  @DrawableRes final int iconRes,
				  @DrawableRes final int iconAltRes )
		{
			this.demoType = demoType;
			this.titleRes = titleRes;
			// The constructor's subtextRes argument is stored as subtitleRes.
			this.subtitleRes = subtextRes;
			this.iconRes = iconRes;
			this.iconAltRes = iconAltRes;
		}

		public int getDemoType()
		{
			return demoType;
		}

		@StringRes
		public int getTitleRes()
		{
			return titleRes;
		}

		@StringRes
		public int getSubtitleRes()
		{
			return subtitleRes;
		}

		@DrawableRes
		public int getIconRes()
		{
			return iconRes;
		}

		@DrawableRes
		public int getIconAltRes()
		{
			return iconAltRes;
		}
	}
}
