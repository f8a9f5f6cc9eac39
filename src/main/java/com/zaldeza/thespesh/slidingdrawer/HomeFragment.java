/*
 * Drives the landing screen: spinners for day, city, special and distance, a banner pager of
 * restaurants for the chosen day that a one-second timer rotates, and a cover-flow carousel of
 * business logos. onCreateView builds the spinners and sends one server request for cities,
 * specials, businesses and share data. Its reply fills the city and special spinners, picks a
 * default city, tries to replace it with the city found from the device location, and fills the
 * carousel. Each day change fetches a new banner list and restarts the timer. All four spinner
 * listeners call gotothenextpage, which opens HomeSlidingMenuActivity once a real city and a real
 * special are both chosen.
 */
package com.zaldeza.thespesh.slidingdrawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

import com.zaldeza.thespesh.GPSTracker;
import com.zaldeza.thespesh.GlobalClass;
import com.zaldeza.thespesh.Prefs;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.RecyclerUtils;
import com.zaldeza.thespesh.SpeshDetails;
import com.zaldeza.thespesh.Tour;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.model.CityVo;
import com.zaldeza.thespesh.model.DistanceVO;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;
import com.zaldeza.thespesh.model.SpecialVO;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Implements LocationListener so onLocationChanged can take a Location; here
 * checkForLocationService calls it directly with the GPSTracker's fix.
 */
public class HomeFragment extends Fragment implements LocationListener {
    private Spinner cityspin,specialspin;
    private Spinner dayspin;
    private static final String SHOWCASE_ID = "sequence example";
    /**
     * Page count of the banner pager, set from hotels in init. It is static, so every instance of
     * this fragment shares it and it is kept when the view is recreated.
     */
    private static int NUM_PAGES = 0;
    /**
     * Index of the next banner page the rotation will show. The page-change listener sets it to
     * the selected page, and a new banner reply sets it back to 0. It is static like NUM_PAGES.
     */
    private static int currentPage = 0;
    private Spinner distancespinner;
    /**
     * Entries of the city spinner, with the placeholder city (id "0") at index 0. The city
     * position sent to the next screen indexes into this list, which also goes to GlobalClass;
     * specialList below follows the same layout.
     */
    List < CityVo > cityList = new ArrayList<CityVo >();
    List<SpecialVO> specialList = new ArrayList<SpecialVO >();
    final String languagePrefKey = "languagePreference";
    /**
     * Copy of cityList made after the whole city reply is parsed. The default-city and GPS lookups
     * search this list, and both return at once while it is empty.
     */
    private List<CityVo> cityData = new ArrayList<>();
    private ArrayList<Array> data = new ArrayList<>();
    final String showcaseKey = "landingPageShowcase";
    private LocationManager lm;
    ConnectionDetector connectionDetector;
    public static final String MyPREFERENCES = "com.zaldeza.thespesh" ;
    /**
     * Current choices, filled by the spinner listeners and by a GPS match and read by
     * gotothenextpage. The city and special names stay null until a listener runs, which keeps
     * navigation off.
     */
    String selectedDay,selectedCityId,selectedCityName,selectedSpecialId,selectedSpecialName,selectedSpecialType;
    /**
     * Spinner indexes of the choices; the city and special positions count the placeholder at
     * index 0. The carousel click also sends selectedDayPosition as day_id.
     */
    int selectedDayPosition,selectedCityPosition,selectedSpecialPosition;
    List<SpecialVO> businessList = new ArrayList<>();
    GlobalClass appState;
    List<DistanceVO> distanceList = new ArrayList<>();
    /**
     * onNothingSelected falls back to the same name and id as the first entry of distanceList.
     */
    private String selectedDistanceName = "";
    private int selectedDistanceID;
    PagerContainer pagerContainer;
    private String provider;
    /**
     * Assigned in checkForLocationService, which the city reply runs before it fills the carousel,
     * so the carousel click handler finds it set.
     */
    GPSTracker gpsTracker;
    /**
     * Locality from the last reverse geocode that found one. It is kept across calls, so a lookup
     * that finds no locality reuses the previous value.
     */
    private String myCurrentCityFromGPS = "";
    String pendingText = "";
    SharedPreferences prefs = null;
    /**
     * Drives the banner rotation; it is replaced on each banner reply and cancelled in
     * onDestroyView.
     */
    Timer refreshTimer;
    private Hotel crouselHotel;
    UsersAdapter usersAdapter;
    /**
     * Banner restaurants from the latest reply; init takes NUM_PAGES from its size.
     */
    ArrayList<Hotel> hotels;
    ViewPager viewPager;
    View rootView;
    Button callButton,websiteButton,mapButton,cancelButton;
    private ImageView helpImageView;


    public static HomeFragment newInstance() {
        HomeFragment f = new HomeFragment();

        return f;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = null;
        // Inflated without attaching; the framework adds the returned view to container.
        rootView = inflater.inflate(R.layout.activity_main1, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        // prefs uses the file named by MyPREFERENCES. The day listener writes to a separate file.
        prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        pagerContainer = (PagerContainer) rootView.findViewById(R.id.pager_container);
        cityspin = (Spinner) rootView.findViewById(R.id.cityspinner);
        specialspin = (Spinner) rootView.findViewById(R.id.specialspinner);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // The distance options must exist before setAllSpinnerData builds the distance adapter
        // over distanceList.
        createDataSource();
        dayspin = (Spinner) rootView.findViewById(R.id.dayspinner);
        distancespinner = (Spinner) rootView.findViewById(R.id.distancespinner);
        appState = ((GlobalClass) getActivity().getApplicationContext());

        // Clears the showcase library's record of views already shown, so its showcases can appear
        // again.
        MaterialShowcaseView.resetAll(getActivity());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The flag defaults to true, so the Tour activity opens only while it is unset. It is then
        // stored as false in the default preferences, and apply writes that in the background.
        if (sharedPreferences.getBoolean(RecyclerUtils.landingActivityShowcase, true)) {
            Intent intent = new Intent(getActivity(), Tour.class);
            startActivity(intent);
            /* Store value */
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(RecyclerUtils.landingActivityShowcase, false);
            editor.apply();

        }
        // Runs last because the listeners it installs need every spinner found above and appState,
        // which gotothenextpage uses.
        setAllSpinnerData();
        return rootView;
    }

    /**
     * Wires the distance and day spinners, selects today, then asks the server for cities,
     * specials and businesses; listener handles that reply and fills the rest of the screen. With
     * no connection only a dialog is shown, and the city and special spinners get no entries.
     */
    private void setAllSpinnerData() {
        ArrayAdapter<DistanceVO> distanceAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinneritems, distanceList);
        distanceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        distancespinner.setAdapter(distanceAdapter);
        // A spinner reports its initial entry once it is laid out, so this listener also runs
        // without a tap; gotothenextpage does nothing until city and special are real choices.
        distancespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Get the distance selected at this position
                DistanceVO distanceVO = (DistanceVO) adapterView.getItemAtPosition(i);

                selectedDistanceName = distanceVO.getName();
                selectedDistanceID = distanceVO.getId();

                gotothenextpage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedDistanceName = "< 10 Km";
                selectedDistanceID = 1;

            }
        });
        // Day names come from the dataSourse array. setTodayDate indexes it by Calendar weekday,
        // so the array must list the days Sunday first for today to be right.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),R.array.dataSourse,R.layout.spinneritems);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dayspin.setAdapter(adapter);
        // The listener is attached before the spinner is laid out, so it still reports today's
        // selection and triggers the first banner request.
        setTodayDate();
        dayspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {
                selectedDay = dayspin.getSelectedItem().toString();
                // The day name is also stored under "seletedDay" in the "yourPrefsKey" file, which
                // is separate from prefs.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("seletedDay", selectedDay);
                editor.apply();
                selectedDayPosition = position;
                if (connectionDetector.isConnectingToInternet1()) {
                    // The banner URL carries the id from AppConstant.getDayId for the day name,
                    // not the spinner position. viewPagerListener receives the reply.
                    new ApiHelper(getActivity(), "viewpager", AppConstant.bannerUrl + AppConstant.getDayId(selectedDay), viewPagerListener).execute();

                } else {
                    AppConstant.showDialog(getActivity(), getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                }
                // Runs even without a connection, so a day change can still open the next screen
                // once city and special are chosen.
                gotothenextpage();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });
        // The city request is made once per view creation. Without its reply the city and special
        // spinners stay empty and the carousel is not built.
        if (connectionDetector.isConnectingToInternet1()) {
            new ApiHelper(getActivity(), "city", AppConstant.cityPlusCategoryUrlUrl, listener).execute();
        } else {
            AppConstant.showDialog(getActivity(), getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the special spinner back on its placeholder when the screen returns. Once the
        // listener reports position 0, it stores the placeholder name, so later city, day or
        // distance changes do not relaunch the next screen with the previous special. The false
        // argument skips the animation.
        specialspin.setSelection(0,false);
    }

    @Override
    public void onDestroyView() {
        // The banner timer would otherwise keep moving the pager of a view that is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Called after every spinner change and after a GPS city match. It opens
     * HomeSlidingMenuActivity only when the city and special names are set and differ from the
     * placeholder strings at index 0, so initial selections and placeholders do not navigate. The
     * full lists go to GlobalClass and the positions go as extras, so the next screen can restore
     * the same selections.
     */
    public void gotothenextpage() {
        if (selectedCityName != null && !selectedCityName.equals(getResources().getString(R.string.select_city))) {
            if (selectedSpecialName != null && !selectedSpecialName.equals(getResources().getString(R.string.select_special))) {
                appState.setCitydataSource(cityList);
                appState.setSpecialdataSource(specialList);
                Intent intent = new Intent(getActivity(), HomeSlidingMenuActivity.class);
                intent.putExtra("day",selectedDay);
                intent.putExtra("city_id",selectedCityId);
                intent.putExtra("city_name",selectedCityName);
                intent.putExtra("id",selectedSpecialId);
                intent.putExtra("name",selectedSpecialName);
                intent.putExtra("type",selectedSpecialType);
                intent.putExtra("selecteddayposition",selectedDayPosition);
                intent.putExtra("selectedcityposition",selectedCityPosition);
                intent.putExtra("selectedspecialposition",selectedSpecialPosition);
                intent.putExtra("selecteddistancename",selectedDistanceName);
                intent.putExtra("selecteddistanceid",selectedDistanceID);
                startActivity(intent);
            }
        }
    }

    /**
     * List order is spinner order, so "< 10 Km" with id 1 is the initial choice, matching the
     * onNothingSelected fallback. The listener sends the ids, not the positions.
     */
    private void createDataSource() {
        distanceList.add(new DistanceVO(1, "< 10 Km"));
        distanceList.add(new DistanceVO(4, "Any Distance"));
        distanceList.add(new DistanceVO(0, "< 5 Km"));
        distanceList.add(new DistanceVO(2, "< 20 Km"));
    }


    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). On a Wednesday it is 4, so index
     * 3 is selected.
     */
    private void setTodayDate(){
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        dayspin.setSelection(day - 1);
    }
    /**
     * Starts banner rotation for the list just set on viewPager. viewPagerListener calls it after
     * setAdapter and after hotels is filled, since the indicator binds to the pager and NUM_PAGES
     * comes from hotels.
     */
    private void init() {
        CirclePageIndicator indicator = (CirclePageIndicator)rootView. findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        final float density = getResources().getDisplayMetrics().density;

        // A radius of 5 density-independent pixels; on a density-3 screen that is 15 px.
        indicator.setRadius(5 * density);
        NUM_PAGES = hotels.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Once currentPage has reached NUM_PAGES, for example 3 of 3, it wraps to 0 before
                // the move. setCurrentItem receives the value from before the increment.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        refreshTimer = new Timer();
        // The first step comes after 1000 ms, then one every 1000 ms until a new banner reply or
        // onDestroyView cancels the timer.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 1000);
        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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

    /**
     * Handles each banner reply and ignores a null one. It stops the old timer and resets
     * currentPage first, so a day change restarts rotation from page 0. Each "data" entry becomes
     * a Hotel whose image URL is "imagepath" plus its image name. A missing key throws, the error
     * is printed, the previous adapter stays, and rotation stays stopped if the timer was already
     * cancelled.
     */
    private ApiHelper.TaskDelegate viewPagerListener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonobject) {
            if (jsonobject != null) {
                try {
                    System.out.println(jsonobject);
                    if(refreshTimer!=null) {
                        refreshTimer.cancel();
                        refreshTimer.purge();
                        currentPage = 0;
                    }
                    JSONArray jresults = jsonobject.getJSONArray("data");
                    String path = jsonobject.getString("imagepath");
                    // hotels is replaced, not cleared, so the adapter still attached keeps its own
                    // list until setAdapter swaps it.
                    hotels = new ArrayList<>();

                    System.out.println(jsonobject);
                    for (int i = 0; i < jresults.length(); i++) {
                        JSONObject jobobject = jresults.getJSONObject(i);
                        String restaurant_name = jobobject.getString("restaurant_name");
                        String comment = jobobject.getString("comment");
                        String image = jobobject.getString("image");
                        String url = jobobject.getString("url");
                        System.out.println(comment);
                        System.out.println(restaurant_name);
                        System.out.println(image);
                        Hotel hotel = new Hotel();
                        hotel.setRestaurant_name(restaurant_name);
                        hotel.setComment(comment);
                        hotel.setUrl(url);
                        hotel.setMemberId(jobobject.getString("member_id"));
                        hotel.setAddress(jobobject.getString("address"));
                        hotel.setMobile(jobobject.getString("mobile"));
                        hotel.setImageUrl(path + image);
                        hotels.add(hotel);
                    }

                    // Created with the Activity, which the adapter uses to inflate pages and build
                    // dialogs.
                    usersAdapter = new UsersAdapter(getActivity(),hotels);
                    viewPager.setAdapter(usersAdapter);
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Pages of the banner pager, one per Hotel, each showing its image, name and comment. The page
     * view itself is the key object, as isViewFromObject and destroyItem expect.
     */
    public class UsersAdapter extends PagerAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<Hotel> hotels;
        public UsersAdapter(Context c,ArrayList<Hotel> items){
            this.context = c;
            this.hotels = items;
        }
        @Override
        public int getCount() {
            return hotels.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // The cast requires the root of slidingimages_layout to be a RelativeLayout; any other
            // root throws ClassCastException here.
            return v == ((RelativeLayout) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Hotel hotel = hotels.get(position);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and added to the pager below, so the view is added
            // once.
            View itemView = inflater.inflate(R.layout.slidingimages_layout,
                    container, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap logs a hit for the member with hit_type=1. hitcounter_listener only
                    // prints the reply, so the dialog does not wait on it.
                    new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=1&device_type=Android&member_id="+hotel.memberId, hitcounter_listener).execute();
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    View promptsView = li.inflate(R.layout.new_alert, null);

                    TextView restuarantTv = (TextView) promptsView.findViewById(R.id.hotelnameTv);
                    TextView comment1Tv = (TextView) promptsView.findViewById(R.id.comment1Tv);
                    // These button fields are overwritten on each tap; the listeners below use the
                    // dialog built in this same tap.
                    callButton = (Button) promptsView.findViewById(R.id.callbtn);
                    websiteButton = (Button) promptsView.findViewById(R.id.websitebtn);
                    mapButton = (Button) promptsView.findViewById(R.id.mapbtn);
                    cancelButton = (Button) promptsView.findViewById(R.id.cancelbtn);

                    restuarantTv.setText(hotel.getRestaurant_name());
                    comment1Tv.setText(hotel.getComment());
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    // set the new_alert layout on the alert dialog builder
                    alertDialogBuilder.setView(promptsView);
                    // show() creates and displays the dialog; the reference is kept so Cancel can
                    // dismiss it.
                    final AlertDialog dialog = alertDialogBuilder.show();
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    callButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            // ACTION_CALL dials without a confirmation screen and needs the
                            // CALL_PHONE permission. Without that permission, ACTION_DIAL opens
                            // the dialer.
                            Intent callIntent = new Intent(AppConstant.callAction(context));
                            callIntent.setData(Uri.parse("tel:" + hotel.mobile));
                            startActivity(callIntent);
                        }
                    });
                    websiteButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            System.out.println(hotel.url);
                            // The url is used as the server returned it, without encoding.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hotel.url));
                            startActivity(i);

                        }
                    });
                    mapButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // Uri.encode keeps the address as one q value; for example "12 Main
                            // St" becomes "12%20Main%20St".
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/?q=" + Uri.encode(hotel.getAddress())));
                            startActivity(i);

                        }
                    });
                }
            });
            CircleImageView circleImageView = (CircleImageView) itemView.findViewById(R.id.cImage);
            TextView hotelTextView = (TextView)itemView.findViewById(R.id.hotelTv);
            TextView commentTextView = (TextView)itemView.findViewById(R.id.commentTv);
            hotelTextView.setText(hotel.getRestaurant_name());
            commentTextView.setText(hotel.getComment());
            // Load the hotel image into the ImageView
            Picasso.with(getActivity())
                    .load(hotel.getImageUrl().replace(" ", "%20")).placeholder(R.drawable.placeholder)
                    .into(circleImageView);
            // Add the item view to the ViewPager
            ((ViewPager) container).addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the item view from the ViewPager
            ((ViewPager) container).removeView((RelativeLayout) object);

        }
    }

    /**
     * Hit-counter replies are only printed; nothing on screen depends on them.
     */
    private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonobject) {
            if (jsonobject != null) {
                try {
                    System.out.println(jsonobject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Replaces the city adapter with one over the given list and installs the listener that
     * records the city and tries to navigate. The listener also fires for the initial entry, the
     * placeholder, which gotothenextpage ignores.
     */
    private void addDataIntoCitySpinner(List<CityVo> cityDataList) {
        ArrayAdapter<CityVo> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinneritems, cityDataList); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cityspin.setAdapter(spinnerArrayAdapter);
        cityspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Get the city selected at this position
                CityVo city = (CityVo) adapterView.getItemAtPosition(i);
                selectedCityId = city.getCity_id();
                selectedCityName = city.getCity_name();
                selectedCityPosition = i;
                gotothenextpage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Same pattern for specials. The chosen entry's type is passed on as the "type" extra; the
     * placeholder special has no type.
     */
    private void addDataIntoSpecialSpinner(List<SpecialVO> specialItemList) {
        ArrayAdapter<SpecialVO> spinnerArrayAdapter1 = new ArrayAdapter<SpecialVO>(getActivity(), R.layout.spinneritems, specialItemList); //selected item will look like a spinner set from XML
        spinnerArrayAdapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
        specialspin.setAdapter(spinnerArrayAdapter1);
        specialspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Get the special selected at this position
                SpecialVO special = (SpecialVO) adapterView.getItemAtPosition(i);
                selectedSpecialId = special.getId();
                selectedSpecialName = special.getName();
                selectedSpecialType = special.getType();
                selectedSpecialPosition = i;
                gotothenextpage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * When GPSTracker reports a usable location source, its fix goes to onLocationChanged, which
     * may replace the default city. Otherwise a dialog offers the location settings, and
     * cancelling it sets the distance-screen preference to true. The default city is selected
     * again right after the dialog is shown, without waiting for an answer.
     */
    public void checkForLocationService() {
        gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation()) {

            this.onLocationChanged(gpsTracker.getLocation());
        }else{
            AlertDialog.Builder builder;
            // On Lollipop and later the dialog uses the Material light alert theme.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                builder = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Light_Dialog_Alert);
            } else{
                builder = new AlertDialog.Builder(getActivity());
            }
            builder.setTitle("Location access disabled");
            builder.setMessage("Please Turn on location services for this app in device setting page.");
            builder.setPositiveButton("Turn On",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Prefs.setDistanceScreenPref(getActivity(), true);
                }
            });
            builder.show();
            setCitySpinnerData();
        }
    }

    /**
     * Selects the entry of cityData whose id is "1", and leaves the selection as it is when there
     * is none. cityData is copied from the list the city adapter shows, so its indexes match the
     * spinner. The loop does not stop at a match, so with duplicate ids the last one wins.
     */
    public void setCitySpinnerData(){
        // There is nothing to select until the city reply has filled cityData.
        if(cityData.size()==0 || cityData.size() < 1){

            return;
        }

        for(int i=0; i< cityData.size();i++){

            CityVo city = cityData.get(i);
            if (city.getCity_id().equals("1")) {
                //city found
                cityspin.setSelection(i);
            } else {
                continue;
            }
        }
    }

    /**
     * Reverse-geocodes the fix and takes the first of up to three addresses that has a non-empty
     * locality. It then selects the first city whose name that locality contains, ignoring case;
     * for example, locality "East Springfield" matches the city "Springfield". On a match it sets
     * the city fields and the spinner and tries to navigate at once; a null location is ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            double mylat = location.getLatitude();
            double mylog = location.getLongitude();
            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(mylat, mylog, 3);
                if (addresses != null && addresses.size() > 0) {
                    for (Address adrs : addresses) {
                        String city = adrs.getLocality();
                        if (city != null && city.length() > 0) {
                            myCurrentCityFromGPS = adrs.getLocality();
                            break;
                        }
                    }
                }

                //If City Name found; check with city data
                if (cityData.size() == 0 || cityData.size() < 1) {
                    return;
                }

                for (int i = 0; i < cityData.size(); i++) {
                    CityVo city = cityData.get(i);
                    String cityNameString = city.getCity_name().toString();
                    // The loop returns at the first match, so an earlier city in the list wins
                    // over a later one that also matches.
                    if (myCurrentCityFromGPS.toLowerCase().contains(cityNameString.toLowerCase())) {
                        //city found
                        selectedCityPosition = i;
                        selectedCityId = city.getCity_id();
                        selectedCityName = city.getCity_name();
                        cityspin.setSelection(i);
                        gotothenextpage();
                        return;
                    } else {
                        Log.e("Sorry", "No City Name");
                        continue;
                    }
                }
            } catch (IOException e) {
                // An IOException from Geocoder, for example with no network or no backend, is
                // printed and leaves the selection unchanged.
                System.out.println(e.getLocalizedMessage());
            } catch (NullPointerException e) {
                // A NullPointerException is caught here too, for instance from a city entry with a
                // null name.
                System.out.println(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Handles the city and category reply in a fixed order: it fills the spinners, copies
     * cityData, chooses the default city and then the GPS city, builds the carousel, and saves the
     * share link. A missing key at any step is printed. Later steps are skipped, and the earlier
     * ones stay applied.
     */
    private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonobject) {
            if (jsonobject != null) {
                try {

                    System.out.println(jsonobject);
                    JSONArray cityArray = jsonobject.getJSONArray("city");
                    System.out.println(cityArray);
                    // The placeholder city, id "0" with the select_city text, takes index 0;
                    // gotothenextpage treats that name as no choice.
                    CityVo defaultCity = new CityVo();
                    defaultCity.setCity_id("0");
                    defaultCity.setCity_name(getResources().getString(R.string.select_city));
                    cityList.add(defaultCity);
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject jsonObject = cityArray.getJSONObject(i);
                        String cityid = jsonObject.getString("id");
                        String cityname = jsonObject.getString("name");
                        System.out.println(cityid);
                        System.out.println(cityname);
                        CityVo city = new CityVo();
                        city.setCity_id(cityid);
                        city.setCity_name(cityname);
                        cityList.add(city);
                        // Called after each add, so the adapter is rebuilt for every city; the
                        // last call leaves an adapter over the whole list.
                        addDataIntoCitySpinner(cityList);
                    }
                    JSONArray specialarray = jsonobject.getJSONArray("special");
                    System.out.println(cityArray);
                    // The placeholder special, id "0" with no type, takes index 0 of specialList.
                    SpecialVO special = new SpecialVO();
                    special.setId("0");
                    special.setName(getResources().getString(R.string.select_special));
                    specialList.add(special);
                    for (int i = 0; i < specialarray.length(); i++) {

                        JSONObject jsonObject1 = specialarray.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String name = jsonObject1.getString("name");
                        String type = jsonObject1.getString("type");
                        System.out.println(id);
                        System.out.println(name);
                        SpecialVO special1 = new SpecialVO();
                        special1.setId(id);
                        special1.setName(name);
                        special1.setType(type);
                        specialList.add(special1);
                        addDataIntoSpecialSpinner(specialList);

                    }
                    cityData.addAll(cityList);
                    // City "1" is selected first, so a GPS match made next replaces it.
                    setCitySpinnerData();
                    checkForLocationService();
                    String path = jsonobject.getString("imagepath");
                    // Business entries reuse SpecialVO: id holds member_id, and name holds the
                    // full logo URL (imagepath plus logo), which CrouselAdapter1 loads as an
                    // image.
                    JSONArray businessArray = jsonobject.getJSONArray("business");
                    for (int i = 0; i < businessArray.length(); i++) {
                        JSONObject jsonObject1 = businessArray.getJSONObject(i);
                        String member_id = jsonObject1.getString("member_id");
                        String logo = jsonObject1.getString("logo");

                        SpecialVO special1 = new SpecialVO();
                        special1.setId(member_id);
                        special1.setName(path + logo);
                        businessList.add(special1);


                    }

                    // With no businesses the carousel container is hidden instead of showing an
                    // empty pager.
                    if (businessList.size() > 0) {
                        System.out.println(businessList);
                        refreshData();
                    } else {
                        pagerContainer.setVisibility(View.GONE);
                    }
                    // The Android share link and description are saved through AppConstant under
                    // "ShareURL" and "shareDescription".
                    JSONObject shareObject = jsonobject.getJSONObject("shareURL");
                    JSONObject AndroidObject = shareObject.getJSONObject("Android");
                    String shareURL = AndroidObject.getString("link");
                    String isDevice = AndroidObject.getString("isDevice");
                    String shareDescription = AndroidObject.getString("description");
                    AppConstant.saveDataWithKeyAndValue(getActivity(), "ShareURL", shareURL);
                    AppConstant.saveDataWithKeyAndValue(getActivity(), "shareDescription", shareDescription);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    };

    /**
     * Builds the cover-flow carousel over businessList. clipChildren false lets neighbouring
     * covers draw outside the page bounds. With more than two items the pager starts on index 1 so
     * a cover shows on each side; for example, 5 logos start centred on the second. The offscreen
     * limit equals the item count, so every cover stays created. CoverFlow is set to scale 0.3 and
     * Y rotation 25, with no margin or spacing.
     */
    public void refreshData() {
        pagerContainer.setOverlapEnabled(true);

        //get the viewpager in pager_container
        ViewPager pager = pagerContainer.getViewPager();
        //setup  adapter
        pager.setAdapter(new CrouselAdapter1(getActivity(), businessList));
        pager.setClipChildren(false);
        if (businessList.size() > 2) {
            pager.setCurrentItem(1);
        }
        pager.setOffscreenPageLimit(businessList.size());

        //set pageTransformer
        new CoverFlow.Builder()
                .with(pager)
                .scale(0.3f)
                .pagerMargin(0f)
                .spaceSize(0f)
                .rotationY(25f)
                .build();


    }

    /**
     * Carousel pages, one ImageView cover per business; the cover view is its own key, which
     * isViewFromObject checks by identity.
     */
    public class CrouselAdapter1 extends PagerAdapter {

        Context context;
        List<SpecialVO> items;

        public CrouselAdapter1(Context context, List<SpecialVO> data) {
            this.context = context;
            this.items = data;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //get data item
            final SpecialVO item = items.get(position);

            //use LayoutInflater to instantiate view
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, then added to container explicitly below.
            View cover = inflater.inflate(R.layout.item_cover, null);

            //find view and bind data
            ImageView imageView = (ImageView) cover.findViewById(R.id.image_cover);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // getName holds the logo URL for business entries; spaces are encoded as %20 before
            // loading.
            Picasso.with(context)
                    .load(item.getName().replace(" ", "%20")).placeholder(R.drawable.placeholder)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the detail request: city_id is the current city choice and day_id is
                    // the day spinner position. Coordinates and distance=4 are added only when a
                    // location source exists and both coordinates are non-zero, so a latitude or
                    // longitude of 0 counts as no fix.
                    String crousel_speacial_url;
                    if (gpsTracker.canGetLocation()) {
                        double myLatitude = gpsTracker.getLatitude();
                        double myLongitude = gpsTracker.getLongitude();

                        if (myLatitude != 0 && myLongitude != 0) {
                            crousel_speacial_url = AppConstant.crouselBisunessDetails + "city_id=" + selectedCityId + "&member_id=" + item.getId()
                                    + "&day_id=" + selectedDayPosition + "&latitude=" + myLatitude + "&longitude=" + myLongitude + "&distance=" + "4";

                        } else {
                            crousel_speacial_url = AppConstant.crouselBisunessDetails + "city_id=" + selectedCityId + "&member_id=" + item.getId()
                                    + "&day_id=" + selectedDayPosition;

                        }
                    } else {

                        crousel_speacial_url = AppConstant.crouselBisunessDetails + "city_id=" + selectedCityId + "&member_id=" + item.getId()
                                + "&day_id=" + selectedDayPosition;

                    }
                    // crouselDetailsListener receives the reply and opens the detail screen.
                    new ApiHelper(getActivity(), "hotellist", crousel_speacial_url, crouselDetailsListener).execute();
                }
            });

            //add to container
            container.addView(cover);


            return cover;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Uses only the first element of "data", copying its fields into crouselHotel and prefixing
     * image names with "imagepath". putExtra accepts the Hotel, so Hotel is Serializable or
     * Parcelable; item_action "other" is passed along. An empty array shows a "No record found"
     * dialog instead. A missing key throws, the error is printed, and nothing opens.
     */
    private ApiHelper.TaskDelegate crouselDetailsListener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonobject) {

            if (jsonobject != null) {
                try {

                    JSONArray jresults = jsonobject.getJSONArray("data");
                    if (jresults.length() > 0) {

                        String path = jsonobject.getString("imagepath");
                        if (jresults.length() > 0) {
                            JSONObject jobobject = jresults.getJSONObject(0);
                            crouselHotel = new Hotel();
                            crouselHotel.setDay_id(jobobject.getString("day_id"));
                            crouselHotel.setPremium(jobobject.getString("premium"));
                            crouselHotel.setBusi_fav(jobobject.getInt("busi_fav"));
                            crouselHotel.setRestaurant_name(jobobject.getString("restaurant_name"));
                            crouselHotel.setMemberId(jobobject.getString("member_id"));
                            crouselHotel.setAddress(jobobject.getString("address"));
                            crouselHotel.setComment(jobobject.getString("comment"));
                            crouselHotel.setMobile(jobobject.getString("mobile"));
                            crouselHotel.setImageUrl(path + jobobject.getString("image"));
                            crouselHotel.setAvailable_image(jobobject.getBoolean("available_image"));
                            crouselHotel.setUrl(jobobject.getString("url"));
                            crouselHotel.setDistance(jobobject.getString("distance"));
                            crouselHotel.setLatitude(jobobject.getString("latitude"));
                            crouselHotel.setLongitude(jobobject.getString("longitude"));
                            crouselHotel.setCity(jobobject.getString("city"));
                            crouselHotel.setProvince(jobobject.getString("proviance"));
                            crouselHotel.setPostal_code(jobobject.getString("postal_code"));
                            crouselHotel.setCountry(jobobject.getString("country"));
                            crouselHotel.setOpening_hours(jobobject.getString("opening_hour"));
                            crouselHotel.setSpeacial_id(jobobject.getString("special_id"));
                            crouselHotel.setCity_id(jobobject.getString("city_id"));
                            crouselHotel.setSubcat_id(jobobject.getString("subcat_id"));

                            // Each special_image entry becomes a SpecialImage holding its comment
                            // and a full image URL.
                            JSONArray specialImagearray = jobobject.getJSONArray("special_image");
                            List<SpecialImage> specialImageList = new ArrayList<>();
                            for (int k = 0; k < specialImagearray.length(); k++) {
                                JSONObject jpsonobject = specialImagearray.getJSONObject(k);
                                SpecialImage imageSpecial = new SpecialImage();
                                imageSpecial.comment = jpsonobject.getString("comment");
                                imageSpecial.imageUrl = path + jpsonobject.getString("specialImage");
                                specialImageList.add(imageSpecial);
                            }
                            crouselHotel.setSpecialImageList(specialImageList);

                        }

                        Intent i = new Intent(getActivity(), SpeshDetails.class);
                        i.putExtra("hotelDetails", crouselHotel);
                        i.putExtra("item_action", "other");
                        startActivity(i);

                    } else {
                        AppConstant.showDialog(getActivity(), "", "No record found!!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The provider callbacks do nothing; only onLocationChanged affects the city selection.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
