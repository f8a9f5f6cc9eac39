/*
 * Tests SpeshDetails opened from a business card and from a notification. The card test builds its
 * Hotel from a see_all_business reply, the same way the list does. For that one request it pads
 * member 106's special images in the stub server's data to seven, and a finally block restores
 * them. The test then checks the fields shown, the image strip arrows, the favourite toggle, the
 * share, call, map, website and gallery intents, and the broadcast sent on leaving. The
 * notification test stores a session directly and checks that the details load from the server.
 * texts joins the FIELDS views with "|" in array order.
 */
package com.zaldeza.thespesh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.zaldeza.thespesh.constant.*;
import com.zaldeza.thespesh.model.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeshDetailsTest {
    /**
     * This order fixes the layout of the "|"-joined string that texts builds and the tests compare
     * against.
     */
    private static final int[] FIELDS = {R.id.hotelName, R.id.special_items, R.id.present_address, R.id.city, R.id.phone_no,
            R.id.timining, R.id.hotel_website, R.id.hotel_distance};

    /** A list card's Hotel (from the server's see_all_business reply) shown, used and left. */
    @Test
    public void detailsFromABusinessCard() throws Exception {
        StubServer server = Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        String appId = Screens.signInFreshUser(app);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives ids 0 to 6. For example,
        // Monday gives 2 - 1 = "1".
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        GlobalClass global = (GlobalClass) app; // the ids the list screen leaves for the favourite request
        global.setCityID("1");
        global.setSpecialID("1");
        global.setSubCatID("5");
        global.setDayID(day);
        JSONObject offer = null; // 106 / Happy Hour / Wine, given 7 special images for this one reply
        JSONArray offers = server.data().getJSONArray("offers");
        // The offer == null check keeps the first offer of member 106 and ignores later ones.
        for (int i = 0; i < offers.length(); i++) {
            if (offer == null && offers.getJSONObject(i).getString("member_id").equals("106")) offer = offers.getJSONObject(i);
        }
        // The image array is saved as JSON text, so an untouched copy can be rebuilt afterwards.
        String saved = offer.getJSONArray("special_image").toString();
        JSONObject reply;
        // The shared data is changed under the server's lock, as the restore below does too.
        synchronized (server) {
            for (int i = 0; i < 5; i++) offer.getJSONArray("special_image").put(new JSONObject().put("specialImage", "photo3.png").put("comment", ""));
        }
        // The finally block restores the images even if the request fails, so later tests see the
        // original data.
        try {
            // The query uses the same city, day, special and subcategory ids that were set on
            // GlobalClass above.
            reply = new WebServiceConnector().makeHttpRequest(AppConstant.see_all_business + "city_id=1&day_id=" + day
                    + "&special_id=1&subcat_id=5&app_id=" + appId + "&device_type=Android", "GET", null);
        } finally {
            synchronized (server) {
                offer.put("special_image", new JSONArray(saved));
            }
        }
        Hotel hotel = null;
        for (int i = 0; i < reply.getJSONArray("data").length(); i++) {
            JSONObject row = reply.getJSONArray("data").getJSONObject(i);
            if (row.getString("member_id").equals("106")) hotel = Screens.hotel(reply.getString("imagepath"), row);
        }

        // The hit count is taken before opening, so the wait below sees the hit that opening the
        // screen adds.
        int opened = server.hits("106", "1");
        Intent intent = new Intent(app, SpeshDetails.class).putExtra("hotelDetails", hotel)
                .putExtra("item_action", "other").putExtra("item_groupPosition", 0);
        SpeshDetails activity = Robolectric.buildActivity(SpeshDetails.class, intent).setup().get();
        Screens.waitFor(() -> server.hits("106", "1") > opened);
        // The expected distance is "0KM", and the phone number shows with a leading "+".
        assertEquals("Quarry Hill Wine Bar|" + offer.getString("comment") + "|5 Quarry Hill Road|Port Alder, Nova Scotia, B3R 1E8|"
                + "+19025550106|5:00 PM - 12:00 AM|http://quarryhillwine.example.com/|0KM", texts(activity));

        // Image strip: the arrows show from six images; forward moves on and shows back, back returns.
        RecyclerView strip = activity.findViewById(R.id.ImageRecyclerview);
        View back = activity.findViewById(R.id.btnBackList);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_gallery_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_gallery_indicator).getVisibility());
        // Seven strip items show that the padded reply reached the screen.
        assertEquals(7, strip.getAdapter().getItemCount());
        assertEquals(View.GONE, back.getVisibility());
        activity.findViewById(R.id.btnForwardList).performClick();
        // The back arrow appears only once the forward scroll has run, so the test pumps the
        // looper until then.
        Screens.waitFor(() -> back.getVisibility() == View.VISIBLE);
        // After moving forward, the last visible child is at adapter position 4 or later.
        assertTrue(strip.getChildAdapterPosition(strip.getChildAt(strip.getChildCount() - 1)) >= 4);
        // Back is pressed at most three times, with 300 ms after each press, until its arrow
        // hides. The bound keeps the loop from running on forever.
        for (int i = 0; i < 3 && back.getVisibility() == View.VISIBLE; i++) {
            back.performClick();
            Screens.settle(300);
        }
        assertEquals(View.GONE, back.getVisibility());

        // Favourite on, then off: the server and the heart follow.
        ImageView heart = activity.findViewById(R.id.favorite);
        assertEquals(View.VISIBLE, heart.getVisibility());
        touch(heart);
        Screens.waitFor(() -> "Added to your favourites.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.isFavourite(appId, "106"));
        // The resource id the drawable was created from shows which heart image is displayed.
        assertEquals(R.drawable.heart_symbol_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());
        touch(heart);
        Screens.waitFor(() -> "Removed from your favourites.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.isFavourite(appId, "106"));
        assertEquals(R.drawable.heart_symbol_120x120, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // Share starts a chooser. The text to share sits in the intent stored under EXTRA_INTENT:
        // the name, a blank line and the comment first, and the website on the last line.
        touch(activity.findViewById(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Quarry Hill Wine Bar\n\n" + offer.getString("comment")) && shared.endsWith("\nhttp://quarryhillwine.example.com/"));

        activity.findViewById(R.id.phoneLay).performClick();
        assertEquals("tel:19025550106", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.address_map).performClick();
        // The map query joins the address, city, province and country with "+", and a ", " after
        // the city and the province.
        assertEquals("http://maps.google.com/?q=5%20Quarry%20Hill%20Road%2BPort%20Alder%2C%20%2BNova%20Scotia%2C%20%2BCanada",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.hotel_website).performClick();
        assertEquals("http://quarryhillwine.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlidingActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("106|Quarry Hill Wine Bar", gallery.getStringExtra("memberId") + "|" + gallery.getStringExtra("itemName"));

        List<Intent> received = new ArrayList<>(); // leaving after a favourite change tells the list
        // The receiver is registered before leaving, so the broadcast sent on back press is
        // caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                received.add(broadcast);
            }
        }, new IntentFilter("broadcast_favourite"));
        activity.onBackPressed();
        // Exactly one broadcast is expected.
        Screens.waitFor(() -> received.size() == 1);
        // The broadcast carries back the group position from the opening intent, 0 in this test.
        assertEquals(0, received.get(0).getIntExtra("item_groupPosition", -1));
        assertTrue(activity.isFinishing());
    }

    /** Opened from a notification, the business is loaded from the server (spesh_details). */
    @Test
    public void detailsFromANotification() throws Exception {
        StubServer server = Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        // A signed-in session is stored straight into preferences instead of signing up.
        AppConstant.saveDataWithKeyAndValue(app, "isLogin", "yes");
        AppConstant.saveDataWithKeyAndValue(app, "app_id", "2");
        AppConstant.saveDataWithKeyAndValue(app, "login_code", "lc2-7f3a9c41");
        int opened = server.hits("101", "1");
        // The notification extras give the city, day, member, subcategory and special ids, from
        // which the screen requests the business.
        Intent intent = new Intent(app, SpeshDetails.class).putExtra("item_action", "notification").putExtra("item_city", "1")
                .putExtra("item_dayid", "5").putExtra("item_member", "101").putExtra("item_subcatid", "4").putExtra("item_specialid", "1");
        SpeshDetails activity = Robolectric.buildActivity(SpeshDetails.class, intent).setup().get();
        // The fields fill only after the server replies, so the test waits until the name is
        // non-empty.
        Screens.waitFor(() -> ((TextView) activity.findViewById(R.id.hotelName)).getText().length() > 0);
        assertEquals("Blue Harbour Grill|$4 draft pints from 4 to 7 pm|12 Water Street|Port Alder, Nova Scotia, B3H 1A1|"
                + "+19025550101|11:00 AM - 11:00 PM|http://blueharbourgrill.example.com/|0KM", texts(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite).getVisibility());
        assertTrue(server.hits("101", "1") > opened);
    }

    /**
     * Each field adds a slot even when its text is empty, so every value keeps its position in the
     * string.
     */
    private static String texts(SpeshDetails activity) {
        StringJoiner out = new StringJoiner("|");
        for (int id : FIELDS) out.add(((TextView) activity.findViewById(id)).getText());
        return out.toString();
    }

    /**
     * Sends only an ACTION_DOWN at (5, 5), stamped with the current uptime. The tests show this
     * alone is enough for the heart and share views to act.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }
}
