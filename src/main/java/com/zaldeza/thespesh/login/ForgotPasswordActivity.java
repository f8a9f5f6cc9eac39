/*
 * Screen that takes an email address, checks it and sends it to a server to handle a forgotten
 * password. A text watcher enables the button only while the field has text. A click runs
 * forgotPwdValidation, which, when the device is online, starts an ApiHelper request whose JSON
 * reply arrives in getPasswordListener. That listener shows a dialog with the server message, and
 * pressing OK on a "Success" dialog opens SpeshSignin and closes this screen.
 */
package com.zaldeza.thespesh.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.constant.ConnectionDetector;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
	private EditText emailEt;

    private String emailval;
	Button forgotPasswordButton;
	private TextView toolbar_title;

	ConnectionDetector connectionDetector;
	/**
	 * Regex string from Android's EMAIL_ADDRESS pattern; String.matches needs the whole trimmed
	 * input to match it, not just a part.
	 */
	private String emailPattern = android.util.Patterns.EMAIL_ADDRESS.pattern();

	private ApiHelper.TaskDelegate getPasswordListener = new ApiHelper.TaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(JSONObject result) {
			// A null result is ignored, so no dialog appears and the user stays on this screen.
			if (result != null) {
				try {
					// Written before the status is read, so the login flag becomes "no" on
					// success, on failure, and even when parsing below throws.
					AppConstant.saveDataWithKeyAndValue(getApplicationContext(), AllStaticVariables.mySharedpreference.isLogin, "no");
					// A missing "status" or "msg" key throws here; the catch only prints it, so no
					// dialog is shown.
					int status = result.getInt("status");
					String msg = result.getString("msg");
					// Only status 1 counts as success; any other value, such as 0, gives the
					// "Failed" title.
					if (status == 1) {
						apiResponseDialog(ForgotPasswordActivity.this, msg, "Success");
					} else {
						apiResponseDialog(ForgotPasswordActivity.this, msg, "Failed");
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
		setContentView(R.layout.forgot_password_layout);
		connectionDetector = new ConnectionDetector(this);

		initToolbar();
		emailEt = (EditText)findViewById(R.id.et_email);
        forgotPasswordButton=(Button)findViewById(R.id.forgotpasBtn);

        emailEt.addTextChangedListener(new MyTextWatcher(emailEt));
        // Starts disabled because the watcher runs only after the text changes, so an untouched
        // empty field stays disabled.
        forgotPasswordButton.setEnabled(false);

		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				forgotPwdValidation();
			}
		});
	}

	/*setup toolbar*/
	private void initToolbar(){
		setTitle("");
		toolbar_title = (TextView)findViewById(R.id.toolbar_title);
		ImageButton menuBack = (ImageButton)findViewById(R.id.menu_back);
		menuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}




	


	private class MyTextWatcher implements TextWatcher {

		private View view;

		private MyTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		public void afterTextChanged(Editable editable) {

			// Uses the untrimmed text, so whitespace-only input still enables the button.
			if (emailEt.getText().toString().length() == 0) {
				forgotPasswordButton.setEnabled(false);
				// Only the text colour marks the disabled state; both branches set the same
				// background drawable.
				forgotPasswordButton.setTextColor(Color.parseColor("#818181"));
				forgotPasswordButton
						.setBackground(ContextCompat.getDrawable(
								ForgotPasswordActivity.this, R.drawable.round));
			} else {
				forgotPasswordButton.setEnabled(true);
				forgotPasswordButton.setTextColor(Color.parseColor("#0b2972"));
				forgotPasswordButton
						.setBackground(ContextCompat.getDrawable(
								ForgotPasswordActivity.this, R.drawable.round));

			}
		}
	}

	public void forgotPwdValidation() {
		emailval = emailEt.getText().toString().trim();


		// The empty check uses untrimmed text while the pattern check uses the trimmed value. For
		// example, "  " has length 2, passes this check, trims to "" and gets error_email2.
		if (emailEt.getText().toString().length() == 0) {
			emailEt.setError(getResources().getString(R.string.error_email));
		}

		else if (!emailval.matches(emailPattern)) {
			emailEt.setError(getResources().getString(R.string.error_email2));
		}


		else
		{
			if (connectionDetector.isConnectingToInternet1()) {

				// Sends the trimmed address; the reply is handled later by getPasswordListener.
				new ApiHelper(ForgotPasswordActivity.this,
						AllStaticVariables.user_fgpwd, emailval,
						getPasswordListener).execute();
			} else {
				// Internet Connection is not present
				AppConstant.showDialog(ForgotPasswordActivity.this,
						"No Internet Connection",
						"Please check your internet connection.");
			}
		}


	}
	/*Api response alert*/
	public void apiResponseDialog(final Context context, String msg, final String title) {
		Dialog dialog = null;
		// API 21 and above get the Material light alert theme; older versions get the default
		// dialog style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog = new Dialog(context,android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			dialog = new Dialog(context);
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside taps cannot close it, so the OK button is the only way out, and that is
		// where navigation happens.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.api_response_dialog_layout);
		TextView titleTv = (TextView) dialog.findViewById(R.id.title);
		TextView messageTv = (TextView) dialog.findViewById(R.id.message);
		final Dialog finalDialog = dialog;
		if("Success".equalsIgnoreCase(title)){
			titleTv.setText(title);

		}else{
			titleTv.setText(title);
		}

		messageTv.setText(msg);

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalDialog.cancel();

				// The title is compared ignoring case. On "Failed", the dialog just closes and the
				// user stays here to try again.
				if("Success".equalsIgnoreCase(title)) {
					Intent intent = new Intent(ForgotPasswordActivity.this, SpeshSignin.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}

			}
		});

		dialog.show();
	}


	}
