/*
 * Reacts to a color animation reaching a color by building and starting another animator on the
 * same view. It runs forward when the reached color equals the stored color and in reverse
 * otherwise.
 */
package com.selrodor.live.utils.helpers;

import android.support.annotation.ColorInt;
import android.view.View;

final class ColorChangeListener implements ColorAnimator.ColorAnimatorHandle.ColorReachedListener
{
	final int color;
	final View view;
	final ColorAnimator.ColorAnimationSpec spec;

	ColorChangeListener( final int color,
						 final View view,
						 final ColorAnimator.ColorAnimationSpec spec )
	{
		this.color = color;
		this.view = view;
		this.spec = spec;
	}

	@Override
	public void onColorReached( @ColorInt final int reachedColor )
	{
		final ColorAnimator.ColorAnimatorHandle newHandle;
		if ( reachedColor == color )
		{
			newHandle = ColorAnimator.createColorAnimator( view, spec, color );
		}
		else
		{
			newHandle = ColorAnimator.createReverseAnimator( view, spec, color );
		}

		// Starting the new handle on the same view chains each reached color into the next
		// animation.
		newHandle.start( view );
	}
}
