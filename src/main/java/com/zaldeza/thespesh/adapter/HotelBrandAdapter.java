/*
 * Binds each Hotel in a list to a card row in a RecyclerView and wires the row's buttons. Each row
 * shows the name, comment, top image, distance and a favourite heart. Tapping the card opens
 * SpeshDetails with the hotel, an action tag and the group position given at construction. The
 * gallery, call, map and web buttons first send a hit-counter request through ApiHelper with their
 * own hit_type and the member id, then start the matching activity or intent. The heart sends an
 * add or remove favourite request, and favourite_listener applies the reply to the list and calls
 * refreshBlockOverlay so the row is rebound with the new icon.
 */
package com.zaldeza.thespesh.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.zaldeza.thespesh.GlobalClass;
import com.zaldeza.thespesh.ImageSlidingActivity;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.SpeshDetails;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.model.Hotel;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class HotelBrandAdapter extends RecyclerView.Adapter<HotelBrandAdapter.MyViewHolder> {
    private List<Hotel> hotelList;
    Context context;
    /**
     * Not used for display; it is only passed on unchanged to SpeshDetails as item_groupPosition.
     */
    int groupPosition;
    /**
     * Shared by the heart's per-row delegate and favourite_listener: the delegate sets it just
     * before calling the listener, which uses it to pick the row to update.
     */
    int clickedPosition;
    /**
     * Read once in the constructor, so the heart's visibility reflects the login state when the
     * adapter was built; only the exact value "yes" shows it.
     */
    private String isUserLogin;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView hotelName, commentText, distanceText;
        ImageView topImage;
        ImageButton galleryButton, callButton, mapButton, webButton;
        ImageView favouriteIcon, shareButton;

        View rootView;

        public MyViewHolder(View view) {
            super(view);
            rootView = view;
            hotelName = (TextView) view.findViewById(R.id.hotelTv);
            commentText = (TextView) view.findViewById(R.id.commentTv);
            topImage = (ImageView) view.findViewById(R.id.image_top);
            galleryButton = (ImageButton) view.findViewById(R.id.galeryiv);
            callButton = (ImageButton) view.findViewById(R.id.calliv);
            mapButton = (ImageButton) view.findViewById(R.id.mapiv);
            webButton = (ImageButton) view.findViewById(R.id.webiv);
            favouriteIcon = (ImageView) view.findViewById(R.id.action_favourite);
            shareButton = (ImageView) view.findViewById(R.id.action_share);
            distanceText = (TextView) view.findViewById(R.id.txtDistance);
        }
    }

    /**
     * The list is stored as given, not copied, so the caller and this adapter share the same Hotel
     * objects, and favourite changes written here are seen by both.
     */
    public HotelBrandAdapter(Context context, List<Hotel> hotelList, int groupPosition) {
        this.hotelList = hotelList;
        this.context = context;
        this.groupPosition = groupPosition;
        isUserLogin = AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.isLogin);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.twoways_child_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Captured as final so every listener below acts on the hotel this holder was bound to.
        final Hotel item = hotelList.get(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SpeshDetails.class);
                i.putExtra("hotelDetails", item);
                i.putExtra("item_action", "other");
                i.putExtra("item_groupPosition", groupPosition);
                context.startActivity(i);
            }
        });

        // Login Condition Check
        if (isUserLogin != null && isUserLogin.equals("yes")) {
            holder.favouriteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favouriteIcon.setVisibility(View.GONE);
        }

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareSubject = hotelList.get(position).getRestaurant_name();
                String shareBody = item.getComment();
                // Builds the shared text in shareTextUrl as subject, blank line, comment, blank
                // line, description, newline, URL.
                String shareUrl = AppConstant.getDataFromKey(context, "ShareURL");
                String shareDescription = AppConstant.getDataFromKey(context, "shareDescription");
                shareTextUrl(shareSubject, shareBody, shareUrl, shareDescription);
            }
        });
        //Distance Condition Check
        if(item.getDistance().equalsIgnoreCase("0KM")){
            holder.distanceText.setVisibility(View.GONE);
        }else {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(item.getDistance());
        }

        //Adding Favourite Feature
        if (item.getBusi_fav() == 0) {
            holder.favouriteIcon.setImageResource(R.drawable.heart_symbol_120x120);
        } else {
            holder.favouriteIcon.setImageResource(R.drawable.heart_symbol_fill);
        }

        holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the list at click time, so the add or remove choice follows the
                // busi_fav value most recently written by favourite_listener.
                final Hotel hotel = hotelList.get(position);
                // favourite_listener applies the server answer to clickedPosition, so each request
                // sets it to its own row when its reply arrives.
                ApiHelper.TaskDelegate rowListener = new ApiHelper.TaskDelegate() {
                    @Override
                    public void onTaskFisnishGettingData(JSONObject jsonobject) {
                        clickedPosition = position;
                        favourite_listener.onTaskFisnishGettingData(jsonobject);
                    }
                };
                // The four ids come from the application object, which must be a GlobalClass or
                // the cast throws ClassCastException.
                String subCatId = ((GlobalClass) FacebookSdk.getApplicationContext()).getSubCatID();
                String cityId = ((GlobalClass) FacebookSdk.getApplicationContext()).getCityID();
                String specialId = ((GlobalClass) FacebookSdk.getApplicationContext()).getSpecialID();
                String dayId = ((GlobalClass) FacebookSdk.getApplicationContext()).getDayID();
                // Only the add path checks the ids: if any is null it shows an error dialog and
                // sends nothing. The remove path sends the ids as they are.
                if (hotel.getBusi_fav() == 0) {
                    if (subCatId != null && cityId != null && specialId != null && dayId != null) {       //Globalclass Null Condition Check
                        new ApiHelper(context, AllStaticVariables.apiAction.add_favourite, "Add", "2", subCatId,
                                cityId, specialId, dayId, hotel.memberId, rowListener).execute();
                    } else {
                        AppConstant.showDialog(context, "", "Something went wrong, please try again later." );

                    }
                } else {
                    new ApiHelper(context, AllStaticVariables.apiAction.add_favourite, "Remove", "2", subCatId,
                            cityId, specialId, dayId, hotel.memberId, rowListener).execute();
                }
            }
        });
        // Show Gallery icon based on condition
        if (item.available_image) {
            holder.galleryButton.setVisibility(View.VISIBLE);
            holder.galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter request is fired without waiting. Its reply only goes to
                    // hitcounter_listener, so the gallery opens whether or not the count succeeds.
                    String ImageCountURL = AppConstant.counterUrl + "hit_type=3&device_type=Android&member_id=" +  item.memberId;
                    new ApiHelper(context, "hitcounter", ImageCountURL, hitcounter_listener).execute();

                    Intent intent = new Intent(context, ImageSlidingActivity.class);
                    intent.putExtra("memberId", item.memberId);
                    intent.putExtra("itemName", item.restaurant_name);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.galleryButton.setVisibility(View.GONE);
        }

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CallCountURL = AppConstant.counterUrl + "hit_type=4&device_type=Android&member_id=" + item.memberId;
                new ApiHelper(context, "hitcounter", CallCountURL, hitcounter_listener).execute();
                // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE
                // permission at run time; without the permission, ACTION_DIAL opens the dialer.
                Intent callIntent = new Intent(AppConstant.callAction(context));
                // The tel: URI is built from the mobile number as stored.
                callIntent.setData(Uri.parse("tel:" + item.getMobile()));
                context.startActivity(callIntent);
            }
        });

        holder.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String MapCountURL = AppConstant.counterUrl + "hit_type=2&device_type=Android&member_id=" + item.memberId;
                new ApiHelper(context, "hitcounter", MapCountURL, hitcounter_listener).execute();
                // The parts are joined with "+" and then the whole string is passed through
                // Uri.encode, which escapes that "+" as well. For example, "12 Main St" and "Pune"
                // become "12 Main St+Pune" and then "12%20Main%20St%2BPune" in the q parameter.
                String address = item.getAddress() + "+" + item.getCity() + "+" + item.getProvince() + "+" + item.getCountry();
                Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/?q=" + Uri.encode(address)));

                context.startActivity(mapIntent);

            }
        });
        holder.webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String WebCountURL = AppConstant.counterUrl + "hit_type=5&device_type=Android&member_id=" + item.memberId;
                new ApiHelper(context, "hitcounter", WebCountURL, hitcounter_listener).execute();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The stored URL is parsed as is, and ACTION_VIEW picks a handler from its scheme.
                i.setData(Uri.parse(item.getUrl()));
                context.startActivity(i);
            }
        });
        holder.commentText.setText(item.getComment());
        // Only spaces are escaped before loading; the placeholder stays until Picasso finishes the
        // download.
        Picasso.with(context).load(item.getImageUrl().replace(" ", "%20")).placeholder(R.drawable.placeholder).into(holder.topImage);
        holder.hotelName.setText(item.getRestaurant_name());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so changes to the list must be followed by a
        // notify call.
        return hotelList.size();
    }

    // HitCounter Listener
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

    // Favorite Listener
    private ApiHelper.TaskDelegate favourite_listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonobject) {
            if (jsonobject != null) {
                try {
                    System.out.println(jsonobject);
                    int status = jsonobject.getInt("status");
                    String favFlag = jsonobject.getString("isFav");
                    if (status == 1 && favFlag.equalsIgnoreCase("1")) {
                        Hotel hotel = hotelList.get(clickedPosition);
                        hotel.setBusi_fav(1);
                        // Writes the same object back, so the list entry itself does not change;
                        // the visible effect comes from the busi_fav update and the rebind.
                        hotelList.set(clickedPosition, hotel);
                        // Rebinding lets onBindViewHolder choose the heart drawable from the new
                        // busi_fav value.
                        refreshBlockOverlay(clickedPosition);
                        Toast.makeText(context, context.getResources().getString(R.string.success_fav_msg), Toast.LENGTH_SHORT).show();
                    } else if (status == 1 && favFlag.equalsIgnoreCase("0")) {
                        Hotel hotel = hotelList.get(clickedPosition);
                        hotel.setBusi_fav(0);
                        hotelList.set(clickedPosition, hotel);
                        refreshBlockOverlay(clickedPosition);
                        Toast.makeText(context, context.getResources().getString(R.string.remove_fav_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = jsonobject.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    // Refresh List of Card item to update Fav icon
    public void refreshBlockOverlay(int position) {
        // Rebinds only this row instead of redrawing the whole list.
        notifyItemChanged(position);
    }


    // Share Option
    private void shareTextUrl(String shareSubject, String shareBody, String shareUrl, String shareDescription) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // For example, the subject "Cafe", the comment "Half off" and the description "Found on
        // app" give "Cafe\n\nHalf off\n\nFound on app\n" followed by the URL.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSubject + "\n\n" + shareBody + "\n\n" + shareDescription + "\n" + shareUrl);
        // Wrapping the intent in a chooser asks the user to pick an app each time instead of using
        // a default one.
        context.startActivity(Intent.createChooser(sharingIntent, "Share Item!"));

    }
}
