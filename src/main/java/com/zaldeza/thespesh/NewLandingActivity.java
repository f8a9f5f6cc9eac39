/*
 * Drives the app's landing screen: a day spinner preset to today, city and special spinners filled
 * from one API response, an auto-advancing banner pager loaded per day, and a carousel of business
 * logos. The day, city and special spinner listeners, and a location match against the city list,
 * all call gotothenextpage. That method opens HomeSlidingMenuActivity only when both the city and
 * the special hold a real entry rather than their placeholder. The current choices live in
 * activity fields that those listeners write and gotothenextpage reads. Tapping a banner page
 * reports a hit and opens a contact dialog, and the slide timer is restarted on each banner
 * response and cancelled in onDestroy.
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

import fr.rolandl.carousel.Carousel;
import fr.rolandl.carousel.CarouselAdapter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Landing screen with day, city and special spinners, a banner pager and a business carousel. It
 * moves on to HomeSlidingMenuActivity once a real city and special are selected.
 */
public class NewLandingActivity extends AppCompatActivity implements LocationListener{
/**
 * Text of the chosen day entry; it is also stored in the "yourPrefsKey" preferences and sent to
 * HomeSlidingMenuActivity as the "day" extra.
 */
String selectedDay;
/**
 * Name and id of the chosen city, written by the city spinner listener and by onLocationChanged;
 * gotothenextpage stops while the name is null or equals the select_city placeholder text.
 */
String cityName;
String cityId;
/**
 * Id, name and type of the chosen special, written by the special spinner listener; the
 * placeholder entry has id "0" and the select_special text.
 */
String specialId;
String specialName;
String specialType;
ViewPager viewPager;
/**
 * Spinner positions of the current choices, forwarded as extras; selectedCityPosition is also set
 * by a location match, and selectedDayPosition doubles as the day id sent to RestaurantListing.
 */
int selectedSpecialPosition;
int selectedDayPosition;
int selectedCityPosition;
/**
 * Drives the banner auto-slide; listener1 cancels the previous timer before init creates a new
 * one, so successive day responses do not stack timers.
 */
Timer slideTimer;
Spinner citySpinner,specialSpinner,daySpinner;
ConnectionDetector connectionDetector;
 UsersAdapter usersAdapter;
 Carousel carousel;
/**
 * Each list gets its placeholder first and then the API entries, and is only appended to; the
 * spinner adapters and GlobalClass receive these same list objects.
 */
List<CityVo> cityList=new ArrayList<CityVo>();
List<SpecialVO> specialList=new ArrayList<SpecialVO>();
final String languagePreferenceKey= "languagePreference";
Button callButton,websiteButton,mapButton,cancelButton;
/**
 * Banner entries from the latest day response; UsersAdapter pages through it and init reads its
 * size as the slide count.
 */
ArrayList<Hotel> hotels;
GPSTracker gpsTracker;
private static final String SHOWCASE_ID = "sequence example";
/**
 * Copy of cityList taken after parsing, in the same order, so its indexes are spinner positions
 * for setCitySpinnerData and onLocationChanged.
 */
private List<CityVo> cityData = new ArrayList<CityVo>();
private ArrayList<Array> data = new ArrayList<Array>();
    final String landingShowcaseKey ="landingPageShowcase";
/**
 * Carousel entries: id holds the member_id and name holds the full logo URL, not a display name.
 */
List<SpecialVO> businessList=new ArrayList<>();


    GlobalClass globalClass;
    /**
     * Static, so shared by every instance of this activity, including one started again after a
     * language change.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES =0;

    /**
     * Wires the help and privacy icons, shows Tour once on first launch, presets the day spinner
     * and requests the city and special data; the rest of the screen is filled later by the API
     * callbacks and spinner listeners.
     */
    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.landing);
    carousel= (Carousel) findViewById(R.id.carousel);
    getSupportActionBar().hide();
    globalClass=(GlobalClass) getApplicationContext();
    // Clears the showcase library's stored shown-state, so a sequence under SHOWCASE_ID can appear
    // again.
    MaterialShowcaseView.resetAll(NewLandingActivity.this);
    helpImageView=(ImageView) findViewById(R.id.helpImageView);
    helpImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

           startActivity(new Intent(NewLandingActivity.this,Tour.class));


        }
    });

    ImageView imageView=(ImageView)findViewById(R.id.privacyImageView);
     imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent( NewLandingActivity.this,Privacy.class));
        }
    });
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // The flag defaults to true, so Tour opens automatically only on the first launch; it is
    // written false straight away with a synchronous commit.
    if(prefs.getBoolean(RecyclerUtils.landingActivityShowcase,true)){
        startActivity(new Intent(NewLandingActivity.this,Tour.class));
SharedPreferences.Editor prefsEditor=prefs.edit();
        prefsEditor.putBoolean(RecyclerUtils.landingActivityShowcase,false);
        prefsEditor.commit();


    }

    connectionDetector = new ConnectionDetector(this);
    viewPager = (ViewPager) findViewById(R.id.pager);
  createDataSource();
 /*******************************************this is the day spinner here we adding the static values for the day*****************************************************************************/
    daySpinner = (Spinner) findViewById(R.id.dayspinner);
// Day names come from a string array; setTodayDate picks an index into it by weekday, so its order
// matters.
ArrayAdapter<CharSequence> dayadapter = ArrayAdapter.createFromResource(this, R.array.dataSourse, R.layout.spinneritems);
dayadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
 daySpinner.setAdapter(dayadapter);
   setTodayDate();
daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       // Each day change persists the day, reloads the banner for that day's id and may move on at
       // once if city and special are already chosen.
       selectedDay = daySpinner.getSelectedItem().toString();
        System.out.println("daysvalue====="+ selectedDay);
        SharedPreferences preferences=getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
       SharedPreferences.Editor editor=preferences.edit();
        editor.putString("seletedDay",selectedDay);
        editor.commit();
        selectedDayPosition=position;

        if(connectionDetector.isConnectingToInternet1()){
            new ApiHelper(NewLandingActivity.this,"viewpager", AppConstant.bannerUrl+AppConstant.getDayId(selectedDay), listener1).execute();
        }
        else {
            AppConstant.showDialog(NewLandingActivity.this, getResources().getString(R.string.no_internet_title),getResources().getString(R.string.no_internet_message));
        }
     // Runs even without a connection, since moving on does not depend on the banner.
     gotothenextpage();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
});

    /*****************************************this is city spinner where we are getting the city name from api*****************************************************************/
    citySpinner = (Spinner) findViewById(R.id.cityspinner);
    /*******************************************this is the special type spinner*******************************************************************/
    specialSpinner = (Spinner) findViewById(R.id.specialspinner);
    if(connectionDetector.isConnectingToInternet1()){
        // One request returns cities, specials, businesses and an image path; listener handles all
        // of them.
        new ApiHelper(NewLandingActivity.this, "city", AppConstant.cityPlusCategoryUrlUrl, listener).execute();
    }
    else {
        AppConstant.showDialog(NewLandingActivity.this,getResources().getString(R.string.no_internet_title),getResources().getString(R.string.no_internet_message));
    }

}

    /**
     * Builds a three-step walkthrough over the day, city and special spinners, each with a 500 ms
     * delay and a toast giving the step's index; SHOWCASE_ID lets the library remember the
     * sequence as shown.
     */
    private void presentShowcaseSequence(){
        ShowcaseConfig config=new ShowcaseConfig();
        config.setDelay(500);

        MaterialShowcaseSequence sequence= new MaterialShowcaseSequence(this,SHOWCASE_ID);

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
Toast.makeText(itemView.getContext(),"Item #" + position, Toast.LENGTH_SHORT).show();
            }
        });
        sequence.setConfig(config);
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
        .setTarget(daySpinner)
                .setDismissText("GOT IT")
                .setContentText("This is button one")
                .withRectangleShape(true)
                .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                .setTarget(citySpinner)
                .setDismissText("GOT IT")
                .setContentText("This is button two")
                .withRectangleShape(true)
                .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                .setTarget(specialSpinner)
                .setDismissText("GOT IT")
                .setContentText("This is button three")
                .withRectangleShape()
                .build()
        );
        sequence.start();
    }

@Override
public void onResume() {
    super.onResume();
    // Going back to the "select special" entry fires the special listener with the placeholder.
    // The guard in gotothenextpage then stops, so returning from HomeSlidingMenuActivity does not open
    // it again at once.
    specialSpinner.setSelection(0, false);
}

/****************************passes the selections on to HomeSlidingMenuActivity, but only once both a city and a special have been selected*******************************************/
public void gotothenextpage()
{
    // Both guards compare against the same string resources the placeholders were built from, so
    // picking a placeholder blocks navigation.
    if ( cityName == null||cityName.equals(getResources().getString(R.string.select_city)))
    {
        return;
    }

    if ( specialName== null||specialName.equals(getResources().getString(R.string.select_special)))
    {
        return;
    }



    // The full city and special lists go through GlobalClass rather than the intent; only ids,
    // names, type and positions travel as extras.
    globalClass.setCitydataSource(cityList);
    globalClass.setSpecialdataSource(specialList);
    Intent intent = new Intent(this.getApplicationContext(), HomeSlidingMenuActivity.class);
    intent.putExtra("day",selectedDay);
    intent.putExtra("city_id", cityId.toString());
    intent.putExtra("city_name", cityName);
    intent.putExtra("id", specialId.toString());
    intent.putExtra("name", specialName);
    intent.putExtra("type", specialType);
    intent.putExtra("selecteddayposition",selectedDayPosition);
    intent.putExtra("selectedcityposition",selectedCityPosition);
    intent.putExtra("selectedspecialposition",selectedSpecialPosition);

    System.out.println("cityvalue==============================" + cityId);
    System.out.println("cityname==============================" + cityName);
    System.out.println("specialvalue==============================" + specialId);
    System.out.println("specialname==============================" + specialName);
    System.out.println("specialtype==============================" + specialType);
    startActivity(intent);
}

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to
     * 6; on a Wednesday day is 4 and index 3 is selected, which requires the dataSourse array to
     * list Sunday first.
     */
    private void setTodayDate() {
    
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        daySpinner.setSelection( day-1);
    }
    /***************************************************this method is responsible for choosing the language which has been selected by the user **************************************************************/
public void chooseLanguage(View view)
{
    // Shows a cancelable dialog of language radio buttons; choosing one switches the locale and
    // restarts this screen.
    final Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.language_dialog);
    dialog.setTitle("Choose Language");
    dialog.setCancelable(true);
    RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioLanguageGroup);
    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            RadioButton selectedLanguageButtonRadio = (RadioButton) dialog.findViewById(checkedId) ;
            // Matches the button's visible text, so a label other than "English" or "Español"
            // changes nothing.
            if(selectedLanguageButtonRadio.getText().equals("English"))
{
    Locale locale = new Locale("en");
    // Setting both the default Locale and the resources configuration makes strings loaded from
    // now on come from the new language.
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config,
        getBaseContext().getResources().getDisplayMetrics());
    // Starting a new NewLandingActivity and finishing this one reruns onCreate, so spinner
    // placeholders and API data are rebuilt with the new strings.
    startActivity(new Intent(NewLandingActivity.this, NewLandingActivity.class));
    finish();
}
            else if(selectedLanguageButtonRadio.getText().equals("Espa\u00f1ol")){
    Locale locale = new Locale("es");
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config,
        getBaseContext().getResources().getDisplayMetrics());

    startActivity(new Intent(NewLandingActivity.this,NewLandingActivity.class));
    finish();
}

        }
    });


    dialog.show();

    }
/***************************this method is responsible for getting the api responce for the viewPager**********************************************************************/
private ApiHelper.TaskDelegate listener1 = new ApiHelper.TaskDelegate() {
    @Override
    public void onTaskFisnishGettingData(JSONObject jsonObject) {
        // A null response leaves the current banner pages and timer as they are.
        if (jsonObject != null) {
            try {

                System.out.println(jsonObject);
                // Stops the previous auto-slide before a new adapter replaces the pages, and
                // restarts counting from the first page.
                if(slideTimer!=null) {
                    slideTimer.cancel();
                    slideTimer.purge();
                    currentPage=0;
                }
                JSONArray posts = jsonObject.getJSONArray("data");


                // Image names in data are relative; imagepath is prefixed to each to form the URL
                // Picasso loads.
                String imagepath = jsonObject.getString("imagepath");

                 hotels = new ArrayList<>();
                System.out.println(jsonObject);
                // Any missing key throws JSONException, caught below, which skips the adapter and
                // timer set-up for this response while the old timer stays cancelled.
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);

                    String restaurant_name = post.getString("restaurant_name");
                    String comment = post.getString("comment");
                    String image = post.getString("image");
                    String url = post.getString("url");
                    System.out.println(comment);
                    System.out.println(restaurant_name);
                    System.out.println(image);
                    Hotel h = new Hotel();
                    h.setRestaurant_name(restaurant_name);
                    h.setComment(comment);
                    h.setUrl(url);
                    h.setMemberId(post.getString("member_id"));
                    h.setAddress(post.getString("address"));
                    h.setMobile(post.getString("mobile"));

                    h.setImageUrl(imagepath + image);
                    hotels.add(h);


                }


                usersAdapter = new UsersAdapter(NewLandingActivity.this, hotels);
                viewPager.setAdapter(usersAdapter);

                // init must follow the adapter because it binds the indicator to the pager and
                // reads hotels for the page count.
                init();






            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }
};

    /**********************************************************sets up the page indicator and the timer that auto-advances the viewPager*******************************************************************/

    private void init() {
        // Binds the circle indicator to the banner pager and starts a timer that steps the pager
        // once a second.
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);

    indicator.setViewPager(viewPager);

    final float density = getResources().getDisplayMetrics().density;
    // The radius is in pixels, so 5 is scaled by density: on a density-2 screen it becomes 10 px.
    indicator.setRadius(5 * density);

    NUM_PAGES =hotels.size();



    // Auto start of viewpager
        final Handler handler = new Handler();
        // Wraps to page 0 when currentPage reaches NUM_PAGES: with 3 banners it shows 0, 1, 2,
        // then resets and shows 0 again.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Post-increment passes the current page and leaves the counter pointing at the
                // next one.
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        slideTimer = new Timer();

        // TimerTask runs on the Timer's own thread, so it only posts Update to the handler instead
        // of touching the pager; first run after 1000 ms, then every 1000 ms.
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
            // Writes the shown page, including one reached by a swipe, into the counter that
            // Update reads.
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
        // Cancelling stops further posts to this activity's pager once it is destroyed.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

/***********************************************************it is the responce of the city and special api; it fills the city and special spinners and the business carousel**************************************************************/
    private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {

                    System.out.println(jsonObject);

                    JSONArray cityArray = jsonObject.getJSONArray("city");
                    System.out.println(cityArray);
               // The placeholder goes first, at position 0 with id "0"; its text is the same
               // select_city string that gotothenextpage checks.
               CityVo placeholderCity=new CityVo();
                    placeholderCity.setCity_id("0");
                    placeholderCity.setCity_name(getResources().getString(R.string.select_city));
                    cityList.add(placeholderCity);
                    for(int i=0;i<cityArray.length();i++){
                        JSONObject jsonObj = cityArray.getJSONObject(i);
                        String cityId = jsonObj.getString("id");
                        String cityName=jsonObj.getString("name");
                        System.out.println(cityId);
                        System.out.println(cityName);
                        CityVo cityObject=new CityVo();
                        cityObject.setCity_id(cityId);
                        cityObject.setCity_name(cityName);
                        cityList.add(cityObject);
                        // Runs once per parsed city, each time replacing the spinner adapter, so
                        // the last call shows the full list; with no cities the spinner gets no
                        // adapter, not even the placeholder.
                        addDataIntoCitySpinner(cityList);
                    }

                    JSONArray specialArray = jsonObject.getJSONArray("special");
                    System.out.println(cityArray);
                    SpecialVO placeholderSpecial=new SpecialVO();
                    placeholderSpecial.setId("0");
                    placeholderSpecial.setName(getResources().getString(R.string.select_special));
                    specialList.add(placeholderSpecial);
                    for(int i=0;i<specialArray.length();i++){
                        JSONObject jsonObj = specialArray.getJSONObject(i);
                        String specialId = jsonObj.getString("id");
                        String specialName=jsonObj.getString("name");
                        String specialType = jsonObj.getString("type");
                        System.out.println(specialId);
                        System.out.println(specialName);
                        SpecialVO specialVO =new SpecialVO();
                        specialVO.setId(specialId);
                        specialVO.setName(specialName);
                        specialVO.setType(specialType);
                        specialList.add(specialVO);
                        // Same rebuild per parsed special as for cities; an empty special array
                        // leaves the spinner without an adapter.
                        addDataIntoSpecialSpinner(specialList);
                    }
                    // Copied after both loops, so cityData holds the placeholder and every city in
                    // spinner order.
                    cityData.addAll(cityList);
                    // City "1" is selected first, so a location match made next replaces it.
                    setCitySpinnerData();
                    // Location matching runs after both spinners and the default city are in
                    // place, so its setSelection and gotothenextpage act on filled lists.
                    checkForLocationService();



                    // Business parsing comes last; a missing key here is caught below after the
                    // city and special work has already run.
                    String imagepath = jsonObject.getString("imagepath");
                    JSONArray businessJsonArray = jsonObject.getJSONArray("business");
                    for (int i = 0; i < businessJsonArray.length(); i++) {

                        JSONObject businessObject = businessJsonArray.getJSONObject(i);
                        String business_id = businessObject.getString("member_id");
                        String business_image = businessObject.getString("logo");
                        SpecialVO specVO=new SpecialVO();
                        specVO.setId(business_id);
                        // The logo URL is kept in the name field for the carousel adapter to load.
                        specVO.setName(imagepath+business_image);
                        businessList.add(specVO);

                    }
                    // With no businesses the carousel is hidden instead of showing an empty
                    // adapter.
                    if (businessList.size() > 0) {
                        System.out.println(businessList);
                        refreshData();
                    } else {
                        carousel.setVisibility(View.GONE);

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }
    };

    private void createDataSource() {

    }

    /**
     * Pager adapter over business entries whose name holds an image URL; each page is a cropped
     * image that opens RestaurantListing for that member.
     */
    public class CrouselAdapter1 extends PagerAdapter {
        List<SpecialVO> specialItems;
        Context context;


        public CrouselAdapter1(Context context, List<SpecialVO> specials) {
            this.context = context;
            this.specialItems = specials;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final SpecialVO special = specialItems.get(position);

            View view = LayoutInflater.from(context).inflate(R.layout.item_cover, null);

            ImageView image = (ImageView) view.findViewById(R.id.image_cover);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Spaces are replaced with %20 so a logo URL whose file name contains spaces still
            // loads.
            Picasso.with(context).load(special.getName().replace(" ", "%20"))
                    .placeholder(R.drawable.placeholder)
                    .into(image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i=new Intent(NewLandingActivity.this,RestaurantListing.class);

                    // The day goes as its spinner position in text form, next to fixed special
                    // name, distance text and distance position 4 and the current city.
                    i.putExtra("dayId", ""+selectedDayPosition);
                    i.putExtra("special_name", "Food & Beverage");
                    i.putExtra("city_id",  cityId.toString());
                    i.putExtra("cityName", cityName);
                    i.putExtra("distance", "Any Distance");

                    i.putExtra("selectedDistancePosition", 4);
                    i.putExtra("classType", "Home");
                    i.putExtra("member_id",special.getId());

                    startActivity(i);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's key is its view, so removing the object removes the view.
            container.removeView((View) object);

        }

        @Override
        public int getCount() {
            return specialItems.size();
        }
        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return (v == o);
        }
    }

    /**
     * Builds the MyCrouselAdapter carousel over businessList; listener calls it only when that
     * list is non-empty.
     */
    public void refreshData() {

        CarouselAdapter<SpecialVO> adapter = new MyCrouselAdapter(NewLandingActivity.this, businessList);
        carousel.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


/**
 * Sets a fresh adapter over the given list; ArrayAdapter shows each CityVo through its toString.
 * The listener copies the chosen id, name and position and tries to move on; picking the
 * placeholder writes the select_city text, which stops gotothenextpage.
 */
private void addDataIntoCitySpinner(List<CityVo> citydata)
{


    ArrayAdapter<CityVo> adapter = new ArrayAdapter<CityVo>(this,R.layout.spinneritems,citydata);
    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    citySpinner.setAdapter(adapter);
    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            CityVo cityObject = (CityVo) parent.getItemAtPosition(position);
                cityId = cityObject.getCity_id();
                cityName = cityObject.getCity_name();
                selectedCityPosition=position;
            gotothenextpage();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });

}
    /**
     * Same pattern for specials: the listener copies id, name, type and position, and choosing the
     * placeholder writes the select_special text, which stops gotothenextpage.
     */
    private void addDataIntoSpecialSpinner(List<SpecialVO> specialdata)
    {
        ArrayAdapter<SpecialVO> adapter = new ArrayAdapter<SpecialVO>(this,R.layout.spinneritems,specialdata);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        specialSpinner.setAdapter(adapter);
        specialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpecialVO specialObject = (SpecialVO) parent.getItemAtPosition(position);
                    specialId=specialObject.getId();
                    specialName = specialObject.getName();
                    specialType = specialObject.getType();
                    selectedSpecialPosition=position;
                gotothenextpage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    private android.location.LocationManager locationManager;
    private String provider;

    /**
     * Without location services it offers the system location settings; otherwise it feeds the
     * tracker's current fix straight into onLocationChanged.
     */
    public void checkForLocationService() {
        gpsTracker = new GPSTracker(NewLandingActivity.this);
        // When locationEnabled is false, the settings dialog is shown, and the default city is picked without
        // waiting for the user.
        if (!this.gpsTracker.locationEnabled) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Location access disabled");
            alertDialog.setMessage("Please Turn on location services for this app in device setting page.");
            alertDialog.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    NewLandingActivity.this.startActivity(intent);
                }
            });
            alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel records the distance-screen preference, the same flag onBackPressed
                    // sets.
                    Prefs.setDistanceScreenPref(NewLandingActivity.this, true);
                }
            });
            alertDialog.show();
            setCitySpinnerData();
            return;
        }


        // Called directly with the tracker's location; nothing here registers this activity for
        // location updates.
        onLocationChanged(this.gpsTracker.getLocation());
    }

    /**
     * Selects the city whose id is "1", scanning every entry so the last match wins; the size
     * check passes for any list size, and an empty list or no match leaves the selection
     * unchanged.
     */
    public void setCitySpinnerData() {
        if (this.cityData.size() != 0 || this.cityData.size() < 1) {
            for (int i = 0; i < this.cityData.size(); i++) {
                if (this.cityData.get(i).getCity_id().equals("1")) {
                    this.citySpinner.setSelection(i);
                }
            }
        }
    }
    /**
     * Reverse-geocodes the fix into one address, joins its lines with spaces, and selects the
     * first city in spinner order whose name appears inside that text, ignoring case.
     */
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Geocoder gcd = new Geocoder(NewLandingActivity.this, Locale.getDefault());
        StringBuilder strReturnedAddress;
        try {
            // Asks for at most one result; an empty list makes get(0) throw
            // IndexOutOfBoundsException, caught below, so no city is chosen from location.
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
            strReturnedAddress = new StringBuilder();
            int maxAddressLineIndex = addresses.get(0).getMaxAddressLineIndex();
            // getMaxAddressLineIndex is the index of the last line, so it is included
            for (int i = 0; i <= maxAddressLineIndex; i++) {
                strReturnedAddress.append(addresses.get(0).getAddressLine(i)).append(" ");
            }
            String addressText = strReturnedAddress.toString();
            if (this.cityData.size() != 0 || this.cityData.size() < 1) {
                for (int i = 0; i < this.cityData.size(); i++) {
                    CityVo vo = this.cityData.get(i);
                    String strCityName = vo.getCity_name();
                    // A substring test: a city named "Alba" also matches an address containing
                    // "Albany", and an earlier entry wins over a later one.
                    if (addressText.toLowerCase().contains(strCityName.toLowerCase())) {
                        // Fields are set here as well as through setSelection, so gotothenextpage
                        // sees the new city without waiting for the spinner listener.
                        this.selectedCityPosition = i;
                        this.cityId = vo.getCity_id();
                        this.cityName = vo.getCity_name();
                        this.citySpinner.setSelection(i);
                        gotothenextpage();
                        return;
                    }
                    // Logged once for each entry checked before a match is found.
                    Log.e("Sorry", "No City Name");
                }
            }
        } catch (IOException e) {
            System.out.println(e.getLocalizedMessage());
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            System.out.println(e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Records the distance-screen preference after the default back handling.
        Prefs.setDistanceScreenPref(NewLandingActivity.this,true);
        finish();
    }

    /**
     * Only onLocationChanged has a body among the LocationListener callbacks.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private ImageView helpImageView;

    /**
     * Receives the banner hit counter response, which is only printed.
     */
    private ApiHelper.TaskDelegate hitcounter_listener =new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonObject) {

            if(jsonObject!=null){
                try{

                    System.out.println(jsonObject);


                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
    };



/*********************************pager adapter for the banner; tapping a page counts the hit and shows an alert dialog with the hotel's data and call, website and map buttons**************************************************/
public class UsersAdapter extends PagerAdapter {


    /**
     * Holds the list passed in, the same one init counts for NUM_PAGES.
     */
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
        // Casting to RelativeLayout requires slidingimages_layout to have a RelativeLayout root;
        // destroyItem relies on the same.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        final Hotel hotel = hotels.get(position);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the container for layout params but not attached; addView below
        // attaches it once.
        View itemView = inflater.inflate(R.layout.slidingimages_layout,
                container, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap records a hit with hit_type=1 for the hotel's member id before the
                // dialog opens; the response goes only to hitcounter_listener.
                new ApiHelper(context, "hitcounter", AppConstant.counterUrl+"hit_type=1&device_type=Android&member_id="+hotel.memberId, hitcounter_listener).execute();

                LayoutInflater inflater = LayoutInflater.from(NewLandingActivity.this);
                View src = inflater.inflate(R.layout.new_alert, null);


                TextView hotelnameTv=(TextView)src.findViewById(R.id.hotelnameTv);

                TextView commentTv=(TextView)src.findViewById(R.id.comment1Tv);
                // The buttons go into activity fields, replaced by each new dialog; the listeners
                // below capture hotel and alert for this dialog.
                callButton=(Button)src.findViewById(R.id.callbtn);
                websiteButton=(Button)src.findViewById(R.id.websitebtn);
                mapButton=(Button)src.findViewById(R.id.mapbtn) ;
                cancelButton=(Button)src.findViewById(R.id.cancelbtn);
                hotelnameTv.setText(hotel.getRestaurant_name());
                commentTv.setText(hotel.getComment());


                AlertDialog.Builder alertDialogBuilder;
                alertDialogBuilder = new AlertDialog.Builder(NewLandingActivity.this);
                alertDialogBuilder.setView(src);
                // show() returns the dialog, which the cancel button needs to dismiss it.
                final AlertDialog alert = alertDialogBuilder.show();

              cancelButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      alert.dismiss();
                  }
              });

                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL starts the call directly and needs the CALL_PHONE
                        // permission; without the permission, ACTION_DIAL opens the dialer.
                        Intent callIntent = new Intent(AppConstant.callAction(context));
                        // The tel: URI carries the hotel's mobile value as given.
                        callIntent.setData(Uri.parse("tel:"+hotel.mobile));
                        startActivity(callIntent);
                    }
                });

                websiteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println(hotel.url);
                        // Opens the stored url as it is; no scheme is added.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hotel.url));
                        startActivity(i);
                    }
                });
                mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The address is URL-encoded so spaces and commas survive as the maps
                        // query parameter.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?q="+Uri.encode(hotel.getAddress())));

                        startActivity(i);
                    }
                });




            }
        });

        TextView hotelTv=(TextView)itemView.findViewById(R.id.hotelTv) ;
        TextView commentTv=(TextView)itemView.findViewById(R.id.commentTv);
        hotelTv.setText(hotel.getRestaurant_name());

        commentTv.setText(hotel.getComment());
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv);
        // Spaces in the image URL become %20 before Picasso loads it, with the placeholder
        // drawable shown meanwhile.
        Picasso.with(NewLandingActivity.this)
                .load(hotel.getImageUrl().replace(" ", "%20"))
                .placeholder(R.drawable.placeholder).into(imageView);



        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
}
