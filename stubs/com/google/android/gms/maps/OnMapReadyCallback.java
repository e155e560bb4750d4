// Stand-in for the map renderer SDK's callback (the served SDK builds are AndroidX-only).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
