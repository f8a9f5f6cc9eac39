/*
 * Shows one image full screen in a TouchImageView, with an optional caption, both taken from the
 * launching intent's "url" and "caption" extras. Spaces in the URL become %20 before Picasso loads
 * it, and a placeholder shows until the image arrives.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class FullImageView extends Activity {

	TouchImageView imageView;
	TextView captionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image_view);

		imageView = (TouchImageView) findViewById(R.id.image);
		captionView = (TextView) findViewById(R.id.caption);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			// When extras exist, both keys must be present: getString returns null for a missing
			// key, and isEmpty on null throws.
			if (!extras.getString("url").isEmpty()) {

				String url=extras.getString("url");
				Log.e("URL",url);
				Picasso.with(this).load(url.replace(" ", "%20")).placeholder(R.drawable.placeholder).into(imageView);
			}

			if (!extras.getString("caption").isEmpty()) {
				captionView.setText(extras.getString("caption"));
				captionView.setVisibility(View.VISIBLE);
			}
		}

	}

	public void leftarrowClicked(View view) {

		this.finish();
	}
}
