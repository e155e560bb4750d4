/*
 * Gathers the remote image URLs a selfie cam, light show or trivia game needs, and caches a set of
 * URLs through MediaResources. Sets remove duplicate URLs before caching. Bundled URLs are
 * filtered out when collecting filters, light show flashes and the trivia sponsor image.
 */
package com.selrodor.live.utils.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selrodor.live.model.lightshow.Flash;
import com.selrodor.live.model.lightshow.LightShow;
import com.selrodor.live.model.selfiecam.Filter;
import com.selrodor.live.model.selfiecam.SelfieCam;
import com.selrodor.live.model.trivia.TriviaGame;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourceUrls
{
	public static Set<String> collectSelfieCamUrls( @NonNull final Context context,
													@NonNull final SelfieCam selfieCam )
	{
		final Set<String> urls = new HashSet<>();

		// The bottom image is added without the empty and bundle checks applied to filter URLs.
		urls.add( selfieCam.getBottomImageUrl() );

		final List<Filter> filters = selfieCam.getFilters();
		if ( filters == null )
		{
			// Without a filter list, the set holds only the bottom image URL.
			return urls;
		}

		for ( final Filter filter : filters )
		{
			final String filterUrl = filter.getUrl();
			if ( !MediaResources.isBundleResource( context, filterUrl ) )
			{
				urls.add( filterUrl );
			}
		}

		return urls;
	}

	public static Set<String> collectLightShowUrls( @NonNull final Context context,
													@NonNull final LightShow lightShow )
	{
		final Set<String> urls = new HashSet<>();
		final List<Flash> sequence = lightShow.getSequence();

		for ( final Flash flash : sequence )
		{
			final String url = flash.getUrl();
			if ( TextUtils.isEmpty( url ) )
			{
				// Flashes without a URL are skipped.
				continue;
			}

			if ( !MediaResources.isBundleResource( context, url ) )
			{
				urls.add( url );
			}
		}

		return urls;
	}

	public static Set<String> collectTriviaUrls( @NonNull final Context context,
												 @NonNull final TriviaGame game )
	{
		final Set<String> urls = new HashSet<>();
		final String sponsorImageURL = game.getSponsorImageURL();

		// The sponsor image is included only when it is set and not bundled, so the result holds
		// at most one URL.
		if ( !TextUtils.isEmpty( sponsorImageURL ) && !MediaResources.isBundleResource( context, sponsorImageURL ) )
		{
			urls.add( sponsorImageURL );
		}

		return urls;
	}

	/**
	 * Calls ensureCached for each URL in turn on the calling thread, which blocks, and returns how
	 * many succeeded. Bundled, unknown-type and failed URLs add nothing.
	 */
	public static int cacheUrls( @NonNull final Context context,
								  @NonNull final Set<String> urls )
	{
		int count = 0;

		for ( final String url : urls )
		{
			if ( MediaResources.ensureCached( context, url ) )
			{
				count++;
			}
		}

		return count;
	}
}
