/*
 * Shows saved push notifications as rows with a business name, message, image, a category-for-day
 * line and a reformatted date. Tapping a row opens SpeshDetails with the notification's ids, but
 * only when its del_status is "0". The delete icon stores the row in clickedPosition and asks for
 * confirmation. On Yes, a delete request goes out through ApiHelper, and delete_listener removes
 * the row when the reply has status 1. refreshBlockOverlay then notifies the view, saves the list
 * under "noto_list" and switches NotificationActivity's views between the list and the no-records
 * state, so the context must be that activity.
 */
package com.zaldeza.thespesh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.SpeshDetails;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.pushnotification.NotificationActivity;
import com.zaldeza.thespesh.pushnotification.NotificationModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private ArrayList<NotificationModel> notoArraylist;
    Context context;
    /**
     * Holds the row from the latest delete tap; delete_listener removes the row at this index when
     * the reply arrives.
     */
    int clickedPosition;
    private String isUserLogin;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView businessname, business_cat_name, business_date_time;
        private TextView business_message;
        private ImageView business_image, delete_noto;
        private View mainView;

        public MyViewHolder(View view) {
            super(view);
            mainView = view;
            businessname = (TextView) view.findViewById(R.id.businessname);
            business_message = (TextView) view.findViewById(R.id.business_message);
            business_image = (ImageView) view.findViewById(R.id.business_image);
            business_cat_name = (TextView) view.findViewById(R.id.business_cat_name);
            business_date_time = (TextView) view.findViewById(R.id.business_date_time);
            delete_noto = (ImageView) view.findViewById(R.id.delete_noto);
        }
    }

    public NotificationAdapter(Context context, ArrayList<NotificationModel> notoArraylist) {
        this.notoArraylist = notoArraylist;
        this.context = context;
        isUserLogin = AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.isLogin);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notification_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final NotificationModel notification = notoArraylist.get(position);
        holder.businessname.setText(notification.getRest_name());
        holder.business_message.setText(notification.getMessage());
        holder.businessname.setText(notification.getRest_name());
        Picasso.with(context).load(notification.getImage().replace(" ", "%20")).placeholder(R.drawable.placeholder).into(holder.business_image);
        // For example, the subcategory "Brunch" and the day "Sunday" give the line "Brunch for
        // Sunday".
        holder.business_cat_name.setText(notification.getSubcat_name() + " for " + notification.getDay_name());
        String dateStr = notification.getDate_time();
        System.out.println("time====" + dateStr);
        // Input is month/day/year with a 24-hour HH. Output uses a 24-hour HH and the short month
        // name, both formatters using the default locale and time zone. A date that does not
        // parse is shown as sent.
        SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy HH:mm");
        String newDateStr = dateObj == null ? dateStr : postFormater.format(dateObj);
        System.out.println(newDateStr);
        holder.business_date_time.setText(newDateStr);

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a del_status of "0" opens the details; for any other value the tap does
                // nothing.
                if (notification.getDel_status().equalsIgnoreCase("0")) {
                    Intent i = new Intent(context, SpeshDetails.class);
                    i.putExtra("item_action", "notification");
                    i.putExtra("item_city", notification.getCity_id());
                    i.putExtra("item_dayid", notification.getDay_id());
                    i.putExtra("item_member", notification.getMember_id());
                    i.putExtra("item_subcatid", notification.getSubcat_id());
                    i.putExtra("item_specialid", notification.getSpecial_id());
                    context.startActivity(i);
                }
            }
        });
        holder.delete_noto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;
                // The id is read at tap time from the position this holder was last bound with.
                String notoid = notoArraylist.get(position).getNotify_id();
                myRemoveDialog(notoid);
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return notoArraylist.size();
    }


    // Ask before removing a notification
    public void myRemoveDialog(final String notifyId) {
        android.app.AlertDialog.Builder builder;
        // Lollipop and newer get the Material light alert theme; older versions use the builder's
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(context);
        }
        builder.setMessage(context.getResources().getString(R.string.dialog_remove_noto))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new ApiHelper(context, AllStaticVariables.apiAction.delete_noto, notifyId, "1", delete_listener).execute();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        builder.create().show();

    }

    /**
     * A reply with status 1 removes the stored row and shows the server's msg; any other status
     * only shows msg. A missing key throws, and the exception is caught and printed with nothing
     * removed.
     */
    private ApiHelper.TaskDelegate delete_listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonobject) {
            if (jsonobject != null) {
                try {
                    System.out.println(jsonobject);
                    int status = jsonobject.getInt("status");
                    String msg = jsonobject.getString("msg");

                    if (status == 1) {
                        // The item is removed before the notify calls so that the adapter's count
                        // already matches what RecyclerView is told.
                        notoArraylist.remove(clickedPosition);
                        refreshBlockOverlay(clickedPosition);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    // Refresh the list after removing an item and save it
    public void refreshBlockOverlay(int position) {
        notifyItemRemoved(position);
        // Rebinds every row after the removed one, so their listeners capture the shifted
        // positions instead of their old indexes.
        notifyItemRangeChanged(position, notoArraylist.size());
        // Saves the shrunken list so the stored copy matches what is shown.
        AppConstant.saveArray(context, "noto_list", notoArraylist);
        // A non-empty list shows the rows and the delete menu; an empty list hides both and shows
        // the no-records view.
        if (notoArraylist.size() > 0) {
            ((NotificationActivity) context).menu_delete.setVisibility(View.VISIBLE);
            ((NotificationActivity) context).notoRecyclerview.setVisibility(View.VISIBLE);
            ((NotificationActivity) context).noRecords.setVisibility(View.GONE);
        } else {
            ((NotificationActivity) context).notoRecyclerview.setVisibility(View.GONE);
            ((NotificationActivity) context).noRecords.setVisibility(View.VISIBLE);
            ((NotificationActivity) context).menu_delete.setVisibility(View.GONE);

        }
    }
}
