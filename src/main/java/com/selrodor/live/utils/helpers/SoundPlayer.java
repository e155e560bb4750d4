/*
 * Plays four preloaded trivia sounds through one shared SoundPool held in static state.
 * initSoundPool must run once before play or stopAll, because the pool is null until then. For
 * each sound, loadedIds maps its id to the pool's sample id and streamIds maps it to the last
 * stream started.
 */
package com.selrodor.live.utils.helpers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.selrodor.live.R;

public class SoundPlayer
{
	/**
	 * Sound ids 1 to 4 are the keys of SOUND_RESOURCES. play expects one of these ids.
	 */
	private static final int[] SOUND_IDS = new int[] { 1, 2, 3, 4 };
	private static final SparseIntArray SOUND_RESOURCES = new SparseIntArray();
	static
	{
		SOUND_RESOURCES.put(1, R.raw.cue_rules_countdown);
		SOUND_RESOURCES.put(2, R.raw.cue_question_countdown);
		SOUND_RESOURCES.put(3, R.raw.cue_answer_correct);
		SOUND_RESOURCES.put(4, R.raw.cue_answer_incorrect);
	}

	private static SoundPool soundPool = null;
	private static SparseIntArray loadedIds = new SparseIntArray();
	private static SparseIntArray streamIds = new SparseIntArray();

	public static void initSoundPool( @NonNull final Context ctx )
	{
		// Repeated calls are ignored once a pool exists, so the sounds load only once.
		if ( soundPool != null )
		{
			return;
		}

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
		{
			final AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage( AudioAttributes.USAGE_GAME )
					.setContentType( AudioAttributes.CONTENT_TYPE_SONIFICATION )
					.build();

			soundPool = new SoundPool.Builder()
					.setAudioAttributes( attributes )
					.build();
		}
		else
		{
			// The older constructor allows at most one simultaneous stream.
			soundPool = new SoundPool( 1, AudioManager.STREAM_MUSIC, 1 );
		}

		for ( final int soundId : SOUND_IDS )
		{
			final int resId = SOUND_RESOURCES.get( soundId );

			// SoundPool.load returns a sample id right away, while decoding continues in the
			// background.
			final int loadedId = soundPool.load( ctx, resId, 1 );
			loadedIds.put( soundId, loadedId );
		}
	}

	public static void play( final int soundId, final boolean loop )
	{
		final int loadedId = loadedIds.get( soundId );
		final int streamId = streamIds.get( soundId );

		// Any earlier stream of the same sound is stopped first, so each sound plays at most once
		// at a time.
		if ( streamId > 0 )
		{
			soundPool.stop( streamId );
		}

		// A loop count of -1 repeats until stopped, and 0 plays once. Volume, priority and rate
		// are fixed.
		final int newStreamId = soundPool.play( loadedId, 1, 1, 1, loop ? -1 : 0, 1.0f );
		// SoundPool.play returns 0 on failure, and a stored 0 is skipped by the streamId > 0
		// checks.
		streamIds.put( soundId, newStreamId );
	}

	public static void stopAll()
	{
		for ( final int soundId : SOUND_IDS )
		{
			final int streamId = streamIds.get( soundId );
			if ( streamId > 0 )
			{
				soundPool.stop( streamId );
			}
		}
	}

}
