/*
 * A RecyclerView adapter that shows a list of Hotel records as cards and turns each card's buttons
 * into actions: open details, share, toggle favourite, open the gallery, call, map and website.
 * onBindViewHolder fills each row and sets its click handlers. The gallery, call, map and website
 * buttons also send a hit-counter request through ApiHelper. A favourite toggle sends an
 * add_favourite request whose reply reaches favourite_listener through a per-row delegate; that
 * delegate first stores the row in selectedAdapterPos, and the shared listener then updates that
 * Hotel and calls notifyItemChanged so the heart icon is redrawn.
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

import java.util.ArrayList;

import org.json.JSONObject;

public class TwoWayGridBrandAdapter extends RecyclerView.Adapter<TwoWayGridBrandAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to listdata show here, and the
     * favourite flags set here show in the caller's list.
     */
    private ArrayList<Hotel> gridArraylist;
    Context context;
    /**
     * Read once in the constructor, so a login or logout after the adapter is built only changes
     * the heart's visibility once a new adapter is made.
     */
    private String isUserLogin;

    private String item_name;
    /**
     * The row the current favourite reply belongs to; only the per-row delegate in
     * onBindViewHolder writes it, just before it calls favourite_listener.
     */
    private int selectedAdapterPos;

    /**
     * Shared by every hit-counter request: a reply is only printed, and a null reply is ignored.
     */
    private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {

        @Override
        public void onTaskFisnishGettingData(JSONObject json) {

            if (json == null)
                return;
            try {
                System.out.println(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Handles add_favourite replies. Status 1 with isFav "1" marks the row as a favourite and
     * status 1 with isFav "0" clears it; both set the app's favRefreshed flag to true and redraw
     * the row. Any other reply sets the flag to false and shows the server's msg. isFav is read
     * before status is checked, so a reply without it, or a failed reply without msg, throws
     * JSONException, which the catch prints with no toast.
     */
    private ApiHelper.TaskDelegate favourite_listener = new ApiHelper.TaskDelegate() {

        @Override
        public void onTaskFisnishGettingData(JSONObject json) {

            if (json == null)
                return;
            try {
                System.out.println(json);
                int status = json.getInt("status");
                String isFav = json.getString("isFav");
                if (status == 1 && isFav.equalsIgnoreCase("1")) {
                    GlobalClass global = (GlobalClass) FacebookSdk.getApplicationContext();
                    global.setFavRefreshed(true);

                    // The result is applied to selectedAdapterPos, which each request sets to its
                    // own row just before this runs.
                    Hotel hotel = gridArraylist.get(selectedAdapterPos);
                    hotel.setBusi_fav(1);
                    gridArraylist.set(selectedAdapterPos, hotel);
                    refreshBlockOverlay(selectedAdapterPos);
                    Toast.makeText(context, context.getResources().getString(R.string.success_fav_msg), Toast.LENGTH_SHORT).show();
                } else if (status == 1 && isFav.equalsIgnoreCase("0")) {
                    GlobalClass global = (GlobalClass) FacebookSdk.getApplicationContext();
                    global.setFavRefreshed(true);

                    Hotel hotel = gridArraylist.get(selectedAdapterPos);
                    hotel.setBusi_fav(0);
                    gridArraylist.set(selectedAdapterPos, hotel);
                    refreshBlockOverlay(selectedAdapterPos);
                    Toast.makeText(context, context.getResources().getString(R.string.remove_fav_msg), Toast.LENGTH_SHORT).show();
                } else {
                    GlobalClass global = (GlobalClass) FacebookSdk.getApplicationContext();
                    global.setFavRefreshed(false);
                    String msg = json.getString("msg");
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Caches each card's views, looked up once when the row is inflated and reused every time the
     * holder is rebound to another Hotel.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView hotelTv;
        private TextView commentTv;
        private ImageView imageview;
        private ImageButton galeryiv;
        private TextView distanceTv;
        private ImageButton calliv;
        private ImageButton mapiv;
        private ImageButton webiv;
        private View mainView;
        private ImageView action_favourite;
        private ImageView action_share;

        public MyViewHolder(View view) {
            super(view);
            mainView = view;
            hotelTv = (TextView) view.findViewById(R.id.hotelTv);
            commentTv = (TextView) view.findViewById(R.id.commentTv);
            imageview = (ImageView) view.findViewById(R.id.image_top);
            galeryiv = (ImageButton) view.findViewById(R.id.galeryiv);
            distanceTv = (TextView) view.findViewById(R.id.distanceTv);
            calliv = (ImageButton) view.findViewById(R.id.calliv);
            mapiv = (ImageButton) view.findViewById(R.id.mapiv);
            webiv = (ImageButton) view.findViewById(R.id.webiv);
            action_favourite = (ImageView) view.findViewById(R.id.action_favourite);
            action_share = (ImageView) view.findViewById(R.id.action_share);
        }
    }

    public TwoWayGridBrandAdapter(Context context, ArrayList<Hotel> listdata) {
        this.gridArraylist = listdata;
        this.context = context;
        isUserLogin = AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.isLogin);
    }

    @Override
    public TwoWayGridBrandAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself; the
        // parent is passed only so the layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.two_ways_grid_adapter_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every listener below is set again on each bind, so a recycled holder drops the handlers
        // of its previous Hotel. The handlers capture this item and this position.
        final Hotel item = gridArraylist.get(position);

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SpeshDetails.class);
                // putExtra with a Hotel compiles only because Hotel is Serializable or Parcelable;
                // the details screen also gets "two_way_grid" to tell it where it was opened from.
                i.putExtra("hotelDetails", item);
                i.putExtra("item_action", "two_way_grid");
                context.startActivity(i);
            }
        });

        // The heart shows only when the stored login value is exactly "yes"; null or any other
        // value hides it.
        if (isUserLogin != null && isUserLogin.equals("yes")) {
            holder.action_favourite.setVisibility(View.VISIBLE);
        } else {
            holder.action_favourite.setVisibility(View.GONE);
        }

        //for share
        holder.action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String restaurant_name = gridArraylist.get(position).getRestaurant_name();
                String shareURL = AppConstant.getDataFromKey(context, "ShareURL");
                String shareDescription = AppConstant.getDataFromKey(context, "shareDescription");
                shareTextUrl(restaurant_name, shareURL, shareDescription);
            }
        });

        // A busi_fav of 0 shows the empty heart and any other value shows the filled one; after a
        // toggle, notifyItemChanged reruns this check.
        if (item.getBusi_fav() == 0) {
            holder.action_favourite.setImageResource(R.drawable.heart_symbol_120x120);
        } else {
            holder.action_favourite.setImageResource(R.drawable.heart_symbol_fill);
        }
        holder.action_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hotel hotel = gridArraylist.get(position);
                // A delegate made for each click ties the reply to this row by setting
                // selectedAdapterPos just before the shared favourite_listener reads it.
                ApiHelper.TaskDelegate rowListener = new ApiHelper.TaskDelegate() {
                    @Override
                    public void onTaskFisnishGettingData(JSONObject json) {
                        selectedAdapterPos = position;
                        favourite_listener.onTaskFisnishGettingData(json);
                    }
                };
                // The request carries the current category, city, special and day IDs held in the
                // application object, along with the business's memberId.
                String categoryID = ((GlobalClass) FacebookSdk.getApplicationContext()).getSubCatID();
                String cityID = ((GlobalClass) FacebookSdk.getApplicationContext()).getCityID();
                String SpecialID = ((GlobalClass) FacebookSdk.getApplicationContext()).getSpecialID();
                String DayID = ((GlobalClass) FacebookSdk.getApplicationContext()).getDayID();
                // The bound item's busi_fav picks the request: 0 sends "Add" and anything else
                // sends "Remove". The reply, not this click, changes the stored flag.
                if (item.getBusi_fav() == 0) {
                    new ApiHelper(context, AllStaticVariables.apiAction.add_favourite, "Add", "2", categoryID, cityID, SpecialID, DayID, hotel.memberId, rowListener).execute();
                } else {
                    new ApiHelper(context, AllStaticVariables.apiAction.add_favourite, "Remove", "2", categoryID, cityID, SpecialID, DayID, hotel.memberId, rowListener).execute();
                }
            }
        });

        // The gallery button shows only for Hotels flagged available_image. GONE, unlike
        // INVISIBLE, also gives up the button's space in the row.
        if (item.available_image) {
            holder.galeryiv.setVisibility(View.VISIBLE);
            holder.galeryiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("galeryiv called");
                    //hitcounter
                    String url1 = AppConstant.counterUrl + "hit_type=" + "3" + "&device_type=Android" + "&member_id=" + item.memberId;
                    new ApiHelper(context, "hitcounter", url1, hitcounter_listener).execute();

                    Intent imageslideIntent = new Intent(context, ImageSlidingActivity.class);
                    imageslideIntent.putExtra("memberId", item.memberId);
                    imageslideIntent.putExtra("itemName", item.restaurant_name);
                    context.startActivity(imageslideIntent);
                }
            });
        } else {
            holder.galeryiv.setVisibility(View.GONE);
        }
        holder.calliv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //hitcounter
                String url1 = AppConstant.counterUrl + "hit_type=" + "4" + "&device_type=Android" + "&member_id=" + item.memberId;
                new ApiHelper(context, "hitcounter", url1, hitcounter_listener).execute();

                System.out.println("phone called");
                // ACTION_CALL places the call without the dialer and needs the CALL_PHONE
                // permission; without the permission, ACTION_DIAL opens the dialer.
                Intent callIntent = new Intent(AppConstant.callAction(context));
                // The number is appended as-is, so for a mobile of "555 1234" the URI is "tel:555
                // 1234".
                callIntent.setData(Uri.parse("tel:" + item.getMobile()));
                context.startActivity(callIntent);
            }
        });
        holder.mapiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("map called");
                //hitcounter
                String url1 = AppConstant.counterUrl + "hit_type=" + "2" + "&device_type=Android" + "&member_id=" + item.memberId;
                new ApiHelper(context, "hitcounter", url1, hitcounter_listener).execute();

                // Uri.encode escapes the whole string, the joining "+" signs included: "1 Main St"
                // and "Town" become "1%20Main%20St%2BTown" in the q parameter.
                String addressString = item.getAddress() + "+" + item.getCity() + "+" + item.getProvince() + "+" + item.getCountry();
                Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?q=" + Uri.encode(addressString)));
                context.startActivity(mapIntent);
            }
        });
        holder.webiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //hitcounter
                String url1 = AppConstant.counterUrl + "hit_type=" + "5" + "&device_type=Android" + "&member_id=" + item.memberId;
                new ApiHelper(context, "hitcounter", url1, hitcounter_listener).execute();

                // Uri.parse does not check the URL, so whatever getUrl returns is handed to
                // whichever app handles ACTION_VIEW for it.
                Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                context.startActivity(webIntent);
            }
        });
        holder.commentTv.setText(item.getComment());
        Picasso.with(context)
                .load(item.getImageUrl().replace(" ", "%20"))
                .placeholder(R.drawable.placeholder)
                .into(holder.imageview);
        holder.hotelTv.setText(item.getRestaurant_name());
        // The match ignores case, so "0KM" and "0km" leave the distance blank, while "2.5KM" is
        // shown as given.
        if (item.getDistance().equalsIgnoreCase("0KM")) {
            holder.distanceTv.setText("");
        } else {
            holder.distanceTv.setText(item.getDistance());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return gridArraylist.size();
    }

    /**
     * notifyItemChanged makes the RecyclerView call onBindViewHolder again for that row only,
     * which redraws its heart from the updated busi_fav.
     */
    public void refreshBlockOverlay(int itemPosition) {
        notifyItemChanged(itemPosition);
    }

    //share
    private void shareTextUrl(String restaurantName, String shareURL, String shareDescription) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED matters only when the launch brings an existing task
        // to the foreground, in which case that task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_TEXT, restaurantName + "\n" + shareDescription + "\n" + shareURL);

        // createChooser shows the app picker each time, even if the user has set a default app for
        // sharing plain text.
        context.startActivity(Intent.createChooser(share, "Share Item!"));
    }
}
