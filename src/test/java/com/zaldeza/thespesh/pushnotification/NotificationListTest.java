/*
 * Tests the notification list screen and its adapter. The first test writes two notification rows
 * for a fresh user straight into the stub server's data and opens NotificationActivity. It then
 * follows a row tap to SpeshDetails, deletes one row and then all of them, and checks both the
 * list and the server after each step. The second test binds NotificationAdapter rows directly,
 * without an activity, to check how the date text is reformatted.
 */
package com.zaldeza.thespesh.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.zaldeza.thespesh.*;
import com.zaldeza.thespesh.adapter.NotificationAdapter;
import com.zaldeza.thespesh.constant.AppConstant;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /** A fresh user's notifications: listed, count reset, open one, delete one, delete all. */
    @Test
    public void notificationsOpenDeleteOneDeleteAll() throws Exception {
        StubServer server = Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        String appId = Screens.signInFreshUser(app);
        // Each row holds noti_id, member_id, special_id, subcat_id, day_id and the date as
        // MM/dd/yyyy HH:mm:ss.
        String[][] rows = {{"901", "103", "3", "3", "2", "05/07/2019 05:30:00"}, {"902", "106", "1", "5", "6", "05/08/2019 11:45:00"}};
        // Holding the server's monitor keeps this edit from running at the same time as anything
        // else synchronized on the server.
        synchronized (server) {
            JSONArray all = server.data().getJSONArray("notifications");
            for (String[] r : rows) {
                all.put(new JSONObject().put("noti_id", r[0]).put("app_id", appId).put("member_id", r[1]).put("special_id", r[2])
                        .put("subcat_id", r[3]).put("city_id", "1").put("day_id", r[4]).put("message", "msg " + r[0])
                        .put("date", r[5]).put("del_status", "0"));
            }
        }
        // A nonzero unread count, which opening the screen must reset to "0".
        AppConstant.saveNotoDataWithKeyAndValue(app, "noto_count", "4");

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals("0", AppConstant.getNotoDataFromKey(app, "noto_count"));
        RecyclerView list = activity.notoRecyclerview;
        // The list fills from a server reply, so the test waits for both rows.
        Screens.waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        // The business name and the category text are looked up from the server's data rather than
        // taken from the row's ids; 05/07/2019 shows as 07 May 2019 because the month comes first.
        assertEquals("Lantern Wharf Seafood|msg 901|Seafood for Tuesday|07 May 2019 05:30", text(first, R.id.businessname)
                + "|" + text(first, R.id.business_message) + "|" + text(first, R.id.business_cat_name) + "|" + text(first, R.id.business_date_time));
        assertEquals("Quarry Hill Wine Bar", text(list.getChildAt(1), R.id.businessname));

        first.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeshDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("notification", details.getStringExtra("item_action"));
        String[] extras = {details.getStringExtra("item_city"), details.getStringExtra("item_dayid"), details.getStringExtra("item_member"),
                details.getStringExtra("item_subcatid"), details.getStringExtra("item_specialid")};
        // The extras are, in order, city, day, member, subcat and special, and match row 901: city
        // 1, day 2, member 103, subcat 3, special 3.
        assertEquals("[1, 2, 103, 3, 3]", java.util.Arrays.toString(extras));

        // Deleting the second row (902) must leave 901 as the only notification on the server.
        list.getChildAt(1).findViewById(R.id.delete_noto).performClick();
        confirm("Delete this notification?");
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Notification deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.notifications(appId).length());
        assertEquals("901", server.notifications(appId).getJSONObject(0).getString("noti_id"));

        // Once the list is empty, the delete-all item hides itself.
        activity.menu_delete.performClick();
        confirm("Delete all notifications?");
        Screens.waitFor(() -> activity.noRecords.getVisibility() == View.VISIBLE);
        assertEquals(0, server.notifications(appId).length());
        assertEquals(View.GONE, activity.menu_delete.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** The row date: "MM/dd/yyyy HH:mm:ss" (24-hour, lenient) shown as "dd MMM yyyy HH:mm", or as sent when it does not parse. */
    @Test
    public void notificationDateFormat() {
        // Every row needs an image URL, so one served by the stub server is used.
        String image = Screens.server().baseUrl() + "images/biz01.png";
        Application app = RuntimeEnvironment.getApplication();
        // The month comes first, so 05/06/2019 is 6 May; 12:05 and 13:45 keep their hour, so the
        // clock is 24-hour, and the seconds are dropped; single-digit fields still parse (1/2/2019
        // 7:05:00 gives 02 Jan 2019 07:05), and an ISO date does not parse and is shown unchanged.
        String[][] cases = {{"05/06/2019 09:10:00", "06 May 2019 09:10"}, {"12/31/2019 12:05:00", "31 Dec 2019 12:05"},
                {"01/15/2020 13:45:30", "15 Jan 2020 13:45"}, {"1/2/2019 7:05:00", "02 Jan 2019 07:05"},
                {"2019-05-06 09:10:00", "2019-05-06 09:10:00"}};
        ArrayList<NotificationModel> models = new ArrayList<>();
        for (String[] c : cases) {
            // The models differ only in the date argument.
            models.add(new NotificationModel("n", "101", image, "m", "1", "Monday", "1", "Port Alder", "4", "Beer", "1", "1", c[0], "0"));
        }
        NotificationAdapter adapter = new NotificationAdapter(app, models);
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < cases.length; i++) {
            // Each row gets its own holder, created and bound by hand in the way a RecyclerView
            // would, with a plain FrameLayout as parent.
            NotificationAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(cases[i][0], cases[i][1], text(holder.itemView, R.id.business_date_time));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks the latest AlertDialog's message and taps its positive button; that dialog must
     * already be showing.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
