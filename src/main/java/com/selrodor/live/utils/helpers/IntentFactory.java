/*
 * Builds view intents: a chooser around an arbitrary URI, and a geo URI that queries a latitude,
 * longitude and optional label.
 */
package com.selrodor.live.utils.helpers;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class IntentFactory
{
	public static Intent createChooserIntent( @NonNull final String uriString,
											  @Nullable final String title )
	{
		final Uri uri = Uri.parse( uriString );
		final Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		// The title may be null. The chooser then shows without a custom heading.
		return Intent.createChooser( intent, title );
	}

	public static Intent createMapIntent( final double latitude,
										  final double longitude,
										  @Nullable final String label,
										  @Nullable final String title )
	{
		// For example, latitude 1.5, longitude 2.25 and label "A B" give
		// geo:0,0?q=1.5,2.25(A%20B).
		String geoUrl = "geo:0,0?q=" + latitude + "," + longitude;
		if ( !TextUtils.isEmpty( label ) )
		{
			geoUrl += ( "(" + Uri.encode( label ) + ")" );
		}

		final Uri mapUri = Uri.parse( geoUrl );
		return new Intent( Intent.ACTION_VIEW, mapUri );
	}
}
