/*
 * Shows the hotels passed in the intent as pins on a Google map. onCreate reads the list from the
 * BUNDLE extra and requests the map asynchronously. onMapReady then enables the compass, turns on
 * the traffic and location layers and calls showPinOnMap. showPinOnMap adds a marker for each
 * hotel that has coordinates, fits the camera once the map has loaded, opens the first info window
 * and makes info window taps open a maps query. onPause turns the layers off and onResume turns
 * them back on once the map exists.
 */
package com.zaldeza.thespesh;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zaldeza.thespesh.model.Hotel;

import java.util.ArrayList;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private Toolbar toolbar;

    ArrayList<Hotel> hotels;

    private GoogleMap googleMap;

    CameraUpdate zoomUpdate;
    CameraUpdate boundsUpdate;
    LatLngBounds.Builder boundsBuilder;

    /**
     * Marker used in a google map
     */
    Marker marker;

    /**
     * List of google map markers
     */
    ArrayList<Marker> markers = new ArrayList<>();

    /**
     * Marker index
     */
    int markerIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_main);

        Bundle b = getIntent().getBundleExtra("BUNDLE");
        // The caller must put the list, as a Serializable under childData, inside a bundle extra
        // named BUNDLE.
        hotels = (ArrayList<Hotel>) b.getSerializable("childData");

        initToolbar();

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs once the map is available; until then googleMap stays null, which
        // onPause and onResume check for.
        mapFragment.getMapAsync(this);

    }

    private void initToolbar() {
        setTitle("");

        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageButton backbtn = (ImageButton) tb.findViewById(R.id.menu_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView)tb.findViewById(R.id.toolbar_title);
        title.setText("View Map");

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (googleMap != null) {
            googleMap.getUiSettings().setCompassEnabled(true);
            showLayers();

            showPinOnMap();
        }
    }

    /**
     * Traffic, and the user's location: showing it needs location permission, so it is turned on
     * only when that is granted. onPause turns both off again and onResume back on.
     */
    private void showLayers() {
        googleMap.setTrafficEnabled(true);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    private void showPinOnMap() {
      /* Setting location on map */
        for (Hotel item : hotels) {

            // A hotel with a null or empty latitude or longitude gets no marker.
            if ((item.getLatitude() == null || item.getLatitude().equals("")) ||
                    (item.getLongitude() == null || item.getLongitude().equals(""))) {
                continue;
            }

            // Coordinates arrive as decimal strings, and a non-numeric value makes parseDouble
            // throw NumberFormatException.
            double latitude = Double.parseDouble(item.getLatitude());
            double longitude = Double.parseDouble(item.getLongitude());

            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(item.getRestaurant_name()));
            markers.add(marker);

        }

        // Without a marker there are no bounds to fit and no info window to show.
        if (markers.isEmpty()) {
            return;
        }

        boundsBuilder = new LatLngBounds.Builder();

        for (Marker m : markers) {
            boundsBuilder.include(m.getPosition());
        }

        // Adds 180 px of padding around the markers. build() needs at least one included point,
        // which the return above ensures.
        boundsUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 180);

        // Zoom level 17 is used only in the single-marker branch below.
        zoomUpdate = CameraUpdateFactory.zoomTo(17f);

        // newLatLngBounds with padding needs the map's size, so both branches wait for the
        // map-loaded callback before moving the camera.
        if (markers.size() > 1) {

            //Set zoom level to show all markers
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    googleMap.moveCamera(boundsUpdate);
                }
            });
        } else {

            //Single marker: move to it, then zoom in
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    // With one marker the bounds shrink to a point, so the camera centres on it
                    // and zoomUpdate then animates to zoom 17.
                    googleMap.moveCamera(boundsUpdate);
                    googleMap.animateCamera(zoomUpdate);
                }
            });
        }

        /**
         * Show the info window of the first marker
         */
        for (int i = 0; i <= markers.size(); i++) {
            // Only index 0 opens its info window, and the earlier return guarantees that markers
            // is not empty here.
            if (i == 0) {
                markers.get(i).showInfoWindow();
            }
        }

        //When Info window of marker clicked, redirect to address
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                //Link for direction Map intent
                String mapDir = "" + marker.getPosition().latitude + ","
                        + marker.getPosition().longitude + ", (" + marker.getTitle() + ")";
                // For a marker at 12.5, 77.6 titled Cafe the query text is "12.5,77.6, (Cafe)",
                // which is URI-encoded before it goes into the URL.
                Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/?q=" + Uri.encode(mapDir)));
                Log.e("Map URL", "http://maps.google.com/?q=" + mapDir);
                startActivity(i);
            }
        });

    }

    @Override
    public void onPause() {
        if (googleMap != null) {
            // The layers stay off while the activity is paused, and onResume calls showLayers to
            // bring them back.
            googleMap.setMyLocationEnabled(false);
            googleMap.setTrafficEnabled(false);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleMap != null) {
            showLayers();
        }
    }

}
