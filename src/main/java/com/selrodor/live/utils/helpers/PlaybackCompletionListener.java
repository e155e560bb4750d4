package com.selrodor.live.utils.helpers;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final LightShowUtils.VolumeController callback;
	final MediaPlayer player;

	PlaybackCompletionListener( final LightShowUtils.VolumeController callback,
								final MediaPlayer player )
	{
		this.callback = callback;
		this.player = player;
	}

	/**
	 * Restores volume before releasing the player; the player can't be used after release.
	 */
	@Override
	public void onCompletion( MediaPlayer mediaPlayer )
	{
		callback.restoreVolume();
		player.release();
	}
}
