/*
 * Shows the details of one business special and lets the user call, open a map, visit the website,
 * open an image gallery, share, and add or remove a favourite. onCreate picks the data source from
 * the "item_action" extra: a "notification" opening fetches the details from the server, while any
 * other opening copies them from a serialized Hotel extra. Either way the values land in activity
 * fields, and setAllViews then binds them. Taps on phone, address, website and gallery each send a
 * hit-counter request with its own hit_type before launching an intent. A successful favourite
 * change sets one of two flags, and leaving the screen sends the matching local broadcast.
 */
package com.zaldeza.thespesh;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.thespesh.adapter.ImageScrollAdapter;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeshDetails extends AppCompatActivity {
    int groupPosition;
    private TextView hotelName, hotel_distance, hotel_website, special_items, present_address, city, phone_no, timining;
    private TextView special2;
    /**
     * Plain-string copies of the business record, filled either by detailsListener or from the
     * Hotel extra in onCreate. setDataIntoviews calls equals on several of them, so each of those
     * must be non-null before setAllViews runs.
     */
    private String resturant_name_, address_, distance_, comment_, url_, member_id, item_member, item_city, item_subcatid, item_specialid, item_dayid, action;
    private String completeAdd;
    private String cityName, postalCode, provinceName, country, imageUrl, headerImageUrl, opening_hours;
    boolean availableImage;
    private ImageView hotel_image, gallery, favorite_icon, action_share;
    private LinearLayout address_map;
    private LinearLayout phoneLay;
    Hotel hotel;
    List<SpecialImage> specialImages;
    private RecyclerView ImageRecyclerview;
    ConnectionDetector connectionDetector;
    private RelativeLayout image_gallery_view_main, bottom_gallery_indicator;
    private String mobile_number;
    private ImageButton btnForwardList, btnBackList;
    LinearLayoutManager galleryLayoutManager;
    /**
     * Completely visible item positions, refreshed by the gallery scroll listener to decide which
     * arrow buttons show.
     */
    int firstVisibleItem=0, lastVisibleItem=0;
    /**
     * 0 means not a favourite and any other value means favourite; it chooses the heart icon and
     * whether the next tap sends "Add" or "Remove".
     */
    int businessFavourite;
    /**
     * Set by favourite_listener for any opening other than "two_way_grid"; makes leaving the
     * screen send "broadcast_favourite".
     */
    boolean favouriteChanged = false;
    /**
     * Set by favourite_listener for "two_way_grid" openings; makes leaving the screen send
     * "broadcast_search_favourite". Because action never changes, at most one of the two flags is
     * ever set.
     */
    boolean searchFavouriteChanged = false;

    /**
     * Handles the details response for the "notification" path. It reads the first record of
     * "data" into the same fields the Hotel path fills, then binds the views.
     */
    private ApiHelper.TaskDelegate detailsListener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jObject) {
            if (jObject !=null){
                try {
                    System.out.println("detail result = "+jObject);
                    String image_path = jObject.getString("imagepath");
                    JSONArray jsonArray = jObject.getJSONArray("data");
                    // Only index 0 is read. An empty "data" array throws, the catch swallows it,
                    // and the views are never bound.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    resturant_name_ = jsonObject.getString("restaurant_name");
                    comment_ = jsonObject.getString("comment");
                    address_ = jsonObject.getString("address");
                    // The server returns a base "imagepath"; each image name is appended to it to
                    // form a full URL.
                    imageUrl = image_path+jsonObject.getString("image");
                    url_ = jsonObject.getString("url");
                    member_id = jsonObject.getString("member_id");
                    // City and province keep a trailing ", " so the later concatenation in
                    // setDataIntoviews reads naturally. For example, "Toronto", "Ontario" and
                    // "M5V" become "Toronto, Ontario, M5V".
                    cityName = jsonObject.getString("city")+", ";
                    provinceName = jsonObject.getString("proviance")+", ";
                    postalCode = jsonObject.getString("postal_code");
                    opening_hours = jsonObject.getString("opening_hour");
                    availableImage = jsonObject.getBoolean("available_image");
                    mobile_number = jsonObject.getString("mobile");
                    distance_ = jsonObject.getString("distance");
                    businessFavourite = jsonObject.getInt("busi_fav");
                    country = jsonObject.getString("country");
                    // Joins the address parts with "+" for the map query. Because the city and
                    // province already end in ", ", the result looks like "12 King St+Toronto,
                    // +Ontario, +Canada".
                    completeAdd = address_ + "+" + cityName + "+" + provinceName + "+" + country;
                    JSONArray specialImageArray = jsonObject.getJSONArray("special_image");
                    specialImages = new ArrayList<>();
                    // Builds a fresh list of SpecialImage entries, one per element of
                    // "special_image". If the array is empty, the list stays empty and
                    // headerImageUrl is never assigned here.
                    for (int i = 0; i < specialImageArray.length(); i++) {
                        JSONObject innerObject = specialImageArray.getJSONObject(i);
                        // Read inside the loop but always at index 0, so every pass sets
                        // headerImageUrl to the same value.
                        JSONObject firstSpecialImage = specialImageArray.getJSONObject(0);
                        SpecialImage specialImage = new SpecialImage();
                        specialImage.comment = innerObject.getString("comment");
                        // the first special image is used as the header image
                        headerImageUrl = image_path+firstSpecialImage.getString("specialImage");
                        specialImage.imageUrl = image_path + innerObject.getString("specialImage");
                        specialImages.add(specialImage);
                    }
                    // Runs only if every key above was present. Any missing key throws
                    // JSONException before this line, which leaves the screen unbound.
                    setAllViews();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Receives hit-counter responses and only prints them. The counts never change the UI.
     */
    private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jObject) {

            if (jObject !=null){
                try {
                    System.out.println(jObject);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speshdetails);

        connectionDetector = new ConnectionDetector(this);

        // With no extras at all, nothing is loaded, setAllViews never runs, and no hit is counted.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getString("item_action");
            // On the notification path the views are bound later, inside detailsListener, once the
            // request returns.
            if (action.equalsIgnoreCase("notification")) {
                item_city = extras.getString("item_city");
                item_dayid = extras.getString("item_dayid");
                item_member = extras.getString("item_member");
                item_subcatid = extras.getString("item_subcatid");
                item_specialid = extras.getString("item_specialid");
                // member_id is set from the extra now because the hit-counter request at the end
                // of onCreate runs right away, before the asynchronous details response could fill
                // it.
                member_id = item_member;
                if (connectionDetector.isConnectingToInternet1()) {
                    new ApiHelper(SpeshDetails.this, AllStaticVariables.apiAction.spesh_details, item_city, item_dayid, item_member, item_subcatid, item_specialid, detailsListener).execute();
                } else {
                    // When offline, only a dialog appears. The details are never requested and the
                    // views stay unbound.
                    AppConstant.showDialog(SpeshDetails.this, "No Internet Connection", "Please check your internet connection.");
                }
            } else if (action.equalsIgnoreCase("two_way_grid")) {
                hotel = (Hotel) getIntent().getSerializableExtra("hotelDetails");
                resturant_name_ = hotel.getRestaurant_name();
                comment_ = hotel.getComment();
                address_ = hotel.getAddress();
                imageUrl = hotel.getImageUrl();
                url_ = hotel.getUrl();
                member_id = hotel.getMemberId();
                cityName = hotel.getCity()+", ";
                provinceName = hotel.getProvince() +", ";
                postalCode = hotel.getPostal_code();
                opening_hours = hotel.getOpening_hours();
                availableImage = hotel.available_image;
                specialImages = hotel.getSpecialImageList();
                mobile_number = hotel.getMobile();
                distance_ = hotel.getDistance();
                businessFavourite = hotel.getBusi_fav();
                country = hotel.getCountry();
                headerImageUrl = hotel.getGal_image();
                // Same "+"-joined map query as in detailsListener, built from the Hotel values.
                completeAdd = address_ + "+" + cityName + "+" + provinceName + "+" + country;
                setAllViews();
            } else {
                hotel = (Hotel) getIntent().getSerializableExtra("hotelDetails");
                resturant_name_ = hotel.getRestaurant_name();
                comment_ = hotel.getComment();
                address_ = hotel.getAddress();
                imageUrl = hotel.getImageUrl();
                url_ = hotel.getUrl();
                member_id = hotel.getMemberId();
                cityName = hotel.getCity() + ", ";
                provinceName = hotel.getProvince() + ", ";
                postalCode = hotel.getPostal_code();
                opening_hours = hotel.getOpening_hours();
                availableImage = hotel.available_image;
                specialImages = hotel.getSpecialImageList();
                mobile_number = hotel.getMobile();
                distance_ = hotel.getDistance();
                businessFavourite = hotel.getBusi_fav();
                country = hotel.getCountry();
                headerImageUrl = hotel.getGal_image();
                completeAdd = address_ + "+" + cityName + "+" + provinceName + "+" + country;
                // The list position that came with the intent is echoed back in
                // "broadcast_favourite" so the caller can find the changed row.
                groupPosition = extras.getInt("item_groupPosition");
                setAllViews();
            }
            // hit_type=1 counts a view of this business. It is sent for every branch, including
            // the offline notification case.
            String counterUrl = AppConstant.counterUrl+"hit_type=1&device_type=Android&member_id="+member_id;
            new ApiHelper(SpeshDetails.this, "hitcounter", counterUrl, hitcounter_listener).execute();
        }
    }

    /**
     * The order matters. initResourceIds must look up the views and create galleryLayoutManager
     * before setDataIntoviews and galleryLeftRightIndicator use them.
     */
    private void setAllViews() {
        initToolbar();
        initResourceIds();
        setDataIntoviews();
        galleryLeftRightIndicator();
    }

    /**
     * Wires the two gallery arrows and keeps their visibility in step with scrolling.
     */
    public void galleryLeftRightIndicator(){
        btnBackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to the item just before the first partly visible one, so each back tap
                // reveals one more item on the left.
                ImageRecyclerview.getLayoutManager().scrollToPosition(galleryLayoutManager.findFirstVisibleItemPosition()-1);

            }
        });

        btnForwardList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to the item just after the last partly visible one. scrollToPosition
                // moves only as far as needed to bring that item into view.
                ImageRecyclerview.getLayoutManager().scrollToPosition(galleryLayoutManager.findLastVisibleItemPosition()+1);


            }
        });


        // Arrow visibility follows the completely visible positions. Back is hidden while the
        // first item is fully shown, forward while the last one is, and both show in between.
        ImageRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // LinearLayoutManager returns RecyclerView.NO_POSITION (-1) when no item is fully
                // visible. In that case neither test below matches, and both arrows show.
                lastVisibleItem = galleryLayoutManager.findLastCompletelyVisibleItemPosition();
                firstVisibleItem = galleryLayoutManager.findFirstCompletelyVisibleItemPosition();
                // The first-item test wins over the last-item test. With 3 images all fully
                // visible, first is 0, so back is hidden and forward is shown.
                if (firstVisibleItem == 0)
                {
                    btnBackList.setVisibility(View.GONE);
                    btnForwardList.setVisibility(View.VISIBLE);
                }else if (lastVisibleItem == specialImages.size() - 1)
                {
                    btnBackList.setVisibility(View.VISIBLE);
                    btnForwardList.setVisibility(View.GONE);
                }else
                {
                    btnBackList.setVisibility(View.VISIBLE);
                    btnForwardList.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private void initToolbar() {
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is turned off because toolbar_title shows a fixed custom title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageButton btnBack = (ImageButton) toolbar.findViewById(R.id.menu_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed so the toolbar back button sends the same broadcast.
                // favouriteChanged is tested first.
                if (favouriteChanged) {
                    Intent broadcastIntent = new Intent("broadcast_favourite");
                    // "isFav" is "1" for both add and remove, so receivers learn only that a
                    // favourite changed, not in which direction.
                    broadcastIntent.putExtra("isFav", "1");
                    broadcastIntent.putExtra("item_groupPosition", groupPosition);
                    broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LocalBroadcastManager.getInstance(SpeshDetails.this).sendBroadcast(broadcastIntent);
                    finish();
                } else if (searchFavouriteChanged) {
                    Intent broadcastIntent = new Intent("broadcast_search_favourite");
                    broadcastIntent.putExtra("isFav", "1");
                    broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LocalBroadcastManager.getInstance(SpeshDetails.this).sendBroadcast(broadcastIntent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Business Details");
    }

    private void initResourceIds() {
        hotelName = (TextView) findViewById(R.id.hotelName);
        hotel_distance = (TextView) findViewById(R.id.hotel_distance);
        hotel_website = (TextView) findViewById(R.id.hotel_website);
        special_items = (TextView) findViewById(R.id.special_items);
        gallery =  (ImageView) findViewById(R.id.gallery);
        present_address = (TextView) findViewById(R.id.present_address);
        city = (TextView) findViewById(R.id.city);
        phone_no = (TextView) findViewById(R.id.phone_no);
        timining = (TextView) findViewById(R.id.timining);
        hotel_image = (ImageView) findViewById(R.id.hotel_image);
        phoneLay = (LinearLayout) findViewById(R.id.phoneLay);
        address_map = (LinearLayout) findViewById(R.id.address_map);
        favorite_icon = (ImageView) findViewById(R.id.favorite);
        action_share = (ImageView) findViewById(R.id.action_share);
        image_gallery_view_main = (RelativeLayout) findViewById(R.id.image_gallery_view);
        // The gallery strip and its arrow bar start hidden. setDataIntoviews shows them only when
        // there are special images.
        image_gallery_view_main.setVisibility(View.GONE);
        ImageRecyclerview = (RecyclerView) findViewById(R.id.ImageRecyclerview);
        bottom_gallery_indicator = (RelativeLayout) findViewById(R.id.bottom_gallery_indicator);
        bottom_gallery_indicator.setVisibility(View.GONE);
        // Kept in a field because the arrow handlers and scroll listener query its visible
        // positions.
        galleryLayoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        ImageRecyclerview.setLayoutManager(galleryLayoutManager);
        btnBackList = (ImageButton) findViewById(R.id.btnBackList);
        btnForwardList = (ImageButton) findViewById(R.id.btnForwardList);

        ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Lets the ScrollView take focus ahead of its children, so a child such as the horizontal
        // RecyclerView does not get it first.
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);


    }

    private void setDataIntoviews() {

        // The heart shows only when the stored login flag is exactly "yes". A missing value hides
        // it.
        String isLogin = AppConstant.getDataFromKey(SpeshDetails.this, AllStaticVariables.mySharedpreference.isLogin);
        if (isLogin != null && isLogin.equals("yes")){
            favorite_icon.setVisibility(View.VISIBLE);
        } else {
            favorite_icon.setVisibility(View.GONE);
        }
        if (businessFavourite == 0) {
            favorite_icon.setImageResource(R.drawable.heart_symbol_120x120);
        } else {
            favorite_icon.setImageResource(R.drawable.heart_symbol_fill);
        }

        // An empty string leaves the layout's own text in place.
        if (!resturant_name_.equals(""))
            hotelName.setText(resturant_name_);

        if (!comment_.equals(""))
            special_items.setText(comment_);

        if (!address_.equals(""))
            present_address.setText(address_);

        // This text is overwritten a few lines below by the full city, province and postal line.
        if (!cityName.equals(""))
            city.setText(cityName);

        // A value of "na" in any letter case is shown as "NA". Any other value is shown unchanged.
        if (opening_hours.equalsIgnoreCase("NA")){
            timining.setText("NA");
        } else {
            timining.setText(opening_hours);
        }

        hotel_distance.setText(distance_);
        // For example, "Toronto, " + "Ontario, " + "M5V" gives "Toronto, Ontario, M5V".
        city.setText(cityName+provinceName+postalCode);

        // Image precedence is the special-image header first, then the business image, then the
        // placeholder drawable. Spaces are replaced with %20 so the URL loads.
        if (headerImageUrl != null) {
            Picasso.with(this)
                    .load(headerImageUrl.replace(" ", "%20"))
                    .placeholder(R.drawable.placeholder)
                    .into(hotel_image);
        } else if (imageUrl != null && headerImageUrl == null) {
            Picasso.with(this)
                    .load(imageUrl.replace(" ", "%20"))
                    .placeholder(R.drawable.placeholder)
                    .into(hotel_image);
        } else if (imageUrl == null && headerImageUrl == null) {
            Picasso.with(this)
                    .load(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(hotel_image);

        }

        // An empty number shows "NA" and leaves the row without a click handler.
        if (!mobile_number.equals("")) {
            phone_no.setText("+" + mobile_number);
            phoneLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hit_type=4 counts a call tap. It uses the Hotel's member id when a Hotel was
                    // passed, and otherwise member_id from the notification or response.
                    String counterUrl = AppConstant.counterUrl+"hit_type=4&device_type=Android&member_id="+(hotel != null ? hotel.memberId : member_id);
                    new ApiHelper(SpeshDetails.this, "hitcounter", counterUrl, hitcounter_listener).execute();
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                    // without the permission, ACTION_DIAL opens the dialer.
                    Intent callIntent = new Intent(AppConstant.callAction(SpeshDetails.this));
                    callIntent.setData(Uri.parse("tel:" + mobile_number));
                    startActivity(callIntent);
                }
            });
        } else {
            phone_no.setText("NA");
        }

        // The map handler is attached only when an address exists. Otherwise the row stays inert.
        if (!address_.equals("")) {
            address_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hit_type=2 counts a map tap.
                    String counterUrl = AppConstant.counterUrl+"hit_type=2&device_type=Android&member_id="+(hotel != null ? hotel.memberId : member_id);
                    new ApiHelper(SpeshDetails.this, "hitcounter", counterUrl, hitcounter_listener).execute();
                    // This string is only logged. The launched URI below passes completeAdd
                    // through Uri.encode, so the "+", spaces and commas are percent-escaped.
                    String map = "http://maps.google.com/?q=" + completeAdd;
                    System.out.println(map);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?q=" + Uri.encode(completeAdd)));
                    startActivity(intent);
                }
            });
        } else {
            present_address.setText(address_);
        }

        // A non-empty URL is shown underlined and opens in a browser on tap. An empty one clears
        // the text and attaches no handler.
        if (!url_.equals("")) {
            hotel_website.setPaintFlags(hotel_website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            hotel_website.setText(url_);
            hotel_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hit_type=5 counts a website tap.
                    String counterUrl = AppConstant.counterUrl+"hit_type=5&device_type=Android&member_id="+(hotel != null ? hotel.memberId : member_id);
                    new ApiHelper(SpeshDetails.this, "hitcounter", counterUrl, hitcounter_listener).execute();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_));
                    startActivity(browserIntent);
                }
            });
        } else {
            hotel_website.setText("");
        }

        // The gallery icon shows only when the record says images are available.
        if (availableImage==true) {
            gallery.setVisibility(View.VISIBLE);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hit_type=3 counts a gallery tap. ImageSlidingActivity then receives the
                    // member id and business name.
                    String counterUrl = AppConstant.counterUrl+"hit_type=3&device_type=Android&member_id="+(hotel != null ? hotel.memberId : member_id);
                    new ApiHelper(SpeshDetails.this, "hitcounter", counterUrl, hitcounter_listener).execute();
                    Intent intent = new Intent(SpeshDetails.this, ImageSlidingActivity.class);
                    intent.putExtra("memberId", member_id);
                    intent.putExtra("itemName", resturant_name_);
                    startActivity(intent);
                }
            });
        } else {
            gallery.setVisibility(View.GONE);
        }

        // The arrow bar appears only for 6 or more images. For example, 5 images show the strip
        // with no arrows, and 0 images hide both.
        if (specialImages.size()>0) {
            if (specialImages.size() >= 6) {
                bottom_gallery_indicator.setVisibility(View.VISIBLE);
            }else {
                bottom_gallery_indicator.setVisibility(View.GONE);
            }
            image_gallery_view_main.setVisibility(View.VISIBLE);
            ImageScrollAdapter imageScrollAdapter = new ImageScrollAdapter(getApplicationContext(),specialImages);
            ImageRecyclerview.setAdapter(imageScrollAdapter);
        } else {
            bottom_gallery_indicator.setVisibility(View.GONE);
            image_gallery_view_main.setVisibility(View.GONE);
        }

        // Share runs from a touch listener. Returning false leaves the event unconsumed, so it
        // continues to the view's normal handling.
        action_share.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                shareTextUrl();
                return false;
            }
        });

        favorite_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String subCatId;
                String cityId;
                String specialId;
                String dayId;
                String memberId;
                // Notification openings use the ids carried in the intent. Other openings use the
                // selection stored in GlobalClass and the Hotel's member id.
                if (action.equalsIgnoreCase("notification")){
                    subCatId = item_subcatid;
                    cityId = item_city;
                    specialId = item_specialid;
                    dayId = item_dayid;
                    memberId = item_member;
                } else {
                    subCatId = ((GlobalClass) getApplicationContext()).getSubCatID();
                    cityId = ((GlobalClass) getApplicationContext()).getCityID();
                    specialId = ((GlobalClass) getApplicationContext()).getSpecialID();
                    dayId = ((GlobalClass) getApplicationContext()).getDayID();
                    memberId = hotel.memberId;
                    System.out.println("id details == "+ subCatId + "--"+cityId+ "--"+specialId+ "--"+dayId+ "--"+memberId);
                }
                // The request direction follows businessFavourite: 0 sends "Add" and anything else
                // sends "Remove". All four ids must be non-null or an error dialog appears
                // instead, while memberId is not checked.
                if (businessFavourite == 0) {
                    if (subCatId != null && cityId != null && specialId != null && dayId != null){
                        new ApiHelper(SpeshDetails.this, AllStaticVariables.apiAction.add_favourite,"Add","2", subCatId, cityId, specialId, dayId, memberId, favourite_listener).execute();
                    } else {
                        AppConstant.showDialog(SpeshDetails.this, "", "Something went wrong, please try again later.");
                    }
                } else {
                    if (subCatId != null && cityId != null && specialId != null && dayId != null) {
                        new ApiHelper(SpeshDetails.this, AllStaticVariables.apiAction.add_favourite, "Remove", "2", subCatId, cityId, specialId, dayId, memberId, favourite_listener).execute();
                    } else {
                        AppConstant.showDialog(SpeshDetails.this, "", "Something went wrong, please try again later.");
                    }
                }

                return false;
            }
        });
    }

    /**
     * Builds a plain-text share containing the name, the special's comment, the stored
     * "shareDescription" and the website URL, separated by blank lines, and offers it through a
     * chooser.
     */
    private void shareTextUrl() {
        String share_desc = AppConstant.getDataFromKey(SpeshDetails.this, "shareDescription");
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        share.putExtra(Intent.EXTRA_TEXT, resturant_name_ + "\n\n" + comment_ + "\n\n" + share_desc + "\n" + url_);
        startActivity(Intent.createChooser(share, "Share Item!"));
    }

    /**
     * Applies the server's favourite result. Success updates the icon, the dirty flag and
     * businessFavourite, and any other status shows the server's "msg".
     */
    private ApiHelper.TaskDelegate favourite_listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jObject) {

            if (jObject !=null){
                try {
                    System.out.println(jObject);
                    int status = jObject.getInt("status");
                    String isFav = jObject.getString("isFav");
                    if (status == 1 && isFav.equalsIgnoreCase("1")){
                        favorite_icon.setImageResource(R.drawable.heart_symbol_fill);
                        // Which flag is set decides which broadcast goes out when the user leaves:
                        // "two_way_grid" openings notify the search list, and all others notify
                        // the favourite list.
                        if (action.equalsIgnoreCase("two_way_grid")) {
                            searchFavouriteChanged = true;
                        } else {
                            favouriteChanged = true;
                        }
                        Toast.makeText(SpeshDetails.this, getResources().getString(R.string.success_fav_msg), Toast.LENGTH_SHORT).show();
                        // Updating businessFavourite here makes the next heart tap send the
                        // opposite action.
                        businessFavourite = 1;
                    } else if (status == 1 && isFav.equalsIgnoreCase("0")) {
                        if (action.equalsIgnoreCase("two_way_grid")) {
                            searchFavouriteChanged = true;
                        } else {
                            favouriteChanged = true;
                        }
                        businessFavourite = 0;
                        favorite_icon.setImageResource(R.drawable.heart_symbol_120x120);
                        Toast.makeText(SpeshDetails.this, getResources().getString(R.string.remove_fav_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other combination of status and isFav lands here. A missing "msg"
                        // throws and is swallowed by the catch.
                        String msg = jObject.getString("msg");
                        Toast.makeText(SpeshDetails.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same exit logic as the toolbar back button. The broadcast goes through
     * LocalBroadcastManager, so only receivers registered in this app's process get it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (favouriteChanged) {
            Intent broadcastIntent = new Intent("broadcast_favourite");
            broadcastIntent.putExtra("isFav", "1");
            broadcastIntent.putExtra("item_groupPosition", groupPosition);
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            finish();
        } else if (searchFavouriteChanged) {
            Intent broadcastIntent = new Intent("broadcast_search_favourite");
            broadcastIntent.putExtra("isFav", "1");
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            finish();
        } else {
            finish();
        }
    }
}
