/*
 * Feeds one push message to MyFirebaseMessagingService.onMessageReceived four times, changing the
 * app state between the calls, and checks what each call does. The unread count stored under
 * noto_count goes up by one on every call. What else happens depends on the signed-in flag and on
 * which screen the faked ActivityManager reports on top: a system notification when no task or
 * another screen is in front, a drawer title update when the home is in front, and the sign-in
 * screen when signed out. The calls share one service, one message and the growing count, so their
 * order matters.
 */
package com.zaldeza.thespesh.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Screens;
import com.zaldeza.thespesh.SpeshDetails;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.login.SpeshSignin;
import com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** A push message through MyFirebaseMessagingService.onMessageReceived. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void pushRaisesCountThenBroadcastsToHomeElseNotifiesSignedInElseAsksToSignIn() throws Exception {
        StubServer server = Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        // The user is marked as signed in with app_id 2 without going through the sign-in screen.
        AppConstant.saveDataWithKeyAndValue(app, "isLogin", "yes");
        AppConstant.saveDataWithKeyAndValue(app, "app_id", "2");
        // The server's notification 1 for the seeded user, as the push carries it.
        Bundle data = new Bundle();
        // The whole payload travels as one JSON string in the data entry body.
        data.putString("body", new JSONObject().put("rest_name", "Blue Harbour Grill").put("member_id", "101")
                .put("image", server.baseUrl() + "images/biz01.png").put("message", "Happy hour pints tonight at Blue Harbour Grill")
                .put("day_id", "5").put("day_name", "Friday").put("city_id", "1").put("city_name", "Port Alder")
                .put("subcat_id", "4").put("subcat_name", "Beer").put("noti_id", "1").toString());
        // The RemoteMessage is built directly from the Bundle, with no Firebase delivery involved.
        RemoteMessage push = new RemoteMessage(data);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The app closed (no task): signed in, a system notification.
        service.onMessageReceived(push);
        // The first push sets the count to "1".
        assertEquals("1", AppConstant.getNotoDataFromKey(app, "noto_count"));
        assertEquals(1, shadowOf(notifications).size());
        // Clearing it lets the home-in-front case show that no new notification was posted.
        notifications.cancelAll();

        // Home in front: the count goes up and the drawer shows it, no system notification.
        ActivityController<DrawerMainActivity> home = Robolectric.buildActivity(DrawerMainActivity.class).setup();
        // The first home launch starts Tour; consuming that intent keeps it from being read later
        // as a screen the push opened.
        shadowOf(app).getNextStartedActivity(); // Tour, on the first launch
        inFront(DrawerMainActivity.class);
        service.onMessageReceived(push);
        assertEquals("2", AppConstant.getNotoDataFromKey(app, "noto_count"));
        // Gives the count update time to reach the drawer before its title is read.
        Screens.settle(100);
        NavigationView nav = home.get().findViewById(R.id.nav_view);
        assertEquals("Notifications (2)", nav.getMenu().findItem(R.id.nav_notification).getTitle().toString());
        assertEquals(0, shadowOf(notifications).size());

        // Another screen in front, signed in: a system notification.
        home.pause();
        // With the home paused, SpeshDetails is reported on top; the count keeps rising, to "3".
        inFront(SpeshDetails.class);
        service.onMessageReceived(push);
        assertEquals("3", AppConstant.getNotoDataFromKey(app, "noto_count"));
        // Index 0 is the only notification, because the list was cleared after the first push.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Blue Harbour Grill", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Happy hour pints tonight at Blue Harbour Grill", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens NotificationActivity.
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // While signed in, the push starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Signed out: the sign-in screen instead.
        AppConstant.saveDataWithKeyAndValue(app, "isLogin", "null");
        // Signed out through isLogin "null", with SpeshDetails still reported on top.
        service.onMessageReceived(push);
        assertEquals("4", AppConstant.getNotoDataFromKey(app, "noto_count"));
        assertEquals(SpeshSignin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The number of notifications stays at one: the signed-out push posts none of its own.
        assertEquals(1, shadowOf(notifications).size());
    }

    /** The screen ActivityManager reports on top. */
    private static void inFront(Class<?> screen) {
        // A single fake task whose top activity is the given screen; this list is all the service
        // can see when it asks ActivityManager for running tasks.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        List<ActivityManager.RunningTaskInfo> tasks = Collections.singletonList(task);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }
}
