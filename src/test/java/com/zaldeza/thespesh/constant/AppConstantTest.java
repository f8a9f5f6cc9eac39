/*
 * Tests the rules that app jobs depend on. Day ids follow the day spinner in both directions, and
 * missing preferences read as "" or "0". DrawerMainActivity offers an update only when the stub
 * server's live version is newer than the installed one. Each version case rewrites the server's
 * app_version, clears preferences and dialogs, opens the activity, and waits for the stored
 * isUpdateAvailable flag. A finally block restores the saved app_version.
 */
package com.zaldeza.thespesh.constant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Screens;
import com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Rules the jobs rest on: day ids, preference defaults, and the live-version comparison. */
@RunWith(RobolectricTestRunner.class)
public class AppConstantTest {

    @Test
    public void dayIdsFollowTheDaySpinnerBothWaysAndMissingPreferencesHaveDefaults() {
        Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        String[] spinnerDays = app.getResources().getStringArray(R.array.dataSourse);
        assertEquals(7, spinnerDays.length);
        // Spinner index i maps to id "i" and back, for example the first entry gives "0".
        for (int i = 0; i < 7; i++) {
            assertEquals(spinnerDays[i], "" + i, AppConstant.getDayId(spinnerDays[i]));
            assertEquals(spinnerDays[i], AppConstant.getDayNameFromId("" + i));
        }

        assertEquals("", AppConstant.getDataFromKey(app, "isLogin"));
        // A missing key reads as "" through getDataFromKey but as "0" through getNotoDataFromKey.
        assertEquals("0", AppConstant.getNotoDataFromKey(app, "noto_count"));
    }

    @Test
    public void onlyANewerLiveVersionOffersTheUpdate() throws Exception {
        StubServer server = Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.zaldeza.thespesh", 0);
        JSONObject saved = server.data().getJSONObject("app_version");
        // The installed version is 1.0.
        String[][] cases = {{"1.0.1", "yes"}, {"1.0.0", "no"}, {"0.9", "no"}};
        try {
            for (String[] c : cases) {
                server.data().put("app_version", new JSONObject().put("version", c[0]).put("is_mandatory", "0"));
                // Clearing preferences means the flag can only come from this case's check, and
                // the reset drops dialogs shown by earlier cases.
                prefs.edit().clear().commit();
                ShadowDialog.reset();
                Robolectric.buildActivity(DrawerMainActivity.class).setup();
                Screens.waitFor(() -> prefs.contains("isUpdateAvailable"));
                assertEquals(c[0], c[1], prefs.getString("isUpdateAvailable", ""));
                assertEquals(c[0], c[1].equals("yes"), updateDialogShown());
            }
        } finally {
            server.data().put("app_version", saved);
        }
    }

    /**
     * Only a dialog that is still showing and contains the btnNow button counts as the update
     * dialog.
     */
    private static boolean updateDialogShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btnNow) != null) {
                return true;
            }
        }
        return false;
    }
}
