/*
 * Shows restaurants fetched from the server for one city and day, filtered either by a member or
 * by a search. onCreate reads the launching intent's extras and chooses the business-details or
 * the search endpoint. It adds location parameters only when a nonzero fix is available, then
 * hands the URL to ApiHelper with listener. listener parses the JSON into Hotel objects and either
 * binds them through UsersAdapter or shows a dialog that closes the screen. Each tap on a row or a
 * row button first fires a hit-counter request through hitcounter_listener, then opens the
 * matching screen or intent.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantListing extends Activity {
    /**
     * Rebuilt from scratch on each server response, and the adapter is bound to this same list
     * instance.
     */
    ArrayList<Hotel> hotels;
    ListView listView;
    String classType;
    String memberId;
    String cityId;
    String specialId;
    String dayId;
    String cityName;
    String specialName;
    String searchKey;
    /**
     * Index chosen in the previous screen's distance spinner; Bundle.getInt returns 0 when the key
     * is absent.
     */
    int selectedDistancePosition;
    /**
     * Kept so the anonymous listeners and the dialog builder can reach the activity as a Context.
     */
    final Context context = this;
    TextView distanceText;
    TextView dayNameText;
    TextView cityText;
    TextView specialText;

    UsersAdapter restaurantAdapter;
    /**
     * This default survives only when the intent carries no extras at all, since getString
     * otherwise replaces it, with null if the key is missing.
     */
    String distance = "Distance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurantlist_main);
        // Field names and view ids differ here: distanceText is bound to dayTv and dayNameText to
        // quadrantTv, so change the ids and the fields together.
        distanceText = (TextView) findViewById(R.id.dayTv);
        dayNameText = (TextView) findViewById(R.id.quadrantTv);
        listView = (ListView) findViewById(R.id.listview);
        cityText = (TextView) findViewById(R.id.cityTv);
        specialText = (TextView) findViewById(R.id.specialTv);

        // Every filter value comes from the extras; without extras they all stay null and the
        // header texts keep their layout defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            classType = extras.getString("classType");
            memberId = extras.getString("member_id");
            dayId = extras.getString("dayId");
            specialId = extras.getString("special_id");
            cityId = extras.getString("city_id");
            cityName = extras.getString("cityName");
            specialName = extras.getString("special_name");
            distance = extras.getString("distance");
            searchKey = extras.getString("et");
            selectedDistancePosition = extras.getInt("selectedDistancePosition");

            distanceText.setText(distance);
            cityText.setText(cityName);
            specialText.setText(specialName);
            // The day arrives as an id and is turned into a display name through AppConstant.
            dayNameText.setText(AppConstant.getDayNameFromId(dayId));
        }

        /* calling read data api */
        String url = "";
        // The coordinates are read once here, and the URL is not rebuilt if the position changes
        // later.
        GPSTracker gpsTracker = new GPSTracker(this);

        // A non-null classType selects the business-details endpoint keyed by memberId; otherwise
        // the search endpoint keyed by specialId and searchKey is used.
        if (classType != null) { // this is for bisness details
            if (gpsTracker.canGetLocation()) {
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();
                // A latitude or longitude of exactly 0 is treated as no fix, and the location and
                // distance parameters are then dropped; in this branch the distance sent is fixed
                // at 4.
                if (latitude != 0 && longitude != 0) {
                    url = AppConstant.crouselBisunessDetails + "city_id=" + cityId + "&member_id=" + memberId + "&day_id=" + dayId + "&latitude=" + latitude
                            + "&longitude=" + longitude + "&distance=" + 4;
                    Log.e("Search Url", url);
                } else
                    url = AppConstant.crouselBisunessDetails + "city_id=" + cityId + "&member_id=" + memberId + "&day_id=" + dayId;
            } else {
                // When location access is unavailable, the URL is the same as in the no-fix case
                // above.
                url = AppConstant.crouselBisunessDetails + "city_id=" + cityId + "&member_id=" + memberId + "&day_id=" + dayId;
            }
        } else {
            // The search branch encodes searchKey, so a caller that omits classType must also
            // pass "et".
            if (gpsTracker.canGetLocation()) {
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();
                if (latitude != 0 && longitude != 0) {
                    // The distance sent is the spinner position minus one, e.g. position 3 sends
                    // distance=2. searchKey is URL-encoded, e.g. "thai food" becomes "thai%20food"
                    // and "fish & chips" becomes "fish%20%26%20chips".
                    url = AppConstant.searchUrl + "city_id=" + cityId + "&special_id=" + specialId + "&day_id=" + dayId + "&searchKey=" + Uri.encode(searchKey) + "&latitude=" + latitude
                            + "&longitude=" + longitude + "&distance=" + (selectedDistancePosition - 1);

                    Log.e("Search Url", url);
                } else {
                    url = AppConstant.searchUrl + "city_id=" + cityId + "&special_id=" + specialId + "&day_id=" + dayId + "&searchKey=" + Uri.encode(searchKey);
                }
            } else {
                url = AppConstant.searchUrl + "city_id=" + cityId + "&special_id=" + specialId + "&day_id=" + dayId + "&searchKey=" + Uri.encode(searchKey);
            }
        }
        System.out.println("url====" + url);
        // The request runs asynchronously, so the list fills only when listener is called back
        // with the result.
        new ApiHelper(this, "hotellist", url, listener).execute();
    }

    /**
     * Parses a response holding a "data" array of restaurants and an "imagepath" prefix that is
     * put in front of every image file name.
     */
    private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject resultJson) {
            // A null result leaves the screen empty, with neither a list nor a dialog.
            if (resultJson != null) {
                // The JSON getters throw when a key is missing, so one bad restaurant or image
                // entry aborts the whole parse, and the catch below only prints the trace.
                try {
                    JSONArray dataArray;
                    System.out.println(resultJson);
                    dataArray = resultJson.getJSONArray("data");
                    String imagePath = resultJson.getString("imagepath");
                    System.out.println(resultJson);
                    hotels = new ArrayList<Hotel>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        Hotel hotel = new Hotel();
                        hotel.setRestaurant_name(jsonObject.getString("restaurant_name"));
                        hotel.setMemberId(jsonObject.getString("member_id"));
                        hotel.setAddress(jsonObject.getString("address"));
                        hotel.setComment(jsonObject.getString("comment"));
                        hotel.setMobile(jsonObject.getString("mobile"));
                        hotel.setDistance(jsonObject.getString("distance"));
                        hotel.setLatitude(jsonObject.getString("latitude"));
                        hotel.setLongitude(jsonObject.getString("longitude"));
                        hotel.setUrl(jsonObject.getString("url"));

                        hotel.setDistance(jsonObject.getString("distance"));
                        hotel.setLatitude(jsonObject.getString("latitude"));
                        hotel.setLongitude(jsonObject.getString("longitude"));
                        hotel.setCity(jsonObject.getString("city"));
                        hotel.setCountry(jsonObject.getString("country"));
                        hotel.setProvince(jsonObject.getString("proviance"));
                        hotel.setPostal_code(jsonObject.getString("postal_code"));
                        hotel.setOpening_hours(jsonObject.getString("opening_hour"));
                        // The full image URL is the prefix followed by the file name, e.g. a
                        // prefix ending in "uploads/" and "a.jpg" give "…uploads/a.jpg".
                        hotel.setImageUrl(imagePath + jsonObject.getString("image"));
                        // Decides in getView whether the row shows its gallery button.
                        hotel.setAvailable_image(jsonObject.getBoolean("available_image"));
                        hotel.setUrl(jsonObject.getString("url"));

                        /* adding image array */
                        JSONArray specialImageArray = jsonObject.getJSONArray("special_image");
                        // Each restaurant keeps its own list of special images, each with a
                        // caption and a URL built with the same prefix.
                        List<SpecialImage> specialImages = new ArrayList<SpecialImage>();
                        for (int j = 0; j < specialImageArray.length(); j++) {
                            JSONObject subJsonObject = specialImageArray.getJSONObject(j);
                            SpecialImage specialImage = new SpecialImage();
                            specialImage.comment = subJsonObject.getString("comment");
                            specialImage.imageUrl = imagePath + subJsonObject.getString("specialImage");
                            specialImages.add(specialImage);
                        }
                        hotel.setSpecialImageList(specialImages);
                        hotels.add(hotel);
                    }
                    // An empty "data" array counts as no results.
                    if (hotels.size() > 0) {
                        restaurantAdapter = new UsersAdapter(RestaurantListing.this, hotels);
                        listView.setAdapter(restaurantAdapter);

                        // The click handler is attached only once results exist, and it reads the
                        // tapped Hotel from the adapter.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                                /* send the hit counter */
                                Hotel item = (Hotel) a.getItemAtPosition(position);
                                // hit_type=1 marks a row tap, while the row buttons send 2 to 5;
                                // the counter request is not awaited, so the next screen opens at
                                // once.
                                new ApiHelper(RestaurantListing.this, "hitcounter", AppConstant.counterUrl + "hit_type=1&device_type=Android&member_id=" + item.memberId, hitcounter_listener).execute();
                                Intent intent = new Intent(RestaurantListing.this, Viewpager.class);
                                // The whole Hotel, including its special image list, goes to
                                // Viewpager as an extra.
                                intent.putExtra("hotelDetails", item);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // With no results, the dialog's close button finishes this screen; because
                        // the dialog is cancelable, dismissing it another way leaves the empty
                        // screen open.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage(getResources().getString(R.string.error_msg));
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                finish();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Takes a View so it has the signature of a click handler; it only closes the screen.
     */
    public void leftarrowButonClicked(View view) {
        finish();
    }

    /**
     * Binds each Hotel to a restaurant_row view; getView inflates that row layout itself instead
     * of the resource passed to the superclass.
     */
    public class UsersAdapter extends ArrayAdapter<Hotel> {
        /**
         * The activity passed in, used by Picasso, by the hit-counter requests and to start
         * intents from the row buttons.
         */
        Context context;

        public UsersAdapter(Context context, ArrayList<Hotel> hotels) {
            super(context, R.layout.restaurantlist_main, hotels);
            this.context = context;
        }

        // private view holder class
        private class ViewHolder {
            TextView distance;
            TextView hotelName;
            TextView comment;
            ImageView image;
            ImageButton callButton;
            ImageButton webButton;
            ImageButton mapButton;
            ImageButton galleryButton;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Get the data item for this position
            final Hotel hotel = getItem(i);
            // Check if an existing view is being reused, otherwise inflate the view
            final UsersAdapter.ViewHolder viewHolder;                        // view lookup cache stored in tag
            if (convertView == null) {
                viewHolder = new UsersAdapter.ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.restaurant_row, viewGroup, false);
                viewHolder.distance = (TextView) convertView.findViewById(R.id.distanceTv);
                viewHolder.callButton = (ImageButton) convertView.findViewById(R.id.calliv);
                viewHolder.webButton = (ImageButton) convertView.findViewById(R.id.webiv);
                viewHolder.mapButton = (ImageButton) convertView.findViewById(R.id.mapiv);
                viewHolder.galleryButton = (ImageButton) convertView.findViewById(R.id.galeryiv);
                viewHolder.hotelName = (TextView) convertView.findViewById(R.id.hotelTv);
                viewHolder.comment = (TextView) convertView.findViewById(R.id.commentTv);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.iv);

                // Cache the viewHolder object inside the fresh view
                convertView.setTag(viewHolder);
            } else {
                // View is being recycled, retrieve the viewHolder object from tag
                viewHolder = (UsersAdapter.ViewHolder) convertView.getTag();
            }
            // Populate the data from the data object via the viewHolder object
            // into the template view.

            if (hotel.getDistance().equalsIgnoreCase("0KM")) {
                // A distance of "0KM", compared ignoring case, is shown as blank, e.g. "0km" gives
                // an empty label while "1.2KM" is shown as it is.
                viewHolder.distance.setText("");
            } else {
                viewHolder.distance.setText(hotel.getDistance());
            }

            // Listeners are set on every bind, not only when the row is inflated, because a
            // recycled row would otherwise keep the closure over the hotel it showed before.
            viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hit_type=4 marks a call tap.
                    new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=4&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                    // ACTION_CALL dials straight away and needs the CALL_PHONE permission;
                    // without the permission, ACTION_DIAL opens the dialer.
                    Intent intent = new Intent(AppConstant.callAction(context));
                    // The mobile number goes into the tel: URI without encoding.
                    intent.setData(Uri.parse("tel:" + hotel.getMobile()));
                    context.startActivity(intent);
                }
            });

            viewHolder.webButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hit_type=5 marks a website tap, and the stored url string is opened as it
                    // is.
                    new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=5&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hotel.getUrl()));
                    context.startActivity(i);
                }
            });
            viewHolder.mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hit_type=2 marks a map tap; the address is encoded as the maps query, e.g.
                    // "12 Main St" becomes q=12%20Main%20St.
                    new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=2&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/?q=" + Uri.encode(hotel.getAddress())));
                    context.startActivity(intent);
                }
            });
            /* gallery button action */
            if (hotel.available_image) {

                // Visibility is set in both branches, so a recycled row that showed a gallery
                // button for an earlier hotel hides it when this hotel has no images.
                viewHolder.galleryButton.setVisibility(View.VISIBLE);
                viewHolder.galleryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("galeryiv called");
                        // hit_type=3 marks a gallery tap; the gallery screen receives only the
                        // member id.
                        new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=3&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                        Intent intent = new Intent(context, ImageSlidingActivity.class);
                        intent.putExtra("memberId", hotel.memberId);
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.galleryButton.setVisibility(View.GONE);
            }
            viewHolder.hotelName.setText(hotel.getRestaurant_name());
            viewHolder.comment.setText(hotel.getComment());
            // Only spaces are escaped in the image URL, e.g. "my pic.jpg" becomes "my%20pic.jpg";
            // the placeholder shows until Picasso finishes loading.
            Picasso.with(context).load(hotel.getImageUrl().replace(" ", "%20")).placeholder(R.drawable.placeholder)
                    .into(viewHolder.image);
            // Return the completed view to render on screen
            return convertView;
        }
    }

    /* send the hit counter */
    private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {
        // Shared by all hit-counter requests; it only prints the response, so a failed count
        // changes nothing on screen.
        @Override
        public void onTaskFisnishGettingData(JSONObject resultJson) {
            if (resultJson != null) {
                try {
                    System.out.println(resultJson);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
