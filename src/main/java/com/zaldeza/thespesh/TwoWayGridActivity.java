/*
 * Shows a two-column grid of businesses fetched from the server, either as search results for
 * typed text or as the list for the current subcategory. onCreate reads the launch extras, sets up
 * the toolbar and grid, then calls getData, which builds a query URL and runs an ApiHelper whose
 * result arrives in mainListlistener. That callback parses each JSON row into a Hotel and replaces
 * the grid adapter with a new list. A local broadcast with action "broadcast_search_favourite",
 * registered in onResume, reruns getData so the grid reloads. The subcategory id is shared with
 * other screens through GlobalClass: search results write it, and non-search loads read it.
 */
package com.zaldeza.thespesh;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldeza.thespesh.adapter.TwoWayGridBrandAdapter;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwoWayGridActivity extends AppCompatActivity {
    /**
     * Number of grid columns given to the GridLayoutManager in onCreate.
     */
    int spanCount = 2;
    private RecyclerView gridRecyclerview;
    /**
     * Launch extras read in onCreate. Any that is absent stays null, and when concatenated into a
     * query in getData it is sent as the text "null".
     */
    private String item_name, event_type, special_id, city_id, selecteddayId;
    private TextView txtNoRecords;
    private TwoWayGridBrandAdapter gridAdapter;
    ArrayList<Hotel> hotelList;
    ConnectionDetector connectionDetector;
    /**
     * Sent as the distance parameter only when a location fix is available. It is 0 when the extra
     * or the whole bundle is missing.
     */
    int selectedDistancePosition;

    /**
     * Receives the parsed server response for every getData call. The response must hold a "data"
     * array and an "imagepath" prefix. Each row must have every key read below, because one
     * missing key or wrong type throws and abandons the whole load.
     */
    private ApiHelper.TaskDelegate mainListlistener = new ApiHelper.TaskDelegate() {

        @Override
        public void onTaskFisnishGettingData(JSONObject jObject) {
            // A null response changes nothing on screen.
            if (jObject != null) {

                try {
                    JSONArray dataJsonArray = jObject.getJSONArray("data");
                    String imagePath = jObject.getString("imagepath");
                    // An empty array swaps the grid for the no-records text, and a later non-empty
                    // load swaps them back.
                    if (dataJsonArray.length() == 0) {
                        gridRecyclerview.setVisibility(View.GONE);
                        txtNoRecords.setVisibility(View.VISIBLE);
                        txtNoRecords.setText("No records found");
                    } else {
                        gridRecyclerview.setVisibility(View.VISIBLE);
                        txtNoRecords.setVisibility(View.GONE);
                        // Each load builds a fresh list, so results never accumulate across
                        // reloads.
                        hotelList = new ArrayList<>();
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject mainListObject = dataJsonArray.getJSONObject(i);
                            Hotel hotel = new Hotel();
                            // In search mode every row writes its subcat_id into GlobalClass, so
                            // after the loop the stored value is the last row's.
                            if ("search".equalsIgnoreCase(event_type)) {
                                String catEventId = mainListObject.getString("subcat_id");
                                ((GlobalClass) getApplicationContext()).setSubCatID(catEventId);
                            }

                            hotel.setDay_id(mainListObject
                                    .getString("day_id"));
                            hotel.setPremium(mainListObject.getString("premium"));
                            hotel.setBusi_fav(mainListObject.getInt("busi_fav"));
                            hotel.setBusiness_phone_no(mainListObject.getString("business_phone_no"));
                            hotel.setRestaurant_name(mainListObject
                                    .getString("restaurant_name"));
                            hotel.setMemberId(mainListObject
                                    .getString("member_id"));
                            hotel.setAddress(mainListObject.getString("address"));
                            hotel.setComment(mainListObject.getString("comment"));
                            hotel.setMobile(mainListObject.getString("mobile"));
                            // Image fields hold only a file name, and the response's imagepath is
                            // prefixed: prefix "P/" and "a.jpg" give "P/a.jpg".
                            hotel.setImageUrl(imagePath + mainListObject.getString("image"));
                            hotel.setAvailable_image(mainListObject.getBoolean("available_image"));
                            hotel.setUrl(mainListObject.getString("url"));
                            hotel.setDistance(mainListObject.getString("distance"));
                            hotel.setLatitude(mainListObject.getString("latitude"));
                            hotel.setLongitude(mainListObject.getString("longitude"));
                            hotel.setCity(mainListObject.getString("city"));
                            // The key string must match the response exactly; changing its
                            // spelling makes getString throw and drops the whole load.
                            hotel.setProvince(mainListObject.getString("proviance"));
                            hotel.setPostal_code(mainListObject
                                    .getString("postal_code"));
                            hotel.setCountry(mainListObject.getString("country"));
                            hotel.setOpening_hours(mainListObject
                                    .getString("opening_hour"));

                            JSONArray jsonArraySpecial = mainListObject
                                    .getJSONArray("special_image");

                            // Built per hotel from its special_image array. An empty array gives
                            // an empty list and leaves gal_image unset.
                            List<SpecialImage> specialImages = new ArrayList<SpecialImage>();

                            for (int j = 0; j < jsonArraySpecial.length(); j++) {
                                JSONObject jsObj = jsonArraySpecial
                                        .getJSONObject(j);
                                SpecialImage si = new SpecialImage();
                                // gal_image always comes from the first special image, whichever
                                // entry the loop is on.
                                hotel.setGal_image(imagePath
                                        + jsonArraySpecial.getJSONObject(0)
                                        .getString("specialImage"));
                                si.comment = jsObj.getString("comment");
                                si.imageUrl = imagePath
                                        + jsObj.getString("specialImage");

                                specialImages.add(si);
                            }
                            hotel.setSpecialImageList(specialImages);
                            hotelList.add(hotel);
                        }
                        // The new adapter is attached only after every row has parsed, and it
                        // replaces any earlier adapter rather than updating it.
                        gridAdapter = new TwoWayGridBrandAdapter(TwoWayGridActivity.this, hotelList);
                        gridRecyclerview.setAdapter(gridAdapter);
                    }

                } catch (Exception e) {
                    // Parsing failures are only logged; the grid keeps whatever it showed before.
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridlayout_recyclerview_main);
        connectionDetector = new ConnectionDetector(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            item_name = b.getString("item_name");
            event_type = b.getString("event_type");
            special_id = b.getString("special_id");
            city_id = b.getString("city_id");
            selecteddayId = b.getString("selecteddayId");
            selectedDistancePosition = b.getInt("selectedDistancePosition");
        }
        // Must follow the extras read, because the title comes from item_name.
        initToolbar();
        ((GlobalClass) this.getApplicationContext()).setFavRefreshed(false);
        gridRecyclerview = (RecyclerView) findViewById(R.id.recyclerView_grid);
        gridRecyclerview.setLayoutManager(new GridLayoutManager(this, spanCount));
        txtNoRecords = (TextView) findViewById(R.id.favNoRecords);
        // Loads once on creation; later reloads come only from the favourite broadcast.
        getData();

    }

    /**
     * The default action bar title is blanked and switched off so that only the toolbar_title view
     * shows text, and menu_back closes this screen.
     */
    private void initToolbar() {
        this.setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageButton imgMenuBack = (ImageButton) toolbar
                .findViewById(R.id.menu_back);
        imgMenuBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title_tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title_tv.setText(item_name);

    }

    /**
     * Builds one of two query URLs and starts an ApiHelper for it, with the result going to
     * mainListlistener. Search mode sends the typed text with the launch day id. Other modes send
     * the subcategory id held in GlobalClass with the day id in AllStaticVariables. Location
     * parameters are added only when both coordinates are non-zero: latitude 45.5 with longitude 0
     * sends no latitude, longitude or distance.
     */
    private void getData() {
        String loginStatus = AppConstant.getDataFromKey(TwoWayGridActivity.this, AllStaticVariables.mySharedpreference.isLogin);

        // A new GPSTracker per call; its coordinates decide whether the location part of the query
        // is sent.
        GPSTracker gpsTracker = new GPSTracker(TwoWayGridActivity.this);
        double latitude = gpsTracker.getLatitude();
        double longitude = gpsTracker.getLongitude();
        String catEventId = ((GlobalClass) getApplicationContext()).getSubCatID();
        StringBuilder builder = null;
        // Search mode checks connectivity before building the URL, while the other branch builds
        // first and checks afterwards.
        if ("search".equalsIgnoreCase(event_type)) {
            String searchKey = item_name;
            try {
                // Encoded for this request only; item_name keeps the typed text for reloads.
                searchKey = URLEncoder.encode(item_name, "UTF-8");
            } catch (Exception e) {
                // On an encoding failure searchKey keeps the unencoded text and the request still
                // goes out.
                e.printStackTrace();
            }

            if (connectionDetector.isConnectingToInternet1()) {

                if (latitude != 0 && longitude != 0) {
                    builder = new StringBuilder(AppConstant.search_filtered_data + "searchKey=" + searchKey + "&city_id=" + city_id
                            + "&day_id=" + selecteddayId + "&special_id=" + special_id + "&latitude="
                            + latitude + "&longitude=" + longitude
                            + "&distance=" + selectedDistancePosition);
                } else {
                    builder = new StringBuilder(AppConstant.search_filtered_data + "searchKey=" + searchKey + "&city_id=" + city_id
                            + "&day_id=" + selecteddayId + "&special_id=" + special_id);
                }
                ApiHelper apiHelper = new ApiHelper(TwoWayGridActivity.this, "data", builder.toString(), mainListlistener);
                apiHelper.execute();
                Log.e("autocomplete url", builder.toString());

            } else {
                //Show error in getting data
                AppConstant.showDialog(TwoWayGridActivity.this, "No Internet Connection", "Please check your internet connection.");
            }
        } else {
            // Only the exact text "yes" counts as logged in; a null status takes the else branch.
            if (loginStatus != null && loginStatus.equals("yes")) {
                if (latitude != 0 && longitude != 0) {
                    builder = new StringBuilder(AppConstant.see_all_business + "subcat_id=" + catEventId + "&city_id=" + city_id
                            + "&day_id=" + AllStaticVariables.day_id + "&special_id=" + special_id + "&latitude="
                            + latitude + "&longitude=" + longitude
                            + "&distance=" + selectedDistancePosition);
                } else {
                    builder = new StringBuilder(AppConstant.see_all_business + "subcat_id=" + catEventId + "&city_id=" + city_id
                            + "&day_id=" + AllStaticVariables.day_id + "&special_id=" + special_id);
                }


            } else {
                if (latitude != 0 && longitude != 0) {
                    builder = new StringBuilder(AppConstant.see_all_business + "subcat_id=" + catEventId + "&city_id=" + city_id
                            + "&day_id=" + AllStaticVariables.day_id + "&special_id=" + special_id + "&latitude="
                            + latitude + "&longitude=" + longitude
                            + "&distance=" + selectedDistancePosition);
                } else {
                    builder = new StringBuilder(AppConstant.see_all_business + "subcat_id=" + catEventId + "&city_id=" + city_id
                            + "&day_id=" + AllStaticVariables.day_id + "&special_id=" + special_id);
                }

            }
            // Without a connection no request is made and the grid keeps its current contents.
            if (connectionDetector.isConnectingToInternet1()) {
                ApiHelper apiHelper = new ApiHelper(TwoWayGridActivity.this, "data", builder.toString(), mainListlistener);
                apiHelper.execute();
            } else {
                //Show error in getting data
                AppConstant.showDialog(TwoWayGridActivity.this, "No Internet Connection", "Please check your internet connection.");
            }

        }
    }

    /**
     * Each time the screen returns to the foreground, the receiver is registered again in place of
     * the earlier registration and all of this app's notifications are cleared. It stays registered
     * while the details screen in front sends the broadcast, until onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMsgReceiverFavourite);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMsgReceiverFavourite,
                new IntentFilter("broadcast_search_favourite"));
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Runs for each "broadcast_search_favourite" broadcast. It clears notifications and reloads
     * the grid from the server, and the isFav extra is only logged.
     */
    private BroadcastReceiver mMsgReceiverFavourite = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();

            Log.e("newmesage", "" + intent.getExtras().getString("isFav"));

            getData();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver can no longer trigger getData on a
        // destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMsgReceiverFavourite);
        super.onDestroy();
    }
}
