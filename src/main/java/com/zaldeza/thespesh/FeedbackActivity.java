/*
 * Collects feedback made of an email, a name, an optional mobile number and a message. The fields
 * are prefilled from the saved login values when the saved login flag is "yes". On submit the
 * fields are checked in a fixed order (email present, email format, mobile, name, message), and
 * the first failure sets an error on that field and focuses it. A passing form is sent through
 * ApiHelper only when connected. getFeedbacklistener turns the reply into a non-cancelable dialog,
 * and pressing OK after success opens DrawerMainActivity and closes this screen.
 */
package com.zaldeza.thespesh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;
import com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    private EditText etName,etEmail,etMobile,etMessage;
    private Button btnSubmitFeedback;
    String loginName, loginEmail, loginMobile, loginFlag;
    /**
     * Matches the whole string: 10 to 12 characters, each a digit, '+' or ','. "9876543210"
     * passes, and "+919876543210" (13 characters) fails.
     */
    private String MobilePattern = "[+,0-9]{10,12}";
    ConnectionDetector connectionDetector;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout_main);
        connectionDetector=new ConnectionDetector(FeedbackActivity.this);
        initToolbar();
        // These are read before initIds, which uses them to prefill the form.
        loginFlag = AppConstant.getDataFromKey(FeedbackActivity.this, AllStaticVariables.mySharedpreference.isLogin);
        loginName = AppConstant.getDataFromKey(FeedbackActivity.this, AllStaticVariables.mySharedpreference.login_name);
        loginEmail = AppConstant.getDataFromKey(FeedbackActivity.this, AllStaticVariables.mySharedpreference.login_email);
        loginMobile = AppConstant.getDataFromKey(FeedbackActivity.this, AllStaticVariables.mySharedpreference.login_mobile);
        initIds();
    }

    public void initIds(){
        etEmail=(EditText)findViewById(R.id.etEmail);
        etMobile=(EditText)findViewById(R.id.etMobile);
        etName=(EditText)findViewById(R.id.etName);
        etMessage=(EditText)findViewById(R.id.etFeedback);
        btnSubmitFeedback=(Button)findViewById(R.id.btnSubmitFeedback);

        // A saved value fills its field only when it is non-null and non-empty; otherwise the
        // field stays as inflated.
        if (loginFlag != null && loginFlag.equals("yes")) {
            if (loginName != null && !loginName.equals(""))
                etName.setText(loginName);
            if (loginMobile != null && !loginMobile.equals(""))
                etMobile.setText(loginMobile);
            if (loginEmail != null && !loginEmail.equals(""))
                etEmail.setText(loginEmail);
        }

        btnSubmitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All inputs are trimmed, so whitespace-only input counts as empty.
                String email = etEmail.getText().toString().trim();
                String name = etName.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                String message = etMessage.getText().toString().trim();

                if (email.length() == 0) {
                    etEmail.setError(getResources().getString(R.string.error_email));
                    requestFocus(etEmail);
                } else if (!isValidEmail(email)) {
                    etEmail.setError(getResources().getString(R.string.error_email2));
                    requestFocus(etEmail);
                }
                else if (mobile.length()<= 0 || mobile.matches(MobilePattern)) {

                    if (name.length() == 0) {
                        etName.setError(getResources().getString(R.string.error_name_feedback));
                        requestFocus(etName);
                    }
                    else if(message.length() == 0){
                        etMessage.setError(getResources().getString(R.string.error_feedback));
                        requestFocus(etMessage);
                    }
                    else {
                        if(connectionDetector.isConnectingToInternet1()) {
                            InputMethodManager inputManager = (InputMethodManager) FeedbackActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                            // The keyboard is hidden first, and the server reply is delivered to
                            // getFeedbacklistener.
                            new ApiHelper(FeedbackActivity.this, AllStaticVariables.user_feedback, email, name, mobile, message, getFeedbacklistener).execute();
                        }
                        else
                            AppConstant.showDialog(FeedbackActivity.this,"No Internet Connection","Please check your internet connection.");
                    }
                }
                else {
                    etMobile.setError(getResources().getString(R.string.error_mobile2));
                    requestFocus(etMobile);
                }
            }
        });
    }

    /**
     * Get feedback listener
     */
    private ApiHelper.TaskDelegate getFeedbacklistener = new ApiHelper.TaskDelegate() {
        @Override
        public void onTaskFisnishGettingData(JSONObject jsonResult) {
            // A status of 1 counts as success; any other value shows the server's msg as a
            // failure. A null result, or a missing "status" or "msg" key, shows no dialog at all.
            try {
                if (jsonResult != null) {
                    int status = jsonResult.getInt("status");
                    String message = jsonResult.getString("msg");

                    if (status == 1) {
                        apiResponseDialog(FeedbackActivity.this, message, "Success");
                    } else {
                        apiResponseDialog(FeedbackActivity.this, message, "Failed");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The dialog shows only message; status is a marker that decides what OK does.
     */
    public void apiResponseDialog(Context context, String message, final String status) {

        Dialog dialog ;
        // Lollipop and later use the platform Material alert theme; older versions use the default
        // dialog theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
             dialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
             dialog = new Dialog(context);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps don't close the dialog; only OK does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.feedback_dialog);
        TextView msg_header = (TextView) dialog.findViewById(R.id.message);
        msg_header.setText(message);
        final Dialog d = dialog;
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                d.cancel();
                // "Success" is compared ignoring case. On success, DrawerMainActivity starts, this
                // activity finishes and a slide transition plays. On failure only the dialog
                // closes and the form keeps its input for another try.
                if ("Success".equalsIgnoreCase(status)) {
                    Intent myAccountintent = new Intent(FeedbackActivity.this, DrawerMainActivity.class);
                    startActivity(myAccountintent);
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    d.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void initToolbar() {
        // The default title is cleared and hidden; the toolbar's own TextView shows "Feedback".
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton menu_back = (ImageButton) toolbar.findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Feedback");
    }

    private static boolean isValidEmail(String email) {
        // Empty text fails before the pattern runs; the pattern is Android's
        // Patterns.EMAIL_ADDRESS.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
