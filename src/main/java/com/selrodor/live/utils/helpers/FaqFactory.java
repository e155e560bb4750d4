/*
 * Supplies the theme color and the FAQ list for the help screens. Missing data falls back to
 * resources. When no FAQs are given, defaults are built from the paired title and body string
 * arrays. Every title and body then has each configured template literal replaced by the app name,
 * and is run through String.format with the app name.
 */
package com.selrodor.live.utils.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEFaq;

public class FaqFactory
{
	@ColorInt
	public static int getThemeColor( @NonNull final Context ctx,
									 @Nullable final CUEData cueData )
	{
		if ( cueData == null )
		{
			// A null CUEData yields the library's primary color resource.
			return ctx.getResources().getColor( R.color.cue_primary_color );
		}

		final Integer color = cueData.getClientThemeColor();
		// A client color is used only when the data actually carries one. A null Integer falls
		// back to the same resource color.
		return ( color != null)
				? color
				: ctx.getResources().getColor( R.color.cue_primary_color );
	}

	@NonNull
	public static CUEFaq[] localizeFaqs( @NonNull final Context context,
										 @Nullable final CUEFaq[] cueFaqs )
	{
		CUEFaq[] faqs = cueFaqs;
		if ( faqs == null )
		{
			// Default FAQs are already formatted with the app name here and are formatted again by
			// fillTemplate below.
			faqs = defaultFaqs( context );
		}

		final Resources res = context.getResources();
		final String appName = res.getString( R.string.cue_app_name );
		final String[] allTemplates = res.getStringArray( R.array.cue_app_name_templates );
		final CUEFaq[] localized = new CUEFaq[faqs.length];

		for ( int i = 0; i < faqs.length; i++ )
		{
			final String title = fillTemplate( faqs[i].getTitle(), appName, allTemplates );
			final String body = fillTemplate( faqs[i].getBody(), appName, allTemplates );
			// New CUEFaq objects are created, so the input array and its elements are not
			// modified.
			localized[i] = new CUEFaq( title, body );
		}

		return localized;
	}

	@NonNull
	private static CUEFaq[] defaultFaqs( @NonNull final Context ctx )
	{
		final Resources res = ctx.getResources();
		final String appName = res.getString( R.string.cue_app_name );
		final String[] allTitles = res.getStringArray( R.array.cue_help_titles );
		final String[] allBodies = res.getStringArray( R.array.cue_help_bodies );

		// Titles and bodies are paired by index, so arrays of different lengths throw before any
		// FAQ is built.
		if ( allTitles.length != allBodies.length )
		{
			throw new IllegalStateException( "FAQ titles number doesn't match answers number" );
		}

		final CUEFaq[] faqs = new CUEFaq[allTitles.length];

		for ( int i = 0; i < allTitles.length; i++ )
		{
			// The app name is the only format argument, so only a first-argument specifier such as
			// %s or %1$s is filled.
			final String title = String.format( allTitles[i], appName );
			final String body = String.format( allBodies[i], appName );
			faqs[i] = new CUEFaq( title, body );
		}

		return faqs;
	}

	private static String fillTemplate( @NonNull final String text,
										@NonNull final String appName,
										@NonNull final String[] allTemplates )
	{
		String result = text;
		for ( final String template : allTemplates )
		{
			// Every occurrence of each template literal is replaced in array order. For example,
			// with templates {"X"} and app name "Y", "X help" becomes "Y help".
			result = result.replace( template, appName );
		}

		// Because the text goes through String.format, any % left in the title or body is read as
		// a format specifier.
		return String.format( result, appName );
	}
}
