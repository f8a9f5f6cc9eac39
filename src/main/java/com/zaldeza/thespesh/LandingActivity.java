/*
 * Runs the landing screen where the user picks a day, a city and a special, then hands those
 * choices to HomeSlidingMenuActivity. onCreate fills the day spinner, selects today and requests
 * the city, special and business lists. The day listener separately requests that day's banners.
 * The response callbacks fill the spinners, an auto-sliding banner pager and a cover-flow
 * carousel, and a location lookup can preselect a city. The selection fields (cityId, cityName,
 * specialName, selectedDayPosition and the rest) are written by the spinner listeners and the
 * location callback and read by gotothenextpage and the carousel clicks.
 */
package com.zaldeza.thespesh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.model.CityVo;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialVO;
import com.zaldeza.thespesh.slidingdrawer.HomeSlidingMenuActivity;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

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

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Implements LocationListener so that checkForLocationService can pass a fix from GPSTracker
 * straight into onLocationChanged. The three provider callbacks further down are left empty.
 */
public class LandingActivity extends AppCompatActivity implements LocationListener {

    Button callButton, websiteButton, mapButton, cancelButton;
    private static final String SHOWCASE_ID = "sequence example";
    /**
     * These two fields are static, so every instance of this activity shares them. The banner
     * Runnable in init and the indicator's page listener both write currentPage, and init sets
     * NUM_PAGES from the banner count.
     */
    private static int currentPage;
    private static int NUM_PAGES;
    Spinner dayspinner, cityspinner, specialspinner;
    PagerContainer pagerContainer;
    /**
     * Spinner positions are kept next to the selected values because gotothenextpage sends them as
     * extras. selectedDayPosition is also sent as day_id in the carousel detail request.
     */
    int selectedCityPosition, selectedSpecialPosition, selectedDayPosition;
    String cityId, cityName, specialId, specialName, specialType, selectedDay;

    /**
     * Backing lists for the city and special spinners. The startup listener first adds a
     * placeholder at index 0 and then the server entries. gotothenextpage stores both lists on the
     * application object.
     */
    List<CityVo> cityList = new ArrayList<CityVo>();
    List<SpecialVO> specialList = new ArrayList<SpecialVO>();
    ConnectionDetector cd;
    ViewPager pager;
    GlobalClass globalclass;
    final String languagePreferenceKey = "languagePreference";

    UsersAdapter adapter;
    private ImageView helpImageView;
    /**
     * Filled from cityList once the startup response is parsed, so each index here matches the
     * same spinner position. setCitySpinnerData and onLocationChanged search this list.
     */
    private List<CityVo> cityData = new ArrayList<CityVo>();
    private ArrayList<Array> data = new ArrayList<Array>();
    final String landingShowcaseKey = "landingPageShowcase";
    /**
     * Drives the automatic banner slide. init creates it, and both listener1 (before loading new
     * banners) and onDestroy cancel it.
     */
    Timer sliderTimer;
    private String provider;
    /**
     * Banners parsed from the day response. init reads its size as the page count for the slider.
     */
    ArrayList<Hotel> hotels;
    private android.location.LocationManager lm;
    /**
     * Created in checkForLocationService. The carousel click handler later reads its location to
     * decide which detail URL to send.
     */
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        pagerContainer = (PagerContainer) findViewById(R.id.pager_container);
        getSupportActionBar().hide();

        // The application object is cast to GlobalClass. gotothenextpage uses it to pass the full
        // spinner lists to the next screen.
        globalclass = (GlobalClass) getApplicationContext();

        // Clears the showcase library's record of which sequences were already shown, so a
        // sequence keyed by SHOWCASE_ID would play again.
        MaterialShowcaseView.resetAll(this);

        helpImageView = (ImageView) findViewById(R.id.helpImageView);
        helpImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(LandingActivity.this, Tour.class));
            }
        });
        ImageView privacyImageView = (ImageView) findViewById(R.id.privacyImageView);
        privacyImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(LandingActivity.this, Privacy.class));
            }
        });
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // On first launch the flag is absent, the default true applies and the Tour opens once.
        // Writing false with a synchronous commit keeps it from opening on later launches.
        if (prefs.getBoolean(RecyclerUtils.landingActivityShowcase, true)) {
            startActivity(new Intent(LandingActivity.this, Tour.class));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(RecyclerUtils.landingActivityShowcase, false);
            editor.commit();
        }


        cd = new ConnectionDetector(this);

        pager = (ViewPager) findViewById(R.id.pager);
        createDataSource();

        dayspinner = (Spinner) findViewById(R.id.dayspinner);

        // The day entries come from the dataSourse array resource. setTodayDate picks an entry by
        // DAY_OF_WEEK minus one, so position 0 is taken to be Sunday.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.dataSourse, R.layout.spinneritems);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dayspinner.setAdapter(adapter);

        setTodayDate();


        dayspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long arg3) {
                // Saves the chosen day name under the seletedDay key in the yourPrefsKey
                // preferences file. commit writes it synchronously before the banner request
                // starts.
                selectedDay = dayspinner.getSelectedItem().toString();
                System.out.println("daysvalue=====" + selectedDay);

                SharedPreferences.Editor editor = getSharedPreferences("yourPrefsKey", MODE_PRIVATE).edit();
                editor.putString("seletedDay", selectedDay);
                editor.commit();
                // This position goes into the next screen's extras and into the carousel's day_id
                // parameter. For example, Monday is position 1.
                selectedDayPosition = position;
                // for get the slider of this day if any
                if (cd.isConnectingToInternet1()) {
                    // Calling async task to get json
                    new ApiHelper(LandingActivity.this, "viewpager", AppConstant.bannerUrl
                            + AppConstant.getDayId(selectedDay), listener1).execute();
                } else {
                    // Internet connection is not present
                    // Ask user to connect to Internet
                    AppConstant.showDialog(LandingActivity.this,
                            getResources().getString(R.string.no_internet_title),
                            getResources().getString(R.string.no_internet_message));


                }

                // Runs whatever the network outcome, because it depends only on the stored
                // selection fields. Once city and special are chosen, changing the day opens the
                // next screen again with the new day.
                gotothenextpage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        cityspinner = (Spinner) findViewById(R.id.cityspinner);
        specialspinner = (Spinner) findViewById(R.id.specialspinner);

        // The combined city, special and business request runs once for each onCreate. Its
        // listener fills both spinners, tries the location match and builds the carousel.
        if (cd.isConnectingToInternet1()) {
            // Calling async task to get json
            new ApiHelper(this, "city", AppConstant.cityPlusCategoryUrlUrl,
                    listener).execute();
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            AppConstant.showDialog(LandingActivity.this,
                    getResources().getString(R.string.no_internet_title),
                    getResources().getString(R.string.no_internet_message));


        }
    }

    /**
     * Builds a three-step showcase over the day, city and special spinners and starts it. The
     * sequence is keyed by SHOWCASE_ID, whose shown-state the resetAll call in onCreate clears.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override

            public void onShow(MaterialShowcaseView itemView, int position) {
                // Shows the zero-based index of each showcase step as it appears.
                Toast.makeText(itemView.getContext(), "Item #" + position, Toast.LENGTH_SHORT).show();
            }
        });
        sequence.setConfig(config);
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(dayspinner)
                .setDismissText("GOT IT")
                .setContentText("This is button one")
                .withRectangleShape(true)
                .build()
        );
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(cityspinner)
                .setDismissText("GOT IT")
                .setContentText("This is button two")
                .withRectangleShape(true)
                .build()

        );


        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(specialspinner)
                .setDismissText("GOT IT")
                .setContentText("This is button three")
                .withRectangleShape()
                .build());
        sequence.start();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Resetting the special spinner to its placeholder without animation means the selection
        // callback that follows stops at the special check. Returning from HomeSlidingMenuActivity
        // therefore does not reopen it straight away.
        specialspinner.setSelection(0, false);

    }


    /**
     * Opens HomeSlidingMenuActivity only when both spinners hold a real entry. The placeholders
     * inserted at position 0 carry the select_city and select_special strings, so selecting them,
     * or having nothing selected yet (null), returns early. Every later change of day, city or
     * special re-runs this check, so once both are chosen each change starts the activity again.
     */
    public void gotothenextpage() {
        if (cityName == null
                || cityName.equals(getResources().getString(R.string.select_city))) {
            return;
        }
        if (specialName == null
                || specialName.equals(getResources().getString(
                R.string.select_special))) {
            return;

        }

        // The full lists go to the application object rather than into the intent. Only ids,
        // names, the type and positions travel as extras.
        globalclass.setCitydataSource(cityList);
        globalclass.setSpecialdataSource(specialList);

        Intent intent = new Intent(getApplicationContext(),
                HomeSlidingMenuActivity.class);
        intent.putExtra("day", selectedDay);
        intent.putExtra("city_id", cityId.toString());
        intent.putExtra("city_name", cityName);
        intent.putExtra("id", specialId.toString());
        intent.putExtra("name", specialName);
        intent.putExtra("type", specialType);
        intent.putExtra("selecteddayposition", selectedDayPosition);

        // These positions include the placeholder at index 0, so the first real city or special is
        // position 1.
        intent.putExtra("selectedcityposition", selectedCityPosition);
        intent.putExtra("selectedspecialposition", selectedSpecialPosition);
        System.out.println("cityvalue==============================" + cityId);
        System.out.println("cityname==============================" + cityName);
        System.out.println("specialvalue==============================" + specialId);
        System.out.println("specialname==============================" + specialName);
        System.out.println("specialtype==============================" + specialType);
        startActivity(intent);

    }


    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one gives spinner
     * indexes 0 to 6, so a Wednesday (4) selects index 3.
     */
    private void setTodayDate() {
        final Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        dayspinner.setSelection(day - 1);

    }

    /**
     * Shows a cancellable dialog of language radio buttons. Choosing one changes the default
     * Locale and the base context's resource configuration, then restarts this activity so its
     * layout and strings load in that language.
     */
    public void chooseLanguage(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.language_dialog);
        dialog.setTitle("Choose Language");
        dialog.setCancelable(true);
        RadioGroup radiogroup = (RadioGroup) dialog
                .findViewById(R.id.radioLanguageGroup);
        radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = (RadioButton) dialog
                                .findViewById(checkedId);

                        // Matching uses the button's visible label. A label other than these two
                        // changes nothing and leaves the dialog open.
                        if (radioButton.getText().equals("English")) {
                            String languageToLoad = "en";
                            Locale locale = new Locale(languageToLoad);
                            Locale.setDefault(locale);
                            Configuration config = new Configuration();
                            config.locale = locale;
                            getBaseContext().getResources().updateConfiguration(
                                    config,
                                    getBaseContext().getResources()
                                            .getDisplayMetrics());
                            // A new LandingActivity is started and this one finished, so every
                            // view is inflated again under the new locale.
                            startActivity(new Intent(LandingActivity.this,
                                    LandingActivity.class));
                            finish();

                        } else if (radioButton.getText().equals("Español")) {
                            String languageToLoad = "es";
                            Locale locale = new Locale(languageToLoad);
                            Locale.setDefault(locale);
                            Configuration config = new Configuration();
                            config.locale = locale;
                            getBaseContext().getResources().updateConfiguration(
                                    config,
                                    getBaseContext().getResources()
                                            .getDisplayMetrics());
                            startActivity(new Intent(LandingActivity.this,
                                    LandingActivity.class));
                            finish();

                        }
                    }
                });
        dialog.show();

    }


    /**
     * Links the page indicator to the banner pager and starts auto-sliding. It must run after
     * pager has its adapter and hotels is filled, since NUM_PAGES is read from hotels here.
     */
    private void init() {

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        final float density = getResources().getDisplayMetrics().density;

        // Converts 5 density-independent pixels to real pixels. At density 2.0 each dot gets a
        // radius of 10 pixels.
        indicator.setRadius(5 * density);

        NUM_PAGES = hotels.size();


        // The Timer runs its task on its own thread. Each tick therefore posts Update to this
        // Handler, which runs it on the thread that called init, where the pager is changed.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps round after the last banner: with 3 banners the ticks show pages 0, 1 and
                // 2, then currentPage reaches 3 and is reset to 0. With no banners NUM_PAGES is 0,
                // so every tick resets to page 0.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage++, true);
            }
        };

        sliderTimer = new Timer();
        // The first tick comes after one second and then repeats every second until the timer is
        // cancelled.
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);


            }
        }, 1000, 1000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with any page the user swipes to, so the automatic
                // slide continues from there.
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
        // Cancelling the timer stops its thread from posting page changes to a pager whose
        // activity is being destroyed.
        if (sliderTimer != null) {
            sliderTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Sets a new adapter over the given list and attaches the listener that copies the chosen city
     * into the shared fields. ArrayAdapter labels each CityVo with its toString.
     */
    private void addDataIntoCitySpinner(List<CityVo> city) {
        ArrayAdapter<CityVo> dataAdapter_city = new ArrayAdapter<CityVo>(this,
                R.layout.spinneritems, city);

        dataAdapter_city
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        cityspinner.setAdapter(dataAdapter_city);

        cityspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                // Picking the placeholder still overwrites cityId and cityName with id 0 and the
                // select_city text. gotothenextpage then returns early.
                CityVo city_object = (CityVo) parentView
                        .getItemAtPosition(position);
                cityId = city_object.getCity_id();
                cityName = city_object.getCity_name();

                selectedCityPosition = position;

                gotothenextpage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Works like addDataIntoCitySpinner for specials, and also records the special's type, which
     * gotothenextpage forwards as the type extra.
     */
    private void addDataIntoSpecialSpinner(List<SpecialVO> specialList) {
        ArrayAdapter<SpecialVO> dataAdapter_special = new ArrayAdapter<SpecialVO>(
                this, R.layout.spinneritems, specialList);
        dataAdapter_special
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        specialspinner.setAdapter(dataAdapter_special);
        specialspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                SpecialVO special_object = (SpecialVO) parentView
                        .getItemAtPosition(position);
                specialId = special_object.getId();
                specialName = special_object.getName();
                specialType = special_object.getType();
                selectedSpecialPosition = position;

                gotothenextpage();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    /**
     * Creates a GPSTracker and checks its locationEnabled flag. If location is off, it shows a
     * dialog offering the system location settings and falls back to the default city. If location
     * is on, it passes the tracker's current location to onLocationChanged so that a matching city
     * gets selected.
     */
    public void checkForLocationService() {

        gps = new GPSTracker(LandingActivity.this);

        if (!gps.locationEnabled) {
            // Build the alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity.this);
            builder.setTitle("Location access disabled");
            builder.setMessage("Please Turn on location services for this app in device setting page.");
            builder.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int indx) {

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int indx) {
                    // Cancel records true through Prefs.setDistanceScreenPref, the same call that
                    // onBackPressed makes.
                    Prefs.setDistanceScreenPref(LandingActivity.this, true);
                }
            });
            // Show the alert dialog
            builder.show();
            // Runs right after show() returns, because show does not block. The default city is
            // therefore selected while the dialog is still open, whatever the user answers.
            setCitySpinnerData();

        }


        // if GPS Enabled use the current location
        else {
            onLocationChanged(gps.getLocation());
        }
    }

    /**
     * Selects the spinner entry whose id is "1". The loop does not stop at a match, so if several
     * entries share that id the last one wins. An empty list changes nothing.
     */
    public void setCitySpinnerData() {
        if (cityData.size() == 0 || cityData.size() < 1) {

        } else {
            for (int i = 0; i < cityData.size(); i++) {

                CityVo cd2 = cityData.get(i);
                cd2.getCity_name();
                if (cd2.getCity_id().equals("1")) {
                    cityspinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Reverse-geocodes one address and joins its lines with spaces. It then picks the first city
     * whose name appears in that text, ignoring case. Example: "12 Calle Mayor Madrid Spain "
     * matches a city named "madrid". When the geocoder finds no address (a null or empty list),
     * the selection stays as it was.
     */
    @Override
    public void onLocationChanged(Location location) {

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        StringBuilder builder = new StringBuilder();
        List<Address> addresses;

        try {
            // Asks for at most one address. An empty result makes get(0) throw
            // IndexOutOfBoundsException and a null result throws NullPointerException. Both are
            // caught below, which is how the no-address case leaves the selection unchanged.
            addresses = gcd.getFromLocation(lat, lng, 1);
            int maxLines = addresses.get(0).getMaxAddressLineIndex();
            for (int i = 0; i <= maxLines; i++) {
                builder.append(addresses.get(0).getAddressLine(i));
                builder.append(" ");
            }
            String addressText = builder.toString();
            if (cityData.size() == 0 || cityData.size() < 1) {

            } else {
                for (int i = 0; i < cityData.size(); i++) {

                    CityVo cd2 = cityData.get(i);
                    String cityname = cd2.getCity_name();
                    // A plain case-insensitive substring test, so a city name can also match
                    // inside a longer word of the address. The placeholder at index 0 is tested
                    // first, like any other entry.
                    if (addressText.toLowerCase().contains(cityname.toLowerCase())) {

                        // The fields are set directly as well as through setSelection, because a
                        // Spinner does not call its listener when the position is already
                        // selected. gotothenextpage needs the values right now.
                        selectedCityPosition = i;
                        cityId = cd2.getCity_id();
                        cityName = cd2.getCity_name();

                        cityspinner.setSelection(i);

                        gotothenextpage();

                        // The first matching city wins, and later entries are not checked.
                        break;


                    } else {
                        Log.e("Sorry", "No City Name");
                    }
                }
            }
        } catch (IOException e) {
            // Geocoder failures, such as an unavailable geocoding service, are printed and
            // otherwise ignored, so the current selection stays.
            System.out.println(e.getLocalizedMessage());
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            System.out.println(e.getLocalizedMessage());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Records true through Prefs.setDistanceScreenPref, just like the location dialog's cancel
     * button, then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Prefs.setDistanceScreenPref(LandingActivity.this, true);
        LandingActivity.this.finish();
    }


    private void createDataSource() {
    }

    /**
     * Handles the banner response for the selected day. It stops any running slider and resets the
     * page counter before parsing, so the old timer never drives the new adapter. A missing key
     * throws JSONException into the catch, which leaves the previous adapter in place with the
     * slider stopped.
     */
    private ApiHelper.TaskDelegate listener1 = new ApiHelper.TaskDelegate() {
        public void onTaskFisnishGettingData(JSONObject result) {


            if (result != null) {
                // Display feed on UI
                try {
                    System.out.println(result);
                    // stoping the slider
                    if (sliderTimer != null) {
                        sliderTimer.cancel();
                        // purge drops the cancelled tasks from the timer's queue.
                        sliderTimer.purge();
                        currentPage = 0;
                    }


                    JSONArray banners = result.getJSONArray("data");

                    String imagePath = result.getString("imagepath");

                    hotels = new ArrayList<Hotel>();
                    System.out.println(result);
                    // Populate feed
                    for (int i = 0; i < banners.length(); i++) {
                        JSONObject c = banners
                                .getJSONObject(i);
                        String restaurantname = c.getString("restaurant_name");
                        String comment = c.getString("comment");
                        String image = c.getString("image");
                        String websiteURl = c.getString("url");
                        System.out.println(comment);
                        System.out.println(restaurantname);
                        System.out.println(image);
                        Hotel hotel = new Hotel();
                        hotel.setRestaurant_name(restaurantname);
                        hotel.setComment(comment);
                        hotel.setUrl(websiteURl);
                        hotel.setMemberId(c.getString("member_id"));
                        hotel.setAddress(c.getString("address"));
                        hotel.setMobile(c.getString("mobile"));
                        // The image URL is the response's imagepath followed by the entry's image
                        // field. For example, "/img/" and "a b.jpg" give "/img/a b.jpg", and
                        // UsersAdapter turns the space into %20 before loading.
                        hotel.setImageUrl(imagePath + image);
                        hotels.add(hotel);
                    }

                    // A new adapter replaces the old one, and init starts a new timer over the new
                    // banner count.
                    adapter = new UsersAdapter(LandingActivity.this, hotels);
                    pager.setAdapter(adapter);
                    init();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    List<SpecialVO> businessList = new ArrayList<SpecialVO>();
    /**
     * Receives the response to the hit-counter request sent when a banner is tapped. The result is
     * only printed.
     */
    private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {
        public void onTaskFisnishGettingData(JSONObject result) {

            if (result != null) {
                // Display feed on UI
                try {
                    System.out.println(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    };
    /**
     * Parses the startup response in order: the city array, the special array, then the business
     * array. A JSONException at any step skips the rest, so a missing special key leaves specials,
     * the location match and the carousel unset.
     */
    private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
        public void onTaskFisnishGettingData(JSONObject result) {

            if (result != null) {
                // Display feed on UI
                try {
                    System.out.println(result);

                    JSONArray city = result.getJSONArray("city");
                    System.out.println(city);
                    // Populate feed
                    CityVo cd = new CityVo();

                    // The placeholder gets id "0" and the select_city text as its name.
                    // gotothenextpage compares names against that same text.
                    cd.setCity_id("0");
                    cd.setCity_name(getResources().getString(R.string.select_city));

                    cityList.add(cd);

                    for (int i = 0; i < city.length(); i++) {

                        JSONObject c = city.getJSONObject(i);
                        String city_id = c.getString("id");
                        String city_name = c.getString("name");
                        System.out.println(city_id);
                        System.out.println(city_name);

                        cd = new CityVo();
                        cd.setCity_id(city_id);
                        cd.setCity_name(city_name);

                        // The spinner adapter is rebuilt after each city is appended, so once the
                        // loop ends it shows the whole list. An empty city array means no adapter
                        // is set at all.
                        cityList.add(cd);


                        // Call to the city array adapter
                        addDataIntoCitySpinner(cityList);


                    }

                    JSONArray special = result.getJSONArray("special");
                    System.out.println(city);

                    SpecialVO sp = new SpecialVO();

                    sp.setId("0");
                    sp.setName(getResources().getString(R.string.select_special));

                    specialList.add(sp);

                    for (int i = 0; i < special.length(); i++) {

                        JSONObject sp1 = special.getJSONObject(i);
                        String id = sp1.getString("id");
                        String name = sp1.getString("name");
                        String type = sp1.getString("type");
                        System.out.println(id);
                        System.out.println(name);

                        sp = new SpecialVO();

                        sp.setId(id);
                        sp.setName(name);
                        sp.setType(type);

                        // Same as for cities: the adapter is rebuilt on each append, and an empty
                        // special array leaves the spinner without an adapter.
                        specialList.add(sp);
                        // Call to the special array adapter
                        addDataIntoSpecialSpinner(specialList);
                    }


                    // Copies the finished city list, placeholder included, so that cityData
                    // indexes match spinner positions for setCitySpinnerData and
                    // onLocationChanged.
                    cityData.addAll(cityList);

                    // City "1" is selected first, so a location match made next replaces it.
                    setCitySpinnerData();
                    // Runs after setCitySpinnerData. When location is on, a city found in the
                    // geocoded address overrides the default.
                    checkForLocationService();

                    //business
                    String imagepath = result.getString("imagepath");

                    // Business entries reuse SpecialVO: the id holds member_id and the name holds
                    // the full logo URL (imagepath plus logo). CrouselAdapter1 loads the name as
                    // an image and sends the id as member_id.
                    JSONArray business = result.getJSONArray("business");

                    for (int i = 0; i < business.length(); i++) {

                        JSONObject businessob = business.getJSONObject(i);
                        String member_id = businessob.getString("member_id");
                        String logo = businessob.getString("logo");


                        SpecialVO cd3 = new SpecialVO();
                        cd3.setId(member_id);
                        cd3.setName(imagepath + logo);


                        businessList.add(cd3);

                    }
                    // With no businesses the carousel container is hidden rather than left empty.
                    if (businessList.size() > 0) {
                        System.out.println(businessList);
                        refreshData();
                    } else {
                        pagerContainer.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    };

    /**
     * Sets up pagerContainer's own ViewPager as a cover-flow carousel over businessList. Overlap
     * and unclipped children let the side pages show next to the centre one.
     */
    public void refreshData() {
        pagerContainer.setOverlapEnabled(true); //enable the overlap!
        ViewPager pager = pagerContainer.getViewPager();

        CrouselAdapter1 adapter = new CrouselAdapter1(this, businessList);
        pager.setAdapter(adapter);
        pager.setClipChildren(false);
        // With three or more items the second one is centred, so neighbours show on both sides.
        // With one or two the first stays current.
        if (businessList.size() > 2)
            pager.setCurrentItem(1); //set current item in the adapter to pos 1
        // Keeps every page alive, so no page is destroyed and rebuilt while the carousel scrolls.
        pager.setOffscreenPageLimit(businessList.size());

        // Side pages are scaled by 0.3 and turned 25 degrees about the Y axis, with no margin or
        // extra space between pages.
        new CoverFlow.Builder()
                .with(pager)
                .scale(0.3f)
                .pagerMargin(0f)
                .spaceSize(0f)
                .rotationY(25f)
                .build();
    }

    /**
     * Opens CrouselBusinessDetail with the first record of data as JSON text plus the imagepath.
     * An empty data array shows a no-record dialog instead.
     */
    private ApiHelper.TaskDelegate crouselDetailsListener = new ApiHelper.TaskDelegate() {


        public void onTaskFisnishGettingData(JSONObject result) {

            if (result != null) {
                // Display feed on UI
                try {
                    System.out.println(result);

                    JSONArray data = result.getJSONArray("data");



                    if (data.length() > 0) {


                        // Populate feed

                        String imagepath = result.getString("imagepath");

                        JSONObject c = data.getJSONObject(0);

                        Intent intent = new Intent(LandingActivity.this, CrouselBusinessDetail.class);
                        intent.putExtra("data", c.toString());
                        intent.putExtra("imagepath", imagepath);

                        startActivity(intent);
                    } else {
                        AppConstant.showDialog(LandingActivity.this, "", "No record found!!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }


    };


    /**
     * Pager adapter for the day banners. Each page shows a hotel's name, comment and image.
     * Tapping a page sends a hit-counter request and opens a dialog with call, website, map and
     * cancel actions.
     */
    public class UsersAdapter extends PagerAdapter {

        Context context;
        ArrayList<Hotel> hotels;
        LayoutInflater inflater;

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
            // instantiateItem returns the inflated page itself as the key object. The cast
            // requires the root of slidingimages_layout to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final Hotel hotel = hotels.get(position);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.slidingimages_layout, container,
                    false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The tap is counted before the dialog opens, and the response only reaches
                    // hitcounter_listener. The hotel's memberId identifies which banner was
                    // tapped.
                    new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=1&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();

                    AlertDialog b;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            LandingActivity.this);
                    LayoutInflater li = LayoutInflater.from(LandingActivity.this);
                    final View promptsView = li.inflate(R.layout.new_alert, null);

                    TextView restaurantname = (TextView) promptsView.findViewById(R.id.hotelnameTv);
                    TextView comment = (TextView) promptsView.findViewById(R.id.comment1Tv);

                    // These buttons are activity fields, so each tap overwrites them with the
                    // views of the newest dialog.
                    callButton = (Button) promptsView.findViewById(R.id.callbtn);
                    websiteButton = (Button) promptsView
                            .findViewById(R.id.websitebtn);
                    mapButton = (Button) promptsView.findViewById(R.id.mapbtn);
                    cancelButton = (Button) promptsView.findViewById(R.id.cancelbtn);


                    // Set data to alert box
                    restaurantname.setText(hotel.getRestaurant_name());
                    comment.setText(hotel.getComment());


                    builder.setView(promptsView);
                    // show() returns the created dialog, which the cancel button needs in order to
                    // dismiss it.
                    b = builder.show();

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b.dismiss();

                        }
                    });
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials directly rather than opening the dialer, and needs
                            // the CALL_PHONE permission; without the permission, ACTION_DIAL opens
                            // the dialer.
                            Intent callIntent = new Intent(AppConstant.callAction(context));
                            callIntent.setData(Uri.parse("tel:"
                                    + hotel.mobile));
                            startActivity(callIntent);
                        }
                    });
                    websiteButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    System.out.println(hotel.url);

                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(hotel.url));
                                    startActivity(intent);
                                }
                            });

                    mapButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The address is URI-encoded so that its spaces and commas survive as
                            // one query value.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/?q=" + Uri.encode(hotel.getAddress())));
                            startActivity(intent);

                        }
                    });

                }
            });

            TextView hoteltextView = (TextView) itemView.findViewById(R.id.hotelTv);
            TextView comentTv = (TextView) itemView.findViewById(R.id.commentTv);


            hoteltextView.setText(hotel.getRestaurant_name());
            comentTv.setText(hotel.getComment());
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv);
            // Spaces in the URL are replaced with %20 before loading. The placeholder drawable
            // shows until the image arrives.
            Picasso.with(LandingActivity.this)
                    .load(hotel.getImageUrl().replace(" ", "%20"))
                    .placeholder(R.drawable.placeholder).into(imageView);
            ((ViewPager) container).addView(itemView);

            // The returned view is the key that isViewFromObject and destroyItem receive for this
            // position.
            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

    }

    /**
     * Carousel adapter over businessList. Each page is an image loaded from the entry's name
     * field, which holds the logo URL. A tap requests that business's details, scoped to the
     * current city and day.
     */
    public class CrouselAdapter1 extends PagerAdapter {

        Context context;


        List<SpecialVO> specials;

        public CrouselAdapter1(Context context, List<SpecialVO> specials) {
            this.context = context;

            this.specials = specials;

        }

        @Override
        public int getCount() {
            return specials.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final SpecialVO special = specials.get(position);
            // Inflated without a parent and then added to the container by hand, because a
            // PagerAdapter must add its own pages.
            View view = LayoutInflater.from(context).inflate(R.layout.item_cover, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.image_cover);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Picasso.with(context)
                    .load(special.getName().replace(" ", "%20"))
                    .placeholder(R.drawable.placeholder).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String url;
                    // gps already exists here: the startup listener calls checkForLocationService
                    // before refreshData builds this carousel.
                    if (gps.canGetLocation()) {

                        double lat = gps.getLatitude(); // returns latitude
                        double lng = gps.getLongitude();

                        // A latitude or longitude of exactly 0.0 counts as no fix, so the shorter
                        // URL without coordinates is sent.
                        if (lat != 0.0 && lng != 0.0) {

                            // Example: city 3, member 17 and Tuesday (position 2) at 40.4, -3.7
                            // produce a query ending in
                            // city_id=3&member_id=17&day_id=2&latitude=40.4&longitude=-3.7&distance=4.
                            url = AppConstant.crouselBisunessDetails + "city_id=" + cityId.toString() + "&member_id=" + special.getId() + "&day_id=" + selectedDayPosition + "&latitude=" + lat + "&longitude=" + lng + "&distance=" + "4";//this is parameter need to send to server
                        } else {
                            url = AppConstant.crouselBisunessDetails + "city_id=" + cityId.toString() + "&member_id=" + special.getId() + "&day_id=" + selectedDayPosition;
                        }
                    } else {
                        url = AppConstant.crouselBisunessDetails + "city_id=" + cityId.toString() + "&member_id=" + special.getId() + "&day_id=" + selectedDayPosition;//this is parameter need to send to server
                    }
                    new ApiHelper(LandingActivity.this, "hotellist", url, crouselDetailsListener).execute();
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is the same object it returned as
            // the key.
            container.removeView((View) object);
        }


    }


}
