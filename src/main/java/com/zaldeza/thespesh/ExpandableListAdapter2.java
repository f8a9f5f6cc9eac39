/*
 * Shows a list of category groups, each expanding to one child row that holds a horizontal
 * RecyclerView of that group's Hotel entries. Group keys are "name|id" strings: the name part is
 * displayed, and the full string keys _listDataChild. Binding a child row writes its subcategory
 * name and ID into the GlobalClass application object. The row's see-all handler builds a query
 * from that shared state and fetches it through ApiHelper. seeAllListener then parses the reply
 * into Hotel objects and swaps a new HotelBrandAdapter into horizontalListView.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.zaldeza.thespesh.adapter.HotelBrandAdapter;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpandableListAdapter2 extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    private HashMap<String, List<Hotel>> _listDataChild;
    String seeAllUrl, loginFlag;
    private GPSTracker gps;
    /**
     * Holds whichever RecyclerView getChildView bound most recently; seeAllListener sets its
     * adapter, so a see-all result lands in that row.
     */
    private RecyclerView horizontalListView;
private Activity activity;
    /**
     * Parses the see-all reply: "data" is an array of business objects and "imagepath" is a prefix
     * joined to each image file name, e.g. "/img/" and "a.jpg" give "/img/a.jpg". An empty "data"
     * array changes nothing, and any missing key or wrong type throws JSONException, caught below,
     * so the list is left as it was.
     */
    private ApiHelper.TaskDelegate seeAllListener = new ApiHelper.TaskDelegate() {

        @Override
        public void onTaskFisnishGettingData(JSONObject jsonResult) {
            try {
                if (jsonResult != null) {
                    JSONArray data = jsonResult.getJSONArray("data");
                    String image_path_data = jsonResult.getString("imagepath");

                    if (data.length() != 0) {
                        List<Hotel> list = new ArrayList<Hotel>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject hotelObject = data.getJSONObject(i);

                            Hotel hotel = new Hotel();

                            hotel.setDay_id(hotelObject.getString("day_id"));
                            hotel.setPremium(hotelObject.getString("premium"));

                            // busi_fav is read as an int and available_image as a boolean; the
                            // other fields are read as strings, and a missing key aborts the whole
                            // reply.
                            hotel.setBusi_fav(hotelObject.getInt("busi_fav"));

                            hotel.setBusiness_phone_no(hotelObject.getString("business_phone_no"));
                            hotel.setRestaurant_name(hotelObject.getString("restaurant_name"));
                            hotel.setMemberId(hotelObject.getString("member_id"));
                            hotel.setAddress(hotelObject.getString("address"));
                            hotel.setComment(hotelObject.getString("comment"));
                            hotel.setMobile(hotelObject.getString("mobile"));
                            hotel.setImageUrl(image_path_data + hotelObject.getString("image"));
                            hotel.setAvailable_image(hotelObject.getBoolean("available_image"));

                            hotel.setUrl(hotelObject.getString("url"));
                            hotel.setDistance(hotelObject.getString("distance"));
                            hotel.setLatitude(hotelObject.getString("latitude"));
                            hotel.setLongitude(hotelObject.getString("longitude"));
                            hotel.setCity(hotelObject.getString("city"));
                            hotel.setProvince(hotelObject.getString("proviance"));
                            hotel.setPostal_code(hotelObject.getString("postal_code"));
                            hotel.setCountry(hotelObject.getString("country"));
                            hotel.setOpening_hours(hotelObject.getString("opening_hour"));
                            // Each special image keeps its own comment and prefixed URL, while the
                            // hotel's gallery image is set from the array's first entry on every
                            // pass; an empty array sets no gallery image.
                            JSONArray special_imgArray = hotelObject.getJSONArray("special_image");
                            List<SpecialImage> mySpeciallist = new ArrayList<SpecialImage>();

                            for (int j = 0; j < special_imgArray.length(); j++) {
                                JSONObject spl_img = special_imgArray.getJSONObject(j);

                                SpecialImage sp;
                                sp = new SpecialImage();
                                hotel.setGal_image(image_path_data + special_imgArray.getJSONObject(0).getString("specialImage"));
                                sp.comment = spl_img.getString("comment");
                                sp.imageUrl = image_path_data + spl_img.getString("specialImage");

                                mySpeciallist.add(sp);

                            }
                            hotel.setSpecialImageList(mySpeciallist);

                            list.add(hotel);

                        }
                        // The selected group position comes from the shared application object; it
                        // is passed to the new adapter and used as the start of the changed range.
                        GlobalClass g = (GlobalClass) FacebookSdk.getApplicationContext();
                        int positionDynamic = g.getSelectedGroupPosition();

                        HotelBrandAdapter adapter = new HotelBrandAdapter(_context, list, positionDynamic);
                        horizontalListView.setAdapter(adapter);
                        adapter.notifyItemRangeChanged(positionDynamic, list.size());
                        adapter.notifyDataSetChanged();

                    }

                }
            } catch (Exception e) {
                // Parse failures are only printed; the RecyclerView keeps its previous adapter.
                e.printStackTrace();
            }

        }
    };
    ConnectionDetector connectionDetector;


    /**
     * listChildData needs an entry for every header in listDataHeader, matched by the full
     * "name|id" text.
     */
    public ExpandableListAdapter2(Context context, List<String> listDataHeader, HashMap<String, List<Hotel>> listChildData, Activity activity1) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.activity = activity1;
        connectionDetector = new ConnectionDetector(_context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return childPosititon;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Android passes a recycled row as convertView when one exists, so inflation happens only
        // for new rows; the views inside are re-bound on every call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.horizontal_listivew_main,
                    null);
        }
        // The see-all label is hidden on every bind, and its click handler hides it again after a
        // tap.
        final TextView see_all = (TextView) convertView.findViewById(R.id.showListAll);
        see_all.setVisibility(View.GONE);

        horizontalListView = (RecyclerView) convertView
                .findViewById(R.id.hotelList);

        // A RecyclerView lays out nothing without a layout manager; this one scrolls sideways,
        // left to right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false);
        horizontalListView.setLayoutManager(linearLayoutManager);

        // Headers have the form "name|id", and Pattern.quote is needed because split takes a regex
        // in which a bare "|" matches the empty string and splits between every character.
        // "Pizza|12" gives ["Pizza", "12"]; a header without "|" gives one element, and reading
        // index 1 throws. Both parts go into the application object, so any row's see-all handler
        // reads the values of the most recent bind.
        String[] headerString = _listDataHeader.get(groupPosition).split(Pattern.quote("|"));

        ((GlobalClass) FacebookSdk.getApplicationContext()).setSubCatName(headerString[0]);
        ((GlobalClass) FacebookSdk.getApplicationContext()).setSubCatID(headerString[1]);

        // The lookup uses the full header string; a missing key passes null hotels to
        // HotelBrandAdapter.
        List<Hotel> hotels = _listDataChild.get(_listDataHeader.get(groupPosition));
        HotelBrandAdapter adapter = new HotelBrandAdapter(_context, hotels, groupPosition);
        horizontalListView.setAdapter(adapter);

        // Read on each bind and kept in the field for the click handler; "yes" marks a logged-in
        // user.
        loginFlag = AppConstant.getDataFromKey(_context,  AllStaticVariables.mySharedpreference.isLogin);

        see_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                see_all.setVisibility(View.GONE);
                // A GPSTracker reading of 0.0 for either coordinate counts as no fix.
                GPSTracker gps = new GPSTracker(_context);
                double latitude_data = gps.getLatitude();
                double longitude_data = gps.getLongitude();

                // These values come from the shared application object, not from this row, so the
                // subcategory is the one from the last setSubCatID call.
                String sub_cat_id = ((GlobalClass) FacebookSdk.getApplicationContext()).getSubCatID();
                String city_id = ((GlobalClass) FacebookSdk.getApplicationContext()).getCityID();
                String offer_id = ((GlobalClass) FacebookSdk.getApplicationContext()).getSpecialID();
                String day_id = ((GlobalClass) FacebookSdk.getApplicationContext()).getDayID();
                int distancePos = ((GlobalClass) FacebookSdk.getApplicationContext()).getDistancePosition();

                // In each branch, latitude, longitude and distance are appended only when both
                // coordinates are nonzero. With a fix of 12.5 and 77.6 all eight parameters are
                // sent; with latitude 0.0 only the subcat, city, day and special IDs are sent.
                if (loginFlag != null && loginFlag.equals("yes")) {
                    if (latitude_data != 0.0 && longitude_data != 0.0){
                            seeAllUrl = AppConstant.see_all_business
                                    + "subcat_id=" + sub_cat_id
                                    + "&city_id=" + city_id
                                    + "&day_id=" + day_id
                                    + "&special_id=" + offer_id
                                    + "&latitude=" + latitude_data
                                    + "&longitude=" + longitude_data
                                    + "&distance=" + distancePos;
                    }else{
                        seeAllUrl = AppConstant.see_all_business
                                + "subcat_id=" + sub_cat_id
                                + "&city_id=" + city_id
                                + "&day_id=" + day_id
                                + "&special_id=" + offer_id;
                    }

                } else {

                    if (latitude_data != 0.0 && longitude_data != 0.0){
                        seeAllUrl = AppConstant.see_all_business
                                + "subcat_id=" + sub_cat_id
                                + "&city_id=" + city_id
                                + "&day_id=" + day_id
                                + "&special_id=" + offer_id
                                + "&latitude=" + latitude_data
                                + "&longitude=" + longitude_data
                                + "&distance=" + distancePos;
                    }else{
                        seeAllUrl = AppConstant.see_all_business
                                + "subcat_id=" + sub_cat_id
                                + "&city_id=" + city_id
                                + "&day_id=" + day_id
                                + "&special_id=" + offer_id;
                    }

                }


                // The request runs only when connected, and its result arrives in
                // seeAllListener.
                if (connectionDetector.isConnectingToInternet1()) {
                    new ApiHelper(_context, "data", seeAllUrl, seeAllListener).execute();
                } else
                    AppConstant.showDialog(_context, "No Internet Connection", "Please check your internet connection.");

            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child: the row that carries the whole horizontal list of that
        // group's hotels.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Only the part before "|" is shown; a header without "|" shows whole, because split then
        // returns one element.
        String[] headerString = ((String) getGroup(groupPosition)).split(Pattern.quote("|"));

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        LinearLayout group_header_layout = (LinearLayout) convertView
                .findViewById(R.id.group_header_layout);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerString[0]);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are positions, which don't identify the same item after the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items.
        return false;
    }

}
