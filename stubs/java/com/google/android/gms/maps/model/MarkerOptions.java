// Stand-in for the Google Maps MarkerOptions (the map renderer cannot run here): written from the app's calls alone.
package com.google.android.gms.maps.model;

/** Position and title of a marker to add to a GoogleMap. */
public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
