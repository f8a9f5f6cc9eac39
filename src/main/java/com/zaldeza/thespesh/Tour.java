package com.zaldeza.thespesh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the bundled tour.html asset, a short guide to the app's screens. Opened on the first
 * launch and from the Help menu item.
 */
public class Tour extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour);

		webView = (WebView) findViewById(R.id.mybrowser);
		webView.loadUrl("file:///android_asset/tour.html");
	}

	/**
	 * View click handler that closes this screen.
	 */
	public void got_it_clicked(View v) {
		finish();
	}
}
