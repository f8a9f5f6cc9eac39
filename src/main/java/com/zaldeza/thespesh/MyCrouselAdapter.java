/*
 * Supplies carousel items that each show one SpecialVO as an image. getCarouselItem creates a
 * PhotoItem from crousel_item, whose extractView finds its ImageView once; update then loads the
 * item's name into it as an image URL with Picasso.
 */
package com.zaldeza.thespesh;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaldeza.thespesh.model.SpecialVO;
import com.squareup.picasso.Picasso;

import fr.rolandl.carousel.CarouselAdapter;
import fr.rolandl.carousel.CarouselItem;

import java.util.List;

public final class MyCrouselAdapter extends CarouselAdapter<SpecialVO> {

    public MyCrouselAdapter(Context context, List<SpecialVO> items) {
        super(context, items);

    }

    @Override
    public CarouselItem<SpecialVO> getCarouselItem(Context context) {
        return new PhotoItem(context);
    }

    public static final class PhotoItem extends CarouselItem<SpecialVO> {

        private ImageView image;
        private Context context;

        public PhotoItem(Context context) {
            super(context, R.layout.crousel_item);
            this.context = context;
        }

        @Override
        public void extractView(View rootView) {
            image = (ImageView) rootView.findViewById(R.id.image);
        }

        @Override
        public void update(final SpecialVO special) {

            // The name serves as the image URL, only its spaces are escaped, and the placeholder
            // shows until loading ends.
            Picasso.with(context).load(special.getName().replace(" ", "%20")).placeholder(R.drawable.placeholder).into(image);

        }


    }
}
