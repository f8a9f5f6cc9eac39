/*
 * Hosts the expandable list fragment in a drawer layout whose drawer holds filter checkboxes
 * grouped by category. onCreate reads city, special, day and distance from the extras, shows the
 * fragment and requests the filter categories. listener stores the response in categories, and
 * loadData builds the checkbox table from it. Checking a box adds its id to selectedFilters, and
 * closing the drawer saves the checked ids to shared preferences. loadData only appends rows, so
 * both refreshFilterOption and resetFilter clear the table and replace selectedFilters before it
 * runs.
 */
package com.zaldeza.thespesh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlidingMenuActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    LinearLayout linearLayout;
    TableLayout tableLayout;
    ScrollView scrollView;

    String cityId;
    String specialId;
    String dayId;
    /**
     * The default of 2 holds only when the intent has no extras; with extras, a missing
     * "selecteddistanceid" reads as 0.
     */
    int selectedDistanceId=2;

    ExpandbleListViewFragment fragment;
    /**
     * Ids of the checked subcategory boxes in check order; replaced by a new empty list whenever
     * the table is rebuilt.
     */
    ArrayList<String> selectedFilters;

    /**
     * The last "data" array from the filter endpoint; null until the first response arrives.
     */
    JSONArray categories;

    CheckBox checkBox;
    ArrayList<CheckBox> checkBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sliding_main);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cityId = extras.getString("city_id");
            // The special id is read from the plain "id" key.
            specialId = extras.getString("id");
            String dayName = extras.getString("day");
            // The day arrives as a name and is converted to the id that the filter request sends.
            dayId = AppConstant.getDayId(dayName);
            selectedDistanceId=extras.getInt("selecteddistanceid");
        }

        linearLayout = (LinearLayout) findViewById(R.id.ll);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_slider, R.string.app_name,/* "open drawer" description */
                 R.string.app_name /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                //close drawer
                if (categories != null) {
                    invalidateOptionsMenu();
                    // The comma-joined string only tests whether any filter is checked, e.g. ids 3
                    // and 7 give ",3,7"; nothing is saved when none are checked, so filters saved
                    // earlier stay in place.
                    String  str_selectedFilters="";
                    for (int i = 0; i < selectedFilters.size(); i++) {
                        str_selectedFilters= str_selectedFilters+","+selectedFilters.get(i).toString();
                    }

                    if (!str_selectedFilters.equals("")) {
                        /* save the filter status */
                        SharedPreferences settings = getSharedPreferences("yourPrefsKey", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // Stored as a set, so the check order is lost and duplicate ids collapse;
                        // commit writes synchronously.
                        Set<String> filterSet= new HashSet<String>();
                        filterSet.addAll(selectedFilters);
                        editor.putStringSet("filter",filterSet);
                        editor.commit();
                    }
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // The toggle doubles as the drawer listener, which is how the open and close callbacks
        // above are reached.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The fragment is added only on first creation, while the filter request below runs every
        // time the activity is created.
        if (savedInstanceState == null) {
            //on first time display view for first navigation item
            displayView(0);
        }

        refreshFilterOption(specialId,cityId,dayId,selectedDistanceId);


    }

    /**
     * Clears the table and the selection, then asks the server for filter options near the current
     * position. Without a nonzero fix no request is made and the table stays empty. The ids come
     * from the arguments rather than the fields, so a caller can refresh for another special or
     * city.
     */
    public void refreshFilterOption(String specialId,String cityID,String dayID,  int selectedDistanceId) {
        /* get the filter option */
        System.out.println("refreshFilterOption==="+specialId);
        tableLayout.removeAllViews();

        selectedFilters = new ArrayList<String>();

        GPSTracker gpsTracker = new GPSTracker(this);
        double latitude = gpsTracker.getLatitude();
        double longitude = gpsTracker.getLongitude();
        if (latitude != 0 && longitude != 0) {
            Log.e("Filter", AppConstant.filterOptionUrl + "&special_id=" + specialId + "&city_id=" + cityID + "&day_id=" + dayID +"&latitude=" + latitude + "&longitude=" + longitude + "&distance=" + selectedDistanceId );
            new ApiHelper(this, "optionmenu", AppConstant.filterOptionUrl + "&special_id=" + specialId + "&city_id=" + cityID + "&day_id=" + dayID +"&latitude=" + latitude + "&longitude=" + longitude + "&distance=" + selectedDistanceId , listener).execute();
        }
    }

    /**
     * Unchecks everything by rebuilding the boxes from the cached categories with a fresh empty
     * selection; before any response categories is null, and the resulting NullPointerException is
     * caught and printed.
     */
    public void resetFilter(){
        tableLayout.removeAllViews();
        selectedFilters = new ArrayList<String>();

        try{
            loadData();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setWidthOfLeftView() {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width;

        // Uses Display.getSize from API 17 on, and the older getWidth below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // deprecated
        }

        int displaywidth = (width)*0;
        scrollView.getLayoutParams().width = displaywidth;
        scrollView.requestLayout();
    }

    public void open() {
        // Opens the drawer from the start edge, which is the left edge in left-to-right layouts.
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void goToHome() {
        Intent intent = new Intent(SlidingMenuActivity.this, LandingActivity.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so pressing back on the landing screen
        // does not return here.
        finish();
    }

    private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject resultJson) {
            // A null result leaves categories unchanged and the table empty.
            if(resultJson != null){
                try {
                    /* start the reading the data */
                    categories = resultJson.getJSONArray("data");
                    loadData();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void loadData() throws Exception{
        // Each category becomes a colored header row, followed by its subcategories as checkboxes
        // placed two to a row.
        for (int i = 0; i < categories.length(); i++) {
            JSONObject jsonObject = categories.getJSONObject(i);
            String category = jsonObject.getString("category");

            TableRow tablerow=new TableRow(this);
            TableRow.LayoutParams paraams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            paraams.topMargin=5;
            TextView textview= new TextView(this);
            textview.setText(category);
            textview.setPadding(5, 5, 5, 5);
            textview.setTextColor(Color.parseColor("#FFFFFF"));
            textview.setLayoutParams(paraams);
            textview.setBackgroundColor(Color.parseColor("#0b2972"));
            tablerow.addView(textview);
            tableLayout.addView(tablerow);

            JSONArray subcat = jsonObject.getJSONArray("subCatgory");
            for (int j = 0; j < subcat.length(); j++) {

                JSONObject subcategory = subcat.getJSONObject(j);
                String name = subcategory.getString("name");
                String id = subcategory.getString("id");
                System.out.println("name==="+name);
                System.out.println("id===="+id);

                // Even indexes open a new row and add it to the table, and odd ones join the row
                // already added, e.g. subcategories A, B, C give rows [A, B] and [C].
                int rem = j % 2;

                if(rem == 0){
                    tablerow=new TableRow(this);
                    tablerow.setLayoutParams(paraams);
                    tablerow.setGravity(Gravity.CENTER_VERTICAL);
                }

                checkBoxes = new ArrayList<CheckBox>();
                checkBox = new CheckBox(this);
                checkBox.setText(name);
                checkBox.setTextColor(Color.parseColor("#0b2972"));
                // The subcategory id is kept in the tag, and the change listener reads it back as
                // the filter value.
                checkBox.setTag(id);
                checkBox.setButtonDrawable(R.drawable.checkbox_bg);
                // Zero width with weight 1 makes the two boxes of a row share its width equally.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                params.topMargin = 5;
                params.leftMargin=5;
                checkBox.setLayoutParams(params);
                checkBoxes.add(checkBox);

                // The listener reads the selectedFilters field when it fires, so it writes into
                // the list made by the latest rebuild.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // when a filter is selected or unselected

                        String checkedId = (String) buttonView.getTag();
                        // An uncheck removes only the first matching id, undoing one earlier
                        // check.
                        if (isChecked == true) {
                            // add filter to the selected list
                            selectedFilters.add(checkedId);
                        } else {
                            // remove filter from the selected list
                            selectedFilters.remove(checkedId);
                        }
                    }
                });

                tablerow.addView(checkBox);
                if (rem == 0) {
                    tableLayout.addView(tablerow);
                }
            }
        }
    }

    /**
     * Only position 0 yields a fragment; any other position logs an error and leaves the container
     * unchanged.
     */
    private void displayView(int position) {

        fragment = null;
        switch (position) {
            case 0:
                fragment = new ExpandbleListViewFragment();
                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            // The scroll view is passed as the drawer panel, so this closes the filter drawer
            // after the fragment swap.
            mDrawerLayout.closeDrawer(scrollView);
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }


    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with the drawer state once the activity's state
        // has been restored.
        mDrawerToggle.syncState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on to the toggle so its indicator stays correct.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

}
