// Stand-in for the Google Maps CameraUpdate (the map renderer cannot run here): written from the app's calls alone.
package com.google.android.gms.maps;

/** A camera move; nothing is drawn, so it carries no state. */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
