// Stand-in for the Google Maps UiSettings (the map renderer cannot run here): written from the app's calls alone.
package com.google.android.gms.maps;

/** Map controls; nothing is drawn, so the settings are accepted and ignored. */
public final class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }
}
