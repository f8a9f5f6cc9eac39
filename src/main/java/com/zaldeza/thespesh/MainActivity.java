/*
 * Shows a weekday spinner above an auto-sliding pager of hotel banners for the chosen day.
 * Choosing a day saves it to preferences and, when online, requests that day's banners through
 * ApiHelper. listener parses the JSON into Hotel objects, installs a new UsersAdapter and calls
 * init. init attaches the circle indicator and starts a one-second Timer that moves the pager
 * through a Handler. Tapping a banner logs a hit and opens a dialog with call, website and map
 * actions, and quadrantSelection stores the tapped button's tag as a filter before opening
 * HomeSlidingMenuActivity with the tag and the chosen day.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.slidingdrawer.HomeSlidingMenuActivity;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. A weekday spinner loads that day's hotels into an auto-sliding banner pager, and
 * the quadrant buttons open HomeSlidingMenuActivity.
 */
public class MainActivity extends Activity {

    Spinner daySpinner;
    String selectedDay;
    /**
     * Ordered Sunday first so that Calendar.DAY_OF_WEEK minus one indexes it, as setTodayDate
     * relies on.
     */
    String[] dayNames = new String[]{
            "Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday"
    };

    ViewPager viewPager;
    ArrayList<Hotel> hotels;
    UsersAdapter adapter;

    /**
     * Static, so every MainActivity instance shares it; Update advances it, and listener and
     * onPageSelected overwrite it.
     */
    private static int currentPage = 0;
    /**
     * Page count that Update wraps at; init sets it from the size of hotels.
     */
    private static int NUM_PAGES = 0;

    Button callButton, websiteButton, mapButton, cancelButton;
    /**
     * Holds the running auto-slide timer so that listener and onDestroy can cancel it.
     */
    Timer slideTimer;

    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        connectionDetector = new ConnectionDetector(MainActivity.this);
        getActionBar().hide();
        viewPager = (ViewPager) findViewById(R.id.pager);
        daySpinner = (Spinner) findViewById(R.id.spin1);
        ArrayAdapter myAdapter = new ArrayAdapter(MainActivity.this, R.layout.spinneritem, dayNames);
        daySpinner.setAdapter(myAdapter);
        // Preselects today's weekday before the listener below is attached.
        setTodayDate();

        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The chosen day's name, which quadrantSelection later passes on as the getData
                // extra.
                selectedDay = daySpinner.getSelectedItem().toString();
                System.out.println("spin1value=====" + selectedDay);

                // Stored under the key seletedDay in the yourPrefsKey file; commit writes
                // synchronously.
                SharedPreferences preferences = getSharedPreferences("yourPrefsKey", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("seletedDay", selectedDay);
                editor.commit();

                if (connectionDetector.isConnectingToInternet1()) {
                    // The request URL is bannerUrl followed by the day's id from
                    // AppConstant.getDayId, and the JSON result arrives in listener.
                    ApiHelper asyncRequestObject = new ApiHelper(MainActivity.this, "viewpager", AppConstant.bannerUrl + AppConstant.getDayId(selectedDay), listener);
                    asyncRequestObject.execute();
                } else {
                    AppConstant.showDialog(MainActivity.this, "No Internet Connection", "Please check your internet connection.");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    private void setTodayDate() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so on a Wednesday it is 4 and
        // index 3 selects "Wednesday" in dayNames.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        daySpinner.setSelection(dayOfWeek - 1);
    }

    /**
     * Rebuilds the pager from a banner response, which must hold a data array of banner objects
     * and an imagepath prefix; a null response changes nothing.
     */
    private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject response) {
            if (response != null) {
                try {
                    System.out.println(response);
                    // Each successful load ends in init, which starts a new timer. Cancelling the
                    // old one first keeps a single timer moving the pager, and going back to page
                    // 0 matches the new adapter.
                    if (slideTimer != null) {
                        slideTimer.cancel();
                        slideTimer.purge();
                        currentPage = 0;
                    }

                    JSONArray dataArray = response.getJSONArray("data");
                    String imagepath = response.getString("imagepath");

                    hotels = new ArrayList<Hotel>();
                    System.out.println(response);
                    for (int i = 0; i < dataArray.length(); i++) {

                        // getString throws JSONException when a key is missing; control then jumps
                        // to the catch, and the previous adapter stays in place.
                        JSONObject banner = dataArray.getJSONObject(i);
                        String restaurant_name = banner.getString("restaurant_name");
                        String comment = banner.getString("comment");
                        String image = banner.getString("image");
                        String url = banner.getString("url");

                        System.out.println(comment);
                        System.out.println(restaurant_name);
                        System.out.println(image);

                        Hotel hotel = new Hotel();
                        hotel.setRestaurant_name(restaurant_name);
                        hotel.setComment(comment);
                        hotel.setUrl(url);
                        hotel.setMemberId(banner.getString("member_id"));
                        hotel.setAddress(banner.getString("address"));
                        hotel.setMobile(banner.getString("mobile"));


                        // The image URL is the plain concatenation of the response's imagepath and
                        // the banner's image name.
                        hotel.setImageUrl(imagepath + image);
                        hotels.add(hotel);

                    }
                    // A fresh adapter over the new list replaces any adapter set for an earlier
                    // day.
                    adapter = new UsersAdapter(MainActivity.this, hotels);
                    viewPager.setAdapter(adapter);

                    init();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Must run after hotels is filled, because NUM_PAGES comes from its size.
     */
    private void init() {
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(viewPager);

        final float density = getResources().getDisplayMetrics().density;
        // The radius is 5 dp turned into pixels, so at density 2.0 it is 10 px.
        indicator.setRadius(5 * density);

        NUM_PAGES = hotels.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Shows currentPage and then increments it, wrapping to 0 at NUM_PAGES: with 3 hotels the
        // pages go 0, 1, 2, 0 and so on.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        slideTimer = new Timer();
        // The TimerTask runs on the timer's own thread, so it only posts Update to the handler,
        // which runs it on the thread that created the handler in init. The first tick comes after
        // 1 s and then one every 1 s.
        slideTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 1000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stores the selected page, including one reached by swiping, in currentPage,
                // which Update reads on its next tick.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no Update is posted to the pager after the activity is
        // destroyed.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Receives the hit counter response requested by a banner tap and only prints it.
     */
    private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject response) {
            if (response != null) {
                try {
                    System.out.println(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds one banner view per Hotel and opens a detail dialog when a banner is tapped.
     */
    public class UsersAdapter extends PagerAdapter {

        ArrayList<Hotel> hotels;
        LayoutInflater inflater;
        Context context;

        public UsersAdapter(Context context, ArrayList<Hotel> hotels) {
            this.context = context;
            this.hotels = hotels;
        }

        @Override
        public int getCount() {
            return hotels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object is the view returned by instantiateItem, so the root of
            // slidingimages_layout must be a RelativeLayout for this cast and the one in
            // destroyItem to succeed.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final Hotel hotel = hotels.get(position);

            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, because instantiateItem adds it to the container itself
            // further down.
            View view = inflater.inflate(R.layout.slidingimages_layout, container, false);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Counts the tap for this hotel, sending hit_type 1, device_type Android and
                    // the hotel's member id; the reply goes to hitcounter_listener.
                    ApiHelper asyncRequestObject = new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=1&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener);
                    asyncRequestObject.execute();

                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    View subView = inflater.inflate(R.layout.new_alert, null);

                    final TextView hotelnameTv = (TextView) subView.findViewById(R.id.hotelnameTv);
                    final TextView comment1Tv = (TextView) subView.findViewById(R.id.comment1Tv);
                    // These buttons are activity fields, so each new dialog replaces the
                    // references left by the previous one before its listeners are set.
                    callButton = (Button) subView.findViewById(R.id.callbtn);
                    websiteButton = (Button) subView.findViewById(R.id.websitebtn);
                    mapButton = (Button) subView.findViewById(R.id.mapbtn);
                    cancelButton = (Button) subView.findViewById(R.id.cancelbtn);

                    hotelnameTv.setText(hotel.getRestaurant_name());
                    comment1Tv.setText(hotel.getComment());
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setView(subView);
                    // show() creates and displays the dialog, and the returned instance is kept so
                    // that the cancel button can dismiss it.
                    final AlertDialog alert = builder.show();

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });

                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // ACTION_CALL dials immediately without a confirm screen and requires
                            // the CALL_PHONE permission; without the permission, ACTION_DIAL opens
                            // the dialer.
                            Intent callIntent = new Intent(AppConstant.callAction(context));
                            callIntent.setData(Uri.parse("tel:" + hotel.mobile));
                            startActivity(callIntent);
                        }
                    });
                    websiteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg1) {
                            System.out.println(hotel.url);
                            // Opens hotel.url exactly as the banner response gave it.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(hotel.url));
                            startActivity(browserIntent);
                        }
                    });

                    mapButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg1) {
                            // The address is URI-encoded before it becomes the q parameter, so
                            // spaces and commas in it do not break the query.
                            Intent MapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?q=" + Uri.encode(hotel.getAddress())));
                            startActivity(MapIntent);

                        }
                    });

                }
            });

            TextView hotelTv = (TextView) view.findViewById(R.id.hotelTv);
            TextView commentTv = (TextView) view.findViewById(R.id.commentTv);

            hotelTv.setText(hotel.getRestaurant_name());
            commentTv.setText(hotel.getComment());

            ImageView image = (ImageView) view.findViewById(R.id.iv);
            // Only spaces are replaced with %20 before loading, and the placeholder shows until
            // the image arrives.
            Picasso.with(MainActivity.this).load(hotel.getImageUrl().replace(" ", "%20")).placeholder(R.drawable.placeholder).into(image);

            ((ViewPager) container).addView(view);

            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);

        }

    }

    /**
     * Works from the tapped button's tag: tag 3 stores the set {"a3"} under filter, replacing any
     * earlier set, and sends 3 as SelectedQuadrant.
     */
    public void quadrantSelection(View view) {
        if (connectionDetector.isConnectingToInternet1()) {
            Button btn = (Button) view;
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", Activity.MODE_PRIVATE);
            List<String> list = new ArrayList<String>();
            String str = "a" + btn.getTag().toString();
            list.add(str);
            SharedPreferences.Editor editor = prefs.edit();
            Set<String> set = new HashSet<String>();
            set.addAll(list);
            editor.putStringSet("filter", set);
            editor.commit();

            Intent intent = new Intent(MainActivity.this, HomeSlidingMenuActivity.class);
            intent.putExtra("SelectedQuadrant", btn.getTag().toString());
            // Relies on selectedDay having been set by the spinner listener.
            intent.putExtra("getData", selectedDay.toString());
            System.out.println("value==============================" + selectedDay);
            startActivity(intent);
        } else {
            // When offline, nothing is saved and no screen opens; only the dialog appears.
            AppConstant.showDialog(MainActivity.this, "No Internet Connection", "Please check your internet connection.");
        }
    }
}
