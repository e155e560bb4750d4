/*
 * On playback completion, restores the volume through the shared controller and then releases the
 * player.
 */
package com.selrodor.live.utils.helpers;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final LightShowUtils.VolumeController volumeController;
	final MediaPlayer player;

	PlaybackCompletionListener( final LightShowUtils.VolumeController volumeController,
								final MediaPlayer player )
	{
		this.volumeController = volumeController;
		this.player = player;
	}

	@Override
	public void onCompletion( MediaPlayer mediaPlayer )
	{
		// The volume is restored before release, so it returns to its prior level even though this
		// player can no longer be used.
		volumeController.restoreVolume();
		player.release();
	}
}
