/*
 * Logs a playback error with the track name and error codes, then restores the volume through the
 * shared controller.
 */
package com.selrodor.live.utils.helpers;

import android.media.MediaPlayer;
import android.util.Log;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener
{
	final String trackName;
	final LightShowUtils.VolumeController volumeController;

	PlaybackErrorListener( final String trackName,
						   final LightShowUtils.VolumeController volumeController )
	{
		this.trackName = trackName;
		this.volumeController = volumeController;
	}

	@Override
	public boolean onError( final MediaPlayer mediaPlayer,
							final int what,
							final int extra )
	{
		Log.w( "LightShowUtils", "Fail to play track: " + trackName + " Error code=" + what + " Extra=" + extra );
		volumeController.restoreVolume();
		// Returning false marks the error as unhandled, so MediaPlayer also calls its completion
		// listener, if one is set.
		return false;
	}
}
