/*
 * Drives the sign-in, sign-up and forgot-password screens against the stub server by typing into
 * their fields and clicking their buttons. Each test then reads the field errors, the reply
 * dialog, the next started activity and the values saved through AppConstant. Every test starts
 * the server with Screens.server() before building its activity. Two shared helpers read results:
 * submit fills the sign-up form and reports the first field that shows an error, and closeDialog
 * waits for the reply dialog, records its title and message, and dismisses it so the next step
 * starts clean.
 */
package com.zaldeza.thespesh.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.*;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Screens;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The weak-password error on the sign-up password field, checked both while typing and after
     * Sign Up is tapped.
     */
    private static final String STRENGTH = "Use 8 to 21 characters with an upper-case letter, a lower-case letter, a digit and a symbol.";

    /** Field errors, wrong password, links; sign-in stores the session and opens the home. */
    @Test
    public void signIn() throws Exception {
        Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        SpeshSignin activity = Robolectric.buildActivity(SpeshSignin.class).setup().get();
        EditText email = activity.findViewById(R.id.et_signin_email), password = activity.findViewById(R.id.et_signin_password);
        View button = activity.findViewById(R.id.btn_signin);
        // Each case gives the email, the password, and the expected "emailError|passwordError",
        // where string concatenation prints a missing error as null; the third case shows the
        // email is trimmed before it is checked, so only the empty password is flagged.
        String[][] cases = {{"", "", "Please enter your email address.|null"}, {"tester@example", "x", "Please enter a valid email address.|null"},
                {" tester@example.com ", "", "null|Please enter a password."}};
        for (String[] c : cases) {
            email.setText(c[0]);
            password.setText(c[1]);
            // Errors are cleared each round so one left over from the previous case cannot make
            // the check pass.
            email.setError(null);
            password.setError(null);
            button.performClick();
            assertEquals(c[2], email.getError() + "|" + password.getError());
        }
        // The email is still the padded valid address from the last case; the server answers this
        // password with the failure dialog.
        password.setText("Harbour#2018");
        button.performClick();
        assertEquals("Failed|Invalid email or password", closeDialog());
        // A failed sign-in stores nothing, and isLogin still reads as "".
        assertEquals("", AppConstant.getDataFromKey(app, "isLogin"));

        activity.findViewById(R.id.tv_signup).performClick();
        // next consumes the started intent, so the following check sees only the next screen
        // started.
        assertEquals(SpeshSignup.class.getName(), next(activity));
        activity.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), next(activity));

        password.setText("Harbour#2019");
        button.performClick();
        // The screen finishes only after the reply arrives, so the test polls for it.
        Screens.waitFor(activity::isFinishing);
        assertEquals(DrawerMainActivity.class.getName(), next(activity));
        // Values saved from the server's reply for the seeded user; each assert is labelled with
        // its key, so a failure shows which one differs.
        String[][] stored = {{"isLogin", "yes"}, {"app_id", "2"}, {"login_code", "lc2-7f3a9c41"}, {"login_email", "tester@example.com"},
                {"login_name", "Alex Tester"}, {"login_mobile", "9025550123"}};
        for (String[] kv : stored) assertEquals(kv[0], kv[1], AppConstant.getDataFromKey(app, kv[0]));
    }

    /** Sign-up creates the user, OK opens sign-in; the same email again is refused. */
    @Test
    public void signUp() throws Exception {
        StubServer server = Screens.server();
        // A random address, so no earlier registration can already hold it.
        String email = "t3-" + UUID.randomUUID() + "@example.com";
        SpeshSignup activity = Robolectric.buildActivity(SpeshSignup.class).setup().get();
        activity.findViewById(R.id.open_signin).performClick();
        assertEquals(SpeshSignin.class.getName(), next(activity));

        // "" means no field showed an error.
        assertEquals("", submit(activity, email, "Harbour#2020", "Harbour#2020", "9025550999"));
        assertEquals("Success|Registration successful, please sign in", closeDialog());
        // The server stored the mobile and the password exactly as typed.
        assertEquals("9025550999|Harbour#2020", server.user(email).getString("mobile") + "|" + server.user(email).getString("password"));
        // Tapping OK on the success dialog opens sign-in and finishes the sign-up screen.
        assertEquals(SpeshSignin.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        SpeshSignup again = Robolectric.buildActivity(SpeshSignup.class).setup().get();
        // Same email with a different password and no mobile: the server must refuse it and keep
        // the first password.
        submit(again, email, "Other#2020x", "Other#2020x", "");
        assertEquals("Failed|This email is already registered", closeDialog());
        assertEquals("Harbour#2020", server.user(email).getString("password"));
        // A refused sign-up stays on screen.
        assertFalse(again.isFinishing());
    }

    /** SpeshSignup's rules: button needs email, password, confirmation; then email, strength, match, mobile. */
    @Test
    public void signUpValidation() throws Exception {
        StubServer server = Screens.server();
        SpeshSignup activity = Robolectric.buildActivity(SpeshSignup.class).setup().get();
        EditText email = activity.findViewById(R.id.et_spesh), password = activity.findViewById(R.id.et_spesh1),
                confirm = activity.findViewById(R.id.et_spesh2);
        View button = activity.findViewById(R.id.button2);
        // With the password typed alone, the strength error appears at once, before any click.
        password.setText("abc");
        assertEquals(STRENGTH, String.valueOf(password.getError())); // shown while typing
        confirm.setText("abc");
        // The button is sampled three times: after password and confirmation without an email
        // (false), after all three fields (true), and after the confirmation is cleared (false).
        boolean before = button.isEnabled();
        email.setText("a@example.com");
        boolean all = button.isEnabled();
        confirm.setText("");
        assertEquals("false true false", before + " " + all + " " + button.isEnabled());

        String ok = "Abcdef1!", mismatch = "confirm:The passwords do not match.", strength = "password:" + STRENGTH;
        String mobile = "mobile:Please enter a valid mobile number (10 to 12 digits).";
        // Each row holds email, password, confirmation, mobile and the expected "field:error";
        // submit reports only the first field in form order that shows an error, so each row
        // breaks one rule while the earlier fields pass.
        String[][] cases = {
                {"a@example", ok, ok, "", "email:Please enter a valid email address."},
                {"a@example.com", "abcdef1!", "abcdef1!", "", strength},     // no upper case
                {"a@example.com", "ABCDEF1!", "ABCDEF1!", "", strength},     // no lower case
                {"a@example.com", "Abcdefg!", "Abcdefg!", "", strength},     // no digit
                {"a@example.com", "Abcdef1_", "Abcdef1_", "", strength},     // no symbol ('_' is not one)
                {"a@example.com", "Abcde1!", "Abcde1!", "", strength},       // 7 characters
                {"a@example.com", "Abcdef1!Abcdef1!Abcdef", "Abcdef1!Abcdef1!Abcdef", "", strength}, // 22 characters
                {"a@example.com", "Abcdef1!Abcdef1!Abcde", "x", "", mismatch}, // 21 characters pass
                {"a@example.com", ok, "Abcdef1?", "", mismatch},
                {"a@example.com", ok, ok, "902555012", mobile},              // 9 digits
                {"a@example.com", ok, ok, "9025550123456", mobile},          // 13 digits
                {"a@example.com", ok, ok, "90255501x3", mobile},
        };
        for (String[] c : cases) {
            // The assertion message carries the inputs, so a failing row can be identified.
            assertEquals(c[0] + " " + c[1] + " " + c[3], c[4], submit(activity, c[0], c[1], c[2], c[3]));
        }
        // None of the rejected forms reached the server.
        assertNull(server.user("a@example.com"));

        String email2 = "t3-" + UUID.randomUUID() + "@example.com"; // the mobile is optional
        assertEquals("", submit(activity, email2, ok, ok, ""));
        assertEquals("Success|Registration successful, please sign in", closeDialog());
        // getString would throw on a missing key, so the server stored the mobile as an empty
        // string.
        assertEquals("", server.user(email2).getString("mobile"));
    }

    /** Button waits for input; malformed emails refused; unknown (valid) email fails, known succeeds. */
    @Test
    public void forgotPassword() throws Exception {
        Screens.server();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.et_email);
        View button = activity.findViewById(R.id.forgotpasBtn);
        // The button starts disabled while the field is empty.
        assertFalse(button.isEnabled());
        // Whitespace only, no @, and no dot after the @: each one enables the button but gets the
        // same error when clicked.
        for (String bad : new String[] {"   ", "tester.example.com", "tester@example"}) {
            email.setText(bad);
            email.setError(null);
            button.performClick();
            assertEquals(bad, "true Please enter a valid email address.", button.isEnabled() + " " + email.getError());
        }
        // Clearing the field disables the button again.
        email.setText("");
        assertFalse(button.isEnabled());

        // A well-formed address with dots, capitals and a hyphen in the domain, but not registered
        // on the server.
        email.setText("a.b@Mail.example-1.com");
        button.performClick();
        assertEquals("Failed|This email is not registered", closeDialog());
        assertFalse(activity.isFinishing());

        // The surrounding spaces are trimmed: the success message names the bare address.
        email.setText(" tester@example.com ");
        button.performClick();
        assertEquals("Success|Password reset instructions have been sent to tester@example.com", closeDialog());
        assertEquals(SpeshSignin.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    /** Fills the form and taps Sign Up; returns "field:error" of the field showing an error, or "". */
    private static String submit(SpeshSignup activity, String email, String password, String confirm, String mobile) {
        // The ids, names and values line up by index.
        int[] ids = {R.id.et_spesh, R.id.et_spesh1, R.id.et_spesh2, R.id.et_spesh3};
        String[] names = {"email", "password", "confirm", "mobile"};
        String[] values = {email, password, confirm, mobile};
        for (int i = 0; i < ids.length; i++) ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        // Errors are cleared only after all the text is set, because setting the password runs the
        // strength check while typing.
        for (int id : ids) ((EditText) activity.findViewById(id)).setError(null);
        activity.findViewById(R.id.button2).performClick();
        // The first field in form order with an error wins.
        for (int i = 0; i < ids.length; i++) {
            CharSequence error = ((EditText) activity.findViewById(ids[i])).getError();
            if (error != null) return names[i] + ":" + error;
        }
        return "";
    }

    /**
     * Returns the class of the next started activity and removes it from the queue; it throws
     * NullPointerException if nothing was started.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for the reply dialog, returns "title|message" and taps its OK. */
    static String closeDialog() {
        // The dialog is recognised by its OK button, so a different dialog is not taken for the
        // reply.
        Screens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btnOk) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.title)).getText() + "|" + ((TextView) dialog.findViewById(R.id.message)).getText();
        // Tapping OK runs the dialog's action, such as opening sign-in after a successful sign-up.
        dialog.findViewById(R.id.btnOk).performClick();
        return shown;
    }
}
