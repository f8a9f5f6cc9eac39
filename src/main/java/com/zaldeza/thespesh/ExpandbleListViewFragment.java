/*
 * Shows business listings grouped by sub-category in an expandable list, filtered by day, city,
 * special and distance spinners, with a search box and a map button. onCreateView reads the
 * starting filter from the host activity's intent, copies it into GlobalClass, builds the spinners
 * and calls getData, whose response goes to mainListlistener and rebuilds groupNames, childDataMap
 * and the adapter. Expanding a group, or a "broadcast_favourite" message, requests that group's
 * businesses, and groupChildDataListener stores them under groupNames.get(groupPosition), so
 * groupPosition must be set before each such request. Each spinner change updates the shared ids,
 * calls refreshFilterOption on HomeSlidingMenuActivity and then calls getData, which isApiDone
 * gates.
 */
package com.zaldeza.thespesh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.ApiHelper.TaskDelegate;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.favourite.FavouriteGridActivity;
import com.zaldeza.thespesh.login.SpeshSignin;
import com.zaldeza.thespesh.model.CityVo;
import com.zaldeza.thespesh.model.DistanceVO;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;
import com.zaldeza.thespesh.model.SpecialVO;
import com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity;
import com.zaldeza.thespesh.slidingdrawer.HomeSlidingMenuActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpandbleListViewFragment extends Fragment {

	/**
	 * Spinner indices. The city and special positions come from the extras minus one because both
	 * spinner lists drop their first source entry. For example, selectedcityposition 3 becomes
	 * spinner index 2.
	 */
	int selectedCityPosition, selectedSpecialPosition, selectedDayPosition;
	/**
	 * Filter ids that are pasted into every request URL as they are. A null id is concatenated as
	 * the text "null".
	 */
	String cityName, cityId, dayId, specialName, specialId, specialType ;
	/**
	 * groupPosition is the current group: responses from groupChildDataListener are stored under
	 * it, and the map button reads it. distanceId holds a DistanceVO id, not a spinner index: 4
	 * means any distance, and 0, 1 and 2 mean the three radius entries.
	 */
	int groupPosition, favGroupPosition, distanceId;

	
	public ExpandableListView expListView;
	ExpandableListAdapter2 adapter;


	Spinner daySpinner, citySpinner, specialSpinner, distanceSpinner;
	TextView dayText, quadrantText, noRecordText;
	/**
	 * Each entry has the form "name|subcat_id" and is also the key into childDataMap. For example,
	 * "Pizza|12" splits into the id "12".
	 */
	List<String> groupNames;
	/**
	 * Holds the businesses for each group. After a main-list load, only group 0 has entries and
	 * every other group maps to an empty list until that group is expanded.
	 */
	HashMap<String, List<Hotel>> childDataMap;
	private GPSTracker gps;
	String defaultDistanceLabel = "Any Distance";
	String[] dayNames = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };
	String[] distanceLabels = { "Any Distance", "< 5 km", "< 10 km", "< 20 km" };

	ConnectionDetector connectionDetector;
	Boolean filterApplied = false;

	/**
	 * Used by the expand listener to collapse the group opened before. -1 means no group has been
	 * opened yet.
	 */
	private int lastExpandedPosition = -1;
	AutoCompleteTextView searchAutoComplete;
	private static final String SHOWCASE_ID = "sequence example";
	final String showcaseId = "fragmentShowcase";
	String seeAllUrl;
	/**
	 * Brand names from the autocomplete response. It stays null until the first response arrives.
	 */
	ArrayList<String> searchList;

	ImageButton mapButton;
	/**
	 * Creates the fragment with a group position and a favourite flag stored as arguments under
	 * ARG_GROUP_POS and ARG_GROUP_FAV.
	 */
	public static ExpandbleListViewFragment newInstance(int position, String isfav) {
		ExpandbleListViewFragment fragment = new ExpandbleListViewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("ARG_GROUP_POS", position);
		bundle.putString("ARG_GROUP_FAV", isfav);
		fragment.setArguments(bundle);
		return fragment;
	}

	View rootView;
	ProgressDialog progressDialog = null;
	private ArrayList<String> sortedList;

	private android.location.LocationManager locationManager;
	/**
	 * Entries for the distance spinner, filled by createDistanceSource. An entry's id does not
	 * match its position in the list.
	 */
	List<DistanceVO> distanceList = new ArrayList<DistanceVO>();

	private String isfavclicked = "";
	/**
	 * Gates getData. When true, getData sends a request and sets it to false. When false, getData
	 * sends nothing and sets it back to true. Every spinner handler sets it to true just before
	 * calling getData, so each selection produces one request.
	 */
	private boolean isApiDone = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Requests the autocomplete brand list. searchDataListener sorts the result and binds it
		// to the search field. onStart repeats the request.
		new ApiHelper(getActivity(), "searchDataList",
				AppConstant.autocompleteData, searchDataListener).execute();

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		final GlobalClass global = (GlobalClass) getActivity()
				.getApplicationContext();
		// The extras come from the host activity's intent, not from the fragment arguments.
		// Without extras, the positions stay 0, the ids stay null and distanceId stays 0.
		Bundle extras = getActivity().getIntent().getExtras();

		if (extras != null) {
			String day = extras.getString("day");
			// The extra holds a day name, which AppConstant.getDayId turns into the id used in
			// URLs.
			dayId = AppConstant.getDayId(day);
			cityId = extras.getString("city_id");
			cityName = extras.getString("city_name");
			
			specialId = extras.getString("id");
			specialName = extras.getString("name");
			specialType = extras.getString("type");

			selectedDayPosition = extras.getInt("selecteddayposition");
			selectedCityPosition = (extras
					.getInt("selectedcityposition")) - 1;
			selectedSpecialPosition = (extras
					.getInt("selectedspecialposition")) - 1;
			// The values below are also written into GlobalClass. refreshListAfterFavClicked reads
			// city, special and day back from there rather than from these fields.
			distanceId = extras.getInt("selecteddistanceid");

			((GlobalClass) FacebookSdk.getApplicationContext())
					.setCityID(cityId);
			((GlobalClass) FacebookSdk.getApplicationContext())
					.setSpecialID(specialId);
			((GlobalClass) FacebookSdk.getApplicationContext()).setDayID(dayId);
			((GlobalClass) FacebookSdk.getApplicationContext()).setDistancePosition(distanceId);
			((GlobalClass) FacebookSdk.getApplicationContext()).setFavRefreshed(false);
			

		}

		// Checked before every request. When there is no connection, the same dialog is shown in
		// place of the request.
		connectionDetector = new ConnectionDetector(getActivity());
		rootView = inflater.inflate(R.layout.second_main, container, false);

		distanceSpinner = (Spinner) rootView
				.findViewById(R.id.distancespinner);
		noRecordText = (TextView) rootView.findViewById(R.id.txtNoRecord);
		ImageButton slidingMenuButton = (ImageButton) rootView
				.findViewById(R.id.menu_slider);
		ImageButton slidingMenuButtonFilter = (ImageButton) rootView
				.findViewById(R.id.menu_filter);
		dayText = (TextView) rootView.findViewById(R.id.dayTv);
		quadrantText = (TextView) rootView.findViewById(R.id.quadrantTv);

		searchAutoComplete = (AutoCompleteTextView) rootView
				.findViewById(R.id.searchAutoComplete);
		expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);

		// Both menu buttons cast the host to HomeSlidingMenuActivity and open one of its panels: 1
		// for this button, 2 for the filter button.
		slidingMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeSlidingMenuActivity) getActivity())
						.open(1);
			}

		});

		slidingMenuButtonFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeSlidingMenuActivity) getActivity())
						.open(2);
			}

		});
		ImageButton help = (ImageButton) rootView.findViewById(R.id.help);
		ImageButton homePage = (ImageButton) rootView.findViewById(R.id.homee);
		mapButton = (ImageButton) rootView.findViewById(R.id.gglmp);
		
		homePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FacebookSdk.getApplicationContext(),
						DrawerMainActivity.class));
			}
		});
	
		// Read only once, when the view is created. A login that happens later reaches this button
		// only after the view is created again.
		final String loginFlag = AppConstant.getDataFromKey(getActivity(),
				AllStaticVariables.mySharedpreference.isLogin);
		// A logged-in user goes to the favourites grid. Anyone else gets the sign-in dialog.
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginFlag != null && loginFlag.equals("yes")) {
					startActivity(new Intent(getActivity(),
							FavouriteGridActivity.class));
				} else {
					myDialogSignIn();
				}
			}
		});

		// Tapping an expanded group collapses it. Tapping a collapsed group requests its
		// businesses. Returning false lets the list also expand or collapse the group itself.
		// groupChildDataListener expands the group again once the data arrives.
		expListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				if (connectionDetector.isConnectingToInternet1()) {

					// Must be stored before the request is sent, because the response is saved
					// under groupNames.get(groupPosition). A tap on another group before the
					// response arrives sends the data to that other group.
					ExpandbleListViewFragment.this.groupPosition = groupPosition;
					if (expListView.isGroupExpanded(
							ExpandbleListViewFragment.this.groupPosition)) {
						expListView
								.collapseGroup(ExpandbleListViewFragment.this.groupPosition);
					} else {
						// Pattern.quote is needed because split takes a regular expression, in
						// which a bare "|" is alternation. For example, "Pizza|12" splits into
						// ["Pizza", "12"], giving subCatId "12".
						String[] subCatArray = groupNames.get(groupPosition)
								.split(Pattern.quote("|"));
						String subCatId = subCatArray[1];

						String isLogin = AppConstant.getDataFromKey(getActivity(),
								AllStaticVariables.mySharedpreference.isLogin);

						// A latitude or longitude of exactly 0 counts as having no fix. The URL
						// depends only on whether there is a fix; the login state chosen below
						// does not change what is sent.
						GPSTracker gpsTracker = new GPSTracker(getActivity());
						double latitude = gpsTracker.getLatitude();
						double longitude = gpsTracker.getLongitude();
						if (isLogin != null && isLogin.equals("yes")) {
							// Example: subcat 12, city 3, day 1, special 5 and distance 4 give
							// "subcat_id=12&city_id=3&day_id=1&special_id=5&latitude=…&longitude=…&distance=4"
							// after the see_all_business prefix.
							if (latitude != 0 && longitude != 0) {
								seeAllUrl = AppConstant.see_all_business+ "subcat_id="+subCatId+"&city_id="+ cityId+ "&day_id="+ dayId
										+ "&special_id="+ specialId+ "&latitude="+ latitude
										+ "&longitude="+ longitude+"&distance="+distanceId;
							} else {
								seeAllUrl = AppConstant.see_all_business+ "subcat_id="+subCatId+"&city_id="+ cityId+ "&day_id="+ dayId
										+ "&special_id="+specialId;
							}
						} else {
							if (latitude != 0 && longitude != 0) {
								seeAllUrl = AppConstant.see_all_business+ "subcat_id="+subCatId+"&city_id="+ cityId+ "&day_id="+ dayId
										+ "&special_id="+ specialId+ "&latitude="+ latitude
										+ "&longitude="+ longitude+"&distance="+distanceId;
							} else {
								seeAllUrl = AppConstant.see_all_business+ "subcat_id="+subCatId+"&city_id="+ cityId+ "&day_id="+ dayId
										+ "&special_id="+specialId;
							}
						}

						
						
						// The connection is checked again right before the request is sent.
						if (connectionDetector.isConnectingToInternet1()) {
							new ApiHelper(getActivity(), "data", seeAllUrl,
									groupChildDataListener).execute();
						} else {
							AppConstant.showDialog(getActivity(),
									"No Internet Connection",
									"Please check your internet connection.");
						}

					}
				} else {
					AppConstant.showDialog(getActivity(),
							"No Internet Connection",
							"Please check your internet connection.");
				}

				return false;
			}
		});
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The map opens only for the current group, and only while that group is
					// expanded. Any failure, including an empty map, is logged and otherwise
					// ignored.
					if (expListView.isGroupExpanded(ExpandbleListViewFragment.this.groupPosition)) {
						// Reads the current group's businesses and passes them to MapActivity as a
						// Serializable extra "childData" inside the bundle "BUNDLE".
						List<Hotel> list = childDataMap.get(groupNames
								.get(ExpandbleListViewFragment.this.groupPosition));
						for (Hotel hotel : list) {
							
						}
		
						Intent intent1 = new Intent(getActivity(),
								MapActivity.class);
						Bundle b = new Bundle();
		
						b.putSerializable("childData", (Serializable) list);
		
						intent1.putExtra("BUNDLE", b);
		
						startActivity(intent1);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		

		// Passing false to setSelection applies the starting day without an animation.
		daySpinner = (Spinner) rootView.findViewById(R.id.dayspinner);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
				R.layout.sub_spinner_item, dayNames);
		adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
		daySpinner.setAdapter(adapter1);
		daySpinner.setSelection(selectedDayPosition, false);
		daySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						isApiDone = true;
						// The selected day name is converted to its id the same way as the day
						// extra.
						dayId = AppConstant.getDayId(daySpinner
								.getSelectedItem().toString());

						((GlobalClass) FacebookSdk.getApplicationContext())
								.setDayID(dayId);

						((HomeSlidingMenuActivity) getActivity())
								.refreshFilterOption(specialId, cityId,
										dayId, distanceId);

						getData();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		citySpinner = (Spinner) rootView.findViewById(R.id.cityspinner);

		// A copy of GlobalClass's city list with its first entry removed. This removal is why the
		// city position from the extras is reduced by one. An empty source list makes remove(0)
		// throw.
		List<CityVo> cityDataSource1 = new ArrayList<CityVo>();
		for (CityVo cityVo : global.getCitydataSource()) {
			cityDataSource1.add(cityVo);
		}
		cityDataSource1.remove(0);

		ArrayAdapter<CityVo> adapter2 = new ArrayAdapter<CityVo>(getActivity(),
				R.layout.sub_spinner_item_left, cityDataSource1);
		adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
		citySpinner.setAdapter(adapter2);
		citySpinner.setSelection(selectedCityPosition, false);
		citySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						isApiDone = true;
						// The item is the CityVo itself, so both the id and the name come from the
						// selected object.
						CityVo cityResult = (CityVo) parent
								.getItemAtPosition(pos);
						cityId = cityResult.getCity_id();
						cityName = cityResult.getCity_name();
						((GlobalClass) FacebookSdk.getApplicationContext())
								.setCityID(cityId);
						((HomeSlidingMenuActivity) getActivity())
								.refreshFilterOption(specialId, cityId,
										dayId, distanceId);
						getData();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		specialSpinner = (Spinner) rootView
				.findViewById(R.id.specialspinner);
		List<SpecialVO> specialDataSource1 = new ArrayList<SpecialVO>();
		for (SpecialVO specialVO : global.getSpecialdataSource()) {
			specialDataSource1.add(specialVO);
		}
		// The first special entry is dropped in the same way, which matches the minus one applied
		// to selectedSpecialPosition.
		specialDataSource1.remove(0);

		ArrayAdapter<SpecialVO> adapter3 = new ArrayAdapter<SpecialVO>(
				getActivity(), R.layout.sub_spinner_item, specialDataSource1);
		adapter3.setDropDownViewResource(R.layout.spinner_dropdown_item);
		specialSpinner.setAdapter(adapter3);
		specialSpinner.setSelection(selectedSpecialPosition, false);
		specialSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						SpecialVO specialResult = (SpecialVO) parent
								.getItemAtPosition(pos);
						isApiDone = true;
						specialId = specialResult.getId();
						specialName = specialResult.getName();
						specialType = specialResult.getType();
						
						((GlobalClass) FacebookSdk.getApplicationContext())
								.setSpecialID(specialId);
						((HomeSlidingMenuActivity) getActivity())
								.refreshFilterOption(specialId, cityId,
										dayId, distanceId);
						getData();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		
		// Must run after distanceSpinner has been looked up, because it sets that spinner's
		// adapter and listeners.
		createDistanceSource();
	
		Button srchbtn = (Button) rootView.findViewById(R.id.srchbtn);

		// An empty search box does nothing. Otherwise TwoWayGridActivity opens with event_type
		// "search", the text and the current filters.
		srchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String itemName = searchAutoComplete.getText().toString();
				

				try {
					if (!itemName.equals("")) {
						if (connectionDetector.isConnectingToInternet1()) {

							isApiDone = true;
							// The field is cleared and the keyboard hidden before the grid opens.
							searchAutoComplete.setText("");
							((InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											v.getWindowToken(), 0);

							Intent intent = new Intent(getActivity(),
									TwoWayGridActivity.class);
							intent.putExtra("event_type", "search");
							intent.putExtra("item_name", itemName);
							intent.putExtra("special_id", specialId);
							intent.putExtra("city_id", cityId);
							intent.putExtra("selecteddayId", dayId);
							intent.putExtra("selectedDistancePosition", distanceId);
							
							
							startActivity(intent);
						} else {
							AppConstant
									.showDialog(getActivity(),
											"No Internet Connection",
											"Please check your internet connection.");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// searchList is non-null here only if a brand response arrived before this view was built.
		// Otherwise searchDataListener binds it when the response comes in.
		if (searchList != null) {
			addDataToSearch();
		}
		// Initial load. isApiDone starts true, so this call sends the request.
		getData();
		return rootView;

	}

	/**
	 * Builds four entries: id 4 "Any Distance" at index 0, then ids 0, 1 and 2 at indices 1 to 3.
	 * It selects the entry whose id equals distanceId. For example, distanceId 1 stops at index 1,
	 * and the default 0 stops at index 1. An id matching no entry leaves the last index, 3,
	 * selected.
	 */
	private void createDistanceSource() {
		// Refilled from empty, so a recreated view does not repeat the entries.
		distanceList.clear();
		DistanceVO VO = new DistanceVO(4, defaultDistanceLabel);
		distanceList.add(VO);

		VO = new DistanceVO(0, "< 5 Km");
		distanceList.add(VO);
		VO = new DistanceVO(1, "< 10 Km");
		distanceList.add(VO);
		VO = new DistanceVO(2, "< 20 Km");
		distanceList.add(VO);

		ArrayAdapter<DistanceVO> distanceAdapter = new ArrayAdapter<DistanceVO>(
				getActivity(), R.layout.sub_spinner_item, distanceList);
		distanceAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		distanceSpinner.setAdapter(distanceAdapter);
		try {
			if (distanceList != null) {

				for (int i = 0; i < distanceList.size(); i++) {
					DistanceVO tmpDistance = distanceList.get(i);
					if (distanceId == tmpDistance.getId()) {

						distanceSpinner.setSelection(i, false);
						break;
					} else if (distanceId != tmpDistance.getId()) {

						distanceSpinner.setSelection(i, false);
					}

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		distanceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Stores the entry's id, not its position. For example, index 0 stores 4.
						DistanceVO distanceVO = (DistanceVO) parent
								.getItemAtPosition(pos);
						System.out.println("i am in distance");
						isApiDone = true;
						distanceId = distanceVO.getId();
						((GlobalClass) FacebookSdk.getApplicationContext())
								.setDistancePosition(distanceId);
						((HomeSlidingMenuActivity) getActivity())
								.refreshFilterOption(specialId, cityId,
										dayId, distanceId);
						getData();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// With the gate false, the next getData call sends nothing and resets the
						// gate to true.
						isApiDone = false;
					}
				});

		
		 // On finger-up: if the tracker reports a location, allowTouch becomes false, and
		 // returning false lets the spinner handle the touch and open. If not, a dialog offers the
		 // location settings, and the returned allowTouch decides whether the event is consumed.
		 // "Turn On" sets allowTouch to true and Cancel sets it to false. gps is created in
		 // onResume.
		 OnTouchListener touch =new OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	int action = event.getAction();
		            if (action == MotionEvent.ACTION_UP) {
		            	if (gps.canGetLocation()) {
		            		allowTouch = false;
		            		
		            	} else {
		            		AlertDialog.Builder builder = new AlertDialog.Builder(
		            				getActivity());

		            		builder.setTitle("Location access disabled");
		            		builder.setMessage("Please Turn on location services for this app in device setting page.");

		            		builder.setPositiveButton("Turn On",
		            				new DialogInterface.OnClickListener() {

		            					public void onClick(DialogInterface di,
		            							int i) {
		            						getActivity().startActivity(new Intent(
		            								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		            						allowTouch=true;
		            					}
		            				});
		            		builder.setNegativeButton(getActivity().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											allowTouch=false;

										}
									});
		            		

		            		builder.show();
		            	}
		            }
		            return allowTouch;
		        }
		    };
		distanceSpinner.setOnTouchListener(touch);
		
	}

	/**
	 * Returned by the distance touch listener. true consumes the touch so the spinner does not
	 * react. It starts as true.
	 */
	private boolean allowTouch = true;

	/**
	 * Sorts the brand names when there are two or more and binds them. A threshold of 1 shows
	 * suggestions after the first typed character.
	 */
	private void addDataToSearch() {
		if (searchList.size() != -1) {
			if (searchList.size() > 1) {

				Collections.sort(searchList);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.autocomplete_text_item, searchList);
		searchAutoComplete.setAdapter(adapter);

		searchAutoComplete.setThreshold(1);

	}

	/**
	 * Flips the spinner between enabled and disabled.
	 */
	public void changeOption(Spinner spinner) {
		if (spinner.isEnabled()) {
			spinner.setEnabled(false);
		} else {
			spinner.setEnabled(true);
		}
	}

	/**
	 * Requests the group list and the first group's businesses for the current filters. The
	 * response goes to mainListlistener, which replaces the whole list.
	 */
	private void getData() {
		try {

			System.out.println("i am in getdata");
			String subCatDataUrl = "";
			GPSTracker gpsTracker = new GPSTracker(getActivity());

			// Coordinates and distance are sent only when the tracker has a fix with a nonzero
			// latitude and longitude. Otherwise only city, day and special are sent.
			if (gpsTracker.canGetLocation()) {
				double latitude = gpsTracker.getLatitude();
				double longitude = gpsTracker.getLongitude();
				if (latitude != 0 && longitude != 0) {
					subCatDataUrl = AppConstant.cat_with_first_itemslist
							+ "city_id=" + cityId + "&day_id=" + dayId
							+ "&special_id=" + specialId + "&latitude="
							+ latitude + "&longitude=" + longitude+"&distance="+distanceId;
				} else {
					subCatDataUrl = AppConstant.cat_with_first_itemslist
							+ "city_id=" + cityId + "&day_id=" + dayId
							+ "&special_id=" + specialId;
				}
			} else {
				subCatDataUrl = AppConstant.cat_with_first_itemslist
						+ "city_id=" + cityId + "&day_id=" + dayId
						+ "&special_id=" + specialId;
			}

			if (connectionDetector.isConnectingToInternet1()) {
				// For example, if a selection handler has just set the gate to true, this call
				// sends, and a later call that finds it false sends nothing and re-opens the gate.
				if (isApiDone) {
					isApiDone = false;
					new ApiHelper(getActivity(),
							"cat_with_first_itemslist",
							subCatDataUrl, mainListlistener).execute();
				}else{
					isApiDone = true;
				}
			} else {
				AppConstant.showDialog(getActivity(), "No Internet Connection",
						"Please check your internet connection.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty subCatId reloads the full list through getData, with the gate forced open. Any
	 * other id requests that sub-category's filter list, which mainListlistener shows in place of
	 * the whole list. Unlike getData, distance is sent even without a location fix.
	 */
	public void applyFilter(String subCatId) {
		String subCatDataUrl = "";
		try {
			if (connectionDetector.isConnectingToInternet1()) {

				if (subCatId.equals("")) {
					isApiDone = true;
					getData();
				} else {
					SharedPreferences settings = getActivity()
							.getSharedPreferences("yourPrefsKey",
									Context.MODE_PRIVATE);
					// Reads the saved "filter" set. If none is stored, mySet is null, the
					// ArrayList constructor throws, and the catch ends the call without a request.
					Set<String> mySet = settings.getStringSet(
							"filter", null);
					ArrayList<String> filterData = new ArrayList<String>(mySet);

					filterApplied = true;
					GPSTracker gpsTracker = new GPSTracker(getActivity());
					if (gpsTracker.canGetLocation()) {
						double latitude = gpsTracker.getLatitude();
						double longitude = gpsTracker.getLongitude();
						if (latitude != 0 && longitude != 0) {
							subCatDataUrl = AppConstant.filter_list_based_oncategory
									+ "day_id="
									+ dayId
									+ "&subcat_id="
									+ subCatId
									+ "&special_id="
									+ specialId
									+ "&city_id="
									+ cityId
									+ "&latitude=" + latitude + "&longitude=" + longitude+"&distance="+distanceId;
						} else {
							subCatDataUrl = AppConstant.filter_list_based_oncategory
									+ "day_id="
									+ dayId
									+ "&subcat_id="
									+ subCatId
									+ "&special_id="
									+ specialId
									+ "&city_id="
									+ cityId+"&distance="+distanceId;
						}
					} else {
						subCatDataUrl = AppConstant.filter_list_based_oncategory
								+ "day_id="
								+ dayId
								+ "&subcat_id="
								+ subCatId
								+ "&special_id="
								+ specialId
								+ "&city_id=" + cityId+"&distance="+distanceId;
					}
					new ApiHelper(getActivity(),
							"filter_list_based_oncategory", subCatDataUrl,
							mainListlistener).execute();
				}

			} else {
				AppConstant.showDialog(getActivity(), "No Internet Connection",
						"Please check your internet connection.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts, so the brand list is fetched again after returning
		// from another screen.
		new ApiHelper(getActivity(), "searchDataList",
				AppConstant.autocompleteData, searchDataListener).execute();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Created here because the distance touch listener reads gps. A failure is only
			// logged.
			gps = new GPSTracker(getActivity());
		} catch (Exception e) {
			Log.e("GPS Error", e.toString());

		}
		// Favourite changes made elsewhere arrive as "broadcast_favourite" and reload the affected
		// group. The receiver is registered again in place of the earlier registration, and stays
		// registered while the details screen in front sends the broadcast, until onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMsgReceiverFavourite);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mMsgReceiverFavourite,

				new IntentFilter("broadcast_favourite"));

		// Every notification of this app is cleared each time the fragment resumes.
		NotificationManager nm = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		nm.cancelAll();

		// Clears any text left from an earlier search.
		searchAutoComplete.setText("");
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMsgReceiverFavourite);
		super.onDestroy();
	}

	/**
	 * Expects the extras "isFav" and "item_groupPosition". A missing position reads as 0, and an
	 * intent with no extras makes getString throw. The group at that position is then reloaded.
	 */
	private BroadcastReceiver mMsgReceiverFavourite = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager nm = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			nm.cancelAll();

			Bundle b = intent.getExtras();
			String reply = b.getString("isFav");
			favGroupPosition = b.getInt("item_groupPosition");

			Log.e("newmesage", "" + reply);
			Log.e("groupPosition", "" + favGroupPosition);

			refreshGroupAfterFavourite(favGroupPosition);
		}
	};

	/**
	 * Calls refreshListAfterFavClicked only when groupPosition lies between 0 and
	 * groupNames.size() minus one. It passes favGroupPosition, which equals the argument when
	 * called from the receiver. groupNames must already be loaded.
	 */
	public void refreshGroupAfterFavourite(int groupPosition) {

		
		for (int i = 0; i < groupNames.size(); i++) {
			if (i == groupPosition) {

				
				refreshListAfterFavClicked(favGroupPosition);
			}
		}

	}

	/**
	 * Sets groupPosition first so that groupChildDataListener stores the reply under this group.
	 * City, special, day and sub-category ids come from GlobalClass; the sub-category is not taken
	 * from the group's name.
	 */
	public void refreshListAfterFavClicked(int groupPosition) {
		this.groupPosition = groupPosition;
		
		if (connectionDetector.isConnectingToInternet1()) {

			String isLogin = AppConstant.getDataFromKey(getActivity(),
					AllStaticVariables.mySharedpreference.isLogin);

			GPSTracker gpsTracker = new GPSTracker(getActivity());
			double latitude = gpsTracker.getLatitude();
			double longitude = gpsTracker.getLongitude();
			String city_id = ((GlobalClass) FacebookSdk
					.getApplicationContext()).getCityID();
			String special_id = ((GlobalClass) FacebookSdk
					.getApplicationContext()).getSpecialID();
			String day_id = ((GlobalClass) FacebookSdk
					.getApplicationContext()).getDayID();
			String subcat_id = ((GlobalClass) FacebookSdk
					.getApplicationContext()).getSubCatID();

			if (isLogin != null && isLogin.equals("yes")) {
				if (latitude != 0 && longitude != 0) {
					seeAllUrl = AppConstant.see_all_business
							+ "subcat_id="
							+ subcat_id
							+ "&city_id="
							+ city_id
							+ "&day_id="
							+ day_id
							+ "&special_id="
							+ special_id
							+ "&latitude="
							+ latitude
							+ "&longitude="
							+ longitude+"&distance="+distanceId;
				} else {
					seeAllUrl = AppConstant.see_all_business
							+ "subcat_id="
							+ subcat_id
							+ "&city_id="
							+ city_id
							+ "&day_id="
							+ day_id
							+ "&special_id="
							+ special_id;
				}
			} else {
				if (latitude != 0 && longitude != 0) {
					seeAllUrl = AppConstant.see_all_business
							+ "subcat_id="
							+ subcat_id
							+ "&city_id="
							+ city_id
							+ "&day_id="
							+ day_id
							+ "&special_id="
							+ special_id
							+ "&latitude="
							+ latitude
							+ "&longitude=" + longitude+"&distance="+distanceId;
				} else {
					seeAllUrl = AppConstant.see_all_business
							+ "subcat_id="
							+ subcat_id
							+ "&city_id="
							+ city_id
							+ "&day_id="
							+ day_id
							+ "&special_id="
							+ special_id;
				}
			}

			// The connection is checked a second time before the request is sent.
			if (connectionDetector.isConnectingToInternet1()) {
				new ApiHelper(getActivity(), "data", seeAllUrl,
						groupChildDataListener).execute();
			} else {
				AppConstant.showDialog(getActivity(), "No Internet Connection",
						"Please check your internet connection.");
			}
		} else {
			AppConstant.showDialog(getActivity(), "No Internet Connection",
					"Please check your internet connection.");
		}

	}

	// Listener for reading the group list and the first group's children, bound to the main list
	private TaskDelegate mainListlistener = new TaskDelegate() {

		// A null result is ignored. An empty "data" array hides the list and shows the no-records
		// text, leaving groupNames and childDataMap as they were. Otherwise both are rebuilt from
		// scratch.
		@Override
		public void onTaskFisnishGettingData(JSONObject result) {
			if (result != null) {
				try {
					String category_image_path = "";
					System.out.println("expected result== " + result);

					JSONArray dataArray = result.getJSONArray("data");
					// A prefix joined to every image name. For example, "imgs/" and "a.jpg" give
					// "imgs/a.jpg".
					category_image_path = result.getString("imagepath");
					if (dataArray.length() == 0) {
						expListView.setVisibility(View.GONE);
						noRecordText.setVisibility(View.VISIBLE);
						noRecordText.setText("No records found!");
					} else {
						groupNames = new ArrayList<String>();
						childDataMap = new HashMap<String, List<Hotel>>();
						expListView.setVisibility(View.VISIBLE);
						noRecordText.setVisibility(View.GONE);

						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject categoryObject = dataArray
									.getJSONObject(i);
							String id = categoryObject.getString("subcat_id");
							String name = categoryObject
									.getString("subcat_name");

							List<Hotel> listDetail = new ArrayList<Hotel>();

							// Only the first category brings its business_list. Every other group
							// gets an empty list until it is expanded.
							if (i == 0) {

								JSONArray childArray = categoryObject
										.getJSONArray("business_list");
								for (int k = 0; k < childArray.length(); k++) {

									JSONObject childObject = childArray
											.getJSONObject(k);
									Hotel detail = new Hotel();
									detail.setDay_id(childObject
											.getString("day_id"));
									detail.setPremium(childObject
											.getString("premium"));
									detail.setBusi_fav(childObject
											.getInt("busi_fav"));
									detail.setBusiness_phone_no(childObject
											.getString("business_phone_no"));
									detail.setRestaurant_name(childObject
											.getString("restaurant_name"));
									detail.setMemberId(childObject
											.getString("member_id"));
									detail.setAddress(childObject
											.getString("address"));
									detail.setComment(childObject
											.getString("comment"));
									detail.setMobile(childObject
											.getString("mobile"));
									detail.setImageUrl(category_image_path
											+ childObject.getString("image"));
									detail.setAvailable_image(childObject
											.getBoolean("available_image"));
									detail.setUrl(childObject.getString("url"));
									detail.setDistance(childObject
											.getString("distance"));
									detail.setLatitude(childObject
											.getString("latitude"));
									detail.setLongitude(childObject
											.getString("longitude"));
									detail.setCity(childObject
											.getString("city"));
									// The server key is spelled "proviance", and it must match the
									// response exactly.
									detail.setProvince(childObject.getString(
											"proviance"));
									detail.setPostal_code(childObject
											.getString("postal_code"));
									detail.setCountry(childObject
											.getString("country"));
									detail.setOpening_hours(childObject
											.getString("opening_hour"));
									// Each special image keeps its own comment and URL. gal_image
									// is set from entry 0 on every pass, so it ends up as the
									// first image. An empty array leaves gal_image unset.
									JSONArray specialImageArray = childObject
											.getJSONArray("special_image");
									List<SpecialImage> specialImageList = new ArrayList<SpecialImage>();

									for (int j = 0; j < specialImageArray
											.length(); j++) {

										JSONObject specialObject = specialImageArray
												.getJSONObject(j);

										JSONObject specialOb = specialImageArray
												.getJSONObject(0);
										SpecialImage galleryImage = new SpecialImage();
										detail.setGal_image(category_image_path
												+ specialOb
														.getString("specialImage"));
										galleryImage.comment = specialObject
												.getString("comment");
										galleryImage.imageUrl = category_image_path
												+ specialObject
														.getString("specialImage");
										specialImageList.add(galleryImage);
									}
									detail.setSpecialImageList(specialImageList);

									listDetail.add(detail);
								}

							}

							// The same "name|id" string is both the group label and the map key.
							// For example, "Pizza|12" maps to the businesses just parsed.
							groupNames.add(name + "|" + id);
							childDataMap.put(groupNames.get(i), listDetail);

						}

						// A fresh adapter is built over the new collections. setAdapter also drops
						// the expansion state the list had before.
						adapter = new ExpandableListAdapter2(getActivity(),
								groupNames, childDataMap, getActivity());
						
						expListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Group 0 is the only group whose children came with this response, so it
						// is the one opened, and it becomes the current group.
						groupPosition = 0;
						expListView
								.smoothScrollToPosition(
										groupPosition);
						expListView.expandGroup(0);

						
						if (!expListView.isGroupExpanded(groupPosition)) {
							expListView.collapseGroup(groupPosition);
						} else {
							expListView.expandGroup(groupPosition);
						}
						
						
						// OnGroupExpandListener
						expListView
								.setOnGroupExpandListener(new OnGroupExpandListener() {
									// Keeps at most one group open through this listener. For
									// example, expanding group 2 while group 0 was last opened
									// collapses 0 and records 2.
									@Override
									public void onGroupExpand(int groupPosition) {
										if (lastExpandedPosition != -1
												&& groupPosition != lastExpandedPosition) {
											expListView
													.collapseGroup(lastExpandedPosition);
										}
										lastExpandedPosition = groupPosition;
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	// Listener for reading SearchData
	private TaskDelegate searchDataListener = new TaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(JSONObject result) {

			try {
				
				// Replaced on every response. After a null result the list stays empty and is not
				// bound.
				searchList = new ArrayList<String>();
				if (result != null) {
					JSONArray searchDataArray = result.getJSONArray("data");
					for (int i = 0; i < searchDataArray.length(); i++) {
						JSONObject searchObject = searchDataArray.getJSONObject(i);
						// Every entry contributes its brand_name. addDataToSearch sorts them
						// afterwards.
						searchList.add(searchObject.getString("brand_name"));
					}

					addDataToSearch();

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
		}

	};

	// Listener for reading childData and bind it to mainList...
	private TaskDelegate groupChildDataListener = new TaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(JSONObject result) {
			// A null result or an empty data array leaves the current group unchanged.
			if (result != null) {
				try {
					JSONArray dataArray = result.getJSONArray("data");

					String category_image_path = result
							.getString("imagepath");
					if (dataArray.length() == 0) {

					} else {

						
						List<Hotel> listDetail = new ArrayList<Hotel>();
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject childObject = dataArray.getJSONObject(i);
							Hotel detail = new Hotel();
							detail.setDay_id(childObject.getString("day_id"));
							detail.setPremium(childObject.getString("premium"));
							detail.setBusi_fav(childObject.getInt("busi_fav"));
							detail.setBusiness_phone_no(childObject
									.getString("business_phone_no"));
							detail.setRestaurant_name(childObject
									.getString("restaurant_name"));
							detail.setMemberId(childObject
									.getString("member_id"));
							detail.setAddress(childObject.getString("address"));
							detail.setComment(childObject.getString("comment"));
							detail.setMobile(childObject.getString("mobile"));
							detail.setImageUrl(category_image_path
									+ childObject.getString("image"));
							detail.setAvailable_image(childObject
									.getBoolean("available_image"));
							detail.setUrl(childObject.getString("url"));
							detail.setDistance(childObject.getString("distance"));
							detail.setLatitude(childObject.getString("latitude"));
							detail.setLongitude(childObject
									.getString("longitude"));
							detail.setCity(childObject
									.getString("city"));
							detail.setProvince(childObject
									.getString("proviance"));
							detail.setPostal_code(childObject
									.getString("postal_code"));
							detail.setCountry(childObject
									.getString("country"));
							detail.setOpening_hours(childObject
									.getString("opening_hour"));
							JSONArray specialImageArray = childObject
									.getJSONArray("special_image");
							List<SpecialImage> specialImageList = new ArrayList<SpecialImage>();

							for (int j = 0; j < specialImageArray.length(); j++) {

								JSONObject specialObject = specialImageArray
										.getJSONObject(j);

								JSONObject specialOb = specialImageArray
										.getJSONObject(0);
								SpecialImage galleryImage = new SpecialImage();
								detail.setGal_image(category_image_path
										+ specialOb.getString("specialImage"));
								galleryImage.comment = specialObject
										.getString("comment");
								galleryImage.imageUrl = category_image_path
										+ specialObject
												.getString("specialImage");
								specialImageList.add(galleryImage);
							}
							detail.setSpecialImageList(specialImageList);

							listDetail.add(detail);
							// The list is stored under the group that is current when the response
							// arrives. It is put again on every pass with the same list object, so
							// the final entry holds every business.
							childDataMap.put(
									groupNames.get(groupPosition),
									listDetail);

						}
						// The adapter is rebuilt and set again, which collapses every group. Then
						// the current group is expanded and scrolled to the top over 500 ms.
						adapter = new ExpandableListAdapter2(getActivity(),
								groupNames, childDataMap, getActivity());
						expListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						
						// This also fires the expand listener, which collapses the group opened
						// before.
						expListView.expandGroup(groupPosition);
						expListView
								.smoothScrollToPositionFromTop(
										groupPosition, 0, 500);

						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	/**
	 * Asks the user to sign in. On Lollipop and newer it uses the Material light alert theme.
	 * "Sign In" finishes the host activity, then starts SpeshSignin, and "Cancel" only closes the
	 * dialog.
	 */
	@SuppressLint("NewApi")
	private void myDialogSignIn() {
		android.app.AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new android.app.AlertDialog.Builder(getActivity(),
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new android.app.AlertDialog.Builder(getActivity());
		}
		builder.setMessage(getString(R.string.fav_signin));
		builder.setCancelable(true);

		builder.setPositiveButton("Sign In",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent signInIntent = new Intent(getActivity(),
								SpeshSignin.class);
						getActivity().finish();
						startActivity(signInIntent);
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

					}
				});

		android.app.AlertDialog alertDialogBox = builder.create();
		alertDialogBox.show();
	}

}
