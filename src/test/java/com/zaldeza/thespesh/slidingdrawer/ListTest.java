/*
 * Robolectric tests for the list screen, plus static helpers that other screen tests reuse.
 * listIntent fills the application's city and special lists from the stub server's data and builds
 * the launch intent. openList starts the activity and returns once the category list or the
 * no-records text is shown. The remaining helpers find views by walking the view tree, drive the
 * spinners, filter drawer and groups, and read what the screen shows. Every test calls
 * Screens.server() first, because listIntent reads that server's data and the screen loads its
 * businesses from it.
 */
package com.zaldeza.thespesh.slidingdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldeza.thespesh.GlobalClass;
import com.zaldeza.thespesh.ImageSlidingActivity;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Screens;
import com.zaldeza.thespesh.SpeshDetails;
import com.zaldeza.thespesh.TwoWayGridActivity;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.favourite.FavouriteGridActivity;
import com.zaldeza.thespesh.model.CityVo;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.model.SpecialVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import stubserver.StubServer;

/** The list screen (HomeSlidingMenuActivity hosting ExpandbleListViewFragment). Helpers shared with MapTest, SearchGridTest. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    /** What HomeFragment.gotothenextpage stores (city and special lists, placeholder first) and sends. */
    public static Intent listIntent(String day, String cityId, String specialId, int distanceId, String distanceName)
            throws Exception {
        // Both lists start with a placeholder whose id is "0", so a server entry's index here is
        // one more than its index in the server array. If the server's first city has id "1", it
        // gets selectedcityposition 1, which lines it up with the spinner row that shows it.
        GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
        // The day id must parse as an int, otherwise parseInt throws NumberFormatException before
        // anything is stored.
        Intent intent = new Intent(app, HomeSlidingMenuActivity.class).putExtra("day", day)
                .putExtra("selecteddayposition", Integer.parseInt(AppConstant.getDayId(day)))
                .putExtra("selecteddistancename", distanceName).putExtra("selecteddistanceid", distanceId);
        JSONArray c = new JSONArray().put(new JSONObject().put("id", "0").put("name", app.getString(R.string.select_city)));
        JSONArray s = new JSONArray().put(new JSONObject().put("id", "0").put("name", app.getString(R.string.select_special)));
        JSONObject world = Screens.server().data();
        // Each server city and special is appended after the placeholder, in server order.
        for (int i = 0; i < world.getJSONArray("cities").length(); i++) c.put(world.getJSONArray("cities").get(i));
        for (int i = 0; i < world.getJSONArray("specials").length(); i++) s.put(world.getJSONArray("specials").get(i));
        List<CityVo> cities = new ArrayList<>();
        for (int i = 0; i < c.length(); i++) {
            cities.add(new CityVo());
            cities.get(i).setCity_id(c.getJSONObject(i).getString("id"));
            cities.get(i).setCity_name(c.getJSONObject(i).getString("name"));
            // If no id matches, no city extras are added at all. If two entries share the id, the
            // later putExtra overwrites the earlier one, so the last match wins.
            if (cities.get(i).getCity_id().equals(cityId)) {
                intent.putExtra("city_id", cityId).putExtra("city_name", cities.get(i).getCity_name()).putExtra("selectedcityposition", i);
            }
        }
        List<SpecialVO> specials = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            specials.add(new SpecialVO());
            specials.get(i).setId(s.getJSONObject(i).getString("id"));
            specials.get(i).setName(s.getJSONObject(i).getString("name"));
            // optString with a null fallback gives specials that have no "type" key a null type,
            // and that null is what goes into the "type" extra.
            specials.get(i).setType(s.getJSONObject(i).optString("type", null));
            if (specials.get(i).getId().equals(specialId)) {
                intent.putExtra("id", specialId).putExtra("name", specials.get(i).getName())
                        .putExtra("type", specials.get(i).getType()).putExtra("selectedspecialposition", i);
            }
        }
        // The lists are stored on the shared application object, so listIntent must run before the
        // activity is built. A later call replaces the lists for every screen opened after it.
        app.setCitydataSource(cities);
        app.setSpecialdataSource(specials);
        return intent;
    }

    /** Port Alder, Happy Hour, Monday, "< 10 Km": Beer (Blue Harbour Grill, Maple Row Tavern), Wine, Cocktails. */
    public static HomeSlidingMenuActivity openList() throws Exception {
        // Defaults: Monday, city id "1", special id "1", distance id 1 named "< 10 Km".
        return openList(listIntent("Monday", "1", "1", 1, "< 10 Km"));
    }

    public static HomeSlidingMenuActivity openList(Intent intent) {
        return openList(Robolectric.buildActivity(HomeSlidingMenuActivity.class, intent));
    }

    public static HomeSlidingMenuActivity openList(ActivityController<HomeSlidingMenuActivity> controller) {
        // setup() takes the activity through create, start and resume. The window focus change
        // follows, as when the window becomes visible.
        HomeSlidingMenuActivity activity = controller.setup().windowFocusChanged(true).get();
        ExpandableListView list = activity.findViewById(R.id.lvExp);
        View none = activity.findViewById(R.id.txtNoRecord);
        // The wait ends when the adapter exists and more than one row view is laid out, or when
        // the no-records text is visible. Because of the second case, openList also returns for an
        // empty list.
        Screens.waitFor(() -> (list.getExpandableListAdapter() != null && list.getChildCount() > 1)
                || none.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Depth-first, parent before children: matching views are appended to the caller's list in
     * that order, and the same list is returned so calls can chain.
     */
    public static List<View> all(View view, Predicate<View> test, List<View> into) {
        if (test.test(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), test, into);
        }
        return into;
    }

    /** The card (RecyclerView item) showing this business name. */
    public static View card(Activity screen, String name) {
        // The first name label in tree order wins. get(0) throws IndexOutOfBoundsException when no
        // card shows the name.
        View item = all(screen.getWindow().getDecorView(),
                v -> v.getId() == R.id.hotelTv && ((TextView) v).getText().toString().equals(name), new ArrayList<>()).get(0);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        return item;
    }

    public static int heart(Activity screen, String name) {
        // Returns the drawable resource id the favourite icon was inflated from, read through
        // Robolectric's shadow. The tests compare it with R.drawable.heart_symbol_fill.
        return shadowOf(((ImageView) card(screen, name).findViewById(R.id.action_favourite)).getDrawable()).getCreatedFromResId();
    }

    public static String texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** True when the screen shows these lines in this order (other lines may come between). */
    public static boolean shows(Activity activity, String... lines) {
        // A greedy in-order match on whole lines. With the screen lines "A", "X", "B", the call
        // shows("A", "B") moves next from 0 to 1 at A, stays at X, then reaches 2 at B and returns
        // true. The call shows("B", "A") stops at 1 and returns false.
        int next = 0;
        for (String line : texts(activity).split("\n")) {
            if (next < lines.length && line.equals(lines[next])) next++;
        }
        return next == lines.length;
    }

    /**
     * A card's actions: the card opens SpeshDetails with its Hotel (returned), share sends its name, and gallery,
     * call, map and web open theirs (opened, in that order), each counting its hit on the server.
     */
    public static Intent checkCardActions(Activity screen, String name, String memberId, String... opened) {
        StubServer server = Screens.server();
        Screens.waitFor(() -> texts(screen).contains(name));
        card(screen, name).performClick();
        // getNextStartedActivity takes the oldest started intent off Robolectric's queue. Because
        // of that, every click here must be checked before the next click.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpeshDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(memberId, ((Hotel) details.getSerializableExtra("hotelDetails")).getMemberId());
        card(screen, name).findViewById(R.id.action_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual share intent, and the text must start with the business
        // name followed by a newline.
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(name + "\n"));
        // These parallel arrays pair each button with its hit type: gallery with "3", call with
        // "4", map with "2" and web with "5". The gallery is checked by the class of the activity
        // it starts. The others are checked by their data URI against opened[i - 1], so opened
        // needs at least three entries or the loop throws.
        int[] buttons = {R.id.galeryiv, R.id.calliv, R.id.mapiv, R.id.webiv};
        String[] hitTypes = {"3", "4", "2", "5"};
        for (int i = 0; i < buttons.length; i++) {
            String type = hitTypes[i];
            // The count is read before the click, so the wait can require exactly one new hit of
            // this type for this member.
            int before = server.hits(memberId, type);
            card(screen, name).findViewById(buttons[i]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(i == 0 ? ImageSlidingActivity.class.getName() : opened[i - 1],
                    i == 0 ? started.getComponent().getClassName() : started.getDataString());
            Screens.waitFor(() -> server.hits(memberId, type) == before + 1);
        }
        return details;
    }

    private static List<CheckBox> options(HomeSlidingMenuActivity activity) {
        List<CheckBox> boxes = new ArrayList<>();
        // Only the check boxes inside the filter table are collected, in view-tree order.
        for (View box : all(activity.findViewById(R.id.tableLayout), v -> v instanceof CheckBox, new ArrayList<>())) {
            boxes.add((CheckBox) box);
        }
        return boxes;
    }

    private static boolean optionsAre(HomeSlidingMenuActivity activity, String... names) {
        TreeSet<String> shown = new TreeSet<>();
        for (CheckBox box : options(activity)) shown.add(box.getText().toString());
        // Compared as sorted sets, so order and repeats are ignored: names "Beer", "Beer" match a
        // drawer whose only option is Beer. List.of throws on a null name.
        return shown.equals(new TreeSet<>(List.of(names)));
    }

    private static void setDrawer(HomeSlidingMenuActivity activity, boolean open) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening goes through the filter menu button, as a user would open it. Closing calls the
        // DrawerLayout directly.
        if (open) {
            activity.findViewById(R.id.menu_filter).performClick();
        } else {
            drawer.closeDrawer(Gravity.END);
        }
        Screens.waitFor(() -> {
            // computeScroll moves the drawer animation forward on each check. Closing waits on
            // !isDrawerVisible, so the wait ends only when the drawer is fully off screen, not
            // merely when it starts to close.
            drawer.computeScroll();
            return open ? drawer.isDrawerOpen(Gravity.END) : !drawer.isDrawerVisible(Gravity.END);
        });
    }

    public static void tapGroup(HomeSlidingMenuActivity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.lvExp);
        // The flat position counts every group and expanded child row above this group. For
        // example, group 1 sits at flat position 3 when group 0 is expanded with two children.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.setSelection(flat);
        Screens.waitFor(() -> list.getFirstVisiblePosition() <= flat && flat <= list.getLastVisiblePosition());
        // getChildAt indexes only the rows on screen, so the flat position is shifted by the first
        // visible one. With flat position 5 and first visible position 3, the click goes to child
        // 2.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
    }

    /** Selects as a tap does: the listener fires once, on layout (Robolectric's setSelection(i) also fires it at once, loading twice). */
    public static void select(HomeSlidingMenuActivity activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // If no item has the text, the selection is left alone. If several items have it, the
            // last one is selected.
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) spinner.setSelection(i, false);
        }
    }

    private static int groups(HomeSlidingMenuActivity activity) {
        // Throws NullPointerException when the list has no adapter yet.
        return ((ExpandableListView) activity.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void categoriesWithTheFirstOpenOrNoRecords() throws Exception {
        Screens.server();
        HomeSlidingMenuActivity activity = openList();
        Screens.waitFor(() -> shows(activity, "Port Alder", "Monday", "Happy Hour", "< 10 Km",
                "Beer", "Blue Harbour Grill", "Maple Row Tavern", "$4 draft pints from 4 to 7 pm"));
        // The three default categories are Beer, Wine and Cocktails, with Beer listed first.
        assertEquals(3, groups(activity));

        // City id "3" with the same day, special and distance has no businesses. The screen shows
        // its name and the no-records text and hides the list.
        HomeSlidingMenuActivity empty = openList(listIntent("Monday", "3", "1", 1, "< 10 Km"));
        Screens.waitFor(() -> shows(empty, "Cedar Falls", "No records found!"));
        assertEquals(View.GONE, empty.findViewById(R.id.lvExp).getVisibility());
    }

    @Test
    public void openAnotherCategoryLoadsItsBusinesses() throws Exception {
        Screens.server();
        HomeSlidingMenuActivity activity = openList();
        ExpandableListView list = activity.findViewById(R.id.lvExp);
        // Opening Wine (group 1) loads its businesses. The Beer businesses disappear, so only the
        // group just opened shows its rows.
        tapGroup(activity, 1);
        Screens.waitFor(() -> shows(activity, "Quarry Hill Wine Bar", "$6 house wine"));
        assertTrue(list.isGroupExpanded(1));
        assertFalse(texts(activity).contains("Blue Harbour Grill"));
    }

    @Test
    public void changingDayCitySpecialOrDistanceReloadsListAndOptions() throws Exception {
        Screens.server();
        // The location permission and a fixed position together make the distance spinner filter
        // by real distance. "Any Distance" (id 4) keeps all three categories.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Screens.locate(44.6488, -63.5752); // the Port Alder centre, so the distance choice narrows the list
        HomeSlidingMenuActivity activity = openList(listIntent("Monday", "1", "1", 4, "Any Distance"));
        assertEquals(3, groups(activity));

        select(activity, R.id.distancespinner, "< 5 Km"); // id 0: only Blue Harbour Grill (0.8 km) stays
        Screens.waitFor(() -> optionsAre(activity, "Beer") && groups(activity) == 1);
        Screens.waitFor(() -> shows(activity, "Beer", "Blue Harbour Grill"));
        assertFalse(texts(activity).contains("Maple Row Tavern"));

        select(activity, R.id.distancespinner, "< 10 Km"); // Quarry Hill Wine Bar (14 km) drops out
        // Both the drawer options and the groups must change, so the filter choices are reloaded
        // along with the list.
        Screens.waitFor(() -> optionsAre(activity, "Beer", "Cocktails") && groups(activity) == 2);
        Screens.waitFor(() -> shows(activity, "Beer", "Blue Harbour Grill", "Maple Row Tavern"));

        // The distance stays at "< 10 Km"; changing the special replaces the categories with those
        // of Dinner Deal.
        select(activity, R.id.specialspinner, "Dinner Deal");
        Screens.waitFor(() -> optionsAre(activity, "Seafood") && groups(activity) == 1);
        Screens.waitFor(() -> shows(activity, "Seafood", "Lantern Wharf Seafood"));
        assertFalse(texts(activity).contains("Saltmarsh Kitchen"));

        select(activity, R.id.dayspinner, "Saturday");
        Screens.waitFor(() -> optionsAre(activity, "Burgers", "Pizza", "Seafood"));
        Screens.waitFor(() -> shows(activity, "Burgers", "Northgate Burger Co."));

        select(activity, R.id.cityspinner, "Millbrook");
        // In this city the list is empty and the drawer has no options left.
        Screens.waitFor(() -> texts(activity).contains("No records found!") && options(activity).isEmpty());
    }

    @Test
    public void filterDrawerNarrowsTheListAndNoneCheckedRestoresIt() throws Exception {
        Screens.server();
        HomeSlidingMenuActivity activity = openList();
        setDrawer(activity, true);
        Screens.waitFor(() -> optionsAre(activity, "Beer", "Wine", "Cocktails"));
        List<CheckBox> boxes = options(activity);
        // Every box except Beer gets checked, so Wine and Cocktails become the filter and exactly
        // two groups remain.
        for (CheckBox box : boxes) {
            if (!box.getText().toString().equals("Beer")) box.performClick();
        }
        setDrawer(activity, false);
        Screens.waitFor(() -> shows(activity, "Wine", "Quarry Hill Wine Bar"));
        assertEquals(2, groups(activity));
        assertFalse(texts(activity).contains("Beer"));

        setDrawer(activity, true);
        // Each checked box is unchecked. With nothing checked, the filter is lifted and all three
        // groups come back.
        for (CheckBox box : boxes) {
            if (box.isChecked()) box.performClick();
        }
        setDrawer(activity, false);
        Screens.waitFor(() -> shows(activity, "Beer", "Blue Harbour Grill"));
        assertEquals(3, groups(activity));
    }

    @Test
    public void filterDrawerStillNarrowsTheListAfterTheScreenIsRecreated() throws Exception {
        Screens.server();
        ActivityController<HomeSlidingMenuActivity> controller = Robolectric.buildActivity(HomeSlidingMenuActivity.class,
                listIntent("Monday", "1", "1", 1, "< 10 Km")).setup();
        // recreate() replaces the activity as a configuration change does. The filter must still
        // work on the new instance: checking only Wine leaves one group.
        HomeSlidingMenuActivity activity = controller.recreate().windowFocusChanged(true).get();
        Screens.waitFor(() -> shows(activity, "Beer", "Blue Harbour Grill"));
        setDrawer(activity, true);
        Screens.waitFor(() -> optionsAre(activity, "Beer", "Wine", "Cocktails"));
        for (CheckBox box : options(activity)) {
            if (box.getText().toString().equals("Wine")) box.performClick();
        }
        setDrawer(activity, false);
        Screens.waitFor(() -> groups(activity) == 1 && shows(activity, "Wine", "Quarry Hill Wine Bar"));
    }

    @Test
    public void searchSuggestsAfterOneLetterAndOpensTheGrid() throws Exception {
        Screens.server();
        HomeSlidingMenuActivity activity = openList();
        AutoCompleteTextView search = activity.findViewById(R.id.searchAutoComplete);
        Screens.waitFor(() -> search.getAdapter() != null);
        // Robolectric leaves the window hidden to its views (ViewRootImpl app visibility false), and a
        // hidden window gets no dropdown: make it visible as the window manager does.
        search.getViewRootImpl().dispatchAppVisibility(true);
        search.requestFocus();
        search.setText("Q");
        Screens.waitFor(search::isPopupShowing);
        // A single letter is enough to show suggestions, and "Q" matches only one business.
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("Quarry Hill Wine Bar", search.getAdapter().getItem(0));

        search.setText("Quarry Hill");
        activity.findViewById(R.id.srchbtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwoWayGridActivity.class.getName(), next.getComponent().getClassName());
        // The grid gets the typed text as item_name, along with the list's city, special and day
        // ids, all as String extras.
        String[][] extras = {{"event_type", "search"}, {"item_name", "Quarry Hill"}, {"city_id", "1"},
                {"special_id", "1"}, {"selecteddayId", "1"}};
        for (String[] extra : extras) assertEquals(extra[1], next.getStringExtra(extra[0]));
    }

    /** The list's reload broadcast comes from the details screen in front: heard once while the list is behind it, resumed twice or not; not once closed. */
    @Test
    public void theListHearsAFavouriteChangeOnceUntilItCloses() throws Exception {
        Screens.server();
        ActivityController<HomeSlidingMenuActivity> list = Robolectric.buildActivity(HomeSlidingMenuActivity.class,
                listIntent("Monday", "1", "1", 1, "< 10 Km"));
        Object fragment = openList(list).getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Pausing and stopping the list leaves its receiver registered, so a broadcast sent while
        // another screen is in front still reaches it.
        list.pause().stop();
        assertEquals(1, Screens.registrations(fragment));
        // A second resume and stop cycle must not add a second registration.
        list.restart().start().resume().pause().stop();
        assertEquals(1, Screens.registrations(fragment));
        // Destroying the activity must remove the registration.
        list.destroy();
        assertEquals(0, Screens.registrations(fragment));
    }

    @Test
    public void favouritesButtonOpensFavouritesOrAsksToSignIn() throws Exception {
        Screens.server();
        HomeSlidingMenuActivity signedOut = openList();
        // Signed out, the favourites button shows the sign-in alert and starts nothing.
        signedOut.findViewById(R.id.help).performClick();
        assertEquals(signedOut.getString(R.string.fav_signin),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(signedOut).getNextStartedActivity());

        // After sign-in, a newly opened list sends the same button to FavouriteGridActivity.
        Screens.signInFreshUser(RuntimeEnvironment.getApplication());
        HomeSlidingMenuActivity signedIn = openList();
        signedIn.findViewById(R.id.help).performClick();
        assertEquals(FavouriteGridActivity.class.getName(),
                shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void businessCardActions() throws Exception {
        StubServer server = Screens.server();
        // The returned app id is what the stub server stores favourites under.
        String appId = Screens.signInFreshUser(RuntimeEnvironment.getApplication());
        HomeSlidingMenuActivity activity = openList();
        // The call, map and web URIs follow the order the helper clicks them in.
        checkCardActions(activity, "Blue Harbour Grill", "101", "tel:19025550101",
                "http://maps.google.com/?q=12%20Water%20Street%2BPort%20Alder%2BNova%20Scotia%2BCanada",
                "http://blueharbourgrill.example.com/");

        // The first tap fills the heart and records the favourite on the server. The second tap
        // shows the removal toast and clears it.
        card(activity, "Blue Harbour Grill").findViewById(R.id.action_favourite).performClick();
        Screens.waitFor(() -> heart(activity, "Blue Harbour Grill") == R.drawable.heart_symbol_fill);
        assertTrue(server.isFavourite(appId, "101"));
        card(activity, "Blue Harbour Grill").findViewById(R.id.action_favourite).performClick();
        Screens.waitFor(() -> activity.getString(R.string.remove_fav_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.isFavourite(appId, "101"));
    }
}
