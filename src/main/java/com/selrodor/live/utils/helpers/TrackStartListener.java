package com.selrodor.live.utils.helpers;

import android.media.MediaPlayer;

final class TrackStartListener implements MediaPlayer.OnPreparedListener
{
	final MediaPlayer player;
	final long offsetMs;

	TrackStartListener( final MediaPlayer player,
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
