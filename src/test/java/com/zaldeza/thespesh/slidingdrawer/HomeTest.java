/*
 * Tests the launcher DrawerMainActivity and its home content against the stub server. It covers
 * the spinners, the carousel and the sliding banners, opening the list, details and tour screens,
 * the banner dialog's actions, the location fallback, the drawer menu in each sign-in state, the
 * update dialogs and the language switch. Each test launches the screen through home(), which
 * waits until the server data has filled the city spinner, the banners and the carousel. Started
 * screens are read through next(), which polls and consumes one intent at a time. A Geocoder
 * shadow with static state lets a test choose the locality a location resolves to.
 */
package com.zaldeza.thespesh.slidingdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldeza.thespesh.GlobalClass;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Screens;
import com.zaldeza.thespesh.SpeshDetails;
import com.zaldeza.thespesh.Tour;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.login.SpeshSignin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import me.crosswall.lib.coverflow.core.PagerContainer;
import stubserver.StubServer;

/** The launcher DrawerMainActivity with HomeFragment, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Set before each test from Screens.server(); indexOf and the data checks read its JSON.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = Screens.server();
    }

    @Test
    public void startLoadsHomeFillsSpinnersShowsTodaysSlidingBannersAndFirstLaunchOpensTour() {
        // The test application is the app's own GlobalClass.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalClass);
        DrawerMainActivity home = home(Robolectric.buildActivity(DrawerMainActivity.class));
        // The first launch opens Tour.
        assertEquals(Tour.class.getName(), next(home).getComponent().getClassName());

        // City and special start with a "Select" placeholder; distance has none, and its first
        // item, < 10 Km, is the default.
        assertEquals(Arrays.asList("Select City", "Port Alder", "Millbrook", "Cedar Falls"), items(home, R.id.cityspinner));
        assertEquals(Arrays.asList("Select Special", "Happy Hour", "Lunch Special", "Dinner Deal"), items(home, R.id.specialspinner));
        assertEquals(Arrays.asList("< 10 Km", "Any Distance", "< 5 Km", "< 20 Km"), items(home, R.id.distancespinner));
        String screen = Screens.texts(home.getWindow().getDecorView());
        // The window's texts joined by line ends must include today's name, the default distance
        // and the special placeholder.
        assertTrue(screen, screen.contains(today() + "\n") && screen.contains("< 10 Km\n") && screen.contains("Select Special\n"));
        // The carousel holds 10 logos.
        assertEquals(10, carousel(home).getAdapter().getCount());

        // day runs from 0 for Sunday to 6 for Saturday; from Thursday (4) on, the third expected
        // banner is Quarry Hill Wine Bar, otherwise Riverside Brewhouse.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Set<String> expected = new HashSet<>(Arrays.asList("Blue Harbour Grill", "Lantern Wharf Seafood",
                day >= 4 ? "Quarry Hill Wine Bar" : "Riverside Brewhouse"));
        ViewPager banners = home.findViewById(R.id.pager);
        assertEquals(3, banners.getAdapter().getCount());
        // Moving to page 1 without animation makes the pager also lay out its neighbours 0 and 2,
        // so all three pages are children.
        banners.setCurrentItem(1, false);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            shown.add(((TextView) banners.getChildAt(i).findViewById(R.id.hotelTv)).getText().toString());
        }
        assertEquals(expected, shown);
        Set<Integer> pages = new HashSet<>();
        // Set.add is true only for a page not seen before, so the wait ends when the banners have
        // slid through three distinct pages.
        Screens.waitFor(() -> pages.add(banners.getCurrentItem()) && pages.size() == 3);

        // A later launch does not open the tour again.
        home(Robolectric.buildActivity(DrawerMainActivity.class));
        // The earlier Tour intent was already consumed, so null means the second launch started
        // nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bannersStopSlidingOnceTheHomeIsDestroyed() {
        ActivityController<DrawerMainActivity> controller = Robolectric.buildActivity(DrawerMainActivity.class);
        Screens.assertBannersStopWithTheScreen(controller, home(controller).findViewById(R.id.pager));
    }

    @Test
    public void choosingCityAndSpecialOpensTheListWithThatChoice() {
        DrawerMainActivity home = home(Robolectric.buildActivity(DrawerMainActivity.class));
        next(home); // Tour
        ((Spinner) home.findViewById(R.id.distancespinner)).setSelection(1);
        // Settling after each selection lets its listener run before the next one.
        Screens.settle(300);
        ((Spinner) home.findViewById(R.id.cityspinner)).setSelection(2);
        Screens.settle(300);
        // A city alone does not open the list; the special chosen below does.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((Spinner) home.findViewById(R.id.specialspinner)).setSelection(1);

        Intent list = next(home);
        assertEquals(HomeSlidingMenuActivity.class.getName(), list.getComponent().getClassName());
        List<Object> extras = new ArrayList<>();
        for (String key : new String[] {"day", "city_id", "city_name", "id", "name", "type", "selecteddistanceid",
                "selecteddistancename", "selectedcityposition", "selectedspecialposition"}) {
            extras.add(list.getExtras().get(key));
        }
        // The day is today's name, city position 2 is Millbrook with id 2, and special position 1
        // is Happy Hour with id 1 and type drink; distance position 1 (Any Distance) travels as id
        // 4, so the ids are not the positions.
        assertEquals(Arrays.asList(today(), "2", "Millbrook", "1", "Happy Hour", "drink", 4, "Any Distance", 2, 1), extras);
    }

    @Test
    public void bannerTapCountsHitAndOffersCallWebsiteMapCancel() throws Exception {
        DrawerMainActivity home = home(Robolectric.buildActivity(DrawerMainActivity.class));
        next(home); // Tour
        // The pager's first child, whatever business it shows; its name locates that business in
        // the server data.
        View page = ((ViewPager) home.findViewById(R.id.pager)).getChildAt(0);
        String name = ((TextView) page.findViewById(R.id.hotelTv)).getText().toString();
        JSONObject biz = server.data().getJSONArray("businesses").getJSONObject(indexOf("name", name));
        String id = biz.getString("member_id");
        // The hits recorded for this business under the "1" key before the tap.
        int before = server.hits(id, "1");

        page.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(name, ((TextView) dialog.findViewById(R.id.hotelnameTv)).getText().toString());
        assertEquals(((TextView) page.findViewById(R.id.commentTv)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.comment1Tv)).getText().toString());
        // The tap records exactly one more hit, which reaches the server only after some delay, so
        // it is awaited.
        Screens.waitFor(() -> server.hits(id, "1") == before + 1);

        dialog.findViewById(R.id.callbtn).performClick();
        Intent call = next(home);
        // The dial intent carries the business's mobile number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL + " tel:" + biz.getString("mobile"), call.getAction() + " " + call.getDataString());
        dialog.findViewById(R.id.websitebtn).performClick();
        assertEquals(biz.getString("url"), next(home).getDataString());
        dialog.findViewById(R.id.mapbtn).performClick();
        // The map link is a maps query with the address encoded by Uri.encode.
        assertEquals("http://maps.google.com/?q=" + android.net.Uri.encode(biz.getString("address")), next(home).getData().toString());
        dialog.findViewById(R.id.cancelbtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void carouselLogoOpensThatBusinessInDetailsOrSaysNoRecord() throws Exception {
        DrawerMainActivity home = home(Robolectric.buildActivity(DrawerMainActivity.class));
        next(home); // Tour
        ViewPager carousel = carousel(home);
        List<View> covers = new ArrayList<>();
        for (int i = 0; i < carousel.getChildCount(); i++) {
            covers.add(carousel.getChildAt(i));
        }
        // Children are sorted by their left edge because a ViewPager's child order need not match
        // its page order; position i then matches the business at i in the server list.
        covers.sort((a, b) -> Integer.compare(a.getLeft(), b.getLeft()));

        // 108 is in Millbrook, not in the chosen city (Port Alder): no record.
        covers.get(indexOf("member_id", "108")).findViewById(R.id.image_cover).performClick();
        // The no-record answer comes after a server reply, so the test polls for the alert with
        // that message.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No record found!!!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A missing record starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        covers.get(indexOf("member_id", "101")).findViewById(R.id.image_cover).performClick();
        Intent details = next(home);
        assertEquals(SpeshDetails.class.getName(), details.getComponent().getClassName());
        // SpeshDetails built from the captured intent must show business 101's name and address.
        Activity shown = Robolectric.buildActivity(SpeshDetails.class, details).setup().get();
        String screen = Screens.texts(shown.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Blue Harbour Grill\n") && screen.contains("12 Water Street\n"));
    }

    @Test
    public void locationFixChoosesTheGeocodedCityElseLocationOffDialogAndCityOne() {
        DrawerMainActivity noFix = home(Robolectric.buildActivity(DrawerMainActivity.class));
        // Without a location, the location-off alert appears and the city falls back to the first
        // one.
        assertNotNull(dialog(d -> d instanceof AlertDialog
                && "Location access disabled".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
        assertEquals("Port Alder", selected(noFix, R.id.cityspinner));

        // The shadow geocoder ignores these coordinates and answers with the locality set next.
        Screens.locate(45.3650, -63.2800);
        // Clears the first launch's dialogs, so the check below sees only this launch's.
        ShadowDialog.reset();
        // A locality that merely contains the city name still has to select Millbrook.
        Geocoded.locality = "North Millbrook";
        try {
            DrawerMainActivity withFix = home(Robolectric.buildActivity(DrawerMainActivity.class));
            assertNull(dialog(d -> d instanceof AlertDialog));
            assertEquals("Millbrook", selected(withFix, R.id.cityspinner));
            assertTrue(Screens.texts(withFix.getWindow().getDecorView()).contains("Millbrook\n"));
        } finally {
            // The static shadow state must be reset, or later tests in the same JVM would get this
            // locality.
            Geocoded.locality = null;
        }
    }

    @Test
    public void drawerFollowsSignInStateVersionEmailAndNotificationCount() {
        ActivityController<DrawerMainActivity> controller = Robolectric.buildActivity(DrawerMainActivity.class);
        DrawerMainActivity home = home(controller);
        next(home); // Tour
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.footer_item_1)).getText().toString());
        // The signed-out menu shows Sign In and hides Notifications and Favourites.
        assertEquals(Arrays.asList("Home", "Feedback", "Privacy policy", "Help", "Sign In"), visibleTitles(nav.getMenu()));
        // Signed out, the nav_logout item opens sign-in without asking.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(SpeshSignin.class.getName(), next(home).getComponent().getClassName());

        // The flags are written straight to preferences; pause and resume make the screen rebuild
        // its menu from them.
        AppConstant.saveDataWithKeyAndValue(home, "isLogin", "yes");
        AppConstant.saveDataWithKeyAndValue(home, "login_email", "tester@example.com");
        controller.pause().resume();
        assertEquals(Arrays.asList("Home", "Notifications", "Favourites", "Feedback", "Privacy policy", "Help", "Sign Out"),
                visibleTitles(nav.getMenu()));
        assertEquals("tester@example.com",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.textUserEmail)).getText().toString());

        // The count is read when the favourite_alert broadcast arrives; settling lets the receiver
        // run.
        AppConstant.saveNotoDataWithKeyAndValue(home, "noto_count", "2");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("favourite_alert"));
        Screens.settle(100);
        assertEquals("Notifications (2)", nav.getMenu().findItem(R.id.nav_notification).getTitle().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to sign out?", shadowOf(confirm).getMessage().toString());
        // Confirming stores isLogin as "null", finishes the home and opens sign-in.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
        assertEquals("null", AppConstant.getDataFromKey(home, "isLogin"));
        assertTrue(home.isFinishing());
        assertEquals(SpeshSignin.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void newerLiveVersionShowsUpdateDialogsWhoseButtonsAct() throws Exception {
        // The server's version entry is saved and restored in finally, so later tests see the
        // original.
        JSONObject saved = server.data().getJSONObject("app_version");
        try {
            // The live version 1.1 is above the app's 1.0 shown in the footer; it is not
            // mandatory, so the dialog offers Remind and no Exit.
            server.data().put("app_version", new JSONObject().put("version", "1.1").put("is_mandatory", "0"));
            DrawerMainActivity later = launchUntil(R.id.btnRemind);
            Dialog optional = dialog(d -> d.findViewById(R.id.btnRemind) != null);
            assertNull(optional.findViewById(R.id.btnExitFromApp));
            optional.findViewById(R.id.btnRemind).performClick();
            assertFalse(optional.isShowing());
            // Remind stores a nonzero time under date_remind_me_to_update in the app's preferences
            // and keeps the home open.
            assertTrue(later.getSharedPreferences("com.zaldeza.thespesh", 0).getLong("date_remind_me_to_update", 0) > 0);
            assertFalse(later.isFinishing());

            // A mandatory update shows a dialog that cannot be cancelled and offers an Exit
            // button.
            server.data().put("app_version", new JSONObject().put("version", "1.1").put("is_mandatory", "1"));
            DrawerMainActivity exit = launchUntil(R.id.btnExitFromApp);
            Dialog mandatory = dialog(d -> d.findViewById(R.id.btnExitFromApp) != null);
            assertFalse(shadowOf(mandatory).isCancelable());
            mandatory.findViewById(R.id.btnExitFromApp).performClick();
            assertTrue(exit.isFinishing());

            // A third launch checks the Update Now button of the mandatory dialog.
            DrawerMainActivity update = launchUntil(R.id.btnExitFromApp);
            dialog(d -> d.findViewById(R.id.btnExitFromApp) != null).findViewById(R.id.btnNow).performClick();
            // Update Now opens the store page for this package and stores isUpdateAvailable as
            // "no".
            assertEquals("market://details?id=com.zaldeza.thespesh", next(update).getDataString());
            assertEquals("no", update.getSharedPreferences("com.zaldeza.thespesh", 0).getString("isUpdateAvailable", ""));
        } finally {
            server.data().put("app_version", saved);
        }
    }

    @Test
    public void languageDialogRelaunchesTheHomeInSpanishOrEnglish() {
        // The default locale is restored afterwards, in case the language switch changed it, so
        // the tests that follow are unaffected.
        Locale before = Locale.getDefault();
        try {
            DrawerMainActivity home = home(Robolectric.buildActivity(DrawerMainActivity.class));
            next(home); // Tour
            DrawerMainActivity spanish = relaunchIn(home, R.id.radioSpanish);
            String screen = Screens.texts(spanish.getWindow().getDecorView());
            // Both texts come from the Spanish resources.
            assertTrue(screen, screen.contains("Especiales del Día\n") && screen.contains("Seleccione especial\n"));
            DrawerMainActivity english = relaunchIn(spanish, R.id.radioEnglish);
            screen = Screens.texts(english.getWindow().getDecorView());
            assertTrue(screen, screen.contains("Daily Specials\n") && screen.contains("Select Special\n"));
        } finally {
            Locale.setDefault(before);
        }
    }

    // ---- helpers ----

    /**
     * Geocoder for all tests (robolectric.properties shadows=): Robolectric's keeps addresses per
     * instance and the app builds its own. One address with the locality (and a line) set here, else none.
     */
    @Implements(Geocoder.class)
    public static class Geocoded {
        /**
         * Read by every Geocoder instance through the shadow; null means no address is returned.
         */
        public static String locality;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> out = new ArrayList<>();
            if (locality != null) {
                Address address = new Address(Locale.getDefault());
                address.setLocality(locality);
                // Fills the first address line as "<locality>, Nova Scotia".
                address.setAddressLine(0, locality + ", Nova Scotia");
                out.add(address);
            }
            return out;
        }
    }

    /** Taps Language, picks a language and starts the screen the app relaunches, once its data is in. */
    private static DrawerMainActivity relaunchIn(DrawerMainActivity home, int radioId) {
        // Searches the whole window depth-first for a view whose text is Language.
        findByText(home.getWindow().getDecorView(), "Language").performClick();
        // Clicking the radio button alone applies the choice, with no confirm button.
        ShadowDialog.getLatestDialog().findViewById(radioId).performClick();
        assertTrue(home.isFinishing());
        Intent again = next(home);
        assertEquals(DrawerMainActivity.class.getName(), again.getComponent().getClassName());
        // The relaunch is built from the captured intent so its extras reach the new screen, and
        // home() waits for its data.
        return home(Robolectric.buildActivity(DrawerMainActivity.class, again));
    }

    /** Starts the launcher and waits until its update dialog (the one holding the given button) shows. */
    private static DrawerMainActivity launchUntil(int buttonId) {
        // Clears dialogs from earlier launches so the wait below cannot match a stale one.
        ShadowDialog.reset();
        DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        // The update check answers after a delay, so the test polls until a showing dialog holds
        // the given button.
        Screens.waitFor(() -> dialog(d -> d.findViewById(buttonId) != null) != null);
        return home;
    }

    /** A shown dialog that matches, or null. */
    private static Dialog dialog(Predicate<Dialog> match) {
        // getShownDialogs also lists dialogs that have since closed, hence the isShowing check;
        // the first match in that list is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && match.test(d)) {
                return d;
            }
        }
        return null;
    }

    /** Starts the screen and waits for its cities, specials, carousel and banners. */
    private static DrawerMainActivity home(ActivityController<DrawerMainActivity> controller) {
        DrawerMainActivity home = controller.setup().get();
        Spinner cities = home.findViewById(R.id.cityspinner);
        ViewPager banners = home.findViewById(R.id.pager);
        // Four items means the placeholder plus the three server cities; a selected position above
        // 0 means a city has been chosen, by location or by fallback.
        Screens.waitFor(() -> cities.getCount() == 4 && cities.getSelectedItemPosition() > 0
                && banners.getAdapter() != null && carousel(home).getAdapter() != null);
        // A short settle after the data arrives lets follow-up work finish before the test reads
        // any views.
        Screens.settle(200);
        return home;
    }

    private static ViewPager carousel(Activity home) {
        // The carousel pager sits inside the PagerContainer and has no view id of its own.
        return ((PagerContainer) home.findViewById(R.id.pager_container)).getViewPager();
    }

    private static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        // Screens are often started after a server reply, so this polls; the intent is removed
        // from the queue, so each call returns the next start.
        Screens.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String today() {
        // Uses the same index rule as DAYS.
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static List<String> items(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // String.valueOf turns each item, including a null one, into text.
            out.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return out;
    }

    private static String selected(Activity activity, int spinnerId) {
        // With no selection this returns "null".
        return String.valueOf(((Spinner) activity.findViewById(spinnerId)).getSelectedItem());
    }

    private static List<String> visibleTitles(Menu menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are skipped, so the list shows what the user sees for the current
            // sign-in state.
            if (item.isVisible()) {
                out.add(item.getTitle().toString());
            }
        }
        return out;
    }

    /** Position of a business in the server's list (the carousel's order). */
    private int indexOf(String key, String value) throws Exception {
        JSONArray list = server.data().getJSONArray("businesses");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return i;
            }
        }
        throw new AssertionError("no " + key + " " + value);
    }

    private static View findByText(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Returns the first match found depth-first, or null after all children are
                // searched.
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
