/*
 * Runs the sign-up screen: it collects email, password, confirm password and an optional mobile
 * number, checks them in a fixed order when the button is pressed, and, if a connection is
 * reported, passes them to ApiHelper with normalSignUplistener as the callback. The callback reads
 * status and msg from the JSON reply and shows a dialog whose OK button, on success, opens
 * SpeshSignin and closes this screen. Two text watchers run while the user types: one enables the
 * button, the other re-checks password strength. The click handler first copies the field texts
 * into the string fields through getalletvalues, and every later check reads those copies.
 */
package com.zaldeza.thespesh.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;

import org.json.JSONObject;

public class SpeshSignup extends AppCompatActivity
{
    ConnectionDetector connectionDetector;
    /**
     * The bracket class accepts digits, '+' and ',' only, 10 to 12 of them in total, so
     * "9876543210" (10) passes and "+919876543210" (13) fails.
     */
    private String MobilePattern = "[+,0-9]{10,12}";
    /**
     * Each lookahead demands at least one digit, one uppercase letter, one lowercase letter and
     * one listed symbol, and the total length must be 8 to 21. "Abcdef1!" passes; "abcdef1!" fails
     * for want of an uppercase letter.
     */
    String passwordPattern = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[!@#$%^&*+=?-]).{8,21}$";
    private EditText mobileno, email, password, confirmpassword;
    private TextView HaveAccount;
    private Button btnSignUp;
    private TextInputLayout etPasswordLayout;

    /**
     * Snapshots of the field texts, written by getalletvalues; they stay null until the first
     * click.
     */
    private String emailValue, passwordValue, confirmPasswordValue, mobileValue;

    private ApiHelper.TaskDelegate normalSignUplistener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject JObject) {
            // A null reply shows nothing, so the user gets no feedback.
            if (JObject != null) {
                try {
                    // The login flag is set to "no" before the status is read, so it is written
                    // whether sign-up succeeded or failed.
                    AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.isLogin,"no");
                    // If "status" or "msg" is missing, the JSONException is caught below and no
                    // dialog appears.
                    int status = JObject.getInt("status");
                    String message = JObject.getString("msg");
                    if (status == 1) {
                        apiResponseDialog(SpeshSignup.this, message, "Success");

                    } else {


                        apiResponseDialog(SpeshSignup.this, message, "Failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speshsignup);
        connectionDetector = new ConnectionDetector(this);

        // This looks up its own view, so it does not depend on the lookups that follow.
        mysigninlistner();

        mobileno = (EditText) findViewById(R.id.et_spesh3);
        email = (EditText) findViewById(R.id.et_spesh);
        password = (EditText) findViewById(R.id.et_spesh1);
        confirmpassword = (EditText) findViewById(R.id.et_spesh2);
        btnSignUp = (Button) findViewById(R.id.button2);
        etPasswordLayout = (TextInputLayout) findViewById(R.id.etPasswordLayout);
        email.addTextChangedListener(new MyTextWatcher(email));
        // The password field gets two watchers, this one for button state and PasswordTextWatcher
        // for strength; both run on every edit. The mobile field has none, so it never affects
        // whether the button is enabled.
        password.addTextChangedListener(new MyTextWatcher(password));
        confirmpassword.addTextChangedListener(new MyTextWatcher(confirmpassword));


        password.addTextChangedListener(new PasswordTextWatcher(password));
        etPasswordLayout.setPasswordVisibilityToggleEnabled(true);

        setDrawableOfEmail(email);
        setDrawableOfMobile(mobileno);
        setDrawableOfPwd(password);
        setDrawableOfCpwd(confirmpassword);


        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run first, since every branch below reads the snapshot fields.
                getalletvalues();


                // Only the first failing check sets an error and takes focus; later fields are not
                // checked until it is fixed.
                if (emailValue.length() == 0) {
                    email.setError(getResources().getString(R.string.error_email));
                    requestFocus(email);
                } else if (!isValidEmail(emailValue)) {
                    email.setError(getResources().getString(R.string.error_email2));
                    requestFocus(email);

                } else if (passwordValue.length() == 0) {
                    // The visibility toggle is turned off whenever a password error is set here;
                    // PasswordTextWatcher turns it back on once the text is empty or strong
                    // enough.
                    etPasswordLayout.setPasswordVisibilityToggleEnabled(false);
                    password.setError(getResources().getString(R.string.error_password));
                    requestFocus(password);
                }else if(!passwordValue.matches(passwordPattern)) {
                    etPasswordLayout.setPasswordVisibilityToggleEnabled(false);
                    password.setError(getResources().getString(R.string.err_msg_password_strength));
                    requestFocus(password);
                }

                else if (confirmPasswordValue.length() == 0) {
                    confirmpassword.setError(getResources().getString(R.string.error_cnf_password));
                    requestFocus(confirmpassword);
                } else if (!passwordValue.equals(confirmPasswordValue)) {
                    confirmpassword.setError(getResources().getString(R.string.error_match_password));
                    requestFocus(confirmpassword);
                } else if (mobileValue.length() > 0 && !mobileValue.matches(MobilePattern)) {
                    mobileno.setError(getResources().getString(R.string.error_mobile2));
                    requestFocus(mobileno);
                } else if (connectionDetector.isConnectingToInternet1()) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the request so the result dialog is not covered.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    new ApiHelper(SpeshSignup.this, AllStaticVariables.user_signup,
                            "1", emailValue, passwordValue, mobileValue, normalSignUplistener).execute();
                } else {

                    AppConstant.showDialog(SpeshSignup.this, "No Internet Connection", "Please check your internet connection.");
                }
            }
        });

    }


    /**
     * TextUtils.isEmpty covers both null and "", so the pattern matcher never receives null.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The tinted drawable is set back onto the email field. onCreate passes that same field, so
     * the drawable that is read and the target that is set match. SDKs from JELLY_BEAN_MR1 use
     * setBackground; older ones use the deprecated setBackgroundDrawable.
     */
    private void setDrawableOfEmail(EditText editText) {
        Drawable drawable = editText.getBackground();
        // SRC_ATOP tints only the drawable's visible pixels.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            email.setBackground(drawable);
        } else {
            email.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Same tinting as the email field, written back onto mobileno.
     */
    private void setDrawableOfMobile(EditText editText) {
        Drawable drawable = editText.getBackground();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mobileno.setBackground(drawable);
        } else {
            mobileno.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Same tinting, written back onto the password field.
     */
    private void setDrawableOfPwd(EditText editText) {
        Drawable drawable = editText.getBackground();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            password.setBackground(drawable);
        } else {
            password.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Same tinting, written back onto the confirm password field.
     */
    private void setDrawableOfCpwd(EditText editText) {
        Drawable drawable = editText.getBackground();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            confirmpassword.setBackground(drawable);
        } else {
            confirmpassword.setBackgroundDrawable(drawable);
        }
    }


    /*=============================================================================
                                    navigate use to sign-in page
     =============================================================================*/

    public void mysigninlistner() {
        // Starts SpeshSignin without finishing this activity, so Back returns to the form with its
        // entries intact.
        HaveAccount = (TextView) findViewById(R.id.open_signin);
        HaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(SpeshSignup.this, SpeshSignin.class);
                startActivity(myintent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    /**
     * Each instance checks all three required fields, not only the one it is attached to, so any
     * edit re-evaluates the same condition.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {


            // A field holding only spaces still counts as filled here; the button stays disabled
            // until email, password and confirm are all non-empty.
            if (email.getText().toString().length() != 0 && password.getText().toString().length() != 0 && confirmpassword.getText().toString().length() != 0) {

                btnSignUp.setEnabled(true);
                // Only the enabled state and text colour differ between the branches; both set the
                // same round background.
                btnSignUp.setTextColor(Color.parseColor("#0b2972"));
                btnSignUp.setBackground(ContextCompat.getDrawable(SpeshSignup.this,
                        R.drawable.round));
            } else {
                btnSignUp.setEnabled(false);
                btnSignUp.setTextColor(Color.parseColor("#818181"));
                btnSignUp.setBackground(ContextCompat.getDrawable(SpeshSignup.this,
                        R.drawable.round));
            }
        }
    }

    /**
     * No trimming is done, so spaces are part of each value, including in the password match.
     */
    private void getalletvalues() {
        mobileValue = mobileno.getText().toString();
        emailValue = email.getText().toString();
        passwordValue = password.getText().toString();
        confirmPasswordValue = confirmpassword.getText().toString();
    }

    /*---------------------------------------------------------------------
         PasswordTextWatcher use to set visible function of Password
     ---------------------------------------------------------------------*/
    private class PasswordTextWatcher implements TextWatcher {
        private View view;

        private PasswordTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        /**
         * An empty field restores the toggle without an error. A field that fails the pattern,
         * after trimming, disables the toggle, takes focus and shows the strength error on every
         * keystroke until the text passes.
         */
        public void afterTextChanged(Editable editable) {
            if (password.getText().toString().length() == 0) {
                etPasswordLayout.setPasswordVisibilityToggleEnabled(true);
            } else {
                if (!password.getText().toString().trim()
                        .matches(passwordPattern)) {
                    etPasswordLayout.setPasswordVisibilityToggleEnabled(false);
                    requestFocus(password);
                    password.setError(getResources().getString(
                            R.string.err_msg_password_strength));
                } else {
                    etPasswordLayout.setPasswordVisibilityToggleEnabled(true);
                }
            }
        }
    }


    /**
     * The dialog is shown over the given context, but navigation on success always targets this
     * activity.
     */
    public void apiResponseDialog(Context context, String msg, String title) {

        final Dialog dialog;
        // From LOLLIPOP on, the dialog uses the Material light alert theme; earlier versions use
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(context);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the OK button is the only way to dismiss it and
        // trigger navigation.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.api_response_dialog_layout);

        TextView text1 = (TextView) dialog.findViewById(R.id.title);
        TextView text2 = (TextView) dialog.findViewById(R.id.message);

        if ("Success".equalsIgnoreCase(title)) {
            text1.setText(title);
        } else {
            text1.setText(title);
        }

        text2.setText(msg);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the activity change so it does not outlive this
                // screen.
                dialog.cancel();
                // The comparison ignores case; only "Success" leads to sign-in, while "Failed"
                // leaves the user on the filled form to retry.
                if ("Success".equalsIgnoreCase(title)) {
                    Intent i = new Intent(SpeshSignup.this, SpeshSignin.class);
                    startActivity(i);
                    finish();
                    // This transition runs in the opposite direction to the one in
                    // mysigninlistner.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });

        dialog.show();
    }

}
