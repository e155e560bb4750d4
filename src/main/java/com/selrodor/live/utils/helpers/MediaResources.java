/*
 * Classifies resource URLs by bundle prefix and file extension, and makes remote ones locally
 * available. ensureCached is blocking. Audio is downloaded to a cache file, and images are
 * prefetched into Fresco's disk cache while the thread waits on a latch. Bundled URLs are instead
 * resolved to resource ids by name, under the drawable or raw type chosen by the same extension
 * checks.
 */
package com.selrodor.live.utils.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.Size;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.selrodor.live.R;
import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.utils.IoUtils;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class MediaResources
{
	public static boolean isBundleResource( @NonNull final Context context, @Nullable String url )
	{
		if ( TextUtils.isEmpty( url ) )
		{
			return false;
		}

		final String bundleFilename = context.getString( R.string.cue_bundle_filename );
		// Bundled resources are recognised by a prefix taken from a string resource, not by a URI
		// scheme.
		return url.startsWith( bundleFilename );
	}

	public static boolean isImageFile( @Nullable String url )
	{
		if ( TextUtils.isEmpty( url ) )
		{
			return false;
		}

		return hasExtension( url, "gif", "png", "jpg", "jpeg" );
	}

	public static boolean isAudioFile( @Nullable String url )
	{
		if ( TextUtils.isEmpty( url ) )
		{
			return false;
		}

		return hasExtension( url, "wav", "mp3" );
	}

	@WorkerThread
	public static boolean ensureCached( @NonNull final Context ctx, @NonNull final String url )
	{
		// Bundled URLs return false early, because they ship in the app and need no caching. Audio
		// is checked before image, and any other extension is tracked and reported as not cached.
		if ( isBundleResource( ctx, url ) )
		{
			return false;
		}

		if ( isAudioFile( url ) )
		{
			return downloadToFile( ctx, url );
		}

		if ( isImageFile( url ) )
		{
			return prefetchImage( url );
		}

		Analytics.track( ctx, "Unknown resource type: " + url );
		return false;
	}

	/**
	 * Classifies by extension only and does not check the bundle prefix. The returned strings
	 * match the resource types used in getBundleResourceId.
	 */
	public static String getResourceType( @NonNull String resourceUrl )
	{
		if ( isImageFile( resourceUrl ) )
		{
			return "drawable";
		}
		else if ( isAudioFile( resourceUrl ) )
		{
			return "raw";
		}
		else
		{
			return "unknown";
		}
	}

	@DrawableRes
	@RawRes
	public static int getBundleResourceId( @NonNull Context context, @NonNull String resourceUrl )
	{
		if ( TextUtils.isEmpty( resourceUrl ) )
		{
			return 0;
		}

		final String bundleFilename = context.getString( R.string.cue_bundle_filename );
		if ( !resourceUrl.startsWith( bundleFilename ) )
		{
			return 0;
		}

		// The name is everything after the prefix. For example, with prefix P/ the URL
		// P/My-Icon.png gives the name My-Icon.png.
		final int index = resourceUrl.lastIndexOf( bundleFilename ) + bundleFilename.length();
		final String name = resourceUrl.substring( index );
		// A URL that is exactly the prefix has no name and resolves to 0.
		if ( name.length() == 0 )
		{
			return 0;
		}

		final String type;
		if ( isImageFile( resourceUrl ) )
		{
			type = "drawable";
		}
		else if ( isAudioFile( resourceUrl ) )
		{
			type = "raw";
		}
		else
		{
			Analytics.track( context, "Unknown resource type: " + resourceUrl );
			return 0;
		}

		final int dotPosition = name.lastIndexOf( '.' );
		// The extension is dropped, letters are lowercased and hyphens are removed, so My-Icon.png
		// is looked up as myicon. Resource names are lowercase.
		final String rawName = name.substring( 0, dotPosition ).toLowerCase().replace( "-", "" );
		final Resources res = context.getResources();
		// getIdentifier returns 0 when no resource of that name and type exists, which matches the
		// other failure returns here.
		return res.getIdentifier( rawName, type, context.getPackageName() );
	}

	private static boolean hasExtension( @NonNull @Size( min = 4 ) String filename,
										 @NonNull String... extensions )
	{
		if ( filename.length() > 3 )
		{
			// Only the last four characters are lowercased and tested with endsWith. For example,
			// photo.PNG becomes .png, which ends with png. Strings of three or fewer characters
			// always return false.
			filename = filename.substring( filename.length() - 4 ).toLowerCase();
			for ( String extension : extensions )
			{
				if ( filename.endsWith( extension ) )
				{
					return true;
				}
			}
		}

		return false;
	}

	private static boolean downloadToFile( @NonNull final Context ctx,
										   @NonNull final String url )
	{
		// The target path comes from LightShowUtils.buildCachePath, so the light show code can
		// find the file under the same name.
		final String path = LightShowUtils.buildCachePath( ctx, url );
		return IoUtils.downloadFile( url, new File( path ) );
	}

	private static boolean prefetchImage( @NonNull final String url )
	{
		final ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource( Uri.parse( url ) )
				.setResizeOptions( new ResizeOptions(1920, 1920) )
				.build();

		final CountDownLatch latch = new CountDownLatch( 1 );
		final ImagePipeline pipeline = Fresco.getImagePipeline();

		// An image already in the disk cache counts as cached without starting a prefetch.
		if ( pipeline.isInDiskCacheSync( request ) )
		{
			return true;
		}

		final DataSource<Void> continuation = pipeline.prefetchToDiskCache( request, null );
		// CallerThreadExecutor runs the callbacks on whichever thread delivers them. This is
		// required because the calling thread is blocked on the latch and could not run them
		// itself.
		continuation.subscribe( new ImageCacheSubscriber( url, latch ), CallerThreadExecutor.getInstance() );

		try
		{
			// An interrupt ends the wait early; the flag is restored and nothing counts as cached.
			latch.await();
		}
		catch ( InterruptedException e )
		{
			Thread.currentThread().interrupt();
			return false;
		}

		// The latch has been released by a terminal callback, so the data source's failure state
		// is final here.
		return !continuation.hasFailed();
	}
}
