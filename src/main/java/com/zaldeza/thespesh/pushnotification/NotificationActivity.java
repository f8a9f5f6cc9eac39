/*
 * Shows the user's notifications fetched from the server and lets them delete all of them.
 * onCreate resets the saved "noto_count" to "0", sets up the toolbar, and getAllViewsId prepares
 * the list and, when online, starts an ApiHelper request whose answer reaches
 * notoDataListlistener. That listener fills notoArrayList, saves it under "noto_list", binds a
 * NotificationAdapter and switches between the list and the "no records" text. The delete icon
 * opens myRemoveDialog, whose confirmation sends a delete request handled by delete_listener,
 * which empties the list and its saved copy on status 1. onResume and mMessageReceiver also clear
 * system notifications; the receiver reloads the list as well.
 */
package com.zaldeza.thespesh.pushnotification;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.adapter.NotificationAdapter;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ImageView menu_delete;
    public RecyclerView notoRecyclerview;
    public TextView noRecords;
    NotificationAdapter notoAdapter;
    ConnectionDetector connectionDetector;
    /**
     * Shared by the load listener, the delete listener and updateDeleteAllButton, which decides
     * the delete icon's visibility from its size.
     */
    private ArrayList<NotificationModel> notoArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_notification_layout);
        connectionDetector = new ConnectionDetector(this);
        // Opening this screen counts as reading everything, so the unread counter that
        // MyFirebaseMessagingService increments is zeroed.
        AppConstant.saveNotoDataWithKeyAndValue(NotificationActivity.this, "noto_count", "0");
        initToolbar();
        getAllViewsId();
    }

    /**
     * On any broadcast it clears this app's shown notifications and repeats the same list request
     * as getAllViewsId, with the same listener.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            if (connectionDetector.isConnectingToInternet1()) {
                String appId = AppConstant.getDataFromKey(NotificationActivity.this, AllStaticVariables.app_id);
                String loginCode = AppConstant.getDataFromKey(NotificationActivity.this, AllStaticVariables.login_code);
                ApiHelper apiHelper = new ApiHelper(NotificationActivity.this, AllStaticVariables.apiAction.all_noto_list, appId, loginCode, notoDataListlistener);
                apiHelper.execute();
            } else {
                AppConstant.showDialog(NotificationActivity.this, "No Internet Connection", "Please check your internet connection.");
            }
        }
    };

    private void initToolbar() {
        // The empty title keeps the action bar from showing text next to the custom toolbar title
        // set below.
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton menu_back = (ImageButton) toolbar.findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Notifications");

        menu_delete = (ImageView) toolbar.findViewById(R.id.menu_delete);
        // The delete button stays hidden until a response arrives; updateDeleteAllButton shows it once
        // there are entries.
        menu_delete.setVisibility(View.GONE);
    }

    /**
     * Shows the delete button only when the list has entries and wires
     * it to the confirmation dialog.
     */
    private void updateDeleteAllButton() {

        if (notoArrayList.size() > 0) {
            menu_delete.setVisibility(View.VISIBLE);
        } else {
            menu_delete.setVisibility(View.GONE);
        }

        // A new listener replaces the previous one on each call, so repeated refreshes do not
        // stack click handlers.
        menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRemoveDialog();
            }
        });
    }

    private void getAllViewsId() {
        notoRecyclerview = (RecyclerView) findViewById(R.id.notoRecyclerview);
        noRecords = (TextView) findViewById(R.id.noRecords);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        notoRecyclerview.setLayoutManager(layoutManager);
        // Allowed because the RecyclerView's own size does not depend on its content.
        notoRecyclerview.setHasFixedSize(true);

        // Both views stay hidden until the response decides which one to show; with no connection
        // neither ever appears.
        notoRecyclerview.setVisibility(View.GONE);
        noRecords.setVisibility(View.GONE);

        if (connectionDetector.isConnectingToInternet1()) {
            String appId = AppConstant.getDataFromKey(this, AllStaticVariables.app_id);
            String loginCode = AppConstant.getDataFromKey(this, AllStaticVariables.login_code);
            ApiHelper apiHelper = new ApiHelper(this, AllStaticVariables.apiAction.all_noto_list, appId, loginCode, notoDataListlistener);
            apiHelper.execute();
        } else {
            AppConstant.showDialog(this, "No Internet Connection", "Please check your internet connection.");
        }
    }

    /**
     * Handles the list response. On any exception it only prints the trace, so the views keep
     * their previous state and the delete icon is not updated.
     */
    private ApiHelper.TaskDelegate notoDataListlistener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject json) {
            try {
                // A null response, e.g. a failed request, skips the parsing but still refreshes
                // the delete icon from the current list.
                if (json != null) {
                    System.out.println("json noto ==== " + json);
                    // A missing "data" array or "imagepath" throws here and skips the rest,
                    // including updateDeleteAllButton.
                    JSONArray jarry = json.getJSONArray("data");
                    String imagePath = json.getString("imagepath");
                    if (jarry.length() != 0) {
                        notoRecyclerview.setVisibility(View.VISIBLE);
                        noRecords.setVisibility(View.GONE);
                        // Cleared before filling so that a reload replaces the entries instead of
                        // appending to them.
                        notoArrayList.clear();
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject object = jarry.getJSONObject(i);
                            String rest_name = object.getString("rest_name");
                            String member_id = object.getString("member_id");
                            String image = object.getString("image");
                            if (image.contains(" ")) {
                                image = image.replace(" ", "%20");
                            }
                            String msg = object.getString("message");
                            String day_id = object.getString("day_id");
                            String day_name = object.getString("day_name");
                            String city_id = object.getString("city_id");
                            String city_name = object.getString("city_name");
                            String subcat_id = object.getString("subcat_id");
                            String subcat_name = object.getString("subcat_name");
                            String noti_id = object.getString("noti_id");
                            // The full image address is the prefix plus the escaped name, e.g.
                            // "p/" and "a b.jpg" give "p/a%20b.jpg".
                            String image_name = imagePath + image;
                            // These fields are required too; one missing key in any entry aborts
                            // the whole load, and the list is left partly filled but not rebound.
                            String spId = object.getString("special_id");
                            String notoDate = object.getString("date");
                            String delStatus = object.getString("del_status");

                            NotificationModel model = new NotificationModel(rest_name, member_id, image_name, msg,
                                    day_id, day_name, city_id, city_name, subcat_id, subcat_name, noti_id, spId, notoDate, delStatus);
                            notoArrayList.add(model);

                        }
                        // The saved copy is written before binding, so it matches what the adapter
                        // shows.
                        AppConstant.saveArray(NotificationActivity.this, "noto_list", notoArrayList);
                        // A fresh adapter is built on each load rather than notifying the old one.
                        notoAdapter = new NotificationAdapter(NotificationActivity.this, notoArrayList);
                        notoRecyclerview.setAdapter(notoAdapter);
                    } else {
                        notoRecyclerview.setVisibility(View.GONE);
                        noRecords.setVisibility(View.VISIBLE);
                    }

                }

                updateDeleteAllButton();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Clears notifications and the counter on every return to this screen, not only on
        // creation.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        AppConstant.saveNotoDataWithKeyAndValue(NotificationActivity.this, "noto_count", "0");
    }

    public void myRemoveDialog() {
        AlertDialog.Builder dialogBuilder;
        // From Lollipop on the dialog uses the light Material alert theme; before that, the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(this);
        }
        dialogBuilder.setMessage(getResources().getString(R.string.dialog_remove_noto_all));

        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Passes "" and "2" where the list request passes the app id and login code; the
                // response goes to delete_listener.
                ApiHelper apiHelper_delete = new ApiHelper(NotificationActivity.this, AllStaticVariables.apiAction.delete_noto, "", "2", delete_listener);
                apiHelper_delete.execute();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Do nothing.
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    private ApiHelper.TaskDelegate delete_listener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject json) {
            if (json != null) {
                try {
                    System.out.println(json);
                    // Status 1 is success; in both cases the server's "msg" is shown as a toast.
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    if (status == 1) {
                        Toast.makeText(NotificationActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // clear empties the list the adapter was built with, and the field then
                        // points to a fresh empty list that is saved.
                        notoArrayList.clear();
                        notoArrayList = new ArrayList<>();
                        AppConstant.saveArray(NotificationActivity.this, "noto_list", notoArrayList);
                        notoRecyclerview.setVisibility(View.GONE);
                        noRecords.setVisibility(View.VISIBLE);
                        // With the list now empty, this hides the delete icon.
                        updateDeleteAllButton();
                    } else {
                        Toast.makeText(NotificationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
