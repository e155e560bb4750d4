/*
 * Starts a media player once it is prepared, handing it and the stored event timestamp to
 * LightShowUtils.seekAndStart.
 */
package com.selrodor.live.utils.helpers;

import android.media.MediaPlayer;

final class OffsetStartListener implements MediaPlayer.OnPreparedListener
{
	final MediaPlayer player;
	final long eventTimestamp;

	OffsetStartListener( final MediaPlayer player,
						 final long eventTimestamp )
	{
		this.player = player;
		this.eventTimestamp = eventTimestamp;
	}

	@Override
	public void onPrepared( MediaPlayer mediaPlayer )
	{
		// Acts on the stored player rather than the callback argument.
		LightShowUtils.seekAndStart( player, eventTimestamp );
	}
}
