package com.selrodor.live.utils.maps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Camera positions for the UPN map.
 */
public final class MapCameraFactory {

    /** Ground metres per 256 dp map tile at zoom 0 on the equator. */
    private static final double EQUATOR_METRES_PER_DP = 156543.03392;

    private MapCameraFactory() {
    }

    /**
     * Centers the camera on {@code center}, zoomed so that a circle of {@code radius} metres fits
     * the screen width.
     */
    @NonNull
    public static CameraUpdate createCameraUpdate(@NonNull Context context, @NonNull LatLng center, int radius) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final double widthDp = metrics.widthPixels / metrics.density;
        final double metresPerDp = EQUATOR_METRES_PER_DP * Math.cos(Math.toRadians(center.latitude));
        final double zoom = Math.log(metresPerDp * widthDp / (2.0 * radius)) / Math.log(2);
        return CameraUpdateFactory.newLatLngZoom(center, (float) zoom);
    }
}
