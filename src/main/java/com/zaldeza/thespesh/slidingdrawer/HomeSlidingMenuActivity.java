/*
 * Hosts a list fragment inside a drawer layout with two side panels: a start-side navigation menu
 * and an end-side panel of filter checkboxes. onCreate reads the city, special, day and distance
 * extras, sets up the menu from the login flag in shared preferences, installs the drawer toggle
 * and adds the fragment. Opening the end drawer with nothing selected asks the server for filter
 * options through ApiHelper. Its delegate stores the returned categories and builds checkbox rows,
 * and each checkbox adds or removes its id in selectedFilters. Closing that drawer joins the
 * selected ids with commas, saves them to preferences and passes them to the fragment's
 * applyFilter.
 */
package com.zaldeza.thespesh.slidingdrawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zaldeza.thespesh.ExpandbleListViewFragment;
import com.zaldeza.thespesh.FeedbackActivity;
import com.zaldeza.thespesh.GPSTracker;
import com.zaldeza.thespesh.Privacy;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Tour;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.favourite.FavouriteGridActivity;
import com.zaldeza.thespesh.login.SpeshSignin;
import com.zaldeza.thespesh.pushnotification.NotificationActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSlidingMenuActivity extends AppCompatActivity {

	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	ScrollView scrollView;
	LinearLayout linearContainer;
	JSONArray categories;
	TableLayout optionTable;
	String specialId;
	String cityId;
	String dayId;
	ExpandbleListViewFragment listFragment;
	CheckBox checkBox;
	ArrayList<CheckBox> checkBoxes;
	/**
	 * Tags (subcategory ids) of the checked boxes, in the order they were checked. onDrawerOpened
	 * only refetches while this is empty, and refreshFilterOption replaces it with a new empty
	 * list.
	 */
	ArrayList<String> selectedFilters = new ArrayList<String>();
	/**
	 * Query default for the distance parameter; onCreate overwrites it whenever extras exist, and
	 * Bundle.getInt yields 0 if the key is absent.
	 */
	int distanceId = 2;
	private Button btnApplyFilter;
	NavigationView navigationView;
	private String isUserLogin = null;
	int drawerMode = 1; //1: navigation menu; otherwise: filter options
	int fragmentType = 0; //type passed to ExpandbleListViewFragment.newInstance

	private String email_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sliding_main);

		// getExtras returns null when the intent carries no extras, so all four query values then
		// keep their field defaults (null strings, distance 2).
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)  {
			cityId = bundle.getString("city_id");
			specialId = bundle.getString("id");
			dayId = AppConstant.getDayId(bundle.getString("day"));
			distanceId = bundle.getInt("selecteddistanceid");
		}

		// Only the exact string "yes" counts as signed in; sign-out stores the text "null", which
		// fails that test.
		isUserLogin = AppConstant.getDataFromKey(this, AllStaticVariables.mySharedpreference.isLogin);
		email_ = AppConstant.getDataFromKey(HomeSlidingMenuActivity.this, AllStaticVariables.mySharedpreference.login_email);
		// Reset here so that only a later tap on the home item, which stores "yes", leaves the
		// flag set.
		AppConstant.saveDataWithKeyAndValue(HomeSlidingMenuActivity.this, "isHomeClicked", "no");

		linearContainer = (LinearLayout) findViewById(R.id.ll);
		optionTable = (TableLayout) findViewById(R.id.tableLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);

		// drawerMode still holds its initial 1 during onCreate, so this block runs on every
		// creation.
		if(drawerMode == 1) {
			setupDrawerContent(navigationView);

			TextView textView = (TextView)findViewById(R.id.footer_item_1);
			try {
				// If the package lookup fails, the exception is only logged and the footer keeps
				// its layout text.
				textView.setText("Version " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// The email label lives in the first header view of the navigation view, not in the
			// activity layout.
			TextView textUserEmail = (TextView)navigationView.getHeaderView(0).findViewById(R.id.textUserEmail);

			if(isUserLogin!=null && isUserLogin.equals("yes")) {
				navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Sign Out");
				navigationView.getMenu().findItem(R.id.nav_logout).setIcon(R.drawable.ic_logout);
				navigationView.getMenu().findItem(R.id.nav_favourite).setVisible(true);
				navigationView.getMenu().findItem(R.id.nav_notification).setVisible(true);
				textUserEmail.setText(email_);
			}
			else {
				navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Sign In");
				navigationView.getMenu().findItem(R.id.nav_logout).setIcon(R.drawable.ic_sigin);
				navigationView.getMenu().findItem(R.id.nav_favourite).setVisible(false);
				navigationView.getMenu().findItem(R.id.nav_notification).setVisible(false);
				textUserEmail.setText("");
			}
		}

		mDrawerToggle = new ActionBarDrawerToggle(this,
				mDrawerLayout,
				R.drawable.ic_slider,
				R.string.app_name,
				R.string.app_name) {

			// Runs for any drawer other than the navigation view, i.e. the filter panel, and does
			// nothing until categories have loaded.
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				try {
					if(view!=navigationView) {
						if(categories != null) {
							mDrawerLayout.closeDrawers();
							invalidateOptionsMenu();

							// Builds a string with a leading comma, e.g. selections "4" and "9"
							// give ",4,9", which substring(1) turns into "4,9".
							String filters = "";
							for(int i=0;i<selectedFilters.size();i++) {
								filters +=","+selectedFilters.get(i);
							}

							if(!filters.equals("")) {
								// The saved set drops order and duplicates; with no selection
								// nothing is written, so a previously saved set stays in
								// preferences.
								SharedPreferences.Editor editor = getSharedPreferences("yourPrefsKey", MODE_PRIVATE).edit();
								Set<String> selectedCheckBox = new HashSet<>();
								selectedCheckBox.addAll(selectedFilters);
								editor.putStringSet("filter", selectedCheckBox);
								editor.apply();

								listFragment.applyFilter(filters.substring(1));
							}
							else {
								listFragment.applyFilter("");
							}
						}
					}

				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			public void onDrawerSlide(View view, float slideOffset) {
			}

			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);

				try {
					// Fetches only for the end drawer and only when nothing is checked, so
					// reopening with selections keeps the existing checkboxes instead of clearing
					// them.
					if(mDrawerLayout.isDrawerOpen(Gravity.END) && selectedFilters.size() <= 0) {
						refreshFilterOption(specialId, cityId, dayId, distanceId);
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			public void onDrawerStateChanged(int newState) {
			}
		};

		// The toggle doubles as the drawer listener, so the open and close callbacks above fire.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation; otherwise listFragment is the restored one.
		if (savedInstanceState == null) {
			listFragment = null;
			listFragment = ExpandbleListViewFragment.newInstance(fragmentType, "other");
			if (listFragment != null) {
				getSupportFragmentManager()

						.beginTransaction()

						.replace(R.id.frame_container, listFragment).commit();
				mDrawerLayout.closeDrawer(scrollView);
			} else {
				Log.e("MainActivity", "Error in creating fragment");
			}
		} else {
			listFragment = (ExpandbleListViewFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
		}
	}

	private void setupDrawerContent(NavigationView navigationView) {
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				selectDrawerItem(menuItem);
				// Returning false keeps NavigationView from showing the tapped item as selected.
				return false;
			}
		});
	}

	public void selectDrawerItem(MenuItem menuItem) {

		// Every case except logout and default returns early, skipping the uncheck and drawer
		// close at the end; the home case leaves without closing the drawers.
		switch (menuItem.getItemId()) {
			case R.id.nav_home:
				AppConstant.saveDataWithKeyAndValue(HomeSlidingMenuActivity.this, "isHomeClicked", "yes");
				Intent i = new Intent(HomeSlidingMenuActivity.this, DrawerMainActivity.class);
				startActivity(i);
				return;
			case R.id.nav_notification:
				mDrawerLayout.closeDrawers();
				Intent i4 = new Intent(HomeSlidingMenuActivity.this, NotificationActivity.class);
				startActivity(i4);
				return;
			case R.id.nav_favourite:
				mDrawerLayout.closeDrawers();
				Intent i1 = new Intent(HomeSlidingMenuActivity.this, FavouriteGridActivity.class);
				startActivity(i1);
				return;
			case R.id.nav_feedback:
				mDrawerLayout.closeDrawers();
				Intent i2 = new Intent(HomeSlidingMenuActivity.this, FeedbackActivity.class);
				startActivity(i2);
				return;
			case R.id.nav_policy:
				mDrawerLayout.closeDrawers();
				Intent i3 = new Intent(HomeSlidingMenuActivity.this, Privacy.class);
				startActivity(i3);
				return;
			case R.id.nav_help:
				mDrawerLayout.closeDrawers();
				Intent i5 = new Intent(HomeSlidingMenuActivity.this, Tour.class);
				startActivity(i5);
				return;
			case R.id.nav_logout:
				mDrawerLayout.closeDrawers();
				// A signed-in user gets a confirmation dialog first; anyone else goes straight to
				// the sign-in screen.
				if(isUserLogin!=null && isUserLogin.equals("yes")) {
					myDialogSignout();
				}
				else {
					Intent i6 = new Intent(HomeSlidingMenuActivity.this, SpeshSignin.class);
					startActivity(i6);
				}
				break;

			default:
				break;
		}

		menuItem.setChecked(false);
		// Close the navigation drawer
		mDrawerLayout.closeDrawers();
	}

	/**
	 * A null result is ignored; otherwise the "data" array replaces categories and is rendered. A
	 * JSON error is only logged, and any rows already added stay in the table.
	 */
	private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
		@Override
		public void onTaskFisnishGettingData(JSONObject resultJson)
		{
			if (resultJson != null)
			{
				try
				{
					categories = resultJson.getJSONArray("data");
					loadData();
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Stores the query values and clears the table and selection before the request, so stale
	 * checkboxes disappear even if the request never returns.
	 */
	public void refreshFilterOption(String specId, String cityid, String dayid, int distanceId) {
		try {
			this.specialId = specId;
			this.cityId = cityid;
			this.dayId = dayid;
			this.distanceId = distanceId;
			optionTable.removeAllViews();
			selectedFilters = new ArrayList<String>();

			GPSTracker gpsTracker = new GPSTracker(this);
			double latitude = gpsTracker.getLatitude();
			double longitude = gpsTracker.getLongitude();


			// A coordinate of exactly 0 counts as no location fix; the request then sends empty
			// latitude and longitude, e.g.
			// "&special_id=5&city_id=3&day_id=2&latitude=&longitude=&distance=2".
			if(latitude!=0 && longitude!=0) {
				String url = AppConstant.filterOptionUrl + "&special_id="+specId+"&city_id="+cityid+"&day_id="+dayid
						+"&latitude="+latitude+"&longitude="+longitude+"&distance="+distanceId;
				ApiHelper apiHelper = new ApiHelper(this, "optionmenu", url, listener);
				apiHelper.execute();
			}
			else {
				String url = AppConstant.filterOptionUrl + "&special_id="+specId+"&city_id="+cityid+"&day_id="+dayid
						+"&latitude=&longitude=&distance="+distanceId;
				ApiHelper apiHelper = new ApiHelper(this, "optionmenu", url, listener);
				apiHelper.execute();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mode 1 shows the navigation menu in the start drawer; any other value opens the end drawer
	 * with the filter table and hides the menu.
	 */
	public void open(int mode) {
		drawerMode = mode;
		if(mode == 1) {
			scrollView.setVisibility(View.GONE);
			navigationView.setVisibility(View.VISIBLE);
			optionTable.setVisibility(View.GONE);
			mDrawerLayout.openDrawer(Gravity.START);
		}
		else {
			mDrawerLayout.openDrawer(Gravity.END);
			navigationView.setVisibility(View.GONE);
			optionTable.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends to the table without clearing it, relying on refreshFilterOption to have emptied it
	 * first; a missing key throws to the delegate, which logs it.
	 */
	private void loadData() throws Exception {

		navigationView.setVisibility(View.GONE);
		optionTable.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);

		// Each category adds a full-width header row followed by its subcategory checkboxes laid
		// out two per row.
		for(int i=0;i<categories.length();i++) {
			JSONObject category = categories.getJSONObject(i);

			String catgoryname = category.getString("category");
			TableRow tableRow;

			//Add category name
			tableRow = new TableRow(this);
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

			params.topMargin = 5;

			TextView textView = new TextView(this);
			textView.setText(catgoryname);
			textView.setPadding(5, 5, 5, 5);
			textView.setTextColor(Color.parseColor("#FFFFFF"));
			textView.setLayoutParams(params);
			textView.setBackgroundColor(Color.parseColor("#0b2972"));
			tableRow.addView(textView);
			optionTable.addView(tableRow);

			JSONArray array = category.getJSONArray("subCatgory");
			for(int k=0;k<array.length();k++) {
				JSONObject object = array.getJSONObject(k);
				String name = object.getString("name");
				String id = object.getString("id");

				// An even index starts a new row and adds it to the table, and the next odd index
				// fills the same row; three subcategories give rows [0,1] and [2].
				if(k%2 == 0) {
					tableRow = new TableRow(this);
					// The header's params object is reused here, so these rows get the same width,
					// weight and top margin.
					tableRow.setLayoutParams(params);
					tableRow.setGravity(Gravity.CENTER_VERTICAL);
				}

				checkBoxes = new ArrayList<CheckBox>();
				checkBox = new CheckBox(this);
				checkBox.setText(name);
				checkBox.setTextColor(Color.parseColor("#0b2972"));
				// The tag carries the subcategory id that the change listener adds to or removes
				// from selectedFilters.
				checkBox.setTag(id);
				checkBox.setButtonDrawable(R.drawable.checkbox_bg);

				// Zero width with weight 1 splits each row evenly between its two checkboxes.
				TableRow.LayoutParams params2 = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

				params2.topMargin = 5;
				params2.leftMargin = 5;
				checkBox.setLayoutParams(params2);

				checkBoxes.add(checkBox);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						String tag = (String) buttonView.getTag();
						if(isChecked) {
							selectedFilters.add(tag);
						}
						else {
							// remove(Object) drops the first matching id, undoing the add from
							// when the box was checked.
							selectedFilters.remove(tag);
						}
					}
				});
				tableRow.addView(checkBox);

				if(k%2 == 0) {
					optionTable.addView(tableRow);
				}
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the drawer toggle can update itself for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void myDialogSignout() {
		AlertDialog.Builder builder;
		// On Lollipop and later the dialog uses the Material light alert theme; older versions get
		// the default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setMessage(HomeSlidingMenuActivity.this.getString(R.string.dialog_logot));
		builder.setCancelable(true);
		builder.setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				// Confirming writes "null" to the login flag, which the "yes" checks then treat as
				// signed out.
				AppConstant.saveDataWithKeyAndValue(HomeSlidingMenuActivity.this, AllStaticVariables.mySharedpreference.isLogin, "null");
				Intent i6 = new Intent(HomeSlidingMenuActivity.this, SpeshSignin.class);
				// finish() before startActivity still launches sign-in, and removes this screen so
				// back does not return to it.
				finish();
				startActivity(i6);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert11 = builder.create();
		alert11.show();
	}
}
