/*
 * Supplies one ViewPager page per SpecialImage. instantiateItem inflates the slidingview layout,
 * loads the image with Picasso behind a placeholder, sets the caption and adds the page to the
 * container, returning that view as the page key. isViewFromObject matches pages by that key, and
 * destroyItem removes the same view. No state is saved or restored.
 */
package com.zaldeza.thespesh;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldeza.thespesh.model.SpecialImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SlidingImage_Adapter extends PagerAdapter {
	
	
     List<SpecialImage> images;
     private LayoutInflater inflater;
     private Context context;
	
	
	public SlidingImage_Adapter(Context context, List<SpecialImage> imgList ) {
		this.context = context;
		this.images=imgList;
		inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	
	@Override
	public int getCount() {
		// An empty list gives a pager with no pages.
		return images.size();
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.slidingview, view, false);
		assert imageLayout != null;
		
		final ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.image);
		TextView tv = (TextView) imageLayout.findViewById(R.id.textView1);
	
		SpecialImage image = images.get(position);
		// Only spaces are escaped in the URL, e.g. "my pic.jpg" becomes "my%20pic.jpg".
		Picasso.with(context).load(image.getImageUrl().replace(" ", "%20")).placeholder(R.drawable.placeholder)
  	    .into(imageView);
		tv.setText(image.getComment());

	
		// Adding at index 0 does not matter for paging, because the pager finds pages through the
		// returned object rather than by child order.
		view.addView(imageLayout, 0);

		
		return imageLayout;
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	
	@Override
	public Parcelable saveState() {
		return null;
	}
}
