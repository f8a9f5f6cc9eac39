/*
 * Shows the bundled privacy.html asset in a WebView with JavaScript enabled, inside the
 * activity_tour layout.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public class Privacy extends Activity {

	final String scrollPreferenceKey = "scrollPreference";
	WebView webView;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour);
		
		webView = (WebView) findViewById(R.id.mybrowser);
		 webView.getSettings().setJavaScriptEnabled(true);
	        String filename = "file:///android_asset/privacy.html";
	        webView.loadUrl(filename);

	}
	
	/**
	 * Ignores the clicked View and only finishes the activity, which returns to the previous
	 * screen.
	 */
	public void got_it_clicked(View v) {
		finish();
	}



}
