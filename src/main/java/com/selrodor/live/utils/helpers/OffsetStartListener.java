package com.selrodor.live.utils.helpers;

import android.media.MediaPlayer;

final class OffsetStartListener implements MediaPlayer.OnPreparedListener
{
	final MediaPlayer player;
	final long offsetMs;

	OffsetStartListener( final MediaPlayer player,
						 final long offsetMs )
	{
		this.player = player;
		this.offsetMs = offsetMs;
	}

	/**
	 * Seeks to the offset and starts once prepared, using the stored player.
	 */
	@Override
	public void onPrepared( MediaPlayer mediaPlayer )
	{
		LightShowUtils.seekAndStart( player, offsetMs );
	}
}
