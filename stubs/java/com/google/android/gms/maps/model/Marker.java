// Stand-in for the Google Maps Marker (the map renderer cannot run here): written from the app's calls alone.
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap; remembers whether its info window was asked to show. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
