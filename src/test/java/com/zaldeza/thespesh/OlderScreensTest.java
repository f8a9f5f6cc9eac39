/*
 * Exercises the older screens LandingActivity, NewLandingActivity, MainActivity and
 * SlidingMenuActivity against the stub server, and supplies helpers that other tests share.
 * after() empties the queue of recorded started intents, runs an action and waits for an intent
 * the predicate accepts. to() builds that predicate from a target class, and counted() adds a
 * check that the server's hit count rose by one. TODAY is computed from the clock, so the day
 * assertions follow the current weekday.
 */
package com.zaldeza.thespesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zaldeza.thespesh.slidingdrawer.HomeSlidingMenuActivity;
import com.zaldeza.thespesh.slidingdrawer.HomeTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import fr.rolandl.carousel.Carousel;
import me.crosswall.lib.coverflow.core.PagerContainer;
import stubserver.StubServer;

/** The older landing screens and SlidingMenuActivity, still reachable by intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * CALL and VIEW match implicit intents by action; to() matches explicit ones by class.
     */
    static final Predicate<Intent> CALL = i -> Intent.ACTION_CALL.equals(i.getAction());
    static final Predicate<Intent> VIEW = i -> Intent.ACTION_VIEW.equals(i.getAction());
    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
     * Sunday-first names below. For example, Wednesday is 4 and gives index 3.
     */
    static final int DAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    static final String TODAY = new String[] {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday"}[DAY];

    @Test
    public void landingActivitySpinnersBannersCoversHelpPrivacyLanguageAndList() throws Exception {
        StubServer server = Screens.server();
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The special spinner is returned to be used last, after the banner, cover and menu
        // checks.
        Spinner special = spinnersFilled(activity);
        tapBanner(server, activity.findViewById(R.id.pager));

        ViewPager covers = ((PagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
        // Waits until ten cover views exist; the first of them is tapped below.
        Screens.waitFor(() -> covers.getChildCount() == 10);
        assertFalse(covers.getClipToPadding()); // the side covers show beside the centre one
        // Because after() drops intents recorded earlier, only an intent started by this tap can
        // match.
        Intent detail = after(activity, covers.getChildAt(0).findViewById(R.id.image_cover)::performClick,
                to(CrouselBusinessDetail.class));
        // The "data" extra carries the business row as a JSON string.
        JSONObject row = new JSONObject(detail.getStringExtra("data"));
        assertEquals("101 Blue Harbour Grill", row.getString("member_id") + " " + row.getString("restaurant_name"));
        assertEquals(server.baseUrl() + "images/", detail.getStringExtra("imagepath"));

        helpPrivacyLanguageAndList(activity, special);
    }

    @Test
    public void newLandingActivitySpinnersBannersLogosHelpPrivacyLanguageAndList() throws Exception {
        StubServer server = Screens.server();
        NewLandingActivity activity = Robolectric.buildActivity(NewLandingActivity.class).setup().get();
        Spinner special = spinnersFilled(activity);
        tapBanner(server, activity.findViewById(R.id.pager));

        ViewGroup logos = (ViewGroup) ((Carousel) activity.findViewById(R.id.carousel)).getChildAt(0);
        // The logo count is tied to the server's business list rather than to a fixed number.
        assertEquals(server.data().getJSONArray("businesses").length(), logos.getChildCount());
        Screens.waitFor(() -> {
            for (int i = 0; i < logos.getChildCount(); i++) {
                ImageView logo = logos.getChildAt(i).findViewById(R.id.image);
                // A logo counts as loaded once its drawable's class is PicassoDrawable; the class
                // is matched by name as a string.
                if (!logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                    return false; // still the placeholder
                }
            }
            return true;
        });

        helpPrivacyLanguageAndList(activity, special);
    }

    @Test
    public void landingScreensChooseTheCityOfTheLocationFix() {
        Screens.server();
        // The geocoded locality "North Millbrook" differs from the expected entry "Millbrook", so
        // the screens cannot pick the city by exact name equality.
        Screens.locate(45.3650, -63.2800);
        HomeTest.Geocoded.locality = "North Millbrook";
        try {
            for (Class<? extends Activity> screen : List.of(LandingActivity.class, NewLandingActivity.class)) {
                Spinner city = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.cityspinner);
                Screens.waitFor(() -> city.getCount() == 4);
                assertEquals("Millbrook", city.getSelectedItem().toString());
            }
        } finally {
            // The locality is a static field, so it is reset in finally; otherwise a failed
            // assertion would leave it set for later tests.
            HomeTest.Geocoded.locality = null;
        }
    }

    @Test
    public void landingScreensWithAFixButNoGeocodedAddressStillShowTheBusinesses() {
        Screens.server();
        Screens.locate(45.3650, -63.2800); // the geocoder finds no address here
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        spinnersFilled(landing);
        // Ten cover pages still load, even though the fix gave no address.
        assertEquals(10, ((PagerContainer) landing.findViewById(R.id.pager_container)).getViewPager().getAdapter().getCount());
        NewLandingActivity newLanding = Robolectric.buildActivity(NewLandingActivity.class).setup().get();
        spinnersFilled(newLanding);
        assertEquals(10, ((ViewGroup) ((Carousel) newLanding.findViewById(R.id.carousel)).getChildAt(0)).getChildCount());
    }

    @Test
    public void bannerTimersStopWhenTheScreensAreDestroyed() {
        Screens.server();
        for (Class<? extends Activity> screen : List.of(MainActivity.class, LandingActivity.class, NewLandingActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            ((Spinner) controller.get().findViewById(screen == MainActivity.class ? R.id.spin1 : R.id.dayspinner)).setSelection(6);
            ViewPager pager = controller.get().findViewById(R.id.pager);
            Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3); // Saturday
            // The helper receives the controller as well as the pager, so it can drive the
            // screen's lifecycle itself.
            Screens.assertBannersStopWithTheScreen(controller, pager);
        }
    }

    @Test
    public void mainActivityDaySpinnerBannersAndQuadrants() throws Exception {
        StubServer server = Screens.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner day = activity.findViewById(R.id.spin1);
        assertEquals(TODAY, day.getSelectedItem());
        ViewPager pager = activity.findViewById(R.id.pager);
        Screens.waitFor(() -> pager.getAdapter() != null);
        day.setSelection(6); // Saturday: banners of 101, 103 and 106
        // The test also waits until the third hotel is the Saturday one, so the banner tap below
        // uses Saturday's reloaded data.
        Screens.waitFor(() -> pager.getAdapter().getCount() == 3
                && activity.hotels.get(2).getRestaurant_name().equals("Quarry Hill Wine Bar"));
        tapBanner(server, pager);

        // Quadrant views are found by their string tag. Tag "2" is the quadrant the test taps, and
        // it must arrive as the "SelectedQuadrant" extra.
        View northEast = activity.getWindow().getDecorView().findViewWithTag("2");
        Intent list = after(activity, northEast::performClick, to(HomeSlidingMenuActivity.class));
        assertEquals("2", list.getStringExtra("SelectedQuadrant"));
        assertEquals("Saturday", list.getStringExtra("getData"));
    }

    @Test
    public void slidingMenuActivityShowsListAndFilterDrawer() throws Exception {
        Screens.server();
        // Started with the extras (and GlobalClass lists) LandingActivity sent when it opened this screen.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        Spinner special = spinnersFilled(landing);
        // Captures the intent LandingActivity sends to HomeSlidingMenuActivity and retargets it,
        // so SlidingMenuActivity starts with the same extras.
        Intent intent = after(landing, () -> special.setSelection(1), to(HomeSlidingMenuActivity.class));
        intent.setClass(landing, SlidingMenuActivity.class);
        Screens.locate(44.6488, -63.5752); // the filter options are requested only with a location fix

        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.lvExp);
        Screens.waitFor(() -> Screens.texts(list).contains("Beer"));
        shows(list, "Blue Harbour Grill");

        TableLayout filters = activity.findViewById(R.id.tableLayout);
        Screens.waitFor(() -> filters.getChildCount() > 0);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation; the pause then lets the layout settle
        // before its state is read.
        drawer.openDrawer(GravityCompat.END, false);
        Screens.settle(300);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertTrue(Screens.texts(filters), Screens.texts(filters).startsWith("Drinks\nBeer\n")); // within 5 km
        // Tapping the "Beer" filter and then closing the drawer must leave the "filter" set in
        // "yourPrefsKey" holding exactly one entry, "4".
        byText(filters, "Beer").performClick();
        drawer.closeDrawer(GravityCompat.END, false);
        Screens.settle(300);
        assertEquals(Collections.singleton("4"),
                activity.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).getStringSet("filter", null));
    }

    /** Waits for the spinners; today is chosen and, without a location fix, Port Alder. */
    private static Spinner spinnersFilled(Activity activity) {
        Spinner city = activity.findViewById(R.id.cityspinner);
        Spinner special = activity.findViewById(R.id.specialspinner);
        // Both spinners must reach four entries; the assertions below need their contents loaded.
        Screens.waitFor(() -> city.getCount() == 4 && special.getCount() == 4);
        assertEquals(TODAY, ((Spinner) activity.findViewById(R.id.dayspinner)).getSelectedItem().toString());
        assertEquals("Port Alder", city.getSelectedItem().toString());
        assertEquals("Happy Hour", special.getItemAtPosition(1).toString());
        return special;
    }

    /** A banner page shows a business; a tap counts its hit and opens the dialog with its name. */
    private static void tapBanner(StubServer server, ViewPager pager) throws Exception {
        Screens.waitFor(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        String name = ((TextView) page.findViewById(R.id.hotelTv)).getText().toString();
        // Matches the page's shown name against each business's "name" to find its "member_id".
        // With several matches the last one wins, and with none the id stays empty.
        String member = "";
        JSONArray businesses = server.data().getJSONArray("businesses");
        for (int i = 0; i < businesses.length(); i++) {
            member = businesses.getJSONObject(i).getString("name").equals(name)
                    ? businesses.getJSONObject(i).getString("member_id") : member;
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        String memberId = member;
        // The count for hit type "1" is read before the tap and must rise by exactly one.
        int before = server.hits(memberId, "1");
        page.performClick();
        Screens.waitFor(() -> server.hits(memberId, "1") == before + 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) dialog.findViewById(R.id.hotelnameTv)).getText().toString());
        dialog.dismiss();
    }

    private static void helpPrivacyLanguageAndList(Activity activity, Spinner special) {
        after(activity, activity.findViewById(R.id.helpImageView)::performClick, to(Tour.class));
        after(activity, activity.findViewById(R.id.privacyImageView)::performClick, to(Privacy.class));
        // Picking a language changes the JVM default locale, which outlives this test, so the
        // original locale is restored in finally.
        Locale original = Locale.getDefault();
        try {
            byText(activity.getWindow().getDecorView(), "Language").performClick();
            Dialog languages = ShadowDialog.getLatestDialog();
            // Each radio choice must start the same activity class again. The same dialog object
            // is used for both choices.
            after(activity, languages.findViewById(R.id.radioSpanish)::performClick, to(activity.getClass()));
            assertEquals("es", Locale.getDefault().getLanguage());
            after(activity, languages.findViewById(R.id.radioEnglish)::performClick, to(activity.getClass()));
            assertEquals("en", Locale.getDefault().getLanguage());
        } finally {
            Locale.setDefault(original);
        }

        // Selecting position 1 of the special spinner opens the list. The five extras joined with
        // spaces must read today, city 1 "Port Alder" and special 1 "Happy Hour".
        Intent list = after(activity, () -> special.setSelection(1), to(HomeSlidingMenuActivity.class));
        assertEquals(TODAY + " 1 Port Alder 1 Happy Hour", list.getStringExtra("day") + " "
                + list.getStringExtra("city_id") + " " + list.getStringExtra("city_name") + " "
                + list.getStringExtra("id") + " " + list.getStringExtra("name"));
    }

    /** Forgets earlier started activities, acts, then waits for a started intent that matches. */
    static Intent after(Activity activity, Runnable action, Predicate<Intent> wanted) {
        // Each call to getNextStartedActivity removes one recorded intent, so looping until null
        // empties the queue. Only intents started by the action can be found afterwards.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop
        }
        action.run();
        Intent[] found = new Intent[1];
        Screens.waitFor(() -> {
            // Removes intents one by one until one matches or none are left. Intents that do not
            // match are discarded, so a later call cannot see them.
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = wanted.test(next) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A button that counts a hit for the business before it starts its intent. */
    static Intent counted(StubServer server, String member, Activity activity, View button, String hitType,
                          Predicate<Intent> wanted) {
        // The count is read before the click. Afterwards both the matching intent and a rise of
        // exactly one in the hit count are awaited.
        int before = server.hits(member, hitType);
        Intent started = after(activity, button::performClick, wanted);
        Screens.waitFor(() -> server.hits(member, hitType) == before + 1);
        return started;
    }

    static Predicate<Intent> to(Class<?> target) {
        // An intent with no component, such as one matched only by CALL or VIEW, never satisfies
        // this predicate.
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(target.getName());
    }

    static void shows(View root, String... texts) {
        // The shown texts are read once and each wanted text is checked as a substring; a failure
        // prints everything that was shown.
        String shown = Screens.texts(root);
        for (String text : texts) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }
    }

    static JSONObject get(StubServer server, String path) throws Exception {
        // Reads the whole body of a GET to the stub server and parses it as a UTF-8 JSON object. A
        // failed request or bad JSON throws.
        byte[] reply = new URL(server.baseUrl() + path).openStream().readAllBytes();
        return new JSONObject(new String(reply, StandardCharsets.UTF_8));
    }

    static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT, Android matches text case-insensitively as a substring. The
        // first match is returned, and get(0) throws when nothing matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
