/*
 * Shows saved hotel entries as grid cards in a RecyclerView. Each card binds a Hotel's name,
 * comment, image and distance, and has buttons to share the entry, open its gallery, dial, map,
 * open its website, or remove it from favourites. Gallery, call, map and web taps first send a
 * hit-counter request through ApiHelper, whose reply is only printed. Removal runs in a fixed
 * order: the heart tap stores the row's hotel, position and member id in fields, a confirm dialog
 * sends the remove request, and the reply handler deletes the row from the shared list and updates
 * the host FavouriteGridActivity's grid or empty-state text.
 */
package com.zaldeza.thespesh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.thespesh.ImageSlidingActivity;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.favourite.FavouriteGridActivity;
import com.zaldeza.thespesh.model.Hotel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.MyViewHolder> {

    /**
     * Holds the same list object the caller passed in, not a copy, so removals here also change
     * the caller's list; getItemCount reads its size.
     */
    private ArrayList<Hotel> gridArraylist;
    /**
     * Must be a FavouriteGridActivity, because refreshBlockOverlay casts it to reach that
     * activity's views.
     */
    Context context;

    /**
     * selectedAdapterPos, selectedHotel and memberId are written by each heart tap and read later
     * by the dialog and the reply handler, so only the latest tapped row is tracked.
     */
    private int selectedAdapterPos;
    private Hotel selectedHotel;
    private String isUserLogin, memberId;
    private String item_name;
    /**
     * Hit-counter replies carry nothing the UI uses: a non-null result is printed and a null one
     * is ignored.
     */
    private ApiHelper.TaskDelegate hitcounter_listener = new ApiHelper.TaskDelegate() {
        public void onTaskFisnishGettingData(JSONObject result) {

            if (result != null) {
                try {
                    System.out.println(result);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    };

    private ApiHelper.TaskDelegate favourite_listener = new ApiHelper.TaskDelegate() {
        public void onTaskFisnishGettingData(JSONObject result) {

            if (result != null) {
                try {
                    System.out.println(result);
                    int status = result.getInt("status");
                    String isFav = result.getString("isFav");

                    // A reply like {status:1, isFav:"0"} deletes the row, while {status:1,
                    // isFav:"1"} or any other status falls to the msg toast. A null result does
                    // nothing. A missing key throws JSONException, and a stored position of -1
                    // makes remove throw; both land in the catch block, which prints the error.
                    if (status == 1 && isFav.equalsIgnoreCase("0")) {
                        // The request sets selectedAdapterPos to its own row's current index just
                        // before this runs.
                        gridArraylist.remove(selectedAdapterPos);
                        refreshBlockOverlay(selectedAdapterPos);

                        Toast.makeText(context, context.getResources().getString(R.string.remove_fav_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = result.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public FavouriteAdapter(Context ctx, ArrayList<Hotel> dataset) {
        this.gridArraylist = dataset;
        this.context = ctx;

        // The login flag is read once here, so a login change afterwards is not seen until a new
        // adapter is built.
        isUserLogin = AppConstant.getDataFromKey(ctx, AllStaticVariables.mySharedpreference.isLogin);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_ways_grid_adapter_items, parent, false);

        final MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@SuppressWarnings("NullableProblems") final MyViewHolder holder, final int position) {
        // The click listeners below capture this bind's position. After a removal,
        // refreshBlockOverlay's notifyItemRangeChanged rebinds the later rows so their captured
        // positions are current.
        final Hotel hotel = gridArraylist.get(position);

        // The heart button shows only when the stored flag is exactly "yes"; null or any other
        // value hides it with GONE, so it takes no space.
        if (isUserLogin != null && isUserLogin.equals("yes")) {
            holder.action_favourite.setVisibility(View.VISIBLE);

        } else {
            holder.action_favourite.setVisibility(View.GONE);
        }

        holder.action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemName = gridArraylist.get(position).getRestaurant_name();
                String ShareURL = AppConstant.getDataFromKey(context, "ShareURL");
                shareTextUrl(itemName, ShareURL);

            }
        });

        // A busi_fav of 0 shows the outline heart; any other value, not just 1, shows the filled
        // one.
        if (hotel.getBusi_fav() == 0) {
            holder.action_favourite.setImageResource(R.drawable.heart_symbol_120x120);
        } else {
            holder.action_favourite.setImageResource(R.drawable.heart_symbol_fill);
        }

        holder.action_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Hotel hotel = gridArraylist.get(position);
                // These fields carry the tapped row to the dialog's Yes handler, which reads
                // memberId when it builds the request.
                selectedAdapterPos = position;
                selectedHotel = hotel;
                memberId = hotel.memberId;
                String subcatId = hotel.getSubcat_id();
                String cityId = hotel.getCity_id();
                String speacialId = hotel.getSpeacial_id();
                String dayId = hotel.getDay_id();

                myRemoveDialog(subcatId, cityId, speacialId, dayId);

            }
        });

        // Rows without images hide the gallery button. Rows with images count a hit on tap and
        // open ImageSlidingActivity with the member id and name.
        if (hotel.available_image) {
            holder.galeryiv.setVisibility(View.VISIBLE);
            holder.galeryiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button sends its own hit_type with the member id to the counter URL;
                    // the intent that follows does not use the reply.
                    System.out.println("galeryiv called");
                    // Hitcounter /////
                    new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=3&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                    //// Hitcounter ////


                    Intent i = new Intent(context, ImageSlidingActivity.class);
                    i.putExtra("memberId", hotel.memberId);
                    i.putExtra("itemName", hotel.restaurant_name);
                    context.startActivity(i);
                }
            });
        } else {
            holder.galeryiv.setVisibility(View.GONE);
        }

        holder.calliv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hitcounter ////
                new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=4&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                //// Hitcounter ////

                System.out.println("phone called");
                // ACTION_CALL dials immediately without showing the dialer first. This requires
                // the CALL_PHONE permission; without the permission, ACTION_DIAL opens the dialer.
                Intent it = new Intent(AppConstant.callAction(context));
                // The mobile number is appended raw after tel:; Uri.parse does no encoding of it.
                it.setData(Uri.parse("tel:" + hotel.getMobile()));
                context.startActivity(it);
            }
        });

        holder.mapiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("map called");

                // Hitcounter ////
                new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=2&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                //// Hitcounter ////
                String people_loc = hotel.getAddress() + "+" + hotel.getCity() + "+" + hotel.getProvince() + "+" + hotel.getCountry();
                // Uri.encode escapes the whole joined string, including the '+' separators. For
                // example, address "1 Main St" and city "Town" give q=1%20Main%20St%2BTown and so
                // on.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/?q=" + Uri.encode(people_loc)));
                context.startActivity(intent);
            }
        });

        holder.webiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hitcounter ////
                new ApiHelper(context, "hitcounter", AppConstant.counterUrl + "hit_type=5&device_type=Android&member_id=" + hotel.memberId, hitcounter_listener).execute();
                //// Hitcounter ////

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(hotel.getUrl()));
                context.startActivity(intent);
            }
        });
        // Text, image and visibility are set on every bind because holders are reused across rows.
        holder.commentTv.setText(hotel.getComment());

        // Only spaces are escaped, so "a b.jpg" becomes "a%20b.jpg". The placeholder shows in the
        // recycled ImageView until Picasso finishes loading.
        Picasso.with(context).load(hotel.getImageUrl().replace(" ", "%20")).placeholder(R.drawable.placeholder).into(holder.imageview);

        holder.hotelTv.setText(hotel.getRestaurant_name());

        // A distance of "0KM" in any letter case shows blank: "0km" is hidden, while "2KM" is
        // shown as is.
        if (hotel.getDistance().equalsIgnoreCase("0KM")) {
            holder.distanceTv.setText("");
        } else {
            holder.distanceTv.setText(hotel.getDistance());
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


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageview;
        private ImageButton galeryiv, calliv, mapiv, webiv;
        private TextView hotelTv, commentTv, distanceTv;
        private View mainView;
        private ImageView action_favourite, action_share;

        /**
         * Looks up every child view once per holder, so binds reuse these references instead of
         * calling findViewById again.
         */
        public MyViewHolder(View view) {
            super(view);

            this.mainView = view;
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


    /**
     * Asks for confirmation before removing. The id arguments come from the tapped row, and No
     * only closes the dialog.
     */
    public void myRemoveDialog(final String subcatId, final String cityId, final String speacialId, final String dayId) {
        AlertDialog.Builder builder;
        // From Lollipop onward the dialog uses the platform Material light alert theme; older
        // versions use the context's default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(context.getResources().getString(R.string.dialog_remove_fav));

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Copies selectedHotel at the moment Yes is pressed, so a later heart tap cannot
                // change which row this reply removes. The reply then looks up the row's index
                // again, because earlier removals may have shifted it.
                final Hotel row = selectedHotel;
                ApiHelper.TaskDelegate rowListener = new ApiHelper.TaskDelegate() {
                    public void onTaskFisnishGettingData(JSONObject result) {
                        selectedAdapterPos = gridArraylist.indexOf(row);
                        favourite_listener.onTaskFisnishGettingData(result);
                    }
                };
                // Sends the add_favourite action with "Remove" and the row's ids; memberId is the
                // field set by the last heart tap.
                new ApiHelper(context, AllStaticVariables.apiAction.add_favourite, "Remove", "2",
                        subcatId, cityId, speacialId, dayId, memberId,
                        rowListener).execute();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }

    /**
     * Called after the row has already been taken out of the list, with that row's old index.
     */
    public void refreshBlockOverlay(int mPosition) {
        // Refresh the custom card list

        notifyItemRemoved(mPosition);
        // Rebinds from the removed index onward so the remaining rows' listeners capture their new
        // positions.
        notifyItemRangeChanged(mPosition, gridArraylist.size());

        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.remove_fav_msg), Toast.LENGTH_LONG);
        toast.show();
        // Switches the host activity between the grid and the empty-state text; the cast fails
        // unless context is a FavouriteGridActivity.
        if (gridArraylist.size() > 0) {
            ((FavouriteGridActivity) context).gridRecyclerview.setVisibility(View.VISIBLE);
            ((FavouriteGridActivity) context).favNoRecords.setVisibility(View.GONE);
        } else {
            ((FavouriteGridActivity) context).gridRecyclerview.setVisibility(View.GONE);
            ((FavouriteGridActivity) context).favNoRecords.setVisibility(View.VISIBLE);
            ((FavouriteGridActivity) context).favNoRecords.setText("No records found");
        }
    }

    /**
     * Builds plain share text as name, a blank line, the stored shareDescription, a newline, then
     * the URL. For example, name "Cafe", description "Try it" and URL U give "Cafe\n\nTry it\nU".
     */
    private void shareTextUrl(String itemName, String shareUrl) {


        String shareDescription = AppConstant.getDataFromKey(context, "shareDescription");
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_TEXT, itemName + "\n\n" + shareDescription + "\n" + shareUrl);

        // createChooser shows the app picker every time instead of going straight to a default
        // share app.
        context.startActivity(Intent.createChooser(share, "Share Item!"));
    }

}
