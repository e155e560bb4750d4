/*
 * Once the Google map is ready, places a marker at the latitude and longitude fixed at
 * construction and animates the camera to that point. The marker is titled only when the stored
 * title is non-empty. The camera update comes from MapCameraFactory, built with the fragment's
 * context, the location and 2000.
 */
package com.selrodor.live.fragments;

import android.text.TextUtils;

import com.selrodor.live.utils.maps.MapCameraFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MapMarkerReadyCallback implements OnMapReadyCallback
{
    final CUEUpnFragment fragment;
    final double latitude;
    final double longitude;
    final String title;

    MapMarkerReadyCallback(CUEUpnFragment fragment, double latitude, double longitude, String title)
    {
        this.fragment = fragment;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        LatLng location = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions().position(location);

        // TextUtils.isEmpty is true for both null and "", so either case leaves the marker
        // untitled.
        if (!TextUtils.isEmpty(title))
            options.title(title);

        googleMap.addMarker(options);
        // requireContext throws if the fragment has detached before the map became ready.
        googleMap.animateCamera(MapCameraFactory.createCameraUpdate(fragment.requireContext(), location, 2000));
    }
}
