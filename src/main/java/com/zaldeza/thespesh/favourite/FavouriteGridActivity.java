/*
 * Fetches the signed-in user's favourite businesses and shows them as cards in a grid, or a
 * no-records text when none come back. onCreate sets up the toolbar, gives the grid a
 * GridLayoutManager and hides the text, then starts the my_fav_list request. favListlistener turns
 * each entry of the reply's data array into a Hotel with its own list of special images, and hands
 * the finished list to a new FavouriteAdapter.
 */
package com.zaldeza.thespesh.favourite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.adapter.FavouriteAdapter;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's favourites in a two-column grid. FavouriteAdapter reads gridRecyclerview
 * and favNoRecords when a removal empties the list.
 */
public class FavouriteGridActivity extends AppCompatActivity {
    /**
     * Number of columns passed to the GridLayoutManager in onCreate.
     */
    int spanCount = 2;
    public RecyclerView gridRecyclerview;
    public TextView favNoRecords;
    private FavouriteAdapter favAdapter;
    /**
     * Replaced by a new list on every reply and never appended to, so a repeated load cannot
     * duplicate entries.
     */
    ArrayList<Hotel> hotelList;

    /**
     * A null response, or one that fails to parse, shows the no-records text like an empty list.
     */
    private ApiHelper.TaskDelegate favListlistener = new ApiHelper.TaskDelegate() {

        @Override
        public void onTaskFisnishGettingData(JSONObject jObject) {
            hotelList = new ArrayList<>();
            if (jObject != null) {
                try {
                    // A status other than 1 is treated like an empty list.
                    if (jObject.getInt("status") == 1) {
                        JSONArray dataJsonArray = jObject.getJSONArray("data");
                        String imagePath = jObject.getString("imagepath");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject mainListObject = dataJsonArray.getJSONObject(i);
                            Hotel hotel = new Hotel();
                            // Each get* call throws when its key is missing, so one incomplete
                            // entry sends the whole reply to the catch below and empties the grid.
                            hotel.setDay_id(mainListObject.getString("day_id"));
                            hotel.setPremium(mainListObject.getString("premium"));
                            hotel.setBusi_fav(mainListObject.getInt("busi_fav"));
                            hotel.setRestaurant_name(mainListObject.getString("restaurant_name"));
                            hotel.setMemberId(mainListObject.getString("member_id"));
                            hotel.setAddress(mainListObject.getString("address"));
                            hotel.setComment(mainListObject.getString("comment"));
                            hotel.setMobile(mainListObject.getString("mobile"));
                            // Spaces in the file name become %20 before the shared image path is
                            // prepended, so "my pic.jpg" becomes "my%20pic.jpg".
                            hotel.setImageUrl(imagePath + mainListObject.getString("image").replace(" ", "%20"));
                            hotel.setAvailable_image(mainListObject.getBoolean("available_image"));
                            hotel.setUrl(mainListObject.getString("url"));
                            hotel.setDistance(mainListObject.getString("distance"));
                            hotel.setLatitude(mainListObject.getString("latitude"));
                            hotel.setLongitude(mainListObject.getString("longitude"));
                            hotel.setCity(mainListObject.getString("city"));
                            // The reply's key is spelled "proviance", and it is read under that
                            // spelling.
                            hotel.setProvince(mainListObject.getString("proviance"));
                            hotel.setPostal_code(mainListObject.getString("postal_code"));
                            hotel.setCountry(mainListObject.getString("country"));
                            hotel.setOpening_hours(mainListObject.getString("opening_hour"));
                            // Sent back by FavouriteAdapter when the favourite is removed.
                            hotel.setSubcat_id(mainListObject.getString("subcat_id"));
                            hotel.setCity_id(mainListObject.getString("city_id"));
                            hotel.setSpeacial_id(mainListObject.getString("special_id"));

                            // Each favourite carries its own special_image array, read with the
                            // same comment and specialImage fields as the gallery screen.
                            JSONArray jsonArraySpecial = mainListObject.getJSONArray("special_image");
                            List<SpecialImage> specialImages = new ArrayList<SpecialImage>();
                            for (int j = 0; j < jsonArraySpecial.length(); j++) {
                                JSONObject jsObj = jsonArraySpecial.getJSONObject(j);
                                SpecialImage si = new SpecialImage();
                                si.comment = jsObj.getString("comment");
                                si.imageUrl = imagePath + jsObj.getString("specialImage");
                                specialImages.add(si);
                            }
                            hotel.setSpecialImageList(specialImages);
                            hotelList.add(hotel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Drops the entries parsed before the failure, so a partly read reply shows as
                    // no records.
                    hotelList = new ArrayList<>();
                }
            }

            if (hotelList.size() == 0) {
                gridRecyclerview.setVisibility(View.GONE);
                favNoRecords.setVisibility(View.VISIBLE);
                favNoRecords.setText("No records found");
            } else {
                gridRecyclerview.setVisibility(View.VISIBLE);
                favNoRecords.setVisibility(View.GONE);
                // Each non-empty reply builds a fresh adapter over hotelList, replacing any
                // earlier one.
                favAdapter = new FavouriteAdapter(FavouriteGridActivity.this, hotelList);
                gridRecyclerview.setAdapter(favAdapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridlayout_recyclerview_main);
        initToolbar();
        gridRecyclerview = (RecyclerView) findViewById(R.id.recyclerView_grid);
        // The layout manager is set before any adapter, because a RecyclerView without one lays
        // out no items.
        gridRecyclerview.setLayoutManager(new GridLayoutManager(this, spanCount));
        favNoRecords = (TextView) findViewById(R.id.favNoRecords);
        // The text stays hidden until the reply decides between showing the grid and showing the
        // text.
        favNoRecords.setVisibility(View.GONE);

        // Only the action is passed here, with no URL or parameters; the reply arrives in
        // favListlistener.
        new ApiHelper(FavouriteGridActivity.this, AllStaticVariables.apiAction.my_fav_list, favListlistener).execute();
    }

    private void initToolbar() {
        // The activity title is cleared and the action bar title is turned off, so only the
        // toolbar_title view shows text, which is set to "Favourites" below.
        this.setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageButton imgMenuBack = (ImageButton) toolbar.findViewById(R.id.menu_back);
        imgMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; nothing is kept.
                finish();
            }
        });

        TextView title_tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title_tv.setText("Favourites");
    }
}
