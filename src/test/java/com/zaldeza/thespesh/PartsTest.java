/*
 * Robolectric tests for three parts: the expandable list adapter filled from the stub server's
 * grouped reply, FetchLocation on a device without Play Services, and ApiHelper's social sign-in
 * for three providers. Each test first calls Screens.server(), so the app's base URL points at the
 * shared stub server before any app code reads it. The adapter test builds its headers and
 * children the way the list screen does, then checks the rendered texts and the intent each row
 * button starts. The sign-in test relies on fresh per-run emails, so its first call always creates
 * an account.
 */
package com.zaldeza.thespesh;

import static com.zaldeza.thespesh.OlderScreensTest.CALL;
import static com.zaldeza.thespesh.OlderScreensTest.DAY;
import static com.zaldeza.thespesh.OlderScreensTest.counted;
import static com.zaldeza.thespesh.OlderScreensTest.get;
import static com.zaldeza.thespesh.OlderScreensTest.VIEW;
import static com.zaldeza.thespesh.OlderScreensTest.to;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.model.Hotel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/** ExpandableListAdapter, FetchLocation and ApiHelper's social sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void expandableListAdapterShowsGroupedRowsWhoseButtonsCountAndAct() throws Exception {
        StubServer server = Screens.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The call button is expected to start a CALL intent, which needs this permission to be
        // granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Fetches the grouped reply for city 1, special 1 and the current day id, with the same
        // query the list uses.
        JSONObject reply = get(server, "cat_with_first_itemslist?city_id=1&special_id=1&day_id=" + DAY);
        List<String> headers = new ArrayList<>();
        HashMap<String, List<Hotel>> children = new HashMap<>();
        for (int g = 0; g < reply.getJSONArray("data").length(); g++) {
            JSONObject group = reply.getJSONArray("data").getJSONObject(g);
            // Each header key is "name|id". The same string keys the children map, so group g's
            // rows are always found under headers.get(g).
            headers.add(group.getString("subcat_name") + "|" + group.getString("subcat_id"));
            children.put(headers.get(g), new ArrayList<>());
            JSONArray rows = group.getJSONArray("business_list");
            for (int i = 0; i < rows.length(); i++) {
                // Each row becomes a Hotel through Screens.hotel, with the reply's imagepath
                // prefixed to the image names.
                children.get(headers.get(g)).add(Screens.hotel(reply.getString("imagepath"), rows.getJSONObject(i)));
            }
        }
        ExpandableListAdapter adapter = new ExpandableListAdapter(activity, headers, children, activity);
        // The parent is only used for inflation. attach then puts each view on screen, because
        // texts() skips views with no visible rectangle.
        ExpandableListView parent = new ExpandableListView(activity);
        // Only the subcategory name is expected on the group header, with no "|id" part.
        assertEquals("Beer", Screens.texts(attach(activity, adapter.getGroupView(0, true, null, parent))).trim());
        View row = attach(activity, adapter.getChildView(0, 0, false, null, parent));
        // texts() lists the visible texts top to bottom, each followed by a newline: name first,
        // then the offer comment.
        assertEquals("Blue Harbour Grill\n$4 draft pints from 4 to 7 pm\n", Screens.texts(row));

        // Each button is passed to counted with member 101 and its own code, together with the
        // kind of intent expected. The intent it returns is then checked.
        assertEquals("101", counted(server, "101", activity, row.findViewById(R.id.galeryiv), "3",
                to(ImageSlidingActivity.class)).getStringExtra("memberId"));
        assertEquals("tel:19025550101",
                counted(server, "101", activity, row.findViewById(R.id.calliv), "4", CALL).getDataString());
        // The map query joins address, city, province and country with "+".
        assertEquals("12 Water Street+Port Alder+Nova Scotia+Canada",
                counted(server, "101", activity, row.findViewById(R.id.mapiv), "2", VIEW).getData().getQueryParameter("q"));
        assertEquals("http://blueharbourgrill.example.com/",
                counted(server, "101", activity, row.findViewById(R.id.webiv), "5", VIEW).getDataString());
    }

    @Test
    public void fetchLocationWithoutPlayServicesLogsTheFailedConnection() {
        // The server is started only for its side effect of setting the base URL property.
        Screens.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FetchLocation fetchLocation = new FetchLocation(activity);
        // Without Play Services the connection fails. waitFor pumps the main looper until
        // FetchLocation logs a message that starts with "Connection failed".
        fetchLocation.showLocation();
        Screens.waitFor(() -> ShadowLog.getLogsForTag("FetchLocation").stream()
                .anyMatch(log -> log.msg.startsWith("Connection failed")));
        // With no location ever obtained, updateUI yields an empty string.
        assertEquals("", fetchLocation.updateUI());
    }

    @Test
    public void socialSignInCreatesTheAccountThenSignsItIn() throws Exception {
        StubServer server = Screens.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair holds the ApiHelper action constant and the provider name that is sent and
        // used in the test's ids.
        String[][] providers = {{AllStaticVariables.signinVariable.facebook_signin, "facebook"},
                {AllStaticVariables.signinVariable.twitter_signin, "twitter"},
                {AllStaticVariables.signinVariable.instagram_signin, "instagram"}};
        for (String[] provider : providers) {
            // nanoTime keeps the email and uid unique on the shared server, so the first call must
            // create a new account rather than find an old one.
            String email = provider[1] + "-" + System.nanoTime() + "@example.com";
            String uid = provider[1] + "-uid-" + System.nanoTime();
            JSONObject first = signIn(activity, provider[0], email, uid, provider[1]);
            // The whole reply is the failure message, so a bad status shows what the server sent
            // back.
            assertEquals(first.toString(), 1, first.getInt("status"));
            String appId = first.getJSONObject("data").getString("app_id");
            assertEquals(email, first.getJSONObject("data").getString("email"));
            // The account stored on the server must carry the returned app_id and the uid that was
            // sent.
            assertEquals(appId, server.user(email).getString("app_id"));
            assertEquals(uid, server.user(email).getString("oauth_uid"));

            // Signing in again with the same email and uid must reach the same account, so its
            // app_id is unchanged.
            JSONObject second = signIn(activity, provider[0], email, uid, provider[1]);
            assertEquals(1, second.getInt("status"));
            assertEquals(appId, second.getJSONObject("data").getString("app_id"));
        }
    }

    /**
     * The one-element array lets the callback lambda store the reply. waitFor pumps the looper
     * until that reply has arrived, then returns it.
     */
    private static JSONObject signIn(Activity activity, String action, String email, String uid, String provider) {
        JSONObject[] result = new JSONObject[1];
        new ApiHelper(activity, action, "2", email, uid, provider, reply -> result[0] = reply).execute();
        Screens.waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Sets the view as the activity's content and lets 100 ms pass, so it is laid out before its
     * texts and buttons are used.
     */
    private static View attach(Activity activity, View view) {
        activity.setContentView(view);
        Screens.settle(100);
        return view;
    }

}
