/*
 * Runs the business screens in Robolectric against the shared stub server and checks what each
 * screen shows for business 106 and which intents its buttons start. listing and search build
 * RestaurantListing from the extras a caller would send. openRow taps the first row and waits for
 * the server's hit count for that business to rise by one. detailsShown checks the fields and the
 * image strip of detail_layout, which both Viewpager and CrouselBusinessDetail display. The
 * helpers shows, counted, after, to and get come from OlderScreensTest.
 */
package com.zaldeza.thespesh;

import static com.zaldeza.thespesh.OlderScreensTest.CALL;
import static com.zaldeza.thespesh.OlderScreensTest.DAY;
import static com.zaldeza.thespesh.OlderScreensTest.TODAY;
import static com.zaldeza.thespesh.OlderScreensTest.VIEW;
import static com.zaldeza.thespesh.OlderScreensTest.after;
import static com.zaldeza.thespesh.OlderScreensTest.counted;
import static com.zaldeza.thespesh.OlderScreensTest.get;
import static com.zaldeza.thespesh.OlderScreensTest.shows;
import static com.zaldeza.thespesh.OlderScreensTest.to;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zaldeza.thespesh.model.Hotel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** RestaurantListing, Viewpager and CrouselBusinessDetail (business 106, Happy Hour). */
@RunWith(RobolectricTestRunner.class)
public class BusinessScreensTest {

    @Test
    public void restaurantListingShowsBusinessRowsTheirButtonsAndOpensDetails() throws Exception {
        StubServer server = Screens.server();
        // Granted before the screen opens, so the call tap below runs with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RestaurantListing activity = listing();
        // The header values come from the extras set in listing (city, category, distance and
        // day); the name and special come from the first row of the stub reply.
        shows(activity.getWindow().getDecorView(), "Port Alder", "Food & Beverage", "Any Distance", TODAY,
                "Quarry Hill Wine Bar", "$6 house wine");
        View row = ((ListView) activity.findViewById(R.id.listview)).getChildAt(0);
        // Each counted call passes the hit type expected for that button ("4" call, "5" website,
        // "2" map, "3" gallery) together with the intent it should start.
        assertEquals("tel:19025550106",
                counted(server, "106", activity, row.findViewById(R.id.calliv), "4", CALL).getDataString());
        assertEquals("http://quarryhillwine.example.com/",
                counted(server, "106", activity, row.findViewById(R.id.webiv), "5", VIEW).getDataString());
        // The row's map button puts only the street address into the q parameter.
        assertEquals("5 Quarry Hill Road",
                counted(server, "106", activity, row.findViewById(R.id.mapiv), "2", VIEW).getData().getQueryParameter("q"));
        assertEquals("106", counted(server, "106", activity, row.findViewById(R.id.galeryiv), "3",
                to(ImageSlidingActivity.class)).getStringExtra("memberId"));

        // The row tap passes the Hotel as the serializable "hotelDetails" extra; this checks that
        // it arrives with its id and name.
        Hotel hotel = (Hotel) openRow(server, activity).getSerializableExtra("hotelDetails");
        assertEquals("106 Quarry Hill Wine Bar", hotel.getMemberId() + " " + hotel.getRestaurant_name());
    }

    @Test
    public void restaurantListingSearchShowsMatchesOrClosesWhenNone() {
        Screens.server();
        ListView list = search("Harbour").findViewById(R.id.listview);
        Screens.waitFor(() -> list.getChildCount() > 0);
        // getCount counts adapter items rather than visible children, so exactly one business
        // matches "Harbour".
        assertEquals(1, list.getCount());
        assertTrue(Screens.texts(list).contains("Blue Harbour Grill"));

        // A key that matches nothing: the screen shows the error dialog instead of rows.
        RestaurantListing none = search("Nowhere at all");
        // The request's "Please wait.." dialog is an AlertDialog too: wait for the error itself.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && none.getString(R.string.error_msg).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the dialog's positive button should finish the screen, which the next line waits
        // for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(none::isFinishing);
    }

    @Test
    public void viewpagerShowsHotelStripAndOpensTheImageOnce() throws Exception {
        StubServer server = Screens.server();
        Intent details = openRow(server, listing());
        // As the first screen of a fresh process (restored after the process was killed): no Picasso yet.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Viewpager activity = Robolectric.buildActivity(Viewpager.class, details).setup().get();
        detailsShown(activity);

        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        View first = strip.getChildAt(0).findViewById(R.id.menuImage);
        // The strip's first image opens FullImageView with its full URL (server base plus
        // "images/photo1.png") and its caption.
        Intent image = after(activity, first::performClick, to(FullImageView.class));
        assertEquals(server.baseUrl() + "images/photo1.png", image.getStringExtra("url"));
        assertEquals("House red", image.getStringExtra("caption"));
        // After settling, no further start is queued, so one tap opens exactly one screen.
        Screens.settle(200);
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // opened once
    }

    @Test
    public void crouselBusinessDetailShowsTheRowAndItsActions() throws Exception {
        StubServer server = Screens.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Fetches the same reply the app would get, then passes its first data entry and imagepath
        // as the extras a caller sends.
        JSONObject reply = get(server, "business_details?city_id=1&member_id=106&day_id=" + DAY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrouselBusinessDetail.class)
                .putExtra("data", reply.getJSONArray("data").getJSONObject(0).toString())
                .putExtra("imagepath", reply.getString("imagepath"));
        CrouselBusinessDetail activity = Robolectric.buildActivity(CrouselBusinessDetail.class, intent).setup().get();
        detailsShown(activity);

        assertEquals("tel:19025550106",
                after(activity, activity.findViewById(R.id.mobile)::performClick, CALL).getDataString());
        assertEquals("http://quarryhillwine.example.com/",
                after(activity, activity.findViewById(R.id.website)::performClick, VIEW).getDataString());
        String query = after(activity, activity.findViewById(R.id.map)::performClick, VIEW).getData().getQueryParameter("q");
        // The map query joins several address parts; this checks that each part is present, not
        // the order they appear in.
        for (String part : new String[] {"5 Quarry Hill Road", "Port Alder", "Nova Scotia", "Canada"}) {
            assertTrue(query, query.contains(part));
        }
        assertEquals("106", after(activity, activity.findViewById(R.id.gallery)::performClick,
                to(ImageSlidingActivity.class)).getStringExtra("memberId"));
    }

    /** RestaurantListing with the extras NewLandingActivity.CrouselAdapter1 sends for business 106. */
    private static RestaurantListing listing() {
        // Position 4 pairs with the "Any Distance" label, and the member_id and classType values
        // follow the javadoc's caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantListing.class)
                .putExtra("dayId", "" + DAY).putExtra("special_name", "Food & Beverage").putExtra("city_id", "1")
                .putExtra("cityName", "Port Alder").putExtra("distance", "Any Distance")
                .putExtra("selectedDistancePosition", 4).putExtra("classType", "Home").putExtra("member_id", "106");
        RestaurantListing activity = Robolectric.buildActivity(RestaurantListing.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The listing loads asynchronously, so this waits for rows before returning.
        Screens.waitFor(() -> list.getChildCount() > 0);
        return activity;
    }

    private static RestaurantListing search(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantListing.class)
                .putExtra("et", key).putExtra("city_id", "1").putExtra("special_id", "1").putExtra("dayId", "" + DAY);
        // Does not wait for rows, because the no-match case never fills any.
        return Robolectric.buildActivity(RestaurantListing.class, intent).setup().get();
    }

    /** Taps the first row: its hit is counted and Viewpager is started with the Hotel. */
    private static Intent openRow(StubServer server, RestaurantListing activity) {
        ListView list = activity.findViewById(R.id.listview);
        // The hit count is taken before the tap, so waiting for exactly before + 1 shows that the
        // tap recorded one hit.
        int before = server.hits("106", "1");
        Intent details = after(activity, () -> list.performItemClick(list.getChildAt(0), 0, 0), to(Viewpager.class));
        Screens.waitFor(() -> server.hits("106", "1") == before + 1);
        return details;
    }

    /** The row's fields, its two strip images and the strip's arrows on a detail_layout screen. */
    private static void detailsShown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        shows(root, "Quarry Hill Wine Bar", "$6 house wine", "5 Quarry Hill Road", "Port Alder, ", "Nova Scotia, ",
                "B3R 1E8", "5:00 PM - 12:00 AM");
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        // The strip fills asynchronously; two items are expected for this business.
        Screens.waitFor(() -> strip.getChildCount() == 2);
        assertEquals("House red", ((TextView) strip.getChildAt(0).findViewById(R.id.title_name)).getText().toString());
        assertEquals("House white", ((TextView) strip.getChildAt(1).findViewById(R.id.title_name)).getText().toString());
        // Right twice, then left once. The strip must still hold two children afterwards, so the
        // arrows scroll without adding or removing items.
        root.findViewById(R.id.arrowRight).performClick();
        root.findViewById(R.id.arrowRight).performClick();
        root.findViewById(R.id.arrowLeft).performClick();
        Screens.settle(200);
        assertEquals(2, strip.getChildCount());
    }
}
