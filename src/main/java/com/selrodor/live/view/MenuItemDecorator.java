package com.selrodor.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.selrodor.live.R;

/**
 * Puts a colour layer behind a menu item's icon.
 */
public final class MenuItemDecorator
{
    private MenuItemDecorator() { }

    /**
     * Makes the icon a LayerDrawable of a ColorDrawable (layer R.id.cue_menu_color, for the caller
     * to tint) under the original icon inset by insetDp. An icon that already has that layer is
     * left as it is, so repeated calls do not wrap it again.
     */
    public static void decorate(@NonNull Context context, @NonNull MenuItem item, int insetDp)
    {
        final Drawable icon = item.getIcon();
        if (icon instanceof LayerDrawable
                && ((LayerDrawable) icon).findDrawableByLayerId(R.id.cue_menu_color) != null)
            return;

        final int inset = Math.round(insetDp * context.getResources().getDisplayMetrics().density);
        final LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(), icon});
        layers.setId(0, R.id.cue_menu_color);
        layers.setLayerInset(1, inset, inset, inset, inset);

        item.setIcon(layers);
    }
}
