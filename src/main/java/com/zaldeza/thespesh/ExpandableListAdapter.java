/*
 * Feeds an expandable list in which the group rows are header strings and the child rows are the
 * Hotel objects mapped to each header. getChildView inflates or reuses a restaurant_row view,
 * fills in the name, comment, image and distance, and wires the gallery, call, map and website
 * buttons. Each of those taps first starts an ApiHelper request to AppConstant.counterUrl with a
 * hit_type code and the member id, then launches an intent; the shared hitcounter_listener only
 * prints the JSON reply. Group headers show only the text before the first "|".
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.model.Hotel;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private static final String SHOWCASE_ID = "sequence example";
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<Hotel>> _listDataChild;
	private Activity activity;
	private GPSTracker gps;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<Hotel>> listChildData, Activity activity) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.activity = activity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the header at groupPosition, then indexes into that header's hotel list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final Hotel hotel = (Hotel) getChild(groupPosition, childPosition);

		// Rows are recycled, so every branch below sets visibility or replaces the listener, and a
		// reused row does not keep the previous hotel's state.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.restaurant_row, null);
		}

		RelativeLayout mainRelLayout = (RelativeLayout) convertView
				.findViewById(R.id.mainRelLayout);
		TextView txtListChild = (TextView) convertView.findViewById(R.id.hotelTv);
		TextView commentTv = (TextView) convertView.findViewById(R.id.commentTv);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		ImageButton galeryiv = (ImageButton) convertView
				.findViewById(R.id.galeryiv);
		TextView distanceTv = (TextView) convertView
				.findViewById(R.id.distanceTv);

		if (hotel.available_image) {
			galeryiv.setVisibility(View.VISIBLE);
			galeryiv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					System.out.println("galeryiv called");
					
					// The request URL is counterUrl followed by
					// "hit_type=3&device_type=Android&member_id=<id>", so counterUrl must already
					// end where query parameters can follow.
					new ApiHelper(_context, "hitcounter",
							AppConstant.counterUrl
									+ "hit_type=3&device_type="
									+ "Android" + "&member_id="
									+ hotel.memberId,
							hitcounter_listener).execute();
					
					Intent intent = new Intent(_context,ImageSlidingActivity.class);
					intent.putExtra("memberId", hotel.memberId);
					_context.startActivity(intent);
				}
			});
		} else {
			galeryiv.setVisibility(View.GONE);
		}

		ImageButton calliv = (ImageButton) convertView.findViewById(R.id.calliv);
		// The call button is always visible and reports hit_type 4 before dialling.
		calliv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ApiHelper(_context, "hitcounter",
						AppConstant.counterUrl
								+ "hit_type=4&device_type="
								+ "Android" + "&member_id="
								+ hotel.memberId,
						hitcounter_listener).execute();
				
				System.out.println("phone called");
				// Without the CALL_PHONE permission, ACTION_DIAL opens the dialer.
				Intent callIntent = new Intent(AppConstant.callAction(_context));
				callIntent.setData(Uri.parse("tel:" + hotel.getMobile()));
				_context.startActivity(callIntent);

			}
		});

		ImageButton mapiv = (ImageButton) convertView.findViewById(R.id.mapiv);
		mapiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("map called");

				// Map taps report hit_type 2, then open a maps query of address, city, province
				// and country joined with "+" and encoded as a single value.
				new ApiHelper(_context, "hitcounter",
						AppConstant.counterUrl
								+ "hit_type=2&device_type="
								+ "Android" + "&member_id="
								+ hotel.memberId,
						hitcounter_listener).execute();
				
				String query = hotel.getAddress() + "+"
						+ hotel.getCity() + "+"
						+ hotel.getProvince() + "+"
						+ hotel.getCountry();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/?q="
								+ Uri.encode(query)));
				_context.startActivity(intent);
			}
		});

		ImageButton webiv = (ImageButton) convertView.findViewById(R.id.webiv);
		webiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Website taps report hit_type 5; the hotel URL is passed unchanged to
				// ACTION_VIEW.
				new ApiHelper(_context, "hitcounter",
						AppConstant.counterUrl
								+ "hit_type=5&device_type="
								+ "Android" + "&member_id="
								+ hotel.memberId,
						hitcounter_listener).execute();
				
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(hotel.getUrl()));
				_context.startActivity(intent);

			}
		});
		commentTv.setText(hotel.getComment());
		// A new GPSTracker is created on every bind and used only to decide whether to show the
		// distance; a distance of "0KM", in any letter case, is shown blank.
		gps = new GPSTracker(_context);

		// check if GPS enabled
		if (gps.canGetLocation()) {
			if (hotel.getDistance().equalsIgnoreCase("0KM")) {
				distanceTv.setText("");
			} else {
				distanceTv.setText(hotel.getDistance());
			}

		} else {
			distanceTv.setText("");
		}

		// Unlike the detail screen, this assumes getImageUrl is non-null; only spaces are escaped.
		Picasso.with(_context).load(hotel.getImageUrl().replace(" ", "%20"))
				.placeholder(R.drawable.placeholder).into(iv);
		txtListChild.setText(hotel.getRestaurant_name());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// split takes a regex, so Pattern.quote makes "|" literal; a bare "|" would match the
		// empty string and split between every character. For example, "Restaurants|12" becomes
		// ["Restaurants", "12"], and a title without "|" is kept whole.
		String[] headerTitle = ((String) getGroup(groupPosition)).split(Pattern
				.quote("|"));
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle[0]);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shared by all counter requests; it only prints non-null replies, so a failed count never
	 * affects the row or the launched screen.
	 */
	private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(JSONObject result) {
			try {
				if (result != null) {
					System.out.println(result);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}
