/*
 * Shows the detail screen for one Hotel passed as the serializable extra "hotelDetails". It
 * displays the hotel's text fields, its main image, a horizontal strip of special images, and
 * buttons to call, map, open the website and open a gallery. Each action button is hidden when the
 * field it needs is empty or the gallery flag is false. Tapping a special image goes through
 * ViewPagerItemholder and ViewPagerListAdapter to onItemClick, which opens it full screen.
 * scrollLeft and scrollRight step the strip one position at a time using two shared counters.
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

import java.util.List;

public class Viewpager extends Activity implements GlobalUtils.ItemClikListener {
	private static int NUM_PAGES;
	private static int currentPage;
	private static ViewPager mPager;
	private Context _context;
	/**
	 * Next position scrollRight will bring into view; it runs from 0 up to the list size and then
	 * wraps back to 0.
	 */
	int rightScrollPosition = 0;
	/**
	 * Position scrollLeft will bring into view next; scrollRight sets it to the position it just
	 * showed.
	 */
	int leftScrollPosition = 0;
	int pagePosition = 0;

	String restaurantName;
	String comment;
	String address;
	String mobile;
	String websiteUrl;
	String memberId;
	String imageUrl;
	String cityText;
	String provinceText;
	String postalCode;
	String openingHours;
	boolean availableImage;

	TextView restNameView;
	TextView specialDataView;
	TextView addressView;
	TextView cityView;
	TextView provinceView;
	TextView postalCodeView;
	TextView openingHoursView;
	ImageView restImageView;
	RelativeLayout imageLayout;
	List<SpecialImage> specialImages;
	Hotel hotel;

	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;
	ViewPagerListAdapter adapter;


	ImageButton mapButton;
	ImageButton galleryButton;
	ImageButton websiteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layout);

		this.restNameView = (TextView) findViewById(R.id.restName);
		this.specialDataView = (TextView) findViewById(R.id.specialData);
		this.addressView = (TextView) findViewById(R.id.addData);
		this.restImageView = (ImageView) findViewById(R.id.restImage);
		this.imageLayout = (RelativeLayout) findViewById(R.id.imageRL);
		// Hidden until the hotel turns out to have special images.
		this.imageLayout.setVisibility(View.GONE);
		this.cityView = (TextView) findViewById(R.id.city);
		this.provinceView = (TextView) findViewById(R.id.province);
		this.postalCodeView = (TextView) findViewById(R.id.postal_code);
		this.openingHoursView = (TextView) findViewById(R.id.openingHours);

		mapButton = (ImageButton) findViewById(R.id.map);
		galleryButton = (ImageButton) findViewById(R.id.gallery);
		websiteButton = (ImageButton)findViewById(R.id.website);

		if(getIntent().getExtras()!=null) {
			// Every text field and button below depends on this Hotel, so the extras must carry
			// it.
			hotel = (Hotel) getIntent().getSerializableExtra("hotelDetails");
			restaurantName = hotel.getRestaurant_name();
			comment = hotel.getComment();
			address = hotel.getAddress();
			imageUrl = hotel.getImageUrl();
			websiteUrl = hotel.getUrl();
			memberId = hotel.getMemberId();
			cityText = hotel.getCity()+", ";
			provinceText = hotel.getProvince()+", ";
			postalCode = hotel.getPostal_code();
			openingHours = hotel.getOpening_hours();
			availableImage = hotel.available_image;
			specialImages = hotel.getSpecialImageList();
			mobile = hotel.getMobile();

			// The strip's layout manager and adapter exist only after init runs here, which needs
			// at least one special image.
			if(specialImages.size()>0){
				imageLayout.setVisibility(View.VISIBLE);
				init();
			}
		}

		
 		if(!this.restaurantName.equals(""))
 			this.restNameView.setText(restaurantName);

		if(!this.comment.equals(""))
			this.specialDataView.setText(comment);

		if(!this.address.equals(""))
			this.addressView.setText(address);

		if(!this.cityText.equals(""))
			this.cityView.setText(cityText);

		if(!this.provinceText.equals(""))
			this.provinceView.setText(provinceText);

		if(!this.postalCode.equals(""))
			this.postalCodeView.setText(postalCode);

		// "NA" in any letter case gets a label; any other value is shown as it is.
		if(this.openingHours.equalsIgnoreCase("NA"))
			this.openingHoursView.setText("Opening Hour : NA");
		else
			this.openingHoursView.setText(openingHours);

		// Spaces become %20 before Picasso loads the URL, and the placeholder shows until the
		// image arrives.
		if(this.imageUrl!=null){ 
			Picasso
					.with(this)
					.load(this.imageUrl.replace(" ", "%20"))
					.placeholder(R.drawable.placeholder)
					.into(this.restImageView);
		}
		
		ImageButton callMobile = (ImageButton)findViewById(R.id.mobile);

	  	// An empty mobile number hides the call button.
	  	if(!mobile.equals("")){
	  		callMobile.setOnClickListener(new View.OnClickListener() {
	
	  			@Override
	  			public void onClick(View v) {
	  				// ACTION_CALL places the call directly and needs the CALL_PHONE permission;
	  				// without the permission, ACTION_DIAL opens the dialer.
	  				Intent callIntent = new Intent(AppConstant.callAction(Viewpager.this));
	  				callIntent.setData(Uri.parse("tel:"+mobile));
	  				startActivity(callIntent);
	  			}
	  		});
	  	} else
            callMobile.setVisibility(View.GONE);

		if(!address.equals("")){
	        mapButton.setOnClickListener(new View.OnClickListener() {
	 
	            @Override
	            public void onClick(View v) {
	            	// Address, city, province and country are joined with "+". Uri.encode then
	            	// encodes the whole string, turning spaces into %20 and each "+" into %2B: "1
	            	// Main St" followed by "Town" gives "1%20Main%20St%2BTown...".
	            	String query = address+"+"+hotel.getCity()+"+"+hotel.getProvince()+"+"+hotel.getCountry();


	                // Prints the unencoded URL to standard output.
	                System.out.println("http://maps.google.com/?q="+query);

	                Intent intent = new Intent(Intent.ACTION_VIEW,
	                		Uri.parse("http://maps.google.com/?q="+Uri.encode(query)));
	                startActivity(intent);
	            }
	        });
        } else
            mapButton.setVisibility(View.GONE);

 		if(!websiteUrl.equals(""))
        {
            websiteButton.setOnClickListener(new View.OnClickListener() 
            {
     
                @Override
                public void onClick(View v) 
                {                    
                    // The stored URL is handed to ACTION_VIEW as it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                      Uri.parse(websiteUrl));
                    startActivity(intent);
                }
            });
        } else
            websiteButton.setVisibility(View.GONE);
 		
 		// The gallery button depends on the available_image flag, not on the special image list,
 		// and passes memberId to ImageSlidingActivity.
 		if(availableImage) {
            galleryButton.setVisibility(View.VISIBLE);
            galleryButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Viewpager.this, ImageSlidingActivity.class);
                    intent.putExtra("memberId", memberId);
                    startActivity(intent);
                }
            });
        } else
            galleryButton.setVisibility(View.GONE);
 	

	}
	
	/**
	 * Finishes this screen.
	 */
	public void leftarrowButonClicked(View view) {
    	finish();
	}
	
    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Fixed size tells RecyclerView that item changes do not resize the strip itself.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(Viewpager.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ViewPagerListAdapter(this,specialImages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClikListener(this);

    }

	@Override
    public void onItemClick(View v, int type, int position) {
        if(position < 0){
            return;
        }

        if(type ==1 && specialImages.get(position) instanceof SpecialImage) {
            SpecialImage specialImage = specialImages.get(position);
            Bundle extras = new Bundle();
            extras.putString("url", specialImage.getImageUrl());
            extras.putString("caption", specialImage.getComment());
            Intent intent = new Intent(Viewpager.this, FullImageView.class);
            // If FullImageView is already in the task, the activities above it are cleared before
            // it comes to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }


    /**
     * Scrolls to leftScrollPosition, then steps it down by one until it reaches 0, where it stays.
     * After scrollRight has shown position 2, three taps scroll to 2, 1 and 0, and later taps keep
     * scrolling to 0.
     */
    public void scrollLeft(View view) {
        if(leftScrollPosition != 0) {
            layoutManager.scrollToPosition(leftScrollPosition);
            leftScrollPosition--;
        } else {
            leftScrollPosition = 0;
            layoutManager.scrollToPosition(leftScrollPosition);
        }

    }

    /**
     * Scrolls to rightScrollPosition and then advances it. Once it equals the list size, a tap
     * only resets it to 0 without scrolling. With 3 images, taps scroll to 0, 1 and 2, a fourth
     * tap resets, and a fifth scrolls to 0 again. An empty list does nothing.
     */
    public void scrollRight(View view) {
        int pageSize = specialImages.size();
        if(pageSize != 0){
            if(rightScrollPosition != pageSize){
                // Records the position about to be shown so scrollLeft starts from there.
                leftScrollPosition =  rightScrollPosition;
                layoutManager.scrollToPosition(rightScrollPosition);
                this.rightScrollPosition = rightScrollPosition+1;
            } else {
                this.rightScrollPosition = 0;
            }
        }
    }
}
