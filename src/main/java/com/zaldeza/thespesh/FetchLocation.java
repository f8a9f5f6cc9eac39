/*
 * Calls run in a fixed order. showLocation builds the client and calls connect(), which returns
 * before the connection exists, then runs syncLocationAPI at once. syncLocationAPI builds
 * mLocationRequest and calls updateUI, which returns "" while no fix exists. When onConnected
 * arrives, startLocationUpdates subscribes with that request. onLocationChanged stores the fix and
 * geocodes it through updateUI, and the results stay in this object's fields.
 */
package com.zaldeza.thespesh;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.zaldeza.thespesh.constant.ConnectionDetector;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Connects a Play services client, requests balanced-power location updates until the first fix
 * and reverse-geocodes that fix to a city.
 */
public class FetchLocation implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener  {

    /**
     * Used for the permission checks, the client builder and the Geocoder.
     */
    private Context mContext;

    /**
     * These four fields are filled together by updateUI from geocoded addresses and keep their
     * initial values until then.
     */
    private String address = null;
    private String city = null;
    private String state;
    private String country = null;

    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;

    private LocationRequest mLocationRequest;

    // Location updates intervals in sec
    private static int UPDATE_INTERVAL = 10000; // 10 sec

    /**
     * Both intervals are in milliseconds, as LocationRequest takes them: 10000 is 10 s and 5000 is
     * 5 s.
     */
    private static int FATEST_INTERVAL = 5000; // 5 sec

    /**
     * Null until onLocationChanged delivers a fix; updateUI geocodes only once it is set.
     */
    Location currentLocation;
    /**
     * Time of the last fix, formatted as a time string in the default locale.
     */
    String lastUpdateTime;



    ConnectionDetector connectionDetector;

    private static final String TAG = "FetchLocation";
    /**
     * Only stores the context and builds the connection checker; nothing connects until
     * showLocation.
     */
    public FetchLocation(Context context){
        mContext = context;
        connectionDetector = new ConnectionDetector(mContext);
    }

    public void showLocation(){

        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
        syncLocationAPI();

    }

    public void syncLocationAPI() {
        requestLocationSettings();
        // From Marshmallow on, location permissions are runtime grants, so updateUI runs only when
        // both fine and coarse are granted; otherwise only a log line is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                updateUI();
            } else {
                Log.e("permission", "no granted");
            }
        } else {
            // pre-Marshmallow
            updateUI();
        }
    }

    protected void requestLocationSettings() {
        // A new request is built on each call, and startLocationUpdates reads whichever one is
        // current.
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        break;
                }
            }
        });
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Updates are requested only here, once the client is connected.
        startLocationUpdates();

    }


    protected void startLocationUpdates() {
        // mLocationRequest is created only by requestLocationSettings; without it, or without both
        // location permissions, no updates are requested.
        if(mLocationRequest != null) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            PendingResult<Status> result = LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
        // The fix gives the city, so the updates stop and the client disconnects.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    /**
     * Geocoding needs the network and a fix; without either, "" is returned. Up to 3 addresses are
     * requested. The first address with a non-empty locality sets city, address and country, while
     * state always comes from the first address. Example: [A with no locality, B in "Pune"] gives
     * city "Pune" and A's admin area. If no address has a locality, city keeps its earlier value
     * (null at first), and that is returned.
     */
    public String updateUI(){
        String locality ="";
        if(connectionDetector.isConnectingToInternet1()) {
            if (currentLocation != null) {
                Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
                List<Address> addresses = null;
                double lat = this.currentLocation.getLatitude();
                double lng = this.currentLocation.getLongitude();
                try {
                    addresses = gcd.getFromLocation(lat, lng, 3);
                    if (addresses != null && addresses.size() > 0) {
                        for (Address fetchedAddress : addresses) {
                            if (fetchedAddress.getLocality() != null && fetchedAddress.getLocality().length() > 0) {

                                city = fetchedAddress.getLocality();
                                address = fetchedAddress.getAddressLine(0);
                                country = fetchedAddress.getCountryName();
                                state = addresses.get(0).getAdminArea();

                                break;
                            }
                        }
                        return city;

                    }
                } catch (IOException e) {
                    // A geocoder IOException is printed and the method falls through to return "".
                    e.printStackTrace();

                }
            } else {
                Log.d(TAG, "location is null ...............");

            }
        }
        return locality;
    }

}
