/*
 * Fetches the image gallery of one business and shows it as a swipeable pager with a dot
 * indicator, or a no-records text when nothing comes back. onCreate reads the extras, sets the
 * title and back button, and binds the pager, indicator and text before it starts the request, so
 * the views are set when galleryListener runs. The listener builds a SpecialImage for each entry
 * of the reply's data array, then chooses which views are visible.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.model.SpecialImage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gallery of one business: its images with their comments in a pager. Started with the extras
 * "memberId" and "itemName" (the business name shown as the title).
 */
public class ImageSlidingActivity extends Activity {

	private ViewPager pager;
	private CirclePageIndicator indicator;
	private TextView noRecords;
	private String memberId, itemName;

	/**
	 * A null response, a failed parse or an empty "data" array shows the no-records text.
	 */
	private ApiHelper.TaskDelegate galleryListener = new ApiHelper.TaskDelegate() {
		@Override
		public void onTaskFisnishGettingData(JSONObject jObject) {
			List<SpecialImage> images = new ArrayList<SpecialImage>();
			if (jObject != null) {
				try {
					// Any status other than 1 leaves the list empty, so the no-records text is
					// shown.
					if (jObject.getInt("status") == 1) {
						String imagePath = jObject.getString("imagepath");
						JSONArray data = jObject.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							SpecialImage image = new SpecialImage();
							// The reply gives the image path once and each entry only a file name:
							// path "img/" and "a.jpg" give "img/a.jpg".
							image.imageUrl = imagePath + object.getString("specialImage");
							image.comment = object.getString("comment");
							images.add(image);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure midway drops the images already added, so a part-read gallery is
					// never shown.
					images = new ArrayList<SpecialImage>();
				}
			}

			if (images.size() == 0) {
				pager.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
				noRecords.setVisibility(View.VISIBLE);
			} else {
				noRecords.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.VISIBLE);
				// The adapter is set before setViewPager, which needs the pager to have one
				// already.
				pager.setAdapter(new SlidingImage_Adapter(ImageSlidingActivity.this, images));
				indicator.setViewPager(pager);
				// This is 5 dp in pixels: at density 2.0 the dots get a 10 px radius.
				indicator.setRadius(5 * getResources().getDisplayMetrics().density);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_sliding);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			memberId = b.getString("memberId");
			itemName = b.getString("itemName");
		}

		TextView title = (TextView) findViewById(R.id.gallery_title);
		title.setText(itemName != null ? itemName : "");
		ImageButton back = (ImageButton) findViewById(R.id.gallery_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pager = (ViewPager) findViewById(R.id.gallery_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.gallery_indicator);
		noRecords = (TextView) findViewById(R.id.gallery_no_records);

		// galleryUrl ends with "member_id=", so the id is appended directly; the reply arrives in
		// galleryListener.
		new ApiHelper(this, "imageGallery", AppConstant.galleryUrl + memberId, galleryListener).execute();
	}
}
