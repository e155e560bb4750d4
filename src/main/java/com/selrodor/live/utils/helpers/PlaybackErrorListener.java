package com.selrodor.live.utils.helpers;

import android.media.MediaPlayer;
import android.util.Log;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener
{
	final String trackName;
	final LightShowUtils.VolumeController callback;

	PlaybackErrorListener( final String trackName,
						   final LightShowUtils.VolumeController callback )
	{
		this.trackName = trackName;
		this.callback = callback;
	}

	/**
	 * Returning false makes MediaPlayer call its completion listener as well, so the volume may be
	 * restored twice.
	 */
	@Override
	public boolean onError( final MediaPlayer mediaPlayer,
							final int what,
							final int extra )
	{
		Log.w( "LightShowUtils", "Fail to play track: " + trackName + " Error code=" + what + " Extra=" + extra );
		callback.restoreVolume();
		return false;
	}
}
