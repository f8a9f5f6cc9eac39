/*
 * Exercises FavouriteGridActivity for a freshly signed-in user. Two favourites are added directly
 * through WebServiceConnector, and the grid must show both cards. Each card's favourite button is
 * then clicked and its confirm dialog accepted while the test holds the stub server's monitor.
 * Once the replies come back, the screen must show the empty-state text with the grid hidden.
 */
package com.zaldeza.thespesh.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Screens;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.WebServiceConnector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavouriteGridTest {

    /** The user's favourites; removing both (the second before the first reply) leaves "No records found". */
    @Test
    public void favouritesListRemoveAndEmpty() throws Exception {
        StubServer server = Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        String appId = Screens.signInFreshUser(app);
        List<NameValuePair> add = new ArrayList<>();
        // The login_code is the one signInFreshUser stored, so the adds are made as that user;
        // member_id comes last (index 8), so the second add can replace just that pair.
        String[][] fields = {{"app_id", appId}, {"login_code", AppConstant.getDataFromKey(app, "login_code")}, {"act", "Add"},
                {"type", "2"}, {"subcat_id", "5"}, {"city_id", "1"}, {"special_id", "1"}, {"day_id", "3"}, {"member_id", "106"}};
        for (String[] kv : fields) add.add(new BasicNameValuePair(kv[0], kv[1]));
        new WebServiceConnector().makeHttpRequest(AppConstant.add_favourite, "POST", add);
        // The second favourite uses the same fields with a different member_id.
        add.set(8, new BasicNameValuePair("member_id", "101"));
        new WebServiceConnector().makeHttpRequest(AppConstant.add_favourite, "POST", add);
        assertTrue(server.isFavourite(appId, "106"));

        FavouriteGridActivity activity = Robolectric.buildActivity(FavouriteGridActivity.class).setup().get();
        RecyclerView grid = activity.gridRecyclerview;
        // The grid fills from a server reply, so the test waits for both cards instead of
        // asserting at once.
        Screens.waitFor(() -> grid.getChildCount() == 2);
        View card = grid.getChildAt(0);
        // The card's name comes from the server's business data; the add request sent no name.
        assertEquals("Quarry Hill Wine Bar", ((TextView) card.findViewById(R.id.hotelTv)).getText().toString());
        assertEquals(View.GONE, activity.favNoRecords.getVisibility());

        synchronized (server) { // the server answers neither removal before both are sent
            for (int i = 0; i < 2; i++) {
                // The grid still has two children on the second pass because the first removal's
                // reply is held back, so clicking child i hits a different card each time.
                grid.getChildAt(i).findViewById(R.id.action_favourite).performClick();
                AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Remove this business from your favourites?", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs the main looper's queued work so that each click and confirmation has taken
                // effect before the next card is clicked.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
        // Replies can only arrive after the synchronized block releases the server, so the test
        // waits for the empty state.
        Screens.waitFor(() -> activity.favNoRecords.getVisibility() == View.VISIBLE);
        // Both favourites are gone on the server, not only from the screen.
        assertFalse(server.isFavourite(appId, "106") || server.isFavourite(appId, "101"));
        assertEquals("No records found", activity.favNoRecords.getText().toString());
        assertEquals(View.GONE, grid.getVisibility());
    }
}
