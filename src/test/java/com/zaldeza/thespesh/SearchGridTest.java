/*
 * Tests TwoWayGridActivity as the list screen's search opens it. openGrid types the text into the
 * list's search box, clicks search, and builds the grid from the intent that click started. It
 * then waits until the card named NAME appears. The tests check the result count, the card's call,
 * map and website intents, favourite toggling on the stub server and on the heart drawable, how
 * long the grid's favourite receiver stays registered, and two favourite requests in flight at
 * once. Tests that toggle favourites first sign in a fresh user, so member 106 starts out as no
 * favourite of that user.
 */
package com.zaldeza.thespesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.slidingdrawer.HomeSlidingMenuActivity;
import com.zaldeza.thespesh.slidingdrawer.ListTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** TwoWayGridActivity's search results, their card actions and favourites. */
@RunWith(RobolectricTestRunner.class)
public class SearchGridTest {
    /**
     * The only business that "Quarry Hill" matches. It is member 106 in the server checks.
     */
    private static final String NAME = "Quarry Hill Wine Bar";

    /** The grid started with the intent the list's search button sends for this text (Port Alder, Happy Hour, Monday). */
    private static ActivityController<TwoWayGridActivity> openGrid(String text) throws Exception {
        HomeSlidingMenuActivity list = ListTest.openList();
        ((TextView) list.findViewById(R.id.searchAutoComplete)).setText(text);
        list.findViewById(R.id.srchbtn).performClick();
        // The grid gets exactly the intent and extras the search button sent.
        Intent search = shadowOf(list).getNextStartedActivity();
        ActivityController<TwoWayGridActivity> grid = Robolectric.buildActivity(TwoWayGridActivity.class, search).setup();
        // The results come from the stub server on another thread, so the test waits until the
        // card is rendered.
        Screens.waitFor(() -> ListTest.texts(grid.get()).contains(NAME));
        return grid;
    }

    /**
     * The toast is the signal that the favourite reply was handled. Waiting for the given text
     * tells an add, a remove and an error apart.
     */
    private static void tapHeartAndWaitFor(TwoWayGridActivity grid, String toast) {
        ListTest.card(grid, NAME).findViewById(R.id.action_favourite).performClick();
        Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchGridShowsTheMatches() throws Exception {
        Screens.server();
        TwoWayGridActivity grid = openGrid("Quarry Hill").get();
        assertTrue(ListTest.shows(grid, "Quarry Hill", NAME, "$6 house wine"));
        // Exactly one card, so the search does not also match other businesses.
        assertEquals(1, ((RecyclerView) grid.findViewById(R.id.recyclerView_grid)).getAdapter().getItemCount());
    }

    @Test
    public void gridCardActionsAndAFavouriteChangeReloadsIt() throws Exception {
        StubServer server = Screens.server();
        // The new user has no favourites, which the empty-heart check before the details screen
        // relies on.
        String appId = Screens.signInFreshUser(RuntimeEnvironment.getApplication());
        TwoWayGridActivity grid = openGrid("Quarry Hill").get();
        // Checks the card's call, map and website intents for member 106, and returns the intent
        // that opens the details screen.
        Intent details = ListTest.checkCardActions(grid, NAME, "106", "tel:19025550106",
                "http://maps.google.com/?q=5%20Quarry%20Hill%20Road%2BPort%20Alder%2BNova%20Scotia%2BCanada",
                "http://quarryhillwine.example.com/");
        // The details intent marks the grid as the screen that opened it.
        assertEquals("two_way_grid", details.getStringExtra("item_action"));

        // The favourite changes in the details screen; leaving it reloads the two-word search with the filled heart.
        assertEquals(R.drawable.heart_symbol_120x120, ListTest.heart(grid, NAME));
        SpeshDetails screen = Robolectric.buildActivity(SpeshDetails.class, details).setup().get();
        screen.findViewById(R.id.address_map).performClick();
        // The details screen's map query differs from the card's: a ", " follows the city and the
        // province, encoded as %2C%20.
        assertEquals("http://maps.google.com/?q=5%20Quarry%20Hill%20Road%2BPort%20Alder%2C%20%2BNova%20Scotia%2C%20%2BCanada",
                shadowOf(screen).getNextStartedActivity().getDataString());
        View favourite = screen.findViewById(R.id.favorite);
        // The heart is driven by touch events, so a down/up pair is dispatched rather than
        // performClick.
        favourite.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        favourite.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.waitFor(() -> screen.getString(R.string.success_fav_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.isFavourite(appId, "106"));
        // Leaving the details screen makes the grid reload, and only after that does its heart
        // show the filled drawable.
        screen.findViewById(R.id.menu_back).performClick();
        Screens.waitFor(() -> ListTest.heart(grid, NAME) == R.drawable.heart_symbol_fill);
    }

    /** The details screen in front sends the reload broadcast: heard once while the grid is behind it, resumed twice or not; not once closed. */
    @Test
    public void theGridHearsAFavouriteChangeOnceUntilItCloses() throws Exception {
        Screens.server();
        // Stopped behind another screen, the grid keeps exactly one registration of its receiver.
        ActivityController<TwoWayGridActivity> grid = openGrid("Quarry Hill").pause().stop();
        assertEquals(1, Screens.registrations(grid.get()));
        // A further restart/resume cycle must not register the receiver a second time.
        grid.restart().start().resume().pause().stop();
        assertEquals(1, Screens.registrations(grid.get()));
        // Destroying the grid removes its registration.
        grid.destroy();
        assertEquals(0, Screens.registrations(grid.get()));
    }

    @Test
    public void favouriteToggleShowsAddRemoveAndErrorReplies() throws Exception {
        StubServer server = Screens.server();
        String appId = Screens.signInFreshUser(RuntimeEnvironment.getApplication());
        TwoWayGridActivity grid = openGrid("Quarry Hill").get();

        tapHeartAndWaitFor(grid, grid.getString(R.string.success_fav_msg));
        assertTrue(server.isFavourite(appId, "106"));
        // The toast and the heart update are waited for separately; the heart is only checked once
        // it has changed.
        Screens.waitFor(() -> ListTest.heart(grid, NAME) == R.drawable.heart_symbol_fill);

        tapHeartAndWaitFor(grid, grid.getString(R.string.remove_fav_msg));
        assertFalse(server.isFavourite(appId, "106"));
        Screens.waitFor(() -> ListTest.heart(grid, NAME) == R.drawable.heart_symbol_120x120);

        // A stored login code the server does not accept makes it reply with an error. The
        // favourite is not recorded and the heart stays empty.
        AppConstant.saveDataWithKeyAndValue(grid, "login_code", "wrong-code");
        tapHeartAndWaitFor(grid, "Invalid user, please sign in again");
        assertFalse(server.isFavourite(appId, "106"));
        assertEquals(R.drawable.heart_symbol_120x120, ListTest.heart(grid, NAME));
    }

    @Test
    public void favouriteRepliesLandOnTheirOwnRowsWhenTwoHeartsAreTappedAtOnce() throws Exception {
        StubServer server = Screens.server();
        String appId = Screens.signInFreshUser(RuntimeEnvironment.getApplication());
        TwoWayGridActivity grid = openGrid("ar").get(); // Blue Harbour Grill and Quarry Hill Wine Bar
        // The two hearts are clicked back to back without waiting, so both requests are in flight
        // together. Each reply must then fill its own card's heart.
        ListTest.card(grid, "Blue Harbour Grill").findViewById(R.id.action_favourite).performClick();
        ListTest.card(grid, NAME).findViewById(R.id.action_favourite).performClick();
        Screens.waitFor(() -> server.isFavourite(appId, "101") && server.isFavourite(appId, "106"));
        Screens.waitFor(() -> ListTest.heart(grid, "Blue Harbour Grill") == R.drawable.heart_symbol_fill
                && ListTest.heart(grid, NAME) == R.drawable.heart_symbol_fill);
    }
}
