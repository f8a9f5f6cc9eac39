/*
 * Signs a user in with email and password. onCreate binds the form. The forgot-password and
 * sign-up links open their screens with custom transitions. The sign-in button checks the input
 * field by field, then checks the network, hides the keyboard and sends the user_signin request.
 * normalSignInlistener receives the reply: status 1 saves the session under the mySharedpreference
 * keys before opening DrawerMainActivity, and a failure goes to apiResponseDialog.
 */
package com.zaldeza.thespesh.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity;

import org.json.JSONObject;

/**
 * Email sign-in. A successful reply stores the session in the preferences and opens the home
 * screen; any other reply shows the server's message in a "Failed" dialog.
 */
public class SpeshSignin extends AppCompatActivity
{
    /**
     * Asked on each click rather than once in onCreate, so a connection lost after the screen
     * opened is still caught.
     */
    ConnectionDetector connectionDetector;
    private EditText email, password;
    private Button btnSignIn;
    private TextView forgotPassword, signUp;

    private ApiHelper.TaskDelegate normalSignInlistener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject JObject) {
            // A null reply gets a fixed message below. A reply that arrives but cannot be read,
            // such as one without status, reaches the catch, which only logs it.
            if (JObject != null) {
                try {
                    int status = JObject.getInt("status");
                    if (status == 1) {
                        JSONObject data = JObject.getJSONObject("data");
                        // isLogin is stored as the text "yes". app_id, login_code, login_type and
                        // email use getString and throw when missing, while name and mobile use
                        // optString and save "" when absent.
                        AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.isLogin, "yes");
                        AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.app_id, data.getString("app_id"));
                        AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.login_code, data.getString("login_code"));
                        AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.login_type, data.getString("login_type"));
                        AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.login_email, data.getString("email"));
                        AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.login_name, data.optString("name"));
                        AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.login_mobile, data.optString("mobile"));

                        // CLEAR_TOP brings back the home screen already in the stack (re-created,
                        // so its drawer shows the signed-in state) instead of stacking a second one.
                        Intent i = new Intent(SpeshSignin.this, DrawerMainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        // finish() also removes this screen when no home screen was in the stack
                        // for CLEAR_TOP to clear down to.
                        finish();
                    } else {
                        // The server's msg is shown as is; optString gives "" when it is missing,
                        // which leaves the message blank.
                        apiResponseDialog(SpeshSignin.this, JObject.optString("msg"), "Failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                apiResponseDialog(SpeshSignin.this, "Sign in failed. Please try again.", "Failed");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spesh_signin);
        connectionDetector = new ConnectionDetector(this);

        email = (EditText) findViewById(R.id.et_signin_email);
        password = (EditText) findViewById(R.id.et_signin_password);
        btnSignIn = (Button) findViewById(R.id.btn_signin);
        forgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        signUp = (TextView) findViewById(R.id.tv_signup);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SpeshSignin.this, ForgotPasswordActivity.class));
                // Custom enter and exit animations replace the default transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SpeshSignin.this, SpeshSignup.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed so that spaces typed around it do not fail the pattern
                // check; the password is sent exactly as typed.
                String emailValue = email.getText().toString().trim();
                String passwordValue = password.getText().toString();

                // Checks stop at the first failure, so only one error is shown per click.
                if (emailValue.length() == 0) {
                    email.setError(getResources().getString(R.string.error_email));
                    requestFocus(email);
                } else if (!isValidEmail(emailValue)) {
                    email.setError(getResources().getString(R.string.error_email2));
                    requestFocus(email);
                } else if (passwordValue.length() == 0) {
                    password.setError(getResources().getString(R.string.error_password));
                    requestFocus(password);
                } else if (connectionDetector.isConnectingToInternet1()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the clicked button's window token before the
                    // request starts.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Login type "1" is the email sign-in, as used by sign-up.
                    new ApiHelper(SpeshSignin.this, AllStaticVariables.user_signin,
                            "1", emailValue, passwordValue, normalSignInlistener).execute();
                } else {
                    AppConstant.showDialog(SpeshSignin.this, "No Internet Connection", "Please check your internet connection.");
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty also covers null; the caller has already ruled out an empty string.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard is forced visible only when the field actually takes focus, so the user can
     * retype at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Same dialog as SpeshSignup.apiResponseDialog; it only shows failures here, so OK just closes
     * it.
     */
    public void apiResponseDialog(Context context, String msg, String title) {

        final Dialog dialog;
        // Lollipop and later use the platform's Material light alert theme; older versions get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(context);
        }
        // The title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it, so the OK button is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.api_response_dialog_layout);

        TextView text1 = (TextView) dialog.findViewById(R.id.title);
        TextView text2 = (TextView) dialog.findViewById(R.id.message);
        text1.setText(title);
        text2.setText(msg);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
