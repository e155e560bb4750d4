/*
 * Starts a view animation on a Fresco drawee once its final image has been set, so the image fades
 * in only after it has loaded.
 */
package com.selrodor.live.utils.helpers;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.animation.Animation;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

final class FadeInListener extends BaseControllerListener<ImageInfo>
{
	final SimpleDraweeView view;
	final Animation animation;

	FadeInListener( final SimpleDraweeView view,
					final Animation animation )
	{
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void onFinalImageSet( final String id,
								 @Nullable final ImageInfo imageInfo,
								 @Nullable final Animatable anim )
	{
		// Runs for each final image delivered to this listener. The id, image info and animatable
		// are all ignored.
		view.startAnimation( animation );
	}
}
