/*
 * Static helpers around the client configuration and trigger symbols. The API key lives in private
 * preferences and falls back to a string resource. That key is formatted into the endpoint URL,
 * which loadCueData downloads before switching to a repository fetch through ConfigSwitch. The
 * trigger helpers each scan the service's trigger array linearly and compare symbols with equals.
 */
package com.selrodor.live.utils.helpers;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrodor.live.R;
import com.selrodor.live.download.CueTrigger;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEService;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.CUETrigger;
import com.selrodor.live.model.CUETriggerable;
import com.selrodor.live.repository.DownloadRepository;

import java.util.List;

public class CueUtils
{
	public static void sendEmail( @NonNull final Context context,
								  @NonNull final String email )
	{
		final Intent i = new Intent( Intent.ACTION_SEND );
		i.setType( "text/plain" );
		// EXTRA_EMAIL takes a String array, so the single address is wrapped in a one-element
		// array.
		i.putExtra( Intent.EXTRA_EMAIL, new String[] { email } );
		i.putExtra( Intent.EXTRA_SUBJECT, context.getString( R.string.email_subject ) );

		// Wrapping the intent in a chooser lets the user pick the mail app each time instead of
		// using a stored default.
		context.startActivity( Intent.createChooser( i, "Send mail..." ) );
	}

	public static void saveApiKey( @NonNull final Context context, @Nullable final String apiKey )
	{
		final SharedPreferences prefs = context.getSharedPreferences( "cue_config", Context.MODE_PRIVATE );
		// Removing the entry on null makes getApiKey fall back to the cue_client_api_key resource,
		// rather than storing a null string.
		if ( apiKey == null )
		{
			prefs.edit().remove( "cue:apiKey" ).apply();
		}
		else
		{
			prefs.edit().putString( "cue:apiKey", apiKey ).apply();
		}
	}

	@SuppressLint( "HardwareIds" )
	@NonNull
	public static String getAndroidId( @NonNull final Context context )
	{
		return Settings.Secure.getString( context.getContentResolver(),
										  Settings.Secure.ANDROID_ID );
	}

	public static boolean isDefaultApiKey( @NonNull final Context context )
	{
		// Compares the effective key, stored or resource fallback, against a fixed placeholder
		// literal. Any key saved through saveApiKey that differs from it returns false.
		return "YOUR_DEFAULT_API_KEY".equals( getApiKey( context ) );
	}

	public static LiveData<CUEData> loadCueData( @NonNull final Context context )
	{
		final DownloadRepository downloader = new DownloadRepository( context );
		final CueTrigger request = new CueTrigger( getEndpointUrl( context ),
												   context.getString( R.string.cue_data_json_file ) );
		// The repository reports only a Boolean completion flag. The parsed data comes from a
		// separate fetch once that flag is true.
		final LiveData<Boolean> response = downloader.download( request );

		return Transformations.switchMap( response, new ConfigSwitch( context ) );
	}

	@NonNull
	public static String getApiKey( @NonNull final Context context )
	{
		final SharedPreferences prefs = context.getSharedPreferences( "cue_config", Context.MODE_PRIVATE );
		// The resource string is the default, so a key is returned even before saveApiKey has ever
		// run.
		return prefs.getString( "cue:apiKey", context.getString( R.string.cue_client_api_key ) );
	}

	@NonNull
	public static String getEndpointUrl( @NonNull final Context context )
	{
		final String apiKey = getApiKey( context );
		if ( apiKey == null )
		{
			throw new IllegalStateException( "Please add API key: <string name=\"cue_client_api_key\">API KEY HERE</string>" );
		}

		// The key is substituted as the first format argument of the endpoint template resource.
		return context.getString( R.string.cue_endpoint_url_template, apiKey );
	}

	public static CUETrigger findTrigger( @NonNull final CUETriggerable triggerable,
										  @NonNull final String symbolToFind )
	{
		final CUETrigger[] allTriggers = triggerable.getService().getTriggers();
		// A service without a trigger array is treated like one with no match, and null is
		// returned.
		if ( allTriggers == null )
		{
			return null;
		}

		// The first trigger whose symbol equals symbolToFind wins. Later duplicates are never
		// examined.
		for ( final CUETrigger trigger : allTriggers )
		{
			if ( trigger.getSymbol().equals( symbolToFind ) )
			{
				return trigger;
			}
		}

		return null;
	}

	public static long getTriggerTime( @NonNull final CUETriggerable triggerable,
									   @Nullable final String symbol,
									   final long defaultTime )
	{
		// A null symbol and a symbol with no match both return 0, not defaultTime.
		if ( symbol == null )
		{
			return 0;
		}

		for ( final CUETrigger trigger : triggerable.getService().getTriggers() )
		{
			if ( trigger.getSymbol().equals( symbol ) )
			{
				// The offset is added to the caller's base time. For example, offset 500 with
				// defaultTime 1000 gives 1500.
				return trigger.getTimeOffset() + defaultTime;
			}
		}

		return 0;
	}

	public static boolean matchesTone( @NonNull final CUETriggerable triggerable,
									   @NonNull final CUETone tone )
	{
		final String expectedSymbol = tone.getTrigger();
		final CUEService service = triggerable.getService();

		// A tone without a trigger symbol matches by service id alone. With a symbol, ids are
		// ignored and any trigger carrying that symbol matches.
		if ( TextUtils.isEmpty( expectedSymbol ) )
		{
			return ( service.getId() == tone.getId() );
		}

		for ( final CUETrigger trigger : service.getTriggers() )
		{
			if ( trigger.getSymbol().equals( expectedSymbol ) )
			{
				return true;
			}
		}

		return false;
	}

	public static boolean hasAnyTrigger( @NonNull final CUETriggerable triggerable,
										 @Nullable final List<String> symbols )
	{
		// A null or empty list returns false before the service's triggers are read.
		if ( symbols == null || symbols.isEmpty() )
		{
			return false;
		}

		// The outer loop runs over the triggers and the inner loop over the wanted symbols. The
		// first equal pair returns true.
		for ( final CUETrigger trigger : triggerable.getService().getTriggers() )
		{
			for ( final String symbol : symbols )
			{
				if ( trigger.getSymbol().equals( symbol ) )
				{
					return true;
				}
			}
		}

		return false;
	}
}
