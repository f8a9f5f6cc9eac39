/*
 * Shows one business's details from a JSON string passed in the launching intent's "data" extra,
 * with image paths prefixed by the "imagepath" extra. onCreate binds the views, reads the fields
 * and the "special_image" array into SpecialImage objects, builds the horizontal image list
 * through init only when that array is non-empty, then calls populateViews. populateViews fills
 * the text, loads the main image with Picasso, and either wires or hides the call, map, website
 * and gallery buttons depending on whether their data is present. Tapping a special image calls
 * back into onItemClick, which opens FullImageView, while scrollLeft and scrollRight step the list
 * using two shared position counters.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrouselBusinessDetail extends Activity implements
		GlobalUtils.ItemClikListener {

	private static int NUM_PAGES;
	private static int currentPage;
	private static ViewPager mPager;
	private Context _context;
	ImageButton mapButton, galleryButton, websiteButton;
	String restaurantName, comment, address, url, imageUrl, mobile, city,
			province, postalCode, openingHour, memberId, country;
	boolean availableImage;
	TextView restaurantNameView, specialDataView, addressView, cityView,
			provinceView, postalCodeView, openingHourView;
	ImageView restImageView;
	RelativeLayout imageLayout;
	List<SpecialImage> specialImages;
	Hotel hotel;

	/**
	 * scrollRightPosition is the next index scrollRight will show; scrollRight copies it into
	 * scrollLeftPosition so that scrollLeft walks back from the last item shown.
	 */
	int scrollRightPosition = 0;
	int scrollLeftPosition = 0; 
	int scrollPosition = 0;

	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;
	ViewPagerListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layout);
		restaurantNameView = (TextView) findViewById(R.id.restName);
		specialDataView = (TextView) findViewById(R.id.specialData);
		addressView = (TextView) findViewById(R.id.addData);
		restImageView = (ImageView) findViewById(R.id.restImage);
		imageLayout = (RelativeLayout) findViewById(R.id.imageRL);
		// The image strip stays hidden unless at least one special image is parsed below.
		imageLayout.setVisibility(View.GONE);
		cityView = (TextView) findViewById(R.id.city);
		provinceView = (TextView) findViewById(R.id.province);
		postalCodeView = (TextView) findViewById(R.id.postal_code);
		openingHourView = (TextView) findViewById(R.id.openingHours);
		mapButton = (ImageButton) findViewById(R.id.map);
		galleryButton = (ImageButton) findViewById(R.id.gallery);
		websiteButton = (ImageButton) findViewById(R.id.website);
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Each getString or getBoolean throws JSONException for a missing key; the catch
				// below then swallows it, so populateViews never runs and the layout keeps its
				// default content.
				JSONObject data = new JSONObject(extras.getString("data"));
				String imagePath = extras.getString("imagepath");
				restaurantName = data.getString("restaurant_name");
				url = data.getString("url");
				address = data.getString("address");
				comment = data.getString("comment");
				imageUrl = imagePath+ data.getString("image");
				// City and province keep a trailing ", " so that city + province + postalCode
				// reads like "Town, Region, A1B 2C3" both on screen and in the map query.
				city = data.getString("city") + ", ";
				province = data.getString("proviance") + ", ";
				postalCode = data.getString("postal_code");
				openingHour = data.getString("opening_hour");
				availableImage = data.getBoolean("available_image");
				mobile = data.getString("mobile");
				memberId = data.getString("member_id");
				country = data.getString("country");

				JSONArray specialImagesArray = data
						.getJSONArray("special_image");
				specialImages = new ArrayList<SpecialImage>();
				for (int i = 0; i < specialImagesArray.length(); i++) {
					JSONObject specialImageObject = specialImagesArray
							.getJSONObject(i);
					SpecialImage specialImage = new SpecialImage();
					specialImage.comment = specialImageObject
							.getString("comment");
					specialImage.imageUrl = imagePath + specialImageObject
							.getString("specialImage");
					specialImages.add(specialImage);
				}
				// init runs only here, so recyclerView, layoutManager and adapter are set only
				// when at least one special image exists.
				if (specialImages.size() > 0) {
					imageLayout.setVisibility(View.VISIBLE);
					init();
				}
				populateViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects every string field to be non-null, which onCreate guarantees by reaching this call
	 * only after all keys were read; an empty value leaves that view's layout text unchanged.
	 */
	void populateViews() {
		if (!restaurantName.equals("")) {
			restaurantNameView.setText(restaurantName);
		}
		if (!comment.equals("")) {
			specialDataView.setText(comment);
		}
		if (!address.equals("")) {
			addressView.setText(address);
		}
		if (!city.equals("")) {
			cityView.setText(city);
		}
		if (!province.equals("")) {
			provinceView.setText(province);
		}
		if (!postalCode.equals("")) {
			postalCodeView.setText(postalCode);
		}
		// The value "NA", in any letter case, is shown with a label instead of bare.
		if (openingHour.equalsIgnoreCase("NA")) {
			openingHourView.setText("Opening Hour : NA");
		} else {
			openingHourView.setText(openingHour);
		}

		if (imageUrl != null) {
			// Only spaces are escaped to %20 before Picasso loads the URL; the placeholder
			// drawable shows until the load finishes.
			Picasso.with(this).load(imageUrl.replace(" ", "%20"))
			.placeholder(R.drawable.placeholder)
					.into(restImageView);
		}
		ImageButton mobileButton = (ImageButton) findViewById(R.id.mobile);
		if (!mobile.equals("")) {
			mobileButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once and needs the CALL_PHONE permission; without the
					// permission, ACTION_DIAL opens the dialer.
					Intent callIntent = new Intent(AppConstant.callAction(CrouselBusinessDetail.this));
					callIntent.setData(Uri.parse("tel:" + mobile));
					startActivity(callIntent);
				}
			});
		} else {
			mobileButton.setVisibility(View.GONE);
		}
		if (!address.equals("")) {
			mapButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The combined string is percent-encoded as a single q value by Uri.encode,
					// e.g. "1 Main St+Town, Region, Country".
					String query = address + "+" + city + province + country;
					System.out.println("http://maps.google.com/?q=" + query);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/?q="
									+ Uri.encode(query)));
					startActivity(intent);
				}
			});
		} else {
			mapButton.setVisibility(View.GONE);
		}

		// The URL is handed unchanged to ACTION_VIEW, so it must carry its own scheme for a
		// browser to resolve it.
		if (!url.equals("")) {
			websiteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				}
			});
		} else {
			websiteButton.setVisibility(View.GONE);
		}

		// The gallery screen receives only the member id and must load its own images from it.
		if (availableImage) {
			galleryButton.setVisibility(View.VISIBLE);
			galleryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CrouselBusinessDetail.this,
							ImageSlidingActivity.class);
					intent.putExtra("memberId", memberId);
					startActivity(intent);
				}
			});
		} else {
			galleryButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Public with a single View parameter, the signature that a layout's onClick attribute
	 * requires.
	 */
	public void leftarrowButonClicked(View v) {
		this.finish();
	}

	

	
	/**
	 * The list is horizontal and not reversed; setHasFixedSize tells RecyclerView that item
	 * changes never resize the list itself, and this activity registers as the adapter's click
	 * listener.
	 */
	private void init() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ViewPagerListAdapter(this,specialImages);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClikListener(this);
	}

	@Override
	public void onItemClick(View view, int viewType, int position) {
		// Negative positions are ignored, and only view type 1 opens the full-size image.
		if (position < 0) {
			return;
		}

		if (viewType == 1) {
			if (specialImages.get(position) instanceof SpecialImage) {
				SpecialImage specialImage = specialImages
						.get(position);
				
				Bundle bundle = new Bundle();
				bundle.putString("url", specialImage.getImageUrl());
				bundle.putString("caption", specialImage.getComment());
				Intent intent = new Intent(this, FullImageView.class);
		
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing FullImageView in the task and clears
				// activities above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
		 
	
			}
		}
	}

	/**
	 * Scrolls to scrollLeftPosition, then decrements it, stopping at 0. For example, with
	 * scrollLeftPosition 2, successive taps show 2, then 1, then 0, then stay at 0.
	 */
	public void scrollLeft(View v) {
		if (scrollLeftPosition != 0) {
			layoutManager.scrollToPosition(scrollLeftPosition);
			scrollLeftPosition--;
		} else {
			scrollLeftPosition = 0;
			layoutManager.scrollToPosition(scrollLeftPosition);
		}
	}

	/**
	 * With 3 images, successive taps show 0, 1 and 2; the fourth tap only resets the counter to 0
	 * without scrolling, and the fifth tap shows 0 again. An empty list does nothing.
	 */
	public void scrollRight(View v) {
		int itemCount = specialImages.size();
		if (itemCount != 0) {
			if (scrollRightPosition != itemCount) {
				scrollLeftPosition = scrollRightPosition;
				layoutManager.scrollToPosition(scrollRightPosition);
				scrollRightPosition++;
			} else {
				scrollRightPosition = 0;
			}
		}
	}
	
	
	
}
