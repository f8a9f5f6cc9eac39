/*
 * Drives FeedbackActivity under Robolectric against the stub server that Screens.server() returns.
 * One test saves sign-in values to preferences, checks the prefilled form, submits and reads the
 * stored entry back from the server. The other test feeds invalid inputs and checks which field
 * shows which error. Both tests read and write the four EditTexts in FIELDS order. As a result, an
 * index into FIELDS is also the field number in the expected errors and the position in form()'s
 * joined text.
 */
package com.zaldeza.thespesh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.*;

import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The order matters: email, mobile, name, message. Each validation row gives its inputs in
     * this order, the digit before ':' in an expected error is an index into this array, and
     * form() joins the texts in this order.
     */
    private static final int[] FIELDS = {R.id.etEmail, R.id.etMobile, R.id.etName, R.id.etFeedback};

    /** Signed in, the form is prefilled; sending stores the feedback; OK opens the home. */
    @Test
    public void sendsPrefilledFeedback() throws Exception {
        StubServer server = Screens.server();
        // These keys and values must be saved before the activity is built, because the prefill is
        // checked right after setup.
        String[][] session = {{"isLogin", "yes"}, {"login_email", "tester@example.com"}, {"login_name", "Alex Tester"}, {"login_mobile", "9025550123"}};
        for (String[] kv : session) AppConstant.saveDataWithKeyAndValue(RuntimeEnvironment.getApplication(), kv[0], kv[1]);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Four texts joined by '|' give three separators, so the empty feedback field leaves the
        // trailing one.
        assertEquals("tester@example.com|9025550123|Alex Tester|", form(activity));

        // The random suffix makes the message unique, so the last stored entry can be tied to this
        // run even when the server holds earlier feedback.
        String message = "T3 feedback " + UUID.randomUUID();
        ((EditText) activity.findViewById(R.id.etFeedback)).setText("  " + message + " ");
        activity.findViewById(R.id.btnSubmitFeedback).performClick();
        // The confirmation can appear after the click returns, so the test waits for a dialog that
        // has an OK button before reading it.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thank you for your feedback", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Only the newest stored entry is compared. The match is on the JSON string, so key order
        // counts as well as values.
        JSONArray all = server.feedback();
        assertEquals("{\"email\":\"tester@example.com\",\"name\":\"Alex Tester\",\"mobile\":\"9025550123\",\"description\":\"" + message + "\"}",
                all.getJSONObject(all.length() - 1).toString());
        // Pressing OK must both start the drawer home screen and finish the feedback screen.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(DrawerMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** FeedbackActivity's rules, in order: email, its format, mobile (empty or 10-12 of [+,0-9]), name, message. */
    @Test
    public void feedbackValidation() throws Exception {
        StubServer server = Screens.server();
        // No sign-in values are saved in this test, and Robolectric starts each test with fresh
        // preferences, so none of the four fields is prefilled.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("|||", form(activity)); // signed out: nothing prefilled
        String mobile = "1:Please enter a valid mobile number (10 to 12 digits).";
        // Tracing the mobile rows: "902555012" has 9 digits and "9025550123456" has 13, so both
        // are out of range. "902-555-0123" contains hyphens. "+1,90255501" is 11 characters, all
        // allowed, so it passes and the blank message field gets the error instead.
        String[][] cases = { // email, mobile, name, message, expected field:error
                {"", "", "Sam", "Hi", "0:Please enter your email address."},
                {"   ", "", "Sam", "Hi", "0:Please enter your email address."},
                {"sam@example", "", "Sam", "Hi", "0:Please enter a valid email address."},
                {"sam@example.com", "902555012", "Sam", "Hi", mobile},
                {"sam@example.com", "9025550123456", "Sam", "Hi", mobile},
                {"sam@example.com", "902-555-0123", "Sam", "Hi", mobile},
                {"sam@example.com", "", " ", "Hi", "2:Please enter your name."},
                {"sam@example.com", "+1,90255501", "Sam", " ", "3:Please enter your feedback."},
        };
        // The count is taken before any submit so the end of the test can show that no invalid
        // case reached the server.
        int before = server.feedback().length();
        for (String[] c : cases) {
            for (int i = 0; i < FIELDS.length; i++) {
                EditText field = activity.findViewById(FIELDS[i]);
                field.setText(c[i]);
                // Errors are cleared for each case. Otherwise an error left from the previous case
                // would be read as this case's and would break the comparison.
                field.setError(null);
            }
            activity.findViewById(R.id.btnSubmitFeedback).performClick();
            // Builds "index:message" for each field that has an error. Two errors would run
            // together, so matching the single expected entry also proves that only one field was
            // flagged.
            String shown = "";
            for (int i = 0; i < FIELDS.length; i++) {
                CharSequence error = ((EditText) activity.findViewById(FIELDS[i])).getError();
                if (error != null) shown += i + ":" + error;
            }
            // The joined inputs serve as the failure message, so a failure names its case.
            assertEquals(String.join(",", c), c[4], shown);
        }
        // The pause gives any request still sent by a submit time to reach the server before the
        // count is compared.
        Screens.settle(300);
        assertEquals(before, server.feedback().length());
    }

    /**
     * Joins the four texts in FIELDS order with '|'. For example, email "a", mobile "b" and two
     * empty fields give "a|b||".
     */
    private static String form(FeedbackActivity activity) {
        java.util.StringJoiner out = new java.util.StringJoiner("|");
        for (int id : FIELDS) out.add(((TextView) activity.findViewById(id)).getText());
        return out.toString();
    }
}
