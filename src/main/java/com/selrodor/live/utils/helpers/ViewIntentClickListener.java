package com.selrodor.live.utils.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the stored URI with a view intent when any button of a dialog is clicked.
 */
final class ViewIntentClickListener implements DialogInterface.OnClickListener
{
	final Uri uri;
	final Context context;

	ViewIntentClickListener( final Uri uri,
							 final Context context )
	{
		this.uri = uri;
		this.context = context;
	}

	@Override
	public void onClick( final DialogInterface dialogInterface,
						 final int i )
	{
		// Which button was pressed is ignored, so every button opens the same URI.
		final Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		context.startActivity( intent );
	}
}
