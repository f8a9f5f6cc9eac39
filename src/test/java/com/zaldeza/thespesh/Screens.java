package com.zaldeza.thespesh;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.WebServiceConnector;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialImage;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helpers: one stub server per test JVM, waiting for the app's requests, reading a screen,
 * a business row as the list fills a Hotel, a fresh signed-in user and a location fix.
 */
public final class Screens {
    private static StubServer server;

    private Screens() {
    }

    /** Starts the stub server once and points the app's base URL at it before AppConstant loads. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("thespesh.port", 0));
            System.setProperty("thespesh.api", server.baseUrl());
        }
        return server;
    }

    /** A last known GPS location, as GPSTracker reads it. */
    public static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs the main looper, with the clock moving, until the condition holds (requests run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            runFor(looper, 100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        runFor(looper, 0);
    }

    /**
     * Moves the clock, then runs the tasks now due, at most 500: a list scroll that cannot reach
     * its row asks for a frame after every frame, and idle() would never return.
     */
    private static void runFor(ShadowLooper looper, long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Destroys the screen, then checks that its banners stay put for 2.5 s. The banner replies
     * still due land first (each starts a timer), and so does a tick already under way at the cancel.
     */
    public static void assertBannersStopWithTheScreen(ActivityController<?> controller, ViewPager banners) {
        settle(500);
        controller.pause().stop().destroy();
        settle(100);
        int shown = banners.getCurrentItem();
        settle(2500);
        assertEquals(controller.get().getClass().getSimpleName(), shown, banners.getCurrentItem());
    }

    /** Lets pending requests and image loads finish for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** How often the receiver in the screen's mMsgReceiverFavourite is registered for local broadcasts (each one reloads). */
    public static int registrations(Object screen) throws Exception {
        Field receiver = screen.getClass().getDeclaredField("mMsgReceiverFavourite");
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receiver.setAccessible(true);
        receivers.setAccessible(true);
        Object records = ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())))
                .get(receiver.get(screen));
        return records == null ? 0 : ((List<?>) records).size();
    }

    /** The texts of the visible text views, top to bottom, one a line. */
    public static String texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        found.sort((a, b) -> Integer.compare(top(a), top(b)));
        StringBuilder out = new StringBuilder();
        for (TextView view : found) {
            if (view.getText().length() > 0) {
                out.append(view.getText()).append('\n');
            }
        }
        return out.toString();
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    private static void collect(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /** The Hotel as the list parses a business row (ExpandbleListViewFragment.mainListlistener). */
    public static Hotel hotel(String imagePath, JSONObject row) throws Exception {
        Hotel h = new Hotel();
        h.setBusi_fav(row.getInt("busi_fav"));
        h.setRestaurant_name(row.getString("restaurant_name"));
        h.setMemberId(row.getString("member_id"));
        h.setAddress(row.getString("address"));
        h.setComment(row.getString("comment"));
        h.setMobile(row.getString("mobile"));
        h.setImageUrl(imagePath + row.getString("image"));
        h.setAvailable_image(row.getBoolean("available_image"));
        h.setUrl(row.getString("url"));
        h.setDistance(row.getString("distance"));
        h.setCity(row.getString("city"));
        h.setProvince(row.getString("proviance"));
        h.setPostal_code(row.getString("postal_code"));
        h.setCountry(row.getString("country"));
        h.setOpening_hours(row.getString("opening_hour"));
        JSONArray images = row.getJSONArray("special_image");
        List<SpecialImage> list = new ArrayList<>();
        for (int j = 0; j < images.length(); j++) {
            SpecialImage image = new SpecialImage();
            h.setGal_image(imagePath + images.getJSONObject(0).getString("specialImage"));
            image.comment = images.getJSONObject(j).getString("comment");
            image.imageUrl = imagePath + images.getJSONObject(j).getString("specialImage");
            list.add(image);
        }
        h.setSpecialImageList(list);
        return h;
    }

    /** Signs up a new user on the server and stores its session as sign-in does; returns its app_id. */
    public static String signInFreshUser(Context context) throws Exception {
        List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("email", "t3-" + UUID.randomUUID() + "@example.com"),
                new BasicNameValuePair("password", "Fresh#User1"));
        new WebServiceConnector().makeHttpRequest(AppConstant.signup, "POST", form);
        JSONObject data = new WebServiceConnector().makeHttpRequest(AppConstant.signin, "POST", form).getJSONObject("data");
        AppConstant.saveDataWithKeyAndValue(context, "isLogin", "yes");
        AppConstant.saveDataWithKeyAndValue(context, "app_id", data.getString("app_id"));
        AppConstant.saveDataWithKeyAndValue(context, "login_code", data.getString("login_code"));
        AppConstant.saveDataWithKeyAndValue(context, "login_email", data.getString("email"));
        return data.getString("app_id");
    }
}
