// Stand-in for the Google Maps OnMapReadyCallback (the map renderer cannot run here): written from the app's calls alone.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
